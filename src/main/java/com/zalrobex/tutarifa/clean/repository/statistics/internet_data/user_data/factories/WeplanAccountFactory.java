/*
 * Builds WeplanAccountReadable values that carry only an id. Both factory methods return the
 * private EmptyWeplanAccount, so even a real WeplanAccount is reduced to its id. Every other field
 * reads as a fixed default.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories;

import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.user.model.BillingAccountReadable;
import com.zalrobex.tutarifa.clean.domain.user.model.WeplanAccountReadable;

public class WeplanAccountFactory {
    public static WeplanAccountReadable getEmptyWeplanAccountReadable(int id) {
        return new EmptyWeplanAccount(id);
    }

    /**
     * weplanAccount must not be null, since its id is read directly and nothing else is kept.
     */
    public static WeplanAccountReadable getWeplanAccountReadable(WeplanAccount weplanAccount) {
        return new EmptyWeplanAccount(weplanAccount.getId());
    }


    /**
     * Returns fixed answers: status and signup type are 0, gender is -1, and every String field
     * and the billing account are null. Callers must handle those nulls.
     */
    private static class EmptyWeplanAccount implements WeplanAccountReadable {
        private int id;

        public EmptyWeplanAccount(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public int getStatus() {
            return 0;
        }

        @Override
        public int getGender() {
            // Gender uses -1, unlike the 0 returned for status and signup type.
            return -1;
        }

        @Override
        public String getNick() {
            return null;
        }

        @Override
        public String getEmail() {
            return null;
        }

        @Override
        public String getPassword() {
            return null;
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public String getSurname() {
            return null;
        }

        @Override
        public String getBirthDate() {
            return null;
        }

        @Override
        public int getSignupType() {
            return 0;
        }

        @Override
        public BillingAccountReadable getBillingAccount() {
            return null;
        }
    }
}
