// Stand-in for the Adxmi SDK (not served by any registry here).
package net.adxmi.android.os;

public interface OffersWallDialogListener {
    void onDialogClose();
}
