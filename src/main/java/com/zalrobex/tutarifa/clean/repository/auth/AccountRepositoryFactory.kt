/*
 * Builds the account repository by wiring an AccountManagerDataSource, a SQLite-backed user
 * account source and a context resource repository into a SdkAccountManagerRepository. The
 * no-argument variant uses the application instance as the Context. The SDK variant casts that
 * same result back to its concrete type. A new repository and new data sources are built on every
 * call.
 */
package com.zalrobex.tutarifa.clean.repository.auth

import android.accounts.Account
import android.content.Context

import com.zalrobex.tutarifa.AppWePlan
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository
import com.zalrobex.tutarifa.clean.repository.ContextResourceRepository
import com.zalrobex.tutarifa.clean.repository.auth.datasource.AccountManagerDataSource
import com.zalrobex.tutarifa.clean.repository.datasource.SqliteWeplanAccountDataSource

class AccountRepositoryFactory {

    fun createRepository(): AccountRepository<*> = createRepository(AppWePlan.getInstance())

    /**
     * The cast holds because createRepository(context) always constructs a
     * SdkAccountManagerRepository; if that changes, this throws ClassCastException.
     */
    fun createSdkAccountRepository(): SdkAccountManagerRepository<*, *> =
            createRepository() as SdkAccountManagerRepository<*, *>

    fun createRepository(context: Context): AccountRepository<Account> {

        val accountDataSource = AccountManagerDataSource(context)
        val userAccountDataSource = SqliteWeplanAccountDataSource()
        val resourcesRepository = ContextResourceRepository(context)

        val repository = SdkAccountManagerRepository(accountDataSource, userAccountDataSource, resourcesRepository)
        return repository
    }
}
