package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import daltabex.com.earnmoney_in3.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherSignsInAndOpensTheOfferWall() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        assertEquals("1", account.getString("userId", null));
        assertTrue(account.getString("sessionId", "").length() > 0);
        assertEquals("0", account.getString("balance", null));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView offers = (ListView) main.findViewById(R.id.lvAds);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < offers.getAdapter().getCount(); i++) {
            titles.add(((OfferItem) offers.getAdapter().getItem(i)).getTitle());
        }
        assertEquals(Arrays.asList("Daily Login", "Appodeal Install", "Appodeal Click", "Pollfish Survey", "AdColony Video",
                "Trialpay", "Adxmi", "NativeX", "Supersonic", "SuperRewards", "CPAlead", "Tapjoy", "Visit Website"), titles);
    }

    @Test
    public void withNoBackendTheLauncherShowsWhyAndOpensNothing() {
        backend.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        String message = text(login, R.id.tvMessage);
        assertTrue(message, message.startsWith("Sign in failed: Error connect server!"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(account.getString("sessionId", null));
    }
}
