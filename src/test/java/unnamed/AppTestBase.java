/*
 * Shared setup for Robolectric tests: before each test it starts a BackendServer on a free local
 * port, points AppConfig.apiUrl at it, makes AsyncTasks run inline and fixes ANDROID_ID. Its
 * helpers sign in, post calls, pick spinner items, and read views and dialogs.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.BackendServer;

/** Starts the backend stand-in on a free port of 127.0.0.1 and points the app at it. */
public abstract class AppTestBase {
    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app's screens read and write, so tests can seed and check
     * balance and session.
     */
    protected final SharedPreferences account = context.getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the server pick a free port, which getPort reads back; the app's own coin
        // rates are passed along.
        backend = new BackendServer(0, AppConfig.coinUsdRate, AppConfig.coinRate);
        AppConfig.apiUrl = "http://127.0.0.1:" + backend.getPort() + "/api";
        // Static flags survive between tests in one JVM, so the single sign-in retry is reset each
        // time.
        AppConfig.sessionRetryAllowed = true;
        // doInBackground runs on the calling thread, but onPostExecute is still posted to the main
        // looper, so tests call idle() to deliver it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // SessionRefreshTask then sends device-1 whenever no device id is stored yet.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the app's own task and earns coins through the backend. */
    protected void signIn(int coins) throws Exception {
        new SessionRefreshTask(context).execute();
        // Delivers onPostExecute so that sessionId is stored before call reads it.
        idle();
        call("User.addMoreCoin", new JSONObject().put("add_coin", coins));
    }

    /** Posts a call of the signed-in user to the backend and stores the balance it answers. */
    protected void call(String function, JSONObject inputData) throws Exception {
        // Unlike the app's requests, this one omits request and userExecute and relies on the
        // session id alone.
        JSONObject request = new JSONObject().put("function", function).put("session_id", account.getString("sessionId", null))
                .put("parameters", new JSONObject().put("inputData", inputData));
        JSONObject answer = new JSONObject(ApiClient.post(request.toString()));
        account.edit().putString("balance", answer.getJSONObject("account").getString("balance")).commit();
    }

    protected static void choose(Spinner spinner, String item) {
        // A touch-down is sent before selecting; when no item equals the text, the selection stays
        // as it was.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected static void clickOk() {
        // idle() afterwards lets the click's handlers run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
