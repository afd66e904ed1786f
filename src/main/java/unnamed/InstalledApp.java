package unnamed;

/**
 * An app installed through an offer; Gson writes it as the key of listAppInstalled.
 */
public class InstalledApp {
    private String appName;
    private String packageName;
    private String adsNetwork;
    private String points;

    public InstalledApp() {
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAdsNetwork() {
        return adsNetwork;
    }

    public String getPoints() {
        return points;
    }
}
