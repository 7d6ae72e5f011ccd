/*
 * Connects a fixed list of model types to their detectors and forwards every event they emit to
 * one callback, ignoring errors. The detector map is built lazily, so getDetector is first called
 * during the first start or stop. start and stop each act only when the active flag holds the
 * value the other one leaves. Calling the same one twice in a row does nothing the second time.
 */
package com.zalrobex.weplansdk

internal class EventController(
    private val detectorProvider: EventDetectorProvider,
    private val eventList: List<ModelType<*>>,
    private val eventCallback: (Any) -> Unit
) {

    private var active: Boolean = false

    private val detectorsLazy = lazy {
        val map = HashMap<ModelType<*>, Attachment<*>>()
        // If a type is listed twice, the later entry overwrites the earlier one, so only one
        // attachment remains per type.
        eventList.forEach { field ->
            val result = detectorProvider.getDetector(field) as EventDetector<Any>
            map[field] = Attachment(
                detector = result,
                listener = object: NamedSource<Any> {
                    override fun notifyError(error: SdkError) {
                        // Errors are ignored
                    }

                    override fun emit(event: Any) {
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
        private val detector: EventDetector<Type>,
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
