/*
 * Bridges the host framework's application lifecycle to the channel SDK: onCreate initialises
 * KyzhSdk with the Application and registers an activity listener on the ZSGameSDK singleton. The
 * listener and this object share mContext, which starts as the constructor's Context and is
 * replaced by each Activity passed to the listener's onCreate. The logout path later casts that
 * stored value to Activity, so a logout needs an earlier onCreate(Activity) unless the constructor
 * was given an Activity. The other lifecycle hooks only log or do nothing.
 */
package com.selrenix.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.init.KyzhSdk;
import com.kyzh.sdk2.listener.LogoutListener;
import com.selrenix.zssuper.protocol.model.icallback.IApplication;
import com.selrenix.zssuper.protocol.sdk.IZSGameActivityListener;
import com.selrenix.zssuper.protocol.sdk.ZSGameSDK;
import com.selrenix.zssuper.protocol.utils.ZSLog;

/**
 * 入口-Application
 */
public class ZSApplication implements IApplication{

	private Context mContext;
	
	public ZSApplication(Context context){
		mContext = context;
	}
	
	@Override
	public void onCreate(Application application) {
		KyzhSdk.init(application);
		ZSGameSDK.getInstance().setActivityListener(new IZSGameActivityListener() {

			@Override
			public void onStop(Activity activity) {
				
			}

			@Override
			public void onStart(Activity activity) {
				
			}

			@Override
			public void onResume(Activity activity) {
				
			}

			@Override
			public void onRestart(Activity activity) {
				
			}

			@Override
			public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions,
												  int[] grantResults) {
				
			}

			@Override
			public void onPause(Activity activity) {
				
			}

			@Override
			public void onNewIntent(Activity activity, Intent intent) {
				
			}

			@Override
			public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
				// Returns false for every key without looking at the key code or event.
				return false;
			}

			@Override
			public void onGameLogout() {
				//执行游戏注销操作
				KyzhLib.logOut(new LogoutListener() {
					@Override
					public void success() {
						// The cast holds only while mContext is an Activity. It runs only after a
						// successful logout, and the error callback ignores its message.
						KyzhLib.closeFloatingView((Activity) mContext);
					}

					@Override
					public void error(String s) {

					}
				});
			}

			@Override
			public void onDestroy(Activity activity) {
				
			}

			@Override
			public void onCreate(Activity activity) {
				mContext = activity;
			}

			@Override
			public void onConfigurationChanged(Activity activity, Configuration newConfig) {
				
			}

			@Override
			public void onBackPressed(Activity activity) {
				
			}

			@Override
			public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
				
			}
		});
	}

	@Override
	public void onAttachBaseContext(Context baseContext, Application application) {
		ZSLog.w("zsgame", "onAttachBaseContext");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig, Application application) {
		ZSLog.w("zsgame", "onConfigurationChanged");
	}

	@Override
	public void onTerminate(Application application) {
		ZSLog.w("zsgame", "onTerminate");
	}

}
