/*
 * Joins SIM subscription data with account extra data. The nested helpers compute derived values
 * by forwarding to defaults in AccountExtraDataReadable and SubscriptionInfoDefaults, so they hold
 * no state.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable;
import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface SubscriptionSnapshot extends SimSubscriptionInfo, AccountExtraDataReadable {

    /**
     * Each flag reads a different AccountExtraDataReadable default. Registered means opted in,
     * primary means a valid opt-in, and active means the extra data is valid.
     */
    final class SubscriptionSnapshotUtils {

        /**
         * The snapshot's date is the creation date of its account data.
         */
        @NotNull
        public static WeplanDate getDate(@NotNull SubscriptionSnapshot subscriptionSnapshot) {
            return AccountExtraDataReadable.DefaultImpls.getCreationDate(subscriptionSnapshot);
        }

        /**
         * The name is the subscription's unique id from SubscriptionInfoDefaults.
         */
        @NotNull
        public static String getSubscriptionName(@NotNull SubscriptionSnapshot subscriptionSnapshot) {
            return SubscriptionInfoDefaults.getUniqueId(subscriptionSnapshot);
        }

        public static boolean isRegistered(@NotNull SubscriptionSnapshot subscriptionSnapshot) {
            return AccountExtraDataReadable.DefaultImpls.isOptIn(subscriptionSnapshot);
        }

        public static boolean isPrimary(@NotNull SubscriptionSnapshot subscriptionSnapshot) {
            return AccountExtraDataReadable.DefaultImpls.isValidOptIn(subscriptionSnapshot);
        }

        public static boolean isActive(@NotNull SubscriptionSnapshot subscriptionSnapshot) {
            return AccountExtraDataReadable.DefaultImpls.isValid(subscriptionSnapshot);
        }
    }
}
