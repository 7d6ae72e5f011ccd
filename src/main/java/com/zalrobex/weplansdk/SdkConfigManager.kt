/*
 * Keeps client credentials in memory and persists an encrypted copy through the data source, using
 * the injected Encryptor, which the class also exposes by delegation. setConfig caches and stores
 * only credentials that report valid; getConfig returns the cached value or else loads, decrypts
 * and caches the stored one. Both methods are synchronized, so a load that is waiting blocks a
 * concurrent save.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class SdkConfigManager<CONFIG : ClientCredentials>(private val sdkConfigDataSource: SdkConfigDataSource<CONFIG>,
                                           cypher: Encryptor<String, String>
) : NetworkConfigHolder, Encryptor<String, String> by cypher {

    private var config: ClientCredentials? = null

    @Synchronized
    override fun setConfig(sdkConfig: ClientCredentials) {
        Logger.Log.info("Save config -> valid ${sdkConfig.isValid()}")
        if (sdkConfig.isValid()) {
            config = sdkConfig
            sdkConfigDataSource.clearConfig()
            sdkConfigDataSource.saveConfig(EncryptedSdkConfig(sdkConfig))
        }
    }

    @Synchronized
    override fun getConfig(): ClientCredentials? {
        if (config != null) {
            return config
        }
        // The stored credentials are read on another thread while this one waits at most 3
        // seconds; if the read has not set loggedConfig by then, it stays null and the method
        // returns null without caching anything.
        val latch = CountDownLatch(1)
        var loggedConfig: ClientCredentials? = null
        doAsync {
            loggedConfig = sdkConfigDataSource.get()
            latch.countDown()
        }
        latch.await(3, TimeUnit.SECONDS)

        loggedConfig?.let {
            config = sdkConfigDataSource.fetchConfig(DecryptedSdkConfig(it))
            Logger.Log.info(
                "Caching config:\n - clientId: ${config?.key}"
            )
        }

        return config
    }

    /**
     * Inner so it can call the outer encrypt; a null encryption result becomes an empty string
     * before validation.
     */
    private inner class EncryptedSdkConfig(originalSdkConfig: ClientCredentials): ClientCredentials {
        private val clientId: String = encrypt(originalSdkConfig.key) ?: ""
        private val clientSecret: String = encrypt(originalSdkConfig.secret) ?: ""
        override fun getKey(): String = clientId
        override fun getSecret(): String = clientSecret
        override fun isValid(): Boolean = ClientCredentials.CredentialsValidator.isComplete(this)
    }

    private inner class DecryptedSdkConfig(encryptedSdkConfig: ClientCredentials): ClientCredentials {
        private val clientId: String = decrypt(encryptedSdkConfig.key) ?: ""
        private val clientSecret: String = decrypt(encryptedSdkConfig.secret) ?: ""
        override fun getKey(): String = clientId
        override fun getSecret(): String = clientSecret
        override fun isValid(): Boolean = ClientCredentials.CredentialsValidator.isComplete(this)
    }
}
