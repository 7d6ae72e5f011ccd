/*
 * Keeps a second, separate shared set of filter criteria with the same kind of text and flag
 * fields as SingletonComparisonService, but with no day counts. getInstance lazily creates the
 * single object. setValuesComparison fills every field except minUserMinutes in one call.
 * CleanSingletonFilterComparison swaps in a default object and then calls
 * Config.setSingletonConfigFilter. The two holders share no state, so setting or resetting one
 * leaves the other untouched.
 */
package com.zalrobex.tutarifa.models;

public class SingletonFilterComparison {

    /**
     * Null until the first getInstance call; afterwards only the reset replaces it.
     */
    private static SingletonFilterComparison mInstance = null;

    /**
     * The defaults of empty text and false are what a reset brings back.
     */
    private boolean unLimitedCalls = false;
    private String minUserData = "";
    private String minUserMinutes = "";
    private String carriers = "";
    private String coverages = "";
    private String typeContract = "";
    private boolean withoutPermanence = false;
    private boolean onlyPrepaid = false;
    private boolean reducesSpeed = false;
    private boolean onlyWithADSL = false;
    private boolean contrataibleWithWeplan = false;

    public boolean isUnLimitedCalls() {
        return unLimitedCalls;
    }

    public void setUnLimitedCalls(boolean unLimitedCalls) {
        this.unLimitedCalls = unLimitedCalls;
    }

    public String getMinUserData() {
        return minUserData;
    }

    public void setMinUserData(String minUserData) {
        this.minUserData = minUserData;
    }

    public String getCarriers() {
        return carriers;
    }

    public void setCarriers(String carriers) {
        this.carriers = carriers;
    }

    public String getCoverages() {
        return coverages;
    }

    public void setCoverages(String coverages) {
        this.coverages = coverages;
    }

    public boolean isWithoutPermanence() {
        return withoutPermanence;
    }

    public void setWithoutPermanence(boolean withoutPermanence) {
        this.withoutPermanence = withoutPermanence;
    }

    /**
     * Named get rather than is, unlike the other flag readers, so callers must use this exact
     * name.
     */
    public boolean getOnlyPrepaid() {
        return onlyPrepaid;
    }

    public void setOnlyPrepaid(boolean prepaid) {
        this.onlyPrepaid = prepaid;
    }

    public boolean isReducesSpeed() {
        return reducesSpeed;
    }

    public void setReducesSpeed(boolean reducesSpeed) {
        this.reducesSpeed = reducesSpeed;
    }

    public boolean isOnlyWithADSL() {
        return onlyWithADSL;
    }

    public void setOnlyWithADSL(boolean onlyWithADSL) {
        this.onlyWithADSL = onlyWithADSL;
    }

    public boolean isContrataibleWithWeplan() {
        return contrataibleWithWeplan;
    }

    public void setContrataibleWithWeplan(boolean contrataibleWithWeplan) {
        this.contrataibleWithWeplan = contrataibleWithWeplan;
    }

    private SingletonFilterComparison() {}

    /**
     * Replaces only the static reference; any object already handed out keeps its old values, so
     * callers should re-fetch with getInstance after a reset.
     */
    public void CleanSingletonFilterComparison() {
        mInstance = new SingletonFilterComparison();
        Config.setSingletonConfigFilter();
    }

    /**
     * Creates the object on the first call only and returns the same one until a reset.
     */
    public static SingletonFilterComparison getInstance() {
        if (mInstance == null) mInstance = new SingletonFilterComparison();
        return mInstance;
    }

    public String getMinUserMinutes() {
        return minUserMinutes;
    }

    public void setMinUserMinutes(String minUserMinutes) {
        this.minUserMinutes = minUserMinutes;
    }

    public String getTypeContract() {
        return typeContract;
    }

    public void setTypeContract(String typeContract) {
        this.typeContract = typeContract;
    }

    /**
     * Targets the current getInstance result, not necessarily this object. preapaid is stored as
     * onlyPrepaid and notUnlimitedCalls as unLimitedCalls, each unchanged. minUserMinutes is not
     * touched, so a value set earlier survives this call.
     */
    public void setValuesComparison(String lNumMegas, String carriers, String contractType, String coverages, boolean permanence, boolean preapaid, boolean reducction, boolean withADSL, boolean contractible, boolean notUnlimitedCalls) {
        SingletonFilterComparison.getInstance().setMinUserData(lNumMegas);
        SingletonFilterComparison.getInstance().setCarriers(carriers);
        SingletonFilterComparison.getInstance().setTypeContract(contractType);
        SingletonFilterComparison.getInstance().setCoverages(coverages);
        SingletonFilterComparison.getInstance().setWithoutPermanence(permanence);
        SingletonFilterComparison.getInstance().setOnlyPrepaid(preapaid);
        SingletonFilterComparison.getInstance().setReducesSpeed(reducction);
        SingletonFilterComparison.getInstance().setOnlyWithADSL(withADSL);
        SingletonFilterComparison.getInstance().setContrataibleWithWeplan(contractible);
        SingletonFilterComparison.getInstance().setUnLimitedCalls(notUnlimitedCalls);
    }
}
