/*
 * Resolves resource IDs from their names in the app's own package through Resources.getIdentifier,
 * which returns 0 when no resource of that name and type exists.
 */
package app.util;

import android.content.Context;

import app.startup.ResourceKind;

/**
 * 资源文件读取工具类
 */
public class ResourceIdUtility {

    // 通过资源的id字符标记获取其对应id值
    public static int findIdResource(Context context,String idTagString){
        return context.getResources().getIdentifier(idTagString, "id",
                context.getPackageName());
    }

    // 通过资源的字符标记获取其对应id值
    public static int findResource(Context context,String stringTagString, ResourceKind tagKind){
        // Dispatches on the kind to the id, layout or string lookup; any other ResourceKind value
        // leaves the result at 0. A misspelled name therefore shows up later, where the 0 is used,
        // not here.
        int resource=0;
        switch (tagKind){
            case id:{
                resource=findIdResource(context,stringTagString);
                break;
            }
            case layout:{
                resource=findLayoutResource(context,stringTagString);
                break;
            }
            case string:{
                resource=findStringResource(context,stringTagString);
                break;
            }
            default:break;
        }
        return resource;
    }

    // 通过布局文件的id字符标记获取其对应id值
    public static int findLayoutResource(Context context,String layoutTagString){
        return context.getResources().getIdentifier(layoutTagString, "layout",
                context.getPackageName());
    }
    // 通过字符串的标记获取其对应id值
    public static int findStringResource(Context context,String stringTagString){
        return context.getResources().getIdentifier(stringTagString, "string",
                context.getPackageName());
    }

}
