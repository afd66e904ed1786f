// Stand-in for the Trialpay SDK (not served by any registry here): an event opens no wall and reports it closed.
package com.trialpay.android;

import android.app.Activity;

public class Trialpay {
    static EventListener listener;

    public interface EventListener {
        void openFlow(TrialpayEvent event, String vcId);

        boolean shouldOpen(TrialpayEvent event);

        void onClosed(TrialpayEvent event);

        void onUnavailable(TrialpayEvent event);
    }

    public static void setVerbosity(boolean verbose) {
    }

    public static void initApp(Activity activity, String appKey) {
    }

    public static void setSid(String id) {
    }

    public static TrialpayEvent createEvent(String name) {
        return new TrialpayEvent();
    }

    public static void setEventListener(EventListener eventListener) {
        listener = eventListener;
    }
}
