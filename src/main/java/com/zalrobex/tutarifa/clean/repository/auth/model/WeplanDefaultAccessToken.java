/*
 * Holds an access token together with the account it belongs to, its refresh token, type and
 * expiry, built through a fluent Builder. build substitutes a no-argument WeplanDate when no
 * expiry was set, so getExpireTime never returns null and hasExpired can use it without a null
 * check.
 */
package com.zalrobex.tutarifa.clean.repository.auth.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.IBuilder;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.utils.date.WeplanDate;

public class WeplanDefaultAccessToken<Account> implements WeplanAccessToken<Account> {

    private WeplanAccount<Account> weplanAccount;
    private String token, refreshToken, type;
    private WeplanDate expireTime;

    public static class Builder<Account> implements IBuilder<WeplanAccessToken<Account>> {

        private WeplanAccount<Account> weplanAccount;
        private String token, refreshToken, type;
        private WeplanDate expireTime;

        public Builder(WeplanAccount<Account> account) {
            this.weplanAccount = account;
        }

        /**
         * Passing null here is allowed; build later replaces the missing expiry with the default.
         */
        public WeplanDefaultAccessToken.Builder setExpireTime(WeplanDate expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public WeplanDefaultAccessToken.Builder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public WeplanDefaultAccessToken.Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public WeplanDefaultAccessToken.Builder setType(String type) {
            this.type = type;
            return this;
        }

        @Override
        public WeplanAccessToken<Account> build() {
            if (this.expireTime == null) {
                this.expireTime = new WeplanDate();
            }
            return new WeplanDefaultAccessToken<>(this);
        }

        /**
         * Overload for a millisecond value such as AccountManagerDataSource stores under
         * EXPIRE_TIME; it is boxed into a Long for the WeplanDate constructor.
         */
        public WeplanDefaultAccessToken.Builder setExpireTime(long expireTime) {
            this.expireTime = new WeplanDate(Long.valueOf(expireTime));
            return this;
        }
    }

    @Override
    public WeplanAccount<Account> getAccount() {
        return weplanAccount;
    }

    /**
     * Reached only from Builder.build, after the expiry default has been applied.
     */
    private WeplanDefaultAccessToken(Builder<Account> builder) {
        this.weplanAccount = builder.weplanAccount;
        this.token = builder.token;
        this.refreshToken = builder.refreshToken;
        this.expireTime = builder.expireTime;
        this.type = builder.type;
    }

    @NonNull
    @Override
    public WeplanDate getExpireTime() {
        return expireTime;
    }

    @Nullable
    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    @Nullable
    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public boolean hasExpired() {
        // True once the expiry lies before the current moment, as decided by
        // WeplanDate.isBeforeNow.
        return getExpireTime().isBeforeNow();
    }
}
