/*
 * Builds a rewards screen that lists ways to earn and, when one is tapped, opens the matching ad,
 * survey or offer-wall SDK. onCreate starts each SDK with the user ID from the "accountInfo"
 * preferences and fills the offers list, with some entries added only on a random percentage draw.
 * onCreateView binds that same list to a ListView and dispatches each tap by the item's type
 * string. The lifecycle methods keep the Pollfish, AdColony and Tapjoy sessions in step with the
 * fragment. A shown AdColony video starts RewardTask, which posts a coin request to the server,
 * shows the coins gained and stores the new balance.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEvent;
import com.pollfish.constants.Position;
import com.pollfish.constants.UserProperties;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.main.PollFish;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.trialpay.android.Trialpay;
import com.trialpay.android.TrialpayEvent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import daltabex.com.earnmoney_in2.activities.AppoNativeAds1Activity;
import daltabex.com.earnmoney_in2.activities.AppoNativeAds2Activity;
import daltabex.com.earnmoney_in2.activities.CpaleadActivity;
import daltabex.com.earnmoney_in2.activities.DailyLoginActivity;
import daltabex.com.earnmoney_in2.activities.InstalActivity;
import daltabex.com.earnmoney_in2.activities.VisitWebsiteAcitivity;
import daltabex.com.earnmoney_in3.R;

import net.adxmi.android.os.OffersBrowserConfig;
import net.adxmi.android.os.OffersManager;
import net.adxmi.android.os.OffersWallDialogListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the AdColony listener, so a video started from a list tap reports back to
 * onAdColonyAdAttemptFinished, which is where the video reward is claimed.
 */
public class OfferWallFragment extends Fragment implements AdColonyAdAvailabilityListener, AdColonyAdListener {
    /**
     * Log tag shared by every log call here, including the SDK callbacks and RewardTask.
     */
    private final String TAG = "GetMoreFragment";
    /**
     * Holds the account data that every step reads. userId goes to the SDKs and the reward
     * request, sessionId to the API call, and balance is used to work out the coins gained. email
     * and sex are used for Pollfish targeting.
     */
    private SharedPreferences prefs;

    /**
     * Rebuilt on each AdColony tap; the field only keeps the latest instance.
     */
    private AdColonyVideoAd videoAd;
    /**
     * Opened just before RewardTask runs and dismissed through this field in showResult, so it
     * must be assigned before the task is executed.
     */
    private ProgressDialog progressDialog;
    /**
     * Offer-wall client set up in onCreate and shown on a supersonic tap; its listener shows the
     * closing dialog.
     */
    private OfferwallSdk offerwall;
    private SuperRewardClient superRewardClient;
    /**
     * Created once per fragment in onCreate and fired again on each trialpay tap.
     */
    private TrialpayEvent trialpayEvent;
    /**
     * Created in onCreateView; onActivityResult forwards to it, so it must exist before any
     * activity result arrives.
     */
    private CallbackManager callbackManager;

    /**
     * Rows appear in the order they are added in onCreate. The click handler maps a row position
     * straight back into this list, so the adapter must stay bound to this same instance.
     */
    private List<OfferItem> offers = new ArrayList<>();
    private ListView listView;
    private OfferAdapter2 offerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any SDK setup because most SDKs below receive the stored userId; a missing
        // key yields null.
        prefs = getActivity().getSharedPreferences("accountInfo", Context.MODE_PRIVATE);

        // Connect to TapJoy
        Hashtable<String, String> connectFlags = new Hashtable<String, String>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        // Connects asynchronously and ignores both outcomes, so a failed connection is not
        // reported to the user here.
        Tapjoy.connect(getContext(), Config.tapjoySdkKey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
            }

            @Override
            public void onConnectFailure() {
            }
        });
        // Set right after the connect request rather than in the success callback, using the same
        // stored userId.
        Tapjoy.setUserID(prefs.getString("userId", null));

        Tapjoy.setDebugEnabled(true);

        // Connect to Trialpay
        Trialpay.setVerbosity(true);
        Trialpay.initApp(getActivity(), Config.trialpayAppKey);
        // Set user's ID in your application to provide to Trialpay
        Trialpay.setSid(prefs.getString("userId", null));
        // Obtain and save a Trialpay event
        trialpayEvent = Trialpay.createEvent("OfferWall");
        // Use the Trialpay event listener
        Trialpay.setEventListener(new Trialpay.EventListener() {
            @Override
            public void openFlow(TrialpayEvent event, String vcId) {
            }

            @Override
            public boolean shouldOpen(TrialpayEvent event) {
                // always allow user open offer wall
                return true;
            }

            @Override
            public void onClosed(TrialpayEvent event) {
                // Executed when the Event closes
                try {
                    // The whole dialog is built inside try, so a failure (for instance once the
                    // fragment is no longer attached) is logged instead of thrown back into the
                    // SDK callback. The other closing dialogs follow the same pattern.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(Config.trialpayClosedMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onUnavailable(TrialpayEvent event) {
                // When no Offerwall is available for the user
            }
        });


        // Entries are appended in a fixed order, so list order follows this sequence of checks;
        // the daily login row appears whenever its flag is on.
        if (Config.dailyLoginEnabled) {
            OfferItem daily_login = new OfferItem("daily_login", R.drawable.ic_daily_reward, getString(R.string.daily_login), getString(R.string.daily_description));
            offers.add(daily_login);
        }
        if (Config.appodealCpiEnabled) {
            // Percent gating: nextInt(100) yields 0 to 99. With appodealPercent at 30, the row is
            // added for draws 0 to 29, so in about 30 of every 100 fragment creations. A value of
            // 0 never adds it, and 100 or more always does.
            Random rand = new Random();
            int numOffer = rand.nextInt(100);
            if (numOffer < Config.appodealPercent) {
                OfferItem appo = new OfferItem("appodeal_cpi", R.mipmap.ic_launcher, getString(R.string.appodeal_install), getString(R.string.appodeal_description_cpi));
                offers.add(appo);
            }
        }
        if (Config.appodealCpcEnabled) {
            // Drawn independently of the CPI row above, so either, both or neither row may appear
            // even though both use the same percentage.
            Random rand = new Random();
            int numOffer = rand.nextInt(100);
            if (numOffer < Config.appodealPercent) {
                OfferItem appo = new OfferItem("appodeal_cpc", R.mipmap.ic_launcher, getString(R.string.appodeal_click), "");
                offers.add(appo);
            }
        }
        if (Config.pollfishEnabled) {
            OfferItem pollfish = new OfferItem("pollfish", com.pollfish.R.drawable.pollfish_logo, getString(R.string.pollfish), getString(R.string.pollfish_description));
            offers.add(pollfish);
        }
        if (Config.adcolonyEnabled) {
            OfferItem adcolony = new OfferItem("adcolony", R.drawable.adcolony_logo, getString(R.string.adcolony), getString(R.string.adcolony_description));
            offers.add(adcolony);
        }
        // Only the list row is gated here; the Trialpay event was already created above whatever
        // the draw gives.
        if (Config.trialpayEnabled) {
            Random rand = new Random();
            int numOffer = rand.nextInt(100);
            if (numOffer < Config.trialpayPercent) {
                OfferItem trialpay = new OfferItem("trialpay", R.drawable.trialpay_logo, getString(R.string.trialpay), getString(R.string.trialpay_description));
                offers.add(trialpay);
            }
        }
        // Same draw rule with adxmiPercent; the OffersManager setup at the end of onCreate runs
        // whether or not the row is added.
        if (Config.adxmiEnabled) {
            Random rand = new Random();
            int numOffer = rand.nextInt(100);
            if (numOffer < Config.adxmiPercent) {
                OfferItem adxmi = new OfferItem("adxmi", R.drawable.adxmi_logo, getString(R.string.adxmi), getString(R.string.adxmi_description));
                offers.add(adxmi);
            }
        }
        if (Config.nativexEnabled) {
            Random rand = new Random();
            int numOffer = rand.nextInt(100);
            if (numOffer < Config.nativexPercent) {
                OfferItem nativex = new OfferItem("nativex", R.drawable.nativex_logo, getString(R.string.nativeX), getString(R.string.nativeX_description));
                offers.add(nativex);
            }
        }

        // Same draw rule with supersonicPercent; the offer wall below is initialized whether or
        // not the row is added.
        if (Config.supersonicEnabled) {
            Random rand = new Random();
            int numOffer = rand.nextInt(100);
            if (numOffer < Config.supersonicPercent) {
                OfferItem supersonic = new OfferItem("supersonic", R.drawable.supersonic_logo, getString(R.string.supersonic), getString(R.string.supersonic_description));
                offers.add(supersonic);
            }
        }

        if (Config.superrewardEnabled) {
            Random rand = new Random();
            int numOffer = rand.nextInt(100);
            if (numOffer < Config.superrewardPercent) {
                OfferItem superreward = new OfferItem("superreward", R.drawable.superreward_logo, getString(R.string.superrewards), getString(R.string.superrewards_description));
                offers.add(superreward);
            }
        }

        if (Config.cpaleadEnabled) {
            Random rand = new Random();
            int numOffer = rand.nextInt(100);
            if (numOffer < Config.cpaleadPercent) {
                OfferItem cpalead = new OfferItem("cpalead", R.drawable.cpalead_logo, getString(R.string.cpalead), getString(R.string.cpalead_description));
                offers.add(cpalead);
            }
        }

        if (Config.tapjoyEnabled) {
            Random rand = new Random();
            int numOffer = rand.nextInt(100);
            if (numOffer < Config.tapjoyPercent) {
                OfferItem tapjoy = new OfferItem("tapjoy", R.drawable.tapjoy_logo, getString(R.string.tapjoy), getString(R.string.tapjoy_description));
                offers.add(tapjoy);
            }
        }

        // Added without a draw, after every randomized row, so when enabled it is the last entry.
        if (Config.websiteEnabled) {
            OfferItem visitWebsite = new OfferItem("website", R.mipmap.ic_launcher, "Visit Website", Config.websiteDescription);
            offers.add(visitWebsite);
        }


        // Must run before any AdColonyVideoAd is built for this zone in the click handler, since
        // the tap path only checks isReady.
        AdColony.configure(getActivity(), "version:1.0,store:google", Config.adcolonyAppId, Config.adcolonyZoneId);

        offerwall = OfferwallFactory.getInstance();
        SdkInitializer.getInstance().init(getActivity());
        // The listener is attached before initOfferwall below, so callbacks raised during
        // initialization and display reach it.
        offerwall.setOfferwallListener(new OfferwallCallback() {

            @Override
            public void onShowFailure(OfferwallEvent event) {

            }

            @Override
            public void onInitFailure(OfferwallEvent event) {

            }

            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public boolean onCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                return false;
            }

            @Override
            public void onCreditsFailure(OfferwallEvent event) {

            }

            // Shows the configured message when the offer wall closes.
            @Override
            public void onClosed() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.app_name));
                    builder.setMessage(Config.supersonicClosedMessage);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

        });
        // Set before initOfferwall so the setting is in place when the wall is initialized with
        // the user ID.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(false);
        offerwall.initOfferwall(getActivity(), Config.supersonicAppKey, prefs.getString("userId", null));

        // Initial Super Reward
        superRewardClient = new SuperRewardClient(getResources(), "daltabex.com.earnmoney_in3");

        // Initial ADXMI
        OffersManager.getInstance(getActivity()).setCustomUserId(prefs.getString("userId", null));
        // A static setting on OffersManager, applied after the custom user ID is set on the
        // instance just above.
        OffersManager.setUsingServerCallBack(true);
        // hide the points bar view
        OffersBrowserConfig.setPointsLayoutVisibility(false);
        // The browser title reuses the app name, matching the dialog titles used elsewhere.
        OffersBrowserConfig.setBrowserTitleText(getString(R.string.app_name));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.get_more, container, false);
        callbackManager = CallbackManager.Factory.create();

        listView = v.findViewById(R.id.lvAds);
        // The adapter wraps the list built in onCreate; onCreate runs before onCreateView, so the
        // rows are already in place.
        offerAdapter = new OfferAdapter2(getContext(), offers);
        listView.setAdapter(offerAdapter);
        offerAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes offers directly, which relies on the adapter showing this list
                // in its own order.
                OfferItem offer = offers.get(position);

                // With no connection the tap does nothing and shows no message.
                if (ConnectivityChecker.isConnected(getActivity())) {
                    String offerType = offer.getType();

                    // Matching uses exact, case-sensitive type strings, so these literals must
                    // equal the ids given to OfferItem in onCreate. A type with no branch is
                    // ignored.
                    if (offerType.equals("Instal")) {
                        startActivity(new Intent(getContext(), InstalActivity.class));
                    } else if (offerType.equals("daily_login")) {
                        startActivity(new Intent(getActivity(), DailyLoginActivity.class));
                    } else if (offerType.equals("pollfish")) {
                        // Shows the Pollfish panel only if a survey is present; otherwise a toast
                        // tells the user there is none.
                        if (PollFish.isPollfishPresent()) {
                            PollFish.show();
                        } else {
                            Toast.makeText(getActivity(), "No Survey!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (offerType.equals("trialpay")) {
                        // Fires the event created in onCreate. The listener's shouldOpen returns
                        // true, and onClosed shows the closing dialog.
                        trialpayEvent.fire();
                    } else if (offerType.equals("adcolony")) {

                        // Builds a fresh ad object per tap with this fragment as listener, so
                        // onAdColonyAdAttemptFinished receives the outcome. If no video is ready
                        // in the zone, a toast is shown and nothing is claimed.
                        videoAd = new AdColonyVideoAd(Config.adcolonyZoneId).withListener(OfferWallFragment.this);
                        if (videoAd.isReady())
                            videoAd.show();
                        else {
                            Toast.makeText(getActivity(), "No Video!", Toast.LENGTH_SHORT).show();
                            //Ads not loaded
                        }
                    } else if (offerType.equals("appodeal_cpi")) {
                        startActivity(new Intent(getActivity(), AppoNativeAds1Activity.class));
                    } else if (offerType.equals("appodeal_cpc")) {
                        startActivity(new Intent(getActivity(), AppoNativeAds2Activity.class));
                    } else if (offerType.equals("adxmi")) {

                        // log event
                        JSONObject object = new JSONObject();
                        // The click is logged before the wall opens; a JSON failure is only logged
                        // and does not stop the wall from opening.
                        try {
                            object.put("action", "onClickAdxmi");
                            EventLogger.log(getActivity(), "onClickAdxmi", object);
                        } catch (JSONException e) {
                            Log.e(TAG, e.toString());
                        }

                        // The close callback shows the configured ADXMI message.
                        OffersManager.getInstance(getActivity()).showOffersWallDialog(getActivity(), new OffersWallDialogListener() {
                            @Override
                            public void onDialogClose() {
                                try {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(getString(R.string.app_name));
                                    builder.setMessage(Config.adxmiClosedMessage);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        });

                    } else if (offerType.equals("nativex")) {
                        // log event
                        JSONObject object = new JSONObject();
                        try {
                            object.put("action", "onClickNativeX");
                            EventLogger.log(getActivity(), "onClickNativeX", object);
                        } catch (JSONException e) {
                            Log.e(TAG, e.toString());
                        }
                        // Every NativeX ad event is logged, but only DISMISSED shows the closing
                        // dialog.
                        MonetizationManager.showReadyAd(getActivity(), Config.nativexPlacement, new OnAdEvent() {
                            @Override
                            public void onEvent(AdEvent adEvent, String s) {
                                Log.d(TAG, "NativeX: " + adEvent.name() + " :s: " + s);

                                if (adEvent == AdEvent.DISMISSED) {
                                    try {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setTitle(getString(R.string.app_name));
                                        builder.setMessage(Config.nativexClosedMessage);
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    } catch (Exception e) {
                                        Log.e(TAG, e.toString());
                                    }
                                }
                            }
                        });
                    } else if (offerType.equals("supersonic")) {

                        // log event
                        JSONObject object = new JSONObject();
                        try {
                            object.put("action", "onClickSuperSonic");
                            EventLogger.log(getActivity(), "onClickSuperSonic", object);
                        } catch (JSONException e) {
                            Log.e(TAG, e.toString());
                        }
                        // Uses the offer wall already initialized in onCreate with the user ID.
                        offerwall.showOfferwall();
                    } else if (offerType.equals("superreward")) {
                        // log event
                        JSONObject object = new JSONObject();
                        try {
                            object.put("action", "onClickSuperReward");
                            EventLogger.log(getActivity(), "onClickSuperReward", object);
                        } catch (JSONException e) {
                            Log.e(TAG, e.toString());
                        }

                        // The app hash and stored user ID are passed at display time rather than
                        // when the client is constructed.
                        superRewardClient.showOffers(getActivity(), Config.superrewardAppHash, prefs.getString("userId", null));
                    } else if (offerType.equals("cpalead")) {
                        // log event
                        JSONObject object = new JSONObject();
                        try {
                            object.put("action", "onClickCpalead");
                            EventLogger.log(getActivity(), "onClickCpalead", object);
                        } catch (JSONException e) {
                            Log.e(TAG, e.toString());
                        }

                        startActivity(new Intent(getActivity(), CpaleadActivity.class));
                    } else if (offerType.equals("tapjoy")) {
                        // log event
                        JSONObject object = new JSONObject();
                        try {
                            object.put("action", "onClickTapjoy");
                            EventLogger.log(getActivity(), "onClickTapjoy", object);
                        } catch (JSONException e) {
                            Log.e(TAG, e.toString());
                        }

                        // The placement only requests content; onContentReady shows it as soon as
                        // it arrives. A failed request shows the user nothing.
                        TJPlacement placement = new TJPlacement(getContext(), "OfferWall", new TJPlacementListener() {
                            @Override
                            public void onRequestSuccess(TJPlacement tjPlacement) {

                            }

                            @Override
                            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {

                            }

                            @Override
                            public void onContentReady(TJPlacement tjPlacement) {
                                tjPlacement.showContent();
                            }

                            @Override
                            public void onContentShow(TJPlacement tjPlacement) {

                            }

                            @Override
                            public void onContentDismiss(TJPlacement tjPlacement) {

                            }

                            @Override
                            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

                            }

                            @Override
                            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

                            }
                        });
                        // Starts the asynchronous load that ends in onContentReady.
                        placement.requestContent();

                    } else if (offerType.equals("website")) {
                        Intent intent = new Intent(getActivity(), VisitWebsiteAcitivity.class);
                        startActivity(intent);
                    } else if (offerType.equals("facebook")) {
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pollfish is initialized on every resume. Survey completion and ineligibility show a
        // dialog; the other events are only logged when debugging is enabled.
        PollFish.ParamsBuilder paramsBuilder = new PollFish.ParamsBuilder(Config.pollfishApiKey)
                .indicatorPadding(50)
                .indicatorPosition(Position.BOTTOM_RIGHT)
                .pollfishSurveyCompletedListener(new PollfishSurveyCompletedListener() {

                    @Override
                    public void onPollfishSurveyCompleted(boolean playfulSurvey, int surveyPrice) {
                        // Only shows a message; no coin request is sent from here.
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.app_name));
                            builder.setMessage(getString(R.string.pollfish_survey_completed));
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                })
                .pollfishOpenedListener(new PollfishOpenedListener() {
                    @Override
                    public void onPollfishOpened() {
                        if (AppConfig.debugEnabled)
                            Log.d(TAG, "onPollfishOpened");
                    }
                })
                .pollfishClosedListener(new PollfishClosedListener() {
                    @Override
                    public void onPollfishClosed() {
                        if (AppConfig.debugEnabled)
                            Log.d(TAG, "onPollfishClosed");
                    }
                })
                .pollfishSurveyReceivedListener(new PollfishSurveyReceivedListener() {
                    @Override
                    public void onPollfishSurveyReceived(boolean playfulSurvey, int surveyPrice) {
                        if (AppConfig.debugEnabled)
                            Log.d(TAG, "onPollfishSurveyReceived: " + playfulSurvey + ":" + surveyPrice);
                    }
                })
                .pollfishUserNotEligibleListener(new PollfishUserNotEligibleListener() {

                    @Override
                    public void onUserNotEligible() {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.app_name));
                            builder.setMessage(getString(R.string.pollfish_user_not_eligible));
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                })
                .build();

        PollFish.initWith(getActivity(), paramsBuilder);

        // Targeting attributes come from the stored account, with the userId passed as the
        // Facebook ID.
        UserProperties userProperties = new UserProperties();
        userProperties.setEmail(prefs.getString("email", null));
        userProperties.setGender(prefs.getString("sex", null));
        userProperties.setFacebookId(prefs.getString("userId", null));
        PollFish.setAttributesMap(userProperties);

        // Hidden right after init, so the survey panel appears only when the user taps the
        // pollfish row, which calls PollFish.show.
        PollFish.hide();

        // Paired with AdColony.pause in onPause.
        AdColony.resume(getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
        AdColony.pause();
    }

    /**
     * Availability changes are not tracked; readiness is checked on each tap with isReady instead.
     */
    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {

        Log.d(TAG, "check adColony: " + ad.shown());

        try {
            // Only a shown ad leads to a reward request; otherwise the ad is marked canceled.
            if (ad.shown()) {
                if (AppConfig.debugEnabled)
                    Log.d(TAG, "onAdColonyAdAttemptFinished: ");
                // RewardTask reads this list by position: index 0 is the work type, 1 the coin
                // amount as a string and 2 the data field. The order of these adds must match
                // requestReward.
                List<String> data = new ArrayList<String>();
                data.add("AdColony_video_reward");
                data.add(String.valueOf(Config.adcolonyReward));
                data.add("AdColony_video_reward");
                //add reward
                progressDialog = ProgressDialog.show(getActivity(), "AdColony video reward", "Loading...");
                new RewardTask().execute(data);
            } else {
                // Ad canceled, was not shown
                ad.canceled();
            }
        } catch (Exception e) {
            // A failure before execute, for example while opening the progress dialog, is logged
            // and no reward request is sent.
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
        Log.d(TAG, "check adColony: " + ad.shown());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the Facebook callback manager first, before the like details are read.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        final Bundle extras = data.getExtras();
        // The like-dialog result arrives as a nested bundle under this key; for other results it
        // is null and the block is skipped.
        final Bundle result = extras.getBundle("com.facebook.platform.protocol.RESULT_ARGS");

        if (result != null) {
            //Here you have more information about the like history
            final boolean isLiked = result.getBoolean("object_is_liked");
            final boolean likeReporter = result.getBoolean("object_is_liked");
            final int didComplete = result.getInt("didComplete");
            final int likeCount = result.getInt("like_count");
            final String likeCountString = result.getString("like_count_string");
            final String sentence = result.getString("social_sentence");
            final String completionGesture = result.getString("completionGesture");
            if (isLiked) {

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tapjoy session tracking follows the fragment's start and stop.
        Tapjoy.onActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        // On stop, Tapjoy is notified before super runs, mirroring onStart, which calls super
        // first.
        Tapjoy.onActivityStop(getActivity());
        super.onStop();
    }

    /**
     * Runs one reward claim: requestReward on a background thread, then showResult on the main
     * thread. An AsyncTask executes once, so a retry creates a new task with the saved reward
     * list.
     */
    public class RewardTask extends AsyncTask<List<String>, Void, JSONObject> {
        /**
         * Saved from the first parameter so that a session retry can resend the same reward.
         */
        private List<String> reward;
        protected JSONObject doInBackground(List<String>... params) {
            reward = params[0];
            return requestReward(params);
        }
        protected void onPostExecute(JSONObject result) {
            showResult(result);
        }
        protected void showResult(JSONObject data) {
            try {
                // Dismissed first so the spinner closes on every outcome, including null data and
                // an exception further down.
                progressDialog.dismiss();
                if (data != null) {
                    // Status "0" means success. The gain is the server's new balance minus the
                    // locally stored one; for example, a stored 120 and a returned 150 give +30. A
                    // missing or non-numeric stored balance throws and ends in the catch below.
                    if (data.getString("status").equals("0")) {
                        int newBalance = Integer.valueOf(data.getJSONObject("account").getString("balance"));
                        int oldBalance = Integer.valueOf(prefs.getString("balance", null));
                        int receiveCoin = newBalance - oldBalance;

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Result");
                        builder.setMessage("You receive +" + receiveCoin + " coin");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                        // store new balance
                        SharedPreferences.Editor edit = prefs.edit();
                        // The server balance replaces the stored one, so the next reward is
                        // measured from it.
                        edit.putString("balance", data.getJSONObject("account").getString("balance"));
                        edit.commit();
                    } else {
                       // An invalid session triggers a retry only while the flag is on. The flag
                       // is cleared, the session is refreshed, and the same reward list is sent
                       // again in a new RewardTask once the refresh has finished.
                       if (data.get("status").equals("1") && data.getString("message").startsWith("SESSION_INVALID:")
                               && AppConfig.sessionRetryAllowed) {
                            AppConfig.sessionRetryAllowed = false;
                            new SessionRefreshTask(getContext()) {
                                @Override
                                protected void onPostExecute(JSONObject signIn) {
                                    super.onPostExecute(signIn);
                                    new RewardTask().execute(reward);
                                }
                            }.execute();
                        } else {
                            // Any other failure, including an invalid session while the flag is
                            // off, shows the server's message.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Result");
                            builder.setMessage(data.getString("message"));
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                } else {
                    // Null means requestReward failed at some step, from building the JSON to
                    // parsing the reply.
                    Toast.makeText(getActivity(), "Error connect server!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            super.onPostExecute(data);
        }
        /**
         * Builds the User.addMoreCoin request, posts it, and logs how long the call took. Returns
         * the parsed reply, or null on any exception, which showResult reports as a connection
         * error.
         */
        protected JSONObject requestReward(List<String>... params) {
            JSONObject requestData = new JSONObject();
            JSONObject result = null;
            try {
                JSONObject parameters = new JSONObject();
                JSONObject userExecute = new JSONObject();
                userExecute.put("user_id", prefs.getString("userId", null));
                parameters.put("userExecute", userExecute);
                JSONObject inputData = new JSONObject();
                // The coin amount is parsed from the string at index 1; a non-numeric value
                // throws, and the method returns null.
                inputData.put("add_coin", Integer.valueOf(params[0].get(1)));
                inputData.put("work_type", params[0].get(0));
                inputData.put("trans_type", "REWARD_VIDEO_ADCOLONY");
                inputData.put("data", params[0].get(2));
                parameters.put("inputData", inputData);

                requestData.put("request", "api");
                requestData.put("function", "User.addMoreCoin");
                // The session ID is read from the preferences when the task runs, not when it is
                // created.
                requestData.put("session_id", prefs.getString("sessionId", null));
                requestData.put("parameters", parameters);
                // The serialized request is stored in AppConfig before it is posted.
                AppConfig.lastRequestJson = requestData.toString();

                // timeServer covers the post plus parsing its reply; a start at 1000 ms and an end
                // at 1450 ms logs 450.
                long timeServerStart = System.currentTimeMillis();
                result = new JSONObject(ApiClient.post(requestData.toString()));

                JSONObject data = new JSONObject();
                data.put("action", "addMoreCoin");
                data.put("work_type", params[0].get(0));
                data.put("timeServer", System.currentTimeMillis() - timeServerStart);

                // The timing event is logged only after a reply has been parsed; a failed post or
                // parse skips it.
                EventLogger.log(getContext(), "addMoreCoin", data);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                result = null;
            }
            return result;
        }
    }

}
