// Stand-in for the Tapjoy SDK (not served by any registry here): it connects at once and shows no ad.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {
    public static void connect(Context context, String sdkKey, Hashtable<String, String> flags, TJConnectListener listener) {
        listener.onConnectSuccess();
    }

    public static void setUserID(String id) {
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
