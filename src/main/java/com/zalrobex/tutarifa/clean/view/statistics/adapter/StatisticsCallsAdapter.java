/*
 * Shows statistics calls as rows under the day headers inherited from StatisticsBaseAdapter.
 * onCreateItemViewHolder inflates a call row into a CallViewHolder. onBindItemViewHolder looks up
 * the item by section and position and hands it to bindView, which fills in the contact, number,
 * time, duration, cost, photo and international marker. Each item is cast to the call type, so
 * every item passed to setSectionItems must be a StatisticsCall.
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
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsCall;
import com.squareup.picasso.Picasso;

import org.zakariya.stickyheaders.SectioningAdapter;

public class StatisticsCallsAdapter<STATISTICS_CALL extends StatisticsCall> extends StatisticsBaseAdapter {

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
        Section section = getSectionItem(sectionIndex);
        CallViewHolder callViewHolder = (CallViewHolder) viewHolder;
        // The rows assume every item in the section is a StatisticsCall.
        STATISTICS_CALL call = (STATISTICS_CALL) section.getDailySectionItem(itemIndex);

        callViewHolder.bindView(call);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_call, parent, false);
        return new CallViewHolder(view);
    }

    class CallViewHolder extends ItemViewHolder {

        @BindView(R.id.img_contact)
        public ImageView imgContact;

        @BindView(R.id.txt_contact)
        public TextView txtContact;

        @BindView(R.id.txt_phone)
        public TextView txtPhone;

        @BindView(R.id.txt_call_time)
        public TextView txtCallTime;

        @BindView(R.id.txt_call_duration)
        public TextView txtCallDuration;

        @BindView(R.id.txt_call_cost)
        public TextView txtCallCost;

        @BindView(R.id.txt_international)
        public TextView txtInternational;

        public CallViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(STATISTICS_CALL call) {
            txtContact.setText(call.getContactName());
            txtPhone.setText(call.getFormattedPhoneNumber());
            txtCallTime.setText(call.getTime());
            // Multiplying by the long literal 1000L makes the product a long, so large values
            // cannot overflow int. For example, 95 seconds becomes 95000 milliseconds.
            final String baseDuration = Utils.formatMillisToMinutesAndSeconds(call.getDurationInSeconds() * 1000L);
            txtCallDuration.setText(baseDuration);

            txtCallCost.setText(Utils.formatPriceInCents(call.getCostInCents(), true));

            final Uri contactPhotoUri = call.getPhotoContactUri();

            if (contactPhotoUri != null) {
                Picasso.with(imgContact.getContext())
                        .load(contactPhotoUri)
                        .placeholder(R.drawable.ico_unknown_user)
                        .transform(new CircleTransform())
                        .into(imgContact);
            } else {
                // Holders are reused, so any load still pending from an earlier bind is cancelled
                // here; otherwise it could later replace this placeholder with another contact's
                // photo.
                Picasso.with(imgContact.getContext()).cancelRequest(imgContact);
                imgContact.setImageResource(R.drawable.ico_unknown_user);
            }

            // The marker is reset first because a reused holder may still show it from an
            // international call bound earlier.
            txtInternational.setVisibility(View.GONE);

            if (call.isInternational()) {
                txtInternational.setVisibility(View.VISIBLE);
            }
        }
    }
}
