/*
 * Role report that InnerSdkManager.setRole forwards field by field to the plugin; role_type is the
 * only int, while level, VIP and balance are strings.
 */
package com.sydalix.gamesdk.model;

/**
 * 角色信息
 */
public class RoleInfo {
    public int role_type;//上报类型
    public String server_id;//区服id
    public String server_name;//区服名称
    public String role_id;//角色id
    public String role_name;//角色名称
    public String party_name;//帮派名称
    public String role_level;//角色等级
    public String role_vip;//vip等级
    public String role_balance;//游戏币余额
}
