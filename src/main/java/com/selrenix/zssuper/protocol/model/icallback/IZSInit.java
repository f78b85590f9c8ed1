/*
 * Channel hook that ZSGameSDK.init calls to start SDK initialization.
 */
package com.selrenix.zssuper.protocol.model.icallback;

/**
 * 渠道初始化
 */
public interface IZSInit {
	void onInit();
}
