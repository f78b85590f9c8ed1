/*
 * Holds a channel login result; ZSGameSDK.setLoginState copies its user id and access token into
 * ZSUserInfo for the game and logs the whole object through toString.
 */
package com.selrenix.zssuper.protocol.request;

/**
 * 渠道登录结果
 */
public class ZSLoginInfo {
    private String channel_user_id;
    private String access_token;
    private String msg;

    public String getChannel_user_id() {
        return channel_user_id;
    }

    public void setChannel_user_id(String channel_user_id) {
        this.channel_user_id = channel_user_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * msg has no getter, so it can only be read back through toString.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ZSLoginInfo{channel_user_id='" + channel_user_id + "', access_token='" + access_token + "', msg='" + msg + "'}";
    }
}
