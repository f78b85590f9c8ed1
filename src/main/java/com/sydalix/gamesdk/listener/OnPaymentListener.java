/*
 * Receives the outcome of the latest showPay call, on the main thread.
 */
package com.sydalix.gamesdk.listener;

/**
 * 支付回调
 */
public interface OnPaymentListener {
    void paySuccess(String cp_order_id, String msg);

    void payError(String cp_order_id, int code, String msg);
}
