package com.zalrobex.weplansdk

import android.content.Context
import android.content.SharedPreferences
import com.zalrobex.utils.date.WeplanDate

/**
 * Keeps the last Amazon (Firehose) credential in its own preferences file: the keys, the expiry
 * date and the stream name of each SDK stream.
 */
internal class AmazonCredentialStorage(context: Context) : CellEventListener<AmazonCredential> {

    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("WeplanAmazonCredential", Context.MODE_PRIVATE)
    }

    override fun onEvent(event: AmazonCredential) {
        preferences.edit().apply {
            putString(KEY_ACCESS_KEY_ID, event.accessKeyId)
            putString(KEY_SECRET, event.keySecret)
            putLong(KEY_EXPIRE_DATE, event.expireDate.millis)
            SdkStreamType.values().forEach { putString(KEY_STREAM + it.name, event.getStreamName(it)) }
        }.apply()
    }

    override fun get(): AmazonCredential? {
        // Returns null until a credential has been stored.
        val accessKeyId = preferences.getString(KEY_ACCESS_KEY_ID, null) ?: return null
        return StoredAmazonCredential(
            accessKeyId,
            preferences.getString(KEY_SECRET, null) ?: "",
            WeplanDate(preferences.getLong(KEY_EXPIRE_DATE, 0)),
            SdkStreamType.values().associateWith { preferences.getString(KEY_STREAM + it.name, null) ?: "" }
        )
    }

    private class StoredAmazonCredential(
        private val accessKeyId: String,
        private val keySecret: String,
        private val expireDate: WeplanDate,
        private val streamNames: Map<SdkStreamType, String>
    ) : AmazonCredential {
        override fun getAccessKeyId(): String = accessKeyId
        override fun getKeySecret(): String = keySecret
        override fun getExpireDate(): WeplanDate = expireDate
        override fun getStreamName(firehoseStream: SdkStreamType): String = streamNames[firehoseStream] ?: ""
    }

    companion object {
        private const val KEY_ACCESS_KEY_ID = "AccessKeyId"
        private const val KEY_SECRET = "KeySecret"
        private const val KEY_EXPIRE_DATE = "ExpireDate"
        private const val KEY_STREAM = "Stream"
    }
}
