// Stand-in for the Supersonic offer wall SDK (not served by any registry here): the wall opens nothing and reports it closed.
package unnamed;

import android.app.Activity;

public class OfferwallSdk {
    private OfferwallCallback listener;

    public void setOfferwallListener(OfferwallCallback listener) {
        this.listener = listener;
    }

    public void initOfferwall(Activity activity, String appKey, String userId) {
        listener.onInitSuccess();
    }

    public void showOfferwall() {
        listener.onOpened();
        listener.onClosed();
    }
}
