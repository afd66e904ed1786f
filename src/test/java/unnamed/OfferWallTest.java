/*
 * Signs in with 0 coins, opens MainActivity and taps offers in its lvAds list by type. For each
 * tap it checks which activity starts, or for offers that start none, the toast, dialog, balance
 * or log line left behind. A second test removes the active network and expects taps to start
 * nothing and pay nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import daltabex.com.earnmoney_in2.activities.AppoNativeAds1Activity;
import daltabex.com.earnmoney_in2.activities.AppoNativeAds2Activity;
import daltabex.com.earnmoney_in2.activities.CpaleadActivity;
import daltabex.com.earnmoney_in2.activities.DailyLoginActivity;
import daltabex.com.earnmoney_in2.activities.MainActivity;
import daltabex.com.earnmoney_in2.activities.VisitWebsiteAcitivity;
import daltabex.com.earnmoney_in3.R;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest extends AppTestBase {
    private MainActivity main;

    @Before
    public void openOfferWall() throws Exception {
        // Each test starts signed in with 0 coins, so later balances equal the rewards paid.
        signIn(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks every row whose type matches, or none when no row does, then returns the class name
     * of the next started activity or null.
     */
    private String tap(String type) {
        ListView offers = main.findViewById(R.id.lvAds);
        for (int i = 0; i < offers.getAdapter().getCount(); i++) {
            if (((OfferItem) offers.getAdapter().getItem(i)).getType().equals(type)) {
                offers.performItemClick(null, i, i);
            }
        }
        idle();
        // getNextStartedActivity consumes the intent, so each tap sees only what it started
        // itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void everyOfferOpensWhatItNamesAndTheVideoPays() {
        assertEquals(DailyLoginActivity.class.getName(), tap("daily_login"));
        assertEquals(AppoNativeAds1Activity.class.getName(), tap("appodeal_cpi"));
        assertEquals(AppoNativeAds2Activity.class.getName(), tap("appodeal_cpc"));
        assertEquals(VisitWebsiteAcitivity.class.getName(), tap("website"));
        assertEquals(CpaleadActivity.class.getName(), tap("cpalead"));
        WebView wall = Robolectric.buildActivity(CpaleadActivity.class).setup().get().findViewById(R.id.wvCpalead);
        // The signed-in user has id 1, so the page address must end in 1.
        assertEquals(Config.cpaleadUrl + "1", shadowOf(wall).getLastLoadedUrl());

        assertNull(tap("pollfish"));
        assertEquals("No Survey!", ShadowToast.getTextOfLatestToast());
        assertNull(tap("adcolony"));
        // With a starting balance of 0, the stored balance must equal the reward exactly.
        assertEquals("You receive +" + Config.adcolonyReward + " coin", dialogMessage());
        assertEquals(String.valueOf(Config.adcolonyReward), account.getString("balance", null));

        // Each of these taps starts nothing and must show its network's closed-wall message.
        String[][] closedWalls = {{"trialpay", Config.trialpayClosedMessage}, {"adxmi", Config.adxmiClosedMessage},
                {"nativex", Config.nativexClosedMessage}, {"supersonic", Config.supersonicClosedMessage}};
        for (String[] closed : closedWalls) {
            assertNull(tap(closed[0]));
            assertEquals(closed[1], dialogMessage());
        }
        assertNull(tap("tapjoy"));
        assertNull(tap("superreward"));
        List<ShadowLog.LogItem> superRewards = ShadowLog.getLogsForTag("SuperRewardClient");
        // Only the newest SuperRewardClient line is checked: the app hash followed by the user id
        // 1.
        assertEquals("showOffers " + Config.superrewardAppHash + " 1", superRewards.get(superRewards.size() - 1).msg);
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLogger")) {
            // EventLogger lines read "event: params", so the part before the first colon is the
            // event name.
            events.add(item.msg.split(":")[0]);
        }
        for (String click : new String[]{"onClickAdxmi", "onClickNativeX", "onClickSuperSonic", "onClickSuperReward", "onClickCpalead", "onClickTapjoy"}) {
            assertTrue(click, events.contains(click));
        }
    }

    @Test
    public void withTheNetworkDownATapOpensNothing() {
        // With no active network, ConnectivityChecker reports offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(tap("daily_login"));
        assertNull(tap("adcolony"));
        // The balance stays "0", so the AdColony tap paid nothing.
        assertEquals("0", account.getString("balance", null));
    }
}
