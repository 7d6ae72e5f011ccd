/*
 * Declares how login screens hand a result bundle to the account authenticator, and the key names
 * used for that bundle and related extras.
 */
package com.zalrobex.tutarifa.clean.view.login;

import android.os.Bundle;

public interface AuthenticatorLoginResult {

    /**
     * Some stored strings differ from the constant names, e.g. AUTH_TOKEN_TYPE is "AUTH_TYPE", so
     * always refer to the constants.
     */
    class ARGUMENTS {
        public static final String ACCOUNT_DATA_ID = "ACCOUNT_DATA_ID";
        public static final String AUTH_TOKEN_TYPE = "AUTH_TYPE";
        public static final String AUTH_LOGIN_TYPE = "LOGIN_TYPE";
        public static final String HOLD_SESSION = "HOLD_SESSION";
        public static final String IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";
        public static final String PROFILE_PICTURE = "PROFILE_PICTURE";
        public static final String USER_NAME = "USER_NAME";
        public static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";
        public static final String LOGGED = "LOGGED";
        public static final String REFRESH_TOKEN = "REFRESH_TOKEN";
        public static final String EXPIRE_TIME = "EXPIRE_TIME";
    }

    /**
     * Method to be called when operation is finished. Sets AccountAuthenticatorResponse result.
     */
    void setAccountAuthenticatorResult(Bundle result);
}
