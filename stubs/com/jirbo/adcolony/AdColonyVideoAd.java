// Stand-in for the AdColony SDK (not served by any registry here): a video ad that is ready in
// every configured zone and whose show() plays nothing and ends as shown.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyVideoAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isReady() {
        return AdColony.zones.contains(zoneId);
    }

    public void show() {
        listener.onAdColonyAdStarted(this);
        shown = true;
        listener.onAdColonyAdAttemptFinished(this);
    }
}
