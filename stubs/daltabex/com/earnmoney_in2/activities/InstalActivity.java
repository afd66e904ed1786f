// Stand-in for the screen of the Instal offer, whose SDK the code never calls: a toolbar and the offer's title.
package daltabex.com.earnmoney_in2.activities;

public class InstalActivity extends AppoNativeAds1Activity {

    @Override
    protected String offerTitle() {
        return "Instal";
    }
}
