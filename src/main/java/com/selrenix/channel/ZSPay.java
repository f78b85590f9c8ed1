/*
 * Channel implementation of IZSPay: it passes the order's amount, product name, order number, role
 * and zone to the channel SDK's pay call. The outcome goes to ZSGameSDK.setPayState, which turns
 * it into code 2000 or 2001 for the game.
 */
package com.selrenix.channel;

import android.app.Activity;

import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.listener.PayListener;
import com.selrenix.zssuper.protocol.model.icallback.IZSPay;
import com.selrenix.zssuper.protocol.request.ZSPayInfo;
import com.selrenix.zssuper.protocol.sdk.ZSGameSDK;

/**
 * 支付类
 */
public class ZSPay implements IZSPay{

	private Activity mActivity;

	public ZSPay(Activity activity){
		this.mActivity = activity;
	}

	@Override
	public void onPay(ZSPayInfo payInfo) {
		KyzhLib.pay(mActivity, payInfo.getAmount(), payInfo.getProduct_name(), payInfo.getCp_order_sn(),
				payInfo.getRole_id(), payInfo.getRole_name(), payInfo.getZone_id(), new PayListener() {
					@Override
					public void success() {
						ZSGameSDK.getInstance().setPayState(true);
					}

					@Override
					public void error(String s) {
						// The channel's error text is dropped; the game only sees the failure
						// code.
						ZSGameSDK.getInstance().setPayState(false);
					}
				});
	}

}
