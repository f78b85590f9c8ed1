/*
 * Looks up a resource id at run time from a dotted name, in the context's own package.
 */
package com.sydalix.gamesdk.util;

import android.content.Context;

/**
 * 通过名字获取资源id
 */
public class MResource {

    /**
     * name is written like "R.layout.sayx_sdk_activity_update". An unknown name gives 0.
     */
    public static int getIdByName(Context context, String name) {
        // For "R.layout.x" the parts are {"R", "layout", "x"}; a name with fewer than three parts
        // throws ArrayIndexOutOfBoundsException.
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
