// Stand-in for the Supersonic offer wall SDK (not served by any registry here).
package unnamed;

import android.app.Activity;

public class SdkInitializer {
    private static final SdkInitializer initializer = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return initializer;
    }

    public void init(Activity activity) {
    }
}
