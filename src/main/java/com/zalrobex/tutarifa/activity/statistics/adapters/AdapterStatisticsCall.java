/*
 * Renders a flat list of ItemByDay entries as a call log grouped by day. Items whose isSection()
 * is true become date header rows. The others are cast to Call and show the contact name, the
 * number formatted for the SIM's region, the hour, the billed duration, the price with taxes, the
 * contact photo and a type icon. The SIM region code and the current Country are read once in the
 * constructor and reused for every row, so both stay fixed for the adapter's life. Each getView
 * call inflates a fresh row and builds a new ViewHolder without using convertView.
 */
package com.zalrobex.tutarifa.activity.statistics.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.statistics.ItemByDay;
import com.zalrobex.tutarifa.models.Call;
import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.StatisticsDate;
import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.RoundTransformation;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdapterStatisticsCall extends ArrayAdapter<ItemByDay> {

    /**
     * Built once per adapter and shared by every getView call; no locale is passed, so the default
     * locale applies.
     */
    private SimpleDateFormat formatHour = new SimpleDateFormat(
            DateUtils.TIME_FORMAT_HHMM);
    /**
     * This is the same list instance handed to the ArrayAdapter superclass, so a position means
     * the same item in both, and getView reads from it directly.
     */
    private ArrayList<ItemByDay> listItems;
    private Country currentCountry;
    private String regionCodeFromSIM;

    public AdapterStatisticsCall(Context context,
                                 ArrayList<ItemByDay> mylist) {
        super(context, 0, mylist);
        this.listItems = mylist;
        this.regionCodeFromSIM = SIMInfo.getInstance(context).getRegionCode1();
        this.currentCountry = Country.getCurrent();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // The item's runtime kind picks the layout: section items must be StatisticsDate and all
        // others Call, otherwise the casts below throw ClassCastException.
        ItemByDay item = listItems.get(position);

        ViewHolder holder = new ViewHolder();
        // It is a section header
        if (item.isSection()) {
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.row_statistics_day, parent, false);
            holder.txtDateDay = (TextView) view
                    .findViewById(R.id.txt_day_statistics_day_detail);
            StatisticsDate callDate = (StatisticsDate) item;
            holder.txtDateDay.setText(callDate.getDate());
        } else { // It is a normal row

            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.row_statistics_call, parent, false);

            holder.txtHour = (TextView) view
                    .findViewById(R.id.txt_hour_statistics_day_detail);
            holder.txtDuration = (TextView) view
                    .findViewById(R.id.txt_duration_statistics_day_detail);
            holder.txtPrice = (TextView) view
                    .findViewById(R.id.txt_price_statistics_day_detail);
            holder.imgIcon = (ImageView) view
                    .findViewById(R.id.img_type_statistics_day_detail);
            holder.txtDateDay = (TextView) view
                    .findViewById(R.id.txt_day_statistics_day_detail);
            holder.imgUser = (ImageView) view
                    .findViewById(R.id.img_user_statistics_day_detail);
            holder.txtUserName = (TextView) view
                    .findViewById(R.id.txt_user_name_statistics_day_detail);
            holder.txtUserPhone = (TextView) view
                    .findViewById(R.id.txt_number_statistics_day_detail);

            Call call = (Call) item;
            holder.txtUserName.setText(call.getContactName());
            // The region code captured at construction is used to format every row's number, so a
            // SIM change shows only in a newly built adapter.
            holder.txtUserPhone.setText(Utils.formatCallNumber(call.getPhone(), regionCodeFromSIM));
            holder.txtHour.setText(formatHour.format(call.getDatetime()));

            // Format duration
            long duration = call.getDurationBilling();
            // Splits the billed seconds into hours, minutes and seconds: 3725 s gives 1 h, 2 min,
            // 5 s; 125 s gives 0 h, 2 min, 5 s; 45 s gives 0 h, 0 min, 45 s.
            long hour = 0;
            long min = 0;
            long sec = 0;
            if (duration >= 3600) {
                hour = duration / 3600;
                min = (duration % 3600) / 60;
                sec = duration % 60;
            } else if (duration >= 60) {
                min = duration / 60;
                if (min == 60) {
                    hour++;
                    min = 0;
                } else {
                    sec = duration % 60;
                }
            } else {
                if (sec == 60) {
                    sec = 0;
                    min++;
                } else {
                    sec = duration;
                }
            }

            String formattedDuration = Utils.formatCallDuration(hour, min, sec);
            holder.txtDuration.setText(formattedDuration);
            // The stored price goes through priceWithTaxes first, and the result is formatted
            // using the Country captured in the constructor.
            holder.txtPrice.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(call.getPrice()), true, currentCountry));

            Uri photoContactUri = Utils.getContactPhotoUriByPhoneNumber(getContext(), call.getPhone());

            // With no photo URI nothing is loaded and the image keeps what the fresh layout shows;
            // otherwise ico_unknown_user is shown while Picasso loads the round-cropped contact
            // photo.
            if (photoContactUri != null) {
                Picasso.with(holder.imgUser.getContext()).load(photoContactUri)
                        .placeholder(R.drawable.ico_unknown_user)
                        .transform(new RoundTransformation())
                        .into(holder.imgUser);
            }

            // Icon by call type code
            switch (call.getType()) {
                // Only type codes 2 and 4 load an icon; any other code leaves the icon view as the
                // layout inflated it.
                case 2:
                    Picasso.with(holder.imgIcon.getContext()).load(R.drawable.ico_out_call).into(holder.imgIcon);
                    break;
                case 4:
                    Picasso.with(holder.imgIcon.getContext()).load(R.drawable.ico_lost_call).into(holder.imgIcon);
                    break;
                default:
                    break;
            }
        }

        return view;
    }

    /**
     * Lives for a single getView call and is never set as the row's tag; a header row fills only
     * txtDateDay.
     */
    public static class ViewHolder {
        public TextView txtHour;
        public TextView txtDuration;
        public TextView txtPrice;
        public ImageView imgIcon;
        public TextView txtDateDay;
        public ImageView imgUser;
        public TextView txtUserName;
        public TextView txtUserPhone;
    }

}
