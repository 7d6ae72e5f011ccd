/*
 * Registers or logs in an SDK user through a chain of asynchronous API calls, then stores the
 * resulting account data. inBackground either requests anonymous credentials or reuses the stored
 * account's credentials, and startLogin then creates a new account and logs in. Each response
 * handler starts the next call: the access token is saved, identity data is requested, and then
 * the relation line plan is requested, after which the extra data and a SIM record are stored. The
 * registering flag, shared by all handlers, blocks a second run and is cleared on each onError and
 * after the line plan response. listening stores the callback that runs only after a complete
 * successful chain.
 */
package com.zalrobex.user.domain.auth.usecase

import android.text.TextUtils
import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.AsyncCommandListener
import com.zalrobex.user.domain.api.LoginApiError
import com.zalrobex.user.domain.api.caller.SdkDataApiCalls
import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.api.model.LoginResponse
import com.zalrobex.user.domain.api.model.RegisterAnonymousUserResponse
import com.zalrobex.user.domain.api.model.response.PaginatedResponse
import com.zalrobex.user.domain.api.model.response.SdkIdentityDataResponse
import com.zalrobex.user.domain.api.model.response.SdkRelationLinePlan
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.model.AccountInfoReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger

class RegisterSdkUser<ACCOUNT : AccountInfoReadable>(
    sdkLoginApiCalls: SdkLoginApiCalls,
    sdkDataApiCalls: SdkDataApiCalls,
    accountRepository: SdkAccountRepository<ACCOUNT, in SdkNewAccount>,
    private val simRepository: SimRepository,
    identityData: () -> IdentityData
) : AsyncCommandListener<() -> Unit> {

    /**
     * Unchecked cast that removes the in-projection of the constructor parameter; every repository
     * call goes through this reference.
     */
    private val accountRepository = accountRepository as SdkAccountRepository<ACCOUNT, SdkNewAccount>

    private val identityDataProvider = identityData

    // notificar q o cadastro foi realizado com sucesso
    private var notifySuccessfulRegister: () -> Unit = {}

    private val registerAnonymousUserExecutor: AsyncCommandExecutor by lazy {
        sdkLoginApiCalls.registerAnonymousUser(SdkLoginApiCalls.GrantType.SDK).listening(RegisterAnonymousUserResponseHandler())
    }

    /**
     * Built on first use, so username and password must already be set when startLogin first
     * reaches it; their values are read at that moment.
     */
    private val loginExecutor: AsyncCommandExecutor by lazy {
        sdkLoginApiCalls.loginPassword(SdkLoginApiCalls.GrantType.PASSWORD, username, password).listening(LoginResponseHandler())
    }

    private val identifyExecutor: AsyncCommandExecutor by lazy {
        sdkDataApiCalls.identityData(identityDataProvider()).listening(IdentityDataResponseHandler())
    }

    /**
     * A function rather than a lazy value, so each call builds a new executor for the device id
     * taken from the identity response.
     */
    private val relationLinePlanProvider: (Int) -> AsyncCommandExecutor = { relationWeplanDeviceId: Int ->
        sdkDataApiCalls.getSdkRelationLinePlan(relationWeplanDeviceId).listening(RelationLinePlanResponseHandler())
    }

    /**
     * Set by startLogin; the login, identity and line plan handlers stop early while it is null.
     */
    private var newAccount: ACCOUNT? = null

    /**
     * Assigned by the identity handler before it requests the line plan, and the line plan handler
     * reads it.
     */
    private lateinit var accountExtraData: AccountExtraData

    /**
     * Set either from the stored account in inBackground or by the anonymous registration handler,
     * always before startLogin reads them.
     */
    private lateinit var username: String
    private lateinit var password: String

    private var registering = false

    /**
     * Does nothing while a chain is running. If the stored extra data has no valid account,
     * anonymous registration comes first; otherwise the stored credentials go straight to login.
     */
    override fun inBackground() {
        if (registering.not()) {
            if (accountRepository.currentExtraData.hasValidWeplanAccount().not()) {
                registering = true
                return registerAnonymousUserExecutor.inBackground()
            } else {
                registering = true
                accountRepository.currentAccount.run {
                    // Null stored credentials become empty strings, which hasCredentials rejects,
                    // so the chain ends without a login request.
                    this@RegisterSdkUser.username = this.username ?: ""
                    this@RegisterSdkUser.password = this.password ?: ""
                }
                startLogin()
            }
        }
    }

    private fun startLogin() {
        // Example: username "abc" with password "" creates no account and clears registering.
        if (hasCredentials()) {
            newAccount = accountRepository.createAccount {
                SdkNewAccount(
                    username,
                    password,
                    WeplanDateUtils.now()
                )
            }
            Logger.Log.info("Doing user login with username: ${newAccount?.username}")
            loginExecutor.inBackground()
        } else {
            registering = false
        }
    }

    private inner class RegisterAnonymousUserResponseHandler : WrapperApi.ApiResponse<RegisterAnonymousUserResponse> {

        override fun onSuccessfulResponse(response: RegisterAnonymousUserResponse?) {
            // Missing fields become empty strings, so startLogin stops instead of logging in.
            username = response?.username ?: ""
            password = response?.password ?: ""

            startLogin()
        }

        override fun onError(code: Int, message: String?) {
            registering = false
        }
    }

    private inner class LoginResponseHandler : WrapperApi.ApiResponse<LoginResponse> {

        override fun onSuccessfulResponse(response: LoginResponse?) {
            // With no created account or no response body, nothing is stored and no further call
            // is made.
            val currentNewAccount = newAccount ?: return
            response ?: return

            accountRepository.updateAccessToken(currentNewAccount, response)
            identifyExecutor.inBackground()
        }

        override fun onError(code: Int, message: String?) {
            // Stored credentials are invalidated only when LoginApiError.get maps the message to
            // something other than UNKNOWN; in every case registering is cleared.
            if (isKnownLoginError(message)) {
                accountRepository.invalidateCredentials()
            }

            registering = false
        }

        private fun isKnownLoginError(errorMsg: String?): Boolean {
            val loginApiEmailError = LoginApiError.get(errorMsg)
            return loginApiEmailError != LoginApiError.UNKNOWN
        }
    }

    private inner class IdentityDataResponseHandler : WrapperApi.ApiResponse<SdkIdentityDataResponse> {

        override fun onSuccessfulResponse(response: SdkIdentityDataResponse?) {
            val currentNewAccount = newAccount ?: return
            response ?: return

            // The extra data is saved now with relationLinePlanId 0 and saved again once the line
            // plan id arrives.
            accountExtraData = AccountExtraData(response)
            accountRepository.updateMainExtraData(currentNewAccount, accountExtraData)
            relationLinePlanProvider(response.relationWeplanDeviceId).inBackground()
        }

        override fun onError(code: Int, message: String?) {
            registering = false
        }
    }

    private inner class RelationLinePlanResponseHandler() : WrapperApi.ApiResponse<PaginatedResponse<SdkRelationLinePlan>> {

        override fun onSuccessfulResponse(response: PaginatedResponse<SdkRelationLinePlan>?) {
            // Only the first result is used; a null or empty list skips storage and the callback
            // but still clears registering.
            response?.results?.getOrNull(0)?.let { relationLinePlan ->
                accountExtraData.relationLinePlanId = relationLinePlan.id
                // return@let leaves only the let block, so registering is still cleared below.
                val currentNewAccount = newAccount ?: return@let
                accountRepository.updateMainExtraData(currentNewAccount, accountExtraData)
                simRepository.create(accountExtraData)
                notifySuccessfulRegister()
            }
            registering = false
        }

        override fun onError(code: Int, message: String?) {
            registering = false
        }
    }

    private fun hasCredentials(): Boolean {
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)
    }

    private inner class AccountExtraData(sdkIdentityDataResponse: SdkIdentityDataResponse) : AccountExtraDataReadable {

        override val weplanAccountId = sdkIdentityDataResponse.weplanAccountId
        override val relationWeplanDeviceId = sdkIdentityDataResponse.relationWeplanDeviceId
        /**
         * Opt-in is fixed to false; the line plan id stays 0 until the line plan handler sets it.
         */
        override val isOptIn: Boolean = false
        override var relationLinePlanId: Int = 0
    }

    /**
     * Replaces any earlier callback and returns this use case so inBackground can be chained on
     * it.
     */
    override fun listening(callback: () -> Unit): AsyncCommandExecutor {
        notifySuccessfulRegister = callback
        return this
    }
}
