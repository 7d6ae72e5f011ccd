/*
 * UserManager is a process-wide singleton that builds the SDK's login and data API clients and its
 * account, device and SIM repositories in init, then exposes account, token and SIM operations on
 * them. init must run before any other member that reads a lateinit field, or that read throws
 * UninitializedPropertyAccessException. Account operations go through resolveAccountRepository,
 * which prefers an external repository passed to init over the one built from the login API. When
 * an external repository is given, the SIM repository is wrapped in DelegatingSimRepository. getId
 * stands apart: it reads no singleton state and encrypts extra data from a local or supplied
 * account repository.
 */
package com.zalrobex.user.domain.auth.usecase

import android.content.Context

import com.zalrobex.user.domain.AsyncCommandListener
import com.zalrobex.user.domain.api.caller.SdkDataApiCalls
import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitSdkDataApiCalls
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitSdkLoginApiCalls
import com.zalrobex.user.domain.api.interceptor.DataInterceptorsProvider
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.model.AccountInfoReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.device.DeviceRepository
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.user.domain.sim.usecase.SyncPhoneSims
import com.zalrobex.user.domain.sim.usecase.SyncSimRecord
import com.zalrobex.user.extension.PermissionAvailability
import com.zalrobex.user.extension.isPermissionAvailable
import com.zalrobex.user.repository.auth.SdkAccountRepositoryFactory
import com.zalrobex.user.repository.device.DeviceRepositoryFactory
import com.zalrobex.user.repository.sim.SimRepositoryFactory
import com.zalrobex.user.utils.cryptography.GdprCypher

object UserManager {

    /**
     * Set to true only as the last step of init, so isInitialized stays false if any earlier step
     * in init throws.
     */
    private var initialized: Boolean = false

    /**
     * Captured once from the Context in init; sendSimRecord reads its ofReadPhoneState answer
     * through hasPermissionProvider.
     */
    private lateinit var permissionAvailability: PermissionAvailability

    /**
     * Built without an account repository, unlike interceptorsProvider, so login calls carry only
     * the client credentials and network info.
     */
    private lateinit var loginInterceptorsProvider: InterceptorsProvider

    private lateinit var sdkLoginApiCalls: SdkLoginApiCalls

    /**
     * The SDK's own repository; registerAnonymousUser always hands this one to RegisterSdkUser,
     * even when an external repository is set.
     */
    private lateinit var accountRepository: SdkAccountRepository<AccountInfoReadable, SdkNewAccount>

    private lateinit var interceptorsProvider: InterceptorsProvider

    /**
     * When null, the SDK's own accountRepository serves every call that goes through
     * resolveAccountRepository.
     */
    private var externalAccountRepository: SdkAccountRepository<*, *>? = null

    private lateinit var dataApiCalls: SdkDataApiCalls

    private lateinit var deviceRepository: DeviceRepository

    /**
     * Kept so registerAnonymousUser can read the active SIM each time identity data is built, not
     * once at init.
     */
    private lateinit var getNetworkInfo: (() -> NetworkInfoReadable?)

    private lateinit var simRepository: SimRepository

    val isInitialized: Boolean
        get() { return initialized }

    fun init(
        context: Context,
        baseUrl: String,
        clientId: String,
        clientSecret: String,
        getNetworkInfo: (() -> NetworkInfoReadable?),
        externalAccountRepository: SdkAccountRepository<*, *>? = null
    ) {
        permissionAvailability = context.isPermissionAvailable()
        loginInterceptorsProvider = DataInterceptorsProvider(
            clientId = clientId,
            clientSecret = clientSecret,
            getNetworkInfo = getNetworkInfo
        )
        sdkLoginApiCalls = RetrofitSdkLoginApiCalls(baseUrl, loginInterceptorsProvider)
        // Needs sdkLoginApiCalls, so it must come after the login client is built.
        accountRepository = SdkAccountRepositoryFactory.create(context, sdkLoginApiCalls)
                as SdkAccountRepository<AccountInfoReadable, SdkNewAccount>
        // Must be assigned before interceptorsProvider below, because resolveAccountRepository
        // reads it there; a second init call with no external repository resets it to null.
        this.externalAccountRepository = externalAccountRepository
        interceptorsProvider = DataInterceptorsProvider(
            clientId = clientId,
            clientSecret = clientSecret,
            sdkAccountRepository = resolveAccountRepository(),
            getNetworkInfo = getNetworkInfo
        )
        dataApiCalls = RetrofitSdkDataApiCalls(baseUrl, interceptorsProvider)
        deviceRepository = DeviceRepositoryFactory.create(context)
        this.getNetworkInfo = getNetworkInfo
        // The extra data provider is a lambda, so the account repository is resolved each time the
        // SIM repository asks, not fixed at init.
        val defaultSimRepository = SimRepositoryFactory.get(
            context = context,
            getNetworkInfo = getNetworkInfo,
            getExtraDataProvider = { resolveAccountRepository().getCurrentExtraData() }
        )
        // Example: with an external repository, callers of getSimRepository get the wrapper, whose
        // isPhoneAndSdkSynced returns true and whose other calls go to the default repository.
        simRepository = if (externalAccountRepository != null) {
            DelegatingSimRepository(defaultSimRepository)
        } else {
            defaultSimRepository
        }
        initialized = true
    }

    /**
     * Throws UninitializedPropertyAccessException if init has not run.
     */
    fun getSimRepository(): SimRepository { return simRepository }

    fun getInterceptorProvider(): InterceptorsProvider { return interceptorsProvider }

    /**
     * Registers the device for the given user id, sending the identity data
     * built from the current network info and device repository.
     * */
    fun registerAnonymousUser(userId: String): AsyncCommandListener<() -> Unit> {
        // Kept as a lambda so device and network values are read when RegisterSdkUser invokes it
        // rather than when this method is called.
        val registerDataProvider: () -> IdentityData = {
            IdentityData.Builder()
                .addActiveSim(getNetworkInfo())
                .setAppVersion(deviceRepository.getAppVersion())
                .setOsVersion(deviceRepository.getOsVersion())
                .setDeviceTAC(deviceRepository.getDeviceTAC())
                .setDeviceModel(deviceRepository.getDeviceModel())
                .setDeviceManufacturer(deviceRepository.getDeviceManufacturer())
                .setDeviceBrand(deviceRepository.getDeviceBrand())
                .setDeviceDisplay(deviceRepository.getDeviceScreen())
                .setFirmwareName(deviceRepository.getFirmwareName())
                .setFirmwareVersion(deviceRepository.getFirmwareVersion())
                .setKernelVersion(deviceRepository.getKernelVersion())
                .setAppPackage(deviceRepository.getAppPackage())
                .setUserId(userId).build()
        }
        // The returned command gets the data API client, whose interceptors use the resolved
        // account repository, but registration itself receives the SDK's own repository.
        return RegisterSdkUser(
            sdkLoginApiCalls = sdkLoginApiCalls,
            sdkDataApiCalls = dataApiCalls,
            accountRepository = accountRepository,
            simRepository = simRepository,
            identityData = registerDataProvider
        )
    }

    /**
     * Prefers the external repository; the cast-typed accountRepository is the fallback.
     */
    private fun resolveAccountRepository(): SdkAccountRepository<*, *> {
        return externalAccountRepository ?: accountRepository
    }

    fun refreshToken(doAfter: () -> Unit) {
        // A new RefreshToken is built on each call, so it always uses the repository chosen by the
        // latest init.
        RefreshToken(resolveAccountRepository()).refreshToken { doAfter() }
    }

    fun getCurrentExtraData(): AccountExtraDataReadable {
        return getAccountExtraData(GetAccountExtraData.Subscription.Default)
    }

    fun getCurrentVoiceExtraData(): AccountExtraDataReadable {
        return getAccountExtraData(GetAccountExtraData.Subscription.Voice)
    }

    fun getCurrentDataExtraData(): AccountExtraDataReadable {
        return getAccountExtraData(GetAccountExtraData.Subscription.Data)
    }

    /**
     * A fresh GetAccountExtraData is built per call, reading the resolved account repository and
     * the current simRepository; the three public getters differ only in the subscription they
     * pass.
     */
    private fun getAccountExtraData(subscription: GetAccountExtraData.Subscription): AccountExtraDataReadable {
        return GetAccountExtraData(
            sdkAccountRepository = resolveAccountRepository(),
            simRepository = simRepository
        ).getAccountExtraData(subscription)
    }

    /**
     * Updates the opt-in status of the current account, i.e. whether
     * the user allows the processing of their data
     * */
    fun updateCurrentOptInStatus(optIn: Boolean) {
        // Goes to the external repository when one was passed to init.
        resolveAccountRepository().updateCurrentOptInStatus(optIn)
    }

    fun invalidateAccessToken() {
        resolveAccountRepository().invalidateCurrentToken()
    }

    /**
     * Syncs the phone SIM information through the data API
     * */
    fun syncSims() {
        // Uses the data subscription's extra data, while sendSimRecord uses the default
        // subscription's.
        val getExtraDataProvider = { getCurrentDataExtraData() }
        SyncPhoneSims(
            simRepository = simRepository,
            getExtraData = getExtraDataProvider,
            sdkDataApiCalls = dataApiCalls
        ).sync()
    }

    /**
     * The callback defaults to a no-op, so callers may ignore the Boolean result.
     */
    fun sendSimRecord(callback: (Boolean) -> Unit = {}) {
        val getExtraDataProvider = { getCurrentExtraData() }
        // The permission is checked through a provider, so it is read when SyncSimRecord asks
        // rather than here.
        SyncSimRecord(
            simRepository = simRepository,
            getExtraData = getExtraDataProvider,
            hasPermissionProvider = { permissionAvailability.ofReadPhoneState() },
            sdkDataApiCalls = dataApiCalls
        ).send(callback)
    }

    /**
     * Reads no singleton fields, so it can run before init; the external repository here is
     * independent of the one given to init.
     */
    fun getId(
        context: Context,
        externalAccountRepository: SdkAccountRepository<*, *>? = null
    ): String {
        // Without an external repository, a local account repository is created from the Context
        // on every call.
        val accountRepository = externalAccountRepository ?: SdkAccountRepositoryFactory.createLocal(context)
        val accountExtraData = GetAccountExtraData(
            sdkAccountRepository = accountRepository,
            simRepository = StubSimRepository()
        ).getAccountExtraData(GetAccountExtraData.Subscription.Default)
        // Returns the default subscription's extra data as the string produced by
        // GdprCypher.encrypt.
        return GdprCypher().encrypt(accountExtraData)
    }

    /**
     * Stands in for a device SIM repository so getId can build GetAccountExtraData without init;
     * it reports phone and SDK as synced.
     */
    private class StubSimRepository : SimRepository {
        override fun isPhoneAndSdkSynced(): Boolean = true

        override fun getPhoneSimSubscriptionList(): List<PhoneSimSubscription> {
            TODO("not needed")
        }

        override fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraDataReadable): Nothing {
            TODO("not needed")
        }

        override fun getSdkSimSubscriptionList(): List<SdkSimSubscription> {
            TODO("not needed")
        }

        override fun getSdkSimSubscription(subscriptionId: Int): SdkSimSubscription {
            TODO("not needed")
        }

        override fun getDefaultPhoneSubscription(): PhoneSimSubscription {
            TODO("not needed")
        }

        override fun getDefaultSdkSimSubscription(): SdkSimSubscription {
            TODO("not needed")
        }

        override fun getVoiceSdkSimSubscription(): SdkSimSubscription {
            TODO("not needed")
        }

        override fun getDataSdkSimSubscription(): SdkSimSubscription {
            TODO("not needed")
        }
    }

    /**
     * Forwards every call to the default SIM repository except isPhoneAndSdkSynced.
     */
    private class DelegatingSimRepository(
        private val delegate: SimRepository
    ) : SimRepository {
        /**
         * Answers true without consulting the delegate, so callers using this wrapper see the
         * phone and SDK as synced.
         */
        override fun isPhoneAndSdkSynced(): Boolean = true

        override fun getPhoneSimSubscriptionList(): List<PhoneSimSubscription> {
            return delegate.getPhoneSimSubscriptionList()
        }

        override fun create(accountExtraData: AccountExtraDataReadable) {
            delegate.create(accountExtraData)
        }

        override fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraDataReadable) {
            delegate.create(phoneSimSubscription, accountExtraData)
        }

        override fun getSdkSimSubscriptionList(): List<SdkSimSubscription> {
            return delegate.getSdkSimSubscriptionList()
        }

        override fun getSdkSimSubscription(subscriptionId: Int): SdkSimSubscription {
            return delegate.getSdkSimSubscription(subscriptionId)
        }

        override fun getDefaultPhoneSubscription(): PhoneSimSubscription {
            return delegate.getDefaultPhoneSubscription()
        }

        override fun getDefaultSdkSimSubscription(): SdkSimSubscription {
            return delegate.getDefaultSdkSimSubscription()
        }

        override fun getVoiceSdkSimSubscription(): SdkSimSubscription {
            return delegate.getVoiceSdkSimSubscription()
        }

        override fun getDataSdkSimSubscription(): SdkSimSubscription {
            return delegate.getDataSdkSimSubscription()
        }
    }

}
