/*
 * Plain holder for a user's real-name authentication state: a flag plus birthday, real name and ID
 * number.
 */
package com.sydalix.gamesdk.model;

/**
 * 实名认证信息
 */
public class AuthInfo {

    public boolean isAuthentication = false;//是否认证
    public String birthday = "";//生日
    public String realname = "";//真实姓名
    public String idNumber = "";//身份证号码

    public AuthInfo(boolean isAuthentication, String birthday, String realname, String idNumber) {
        this.isAuthentication = isAuthentication;
        this.birthday = birthday;
        this.realname = realname;
        this.idNumber = idNumber;
    }

    /**
     * Keeps the field defaults, false and empty strings, so none of the fields is null.
     */
    public AuthInfo() {
    }

    @Override
    public String toString() {
        return "AuthInfo{" +
                "isAuthentication=" + isAuthentication +
                ", birthday='" + birthday + '\'' +
                ", realname='" + realname + '\'' +
                ", idNumber='" + idNumber + '\'' +
                '}';
    }

}
