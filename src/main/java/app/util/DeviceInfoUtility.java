/*
 * Gathers device details for the app: a per-install identifier kept in AppInfo and shared
 * preferences, the build model, brand and OS version, the default language, whether an active
 * network exists, clipboard copying, and the public IP text. The Build and Locale getters return
 * an empty string if reading fails. fetchPublicIp walks ipServiceUrls in order through
 * HttpUrlManager, moving on after each failure, and stores the first body it reads in
 * AppInfo.publicIpInfo.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import braletro.logTool.FBDebug;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import app.callback.HttpCallback;
import app.config.AppInfo;
import update.HttpUrlManager;

/**
 * 设备信息获取类
 */
public class DeviceInfoUtility {

    /**
     * Tried in array order by fetchPublicIp, starting from the index passed in.
     */
    public static String[] ipServiceUrls = {
            "http://pv.sohu.com/cityjson",
            "http://pv.sohu.com/cityjson?ie=utf-8"
    };

    /**
     * The ID is cached in AppInfo.deviceId and in preferences under "mobileData", so it is created
     * only once per install. If anything throws, the current AppInfo.deviceId is returned, which
     * may be "".
     */
    public static String getOrCreateDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // The in-memory value wins, then the stored one; a missing key and a stored empty
            // string both lead to generating a new ID.
            if (AppInfo.deviceId.equals("")) {
                String temp = "";
                SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                        Context.MODE_PRIVATE);
                if (sp.contains("mobileData")) {
                    temp = sp.getString("mobileData", "");
                }
                if (!temp.equals("")) {
                    AppInfo.deviceId = temp;
                } else {
                    // The seed is the current time in milliseconds as decimal digits, which are
                    // ASCII, so length() equals the byte count passed to update.
                    String deviceId = String.valueOf(System.currentTimeMillis());
                    byte[] bytes;
                    try {
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        md.update(deviceId.getBytes(), 0, deviceId.length());
                        bytes = md.digest();
                    } catch (NoSuchAlgorithmException ex) {
                        ex.printStackTrace();
                        // Without MD5 the 8 big-endian bytes of the time are used instead, giving
                        // 16 hex characters rather than 32.
                        bytes = StreamUtility.longToBytes(System.currentTimeMillis());
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : bytes) {
                        // Masking with 0xFF turns a negative byte into 0..255, and values up to 15
                        // get a leading zero, so each byte is exactly two hex digits: byte -1
                        // gives ff and byte 10 gives 0a, later uppercased to FF and 0A.
                        int unsigned = b & 0xFF;
                        if (unsigned <= 0xF) {
                            sb.append("0");
                        }
                        sb.append(Integer.toHexString(unsigned));
                    }
                    AppInfo.deviceId = sb.toString().toUpperCase();

                    SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
                    editor.putString("mobileData", AppInfo.deviceId);
                    // apply writes the preference in the background, while AppInfo.deviceId is
                    // already set for this process.
                    editor.apply();
                }
            }
            return AppInfo.deviceId;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return AppInfo.deviceId;
    }

    public static String getPlaceholderId(Context context) {
        return "";
    }

    public static String getModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception ignored) {
        }
        return model;
    }

    public static String getBrand() {
        String brand = "";
        try {
            brand = Build.BRAND;
        } catch (Exception ignored) {
        }
        return brand;
    }

    public static String getOsVersion() {
        String version = "";
        try {
            version = Build.VERSION.RELEASE;
        } catch (Exception ignored) {
        }
        return version;
    }

    public static String getLanguage() {
        String language = "";
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception ignored) {
        }
        return language;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Starts true, so any exception, a null context included, reports the network as
        // available; only a missing ConnectivityManager or no active network returns false.
        boolean networkAvailable = true;
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }

            // Only checks that an active network exists, not that it reaches the internet; API 23
            // and up use getActiveNetwork, older versions getActiveNetworkInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = manager.getActiveNetwork();
                if (network != null) {
                    networkAvailable = true;
                } else {
                    networkAvailable = false;
                }
            } else {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null) {
                    networkAvailable = true;
                } else {
                    networkAvailable = false;
                }
            }
        } catch (Exception ignored) {
        }
        return networkAvailable;
    }

    public static void copyToClipboard(Context context, String msg) {
        // Gives the calling thread a Looper, if it lacks one, before the clipboard service is
        // obtained; the looper is prepared but never run.
        if (Looper.myLooper() == null)
            Looper.prepare();

        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("data", msg);
        cm.setPrimaryClip(data);
    }

    public static void fetchPublicIp(int tryIndex) {
        // fetchPublicIp(0) requests the first URL. If that fails, onError calls fetchPublicIp(1)
        // for the second. A failure there calls fetchPublicIp(2), which fails this check and
        // stops, leaving AppInfo.publicIpInfo unchanged.
        if (tryIndex < ipServiceUrls.length) {
            String currentUrl = ipServiceUrls[tryIndex];
            int nextIndex = tryIndex + 1;
            HttpCallback callback = new HttpCallback() {
                @Override
                public String parseResponse(HttpURLConnection connection) {
                    try {
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                        StringBuilder stringBuilder = new StringBuilder();
                        String lineInfo;
                        // Lines are joined with no separator, and the whole body is stored
                        // unparsed.
                        while ((lineInfo = bufferedReader.readLine()) != null) {
                            stringBuilder.append(lineInfo);
                        }
                        bufferedReader.close();
                        AppInfo.publicIpInfo = stringBuilder.toString();
                        FBDebug.logI("初始化打印输出IP： " + stringBuilder.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A read failure goes through the same onError path as a request failure,
                        // so it also moves on to the next URL.
                        onError(e);
                    }
                    return null;
                }

                @Override
                public void onError(Exception err) {
                    FBDebug.logE("IP 获取失败： ", err);
                    fetchPublicIp(nextIndex);
                }
            };
            HttpUrlManager.getInstance().createGetTask(currentUrl, callback);
        }
    }
}
