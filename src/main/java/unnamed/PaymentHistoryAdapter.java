/*
 * Adapts a JSON array of payments to two-line list rows, one row per array entry, reading fields
 * with opt methods so that a missing field shows as an empty string.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's payments: what was paid, the amount, and its state and date.
 */
public class PaymentHistoryAdapter extends BaseAdapter {
    private final JSONArray payments;
    private final Activity activity;

    public PaymentHistoryAdapter(Context context, JSONArray payments, Activity activity) {
        this.payments = payments;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return payments.length();
    }

    @Override
    public Object getItem(int position) {
        return payments.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; new ones come from the activity's inflater.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        // For {type: Paypal, detail: x, amount: 5, status: done, date: d} the two lines read
        // "Paypal x: 5" and "done d".
        JSONObject payment = payments.optJSONObject(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                payment.optString("type") + " " + payment.optString("detail") + ": " + payment.optString("amount"));
        ((TextView) view.findViewById(android.R.id.text2)).setText(
                payment.optString("status") + " " + payment.optString("date"));
        return view;
    }
}
