/*
 * Persists links between a promotion and the conditions under which it applies: an optional rule,
 * plan, carrier, device identity and ADSL, plus an isNot flag that inverts the comparison. isMatch
 * tests one filter object against the condition of its type, and isMatchedWith requires every
 * given filter to pass. Static DAO helpers load links by promotion or id and apply a synced list,
 * deleting rows flagged as deleted and creating or updating the rest. The nested Builder insists
 * on a promotion and at least one condition before a link is built.
 */
package com.zalrobex.tutarifa.classic.models;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings("unused")
@DatabaseTable(tableName = "relation_promotion_rule")
public class RelationPromotionRule extends SynchronizationBase implements Match {

    public static class Field {
        public static final String ID_PLAN = "id_plan",
                ID_CARRIER = "id_carrier",
                ID_PROMOTION = "id_promotion",
                ID_RULE = "id_rule",
                ID_ADSL = "id_adsl",
        ID_DEVICE_IDENTITY = "id_device_identity",
                ID = "_id",
                IS_NOT = "is_not";
    }

    public static class Json {
        public static final String ID = "i";
    }

    /**
     * ORMLite compares the id_promotion column with the given promotion's id. On SQLException the
     * error is logged and an empty list is returned instead of throwing.
     */
    public static List<RelationPromotionRule> getAllByPromotion(@NonNull Promotion promotion) {
        RuntimeExceptionDao<RelationPromotionRule, Integer> dao = getDao();
        List<RelationPromotionRule> listRelations = new ArrayList<>();
        try {
            listRelations = dao.queryBuilder().where().eq(RelationPromotionRule.Field.ID_PROMOTION, promotion).query();
        } catch (SQLException e) {
            Timber.e(e, "Error to get relation by promotion");
        }
        return listRelations;
    }

    public static RelationPromotionRule getById(int id) {
        RuntimeExceptionDao<RelationPromotionRule, Integer> dao = getDao();
        // ORMLite returns null when no row has this id.
        return dao.queryForId(id);
    }

    public static RuntimeExceptionDao<RelationPromotionRule, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(RelationPromotionRule.class);
    }

    /**
     * Returns true when at least one row was deleted or changed; a null or empty list gives false.
     * For example, one flagged item that deletes 1 row plus one new item created with 1 line
     * changed sums to 2, so true.
     */
    public static boolean updateTableWith(ArrayList<RelationPromotionRule> promotionRuleItems) {
        RuntimeExceptionDao<RelationPromotionRule, Integer> dao = RelationPromotionRule.getDao();
        int rowsAffected = 0;
        if (promotionRuleItems != null) {
            for (RelationPromotionRule promotionRuleToUpdate : promotionRuleItems) {
                if (promotionRuleToUpdate.isDeleted()) {
                    rowsAffected += dao.delete(promotionRuleToUpdate); //item is marked as deleted, remove it from the table
                } else {
                    Dao.CreateOrUpdateStatus status = dao.createOrUpdate(promotionRuleToUpdate);
                    rowsAffected += status.getNumLinesChanged();
                }
            }
        }
        return rowsAffected > 0;
    }

    /**
     * Every condition column except id_promotion may be null, and a null column places no
     * condition of that kind. foreignAutoRefresh loads the related object whenever the row is
     * read.
     */
    @DatabaseField(columnName = Field.ID_PLAN, foreign = true, foreignAutoRefresh = true)
    @SerializedName("id_plan")
    private Plan plan;

    @DatabaseField(columnName = Field.ID_ADSL, foreign = true, foreignAutoRefresh = true)
    @SerializedName("id_adsl")
    private Adsl adsl;

    @DatabaseField(columnName = Field.ID_DEVICE_IDENTITY, foreign = true, foreignAutoRefresh = true)
    @SerializedName("id_device_identity")
    private DeviceIdentity deviceIdentity;

    @DatabaseField(columnName = Field.ID_PROMOTION, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    @SerializedName("id_promotion")
    private Promotion promotion;

    @DatabaseField(columnName = Field.ID_RULE, foreign = true, foreignAutoRefresh = true)
    @SerializedName("id_rule")
    private Rule rule;

    @DatabaseField(columnName = Field.ID, allowGeneratedIdInsert = true, generatedId = true)
    @SerializedName(Json.ID)
    private int id;

    /**
     * Inverts the rule's result in isMatch and the id comparison in each of the four id helpers.
     */
    @DatabaseField(columnName = Field.IS_NOT)
    @SerializedName("is_not")
    private boolean isNot;

    @DatabaseField(columnName = Field.ID_CARRIER, foreign = true, foreignAutoRefresh = true)
    @SerializedName("id_carrier")
    private Carrier carrier;

    public void delete() {
        RuntimeExceptionDao<RelationPromotionRule, Integer> dao = getDao();
        dao.delete(this);
    }

    public Adsl getAdsl() {
        return adsl;
    }

    public Carrier getCarrier() {
        return carrier;
    }

    public DeviceIdentity getDeviceIdentity() {
        return deviceIdentity;
    }

    public int getId() {
        return id;
    }

    public Plan getPlan() {
        return plan;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public Rule getRule() {
        return rule;
    }

    /**
     * Example with a stored id of 3: with isNot false, filter 3 passes and 5 fails; with isNot
     * true, 5 passes and 3 fails. A stored id of 0 passes any filter only while isNot is false;
     * with isNot set, it is compared like any other id.
     */
    private boolean isAdslMatched(Adsl adslObj) {
        boolean isMatched = false;

        //An empty rule always pass AdslCondition
        //Any Adsl pass a Rule with no ADSL
        //With empty Adsl, not have other adsl to match
        if (adsl == null || adslObj == null) {
            isMatched = true;
        } else {
            if (isNot) {
                isMatched = adsl.getId() != adslObj.getId();
            } else {
                //Check the Adsl.id field directly (nulleable field)
                if (adsl.getId() == 0 || this.adsl.getId() == adslObj.getId()) {
                    isMatched = true;
                } else {
                    isMatched = false;
                }
            }
        }
        return isMatched;
    }

    /**
     * Same rule as isAdslMatched, applied to carrier ids.
     */
    private boolean isCarrierMatch(Carrier filterCarrier) {
        boolean isMatched = false;

        //An empty carrier always pass carrierCondition
        //Any carrier pass a Rule with no carrier
        //With empty carrier, not have other carrier
        if (carrier == null || filterCarrier == null) {
            isMatched = true;
        } else {
            if (isNot) {
                isMatched = carrier.getId() != filterCarrier.getId();
            } else {
                //Check the carrier.id field directly (nulleable field)
                if (carrier.getId() == 0 || this.carrier.getId() == filterCarrier.getId()) {
                    isMatched = true;
                } else {
                    isMatched = false;
                }
            }
        }
        return isMatched;
    }

    /**
     * Same rule as isAdslMatched, applied to device identity ids.
     */
    private boolean isDeviceIdentityMatched(DeviceIdentity filterDeviceIdentity) {
        boolean isMatched = false;

        //An empty deviceIdentity always pass DeviceIdentityCondition
        //Any deviceIdentity pass a Rule with no deviceIdentity
        //With empty deviceIdentity, not have other deviceIdentity
        if (deviceIdentity == null || filterDeviceIdentity == null) {
            isMatched = true;
        } else {
            if (isNot) {
                isMatched = deviceIdentity.getId() != filterDeviceIdentity.getId();
            } else {
                //Check the deviceIdentity.id field directly (nulleable field)
                if (deviceIdentity.getId() == 0 || this.deviceIdentity.getId() == filterDeviceIdentity.getId()) {
                    isMatched = true;
                } else {
                    isMatched = false;
                }
            }
        }
        return isMatched;
    }

    /**
     * Same rule as isAdslMatched, applied to plan ids.
     */
    private boolean isPlanMatched(Plan filterPlan) {
        BasePlan plan = this.plan;
        boolean isMatched = false;

        //An empty plan always pass planCondition
        //Any plan pass a Rule with no plan
        //With empty plan, not have other plan
        if (plan == null || filterPlan == null) {
            isMatched = true;
        } else {
            if (isNot) {
                isMatched = plan.getId() != filterPlan.getId();
            } else {
                //Check the plan.id field directly (nulleable field)
                if (plan.getId() == 0 || this.plan.getId() == filterPlan.getId()) {
                    isMatched = true;
                } else {
                    isMatched = false;
                }
            }
        }
        return isMatched;
    }

    @Override
    public boolean isMatch(Object filter) {
        boolean isMatched = false;
        if (filter != null && rule != null && filter instanceof ConsumptionSummary) {
            Timber.d("isMatch receives a ConsumptionSummary");
            isMatched = rule.isMatchedWith((ConsumptionSummary) filter);
            // With isNot set, a summary that the rule accepts makes this link fail, and one it
            // rejects makes the link pass.
            isMatched = isNot ? !isMatched : isMatched;
            return isMatched;
        }
        if (filter == null || filter instanceof ConsumptionSummary) {
            return true;
        }
        if (filter instanceof Carrier) {
            if (carrier == null) {
                return true;
            }
            isMatched = isCarrierMatch((Carrier) filter);
        }
        if (filter instanceof Plan) {
            if (plan == null) {
                return true;
            }
            isMatched = isPlanMatched((Plan) filter);
        }
        if (filter instanceof CustomPlan) {
            //A custom plan only passes a rule that is not bound to a plan
            return plan == null;
        }
        if (filter instanceof DeviceIdentity) {
            if (deviceIdentity == null) {
                return true;
            }
            isMatched = isDeviceIdentityMatched((DeviceIdentity) filter);
        }
        if (filter instanceof Adsl) {
            if (adsl == null) {
                return true;
            }
            isMatched = isAdslMatched((Adsl) filter);
        }
        // Holds the last helper's result, or false for a filter of a type not handled above.
        return isMatched;
    }

    /**
     * With no arguments the loop never runs and the result is false. A null entry passes through
     * isMatch.
     */
    public boolean isMatchedWith(Object... values) {
        boolean isMatched = false;
        for (Object filtro : values) {
            isMatched = isMatch(filtro);
            if (!isMatched) {
                //once one is false exit... it's a AND condition, all must pass
                break;
            }
        }
        Timber.d("RelationPromotionRule isMatched? %s", isMatched);
        return isMatched;
    }

    public boolean isNot() {
        return isNot;
    }

    public void save() {
        RuntimeExceptionDao<RelationPromotionRule, Integer> dao = getDao();
        dao.createOrUpdate(this);
    }

    /**
     * Extends SynchronizationBase so it can carry the deleted flag that the RelationPromotionRule
     * constructor copies.
     */
    public static class Builder extends SynchronizationBase implements IBuilder<RelationPromotionRule> {

        private Adsl adsl;
        /**
         * Final, so each Builder constructor must assign it.
         */
        private final Promotion promotion;
        private Rule rule;
        private Carrier carrier;
        private DeviceIdentity deviceIdentity;
        private Plan plan;
        private int id;
        private boolean isNot = false;

        public Builder(String json) {
            RelationPromotionRule promotionRuleJson = new Gson().fromJson(json, RelationPromotionRule.class);
            this.promotion = promotionRuleJson.getPromotion();
            this.id = promotionRuleJson.getId();
            this.rule = promotionRuleJson.getRule();
            this.plan = promotionRuleJson.getPlan();
            this.carrier = promotionRuleJson.getCarrier();
            this.deviceIdentity = promotionRuleJson.getDeviceIdentity();
            this.isNot = promotionRuleJson.isNot();
            this.adsl = promotionRuleJson.getAdsl();
            setDeleted(promotionRuleJson.isDeleted());
        }

        @Override
        public RelationPromotionRule build() {
            //Minimal filter condition
            if (rule != null || carrier != null || deviceIdentity != null || plan != null || adsl != null) {
                return new RelationPromotionRule(this);
            } else {
                throw new IllegalArgumentException("On not defined rule you must add any other filter");
            }
        }

        /**
         * Only switches isNot on; there is no builder call that switches it off.
         */
        public Builder isNot() {
            isNot = true;
            return this;
        }

        public Builder setAdsl(Adsl adsl) {
            this.adsl = adsl;
            return this;
        }

        public Builder setCarrier(Carrier carrier) {
            this.carrier = carrier;
            return this;
        }

        public Builder setDeviceIdentity(DeviceIdentity deviceIdentity) {
            this.deviceIdentity = deviceIdentity;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setPlan(Plan plan) {
            this.plan = plan;
            return this;
        }

        public Builder setRule(Rule rule) {
            this.rule = rule;
            return this;
        }

        /**
         * A null promotion is refused here with IllegalArgumentException, before any condition is
         * set.
         */
        public Builder(Promotion promotion) {
            if (promotion == null) {
                throw new IllegalArgumentException("Relation Promotion Rule need a promotion mandatory");
            }
            this.promotion = promotion;
        }

        /**
         * Copies the id as well, so a rebuilt link saved through createOrUpdate replaces the
         * stored row instead of adding one.
         */
        public Builder(RelationPromotionRule relationPromotionRule) {
            if (relationPromotionRule == null) {
                throw new IllegalArgumentException("Need a RelationPromotionRule for copy");
            }
            this.promotion = relationPromotionRule.getPromotion();
            this.id = relationPromotionRule.getId();
            this.rule = relationPromotionRule.getRule();
            this.plan = relationPromotionRule.getPlan();
            this.carrier = relationPromotionRule.getCarrier();
            this.deviceIdentity = relationPromotionRule.getDeviceIdentity();
            this.adsl = relationPromotionRule.getAdsl();
            this.isNot = relationPromotionRule.isNot();
            setDeleted(relationPromotionRule.isDeleted());
        }
    }

    /**
     * ORMLite needs a no-argument constructor to create objects when reading rows.
     */
    public RelationPromotionRule() {
    }

    /**
     * Copies every builder field, and passes the deleted flag through the inherited setter.
     */
    public RelationPromotionRule(Builder builder) {
        this.promotion = builder.promotion;
        this.id = builder.id;
        this.rule = builder.rule;
        this.plan = builder.plan;
        this.carrier = builder.carrier;
        this.deviceIdentity = builder.deviceIdentity;
        this.adsl = builder.adsl;
        this.isNot = builder.isNot;
        setDeleted(builder.isDeleted());
    }
}
