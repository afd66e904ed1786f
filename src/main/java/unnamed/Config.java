/*
 * Mutable static settings read by the offer screens and the tests: each network has an on/off
 * flag, most have a percent, many have an SDK key or id, and several have the text shown after
 * their wall closes.
 */
package unnamed;

/**
 * Offer wall switches, percents (chance that an offer shows), SDK keys and messages.
 */
public class Config {
    public static boolean dailyLoginEnabled = true;
    /**
     * Sent as add_coin by DailyLoginActivity; DailyLoginTest expects it as the whole balance after
     * signing in with 0 coins.
     */
    public static int dailyLoginReward = 10;

    public static boolean appodealCpiEnabled = true;
    public static boolean appodealCpcEnabled = true;
    public static int appodealPercent = 100;

    public static boolean pollfishEnabled = true;
    public static String pollfishApiKey = "pollfish-api-key";

    public static boolean adcolonyEnabled = true;
    public static String adcolonyAppId = "adcolony-app-id";
    public static String adcolonyZoneId = "adcolony-zone-id";
    /**
     * OfferWallTest expects exactly this many coins, and a matching dialog, after tapping the
     * AdColony offer.
     */
    public static int adcolonyReward = 5;

    public static boolean trialpayEnabled = true;
    public static int trialpayPercent = 100;
    public static String trialpayAppKey = "trialpay-app-key";
    /**
     * OfferWallTest expects this text, and each of the other three closed messages, in the dialog
     * after tapping the matching offer.
     */
    public static String trialpayClosedMessage = "Your Trialpay coins are added once the offer is checked.";

    public static boolean adxmiEnabled = true;
    public static int adxmiPercent = 100;
    public static String adxmiClosedMessage = "Your Adxmi coins are added once the offer is checked.";

    public static boolean nativexEnabled = true;
    public static int nativexPercent = 100;
    public static String nativexPlacement = "Store Open";
    public static String nativexClosedMessage = "Your NativeX coins are added once the offer is checked.";

    public static boolean supersonicEnabled = true;
    public static int supersonicPercent = 100;
    public static String supersonicAppKey = "supersonic-app-key";
    public static String supersonicClosedMessage = "Your Supersonic coins are added once the offer is checked.";

    public static boolean superrewardEnabled = true;
    public static int superrewardPercent = 100;
    /**
     * OfferWallTest expects it in the last SuperRewardClient log line, followed by the user id.
     */
    public static String superrewardAppHash = "superrewards-app-hash";

    public static boolean cpaleadEnabled = true;
    public static int cpaleadPercent = 100;
    // the user's id is added at the end
    public static String cpaleadUrl = "https://www.cpalead.com/mobile/offers.php?subid=";

    public static boolean tapjoyEnabled = true;
    public static int tapjoyPercent = 100;
    public static String tapjoySdkKey = "tapjoy-sdk-key";

    public static boolean websiteEnabled = true;
    public static String websiteDescription = "Visit a web page for coins";
}
