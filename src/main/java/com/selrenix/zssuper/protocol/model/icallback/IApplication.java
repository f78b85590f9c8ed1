/*
 * Lifecycle hooks a channel implements for the host Application; ZSGameSDK forwards
 * attachBaseContext, onCreate and configuration changes to them.
 */
package com.selrenix.zssuper.protocol.model.icallback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道 Application 生命周期
 */
public interface IApplication {
	void onCreate(Application application);

	void onAttachBaseContext(Context baseContext, Application application);

	void onConfigurationChanged(Configuration newConfig, Application application);

	void onTerminate(Application application);
}
