/*
 * Lets the user pick a subscription type, operator and package, checks the choice against the
 * stored coin balance, confirms it in a dialog, and then posts an Account.Recharge request off the
 * main thread and shows the result. Each spinner starts with a single placeholder adapter and gets
 * its real list only when touched. The operator list depends on the type spinner's current text,
 * and any type selection resets the operator spinner to the placeholder. Balance, user id, session
 * id and a first-recharge flag are read from the "accountInfo" preferences, and the task writes
 * the new balance and the flag back on success. A SESSION_INVALID reply triggers one session
 * refresh and a resend of the same request, gated by a flag shared through AppConfig.
 */
package daltabex.com.earnmoney_in2.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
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
import java.util.regex.Pattern;

import daltabex.com.earnmoney_in3.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AmountAdapter;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.ConnectivityChecker;
import unnamed.SessionRefreshTask;
import unnamed.EventLogger;

public class PhoneRechargeActivity extends AppCompatActivity {

    private final String tag = "PhoneRechargeActivity";
    private Spinner subscriptionTypeSpinner;
    private Spinner networkSpinner;
    private Spinner rechargePackageSpinner;

    private EditText phoneNumberInput;
    private Button rechargeButton;
    private TextView coinMinusText;
    private TextView currentCoinText;
    private TextView rateCoinText;
    private ProgressDialog progressDialog;

    private SharedPreferences prefs;
    /**
     * Package labels are built in onCreate as each configured amount plus " Rs". Later code splits
     * a label on the space and parses the first token, so labels must keep that form. The array
     * stays null if building it throws.
     */
    private String[] packageAmounts;

    /**
     * This single placeholder entry is shown before a spinner is touched. The recharge button
     * compares selected text against it to tell that no choice was made.
     */
    private String[] defaultChoices = new String[] { "Choose..."};

    /**
     * One adapter field is shared by the type selection listener and the operator touch listener,
     * and each replaces it on every call.
     */
    AmountAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_recharge_layout);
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
        final Resources resources = getResources();
        prefs = getSharedPreferences("accountInfo", MODE_PRIVATE);
        subscriptionTypeSpinner = findViewById(R.id.subscriptionType);
        networkSpinner = findViewById(R.id.network);
        rechargePackageSpinner = findViewById(R.id.rechargePackage);

        phoneNumberInput = findViewById(R.id.phoneNumber);
        rechargeButton = findViewById(R.id.btRecharge);
        rateCoinText = findViewById(R.id.rateCoinRs);
        rateCoinText.setText(String.format(resources.getString(R.string.rate_coin_rs), AppConfig.coinRate));
        currentCoinText = findViewById(R.id.tvCurrentCoin);
        String balanceTotal = prefs.getString("balance", null);
        // Concatenation turns a missing stored balance into the text "null" instead of a number.
        currentCoinText.setText("Your Current Coins: " + balanceTotal + " Coins");
        coinMinusText = findViewById(R.id.tvCoinMinus);

        try {
            // The "isRechargeFist" flag picks the comma-separated amount list. While the flag is
            // unset or false, AppConfig.rechargeAmounts is used, and once it is true,
            // AppConfig.firstRechargeAmounts. For example, "10,20" becomes {"10 Rs", "20 Rs"}.
            if(!prefs.getBoolean("isRechargeFist", false)) {
                String[] rechargeAmounts = AppConfig.rechargeAmounts.split(",");
                packageAmounts = new String[rechargeAmounts.length];
                int i = 0;
                for (String item : rechargeAmounts) {
                    packageAmounts[i] = item + " Rs";
                    i++;
                }
            }else{
                String[] rechargeAmounts = AppConfig.firstRechargeAmounts.split(",");
                packageAmounts = new String[rechargeAmounts.length];
                int i = 0;
                for (String item : rechargeAmounts) {
                    packageAmounts[i] = item + " Rs";
                    i++;
                }
            }
        }catch (Exception e){
            Log.e(tag, e.toString());
        }

        AmountAdapter subscriptionAdapter = new AmountAdapter(this,
                defaultChoices);
        subscriptionTypeSpinner.setAdapter(subscriptionAdapter);
        // Every touch installs a fresh adapter with the full type list. Returning false leaves the
        // touch unconsumed, so the spinner still handles it and opens its dropdown.
        subscriptionTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AmountAdapter adapter = new AmountAdapter(getApplicationContext(), resources.getStringArray(R.array.array_subscription_type));
                subscriptionTypeSpinner.setAdapter(adapter);

                return false;
            }
        });
        // Any type selection puts the placeholder back on the operator spinner, so an operator
        // must be chosen again for the new type.
        subscriptionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                adapter = new AmountAdapter(getApplicationContext(),
                        defaultChoices);

                networkSpinner.setAdapter(adapter);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                if (AppConfig.debugEnabled) {
                    Log.d(tag, "onNothingSelected: ");
                }
                adapter = new AmountAdapter(getApplicationContext(),
                        defaultChoices);

                networkSpinner.setAdapter(adapter);
            }
        });

        networkSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The operator list is chosen by the exact text of the selected type. "PostPaid"
                // gives the postpaid operators, "Prepaid" gives the prepaid ones, and anything
                // else, including the placeholder, gives only the placeholder.
                if(subscriptionTypeSpinner.getSelectedItem().toString().equals("PostPaid")){
                    adapter = new AmountAdapter(getApplicationContext(), resources.getStringArray(R.array.array_postpaid_operator));
                    networkSpinner.setAdapter(adapter);
                }else if( subscriptionTypeSpinner.getSelectedItem().toString().equals("Prepaid")){
                    adapter = new AmountAdapter(getApplicationContext(), resources.getStringArray(R.array.array_prepaid_operator));
                    networkSpinner.setAdapter(adapter);
                }else{
                    adapter = new AmountAdapter(getApplicationContext(), defaultChoices);
                    networkSpinner.setAdapter(adapter);
                }
                return false;
            }
        });

        AmountAdapter rechargePackageAdapter = new AmountAdapter(this,
                defaultChoices);

        rechargePackageSpinner.setAdapter(rechargePackageAdapter);
        rechargePackageSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The package list is filled only on touch, from the labels built in onCreate.
                AmountAdapter rechargePackageAdapter = new AmountAdapter(getApplicationContext(), packageAmounts);
                rechargePackageSpinner.setAdapter(rechargePackageAdapter);
                return false;
            }
        });
        rechargePackageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                if(AppConfig.debugEnabled) Log.d(tag, "onItemSelected: " + position + ":" + id);
                // The placeholder is skipped because it has no leading number to parse. The cost
                // is the amount times coinRate with thousands separators: "50 Rs" with a coinRate
                // of 100 gives 5000 and shows "-5,000 Coins".
                if(!rechargePackageSpinner.getSelectedItem().toString().equals(defaultChoices[0])) {
                    DecimalFormat df = new DecimalFormat("#,###,###");
                    String price = df.format(Integer.valueOf(rechargePackageSpinner.getSelectedItem().toString().split(" ")[0]) * AppConfig.coinRate);
                    coinMinusText.setText("-" + price + " Coins");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order, and the first one that fails shows a toast and stops.
                // The confirmation dialog appears only when every check passes.
                if(subscriptionTypeSpinner.getSelectedItem().toString().equals(defaultChoices[0])) {
                    Toast.makeText(getApplicationContext(), "Type incorrect formats!", Toast.LENGTH_SHORT).show();
                }else if(networkSpinner.getSelectedItem().toString().equals(defaultChoices[0])) {
                    Toast.makeText(getApplicationContext(), "Operator Name incorrect formats!", Toast.LENGTH_SHORT).show();
                }
                else if (rechargePackageSpinner.getSelectedItem().toString().equals(defaultChoices[0])) {
                    Toast.makeText(getApplicationContext(), "You not choose Recharge Amount!", Toast.LENGTH_SHORT).show();
                }else if (Integer.valueOf(rechargePackageSpinner.getSelectedItem().toString().split(" ")[0]) > Integer.valueOf(prefs.getString("balance", null))/AppConfig.coinRate ) {
                    Toast.makeText(getApplicationContext(), "coin not enough!", Toast.LENGTH_SHORT).show();
                } else if (!isValidPhone(phoneNumberInput.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Phone Number incorrect formats!", Toast.LENGTH_SHORT).show();
                }else{
                    // The confirmation dialog shows the four chosen values. Because it is not
                    // cancelable, only Ok or Cancel closes it.
                    try{
                        AlertDialog.Builder alert = new AlertDialog.Builder(PhoneRechargeActivity.this);
                        alert.setTitle("Recharge Confirm");
                        LayoutInflater inflater = (LayoutInflater) getSystemService
                                (Context.LAYOUT_INFLATER_SERVICE);
                        View alertLayout = inflater.inflate(R.layout.confirm_recharge_layout, null);
                        TextView type = alertLayout.findViewById(R.id.tvType);
                        TextView network = alertLayout.findViewById(R.id.tvNetwork);
                        TextView amount = alertLayout.findViewById(R.id.tvPackage);
                        TextView mobileNumber = alertLayout.findViewById(R.id.tvPhone);
                        type.setText(subscriptionTypeSpinner.getSelectedItem().toString());
                        network.setText(networkSpinner.getSelectedItem().toString());
                        mobileNumber.setText(phoneNumberInput.getText().toString());
                        amount.setText(rechargePackageSpinner.getSelectedItem().toString());
                        alert.setView(alertLayout);
                        alert.setCancelable(false);
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Without connectivity nothing is sent and the dialog just closes
                                // with no message. The progress dialog shown here is dismissed in
                                // RechargeTask.showResult.
                                if (ConnectivityChecker.isConnected(PhoneRechargeActivity.this)) {
                                    progressDialog = ProgressDialog.show(PhoneRechargeActivity.this, "",
                                            "Please wait ...");
                                    JSONObject inputObject = new JSONObject();
                                    JSONObject parameters = new JSONObject();
                                    try {
                                        JSONObject inputObjectRecharge = new JSONObject();
                                        inputObjectRecharge.put("recharge_type", subscriptionTypeSpinner.getSelectedItem().toString());
                                        String operatorCode;
                                        // Type position 0 selects the prepaid code array and any
                                        // other position the postpaid one. The operator position
                                        // indexes into that array, so each code array must line up
                                        // entry for entry with its operator array.
                                        if(subscriptionTypeSpinner.getSelectedItemPosition() == 0){
                                            operatorCode = resources.getStringArray(R.array.array_prepaid_code)[networkSpinner.getSelectedItemPosition()];
                                        }else{
                                            operatorCode = resources.getStringArray(R.array.array_postpaid_code)[networkSpinner.getSelectedItemPosition()];
                                        }
                                        inputObjectRecharge.put("operator", operatorCode);
                                        inputObjectRecharge.put("subscriber_number", phoneNumberInput.getText().toString());
                                        // The amount is sent as the text before the space in the
                                        // label, for example "50" from "50 Rs".
                                        inputObjectRecharge.put("amount", rechargePackageSpinner.getSelectedItem().toString().split(" ")[0]);

                                        // The request has this shape: {request, function,
                                        // session_id, parameters: {userExecute: {user_id},
                                        // inputData: {recharge_type, operator, subscriber_number,
                                        // amount}}}.
                                        JSONObject userExecute = new JSONObject();
                                        userExecute.put("user_id", prefs.getString("userId", null));
                                        parameters.put("userExecute", userExecute);
                                        parameters.put("inputData", inputObjectRecharge);
                                        inputObject.put("request", "api");
                                        inputObject.put("function", "Account.Recharge");
                                        inputObject.put("session_id", prefs.getString("sessionId", null));
                                        inputObject.put("parameters", parameters);
                                        AppConfig.lastRequestJson = inputObject.toString();
                                        if (AppConfig.debugEnabled) Log.d(tag, "Json: " + inputObject);

                                        // The request goes to the task as a string so the task can
                                        // keep it and resend it after a session refresh.
                                        new RechargeTask().execute(inputObject.toString());
                                    } catch (Exception e) {
                                        Log.e(tag, e.toString());
                                    }
                                }
                                // The confirmation closes whether or not a request was sent.
                                dialog.dismiss();
                            }
                        });
                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog dialog = alert.create();
                        dialog.show();

                    }catch (Exception e){
                        Log.e(tag, e.toString());
                    }
                }
            }
        });
    }

    /**
     * The whole string must match Android's Patterns.PHONE, because matches() rejects extra text
     * around the number.
     */
    private boolean isValidPhone(String phone)
    {
        Pattern pattern = Patterns.PHONE;

        return pattern.matcher(phone).matches();
    }

    /**
     * The task posts one serialized request in the background and, on the main thread, turns the
     * reply into a result dialog or a session-refresh retry. It keeps the raw request so a retry
     * can resend it.
     */
    public class RechargeTask extends AsyncTask<String, Void, JSONObject> {
        private String request;

        @Override
        protected JSONObject doInBackground(String... params) {
            // The raw request is saved for the SESSION_INVALID retry in showResult.
            request = params[0];
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(JSONObject o) {
            showResult(o);
        }

        /**
         * A null reply means sendRequest failed on the network or while parsing. A status of "0"
         * means success, and other replies show the server message or start a retry.
         */
        protected void showResult(JSONObject jsonObject){
            progressDialog.dismiss();
            AlertDialog.Builder alert = new AlertDialog.Builder(PhoneRechargeActivity.this);
            alert.setTitle("Result");
            try {
                if (jsonObject == null) {
                    // request failed before a response could be parsed
                    alert.setMessage("Error Recharge: " + "Disconnect to server!");
                } else if (jsonObject.getString("status").equals("0")) {
                    // On success the new balance from account.balance is stored and the
                    // first-recharge flag is set. commit() writes both synchronously before the
                    // message is built.
                    SharedPreferences.Editor editor = prefs.edit();

                    if(!prefs.getBoolean("isRechargeFist", false)){
                        editor.putBoolean("isRechargeFist", true);
                    }
                    editor.putString("balance", jsonObject.getJSONObject("account").getString("balance"));
                    editor.commit();
                    alert.setMessage(String.format(getString(R.string.result_recharge_success),
                            phoneNumberInput.getText(),
                            rechargePackageSpinner.getSelectedItem().toString(),
                            jsonObject.getJSONObject("account").getString("balance")));
                }else if (jsonObject.get("status").equals("1") && jsonObject.getString("message").startsWith("SESSION_INVALID:")
                        && AppConfig.sessionRetryAllowed) {
                    // Clearing the shared flag first means a second SESSION_INVALID reply falls
                    // through to the error branch instead of looping. The retry copies the saved
                    // request and swaps in the session id that the refresh left in preferences.
                    AppConfig.sessionRetryAllowed = false;
                    final JSONObject retry = new JSONObject(request);
                    new SessionRefreshTask(getApplicationContext()) {
                        @Override
                        protected void onPostExecute(JSONObject signIn) {
                            super.onPostExecute(signIn);
                            try {
                                retry.put("session_id", prefs.getString("sessionId", null));
                                new RechargeTask().execute(retry.toString());
                            } catch (JSONException e) {
                                Log.e(tag, e.toString());
                            }
                        }
                    }.execute();
                    // Returning early shows no dialog for this attempt, and the resent request's
                    // task shows the result instead.
                    return;
                } else {
                    alert.setMessage("Error Recharge: " + jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                Log.e(tag, e.toString());
                alert.setMessage("Error Recharge: " + "Disconnect to server!");
            }

            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = alert.create();
            dialog.show();
            super.onPostExecute(jsonObject);
        }
        /**
         * The request is posted and a "Recharge" event with the server time in milliseconds is
         * logged before the reply is parsed, so the event is recorded even when parsing fails. Any
         * exception leaves the result null.
         */
        protected JSONObject sendRequest(String... values){
            JSONObject jsonObject = null;
            try{
                AppConfig.lastRequestJson = values[0];
                long startTime = System.currentTimeMillis();
                String rechargeString = ApiClient.post(values[0]);
                JSONObject eventData = new JSONObject();
                eventData.put("action", "Recharge");
                eventData.put("timeServer", System.currentTimeMillis() - startTime);
                EventLogger.log(PhoneRechargeActivity.this, "Recharge", eventData);
                jsonObject  = new JSONObject(rechargeString);

            }catch (Exception e){
                Log.e(tag, e.toString());
            }
            return jsonObject;
        }
    }
}
