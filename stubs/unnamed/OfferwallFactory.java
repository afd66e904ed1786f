// Stand-in for the Supersonic offer wall SDK (not served by any registry here).
package unnamed;

public class OfferwallFactory {
    private static final OfferwallSdk offerwall = new OfferwallSdk();

    public static OfferwallSdk getInstance() {
        return offerwall;
    }
}
