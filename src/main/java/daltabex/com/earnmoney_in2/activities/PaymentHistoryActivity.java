/*
 * Shows the user's payment history fetched from the server. When online, onCreate shows a progress
 * dialog and runs PaymentHistoryTask. The task posts User.getPaymentHistory with the stored user
 * and session ids on a worker thread. On success it replaces the paymentHistory field with the
 * returned array, and back on the main thread showHistory dismisses the dialog and binds that
 * field to the list. A SESSION_INVALID reply may open LoginActivity while the global retry flag
 * allows it.
 */
package daltabex.com.earnmoney_in2.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;

import daltabex.com.earnmoney_in3.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PaymentHistoryAdapter;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.ConnectivityChecker;
import unnamed.EventLogger;

public class PaymentHistoryActivity extends AppCompatActivity {

    PaymentHistoryAdapter historyAdapter;
    private ListView historyListView;
    private ProgressDialog progressDialog;
    private final String logTag = "PaymentHistoryActivity";
    /**
     * Starts as an empty array and is replaced only by a successful reply, so a failed fetch still
     * has an array to show.
     */
    private JSONArray paymentHistory = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_history_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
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
        historyListView = findViewById(R.id.lvPayment);
        // Offline, no dialog or task starts and the list gets no adapter.
        if (ConnectivityChecker.isConnected(this)) {
            progressDialog = ProgressDialog.show(this, "Payment History", "Loading...");
            new PaymentHistoryTask().execute();
        }
    }

    public class PaymentHistoryTask extends AsyncTask<Void, Void, JSONArray> {

        /**
         * Reads the paymentHistory field filled by the worker, so a null result shows the array as
         * it was before the fetch.
         */
        protected void showHistory(JSONArray result) {
            try {
                //add payment history data to adapter
                historyAdapter = new PaymentHistoryAdapter(getBaseContext(), paymentHistory, PaymentHistoryActivity.this);
                // Dismissed on the main thread on every outcome; progressDialog was created in
                // onCreate right before the task started.
                progressDialog.dismiss();
                historyListView.setAdapter(historyAdapter);
                historyAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
            super.onPostExecute(result);
        }

        protected JSONArray fetchPaymentHistory(Void... params) {
            JSONArray paymentHistoryResult = null;
            JSONObject json = new JSONObject();
            JSONObject parameter = new JSONObject();
            try {
                // The request carries an empty inputData object; only user_id and session_id
                // identify the caller.
                JSONObject inputData = new JSONObject();
                JSONObject userExecute = new JSONObject();
                SharedPreferences accountPrefs = getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
                userExecute.put("user_id", accountPrefs.getString("userId", null));
                parameter.put("userExecute", userExecute);
                parameter.put("inputData", inputData);
                json.put("request", "api");
                json.put("function", "User.getPaymentHistory");
                json.put("session_id", accountPrefs.getString("sessionId", null));
                json.put("parameters", parameter);
                if (AppConfig.debugEnabled) {
                    // the session id is left out of the log
                    Log.d(logTag, "Json: " + parameter);
                }
                //load result
                long startTime = System.currentTimeMillis();
                JSONObject result = new JSONObject(ApiClient.post(json.toString()));
                //calculate request time
                JSONObject para = new JSONObject();
                para.put("action", "getPaymentHistory");
                para.put("timeServer", System.currentTimeMillis() - startTime);
                EventLogger.log(PaymentHistoryActivity.this, "getPaymentHistory", para);
                // On status "0" the array at data.payment_history becomes the shown history.
                if (result.getString("status").equals("0")) {
                    JSONObject data = result.getJSONObject("data");
                    paymentHistory = data.getJSONArray("payment_history");
                    paymentHistoryResult = paymentHistory;
                } else if (result.get("status").equals("1")) {
                    if (result.getString("message").startsWith("SESSION_INVALID:")) {
                        // Login opens only for the first SESSION_INVALID while the global flag is
                        // true; the flag is cleared before starting it.
                        if (AppConfig.sessionRetryAllowed) {
                            AppConfig.sessionRetryAllowed = false;
                            //try to login
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            // Starting an activity from the application context rather than an
                            // activity requires FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        }
                    }
                }
            } catch (Exception e) {
                // Failures are only logged; the method then returns null and the list shows the
                // unchanged field.
                Log.e(logTag, e.toString());
            }

            return paymentHistoryResult;
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            return fetchPaymentHistory(params);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            showHistory(jsonArray);
        }
    }
}
