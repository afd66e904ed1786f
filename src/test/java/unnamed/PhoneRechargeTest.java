/*
 * Tests the phone recharge screen: form checks, confirmation, payment, and a stale session. fill()
 * builds a fresh activity and picks the type, operator and package in their spinners before typing
 * the number. recharge() clicks the button and returns the latest toast, through which failed
 * checks report. After confirming with clickOk, the test checks the request sent, the success
 * message with the remaining balance, and the first-recharge flag stored in the account.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import daltabex.com.earnmoney_in2.activities.PhoneRechargeActivity;
import daltabex.com.earnmoney_in3.R;

@RunWith(RobolectricTestRunner.class)
public class PhoneRechargeTest extends AppTestBase {

    private static String recharge(PhoneRechargeActivity activity) {
        activity.findViewById(R.id.btRecharge).performClick();
        // A click that passes every check adds no toast, so callers ignore the value returned
        // then.
        return ShadowToast.getTextOfLatestToast();
    }

    private static PhoneRechargeActivity fill(String type, String operator, String amount, String phone) {
        // Each call builds a new activity, so no choices carry over from an earlier one.
        PhoneRechargeActivity activity = Robolectric.buildActivity(PhoneRechargeActivity.class).setup().get();
        choose(activity.findViewById(R.id.subscriptionType), type);
        choose(activity.findViewById(R.id.network), operator);
        choose(activity.findViewById(R.id.rechargePackage), amount);
        ((EditText) activity.findViewById(R.id.phoneNumber)).setText(phone);
        return activity;
    }

    @Test
    public void aRechargeIsCheckedConfirmedAndPaid() throws Exception {
        signIn(100 * AppConfig.coinRate);
        PhoneRechargeActivity activity = Robolectric.buildActivity(PhoneRechargeActivity.class).setup().get();
        assertEquals(String.format(activity.getString(R.string.rate_coin_rs), AppConfig.coinRate), text(activity, R.id.rateCoinRs));
        // The texts tie coinRate to 10 coins per Rs: 100 * coinRate shows 1000 coins, and 50 Rs
        // later shows -500.
        assertEquals("Your Current Coins: 1000 Coins", text(activity, R.id.tvCurrentCoin));
        // With nothing chosen, the type check fails first.
        assertEquals("Type incorrect formats!", recharge(activity));

        activity = fill("PostPaid", "Vodafone Postpaid", "50 Rs", "abc");
        assertEquals("-500 Coins", text(activity, R.id.tvCoinMinus));
        assertEquals("Phone Number incorrect formats!", recharge(activity));
        ((EditText) activity.findViewById(R.id.phoneNumber)).setText("9876543210");
        recharge(activity);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("PostPaid", ((TextView) confirm.findViewById(R.id.tvType)).getText().toString());
        assertEquals("Vodafone Postpaid", ((TextView) confirm.findViewById(R.id.tvNetwork)).getText().toString());
        clickOk();
        // The displayed operator name "Vodafone Postpaid" is sent as the code "VFP" in the
        // request.
        assertTrue(AppConfig.lastRequestJson, AppConfig.lastRequestJson.contains("\"operator\":\"VFP\""));
        assertEquals(String.format(activity.getString(R.string.result_recharge_success), "9876543210", "50 Rs", "500"), dialogMessage());
        assertEquals("500", account.getString("balance", null));
        // After the first recharge the account records isRechargeFist as true.
        assertTrue(account.getBoolean("isRechargeFist", false));

        activity = fill("Prepaid", "Idea", "100 Rs", "9876543210");
        // 100 Rs costs 1000 coins but only 500 remain after the first recharge, so the screen
        // refuses before sending anything.
        assertEquals("coin not enough!", recharge(activity));
    }

    @Test
    public void aStaleSessionIsRefreshedAndTheRechargeSentAgainOnce() throws Exception {
        signIn(100 * AppConfig.coinRate);
        account.edit().putString("sessionId", "stale").commit();
        PhoneRechargeActivity activity = fill("Prepaid", "Idea", "20 Rs", "9876543210");
        recharge(activity);
        clickOk();
        // 1000 coins minus 20 Rs at 10 coins each leaves 800, which means the recharge went
        // through after the session was refreshed.
        assertEquals(String.format(activity.getString(R.string.result_recharge_success), "9876543210", "20 Rs", "800"), dialogMessage());

        account.edit().putString("sessionId", "stale").commit();
        // The second stale session is not refreshed, so the backend's SESSION_INVALID text shows
        // after the "Error Recharge: " prefix.
        recharge(activity);
        clickOk();
        assertTrue(dialogMessage(), dialogMessage().startsWith("Error Recharge: SESSION_INVALID:"));
    }
}
