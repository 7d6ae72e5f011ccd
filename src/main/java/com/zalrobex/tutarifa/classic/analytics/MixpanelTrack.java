/*
 * Builds one Mixpanel event and turns its user, carrier and plan values into the JSON property
 * object that AnalyticUtils.putEventInfoInTracker sends with the event name. The Builder gathers
 * values directly or from the current account, plan, country and SIM info. build() copies them
 * into an instance. getExtraEventInfo then picks which properties to include by the event name.
 * Events and Properties hold the literal strings written for event names and property keys.
 */
package com.zalrobex.tutarifa.classic.analytics;

import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.SIMInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelTrack {

    /**
     * Fields mirror the Builder. The ints gender and planWishId are 0 when never set.
     */
    private String event;
    private String imei;
    private int gender;
    private String birthday;
    private String carrier;
    private String planCurrent;
    private String carrierWish;
    private int planWishId;
    private String planWishName;
    private String actionOrigin;
    private String country;
    private String email;

    private MixpanelTrack(Builder builder) {
        event = builder.event;
        imei = builder.imei;
        gender = builder.gender;
        birthday = builder.birthday;
        carrier = builder.carrier;
        planCurrent = builder.planCurrent;
        carrierWish = builder.carrierWish;
        planWishId = builder.planWishId;
        planWishName = builder.planWish;
        actionOrigin = builder.actionOrigin;
        country = builder.country;
        email = builder.email;
    }

    /**
     * The value is put without a check; org.json's put with a null value removes the key, so null
     * fields are left out. A JSONException is printed and that key is skipped.
     */
    private void putInfoIntoJSONIfNotNull(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getActionOrigin() {
        return actionOrigin;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getCarrierWish() {
        return carrierWish;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Properties are added in tiers by event name, compared ignoring case, so event must be set
     * first. Every event gets IMEI, gender, birthday and email. All but ONCE_OPEN_PLAN_ASSISTANT
     * add country, carrier and current plan. Of those, all but START_WEPLAN and FILTER_ADSL add
     * the wished carrier, plan id and plan name. Only PLAN_DETAILS and CONTRACT add the action
     * origin.
     */
    public JSONObject getExtraEventInfo() {
        final JSONObject jsonObject = new JSONObject();
        final String eventName = event;

        putInfoIntoJSONIfNotNull(jsonObject, Properties.IMEI, imei);
        // Gender is an int, so it is always present: 0 when never set, and -1 when
        // addCurrentWeplanGender found no account.
        putInfoIntoJSONIfNotNull(jsonObject, Properties.GENDER, gender);
        putInfoIntoJSONIfNotNull(jsonObject, Properties.BIRTHDAY, birthday);
        putInfoIntoJSONIfNotNull(jsonObject, Properties.EMAIL, email);

        if (!eventName.equalsIgnoreCase(Events.ONCE_OPEN_PLAN_ASSISTANT)) {
            putInfoIntoJSONIfNotNull(jsonObject, Properties.COUNTRY, country);
            putInfoIntoJSONIfNotNull(jsonObject, Properties.CARRIER, carrier);
            putInfoIntoJSONIfNotNull(jsonObject, Properties.PLAN_CURRENT, planCurrent);

            // Example: START_WEPLAN stops here with IMEI, gender, birthday, email, country,
            // carrier and current plan.
            if (!eventName.equalsIgnoreCase(Events.START_WEPLAN) && !eventName.equalsIgnoreCase(Events.FILTER_ADSL)) {
                putInfoIntoJSONIfNotNull(jsonObject, Properties.CARRIER_WISH, carrierWish);
                // An id of 0 counts as no wished plan and is left out.
                if (planWishId != 0) {
                    putInfoIntoJSONIfNotNull(jsonObject, Properties.PLAN_WISH_ID, planWishId);
                }

                putInfoIntoJSONIfNotNull(jsonObject, Properties.PLAN_WISH_NAME, planWishName);

                if (eventName.equalsIgnoreCase(Events.PLAN_DETAILS) || eventName.equalsIgnoreCase(Events.CONTRACT)) {
                    putInfoIntoJSONIfNotNull(jsonObject, Properties.ACTION_ORIGIN, actionOrigin);
                }
            }
        }
        return jsonObject;
    }

    public int getGender() {
        return gender;
    }

    public String getImei() {
        return imei;
    }

    public String getPlanCurrent() {
        return planCurrent;
    }

    public String getPlanWishName() {
        return planWishName;
    }

    /**
     * Setters allow changes after build(). planWishId has no setter and comes only from the
     * Builder.
     */
    public void setActionOrigin(String actionOrigin) {
        this.actionOrigin = actionOrigin;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setCarrierWish(String carrierWish) {
        this.carrierWish = carrierWish;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setPlanCurrent(String planCurrent) {
        this.planCurrent = planCurrent;
    }

    public void setPlanWishName(String planWishName) {
        this.planWishName = planWishName;
    }

    /**
     * Collects values through chained calls. addImei and the addCurrent* methods read live app
     * state when called. When the source is missing they leave the field unchanged, except
     * birthday and gender, which get fallbacks.
     */
    public static class Builder {

        private String event;
        private String imei;
        private int gender;
        private String birthday;
        private String carrier;
        private String planCurrent;
        private String carrierWish;
        private int planWishId;
        private String planWish;
        private String actionOrigin;
        private String country;
        private String email;

        public Builder() {
        }

        public Builder actionOrigin(String actionOrigin) {
            this.actionOrigin = actionOrigin;
            return this;
        }

        /**
         * Calls refresh() on the carrier before reading its name, so the carrier must not be null.
         */
        public Builder addCarrier(Carrier pCarrier) {
            pCarrier.refresh();
            this.carrier = pCarrier.getName();
            return this;
        }

        /**
         * Uses the carrier of the account's current plan, refreshed before reading its name. With
         * no plan, carrier is unchanged.
         */
        public Builder addCurrentCarrier() {
            BasePlan currentPlan = WeplanAccount.getCurrentPlan();

            if (currentPlan != null) {
                Carrier carrier = currentPlan.getCarrier();
                carrier.refresh();
                this.carrier = carrier.getName();
            }
            return this;
        }

        public Builder addCurrentCountry() {
            Country mCountryCurrent = Country.getCurrent();
            if (mCountryCurrent != null) {
                this.country = mCountryCurrent.getName();
            }
            return this;
        }

        public Builder addCurrentPlan() {
            BasePlan currentPlan = WeplanAccount.getCurrentPlan();
            if (currentPlan != null) {
                currentPlan.refresh();
                this.planCurrent = currentPlan.getName();
            }
            return this;
        }

        /**
         * With no account, birthday becomes an empty string, which, unlike null, is still sent as
         * a property.
         */
        public Builder addCurrentWeplanBirthday() {
            WeplanAccount current = WeplanAccount.getCurrent();

            if (current != null) {
                this.birthday = current.getBirthDate();
            } else {
                this.birthday = "";
            }

            return this;
        }

        public Builder addCurrentWeplanEmail() {
            WeplanAccount current = WeplanAccount.getCurrent();
            if (current != null) {
                this.email = current.getEmail();
            }
            return this;
        }

        /**
         * -1 marks a missing account, distinct from the 0 default when this method is never
         * called.
         */
        public Builder addCurrentWeplanGender() {
            WeplanAccount current = WeplanAccount.getCurrent();
            if (current != null) {
                this.gender = current.getGender();
            } else {
                this.gender = -1;
            }
            return this;
        }


        /**
         * SIM 1's IMEI is preferred, and SIM 2 is used only when SIM 1 is not ready. With neither
         * ready, imei stays null and is left out of the JSON.
         */
        public Builder addImei() {
            SIMInfo simInfo = SIMInfo.getInstance();
            if (simInfo.isSIM1Ready()) {
                this.imei = simInfo.getImeiSIM1();
            } else if (simInfo.isSIM2Ready()) {
                this.imei = simInfo.getImeiSIM2();
            }
            return this;
        }

        /**
         * Unlike addCurrentPlan, the given plan is not refreshed before its name is read.
         */
        public Builder addPlan(BasePlan pPlan) {
            this.planCurrent = pPlan.getName();
            return this;
        }

        public MixpanelTrack build() {
            return new MixpanelTrack(this);
        }

        public Builder carrierWish(String carrierWish) {
            this.carrierWish = carrierWish;
            return this;
        }

        public Builder event(String event) {
            this.event = event;
            return this;
        }

        public Builder planWishId(int planWishId) {
            this.planWishId = planWishId;
            return this;
        }

        /**
         * Stored in planWish, which the constructor copies into planWishName.
         */
        public Builder planWishName(String planWishName) {
            this.planWish = planWishName;
            return this;
        }
    }

    /**
     * Literal event-name strings; getExtraEventInfo compares several of them ignoring case to
     * choose properties.
     */
    public static class Events {
        public static String I_WANT_IT = "Nudo";
        public static String SHOW_MORE_PLANS = "VerMasPlanes";
        public static String FILTER_ADSL = "IntroduccionEngordar";
        public static String PLAN_DETAILS = "Introduccion";
        public static String ONCE_OPEN_PLAN_ASSISTANT = "Open";
        public static String CONTRACT = "Desenlace";
        public static String SAVINGS = "Cerdito";
        public static String PREPAID = "Soltero";
        public static String POSTPAID = "Casado";
        public static String START_WEPLAN = "Cerrar";
    }

    public static class Origins {
        public static String CALL_TO = "LLamadaGratis";
        public static String CALL = "LLamada";
        public static String CONSUMPTION = "MiConsumo";
        public static String ONLINE = "Online";
        public static String WEPLAN = "WEPLAN";
        public static String FACEBOOK = "FACEBOOK";
        public static String GOOGLE = "GOOGLE";
        public static String PROMOTIONS = "Promociones";
        public static String COMPARISON = "Comparativa";
    }

    /**
     * Property key strings. getExtraEventInfo writes each value under a key taken from here.
     */
    public static class Properties {
        public static String IMEI = "Sarten";
        public static String GENDER = "Pollo";
        public static String BIRTHDAY = "Arroz";
        public static String CARRIER = "Padres";
        public static String PLAN_CURRENT = "Residencia";
        public static String CARRIER_WISH = "Currete";
        public static String PLAN_WISH_ID = "EstudioId";
        public static String PLAN_WISH_NAME = "Estudio";
        public static String ACTION_ORIGIN = "Oficina";
        public static String COUNTRY = "Manolito";
        public static String EMAIL = "Email";
        public static String AGE_RANGE = "Paella";
    }

}
