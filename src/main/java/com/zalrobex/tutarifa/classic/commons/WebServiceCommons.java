/*
 * Holds the names the web-service layer shares: header and parameter names, remote method and
 * service names, per-operation request parameter names, short JSON keys and a response code.
 * Nested static classes group names by service (Services), by operation (Parameters), by area
 * (Methods) and by JSON body (Json), while the flat JSON_* fields at the end cover keys used
 * across bodies. The same field is often spelled differently between groups, and several unrelated
 * JSON_* keys share one value, so a constant must come from the group that matches the request or
 * object being built.
 */
package com.zalrobex.tutarifa.classic.commons;

public class WebServiceCommons {

	/**
	 * "UTF-8" is the standard charset name, and "content-type" and "Accept" are HTTP header names;
	 * the other PARAMETER_* values are plain key strings.
	 */
	public static final String PARAMETER_UTF8 = "UTF-8"; //NON-NLS
	public static final String PARAMETER_CONTENT_TYPE = "content-type"; //NON-NLS
	public static final String PARAMETER_CONTENT_MD5 = "contentMD5"; //NON-NLS
	public static final String PARAMETER_VERSION = "version"; //NON-NLS
	/**
	 * The plain media type and the variant below differ only in the added charset suffix.
	 */
	public static final String PARAMETER_APPLICATION_JSON = "application/json"; //NON-NLS
	public static String PARAMETER_APPLICATION_JSON_CHARSET = "application/json; charset=utf-8"; //NON-NLS
	public static final String PARAMETER_DATE = "date"; //NON-NLS
	public static final String PARAMETER_ACCEPT = "Accept"; //NON-NLS
	public static final String PARAMETER_ANDROID = "Android"; //NON-NLS
	public static final String PARAMETER_POST_URI_PATH = "postUriPath"; //NON-NLS
	/**
	 * The table id is sent as "id_table" here but appears as "it" under JSON_ID_TABLE, and the GCM
	 * registration id is "gcmRegId" here but "gcmid" under JSON_GCM_REG_ID.
	 */
	public static final String PARAMETER_ID_TABLE = "id_table"; //NON-NLS
	public static final String PARAMETER_GCM_REG_ID = "gcmRegId"; //NON-NLS

	/**
	 * The response code is numeric (0), while ERROR and OK below are strings, so compare each
	 * against the matching type.
	 */
	public static final int RESPONSE_OK = 0; //NON-NLS
	public static final String ERROR = "Error"; //NON-NLS
	public static final String OK = "ok"; //NON-NLS

	/**
	 * Method-name strings for login, signup, profile, token and data calls; the Methods nested
	 * class holds further names grouped by area.
	 */
	public static final String METHOD_REQUEST_VERSIONS = "requestVersions"; //NON-NLS
	public static final String METHOD_REQUEST_TABLE_UPDATE = "requestTableUpdate"; //NON-NLS
	public static final String METHOD_LOGIN = "loginWithoutRelation"; //NON-NLS
	public static final String METHOD_LOGIN_AND_UPDATE_USER = "loginAndUpdateUserWithoutRelation"; //NON-NLS
	public static final String METHOD_LOGIN_FROM_V4 = "loginFromV4"; //NON-NLS
	public static final String METHOD_SIGNUP_AS_NON_REGISTERED_USER_FROM_V4 = "signUpAsNonRegisteredUserFromV4"; //NON-NLS
	public static final String METHOD_LOGIN_REMEMBERED = "loginRemembered"; //NON-NLS
	public static final String METHOD_EDIT_PROFILE = "editProfile"; //NON-NLS
	public static final String METHOD_FORGOT_PASSWORD = "forgotPassword"; //NON-NLS
	public static final String METHOD_GET_OLD_DATA = "getOldData"; //NON-NLS
	public static final String METHOD_GET_TOKEN = "getToken"; //NON-NLS
	public static final String METHOD_SEND_TOKEN_ACK = "sendTokenACK"; //NON-NLS
	public static final String METHOD_SEND_TOKEN_ACK_FIRST_LOGIN = "sendTokenACKFirstLogin"; //NON-NLS

	/**
	 * Two Spanish-language labels, kept apart from the English method and service names around
	 * them.
	 */
	public static final String METHOD = "Metodo"; //NON-NLS
	public static final String SERVICE = "Servicio"; //NON-NLS

	/**
	 * Service names, one per server area; each is a capitalized single word.
	 */
	public static final class Services {
		public static final String VERSION = "Version"; //NON-NLS
		public static final String SIGNUP = "SignUp"; //NON-NLS
		public static final String AUTH = "Auth"; //NON-NLS
		public static final String PLAN = "Plan"; //NON-NLS
		public static final String SEND_DATA = "SendData"; //NON-NLS
		public static final String GET_DATA = "GetData"; //NON-NLS
		public static final String LOGIN = "Login";  //NON-NLS
		public static final String PROFILE = "Profile"; //NON-NLS
		public static final String LEAD = "Lead"; //NON-NLS
	}

	/**
	 * Request parameter names grouped by operation. Spelling changes between groups: country code
	 * is "country_code" in Lead, "countryCode" in SignupAsRegisteredUser and
	 * CheckDataBeforeSigningUp, and "cc" in ChangeSim.
	 */
	public static final class Parameters {
		public static final class Lead {
			public static final String COUNTRY_CODE = "country_code"; //NON-NLS
			public static final String ID_DEVICE_SELL = "id_device_sell"; //NON-NLS
			public static final String ID_MANUFACTURER = "id_manufacturer"; //NON-NLS
			public static final String ID_RELATION_WEPLANACC_DEVICEID = "id_relation_weplanacc_deviceid"; //NON-NLS
			public static final String PHONE_NUMBER = "phone_number"; //NON-NLS
			public static final String EMAIL = "email"; //NON-NLS
			public static final String LEAD_TYPE = "lead_type"; //NON-NLS
			public static final String CONTACT_TIME_FRAME = "contact_time_frame"; //NON-NLS
			/**
			 * The only camelCase name in Lead; it has the same value as Plan.PLAN_ID,
			 * GetPlanInfo.PLAN_ID and JSON_PLAN_ID.
			 */
			public static final String PLAN_ID = "planId"; //NON-NLS
			public static final String ID_PLAN_CURRENT = "id_plan_current"; //NON-NLS
			public static final String ID_PLAN_LEAD = "id_plan_lead"; //NON-NLS
			public static final String ORIGIN = "origin"; //NON-NLS
		}
		public static final class SignupAsRegisteredUser {
			public static final String COUNTRY_CODE = "countryCode"; //NON-NLS
			public static final String SIGNUP_TYPE = "signupType"; //NON-NLS
			public static final String TELEPHONE = "telephone"; //NON-NLS
			public static final String NAME = "name"; //NON-NLS
			public static final String SURNAME = "surname"; //NON-NLS
			public static final String EMAIL = "email"; //NON-NLS
			public static final String PASSWORD = "password"; //NON-NLS
			public static final String GENDER = "gender"; //NON-NLS
			public static final String NICKNAME = "nickname"; //NON-NLS
			public static final String BIRTHDAY = "birthday"; //NON-NLS
			public static final String AGE_RANGE = "ageRange"; //NON-NLS
		}
		/**
		 * Sends the device IMEI as "imei", while the flat JSON key JSON_IMEI is "im".
		 */
		public static final class CheckDataBeforeSigningUp {
			public static final String COUNTRY_CODE = "countryCode"; //NON-NLS
			public static final String TELEPHONE = "telephone"; //NON-NLS
			public static final String EMAIL = "email"; //NON-NLS
			public static final String IMEI = "imei"; //NON-NLS
		}
		/**
		 * Login and LocalLogin hold identical names and values; LoginAndUpdateUser repeats them
		 * and adds IMEI, IMSI and the old phone number.
		 */
		public static final class Login {
			public static final String TELEPHONE = "telephone"; //NON-NLS
			public static final String EMAIL = "email"; //NON-NLS
			public static final String PASSWORD = "password"; //NON-NLS
			public static final String SIGNUP_TYPE = "signupType"; //NON-NLS
			public static final String GENDER = "gender"; //NON-NLS
			public static final String BIRTHDAY = "birthday"; //NON-NLS
			public static final String AGE_RANGE = "ageRange"; //NON-NLS
		}
		public static final class LoginAndUpdateUser {
			public static final String TELEPHONE = "telephone"; //NON-NLS
			public static final String EMAIL = "email"; //NON-NLS
			public static final String PASSWORD = "password"; //NON-NLS
			public static final String SIGNUP_TYPE = "signupType"; //NON-NLS
			public static final String IMEI = "imei"; //NON-NLS
			public static final String IMSI = "imsi"; //NON-NLS
			public static final String GENDER = "gender"; //NON-NLS
			public static final String BIRTHDAY = "birthday"; //NON-NLS
			public static final String AGE_RANGE = "ageRange"; //NON-NLS
			/**
			 * The old phone number is abbreviated to "pnold", unlike the full words used for the
			 * other fields in this group.
			 */
			public static final String OLD_PHONE_NUMBER = "pnold"; //NON-NLS
		}
		/**
		 * Both the current and the new password are sent, as "password" and "nueva_password"; the
		 * new email is "newEmail" here but "emn" in Json.EditProfile.
		 */
		public static final class EditProfile {
			public static final String PASSWORD = "password"; //NON-NLS
			public static final String EMAIL = "email"; //NON-NLS
			public static final String NEW_EMAIL = "newEmail"; //NON-NLS
			public static final String NICK = "nick"; //NON-NLS
			public static final String NAME = "name"; //NON-NLS
			public static final String SURNAME = "surname"; //NON-NLS
			public static final String GENDER = "gender"; //NON-NLS
			public static final String BIRTHDAY = "birthday"; //NON-NLS
			public static final String PASSWORD_NEW = "nueva_password"; //NON-NLS
			public static final String TAXES = "taxes"; //NON-NLS
		}
		/**
		 * Identifies the account by its id, telephone and email, with no password field.
		 */
		public static final class ForgotPassword {
			public static final String ID_WEPLAN_ACCOUNT = "idWeplanAccount"; //NON-NLS
			public static final String TELEPHONE = "telephone"; //NON-NLS
			public static final String EMAIL = "email"; //NON-NLS
		}
		public static final class GetPlanInfo {
			public static final String ID_WEPLAN_ACCOUNT = "idWeplanAccount"; //NON-NLS
			public static final String PLAN_ID = "planId"; //NON-NLS
		}
		public static final class Plan {
			public static final String PLAN_ID = "planId"; //NON-NLS
		}
		/**
		 * SendCustomPlan and SendPlanInfo share the "relationLinePlan" and "discount" names; only
		 * the custom-plan call adds "customPlan" and "customLimits".
		 */
		public static final class SendCustomPlan {
			public static final String RELATION_LINE_PLAN = "relationLinePlan"; //NON-NLS
			public static final String CUSTOM_PLAN = "customPlan"; //NON-NLS
			public static final String DISCOUNT = "discount"; //NON-NLS
			public static final String CUSTOM_LIMITS = "customLimits"; //NON-NLS
		}
		public static final class SendPlanInfo {
			public static final String DISCOUNT = "discount"; //NON-NLS
			public static final String RELATION_LINE_PLAN = "relationLinePlan"; //NON-NLS
		}
		public static final class GetOldData {
			public static final String ID_WEPLAN_ACCOUNT = "idWeplanAccount"; //NON-NLS
		}
		public static final class LoginFromV4 {
			public static final String TELEPHONE = "telephone"; //NON-NLS
			public static final String PASSWORD = "password"; //NON-NLS
		}
		public static final class LocalLogin {
			public static final String TELEPHONE = "telephone"; //NON-NLS
			public static final String EMAIL = "email"; //NON-NLS
			public static final String PASSWORD = "password"; //NON-NLS
			public static final String SIGNUP_TYPE = "signupType"; //NON-NLS
			public static final String GENDER = "gender"; //NON-NLS
			public static final String BIRTHDAY = "birthday"; //NON-NLS
			public static final String AGE_RANGE = "ageRange"; //NON-NLS
		}
		/**
		 * Uses short keys equal to the flat JSON_* keys (cc, ssn, imsi, il, irwd, iwa, t and pn),
		 * except COUNTRY_ISO, which is "sim_country_iso" rather than JSON_COUNTRY_ISO's "ci".
		 */
		public static final class ChangeSim {
			public static final String COUNTRY_CODE = "cc"; //NON-NLS
			public static final String COUNTRY_ISO = "sim_country_iso"; //NON-NLS
			public static final String CARRIER = "carrier"; //NON-NLS
			public static final String PHONE = "pn"; //NON-NLS
			public static final String SERIAL_NUMBER = "ssn"; //NON-NLS
			public static final String IMSI = "imsi"; //NON-NLS
			public static final String ID_LINE = "il"; //NON-NLS
			public static final String ID_RELATION_WEPLAN_DEVICE = "irwd"; //NON-NLS
			public static final String ID_WEPLAN_ACCOUNT = "iwa"; //NON-NLS
			public static final String ID_PLAN = "t"; //NON-NLS
		}
	}

	/**
	 * Further method names grouped by area; Send.CHANGE_SIM pairs with the Parameters.ChangeSim
	 * keys and Lead.CREATE_LEAD with Parameters.Lead.
	 */
	public static final class Methods {
		public static final class Send {
			public static final String CHANGE_SIM = "registerNewLineAndSim"; //NON-NLS
			public static final String SEND_PLAN_INFO = "sendPlanInfo"; //NON-NLS
			public static final String SEND_CUSTOM_PLAN = "sendCustomPlanWithRelation"; //NON-NLS
			public static final String UPDATE_RELATION_LINE_PLAN = "updateRelationLinePlan"; //NON-NLS
		}
		public static final class GCM {
			public static final String REGISTER = "GCMregisterWithGCMResponse"; //NON-NLS
		}
		public static final class Version {
			public static final String CHECK_VERSIONS = "checkVersionsNewV2"; //NON-NLS
		}
		public static final class Lead {
			public static final String CREATE_LEAD = "createLead";
		}
		public static final class Signup {
			public static final String AS_NON_REGISTERED_USER = "signUpAsNonRegisteredUserWithoutRelation"; //NON-NLS
			public static final String AS_REGISTERED_USER = "signUpAsRegisteredUserWithoutRelation"; //NON-NLS
			public static final String CHECK_DATA_BEFORE_SIGNINGNUP = "checkDataBeforeSigningUp"; //NON-NLS
		}
		public static final class Plan {
			public static final String GET_PLAN_INFO = "getUserPlanInfo"; //NON-NLS
		}
	}

	/**
	 * Short keys for the login and profile-edit JSON bodies. Login uses full words for nickname,
	 * name and surname, while EditProfile uses "n", "na" and "su", so the two groups are not
	 * interchangeable.
	 */
	public static final class Json {
		public static final class Login {
			public static final String TELEPHONE = "pn"; //NON-NLS
			public static final String EMAIL = "em"; //NON-NLS
			public static final String PASSWORD = "p"; //NON-NLS
			public static final String SIGNUP_TYPE = "st"; //NON-NLS
			public static final String NICKNAME = "nickname"; //NON-NLS
			public static final String NAME = "name"; //NON-NLS
			public static final String SURNAME = "surname"; //NON-NLS
			public static final String GENDER = "g"; //NON-NLS
			public static final String BIRTHDAY = "b"; //NON-NLS
			public static final String AGE_RANGE = "ar"; //NON-NLS
			public static final String COUNTRY_CODE = "cc"; //NON-NLS
		}
		/**
		 * These values match the flat keys JSON_NICK, JSON_NAME, JSON_SURNAME, JSON_GENDER,
		 * JSON_BIRTHDAY, JSON_AGE_RANGE, JSON_EMAIL and JSON_TAXES below.
		 */
		public static final class EditProfile {
			public static final String TELEPHONE = "pn"; //NON-NLS
			public static final String EMAIL = "em"; //NON-NLS
			public static final String PASSWORD = "p"; //NON-NLS
			public static final String NEW_PASSWORD = "pnew"; //NON-NLS
			public static final String NEW_EMAIL = "emn"; //NON-NLS
			public static final String NICKNAME = "n"; //NON-NLS
			public static final String NAME = "na"; //NON-NLS
			public static final String SURNAME = "su"; //NON-NLS
			public static final String GENDER = "g"; //NON-NLS
			public static final String BIRTHDAY = "b"; //NON-NLS
			public static final String TAXES = "taxes"; //NON-NLS
			public static final String AGE_RANGE = "ar"; //NON-NLS
            public static final String SIGNUP_TYPE = "st"; //NON-NLS
            public static final String COUNTRY_CODE = "cc";
		}
	}

	// JSon keys names
	public static final String JSON_COUNTRY_CODE = "cc"; //NON-NLS
	public static final String JSON_COUNTRY_ISO = "ci"; //NON-NLS
	public static final String JSON_SIGNUP_TYPE = "st"; //NON-NLS
	/**
	 * Error and response payloads are carried under the one-letter keys "e" and "r".
	 */
	public static final String JSON_ERROR = "e"; //NON-NLS
	public static final String JSON_RESPONSE = "r"; //NON-NLS
	/**
	 * The version is "v" and the weplan version is "ws"; do not mix these up with JSON_SIM "si".
	 */
	public static final String JSON_VERSION = "v"; //NON-NLS
	public static final String JSON_DELETED = "del"; //NON-NLS
	public static final String JSON_WEPLAN_VERSION = "ws"; //NON-NLS
	/**
	 * Shares "i" with JSON_ID, so both can't sit in one JSON object: the second put overwrites the
	 * first.
	 */
	public static final String JSON_NEED_ACCOUNT_INFO = "i"; //NON-NLS
	/**
	 * The account object is "wa", its id is "waid" here, and "iwa" is used under
	 * JSON_ID_WEPLAN_ACCOUNT.
	 */
	public static final String JSON_WEPLAN_ACCOUNT = "wa"; //NON-NLS
	public static final String JSON_WEPLAN_ACCOUNT_ID = "waid"; //NON-NLS
	public static final String JSON_BILLING_ACCOUNT = "ba"; //NON-NLS
	public static final String JSON_RELATION_LINE_PLAN = "rl"; //NON-NLS
	public static final String JSON_ID = "i"; //NON-NLS
	public static final String JSON_ID_BILLING_ACCOUNT = "iba"; //NON-NLS
	public static final String JSON_ID_WEPLAN_ACCOUNT = "iwa"; //NON-NLS
	public static final String JSON_ID_CUSTOM_PLAN = "icp"; //NON-NLS
	public static final String JSON_ID_DEVICE_IDENTITY = "idi"; //NON-NLS
	public static final String JSON_ID_SIM = "is"; //NON-NLS
	public static final String JSON_ID_LINE = "il"; //NON-NLS
	public static final String JSON_ID_RELATION_WEPLAN_DEVICE = "irwd"; //NON-NLS
	/**
	 * "t" is also the value of JSON_TOKEN, JSON_DISCOUNT_TYPE and Parameters.ChangeSim.ID_PLAN, so
	 * the enclosing object decides how it is read.
	 */
	public static final String JSON_ID_PLAN = "t"; //NON-NLS
	public static final String JSON_ID_TABLE = "it"; //NON-NLS
	public static final String JSON_ID_CARRIER_TO = "ict"; //NON-NLS
	/**
	 * "c" is shared by JSON_CONSUMPTION, JSON_COMMON_DATA, JSON_ERROR_CODE and JSON_CALLS; putting
	 * two of them into one object keeps only the last value.
	 */
	public static final String JSON_CONSUMPTION = "c"; //NON-NLS
	public static final String JSON_IMSI = "imsi"; //NON-NLS
	public static final String JSON_SIM_SERIAL_NUMBER = "ssn"; //NON-NLS
	/**
	 * Shares "p" with JSON_DISCOUNT_PERCENTAGE, which lives inside discount objects.
	 */
	public static final String JSON_PASSWORD = "p"; //NON-NLS
	public static final String JSON_TOKEN = "t"; //NON-NLS
	public static final String JSON_APK_LAST_ACCESS = "la"; //NON-NLS
	public static final String JSON_PLAN_INFO = "pi"; //NON-NLS
	public static final String JSON_CONSUMPTION_OFFER = "co"; //NON-NLS
	public static final String JSON_SAVING_OFFER = "so"; //NON-NLS
	public static final String JSON_GCM_REG_ID = "gcmid"; //NON-NLS
	public static final String JSON_METHOD = "m"; //NON-NLS
	/**
	 * Unlike the short keys around them, these list and daily-data keys are spelled out in
	 * camelCase.
	 */
	public static final String JSON_INTERNET_DATA_DAILY = "internetDataDaily";
	public static final String JSON_CUSTOM_RELATION_PLAN_LIMIT_PERIOD_LIST = "customRelationLimitPeriods";
	public static final String JSON_COMMON_DATA = "c"; //NON-NLS
	public static final String JSON_INVOICE_DISCOUNT = "ind"; //NON-NLS
	public static final String JSON_RELATION_LINE_PLAN_LIST = "relationLinePlanList";
	/**
	 * Shares "di" with JSON_DEVICE_IDENTITY, so the two must not share an object.
	 */
	public static final String JSON_DISCOUNTS = "di"; //NON-NLS
	public static final String JSON_PLAN_ID = "planId"; //NON-NLS

	// Relation between device and account
	public static final String JSON_RELATION_WEPLAN_ACCOUNT_DEVICE_IDENTITY = "rwd"; //NON-NLS

	// Discount JSONObject
	public static final String JSON_DISCOUNT_PERCENTAGE = "p"; //NON-NLS
	/**
	 * Keys inside one discount object, holding its type, quantity and relation-line-plan id;
	 * "id_rlp" is the only one spelled with an underscore.
	 */
	public static final String JSON_DISCOUNT_TYPE = "t"; //NON-NLS
	public static final String JSON_DISCOUNT_QUANTITY = "q"; //NON-NLS
	public static final String JSON_DISCOUNT_ID_RLP = "id_rlp"; //NON-NLS

	/**
	 * Device keys for the SIM, model, manufacturer and OS version, written as two- and
	 * three-letter codes.
	 */
	public static final String JSON_SIM = "si"; //NON-NLS
	public static final String JSON_DEVICE_MODEL = "dmo"; //NON-NLS
	public static final String JSON_DEVICE_MANUFACTURER = "dma"; //NON-NLS
	public static final String JSON_OS_VERSION = "osv"; //NON-NLS

	// Edit info profile
	public static final String JSON_TYPE = "type"; //NON-NLS
	/**
	 * Written as snake_case "top_up", while the profile keys that follow are short codes.
	 */
	public static final String JSON_TOP_UP = "top_up"; //NON-NLS
	public static final String JSON_NICK = "n"; //NON-NLS
	public static final String JSON_NAME = "na"; //NON-NLS
	public static final String JSON_SURNAME = "su"; //NON-NLS
	public static final String JSON_GENDER = "g"; //NON-NLS
	public static final String JSON_BIRTHDAY = "b"; //NON-NLS
	public static final String JSON_AGE_RANGE = "ar"; //NON-NLS
	public static final String JSON_EMAIL = "em"; //NON-NLS

	public static final String JSON_TAXES = "taxes"; //NON-NLS
	/**
	 * The IMEI key here is "im", while the Parameters groups send "imei".
	 */
	public static final String JSON_IMEI = "im"; //NON-NLS
	public static final String JSON_PHONE_NUMBER = "pn"; //NON-NLS
	/**
	 * Line and data use the single letters "l" and "d"; the error code reuses "c", as noted above.
	 */
	public static final String JSON_LINE = "l"; //NON-NLS
	public static final String JSON_ERROR_CODE = "c"; //NON-NLS
	public static final String JSON_DATA = "d"; //NON-NLS
	public static final String JSON_DEVICE_IDENTITY = "di"; //NON-NLS
	/**
	 * The language ISO key is "li", distinct from the country ISO key "ci".
	 */
	public static final String JSON_LANGUAGE_ISO = "li";
	/**
	 * "s" is also used by JSON_SAVING, so SMS and saving values need separate objects.
	 */
	public static final String JSON_SMS = "s"; //NON-NLS
	public static final String JSON_CALLS = "c"; //NON-NLS
	/**
	 * Internet data is "id", which differs from "i" (JSON_ID) and "it" (JSON_ID_TABLE).
	 */
	public static final String JSON_INTERNET_DATA = "id"; //NON-NLS
	public static final String JSON_SAVING = "s"; //NON-NLS
}
