// Stand-in for the SuperRewards SDK (not served by any registry here): it shows no offers, it logs the call.
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

public class SuperRewardClient {

    public SuperRewardClient(Resources resources, String packageName) {
    }

    public void showOffers(Activity activity, String appHash, String userId) {
        Log.i("SuperRewardClient", "showOffers " + appHash + " " + userId);
    }
}
