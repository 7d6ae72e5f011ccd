package com.zalrobex.weplansdk

class TetheringStateTracker(private val tetheringRepository: LifecycleNotifier): BaseEventSource<TetheringMode>() {

    /**
     * Created once so every registration passes the same function instance. When it fires, it
     * posts the repository's current state.
     */
    private val callbackProvider = lazy {
        {
            postEvent(tetheringRepository.getState())
        }
    }

    private fun getToggleCallback() = callbackProvider.value

    override fun startMonitoring() {
        tetheringRepository.addStopListener(getToggleCallback())
    }

    override fun stopMonitoring() {
        tetheringRepository.addStartListener(getToggleCallback())
    }

}
