package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface WeplanAccount2 extends Credentials {
    @NotNull
    WeplanDate getCreationDate();

    int getWeplanAccountId();

    boolean hasValidWeplanAccount();

    boolean isOptIn();

    final class DefaultImpls {
        public static boolean hasValidWeplanAccount(@NotNull WeplanAccount2 account) {
            // An account id of zero or below counts as no valid account.
            return account.getWeplanAccountId() > 0;
        }
    }
}
