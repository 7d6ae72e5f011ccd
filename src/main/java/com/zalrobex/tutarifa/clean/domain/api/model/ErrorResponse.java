/*
 * Holds a server error reply: a success flag and a message that Gson reads from the "success" and
 * "error" JSON keys. Instances are made by the nested builder, which fills the fields either
 * directly or by parsing a response body. Because build puts "Undefined" in place of a missing
 * message, an instance from the builder never has a null message.
 */
package com.zalrobex.tutarifa.clean.domain.api.model;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("success")
    @Expose
    private boolean successful;

    @SerializedName("error")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccessful() {
        return successful;
    }

    private ErrorResponse(Builder builder) {
        successful = builder.successful;
        message = builder.message;
    }

    public static class Builder implements com.zalrobex.tutarifa.classic.models.IBuilder<ErrorResponse> {

        private boolean successful;
        private String message;

        public com.zalrobex.tutarifa.classic.models.IBuilder<ErrorResponse> fromRawValues(boolean successful, String message) {
            this.successful = successful;
            this.message = message;

            return this;
        }

        public com.zalrobex.tutarifa.classic.models.IBuilder<ErrorResponse> fromResponseBody(String responseBody) {
            return fromString(responseBody);
        }

        /**
         * If the JSON is bad, or the body is empty or null so that Gson returns null, successful
         * becomes false and message is left as it was. A message set earlier by fromRawValues
         * therefore survives a failed parse.
         */
        public com.zalrobex.tutarifa.classic.models.IBuilder<ErrorResponse> fromString(String responseBody) {
            try {
                ErrorResponse errorResponse = new GsonBuilder().create().fromJson(responseBody, ErrorResponse.class);
                if (errorResponse == null) {
                    successful = false;
                } else {
                    successful = errorResponse.successful;
                    message = errorResponse.message;
                }
            } catch (JsonSyntaxException e) {
                successful = false;
            }

            return this;
        }

        @Override
        public ErrorResponse build() {
            if (message == null) {
                message = "Undefined";
            }

            return new ErrorResponse(this);
        }
    }
}
