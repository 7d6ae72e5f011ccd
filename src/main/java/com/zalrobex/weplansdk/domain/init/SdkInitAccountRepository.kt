package com.zalrobex.weplansdk.domain.init

import com.zalrobex.user.domain.auth.repository.SdkAccountRepository

/**
 * Init chain step after the client secret; both choices lead to SdkStartInit.
 */
interface SdkInitAccountRepository {

    /**
     * Init Without any AccountRepository
     */
    fun withoutAccountRepository(): SdkStartInit

    /**
     * Init with a given [accountRepository]
     */
    fun withAccountRepository(accountRepository: SdkAccountRepository<*, *>): SdkStartInit
}
