// Stand-in for the screen of the Appodeal install offer, whose SDK the code never calls: a toolbar and the offer's title.
package daltabex.com.earnmoney_in2.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import daltabex.com.earnmoney_in3.R;

public class AppoNativeAds1Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(offerTitle());
    }

    protected String offerTitle() {
        return getString(R.string.appodeal_install);
    }
}
