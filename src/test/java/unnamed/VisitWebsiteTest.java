/*
 * Tests the website-visit reward. open() builds a fresh VisitWebsiteAcitivity and returns its web
 * view; pageEnd() calls the installed WebViewClient's onPageFinished itself, because Robolectric
 * loads no pages, and then idles so the reward request completes. The first test checks that a
 * reward is paid once and that later page ends pay nothing more, while the stored visit time stays
 * the same. The second test checks that a stale session is refreshed only once per run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import daltabex.com.earnmoney_in2.activities.VisitWebsiteAcitivity;
import daltabex.com.earnmoney_in3.R;

@RunWith(RobolectricTestRunner.class)
public class VisitWebsiteTest extends AppTestBase {

    private WebView open() {
        return (WebView) Robolectric.buildActivity(VisitWebsiteAcitivity.class).setup().get().findViewById(R.id.wvCpalead);
    }

    private static void pageEnd(WebView web) {
        // The URL passed is the one the activity last asked the web view to load.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        idle();
    }

    @Test
    public void aVisitIsRewardedOncePerInterval() throws Exception {
        signIn(0);
        WebView web = open();
        // The loaded address must be one of the entries in AppConfig.visitUrls, which are
        // separated by ";".
        assertTrue(Arrays.asList(AppConfig.visitUrls.split(";")).contains(shadowOf(web).getLastLoadedUrl()));
        pageEnd(web);
        String reward = String.valueOf(AppConfig.visitRewardCoins);
        assertEquals("You receive +" + reward + " coin", dialogMessage());
        assertEquals(reward, account.getString("balance", null));
        long visited = account.getLong("timeVisitWebsite", 0);
        assertTrue(visited > 0);

        // Neither a second page end on the same view nor one on a new activity pays again, and the
        // saved visit time stays unchanged.
        pageEnd(web);
        pageEnd(open());
        assertEquals(reward, account.getString("balance", null));
        assertEquals(visited, account.getLong("timeVisitWebsite", 0));
    }

    @Test
    public void aStaleSessionIsRefreshedOncePerRun() throws Exception {
        signIn(0);
        account.edit().putString("sessionId", "stale").commit();
        pageEnd(open());
        String session = account.getString("sessionId", null);
        assertNotEquals("stale", session);
        // Refreshing replaces the session but keeps the same user, and the reward is still paid
        // afterwards.
        assertEquals("1", account.getString("userId", null));
        assertFalse(AppConfig.sessionRetryAllowed);
        assertEquals("You receive +" + AppConfig.visitRewardCoins + " coin", dialogMessage());
        assertEquals(String.valueOf(AppConfig.visitRewardCoins), account.getString("balance", null));

        // Resetting the visit time to 0 means the interval does not stop a second reward. Yet the
        // session stays "stale", so no second refresh happens in the same run.
        account.edit().putString("sessionId", "stale").putLong("timeVisitWebsite", 0).commit();
        pageEnd(open());
        assertEquals("stale", account.getString("sessionId", null));
    }
}
