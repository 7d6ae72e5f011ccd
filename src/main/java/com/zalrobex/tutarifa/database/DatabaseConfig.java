/*
 * Holds the database file name, schema version and table-name strings, and lists the model classes
 * that OrmLite scans when this class is run as a standalone program. main passes that list to
 * OrmLiteConfigUtil.writeConfigFile, which writes the table configuration to a file named
 * ormlite_config.txt. DatabaseHelper loads R.raw.ormlite_config at runtime, so after an annotated
 * model is added or changed, this program has to be run again before the app sees the change.
 */
package com.zalrobex.tutarifa.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DatabaseConfig extends OrmLiteConfigUtil {

	// the ORMLite configuration file name
	private static final String ORMLITE_CONFIG_FILE_NAME = "ormlite_config.txt";

	/**
	 * DatabaseHelper opens the database under this name; it differs from OLD_DATABASE_NAME, so
	 * SQLite treats the two as separate database files.
	 */
	public static final String DATABASE_NAME = "weplan.db";
	public final static String OLD_DATABASE_NAME = "BBDD_TuTarifa";
	/**
	 * The SQLite open helper receives this value, and an installed database with a lower version
	 * triggers DatabaseHelper.onUpgrade. Its highest step checks oldVersion < 204, so raising this
	 * number without adding a matching step there bumps the stored version but changes no schema.
	 */
	public static final int DATABASE_VERSION = 204;
	
	// DEFINICION DE TABLAS:
	public static final String TABLE_ZONE = "zone";
	/**
	 * Table names are plain strings. DatabaseHelper's raw SQL spells some of them literally
	 * (relation_weplan_device_identity, weplan_account, config) instead of using these constants,
	 * so changing a value here does not change those statements.
	 */
	public static final String TABLE_CALL = "call";
	public static final String TABLE_SMS = "sms";
	public static final String TABLE_DISCOUNT = "apply_discount";
	public static final String TABLE_SPECIAL_NUMBER = "special_number";
	public static final String TABLE_CARRIER = "carrier";
	public static final String TABLE_COUNTRY = "country";
	public static final String TABLE_PARTNER = "partner";
	public static final String TABLE_PLAN = "plan";
	public static final String TABLE_CARRIER_TO = "carrier_to";
	public static final String TABLE_COMPARISON = "comparison";
	public static final String TABLE_PERIOD = "period";
	public static final String TABLE_ADSL = "adsl";
	public final static String TABLE_INTERNET_DATA = "internet_data";
	public final static String TABLE_INTERNET_DATA_LAST = "internet_data_last";
	public static final String TABLE_APP_DATA_LAST = "app_data_last";
	public static final String TABLE_BALANCE = "balance";
	public static final String TABLE_CONFIG = "config";
	public static final String TABLE_LIMIT = "limit";
	public final static String TABLE_CUSTOM_LIMIT = "custom_limit";
	public static final String TABLE_RELATION_PLAN_LIMIT_PERIOD = "relation_plan_limit_period";
	public final static String TABLE_CUSTOM_RELATION_PLAN_LIMIT_PERIOD = "custom_relation_plan_limit_period";
	public static final String TABLE_SYNCHRONIZATION_MESSAGE = "synchronization_message";
	public static final String TABLE_FAVORITE = "favorite";
	public static final String TABLE_APP_USAGE = "app_usage";

	public static final String TABLE_RELATION_OFFER_PLAN = "relation_offer_plan";
	public final static String TABLE_OFFER = "offer";
	public static final String TABLE_PUSH = "push";
	public static final String TABLE_FESTIVE = "festive";
	public static final String TABLE_CUSTOM_PERIOD = "custom_period";
	public final static String TABLE_DEVICE_SELL = "device_sell";
	public final static String TABLE_DEVICE_MANUFACTURER = "device_manufacturer";
	public final static String TABLE_DEVICE_MODEL = "device_model";
	public final static String TABLE_SIM = "sim";
	public final static String TABLE_VERSION = "version";
	public final static String TABLE_WEPLAN_ACCOUNT = "weplan_account";
	public final static String TABLE_DEVICE_IDENTITY = "device_identity";
	public final static String TABLE_RELATION_WEPLAN_ACC_DEVICE_IDENTITY = "relation_weplan_device_identity";
	public static final String TABLE_ALERT = "alert";
	public static final String TABLE_CUSTOM_PLAN = "custom_plan";
	public final static String TABLE_SENDING_PACKAGE = "sending_package";
	public static final String TABLE_LINE = "line";
	public static final String TABLE_RELATION_LINE_PLAN = "relation_line_plan";
	public static final String TABLE_BILLING_ACCOUNT = "billing_account";

	/**
	 * Model classes whose annotations writeConfigFile reads when main runs; a model gets an entry
	 * in the generated configuration file only if its class is listed here.
	 */
	private static final Class<?>[] classes = new Class[] {
		com.zalrobex.tutarifa.models.Discount.class,
		com.zalrobex.tutarifa.models.Call.class,
		com.zalrobex.tutarifa.models.Carrier.class,
		com.zalrobex.tutarifa.models.Period.class,
		com.zalrobex.tutarifa.models.Country.class,
		com.zalrobex.tutarifa.models.Comparison.class,
		com.zalrobex.tutarifa.models.Adsl.class,
		com.zalrobex.tutarifa.models.Limit.class,
		com.zalrobex.tutarifa.models.RelationPlanLimitPeriod.class,
		com.zalrobex.tutarifa.models.SynchronizationMessage.class,
		com.zalrobex.tutarifa.models.Plan.class,
		com.zalrobex.tutarifa.models.Push.class,
		com.zalrobex.tutarifa.models.RankingResult.class,
		com.zalrobex.tutarifa.models.BillingAccount.class,
		com.zalrobex.tutarifa.models.RelationWeplanDeviceIdentity.class,
		com.zalrobex.tutarifa.models.SendingPackage.class,
		com.zalrobex.tutarifa.models.DeviceModel.class,
		com.zalrobex.tutarifa.models.Sim.class,
		com.zalrobex.tutarifa.models.DeviceManufacturer.class,
		com.zalrobex.tutarifa.models.DeviceSell.class,
		com.zalrobex.tutarifa.models.Offer.class,
		com.zalrobex.tutarifa.models.RelationOfferPlan.class,
		com.zalrobex.tutarifa.models.AppUsage.class,
		com.zalrobex.tutarifa.models.InternetData.class,
		com.zalrobex.tutarifa.models.Sms.class,
		com.zalrobex.tutarifa.models.CarrierTo.class,
		com.zalrobex.tutarifa.models.SpecialNumber.class,
		com.zalrobex.tutarifa.models.Favorite.class,
		com.zalrobex.tutarifa.models.Alert.class,
	};

	/**
	 * Utility class for command line that will write the configuration file from your annotated objects.
	 */
	public static void main(String[] args) throws Exception {
		// we use the utility class to write out our file
		writeConfigFile(ORMLITE_CONFIG_FILE_NAME, classes);
	}

}
