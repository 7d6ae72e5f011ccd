/*
 * Exposes the SDK through static calls and a chain of small builders: withContext, then
 * withClientId, then withClientSecret, optionally listening, then enable. The first two builders
 * keep their inputs in final fields and return a new builder at each step, so a partial chain can
 * be kept and reused. enable is the only step that starts the SDK. The Settings classes wrap
 * account data and Oreo preferences and create a fresh helper on each call.
 */
package com.zalrobex.weplansdk;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.zalrobex.weplansdk.init.WeplanSdkException;

import java.util.UUID;

/**
 * Public entry point. Every static call forwards to SdkManager with the caller's
 * Context.
 */
@Keep
public class WeplanSdk {

    /**
     * Public and not final. WeplanSdk has no instance fields, so this instance carries no state.
     */
    public static WeplanSdk INSTANCE = new WeplanSdk();

    /**
     * Starts the chain. The context is stored as given, without a null check.
     */
    public static ContextBuilder withContext(Context context) {
        return new ContextBuilder(context);
    }

    /**
     * Returns the same value as ContextBuilder.getUserId and Settings.Id.getUserId, since all
     * three read SdkManager.INSTANCE.getSdkInfo.
     */
    public static String getUserId(Context context) {
        return SdkManager.INSTANCE.getSdkInfo(context);
    }

    /**
     * Same effect as ContextBuilder.disable.
     */
    public static void disable(Context context) {
        SdkManager.INSTANCE.disable(context);
    }

    public static boolean isEnabled(Context context) {
        return SdkManager.INSTANCE.isEnabled(context);
    }

    /**
     * Reports SdkManager.isSdkProcessRunning for the given context.
     */
    public static boolean isSdkProcess(Context context) {
        return SdkManager.INSTANCE.isSdkProcessRunning(context);
    }

    @Keep
    public static class ContextBuilder {
        private final Context context;

        public ContextBuilder(Context context) {
            this.context = context;
        }

        /**
         * Returns a new ClientIdBuilder on each call and leaves this builder unchanged, so one
         * ContextBuilder can start several chains.
         */
        public ClientIdBuilder withClientId(String clientId) {
            return new ClientIdBuilder(context, clientId);
        }

        public void disable() {
            SdkManager.INSTANCE.disable(context);
        }

        public String getUserId() {
            return SdkManager.INSTANCE.getSdkInfo(context);
        }
    }

    @Keep
    public static class ClientIdBuilder {
        private final Context context;
        private final String clientId;

        public ClientIdBuilder(Context context, String clientId) {
            this.context = context;
            this.clientId = clientId;
        }

        /**
         * Returns a new ClientSecretBuilder that starts with the default no-op callback.
         */
        public ClientSecretBuilder withClientSecret(String clientSecret) {
            return new ClientSecretBuilder(context, clientId, clientSecret);
        }
    }

    @Keep
    public static class ClientSecretBuilder {
        private final Context context;
        private final String clientId;
        private final String clientSecret;

        /**
         * A no-op default, so enable works even when listening is never called.
         */
        private WeplanSdkCallback callback = new WeplanSdkCallback() {
            @Override
            public void onSdkInit() {

            }

            @Override
            public void onSdkError(@NonNull WeplanSdkException exception) {

            }
        };

        /**
         * Replaces the callback and returns this for chaining, storing whatever is passed,
         * including null. Call it before enable, because enable reads the field at the moment it
         * runs.
         */
        public ClientSecretBuilder listening(WeplanSdkCallback callback) {
            this.callback = callback;
            return this;
        }

        public ClientSecretBuilder(Context context, String clientId, String clientSecret) {
            this.context = context;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
        }

        public void enable() {
            // Takes a fresh SdkManager builder on every call, then sets the id, secret and
            // callback in that order before calling init.
            SdkManager.SdkBuilderFactory builder = SdkManager.INSTANCE.builder(context);
            builder.withClientId(clientId)
                    .withClientSecret(clientSecret)
                    .withCallback(callback)
                    .init();
        }
    }

    public static class Settings {
        public static class Id {
            /**
             * Read by getUserId and setAppUserId; getBasicInfo uses its own parameter instead.
             */
            private Context context;

            public Id(Context context) {
                this.context = context;
            }

            public String getUserId() {
                return SdkManager.INSTANCE.getSdkInfo(context);
            }

            /**
             * Refreshes the account status on every call, using the context passed here for both
             * the provider and the refresh, then wraps the result.
             */
            public BasicInfo getBasicInfo(Context context) {
                SdkManager.SdkHelper.SdkAccountProvider.AccountInfo accountInfo =
                        new SdkManager.SdkHelper.SdkAccountProvider(context).refreshAccountStatus(context);

                return new NewBasicInfo(accountInfo);
            }

            public void setAppUserId(UUID uuid) {
                // Builds a new SdkAccountProvider per call from the stored context.
                new SdkManager.SdkHelper.SdkAccountProvider(context).setAppUserId(uuid);
            }

            /**
             * A read-only account summary returned by getBasicInfo.
             */
            public interface BasicInfo {
                boolean isRegistered();
                boolean isActive();
                int getAccountId();
            }

            /**
             * Non-static inner class. Each getter reads the wrapped AccountInfo on every call.
             */
            private class NewBasicInfo implements BasicInfo {
                private SdkManager.SdkHelper.SdkAccountProvider.AccountInfo info;

                public NewBasicInfo(SdkManager.SdkHelper.SdkAccountProvider.AccountInfo info) {
                    this.info = info;
                }

                @Override
                public boolean isRegistered() {
                    return info.isRegistered();
                }

                @Override
                public boolean isActive() {
                    return info.isActive();
                }

                @Override
                public int getAccountId() {
                    return info.getAccountId();
                }
            }
        }

        /**
         * Each method builds a new OreoPreferences from the stored context, so no preference
         * object is kept between calls.
         */
        public static class Oreo {
            private Context context;

            public Oreo(Context context) {
                this.context = context;
            }

            public void enable() {
                new SdkManager.SdkHelper.OreoPreferences(context).enableOreoAlways();
            }

            public void disable() {
                new SdkManager.SdkHelper.OreoPreferences(context).disableOreoAlways();
            }

            public boolean isEnabled() {
                return new SdkManager.SdkHelper.OreoPreferences(context).isOreoAlwaysEnabled();
            }
        }
    }

}
