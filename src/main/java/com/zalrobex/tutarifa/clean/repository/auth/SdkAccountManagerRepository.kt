/*
 * Specializes AccountManagerRepository so that account extra data comes from a process cache
 * rather than the account data sources. Credential, opt-in and extra-data updates become no-ops.
 * getExtraData ignores the account it is given: it reads one cache entry under a fixed key and, on
 * a miss, stores a fresh WeplanExtraData for one day. That object holds no values of its own; each
 * property queries the current account, line plan and device identity records when read.
 * invalidateCache removes the entry, so the next read stores a new one.
 */
package com.zalrobex.tutarifa.clean.repository.auth

import com.zalrobex.tutarifa.classic.cache.WeplanCache
import com.zalrobex.tutarifa.clean.domain.ResourcesRepository
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository
import com.zalrobex.tutarifa.clean.repository.auth.datasource.AccountDataSource
import com.zalrobex.tutarifa.clean.repository.auth.datasource.WeplanAccountDatasource
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate

import java.util.concurrent.TimeUnit

class SdkAccountManagerRepository<AccountData, UserData : AccountManagerRepository.AccountUserData>(accountDataSource: AccountDataSource<AccountData>,
                                                                           weplanAccountDatasource: WeplanAccountDatasource<UserData>,
                                                                           resourcesRepository: ResourcesRepository)
    : AccountManagerRepository<AccountData, UserData>(accountDataSource, weplanAccountDatasource, resourcesRepository) {

    companion object {
        private const val EXTRA_DATA_KEY = "current_extra_data"
    }

    /**
     * Taken from the WeplanCache singleton when the repository is created.
     */
    private val cache = WeplanCache.getInstance().cache

    /**
     * Yields the same cached object as any other account would, since getExtraData never uses its
     * argument.
     */
    override val currentExtraData get() = currentAccount.let { getExtraData(it) }

    override fun getExtraData(account: WeplanAccount<AccountData>): AccountExtraDataReadable {
        // The nullable cast turns a missing entry into null, so the elvis branch creates and
        // stores a new object; an entry of another type under this key would throw
        // ClassCastException.
        val extraData = cache.get(EXTRA_DATA_KEY) as AccountExtraDataReadable? ?: WeplanExtraData().also {
            cache.set(EXTRA_DATA_KEY, it, 1L, TimeUnit.DAYS)
        }

        return extraData
    }

    override fun invalidateCredentials() {}
    override fun updateCurrentOptInStatus(optIn: Boolean) {}
    override fun updateOptInStatus(account: WeplanAccount<AccountData>, optIn: Boolean) {}
    /**
     * The supplier is evaluated at once and its NewAccount is passed to the createAccount
     * overload.
     */
    override fun createAccount(getAccountData: () -> AccountRepository.NewAccount) = createAccount(getAccountData.invoke())
    override fun updateMainExtraData(account: WeplanAccount<AccountData>, accountExtra: AccountExtraDataReadable) {}
    override fun invalidateCache() {
        cache.remove(EXTRA_DATA_KEY)
    }

    private class WeplanExtraData: AccountExtraDataReadable {
        /**
         * A missing record yields id 0 rather than null; the same applies to the two ids below.
         */
        override val weplanAccountId get() = getWeplanAccount()?.id ?: 0
        override val relationLinePlanId get() = getRelationLinePlan()?.id ?: 0
        override val relationWeplanDeviceId get() = getRelationWeplanDeviceIdentity()?.id ?: 0
        override val creationDate: WeplanDate get() {
            val relationLinePlan = getRelationLinePlan()
            // With no current line plan, the creation date falls back to WeplanDate(0).
            return if (relationLinePlan != null) WeplanDate(relationLinePlan.creationDatetime) else WeplanDate(0)
        }
    }

}
