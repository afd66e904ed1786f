/*
 * Launcher screen that shows a signing-in message and runs SessionRefreshTask. When the task ends
 * without error it opens MainActivity and closes itself; otherwise it shows why sign-in failed.
 */
package daltabex.com.earnmoney_in2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import daltabex.com.earnmoney_in3.R;

import org.json.JSONObject;

import unnamed.SessionRefreshTask;

/**
 * The launcher: signs the device in, then opens the offer wall.
 */
public class LoginActivity extends AppCompatActivity {
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        setSupportActionBar(findViewById(R.id.toolbar));
        messageView = findViewById(R.id.tvMessage);
        messageView.setText("Signing in...");
        new SessionRefreshTask(this) {
            @Override
            protected void onPostExecute(JSONObject result) {
                // super runs first so the session is stored and error is final before it is
                // checked; error stays null only when sign-in succeeded.
                super.onPostExecute(result);
                if (error == null) {
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // finish removes this screen, so back from the offer wall leaves the app
                    // rather than signing in again.
                    finish();
                } else {
                    messageView.setText("Sign in failed: " + error);
                }
            }
        }.execute();
    }
}
