/*
 * Models an API error body with a success flag, error message and exception text, created only
 * through its Builder. The builder fills fields either from raw values or by deserializing a
 * response string, and build() then normalizes them: a missing error becomes "Undefined", status
 * code ABORTED replaces the message with the aborted error text, and a missing exception becomes
 * an empty string. Gson maps the three fields by their serialized names.
 */
package com.zalrobex.user.domain.api.model;

import com.zalrobex.user.IBuilder;
import com.zalrobex.user.domain.api.DataApiError;
import com.zalrobex.user.domain.api.caller.retrofit.converter.ConverterFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    // ABORTED = 600 is not an HTTP code; it marks aborted connections
    public static final int ABORTED = 600;

    @Expose
    @SerializedName("error")
    private String error;

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("exception")
    private String exception;

    //region Constructor

    private ErrorResponse(Builder builder) {
        success = builder.success;
        error = builder.error;
        exception = builder.exception;
    }

    //endregion

    //region State

    public boolean isSuccessful() {
        return success;
    }

    public String getMessage() {
        return error;
    }

    public String getException() {
        return exception;
    }

    //endregion

    //region Builder class

    public static class Builder implements IBuilder<ErrorResponse> {

        private boolean success;
        private String exception;
        private String error;
        /**
         * Set only by fromString; a builder used only with fromRawValues keeps 0 here, so the
         * aborted override never applies to it.
         */
        private int statusCode;

        public IBuilder<ErrorResponse> fromRawValues(boolean isSuccessful, String message) {
            success = isSuccessful;
            error = message;
            return this;
        }

        /**
         * If deserialization throws, success is forced false while error and exception keep
         * earlier values, null on a fresh builder, which build() then defaults. The status code is
         * recorded either way.
         */
        public IBuilder<ErrorResponse> fromString(String errorAsString, int responseCode) {
            try {
                // Error body with "success", "error" and "exception" keys
                ErrorResponse er = ConverterFactory.Companion.getSerializer().deserialize(errorAsString, ErrorResponse.class);
                error = er.error;
                success = er.success;
                exception = er.exception;
            } catch (Exception e) {
                success = false;
            }

            statusCode = responseCode;
            return this;
        }

        @Override
        public ErrorResponse build() {

            if(error == null){
                error = "Undefined";
            }

            // Checked after the null default, so status 600 overrides both a parsed message and
            // "Undefined".
            if(statusCode == ABORTED) {
                error = DataApiError.ABORTED.getError();
            }

            if(exception == null) {
                exception = "";
            }

            return new ErrorResponse(this);
        }
    }

    //endregion
}
