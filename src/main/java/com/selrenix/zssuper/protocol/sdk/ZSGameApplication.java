package com.selrenix.zssuper.protocol.sdk;

import android.app.Application;

/**
 * 聚合 SDK 的 Application 基类，游戏的 Application 继承它并把生命周期交给 ZSGameSDK
 */
public class ZSGameApplication extends Application {
}
