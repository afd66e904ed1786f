// Stand-in for the Adxmi SDK (not served by any registry here).
package net.adxmi.android.os;

public class OffersBrowserConfig {
    public static void setPointsLayoutVisibility(boolean visible) {
    }

    public static void setBrowserTitleText(String title) {
    }
}
