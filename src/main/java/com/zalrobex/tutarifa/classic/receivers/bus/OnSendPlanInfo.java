/*
 * Uses Gson to deserialise the d string of a response into a SendPlanInfoResponse. When ok is
 * true, it saves the RelationLinePlan and Discount it may carry, then resets alerts and alarms to
 * match the plan's permanence. wasDataReceived is set once parsing was attempted and
 * wereValuesSaved after the saves. isUnknownPlan comes from the active plan of the received
 * relation. getRelationLinePlan exposes the parsed relation.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.classic.models.Alert;
import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.Discount;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.service.OnSCResponse;
import com.zalrobex.tutarifa.classic.utils.AlertUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import org.json.JSONObject;

import timber.log.Timber;

public class OnSendPlanInfo implements OnSCResponse {

    public boolean wasDataReceived = false;
    public boolean wereValuesSaved = false;
    public boolean isUnknownPlan = false;
    private SendPlanInfoResponse sendPlanInfoResponse;


    public OnSendPlanInfo(JSONObject jsonObject) {
        Timber.d("OnSendPlanInfo");

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        try {
            this.sendPlanInfoResponse = gson.fromJson(
                    jsonObject.getString("d"),
                    SendPlanInfoResponse.class);

        } catch (Exception e) {
            Timber.e(e, "Error at parse JSON");
        } finally {
            // True even when parsing threw, so use wereValuesSaved to learn whether anything was
            // stored.
            this.wasDataReceived = true;
        }

        if(this.sendPlanInfoResponse == null) {
            return;
        }

        if(!sendPlanInfoResponse.ok) {
            Timber.w("SendCustomPlanResponse is not OK from SC, something is wrong...");
            return;
        }

        //Save the relationLinePlan with permanence and discount updated if needed
        if(sendPlanInfoResponse.relationLinePlan != null) {

            RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();
            if(currentRelationLinePlan != null) {
                CustomFreeApp.updateRelationLinePlan(currentRelationLinePlan, sendPlanInfoResponse.relationLinePlan);
            }

            // The result of getActivePlan is dereferenced directly, so a received relation needs
            // an active plan. isUnknownPlan stays false when no relation came.
            isUnknownPlan = sendPlanInfoResponse.relationLinePlan.getActivePlan().isUnknownPlan();
            sendPlanInfoResponse.relationLinePlan.save();
            checkWhenPlanChanged(sendPlanInfoResponse.relationLinePlan.getPermanence());
        }

        if (sendPlanInfoResponse.discount != null) {
            sendPlanInfoResponse.discount.save();
        }

        this.wereValuesSaved = true;
    }

    /**
     * Marks all limits inactive and rebuilds the billing period alarm when its alert is on. It
     * then switches the permanence alert on for a positive permanence and off otherwise, so a
     * permanence of 0 deactivates it.
     */
    private void checkWhenPlanChanged(long permanence) {
        Timber.i("weplan_alarms -> go in billing period and permanence");
        AlertUtils.putNotActiveAllLimits();
        // Re-create the billing period alarm if its alert is active
        if (AlertUtils.isAlertActivated(1)) {
            AlarmsVarious.createAlarmBillingPeriod(AppWePlan.getInstance());
        }

        //Activate the permanence alert only if there is permanence
        if (permanence > 0L) {
            Alert.activePermanence(AppWePlan.getInstance());
            Timber.i("weplan_alarms -> go in permanence because permanence > 0");
        } else {
            Alert.desactivePermanence();
        }
    }

    /**
     * Dereferences null if parsing yielded no response, and returns null when the response had no
     * relation.
     */
    public RelationLinePlan getRelationLinePlan(){
        return sendPlanInfoResponse.relationLinePlan;
    }

    private class SendPlanInfoResponse {
        @Expose
        public boolean ok;

        @Expose
        public RelationLinePlan relationLinePlan;

        @Expose
        public Discount discount;
    }
}
