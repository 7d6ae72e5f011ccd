/*
 * Keeps the comparison filter choices in one lazily created instance. The first getInstance call
 * assigns the instance and then runs initSingletonFilterComparison, which lets Config set the
 * filter values and copies the current plan's ADSL flag into onlyWithADSL. reset drops the
 * instance, so the next getInstance rebuilds it and sets it up again. Whether the current plan has
 * barring is worked out once from WeplanAccount and cached until a setter replaces it.
 */
package com.zalrobex.tutarifa.classic.models;

import java.util.Collections;
import java.util.List;

public class SingletonFilterComparison {
	
	private static SingletonFilterComparison mInstance;

	private boolean unlimitedCalls;
	private boolean onlyBarring;
	private String minUserData;
	private String minUserMinutes;
	private String carriers;
	private String planType;
	private List<String> coverages;
	private boolean withoutPermanence;
	private boolean onlyPrepaid;
	private boolean reducesSpeed;
	private boolean onlyWithADSL;
	private boolean contrataibleWithWeplan;
	/**
	 * Boxed so that null can mean not yet worked out; see hasCountryOfCurrentPlanBarring.
	 */
	private Boolean hasCountryOfCurrentPlanBarring;

	private SingletonFilterComparison(){
		unlimitedCalls = false;
		onlyBarring = false;
		minUserData = "";
		minUserMinutes = "";
		carriers = "";
		planType = "";
		// Collections.emptyList is immutable, so callers must replace the list through
		// setCoverages rather than add to the returned one.
		coverages = Collections.emptyList();
		withoutPermanence = false;
		onlyPrepaid = false;
		reducesSpeed = false;
		onlyWithADSL = false;
		contrataibleWithWeplan = false;
        hasCountryOfCurrentPlanBarring = null;
	}

	public static SingletonFilterComparison getInstance(){
		if(mInstance == null){
			mInstance = new SingletonFilterComparison();
			// mInstance is set before init runs, so the getInstance call inside
			// initAdslFilterOption returns this instance instead of recursing.
			initSingletonFilterComparison();
		}
		return mInstance;
	}

    private static void initAdslFilterOption() {
        BasePlan currentPlan = WeplanAccount.getCurrentPlan();
        // Without a current plan, the ADSL filter keeps its default of false.
        if (currentPlan != null) {
            getInstance().setOnlyWithADSL(currentPlan.hasAdsl());
        }
    }

    public static void initSingletonFilterComparison(){
        Config.setSingletonConfigFilter();
        initAdslFilterOption();
    }

    public static void reset() {
        mInstance = null;
    }

    public String getCarriers() {
		return carriers;
	}
	
	List<String> getCoverages() {
		return coverages;
	}

    public String getMinUserData() {
		return minUserData;
	}
	
	public String getMinUserMinutes() {
		return minUserMinutes;
	}

	public String getPlanType() {
		return planType;
	}

    /**
     * When the cache is null, reads the current plan: no plan gives false, otherwise the plan's
     * hasBarringPlans result. The answer is stored so later calls skip WeplanAccount, and passing
     * null to the setter forces a new lookup.
     */
    public boolean hasCountryOfCurrentPlanBarring() {
        boolean hasBarringCountry;
        if (hasCountryOfCurrentPlanBarring != null) {
            hasBarringCountry = hasCountryOfCurrentPlanBarring;
        } else {
            BasePlan currentPlan = WeplanAccount.getCurrentPlan();
            hasBarringCountry = currentPlan != null && currentPlan.hasBarringPlans();
            hasCountryOfCurrentPlanBarring = hasBarringCountry;
        }
        return hasBarringCountry;
    }

    boolean isContrataibleWithWeplan() {
		return contrataibleWithWeplan;
	}

    public boolean isOnlyBarring() {
		return onlyBarring;
	}

    public boolean isOnlyPrepaid() {
		return onlyPrepaid;
	}

    boolean isOnlyWithADSL() {
		return onlyWithADSL;
	}

    boolean isReducesSpeed() {
		return reducesSpeed;
	}

    public boolean isUnlimitedCalls() {
		return unlimitedCalls;
	}

    public boolean isWithoutPermanence() {
		return withoutPermanence;
	}

	public void setCarriers(String carriers) {
		this.carriers = carriers;
	}

	void setContrataibleWithWeplan(boolean contrataibleWithWeplan) {
		this.contrataibleWithWeplan = contrataibleWithWeplan;
	}

	public void setCoverages(List<String> coverages) {
		this.coverages = coverages;
	}

    public void setHasCountryOfCurrentPlanBarring(Boolean hasBarringCountry) {
        this.hasCountryOfCurrentPlanBarring = hasBarringCountry;
    }

    public void setMinUserData(String minUserData) {
		this.minUserData = minUserData;
	}

    void setMinUserMinutes(String minUserMinutes) {
		this.minUserMinutes = minUserMinutes;
	}

    public void setOnlyBarring(boolean onlyBarring) {
		this.onlyBarring = onlyBarring;
	}

	void setOnlyPrepaid(boolean onlyPrepaid) {
		this.onlyPrepaid = onlyPrepaid;
	}

	public void setOnlyWithADSL(boolean onlyWithADSL) {
		this.onlyWithADSL = onlyWithADSL;
	}

	public void setPlanType(String planType) {
		this.planType = planType;
	}

    public void setReducesSpeed(boolean reducesSpeed) {
		this.reducesSpeed = reducesSpeed;
	}

	public void setUnlimitedCalls(boolean unlimitedCalls) {
		this.unlimitedCalls = unlimitedCalls;
	}

	public void setWithoutPermanence(boolean withoutPermanence) {
		this.withoutPermanence = withoutPermanence;
	}
}
