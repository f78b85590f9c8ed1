/*
 * Channel hook that receives each order from ZSGameSDK.pay; ZSPay implements it.
 */
package com.selrenix.zssuper.protocol.model.icallback;

import com.selrenix.zssuper.protocol.request.ZSPayInfo;

/**
 * 渠道支付
 */
public interface IZSPay {
	void onPay(ZSPayInfo payInfo);
}
