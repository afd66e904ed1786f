/*
 * Checks that the first opening of the daily login screen pays Config.dailyLoginReward and records
 * the time. It also checks that a second opening on the same day shows the come-back text with no
 * new dialog and no change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import daltabex.com.earnmoney_in2.activities.DailyLoginActivity;
import daltabex.com.earnmoney_in3.R;

@RunWith(RobolectricTestRunner.class)
public class DailyLoginTest extends AppTestBase {

    @Test
    public void theRewardIsGivenOnceADay() throws Exception {
        // Starting from 0 coins makes the expected balance equal the reward itself, e.g. "10".
        signIn(0);
        Robolectric.buildActivity(DailyLoginActivity.class).setup();
        idle();
        String reward = String.valueOf(Config.dailyLoginReward);
        assertEquals("You receive +" + reward + " coin", dialogMessage());
        assertEquals(reward, account.getString("balance", null));
        long time = account.getLong("timeDailyLogin", 0);
        assertTrue(time > 0);
        AlertDialog rewardDialog = ShadowAlertDialog.getLatestAlertDialog();

        DailyLoginActivity again = Robolectric.buildActivity(DailyLoginActivity.class).setup().get();
        idle();
        assertEquals("You have taken today's reward. Come back tomorrow!", text(again, R.id.tvMessage));
        // The same dialog object means the second opening showed none.
        assertSame(rewardDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(reward, account.getString("balance", null));
        // An unchanged timestamp shows that no second reward was saved.
        assertEquals(time, account.getLong("timeDailyLogin", 0));
    }
}
