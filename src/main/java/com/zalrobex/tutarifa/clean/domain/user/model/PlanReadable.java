/*
 * Read-only tariff plan: carrier, type, quotas, permanence, optional broadband offer, expiry,
 * contract channel and lead URL. Plan and Contractible hold the int codes, and PlanType and
 * ContractibleType are source-only annotations that let lint flag values outside them.
 */
package com.zalrobex.tutarifa.clean.domain.user.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlanReadable {
	/**
	 * Lists all nine Contractible codes, 0 to 8, with NOT_CONTRACTIBLE as 0.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({Contractible.NOT_CONTRACTIBLE,Contractible.CARRIER_CALL,
			Contractible.ONLINE, Contractible.CARRIER_CALL_AND_ONLINE,
			Contractible.WEPLAN_CALL, Contractible.WEPLAN_CALL_AND_ONLINE,
			Contractible.DIRECT_LEAD, Contractible.CALL_TO_AND_ONLINE,
			Contractible.CALL_TO})
	@interface ContractibleType{}

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({Plan.PARTICULAR_POSTPAID, Plan.PARTICULAR_PREPAID, Plan.COMPANIES_POSTPAID,
			Plan.FREELANCE_POSTPAID, Plan.COMPANIES_PREPAID, Plan.FREELANCE_PREPAID})
	@interface PlanType{}
	/**
	 * Each code combines a customer kind with a billing mode, but the numbering is not grouped: 2
	 * is particular prepaid, while 3 is companies postpaid.
	 */
	class Plan{
		public static final int PARTICULAR_POSTPAID = 1;
		public static final int PARTICULAR_PREPAID = 2;
		public static final int COMPANIES_POSTPAID = 3;
		public static final int FREELANCE_POSTPAID = 4;
		public static final int COMPANIES_PREPAID = 5;
		public static final int FREELANCE_PREPAID = 6;
	}

	class Contractible{
		public static final int NOT_CONTRACTIBLE = 0;
		public static final int CARRIER_CALL = 1;
		public static final int ONLINE = 2;
		public static final int CARRIER_CALL_AND_ONLINE = 3;
		public static final int WEPLAN_CALL = 4;
		public static final int WEPLAN_CALL_AND_ONLINE = 5;
		public static final int DIRECT_LEAD = 6;
		public static final int CALL_TO_AND_ONLINE = 7;
		public static final int CALL_TO = 8;
	}

	int getId();
	CarrierReadable getCarrier();
	int getType();
	String getName();
	double getMinimumConsumption();
	double getQuota();
	int getPermanenceInMonth();
	double getQuotaAdsl();
	AdslReadable getAdsl();
	String getMoreInfo();
	boolean hasExpired();
	/**
	 * The codes are plain distinct values, not bit flags: 5 is WEPLAN_CALL_AND_ONLINE even though
	 * 4 | 2 would be 6.
	 */
	@ContractibleType
	int getContractibleType();
	String getUrlLead();
}
