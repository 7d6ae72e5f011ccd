package com.zalrobex.weplansdk

import android.content.Context

class SdkReadinessChecker(
    private val context: Context,
    private val simRepository: SimInfoRepository
) : BooleanCheck {

    /**
     * True only with a valid account, d() false and SIM sync not yet ready.
     */
    override fun isSupported(): Boolean {
        val repositoryProvider = context.getRepositoryProvider()
        return repositoryProvider.w().run {
            sdkAccount.hasValidWeplanAccount() &&
            !d() &&
            !simRepository.isSimSyncReady()
        }
    }


}
