/*
 * Collects answers step by step: country code, carrier, contract type, plan type, ADSL, minutes
 * and megas, with int constants for the allowed answers and ranges. Each answer is null until it
 * is set, and removeLastInput undoes the latest one by clearing the first non-null field in the
 * reverse of that sequence. Nothing is persisted; the object lives only in memory.
 */
package com.zalrobex.tutarifa.models;

public class PlanQuestions {
	
	public static final int		UNKNOWN						= -1;
	
	public static final int		CONTRACT_TYPE_PARTICULAR	= 0;
	public static final int		CONTRACT_TYPE_COMPANY		= 1;
	
	public static final int		ADSL_NO						= 0;
	public static final int		ADSL_YES					= 1;
	
	public static final int		RANGE_0						= 0;
	public static final int		RANGE_1						= 1;
	public static final int		RANGE_2						= 2;
	public static final int		RANGE_3						= 3;
	
	public static final int		PLAN_TYPE_POSTPAID			= 0;
	public static final int		PLAN_TYPE_PREPAID			= 1;
	
	/**
	 * Minute bounds: 200 is both the top of range 1 and the bottom of range 2, so the code
	 * comparing against them decides which side the boundary falls on.
	 */
	public static final int		MIN_RANGE_1_LOW				= 0;
	public static final int		MIN_RANGE_1_HIGH			= 200;
	
	public static final int		MIN_RANGE_2_LOW				= 200;
	public static final int		MIN_RANGE_2_HIGH			= 9999999;
	
	/**
	 * Marker for unlimited minutes; it is negative, so it lies outside both numeric minute ranges.
	 */
	public static final int		MIN_RANGE_3_UNLIMITED		= -9;
	
	public static final int		MB_RANGE_1_LOW				= 0;
	public static final int		MB_RANGE_1_HIGH				= 800;
	
	public static final int		MB_RANGE_2_LOW				= 800;
	public static final int		MB_RANGE_2_HIGH				= 3072;
	
	/**
	 * Range 3 has no upper constant, so it is open-ended.
	 */
	public static final int		MB_RANGE_3_LOW				= 3072;
	
	
	private CountryCode			countryCode					= null;
	private Carrier				carrier						= null;
	private Integer				planType					= null;
	private Integer				contractType				= null;
	private Integer				adsl						= null;
	private Integer				minutes						= null;
	private Integer				megas						= null;
	
	public PlanQuestions() {
		
	}
	
	/**
	 * E.g. with only countryCode and carrier set, the first call clears carrier and the second
	 * clears countryCode; with every field null it does nothing. A field skipped while a later one
	 * is set is passed over, not reported.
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
	
	public CountryCode getCountryCode() {
		return countryCode;
	}
	
	public void setCountryCode(CountryCode countryCode) {
		this.countryCode = countryCode;
	}
	
	public Carrier getCarrier() {
		return carrier;
	}
	
	public void setCarrier(Carrier carrier) {
		this.carrier = carrier;
	}
	
	public Integer getPlanType() {
		return planType;
	}
	
	public void setPlanType(Integer planType) {
		this.planType = planType;
	}
	
	public Integer getContractType() {
		return contractType;
	}
	
	public void setContractType(Integer contractType) {
		this.contractType = contractType;
	}
	
	public Integer getAdsl() {
		return adsl;
	}
	
	public void setAdsl(Integer adsl) {
		this.adsl = adsl;
	}
	
	public Integer getMinutes() {
		return minutes;
	}
	
	public void setMinutes(Integer minutes) {
		this.minutes = minutes;
	}
	
	public Integer getMegas() {
		return megas;
	}
	
	public void setMegas(Integer megas) {
		this.megas = megas;
	}
	
	@Override
	public String toString() {
		return "PlanQuestions [countryCode=" + countryCode + ", carrier=" + carrier + ", contractType=" + contractType
				+ ", planType=" + planType + ", adsl=" + adsl + ", minutes=" + minutes + ", megas=" + megas + "]";
	}
	
}
