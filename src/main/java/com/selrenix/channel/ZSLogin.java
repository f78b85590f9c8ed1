/*
 * Runs the channel login for the held Activity. Without the SDK's permission it asks ZSGameSDK to
 * log in again a second later. Otherwise it starts the SDK login, passes the result to ZSGameSDK
 * as login state and opens the floating view on success.
 */
package com.selrenix.channel;

import android.app.Activity;
import android.os.Handler;

import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.selrenix.zssuper.protocol.model.icallback.IZSLogin;
import com.selrenix.zssuper.protocol.request.ZSLoginInfo;
import com.selrenix.zssuper.protocol.sdk.ZSGameSDK;

/**
 * 登录类
 */
public class ZSLogin implements IZSLogin{

	private Activity mActivity;

	public ZSLogin(Activity activity){
		this.mActivity = activity;
	}
	
	@Override
	public void onLogin() {
		if (!KyzhLib.hasPermission()){
			// new Handler() binds to the calling thread's Looper, so onLogin must run on a thread
			// that has one.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ZSGameSDK.getInstance().login();
				}
			}, 1000);
			return;
		}
		KyzhLib.startLogin(new AccountListener() {
			@Override
			public void success(String user_name, String token) {
				// The user name is stored as the channel user id and the second value as the
				// access token.
				ZSLoginInfo loginInfo = new ZSLoginInfo();
				loginInfo.setChannel_user_id(user_name);
				loginInfo.setAccess_token(token);
				ZSGameSDK.getInstance().setLoginState(mActivity, true, loginInfo);
				KyzhLib.openFloatingView(mActivity);
			}

			@Override
			public void error(String s) {
				ZSGameSDK.getInstance().setLoginState(mActivity, false, new ZSLoginInfo());
			}
		});

		// Registered on every call that passes the permission check. A success here logs the game
		// out and then starts login again.
		KyzhLib.setChangeAmountListener(new LogoutListener() {
			@Override
			public void success() {
				ZSGameSDK.getInstance().onGameLogout();
				ZSGameSDK.getInstance().login();
			}

			@Override
			public void error(String s) {

			}
		});
	}

}
