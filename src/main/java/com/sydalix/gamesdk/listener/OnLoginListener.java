/*
 * Receives login results, which SdkHostApi posts on the main thread to every registered listener.
 */
package com.sydalix.gamesdk.listener;

import com.sydalix.gamesdk.model.LoginErrorMsg;
import com.sydalix.gamesdk.model.LogincallBack;

/**
 * 登录回调
 */
public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg loginErrorMsg);
}
