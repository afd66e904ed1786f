/*
 * Tests the payment history screen, which shows the payments the backend holds for the signed-in
 * account. The first test makes one PayPal payment and one recharge through call() before the
 * screen is built, then lets the load finish with idle(). It checks that the loading dialog was
 * dismissed and that the rows read in request order. The second test covers a session the backend
 * does not recognise: the screen hands over to LoginActivity, which replaces the session, and the
 * retry flag is then cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import daltabex.com.earnmoney_in2.activities.LoginActivity;
import daltabex.com.earnmoney_in2.activities.PaymentHistoryActivity;
import daltabex.com.earnmoney_in3.R;

@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryTest extends AppTestBase {

    private static String row(ListAdapter adapter, int position, int line) {
        // A null convertView and parent make the adapter inflate a fresh row, whose text field at
        // id line is read.
        return ((TextView) adapter.getView(position, null, null).findViewById(line)).getText().toString();
    }

    @Test
    public void bothPaymentsAreListed() throws Exception {
        // Ten dollars' worth of coins is enough for both payments made below.
        signIn(10 * AppConfig.coinUsdRate);
        call("Account.PaypalPayment", new JSONObject().put("paypal_id", "me@example.com").put("amount", "5"));
        call("Account.Recharge", new JSONObject().put("recharge_type", "Prepaid").put("operator", "AT")
                .put("subscriber_number", "9876543210").put("amount", "50"));

        PaymentHistoryActivity activity = Robolectric.buildActivity(PaymentHistoryActivity.class).setup().get();
        idle();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", shadowOf(loading).getMessage().toString());
        // The progress dialog must already be closed once idle() has let the load run.
        assertFalse(loading.isShowing());
        ListAdapter payments = ((ListView) activity.findViewById(R.id.lvPayment)).getAdapter();
        assertEquals(2, payments.getCount());
        assertEquals("PayPal me@example.com: 5 USD", row(payments, 0, android.R.id.text1));
        assertEquals("Prepaid AT 9876543210: 50 Rs", row(payments, 1, android.R.id.text1));
        // Only the first word of the second line, the payment status, is compared; the rest of
        // that line is not fixed by the test.
        assertEquals("Done", row(payments, 1, android.R.id.text2).split(" ")[0]);
    }

    @Test
    public void anUnknownSessionSignsInAgainOnce() throws Exception {
        signIn(0);
        account.edit().putString("sessionId", "stale").commit();
        Robolectric.buildActivity(PaymentHistoryActivity.class).setup();
        idle();
        // The login intent is taken from the application's started activities, not the history
        // activity's.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        idle();
        // Running the started LoginActivity and idling stores a new session in place of "stale";
        // sessionRetryAllowed being false shows the one retry is spent.
        assertNotEquals("stale", account.getString("sessionId", "stale"));
        assertFalse(AppConfig.sessionRetryAllowed);
    }
}
