/*
 * Lists previously recorded apps that are still installed and due for another daily open reward,
 * and lets the user launch one to claim coins. onCreate reads the listAppInstalled preferences.
 * Their keys are Gson JSON of InstalledApp objects and their values hold a start time and a
 * collect count. It filters these against installed packages and per-network day limits, then
 * binds the result to the list. Tapping a row when online logs an event and asks for confirmation;
 * confirming launches the app and runs OpenAppTask, which posts App.OpenAppDaily off the main
 * thread. On success the task stores the returned balance and bumps the app's collect count.
 */
package daltabex.com.earnmoney_in2.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import daltabex.com.earnmoney_in3.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppCoinAdapter;
import unnamed.ApiClient;
import unnamed.InstalledApp;
import unnamed.AppConfig;
import unnamed.ConnectivityChecker;
import unnamed.SessionRefreshTask;
import unnamed.EventLogger;

public class OpenAppActivity extends AppCompatActivity {
    private ListView appListView;
    private TextView messageView;
    /**
     * Apps shown in the list, filled once in onCreate; the click handlers read it by row position,
     * so list indices and adapter rows must stay aligned.
     */
    private List<InstalledApp> installedApps = new ArrayList<>();
    private AppCoinAdapter adapter;
    private final String logTag = "OpenAppActivity";
    /**
     * Keys are Gson JSON of an InstalledApp; values have the form "startMillis-collectCount", and
     * OpenAppTask raises the count after a successful claim.
     */
    private SharedPreferences appPrefs;
    /**
     * Source of balance, userId, deviceId and sessionId for requests, and where the new balance
     * from a claim is written.
     */
    private SharedPreferences accountPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_app_layout);
        messageView = findViewById(R.id.messageNotify);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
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
        appListView = findViewById(R.id.lvAppCoin);
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    // Offline taps do nothing at all: no event, no dialog.
                    if (ConnectivityChecker.isConnected(getBaseContext())) {
                        try {
                            // Logged as "network:package" before the user confirms, so a cancelled
                            // dialog still leaves this event.
                            EventLogger.log(getBaseContext(), "openAppInstalled", new JSONObject().put("app",
                                    (installedApps.get(position)).getAdsNetwork() + ":" + (installedApps.get(position)).getPackageName()));
                        } catch (JSONException e1) {
                            Log.e(logTag, e1.toString());
                        }
                        AlertDialog.Builder dialog = new AlertDialog.Builder(OpenAppActivity.this);
                        dialog.setTitle(getString(R.string.app_name));
                        dialog.setMessage(AppConfig.openAppMessage);
                        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // getLaunchIntentForPackage returns null for a package with no
                                // launchable activity; then neither the app nor the reward request
                                // starts.
                                Intent launchIntent = getBaseContext().
                                        getPackageManager().getLaunchIntentForPackage((installedApps.get(position)).getPackageName());
                                if (launchIntent != null) {
                                    startActivity(launchIntent);
                                    // The reward request is sent right after the launch is
                                    // started, not when the user comes back.
                                    new OpenAppTask().execute((installedApps.get(position)));
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = dialog.create();
                        alert.show();
                    }
                } catch (Exception e) {
                    // Any runtime failure in building or showing the dialog is only logged.
                    Log.e(logTag, e.toString());
                }
            }
        });

        // collect installed apps that can be opened for coins again
        appPrefs = getSharedPreferences("listAppInstalled", Context.MODE_PRIVATE);
        accountPrefs = getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
        // Each stored value must contain a dash with a number on both sides, since both halves are
        // parsed below.
        for (Map.Entry<String, ?> entry : appPrefs.getAll().entrySet()) {
            InstalledApp app = new Gson().fromJson(entry.getKey(), InstalledApp.class);
            int numberCollect = Integer.valueOf(entry.getValue().toString().split("-")[1]);
            // Whole days since the stored start time, truncated by long division: 36 hours gives
            // 1, 47 hours still gives 1.
            long time = (System.currentTimeMillis() - Long.parseLong(entry.getValue().toString().split("-")[0])) / (24 * 60 * 60 * 1000);
            // The installed-package list is queried again for every stored entry and matched by
            // package name.
            List<ApplicationInfo> applicationInfoList = getBaseContext().getPackageManager().getInstalledApplications(
                    PackageManager.GET_META_DATA);
            for (ApplicationInfo applicationInfo : applicationInfoList) {
                if ((applicationInfo.packageName).equals(app.getPackageName())) {
                    // Eligible when more whole days have passed than the app has been collected
                    // and the days are within its network's limit: stored "T-2" with 3 days
                    // elapsed passes if the limit is at least 3. Apps from any other network name
                    // are never listed.
                    if ((time > numberCollect) && (time <= AppConfig.systemMaxDays) && (app.getAdsNetwork().equals("system"))) {
                        installedApps.add(app);
                    } else if ((time > numberCollect) && (time <= AppConfig.appNextMaxDays) && (app.getAdsNetwork().equals("AppNext"))) {
                        installedApps.add(app);
                    } else if ((time > numberCollect) && (time <= AppConfig.instalMaxDays) && (app.getAdsNetwork().equals("Instal"))) {
                        installedApps.add(app);
                    }
                }
            }

        }

        // show the notice when no app is available
        if (installedApps.size() < 1) {
            // The notice is only ever made visible here; the empty adapter is still bound below.
            messageView.setVisibility(View.VISIBLE);
        }

        adapter = new AppCoinAdapter(OpenAppActivity.this, installedApps);
        appListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Sends one claim for one app on a worker thread, then applies the reply on the main thread;
     * each instance runs once, so retries create a new task.
     */
    public class OpenAppTask extends AsyncTask<InstalledApp, Void, JSONObject> {
        /**
         * Set in sendOpenAppRequest on the worker thread and read in handleResponse; AsyncTask
         * runs onPostExecute after doInBackground returns, so the value is in place by then.
         */
        private InstalledApp currentApp = new InstalledApp();

        protected void handleResponse(JSONObject result) {
            // A null result means the request or parsing failed, and nothing is changed.
            if (result == null) {
                return;
            }
            try {
                // status is compared as an object, so this matches only when the server sends the
                // string "0".
                if (result.get("status").equals("0")) {
                    SharedPreferences.Editor editor = accountPrefs.edit();
                    JSONObject account = result.getJSONObject("account");
                    editor.putString("balance", account.getString("balance"));
                    // commit writes the balance synchronously, before the collect count is
                    // updated.
                    editor.commit();
                    // Looks up the entry by re-serializing currentApp; it is found only if that
                    // JSON equals the stored key.
                    String snumber = appPrefs.getString(new Gson().toJson(currentApp), null);
                    if (snumber != null) {
                        int number = Integer.valueOf(snumber.split("-")[1]);
                        // Keeps the start time and adds one to the count: "T-3" becomes "T-4", so
                        // the app needs one more elapsed day before onCreate lists it again.
                        String value = snumber.split("-")[0] + "-" + (number + 1);
                        SharedPreferences.Editor prefsEditor = appPrefs.edit();
                        prefsEditor.putString(new Gson().toJson(currentApp), value);
                        prefsEditor.apply();
                    }
                } else if (result.get("status").equals("1")) {
                    if (result.getString("message").startsWith("SESSION_INVALID:")) {
                        // The global flag allows one automatic session refresh; it is cleared
                        // first, so later SESSION_INVALID replies are ignored while it stays
                        // false.
                        if (AppConfig.sessionRetryAllowed) {
                            AppConfig.sessionRetryAllowed = false;
                            try {
                                new SessionRefreshTask(getBaseContext()) {
                                    @Override
                                    protected void onPostExecute(JSONObject signIn) {
                                        super.onPostExecute(signIn);
                                        // Resends the same app in a fresh task once the refresh
                                        // finishes, because an AsyncTask instance can execute only
                                        // once.
                                        new OpenAppTask().execute(currentApp);
                                    }
                                }.execute();
                            } catch (Exception e) {
                                Log.e(logTag, e.toString());
                            }
                        }
                    }

                }
            } catch (JSONException e) {
                Log.e(logTag, e.toString());
            }
            super.onPostExecute(result);
        }

        /**
         * Builds the envelope {request, session_id, function, parameters:{userExecute:{user_id},
         * inputData}} and posts it synchronously; only apps[0] is used.
         */
        protected JSONObject sendOpenAppRequest(InstalledApp... apps) {
            JSONObject json = new JSONObject();
            JSONObject parameter = new JSONObject();
            currentApp = apps[0];
            JSONObject result = null;
            try {
                //define input data
                JSONObject inputData = new JSONObject();
                inputData.put("app_id", "");
                inputData.put("app_code", currentApp.getPackageName());
                inputData.put("app_name", currentApp.getAppName());
                inputData.put("os", "android");
                inputData.put("from_ads_network", currentApp.getAdsNetwork());
                // coin is the network's rate times the app's points divided by 100, e.g. rate 50
                // and 20 points give 10; other networks send no coin field. Non-numeric points
                // throw here and the result becomes null.
                if (currentApp.getAdsNetwork().equals("system")) {
                    inputData.put("coin", AppConfig.systemCoinRate * Integer.valueOf(currentApp.getPoints()) / 100);
                } else if (currentApp.getAdsNetwork().equals("AppNext")) {
                    inputData.put("coin", AppConfig.appNextCoinRate * Integer.valueOf(currentApp.getPoints()) / 100);
                } else if (currentApp.getAdsNetwork().equals("Instal")) {
                    inputData.put("coin", AppConfig.instalCoinRate * Integer.valueOf(currentApp.getPoints()) / 100);
                }
                Locale current = Locale.getDefault();
                // Language and country joined by an underscore, e.g. en_US.
                inputData.put("language", current.getLanguage() + "_" + current.getCountry());
                inputData.put("device_id", accountPrefs.getString("deviceId", ""));
                JSONObject userExecute = new JSONObject();
                userExecute.put("user_id", accountPrefs.getString("userId", null));
                parameter.put("userExecute", userExecute);
                parameter.put("inputData", inputData);
                json.put("request", "api");
                json.put("session_id", accountPrefs.getString("sessionId", null));
                json.put("function", "App.OpenAppDaily");
                json.put("parameters", parameter);

                //add json request to global
                AppConfig.lastRequestJson = json.toString();

                //load result
                long startTime = System.currentTimeMillis();
                // Blocking call on the worker thread; the reply must parse as a JSON object or the
                // whole method yields null.
                result = new JSONObject(ApiClient.post(json.toString()));

                //calculate request time
                JSONObject params = new JSONObject();
                params.put("action", "OpenAppInstalled");
                params.put("adsNetwork", AppConfig.adsSettings.getAdsNetwork());
                // Elapsed milliseconds covering the post and the parse of its reply.
                params.put("timeServer", System.currentTimeMillis() - startTime);
                EventLogger.log(getBaseContext(), "OpenAppInstalled", params);
            } catch (Exception e) {
                Log.e(logTag, e.toString());
                // Any failure, including one in the event logging after a good reply, becomes
                // null, which handleResponse ignores.
                result = null;
            }
            return result;
        }

        @Override
        protected JSONObject doInBackground(InstalledApp... apps) {
            return sendOpenAppRequest(apps);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            handleResponse(jsonObject);
        }
    }
}
