/*
 * Holds a user's answers to a series of plan questions, one nullable field per answer, where null
 * means the question is still unanswered. removeLastInput walks the fields backwards, so the
 * answers are treated as given in the order country code, carrier, contract type, plan type, ADSL,
 * minutes, megas. The int constants are the coded values those answers use.
 */
package com.zalrobex.tutarifa.classic.models;

public class PlanQuestions {
    public static final int RANGE_0 = 0;
    public static final int RANGE_1 = 1;
    public static final int RANGE_2 = 2;
    public static final int RANGE_3 = 3;

    public static final int UNKNOWN = -1;

    public static final int PLAN_TYPE_POSTPAID = 0;
    public static final int PLAN_TYPE_PREPAID = 1;

    public static final int CONTRACT_TYPE_PARTICULAR = 0;
    public static final int CONTRACT_TYPE_COMPANY = 1;

    public static final int ADSL_NO = 0;
    public static final int ADSL_YES = 1;

    /**
     * Minute bands: the same value (200) closes range 1 and opens range 2, so whether 200 belongs
     * to range 1 or range 2 depends on how the caller compares. The range-3 value of -9 lies
     * outside both bands.
     */
    public static final int MIN_RANGE_1_LOW = 0;
    public static final int MIN_RANGE_1_HIGH = 200;
    public static final int MIN_RANGE_2_LOW = 200;
    public static final int MIN_RANGE_2_HIGH = 9999999;
    public static final int MIN_RANGE_3_UNLIMITED = -9;

    /**
     * Megabyte bands follow the same pattern: 800 closes range 1 and opens range 2, and 3072
     * closes range 2 and opens range 3, which has no upper constant. The separate -9 value again
     * sits outside every band.
     */
    public static final int MB_RANGE_1_LOW = 0;
    public static final int MB_RANGE_1_HIGH = 800;
    public static final int MB_RANGE_2_LOW = 800;
    public static final int MB_RANGE_2_HIGH = 3072;
    public static final int MB_RANGE_3_LOW = 3072;
    public static final int MB_RANGE_3_UNLIMITED = -9;

    private CountryCode countryCode = null;
    private Carrier carrier = null;
    private Integer planType = null;
    private Integer contractType = null;
    private Integer adsl = null;
    // VoiceCallMinute
    private Integer minutes = null;
    // Data
    private Integer megas = null;

    public PlanQuestions() {
    }

    /**
     * Shallow copy: the Integer answers are immutable, but the carrier and country code objects
     * are shared with the source.
     */
    public PlanQuestions(PlanQuestions clone) {
        this.countryCode = clone.countryCode;
        this.carrier = clone.carrier;
        this.planType = clone.planType;
        this.contractType = clone.contractType;
        this.adsl = clone.adsl;
        this.minutes = clone.minutes;
        this.megas = clone.megas;
    }

    public Integer getAdsl() {
        return adsl;
    }

    public Carrier getCarrier() {
        return carrier;
    }

    public Integer getContractType() {
        return contractType;
    }

    public CountryCode getCountryCode() {
        return countryCode;
    }

    public Integer getMegas() {
        return megas;
    }

    public Integer getMinutes() {
        return minutes;
    }

    public Integer getPlanType() {
        return planType;
    }

    /**
     * Clears only the most recent non-null answer, checked from megas back to country code. For
     * example, with carrier, contract type and minutes set, one call clears minutes, the next
     * clears contract type, and then carrier. When every field is already null, nothing changes.
     */
    public void removeLastInput() {
        if (megas != null) {
            megas = null;
        } else if (minutes != null) {
            minutes = null;
        } else if (adsl != null) {
            adsl = null;
        } else if (planType != null) {
            planType = null;
        } else if (contractType != null) {
            contractType = null;
        } else if (carrier != null) {
            carrier = null;
        } else if (countryCode != null) {
            countryCode = null;
        }
    }

    public void setAdsl(Integer adsl) {
        this.adsl = adsl;
    }

    public void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }

    public void setContractType(Integer contractType) {
        this.contractType = contractType;
    }

    public void setCountryCode(CountryCode countryCode) {
        this.countryCode = countryCode;
    }

    public void setMegas(Integer megas) {
        this.megas = megas;
    }

    public void setMinutes(Integer minutes) {
        this.minutes = minutes;
    }

    public void setPlanType(Integer planType) {
        this.planType = planType;
    }

    @Override
    public String toString() {
        return "PlanQuestions [countryCode=" + countryCode + ", carrier=" + carrier + ", contractType=" + contractType + ", planType=" + planType + ", adsl=" + adsl + ", minutes=" + minutes + ", megas=" + megas + "]";
    }

}
