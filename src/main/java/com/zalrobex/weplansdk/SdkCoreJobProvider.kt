package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.Job

class SdkCoreJobProvider {

    companion object {
        /**
         * Each call goes through the factory. This class caches nothing.
         */
        fun getCoreSdk(context: Context) : Job = SdkCoreFactory.createSdkCore(context)
    }

}
