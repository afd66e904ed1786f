// Stand-in for the Adxmi SDK (not served by any registry here): the offer wall opens nothing and reports it closed.
package net.adxmi.android.os;

import android.app.Activity;
import android.content.Context;

public class OffersManager {
    private static final OffersManager manager = new OffersManager();

    public static OffersManager getInstance(Context context) {
        return manager;
    }

    public static void setUsingServerCallBack(boolean using) {
    }

    public void setCustomUserId(String userId) {
    }

    public void showOffersWallDialog(Activity activity, OffersWallDialogListener listener) {
        listener.onDialogClose();
    }
}
