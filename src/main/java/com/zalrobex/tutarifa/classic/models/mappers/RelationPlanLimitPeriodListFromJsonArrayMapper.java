/*
 * Maps a JSON array to RelationPlanLimitPeriod objects, each tying a plan ("pl"), a limit ("l")
 * and a period ("p") together. For every object element it looks up the stored relation by "i" and
 * turns the three referenced ids into stored objects or placeholders. It then either builds a new
 * relation or rebuilds the stored one with those parts. Elements that are not JSON objects are
 * skipped.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Limit;
import com.zalrobex.tutarifa.classic.models.Period;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.RelationPlanLimitPeriod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RelationPlanLimitPeriodListFromJsonArrayMapper implements Mapper<ArrayList<RelationPlanLimitPeriod>, JSONArray> {
    @Override
    public ArrayList<RelationPlanLimitPeriod> map(JSONArray jsonArray) {
        Timber.d("RelationPlanLimitPeriodListFromJsonArrayMapper");
        // Sized to the input length, since at most one entry is added per element.
        ArrayList<RelationPlanLimitPeriod> result = new ArrayList<>(jsonArray.length());
        JSONObject currentLine;


        RelationPlanLimitPeriod relationPlanLimitPeriod = null;
        Limit limit = null;
        Plan plan = null;
        Period period = null;

        int idRelationPlanLimitPeriod = 0;

        for (int i = 0; i < jsonArray.length(); i++) {
            currentLine = null;

            try {
                currentLine = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }

            if (currentLine != null) {
                // These locals live outside the loop, so they are reset here to keep one element's
                // values from leaking into the next.
                relationPlanLimitPeriod = null;
                idRelationPlanLimitPeriod = 0;
                limit = null;
                plan = null;
                period = null;
                try {
                    idRelationPlanLimitPeriod = currentLine.getInt("i");
                    // Stays null when "i" is missing or matches nothing, and that selects the
                    // new-relation branch below.
                    relationPlanLimitPeriod = (RelationPlanLimitPeriod) RelationPlanLimitPeriod.doQuery().byId(idRelationPlanLimitPeriod);
                } catch (JSONException e) {
                    Timber.e(e, "NO period ID received create new One");
                }

                try {
                    int idLimit = currentLine.getInt("l");
                    limit = (Limit) Limit.doQuery().byId(idLimit);

                    // An unknown id becomes a blank Limit that still carries the id; the period
                    // and plan blocks below follow the same rule.
                    if (limit == null) {
                        limit = new Limit();
                        limit.setId(idLimit);
                    }
                } catch (JSONException e) {
                    Timber.d("No found id parameter for limit");
                    // A missing "l" leaves limit null from the reset above, so a blank Limit is
                    // used.
                    if (limit == null)
                        limit = new Limit();
                }

                try {
                    int idPeriod = currentLine.getInt("p");
                    period = Period.getById(idPeriod);

                    if (period == null) {
                        period = new Period();
                        period.setId(idPeriod);
                    }
                } catch (JSONException e) {
                    Timber.d("No found id parameter for period");
                    if (period == null)
                        period = new Period();
                }

                try {
                    int idPlan = currentLine.getInt("pl");
                    plan = (Plan) Plan.doQuery().byId(idPlan);

                    if (plan == null) {
                        plan = new Plan();
                        plan.setId(idPlan);
                    }
                } catch (JSONException e) {
                    Timber.d("No found id parameter for plan");
                    if (plan == null)
                        plan = new Plan();
                }

                RelationPlanLimitPeriod.Builder builder = null;

                // For a new relation the id is the one from "i", or 0 when "i" was absent.
                if (relationPlanLimitPeriod == null) {
                    builder = new RelationPlanLimitPeriod.
                            Builder(idRelationPlanLimitPeriod, plan, limit, period);
                } else {
                    // A stored relation keeps its other fields but has its plan, limit, period and
                    // id overwritten, with blank placeholders for any keys that were missing.
                    builder = new RelationPlanLimitPeriod.Builder(relationPlanLimitPeriod)
                            .setLimit(limit)
                            .setPeriod(period)
                            .setPlan(plan)
                            .setId(idRelationPlanLimitPeriod);
                }

                // Defaults to 0 when "del" is absent, even for a stored relation; for example, a
                // stored deleted value of 1 becomes 0 if the element omits "del".
                relationPlanLimitPeriod = builder.setDeleted(currentLine.optInt("del", 0))
                        .build();

                result.add(relationPlanLimitPeriod);
            }
        }
        Timber.d("Finish! create %s elements", result.size());
        return result;
    }
}
