/*
 * Holds only string constants, with no methods and no state, sorted into nested static classes
 * that serve as namespaces. Section gives top-level area names plus per-screen names, Label gives
 * per-screen and per-flow label strings, Action gives five verb strings, and Param and
 * UserProperty give key strings. Each field is public static final and set from a literal, so it
 * is a compile-time constant that the Java compiler copies into every class that reads it; a
 * changed value only reaches those classes once they are recompiled. Nothing here enforces
 * uniqueness, and a few strings appear in more than one group.
 */
package com.zalrobex.tutarifa.clean.tracking;

/**
 * Acts only as a container: fields are read by qualified name, such as
 * TrackerConstants.Section.Login.MAIN, and no instance of this or any nested class is needed to
 * reach them.
 */
public class TrackerConstants {
    /**
     * Top-level fields are lowercase snake case with no prefix. Every value in the nested classes
     * below starts with "s_", and no top-level value does, so an area name never equals a screen
     * name even for the same area: CONSUMPTION is "consumption" while Consumption.MAIN is
     * "s_consumption".
     */
    public static class Section {
        /**
         * Same text as Label.MainMenu.OPEN_MENU. Equal constant strings are interned to one String
         * instance, so neither equals nor == can tell which group a "main_menu" value came from.
         */
        public static final String MAIN_MENU = "main_menu";
        public static final String ALERT = "alert";
        public static final String WELCOME = "welcome";
        /**
         * Equal to Label.LoginScreen.LOGIN. Both are "login", so code that receives values from
         * both groups cannot tell them apart by comparison.
         */
        public static final String LOGIN = "login";
        public static final String PLAN_ASSISTANT = "plan_assistant";
        public static final String CARRIER_RATING = "carrier_rating";
        public static final String CHANGE_SIM = "change_sim";
        public static final String PROFILE = "profile";
        public static final String PLAN_I_WANT_IT = "plan_i_want_it";
        public static final String DEVICE_I_WANT_IT = "device_i_want_it";
        public static final String CONSUMPTION = "consumption";
        public static final String CONFIGURE_DATA = "configure_data";
        public static final String MY_PLAN = "my_plan";
        public static final String STATISTICS = "statistics";
        public static final String COVERAGE = "coverage";
        /**
         * Equal to Label.Process.COMPARISON. Both are "comparison".
         */
        public static final String COMPARISON = "comparison";
        public static final String PROMOTIONS = "promotions";
        public static final String FREE_APPS = "free_apps";
        public static final String FAVORITES = "favorites";
        public static final String CONTACT_ASSOCIATION = "contact_association";
        public static final String CUSTOM_PLAN_ASSISTANT = "custom_plan_assistant";
        public static final String TOP_UP = "top_up";
        public static final String SHARE = "share";
        public static final String SETTINGS = "settings";
        public static final String WIDGET = "widget";
        /**
         * The value is "contact", not a form of the field name. It lines up with About.MAIN
         * "s_contact" and Label.MainMenu.CONTACT "menu_contact", so any literal comparison must
         * use "contact".
         */
        public static final String ABOUT = "contact";
        /**
         * PROCESS and NOTIFICATION have no nested screen class under Section. Their only other
         * entries are in Label.Process and Label.Notification.
         */
        public static final String PROCESS = "process";
        public static final String NOTIFICATION = "notification";

        public static class Alert {
            public static final String MAIN = "s_alert";
        }

        public static class TopUp {
            public static final String MAIN = "s_top_up";
        }

        /**
         * The first five fields have namesakes in Label.CustomPlanAssistantScreen, but the strings
         * differ in shape. Here MAIN_QUESTIONS is "s_custom_plan_questions_main"; there it is
         * "main_questions".
         */
        public static class CustomPlanAssistant {
            public static final String MAIN_QUESTIONS = "s_custom_plan_questions_main";
            public static final String INTERNET_QUESTIONS = "s_custom_plan_questions_internet";
            public static final String SMS_QUESTIONS = "s_custom_plan_questions_sms";
            public static final String CALL_QUESTIONS = "s_custom_plan_questions_call";
            public static final String FINAL_QUESTIONS = "s_custom_plan_questions_final";
            public static final String SUMMARY = "s_custom_plan_summary";
        }

        /**
         * Four numbered screens. Label.WelcomeScreen1 to WelcomeScreen3 put the same number on
         * their skip and next values ("skip1", "next2"), so the same button on different screens
         * gives a distinct string.
         */
        public static class Welcome {
            public static final String WELCOME1 = "s_welcome1";
            public static final String WELCOME2 = "s_welcome2";
            public static final String WELCOME3 = "s_welcome3";
            public static final String WELCOME4 = "s_welcome4";
        }

        public static class ContactAssociation {
            public static final String MAIN = "s_contact_association";
            public static final String AGENDA = "s_contact_agenda";
        }

        /**
         * PACK_ADSL holds "s_plan_assistant_bundle". The word "bundle" also appears in the option
         * strings of Label.PlanAssistantPackAdslScreen, not the field name's wording.
         */
        public static class PlanAssistant {
            public static final String CHOOSE_PLAN = "s_choose_plan";
            public static final String SUMMARY = "s_plan_assistant_summary";
            public static final String CARRIER = "s_plan_assistant_carrier";
            public static final String PLAN_TYPE = "s_plan_assistant_plan_type";
            public static final String MB = "s_plan_assistant_mb";
            public static final String MINUTES = "s_plan_assistant_minutes";
            public static final String PACK_ADSL = "s_plan_assistant_bundle";
            public static final String CONTRACT_TYPE = "s_plan_assistant_contract_type";
        }

        /**
         * Two of the four screens carry "promote" in their value, and EMAIL_PROMOTE combines the
         * email and promote stems into "s_login_email_promote".
         */
        public static class Login {
            public static final String MAIN = "s_login_main";
            public static final String EMAIL = "s_login_with_email";
            public static final String PROMOTE = "s_login_promote";
            public static final String EMAIL_PROMOTE = "s_login_email_promote";
        }

        public static class ConfigureData {
            public static final String MAIN = "s_configure_data_main";
        }

        public static class Consumption {
            public static final String MAIN = "s_consumption";
        }

        /**
         * Three of the four values are usage kinds under the "s_statistics_" stem, and APP_DETAIL
         * adds a per-app screen. Previous and next period labels for these screens are defined
         * once in Label.StatisticsCommon rather than per screen.
         */
        public static class Statistics {
            public static final String INTERNET = "s_statistics_internet";
            public static final String SMS = "s_statistics_sms";
            public static final String CALL = "s_statistics_calls";
            public static final String APP_DETAIL = "s_statistics_app_detail";
        }

        public static class MyPlan {
            public static final String MAIN = "s_my_plan";
        }

        public static class DeviceIWantIt {
            public static final String MAIN = "s_device_i_want_it_main";
        }

        public static class PlanIWantIt {
            public static final String MAIN = "s_plan_i_want_it_main";
            public static final String SCHEDULE_CALL = "s_plan__i_want_it_schedule_call";
            public static final String LAST = "s_plan__i_want_it_last";
        }

        /**
         * PLAN_DETAIL is "s_plan_detail", without the comparison stem. A prefix match on
         * "s_comparison_" therefore catches MAIN, FILTER and FILTER_CARRIER but not this one.
         */
        public static class Comparison {
            public static final String MAIN = "s_comparison_main";
            public static final String FILTER = "s_comparison_filter";
            public static final String FILTER_CARRIER = "s_comparison_filter_carrier";
            public static final String PLAN_DETAIL = "s_plan_detail";
        }

        public static class Promotions {
            public static final String MAIN = "s_promotions_main";
            public static final String DEVICES_PROMOTIONS = "s_devices_promotions";
            public static final String MY_CARRIER_PROMOTIONS = "s_my_carrier_promotions";
        }

        public static class CarrierRating {
            public static final String MAIN = "s_carrier_rating";
        }

        public static class ChangeSim {
            public static final String MAIN = "s_change_sim";
        }

        /**
         * The screen value is "s_my_account", matching the wording of Label.MainMenu.MY_ACCOUNT
         * ("menu_my_account") rather than the class name.
         */
        public static class Profile {
            public static final String MAIN = "s_my_account";
        }

        public static class Settings {
            public static final String MAIN = "s_settings";
        }

        public static class Share {
            public static final String MAIN = "s_share_main";
        }

        public static class FreeApps {
            public static final String MAIN = "s_free_apps";
            public static final String APPS_INSTALLED = "s_apps_installed";
        }

        /**
         * DAILY has its own navigation labels in Label.CoverageDailyScreen, prefixed
         * "coverage_daily_", separate from Label.CoverageScreen's "coverage_" ones.
         */
        public static class Coverage {
            public static final String MAIN = "s_coverage_main";
            public static final String DAILY = "s_coverage_daily";
        }

        /**
         * Favorites follows the same main-plus-agenda pattern as ContactAssociation, with its own
         * strings.
         */
        public static class Favorites {
            public static final String MAIN = "s_favorites";
            public static final String AGENDA = "s_favorites_agenda";
        }

        /**
         * Pairs with the top-level ABOUT, whose value is "contact"; this screen value adds the
         * "s_" prefix.
         */
        public static class About {
            public static final String MAIN = "s_contact";
        }

        public static class Widget {
            public static final String CONFIG = "s_widget_config";
        }
    }

    /**
     * Holds label strings grouped by the screen, dialog or flow they belong to. Unlike screen
     * names, labels share no common prefix. Many embed a screen stem so that buttons with the same
     * role stay distinct, for example "consumption_next_period" against "coverage_next_period".
     * Two ungrouped labels sit at the end of the class.
     */
    public static class Label {
        public static class Notification {
            /**
             * Every value here starts with "notif_", which keeps these five apart from
             * screen-level labels with similar words, such as ComparisonScreen's "comparison_"
             * values.
             */
            public static final String THE_APP_AWAKENS = "notif_app_awakens";
            public static final String COMPARISON = "notif_comparison";
            public static final String CARRIER_PROMOTION = "notif_carrier_promo";
            public static final String ENTER_APP = "notif_enter_app";
            public static final String SIM_CHANGED = "notif_sim_changed";
        }

        public static class Process {
            /**
             * Same string as Section.COMPARISON.
             */
            public static final String COMPARISON = "comparison";
        }

        public static class WelcomeScreen1 {
            public static final String SKIP = "skip1";
            public static final String NEXT = "next1";
        }

        public static class WelcomeScreen2 {
            public static final String SKIP = "skip2";
            public static final String NEXT = "next2";
        }

        public static class WelcomeScreen3 {
            public static final String SKIP = "skip3";
            public static final String NEXT = "next3";
        }

        /**
         * TERMS is the unprefixed "terms". AboutScreen and ProfileScreen use "about_terms" and
         * "profile_terms", so the three are distinct.
         */
        public static class WelcomeScreen4 {
            public static final String TERMS = "terms";
            /**
             * Prefixed as "welcome_login" so it does not equal LoginScreen.LOGIN, which is plain
             * "login".
             */
            public static final String LOGIN = "welcome_login";
            public static final String RETRY = "retry";
            public static final String START = "start";
        }

        /**
         * Entries fall into groups: three goto values, three SMARTLOCK pairs ending in "_ask" and
         * "_saved", a non-registered signup plus three signup values, two switch values, and a
         * final login and forgot-password pair. The same three routes recur across the goto,
         * SMARTLOCK and signup groups.
         */
        public static class LoginScreen {
            public static final String GOTO_LOGIN_WITH_EMAIL = "goto_login_email";
            public static final String GOTO_LOGIN_WITH_FACEBOOK = "goto_login_facebook";
            public static final String GOTO_LOGIN_WITH_GOOGLE = "goto_login_google";

            public static final String SMARTLOCK_FACEBOOK_DIALOG = "smartlock_facebook_ask";
            public static final String SMARTLOCK_FACEBOOK_SAVED = "smartlock_facebook_saved";

            public static final String SMARTLOCK_GOOGLE_DIALOG = "smartlock_google_ask";
            public static final String SMARTLOCK_GOOGLE_SAVED = "smartlock_google_saved";

            public static final String SMARTLOCK_WEPLAN_DIALOG = "smartlock_weplan_ask";
            public static final String SMARTLOCK_WEPLAN_SAVED = "smartlock_weplan_saved";

            public static final String SIGN_UP_AS_NON_REGISTERED = "signup_no_registered";

            public static final String SIGN_UP_WITH_EMAIL = "signup_email";
            public static final String SIGN_UP_WITH_FACEBOOK = "signup_facebook";
            public static final String SIGN_UP_WITH_GOOGLE = "signup_google";

            /**
             * These two values read source to target, "login_to_sign_up" and "sign_up_to_login",
             * so each direction has its own string.
             */
            public static final String GO_TO_SIGN_UP = "login_to_sign_up";
            public static final String GO_TO_LOGIN = "sign_up_to_login";

            public static final String LOGIN = "login";
            public static final String FORGOT_PASSWORD = "forgot_password";
        }

        public static class ConfigureDataScreen {
            public static final String SELECT_SIM = "select_sim";
            public static final String DIALOG_SELECT_SIM = "dialog_select_sim";
        }

        public static class AboutScreen {
            public static final String TERMS = "about_terms";
            public static final String LINK_WEB = "link_web";
            public static final String LINK_FACEBOOK = "link_facebook";
            public static final String LINK_EMAIL = "link_email";
            public static final String LINK_TELEGRAM = "link_telegram";
        }

        /**
         * Period navigation is prefixed "consumption_" to stay apart from the coverage and
         * statistics equivalents. The four BALL_ values share the "ball_" stem, and TAXES and
         * TAXES_INFO are separate strings.
         */
        public static class ConsumptionScreen {
            /**
             * DIALOG_REQUEST_APP_USAGE_PERMISSION stands beside the APP_USAGE_PERMISSION_OK and
             * APP_USAGE_PERMISSION_CANCEL values. Both of those share the "app_usage_permission_"
             * stem.
             */
            public static final String DIALOG_REQUEST_APP_USAGE_PERMISSION = "request_app_usage_permission";
            public static final String NEXT_PERIOD = "consumption_next_period";
            public static final String PREVIOUS_PERIOD = "consumption_previous_period";
            public static final String APP_USAGE_PERMISSION_OK = "app_usage_permission_ok";
            public static final String APP_USAGE_PERMISSION_CANCEL = "app_usage_permission_cancel";
            public static final String TAXES = "taxes";
            public static final String SAVING = "saving";
            public static final String CREATE_CUSTOM_PLAN = "consumption_create_plan";
            public static final String SEARCH_PLAN = "consumption_search_plan";
            public static final String INVOICE = "show_invoice";
            public static final String BALL_MAIN = "ball_main";
            public static final String BALL_SMS = "ball_sms";
            public static final String BALL_CALLS = "ball_calls";
            public static final String BALL_INTERNET = "ball_internet";
            public static final String PLAN_INFO = "plan_info";
            public static final String TAXES_INFO = "taxes_info";
        }

        /**
         * CHART_DETAIL_CLICKED and BOTTOM_DETAIL_CLICKED carry no "coverage" stem. Only the two
         * period values here are prefixed.
         */
        public static class CoverageScreen {
            public static final String NEXT_PERIOD = "coverage_next_period";
            public static final String PREVIOUS_PERIOD = "coverage_previous_period";
            public static final String CHART_DETAIL_CLICKED = "chart_detail_clicked";
            public static final String BOTTOM_DETAIL_CLICKED = "bottom_detail_clicked";
        }

        public static class CoverageDailyScreen {
            public static final String NEXT_PERIOD = "coverage_daily_next_period";
            public static final String PREVIOUS_PERIOD = "coverage_daily_previous_period";
        }

        public static class PromotionsScreen {
            public static final String PROMOTION_MY_CARRIER = "promotion_my_carrier";
            public static final String PROMOTION_PROMO = "promotion_promo";
            public static final String PROMOTION_DEVICE = "promotion_device";
        }

        public static class MyCarrierPromotionsScreen {
            public static final String I_WANT_IT = "i_want_it_carrier";
        }

        public static class DevicesPromotionsScreen {
            public static final String I_WANT_IT = "i_want_it_device";
        }

        /**
         * Three different filter strings exist: "comparison_filter" here, "comparison_do_filter"
         * in ComparisonFilterScreen, and the screen name "s_comparison_filter" in
         * Section.Comparison.
         */
        public static class ComparisonScreen {
            public static final String FILTER = "comparison_filter";
            public static final String LEVEL = "comparison_level";
            public static final String UNDERSTOOD = "comparison_understood";
            public static final String VIEW_PLAN = "comparison_plan";
        }

        public static class ComparisonFilterScreen {
            public static final String FILTER = "comparison_do_filter";
        }

        public static class ComparisonFilterCarrierScreen {
        }

        /**
         * I_WANT_IT is "i_want_it_plan". It sits alongside "i_want_it_carrier" and
         * "i_want_it_device" in the promotions groups, where the suffix tells the three apart.
         */
        public static class PlanDetail {
            public static final String SHOW_CARRIER_RATINGS = "show_carrier_ratings";
            public static final String RATE_YOUR_CARRIER = "rate_your_carrier";
            public static final String I_WANT_IT = "i_want_it_plan";
        }

        /**
         * Shared by the statistics screens. The "stats_" prefix keeps these apart from the
         * consumption and coverage period labels.
         */
        public static class StatisticsCommon {
            public static final String PREVIOUS_PERIOD = "stats_previous_period";
            public static final String NEXT_PERIOD = "stats_next_period";
        }

        public static class StatisticsCallsScreen {
        }

        public static class StatisticsSmsScreen {
        }

        public static class AppDetailScreen {
            public static final String PREVIOUS_DAY = "stats_sms_previous_day";
            public static final String NEXT_DAY = "stats_sms_next_day";
        }

        /**
         * The three TAB_ values are unprefixed "tab_" strings. The remaining values, apart from
         * VIEW_APP_DETAIL, carry the "stats_" stem.
         */
        public static class StatisticsInternetScreen {
            public static final String VIEW_APP_DETAIL = "view_app_detail";
            public static final String FREE_APPS = "stats_add_free_apps";
            public static final String NOTIFICATIONS_PERMISSION_PAGE = "stats_notifications_permission";
            public static final String SET_CURRENT_DATA_CONSUMPTION = "stats_set_current_data";
            public static final String TAB_CONSUMPTION = "tab_consumption";
            public static final String TAB_USAGE = "tab_usage";
            public static final String TAB_VOIP = "tab_voip";
            public static final String USAGE_PERMISSION_PAGE = "stats_usage_permission";
        }

        /**
         * SPREAD_THE_WORD is "plan_spread_the_word", distinct from DeviceIWantItScreen's
         * "device_spread_the_word".
         */
        public static class PlanIWantItScreen {
            public static final String ACCEPT_SCHEDULE = "accept_schedule";
            public static final String CALL_ME = "call_me";
            public static final String SPREAD_THE_WORD = "plan_spread_the_word";
            public static final String CHECK_FOR_OTHER_PERSON = "check_for_other_person";
            public static final String OK_CALL = "ok_call";
            public static final String CALL_TO = "call_to";
            public static final String DO_IT_ONLINE = "do_it_online";
        }

        public static class FreeAppsScreen {
            public static final String INSTALLED_APPS = "button_installed_apps";
        }

        /**
         * Contact association and favorites each have a phonebook label and an add label,
         * separated by stem: "contacts_phonebook" and "contacts_add" against "favorites_phonebook"
         * and "favorites_add".
         */
        public static class ContactAssociationScreen {
            public static final String AGENDA = "contacts_phonebook";
        }

        public static class ContactAssociationAgendaScreen {
            public static final String ADD = "contacts_add";
        }

        public static class FavoritesScreen {
            public static final String AGENDA = "favorites_phonebook";
        }

        public static class FavoritesAgendaScreen {
            public static final String ADD = "favorites_add";
        }

        /**
         * ADD is "free_app_add", a third add string beside the contacts and favorites ones.
         */
        public static class AppsInstalledScreen {
            public static final String ADD = "free_app_add";
        }


        /**
         * Five edit fields here share names with PlanAssistantSummaryScreen: billing day, credit
         * left, discount, permanence and quota. These values carry a "myplan_" prefix and the
         * summary ones are bare "edit_" strings, so the same edit on each screen gives a different
         * label.
         */
        public static class MyPlanScreen {
            public static final String SAVE = "myplan_save";
            public static final String CHANGE_PLAN = "myplan_change_plan";
            public static final String CHANGE_CARRIER = "myplan_change_carrier";
            public static final String EDIT_BILLING_DAY = "myplan_edit_billing_day";
            public static final String EDIT_CREDIT_LEFT = "myplan_edit_credit_left";
            public static final String EDIT_DISCOUNT = "myplan_edit_discount";
            public static final String EDIT_PERMANENCE = "myplan_edit_permanence";
            public static final String EDIT_QUOTA = "myplan_edit_quota";
        }

        /**
         * Two yes and no pairs, for plan and for number, plus a closing ACCEPT. Each value starts
         * with "changed_".
         */
        public static class ChangeSimScreen {
            public static final String CHANGED_PLAN_YES = "changed_plan_yes";
            public static final String CHANGED_PLAN_NO = "changed_plan_no";
            public static final String CHANGED_PHONE_NUMBER_YES = "changed_number_yes";
            public static final String CHANGED_PHONE_NUMBER_NO = "changed_number_no";
            public static final String ACCEPT = "changed_sim_accept";
        }

        public static class ProfileScreen {
            public static final String CHANGE_PASSWORD = "profile_change_password";
            public static final String SAVE = "profile_save";
            public static final String LOGOUT = "profile_logout";
            public static final String TERMS = "profile_terms";
        }

        /**
         * ACCEPT is "carrier_rating_accept". It is a specific label, separate from the generic
         * Action.ACCEPT value "accept".
         */
        public static class CarrierRatingScreen {
            public static final String ACCEPT = "carrier_rating_accept";
        }

        public static class PlanAssistantScreen {
            public static final String CHANGE_COUNTRY = "change_country";
            public static final String CHANGE_CARRIER = "change_carrier";
            public static final String PLAN_LIST = "plan_list";
            public static final String DIALOG_PLAN_NOT_FOUND = "dialog_plan_not_found";
        }

        public static class PlanAssistantCarrierScreen {
            public static final String SELECT_CARRIER = "select_carrier";
        }

        /**
         * The values are "option_postpaid" and "option_prepaid", so the strings, not the field
         * names, carry the wording.
         */
        public static class PlanAssistantPlanTypeScreen {
            public static final String OPTION_CONTRACT = "option_postpaid";
            public static final String OPTION_PREPAY = "option_prepaid";
        }

        /**
         * Values read "option_personal" and "option_business".
         */
        public static class PlanAssistantContractTypeScreen {
            public static final String OPTION_PARTICULAR = "option_personal";
            public static final String OPTION_COMPANY = "option_business";
        }

        /**
         * The strings carry only a range index 1 to 4 plus an unknown option. No bounds are
         * encoded in them, so anything reading "option_mb_range2" gets the index and nothing more.
         */
        public static class PlanAssistantMbScreen {
            public static final String RANGE_1 = "option_mb_range1";
            public static final String RANGE_2 = "option_mb_range2";
            public static final String RANGE_3 = "option_mb_range3";
            public static final String RANGE_4 = "option_mb_range4";
            public static final String UNKNOWN = "option_mb_unknown";
        }

        public static class PlanAssistantPackAdslScreen {
            public static final String OPTION_UNKNOWN = "option_bundle_unknown";
            public static final String OPTION_YES = "option_bundle_yes";
            public static final String OPTION_NO = "option_bundle_no";
        }

        /**
         * Same shape as PlanAssistantMbScreen, with "minutes" in place of "mb", so the two
         * questions never share a value.
         */
        public static class PlanAssistantMinutesScreen {
            public static final String RANGE_1 = "option_minutes_range1";
            public static final String RANGE_2 = "option_minutes_range2";
            public static final String RANGE_3 = "option_minutes_range3";
            public static final String RANGE_4 = "option_minutes_range4";
            public static final String UNKNOWN = "option_minutes_unknown";
        }

        public static class CustomPlanAssistantScreen {
            public static final String MAIN_QUESTIONS = "main_questions";
            public static final String INTERNET_QUESTIONS = "internet_questions";
            public static final String SMS_QUESTIONS = "sms_questions";
            public static final String CALL_QUESTIONS = "call_questions";
            public static final String FINAL_QUESTIONS = "final_questions";
        }

        /**
         * DIALOG_PLAN_NOT_FOUND is "choose_plan_not_found", distinct from PlanAssistantScreen's
         * "dialog_plan_not_found". This keeps the two dialogs apart.
         */
        public static class ChoosePlanScreen {
            public static final String ORDER_BY_NAME = "order_by_name";
            public static final String ORDER_BY_QUOTA = "order_by_quota";
            public static final String SELECT_PLAN = "select_plan";
            public static final String SHOW_MORE_PLANS = "show_more_plans";
            public static final String CREATE_PLAN = "choose_create_plan";
            public static final String DIALOG_PLAN_NOT_FOUND = "choose_plan_not_found";
        }

        /**
         * Three of the four values work on top-up entries: add, edit and delete.
         * EDIT_CURRENT_BALANCE is a separate value.
         */
        public static class TopUpScreen {
            public static final String ADD_TOP_UP = "add_top_up";
            public static final String EDIT_TOP_UP = "edit_top_up";
            public static final String DELETE_TOP_UP = "delete_top_up";
            public static final String EDIT_CURRENT_BALANCE = "edit_current_balance";
        }

        public static class AlertScreen {
            public static final String SAVE = "alerts_save";
        }

        /**
         * FINISH_ASSISTANT ("finish_plan_assistant") is the only value here without the "edit_"
         * stem.
         */
        public static class PlanAssistantSummaryScreen {
            public static final String EDIT_BILLING_DAY = "edit_billing_day";
            public static final String EDIT_DISCOUNT = "edit_discount";
            public static final String EDIT_CREDIT_LEFT = "edit_credit_left";
            public static final String EDIT_PERMANENCE = "edit_permanence";
            public static final String EDIT_QUOTA = "edit_quota";
            public static final String EDIT_ASSOCIATED_CONTACTS = "edit_associated_contacts";
            public static final String EDIT_FAVORITES = "edit_favorites";
            public static final String FINISH_ASSISTANT = "finish_plan_assistant";
        }

        public static class DeviceIWantItScreen {
            public static final String SEND_ME_THE_CODE = "send_promotion_code";
            public static final String SPREAD_THE_WORD = "device_spread_the_word";
        }

        /**
         * Three share variants, each under the "share_" stem. They differ from the ungrouped
         * BUTTON_SHARE value, which is "button_share".
         */
        public static class ShareScreen {
            public static final String SHARE_PLAN_LEAD = "share_plan_lead";
            public static final String SHARE_PROMOTION = "share_promotion";
            public static final String SHARE_STANDARD = "share_standard";
        }

        public static class SettingsScreen {
            public static final String SAVE = "settings_save";
        }

        /**
         * Apart from OPEN_MENU, which equals Section.MAIN_MENU, every value starts with "menu_".
         */
        public static class MainMenu {
            public static final String OPEN_MENU = "main_menu";
            public static final String MY_TOP_UPS = "menu_my_top_ups";
            public static final String MY_ALERTS = "menu_my_alerts";
            public static final String MY_ACCOUNT = "menu_my_account";
            public static final String MY_PLAN = "menu_my_plan";
            public static final String MY_PROMOTIONS = "menu_my_promotions";
            public static final String RATE_CARRIER = "menu_rate_carrier";
            public static final String RATE_WEPLAN = "menu_rate_weplan";
            public static final String SIGN_UP = "menu_signup";
            public static final String LICENSES = "menu_licenses";
            public static final String SETTINGS = "menu_settings";
            public static final String CONTACT = "menu_contact";
        }

        public static class WidgetConfigScreen {
            public static final String SAVE = "widget_config_save";
        }

        /**
         * These two labels belong to no screen group and are read directly from Label.
         */
        public static final String INTERNATIONAL_CALL = "international_call";
        public static final String BUTTON_SHARE = "button_share";
    }

    /**
     * Five short verb strings, not tied to any screen. None of them embeds a screen stem.
     */
    public static class Action {

        public static final String SHOW = "show";
        public static final String CLICK = "click";
        public static final String CANCEL = "cancel";
        public static final String ACCEPT = "accept";
        public static final String FINISH = "finish";
    }

    /**
     * The FILTER_ fields drop the word filter from their values: "plan_type", "mb" and "minutes".
     * ACTION is "action", a key string, and equals none of the Action values.
     */
    public static class Param {
        public static final String SCREEN = "screen";
        public static final String FILTER_PLAN_TYPE = "plan_type";
        public static final String FILTER_MB = "mb";
        public static final String FILTER_MINUTES = "minutes";
        public static final String ACTION = "action";
    }

    /**
     * Each value ends in "_id". The two RELATION_ fields hold the short forms "rlp_id" and
     * "rwd_id", so the key string does not spell out the field name.
     */
    public static class UserProperty {
        public static final String WEPLAN_ACCOUNT_ID = "weplan_account_id";
        public static final String RELATION_LINE_PLAN_ID = "rlp_id";
        public static final String RELATION_WEPLAN_DEVICE_IDENTITY_ID = "rwd_id";
    }
}
