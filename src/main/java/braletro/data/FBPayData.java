/*
 * Converts the game's payment JSON into an object of string fields named after its keys;
 * ParsePayData never throws and falls back to empty strings.
 */
package braletro.data;

import org.json.JSONObject;

import braletro.logTool.FBDebug;

/**
 * 游戏传入的支付参数，JSON 中每个键对应一个同名字段
 */
public class FBPayData {
    public String amount = "";
    public String roleLevel = "";
    public String app_Ext1 = "";
    public String game_Role_Id = "";
    public String product_Id = "";
    public String app_user_Name = "";
    public String product_name = "";
    public String sid = "";
    public String serverName = "";

    public static FBPayData ParsePayData(String json) {
        FBPayData data = new FBPayData();
        try {
            JSONObject jo = new JSONObject(json);
            // optString turns a JSON number into text, so 6 becomes "6", while a missing key gives
            // "".
            data.amount = jo.optString("amount");
            data.roleLevel = jo.optString("roleLevel");
            data.app_Ext1 = jo.optString("app_Ext1");
            data.game_Role_Id = jo.optString("game_Role_Id");
            data.product_Id = jo.optString("product_Id");
            data.app_user_Name = jo.optString("app_user_Name");
            data.product_name = jo.optString("product_name");
            data.sid = jo.optString("sid");
            data.serverName = jo.optString("serverName");
        } catch (Exception e) {
            // Reached only when the JSON itself fails to parse; since the opt calls never throw,
            // every field keeps its empty-string default.
            FBDebug.logE("FBPayData ParsePayData error : " + json, e);
        }
        return data;
    }
}
