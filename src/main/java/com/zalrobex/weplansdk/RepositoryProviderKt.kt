package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.kpi.mobility.MobilityManagerProvider

/**
 * Shortcut for SdkRepositorySingleton.getProvider with this context.
 */
fun Context.getRepositoryProvider(): SdkRepository {
    return SdkRepositorySingleton.getProvider(this)
}

/**
 * The same repository provider as getRepositoryProvider.
 */
val Context.sdkRepository: SdkRepository
    get() = getRepositoryProvider()

private var mobilityManager: MobilityManager? = null

/**
 * The one mobility manager of the process: ActivityRecognizedService sets the status on it and
 * MobilityStatusEventDetector listens to it.
 */
@Synchronized
fun Context.getMobilityManager(): MobilityManager = mobilityManager
    ?: MobilityManagerProvider.createManager(applicationContext, getRepositoryProvider().getSdkPreferences())
        .also { mobilityManager = it }
