/*
 * Maps a JSON array to RelationPromotionRule objects, one per object element, through
 * getRelationOfferPlan. Each element carries numeric ids for a promotion, rule, plan, carrier,
 * device identity and Adsl. A positive id is resolved through the matching lookup, while zero or
 * an absent key gives a blank object. The negation flag and the deleted state are copied as well.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.classic.models.Adsl;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.DeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.Promotion;
import com.zalrobex.tutarifa.classic.models.RelationPromotionRule;
import com.zalrobex.tutarifa.classic.models.Rule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RelationPromotionRuleListFromJsonArray implements Mapper<ArrayList<RelationPromotionRule>, JSONArray>{
    /**
     * Reads every key with optInt or optBoolean, so no key is required; {"id_rule":5} yields rule
     * 5 and blank objects for everything else, with no id set and deleted 0.
     */
    private RelationPromotionRule getRelationOfferPlan(@NonNull JSONObject jsonObject) {
        int idPromotion = jsonObject.optInt("id_promotion", 0);
        int id = jsonObject.optInt("i", 0);
        int idRule = jsonObject.optInt("id_rule", 0);
        int idPlan = jsonObject.optInt("id_plan", 0);
        int idCarrier = jsonObject.optInt("id_carrier", 0);
        int idDeviceIdentity = jsonObject.optInt("id_device_identity", 0);
        int idAdsl = jsonObject.optInt("id_adsl", 0);
        boolean isNot = jsonObject.optBoolean("is_not", false);
        int deleted = jsonObject.optInt("del", 0);

        Promotion promotion;
        Rule rule;
        Plan plan;
        Carrier carrier;
        DeviceIdentity deviceIdentity;
        Adsl adsl;

        if (idPromotion > 0) {
            // The promotion has to be resolved first because the builder is constructed from it.
            promotion = Promotion.getById(idPromotion);
        } else {
            promotion = new Promotion();
        }

        RelationPromotionRule.Builder relationPromotionRuleBuilder = new RelationPromotionRule.Builder(promotion);

        // Only ids above zero are looked up, so a negative id is treated like a missing one and
        // gives a blank object.
        if (idRule > 0) {
            rule = Rule.getById(idRule);
        } else {
            rule = new Rule();
        }

        if (idPlan > 0) {
            plan = (Plan) Plan.doQuery().byId(idPlan);
        } else {
            plan = new Plan();
        }

        if (idCarrier > 0) {
            carrier = Carrier.getById(idCarrier);
        } else {
            carrier = new Carrier();
        }

        if (idDeviceIdentity > 0) {
            deviceIdentity = DeviceIdentity.getById(idDeviceIdentity);
        } else {
            deviceIdentity = new DeviceIdentity();
        }

        if (idAdsl > 0) {
            adsl = Adsl.getById(idAdsl);
        } else {
            adsl = new Adsl();
        }

        // The id is set only when positive, which leaves the builder's default for new relations.
        if (id > 0)
            relationPromotionRuleBuilder.setId(id);

        // isNot() is called only when "is_not" is true; a false or absent flag leaves the
        // builder's default.
        if (isNot)
            relationPromotionRuleBuilder.isNot();

        relationPromotionRuleBuilder.setDeleted(deleted);
        relationPromotionRuleBuilder.setDeviceIdentity(deviceIdentity)
                .setPlan(plan)
                .setCarrier(carrier)
                .setRule(rule)
                .setAdsl(adsl);

        return relationPromotionRuleBuilder.build();
    }

    @Override
    public ArrayList<RelationPromotionRule> map(JSONArray jsonArray) {
        Timber.d("RelationPromotionRuleListFromJsonArray");
        ArrayList<RelationPromotionRule> result = new ArrayList<>();
        JSONObject currentLine;

        for (int i = 0; i < jsonArray.length(); i++) {
            currentLine = null;
            try {
                currentLine = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            // A non-object element was logged above and produces no entry.
            if (currentLine != null) {
                result.add(getRelationOfferPlan(currentLine));
            }
        }
        Timber.d("Finish! create %s elements", result.size());
        return result;
    }
}
