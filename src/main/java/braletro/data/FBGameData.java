/*
 * Converts the game's role JSON into an object whose public fields mirror its keys; ParseGameData
 * never throws and leaves defaults for anything missing or unparsable.
 */
package braletro.data;

import org.json.JSONObject;

import braletro.logTool.FBDebug;

/**
 * 游戏传入的角色数据，JSON 中每个键对应一个同名字段
 */
public class FBGameData {
    public int dataType;
    public String roleID = "";
    public String roleName = "";
    public String roleLevel = "";
    public int serverID;
    public String serverName = "";
    public long moneyNum;
    public int vipLevel;
    public String guildName = "";

    public static FBGameData ParseGameData(String json) {
        FBGameData data = new FBGameData();
        try {
            // A null or malformed string throws here before any field is set, so the caller gets
            // zero numbers and empty strings.
            JSONObject jo = new JSONObject(json);
            data.dataType = jo.optInt("dataType");
            data.roleID = jo.optString("roleID");
            data.roleName = jo.optString("roleName");
            data.roleLevel = jo.optString("roleLevel");
            // optInt gives 0 for a missing or non-numeric value, e.g. "serverID":"abc" becomes 0.
            data.serverID = jo.optInt("serverID");
            data.serverName = jo.optString("serverName");
            data.moneyNum = jo.optLong("moneyNum");
            data.vipLevel = jo.optInt("vipLevel");
            data.guildName = jo.optString("guildName");
        } catch (Exception e) {
            // The whole input is logged, and the default-filled object is still returned.
            FBDebug.logE("FBGameData ParseGameData error : " + json, e);
        }
        return data;
    }
}
