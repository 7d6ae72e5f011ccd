package com.zalrobex.weplansdk.init

/**
 * What the host app's WeplanSdkCallback receives when the SDK can't start. The code is the
 * SdkError's code, so SdkError.fromCode(code) gives the error back.
 */
class WeplanSdkException(val code: Int, message: String) : Exception(message)
