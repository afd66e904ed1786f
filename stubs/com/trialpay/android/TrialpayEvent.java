// Stand-in for the Trialpay SDK (not served by any registry here).
package com.trialpay.android;

public class TrialpayEvent {

    public void fire() {
        if (Trialpay.listener != null && Trialpay.listener.shouldOpen(this)) {
            Trialpay.listener.onClosed(this);
        }
    }
}
