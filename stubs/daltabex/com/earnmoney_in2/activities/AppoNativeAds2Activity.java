// Stand-in for the screen of the Appodeal click offer, whose SDK the code never calls: a toolbar and the offer's title.
package daltabex.com.earnmoney_in2.activities;

import daltabex.com.earnmoney_in3.R;

public class AppoNativeAds2Activity extends AppoNativeAds1Activity {

    @Override
    protected String offerTitle() {
        return getString(R.string.appodeal_click);
    }
}
