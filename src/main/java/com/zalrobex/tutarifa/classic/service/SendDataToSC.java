package com.zalrobex.tutarifa.classic.service;

import android.content.Context;
import android.os.Bundle;

import com.zalrobex.tutarifa.classic.models.Discount;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Sends plan data to the web service's SendData service through WebServiceClient. The answers
 * come back on the bus (OnSendPlanInfo, OnSendCustomPlan, OnUpdateRelationLinePlan).
 */
public class SendDataToSC {

    private static final String SERVICE = "SendData";

    /**
     * Sends the relation line-plan, given as JSON, to be updated on the server.
     */
    public static void updateRelationLinePlan(Context context, String relationLinePlanJson) {
        Bundle params = new Bundle();
        params.putString("Servicio", SERVICE);
        params.putString("Metodo", "updateRelationLinePlan");
        params.putString("relationLinePlan", relationLinePlanJson);
        WebServiceClient.callService(params, context);
    }

    /**
     * Sends a custom plan with its limits, its relation line-plan and, when there is one, its
     * discount, all given as JSON.
     */
    public static void SendCustomPlan(Context context, String customPlanJson, String customLimitsJson,
                                      String relationLinePlanJson, String discountJson) {
        Bundle params = new Bundle();
        params.putString("Servicio", SERVICE);
        params.putString("Metodo", "sendCustomPlanWithRelation");
        params.putString("customPlan", customPlanJson);
        params.putString("customLimits", customLimitsJson);
        params.putString("relationLinePlan", relationLinePlanJson);
        if (discountJson != null) {
            params.putString("discount", discountJson);
        }
        WebServiceClient.callService(params, context);
    }

    /**
     * Sends the relation line-plan and, when there is one, its discount. Only their @Expose
     * fields are sent.
     */
    public static void sendPlanInfo(Context context, RelationLinePlan relationLinePlan, Discount discount) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Bundle params = new Bundle();
        params.putString("Servicio", SERVICE);
        params.putString("Metodo", "sendPlanInfo");
        params.putString("relationLinePlan", gson.toJson(relationLinePlan, RelationLinePlan.class));
        if (discount != null) {
            params.putString("discount", gson.toJson(discount, Discount.class));
        }
        WebServiceClient.callService(params, context);
    }
}
