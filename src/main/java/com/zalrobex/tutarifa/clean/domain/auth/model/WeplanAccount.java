package com.zalrobex.tutarifa.clean.domain.auth.model;

import android.net.Uri;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface WeplanAccount<AccountData> {

    int getId();

    @Nullable
    String getEmail();

    String getUsername();

    @Nullable
    String getName();

    String getSurname();

    String getNickname();

    /**
     * Get the user birthdate
     * @return
     */
    String getBirthDate();

    @UserGender
    int getGender();

    /**
     * Get the password used by the user account.
     * @return
     */
    @Nullable
    String getPassword();

    /**
     * Get the data of the related account
     * @return
     */
    @Nullable
    AccountData getAccountData();

    int getBillingAccountId();

    /**
     * Get the user uri image for the profile picture
     * @return
     */
    @Nullable
    Uri getProfileUri();

    /**
     * Check if the user account has been deliverd
     * from internal registration proccess
     * @return true if user was registered
     * from internal proccess,
     *         false if the account comes from
     *              GooleLogin, FacebookLog or similar external login
     */
    boolean isRegistered();

    /**
     * Check if the account is being used for session
     * @return true if there is an opened session
     *         with this account
     */
    boolean isLogged();

    /**
     * Check if the current session must be held open
     * @return
     */
    boolean isSessionHeldOpen();

    /**
     * Allowed values for getType(). SOURCE retention means only lint checks them, so any int still
     * compiles.
     */
    @IntDef({
            Type.ANONYMOUS,
            Type.WEPLAN,
            Type.FACEBOOK,
            Type.GOOGLE
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface AccountType{}

    @AccountType
    int getType();

    /**
     * Allowed values for getGender(). Keep this list in step with TypeGender.
     */
    @IntDef({
            TypeGender.MAN,
            TypeGender.WOMAN,
            TypeGender.OTHER,
            TypeGender.NOT_SPECIFIED
    })
    @interface UserGender{}

    /**
     * The numbers do not follow declaration order: GOOGLE is 2 and FACEBOOK is 3. Code comparing
     * or storing these ints relies on the numbers, not the order.
     */
    class Type {
        public static final int ANONYMOUS = 0;
        public static final int WEPLAN = 1;
        public static final int FACEBOOK = 3;
        public static final int GOOGLE = 2;
    }

    class TypeGender {
        public static final int MAN = 0;
        public static final int WOMAN = 1;
        public static final int OTHER = 2;
        /**
         * Negative, so it cannot clash with the choices numbered from 0.
         */
        public static final int NOT_SPECIFIED = -1;
    }
}
