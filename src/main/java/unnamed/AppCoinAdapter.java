/*
 * Shows each installed app in a one-line list row labelled with its name and points.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the installed apps that can be opened for coins.
 */
public class AppCoinAdapter extends ArrayAdapter<InstalledApp> {

    public AppCoinAdapter(Context context, List<InstalledApp> apps) {
        super(context, android.R.layout.simple_list_item_1, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 is a bare TextView, so the view from the base class can be cast and
        // relabelled, e.g. "Maps (50 points)".
        TextView view = (TextView) super.getView(position, convertView, parent);
        InstalledApp app = getItem(position);
        view.setText(app.getAppName() + " (" + app.getPoints() + " points)");
        return view;
    }
}
