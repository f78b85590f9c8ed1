/*
 * Channel hook that ZSGameSDK.login calls to start the login flow.
 */
package com.selrenix.zssuper.protocol.model.icallback;

/**
 * 渠道登录
 */
public interface IZSLogin {
	void onLogin();
}
