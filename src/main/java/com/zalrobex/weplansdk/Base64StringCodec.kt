/*
 * Fulfils the string Encryptor contract with Base64 over UTF-8 bytes using Android's default
 * flags; null input yields null, and so does any exception, such as malformed Base64 on decode.
 */
package com.zalrobex.weplansdk

import android.util.Base64

internal class Base64StringCodec : Encryptor<String, String> {

    override fun decrypt(encrypted: String?): String? = encrypted?.let {
        try {
            Base64.decode(it, Base64.DEFAULT).toString(Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    override fun encrypt(original: String?): String? = original?.let {
        try {
            Base64.encode(it.toByteArray(Charsets.UTF_8), Base64.DEFAULT).toString(Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }
}
