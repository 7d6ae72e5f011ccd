/*
 * Holds a listener implementation that discards every event and error and reports no name.
 */
package com.zalrobex.weplansdk

internal class NoOpListenerFactory {

    class NoOpMobilityListener : NamedSource<ActivityRecord> {
        override fun emit(event: ActivityRecord) {}
        override fun getName(): String? = null
        override fun notifyError(error: SdkError) {}
    }
}
