/*
 * Reads the plugin list from app-private storage and exposes it as SdkPluginInfo objects. The JSON
 * is reloaded and parsed on every getLocalSdkPluginInfos call, and getPreClassSdks filters that
 * result down to entries of type 1. Every read or parse failure turns into an empty or shortened
 * list instead of an exception.
 */
package com.sydalix.gamesdk.dl;

import com.sydalix.gamesdk.inner.InnerSdkManager;
import com.sydalix.gamesdk.model.SdkPluginInfo;
import com.sydalix.gamesdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The local plugin list: a JSON array in sayxsdkv1/plugin_info.json, one object per plugin with
 * code, plugin_name, version, md5 and type. The plugin files sit beside it.
 */
public class SdkPluginInfoManager {
    public static final String PLUGIN_DIR = "sayxsdkv1";
    public static final String PLUGIN_INFO_FILE = "plugin_info.json";
    /**
     * 需要预先加入类加载器链的插件类型
     */
    public static final int TYPE_PRE_CLASS = 1;

    public static File getPluginDir() {
        // The parent of getFilesDir is the app's private data root, so the plugin folder sits
        // beside files rather than inside it. InnerSdkManager must already hold the app context.
        File file = InnerSdkManager.getInstance().getAppContext().getFilesDir().getParentFile();
        return new File(file, PLUGIN_DIR);
    }

    /**
     * A missing list file gives "[]".
     */
    public static String getLocalSdkPluginInfoJSON() {
        File file = new File(getPluginDir(), PLUGIN_INFO_FILE);
        if (!file.exists()) {
            return "[]";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding happens only after the whole file is read, so multi-byte characters split
            // across buffer reads stay intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.e("读取插件列表失败:" + e);
            return "[]";
        }
    }

    /**
     * A list that does not parse is logged and treated as empty.
     */
    public static List<SdkPluginInfo> getLocalSdkPluginInfos() {
        List<SdkPluginInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getLocalSdkPluginInfoJSON());
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object throws here; parsing then stops, but entries
                // already added stay in the returned list.
                JSONObject object = array.getJSONObject(i);
                SdkPluginInfo info = new SdkPluginInfo();
                info.setCode(object.optString("code"));
                info.setPlugin_name(object.optString("plugin_name"));
                // The version is read as a double and narrowed to float; a missing or non-numeric
                // value gives 0.
                info.setVersion((float) object.optDouble("version", 0));
                info.setMd5(object.optString("md5"));
                info.setType(object.optInt("type"));
                list.add(info);
            }
        } catch (JSONException e) {
            Logger.e("解析插件列表失败:" + e);
        }
        return list;
    }

    /**
     * File names of the pre-class plugins, keyed by their place in the list.
     */
    public static TreeMap<Integer, String> getPreClassSdks() {
        TreeMap<Integer, String> preMap = new TreeMap<>();
        List<SdkPluginInfo> list = getLocalSdkPluginInfos();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == TYPE_PRE_CLASS) {
                // Keys are list positions, so the TreeMap keeps file order; e.g. entries a, b, c
                // of types 1, 0, 1 give {0=a, 2=c}.
                preMap.put(i, list.get(i).getPlugin_name());
            }
        }
        return preMap;
    }
}
