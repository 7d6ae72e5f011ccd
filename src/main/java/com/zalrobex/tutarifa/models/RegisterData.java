/*
 * Holds the values needed for a sign-up as an immutable object that can only be made through
 * RegisterDataBuilder. The builder takes email, phone number, password and signup type up front,
 * collects the optional personal and device details through chained setters, and build() checks
 * the required ones before handing the object over.
 */
package com.zalrobex.tutarifa.models;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class RegisterData {

    /**
     * All fields are final and set once from the builder; optional ones stay null, or 0 for
     * gender, when their setter was never called.
     */
    private final String email;
    private final String password;
    private final int    signupType;
    private final int    gender;
    private final String ageRange;
    private final String birthday;
    private final String name;
    private final String surname;
    private final String nickname;
    private final String imei;
    private final String imsi;
    private final String simSerialNumber;
    private final String phoneNumber;
    private final CountryCode countryCode;

    private RegisterData(RegisterDataBuilder builder) {
        email = builder.email;
        imei = builder.imei;
        countryCode = builder.countryCode;
        phoneNumber = builder.phoneNumber;
        imsi = builder.imsi;
        simSerialNumber = builder.simSerialNumber;
        password = builder.password;
        gender = builder.gender;
        birthday = builder.birthday;
        ageRange = builder.ageRange;
        signupType = builder.signupType;
        name = builder.name;
        surname = builder.surname;
        nickname = builder.nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getSimSerialNumber() {
        return simSerialNumber;
    }

    public CountryCode getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public int getSignupType() {
        return signupType;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * email, password and signupType are fixed once passed to the constructor, while phoneNumber
     * can still be replaced by setPhoneNumber before build().
     */
    public static class RegisterDataBuilder implements Builder<RegisterData> {
        private final String email;
        private String phoneNumber;
        private final String password;
        private final int signupType;
        private String name;
        private String surname;
        private String nickname;
        private String imei;
        private String imsi;
        private String simSerialNumber;
        private CountryCode countryCode;
        private int gender;
        private String birthday;
        private String ageRange;

        /**
         * The annotations do not reject anything here; null or empty values are only caught when
         * build() runs.
         */
        public RegisterDataBuilder(@NonNull String email,
                                   @NonNull String phoneNumber,
                                   @NonNull String password,
                                   @NonNull int signupType) {
            this.email = email;
            this.phoneNumber = phoneNumber;
            this.password = password;
            this.signupType = signupType;
        }

        @Override
        public RegisterData build() {
            // The object is created before validation but returned only after every check passes;
            // on failure the IllegalArgumentException propagates and the instance is dropped.
            RegisterData registerData = new RegisterData(this);

            // TextUtils.isEmpty treats both null and "" as missing, so either form fails the same
            // check, and likewise for phone number and password.
            if (TextUtils.isEmpty(email)) {
                throw new IllegalArgumentException("Register data must contain an email");
            }

            if (TextUtils.isEmpty(phoneNumber)) {
                throw new IllegalArgumentException("Register data must contain a phone number");
            }

            if (TextUtils.isEmpty(password)) {
                throw new IllegalArgumentException("Register data must contain a password");
            }

            // Accepts only 0 through 3; for example 4 throws with the message "Register data
            // signup Type 4 is invalid value". Optional fields such as gender, birthday or country
            // code are not checked.
            if (signupType < 0 || signupType > 3) {
                throw new IllegalArgumentException("Register data signup Type " + signupType + " is invalid value");
            }

            return registerData;
        }

        public RegisterDataBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public RegisterDataBuilder setSurname(String surname) {
            this.surname = surname;
            return this;
        }

        public String getNickname() {
            return nickname;
        }

        public RegisterDataBuilder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public RegisterDataBuilder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public RegisterDataBuilder setImsi(String imsi) {
            this.imsi = imsi;
            return this;
        }

        public RegisterDataBuilder setSimSerialNumber(String simSerialNumber) {
            this.simSerialNumber = simSerialNumber;
            return this;
        }

        public RegisterDataBuilder setCountryCode(CountryCode countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        /**
         * Replaces the phone number given to the constructor; the new value is checked in build(),
         * so null or "" here makes build() throw.
         */
        public RegisterDataBuilder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public RegisterDataBuilder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public RegisterDataBuilder setBirthday(String birthday) {
            this.birthday = birthday;
            return this;
        }

        public RegisterDataBuilder setAgeRange(String ageRange) {
            this.ageRange = ageRange;
            return this;
        }
    }

}
