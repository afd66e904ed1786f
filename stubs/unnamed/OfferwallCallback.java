// Stand-in for the Supersonic offer wall SDK (not served by any registry here).
package unnamed;

public interface OfferwallCallback {
    void onShowFailure(OfferwallEvent event);

    void onInitFailure(OfferwallEvent event);

    void onInitSuccess();

    void onOpened();

    boolean onCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onCreditsFailure(OfferwallEvent event);

    void onClosed();
}
