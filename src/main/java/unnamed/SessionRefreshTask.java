/*
 * Signs the device in with a User.login request that carries only a device id. Back on the main
 * thread it saves the returned user id, session id and balance, along with the device id, to
 * accountInfo. The protected error field is how the outcome reaches subclasses such as
 * LoginActivity: it stays null only on success. It is set to a message on a connection failure, a
 * non-zero status or a malformed answer.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

/**
 * Signs the device in again and stores the new session in accountInfo.
 */
public class SessionRefreshTask extends AsyncTask<Void, Void, JSONObject> {
    private final String tag = "SessionRefreshTask";
    private final SharedPreferences prefs;
    private final String deviceId;
    // why the sign-in failed, null once it succeeded
    protected String error;

    public SessionRefreshTask(Context context) {
        prefs = context.getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A device id saved by an earlier sign-in wins over ANDROID_ID, so the same id keeps being
        // sent once stored.
        deviceId = prefs.getString("deviceId", androidId);
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            JSONObject inputData = new JSONObject();
            inputData.put("device_id", deviceId);
            JSONObject parameters = new JSONObject();
            parameters.put("inputData", inputData);
            JSONObject json = new JSONObject();
            json.put("request", "api");
            json.put("function", "User.login");
            json.put("parameters", parameters);
            AppConfig.lastRequestJson = json.toString();
            return new JSONObject(ApiClient.post(json.toString()));
        } catch (Exception e) {
            Log.e(tag, e.toString());
            error = "Error connect server! " + e.getMessage();
            // Returning null here is the only way the result is null, so onPostExecute can rely on
            // error already being set.
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        try {
            if (result == null) {
                return;
            }
            // Status "0" means success; any other value makes the server's message, or an empty
            // string, the error.
            if (!result.getString("status").equals("0")) {
                error = result.optString("message");
                return;
            }
            JSONObject account = result.getJSONObject("account");
            prefs.edit()
                    .putString("userId", account.getString("user_id"))
                    .putString("sessionId", result.getString("session_id"))
                    .putString("balance", account.getString("balance"))
                    .putString("deviceId", deviceId)
                    .commit();
        } catch (Exception e) {
            Log.e(tag, e.toString());
            error = e.toString();
        }
    }
}
