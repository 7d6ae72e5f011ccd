/*
 * Collects the string and integer constants for talking to the web services: header and form
 * parameter names, method and service names, response codes, and the short keys used inside JSON
 * bodies. Top-level fields hold shared values. Nested classes group names per request, so
 * Json.Login, Parameters.Login and Services each form a namespace of their own. No logic runs
 * here. Every field is static and, apart from PARAMETER_APPLICATION_JSON_CHARSET, final. The same
 * literal often appears under several names, which matters whenever two of those names end up in
 * the same JSON object or request.
 */
package com.zalrobex.tutarifa.commons;

public class WebServiceCommons {

	/********************************************************************/
	/**** 			CONSTANTES USADAS EN TODAS LAS LLAMADAS 		*****/
	/********************************************************************/

	//parametros web service generales
	public static final String PARAMETER_UTF8 = "UTF-8";
	public static final String PARAMETER_CONTENT_MD5 = "contentMD5";
	public static final String PARAMETER_ID_TABLE = "id_table";
	public static final String PARAMETER_JSON_PETITION = "jsonPetition";
	public static final String PARAMETER_POST_URI_PATH = "postUriPath";
	public static final String PARAMETER_ID_RELATION_WEPLAN_ACCOUNT_DEVICE = "idRelationWeplanAccountDDevice";
	/**
	 * Header name, with its two possible values below; HTTP treats header names
	 * case-insensitively, so lowercase content-type and capitalized Accept behave alike.
	 */
	public static final String PARAMETER_CONTENT_TYPE = "content-type";
	public static final String PARAMETER_APPLICATION_JSON = "application/json";
	/**
	 * Unlike every other field in this class it is not final, so an assignment anywhere changes
	 * the value that all later readers see for the rest of the process.
	 */
	public static String PARAMETER_APPLICATION_JSON_CHARSET = "application/json; charset=utf-8";
	public static final String PARAMETER_ACCEPT = "Accept";
	public static final String PARAMETER_VERSION = "version";
	/**
	 * repeat_password is snake_case, unlike the camelCase parameter names around it.
	 */
	public static final String PARAMETER_PASSWORD_REPEAT = "repeat_password";
	public static final String PARAMETER_GCM_REG_ID = "gcmRegId";
	public static final String PARAMETER_SEND_ALL = "sendAll";
	public static final String PARAMETER_ANDROID = "Android";

	//Métodos
	public static final String METHOD_LOGIN = "login";
	/**
	 * Flat method names; the Methods class further down groups more names per service, but both
	 * are plain strings with no tie to a Services constant.
	 */
	public static final String METHOD_LOGIN_FROM_V4 = "loginFromV4";
	public static final String METHOD_GET_TOKEN = "getToken";
	public static final String METHOD_GET_OLD_DATA = "getOldData";
	public static final String METHOD_REQUEST_TABLE_UPDATE = "requestTableUpdate";
	/**
	 * The value ends in UD where the constant name says USER_DATA; canISendRR and canISendCD
	 * shorten their names the same way.
	 */
	public static final String METHOD_CAN_I_SEND_USER_DATA = "canISendUD";
	public static final String METHOD_SEND_USER_DATA = "sendUserData";
	public static final String METHOD_REQUEST_VERSIONS = "requestVersions";
	public static final String METHOD_EDIT_PROFILE = "editProfile";
	public static final String METHOD_GET_PLAN_LIST = "getPlanList";
	public static final String METHOD_GET_CARRIER_LIST = "getCarrierList";
	public static final String METHOD_GET_ALL_PLANS_INFO_BY_CARRIER = "getAllPlansInfoByCarrier";
	public static final String METHOD_GET_ALL_PLANS_INFO_BY_COUNTRY = "getAllPlansInfoByCountry";
	public static final String METHOD_SEND_TOKEN_ACK = "sendTokenACK";
	public static final String METHOD_SEND_TOKEN_ACK_FIRST_LOGIN = "sendTokenACKFirstLogin";
	public static final String METHOD_CAN_I_SEND_RANKING_RESULTS = "canISendRR";
	/**
	 * The value adds ToSC, which the constant name leaves out.
	 */
	public static final String METHOD_SEND_RANKING_RESULTS = "sendRankingResultsToSC";
	public static final String METHOD_CAN_I_SEND_ONLY_COMMON_DATA = "canISendCD";
	public static final String METHOD_SEND_ONLY_COMMON_DATA = "sendOnlyCommonData";
	public static final String METHOD_LOGIN_AND_UPDATE_USER = "loginAndUpdateUser";
	public static final String METHOD_FORGOT_PASSWORD = "forgotPassword";
	/**
	 * Carries a FromV4 suffix; the grouped Methods.Signup.AS_NON_REGISTERED_USER holds the same
	 * name without it.
	 */
	public static final String METHOD_SIGNUP_AS_NON_REGISTERED_USER_FROM_V4 = "signUpAsNonRegisteredUserFromV4";
	
	//Return web service response
	public static final int RESPONSE_OK = 0;
	/**
	 * Codes 0, 1 and 2 are distinct; the two nonzero ones carry CAN_I_SEND in their names, pairing
	 * them with the canISend methods.
	 */
	public static final int RESPONSE_CAN_I_SEND_BUSY = 1;
	public static final int RESPONSE_CAN_I_SEND_KO = 2;
	
	//Error
	public static final String OK = "ok";
	/**
	 * OK is lowercase ok while ERROR is capitalized; String.equals is case-sensitive, so a
	 * comparison needs these exact spellings or equalsIgnoreCase.
	 */
	public static final String ERROR = "Error";

	/**
	 * Spanish words for method and service, with no value in common with the Services or Methods
	 * constants.
	 */
	public static final String METHOD = "Metodo";
	public static final String SERVICE = "Servicio";


	/********************************************************************/
	/**** 				CONSTANTES USADAS EN LOS JSON				*****/
	/********************************************************************/

	public static final String JSON_COMPARISON = "co";
	/**
	 * Short keys repeat: di here is also JSON_DISCOUNTS, so two constants sharing a string address
	 * the same field of a JSONObject, and a second put overwrites the first.
	 */
	public static final String JSON_DEVICE_IDENTITY = "di";
	public static final String JSON_ERROR = "e";
	/**
	 * c is shared by JSON_ERROR_CODE, JSON_COMMON_DATA, JSON_CALLS and JSON_CONSUMPTION; they can
	 * only coexist when placed in different nested objects.
	 */
	public static final String JSON_ERROR_CODE = "c";
	public static final String JSON_RESPONSE = "r";
	/**
	 * ws, not v: JSON_VERSION and PARAMETER_VERSION use other strings.
	 */
	public static final String JSON_WEPLAN_VERSION = "ws";
	public static final String JSON_METHOD = "m";
	public static final String JSON_COMMON_DATA = "c";
	public static final String JSON_DATA = "d";
	/**
	 * p is also JSON_DISCOUNT_PERCENTAGE and Json.EditProfile.PASSWORD.
	 */
	public static final String JSON_PASSWORD = "p";
	public static final String JSON_WEPLAN_ACCOUNT_ID = "waid";
	public static final String JSON_IMEI = "im";
	public static final String JSON_IMSI = "imsi";
	public static final String JSON_SIM_SERIAL_NUMBER = "ssn";
	/**
	 * pn matches SharedConstants.PHONE_NUMBER, Json.Login.TELEPHONE and
	 * Json.EditProfile.TELEPHONE.
	 */
	public static final String JSON_PHONE_NUMBER = "pn";
	public static final String JSON_EMAIL = "em";
	public static final String JSON_NEW_EMAIL = "emn";
	public static final String JSON_NICK = "n";
	public static final String JSON_AGE_RANGE = "ar";
	public static final String JSON_BIRTHDAY = "b";
	public static final String JSON_COUNTRY_ISO = "ci";
	public static final String JSON_LANGUAGE_ISO = "li";
	public static final String JSON_COUNTRY_CODE = "cc";
	public static final String JSON_GENDER = "g";
	public static final String JSON_NAME = "na";
	public static final String JSON_SURNAME = "su";
	public static final String JSON_TAXES = "taxes";
	public static final String JSON_VERSION = "v";
	public static final String JSON_DEVICE_MANUFACTURER = "dma";
	public static final String JSON_DEVICE_MODEL = "dmo";
	/**
	 * t is shared with JSON_ID_PLAN and JSON_DISCOUNT_TYPE.
	 */
	public static final String JSON_TOKEN = "t";
	/**
	 * i is shared with JSON_ID.
	 */
	public static final String JSON_NEED_ACCOUNT_INFO = "i";
	public static final String JSON_BILLING_ACCOUNT = "ba";
	public static final String JSON_RELATION_WEPLAN_ACCOUNT_DEVICE_IDENTITY = "rwd";
	public static final String JSON_ID_LINE = "il";
	public static final String JSON_ID_SIM = "is";
	public static final String JSON_ID_BILLING_ACCOUNT = "iba";
	public static final String JSON_ID_WEPLAN_ACCOUNT = "iwa";
	public static final String JSON_ID_DEVICE_IDENTITY = "idi";
	public static final String JSON_ID_RELATION_LINE_PLAN = "irlp";
	/**
	 * pi is shared with JSON_PLAN_INFO.
	 */
	public static final String JSON_PACKAGE_ID = "pi";
	public static final String JSON_ID_RELATION_WEPLAN_DEVICE = "irwd";
	/**
	 * A second plan-id key besides JSON_PLAN_ID (planId); whichever one a body uses decides the
	 * key a reader must look up.
	 */
	public static final String JSON_ID_PLAN = "t";
	public static final String JSON_ID_CARRIER_TO = "ict";
	public static final String JSON_ID_TABLE = "it";
	public static final String JSON_WEPLAN_ACCOUNT = "wa";
	public static final String JSON_LINE = "l";
	public static final String JSON_SIM = "si";
	public static final String JSON_RELATION_LINE_PLAN = "rl";
	/**
	 * i is also JSON_NEED_ACCOUNT_INFO; JSON_ID_LINE, JSON_ID_SIM and the other i-prefixed keys
	 * are separate strings.
	 */
	public static final String JSON_ID = "i";
	public static final String JSON_DELETED = "del";
	public static final String JSON_ID_COUNTRY = "ic";
	/**
	 * c and s here collide with JSON_CONSUMPTION and JSON_SAVING, and with JSON_ERROR_CODE and
	 * JSON_COMMON_DATA for c.
	 */
	public static final String JSON_CALLS = "c";
	public static final String JSON_SMS = "s";
	public static final String JSON_CONSUMPTION = "c";
	public static final String JSON_DATE = "da";
	/**
	 * co is also JSON_COMPARISON.
	 */
	public static final String JSON_CONSUMPTION_OFFER = "co";
	public static final String JSON_SAVING = "s";
	public static final String JSON_SAVING_OFFER = "so";
	public static final String JSON_OS_VERSION = "osv";
	public static final String JSON_INTERNET_DATA = "id";
	/**
	 * Full-word key, the same string as Parameters.Plan.PLAN_ID, Parameters.GetPlanInfo.PLAN_ID
	 * and Parameters.Lead.PLAN_ID.
	 */
	public static final String JSON_PLAN_ID = "planId";
	public static final String JSON_DISCOUNT_TYPE = "t";
	public static final String JSON_PASSWORD_NEW = "pnew";
	/**
	 * st matches SharedConstants.SIGNUP_TYPE and the SIGNUP_TYPE keys in Json.Login and
	 * Json.EditProfile.
	 */
	public static final String JSON_SIGNUP_TYPE = "st";
	public static final String JSON_PACKAGE = "pk";
	public static final String JSON_PACKAGE_TYPE = "pt";
	public static final String JSON_PLAN_INFO = "pi";
	public static final String JSON_INVOICE_DISCOUNT = "ind";
	public static final String JSON_DISCOUNT_PERCENTAGE = "p";
	public static final String JSON_PACKAGE_DATA = "pd";
	public static final String JSON_DISCOUNTS = "di";
	public static final String JSON_DISCOUNT_QUANTITY = "q";
	public static final String JSON_APK_LAST_ACCESS = "la";
	/**
	 * gcmid in JSON versus gcmRegId for PARAMETER_GCM_REG_ID; the two strings are not
	 * interchangeable.
	 */
	public static final String JSON_GCM_REG_ID = "gcmid";
	public static final String JSON_ID_CUSTOM_PLAN = "icp";

	/**
	 * Claves JSON por peticion
	 */
	public static final class Json{

		/**
		 * Claves JSON para editar el perfil
		 */
		public static final class EditProfile{
			/**
			 * Each value equals the matching top-level JSON_ constant (em, emn, n, p, pnew, b, ar,
			 * g, na, su, taxes, pn, cc, st), so bodies built from either set carry identical keys.
			 */
			public static final String EMAIL = "em";
			public static final String NEW_EMAIL = "emn";
			public static final String NICKNAME = "n";
			public static final String PASSWORD = "p";
			public static final String NEW_PASSWORD = "pnew";
			public static final String BIRTHDAY = "b";
			public static final String AGE_RANGE = "ar";
			public static final String GENDER = "g";
			public static final String NAME = "na";
			public static final String SURNAME = "su";
			public static final String TAXES = "taxes";
			public static final String TELEPHONE = "pn";
			public static final String COUNTRY_CODE = "cc";
			public static final String SIGNUP_TYPE = "st";
		}

		/**
		 * Claves JSON para iniciar sesion
		 */
		public static final class Login{
			public static final String EMAIL = "em";
			public static final String TELEPHONE = "pn";
			public static final String PASSWORD = "p";
			public static final String SIGNUP_TYPE = "st";
			public static final String BIRTHDAY = "b";
			public static final String AGE_RANGE = "ar";
			public static final String GENDER = "g";
			public static final String COUNTRY_CODE = "cc";
			/**
			 * Here name, surname and nickname are spelled out, whereas Json.EditProfile and the
			 * top-level keys use na, su and n, so these three fields differ between login and
			 * profile bodies.
			 */
			public static final String NAME = "name";
			public static final String SURNAME = "surname";
			public static final String NICKNAME = "nickname";
		}
	}

	/**
	 *
	 * Servicios web
	 */
	public static final class Services {

		//Servicios Weplan
		public static final String SEND_DATA = "SendData";
		/**
		 * Service names start uppercase, unlike method names, which start lowercase.
		 */
		public static final String LOGIN = "Login";
		public static final String AUTH = "Auth";
		public static final String PROFILE = "Profile";
		public static final String GET_DATA = "GetData";
		public static final String CONFIG_SC = "ConfigSC";
		public static final String SIGNUP = "SignUp";
		public static final String PLAN = "Plan";
		public static final String VERSION = "Version";
		public static final String LEAD = "Lead";
	}

	/**
	 *
	 * Metodos web service
	 */
	public static final class Methods{

		/**
		 * Lead methods
		 */
		public static final class Lead{
			public static final String CREATE_LEAD = "createLead";
		}
		/**
		 * Signup methods
		 */
		public static final class Signup{
			/**
			 * The value reads SigningUp while the constant name reads SIGNINGNUP.
			 */
			public static final String CHECK_DATA_BEFORE_SIGNINGNUP = "checkDataBeforeSigningUp";
			public static final String AS_REGISTERED_USER = "signUpAsRegisteredUser";
			public static final String AS_NON_REGISTERED_USER = "signUpAsNonRegisteredUser";
		}

		/**
		 * Plan methods
		 */
		public static final class Plan{
			public static final String GET_PLAN_INFO = "getPlanInfo";
		}
		
		/**
		 * Version methods
		 */
		public static final class Version{
			/**
			 * checkVersions here, while METHOD_REQUEST_VERSIONS above holds requestVersions.
			 */
			public static final String CHECK_VERSIONS = "checkVersions";
		}

		/**
		 * GCM Methods
		 */
		public static final class GCM{
			/**
			 * The value starts with uppercase GCM, unlike the other method names.
			 */
			public static final String REGISTER = "GCMregister";
		}
	}

	/********************************************************************/
	/**** 				CONSTANTES USADAS EN LOS PARAMETROS				*****/
	/********************************************************************/

	/**
	 * Parametros para las peticiones http
	 *
	 */
	public static final class Parameters {

		/**
		 * Argumentos para iniciar sesion
		 */
		public static final class Login{
			/**
			 * Login and LocalLogin hold the same seven names and values, but as separate
			 * constants, so changing one does not change the other.
			 */
			public static final String EMAIL = "email";
			public static final String TELEPHONE = "telephone";
			public static final String PASSWORD = "password";
			public static final String SIGNUP_TYPE = "signupType";
			public static final String BIRTHDAY = "birthday";
			public static final String AGE_RANGE = "ageRange";
			public static final String GENDER = "gender";
		}

		/**
		 * Argumentos para olvidar la password
		 *
		 */
		public static final class ForgotPassword{
			public static final String EMAIL = "email";
			public static final String TELEPHONE = "telephone";
			/**
			 * idWeplanAccount is also the key in GetOldData and GetPlanInfo.
			 */
			public static final String ID_WEPLAN_ACCOUNT = "idWeplanAccount";
		}

		/**
		 * Argumentos para el inicio de sesion local
		 */
		public static final class LocalLogin{
			public static final String EMAIL = "email";
			public static final String TELEPHONE = "telephone";
			public static final String PASSWORD = "password";
			public static final String SIGNUP_TYPE = "signupType";
			public static final String BIRTHDAY = "birthday";
			public static final String AGE_RANGE = "ageRange";
			public static final String GENDER = "gender";
		}

		/**
		 * Argumentos para registrar un usuario, enviando un nombre y un apellido
		 */
		public static final class SignupAsRegisteredUser{
			/**
			 * camelCase names such as countryCode, unlike the snake_case country_code in Lead.
			 */
			public static final String EMAIL = "email";
			public static final String NAME = "name";
			public static final String SURNAME = "surname";
			public static final String NICKNAME = "nickname";
			public static final String TELEPHONE = "telephone";
			public static final String PASSWORD = "password";
			public static final String COUNTRY_CODE = "countryCode";
			public static final String SIGNUP_TYPE = "signupType";
			public static final String BIRTHDAY = "birthday";
			public static final String AGE_RANGE = "ageRange";
			public static final String GENDER = "gender";
		}
		
		/**
		 * Argumentos para editar el perfil
		 *
		 */
		public static final class EditProfile{
			public static final String EMAIL = "email";
			public static final String NEW_EMAIL = "newEmail";
			/**
			 * nick here, while SignupAsRegisteredUser uses nickname.
			 */
			public static final String NICK = "nick";
			public static final String PASSWORD = "password";
			/**
			 * The value is snake_case, unlike the camelCase names around it and the JSON key pnew.
			 */
			public static final String PASSOWRD_NEW = "nueva_password";
			public static final String BIRTHDAY = "birthday";
			public static final String GENDER = "gender";
			public static final String NAME = "name";
			public static final String SURNAME = "surname";
			public static final String TAXES = "taxes";
		}

		/**
		 * Argumentos para obtener el plan del usuario
		 */
		public static final class Plan{
			/**
			 * Same value as GetPlanInfo.PLAN_ID, Lead.PLAN_ID and JSON_PLAN_ID.
			 */
			public static final String PLAN_ID = "planId";
		}

		/**
		 * Argumentos para obtener los datos antiguos
		 */
		public static final class GetOldData{
			public static final String ID_WEPLAN_ACCOUNT = "idWeplanAccount";
		}

		/**
		 * Argumentos para loguear al usuario y actualizar sus datos
		 *
		 */
		public static final class LoginAndUpdateUser {
			/**
			 * Repeats Login's seven names and values and adds pnold, imei and imsi.
			 */
			public static final String EMAIL = "email";
			public static final String TELEPHONE = "telephone";
			public static final String PASSWORD = "password";
			public static final String SIGNUP_TYPE = "signupType";
			public static final String BIRTHDAY = "birthday";
			public static final String AGE_RANGE = "ageRange";
			public static final String GENDER = "gender";
			public static final String OLD_PHONE_NUMBER = "pnold";
			/**
			 * imei differs from JSON_IMEI (im), while imsi equals JSON_IMSI.
			 */
			public static final String IMEI = "imei";
			public static final String IMSI = "imsi";
		}

		/**
		 * Argumentos para loguear al usuario de la v4
		 *
		 */
		public static final class LoginFromV4 {
			/**
			 * Only telephone and password, with the same values as in Login.
			 */
			public static final String TELEPHONE = "telephone";
			public static final String PASSWORD = "password";
		}

		/**
		 * Argumentos para obtener el plan del usuario
		 */
		public static final class GetPlanInfo{
			public static final String PLAN_ID = "planId";
			public static final String ID_WEPLAN_ACCOUNT = "idWeplanAccount";
		}

		/**
		 * Argumentos para comprobar los datos introducidos antes de registrar un usuario
		 */
		public static final class CheckDataBeforeSigningUp{
			/**
			 * Same email, telephone and countryCode values as SignupAsRegisteredUser, plus imei.
			 */
			public static final String EMAIL = "email";
			public static final String TELEPHONE = "telephone";
			public static final String COUNTRY_CODE = "countryCode";
			public static final String IMEI = "imei";
		}

		/**
		 * Argumentos para insertar un lead
		 */
		public static final class Lead{
			/**
			 * Snake_case names, except PLAN_ID, which keeps the camelCase planId used elsewhere.
			 */
			public static final String PHONE_NUMBER = "phone_number";
			public static final String COUNTRY_CODE = "country_code";
			public static final String EMAIL = "email";
			public static final String LEAD_TYPE = "lead_type";
			public static final String ID_RELATION_WEPLANACC_DEVICEID = "id_relation_weplanacc_deviceid";
			public static final String ID_MANUFACTURER = "id_manufacturer";
			public static final String ID_DEVICE_SELL = "id_device_sell";
			public static final String CONTACT_TIME_FRAME = "contact_time_frame";
			public static final String ORIGIN = "origin";
			public static final String ID_PLAN_CURRENT = "id_plan_current";
			public static final String ID_PLAN_LEAD = "id_plan_lead";
			public static final String PLAN_ID = "planId";
		}
	}
}
