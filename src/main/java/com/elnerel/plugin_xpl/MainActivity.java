/*
 * Connects the game's braletro activity hooks to the ZSGameSDK singleton. Game requests for login,
 * pay, role reports and logout become SDK calls. Their results arrive later through the one
 * IZSGameCallBack built in initOnCreate, which passes them back with sendLoginCallback or
 * sendLogoutCallback. initOnCreate registers the activity and that callback, so SDK results can
 * only reach this class after it has run. The lifecycle, result and permission hooks each call the
 * superclass first and then forward the same event to the SDK.
 */
package com.elnerel.plugin_xpl;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.selrenix.zssuper.protocol.request.ZSPayInfo;
import com.selrenix.zssuper.protocol.request.ZSReportRoleInfo;
import com.selrenix.zssuper.protocol.response.ZSUserInfo;
import com.selrenix.zssuper.protocol.sdk.IZSGameCallBack;
import com.selrenix.zssuper.protocol.sdk.ZSGameSDK;
import com.selrenix.zssuper.protocol.utils.ZSLog;

import braletro.activity.MainActivityBase;
import braletro.data.FBGameData;
import braletro.data.FBPayData;

import org.json.JSONObject;

/**
 * Bridges the braletro base activity to ZSGameSDK. Game requests go out through the SDK singleton,
 * and SDK results come back through the callback built in initOnCreate.
 */
public class MainActivity extends MainActivityBase {

    /**
     * Set to true by onInitState when the SDK reports code 1; nothing else in this class changes
     * it.
     */
    boolean init = false;
    /**
     * Publisher user id from the latest LoginState call, overwritten on every call whether or not
     * the login code succeeds.
     */
    String uid;
    /**
     * The single callback handed to the SDK in initOnCreate; cleared again in onDestroy.
     */
    IZSGameCallBack izsGameCallBack;

    @Override
    public void login(String param) {

    }

    @Override
    public void initOnCreate(Bundle saveInstanceState) {
        // Registers the activity with the SDK before the callback is built and init is called with
        // it.
        ZSGameSDK.getInstance().onCreate(this);
        izsGameCallBack = new IZSGameCallBack() {
            @Override
            public void onInitState(int code, String msg) {
                ZSLog.w("MainActivity onInitState ", "code : " + code + "   msg : " + msg);

                // Only code 1 counts as a finished init; both branches show the SDK's message as a
                // short toast.
                if (code == 1) {
                    ZSLog.w("MainActivity login " , "OnCreate 初始化完成");
                    init = true;

                    Toast.makeText(MainActivity.this,msg,Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void LoginState(int code, ZSUserInfo loginInfo) {

                // uid and token are read before the code is checked, so a failed login still
                // replaces uid.
                uid = loginInfo.getPublish_user_id();
                String token = loginInfo.getCp_user_token();

                ZSLog.w("MainActivity LoginState ", "code : " + code + "   loginInfo : " + loginInfo.toString());
                // Code 1000 is the only success path: the game gets a JSON string such as
                // {"username":"u1","token":"t1"} through sendLoginCallback; any other code only
                // shows a failure toast and sends nothing to the game.
                if (code == 1000) {

                    Toast.makeText(MainActivity.this,"登录成功",Toast.LENGTH_SHORT).show();

                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("username",uid);
                        jo.put("token",token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendLoginCallback(jo.toString());
                } else {

                    Toast.makeText(MainActivity.this,"登录失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPayState(int code) {
                ZSLog.w("MainActivity onPayState ", "code : " + code);
                // Payment results are only shown as toasts: code 2000 shows success, any other
                // code failure, and nothing is passed back to the game.
                if (code == 2000) {
                    Toast.makeText(MainActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLogout(int code) {
                // Only code 3000 tells the game that logout finished, with an empty payload; other
                // codes only show a toast.
                if (code == 3000) {
                    Toast.makeText(MainActivity.this,"登出成功",Toast.LENGTH_SHORT).show();
                    sendLogoutCallback("");
                } else {
                    Toast.makeText(MainActivity.this,"登出失败",Toast.LENGTH_SHORT).show();
                }
            }
        };

        // The init result is not returned here; it arrives later through onInitState.
        ZSGameSDK.getInstance().init(this, izsGameCallBack);
    }

    @Override
    public void setFloatWindowState(boolean isShow) {

    }

    @Override
    public void qudaoAgreement() {

    }

    @Override
    public void SetOnLineTime(int time, int onlinetag) {

    }

    @Override
    public void login() {
        // The outcome comes back through LoginState on the callback built in initOnCreate.
        ZSGameSDK.getInstance().login(this);
    }

    @Override
    public void pay(String param) {
        // Integer.valueOf throws NumberFormatException if amount or roleLevel is not a plain
        // integer string, and the pay request then never reaches the SDK.
        FBPayData payData = FBPayData.ParsePayData(param);

        int p_amount = Integer.valueOf(payData.amount);
        int p_role_level = Integer.valueOf(payData.roleLevel);

        // Order number made of app_Ext1, role id, product id and the current time in milliseconds,
        // joined by colons; for example "s1", "r7" and "p3" at time 123 give "s1:r7:p3:123".
        String out_trade_no = payData.app_Ext1+":"+payData.game_Role_Id+":"+payData.product_Id+":"+System.currentTimeMillis();

        ZSPayInfo zsPayInfo  = new ZSPayInfo();
        zsPayInfo.setAmount(p_amount);
        zsPayInfo.setRole_id(payData.game_Role_Id);
        // The product id is sent twice, as attach data and as the product id.
        zsPayInfo.setAttach(payData.product_Id);
        zsPayInfo.setRole_name(payData.app_user_Name);
        zsPayInfo.setProduct_id(payData.product_Id);
        zsPayInfo.setProduct_name(payData.product_name);
        zsPayInfo.setZone_id(payData.sid);
        zsPayInfo.setZone_name(payData.serverName);
        zsPayInfo.setRole_level(p_role_level);
        zsPayInfo.setCp_order_sn(out_trade_no);

        ZSGameSDK.getInstance().pay(this,zsPayInfo);

    }

    @Override
    public void submitExtendData(String param) {
        FBGameData gameData = FBGameData.ParseGameData(param);

        // Server id, money and VIP level are turned into strings because the role report takes
        // them as text.
        String zone_id = String.valueOf(gameData.serverID);
        String balance = String.valueOf(gameData.moneyNum);
        String vip = String.valueOf(gameData.vipLevel);

        ZSReportRoleInfo zsReportRoleInfo = new ZSReportRoleInfo();
        zsReportRoleInfo.setRole_id(gameData.roleID);
        zsReportRoleInfo.setRole_name(gameData.roleName);
        zsReportRoleInfo.setRole_level(gameData.roleLevel);
        zsReportRoleInfo.setZone_id(zone_id);
        zsReportRoleInfo.setZone_name(gameData.serverName);
        zsReportRoleInfo.setBalance(balance);
        zsReportRoleInfo.setVip(vip);
        zsReportRoleInfo.setParty_name(gameData.guildName);
        zsReportRoleInfo.setAttach("");
        // The starting value 4 is always replaced, because the switch's default branch covers
        // every dataType not listed.
        int event_id = 4;

        // Map the game's data type to the SDK's role event id
        switch (gameData.dataType){
            // Types 1, 2 and any unlisted value report event 2; 3 reports 1, 4 reports 3 and 5
            // reports 4, so dataType 3 sends event 1.
            case 1:
                event_id = 2;
                break;
            case 2:
                event_id = 2;
                break;
            case 3:
                event_id = 1;
                break;
            case 4:
                event_id = 3;
                break;
            case 5:
                event_id = 4;
                break;
            default:
                event_id = 2;
                break;

        }
        zsReportRoleInfo.setEvent(event_id);

        //提交角色信息
        ZSGameSDK.getInstance().submitRoleInfo(this,zsReportRoleInfo);

    }

    @Override
    public void changeAccount() {
        // Switching account and logging out both end the session through onGameLogout, and the
        // result arrives in onLogout.
        ZSGameSDK.getInstance().onGameLogout();
    }

    @Override
    public void logout() {
        ZSGameSDK.getInstance().onGameLogout();
    }

    @Override
    public void deleteAccount() {

    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // super.onKeyDown is never called and false is returned for every key, so back only asks
        // the game to open its quit window.
        switch (i){
            case KeyEvent.KEYCODE_BACK:
                this.sendOpenQuitWndCallback("");
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        // Each lifecycle hook from here down runs the superclass step first, then forwards the
        // same activity and event to the SDK.
        super.onResume();
        ZSGameSDK.getInstance().onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        ZSGameSDK.getInstance().onStart(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ZSGameSDK.getInstance().onRestart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ZSGameSDK.getInstance().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ZSGameSDK.getInstance().onStop(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZSGameSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZSGameSDK.getInstance().onConfigurationChanged(this,newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZSGameSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops this activity's own reference to the callback before the SDK's destroy hook runs.
        izsGameCallBack = null;
        ZSGameSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZSGameSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

}
