/*
 * Holds one process-wide set of comparison criteria as plain fields reached through getInstance,
 * which creates the instance lazily with empty strings, false flags and zero day counts.
 * CleanSingletonComparisonService swaps in a fresh default instance and then asks Config to fill
 * in the comparison rows.
 */
package com.zalrobex.tutarifa.classic.models;

public class SingletonComparisonService {
	
	/**
	 * Static holder; every getInstance call after the first returns this same object until
	 * CleanSingletonComparisonService replaces it.
	 */
	private static SingletonComparisonService mInstance;
	
	private boolean unLimitedCalls;
	private String minUserData;
	private String minUserMinutes;
	private String carriers;
	private String typeContract;
	private String coverages;
	private boolean withoutPermanence;
	private boolean prepaid;
	private boolean reducesSpeed;
	private boolean onlyWithADSL;
	private boolean contrataibleWithWeplan;
	
	/**
	 * Day counts start at 0, and the setters do no range check.
	 */
	private int daysMiniumComp;
	private int daysMiniumFirstPeriod;

	/**
	 * Strings start as empty strings rather than null, so the getters return null only if a setter
	 * stored null.
	 */
	private SingletonComparisonService(){
		unLimitedCalls = false;
		minUserData = "";
		minUserMinutes = "";
		carriers = "";
		typeContract = "";
		coverages = "";
		withoutPermanence = false;
		prepaid = false;
		reducesSpeed = false;
		onlyWithADSL = false;
		contrataibleWithWeplan = false;
		daysMiniumComp = 0;
		daysMiniumFirstPeriod = 0;
	}

	public static SingletonComparisonService getInstance(){
		if(mInstance == null){
			mInstance = new SingletonComparisonService();
		}
		return mInstance;
	}

	/**
	 * The new instance is stored before Config.setSingletonComparisonRows runs, so any getInstance
	 * call made from there sees the defaults rather than the old values. References to the old
	 * instance held elsewhere keep their old values and no longer match getInstance.
	 */
	public void CleanSingletonComparisonService(){
		mInstance = new SingletonComparisonService();
		Config.setSingletonComparisonRows();
	}
	
	public String getCarriers() {
		return carriers;
	}
	
	public String getCoverages() {
		return coverages;
	}
	
	public int getDaysMiniumComp() {
		return daysMiniumComp;
	}


	public int getDaysMiniumFirstPeriod() {
		return daysMiniumFirstPeriod;
	}


	public String getMinUserData() {
		return minUserData;
	}
	
	public String getMinUserMinutes() {
		return minUserMinutes;
	}


	public String getTypeContract() {
		return typeContract;
	}


	

	public boolean isContrataibleWithWeplan() {
		return contrataibleWithWeplan;
	}
	
	
	public boolean isOnlyWithADSL() {
		return onlyWithADSL;
	}


	public boolean isPrepaid() {
		return prepaid;
	}


	public boolean isReducesSpeed() {
		return reducesSpeed;
	}
	
	
	public boolean isUnLimitedCalls() {
		return unLimitedCalls;
	}


	
	
	public boolean isWithoutPermanence() {
		return withoutPermanence;
	}


	public void setCarriers(String carriers) {
		this.carriers = carriers;
	}


	public void setContrataibleWithWeplan(boolean contrataibleWithWeplan) {
		this.contrataibleWithWeplan = contrataibleWithWeplan;
	}


	public void setCoverages(String coverages) {
		this.coverages = coverages;
	}
	
	public void setDaysMiniumComp(int daysMiniumComp) {
		this.daysMiniumComp = daysMiniumComp;
	}

	public void setDaysMiniumFirstPeriod(int daysMiniumFirstPeriod) {
		this.daysMiniumFirstPeriod = daysMiniumFirstPeriod;
	}

	public void setMinUserData(String minUserData) {
		this.minUserData = minUserData;
	}

    public void setMinUserMinutes(String minUserMinutes) {
		this.minUserMinutes = minUserMinutes;
	}
	
	public void setOnlyWithADSL(boolean onlyWithADSL) {
		this.onlyWithADSL = onlyWithADSL;
	}
	
	public void setPrepaid(boolean prepaid) {
		this.prepaid = prepaid;
	}
	
	public void setReducesSpeed(boolean reducesSpeed) {
		this.reducesSpeed = reducesSpeed;
	}

	
	public void setTypeContract(String typeContract) {
		this.typeContract = typeContract;
	}
	
	public void setUnLimitedCalls(boolean unLimitedCalls) {
		this.unLimitedCalls = unLimitedCalls;
	}
	
	public void setWithoutPermanence(boolean withoutPermanence) {
		this.withoutPermanence = withoutPermanence;
	}
	
	

	
}
