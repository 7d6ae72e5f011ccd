package com.zalrobex.weplansdk

internal class NoOpListenerFactory {

    /**
     * Ignores all events and errors; attached only to keep the source active.
     */
    class NoOpMobilityListener : NamedSource<ActivityRecord> {
        override fun onEvent(event: ActivityRecord) {}
        override fun onError(error: SdkError) {}
    }
}
