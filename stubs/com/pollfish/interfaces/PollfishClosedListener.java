// Stand-in for the Pollfish SDK (not served by any registry here).
package com.pollfish.interfaces;

public interface PollfishClosedListener {
    void onPollfishClosed();
}
