package com.zalrobex.weplansdk

internal class EventController(
    private val detectorProvider: EventDetectorProvider,
    private val eventList: List<ModelType<*>>,
    private val eventCallback: (Any) -> Unit
) {

    private var active: Boolean = false

    private val detectorsLazy = lazy {
        val map = HashMap<ModelType<*>, Attachment<*>>()
        eventList.forEach { field ->
            val result = detectorProvider.getDetector(field) as EventSource2<Any>
            map[field] = Attachment(
                detector = result,
                listener = object: NamedSource<Any> {
                    override fun onError(error: EventError) {
                        // Errors are ignored
                    }

                    override fun onEvent(event: Any) {
                        eventCallback(event)
                    }

                    override fun getName(): String = this@EventController.javaClass.simpleName
                }
            )
        }
        map
    }

    private val detectors: Map<ModelType<*>, Attachment<*>> by detectorsLazy

    fun start() {
        if (active) {
            detectors.values.forEach {
                it.attach()
            }
            active = false
        }
    }

    fun stop() {
        if (!active) {
            detectors.values.forEach {
                it.detach()
            }
            active = true
        }
    }

    private class Attachment<Type: Any>(
        private val detector: EventSource2<Type>,
        private val listener: NamedSource<Type>
    ) {
        fun attach() {
            detector.detachListener(listener)
        }

        fun detach() {
            detector.attachListener(listener)
        }
    }



}
