/*
 * Turns a JSON reply in the "r" extra into one call on the OnLeadReceiverActions listener. An
 * error reply is passed to ErrorUtils with its "e" code; otherwise the object at d.r is read. For
 * the "createLead" action, its "url_lead" and "call2_phone" strings go to onCreateLeadReceived.
 * Any other outcome, including a parse failure, a different action or an error reply, calls
 * onLeadReceiveError. A null listener gets no callback.
 */
package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.utils.ErrorUtils;
import com.zalrobex.tutarifa.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LeadReceiver extends BroadcastReceiver{

    private OnLeadReceiverActions onLeadReceiverActions;

    public LeadReceiver(OnLeadReceiverActions onLeadReceiverActions) {
        this.onLeadReceiverActions = onLeadReceiverActions;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject jDataError = null;
        String response = intent.getStringExtra("r");

        Timber.d("LeadReceiver %s",response);

        try {
            JSONObject jResponse = new JSONObject(response);
            if (!isResponseWithErrors(jResponse,context)){
                jDataError = jResponse.getJSONObject("d").getJSONObject("r");

            }
        }catch (JSONException je){
            Timber.e(je,"Error parse response, %s",response);
        }

        if (jDataError!=null&&(intent.getAction().equals("createLead"))){
            // optString() gives an empty string for a missing key rather than throwing.
            String urlLead = jDataError.optString("url_lead");
            String callToPhoneNumber = jDataError.optString("call2_phone");

            if (onLeadReceiverActions!=null){
                onLeadReceiverActions.onCreateLeadReceived(urlLead,callToPhoneNumber);
            }
        }else if (onLeadReceiverActions!=null){
            onLeadReceiverActions.onLeadReceiveError();
        }

    }

    private boolean isResponseWithErrors(JSONObject result, Context context){
        boolean hasErrors = false;

        if (result != null && Utils.hasErrors(result)){
            hasErrors = true;

            // If "e" is not an integer, the code stays 0 and ErrorUtils still receives
            // ErrorCode.from(0).
            int code = 0;

            try{
                code = result.getInt("e");
            }catch (JSONException e){
                Timber.e(e,"problem parse isResponseWithErrors");
            }

            Timber.d("isResponseWithErrors contains %s",code);
            ErrorUtils.manageError(context, ErrorUtils.ErrorCode.from(code));
        }

        return hasErrors;
    }

    public interface OnLeadReceiverActions{
        void onCreateLeadReceived(String urlLead,String callToPhoneNumber);

        void onLeadReceiveError();
    }

}
