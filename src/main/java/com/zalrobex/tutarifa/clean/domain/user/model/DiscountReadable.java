/*
 * Read-only discount with a type, a quantity and a percentage. The type is one of the six int
 * codes in Type, and DiscountType lets lint check it.
 */
package com.zalrobex.tutarifa.clean.domain.user.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DiscountReadable {
	/**
	 * SOURCE retention means the check runs only at compile time; at runtime getType can still
	 * return any int.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({Type.DISCOUNT_TYPE_INVOICE, Type.DISCOUNT_TYPE_PLAN_QUOTA,
			Type.DISCOUNT_TYPE_CALLS, Type.DISCOUNT_TYPE_SMS,
			Type.DISCOUNT_TYPE_INTERNET_DATA, Type.DISCOUNT_TYPE_ADSL_QUOTA})
	@interface DiscountType{}
	class Type {
		public static final int DISCOUNT_TYPE_INVOICE = 1;
		public static final int DISCOUNT_TYPE_PLAN_QUOTA = 2;
		public static final int DISCOUNT_TYPE_CALLS = 3;
		public static final int DISCOUNT_TYPE_SMS = 4;
		public static final int DISCOUNT_TYPE_INTERNET_DATA = 5;
		public static final int DISCOUNT_TYPE_ADSL_QUOTA = 6;
	}

	int getId();
	/**
	 * Lint warns when a caller compares or passes a literal other than 1 to 6 here.
	 */
	@DiscountType
	int getType();
	double getQuantity();
	double getPercentage();
}
