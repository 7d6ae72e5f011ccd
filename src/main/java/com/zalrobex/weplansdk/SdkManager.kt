/*
 * Drives enabling and startup of the SDK through a fluent chain: builder, withClientId,
 * withClientSecret, an optional withCallback, then init. That chain ends in an SdkInitTask, which
 * stores the enabled flag and credentials on a background thread. It then checks OS version and
 * location permissions on the UI thread, either starting the SDK receiver or reporting an error.
 * The "sdk_enabled" preference is the shared state: initialize reads it to decide between
 * reporting success and disabling the SDK. The callback sits in one object-level field, so the
 * last withCallback call receives every later init or error notification.
 */
package com.zalrobex.weplansdk

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log
import com.zalrobex.sdk.core.AppUserManager
import com.zalrobex.sdk.core.R
import com.zalrobex.sdk.core.broadcast.receiver.SdkReceiver
import com.zalrobex.sdk.core.extension.isPermissionAvailable
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.init.SdkError
import java.util.UUID
import java.util.concurrent.Future

object SdkManager {

    /**
     * Shared by every builder chain; while null, onSdkInit and onSdkError notifications are
     * silently skipped.
     */
    private var callback: WeplanSdkCallback? = null

    /**
     * Resolves the preference store from the given context on every call instead of caching it.
     */
    private val preferenceProvider: (Context) -> PreferenceStore = { ctx ->
        ctx.getRepositoryProvider().getPreferenceStore()
    }

    /**
     * The flag is read and written off the main thread, and SdkReceiver.disableSdk runs on the UI
     * thread only when the flag was true, so repeat calls while already disabled do nothing.
     */
    fun disable(context: Context) {
        doAsync {
            if (SdkManager.isEnabled(context)) {
                SdkManager.setEnabled(context, false)
                uiThread {
                    SdkReceiver.disableSdk(context)
                }
            }
        }
    }

    /**
     * Returns false only for API levels 26 and 27 (Oreo and Oreo MR1); every other version counts
     * as supported.
     */
    fun isSupportedOs() = Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1

    fun getSdkInfo(context: Context): String = AppUserManager.getFullAppUserId(context)

    /**
     * A missing key reads as false, so the SDK counts as disabled until runInitAsync has stored
     * true.
     */
    fun isEnabled(context: Context): Boolean = preferenceProvider(context).getBooleanPreference("sdk_enabled", false)

    private fun publishConfig(context:Context, credentials: SdkCredentials) {
        context.getRepositoryProvider().getCellDataSource().saveConfig(credentials)
    }

    /**
     * Looks up the running process with this process's pid and checks its name against the
     * service_name string resource. Returns false when the process list is null, holds no matching
     * pid, or the name is null.
     */
    fun isSdkProcessRunning(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val process = manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() } ?: return false
        val processName = process.processName ?: return false
        val servicePath = context.getString(R.string.service_name)
        return processName.endsWith(servicePath)
    }

    fun builder(context: Context): SdkBuilderFactory = SdkBuilderFactory(context)

    /**
     * The outcome depends only on the stored flag: when true it logs and fires onSdkInit,
     * otherwise it schedules disable.
     */
    fun initialize(context: Context, clientId: String) {
        if (isEnabled(context)) {

            Log.i("WeplanSdk", "WeplanSdk has been initialized successfully\n - sdkVersion: 2.7.11-weplan-pro\n - clientId: $clientId\n" +
                    " - package: ${context.applicationInfo.packageName}\n" +
                    " - info: ${getSdkInfo(context)}")

            callback?.onSdkInit()
        } else {
            Logger.Log.info("Disabling WeplanSdk")
            disable(context)
        }
    }

    /**
     * Logs the error with its stack trace, then hands the callback the converted form from
     * getCallbackError.
     */
    fun notifyInitError(context: Context, clientId: String, weplanSdkError: SdkError) {
        Log.e("WeplanSdk", "There was an error initializing WeplanSdk\n - sdkVersion: 2.7.11-weplan-pro\n - clientId: $clientId\n" +
                " - package: ${context.applicationInfo.packageName}", weplanSdkError)

        Logger.Log.info("SDK ERROR")

        callback?.onSdkError(weplanSdkError.getCallbackError())
    }

    /**
     * Called only from disable and runInitAsync.
     */
    private fun setEnabled(context: Context, enabled: Boolean) {
        Logger.Log.info("Saving enable preference: $enabled")
        preferenceProvider(context).setBooleanPreference("sdk_enabled", enabled)
    }

    object SdkHelper {

        class SdkStateHolder(private val context: Context) {

            private val lazyPreference: Lazy<PreferenceStore> = lazy {
                LocationProviderFactory.createLocationRepository(context)
            }

            @Synchronized
            fun isAvailable(): Boolean = false

            fun reset() {
                consume(null)
                isAvailable()
            }

        }

        /**
         * Keeps the "OreoEnabledAlways" flag in a store built on first access; an unset flag reads
         * as false.
         */
        class OreoPreferences(context: Context) {

            private val lazyPreferences: Lazy<PreferenceStore> = lazy {
                LocationProviderFactory.createLocationRepository(context)
            }

            fun disableOreoAlways() {
                preferences().setBooleanPreference("OreoEnabledAlways", false)
            }

            fun enableOreoAlways() {
                preferences().setBooleanPreference("OreoEnabledAlways", true)
            }

            fun isOreoAlwaysEnabled(): Boolean = preferences().getBooleanPreference("OreoEnabledAlways", false)

            private fun preferences(): PreferenceStore = lazyPreferences.value
        }

        private fun consume(value: Boolean?) {
        }

        class SdkAccountProvider(private val context: Context) {

            interface AccountInfo {
                fun isRegistered(): Boolean
                fun isActive(): Boolean
                fun getAccountId(): Int
            }

            /**
             * Sets/Replaces [appUserId] for current app.
             */
            fun setAppUserId(appUserId: UUID) {
                AppUserManager.setAppUserIdUuid(context, appUserId)
            }

            /**
             * The cache is invalidated before AccountInfoImpl is constructed, so the account read
             * in its constructor comes fresh from the repository. This uses the parameter context,
             * not the constructor's.
             */
            fun refreshAccountStatus(context: Context): AccountInfo {
                context.getSdkAccountRepository().invalidateCache()
                return AccountInfoImpl(context)
            }

            /**
             * Captures the account once at construction; later calls return that snapshot and do
             * not see later changes.
             */
            private class AccountInfoImpl(context: Context) : AccountInfo {
                private val account = context.getSdkAccountRepository().getSdkAccount()

                override fun isRegistered(): Boolean {
                    return account.isValid()
                }

                override fun isActive(): Boolean {
                    return account.isOptIn
                }

                override fun getAccountId(): Int {
                    return account.weplanAccountId
                }

            }

        }

    }

    class SdkBuilderFactory(myContext: Context) {

        private val context: Context = myContext

        fun withClientId(clientId: String): ClientIdBuilder {
            return ClientIdBuilder(this.context, clientId)
        }
    }

    class ClientIdBuilder(private val context: Context, private val clientId: String) {

        fun withClientSecret(clientSecret: String): SdkInitTask {
            return SdkInitTask(this.context, this.clientId, clientSecret)
        }
    }

    class SdkInitTask(private val context: Context, private val clientId: String, private val clientSecret: String) {
        /**
         * Writes the SdkManager-level field, so it affects every task, not just this one; returns
         * this for chaining.
         */
        fun withCallback(callback: WeplanSdkCallback): SdkInitTask {
            SdkManager.callback = callback
            return this
        }

        /**
         * The try covers only scheduling the work, so the result is the Future on success or Unit
         * when scheduling threw, hence the Any return type.
         */
        fun init(): Any {
            return try {
                runInitAsync()
            } catch (e: Exception) {
                HostAppNotifier.notifyHostApp("Error initializing Sdk", e)
                Unit
            }
        }

        /**
         * The enabled flag and credentials are saved before any check, so the flag stays true even
         * when an error is reported afterwards.
         */
        private fun runInitAsync(): Future<Unit> {
            return doAsync {
                setEnabled(context, true)
                publishConfig(context, SdkCredentials(clientId, clientSecret))

                uiThread {
                    // Checked in order: an unsupported OS reports an error even when permissions
                    // are granted; coarse or fine permission starts the receiver; with neither,
                    // the fine-location branch reports ClientError.
                    when {
                        !isSupportedOs() -> {
                            notifyInitError(context, clientId, SdkError.SdkErrorFactory)
                        }

                        hasLocationPermission() -> {
                            SdkReceiver.startSdk(context)
                        }

                        !hasFineLocationPermission() -> {
                            notifyInitError(context, clientId, SdkError.ClientError())
                        }
                        hasCoarseLocationPermission() -> {
                            Unit
                        }
                        else -> {
                            notifyInitError(context, clientId, SdkError.InvalidStateError())
                        }
                    }
                }
            }
        }

        /**
         * Either permission alone is enough to start the SDK.
         */
        private fun hasLocationPermission(): Boolean {
            return hasCoarseLocationPermission() || hasFineLocationPermission()
        }

        private fun hasFineLocationPermission(): Boolean {
            return context.isPermissionAvailable.ofFineLocation()
        }

        private fun hasCoarseLocationPermission(): Boolean {
            return context.isPermissionAvailable.ofCoarseLocation()
        }

    }
}
