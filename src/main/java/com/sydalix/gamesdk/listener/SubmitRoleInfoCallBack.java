/*
 * Receives the outcome of the latest setRole report, on the main thread.
 */
package com.sydalix.gamesdk.listener;

/**
 * 上报角色信息回调
 */
public interface SubmitRoleInfoCallBack {
    void submitSuccess();

    void submitFail(String msg);
}
