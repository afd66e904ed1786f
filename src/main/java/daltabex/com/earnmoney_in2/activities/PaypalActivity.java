/*
 * Lets the user cash out coins to a PayPal id. onCreate shows the coin-to-USD rate and the stored
 * balance, fills an amount spinner from the comma-separated AppConfig.amountOptions, and shows
 * what a chosen amount costs in coins. The pay button checks the id, the chosen amount and the
 * balance, then a confirmation dialog starts PaypalPaymentTask. That task posts
 * Account.PaypalPayment on a worker thread and stores the new balance on success. showResult then
 * reports the outcome and closes the screen after a success, or refreshes the session once and
 * resends the same payment.
 */
package daltabex.com.earnmoney_in2.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import daltabex.com.earnmoney_in3.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AmountAdapter;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.ConnectivityChecker;
import unnamed.SessionRefreshTask;
import unnamed.EventLogger;

public class PaypalActivity extends AppCompatActivity {
    private Button payButton;
    private final String logTag = "PaypalActivity";
    private EditText paypalIdInput;
    private Spinner amountSpinner;
    private SharedPreferences accountPrefs;
    private TextView rateView;
    private TextView currentCoinView;
    private TextView coinMinusView;
    /**
     * Display labels such as "10 USD"; the number before the space is parsed back out as the
     * amount everywhere else.
     */
    private String[] amountItems;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypal_payment_layout);
        // Loaded before the views because the stored balance is shown right away.
        accountPrefs = getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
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

        payButton = findViewById(R.id.btPayment);
        paypalIdInput = findViewById(R.id.etPaypalId);
        amountSpinner = findViewById(R.id.spAmount);
        rateView = findViewById(R.id.rateCoinUsd);
        rateView.setText(String.format(getString(R.string.rate_coin_usd), AppConfig.coinUsdRate));

        currentCoinView = findViewById(R.id.tvCurrentCoin);
        // Shows the text "null" when no balance is stored, since string concatenation prints a
        // null reference that way.
        currentCoinView.setText("Your Current Coins: " + accountPrefs.getString("balance", null) + " Coins");
        coinMinusView = findViewById(R.id.tvCoinMinus);

        try {
            // A setting of "5,10,20" becomes "5 USD", "10 USD", "20 USD"; a failure here is only
            // logged and the spinner keeps no adapter.
            String[] amountstring = AppConfig.amountOptions.split(",");
            amountItems = new String[amountstring.length];
            int i = 0;
            for (String item : amountstring) {
                amountItems[i++] = item + " USD";
            }
            // The spinner first holds only the placeholder "Choose...", which the later checks
            // treat as no amount chosen.
            String[] option = new String[]{"Choose..."};
            AmountAdapter amountAdapter = new AmountAdapter(this, option);
            amountSpinner.setAdapter(amountAdapter);
            // Each touch swaps in the full amount list; returning false lets the spinner still
            // handle the touch and open its dropdown.
            amountSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    AmountAdapter amountAdapter = new AmountAdapter(getApplicationContext(), amountItems);
                    amountSpinner.setAdapter(amountAdapter);
                    return false;
                }
            });
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the placeholder leaves the coin cost text as it was.
                if (!amountSpinner.getSelectedItem().toString().equals("Choose...")) {
                    DecimalFormat formatter = new DecimalFormat("#,###,###");
                    // Cost is the USD amount times the rate, grouped by thousands: 5 USD at rate
                    // 1000 gives "5,000".
                    String stringAmount = formatter.format(Integer.valueOf(amountSpinner.getSelectedItem().toString().split(" ")[0]) * AppConfig.coinUsdRate);
                    coinMinusView.setText("-" + stringAmount + " Coins");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty id, placeholder amount, then whether the amount
                // exceeds balance divided by rate, e.g. a balance of 4000 at rate 1000 allows up
                // to 4 USD, so 5 USD is refused.
                if (paypalIdInput.getText().toString().isEmpty()) {
                    Toast.makeText(PaypalActivity.this, "Paypal Id is empty!", Toast.LENGTH_SHORT).show();
                } else if (amountSpinner.getSelectedItem().toString().equals("Choose...")) {
                    Toast.makeText(PaypalActivity.this, "you not choose Amount!", Toast.LENGTH_SHORT).show();
                } else if (Integer.valueOf(amountSpinner.getSelectedItem().toString().split(" ")[0]) > Integer.valueOf
                        (accountPrefs.getString("balance", null)) / AppConfig.coinUsdRate) {
                    Toast.makeText(PaypalActivity.this, "Coin is not enough!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(PaypalActivity.this);
                        alertDialog.setTitle("Confirm Paypal");
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.confirm_paypal_layout, null);
                        TextView paypalId = view.findViewById(R.id.tvPaypalId);
                        TextView amount = view.findViewById(R.id.tvAmount);
                        paypalId.setText(paypalIdInput.getText().toString());
                        amount.setText(amountSpinner.getSelectedItem().toString());
                        alertDialog.setView(view);
                        // Not cancelable, so it closes only through Ok or Cancel.
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Two entries in fixed order, the PayPal id and then the number
                                // part of the amount ("10 USD" gives "10"); sendPaypalPayment
                                // reads them by index.
                                List<String> inputData = new ArrayList<>();
                                inputData.add(paypalIdInput.getText().toString());
                                inputData.add(amountSpinner.getSelectedItem().toString().split(" ")[0]);
                                // Offline, the confirmation closes without sending anything and
                                // without any message.
                                if (ConnectivityChecker.isConnected(PaypalActivity.this)) {
                                    progressDialog = ProgressDialog.show(PaypalActivity.this, "Paypal Payment", "Paying...");
                                    new PaypalPaymentTask().execute(inputData);
                                }
                                dialog.dismiss();
                            }
                        });
                        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.create().show();
                    } catch (Exception e) {
                        Log.e(logTag, e.toString());
                    }
                }
            }
        });

    }


    public class PaypalPaymentTask extends AsyncTask<List<String>, Void, JSONObject> {
        /**
         * Kept from doInBackground so a session refresh can resend the same payment.
         */
        private List<String> payment;

        /**
         * Runs on the main thread once the request has finished or failed.
         */
        protected void showResult(final JSONObject result) {
            // Dismissed first, on every outcome, including a session retry.
            progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(PaypalActivity.this);
            builder.setTitle("Result");
            try {
                // A null result makes this call throw a NullPointerException, which the catch
                // below turns into the connection error message.
                if (result.getString("status").equals("0")) {
                    // The success text uses the id, amount and coin cost still on screen, plus the
                    // new balance from the reply.
                    builder.setMessage(String.format(getString(R.string.result_paypal_success),
                            paypalIdInput.getText().toString(), amountSpinner.getSelectedItem().toString(),
                            coinMinusView.getText(), result.getJSONObject("account").getString("balance")));
                } else if (result.get("status").equals("1") && result.getString("message").startsWith("SESSION_INVALID:")
                        && AppConfig.sessionRetryAllowed) {
                    // Only one automatic refresh happens while the global flag is true; the flag
                    // is cleared before refreshing.
                    AppConfig.sessionRetryAllowed = false;
                    new SessionRefreshTask(getApplicationContext()) {
                        @Override
                        protected void onPostExecute(JSONObject signIn) {
                            super.onPostExecute(signIn);
                            // A new task resends the saved payment, because an AsyncTask instance
                            // runs only once; that task's showResult shows the final dialog.
                            new PaypalPaymentTask().execute(payment);
                        }
                    }.execute();
                    // Returns without any dialog; the outcome of the resent payment is shown
                    // instead.
                    return;
                } else {
                    builder.setMessage(result.getString("message"));
                }

            } catch (Exception e) {
                if (AppConfig.debugEnabled) {
                    Log.e(logTag, e.toString());
                }
                builder.setMessage("Error connect server!");

            }
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Only a successful payment closes the screen; any other outcome leaves
                        // the form open for another try.
                        if (result != null && result.getString("status").equals("0")) {
                            finish();
                        }
                    } catch (JSONException e) {
                        Log.e(logTag, e.toString());
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            super.onPostExecute(result);
        }

        /**
         * Sends paypal_id and amount as strings from the list built in the Ok handler; returns
         * null on any failure.
         */
        protected JSONObject sendPaypalPayment(List<String>... inputData) {
            JSONObject result = null;
            JSONObject json = new JSONObject();
            JSONObject parameter = new JSONObject();
            try {
                JSONObject inputParam = new JSONObject();
                JSONObject userExecute = new JSONObject();
                userExecute.put("user_id", accountPrefs.getString("userId", null));
                parameter.put("userExecute", userExecute);
                inputParam.put("paypal_id", inputData[0].get(0));
                inputParam.put("amount", inputData[0].get(1));
                parameter.put("inputData", inputParam);
                json.put("request", "api");
                json.put("function", "Account.PaypalPayment");
                json.put("session_id", accountPrefs.getString("sessionId", null));
                json.put("parameters", parameter);
                //load result
                long startTime = System.currentTimeMillis();
                // Blocking post on the worker thread; the reply must be a JSON object or the
                // method returns null.
                result = new JSONObject(ApiClient.post(json.toString()));
                JSONObject params = new JSONObject();
                params.put("action", "PaypalPayment");
                params.put("timeServer", System.currentTimeMillis() - startTime);
                EventLogger.log(PaypalActivity.this, "PaypalPayment", params);
                // Stores the new balance before showResult runs, so the saved balance is current
                // when the result dialog appears; commit writes synchronously.
                if (result.getString("status").equals("0")) {
                    SharedPreferences.Editor editor = accountPrefs.edit();
                    JSONObject account = result.getJSONObject("account");
                    editor.putString("balance", account.getString("balance"));
                    editor.commit();
                }

            } catch (Exception e) {
                Log.e(logTag, e.toString());
                // Null makes showResult report a connection error instead of a server message.
                result = null;
            }
            return result;
        }

        @Override
        protected JSONObject doInBackground(List<String>... inputData) {
            // Saved before the request is sent, so a session refresh can reuse the same list.
            payment = inputData[0];
            return sendPaypalPayment(inputData);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            showResult(jsonObject);
        }
    }
}
