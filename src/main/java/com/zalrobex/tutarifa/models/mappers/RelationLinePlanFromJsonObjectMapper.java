package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Line;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.RelationLinePlan;
import com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Always returns a non-null relation. A null input or a missing "i" gives a blank one with no id
 * set.
 */
public class RelationLinePlanFromJsonObjectMapper implements Mapper<RelationLinePlan, JSONObject> {

    @Override
    public RelationLinePlan map(JSONObject in) {
        Timber.d("RelationLinePlanFromJsonObjectMapper");
        Plan plan;
        Line line;
        RelationLinePlan relationLinePlan = new RelationLinePlan();
        RelationWeplanDeviceIdentity relationWeplanAccDevice;

        if (in != null) {

            //We search the relation by his ID ( the I is the first field of each json Object if is return by server )

            try {
                int relationOfferPlanId = in.getInt("i");
                // Reached only when "i" is present. Otherwise the blank relation from above is
                // kept.
                relationLinePlan = RelationLinePlan.getById(relationOfferPlanId);
                if (relationLinePlan == null) {
                    //If Relation line plan is null not exit on our local DB  so we created a new One
                    relationLinePlan = new RelationLinePlan();
                    relationLinePlan.setId(relationOfferPlanId);
                }

            } catch (JSONException e) {
                Timber.e(e, "NO RelationLinePlan ID received create new One");
            }
            // "t" is the plan id here. When it is missing, the relation gets this blank Plan,
            // replacing any stored plan.
            plan = new Plan();

            // we search the ID Plan to make the relation to set the new Plan
            try {
                int idPlan = in.getInt("t");
                plan = Plan.getById(idPlan);
                if (plan == null) {
                    plan = new Plan();
                    plan.setId(idPlan);
                }
            } catch (JSONException e) {
                Timber.w("No found ID PLAN on JSON");
            }
            relationLinePlan.setPlan(plan);
            line = new Line();

            // we search the ID Line to make the relation to set the new Line affect with the plan
            try {
                // An id that is not stored gives a new Line with that id rather than null.
                int idLine = in.getInt("il");
                line = Line.getById(idLine);
                if (line == null) {
                    line = new Line();
                    line.setId(idLine);
                }
            } catch (JSONException e) {
                Timber.w("No found ID LINE on JSON");
                // Unlike the plan, a missing "il" keeps the line the relation already holds.
                line = relationLinePlan.getLine();
            }

            relationLinePlan.setLine(line);
            relationWeplanAccDevice = new RelationWeplanDeviceIdentity();

            // we search the ID relation device to make the relation to set the new AccountDevice affect with the plan
            try {
                int idRelationWeplanAccDevice = in.getInt("irwd");
                relationWeplanAccDevice = RelationWeplanDeviceIdentity.getById(idRelationWeplanAccDevice);
                if (relationWeplanAccDevice == null) {
                    relationWeplanAccDevice = new RelationWeplanDeviceIdentity();
                    relationWeplanAccDevice.setId(idRelationWeplanAccDevice);
                }
            } catch (JSONException e) {
                Timber.w("No found ID RELATION WEPLAC DEVICE on JSON");
                // A missing "irwd" keeps the current device relation, like the line.
                relationWeplanAccDevice = relationLinePlan.getRelationWeplanDevice();
            }

            relationLinePlan.setRelationWeplanDevice(relationWeplanAccDevice);
            // The remaining fields fall back to their current values. "pe" and "cd" are read as
            // longs.
            relationLinePlan.setIdCustomPlan(in.optInt("icp",relationLinePlan.getIdCustomPlan()));
            relationLinePlan.setQuota(in.optDouble("q",relationLinePlan.getQuota()));
            relationLinePlan.setPermanence(in.optLong("pe",relationLinePlan.getPermanence()));
            relationLinePlan.setBillingDay(in.optInt("bd",relationLinePlan.getBillingDay()));
            relationLinePlan.setCreationDatetime(in.optLong("cd",relationLinePlan.getCreationDatetime()));
            relationLinePlan.setDeleted(in.optInt("del", relationLinePlan.getDeleted()));
        }
        Timber.d("Finish! create %s ", relationLinePlan.toString());
        return relationLinePlan;
    }
}
