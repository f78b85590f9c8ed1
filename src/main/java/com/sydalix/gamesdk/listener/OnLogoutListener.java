/*
 * Receives logout results on the main thread, posted to every registered listener.
 */
package com.sydalix.gamesdk.listener;

/**
 * 退出登录回调
 */
public interface OnLogoutListener {
    void logoutSuccess(int code, String msg, String mem_id);

    void logoutError(int code, String msg, String mem_id);
}
