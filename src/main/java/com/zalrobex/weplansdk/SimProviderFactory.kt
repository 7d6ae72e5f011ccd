/*
 * Assembles the SIM information repository. createSimProvider builds a PhoneSimManager from three
 * parts: a permission-aware phone source, an SDK repository of subscription snapshots, and a
 * supplier of account extra data. The supplier is either the caller's function or one that returns
 * the newest stored snapshot. Failing that, it returns the last stored account info, and then an
 * empty value. The phone source delegates every call to createSimSource, which picks a provider by
 * Android version and READ_PHONE_STATE grant.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.permissions.model.SdkPermission
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

internal class SimProviderFactory {

    companion object {

        fun createSimProvider(
            context: Context,
            function: (() -> AccountExtraDataReadable)? = null
        ): SimInfoRepository {
            // One repository serves both as the SDK SIM source and as the registrar that is
            // scanned for the newest snapshot.
            val accountRepository = SdkSimRepository(context)
            val accountInfoDataSource = AccountInfoDataSource(context)

            return PhoneSimManager(
                phoneSimDataSource = PermissionSimSource(context),
                sdkSimDataSource = accountRepository as AccountRegistrar<SubscriptionSnapshot>,
                getCurrentExtraData = function ?: LatestAccountDataSupplier(
                    registrar = accountRepository,
                    fallback = accountInfoDataSource
                )
            )
        }

        private class LatestAccountDataSupplier(
            private val registrar: AccountRegistrar<*>,
            private val fallback: AccountInfoDataSource
        ) : () -> AccountExtraDataReadable {

            /**
             * Keeps the snapshot with the largest creation millis; on equal millis the earlier one
             * stays. With dates 100, 300 and 200, the result is the 300 snapshot. An empty
             * registrar leads to fallback.last, and if that is null, to EmptyAccountExtraData.
             */
            override fun invoke(): AccountExtraDataReadable {

                var latestSubscription: SubscriptionSnapshot? = null
                for (s in registrar.all) {
                    if (latestSubscription == null) {
                        latestSubscription = s
                        continue
                    }

                    if (latestSubscription.creationDate.millis < s.creationDate.millis) {
                        latestSubscription = s
                    }
                }

                return latestSubscription ?: fallback.last ?: AccountExtraDataReadable.EmptyAccountExtraData
            }
        }

        /**
         * The source that createSimSource chooses, chosen again at each use: READ_PHONE_STATE may be
         * granted while the SDK runs (the permission screen follows the app's first start).
         */
        private class PermissionSimSource(private val context: Context) : SubscriptionSource {
            /**
             * A getter, not a stored value: every call builds a new provider, so a permission
             * grant takes effect on the next call.
             */
            private val source: SubscriptionSource get() = createSimSource(context)
            override fun isEnabled(): Boolean = source.isEnabled
            override fun insert(item: SimInfo, subscriptionId: Int) = source.insert(item, subscriptionId)
            override fun getAll(): List<SimInfo> = source.all
            override fun getPrimarySubscription(): SimInfo = source.primarySubscription
            override fun getSecondarySubscription(): SimInfo = source.secondarySubscription
            override fun getDefaultSubscription(): SimInfo = source.defaultSubscription
        }

        fun createSimSource(context: Context): SubscriptionSource {
            // On versions where isSupported holds and the permission is missing, the no-permission
            // provider is used. Otherwise the dual-SIM provider is used where supported, and the
            // single default provider elsewhere.
            val systemManager = if (AndroidVersion.isSupported() &&
                !SdkPermissionChecker.isGranted(context, SdkPermission.READ_PHONE_STATE)) {
                NoPermissionSimProvider(context)
            } else if (AndroidVersion.isDualSimSupported()) {
                SimSubscriptionProvider(context)
            } else {
                DefaultSimProvider(context)
            }
            return systemManager
        }
    }

    /**
     * Single-SIM source that reports one subscription built from the telephony configuration.
     */
    class DefaultSimProvider(private val context: Context): SubscriptionSource {

        /**
         * The telephony repository is looked up once, on first use.
         */
        private val simLazy: Lazy<TelephonyRepository> = lazy {
            SdkRepository.SdkRepositoryHelper.getDefaultTelephonyRepository(context.getRepositoryProvider())
        }

        private fun getSimInfo(): TelephonyRepository = simLazy.value

        override fun isEnabled(): Boolean =
            false // this class will be only used as fallback

        /**
         * Inserts are ignored.
         */
        override fun insert(sim: SimInfo, subscription: Int) {}

        override fun getPrimarySubscription(): SimInfo {
            return getDefaultSubscription()
        }

        override fun getAll(): List<SimInfo> {
            return listOf(getDefaultSubscription())
        }

        override fun getSecondarySubscription(): SimInfo {
            return SubscriptionSource.SubscriptionSourceHelper.getDefaultSubscriptionFrom(this)
        }

        /**
         * Each call builds a new subscription from the current config with SimCardState.Unknown;
         * the primary subscription and getAll reuse this result.
         */
        override fun getDefaultSubscription(): SimInfo {
            return SimSubscriptionProvider.NetworkSimSubscription(
                netConnectionInfo = getSimInfo().config,
                simState = SimCardState.Unknown
            )
        }

    }
}
