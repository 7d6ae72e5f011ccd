/*
 * Extension helpers on Application that configure WeplanSdk with this context and the credentials,
 * then enable or disable it; Java sees them as WeplanSdkKt.
 */
@file:JvmName("WeplanSdkKt")

package com.zalrobex.weplansdk

import android.app.Application

fun Application.enableWeplanSdk(clientId: String, clientSecret: String) {
    WeplanSdk
        .withContext(this)
        .withClientId(clientId)
        .withClientSecret(clientSecret)
        .enable()
}

fun Application.disableWeplanSdk() {
    WeplanSdk
        .withContext(this)
        .disable()
}
