/*
 * Stand-in for the Kyzh channel SDK (sign-in and payment service, not to be had here):
 * its application-level init only records the application it is handed.
 */
package com.kyzh.sdk2.init;

import android.app.Application;
import android.util.Log;

public class KyzhSdk {
    public static Application application;

    public static void init(Application app) {
        Log.i(KyzhLib.TAG, "KyzhSdk.init " + app);
        application = app;
    }
}
