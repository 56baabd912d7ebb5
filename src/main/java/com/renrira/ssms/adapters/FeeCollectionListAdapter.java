/*
 * Shows one freshly inflated row per FeeCollection.Collection, with its collection and discount
 * amounts passed through Util.formatRupee and its session label.
 */
package com.renrira.ssms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.model.FeeCollection;
import com.renrira.ssms.util.Util;

import java.util.List;

public class FeeCollectionListAdapter extends ArrayAdapter<FeeCollection.Collection> {

    public FeeCollectionListAdapter(Context context, int resource, List<FeeCollection.Collection> collections) {
        super(context, resource, collections);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FeeCollection.Collection collection = getItem(position);

        // A new view is inflated on every call; convertView is ignored, and attachToRoot is false
        // so the list view attaches the row.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fee_collection_item, parent, false);

        TextView collectionAmountView = (TextView) view.findViewById(R.id.collection_amount);
        TextView discountAmountView = (TextView) view.findViewById(R.id.discount_amount);
        TextView sessionView = (TextView) view.findViewById(R.id.session);

        collectionAmountView.setText(Util.formatRupee(getContext(), collection.getCollection()));
        discountAmountView.setText(Util.formatRupee(getContext(), collection.getDiscount()));

        sessionView.setText(collection.getSession());

        return view;
    }
}
