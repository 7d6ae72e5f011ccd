/*
 * Uses Gson to deserialise the d string of a response into a SendCustomPlanResponse. When ok is
 * true, it saves the custom plan, its limits and plan-limit-period relations, and an optional
 * RelationLinePlan and Discount. Because of excludeFieldsWithoutExposeAnnotation, Gson fills only
 * the fields marked @Expose. isDataReceived reports that parsing was attempted,
 * isCustomValuesSaved that every save ran, and getCustomPlan reads the parsed plan.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.CustomLimit;
import com.zalrobex.tutarifa.classic.models.CustomPlan;
import com.zalrobex.tutarifa.classic.models.CustomRelationPlanLimitPeriod;
import com.zalrobex.tutarifa.classic.models.Discount;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.service.OnSCResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import org.json.JSONObject;

import timber.log.Timber;

public class OnSendCustomPlan implements OnSCResponse {

    public boolean isDataReceived = false;
    public boolean isCustomValuesSaved = false;
    private SendCustomPlanResponse sendCustomPlanResponse;


    public OnSendCustomPlan(JSONObject jsonObject) {
        Timber.d("OnSendCustomPlan");

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        try {
            this.sendCustomPlanResponse = gson.fromJson(
                    jsonObject.getString("d"),
                    SendCustomPlanResponse.class);

        } catch (Exception e) {
            Timber.e(e, "Error at parse JSON");
        } finally {
            // Set in finally, so it is true even when parsing threw and does not mean a response
            // object exists.
            this.isDataReceived = true;
        }

        if(this.sendCustomPlanResponse == null) {
            return;
        }

        if(!sendCustomPlanResponse.ok) {
            Timber.w("SendCustomPlanResponse is not OK from SC, something is wrong...");
            return;
        }

        //Save the custom plan, limits and relations
        sendCustomPlanResponse.customPlan.save();

        // customPlan, customLimits and customRelations are used without null checks, so an ok
        // response must include all three or saving throws.
        for(CustomLimit customLimit : sendCustomPlanResponse.customLimits) {
            customLimit.save();
        }

        for(CustomRelationPlanLimitPeriod customRelationPlanLimitPeriod : sendCustomPlanResponse.customRelations) {
            customRelationPlanLimitPeriod.save();
        }

        //Save the relationLinePlan
        if(sendCustomPlanResponse.relationLinePlan != null) {

            RelationLinePlan currentRelationLinePlan = RelationLinePlan.getCurrent();
            if(currentRelationLinePlan != null) {
                // The current relation and the incoming one go to
                // CustomFreeApp.updateRelationLinePlan before the save. This step is skipped when
                // no current relation exists.
                CustomFreeApp.updateRelationLinePlan(currentRelationLinePlan, sendCustomPlanResponse.relationLinePlan);
            }

            sendCustomPlanResponse.relationLinePlan.save();
        }

        if (sendCustomPlanResponse.discount != null) {
            sendCustomPlanResponse.discount.save();
        }

        this.isCustomValuesSaved = true;
    }

    /**
     * Dereferences null when parsing produced no response. It returns the parsed plan even when ok
     * was false and nothing was saved.
     */
    public CustomPlan getCustomPlan(){
        return sendCustomPlanResponse.customPlan;
    }

    private class SendCustomPlanResponse {
        @Expose
        public boolean ok;

        @Expose
        public CustomPlan customPlan;

        @Expose
        public CustomLimit[] customLimits;

        @Expose
        public CustomRelationPlanLimitPeriod[] customRelations;

        @Expose
        public RelationLinePlan relationLinePlan;

        @Expose
        public Discount discount;

    }


}
