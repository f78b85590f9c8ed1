/*
 * Login result passed back to the game: member id, uid, token and the user's authentication info.
 */
package com.sydalix.gamesdk.model;

/**
 * 登录返回数据
 */
public class LogincallBack {
    public String mem_id;
    public String uid;
    public String user_token;
    /**
     * The two- and three-argument-less constructors keep this default empty AuthInfo, so it is
     * null only if the four-argument constructor is given null.
     */
    public AuthInfo authInfo = new AuthInfo();

    public LogincallBack(String mem_id, String uid, String user_token) {
        this.mem_id = mem_id;
        this.uid = uid;
        this.user_token = user_token;
    }

    public LogincallBack(String mem_id, String uid, String user_token, AuthInfo authInfo) {
        this.mem_id = mem_id;
        this.uid = uid;
        this.user_token = user_token;
        this.authInfo = authInfo;
    }

    public LogincallBack() {
    }
}
