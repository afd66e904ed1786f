/*
 * Shows a web view with JavaScript on, loading the offer page whose address is Config.cpaleadUrl
 * followed by the user id stored in accountInfo; the toolbar's up arrow closes the screen.
 */
package daltabex.com.earnmoney_in2.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import daltabex.com.earnmoney_in3.R;

import unnamed.Config;

/**
 * Shows the CPAlead offer wall for the signed-in user.
 */
public class CpaleadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpalead_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebView webView = findViewById(R.id.wvCpalead);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps tapped links inside this view rather than handing them to
        // the browser.
        webView.setWebViewClient(new WebViewClient());
        // With no stored userId the id part is empty; after sign-in, id 1 gives cpaleadUrl + "1".
        webView.loadUrl(Config.cpaleadUrl + getSharedPreferences("accountInfo", MODE_PRIVATE).getString("userId", ""));
    }
}
