/*
 * Shows a sectioned list of calls with their type, time, duration, saving and data use.
 * onCreateItemViewHolder inflates row_voip_call into a CallViewHolder. onBindItemViewHolder
 * fetches the item at the section and item index and passes it to bindView. bindView picks the
 * label, colour and visibilities from the call type, then fills the time, duration and saving. It
 * also chooses which network label and byte count to show. Since rows are recycled, each branch
 * sets the visibility of every view it uses.
 */
package com.zalrobex.tutarifa.clean.view.statistics.adapter;

import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsVoipCall;

public class StatisticsVoipCallAdapter<VOIP extends StatisticsVoipCall> extends StatisticsBaseAdapter {

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemType) {
        Section section = getSectionItem(sectionIndex);
        CallViewHolder callViewHolder = ((CallViewHolder) viewHolder);
        // The cast assumes that every item in the section is of the adapter's call type.
        callViewHolder.bindView((VOIP) section.getDailySectionItem(itemIndex));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_voip_call, parent, false);
        return new CallViewHolder(v);
    }

    class CallViewHolder extends ItemViewHolder {

        @BindView(R.id.txt_call_time) public TextView txtCallTime;
        @BindView(R.id.txt_call_duration) public TextView txtCallDuration;
        @BindView(R.id.txt_call_type) public TextView txtCallType;
        @BindView(R.id.txt_call_network) public TextView txtCallNetwork;
        @BindView(R.id.txt_data_amount) public TextView txtDataAmount;
        @BindView(R.id.txt_call_saving) public TextView txtCallSavingLabel;
        @BindView(R.id.txt_call_saving_value) public TextView txtCallSavingValue;

        public CallViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(final VOIP statisticsVoipCall){
            // The standard incoming and outgoing log types get the plain labels. Codes 11 and 12
            // reuse the same two branches with the flag set, which swaps in the video-call
            // strings.
            switch (statisticsVoipCall.getType()){
                case CallLog.Calls.INCOMING_TYPE:
                    bindViewAsIncomingVoipCall(false);
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    bindViewAsOutgoingVoipCall(false);
                    break;
                // WhatsApp incoming call
                case 11:
                    bindViewAsIncomingVoipCall(true);
                    break;
                // WhatsApp outgoing call
                case 12:
                    bindViewAsOutgoingVoipCall(true);
                    break;
                default:
                    // Unknown types hide the type, network and saving views with INVISIBLE rather
                    // than GONE, so the row keeps its size. The network text is still filled in
                    // below but stays hidden.
                    txtCallType.setVisibility(View.INVISIBLE);
                    txtCallNetwork.setVisibility(View.INVISIBLE);
                    txtCallSavingLabel.setVisibility(View.INVISIBLE);
                    txtCallSavingValue.setVisibility(View.INVISIBLE);
                    break;
            }

            txtCallTime.setText(statisticsVoipCall.getTime());

            // The duration is stored in seconds, but the formatter takes milliseconds. Multiplying
            // by 1000L does the sum in long arithmetic, so 90 s becomes 90000 ms and large values
            // cannot overflow an int.
            String callDurationFormatted = Utils.formatMillisToMinutesAndSeconds(statisticsVoipCall.getDurationInSeconds() * 1000L);
            txtCallDuration.setText(callDurationFormatted);

            // The saving in cents is first passed through Utils.priceWithTaxes, then formatted as
            // a price.
            txtCallSavingValue.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(statisticsVoipCall.getSavingInCents()), true));

            // Mobile data takes precedence. With 2000 mobile bytes and 5000 wifi bytes, only the
            // mobile label and 2000 bytes are shown. With neither, both texts are cleared so a
            // recycled row shows nothing stale.
            if(statisticsVoipCall.getMobileBytes() > 0){
                txtCallNetwork.setText(Utils.getStringFromResource("general_mobile_data"));
                txtDataAmount.setText(Utils.convertDataUnitsFromBytes(statisticsVoipCall.getMobileBytes(), true));
            } else if(statisticsVoipCall.getWifiBytes() > 0){
                txtCallNetwork.setText(Utils.getStringFromResource("general_wifi"));
                txtDataAmount.setText(Utils.convertDataUnitsFromBytes(statisticsVoipCall.getWifiBytes(), true));
            } else {
                txtCallNetwork.setText("");
                txtDataAmount.setText("");
            }
        }

        /**
         * Outgoing calls are the only type that makes the saving label and value visible; their
         * type text is green.
         */
        private void bindViewAsOutgoingVoipCall(boolean fromWhatsApp) {
            if(fromWhatsApp) txtCallType.setText(R.string.general_outgoing_video_call);
            else txtCallType.setText(R.string.general_outgoing_call);
            txtCallType.setTextColor(ContextCompat.getColor(txtCallType.getContext(), R.color.green));
            txtCallType.setVisibility(View.VISIBLE);
            txtCallNetwork.setVisibility(View.VISIBLE);
            txtCallSavingLabel.setVisibility(View.VISIBLE);
            txtCallSavingValue.setVisibility(View.VISIBLE);
        }

        /**
         * Incoming calls show the type, in dark blue, and the network. They hide both saving
         * views, which also undoes an earlier outgoing bind on a recycled row.
         */
        private void bindViewAsIncomingVoipCall(boolean fromWhatsApp) {
            if(fromWhatsApp) txtCallType.setText(R.string.general_incoming_video_call);
            else txtCallType.setText(R.string.general_incoming_call);
            txtCallType.setTextColor(ContextCompat.getColor(txtCallType.getContext(), R.color.dark_blue));
            txtCallType.setVisibility(View.VISIBLE);
            txtCallNetwork.setVisibility(View.VISIBLE);
            txtCallSavingLabel.setVisibility(View.INVISIBLE);
            txtCallSavingValue.setVisibility(View.INVISIBLE);
        }

    }

}
