/*
 * Turns one JSON object into a RelationLinePlan, either by refreshing the stored record whose id
 * is in "i" or by building a fresh one. map picks the path: it updates when "i" is present and
 * RelationLinePlan.getById finds a record, and it falls back to createNewRelationLinePlan in every
 * other case. The get* helpers turn the plan, custom plan and line ids from the JSON into stored
 * objects, or into blank placeholders when the lookup finds nothing.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.CustomPlan;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RelationLinePlanFromJsonObjectMapper implements Mapper<RelationLinePlan, JSONObject> {


    /**
     * Every absent field gets the org.json default, which is NaN for "q" and 0 for the long and
     * int keys; for example {"t":4,"q":9.5} yields plan 4, quota 9.5, and permanence, billing day
     * and deleted all 0.
     */
    private RelationLinePlan createNewRelationLinePlan(JSONObject lineJson) {
        RelationLinePlan.Builder relationLinePlanBuilder;

        CustomPlan customPlan = getCustomPlan(lineJson);
        // A custom plan from "icp" takes precedence, and the regular plan from "t" is looked up
        // only when that gives null.
        if (customPlan != null)
            relationLinePlanBuilder = new RelationLinePlan.Builder(customPlan);
        else
            relationLinePlanBuilder = new RelationLinePlan.Builder(getPlan(lineJson));

        relationLinePlanBuilder.setLine(getLine(lineJson))
                .setQuota(lineJson.optDouble("q"))
                .setPermanence(lineJson.optLong("pe"))
                .setBillingDay(lineJson.optInt("bd"))
                .setDeleted(lineJson.optInt("del"))
                .setCreationDatetime(lineJson.optLong("cd"))
                .setEndDatetime(lineJson.optLong("endDatetime"))
                .setIsUpgraded(lineJson.optInt("isUpgraded"));


        // When "i" was sent but matched no stored record, the new relation keeps that server id; a
        // missing or non-positive id leaves the builder's default.
        int id = lineJson.optInt("i", 0);
        if (id > 0)
            relationLinePlanBuilder.setId(id);

        return relationLinePlanBuilder.build();
    }

    /**
     * Returns null both when "icp" is missing and when the lookup finds nothing, and
     * createNewRelationLinePlan reads either case as "use the regular plan".
     */
    private CustomPlan getCustomPlan(JSONObject relationLinePlanJson) {
        CustomPlan result = null;
        int idCustomPlan = 0;
        try {
            idCustomPlan = relationLinePlanJson.getInt("icp");
            result = (CustomPlan) CustomPlan.doQuery().byId(idCustomPlan);
        } catch (JSONException e) {
            Timber.w("No found ID PLAN on JSON");
        }
        return result;
    }

    /**
     * Never returns null: a missing "il" gives a blank Line, and an unknown id gives a blank Line
     * that carries that id so the reference is kept.
     */
    private Line getLine(JSONObject relationLinePlanJson) {
        Line result = new Line();

        try {
            int idLine = relationLinePlanJson.getInt("il");
            result = Line.getById(idLine);

            if (result == null) {
                result = new Line();
                result.setId(idLine);
            }
        } catch (JSONException e) {
            Timber.w("No found ID LINE on JSON");
        }

        return result;
    }

    /**
     * Uses the same fallback as getLine, keyed by "t": a blank Plan when the key is missing, and a
     * blank Plan carrying the id when the lookup misses.
     */
    private Plan getPlan(JSONObject relationLinePlanJson) {
        Plan result = new Plan();
        int idPlan = 0;
        try {
            idPlan = relationLinePlanJson.getInt("t");

            result = (Plan) Plan.doQuery().byId(idPlan);

            if (result == null) {
                result = new Plan();
                result.setId(idPlan);
            }
        } catch (JSONException e) {
            Timber.w("No found ID PLAN on JSON");
        }

        return result;
    }

    /**
     * Starts from a copy of the current relation and overrides only the keys present in the JSON,
     * so {"q":3} changes the quota and keeps every other field; the plan is not touched on this
     * path.
     */
    private RelationLinePlan updateCurrentRelationLinePlan(RelationLinePlan currentRelationLinePlan, JSONObject lineJson) {
        if (currentRelationLinePlan == null)
            throw new IllegalArgumentException("updateCurrentRelationLinePlan need a valid currentRelationLinePlan");
        RelationLinePlan result;
        RelationLinePlan.Builder relationLinePlanBuilder = new RelationLinePlan.Builder(currentRelationLinePlan);
        // The line is replaced only when "il" is sent; otherwise the copied line stays.
        Line line = lineJson.has("il") ? getLine(lineJson) : null;
        if (line != null)
            relationLinePlanBuilder.setLine(line);

        relationLinePlanBuilder.setQuota(lineJson.optDouble("q", currentRelationLinePlan.getQuota()))
                .setPermanence(lineJson.optLong("pe", currentRelationLinePlan.getPermanence()))
                .setBillingDay(lineJson.optInt("bd", currentRelationLinePlan.getBillingDay()))
                .setDeleted(lineJson.optInt("del", currentRelationLinePlan.getDeleted()))
                .setCreationDatetime(lineJson.optLong("cd", currentRelationLinePlan.getCreationDatetime()))
                .setEndDatetime(lineJson.optLong("endDatetime", currentRelationLinePlan.getEndDatetime()));
        // Checked explicitly because optInt without a fallback would reset the flag to 0 when the
        // key is absent.
        if (lineJson.has("isUpgraded"))
            relationLinePlanBuilder.setIsUpgraded(lineJson.optInt("isUpgraded"));

        result = relationLinePlanBuilder.build();

        Timber.i("Finish update to %s ", result.toString());
        return result;
    }

    @Override
    public RelationLinePlan map(JSONObject relationLinePlanJson) {
        Timber.d("RelationLinePlanFromJsonObjectMapper");
        RelationLinePlan result = null;

        if (relationLinePlanJson == null) {
            Timber.w("JSONObject received is null");
        } else {
            try {
                int idRelationLinePlan = relationLinePlanJson.getInt("i");
                RelationLinePlan currentRelationLinePlan = RelationLinePlan.getById(idRelationLinePlan);
                // A null current record makes updateCurrentRelationLinePlan throw
                // IllegalArgumentException, and that exception is what routes an unknown id to the
                // create path below.
                result = updateCurrentRelationLinePlan(currentRelationLinePlan, relationLinePlanJson);
            } catch (JSONException e) {
                Timber.i(e, "NO RelationLinePlan ID received create new One");
                result = createNewRelationLinePlan(relationLinePlanJson);
            } catch (IllegalArgumentException e) {
                Timber.w("updateCurrentRelationLinePlan not found any current Relation Line Plan, save new one");
                result = createNewRelationLinePlan(relationLinePlanJson);
            }
        }
        return result;
    }
}
