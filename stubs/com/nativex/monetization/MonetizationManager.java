// Stand-in for the NativeX SDK (not served by any registry here): it shows no ad and reports it dismissed.
package com.nativex.monetization;

import android.app.Activity;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEvent;

public class MonetizationManager {

    public static void showReadyAd(Activity activity, String placement, OnAdEvent listener) {
        listener.onEvent(AdEvent.DISMISSED, placement);
    }
}
