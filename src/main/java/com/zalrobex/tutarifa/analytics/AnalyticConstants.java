/*
 * Holds the fixed strings the app passes to its analytics reporting: category names, an action
 * name, screen names and button or event labels, all as public static final String literals with
 * no methods or state. The top-level fields and the Category class carry category names, Pages
 * carries screen names, Actions carries the single action, and Events carries event labels grouped
 * by screen in nested classes. Each field is a compile-time constant, so Java copies its value
 * into every class that reads it, and a changed value reaches those callers only after they are
 * recompiled. Values are case-sensitive, and two fields with equal text cannot be told apart once
 * sent.
 */
package com.zalrobex.tutarifa.analytics;

/**
 * Class with analytic's constants.
 * Define all screen /events texts
 */
public class AnalyticConstants {
    // CATEGORIES
    public static final String ANALYTICS_CATEGORY_CONFIG_PLAN_BTN_COMMON = "AsistenteDeTarifa_BotonesComunes";
    /**
     * The top-level ANALYTICS_CATEGORY_ fields are a flat list of category names kept beside the
     * nested Category class; no string here repeats one in Category, and neither list uses the
     * "Pantalla_" or "Boton_" prefixes that the screen and event names carry.
     */
    public static final String ANALYTICS_CATEGORY_CONFIG_PLAN_FOUND = "AsistenteDeTarifa_Encontrada";
    /**
     * The word in this value, not the field name, links it to its screen and buttons:
     * Pages.WELCOME_BEFORE_REGISTER is "Pantalla_Bienvenida" and Events.BTN_WELCOME_OK is
     * "Boton_Bienvenida_Ok".
     */
    public static final String ANALYTICS_CATEGORY_WELCOME_BEFORE = "Bienvenida";
    /**
     * Likewise "Presentacion" links this category to Pages.WELCOME_ACTIVITY and to
     * Events.BTN_WELCOME_WITHOUT_REGISTER, whose value starts "Boton_Presentacion_".
     */
    public static final String ANALYTICS_CATEGORY_WELCOME = "Presentacion";
    public static final String ANALYTICS_CATEGORY_LOGIN = "IniciarSesion";
    public static final String ANALYTICS_CATEGORY_LOGIN_EMAIL = "IniciarConCorreo";
    /**
     * Holds the same text as ANALYTICS_CATEGORY_LOGIN_EMAIL, so a receiver sees events sent under
     * either field as one category.
     */
    public static final String ANALYTICS_CATEGORY_LOGIN_WEPLAN = "IniciarConCorreo";
    public static final String ANALYTICS_CATEGORY_LOGIN_FACEBOOK = "IniciarFacebook";
    public static final String ANALYTICS_CATEGORY_LOGIN_GOOGLE = "IniciarGoogle";
    /**
     * Many screen names are this kind of value with "Pantalla_" in front: this one becomes
     * Pages.SIGN_UP_MAIN_ACTIVITY "Pantalla_Registro/Acceso", and "IniciarSesion" above becomes
     * Pages.LOGIN_MAIN_ACTIVITY. The slash is part of the value.
     */
    public static final String ANALYTICS_CATEGORY_NEW_ACCOUNT = "Registro/Acceso";
    public static final String ANALYTICS_CATEGORY_NEW_ACCOUNT_WEPLAN = "NuevaCuentaCorreo";
    public static final String ANALYTICS_CATEGORY_NEW_ACCOUNT_FACEBOOK = "NuevaCuentaFacebook";
    public static final String ANALYTICS_CATEGORY_NEW_ACCOUNT_GOOGLE = "NuevaCuentaGoogle";
    public static final String ANALYTICS_CATEGORY_MENU_TOP = "MenuSuperior";
    public static final String ANALYTICS_CATEGORY_SHARE = "BotonCompartir";
    public static final String ANALYTICS_CATEGORY_CONSUMPTION = "MiConsumo";
    /**
     * The three consumption categories append "_Llamadas", "_Datos" and "_SMS" to
     * ANALYTICS_CATEGORY_CONSUMPTION, so each starts with that parent value.
     */
    public static final String ANALYTICS_CATEGORY_CONSUMPTION_CALL = "MiConsumo_Llamadas";
    public static final String ANALYTICS_CATEGORY_CONSUMPTION_DATA = "MiConsumo_Datos";
    public static final String ANALYTICS_CATEGORY_CONSUMPTION_SMS = "MiConsumo_SMS";
    public static final String ANALYTICS_CATEGORY_MY_PROMOTIONS = "MisPromociones";
    public static final String ANALYTICS_CATEGORY_MY_PROMO_DEVICES_DISCOUNT = "MisPromociones_DispositivosConDescuento";
    public static final String ANALYTICS_CATEGORY_MY_PROMO_DEVICES_DISCOUNT_I_WANT_IT = "MisPromociones_DispositivosConDescuento_Loquiero";
    public static final String ANALYTICS_CATEGORY_CHANGE_SIM = "Sim";
    public static final String ANALYTICS_CATEGORY_PHONE_RATE = "DetalleDeTarifa";
    /**
     * Events.BTN_I_WANT_IT_* labels start with "Boton_LaQuiero_", the same word as this category.
     */
    public static final String ANALYTICS_CATEGORY_I_WANT_IT = "LaQuiero";
    /**
     * This value begins with the whole ANALYTICS_CATEGORY_I_WANT_IT_CALL_ME_HOUR value:
     * "LaQuiero_QueMeLlamenHora_ProntoHablamos".startsWith("LaQuiero_QueMeLlamenHora") is true, so
     * a prefix test on the hour category also matches this one.
     */
    public static final String ANALYTICS_CATEGORY_I_WANT_IT_CALL_ME_SOON = "LaQuiero_QueMeLlamenHora_ProntoHablamos";
    public static final String ANALYTICS_CATEGORY_I_WANT_IT_CALL_ME_HOUR = "LaQuiero_QueMeLlamenHora";
    public static final String ANALYTICS_CATEGORY_SIDE_MENU_CONFIG_MY_PLAN_CONTACT_ASSOCIATION = "MenuLateral_Configuracion_MiTarifaContactosAsociados";
    public static final String ANALYTICS_CATEGORY_WIDGET = "Widget";
    public static final String ANALYTICS_CATEGORY_SIDE_MENU_CONTACT = "MenuLateral_Contacto";


    // ACTION TYPE
    public static final String ANALYTICS_ACTION_CLICK = "Click";

    // Pages
    public static class Pages {
        /**
         * Every screen name in Pages starts with "Pantalla_" except WELCOME_ACTIVITY. The "+" on
         * the second value is literal text.
         */
        public static final String LOGIN_ACTIVITY_WEPLAN = "Pantalla_AccesoWeplan";
        public static final String LOGIN_ACTIVITY_GOOGLE = "Pantalla_AccesoGoogle+";
        public static final String LOGIN_ACTIVITY_FACEBOOK = "Pantalla_AccesoFacebook";

        public static final String SIGN_UP_ACTIVITY_WEPLAN = "Pantalla_NuevaCuentaCorreo";
        public static final String SIGN_UP_ACTIVITY_GOOGLE = "Pantalla_NuevaCuentaGoogle+";
        public static final String SIGN_UP_ACTIVITY_FACEBOOK = "Pantalla_NuevaCuentaFacebook";

        /**
         * The welcome, login and sign-up screens follow the "Pantalla_" plus category rule:
         * "Registro/Acceso" gives this value.
         */
        public static final String SIGN_UP_MAIN_ACTIVITY = "Pantalla_Registro/Acceso";
        public static final String LOGIN_MAIN_ACTIVITY = "Pantalla_IniciarSesion";
        public static final String WEPLAN_COMPARISON_FRAGMENT = "Pantalla_MiComparativa";
        public static final String WEPLAN_COMPARISION_FILTER_ACTIVITY = "Pantalla_MiComparativa_Filtro";
        public static final String WEPLAN_MY_PROMOTIONS_FRAGMENT = "Pantalla_MisPromociones";
        public static final String MY_PROMOTIONS_DISCOUNT_DEVICES_ACTIVITY = "Pantalla_MisPromociones_DispositivosConDescuento";
        public static final String MY_PROMOTIONS_DISCOUNT_DEVICES_I_WANT_IT = "Pantalla_MisPromociones_DispositivosConDescuento_Loquiero";
        public static final String WEPLAN_CONSUMPTION_FRAGMENT = "Pantalla_MiConsumo";
        /**
         * The "Pantalla_" plus category rule does not hold letter for letter here, since this
         * value has "LLamadas" where ANALYTICS_CATEGORY_CONSUMPTION_CALL has "Llamadas"; string
         * comparisons see them as different, so copy values rather than deriving one from the
         * other.
         */
        public static final String ACTIVITY_STATICS_CALL = "Pantalla_MiConsumo_LLamadas";
        public static final String ACTIVITY_STATICS_SMS = "Pantalla_MiConsumo_SMS";
        public static final String ACTIVITY_STATICS_DATA = "Pantalla_MiConsumo_Datos";
        public static final String ACTIVITY_SHARE = "Pantalla_Compartir";
        public static final String CHANGE_SIM = "Pantalla_Sim";

        /**
         * The eight CONFIG_ screens carry step numbers 1 to 8 in their values, matching
         * Category.PlanConfig and the Events.PlanConfig subclasses by number: CONFIG_MINUTES
         * "Pantalla_AsistenteTarifa6" pairs with Category.PlanConfig.MINUTES "AsistenteDeTarifa6"
         * and with labels starting "Boton_AsistenteDeTarifa6_". Screen values spell
         * "AsistenteTarifa" where categories spell "AsistenteDeTarifa", so the prefix rule does
         * not apply here.
         */
        public static final String CONFIG_COUNTRY = "Pantalla_AsistenteTarifa1";
        public static final String CONFIG_CARRIER = "Pantalla_AsistenteTarifa2";
        public static final String CONFIG_CONTRACT_TYPE = "Pantalla_AsistenteTarifa3";
        public static final String CONFIG_PLAN_TYPE = "Pantalla_AsistenteTarifa4";
        public static final String CONFIG_ADSL = "Pantalla_AsistenteTarifa5";
        public static final String CONFIG_MINUTES = "Pantalla_AsistenteTarifa6";
        public static final String CONFIG_MEGAS = "Pantalla_AsistenteTarifa7";
        /**
         * The digit is part of the text, so reordering these fields changes nothing sent, while
         * changing a digit changes the data.
         */
        public static final String CONFIG_SUMMARY = "Pantalla_AsistenteTarifa8";

        /**
         * Pairs with ANALYTICS_CATEGORY_CONFIG_PLAN_FOUND and the Events.BTN_CONFIG_PLAN_FOUND_
         * labels through the word "Encontrada".
         */
        public static final String CHOOSE_PLAN_FRAGMENT = "Pantalla_AsistenteTarifaEncontrada";
        public static final String CARRIER_VIEW = "Pantalla_ComparadorDeTarifa_DetalleDeTarifa";
        /**
         * ONE, TWO and THREE differ only by the text after "LaQuiero", and each later value starts
         * with CARRIER_I_WANT_IT_ONE.
         */
        public static final String CARRIER_I_WANT_IT_ONE = "Pantalla_ComparadorDeTarifa_LaQuiero";
        public static final String CARRIER_I_WANT_IT_TWO = "Pantalla_ComparadorDeTarifa_LaQuiero_QueMeLLamenHora";
        public static final String CARRIER_I_WANT_IT_THREE = "Pantalla_ComparadorDeTarifa_LaQuiero_QueMeLLamenProntoHablamos";

        public static final String MY_PLAN_ACTIVITY = "Pantalla_ConfiguracionMiTarifa";
        public static final String CONTACT_ACTIVITY = "Pantalla_Contacto";
        public static final String ALERT_ACTIVITY = "Pantalla_MisAvisos";
        public static final String PROFILE_ACTIVITY = "Pantalla_ConfiguracionMiCuenta";
        public static final String WIDGET_CONFIG_BASE = "Pantalla_Widget";
        /**
         * The one screen name without "Pantalla_"; it ends in an underscore with nothing after it,
         * so the stored value is only a stem.
         */
        public static final String WELCOME_ACTIVITY = "Presentacion_";
        public static final String WELCOME_BEFORE_REGISTER = "Pantalla_Bienvenida";
        public static final String RATE_ME = "Pantalla_Recomendacion";
        public static final String RATE_ME_UNHAPPY = "Pantalla_Recomendar_Negativo";

        /**
         * Starts with the whole MY_PLAN_ACTIVITY value followed by "_ContactosAsociados", so a
         * prefix test on MY_PLAN_ACTIVITY also matches this screen.
         */
        public static final String CONTACT_ASSOCIATION_FRAGMENT = "Pantalla_ConfiguracionMiTarifa_ContactosAsociados";
    }

    // Category
    public static class Category {

        /**
         * SIDE_MENU "MenuLateral" is the leading part of MY_PLAN, MY_ACCOUNT and MY_ALERTS below
         * and of the top-level ANALYTICS_CATEGORY_SIDE_MENU_ fields.
         */
        public static final String SIDE_MENU = "MenuLateral";

        public static final String MY_PLAN = "MenuLateral_Configuracion_MiTarifa";
        public static final String MY_ACCOUNT = "MenuLateral_Configuracion_MiCuenta";
        public static final String RATE_ME = "Recomendacion";
        /**
         * COMPARISON is likewise the leading part of FILTER, "Comparativa_Filtro".
         */
        public static final String COMPARISON = "Comparativa";

        public static final String MY_ALERTS = "MenuLateral_MisAvisos";
        public static final String FILTER = "Comparativa_Filtro";

        // PLAN CONFIG CATEGORY
        public static class PlanConfig {
            /**
             * Wizard step categories 1 to 8; the step digit is the only difference between values,
             * and it matches the CONFIG_ screens in Pages and the Events.PlanConfig subclasses.
             */
            public static final String COUNTRY = "AsistenteDeTarifa1";
            public static final String CARRIER = "AsistenteDeTarifa2";
            public static final String CONTRACT_TYPE = "AsistenteDeTarifa3";
            public static final String PLAN_TYPE = "AsistenteDeTarifa4";
            public static final String ADSL = "AsistenteDeTarifa5";
            public static final String MINUTES = "AsistenteDeTarifa6";
            public static final String MB = "AsistenteDeTarifa7";
            public static final String FINAL = "AsistenteDeTarifa8";
        }
    }

    /**
     * Holds the only action string, with the same text as ANALYTICS_ACTION_CLICK.
     */
    public static class Actions {
        public static final String CLICK = "Click";
    }

    /**
     * Every event label starts with "Boton_" except EXIT_WITHOUT_GOING; after the prefix most
     * labels name their screen or category, then the button.
     */
    public static class Events {

        /**
         * These per-kind next and previous labels join the screen words without an underscore
         * ("MiConsumoLlamadas"), so they differ from BTN_MY_CONSUMPTION_NEXT and
         * BTN_MY_CONSUMPTION_PREVIOUS, which carry no kind.
         */
        public static final String APP_MY_CONSUMPTION_CALL_NEXT = "Boton_MiConsumoLlamadas_Siguiente";
        public static final String APP_MY_CONSUMPTION_CALL_PREVIOUS = "Boton_MiConsumoLlamadas_Anterior";
        public static final String APP_MY_CONSUMPTION_SMS_NEXT = "Boton_MiConsumoSMS_Siguiente";
        public static final String APP_MY_CONSUMPTION_SMS_PREVIOUS = "Boton_MiConsumoSMS_Anterior";
        public static final String APP_MY_CONSUMPTION_DATA_NEXT = "Boton_MiConsumoDatos_Siguiente";
        public static final String APP_MY_CONSUMPTION_DATA_PREVIOUS = "Boton_MiConsumoDatos_Anterior";

        public static final String BTN_LOGIN_WEPLAN = "Boton_InicioConCorreo";
        public static final String BTN_LOGIN_WEPLAN_FORGET_PASS = "Boton_OlvideContrasenia";
        public static final String BTN_LOGIN_GOOGLE = "Boton_InicioGoogle";
        public static final String BTN_LOGIN_FACEBOOK = "Boton_InicioFacebook";

        /**
         * The BTN_MY_CONSUMPTION_ labels all start "Boton_MiConsumo_", the word of
         * ANALYTICS_CATEGORY_CONSUMPTION.
         */
        public static final String BTN_MY_CONSUMPTION_SAVE = "Boton_MiConsumo_Ahorra";
        public static final String BTN_MY_CONSUMPTION_CALL = "Boton_MiConsumo_BolaLLamadas";
        public static final String BTN_MY_CONSUMPTION_CURTAIN_BILL = "Boton_MiConsumo_CortinaFactura";
        public static final String BTN_MY_CONSUMPTION_DATA = "Boton_MiConsumo_BolaDatos";
        public static final String BTN_MY_CONSUMPTION_SMS = "Boton_MiConsumo_BolaSms";
        public static final String BTN_MY_CONSUMPTION_INFO = "Boton_MiConsumo_Info";
        public static final String BTN_MY_CONSUMPTION_INFO_BILL = "Boton_MiConsumo_BolaGorda";
        public static final String BTN_MY_CONSUMPTION_NEXT = "Boton_MiConsumo_Siguiente";
        public static final String BTN_MY_CONSUMPTION_PREVIOUS = "Boton_MiConsumo_Anterior";

        public static final String BTN_MY_PROMOTIONS_INFO = "Boton_MisPromociones_Info";
        public static final String BTN_MY_PROMOTIONS_MY_CARRIER = "Boton_MisPromociones_MiOperardor";
        public static final String BTN_MY_PROMOTIONS_WEPLAN = "Boton_MisPromociones_PromosWeplan";

        public static final String BTN_MY_PROMOTIONS_DEVICES_DISCOUNT = "Boton_MisPromociones_DispositivosDescuento";
        /**
         * Ends in an underscore where its neighbours end in a word, so the stored value is only a
         * stem; several I_WANT_IT labels below start with it.
         */
        public static final String BTN_MY_PROMOTIONS_DISCOUNT_DEVICES_CARD = "Boton_MisPromociones_DispositivosConDescuento_";
        public static final String BTN_MY_PROMOTIONS_DISCOUNT_DEVICES_I_WANT_IT = "Boton_MisPromociones_Dispositivos_LoQuiero";
        public static final String BTN_MY_PROMOTIONS_DISCOUNT_DEVICES_I_WANT_IT_CODE = "Boton_MisPromociones_DispositivosConDescuento_Loquiero_RecibirCodigo";
        public static final String BTN_MY_PROMOTIONS_DISCOUNT_DEVICES_I_WANT_IT_X = "Boton_MisPromociones_DispositivosConDescuento_LoquieroX";
        public static final String BTN_MY_PROMOTIONS_DISCOUNT_DEVICES_I_WANT_IT_INFO = "Boton_MisPromociones_DispositivosConDescuento_LoquieroInfo";
        public static final String BTN_MY_PROMOTIONS_DISCOUNT_DEVICES_I_WANT_IT_SPREAD = "Boton_MisPromociones_DispositivosConDescuento_PasaLaVoz";
        public static final String BTN_DETAILS_RATE_I_WANT_IT = "Boton_DetalleDeTarifa_LaQuiero";
        public static final String BTN_DETAILS_RATE_INFO = "Boton_DetalleDeTarifa_Info";
        public static final String BTN_I_WANT_IT_OTHER_TELEPHONE = "Boton_LaQuiero_ParaOtroTelefono";
        public static final String BTN_I_WANT_IT_CALL_TO = "Boton_LaQuiero_LlamadaGratis";
        public static final String BTN_I_WANT_IT_OFERT_ONLINE = "Boton_LaQuiero_VerOfertaOnline";
        public static final String BTN_I_WANT_IT_INFO = "Boton_LaQuiero_Info";
        public static final String BTN_I_WANT_IT_X = "Boton_LaQuiero_X";
        public static final String BTN_I_WANT_IT_CALL_ME = "Boton_LaQuiero_QueMeLlamen";
        public static final String BTN_I_WANT_IT_CALL_ME_HOUR_SPREAD = "Boton_LaQuiero_QueMeLlamenHora_PasaLaVoz";
        public static final String BTN_I_WANT_IT_CALL_ME_HOUR_OK = "Boton_LaQuiero_QueMeLlamenHora_OK";
        public static final String BTN_I_WANT_IT_CALL_ME_HOUR_CONFIRM = "Boton_LaQuiero_QueMeLlamenHora_Aceptar";



        public static final String BTN_MY_PROMOTIONS_DISCOUNT_DEVICES_INFO = "Boton_MisPromociones_DispositivosConDescuento_Info";

        /**
         * The BTN_NEW_ACCOUNT_ labels through BTN_NEW_ACCOUNT_X start "Boton_Registro",
         * "Boton_Iniciar" or "Boton_SinRegistro", while the _NEW_USER labels further down start
         * "Boton_Crear".
         */
        public static final String BTN_NEW_ACCOUNT_LATER = "Boton_SinRegistro";
        public static final String BTN_NEW_ACCOUNT_WEPLAN = "Boton_RegistroConCorreo";
        public static final String BTN_NEW_ACCOUNT_FACEBOOK = "Boton_RegistroConFacebook";
        public static final String BTN_NEW_ACCOUNT_GOOGLE = "Boton_RegistroConGoogle";
        public static final String BTN_NEW_ACCOUNT_GO = "Boton_Iniciar";
        public static final String BTN_NEW_ACCOUNT_X = "Boton_RegistroNuevaCuenta_X";
        public static final String BTN_GO = "Boton_Entrar";
        /**
         * A stem ending in an underscore; BTN_SHARE on the next line is a complete label whose
         * "MenuSuperior" matches ANALYTICS_CATEGORY_MENU_TOP.
         */
        public static final String BTN_SHARE_SOCIAL = "Boton_Compartir_";
        public static final String BTN_SHARE = "Boton_MenuSuperior_Compartir";
        /**
         * The only event label without the "Boton_" prefix; it also uses lower-case words.
         */
        public static final String EXIT_WITHOUT_GOING = "Salir_sin_entrar";
        public static final String BACK = "Boton_Retroceder";
        public static final String BTN_NEW_ACCOUNT_WEPLAN_NEW_USER = "Boton_CrearCuentaCorreo";
        public static final String BTN_NEW_ACCOUNT_FACEBOOK_NEW_USER = "Boton_CrearCuentaFacebook";
        public static final String BTN_NEW_ACCOUNT_GOOGLE_NEW_USER = "Boton_CrearCuentaGoogle";
        /**
         * The SIM labels share the "Sim" word with ANALYTICS_CATEGORY_CHANGE_SIM and
         * Pages.CHANGE_SIM; the SimOperador pair and the Sim trio start differently.
         */
        public static final String BTN_SIM_CARRIER_YES = "Boton_SimOperador_Si";
        public static final String BTN_SIM_CARRIER_NO = "Boton_SimOperador_No";
        public static final String BTN_SIM_YES = "Boton_Sim_Si";
        public static final String BTN_SIM_NO = "Boton_Sim_No";
        public static final String BTN_SIM_OK = "Boton_Sim_Aceptar";
        /**
         * The CONFIG_PLAN_COMMON_ labels use "Comunes" where their category
         * ANALYTICS_CATEGORY_CONFIG_PLAN_BTN_COMMON uses "BotonesComunes".
         */
        public static final String BTN_CONFIG_PLAN_COMMON_CHIPS_X = "Boton_AsistenteDeTarifa_Comunes_Chips_X";
        public static final String BTN_CONFIG_PLAN_COMMON_CARRIER = "Boton_AsistenteDeTarifa_Comunes_Operardor";
        public static final String BTN_CONFIG_PLAN_COMMON_PLAN = "Boton_AsistenteDeTarifa_Comunes_Tarifa";
        public static final String BTN_CONFIG_PLAN_COMMON_SEARCH = "Boton_AsistenteDeTarifa_Comunes_buscador";
        /**
         * A stem ending in an underscore; BTN_CONFIG_PLAN_FOUND_UNKNOWN starts with it, so
         * "Boton_AsistenteDeTarifa_Encontrada_Lo_Desconozco".startsWith(BTN_CONFIG_PLAN_FOUND_CARD)
         * is true.
         */
        public static final String BTN_CONFIG_PLAN_FOUND_CARD = "Boton_AsistenteDeTarifa_Encontrada_";
        public static final String BTN_CONFIG_PLAN_FOUND_UNKNOWN = "Boton_AsistenteDeTarifa_Encontrada_Lo_Desconozco";

        public static final String BTN_WELCOME_OK = "Boton_Bienvenida_Ok";
        public static final String BTN_WELCOME_WITHOUT_REGISTER = "Boton_Presentacion_SinRegistrarse";

        public static final String BTN_WIDGET_SAVE = "Boton_Widget_Guardar";

        /**
         * These four contact labels pair with ANALYTICS_CATEGORY_SIDE_MENU_CONTACT and
         * Pages.CONTACT_ACTIVITY.
         */
        public static final String BTN_SIDE_MENU_CONTACT_FACEBOOK = "Boton_MenuLateralContacto_Facebook";
        public static final String BTN_SIDE_MENU_CONTACT_EMAIL = "Boton_MenuLateralContacto_Correo";
        public static final String BTN_SIDE_MENU_CONTACT_WEB = "Boton_MenuLateralContacto_Web";
        public static final String BTN_SIDE_MENU_CONTACT_X = "Boton_MenuLateralContacto_X";

        /**
         * Shares the "Boton_MenuLateralConfiguracionMiTarifa_" start with the MyPlan labels,
         * though it sits outside that class.
         */
        public static final String BTN_SIDE_MENU_CONFIG_MY_PLAN_CONTACT_ASSOCIATION = "Boton_MenuLateralConfiguracionMiTarifa_ContactosAsociados";

        /**
         * OPEN "Boton_MenuLateral" is a prefix of every other label in this class and of the
         * MyPlan, MyAlerts and MyAccount labels, so a prefix test on OPEN matches all of them.
         */
        public static class SideMenu {
            public static final String OPEN = "Boton_MenuLateral";
            public static final String CONFIG_MY_PLAN = "Boton_MenuLateral_Configuracion_MiTarifa";
            public static final String CONFIG_MY_ACCOUNT = "Boton_MenuLateral_Configuracion_MiCuenta";
            public static final String ALERTS = "Boton_MenuLateral_Configuracion_MisAvisos";
            public static final String RATE_WEPLAN = "Boton_MenuLateral_PuntuaWeplan";
            public static final String CONTACT = "Boton_MenuLateral_Contacto";
            public static final String CONFIG_LOGOUT = "Boton_MenuLateral_Configuracion_CerrarSesion";
            /**
             * Equals CONFIG_LOGOUT with "_Si" appended.
             */
            public static final String CONFIG_LOGOUT_ACCEPT = "Boton_MenuLateral_Configuracion_CerrarSesion_Si";
            public static final String ABOUT = "Boton_MenuLateral_AcercaDelSector";
        }

        /**
         * Five labels here end with the same word as their counterparts in Events.PlanConfig.Final
         * (Permanencia, Cuota, Fecha, NumerosFavoritos, Descuento); DATA ends "DatosAsociados",
         * not "Datos".
         */
        public static class MyPlan {
            public static final String PERMANENCE = "Boton_MenuLateralConfiguracionMiTarifa_Permanencia";
            public static final String QUOTA = "Boton_MenuLateralConfiguracionMiTarifa_Cuota";
            public static final String DATE = "Boton_MenuLateralConfiguracionMiTarifa_Fecha";
            public static final String FAVORITE_NUMBERS = "Boton_MenuLateralConfiguracionMiTarifa_NumerosFavoritos";
            public static final String DISCOUNT = "Boton_MenuLateralConfiguracionMiTarifa_Descuento";
            public static final String CARRIER = "Boton_MenuLateralConfiguracionMiTarifa_Operador";
            public static final String NAME = "Boton_MenuLateralConfiguracionMiTarifa_Nombre";
            public static final String SAVE = "Boton_MenuLateralConfiguracionMiTarifa_Guardar";
            public static final String DATA = "Boton_MenuLateralConfiguracionMiTarifa_DatosAsociados";
        }

        /**
         * Holds the alerts labels, with one nested class for each usage kind: calls, data and SMS.
         */
        public static final class MyAlerts {
            public static final String INFO = "Boton_MenuLateralMisAvisos_Info";
            public static final String PERMANENCE = "Boton_MenuLateralMisAvisos_FinDePermanencia";
            public static final String SAVE = "Boton_MenuLateralMisAvisos_GuardarAvisos";
            public static final String BILL = "Boton_MenuLateralMisAvisos_Facturacion";
            public static final String CONSUMPTION = "Boton_MenuLateralMisAvisos_Consumo";

            public static final class Call {
                /**
                 * NUMBER and EXPENSE end with the kind ("Calls", "MB", "Sms") in all three
                 * classes, and Call alone adds MIN and AFTER_EVERY.
                 */
                public static final String NUMBER = "Boton_MenuLateralMisAvisos_Num_Calls";
                public static final String MIN = "Boton_MenuLateralMisAvisos_Num_Min";
                /**
                 * LIMIT_A holds the same text as Data.LIMIT and Sms.LIMIT, so a receiver cannot
                 * tell which kind set a limit; LIMIT_B is the only "_Limite_2".
                 */
                public static final String LIMIT_A = "Boton_MenuLateralMisAvisos_Limite_1";
                public static final String LIMIT_B = "Boton_MenuLateralMisAvisos_Limite_2";
                public static final String EXPENSE = "Boton_MenuLateralMisAvisos_Expense_Calls";
                public static final String AFTER_EVERY = "Boton_MenuLateralMisAvisos_Despues_Llamada";
            }

            public static final class Data {
                /**
                 * Same text as Call.LIMIT_A and Sms.LIMIT.
                 */
                public static final String LIMIT = "Boton_MenuLateralMisAvisos_Limite_1";
                public static final String NUMBER = "Boton_MenuLateralMisAvisos_Num_MB";
                public static final String EXPENSE = "Boton_MenuLateralMisAvisos_Expense_MB";
            }

            public static final class Sms {
                /**
                 * Same text as Call.LIMIT_A and Data.LIMIT.
                 */
                public static final String LIMIT = "Boton_MenuLateralMisAvisos_Limite_1";
                public static final String NUMBER = "Boton_MenuLateralMisAvisos_Num_Sms";
                public static final String EXPENSE = "Boton_MenuLateralMisAvisos_Expense_Sms";
            }
        }

        /**
         * CARD "Boton_Comparativa_" is a prefix of every other label here and of every Filter
         * label, so a prefix test on it matches all of them.
         */
        public static class Comparison {

            public static final String FILTER = "Boton_Comparativa_Filtrar";
            public static final String INFO = "Boton_Comparativa_Info";
            public static final String HELP = "Boton_Comparativa_Interrogacion";
            public static final String ADSL = "Boton_Comparativa_SwitchAdsl";
            public static final String MORE = "Boton_Comparativa_VerMas";
            public static final String REMOVE_FILTER = "Boton_Comparativa_QuitarFiltrado";
            public static final String CARD = "Boton_Comparativa_";
        }

        public static class Filter {

            public static final String FILTER = "Boton_Comparativa_Filtro_Filtrar";

            /**
             * DATA, CARRIER and TYPE_CONTRACT hold the same stem ending in an underscore, so as
             * stored they are one value.
             */
            public static final String DATA = "Boton_Comparativa_Filtro_";
            public static final String CARRIER = "Boton_Comparativa_Filtro_";
            public static final String UNLIMITED_CALLS = "Boton_Comparativa_Filtro_LlamadasIlimitadas";
            public static final String TYPE_CONTRACT = "Boton_Comparativa_Filtro_";

            /**
             * Filter options grouped apart from the main filter labels; both start with the Filter
             * prefix "Boton_Comparativa_Filtro_".
             */
            public static class Others {
                public static final String PERMANENCE = "Boton_Comparativa_Filtro_Permanencia";
                public static final String PREPAID = "Boton_Comparativa_Filtro_Prepago";
            }
        }

        /**
         * These labels carry no screen word after "Boton_", unlike most; they relate to
         * Category.RATE_ME and Pages.RATE_ME and RATE_ME_UNHAPPY only by the fields' place and
         * names.
         */
        public static class RateMe {
            public static final String HAPPY = "Boton_Happy";
            public static final String UNHAPPY = "Boton_Unhappy";
            public static final String SEND_EMAIL = "Boton_EnviarEmail";
            public static final String NEVER = "Boton_NuncaMas";
            public static final String REMIND_LATER = "Boton_RecordarMasTarde";

        }

        /**
         * Every label starts "Boton_MenuLateralConfiguracionMiCuenta_", matching
         * Category.MY_ACCOUNT and Events.SideMenu.CONFIG_MY_ACCOUNT.
         */
        public static class MyAccount {
            public static final String NAME = "Boton_MenuLateralConfiguracionMiCuenta_Nombre";
            public static final String SURNAME = "Boton_MenuLateralConfiguracionMiCuenta_Apellidos";
            public static final String EMAIL = "Boton_MenuLateralConfiguracionMiCuenta_Email";
            public static final String BIRTHDAY = "Boton_MenuLateralConfiguracionMiCuenta_Fecha_nacimiento";
            public static final String GENERE = "Boton_MenuLateralConfiguracionMiCuenta_Genero";
            public static final String TAX = "Boton_MenuLateralConfiguracionMiCuenta_Iva";
            public static final String USERNAME = "Boton_MenuLateralConfiguracionMiCuenta_Usuario";
            public static final String PASSWORD = "Boton_MenuLateralConfiguracionMiCuenta_Contrasenia";
            public static final String SAVE = "Boton_MenuLateralConfiguracionMiCuenta_Guardar";
            public static final String INFO = "Boton_MenuLateralConfiguracionMiCuenta_Info";

        }

        // PLAN CONFIG EVENT
        public static class PlanConfig {

            /**
             * Each subclass below holds the labels for one wizard step, starting
             * "Boton_AsistenteDeTarifaN_" where N is the step number shared with
             * Category.PlanConfig; Country, step 1, has only a confirm label.
             */
            public static class Country {
                public static final String OK = "Boton_AsistenteDeTarifa1_Confirmar";
            }

            public static final class Carrier {
                public static final String SEARCH = "Boton_AsistenteDeTarifa2_BuscadorLupa";
                /**
                 * A stem ending in an underscore; SEARCH starts with it.
                 */
                public static final String CARRIER = "Boton_AsistenteDeTarifa2_";
            }

            public static final class ContractType {
                /**
                 * The UNKNOWN answers of steps 3 to 7 all end "_LoDesconozco", while
                 * BTN_CONFIG_PLAN_FOUND_UNKNOWN ends "_Lo_Desconozco", so one suffix test does not
                 * match both.
                 */
                public static final String PARTICULAR = "Boton_AsistenteDeTarifa3_Particular";
                public static final String COMPANY = "Boton_AsistenteDeTarifa3_Empresa";
                public static final String UNKNOWN = "Boton_AsistenteDeTarifa3_LoDesconozco";
            }

            public static final class PlanType {
                /**
                 * Step 4 choices; POSTPAID's value uses "Contrato".
                 */
                public static final String POSTPAID = "Boton_AsistenteDeTarifa4_Contrato";
                public static final String PREPAYMENT = "Boton_AsistenteDeTarifa4_Prepago";
                public static final String UNKNOWN = "Boton_AsistenteDeTarifa4_LoDesconozco";
            }

            public static final class Adsl {
                public static final String YES = "Boton_AsistenteDeTarifa5_AdslSi";
                public static final String NO = "Boton_AsistenteDeTarifa5_AdslNo";
                public static final String UNKNOWN = "Boton_AsistenteDeTarifa5_LoDesconozco";
            }

            public static final class Minutes {
                /**
                 * Step 6 offers four ranges and an UNKNOWN choice; the labels carry only the index
                 * 1 to 4, not the bounds of each range.
                 */
                public static final String RANGE1 = "Boton_AsistenteDeTarifa6_Rango1";
                public static final String RANGE2 = "Boton_AsistenteDeTarifa6_Rango2";
                public static final String RANGE3 = "Boton_AsistenteDeTarifa6_Rango3";
                public static final String RANGE4 = "Boton_AsistenteDeTarifa6_Rango4";
                public static final String UNKNOWN = "Boton_AsistenteDeTarifa6_LoDesconozco";
            }

            public static final class Mb {
                /**
                 * Same shape as Minutes, for step 7: four indexed ranges plus UNKNOWN.
                 */
                public static final String RANGE1 = "Boton_AsistenteDeTarifa7_Rango1";
                public static final String RANGE2 = "Boton_AsistenteDeTarifa7_Rango2";
                public static final String RANGE3 = "Boton_AsistenteDeTarifa7_Rango3";
                public static final String RANGE4 = "Boton_AsistenteDeTarifa7_Rango4";
                public static final String UNKNOWN = "Boton_AsistenteDeTarifa7_LoDesconozco";
            }

            public static final class Final {
                /**
                 * Step 8 labels; the first six name a plan detail, and the last names a start
                 * action rather than a detail.
                 */
                public static final String DATA = "Boton_AsistenteDeTarifa8_Datos";
                public static final String QUOTA = "Boton_AsistenteDeTarifa8_Cuota";
                public static final String DATE = "Boton_AsistenteDeTarifa8_Fecha";
                public static final String FAVORITE_NUMBERS = "Boton_AsistenteDeTarifa8_NumerosFavoritos";
                public static final String PERMANENCE = "Boton_AsistenteDeTarifa8_Permanencia";
                public static final String DISCOUNT = "Boton_AsistenteDeTarifa8_Descuento";
                public static final String WEPLAN = "Boton_AsistenteDeTarifa8_Iniciar_Weplan";
            }
        }
    }
}
