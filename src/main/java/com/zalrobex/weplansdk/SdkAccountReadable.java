package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SdkAccountReadable extends BasicWeplanAccount {

    @NotNull
    List<SubscriptionIdentity> getActiveSdkSubscriptionList();

    boolean isValid();

    boolean isValidOptIn();

    public final static class SdkAccountHelper {

        public static boolean isDeviceValid(@NotNull final SdkAccountReadable account){
            return BasicWeplanAccount.DefaultImpls.hasValidWeplanAccount(account);
        }

        /**
         * Needs a nonzero account id and at least one active subscription. An empty list gives
         * false.
         */
        public static boolean hasActiveSubscription(@NotNull final SdkAccountReadable account) {
            return account.getWeplanAccountId() != 0 && account.getActiveSdkSubscriptionList().size() > 0;
        }

        /**
         * Both opt-in and validity must hold.
         */
        public static boolean isOptInValid(@NotNull final SdkAccountReadable account) {
            return account.isOptIn() && account.isValid();
        }

    }

}
