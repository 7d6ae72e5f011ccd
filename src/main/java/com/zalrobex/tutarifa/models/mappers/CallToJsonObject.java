/*
 * Builds the JSON form of one Call under short keys. It writes durations, date-time, price, the
 * two counting flags, the encoded phone and the country code. It adds the ids of the linked device
 * relation, plan and destination carrier only when those links exist. A JSONException or
 * NullPointerException while building discards the partial object and returns null, and
 * CallsToJsonArray relies on that null to leave the call out.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.classic.models.mappers.Mapper;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CallToJsonObject implements Mapper<JSONObject, Call> {
    @Override
    public JSONObject map(Call call) {
        JSONObject json = new JSONObject();
        try {
            // putOpt leaves a key out when its value is null, so call fields that are not set are
            // omitted instead of written as null.
            json.putOpt("db", call.getDurationBilling());
            json.putOpt("dr", call.getDurationReal());
            json.putOpt("da", call.getDatetime());
            json.putOpt("pr", call.getPrice());
            json.putOpt("cmc", call.getCountsMinimumConsumption());
            json.putOpt("cl", call.getCountsLimit());
            json.putOpt("d", Utils.baseEncode(call.getPhone()));//Phone is sent encoded
            json.putOpt("cc", call.getCountryCode());
            RelationLinePlan relationLinePlan = call.getRelationLinePlan();
            if (relationLinePlan != null) {
                // The line-plan relation is refreshed before its device relation is read. "rwd" is
                // written only when both the relation and its device relation are present.
                relationLinePlan.refresh();
                RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = relationLinePlan.getRelationWeplanDevice();
                if (relationWeplanDeviceIdentity != null) {
                    json.put("rwd", relationWeplanDeviceIdentity.getId());
                }
            }
            BasePlan plan = call.getPlan();
            if (plan != null) {
                // Plan and destination carrier are optional links; each id is added only when the
                // link is not null.
                json.putOpt("p", plan.getId());
            }

            Carrier carrierTo = call.getCarrierTo();
            if (carrierTo != null) {
                json.putOpt("ct", carrierTo.getId());
            }
        } catch (JSONException e) {
            Timber.e(e, "Error to parse Call to JSONObject");
            json = null;
        } catch (NullPointerException e) {
            Timber.e(e, "Error, something is null");
            json = null;
        }

        return json;
    }
}
