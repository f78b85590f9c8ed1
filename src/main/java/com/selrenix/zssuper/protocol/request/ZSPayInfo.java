/*
 * Order details passed from the game through ZSGameSDK.pay to the channel's onPay. ZSPay reads
 * only the amount, product name, order number, role id, role name and zone id. Attach, product id,
 * zone name and role level have setters only and can be read back only through toString.
 */
package com.selrenix.zssuper.protocol.request;

/**
 * 支付订单信息
 */
public class ZSPayInfo {
    /**
     * No unit is fixed here; the value goes unchanged to the channel pay call.
     */
    private int amount;
    private String role_id;
    private String attach;
    private String role_name;
    private String product_id;
    private String product_name;
    private String zone_id;
    private String zone_name;
    private int role_level;
    /**
     * Passed to the channel pay call together with the role and zone.
     */
    private String cp_order_sn;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public String getCp_order_sn() {
        return cp_order_sn;
    }

    public void setCp_order_sn(String cp_order_sn) {
        this.cp_order_sn = cp_order_sn;
    }

    @Override
    public String toString() {
        // ZSGameSDK.pay logs this string, so every field, including the role name and order
        // number, is written to the log.
        return "ZSPayInfo{amount=" + amount + ", role_id='" + role_id + "', attach='" + attach + "', role_name='" + role_name
                + "', product_id='" + product_id + "', product_name='" + product_name + "', zone_id='" + zone_id
                + "', zone_name='" + zone_name + "', role_level=" + role_level + ", cp_order_sn='" + cp_order_sn + "'}";
    }
}
