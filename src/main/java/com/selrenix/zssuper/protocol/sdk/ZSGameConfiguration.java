package com.selrenix.zssuper.protocol.sdk;

/**
 * 聚合 SDK 的游戏配置，ZSGameManager 持有
 */
public class ZSGameConfiguration {
}
