/*
 * Holds an immutable snapshot of an account, assembled by its Builder from two sources:
 * setAccountData reads the password and the PROFILE_PICTURE, USER_NAME, LOGGED and HOLD_SESSION
 * user data of a raw account through an AccountDataSource, and setUserData copies profile fields
 * from an AccountManagerRepository.AccountUserData. The two setters fill separate fields, so they
 * can be called in either order; anything never set keeps its Java default (null, 0 or false).
 * build hands the builder to the private constructor, which copies every field, and isRegistered
 * is derived from the parsed signup type.
 */
package com.zalrobex.tutarifa.clean.repository.auth.model;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.IBuilder;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.repository.auth.AccountManagerRepository;
import com.zalrobex.tutarifa.clean.repository.auth.datasource.AccountDataSource;
import com.zalrobex.tutarifa.clean.utils.TextUtils;

import timber.log.Timber;

public class WeplanAccountInfo<AccountData> implements WeplanAccount<AccountData> {

    private boolean isLogged;
    private boolean keepSessionOpen;
    private int type;
    private String password;
    private String name, email, surname, username, nickname, birthDate;
    private Uri profileUri;
    @WeplanAccount.UserGender
    private int gender;
    private int id;
    private AccountData accountData;
    private int billingAccountId;

    /**
     * Collects account fields before build; a null data source in the constructor makes
     * setAccountData store only the raw account.
     */
    public static class Builder<Account> implements IBuilder<WeplanAccountInfo<Account>> {

        private AccountDataSource<Account> accountManagerDatasource;
        private int type;
        private boolean isLogged, keepSessionOpen;
        private String password;
        private String name, email, surname, username, nickname, birthDate;
        private Uri profileUri;
        @WeplanAccount.UserGender
        private int gender;
        private Account rawAccount;
        private int id;
        private int billingAccountId;

        public Builder(AccountDataSource<Account> accountManagerDatasource) {
            this.accountManagerDatasource = accountManagerDatasource;
        }

        /**
         * Reads a stored flag: only text that parses to the integer 1 is true. For example "1"
         * gives true, "2" or an empty or null value gives false, and "true" fails to parse, is
         * logged and gives false.
         */
        private boolean isTrue(String s) {
            int value = 0;
            if (!TextUtils.isEmpty(s)) {
                try {
                    value = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    Timber.e(e, "Error trying to format boolean value");
                }
            }
            return value == 1;
        }

        public Builder setAccountData(Account rawAccount) {
            // Kept even when there is no data source, so getAccountData still returns the raw
            // account.
            this.rawAccount = rawAccount;
            if (accountManagerDatasource != null) {
                this.password = accountManagerDatasource.getPassword(rawAccount);
                String profilePicture = accountManagerDatasource.getUserData(rawAccount, "PROFILE_PICTURE");
                this.username = accountManagerDatasource.getUserData(rawAccount, "USER_NAME");
                this.isLogged = isTrue(accountManagerDatasource.getUserData(rawAccount, "LOGGED"));
                this.keepSessionOpen = isTrue(accountManagerDatasource.getUserData(rawAccount, "HOLD_SESSION"));
                // The profile Uri is parsed only when a picture entry exists; otherwise it stays
                // null.
                if (profilePicture != null) {
                    this.profileUri = Uri.parse(profilePicture);
                }
            }
            return this;
        }

        public Builder setUserData(AccountManagerRepository.AccountUserData userData) {
            // A null userData leaves all profile fields at their defaults, which makes the account
            // count as unregistered because type stays 0.
            if (userData != null) {
                this.name = userData.getName();
                this.email = userData.getEmail();
                // For example a signup type of 5 becomes 0, so isRegistered returns false.
                this.type = parseType(userData.getSignupType());
                this.id = userData.getId();
                this.gender = userData.getGender();
                this.birthDate = userData.getBirthDate();
                this.nickname = userData.getNickname();
                this.surname = userData.getSurname();
                this.billingAccountId = userData.getBillingAccountId();
            }
            return this;
        }

        @Override
        public WeplanAccountInfo<Account> build() {
            return new WeplanAccountInfo<>(this);
        }

        // Known signup types keep their value; anything else means unregistered (0).
        private int parseType(int type) {
            switch (type) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                default:
                    return 0;
            }
        }
    }

    /**
     * Private so instances come only from Builder.build; fields are assigned once here, so later
     * builder changes do not affect a built account.
     */
    private WeplanAccountInfo(Builder<AccountData> builder) {
        this.type = builder.type;
        this.name = builder.name;
        this.email = builder.email;
        this.password = builder.password;
        this.profileUri = builder.profileUri;
        this.isLogged = builder.isLogged;
        this.keepSessionOpen = builder.keepSessionOpen;
        this.gender = builder.gender;
        this.accountData = builder.rawAccount;
        this.id = builder.id;
        this.birthDate = builder.birthDate;
        this.nickname = builder.nickname;
        this.surname = builder.surname;
        this.username = builder.username;
        this.billingAccountId = builder.billingAccountId;
    }

    @Override
    public AccountData getAccountData() {
        return accountData;
    }

    @Override
    public int getBillingAccountId() {
        return billingAccountId;
    }

    @Override
    public String getBirthDate() {
        return birthDate;
    }

    @Nullable
    @Override
    public String getEmail() {
        return email;
    }

    @WeplanAccount.UserGender
    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public int getId() {
        return id;
    }

    @Nullable
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Nullable
    @Override
    public String getPassword() {
        return password;
    }

    @Nullable
    @Override
    public Uri getProfileUri() {
        return profileUri;
    }

    @Override
    public String getSurname() {
        return surname;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public boolean isLogged() {
        return isLogged;
    }

    @Override
    public boolean isRegistered() {
        // Any type other than 0, which parseType assigns to unknown or missing signup types,
        // counts as registered.
        return type != 0;
    }

    @Override
    public boolean isSessionHeldOpen() {
        return keepSessionOpen;
    }
}
