/*
 * Service class for API 25 and above whose companion builds its start intent by passing this class
 * to SdkService.newIntent.
 */
package com.zalrobex.sdk.core.service

import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.N_MR1)
class BackService : SdkService() {

    companion object BackServiceLauncher {
        fun createIntent(context: Context): Intent = SdkService.newIntent(context, BackService::class.java)
    }
}
