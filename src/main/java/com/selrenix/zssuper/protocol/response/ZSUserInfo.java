/*
 * Login result handed to the game through LoginState. On success it holds the channel user id and
 * access token; on failure both fields stay null, because setLoginState fills them only when login
 * succeeds.
 */
package com.selrenix.zssuper.protocol.response;

/**
 * 登录后交给游戏的用户信息
 */
public class ZSUserInfo {
    private String publish_user_id;
    private String cp_user_token;

    public String getPublish_user_id() {
        return publish_user_id;
    }

    public void setPublish_user_id(String publish_user_id) {
        this.publish_user_id = publish_user_id;
    }

    public String getCp_user_token() {
        return cp_user_token;
    }

    public void setCp_user_token(String cp_user_token) {
        this.cp_user_token = cp_user_token;
    }

    @Override
    public String toString() {
        return "ZSUserInfo{publish_user_id='" + publish_user_id + "', cp_user_token='" + cp_user_token + "'}";
    }
}
