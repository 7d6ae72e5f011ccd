/*
 * Holds one tariff rule as eight from/to ranges: megabytes, calls, SMS, minutes, and four ARPU
 * amounts (overall, calls, MB, SMS). Rows are stored in the ORMLite "rule" table and read from
 * JSON with Gson, using the same keys as the columns except the id. isMatchedWith runs one private
 * check per range over a ConsumptionSummary, and every check must pass. A range is checked only
 * when its two bounds differ, so a range left at 0/0 always passes. Builder is the validating way
 * to create a rule, and updateTableWith applies a synced batch.
 */
package com.zalrobex.tutarifa.classic.models;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * Builder must be used because it validates the rules in its build.
 * Note: Rule compares consumption summary totals with its ranges
 * and returns true when all totals are comprised on rule margins.
 */
@DatabaseTable(tableName = "rule")
public class Rule extends SynchronizationBase {

    /**
     * Sentinel meaning "range not set". build() compares it against both the int and the double
     * bounds, so 0 in either type counts as unset.
     */
    public static final double NO_APPLIED_RULE = 0;

    /**
     * ORMLite needs a no-argument constructor to create the objects it reads from the table; it
     * leaves the fields at their defaults until it fills them.
     */
    public Rule() {

    }

    /**
     * ORMLite's queryForId returns null when no row has this id, so callers must handle a missing
     * rule.
     */
    public static Rule getById(int id) {
        return getDao().queryForId(id);
    }
    /**
     * RuntimeExceptionDao rethrows SQL errors as unchecked exceptions, so none of the DAO calls in
     * this class declare SQLException.
     */
    public static RuntimeExceptionDao<Rule, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Rule.class);
    }

    /**
     * Gives the pattern used by all eight checks. The test `!(from==0 && to==0) && from != to`
     * reduces to from != to, so both 0/0 and equal non-zero bounds such as 5/5 skip the check and
     * return true. Otherwise both bounds are inclusive. For example, with from 10.0 and to 20.0, a
     * total of 20.0 matches and 20.01 does not. If from is greater than to, no total can match.
     */
    private boolean isArpuCallsMatched(double totalCalls) {
        boolean result = true;
        if (!(arpuCallsFrom == 0 && arpuCallsTo == 0) && arpuCallsFrom != arpuCallsTo) {
            result = (totalCalls >= arpuCallsFrom && totalCalls <= arpuCallsTo);
        }
        return result;
    }

    private boolean isArpuMatched(double totalArpu) {
        boolean result = true;
        if (!(arpuFrom == 0 && arpuTo == 0) && arpuFrom != arpuTo) {
            result = (totalArpu >= arpuFrom && totalArpu <= arpuTo);
        }
        return result;
    }

    private boolean isArpuMbMatched(double totalMbArpu) {
        boolean result = true;
        if (!(arpuMbFrom == 0 && arpuMbTo == 0) && arpuMbFrom != arpuMbTo) {
            result = (totalMbArpu >= arpuMbFrom && totalMbArpu <= arpuMbTo);
        }
        return result;
    }

    private boolean isArpuSmsMatched(double totalSmsArpu) {
        boolean result = true;
        if (!(arpuSmsFrom == 0 && arpuSmsTo == 0) && arpuSmsFrom != arpuSmsTo) {
            result = (totalSmsArpu >= arpuSmsFrom && totalSmsArpu <= arpuSmsTo);
        }
        return result;
    }

    /**
     * Int version of the same inclusive test. With callsFrom 5 and callsTo 50, totals of 5 and 50
     * match, while 4 and 51 do not.
     */
    private boolean isCallsMatched(int totalCalls) {
        boolean incallsRules = true;
        if (!(callsFrom == 0 && callsTo == 0) && callsFrom != callsTo) {
            incallsRules = (totalCalls >= callsFrom && totalCalls <= callsTo);
        }
        return incallsRules;
    }


    /**
     * Compares whole megabytes. isMatchedWith casts the summary's mobile MB to int before calling
     * this.
     */
    private boolean isMbMatched(int totalMb) {
        boolean result = true;
        if (!(mbFrom == 0 && mbTo == 0) && mbFrom != mbTo) {
            result = (totalMb >= mbFrom && totalMb <= mbTo);
        }
        return result;
    }

    private boolean isMinutesMatched(int totalMinutes) {
        boolean incallsRules = true;
        if (!(minutesFrom == 0 && minutesTo == 0) && minutesFrom != minutesTo) {
            incallsRules = (totalMinutes >= minutesFrom && totalMinutes <= minutesTo);
        }
        return incallsRules;
    }

    private boolean isSmsMatched(int totalSms) {
        boolean insmsRules = true;
        if (!(smsFrom == 0 && smsTo == 0) && smsFrom != smsTo) {
            insmsRules = (totalSms >= smsFrom && totalSms <= smsTo);
        }
        return insmsRules;
    }

    /**
     * Applies a batch in list order. A rule flagged deleted is removed by id, and any other rule
     * is inserted or updated. The changed-row counts are summed, and the method returns true only
     * when at least one row changed. A null or empty list returns false and touches nothing.
     */
    public static boolean updateTableWith(ArrayList<Rule> rules) {
        RuntimeExceptionDao<Rule, Integer> ruleDao = getDao();
        int saved = 0;
        if (rules != null) {
            for (Rule currentRule : rules) {
                if (currentRule.isDeleted()) {
                    saved += ruleDao.delete(currentRule);
                } else {
                    saved += ruleDao.createOrUpdate(currentRule).getNumLinesChanged();
                }
            }

        }
        return saved > 0;
    }

    /**
     * ORMLite deletes by the id field, so this needs a rule whose id matches a stored row;
     * otherwise nothing is removed.
     */
    public void delete() {
        getDao().delete(this);
    }

    public double getArpuCallsFrom() {
        return arpuCallsFrom;
    }

    public double getArpuCallsTo() {
        return arpuCallsTo;
    }

    public double getArpuFrom() {
        return arpuFrom;
    }

    public double getArpuMbFrom() {
        return arpuMbFrom;
    }

    public double getArpuMbTo() {
        return arpuMbTo;
    }

    public double getArpuSmsFrom() {
        return arpuSmsFrom;
    }

    public double getArpuSmsTo() {
        return arpuSmsTo;
    }

    public double getArpuTo() {
        return arpuTo;
    }

    public int getCallsFrom() {
        return callsFrom;
    }

    public int getCallsTo() {
        return callsTo;
    }

    public int getId() {
        return id;
    }

    public int getMbFrom() {
        return mbFrom;
    }

    public int getMbTo() {
        return mbTo;
    }

    public int getMinutesFrom() {
        return minutesFrom;
    }

    public int getMinutesTo() {
        return minutesTo;
    }

    public int getSmsFrom() {
        return smsFrom;
    }

    public int getSmsTo() {
        return smsTo;
    }

    @RuleType
    public int getType() {
        return type;
    }

    /**
     * Return true when a consumption summary variables at parameter
     * are between the range of consumption or plan rule
     * or false when any applied rule is not matched.
     *
     * @param consumptionSummary Consumption summary units totals
     * @return true if all totals are comprised on rule margins
     */
    public boolean isMatchedWith(@NonNull ConsumptionSummary consumptionSummary) {
        // `&&` short-circuits, so checking stops at the first range that fails. Unset ranges
        // return true and never cause a rejection. For example, a rule with only mbFrom 100 and
        // mbTo 1000 accepts any summary whose mobile MB is between 100 and 1000, whatever its
        // calls, SMS or ARPU.
        boolean isMatched =
                isArpuCallsMatched(consumptionSummary.getArpuCalls()) &&
                        isArpuMbMatched(consumptionSummary.getArpuInternet()) &&
                        isArpuSmsMatched(consumptionSummary.getArpuSms()) &&
                        isArpuMatched(consumptionSummary.getArpuWithDiscount()) &&
                        isCallsMatched(consumptionSummary.getCalls()) &&
                        isSmsMatched(consumptionSummary.getSms()) &&
                        isMbMatched((int) consumptionSummary.getMobileMb()) &&
                        isMinutesMatched(consumptionSummary.getMinutes());
        return isMatched;
    }

    /**
     * Save rule in database.
     */
    public void save() {
        // createOrUpdate inserts when the id is not stored yet and updates the existing row
        // otherwise.
        getDao().createOrUpdate(this);
    }

    /**
     * Constructor used for builder association.
     *
     * @param builder Rule builder instance
     */
    public Rule(Builder builder) {
        // Copies every bound as the builder holds it, along with the deleted flag that the builder
        // carries through its own SynchronizationBase state.
        id = builder.id;
        type = builder.type;
        mbFrom = builder.mbFrom;
        mbTo = builder.mbTo;
        callsFrom = builder.callsFrom;
        callsTo = builder.callsTo;
        smsFrom = builder.smsFrom;
        smsTo = builder.smsTo;
        minutesFrom = builder.minutesFrom;
        minutesTo = builder.minutesTo;
        arpuFrom = builder.arpuFrom;
        arpuTo = builder.arpuTo;
        arpuMbFrom = builder.arpuMbFrom;
        arpuMbTo = builder.arpuMbTo;
        arpuCallsFrom = builder.arpuCallsFrom;
        arpuCallsTo = builder.arpuCallsTo;
        arpuSmsFrom = builder.arpuSmsFrom;
        arpuSmsTo = builder.arpuSmsTo;
        setDeleted(builder.isDeleted());
    }

    /**
     * Lint-only restriction of rule type ints to the two TYPE constants.
     */
    @IntDef({TYPE.CONSUMPTION, TYPE.PLAN})
    public @interface RuleType {
    }

    /**
     * Extends SynchronizationBase only to carry the deleted flag into the built Rule. Every bound
     * defaults to 0, meaning unset, so a caller sets just the ranges the rule needs.
     */
    public static class Builder extends SynchronizationBase implements IBuilder<Rule> {

        /**
         * Left at 0 unless setId or the JSON sets it. With generatedId and allowGeneratedIdInsert,
         * ORMLite treats an id of 0 as "generate one" when saving.
         */
        private int id;
        /**
         * Final, because only the constructors may set it. Builder(int) validates it;
         * Builder(JsonObject) takes it as parsed.
         */
        private final int type;
        private int mbFrom = 0;
        private int mbTo = 0;
        private int callsFrom = 0;
        private int callsTo = 0;
        private int smsFrom = 0;
        private int smsTo = 0;
        private int minutesFrom = 0;
        private int minutesTo = 0;
        private double arpuFrom = 0;
        private double arpuTo = 0;
        private double arpuCallsFrom = 0;
        private double arpuCallsTo = 0;
        private double arpuMbFrom = 0;
        private double arpuMbTo = 0;
        private double arpuSmsFrom = 0;
        private double arpuSmsTo = 0;

        /**
         * Constructor setting all values from a rule json.
         *
         * @param jsonObject Json with rule data
         */
        public Builder(JsonObject jsonObject) {
            Gson gson = new Gson();
            // Gson maps JSON keys through the @SerializedName names on Rule's fields, reading the
            // id from key "i". Keys missing from the JSON leave their fields at 0, which build()
            // then treats as unset ranges.
            Rule incomingRule = gson.fromJson(jsonObject, Rule.class);
            this.id = incomingRule.getId();
            this.type = incomingRule.getType();
            this.mbFrom = incomingRule.getMbFrom();
            this.mbTo = incomingRule.getMbTo();
            this.callsFrom = incomingRule.getCallsFrom();
            this.callsTo = incomingRule.getCallsTo();
            this.smsFrom = incomingRule.getSmsFrom();
            this.smsTo = incomingRule.getSmsTo();
            this.minutesFrom = incomingRule.getMinutesFrom();
            this.minutesTo = incomingRule.getMinutesTo();
            this.arpuFrom = incomingRule.getArpuFrom();
            this.arpuTo = incomingRule.getArpuTo();
            this.arpuCallsFrom = incomingRule.arpuCallsFrom;
            this.arpuCallsTo = incomingRule.arpuCallsTo;
            this.arpuMbFrom = incomingRule.getArpuMbFrom();
            this.arpuMbTo = incomingRule.getArpuMbTo();
            this.arpuSmsFrom = incomingRule.getArpuSmsFrom();
            this.arpuSmsTo = incomingRule.getArpuSmsTo();
            // Keeps the incoming deleted flag, so a rule marked deleted in the JSON survives
            // build() and is later removed by updateTableWith.
            this.setDeleted(incomingRule.isDeleted());
        }

        /**
         * Default constructor used for rules build.
         *
         * @param type Rule type needed and mandatory
         */
        public Builder(@RuleType int type) {
            // A zero or negative type fails with the "mandatory" message. Any other value outside
            // 1 and 2, such as 3, fails at the next check with "Type 3 introduced is invalid".
            if (type <= 0) {
                throw new IllegalArgumentException("Rule need a type mandatory");
            }
            if (type != TYPE.CONSUMPTION && type != TYPE.PLAN) {
                throw new IllegalArgumentException("Type " + type + " introduced is invalid");
            }
            this.type = type;
        }

        /**
         * Every setter returns this so calls can be chained. None of them validates its value;
         * only build() checks the ranges as a whole.
         */
        public Builder setArpuCallsFrom(double arpuCallsFrom) {
            this.arpuCallsFrom = arpuCallsFrom;
            return this;
        }

        public Builder setArpuCallsTo(double arpuCallsTo) {
            this.arpuCallsTo = arpuCallsTo;
            return this;
        }

        public Builder setArpuFrom(double arpuFrom) {
            this.arpuFrom = arpuFrom;
            return this;
        }

        public Builder setArpuMbFrom(double arpuMbFrom) {
            this.arpuMbFrom = arpuMbFrom;
            return this;
        }

        public Builder setArpuMbTo(double arpuMbTo) {
            this.arpuMbTo = arpuMbTo;
            return this;
        }

        public Builder setArpuSmsFrom(double arpuSmsFrom) {
            this.arpuSmsFrom = arpuSmsFrom;
            return this;
        }

        public Builder setArpuSmsTo(double arpuSmsTo) {
            this.arpuSmsTo = arpuSmsTo;
            return this;
        }

        public Builder setArpuTo(double arpuTo) {
            this.arpuTo = arpuTo;
            return this;
        }

        public Builder setCallsFrom(int callsFrom) {
            this.callsFrom = callsFrom;
            return this;
        }

        public Builder setCallsTo(int callsTo) {
            this.callsTo = callsTo;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setMbFrom(int mbFrom) {
            this.mbFrom = mbFrom;
            return this;
        }

        public Builder setMbTo(int mbTo) {
            this.mbTo = mbTo;
            return this;
        }

        public Builder setMinutesFrom(int minutesFrom) {
            this.minutesFrom = minutesFrom;
            return this;
        }

        public Builder setMinutesTo(int minutesTo) {
            this.minutesTo = minutesTo;
            return this;
        }

        public Builder setSmsFrom(int smsFrom) {
            this.smsFrom = smsFrom;
            return this;
        }

        public Builder setSmsTo(int smsTo) {
            this.smsTo = smsTo;
            return this;
        }

        /**
         * Validate rule easy validation:
         * Must be have any rule activated
         *
         * @return new Rule from Builder object
         */
        @Override
        public Rule build() {
            // Rejects a rule whose sixteen bounds are all 0, since every check would then pass and
            // the rule would match any summary. For example, new Builder(TYPE.PLAN).build()
            // throws, while new Builder(TYPE.PLAN).setMbTo(500).build() succeeds.
            if (mbTo == NO_APPLIED_RULE && mbFrom == NO_APPLIED_RULE &&
                smsFrom == NO_APPLIED_RULE && smsTo == NO_APPLIED_RULE &&
                callsFrom == NO_APPLIED_RULE && callsTo == NO_APPLIED_RULE &&
                minutesFrom == NO_APPLIED_RULE && minutesTo == NO_APPLIED_RULE &&
                arpuFrom == NO_APPLIED_RULE && arpuTo == NO_APPLIED_RULE &&
                arpuSmsFrom == NO_APPLIED_RULE && arpuSmsTo == NO_APPLIED_RULE &&
                arpuCallsFrom == NO_APPLIED_RULE && arpuCallsTo == NO_APPLIED_RULE &&
                arpuMbFrom == NO_APPLIED_RULE && arpuMbTo == NO_APPLIED_RULE) {
                throw new IllegalArgumentException("need set any rule, all rules are not applied by default");
            }
            return new Rule(this);
        }
    }

    public static class Field {
        public static final String ID = "_id";
        public static final String TYPE = "type";
        public static final String MB_FROM = "mb_from";
        public static final String MB_TO = "mb_to";
        public static final String CALLS_FROM = "calls_from";
        public static final String CALLS_TO = "calls_to";
        public static final String SMS_FROM = "sms_from";
        public static final String SMS_TO = "sms_to";
        public static final String MINUTES_FROM = "minutes_from";
        public static final String MINUTES_TO = "minutes_to";
        public static final String ARPU_FROM = "arpu_from";
        public static final String ARPU_TO = "arpu_to";
        public static final String ARPU_MB_FROM = "arpu_mb_from";
        public static final String ARPU_MB_TO = "arpu_mb_to";
        public static final String ARPU_CALLS_FROM = "arpu_calls_from";
        public static final String ARPU_CALLS_TO = "arpu_calls_to";
        public static final String ARPU_SMS_FROM = "arpu_sms_from";
        public static final String ARPU_SMS_TO = "arpu_sms_to";
    }

    /**
     * Only the id uses a JSON key that differs from its column name; the other fields use literal
     * keys equal to their column names.
     */
    public static class Json {
        public static final String ID = "i";
    }

    /**
     * The only values Builder(int) accepts. Builder(JsonObject) copies whatever type the JSON
     * holds.
     */
    public static class TYPE {
        public static final int CONSUMPTION = 1;
        public static final int PLAN = 2;
    }

    @SerializedName(Json.ID)
    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * Required column, so a row cannot be stored without a type.
     */
    @SerializedName("type")
    @DatabaseField(columnName = Field.TYPE, canBeNull = false)
    private int type;

    /**
     * MB, calls, SMS and minutes bounds are ints compared against int totals; the ARPU bounds
     * below are doubles.
     */
    @SerializedName("mb_from")
    @DatabaseField(columnName = Field.MB_FROM)
    private int mbFrom;

    @SerializedName("mb_to")
    @DatabaseField(columnName = Field.MB_TO)
    private int mbTo;

    @SerializedName("calls_from")
    @DatabaseField(columnName = Field.CALLS_FROM)
    private int callsFrom;

    @SerializedName("calls_to")
    @DatabaseField(columnName = Field.CALLS_TO)
    private int callsTo;

    @SerializedName("sms_from")
    @DatabaseField(columnName = Field.SMS_FROM)
    private int smsFrom;

    @SerializedName("sms_to")
    @DatabaseField(columnName = Field.SMS_TO)
    private int smsTo;

    @SerializedName("minutes_from")
    @DatabaseField(columnName = Field.MINUTES_FROM)
    private int minutesFrom;

    @SerializedName("minutes_to")
    @DatabaseField(columnName = Field.MINUTES_TO)
    private int minutesTo;

    /**
     * Compared against the summary's ARPU with discount.
     */
    @SerializedName("arpu_from")
    @DatabaseField(columnName = Field.ARPU_FROM)
    private double arpuFrom;

    @SerializedName("arpu_to")
    @DatabaseField(columnName = Field.ARPU_TO)
    private double arpuTo;

    @SerializedName("arpu_mb_from")
    @DatabaseField(columnName = Field.ARPU_MB_FROM)
    private double arpuMbFrom;

    @SerializedName("arpu_mb_to")
    @DatabaseField(columnName = Field.ARPU_MB_TO)
    private double arpuMbTo;


    @SerializedName("arpu_calls_from")
    @DatabaseField(columnName = Field.ARPU_CALLS_FROM)
    private double arpuCallsFrom;

    @SerializedName("arpu_calls_to")
    @DatabaseField(columnName = Field.ARPU_CALLS_TO)
    private double arpuCallsTo;

    @SerializedName("arpu_sms_from")
    @DatabaseField(columnName = Field.ARPU_SMS_FROM)
    private double arpuSmsFrom;

    @SerializedName("arpu_sms_to")
    @DatabaseField(columnName = Field.ARPU_SMS_TO)
    private double arpuSmsTo;
}
