/*
 * Hosts the offer wall fragment in its container and maps the toolbar menu entries to the
 * open-apps, PayPal, phone recharge and payment history screens, starting the matching activity
 * when one is chosen.
 */
package daltabex.com.earnmoney_in2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import daltabex.com.earnmoney_in3.R;

import unnamed.OfferWallFragment;

/**
 * Hosts the offer wall; its toolbar's menu opens the other screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        setSupportActionBar(findViewById(R.id.toolbar));
        // After recreation the fragment manager restores the fragment it had, so adding one only
        // on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new OfferWallFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.menuOpenApps:
                screen = OpenAppActivity.class;
                break;
            case R.id.menuPaypal:
                screen = PaypalActivity.class;
                break;
            case R.id.menuPhoneRecharge:
                screen = PhoneRechargeActivity.class;
                break;
            case R.id.menuPaymentHistory:
                screen = PaymentHistoryActivity.class;
                break;
            default:
                // Ids not listed here go to the default handling.
                return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        // Returning true marks the selection as handled.
        return true;
    }
}
