package unnamed;

/**
 * App and coin settings, the server address and the flags that the screens share.
 */
public class AppConfig {
    // where ApiClient posts every request
    public static String apiUrl = "http://127.0.0.1:8787/api";
    public static boolean debugEnabled = false;
    // a screen that gets SESSION_INVALID signs in again once per run
    public static boolean sessionRetryAllowed = true;
    public static String lastRequestJson;
    public static AdsSettings adsSettings = new AdsSettings();

    // coins per USD (PayPal) and per Rs (phone recharge)
    public static int coinUsdRate = 1000;
    public static int coinRate = 10;
    public static String amountOptions = "1,5,10";
    public static String rechargeAmounts = "10,20,50";
    public static String firstRechargeAmounts = "10,20,50,100";

    // opening installed apps again: coin rate in percent of the app's points, days after install
    public static String openAppMessage = "Open the app and keep it open for a minute to get your coins.";
    public static int systemCoinRate = 100;
    public static int appNextCoinRate = 100;
    public static int instalCoinRate = 100;
    public static int systemMaxDays = 30;
    public static int appNextMaxDays = 7;
    public static int instalMaxDays = 7;

    // visiting a web page
    public static String visitUrls = "https://www.example.com/;https://www.example.org/";
    public static int visitIntervalMinutes = 60;
    public static int visitRewardCoins = 5;
}
