/*
 * Loads the list of country codes, with or without prefixes, either synchronously or on a
 * background thread. withPrefix and withoutPrefix each create a new executor. now returns the list
 * directly. inBackground starts a new thread that calls now and posts the result to the main
 * looper, where the callback registered through listening receives it.
 */
package com.zalrobex.tutarifa.clean.domain.country;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.CountryCode;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.CommandExecutor;

import java.util.List;

public class GetCountryCodes {

    public static class Callback {
        public interface CountryCodeCallback {
            public void onCountryCodeListLoaded(List<CountryCode> countryCodeList);
        }
    }

    public GetCountryCodes() {
    }

    public CountryCodeExecutor withPrefix() {
        return new CountryCodeExecutor(true);
    }

    public CountryCodeExecutor withoutPrefix() {
        return new CountryCodeExecutor(false);
    }

    public static class CountryCodeExecutor implements CommandExecutor<List<CountryCode>, Callback.CountryCodeCallback> {

        private boolean includePrefix;
        private Callback.CountryCodeCallback callback;

        public CountryCodeExecutor(boolean includePrefix) {
            this.includePrefix = includePrefix;
        }

        /**
         * Resolved when the result is delivered, not when the thread starts, so a callback set by
         * listening before delivery still receives the list. With no callback set, the result goes
         * to a no-op callback and is dropped.
         */
        private Callback.CountryCodeCallback getCallback() {
            if (callback == null) {
                return new EmptyCallback();
            }
            return callback;
        }

        /**
         * Each call starts a separate thread, even while an earlier load from the same executor is
         * still running.
         */
        @Override
        public void inBackground() {
            new Thread(new GetCountryCodesRunnable()).start();
        }

        /**
         * Returns the executor itself so calls can be chained, as in listening(cb).inBackground().
         * A later call replaces the earlier callback.
         */
        @Override
        public AsyncCommandExecutor listening(@NonNull Callback.CountryCodeCallback callback) {
            this.callback = callback;
            return this;
        }

        @Nullable
        @Override
        public List<CountryCode> now() {
            return CountryCode.getAllCountries(includePrefix);
        }

        private class GetCountryCodesRunnable implements Runnable {
            @Override
            public void run() {
                List<CountryCode> result = now();
                // Posting to the main looper delivers the result on the UI thread rather than on
                // this worker thread.
                new Handler(Looper.getMainLooper()).post(new CountryCodesLoaded(result));
            }
        }

        private class CountryCodesLoaded implements Runnable {

            private List<CountryCode> countryCodeList;

            private CountryCodesLoaded(List<CountryCode> countryCodeList) {
                this.countryCodeList = countryCodeList;
            }

            @Override
            public void run() {
                getCallback().onCountryCodeListLoaded(countryCodeList);
            }
        }

    }

    private static class EmptyCallback implements Callback.CountryCodeCallback {
        @Override
        public void onCountryCodeListLoaded(List<CountryCode> countryCodeList) {
        }
    }


}
