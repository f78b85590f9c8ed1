/*
 * Role report the game hands to ZSGameSDK.submitRoleInfo, which logs it and passes it to the
 * channel's onSubmit. All values are strings except event, whose meanings 1 to 4 are given in the
 * class comment; nothing here checks that range.
 */
package com.selrenix.zssuper.protocol.request;

/**
 * 角色信息上报，event 为角色事件：1 创建角色，2 进入游戏，3 角色升级，4 退出游戏
 */
public class ZSReportRoleInfo {
    private String role_id;
    private String role_name;
    private String role_level;
    private String zone_id;
    private String zone_name;
    private String balance;
    private String vip;
    private String party_name;
    private String attach;
    /**
     * event stays 0 if setEvent is never called, which matches none of the listed events.
     */
    private int event;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    /**
     * balance, vip, party_name, attach and event have setters only, so they can be read back only
     * through toString.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    @Override
    public String toString() {
        // The logging in submitRoleInfo uses this string, so every field reaches the log.
        return "ZSReportRoleInfo{role_id='" + role_id + "', role_name='" + role_name + "', role_level='" + role_level
                + "', zone_id='" + zone_id + "', zone_name='" + zone_name + "', balance='" + balance + "', vip='" + vip
                + "', party_name='" + party_name + "', attach='" + attach + "', event=" + event + "}";
    }
}
