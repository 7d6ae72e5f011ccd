package com.zalrobex.weplansdk

import android.content.Context

class SdkReadinessChecker(
    private val context: Context,
    private val simRepository: SimInfoRepository
) : BooleanCheck {

    /**
     * True only with a valid account, an unchanged account and SIM sync not yet ready.
     */
    override fun isSupported(): Boolean {
        val repositoryProvider = context.getRepositoryProvider()
        return repositoryProvider.getSdkAccountRepository().run {
            sdkAccount.hasValidWeplanAccount() &&
            !hasAccountChanged() &&
            !simRepository.isSimSyncReady()
        }
    }


}
