/*
 * Context extensions that get the SDK account repository from SimManagerProvider, using the
 * provider's SIM info repository by default, and read the account from it.
 */
package com.zalrobex.weplansdk

import android.content.Context

fun Context.getSdkAccount(): SdkAccount = getSdkAccountRepository().getSdkAccount()

fun Context.getSdkAccountRepository(
    simRepository: SimInfoRepository = getRepositoryProvider().getSimInfoRepository()
): SdkAccountRepository = SimManagerProvider
    .getSimManager(this, simRepository)
