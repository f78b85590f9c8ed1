/*
 * ZSGameSDK sends each success code listed above, or that code plus one on failure; an init
 * failure sends -1.
 */
package com.selrenix.zssuper.protocol.sdk;

import com.selrenix.zssuper.protocol.response.ZSUserInfo;

/**
 * 游戏接收 SDK 结果的回调：初始化 1 成功；登录 1000 成功；支付 2000 成功；登出 3000 成功
 */
public interface IZSGameCallBack {
    void onInitState(int code, String msg);

    void LoginState(int code, ZSUserInfo loginInfo);

    void onPayState(int code);

    void onLogout(int code);
}
