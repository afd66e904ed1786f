package unnamed;

/**
 * The ad network that the app's installs are credited to.
 */
public class AdsSettings {
    private String adsNetwork = "system";

    public String getAdsNetwork() {
        return adsNetwork;
    }
}
