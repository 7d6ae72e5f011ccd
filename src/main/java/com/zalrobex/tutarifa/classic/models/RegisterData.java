/*
 * Holds the sign-up data for an account as an immutable value that can only be made through its
 * Builder. The Builder takes email, phone number, password and signup type up front, and the
 * optional device, SIM and profile fields through chained setters. build checks the required
 * values before returning, so callers only ever hold a RegisterData that passed those checks.
 */
package com.zalrobex.tutarifa.classic.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class RegisterData {

    private final String email;
    private final String phoneNumber;
    private final CountryCode countryCode;
    private final String imei;
    private final String imsi;
    private final String simCountryIso;
    private final String simSerialNumber;
    private final String simCarrier;
    private final String password;
    /**
     * Like the other optional fields, stays 0 or null when its Builder setter is never called;
     * only email, phoneNumber, password and signupType come from the Builder constructor.
     */
    private final int gender;
    private final String birthday;
    private final String ageRange;
    private final int signupType;
    private final String name;
    private final String surname;
    private final String nickname;

    public String getAgeRange() {
        return ageRange;
    }

    public String getBirthday() {
        return birthday;
    }

    public CountryCode getCountryCode() {
        return countryCode;
    }

    public String getEmail() {
        return email;
    }

    @WeplanAccount.Gender
    public int getGender() {
        return gender;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getSignupType() {
        return signupType;
    }

    public String getSimCarrier() {
        return simCarrier;
    }

    public String getSimCountryIso() {
        return simCountryIso;
    }

    public String getSimSerialNumber() {
        return simSerialNumber;
    }

    public String getSurname() {
        return surname;
    }

    /**
     * Copies the Builder field by field; only Builder.build calls it, so every instance has gone
     * through the checks there.
     */
    private RegisterData(Builder builder) {
        this.email = builder.email;
        this.imei = builder.imei;
        this.countryCode = builder.countryCode;
        this.phoneNumber = builder.phoneNumber;
        this.imsi = builder.imsi;
        this.simCountryIso = builder.simCountryIso;
        this.simSerialNumber = builder.simSerialNumber;
        this.simCarrier = builder.simCarrier;
        this.password = builder.password;
        this.gender = builder.gender;
        this.birthday = builder.birthday;
        this.ageRange = builder.ageRange;
        this.signupType = builder.signupType;
        this.name = builder.name;
        this.surname = builder.surname;
        this.nickname = builder.nickname;
    }

    /**
     * email, password and signupType are fixed once passed to the constructor, while phoneNumber,
     * though also a constructor argument, can still be replaced by setPhoneNumber before build.
     */
    public static class Builder implements IBuilder<RegisterData> {

        private final String email;
        private String phoneNumber;
        private CountryCode countryCode;
        private String imei;
        private String imsi;
        private String simCountryIso;
        private String simSerialNumber;
        private String simCarrier;
        private final String password;
        private int gender;
        private String birthday;
        private String ageRange;
        private final int signupType;
        private String name;
        private String surname;
        private String nickname;

        public Builder(@NonNull String email, @NonNull String phoneNumber, @NonNull String password, @NonNull int signupType) {
            this.email = email;
            this.phoneNumber = phoneNumber;
            this.password = password;
            this.signupType = signupType;
        }

        public Builder setAgeRange(String ageRange) {
            this.ageRange = ageRange;
            return this;
        }

        public Builder setBirthday(String birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder setCountryCode(CountryCode countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setGender(@WeplanAccount.Gender int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setImsi(String imsi) {
            this.imsi = imsi;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setSimCarrier(String simCarrier) {
            this.simCarrier = simCarrier;
            return this;
        }

        public Builder setSimCountryIso(String simCountryIso) {
            this.simCountryIso = simCountryIso;
            return this;
        }

        public Builder setSimSerialNumber(String simSerialNumber) {
            this.simSerialNumber = simSerialNumber;
            return this;
        }

        public Builder setSurname(String surname) {
            this.surname = surname;
            return this;
        }

        @Override
        public RegisterData build() {
            // The instance is made before validation, so a failed check just discards it; the
            // checks read the Builder's fields, which hold the same values.
            RegisterData registerData = new RegisterData(this);
            // Signup type 0 skips the required-field checks and accepts a missing email, phone or
            // password. Any other type needs all three, tested in the order email, phone,
            // password, so only the first missing one is reported.
            if (signupType != 0) {
                if (TextUtils.isEmpty(email)) {
                    throw new IllegalArgumentException("Register data must contain an email");
                }
                if (TextUtils.isEmpty(phoneNumber)) {
                    throw new IllegalArgumentException("Register data must contain a phone number");
                }
                if (TextUtils.isEmpty(password)) {
                    throw new IllegalArgumentException("Register data must contain a password");
                }
            }
            // Runs after the field checks, so for example type 5 with an empty email fails with
            // the email message, not this one. Type 4 with all three filled fails here, and types
            // 0 to 3 pass.
            if (signupType < 0 || signupType > 3) {
                throw new IllegalArgumentException("Register data signup Type " + signupType + " is invalid value");
            }
            return registerData;
        }
    }

}
