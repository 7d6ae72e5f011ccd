/*
 * Turns each SDK data event into an asynchronous request for a stream. The event is wrapped in a
 * record that turns it into JSON with Gson only when first asked. With batchEnabled the request
 * just logs that JSON; otherwise FirehoseDataSender gets the record. The toggle state members come
 * from the given repository through delegation.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import com.google.gson.Gson

internal class FirehoseSender(
    private val context: Context,
    firehoseSettingsRepository: ToggleState,
    private val gson: Gson,
    private val batchEnabled: Boolean = false
) : KpiEventProcessor, ToggleState by firehoseSettingsRepository {

    /**
     * A new record is built on each call, so JSON is cached per event, not across events.
     */
    override fun process(sdkDataEvent: NetworkInfoPayload<Any>, stream: SdkStreamType): AsyncRequest<Any> {
        return when {
            batchEnabled -> FirehoseSendTask(stream, GsonFirehoseRecord(gson, stream, sdkDataEvent))
            else -> FirehoseDataSender(context, GsonFirehoseRecord(gson, stream, sdkDataEvent))
        }
    }

    private class GsonFirehoseRecord(private val gson: Gson, private val stream: SdkStreamType, private val data: Any) : FirehoseRecord<Any?> {

        override fun getStream(): SdkStreamType = stream

        /**
         * The data is serialized on the first getJsonString call, and later calls reuse the same string.
         */
        private val jsonLazy: String by lazy { gson.toJson(data) }

        override fun getJsonString(): String {
            return jsonLazy
        }
    }

    /**
     * Only logs the record instead of sending it.
     */
    private class FirehoseSendTask(private val stream: SdkStreamType, private val data: FirehoseRecord<Any?>) : AsyncRequest<Any> {

        /**
         * No callback is kept, and the task itself is returned, so refresh is what starts the
         * work.
         */
        override fun register(callback: ResponseCallback<Any>): Refreshable = this

        override fun refresh() {
            // command resolves to getCommand, so the logging runs inside doAsync rather than
            // directly in refresh.
            doAsync {
                command
            }
        }

        override fun getCommand(): Any {
                // This is where jsonLazy is first read, so the Gson serialization happens here.
                Logger.Log.info("Sending to $stream: ${data.getJsonString()}")
                return Unit
            }
    }

}
