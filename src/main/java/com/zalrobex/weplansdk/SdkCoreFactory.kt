/*
 * Supplies the SDK core job; createSdkCore ignores its context and returns a job whose run does
 * nothing.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.Job

class SdkCoreFactory {

    internal companion object {

        internal fun createSdkCore(context: Context): Job {
            return NoOpSdkCore()
        }
    }

    private class NoOpSdkCore : Job {
        override fun run() {
            // Intentionally empty.
        }
    }
}
