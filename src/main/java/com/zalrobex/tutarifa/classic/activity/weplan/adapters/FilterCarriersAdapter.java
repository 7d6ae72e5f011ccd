/*
 * Shows each carrier as one CheckedTextView row holding the carrier's name; the adapter sets only
 * the text and never the checked state.
 */
package com.zalrobex.tutarifa.classic.activity.weplan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.Carrier;

import java.util.List;

public class FilterCarriersAdapter extends ArrayAdapter<Carrier> {
    private final List<Carrier> values;
    private LayoutInflater inflater;

    public FilterCarriersAdapter(Context context, List<Carrier> values) {
        super(context, R.layout.adapter_filter_carrier, values);
        this.values = values;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Carrier carrier = values.get(position);
        ViewHolder holder;

        if (convertView == null) {
            // Inflated with no parent, so the root layout params from the XML are not applied; the
            // holder keeps findViewById to one call per newly inflated row.
            convertView = inflater.inflate(R.layout.adapter_filter_carrier, null);
            holder = new ViewHolder();
            holder.checkCarrier = (CheckedTextView) convertView.findViewById(R.id.check_carrier);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.checkCarrier.setText(carrier.getName());
        return convertView;
    }

    public static class ViewHolder {
        public CheckedTextView checkCarrier;
    }
}
