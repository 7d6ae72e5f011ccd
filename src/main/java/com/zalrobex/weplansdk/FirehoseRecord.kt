package com.zalrobex.weplansdk

import com.amazonaws.services.kinesisfirehose.model.PutRecordBatchRequest
import com.amazonaws.services.kinesisfirehose.model.Record
import com.zalrobex.utils.logger.Logger
import java.nio.ByteBuffer

interface FirehoseRecord<DATA> {

    fun getStream(): SdkStreamType

    fun getJsonString(): String

    /**
     * Each record ends with a newline, so consecutive records stay on separate lines.
     */
    fun getByteArray(): ByteArray = (getJsonString() + "\n").toByteArray()

    /**
     * The batch always holds exactly one record.
     */
    fun toPutRecordBatchRequest(amazonCredential: AmazonCredential): PutRecordBatchRequest = PutRecordBatchRequest().apply {
        this.withDeliveryStreamName(amazonCredential.getStreamName(getStream()))
            .withRecords(
                Record().withData(ByteBuffer.wrap(getByteArray()))
            )
    }

    fun isValidSize(): Boolean {
        Logger.Log.info("Data to send byte array size: ${getByteArray().size}")
        // The limit is 1000 * 1024 = 1,024,000 bytes, trailing newline included.
        return getByteArray().size < 1000 * 1024
    }
}
