/*
 * Holds an optional refresh token and the date it expires.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TokenInfo {

    @Nullable String getRefreshToken();
    @NotNull
    WeplanDate getExpireTime();

    final class TokenUtils {
        /**
         * Compares against the current time, so the same token becomes expired once its expire
         * time passes.
         */
        public static boolean isExpired(@NotNull TokenInfo tokenInfo) {
            return tokenInfo.getExpireTime().isBeforeNow();
        }
    }
}
