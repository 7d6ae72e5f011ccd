/*
 * Writes extra account data to the SQLite store while keeping the stored credentials encrypted.
 * The account object passed in is changed in place, and by the end it holds plain-text credentials
 * again.
 */
package com.zalrobex.user.repository.auth.datasource

import android.content.Context

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.model.AccountInfoReadable
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlAccountInfoDataSource
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo

class AccountInfoExtraDataSource(context: Context) : SqlAccountInfoDataSource(context),
    AccountExtraDataSource<AccountInfo> {

    override fun getData(account: AccountInfo): AccountExtraDataReadable = account

    override fun updateAccountExtra(account: AccountInfo,
                                    accountExtraDataReadable: AccountExtraDataReadable
    ) {
        val readable: AccountInfoReadable = account
        // The encrypted values are computed here, at construction, from the current plain text,
        // before account is changed.
        val encryptedAccountInfo = EncryptedAccountInfo(readable)

        // Credentials are stored encrypted and restored to plain text afterwards
        account.update(encryptedAccountInfo)
        account.updateExtra(accountExtraDataReadable)

        getDao().createOrUpdate(account)

        // readable is the same object as account, so this decrypts the values that were written
        // just before the save.
        account.update(DecryptedAccountInfo(readable))

    }

}
