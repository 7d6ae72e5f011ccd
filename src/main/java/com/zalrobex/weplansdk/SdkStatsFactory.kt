/*
 * Creates the CallSnapshotRepository by wrapping the given context in an AndroidContextAdapter and
 * handing it to a new CallSnapshotDispatcher.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal class SdkStatsFactory {

    companion object {
        fun create(context: Context): CallSnapshotRepository {

            return CallSnapshotDispatcher(
                AndroidContextAdapter(
                    context
                )
            )
        }

    }

}
