/*
 * Shows SMS statistics as a sectioned list. The base adapter gets holders from
 * onCreateItemViewHolder, which inflates row_sms. onBindItemViewHolder fetches the item at the
 * section and item index and passes it to the holder's bindView. That fills the contact, number,
 * time and cost texts, loads a circular contact photo or a default icon, and shows the
 * international label only for international messages. Because holders are recycled, every bind
 * sets each view it touches.
 */
package com.zalrobex.tutarifa.clean.view.statistics.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.CircleTransform;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsSms;
import com.squareup.picasso.Picasso;

public class StatisticsSmsAdapter<STATISTICS_SMS extends StatisticsSms> extends StatisticsBaseAdapter {

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
        Section section = getSectionItem(sectionIndex);
        SmsViewHolder smsViewHolder = ((SmsViewHolder) viewHolder);
        // The item is cast to the adapter's type parameter, so the section must hold StatisticsSms
        // items at this index.
        smsViewHolder.bindView((STATISTICS_SMS) section.getDailySectionItem(itemIndex));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sms, parent, false);
        return new SmsViewHolder(v);
    }

    class SmsViewHolder extends ItemViewHolder {

        @BindView(R.id.img_contact) public ImageView imgContact;
        @BindView(R.id.txt_contact) public TextView txtContact;
        @BindView(R.id.txt_phone) public TextView txtPhone;
        @BindView(R.id.txt_sms_time) public TextView txtSmsTime;
        @BindView(R.id.txt_sms_cost) public TextView txtSmsCost;
        @BindView(R.id.txt_international) public TextView txtInternational;

        public SmsViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView; they stay null until this runs.
            ButterKnife.bind(this, itemView);
        }

        public void bindView(final STATISTICS_SMS statisticsSms){
            txtContact.setText(statisticsSms.getContactName());
            txtPhone.setText(statisticsSms.getPhoneNumber());
            txtSmsTime.setText(statisticsSms.getTime());
            // The cost arrives in cents, and Utils.formatPriceInCents turns it into the displayed
            // price text.
            txtSmsCost.setText(Utils.formatPriceInCents(statisticsSms.getCostInCents(), true));

            bindPhotoContact(statisticsSms.getPhotoContactUri());

            // Hiding the label first and showing it only for international items keeps a recycled
            // row from keeping the label of its previous item.
            txtInternational.setVisibility(View.GONE);
            if(statisticsSms.isInternational()){
                txtInternational.setVisibility(View.VISIBLE);
            }

        }

        private void bindPhotoContact(final Uri photoContactUri){
            // With a photo Uri, Picasso loads it asynchronously, shows the unknown-user icon until
            // it arrives, and crops the result to a circle.
            if (photoContactUri != null) {
                Picasso.with(imgContact.getContext())
                        .load(photoContactUri)
                        .placeholder(R.drawable.ico_unknown_user)
                        .transform(new CircleTransform())
                        .into(imgContact);
            } else {
                // Without a photo, any pending Picasso request for this view is cancelled first.
                // This stops a slow load started for the row's previous item from overwriting the
                // default icon set next.
                Picasso.with(imgContact.getContext()).cancelRequest(imgContact);
                imgContact.setImageResource(R.drawable.ico_unknown_user);
            }
        }

    }

}
