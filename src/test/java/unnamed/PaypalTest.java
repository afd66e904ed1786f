/*
 * Tests the PayPal payout screen from form checks through the backend's answer. pay() clicks the
 * payment button and returns the latest toast, which is how each failed check reports itself. When
 * the checks pass, a confirmation dialog appears; clickOk sends the payment, and the result
 * message then reports the id, amount, coins taken and remaining balance. Besides a full payout,
 * the tests cover a refusal by the backend and a stale session that is refreshed before the
 * payment is sent again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import daltabex.com.earnmoney_in2.activities.PaypalActivity;
import daltabex.com.earnmoney_in3.R;

@RunWith(RobolectricTestRunner.class)
public class PaypalTest extends AppTestBase {

    private static String pay(PaypalActivity paypal) {
        paypal.findViewById(R.id.btPayment).performClick();
        // After a click that passes every check, no new toast appears, so the value returned then
        // is stale and callers ignore it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aPayoutIsCheckedConfirmedAndPaid() throws Exception {
        signIn(5 * AppConfig.coinUsdRate);
        PaypalActivity paypal = Robolectric.buildActivity(PaypalActivity.class).setup().get();
        assertEquals(String.format(paypal.getString(R.string.rate_coin_usd), AppConfig.coinUsdRate), text(paypal, R.id.rateCoinUsd));
        assertEquals("Your Current Coins: 5000 Coins", text(paypal, R.id.tvCurrentCoin));
        // The checks run in order: empty id, then no amount chosen, then too few coins. Each
        // assertion fills in just enough to reach the next check.
        assertEquals("Paypal Id is empty!", pay(paypal));
        ((EditText) paypal.findViewById(R.id.etPaypalId)).setText("me@example.com");
        assertEquals("you not choose Amount!", pay(paypal));
        choose((Spinner) paypal.findViewById(R.id.spAmount), "10 USD");
        // Choosing an amount updates the cost line at once. The texts assert 1,000 coins per USD:
        // 5 USD shows 5,000 and 10 USD shows 10,000, which is more than the 5,000 held.
        assertEquals("-10,000 Coins", text(paypal, R.id.tvCoinMinus));
        assertEquals("Coin is not enough!", pay(paypal));

        choose((Spinner) paypal.findViewById(R.id.spAmount), "5 USD");
        pay(paypal);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("me@example.com", ((TextView) confirm.findViewById(R.id.tvPaypalId)).getText().toString());
        assertEquals("5 USD", ((TextView) confirm.findViewById(R.id.tvAmount)).getText().toString());
        clickOk();
        // The last argument is the balance left, "0", after paying all 5,000 coins.
        assertEquals(String.format(paypal.getString(R.string.result_paypal_success), "me@example.com", "5 USD", "-5,000 Coins", "0"),
                dialogMessage());
        assertEquals("0", account.getString("balance", null));
        // Closing the success message finishes the screen, unlike closing the refusal in the next
        // test.
        clickOk();
        assertTrue(paypal.isFinishing());
    }

    @Test
    public void aRefusalShowsTheBackendsMessage() throws Exception {
        signIn(0);
        // The local balance is raised to 1000 while sign-in gave none, so the screen's own coin
        // check passes and the refusal comes back from the request.
        account.edit().putString("balance", "1000").commit();
        PaypalActivity paypal = Robolectric.buildActivity(PaypalActivity.class).setup().get();
        ((EditText) paypal.findViewById(R.id.etPaypalId)).setText("me@example.com");
        choose((Spinner) paypal.findViewById(R.id.spAmount), "1 USD");
        pay(paypal);
        clickOk();
        // The dialog shows the backend's own text, here that 1 USD costs 1000 coins.
        assertTrue(dialogMessage(), dialogMessage().startsWith("NOT_ENOUGH_COIN: 1 USD costs 1000 coins"));
        clickOk();
        assertFalse(paypal.isFinishing());
    }

    @Test
    public void aStaleSessionIsRefreshedAndThePaymentSentAgain() throws Exception {
        // Signing in with 2,000 coins and paying 1 USD leaves the 1000 shown, which means the
        // payment went through after the session was renewed.
        signIn(2 * AppConfig.coinUsdRate);
        account.edit().putString("sessionId", "stale").commit();
        PaypalActivity paypal = Robolectric.buildActivity(PaypalActivity.class).setup().get();
        ((EditText) paypal.findViewById(R.id.etPaypalId)).setText("me@example.com");
        choose((Spinner) paypal.findViewById(R.id.spAmount), "1 USD");
        pay(paypal);
        clickOk();
        assertEquals(String.format(paypal.getString(R.string.result_paypal_success), "me@example.com", "1 USD", "-1,000 Coins", "1000"),
                dialogMessage());
        assertEquals("1000", account.getString("balance", null));
    }
}
