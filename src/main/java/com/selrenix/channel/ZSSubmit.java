/*
 * Forwards the role data reported by the game to the channel SDK.
 */
package com.selrenix.channel;

import android.app.Activity;

import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.selrenix.zssuper.protocol.model.icallback.IZSSubmit;
import com.selrenix.zssuper.protocol.request.ZSReportRoleInfo;

/**
 * 提交类
 */
public class ZSSubmit implements IZSSubmit{

	private Activity mActivity;
	
	public ZSSubmit(Activity activity){
		this.mActivity = activity;
	}
	
	@Override
	public void onSubmit(ZSReportRoleInfo roleInfo) {
		// The fourth argument is always the literal "999". Both result callbacks are empty, so the
		// outcome of the push is not acted on.
		KyzhLib.pushRoleInfo(roleInfo.getRole_name(), roleInfo.getRole_id(), roleInfo.getRole_level(),
				"999", roleInfo.getZone_id(), roleInfo.getZone_name(), new GuestLoginListener() {
					@Override
					public void success() {

					}

					@Override
					public void error(String s) {

					}
				});
	}

}
