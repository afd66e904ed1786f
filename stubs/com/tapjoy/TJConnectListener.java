// Stand-in for the Tapjoy SDK (not served by any registry here).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
