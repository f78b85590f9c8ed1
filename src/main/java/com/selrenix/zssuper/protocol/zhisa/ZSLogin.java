/*
 * Bridges the game's login request to a third-party SDK: onLogin opens that SDK's login screen and
 * registers callbacks that turn its login and logout results into ZSGameSDK state updates. A
 * successful login is reported with the SDK's user token as the access token and its member id as
 * the channel user id, while a failed login reports an empty login info.
 */
package com.selrenix.zssuper.protocol.zhisa;

import android.app.Activity;

import com.sydalix.gamesdk.SayxSdkManager;
import com.sydalix.gamesdk.listener.OnLoginListener;
import com.sydalix.gamesdk.listener.OnLogoutListener;
import com.sydalix.gamesdk.model.LoginErrorMsg;
import com.sydalix.gamesdk.model.LogincallBack;
import com.selrenix.zssuper.protocol.model.icallback.IZSLogin;
import com.selrenix.zssuper.protocol.request.ZSLoginInfo;
import com.selrenix.zssuper.protocol.sdk.ZSGameSDK;
import com.selrenix.zssuper.protocol.utils.ZSLog;

public class ZSLogin implements IZSLogin {
    private Activity mActivity;

    public ZSLogin(Activity activity) {
        mActivity = activity;
    }


    @Override
    public void onLogin() {
        ZSLog.w("zsgame", "onLogin()");
        SayxSdkManager.getInstance().showLogin(mActivity, true);
        // Listeners are added on every onLogin call, after the login screen has been requested.
        SayxSdkManager.getInstance().addLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallback) {
                ZSLog.w("zsgame", "logincallBack.authInfo:" + logincallback.authInfo);
                ZSLoginInfo zsLoginInfo = new ZSLoginInfo();
                zsLoginInfo.setAccess_token(logincallback.user_token);
                zsLoginInfo.setChannel_user_id(logincallback.mem_id);
                zsLoginInfo.setMsg("登录成功");
                // Sets the SDK's initial floating position to (200, 700) once the user has signed
                // in.
                SayxSdkManager.getInstance().setFloatInitXY(200, 700);
                ZSGameSDK.getInstance().setLoginState(mActivity, true, zsLoginInfo);
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                ZSGameSDK.getInstance().setLoginState(mActivity, false, new ZSLoginInfo());
            }
        });

        // The logout callbacks only forward success or failure. The code, message and member id
        // are only logged.
        SayxSdkManager.getInstance().addLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(int i, String msg, String mem_id) {
                ZSLog.w("zsgame", "addLogoutListener" + " : " + msg + "      " + mem_id + "       i  " + i);
                ZSGameSDK.getInstance().setLogoutState(true);
            }

            @Override
            public void logoutError(int i, String s1, String s2) {
                ZSLog.w("zsgame", "addLogoutListener" + " : " + s1 + "      " + s2 + "       i  " + i);
                ZSGameSDK.getInstance().setLogoutState(false);
            }
        });
    }

}
