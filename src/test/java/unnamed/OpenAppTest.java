/*
 * Tests the screen that lists apps saved in the listAppInstalled preferences and pays coins when
 * one of them is opened. Each test first seeds entries with app(), which writes the preference
 * and, for installed apps, registers a package and a launcher activity with Robolectric's package
 * manager. Only then is OpenAppActivity built, because the list already exists once setup returns.
 * Clicking a row shows a confirmation dialog. Confirming it launches the app, credits the balance
 * and raises the stored open count by one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import daltabex.com.earnmoney_in2.activities.OpenAppActivity;
import daltabex.com.earnmoney_in3.R;

@RunWith(RobolectricTestRunner.class)
public class OpenAppTest extends AppTestBase {
    /**
     * The L suffix makes expressions such as days * DAY use long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Each key is an app's JSON description and each value is "<saved time in ms>-<times
     * collected>", as app() writes them.
     */
    private final SharedPreferences apps = context.getSharedPreferences("listAppInstalled", Context.MODE_PRIVATE);

    /** Adds an app to listAppInstalled and, if installed, to the device with a launcher activity. */
    private String app(String name, String network, int days, int collected, boolean installed) {
        String pkg = "com.example." + name;
        // The points value "40" in the key is the basis of the reward checked at the end of the
        // first test.
        String key = "{\"appName\":\"" + name + "\",\"packageName\":\"" + pkg + "\",\"adsNetwork\":\"" + network + "\",\"points\":\"40\"}";
        // The extra half day puts the saved time midway between whole days, e.g. days = 3 gives
        // 3.5 days ago. This way neither the milliseconds the test takes nor rounding moves the
        // age to a neighbouring day count.
        apps.edit().putString(key, (System.currentTimeMillis() - days * DAY - DAY / 2) + "-" + collected).commit();
        if (installed) {
            ShadowPackageManager packages = shadowOf(context.getPackageManager());
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            packages.installPackage(info);
            // The launcher entry is keyed to the exact MAIN/LAUNCHER intent limited to this
            // package. Installing the package alone would leave nothing to launch, which is the
            // case the second test builds by removing this entry.
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = pkg;
            launcher.activityInfo.name = pkg + ".Main";
            packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        }
        return key;
    }

    @Test
    public void listedAppsPayWhenOpened() throws Exception {
        signIn(0);
        account.edit().putString("deviceId", "device-1").commit();
        // Of six entries, three are expected on screen. The dropped ones differ from the kept ones
        // in one way each: Done has three collections, Gone is not installed, and Old is one day
        // past AppConfig.instalMaxDays.
        String system = app("Sys", "system", 3, 1, true);
        app("Next", "AppNext", 2, 0, true);
        app("Inst", "Instal", 5, 0, true);
        app("Done", "system", 3, 3, true);
        app("Gone", "AppNext", 2, 0, false);
        app("Old", "Instal", AppConfig.instalMaxDays + 1, 0, true);

        OpenAppActivity activity = Robolectric.buildActivity(OpenAppActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvAppCoin);
        // A set is compared because the adapter order is not fixed by the test, so the row to
        // click is found by name.
        Set<String> listed = new HashSet<>();
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String name = ((InstalledApp) list.getAdapter().getItem(i)).getAppName();
            listed.add(name);
            if (name.equals("Sys")) {
                position = i;
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("Sys", "Next", "Inst")), listed);
        // With at least one app listed, the empty-list notice stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.messageNotify).getVisibility());

        // The click only opens a confirmation dialog; nothing is launched or paid until clickOk.
        list.performItemClick(null, position, position);
        assertEquals(AppConfig.openAppMessage, dialogMessage());
        clickOk();
        assertEquals("com.example.Sys", shadowOf(activity).getNextStartedActivity().getPackage());
        // Multiplying before dividing keeps integer division from losing the reward, e.g. a rate
        // of 5 gives 5 * 40 / 100 = 2, while 40 / 100 first would give 0.
        assertEquals(String.valueOf(AppConfig.systemCoinRate * 40 / 100), account.getString("balance", null));
        // The open count after the dash goes from the seeded 1 to 2.
        assertEquals("2", apps.getString(system, null).split("-")[1]);
    }

    @Test
    public void anAppWithNoLauncherEntryIsNeitherOpenedNorPaid() throws Exception {
        signIn(0);
        String system = app("Sys", "system", 3, 1, true);
        OpenAppActivity activity = Robolectric.buildActivity(OpenAppActivity.class).setup().get();
        // The entry is removed only after setup, so the app is still listed and can be clicked,
        // but no launcher activity resolves when it is confirmed.
        shadowOf(context.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.Sys"), "com.example.Sys");
        ((ListView) activity.findViewById(R.id.lvAppCoin)).performItemClick(null, 0, 0);
        clickOk();
        // No activity is started, the balance stays at "0" and the open count stays at 1, so
        // payment depends on a successful launch.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("0", account.getString("balance", null));
        assertEquals("1", apps.getString(system, null).split("-")[1]);
    }

    @Test
    public void withNoAppTheNoticeShows() {
        // The only entry is not installed, so the list is empty and the notice is shown, even
        // without signing in.
        app("Gone", "system", 2, 0, false);
        OpenAppActivity activity = Robolectric.buildActivity(OpenAppActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.messageNotify).getVisibility());
    }
}
