/*
 * This builder step takes the client secret and leads to choosing an account repository.
 */
package com.zalrobex.weplansdk.domain.init

interface SdkInitClientSecret {
    fun withClientSecret(clientSecret: String): SdkInitAccountRepository
}
