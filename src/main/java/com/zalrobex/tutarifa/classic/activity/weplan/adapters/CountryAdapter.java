/*
 * Shows country rows with a dial prefix, a flag and optionally a name, both in the closed view and
 * in the drop-down list. getView and getDropDownView both call ViewFor with a mode. fromRequest,
 * fixed at construction, picks which labels each mode shows. Flags are drawables named "iso" plus
 * the lower-case ISO code, loaded through Picasso.
 */
package com.zalrobex.tutarifa.classic.activity.weplan.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.CountryCode;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class CountryAdapter extends ArrayAdapter<CountryCode> {
    private final Activity context;
    private final List<CountryCode> countryList;
    private int fromRequest;
    /**
     * Overwritten on each ViewFor call, so it only holds the holder of the row bound last.
     */
    public ViewHolder holder;

    public CountryAdapter(Activity context, int resource, List<CountryCode> countries) {
        super(context, resource, countries);
        this.context = context;
        this.countryList = countries;
        // Without a fromRequest argument the adapter behaves as REQUEST_FROM_OTHER.
        this.fromRequest = From.REQUEST_FROM_OTHER;
    }

    public CountryAdapter(Activity context, int resource, List<CountryCode> countries, int fromRequest) {
        super(context, resource, countries);
        this.context = context;
        this.countryList = countries;
        this.fromRequest = fromRequest;
    }

    public View ViewFor(int position, View convertView, ViewGroup parent, int mode) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.row_flag, parent, false);

            // configure view holder
            holder = new ViewHolder();
            holder.textCountryName = (TextView) rowView.findViewById(R.id.row_flag_text_country_name);
            holder.textCountryCode = (TextView) rowView.findViewById(R.id.row_flag_text_country_prefix);
            holder.imageCountryFlag = (ImageView) rowView.findViewById(R.id.row_flag_image_flag);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // A prefix of 1 is shown as "+1".
        holder.textCountryCode.setText(String.valueOf("+" + countryList.get(position).getPrefix()));

        // Cancels any pending flag load for this possibly recycled image view and clears it, so a
        // late earlier load cannot show another country's flag.
        Picasso.with(holder.imageCountryFlag.getContext()).cancelRequest(holder.imageCountryFlag);
        holder.imageCountryFlag.setImageBitmap(null);

        // ISO code "ES" gives the drawable name "isoes"; Locale.ROOT keeps lower-casing
        // independent of the device language, and getIdentifier returns 0 when no such drawable
        // exists, in which case no flag is loaded.
        int isoCodeID = holder.imageCountryFlag.getResources().getIdentifier("iso" + countryList.get(position).getIsoCode().toLowerCase(Locale.ROOT), "drawable", getContext().getPackageName());

        if (isoCodeID > 0) {
            Picasso.with(holder.imageCountryFlag.getContext()).load(isoCodeID).noFade().into(holder.imageCountryFlag);
        }

        // Any other fromRequest value leaves both labels as bound above.
        switch (fromRequest) {
            case From.REQUEST_FROM_OTHER :
                // NORMAL shows only the prefix; DROPDOWN also shows the name and drops the
                // prefix's gravity.
                if (mode == ViewFor.NORMAL) {
                    holder.textCountryName.setVisibility(View.GONE);
                } else {
                    holder.textCountryName.setText(countryList.get(position).getName());
                    holder.textCountryCode.setGravity(Gravity.NO_GRAVITY);
                }
                break;
            case From.REQUEST_FROM_PLAN_ASSISTANT:
                holder.textCountryName.setText(countryList.get(position).getName());
                // The plan-assistant variant shows the name and hides the prefix in both modes.
                holder.textCountryCode.setVisibility(View.GONE);
                break;
        }

        return rowView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return ViewFor(position, convertView, parent, ViewFor.DROPDOWN);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return ViewFor(position, convertView, parent, ViewFor.NORMAL);
    }

    static class ViewHolder {
        public TextView textCountryName;
        public TextView textCountryCode;
        public ImageView imageCountryFlag;
    }

    private static final class ViewFor {
        public static final int DROPDOWN = 1;
        public static final int NORMAL = 0;
    }

    public static final class From {
        public static final int REQUEST_FROM_OTHER = 0;
        public static final int REQUEST_FROM_PLAN_ASSISTANT = 1;
    }
}
