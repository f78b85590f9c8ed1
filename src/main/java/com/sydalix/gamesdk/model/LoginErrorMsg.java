/*
 * Login failure code and message; SdkHostApi.loginError builds one instance and hands that same
 * object to every login listener, and its public fields stay mutable.
 */
package com.sydalix.gamesdk.model;

/**
 * 登录失败信息
 */
public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "LoginErrorMsg{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
