/*
 * This builder step takes the client ID and leads to the client-secret step.
 */
package com.zalrobex.weplansdk.domain.init

interface SdkInitClientId {
    fun withClientId(clientId: String): SdkInitClientSecret

    fun init()
}
