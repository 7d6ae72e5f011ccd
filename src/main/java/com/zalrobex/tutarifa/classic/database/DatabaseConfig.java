/*
 * Holds the constants the database layer shares: the file names and schema version handed to the
 * SQLite helpers, the table name strings concatenated into raw SQL, and the list of ORMLite model
 * classes. Its main method runs as a standalone program that writes the ORMLite table
 * configuration for those classes to ormlite_config.txt. DatabaseHelper passes the raw resource
 * ormlite_config to ORMLite as its table configuration, so after a model changes the configuration
 * must be written again from this list. getTablesWithAllCountries hands callers a fixed subset of
 * the table names.
 */
package com.zalrobex.tutarifa.classic.database;

import com.zalrobex.tutarifa.classic.models.Adsl;
import com.zalrobex.tutarifa.classic.models.Alert;
import com.zalrobex.tutarifa.classic.models.AppUsage;
import com.zalrobex.tutarifa.classic.models.BillingAccount;
import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.CarrierTo;
import com.zalrobex.tutarifa.classic.models.Comparison;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.CustomLimit;
import com.zalrobex.tutarifa.classic.models.CustomPlan;
import com.zalrobex.tutarifa.classic.models.CustomRelationPlanLimitPeriod;
import com.zalrobex.tutarifa.classic.models.DeviceManufacturer;
import com.zalrobex.tutarifa.classic.models.DeviceModel;
import com.zalrobex.tutarifa.classic.models.DeviceSell;
import com.zalrobex.tutarifa.classic.models.Discount;
import com.zalrobex.tutarifa.classic.models.Favorite;
import com.zalrobex.tutarifa.classic.models.InternetData;
import com.zalrobex.tutarifa.classic.models.Limit;
import com.zalrobex.tutarifa.classic.models.Offer;
import com.zalrobex.tutarifa.classic.models.Period;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.Promotion;
import com.zalrobex.tutarifa.classic.models.Push;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationOfferPlan;
import com.zalrobex.tutarifa.classic.models.RelationPlanLimitPeriod;
import com.zalrobex.tutarifa.classic.models.RelationPromotionRule;
import com.zalrobex.tutarifa.classic.models.RelationSimCarrier;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Rule;
import com.zalrobex.tutarifa.classic.models.SendingPackage;
import com.zalrobex.tutarifa.classic.models.Sim;
import com.zalrobex.tutarifa.classic.models.Sms;
import com.zalrobex.tutarifa.classic.models.SpecialNumber;
import com.zalrobex.tutarifa.classic.models.SynchronizationMessage;
import com.zalrobex.tutarifa.classic.models.TopUp;
import com.zalrobex.tutarifa.classic.models.VoipConsumption;
import com.zalrobex.tutarifa.clean.repository.consumption_control.internet.model.InternetDataDaily;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Database names, version, table names and the ORMLite config generator.
 */

public class DatabaseConfig extends OrmLiteConfigUtil {
    /**
     * Schema version shared by both helpers. DatabaseHelper's onUpgrade runs each step whose
     * threshold is above oldVersion, and its last step is at 229. If this number is raised without
     * adding a matching step, SQLiteOpenHelper calls onUpgrade and nothing runs for the new
     * version. DbFixRelationsAdapter opens its own file with this same number.
     */
    public static final int DATABASE_VERSION = 229;
	
    /**
     * File name of the main database; DatabaseHelper opens it, and create() checks whether this
     * file exists before copying it from assets.
     */
    public static final String DATABASE_NAME = "weplan.db";
    /**
     * Separate SQLite file opened by DbFixRelationsAdapter, which reads relation rows from it
     * during migratePlanRelations.
     */
    public static final String FIX_RELATIONS_DATABASE_NAME = "res_relations.db";

    public static final String OLD_DATABASE_NAME = "BBDD_TuTarifa";

    /**
     * Table name strings that are concatenated straight into raw SQL in the upgrade steps and
     * migrations. The values are stored names, so changing one without a schema migration makes
     * those queries name a table that does not exist.
     */
    public static final String TABLE_ADSL = "adsl";
    public static final String TABLE_BILLING_ACCOUNT = "billing_account";
    public static final String TABLE_CALL = "call";
    public static final String TABLE_CALL_DATA_CONNECTION_STATE = "call_data_connection_state";
    public static final String TABLE_CALL_SIGNAL_STRENGTH = "call_signal_strength";
    public static final String TABLE_SPECIAL_NUMBER = "special_number";
    public static final String TABLE_CARRIER_TO = "carrier_to";
    public static final String TABLE_COMPARISON = "comparison";
    public static final String TABLE_CONFIG = "config";
    public static final String TABLE_COUNTRY = "country";
    /**
     * The stored table name differs from the constant name; SQL must use the value apply_discount.
     */
    public static final String TABLE_DISCOUNT = "apply_discount";
    public static final String TABLE_DEVICE_IDENTITY = "device_identity";
    public static final String TABLE_FESTIVE = "festive";
    public static final String TABLE_INTERNET_DATA = "internet_data";
    public static final String TABLE_INTERNET_DATA_LAST_BOOT = "internet_data_last_boot";
    public static final String TABLE_INTERNET_DATA_LAST = "internet_data_last";
    public static final String TABLE_LINE = "line";
    /**
     * limit is an SQLite keyword, so raw SQL that concatenates this name needs it quoted.
     */
    public static final String TABLE_LIMIT = "limit";
    public static final String TABLE_PARTNER = "partner";
    public static final String TABLE_PERIOD = "period";
    public static final String TABLE_PLAN = "plan";
    public static final String TABLE_RELATION_PLAN_LIMIT_PERIOD = "relation_plan_limit_period";
    public static final String TABLE_SYNCHRONIZATION_MESSAGE = "synchronization_message";
    public static final String TABLE_SENDING_PACKAGE = "sending_package";
    public static final String TABLE_VERSION = "version";
    public static final String TABLE_WEPLAN_ACCOUNT = "weplan_account";
    public static final String TABLE_ZONE = "zone";
    public static final String TABLE_CELL_DATA = "cell_data";
    public static final String TABLE_CELL_INFO = "cell_info";
    public static final String TABLE_APP_DATA_LAST = "app_data_last";
    public static final String TABLE_APP_USAGE = "app_usage";
    public static final String TABLE_PUSH = "push";
    public static final String TABLE_DEVICE_SELL = "device_sell";
    public static final String TABLE_DEVICE_MANUFACTURER = "device_manufacturer";
    public static final String TABLE_DEVICE_MODEL = "device_model";

    public static final String TABLE_FAVORITE = "favorite";
    public static final String TABLE_RELATION_WEPLAN_ACC_DEVICE_IDENTITY = "relation_weplan_device_identity";
    public static final String TABLE_RELATION_USER_FREE_APP = "relation_user_free_app";
    public static final String TABLE_SMS = "sms";
    public static final String TABLE_RELATION_OFFER_PLAN = "relation_offer_plan";
    public static final String TABLE_ALERT = "alert";
    public static final String TABLE_CARRIER = "carrier";
    public static final String TABLE_RELATION_LINE_PLAN = "relation_line_plan";
    public static final String TABLE_PROMOTION = "promotion";
    public static final String TABLE_RULE = "rule";
    public static final String TABLE_RELATION_PROMOTION_RULE = "relation_promotion_rule";
    public static final String TABLE_TOP_UP = "top_up";
    public static final String TABLE_VOIP_CONSUMPTION = "voip_consumption";
    public static final String TABLE_CUSTOM_LIMIT = "custom_limit";
    public static final String TABLE_CUSTOM_PLAN = "custom_plan";
    public static final String TABLE_CUSTOM_RELATION_PLAN_LIMIT_PERIOD = "custom_relation_plan_limit_period";
    public static final String TABLE_CUSTOM_FREE_APP = "custom_free_app";
    public static final String TABLE_RELATION_SIM_CARRIER = "relation_sim_carrier";
    public static final String TABLE_INTERNET_DATA_DETAIL = "internet_data_detail";
    public static final String TABLE_INTERNET_DATA_DAILY = "internet_data_daily";

    public static final String TABLE_OFFER = "offer";
    public static final String TABLE_SIM = "sim";
    public static final String TABLE_INTERNET_DATA_TIMED = "internet_data_timed";

    public static final String VIEW_SMS_LIMIT = "relation_plan_sms_limit";
    public static final String VIEW_CALL_LIMIT = "relation_plan_call_limit";
    public static final String VIEW_DATA_LIMIT = "relation_plan_data_limit";
    public static final String VIEW_SHARED_UNIT_LIMIT = "relation_plan_shared_unit_limit";

    /**
     * A relative path, so main writes the file into the working directory of whatever process runs
     * it.
     */
    private static final String ORMLITE_CONFIG_FILE_NAME = "ormlite_config.txt";

    /**
     * Model classes passed to writeConfigFile; a persisted model left out of this array gets no
     * entry in the generated configuration, so each new one must be added here before the file is
     * written again. InternetDataDaily is the one entry imported from the clean repository package
     * rather than classic.models.
     */
    private static final Class<?>[] classes = new Class[]{Discount.class, Call.class, Carrier.class,
            Period.class, Country.class, Comparison.class, Adsl.class, Limit.class,
            RelationPlanLimitPeriod.class, SynchronizationMessage.class, Plan.class, Push.class,
            BillingAccount.class, RelationWeplanDeviceIdentity.class, SendingPackage.class,
            DeviceModel.class, Sim.class,
            DeviceManufacturer.class, DeviceSell.class, Offer.class, RelationOfferPlan.class,
            RelationLinePlan.class, AppUsage.class, InternetData.class, Sms.class,
            CarrierTo.class, SpecialNumber.class, Favorite.class, Alert.class, Promotion.class,
            Rule.class, RelationPromotionRule.class, TopUp.class, VoipConsumption.class,
            CustomLimit.class, CustomPlan.class, CustomRelationPlanLimitPeriod.class,
            CustomFreeApp.class, RelationSimCarrier.class, InternetDataDaily.class};

    /**
     * Builds a fresh list on every call, so a caller may add or remove entries without affecting
     * any other caller; the order is ADSL, country, limit, period, zone.
     */
    public static List<String> getTablesWithAllCountries() {

        List<String> tables = new ArrayList<>();

        tables.add(DatabaseConfig.TABLE_ADSL);
        tables.add(DatabaseConfig.TABLE_COUNTRY);
        tables.add(DatabaseConfig.TABLE_LIMIT);
        tables.add(DatabaseConfig.TABLE_PERIOD);
        tables.add(DatabaseConfig.TABLE_ZONE);

        return tables;
    }
	
    /**
     * Writes the ORMLite configuration file for all model classes.
     */
    public static void main(String[] args) throws Exception {
        // this will "compile" the configuration for all of our classes
        writeConfigFile(new File(ORMLITE_CONFIG_FILE_NAME), classes);
    }
}
