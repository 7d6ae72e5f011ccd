/*
 * Request body for a user profile, which Gson writes under the keys shown. The Builder holds the
 * values the caller sets, and the constructor copies them and adds the device's default time zone
 * id and three-letter language code. Those two values reflect the moment build is called, not the
 * moment the setters ran.
 */
package com.zalrobex.tutarifa.clean.domain.api.model.data;

import com.zalrobex.tutarifa.classic.models.IBuilder;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.MissingResourceException;

import org.joda.time.DateTimeZone;

import timber.log.Timber;

public class ProfileData {

    @SerializedName("rwd_id")
    @Expose
    private int idRwd;

    @SerializedName("country_code")
    @Expose
    private int countryCode;

    @SerializedName("phone_number")
    @Expose
    private String phone;

    @SerializedName("nick")
    @Expose
    private String nick;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("surname")
    @Expose
    private String surname;

    @SerializedName("birthday")
    @Expose
    private String birthDate;

    /**
     * Restricted by the UserGender annotation to its allowed int values; a builder that never sets
     * it passes 0.
     */
    @SerializedName("gender")
    @Expose
    @WeplanAccount.UserGender
    private int gender;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("timezone")
    @Expose
    private String timezone;

    @SerializedName("languageIso")
    @Expose
    private String languageIso;

    /**
     * Locale.getISO3Language throws MissingResourceException when no three-letter code exists; the
     * field then becomes null, and a default Gson instance leaves "languageIso" out. An English
     * default locale gives "eng".
     */
    private String getCurrentLanguageIso() {
        String currentIso3;

        try {
            currentIso3 = Locale.getDefault().getISO3Language();
        } catch (MissingResourceException e) {
            currentIso3 = null;
            Timber.e(e, "Error to obtain the current Language ISO");
        }

        return currentIso3;
    }

    private ProfileData(Builder builder) {
        idRwd = builder.idRwd;
        countryCode = builder.countryCode;
        phone = builder.phone;
        nick = builder.nick;
        name = builder.name;
        surname = builder.surname;
        birthDate = builder.birthDate;
        gender = builder.gender;
        email = builder.email;
        password = builder.password;
        // Joda's zone toString returns the zone id, for example "Europe/Madrid", read from the
        // default zone when build runs.
        timezone = DateTimeZone.getDefault().toString();
        languageIso = getCurrentLanguageIso();
    }

    public static class Builder implements IBuilder<ProfileData> {

        private int idRwd;
        private int countryCode;
        private String phone;
        private String nick;
        @WeplanAccount.UserGender
        private int gender;
        private String email;
        private String password;
        private String name;
        private String surname;
        private String birthDate;

        public Builder(){}

        /**
         * Stored as the caller gives it, with no check on its format.
         */
        public Builder setBirthDate(String birthDate) {
            this.birthDate = birthDate;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setGender(@WeplanAccount.UserGender int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setIdRwd(int idRwd) {
            this.idRwd = idRwd;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setNick(String nick) {
            this.nick = nick;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        /**
         * Country code and number are set as a pair; if this is never called, country_code is 0
         * and phone_number is null.
         */
        public Builder setPhone(int countryCode, String phone) {
            this.countryCode = countryCode;
            this.phone = phone;
            return this;
        }

        public Builder setSurName(String surname) {
            this.surname = surname;
            return this;
        }

        @Override
        public ProfileData build() {
            return new ProfileData(this);
        }
    }
}
