/*
 * Shows one CheckedTextView row per carrier, holding the carrier's name. The adapter sets only the
 * text and never the checked state, and it reuses rows through the ViewHolder tag.
 */
package com.zalrobex.tutarifa.activity.weplan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.Carrier;

import java.util.List;

public class FilterCarriersAdapter extends ArrayAdapter<Carrier> {

    private LayoutInflater inflater;

    /**
     * Rows are read from this list directly, so it must match the list given to the base class for
     * the counts to agree.
     */
    private final List<Carrier> values;

    public FilterCarriersAdapter(Context context, List<Carrier> values) {
        super(context, R.layout.adapter_filter_carrier, values);
        this.values = values;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // ViewHolder pattern
    public static class ViewHolder {

        public CheckedTextView checkCarrier;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View rowView = convertView;

        Carrier carrierEntity = values.get(position);

        if (convertView == null) {
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            rowView = inflater.inflate(R.layout.adapter_filter_carrier, null);

            viewHolder = new ViewHolder();
            viewHolder.checkCarrier = (CheckedTextView) rowView.findViewById(R.id.check_carrier);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The text is set on every call because a recycled row still shows the previous carrier's
        // name.
        viewHolder.checkCarrier.setText(carrierEntity.getName());

        return rowView;
    }

}
