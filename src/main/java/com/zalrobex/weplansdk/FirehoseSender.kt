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

    override fun process(sdkDataEvent: SdkDataEvent<Any?>, stream: SdkStreamType): SendTask<Any?> {
        return when {
            // With batching on, records are only logged by FirehoseSendTask; otherwise
            // FirehoseDataSender gets each record.
            batchEnabled -> FirehoseSendTask(stream, GsonFirehoseRecord(gson, stream, sdkDataEvent))
            else -> FirehoseDataSender(context, GsonFirehoseRecord(gson, stream, sdkDataEvent))
        }
    }

    private class GsonFirehoseRecord(private val gson: Gson, override val stream: SdkStreamType, private val data: Any) : FirehoseRecord<Any?> {

        /**
         * The data is serialized on the first getJson call, and later calls reuse the same string.
         */
        private val jsonLazy: String by lazy { gson.toJson(data) }

        override fun getJson(): String {
            return jsonLazy
        }
    }

    /**
     * Only logs the record instead of sending it.
     */
    private class FirehoseSendTask(private val stream: SdkStreamType, private val data: FirehoseRecord<Any?>) : SendTask<Any?> {

        /**
         * The callback is not stored, so this task never reports a result to it.
         */
        override fun withCallback(callback: SendCallback<Any?>): AsyncRequestTask<Any?> = this

        override fun execute() {
            // Reading command logs the record, so the JSON is built off the calling thread.
            doAsync {
                command
            }
        }

        override val command: Any
            get() {
                Logger.Log.info("Sending to $stream: ${data.json}")
                return Unit
            }
    }

}
