/*
 * Callback for initSdk; success arrives synchronously from InnerSdkManager.initSdk with code "1".
 */
package com.sydalix.gamesdk.listener;

/**
 * 初始化回调
 */
public interface OnInitSdkListener {
    void initSuccess(String code, String msg);

    /**
     * SayxSdkDL.load reports code "-1" when the plugins fail to check or load.
     */
    void initError(String code, String msg);
}
