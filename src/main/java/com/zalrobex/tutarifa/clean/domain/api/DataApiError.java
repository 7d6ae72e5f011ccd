/*
 * Names the error kinds a data API failure can map to and turns a server error message string into
 * one of them.
 */
package com.zalrobex.tutarifa.clean.domain.api;

import androidx.annotation.StringDef;

import com.zalrobex.tutarifa.clean.utils.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DataApiError {

    class Type {
        public static final String UNKNOWN = "Unknown";
        public static final String UNREACHABLE_HOST = "UnreachableHost";
        public static final String UNAUTHORIZED = "Unauthorized";
        public static final String BAD_REQUEST_EXCEPTION = "BadRequestException";
    }

    /**
     * This string set has source retention, so lint can check that values tagged with it are one
     * of the four Type constants; nothing is enforced at runtime.
     */
    @StringDef({
            Type.UNKNOWN,
            Type.UNREACHABLE_HOST,
            Type.UNAUTHORIZED,
            Type.BAD_REQUEST_EXCEPTION
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface DataApiErrorMessages {
    }

    class Parser {
        @DataApiErrorMessages
        public static String parseError(String errorMessage) {
            // Only the two listed messages map to specific types, and any other message yields
            // UNKNOWN. UNREACHABLE_HOST is never returned from here.
            if (TextUtils.equals("BadRequestException", errorMessage)) {
                return DataApiError.Type.BAD_REQUEST_EXCEPTION;
            } else if (TextUtils.equals("Unauthorized", errorMessage)) {
                return DataApiError.Type.UNAUTHORIZED;
            } else {
                return DataApiError.Type.UNKNOWN;
            }
        }
    }
}
