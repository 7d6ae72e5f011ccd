/*
 * Holds a server reply's success flag, error message and exception text, read from JSON by a
 * Builder that fills in defaults before building.
 */
package com.zalrobex.weplansdk;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @Expose
    @SerializedName("success")
    public boolean successful;

    @Expose
    @SerializedName("error")
    public String message;

    @Expose
    @SerializedName("exception")
    public String exception;

    public static class Builder {

        private boolean successful;
        private String message;
        private String exception;
        private int statusCode;

        public Builder parseJson(String json, int statusCode) {
            try {
                Gson gson = JsonConfig.Companion.createGsonBuilder().create();
                ApiResponse apiResponse = gson.fromJson(json, ApiResponse.class);
                this.message = apiResponse.message;
                this.successful = apiResponse.successful;
                this.exception = apiResponse.exception;
            } catch (Exception ex) {
                this.successful = false;
            }
            // The status code is kept even when parsing fails.
            this.statusCode = statusCode;

            return this;
        }

        public ApiResponse build() {
            if (message == null)
                message = "Undefined";

            // Runs after the null default, so status 600 replaces any message, parsed or not, with
            // the ABORTED message.
            if (this.statusCode == 600) {
                this.message = NetworkErrorType.ABORTED.getMessage();
            }

            if (exception == null)
                exception = "";

            // Defaults are written into the builder itself, so a later build on the same builder
            // sees them already set.
            return new ApiResponse(this);
        }

    }

    /**
     * Successful, message and exception are copied from the builder.
     */
    private ApiResponse(Builder builder) {
        successful = builder.successful;
        message = builder.message;
        exception = builder.exception;
    }
}
