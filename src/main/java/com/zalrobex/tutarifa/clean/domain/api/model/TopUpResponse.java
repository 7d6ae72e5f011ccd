/*
 * Gson model of a top-up reply, exposed through TopUpUpdatable: the line-plan relation id, amount,
 * type, time and remaining credit come from the JSON. getId always returns 0 because the reply has
 * no id, and isSentToSC always returns true.
 */
package com.zalrobex.tutarifa.clean.domain.api.model;

import com.zalrobex.tutarifa.clean.domain.top_up.model.TopUpUpdatable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class TopUpResponse implements TopUpUpdatable {

    private static final String DATETIME = "datetime";

    @SerializedName("idRelationLinePlan")
    @Expose
    private int idRelationLinePlan;

    @SerializedName("amount")
    @Expose
    private double amount;

    @SerializedName("type")
    @Expose
    private int type;

    /**
     * The "datetime" key holds epoch milliseconds, which getTopUpDatetime turns into a Joda
     * DateTime in the default time zone.
     */
    @SerializedName(DATETIME)
    @Expose
    private long timestamp;

    @SerializedName("creditLeft")
    @Expose
    private double creditLeft;

    @Override
    public int getId() {
        return 0; // response does not contain it
    }

    @Override
    public boolean isSentToSC() {
        return true;
    }

    @Override
    public int getRelationLinePlanId() {
        return idRelationLinePlan;
    }

    @Override
    public double getTopUpAmount() {
        return amount;
    }

    @Override
    public DateTime getTopUpDatetime() {
        return new DateTime(timestamp);
    }

    @Override
    public int getTopUpType() {
        return type;
    }

    @Override
    public double getCreditLeft() {
        return creditLeft;
    }
}
