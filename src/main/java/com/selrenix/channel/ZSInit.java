/*
 * Initialises the channel SDK from values in the held Activity's manifest meta-data and reports
 * the outcome to the ZSGameSDK singleton as its init state.
 */
package com.selrenix.channel;

import android.app.Activity;

import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.listener.InitListener;
import com.selrenix.zssuper.protocol.model.icallback.IZSInit;
import com.selrenix.zssuper.protocol.sdk.ZSGameSDK;
import com.selrenix.zssuper.protocol.utils.MateValueUtils;
import com.selrenix.zssuper.protocol.utils.ZSLog;

/**
 * 初始化类
 */
public class ZSInit implements IZSInit{

	private Activity mActivity;

	public ZSInit(Activity activity){
		this.mActivity = activity;
	}
	
	/**
	 * Reads the app id and the two keys from manifest meta-data. Init state is reported on success
	 * and on error.
	 */
	@Override
	public void onInit() {
		String appId = MateValueUtils.getMetaValue(mActivity, "M94_APP_ID");
		String loginKey = MateValueUtils.getMetaValue(mActivity, "M94_LOGIN_KEY");
		String payKey = MateValueUtils.getMetaValue(mActivity, "M94_PAY_KEY");
		// Both boolean arguments are fixed to true. ZSGameSDK learns the outcome only through this
		// listener, which passes a flag and a fixed message for each case.
		KyzhLib.init(mActivity, appId, loginKey, payKey, true, true, new InitListener() {
			@Override
			public void success() {
				ZSGameSDK.getInstance().setInitState(true, "初始化成功");
			}

			@Override
			public void error() {
				ZSGameSDK.getInstance().setInitState(false, "初始化失败");
			}
		});

		// Logged once init has returned, which does not mean a listener callback has already run.
		ZSLog.w("zsgame", "onInit() : " + mActivity);
	}

}
