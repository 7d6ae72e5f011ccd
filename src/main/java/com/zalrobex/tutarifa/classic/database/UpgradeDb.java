/*
 * Applies database schema and data upgrades one step at a time, with one nested class per step
 * whose static getChanges method does that step's work. Steps change the SQLite schema through
 * ORMLite TableUtils, through raw ALTER or DROP statements sent via model DAOs or the
 * SQLiteDatabase handle, and through model helpers that build indexes and views. A few steps also
 * seed rows with fixed ids. Most column additions first ask DbUtils.hasField whether the column
 * exists, so repeating such a step leaves the column alone. Steps can reuse each other: v205 runs
 * v208's change, and v212 reruns v209.
 */
package com.zalrobex.tutarifa.classic.database;

import android.database.sqlite.SQLiteDatabase;

import com.zalrobex.tutarifa.classic.models.Adsl;
import com.zalrobex.tutarifa.classic.models.Alert;
import com.zalrobex.tutarifa.classic.models.AppUsage;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.CallLimitFromRelation;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Comparison;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.CustomLimit;
import com.zalrobex.tutarifa.classic.models.CustomPlan;
import com.zalrobex.tutarifa.classic.models.CustomRelationPlanLimitPeriod;
import com.zalrobex.tutarifa.classic.models.DataLimitFromRelation;
import com.zalrobex.tutarifa.classic.models.Limit;
import com.zalrobex.tutarifa.classic.models.Offer;
import com.zalrobex.tutarifa.classic.models.Period;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.PlanFromRelation;
import com.zalrobex.tutarifa.classic.models.Promotion;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationOfferPlan;
import com.zalrobex.tutarifa.classic.models.RelationPlanLimitPeriod;
import com.zalrobex.tutarifa.classic.models.RelationPromotionRule;
import com.zalrobex.tutarifa.classic.models.Rule;
import com.zalrobex.tutarifa.classic.models.SharedUnitLimitFromRelation;
import com.zalrobex.tutarifa.classic.models.Sim;
import com.zalrobex.tutarifa.classic.models.Sms;
import com.zalrobex.tutarifa.classic.models.SmsLimitFromRelation;
import com.zalrobex.tutarifa.classic.models.TopUp;
import com.zalrobex.tutarifa.classic.models.Version;
import com.zalrobex.tutarifa.classic.models.VoipConsumption;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.DbUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase.MigrateToInternetDataDaily;
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.datasources.SqliteInternetDataDailyDataSource;
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.model.InternetDataDaily;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import timber.log.Timber;

/**
 * Holds no state; every step is reached through a static getChanges whose parameters depend on
 * what the step needs: the raw database for column checks, the ConnectionSource for TableUtils, or
 * neither.
 */
public class UpgradeDb {

    public static class v205 {
        /**
         * Creates the promotion, rule and relation tables only when absent, applies the v208
         * column check, and then seeds one promotion with its plan, rules and version rows; a
         * SQLException from table creation ends the step before any seeding.
         */
        public static void getChanges(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
            TableUtils.createTableIfNotExists(connectionSource, Promotion.class);
            TableUtils.createTableIfNotExists(connectionSource, Rule.class);
            TableUtils.createTableIfNotExists(connectionSource, RelationPromotionRule.class);

            // Runs v208's is_barring check before createNewPromotions reads Limit rows through
            // Limit.doQuery; because v208 checks hasField first, calling it again in its own step
            // adds nothing twice.
            v208.getChanges(db);

            createNewPromotions();
        }

        /**
         * Seeds a promotion tied to plan 4815 on the carrier with id 8. The plan is written first
         * so the promotion can point at it, followed by two rules, two promotion-rule links and
         * three Version rows that name the new tables.
         */
        private static void createNewPromotions() {
            // The same carrier serves as the plan's carrier, as the source of the promotion image
            // URL and as the carrier on the negated second rule link.
            Carrier fakeCarrier = Carrier.getById(8);

            int idPlanSpain = 4815;
            String planNameSpain = "Tarifa Cero con bono de 500min + 1Gb";
            createOrUpdatePromotedPlan(idPlanSpain, planNameSpain, fakeCarrier);

            Offer offer = Offer.getById(1);
            // The two long values are epoch milliseconds passed as the promotion's bounds; the
            // plan is read again by id 4815 after createOrUpdatePromotedPlan has saved it.
            Promotion promotionSpain = new Promotion.Builder(offer, 1420066800000L, 1431727200000L,
                    "Tarifa Cero con bono de 500min + 1Gb").setPlan((Plan) Plan.doQuery().byId(idPlanSpain))
                    .setUrlImage(fakeCarrier.getUrlImage()).build();
            promotionSpain.save();

            // Both rules are built with type 1; this one sets mb from 0 to 500 and minutes from 0
            // to 500, and every other range stays at zero.
            Rule promotionRuleSpain1 = new Rule.Builder(1).setMbFrom(0).setMbTo(500).setCallsFrom(0).setCallsTo(0)
                    .setMinutesFrom(0).setMinutesTo(500).setSmsFrom(0).setSmsTo(0).setArpuFrom(0.0).setArpuTo(0.0).setArpuMbFrom(0.0)
                    .setArpuMbTo(0.0).setArpuCallsFrom(0.0).setArpuCallsTo(0.0).setArpuSmsFrom(0.0).setArpuSmsTo(0.0).build();
            promotionRuleSpain1.save();

            // Only the ARPU range is nonzero here, running from 0.0 to 20.66.
            Rule promotionRuleSpain2 = new Rule.Builder(1).setMbFrom(0).setMbTo(0).setCallsFrom(0).setCallsTo(0)
                    .setMinutesFrom(0).setMinutesTo(0).setSmsFrom(0).setSmsTo(0).setArpuFrom(0.0).setArpuTo(20.66).setArpuMbFrom(0.0)
                    .setArpuMbTo(0.0).setArpuCallsFrom(0.0).setArpuCallsTo(0.0).setArpuSmsFrom(0.0).setArpuSmsTo(0.0).build();
            promotionRuleSpain2.save();

            // The first link joins the promotion to the mb/minutes rule; the second joins the ARPU
            // rule, adds the carrier and is flagged with isNot.
            new RelationPromotionRule.Builder(promotionSpain).setRule(promotionRuleSpain1).build().save();
            new RelationPromotionRule.Builder(promotionSpain).setRule(promotionRuleSpain2).setCarrier(fakeCarrier).isNot().build().save();

            Country spain = Country.getById(1);

            // Each Version row gets a fixed id, the country with id 1 held in spain, the name of
            // the table it describes and version 1, with one row each for rule, promotion and
            // relation_promotion_rule.
            Version versionRule = new Version();
            versionRule.setId(515L);
            versionRule.setCountry(spain);
            versionRule.setTable("rule");
            versionRule.setVersion(1L);
            versionRule.save();

            Version versionPromotion = new Version();
            versionPromotion.setId(569L);
            versionPromotion.setCountry(spain);
            versionPromotion.setTable("promotion");
            versionPromotion.setVersion(1L);
            versionPromotion.save();

            Version versionRelationPromotionRule = new Version();
            versionRelationPromotionRule.setId(623L);
            versionRelationPromotionRule.setCountry(spain);
            versionRelationPromotionRule.setTable("relation_promotion_rule");
            versionRelationPromotionRule.setVersion(1L);
            versionRelationPromotionRule.save();
        }

        /**
         * Upserts the promoted plan and its related rows. Each row is looked up by a fixed id and
         * created empty when absent, then every field is overwritten and saved, so running this
         * over existing rows rewrites them to the same values.
         */
        private static void createOrUpdatePromotedPlan(int idPlanSpain, String planNameSpain, Carrier fakeCarrier) {
            Plan plan = (Plan) Plan.doQuery().byId(idPlanSpain);
            if (plan == null) {
                plan = new Plan();
            }

            plan.setId(idPlanSpain);
            plan.setCarrier(fakeCarrier);
            plan.setName(planNameSpain);
            // Setting adsl to null and quotaAdsl to 0.0 leaves the plan with no linked adsl
            // record.
            plan.setAdsl(null);
            plan.setType(1);
            plan.setQuota(14.04958677686);
            plan.setMinimumConsumption(0.0);
            plan.setPermanence(0);
            plan.setExpired(0);
            plan.setContractibleType(1);
            plan.setMoreInfo("[5% descuento]|¡Descuento exclusivo con Ahorrix: 5% de tu factura durante un año!|");
            plan.setQuotaAdsl(0.0);
            plan.save();

            // Links offer 1 to the plan under the fixed relation id 534, with start and end given
            // as epoch milliseconds and status 1.
            RelationOfferPlan relationOfferPlan = RelationOfferPlan.getById(534);
            if(relationOfferPlan == null){
                relationOfferPlan = new RelationOfferPlan();
            }

            relationOfferPlan.setId(534);
            relationOfferPlan.setIdOffer(1);
            relationOfferPlan.setIdPlan(idPlanSpain);
            relationOfferPlan.setOfferStart(1426460400000L);
            relationOfferPlan.setOfferEnd(1464645600000L);
            relationOfferPlan.setStatus(1);
            relationOfferPlan.save();

            // Six plan-limit links follow with the same shape: ids 24734 to 24739 are paired with
            // limits 33, 256, 3, 19, 22 and 4, and each uses the period with id -1.
            RelationPlanLimitPeriod.Builder maxCallBuilder;
            RelationPlanLimitPeriod relationMaxCall = (RelationPlanLimitPeriod) RelationPlanLimitPeriod.doQuery().byId(24734);
            // An existing row is rebuilt from itself, so it keeps its id; when the row is absent
            // the builder receives 0 as its first argument in place of the fixed id.
            if(relationMaxCall != null){
                maxCallBuilder = new RelationPlanLimitPeriod.Builder(relationMaxCall)
                        .setPlan(plan)
                        .setLimit((Limit) Limit.doQuery().byId(33))
                        .setPeriod(Period.getById(-1));
            }
            else{
                maxCallBuilder = new RelationPlanLimitPeriod.Builder(0, plan, (Limit) Limit.doQuery().byId(33), Period.getById(-1));
            }
            // Building and saving come after the branch, so the reuse path and the new-row path
            // persist the link in the same way.
            maxCallBuilder.build().save();

            RelationPlanLimitPeriod.Builder maxDataBuilder;
            RelationPlanLimitPeriod relationMaxData = (RelationPlanLimitPeriod) RelationPlanLimitPeriod.doQuery().byId(24735);
            if(relationMaxData != null){
                maxDataBuilder = new RelationPlanLimitPeriod.Builder(relationMaxData)
                        .setPlan(plan)
                        .setLimit((Limit) Limit.doQuery().byId(256))
                        .setPeriod(Period.getById(-1));
            }
            else{
                maxDataBuilder = new RelationPlanLimitPeriod.Builder(0, plan, (Limit) Limit.doQuery().byId(256), Period.getById(-1));
            }
            maxDataBuilder.build().save();

            RelationPlanLimitPeriod.Builder maxVoiceBuilder;
            RelationPlanLimitPeriod relationMaxVoice = (RelationPlanLimitPeriod) RelationPlanLimitPeriod.doQuery().byId(24736);
            if(relationMaxVoice != null){
                maxVoiceBuilder = new RelationPlanLimitPeriod.Builder(relationMaxVoice)
                        .setPlan(plan)
                        .setLimit((Limit) Limit.doQuery().byId(3))
                        .setPeriod(Period.getById(-1));
            }
            else{
                maxVoiceBuilder = new RelationPlanLimitPeriod.Builder(0, plan, (Limit) Limit.doQuery().byId(3), Period.getById(-1));
            }
            maxVoiceBuilder.build().save();

            RelationPlanLimitPeriod.Builder maxSmsBuilder;
            RelationPlanLimitPeriod relationMaxSms = (RelationPlanLimitPeriod) RelationPlanLimitPeriod.doQuery().byId(24737);
            if(relationMaxSms != null){
                maxSmsBuilder = new RelationPlanLimitPeriod.Builder(relationMaxSms)
                        .setPlan(plan)
                        .setLimit((Limit) Limit.doQuery().byId(19))
                        .setPeriod(Period.getById(-1));
            }
            else{
                maxSmsBuilder = new RelationPlanLimitPeriod.Builder(0, plan, (Limit) Limit.doQuery().byId(19), Period.getById(-1));
            }
            maxSmsBuilder.build().save();

            RelationPlanLimitPeriod.Builder fixPriceBuilder;
            RelationPlanLimitPeriod relationFixPrice = (RelationPlanLimitPeriod) RelationPlanLimitPeriod.doQuery().byId(24738);
            if(relationFixPrice != null){
                fixPriceBuilder = new RelationPlanLimitPeriod.Builder(relationFixPrice)
                        .setPlan(plan)
                        .setLimit((Limit) Limit.doQuery().byId(22))
                        .setPeriod(Period.getById(-1));
            }
            else{
                fixPriceBuilder = new RelationPlanLimitPeriod.Builder(0, plan, (Limit) Limit.doQuery().byId(22), Period.getById(-1));
            }
            fixPriceBuilder.build().save();

            RelationPlanLimitPeriod.Builder extraPriceBuilder;
            RelationPlanLimitPeriod relationExtraPrice = (RelationPlanLimitPeriod) RelationPlanLimitPeriod.doQuery().byId(24739);
            if(relationExtraPrice != null){
                extraPriceBuilder = new RelationPlanLimitPeriod.Builder(relationExtraPrice)
                        .setPlan(plan)
                        .setLimit((Limit) Limit.doQuery().byId(4))
                        .setPeriod(Period.getById(-1));
            }
            else{
                extraPriceBuilder = new RelationPlanLimitPeriod.Builder(0, plan, (Limit) Limit.doQuery().byId(4), Period.getById(-1));
            }
            extraPriceBuilder.build().save();
        }
    }

    public static class v206 {
        /**
         * Replaces the top-up table. The true argument makes dropTable ignore errors such as the
         * table not existing, and createTable then makes a fresh empty table, so every earlier
         * top-up row is lost.
         */
        public static void getChanges(ConnectionSource connectionSource) throws SQLException {
            // Drop and recreate the TopUp table
            TableUtils.dropTable(connectionSource, TopUp.class, true);
            TableUtils.createTable(connectionSource, TopUp.class);
        }
    }

    public static class v207 {
        /**
         * Adds one alert built from the values 18, 4, 0 and 0, and only when
         * WeplanAccount.getCurrent returns an account; with no current account the step changes
         * nothing.
         */
        public static void getChanges(ConnectionSource connectionSource) throws SQLException {
            WeplanAccount weplanAccount = WeplanAccount.getCurrent();
            if(weplanAccount != null){
                new Alert.Builder(18, 4, 0, 0).build().save();
            }
        }
    }

    public static class v208 {
        /**
         * Adds the is_barring column to the limit table only when it is absent; this check matters
         * because v205 also calls this method.
         */
        public static void getChanges(SQLiteDatabase db) throws SQLException {
            if (!DbUtils.hasField(db, "limit", "is_barring")) {
                Limit.utils().addBarringField();
            }
        }
    }

    public static class v209 {
        public static void getChanges(ConnectionSource connectionSource) throws SQLException {
            // In a single UPDATE, changes the table value of every Version row whose table is
            // device to device_model; renamed rows no longer match, so repeating the step changes
            // nothing further.
            UpdateBuilder<Version, Integer> updateBuilder = Version.getDao().updateBuilder();
            updateBuilder.where().eq("table", "device");
            updateBuilder.updateColumnValue("table", "device_model");
            updateBuilder.update();
        }
    }

    public static class v210 {
        public static void getChanges(ConnectionSource connectionSource) throws SQLException {
            // Creates the VoipConsumption table only when it is absent, leaving any existing rows
            // untouched.
            TableUtils.createTableIfNotExists(connectionSource, VoipConsumption.class);
        }
    }

    public static class v212 {
        public static void getChanges(ConnectionSource connectionSource) throws SQLException {
            // Repeats the v209 rename, which also picks up any Version rows with table device that
            // exist at this point.
            v209.getChanges(connectionSource);
        }
    }

    public static class v213 {
        public static void getChanges(ConnectionSource connectionSource) throws SQLException {
            // Drops the three custom tables with ignoreErrors set to false, so a missing table
            // throws SQLException and stops the step; when all drops succeed, the three tables are
            // recreated empty and their old rows are gone.
            TableUtils.dropTable(connectionSource, CustomPlan.class, false);
            TableUtils.dropTable(connectionSource, CustomLimit.class, false);
            TableUtils.dropTable(connectionSource, CustomRelationPlanLimitPeriod.class, false);
            TableUtils.createTable(connectionSource, CustomPlan.class);
            TableUtils.createTable(connectionSource, CustomLimit.class);
            TableUtils.createTable(connectionSource, CustomRelationPlanLimitPeriod.class);
        }
    }

    public static class v214 {
        public static void getChanges(SQLiteDatabase db) throws SQLException {
            // Adds the id_custom_plan column to comparison only when it is absent.
            if (!DbUtils.hasField(db, "comparison", "id_custom_plan")) {
                Comparison.addIdCustomPlanField();
            }
        }
    }

    public static class v215 {
        /**
         * Builds the Limit type and search indexes and the RelationPlanLimitPeriod type index;
         * unlike the column steps, no hasField-style check comes before these calls.
         */
        public static void getChanges() throws SQLException {
            Limit.createTypeFieldIndex();
            Limit.createSearchIndex();
            RelationPlanLimitPeriod.createTypeFieldIndex();
        }
    }

    public static class v216 {
        /**
         * Replaces every plan-limit relation with rows read through DbFixRelationsAdapter. The
         * relation table is emptied first, so the migrated rows are the only relations left; Utils
         * then supplies a separate database, the adapter opens it, migrates, closes, and Utils
         * deletes the copy.
         */
        public static void getChanges(ConnectionSource connectionSource) throws SQLException {
            Timber.d("v216 upgrade start");
            long startTime = System.currentTimeMillis();

            //1. We delete all information relation plan period limits of the database
            TableUtils.clearTable(connectionSource, RelationPlanLimitPeriod.class);

            //2. We copy the database with all information of plan limit relations from assets to phone
            Utils.copyDataBaseFromAssetForFixingRelations();

            //3.We open the new database with relations, and we migrate relations from it
            DbFixRelationsAdapter.getInstance().open();
            // Migration depends on the open call just above; if it throws, the exception leaves
            // getChanges before the close and delete steps run.
            DbFixRelationsAdapter.getInstance().migratePlanRelations();

            //4.Close the database adapter
            DbFixRelationsAdapter.getInstance().close();

            //5.Delete temp database
            Utils.deleteFixingRelationsDatabase();

            // Logs the elapsed milliseconds, measured from the startTime taken before the table
            // was cleared.
            Timber.d("v216 upgrade finish in %s ms", System.currentTimeMillis() - startTime);
        }
    }

    public static class v217 {
        /**
         * Adds country_iso to sim and whatsapp_text to voip_consumption, each only when hasField
         * reports it absent, so one column can still be added when the other already exists.
         */
        public static void getChanges(SQLiteDatabase db) throws SQLException {
            Timber.d("v217 upgrade start");
            long startTime = System.currentTimeMillis();

            if (!DbUtils.hasField(db, "sim", "country_iso")) {
                addCountryIsoColumnToSimTable();
            }

            if (!DbUtils.hasField(db, "voip_consumption", "whatsapp_text")) {
                addWhatsappTextColumnToVoipConsumptionTable();
            }

            Timber.d("v217 upgrade finish in %s ms", System.currentTimeMillis() - startTime);
        }

        private static void addCountryIsoColumnToSimTable() {
            // In SQLite, ADD COLUMN without a default leaves the new column null in every existing
            // row.
            String alter = "ALTER TABLE sim ADD COLUMN country_iso TEXT";
            Sim.getDao().executeRawNoArgs(alter);
        }

        private static void addWhatsappTextColumnToVoipConsumptionTable() {
            String alter = "ALTER TABLE voip_consumption ADD COLUMN whatsapp_text TEXT";
            VoipConsumption.getDao().executeRawNoArgs(alter);
        }
    }


    public static class v218 {
        /**
         * Adds is_upgraded to relation_line_plan only when it is absent, and logs how long the
         * check and alter took.
         */
        public static void getChanges(SQLiteDatabase db) throws SQLException {
            Timber.d("v218 upgrade start");
            long startTime = System.currentTimeMillis();

            if (!DbUtils.hasField(db, "relation_line_plan", "is_upgraded")) {
                addIsUpgradedFieldToRelationLinePlanTable();
            }

            Timber.d("v218 upgrade finish in %s ms", System.currentTimeMillis() - startTime);
        }

        private static void addIsUpgradedFieldToRelationLinePlanTable() {
            // DEFAULT 0 gives every existing relation_line_plan row the value 0 in place of null.
            String alter = "ALTER TABLE relation_line_plan ADD COLUMN is_upgraded INTEGER DEFAULT 0";
            RelationLinePlan.getDao().executeRawNoArgs(alter);
        }
    }

    public static class v219 {
        /**
         * Adds more_info to promotion when it is absent, then rebuilds the rule table whenever
         * both minutes_to and arpu_calls_from are present; that condition stays true after a
         * rebuild, so each call that meets it rebuilds the table again.
         */
        public static void getChanges(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
            Timber.d("v219 upgrade start");
            long startTime = System.currentTimeMillis();

            if (!DbUtils.hasField(db, "promotion", "more_info")) {
                addMoreInfoFieldToPromotionTable();
            }

            if(DbUtils.hasField(db, "rule", "minutes_to") && DbUtils.hasField(db, "rule", "arpu_calls_from")){
                fixRuleWrongTypes(connectionSource);
            }

            Timber.d("v219 upgrade finish in %s ms", System.currentTimeMillis() - startTime);
        }

        private static void addMoreInfoFieldToPromotionTable() {
            String alter = "ALTER TABLE promotion ADD COLUMN more_info TEXT";
            Promotion.getDao().executeRawNoArgs(alter);
        }

        // Recreates the rule table, copying the old rows into the new definition
        private static void fixRuleWrongTypes(ConnectionSource connectionSource) {
            // Renaming first keeps the old rows under rule_old while createTableIfNotExists builds
            // rule from the current Rule mapping; if rule still existed under its name,
            // createTableIfNotExists would leave it as it was.
            String alterName = "ALTER TABLE rule RENAME TO rule_old";
            Rule.getDao().executeRawNoArgs(alterName);

            // A failed create is only logged, so the copy below runs anyway.
            try {
                TableUtils.createTableIfNotExists(connectionSource, Rule.class);
            } catch (SQLException e) {
                Timber.e(e, "Can't create table");
            }

            // Copies the 18 listed columns by name, so each of these names has to exist in both
            // tables for the INSERT to run; any extra column in the new definition takes its
            // default.
            String insertOldValues = "INSERT INTO rule (_id, type, mb_from, mb_to, calls_from, calls_to, minutes_from, minutes_to, sms_from, sms_to, arpu_from, arpu_to, arpu_mb_from, arpu_mb_to, arpu_calls_from, arpu_calls_to, arpu_sms_from, arpu_sms_to) " +
                    "SELECT _id, type, mb_from, mb_to, calls_from, calls_to, minutes_from, minutes_to, sms_from, sms_to, arpu_from, arpu_to, arpu_mb_from, arpu_mb_to, arpu_calls_from, arpu_calls_to, arpu_sms_from, arpu_sms_to" +
                    " FROM rule_old";
            Rule.getDao().executeRawNoArgs(insertOldValues);

            // Dropping rule_old only after the copy keeps the old rows available to the INSERT
            // above.
            String dropOldTable = "DROP TABLE rule_old";
            Rule.getDao().executeRawNoArgs(dropOldTable);
        }
    }

    public static class v220 {
        /**
         * Adds a carrier text column to sim only when it is absent; existing rows hold null in it.
         */
        public static void getChanges(SQLiteDatabase db) throws SQLException {
            Timber.d("v220 upgrade start");
            long startTime = System.currentTimeMillis();

            if(!DbUtils.hasField(db, "sim", "carrier")){
                addCarrierFieldToSimTable();
            }

            Timber.d("v220 upgrade finish in %s ms", System.currentTimeMillis() - startTime);
        }

        public static void addCarrierFieldToSimTable() {
            String query = "ALTER TABLE sim ADD COLUMN carrier TEXT";
            Sim.getDao().executeRawNoArgs(query);
        }
    }

    public static class v221 {
        /**
         * Adds destination_type to call and sms when absent, then tidies comparison rows, replaces
         * the comparison index, adds a block-type index and creates four plan-limit views; only
         * the two column additions are checked with hasField.
         */
        public static void getChanges(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
            Timber.d("v221 upgrade start");
            long startTime = System.currentTimeMillis();

            if (!DbUtils.hasField(db, "call", "destination_type")) {
                addDestinationTypeFieldToCallTable();
            }

            if (!DbUtils.hasField(db, "sms", "destination_type")) {
                addDestinationTypeFieldToSmsTable();
            }

            // The row cleanup runs before dropOldComparisonIndex and createComparisonIndex, so the
            // new index is built over the reduced table.
            Comparison.clearDuplicatedRows();
            Comparison.clearProvisionalRows();
            Comparison.dropOldComparisonIndex();
            Comparison.createComparisonIndex();
            Comparison.createComparisonBlockTypeIndex();
            CallLimitFromRelation.createRelationPlanCallLimitView();
            SmsLimitFromRelation.createRelationPlanSmsLimitView();
            DataLimitFromRelation.createRelationPlanDataLimitView();
            SharedUnitLimitFromRelation.createRelationPlanSharedUnitLimitView();

            Timber.d("v221 upgrade finish in %s ms", System.currentTimeMillis() - startTime);
        }

        private static void addDestinationTypeFieldToCallTable() {
            // DEFAULT 0 fills the new column with 0 in existing call rows, and the sms statement
            // below does the same for sms.
            String alterTable = "ALTER TABLE call ADD COLUMN destination_type INTEGER DEFAULT 0";
            Call.getDao().executeRawNoArgs(alterTable);
        }

        private static void addDestinationTypeFieldToSmsTable() {
            String alterTable = "ALTER TABLE sms ADD COLUMN destination_type INTEGER DEFAULT 0";
            Sms.getDao().executeRawNoArgs(alterTable);
        }
    }

    public static class v222 {
        /**
         * Adds three adsl columns, each checked separately, so any one of them can be added alone.
         */
        public static void getChanges(SQLiteDatabase db) throws SQLException {
            Timber.d("v222 upgrade start");
            long startTime = System.currentTimeMillis();

            if(!DbUtils.hasField(db, "adsl", "include_tv")){
                addIncludeTvFieldToAdslTable();
            }

            if(!DbUtils.hasField(db, "adsl", "num_channel_tv")){
                addNumChannelTvFieldToAdslTable();
            }

            if(!DbUtils.hasField(db, "adsl", "more_info")){
                addMoreInfoFieldToAdslTable();
            }

            Timber.d("v222 upgrade finish in %s ms", System.currentTimeMillis() - startTime);
        }

        public static void addIncludeTvFieldToAdslTable() {
            // SQLite rejects ADD COLUMN with NOT NULL unless a non-null default is given; DEFAULT
            // 0 meets that rule and fills existing rows with 0, as it does for num_channel_tv
            // below.
            String query = "ALTER TABLE adsl ADD COLUMN include_tv INTEGER NOT NULL DEFAULT 0";
            Adsl.getDao().executeRawNoArgs(query);
        }

        public static void addNumChannelTvFieldToAdslTable() {
            String query = "ALTER TABLE adsl ADD COLUMN num_channel_tv INTEGER NOT NULL DEFAULT 0";
            Adsl.getDao().executeRawNoArgs(query);
        }

        public static void addMoreInfoFieldToAdslTable() {
            // more_info has no default, so existing adsl rows hold null in it.
            String query = "ALTER TABLE adsl ADD COLUMN more_info TEXT";
            Adsl.getDao().executeRawNoArgs(query);
        }
    }

    public static class v223 {
        /**
         * Adds is_free to app_usage when it is absent, then creates the CustomFreeApp table; a
         * failure in that creation is logged rather than thrown, so the step still finishes.
         */
        public static void getChanges(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
            Timber.d("v223 upgrade start");
            long startTime = System.currentTimeMillis();

            if(!DbUtils.hasField(db, "app_usage", "is_free")){
                AppUsage.addIsFreeApp();
            }

            createFreeAppTable(connectionSource);

            Timber.d("v223 upgrade finish in %s ms", System.currentTimeMillis() - startTime);
        }

        private static void createFreeAppTable(ConnectionSource connectionSource){
            try{
                TableUtils.createTableIfNotExists(connectionSource, CustomFreeApp.class);
            } catch(SQLException e){
                Timber.e(e, "Can't create table CustomFreeApp");
            }
        }
    }

    public static class v224 {
        /**
         * Adds is_roaming to call and sms when absent, then drops five views by name and recreates
         * four of them.
         */
        public static void getChanges(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
            Timber.d("v224 upgrade start");
            long startTime = System.currentTimeMillis();

            if(!DbUtils.hasField(db, "call", "is_roaming")){
                Call.addFieldIsRoaming();
            }

            if(!DbUtils.hasField(db, "sms", "is_roaming")){
                Sms.addFieldIsRoaming();
            }

            // relation_limit_period is dropped here and not recreated by this step; the other four
            // views are rebuilt below through their model helpers, after the is_roaming columns
            // exist.
            PlanFromRelation.dropView("relation_limit_period");
            PlanFromRelation.dropView("relation_plan_call_limit");
            PlanFromRelation.dropView("relation_plan_sms_limit");
            PlanFromRelation.dropView("relation_plan_data_limit");
            PlanFromRelation.dropView("relation_plan_shared_unit_limit");

            CallLimitFromRelation.createRelationPlanCallLimitView();
            SmsLimitFromRelation.createRelationPlanSmsLimitView();
            DataLimitFromRelation.createRelationPlanDataLimitView();
            SharedUnitLimitFromRelation.createRelationPlanSharedUnitLimitView();

            Timber.d("v224 upgrade finish in %s ms", System.currentTimeMillis() - startTime);
        }
    }

    public static class v225 {
        /**
         * Creates the InternetDataDaily table first and then runs MigrateToInternetDataDaily; a
         * failure in creation is only logged, so the migration is attempted either way.
         */
        public static void getChanges(ConnectionSource connectionSource) throws SQLException {
            Timber.d("v225 upgrade start");
            long startTime = System.currentTimeMillis();
            createInternetDataDailyTable(connectionSource);
            migrateDataFromInternetDataToInternetDataDaily();
            Timber.d("v225 upgrade finish in %s ms", System.currentTimeMillis() - startTime);
        }

        private static void createInternetDataDailyTable(ConnectionSource connectionSource) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, InternetDataDaily.class);
            } catch (SQLException e) {
                Timber.e(e, "Can't create table InternetDataDaily");
            }
        }

        private static void migrateDataFromInternetDataToInternetDataDaily() {
            MigrateToInternetDataDaily migrateToInternetDataDaily = new MigrateToInternetDataDaily();
            migrateToInternetDataDaily.initMigration();
        }
    }

    public static class v227 {
        /**
         * Adds the duration column to internet_data_daily through
         * SqliteInternetDataDailyDataSource, and only when hasField reports it absent.
         */
        public static void getChanges(SQLiteDatabase db) throws SQLException {
            Timber.d("v227 upgrade start");

            if (!DbUtils.hasField(db, "internet_data_daily", "duration")) {
                SqliteInternetDataDailyDataSource sqliteInternetDataDailyDataSource = new SqliteInternetDataDailyDataSource();
                sqliteInternetDataDailyDataSource.addFieldDuration();
            }

            Timber.d("v227 upgrade finish");
        }
    }

    public static class v228 {
        /**
         * Makes sure a plan with id -3 exists, built with only its id and the carrier with id -1;
         * an existing plan -3 is left unchanged.
         */
        public static void getChanges() throws SQLException {
            Timber.d("v228 upgrade start");

            Plan plan = Plan.doUtils().getById(-3);

            if (plan == null) {
                Plan.Builder builder = (Plan.Builder) new Plan.Builder()
                        .setId(-3)
                        .setCarrier(Carrier.getById(-1));

                Plan newPlan = (Plan) builder.build();
                newPlan.save();
            }

            Timber.d("v228 upgrade finish");
        }
    }

    public static class v229 {
        /**
         * Drops eight tables one at a time through the raw handle, each in its own try, so a table
         * that is already gone only logs an error and the remaining drops still run.
         */
        public static void getChanges(SQLiteDatabase db) throws SQLException {
            Timber.d("v229 upgrade start");

            deleteTable(db, "call_signal_strength");
            deleteTable(db, "call_data_connection_state");
            deleteTable(db, "internet_data_detail");
            deleteTable(db, "internet_data_timed");
            deleteTable(db, "cell_info");
            deleteTable(db, "cell_data");
            deleteTable(db, "internet_data_last");
            deleteTable(db, "app_data_last");

            Timber.d("v229 upgrade finish");
        }

        private static void deleteTable(SQLiteDatabase db, String tableName) {
            try {
                // A plain DROP TABLE without IF EXISTS makes execSQL throw when the table is
                // missing, and the catch below absorbs that for this table alone.
                db.execSQL("drop table " + tableName);
            } catch (Exception e) {
                Timber.e(e, "Error deleting table " + tableName);
            }
        }
    }

}
