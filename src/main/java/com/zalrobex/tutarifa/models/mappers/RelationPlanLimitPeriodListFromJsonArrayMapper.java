/*
 * Converts a JSON array of link records into RelationPlanLimitPeriod objects. Each record's
 * relation comes from RelationPlanLimitPeriod.getById on "i" or is newly created. Its limit ("l"),
 * period ("p") and plan ("pl") are then resolved one by one. A present id is looked up, an unknown
 * id becomes a new object carrying that id, and a missing id keeps the relation's current
 * reference. Entries that are not JSON objects are logged and skipped.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.models.Period;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.RelationPlanLimitPeriod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RelationPlanLimitPeriodListFromJsonArrayMapper implements Mapper<ArrayList<RelationPlanLimitPeriod>, JSONArray> {
    @Override
    public ArrayList<RelationPlanLimitPeriod> map(JSONArray in) {
        Timber.d("RelationPlanLimitPeriodListFromJsonArrayMapper");

        ArrayList<RelationPlanLimitPeriod> relationPlanLimitPeriodList = new ArrayList<>();
        RelationPlanLimitPeriod relationPlanLimitPeriod = null;
        JSONObject jsonObject = null;
        int relationPlanLimitPeriodId = 0;

        for (int i = 0; i < in.length(); i++) {
            jsonObject = null;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }


            if (jsonObject != null) {
                // Reset for each element because a failing getInt leaves them unchanged; otherwise
                // a record lacking "i" would reuse the previous relation.
                relationPlanLimitPeriod = null;
                relationPlanLimitPeriodId = 0;

                //We search the RelationPlanLimitPeriod by his ID ( the I is the first field of each json Object if is return by server )
                try {
                    relationPlanLimitPeriodId = jsonObject.getInt("i");
                    relationPlanLimitPeriod = RelationPlanLimitPeriod.getById(relationPlanLimitPeriodId);
                } catch (JSONException e) {
                    Timber.e(e, "NO period ID received create new One");
                }

                //If relation is null not exit on our local DB  so we create a new One
                if (relationPlanLimitPeriod == null) {
                    // Also reached when "i" is missing, which gives a new relation with id 0.
                    relationPlanLimitPeriod = new RelationPlanLimitPeriod();
                    relationPlanLimitPeriod.setId(relationPlanLimitPeriodId);
                }
                // These current references act as the fallback for any key absent from the record;
                // for a new relation they are whatever its constructor leaves.
                Limit limit = relationPlanLimitPeriod.getLimit();
                Period period = relationPlanLimitPeriod.getPeriod();
                Plan plan = relationPlanLimitPeriod.getPlan();


                // For {"i":3,"l":9} on stored relation 3, the limit becomes getById(9) or a new
                // Limit with id 9, while period and plan keep their current values.
                try {
                    //search the new Limit to relation whit this relation model
                    int limitId = jsonObject.getInt("l");
                    limit = Limit.getById(limitId);
                    if (limit == null) {
                        limit = new Limit();
                        limit.setId(limitId);
                    }
                } catch (JSONException e) {
                    Timber.d("No found id parameter for limit");
                    // Guarantees a non-null limit even when the key is absent and the relation had
                    // none, so setLimit never receives null; period and plan below follow the same
                    // rule.
                    if (limit == null) {
                        limit = new Limit();
                    }
                }

                try {
                    int periodId = jsonObject.getInt("p");
                    period = Period.getById(periodId);
                    if (period == null) {
                        period = new Period();
                        period.setId(periodId);
                    }
                } catch (JSONException e) {
                    Timber.d("No found id parameter for period");
                    if (period == null) {
                        period = new Period();
                    }
                }

                try {
                    //search the new Plan to relation whit this relation model
                    int planId = jsonObject.getInt("pl");
                    plan = Plan.getById(planId);
                    if (plan == null) {
                        plan = new Plan();
                        plan.setId(planId);
                    }
                } catch (JSONException e) {
                    Timber.d("No found id parameter for plan");
                    if (plan == null) {
                        plan = new Plan();
                    }
                }

                relationPlanLimitPeriod.setLimit(limit);
                relationPlanLimitPeriod.setPeriod(period);
                relationPlanLimitPeriod.setPlan(plan);
                // The fallback is 0, not the current value, so omitting "del" clears the deleted
                // flag of a stored relation.
                relationPlanLimitPeriod.setDeleted(jsonObject.optInt("del",0));
                relationPlanLimitPeriodList.add(relationPlanLimitPeriod);
            }
        }

        Timber.d("Finish! create %s elements", relationPlanLimitPeriodList.size());
        return relationPlanLimitPeriodList;
    }
}
