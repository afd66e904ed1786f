/*
 * List adapter that fills the offer_item row with an offer's icon, title and description.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import daltabex.com.earnmoney_in3.R;

/**
 * Shows each offer with its icon, title and description.
 */
public class OfferAdapter2 extends ArrayAdapter<OfferItem> {

    public OfferAdapter2(Context context, List<OfferItem> offers) {
        super(context, R.layout.offer_item, offers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list gives one; a new row is inflated with attachToRoot
        // false because the ListView adds it itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.offer_item, parent, false);
        // All three views are set on every call, so a reused row never keeps an earlier offer's
        // data.
        OfferItem offer = getItem(position);
        ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(offer.getIconRes());
        ((TextView) view.findViewById(R.id.tvTitle)).setText(offer.getTitle());
        ((TextView) view.findViewById(R.id.tvDescription)).setText(offer.getDescription());
        return view;
    }
}
