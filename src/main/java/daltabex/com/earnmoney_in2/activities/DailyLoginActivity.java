/*
 * Pays the daily login coins at most once per calendar day: onCreate compares the stored
 * timeDailyLogin with today and either shows a come-back message or starts DailyRewardTask. The
 * task posts a User.addMoreCoin request through ApiClient off the main thread. Back on the main
 * thread it works out the coins received from the change in balance, stores the new balance and
 * time, and shows a dialog. A SESSION_INVALID answer starts one sign-in again per process, guarded
 * by the shared AppConfig.sessionRetryAllowed flag.
 */
package daltabex.com.earnmoney_in2.activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import daltabex.com.earnmoney_in3.R;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.Config;
import unnamed.EventLogger;
import unnamed.SessionRefreshTask;

/**
 * Gives the daily login reward once a day.
 */
public class DailyLoginActivity extends AppCompatActivity {
    private final String tag = "DailyLoginActivity";
    private SharedPreferences prefs;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Same preferences file that SessionRefreshTask fills with userId, sessionId and balance.
        prefs = getSharedPreferences("accountInfo", MODE_PRIVATE);
        messageView = findViewById(R.id.tvMessage);
        // Days are compared as yyyyMMdd strings in the device's time zone, so the reward comes
        // back after local midnight, not 24 hours later; a missing timeDailyLogin reads as 0, a
        // 1970 date, which never matches today.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        if (day.format(new Date(prefs.getLong("timeDailyLogin", 0))).equals(day.format(new Date()))) {
            messageView.setText("You have taken today's reward. Come back tomorrow!");
        } else {
            messageView.setText("Loading...");
            new DailyRewardTask().execute();
        }
    }

    /**
     * Its result is the parsed answer, or null when building, sending or parsing the request
     * threw.
     */
    public class DailyRewardTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject inputData = new JSONObject();
                inputData.put("add_coin", Config.dailyLoginReward);
                inputData.put("work_type", "REWARD_DAILY_LOGIN");
                inputData.put("trans_type", "REWARD_DAILY_LOGIN");
                inputData.put("data", "REWARD_DAILY_LOGIN");
                JSONObject parameters = new JSONObject();
                // A missing userId or sessionId is put as null, which JSONObject treats as
                // removing the key.
                parameters.put("userExecute", new JSONObject().put("user_id", prefs.getString("userId", null)));
                parameters.put("inputData", inputData);
                JSONObject json = new JSONObject();
                json.put("request", "api");
                json.put("function", "User.addMoreCoin");
                json.put("session_id", prefs.getString("sessionId", null));
                json.put("parameters", parameters);
                // Set before the call, so it holds this request even when posting fails.
                AppConfig.lastRequestJson = json.toString();
                long startTime = System.currentTimeMillis();
                String result = ApiClient.post(json.toString());
                // timeServer is the round trip in milliseconds, measured around the post.
                EventLogger.log(DailyLoginActivity.this, "addMoreCoin", new JSONObject().put("action", "addMoreCoin")
                        .put("work_type", "REWARD_DAILY_LOGIN").put("timeServer", System.currentTimeMillis() - startTime));
                return new JSONObject(result);
            } catch (Exception e) {
                Log.e(tag, e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                if (result == null) {
                    messageView.setText("Error connect server!");
                } else if (result.getString("status").equals("0")) {
                    String balance = result.getJSONObject("account").getString("balance");
                    // The coins shown are the difference between balances, not
                    // Config.dailyLoginReward: stored 40 and answered 50 give +10. Either balance
                    // not being an integer throws, and the catch below logs it before anything is
                    // saved.
                    int received = Integer.valueOf(balance) - Integer.valueOf(prefs.getString("balance", "0"));
                    // commit writes synchronously, so the next opening of the screen already sees
                    // today's timestamp.
                    prefs.edit().putString("balance", balance).putLong("timeDailyLogin", System.currentTimeMillis()).commit();
                    messageView.setText("Come back tomorrow for more coins!");
                    new AlertDialog.Builder(DailyLoginActivity.this).setTitle(getString(R.string.app_name))
                            .setMessage("You receive +" + received + " coin").setPositiveButton("OK", null).show();
                } else if (result.getString("message").startsWith("SESSION_INVALID:") && AppConfig.sessionRetryAllowed) {
                    // Cleared before refreshing so that a second SESSION_INVALID in this process
                    // falls through to showing the message.
                    AppConfig.sessionRetryAllowed = false;
                    messageView.setText("Signing in again, please open this page once more.");
                    // The refreshed session is only stored, not retried here; the user has to
                    // reopen the page.
                    new SessionRefreshTask(getBaseContext()).execute();
                } else {
                    messageView.setText(result.getString("message"));
                }
            } catch (Exception e) {
                // An answer without status or message ends here and leaves the text as Loading...
                Log.e(tag, e.toString());
            }
        }
    }
}
