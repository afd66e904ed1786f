/*
 * Tests the launch path. LoginActivity signs in against the backend, stores the user, session and
 * balance, and starts MainActivity. MainActivity lists the offers in a fixed order, and each
 * toolbar menu entry opens its screen. With the backend stopped, the login screen shows the
 * reason, starts nothing and saves no session.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import daltabex.com.earnmoney_in2.activities.LoginActivity;
import daltabex.com.earnmoney_in2.activities.MainActivity;
import daltabex.com.earnmoney_in2.activities.OpenAppActivity;
import daltabex.com.earnmoney_in2.activities.PaymentHistoryActivity;
import daltabex.com.earnmoney_in2.activities.PaypalActivity;
import daltabex.com.earnmoney_in2.activities.PhoneRechargeActivity;
import daltabex.com.earnmoney_in3.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherSignsInAndOpensTheOfferWall() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        // The first device signed in gets user id "1" and a zero balance.
        assertEquals("1", account.getString("userId", null));
        assertTrue(account.getString("sessionId", "").length() > 0);
        assertEquals("0", account.getString("balance", null));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the intent LoginActivity started, so it receives whatever
        // that intent carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView offers = main.findViewById(R.id.lvAds);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < offers.getAdapter().getCount(); i++) {
            titles.add(((OfferItem) offers.getAdapter().getItem(i)).getTitle());
        }
        // Order matters here: all thirteen titles are compared as a list.
        assertEquals(Arrays.asList("Daily Login", "Appodeal Install", "Appodeal Click", "Pollfish Survey", "AdColony Video",
                "Trialpay", "Adxmi", "NativeX", "Supersonic", "SuperRewards", "CPAlead", "Tapjoy", "Visit Website"), titles);

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The two arrays are parallel: the item at each index must open the screen at the same
        // index, so they must be edited together.
        int[] items = {R.id.menuOpenApps, R.id.menuPaypal, R.id.menuPhoneRecharge, R.id.menuPaymentHistory};
        Class<?>[] screens = {OpenAppActivity.class, PaypalActivity.class, PhoneRechargeActivity.class, PaymentHistoryActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns true only if the menu item was handled.
            assertTrue(menu.performIdentifierAction(items[i], 0));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withNoBackendTheLauncherShowsWhyAndOpensNothing() {
        backend.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        String message = text(login, R.id.tvMessage);
        // Only the prefix is fixed; whatever follows the text "Error connect server!" is not
        // checked.
        assertTrue(message, message.startsWith("Sign in failed: Error connect server!"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed sign-in leaves no session stored.
        assertNull(account.getString("sessionId", null));
    }
}
