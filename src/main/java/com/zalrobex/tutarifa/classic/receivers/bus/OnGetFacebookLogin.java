/*
 * Turns a Facebook Graph JSON profile and its login AccessToken into a flat event. The constructor
 * reads each field with optString, so absent keys become empty strings instead of throwing. It
 * builds the avatar picture URL from the user id, maps gender to a number and copies the raw token
 * string. FacebookKey holds the JSON key names and the gender values compared against.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

import android.text.TextUtils;

import com.facebook.AccessToken;

import org.json.JSONObject;

public class OnGetFacebookLogin {

	public String name;
	public String surname;
	public String gender;
	public int genderInt;
	public String avatar;
	public String token;
	public String userId;
	public String email;
	public String ageRange;
	public String birthday;

	public OnGetFacebookLogin(AccessToken fbToken, JSONObject jsonObject) {
		this.userId = jsonObject.optString(FacebookKey.ID);
		this.avatar = "http://graph.facebook.com/" + this.userId + "/picture";
		this.name = jsonObject.optString(FacebookKey.FIRST_NAME);
		this.surname = jsonObject.optString(FacebookKey.LAST_NAME);
		this.ageRange = jsonObject.optString(FacebookKey.AGE_RANGE);

		this.email = jsonObject.optString(FacebookKey.EMAIL);
		this.birthday = jsonObject.optString(FacebookKey.BIRTHDAY);

		this.gender = jsonObject.optString(FacebookKey.GENDER);
		// Only an exact female match gives 1. Male, empty and unknown genders all leave genderInt
		// at its default 0.
		if (TextUtils.equals(this.gender, FacebookKey.MALE))
			this.genderInt = 0;
		else if (TextUtils.equals(this.gender, FacebookKey.FEMALE))
			this.genderInt = 1;
		// fbToken must not be null, because getToken is called unconditionally.
		this.token = fbToken.getToken();
	}


	@Override
	public String toString() {
		return "OnGetFacebookLogin [name=" + this.name + ", surname="
				+ this.surname + ", gender=" + this.gender + ", genderInt="
				+ this.genderInt + ", avatar=" + this.avatar + ", token="
				+ this.token + ", userId=" + this.userId + ", email="
				+ this.email + ", age_range=" + this.ageRange + ", birthday="
				+ this.birthday + "]";
	}


	public static class FacebookKey {

		public static final String FIRST_NAME = "first_name";
		public static final String LAST_NAME = "last_name";
		public static final String GENDER = "gender";
		public static final String BIRTHDAY = "birthday";
		public static final String AGE_RANGE = "age_range";
		public static final String EMAIL = "email";

		public static final String ID = "id";
		public static final String MALE = "male";
		public static final String FEMALE = "female";

	}

}
