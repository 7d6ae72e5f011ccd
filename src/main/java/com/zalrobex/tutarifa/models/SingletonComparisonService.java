/*
 * Holds one shared, mutable set of comparison criteria for the whole process: text thresholds and
 * lists, yes/no flags and two day counts. Code reaches it through getInstance, which creates the
 * object on first use. setValuesComparison can fill most fields in one call.
 * CleanSingletonComparisonService swaps in a fresh default object and then calls
 * Config.setSingletonComparisonRows, so a reset clears the criteria and runs that config step
 * together. A reference taken before a reset keeps pointing at the old object, so callers should
 * fetch getInstance again afterwards.
 */
package com.zalrobex.tutarifa.models;

public class SingletonComparisonService {

    /**
     * Null until the first getInstance call; after that it is only replaced, never set back to
     * null, by CleanSingletonComparisonService.
     */
    private static SingletonComparisonService mInstance = null;

    /**
     * Every field starts at empty text, false or zero, which is also the state a reset restores.
     */
    private boolean unLimitedCalls = false;
    private String minUserData = "";
    private String minUserMinutes = "";
    private String carriers = "";
    private String typeContract = "";
    private String coverages = "";
    private boolean withoutPermanence = false;
    private boolean prepaid = false;
    private boolean reducesSpeed = false;
    private boolean onlyWithADSL = false;
    private boolean contrataibleWithWeplan = false;
    private int daysMiniumComp = 0;
    private int daysMiniumFirstPeriod = 0;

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

    public String getTypeContract() {
        return typeContract;
    }

    public void setTypeContract(String typeContract) {
        this.typeContract = typeContract;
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

    public boolean isPrepaid() {
        return prepaid;
    }

    public void setPrepaid(boolean prepaid) {
        this.prepaid = prepaid;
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

    /**
     * Private, so new objects come only from getInstance and the reset method.
     */
    private SingletonComparisonService() {}

    /**
     * Replaces the static instance rather than clearing this object's fields, so the object it is
     * called on keeps its old values. The Config call runs only after the swap.
     */
    public void CleanSingletonComparisonService() {
        mInstance = new SingletonComparisonService();
        Config.setSingletonComparisonRows();
    }

    /**
     * Creates the object on the first call only; later calls return that same object until a
     * reset.
     */
    public static SingletonComparisonService getInstance() {
        if (mInstance == null) mInstance = new SingletonComparisonService();
        return mInstance;
    }

    public String getMinUserMinutes() {
        return minUserMinutes;
    }

    public void setMinUserMinutes(String minUserMinutes) {
        this.minUserMinutes = minUserMinutes;
    }

    /**
     * Writes to the object getInstance returns at call time, which may not be this one after a
     * reset. Each argument is stored unchanged: lNumMegas goes to minUserData, permanence to
     * withoutPermanence and notUnlimitedCalls to unLimitedCalls, with no inversion. minUserMinutes
     * and both day counts are left as they were.
     */
    public void setValuesComparison(String lNumMegas, String carriers, String contractType, String coverages, boolean permanence, boolean preapaid, boolean reducction, boolean withADSL, boolean contractible, boolean notUnlimitedCalls) {
        SingletonComparisonService.getInstance().setMinUserData(lNumMegas);
        SingletonComparisonService.getInstance().setCarriers(carriers);
        SingletonComparisonService.getInstance().setTypeContract(contractType);
        SingletonComparisonService.getInstance().setCoverages(coverages);
        SingletonComparisonService.getInstance().setWithoutPermanence(permanence);
        SingletonComparisonService.getInstance().setPrepaid(preapaid);
        SingletonComparisonService.getInstance().setReducesSpeed(reducction);
        SingletonComparisonService.getInstance().setOnlyWithADSL(withADSL);
        SingletonComparisonService.getInstance().setContrataibleWithWeplan(contractible);
        SingletonComparisonService.getInstance().setUnLimitedCalls(notUnlimitedCalls);
    }

    public int getDaysMiniumComp() {
        return daysMiniumComp;
    }

    public void setDaysMiniumComp(int daysMiniumComp) {
        this.daysMiniumComp = daysMiniumComp;
    }

    public int getDaysMiniumFirstPeriod() {
        return daysMiniumFirstPeriod;
    }

    public void setDaysMiniumFirstPeriod(int daysMiniumFirstPeriod) {
        this.daysMiniumFirstPeriod = daysMiniumFirstPeriod;
    }
}
