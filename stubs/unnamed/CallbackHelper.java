// Stand-in for the sign-in SDK's callback manager (not served by any registry here): it handles no result.
package unnamed;

import android.content.Intent;

public class CallbackHelper {

    public static class Factory {
        public static CallbackHelper create() {
            return new CallbackHelper();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
