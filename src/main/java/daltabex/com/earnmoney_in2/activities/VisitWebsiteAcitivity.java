/*
 * Loads one randomly chosen address from a semicolon-separated list into a WebView with JavaScript
 * enabled. When a page finishes loading, it claims a coin reward through a User.addMoreCoin
 * request if enough minutes have passed since the last stored reward time. VisitRewardTask builds
 * and posts that request in the background, then on the main thread shows the coins gained and
 * saves the new balance and reward time to the "accountInfo" preferences, or shows the server's
 * message. A SESSION_INVALID reply triggers one session refresh followed by a new reward task,
 * gated by a flag shared through AppConfig.
 */
package daltabex.com.earnmoney_in2.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.List;
import java.util.Random;

import daltabex.com.earnmoney_in3.R;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.SessionRefreshTask;
import unnamed.EventLogger;

public class VisitWebsiteAcitivity  extends AppCompatActivity {
    private final String tag = "VisitWebsiteAcitivity";
    private WebView webView;
    private SharedPreferences prefs;
    /**
     * The counter allows one reward claim per activity instance, so later page loads in the same
     * WebView do not claim again.
     */
    private int visitCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpalead_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        prefs = getSharedPreferences("accountInfo", MODE_PRIVATE);
        webView = findViewById(R.id.wvCpalead);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                long currentTime = System.currentTimeMillis();
                // Minutes since the last reward are truncated, so 9 minutes 59 seconds counts as
                // 9. With no stored time the default of 0 yields minutes since the epoch, so a
                // first visit always qualifies.
                int minutes = (int) ((currentTime - (prefs.getLong("timeVisitWebsite", 0))) / (1000 * 60));

                if (visitCount == 0 && minutes >= AppConfig.visitIntervalMinutes) {
                    visitCount++;
                    new VisitRewardTask().execute();
                }
                super.onPageFinished(view, url);
            }

        });
        final String[] urlList = AppConfig.visitUrls.split(";");
        // If the list holds no ';', the whole string is used as the one address.
        String finalUrl = urlList[new Random().nextInt(urlList.length)];
        webView.loadUrl(finalUrl);
    }

    public class VisitRewardTask extends AsyncTask<List<String>, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(List<String>... params) {
            return sendRewardRequest(params);
        }

        @Override
        protected void onPostExecute(JSONObject o) {
            showResult(o);
        }

        protected void showResult(JSONObject jsonObject){
            if(jsonObject != null) {
                try {
                    if (jsonObject.getString("status").equals("0")) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(VisitWebsiteAcitivity.this);
                        alert.setTitle(getString(R.string.app_name));

                        // The gain is the server's new balance minus the stored balance, computed
                        // before the stored value is overwritten below. A stored "120" and a
                        // server "150" show "+30".
                        alert.setMessage("You receive +" + (Integer.valueOf(jsonObject.getJSONObject("account").getString("balance")) - Integer.valueOf(prefs.getString("balance", null))) + " coin");

                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = alert.create();

                        dialog.show();

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("balance", jsonObject.getJSONObject("account").getString("balance"));
                        // The reward time is saved only on success, so a failed claim does not
                        // push back the next allowed claim.
                        editor.putLong("timeVisitWebsite", System.currentTimeMillis());
                        editor.commit();
                    } else if (jsonObject.get("status").equals("1") && jsonObject.getString("message").startsWith("SESSION_INVALID:")
                            && AppConfig.sessionRetryAllowed) {
                        // The retry builds a whole new request, and sendRewardRequest reads the
                        // session id the refresh left in preferences. Clearing the flag stops a
                        // second SESSION_INVALID reply from repeating the refresh.
                        AppConfig.sessionRetryAllowed = false;
                        new SessionRefreshTask(getBaseContext()) {
                            @Override
                            protected void onPostExecute(JSONObject signIn) {
                                super.onPostExecute(signIn);
                                new VisitRewardTask().execute();
                            }
                        }.execute();
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(VisitWebsiteAcitivity.this);
                        alert.setTitle("Result");
                        alert.setMessage(jsonObject.getString("message"));

                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = alert.create();
                        dialog.show();
                    }
                } catch (Exception e) {
                    Log.e(tag, e.toString());
                }
            } else {
                // A null reply means the post or the parse failed in sendRewardRequest.
                Toast.makeText(VisitWebsiteAcitivity.this, "Error connect server!", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(jsonObject);
        }
        /**
         * The request has this shape: {request, function, session_id, parameters: {userExecute:
         * {user_id}, inputData: {add_coin, work_type, trans_type, data}}}. The reward amount comes
         * from AppConfig.visitRewardCoins. The timing event is logged before the reply is parsed,
         * and any exception returns null.
         */
        protected JSONObject sendRewardRequest(List<String>... values){
            JSONObject inputObjectAll = new JSONObject();
            JSONObject parameters = new JSONObject();
            JSONObject jsonObject = null;
            try{
                JSONObject inputObject = new JSONObject();
                JSONObject userExecute = new JSONObject();
                userExecute.put("user_id", prefs.getString("userId", null));
                parameters.put("userExecute", userExecute);
                inputObject.put("add_coin", AppConfig.visitRewardCoins);
                inputObject.put("work_type", "REWARD_VISIT_WEBSITE");
                inputObject.put("trans_type", "REWARD_VISIT_WEBSITE");
                inputObject.put("data", "REWARD_VISIT_WEBSITE");
                parameters.put("inputData", inputObject);
                inputObjectAll.put("request", "api");
                inputObjectAll.put("function", "User.addMoreCoin");
                inputObjectAll.put("session_id", prefs.getString("sessionId", null));
                inputObjectAll.put("parameters", parameters);
                AppConfig.lastRequestJson = inputObjectAll.toString();
                long startTime = System.currentTimeMillis();
                String resultString = ApiClient.post(inputObjectAll.toString());
                JSONObject eventData = new JSONObject();
                eventData.put("action", "addMoreCoin");
                eventData.put("work_type", "REWARD_VISIT_WEBSITE");
                eventData.put("timeServer", System.currentTimeMillis() - startTime);
                EventLogger.log(VisitWebsiteAcitivity.this, "addMoreCoin", eventData);
                jsonObject  = new JSONObject(resultString);

            }catch (Exception e){
                Log.e(tag, e.toString());
            }
            return jsonObject;
        }
    }

}
