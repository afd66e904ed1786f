package daltabex.com.earnmoney_in2.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import daltabex.com.earnmoney_in3.R;

import unnamed.OfferWallFragment;

/**
 * Hosts the offer wall.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new OfferWallFragment()).commit();
        }
    }
}
