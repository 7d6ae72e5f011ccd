package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class SdkConfigManager<CONFIG : SdkConfig>(private val sdkConfigDataSource: ConfigHolder<CONFIG>,
                                           cypher: Encryptor<String, String>
) : NetworkConfigHolder, Encryptor<String, String> by cypher {

    private var config: SdkConfig? = null

    override fun setConfig(sdkConfig: SdkConfig) {
        Logger.Log.info("Save config -> valid ${sdkConfig.isValid()}")
        // An invalid config is dropped without notice, and both the cache and storage keep the
        // previous one.
        if (sdkConfig.isValid()) {
            config = sdkConfig
            // Storage is cleared and then written in encrypted form, while the memory cache holds
            // the plain config.
            sdkConfigDataSource.clearConfig()
            sdkConfigDataSource.saveConfig(EncryptedSdkConfig(sdkConfig))
        }
    }

    @Synchronized
    override fun getConfig(): SdkConfig? {
        if (config != null) {
            return config
        }
        // The stored read waits at most 3 seconds. On timeout this returns null and the next call
        // tries again.
        val latch = CountDownLatch(1)
        var loggedConfig: SdkConfig? = null
        doAsync {
            loggedConfig = sdkConfigDataSource.get()
            latch.countDown()
        }
        latch.await(3, TimeUnit.SECONDS)

        loggedConfig?.let {
            config = sdkConfigDataSource.fetchConfig(DecryptedSdkConfig(it))
            Logger.Log.info(
                "Caching config:\n - clientId: ${config?.clientId}"
            )
        }

        return config
    }

    private inner class EncryptedSdkConfig(originalSdkConfig: SdkConfig): SdkConfig {
        /**
         * If encryption returns null, an empty string is stored in its place.
         */
        override val clientId: String = encrypt(originalSdkConfig.clientId) ?: ""
        override val clientSecret: String = encrypt(originalSdkConfig.clientSecret) ?: ""
    }

    private inner class DecryptedSdkConfig(encryptedSdkConfig: SdkConfig): SdkConfig {
        override val clientId: String = decrypt(encryptedSdkConfig.clientId) ?: ""
        override val clientSecret: String = decrypt(encryptedSdkConfig.clientSecret) ?: ""
    }
}
