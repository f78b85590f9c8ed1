/*
 * Maps an integer index to a localized UI string by looking up the string resource whose name sits
 * at that position in stringKeys.
 */
package app.ui;

import android.content.Context;

import app.startup.ResourceKind;
import app.util.ResourceIdUtility;

/**
 * UI文本加载类
 */
public class UiStringLookup {
    // 显示的文本名字 按照索引顺序排列
    public static String[] stringKeys ={"game_error",//0
            "config_file_no_exit",//1
            "error_iodata",//2
            "versionInfo_network",//3
            "specialInfo_network",//4
            "dllInfo_network",//5
            "restart_tip",//6
            "soft_update_restartbtnlater",//7
            "soft_update_restartbtn",//8
            "cancel",//9
            "confirm",//10
            "dll_update_tip",//11
            "dll_update_tipTitle",//12
            "soft_update_cancel",//13
            "soft_update_updatebtn",//14
            "dll_update_wifi",//15
            "soft_update_title",//16
            "soft_update_info",//17
            "down_apk_no_url"//18
    };

    // 通过索引值查找UI显示文本
    public static String getStringByIndex(int index, Context context){
        if(context==null){
            return "";
        }
        String key="";
        // An index at or past the end, e.g. 19 with 19 keys, falls back to index 0, game_error; a
        // negative index passes this check and throws. If no string resource has the key's name,
        // the id is 0 and getString throws.
        if(stringKeys.length>index){
            key=stringKeys[index];
        }else{
            key=stringKeys[0];
        }
        return context.getString(ResourceIdUtility.findResource(context,key,ResourceKind.string));
    }

}
