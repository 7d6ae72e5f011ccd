package com.zalrobex.user.utils.cryptography

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import java.util.Random

class GdprCypher: Cypher<AccountExtraDataReadable, String> {

    override fun encrypt(original: AccountExtraDataReadable): String {
        // Prepends a random two-digit prefix to the id and writes the result as hex
        fun encodeId(id: Int): String {
            return "${randomPrefix()}$id".toLong().toString(16)
        }
        return "${encodeId(original.weplanAccountId)}:${encodeId(original.relationWeplanDeviceId)}:${encodeId(original.relationLinePlanId)}"
    }

    override fun decrypt(encrypted: String): AccountExtraDataReadable {
        // Reads the hex value back to decimal and drops the two-digit prefix
        fun decodeId(id: String): Int {
            return "${id.toLong(16)}".substring(2).toInt()
        }
        val split = encrypted.split(":")
        return object: AccountExtraDataReadable {
            override val weplanAccountId: Int get() = decodeId(split[0])
            override val relationWeplanDeviceId: Int get() = decodeId(split[1])
            override val relationLinePlanId: Int get() = decodeId(split[2])
        }
    }

    private fun randomPrefix() = Random().nextInt(81) + 10

}
