/*
 * Writes each event to the Android log as "event: params" under tag EventLogger.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class EventLogger {

    public static void log(Context context, String event, JSONObject params) {
        Log.i("EventLogger", event + ": " + params);
    }
}
