package com.zalrobex.weplansdk;

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable;
import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface SubscriptionSnapshot extends SubscriptionInfo2, AccountExtraDataReadable {

    /**
     * Each flag reads a different AccountExtraDataHelper check. Registered means extra enabled,
     * primary means extra active, and active means extra data is present.
     */
    final class SubscriptionSnapshotUtils {

        @NotNull
        public static WeplanDate getDate(@NotNull SubscriptionSnapshot subscriptionSnapshot) {
            return AccountExtraDataHelper.getExtraDate(subscriptionSnapshot);
        }

        @NotNull
        public static String getSubscriptionName(@NotNull SubscriptionSnapshot subscriptionSnapshot) {
            // The name is the unique id from SubscriptionInfoDefaults.
            return SubscriptionInfoDefaults.getUniqueId(subscriptionSnapshot);
        }

        public static boolean isRegistered(@NotNull SubscriptionSnapshot subscriptionSnapshot) {
            return AccountExtraDataHelper.isExtraEnabled(subscriptionSnapshot);
        }

        public static boolean isPrimary(@NotNull SubscriptionSnapshot subscriptionSnapshot) {
            return AccountExtraDataHelper.isExtraActive(subscriptionSnapshot);
        }

        public static boolean isActive(@NotNull SubscriptionSnapshot subscriptionSnapshot) {
            return AccountExtraDataHelper.hasExtraData(subscriptionSnapshot);
        }
    }
}
