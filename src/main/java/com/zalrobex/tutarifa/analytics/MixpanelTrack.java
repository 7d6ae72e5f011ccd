/*
 * Represents one Mixpanel event: an event name plus user, plan and origin details, turned into the
 * property JSON sent with track(). Builder collects these values. Some are given directly and some
 * are read from the current account, plan or country. build() copies them into a new object whose
 * setters can still change them. getExtraEventInfo() then uses the event name to decide which
 * properties go into the JSON. Origins, Events and Properties hold the strings used as origin
 * labels, event names and JSON keys.
 */
package com.zalrobex.tutarifa.analytics;

import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelTrack {
    private String event;
    private String imei;
    /**
     * Is 0 when addCurrentWeplanGender was never called. Is -1 when it was called with no current
     * account.
     */
    private int gender;
    private String birthday;
    private String country;
    private String carrier;
    private String planCurrent;
    private String planWish;
    private String actionOrigin;
    private String email;

    private MixpanelTrack(Builder builder) {
        this.event = builder.event;
        this.imei = builder.imei;
        this.gender = builder.gender;
        this.birthday = builder.birthday;
        this.carrier = builder.carrier;
        this.planCurrent = builder.planCurrent;
        this.planWish = builder.planWish;
        this.actionOrigin = builder.actionOrigin;
        this.country = builder.country;
        this.email = builder.email;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getPlanCurrent() {
        return planCurrent;
    }

    public void setPlanCurrent(String planCurrent) {
        this.planCurrent = planCurrent;
    }

    public String getPlanWish() {
        return planWish;
    }

    public void setPlanWish(String planWish) {
        this.planWish = planWish;
    }

    public String getActionOrigin() {
        return actionOrigin;
    }

    public void setActionOrigin(String actionOrigin) {
        this.actionOrigin = actionOrigin;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Builds the JSON in tiers keyed on the event name, compared case-insensitively. The later
     * comparisons and their outcomes rest on this.
     */
    public JSONObject getExtraEventInfo() {
        JSONObject extraEventInfo = new JSONObject();
        // The event name must be set; a null name throws NullPointerException at the first
        // comparison.
        String event = this.event;

        // The IMEI is offered for every event, whatever its name.
        putInfoIntoJSONIfNotNull(extraEventInfo, MixpanelTrack.Properties.IMEI, imei);

        // For GO and REGISTER_LATER only the IMEI goes in. Neither of them is in the action-origin
        // list below either.
        boolean trackOnlyImei = event.equalsIgnoreCase(MixpanelTrack.Events.GO) ||
                event.equalsIgnoreCase(MixpanelTrack.Events.REGISTER_LATER);

        if (!trackOnlyImei) {
            // Gender is an int, so it is boxed and always has a value: 0 when never set.
            putInfoIntoJSONIfNotNull(extraEventInfo, MixpanelTrack.Properties.GENDER, gender);
            putInfoIntoJSONIfNotNull(extraEventInfo, MixpanelTrack.Properties.BIRTHDAY, birthday);
            putInfoIntoJSONIfNotNull(extraEventInfo, MixpanelTrack.Properties.EMAIL, email);

            // REGISTER stops at IMEI, gender, birthday and email, plus action origin below.
            // Country, carrier and current plan are added only for the other events.
            if (!event.equalsIgnoreCase(MixpanelTrack.Events.REGISTER)) {
                putInfoIntoJSONIfNotNull(extraEventInfo, MixpanelTrack.Properties.COUNTRY, country);
                putInfoIntoJSONIfNotNull(extraEventInfo, MixpanelTrack.Properties.CARRIER, carrier);
                putInfoIntoJSONIfNotNull(extraEventInfo, MixpanelTrack.Properties.PLAN_CURRENT, planCurrent);

                // START_WEPLAN gets every tier except the wished plan. Any other event that
                // reaches this point, for example SAVINGS, gets all the user and plan properties.
                if (!event.equalsIgnoreCase(MixpanelTrack.Events.START_WEPLAN))
                    putInfoIntoJSONIfNotNull(extraEventInfo, MixpanelTrack.Properties.PLAN_WISH, planWish);
            }
        }

        // The action origin is decided separately from the tiers above and is added only for
        // REGISTER, PLAN_DETAILS and CONTRACT.
        if (event.equalsIgnoreCase(MixpanelTrack.Events.REGISTER) ||
                event.equalsIgnoreCase(MixpanelTrack.Events.PLAN_DETAILS) ||
                event.equalsIgnoreCase(MixpanelTrack.Events.CONTRACT)) {
            putInfoIntoJSONIfNotNull(extraEventInfo, MixpanelTrack.Properties.ACTION_ORIGIN, actionOrigin);
        }

        return extraEventInfo;
    }

    /**
     * Passes the value straight to JSONObject.put without checking it first. A JSONException is
     * printed and that property is left out, so the rest of the JSON is still built.
     */
    private void putInfoIntoJSONIfNotNull(JSONObject extraEventInfo, String propertie, Object object) {
        try {
            extraEventInfo.put(propertie, object);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Label values meant for actionOrigin().
     */
    public static class Origins {
        public static String GOOGLE = "GOOGLE";
        public static String WEPLAN = "WEPLAN";
        public static String FACEBOOK = "FACEBOOK";

        public static String ONLINE = "Online";
        public static String CALL = "LLamada";
        public static String CALL_TO = "LLamadaGratis";
        public static String CONSUMPTION = "MiConsumo";
        public static String COMPARISON = "Comparativa";
    }

    /**
     * Event names that getExtraEventInfo compares case-insensitively to choose which properties
     * are sent.
     */
    public static class Events {
        public static String REGISTER = "Cuento";
        public static String REGISTER_LATER = "NoCuento";
        public static String SAVINGS = "Cerdito";
        public static String PLAN_DETAILS = "Introduccion";
        public static String FILTER_ADSL = "IntroduccionEngordar";
        public static String I_WANT_IT = "Nudo";
        public static String CONTRACT = "Desenlace";

        public static String GO = "Entrar";
        public static String BEFORE_PLAN_CONFIG = "Abrir";
        public static String START_WEPLAN = "Cerrar";
    }

    /**
     * JSON keys under which getExtraEventInfo stores each property.
     */
    public static class Properties {
        public static String IMEI = "Sarten";
        public static String GENDER = "Pollo";
        public static String BIRTHDAY = "Arroz";
        public static String CARRIER = "Padres";
        public static String PLAN_CURRENT = "Residencia";
        public static String PLAN_WISH = "Estudio";
        public static String ACTION_ORIGIN = "Oficina";
        public static String AGE_RANGE = "Paella";
        public static String COUNTRY = "Manolito";
        public static String EMAIL = "Email";
    }


    /**
     * Fields that no method sets stay null, with gender staying 0. build() passes them on to
     * MixpanelTrack as they are.
     */
    public static class Builder {
        private String event;
        private String imei;
        private int gender;
        private String birthday;
        private String carrier;
        private String planCurrent;
        private String planWish;
        private String actionOrigin;
        private String country;
        private String email;

        public MixpanelTrack build() {
            return new MixpanelTrack(this);
        }

        /**
         * Reads the IMEI through Utils at the moment of the call, not at build().
         */
        public Builder addImei() {
            this.imei = Utils.getIMEI();
            return this;
        }

        public Builder event(String event) {
            this.event = event;
            return this;
        }

        public Builder addCurrentWeplanGender() {
            WeplanAccount currentWeplanAccount = WeplanAccount.getCurrent();
            // -1 marks a missing account and differs from the 0 left when this method is not
            // called at all.
            this.gender = currentWeplanAccount != null ? currentWeplanAccount.getGender() : -1;
            return this;
        }

        public Builder addCurrentWeplanBirthday() {
            WeplanAccount currentWeplanAccount = WeplanAccount.getCurrent();
            // A missing account gives an empty string here, while email and country are left
            // unchanged in that case.
            this.birthday = currentWeplanAccount != null ? currentWeplanAccount.getBirthday() : "";
            return this;
        }

        public Builder addCurrentCarrier() {
            Plan currentPlan = WeplanAccount.getCurrentPlan();
            if(currentPlan != null) {
                Carrier currentCarrier = currentPlan.getCarrier();
                // The carrier's refresh() is called before its name is read. With no current plan,
                // carrier keeps its earlier value, null unless set before.
                currentCarrier.refresh();
                this.carrier = currentCarrier.getName();
            }

            return this;
        }

        public Builder addCurrentPlan() {
            Plan currentPlan = WeplanAccount.getCurrentPlan();
            if(currentPlan != null) {
                // The plan is refreshed before its name is read. With no current plan, planCurrent
                // is left unchanged.
                currentPlan.refresh();
                this.planCurrent = currentPlan.getName();
            }

            return this;
        }

        public Builder planWish(String planWish) {
            this.planWish = planWish;
            return this;
        }

        public Builder actionOrigin(String origin) {
            this.actionOrigin = origin;
            return this;
        }

        public Builder addCurrentCountry() {
            Country currentCountry = Country.getCurrent();
            // With no current country, the field is left unchanged, null unless set earlier.
            if(currentCountry != null)
                this.country = currentCountry.getName();

            return this;

        }

        public Builder addCurrentWeplanEmail() {
            WeplanAccount currentWeplanAccount = WeplanAccount.getCurrent();
            // With no current account, email keeps its earlier value.
            if(currentWeplanAccount != null)
                this.email = currentWeplanAccount.getEmail();

            return this;
        }
    }
}
