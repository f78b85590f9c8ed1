/*
 * Checks that the plugins named in the local plugin list are intact on disk. checkPluginIsOK takes
 * the list and the plugin directory from SdkPluginInfoManager, hashes each file with MD5, compares
 * the hash case-insensitively with the recorded value and stops at the first missing or mismatched
 * file.
 */
package com.sydalix.gamesdk.dl;

import com.sydalix.gamesdk.model.SdkPluginInfo;
import com.sydalix.gamesdk.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PluginUpdater {

    private PluginUpdater() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static class SingletonHolder {
        public static final PluginUpdater instance = new PluginUpdater();
    }

    public static PluginUpdater getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * True when every listed plugin file exists and its md5 matches the list. An empty list is OK.
     */
    public boolean checkPluginIsOK() {
        File dir = SdkPluginInfoManager.getPluginDir();
        for (SdkPluginInfo info : SdkPluginInfoManager.getLocalSdkPluginInfos()) {
            File file = new File(dir, info.getPlugin_name());
            if (!file.exists()) {
                Logger.e("插件不存在:" + info);
                return false;
            }
            String md5 = md5(file);
            // When md5 returns null for an unreadable file, equalsIgnoreCase(null) is false, so
            // that file also fails the check.
            if (!info.getMd5().equalsIgnoreCase(md5)) {
                Logger.e("插件md5不一致:" + md5 + " " + info);
                return false;
            }
        }
        return true;
    }

    /**
     * 文件md5，小写十六进制；读取失败时为null
     */
    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two lowercase hex digits, e.g. 0x0a becomes "0a", giving
                // 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.e("计算md5失败:" + e);
            return null;
        }
    }
}
