// Stand-in for the AdColony SDK (not served by any registry here): an ad attempt.
package com.jirbo.adcolony;

public class AdColonyAd {
    boolean shown;

    public boolean shown() {
        return shown;
    }

    public boolean canceled() {
        return !shown;
    }
}
