/*
 * Renders a flat list of ItemByDay entries as an SMS log grouped by day. Items whose isSection()
 * is true become date header rows. The others are cast to Sms and show the contact name, the
 * number formatted for the SIM's region, the hour, the price with taxes and the contact photo. The
 * region code and the current Country are captured once in the constructor and used for every row.
 * Each getView call inflates a new row and a new ViewHolder without reusing convertView.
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
import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.Sms;
import com.zalrobex.tutarifa.models.StatisticsDate;
import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.RoundTransformation;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AdapterStatisticsSms extends ArrayAdapter<ItemByDay> {

    /**
     * Shared by all rows of this adapter and created with the default locale.
     */
    private SimpleDateFormat formatHour = new SimpleDateFormat(
            DateUtils.TIME_FORMAT_HHMM);
    /**
     * This is the same list instance passed to the superclass, so getView can read it directly by
     * position.
     */
    private ArrayList<ItemByDay> listItems;
    private Country currentCountry;
    private String regionCodeFromSIM;

    public AdapterStatisticsSms(Context context,
                                ArrayList<ItemByDay> mylist) {
        super(context, 0, mylist);
        this.listItems = mylist;
        this.regionCodeFromSIM = SIMInfo.getInstance(context).getRegionCode1();
        this.currentCountry = Country.getCurrent();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // Section items must be StatisticsDate and all others Sms; any other kind makes the casts
        // below throw ClassCastException.
        ItemByDay item = listItems.get(position);

        ViewHolder holder = new ViewHolder();
        // It is a section header
        if (item.isSection()) {
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.row_statistics_day, parent, false);
            holder.txtDateDay = (TextView) view
                    .findViewById(R.id.txt_day_statistics_day_detail);
            StatisticsDate smsDate = (StatisticsDate) item;
            holder.txtDateDay.setText(smsDate.getDate());
        } else { // It is a normal row

            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.row_statistics_sms, parent, false);

            holder.txtHour = (TextView) view
                    .findViewById(R.id.txt_hour_statistics_day_detail);
            holder.txtDuration = (TextView) view
                    .findViewById(R.id.txt_duration_statistics_day_detail);
            holder.txtPrice = (TextView) view
                    .findViewById(R.id.txt_price_statistics_day_detail);
            holder.imgIcon = (ImageView) view
                    .findViewById(R.id.img_item_statistics);
            holder.txtDateDay = (TextView) view
                    .findViewById(R.id.txt_day_statistics_day_detail);
            holder.imgUser = (ImageView) view
                    .findViewById(R.id.img_user_statistics_day_detail);
            holder.txtUserName = (TextView) view
                    .findViewById(R.id.txt_user_name_statistics_day_detail);
            holder.txtUserPhone = (TextView) view
                    .findViewById(R.id.txt_number_statistics_day_detail);

            Sms sms = (Sms) item;
            holder.txtUserName.setText(sms.getContactName());
            // The phone number is formatted with the region code captured at construction.
            holder.txtUserPhone.setText(Utils.formatCallNumber(sms.getPhone(), regionCodeFromSIM));
            // formatHour already returns a String, so String.valueOf passes it through unchanged.
            holder.txtHour.setText(String.valueOf(formatHour.format(sms.getDatetime())));
            // The stored price is passed through priceWithTaxes before being formatted for the
            // Country captured in the constructor.
            holder.txtPrice.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(sms.getPrice()), true, currentCountry));

            Uri photoContactUri = Utils.getContactPhotoUriByPhoneNumber(getContext(), sms.getPhone());

            // Without a photo URI the user image stays as inflated; otherwise ico_unknown_user
            // shows while Picasso loads the round-cropped contact photo.
            if (photoContactUri != null) {
                Picasso.with(holder.imgUser.getContext()).load(photoContactUri)
                        .placeholder(R.drawable.ico_unknown_user)
                        .transform(new RoundTransformation())
                        .into(holder.imgUser);
            }
        }

        return view;
    }

    /**
     * Filled within one getView call and never attached to the row; a header row sets only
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
