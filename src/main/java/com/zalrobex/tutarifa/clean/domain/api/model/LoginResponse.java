/*
 * Gson model of a login reply that also serves as a BasicAccessToken: token type, access token,
 * refresh token and expiry come from the JSON keys named in SerializationNames. The expiry is
 * stored as epoch milliseconds and turned into a UTC date on each call, and hasExpired compares
 * that date with the current time.
 */
package com.zalrobex.tutarifa.clean.domain.api.model;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;
import com.zalrobex.utils.date.WeplanDate;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTimeZone;

public class LoginResponse implements BasicAccessToken {

    @SerializedName(SerializationNames.TOKEN_TYPE)
    @Expose
    private String type;

    @SerializedName(SerializationNames.TOKEN)
    @Expose
    private String accessToken;

    @SerializedName(SerializationNames.REFRESH_TOKEN)
    @Expose
    private String refreshToken;

    @SerializedName(SerializationNames.EXPIRE_TIME)
    @Expose
    private long expireTimeInMillis;

    @Override
    public String getType() {
        return type;
    }

    @NonNull
    @Override
    public WeplanDate getExpireTime() {
        // If expiresAt is missing, the field stays 0, which is the epoch start, so hasExpired
        // reports true.
        return new WeplanDate(expireTimeInMillis, DateTimeZone.UTC.toString());
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public boolean hasExpired() {
        return getExpireTime().isBeforeNow();
    }

    @Override
    public String getToken() {
        return accessToken;
    }

    /**
     * Key names used by the annotations above; changing one changes which JSON key Gson reads.
     */
    public static class SerializationNames {

        public static final String TOKEN_TYPE = "tokenType";
        public static final String TOKEN = "accessToken";
        public static final String REFRESH_TOKEN = "refreshToken";
        public static final String EXPIRE_TIME = "expiresAt";

    }
}
