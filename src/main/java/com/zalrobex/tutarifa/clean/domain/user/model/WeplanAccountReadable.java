/*
 * Deprecated read-only user account: identity and contact fields, password, gender, birth date as
 * text, signup method, status and billing account. Each nested class holds int codes and is paired
 * with a source-only IntDef, and lint applies that IntDef to the annotated getters.
 */
package com.zalrobex.tutarifa.clean.domain.user.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
public interface WeplanAccountReadable {
	/**
	 * Lint uses this only at compile time; the stored int is not checked at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({Gender.NOT_SPECIFIED,Gender.MAN, Gender.WOMAN, Gender.OTHER})
	@interface GenderType{}
	class Gender {
		/**
		 * NOT_SPECIFIED is -1, so an int field left at its default of 0 reads as MAN, not
		 * unspecified.
		 */
		public static final int NOT_SPECIFIED = -1;
		public static final int MAN = 0;
		public static final int WOMAN = 1;
		public static final int OTHER = 2;
	}

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({Account.STATUS_NOT_ACTIVE, Account.STATUS_ACTIVE})
	@interface AccountStatus{}
	class Account{
		public static final int STATUS_NOT_ACTIVE = 0;
		public static final int STATUS_ACTIVE = 1;
	}

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({Signup.NO_SIGNUP, Signup.SIGNUP_WEPLAN,
			Signup.SIGNUP_GOOGLE, Signup.SIGNUP_FACEBOOK})
	@interface SignupType{}
	class Signup{
		public static final int NO_SIGNUP = 0;
		public static final int SIGNUP_WEPLAN = 1;
		public static final int SIGNUP_GOOGLE = 2;
		public static final int SIGNUP_FACEBOOK = 3;
	}

	int getId();
	String getNick();
	String getName();
	String getSurname();
	String getEmail();
	String getPassword();
	@GenderType
	int getGender();
	String getBirthDate();
	@SignupType
	int getSignupType();
	@AccountStatus
	int getStatus();
	BillingAccountReadable getBillingAccount();
}
