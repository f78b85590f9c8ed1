/*
 * Payment request whose fields showPay forwards to the plugin one by one, in a fixed order; the
 * fields are public and nothing checks them.
 */
package com.sydalix.gamesdk.model;

/**
 * 支付参数
 */
public class CustomPayParam {
    public String cp_order_id;//游戏订单号
    public float product_price;//商品价格(元)
    public int product_count;//商品数量
    public String product_id;//商品id
    public String product_name;//商品名称
    public String product_desc;//商品描述
    public String ext;//透传参数
}
