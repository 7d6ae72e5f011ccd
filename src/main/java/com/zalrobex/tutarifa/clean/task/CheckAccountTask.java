/*
 * Checks the user's account status in the background and turns the result into listener callbacks.
 * onCheckingAccount fires first, then one outcome callback. A lookup error becomes a connection
 * error or a missing user. A received status string is mapped by parseStatus. The CheckAccount int
 * codes and the CheckAccountStatus annotation describe the same states as ints.
 */
package com.zalrobex.tutarifa.clean.task;

import androidx.annotation.IntDef;

import com.zalrobex.tutarifa.clean.domain.login.usecase.CheckIfUserIsRegistered;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CheckAccountTask {

    private final CheckAccountTaskListener listener;

    public interface CheckAccountTaskListener {
        void onUserDoesNotExist();
        void onCheckingAccount();
        void onUserExistsAsRegistered();
        void onUserExistsAsNonRegistered();
        void onConnectionError();
    }

    public CheckAccountTask(CheckAccountTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Source-retention lint annotation that limits an int to the CheckAccount codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            CheckAccount.USER_DOES_NOT_EXIST,
            CheckAccount.CHECKING_ACCOUNT,
            CheckAccount.USER_IS_REGISTERED,
            CheckAccount.USER_EXIST_AS_NON_REGISTERED,
            CheckAccount.CONNECTION_ERROR,
    })
    public @interface CheckAccountStatus {
    }

    public static class CheckAccount {
        /**
         * The values do not follow declaration order, so compare against the named constants.
         */
        public static final int USER_DOES_NOT_EXIST = 4;
        public static final int CHECKING_ACCOUNT = 1;
        public static final int USER_IS_REGISTERED = 2;
        public static final int USER_EXIST_AS_NON_REGISTERED = 3;
        public static final int CONNECTION_ERROR = 5;
    }

    /**
     * Maps "unregistered" to a missing user and "anonymous" to a non-registered user. Any other
     * string, including unexpected ones, counts as registered. A null status throws
     * NullPointerException in the string switch.
     */
    private void parseStatus(String status) {
        switch (status) {
            case "unregistered":
                listener.onUserDoesNotExist();
                break;
            case "anonymous":
                listener.onUserExistsAsNonRegistered();
                break;
            default:
                listener.onUserExistsAsRegistered();
                break;
        }
    }

    public void executeTask() {
        // This runs on the caller's thread before the background lookup starts.
        this.listener.onCheckingAccount();
        new CheckIfUserIsRegistered()
                .listening(new CheckIfUserIsRegistered.ImsiCheckCallback() {
                    @Override
                    public void onUserStatusError(String s) {
                        // A server that can't be reached is a connection error; any other
                        // lookup error is reported the same way as a missing user.
                        if (CheckIfUserIsRegistered.ImsiCheckCallback.Error.UNREACHABLE_HOST.equals(s)) {
                            listener.onConnectionError();
                        } else {
                            listener.onUserDoesNotExist();
                        }
                    }

                    @Override
                    public void onUserStatusReceived(String status) {
                        parseStatus(status);
                    }
                }).inBackground();
    }
}
