/*
 * Sends one FirehoseRecord to an Amazon Kinesis Firehose stream as a record batch off the main
 * thread and reports the outcome to a registered callback. register stores the callback. refresh
 * checks the record size, then runs getCommand in the background. getCommand loads the stored
 * Amazon credential and sends only while it is unexpired. The result, or an error code and
 * message, goes to the callback on the UI thread. On a client-type Amazon error, the login request
 * is run again and any settings it returns are saved.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.amazonaws.AmazonServiceException
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.kinesisfirehose.AmazonKinesisFirehoseClient
import com.amazonaws.services.kinesisfirehose.model.PutRecordBatchResult
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.logger.Logger

internal class FirehoseDataSender<DATA>(private val context: Context, private val data: FirehoseRecord<DATA>) : AsyncRequest<Any> {

    /**
     * Reads the access key id and secret from the wrapped AmazonCredential on each call, so the
     * AWS client sees the credential's current values.
     */
    class AmazonCredentialsAdapter(private val credential: AmazonCredential) : AWSCredentials {

        override fun getAWSAccessKeyId(): String = credential.getAccessKeyId()

        override fun getAWSSecretKey(): String = credential.getKeySecret()
    }

    /**
     * Lazy, so the repository provider is consulted only when a send or error handling first needs
     * it.
     */
    private val credentialRepository: SdkCredentialRepository by lazy {
        SdkRepositories.getRepositoryProvider(context).appRepository
    }

    private val configRepository: SdkDataSource by lazy {
        SdkRepositories.getRepositoryProvider(context).getSdkDataSource()
    }

    /**
     * Stays null until register is called; refresh then runs but its outcome reaches no one,
     * because both callback calls use safe calls.
     */
    private var callback: ResponseCallback<Any>? = null

    override fun register(callback: ResponseCallback<Any>): Refreshable {
        this.callback = callback
        // Returning this lets the caller trigger the send through refresh.
        return this
    }

    /**
     * Passes fetch an error lambda that wraps the message in a Throwable before calling error with
     * the result code; apply makes this request the return value.
     */
    fun setCallbacks(
        error: (throwable: Throwable, resultCode: Int) -> Unit,
        success: (result: Any?) -> Unit
    ): AsyncRequest<Any> = apply { fetch({ resultCode, message -> error(Throwable(message), resultCode) }, success) }

    private fun toAwsCredentials(credential: AmazonCredential): AWSCredentials {
        return AmazonCredentialsAdapter(credential)
    }

    private fun getKinesisClient(credentials: AWSCredentials): AmazonKinesisFirehoseClient {
        // A new client is built for every send, with the region fixed to EU_WEST_1.
        return AmazonKinesisFirehoseClient(credentials).apply {
            setRegion(Region.getRegion(Regions.EU_WEST_1))
        }
    }

    private fun AmazonServiceException.handleServiceError() {
        // Only the Client error type leads to a settings refresh; every other type is logged by
        // the caller and otherwise ignored.
        when (errorType) {
            AmazonServiceException.ErrorType.Client -> {
                Logger.tag(firehoseLogTag).info("Amazon credential must be refreshed")
                // getCommand on the login request returns settings or null; saveSdkSettings runs
                // only for a non-null result.
                configRepository.getEvents().getCommand()?.apply {
                    saveSdkSettings(context)
                }
            }
            else -> {}
        }
    }

    private fun sendRecordBatch(credential: AmazonCredential): PutRecordBatchResult {
        return getKinesisClient(toAwsCredentials(credential))
            .putRecordBatch(data.toPutRecordBatchRequest(credential))
    }

    override fun refresh() {
        doAsync { //Refresh Action
            var result: Any? = null
            // These defaults (600, "UnknownError") are reported when getCommand returns null or a
            // non-Amazon exception is caught.
            var resultCode = 600
            var resultMessage = "UnknownError"
            Logger.tag(firehoseLogTag).info("To ${data.getStream()} = ${data.getJsonString()}")

            // Oversized records are never sent; they fail with code 700 and the DATA_LIMIT
            // message.
            if (data.isValidSize()) {
                Logger.info("Data Limit valid")
                try {
                    result = getCommand()
                } catch (e: AmazonServiceException) {
                    Logger.tag(firehoseLogTag).error(e, "[${e.statusCode}] Known error sending data to ${data.getStream()} (errorCode: ${e.errorCode}, message: ${e.errorMessage})")
                    // The Amazon status code replaces the default, for example a 400 response is
                    // reported as 400.
                    resultCode = e.statusCode
                    resultMessage = "${e.errorCode} - ${e.errorMessage}"
                    e.handleServiceError()
                } catch (e: Exception) {
                    Logger.tag(firehoseLogTag).error(e, "[XXX] Unknown error sending data to ${data.getStream()}")
                }
            } else {
                Logger.info("Data Limit Error reached")
                resultCode = 700
                resultMessage = NetworkErrorType.DATA_LIMIT.message
            }

            uiThread { //Callback
                // A non-null result goes to onSuccess; a null result, which includes any caught
                // failure, goes to onError with the code and message set above.
                result?.let { callback?.onSuccess(it) } ?: callback?.onError(resultCode, resultMessage)
            }
        }
    }

    override fun getCommand(): Any? {
        var result: Any? = null
        credentialRepository.getAmazonCredential()?.let { credential ->
            if (credential.expireDate.isAfterNow()) {
                result = sendRecordBatch(credential)
                Logger.tag(firehoseLogTag).info("[200] Data Sent to ${data.getStream()} to firehose: ${credential.getStreamName(data.getStream())}")
            } else {
                Logger.tag(firehoseLogTag).info("Amazon credentials not available")
            }
        }
        return result
    }

    companion object {
        private const val firehoseLogTag = "Firehose"
    }
}
