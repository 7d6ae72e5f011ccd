/*
 * Packs the three ids of an AccountExtraDataReadable into one colon-separated string and reads
 * them back. Each id is written as the hex form of a random two-digit prefix followed by the
 * digits of its absolute value. Decoding parses the hex and drops the first two decimal digits.
 */
package com.zalrobex.weplansdk

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import java.util.Random
import kotlin.math.abs

internal class AccountExtraDataCodec: Encryptor<AccountExtraDataReadable, String> {

    /**
     * Always returns a value from 10 to 90, so the prefix is exactly two digits and substring(2)
     * removes it; for example, prefix 42 and id 7 give 427, which is "1ab" in hex and decodes back
     * to 7.
     */
    private fun randomPrefix() = Random().nextInt(81) + 10

    // Prepends a random two-digit prefix to the id and encodes the result as hex
    private fun encodeId(value: Int): String = "${randomPrefix()}${abs(value)}".toLong().toString(16)

    // Decodes the hex value and drops the two-digit prefix
    private fun parseEncodedId(encodedId: String): Int = java.lang.Long.parseLong(encodedId, 16).toString().substring(2).toInt()

    override fun encrypt(original: AccountExtraDataReadable): String {
        return "${encodeId(original.weplanAccountId)}"
            .plus(":")
            .plus(encodeId(original.relationWeplanDeviceId))
            .plus(":")
            .plus(encodeId(original.relationLinePlanId))

    }

    /**
     * The string is split here, but each part is parsed only when its property is read. A
     * malformed or short input therefore throws at that read, not here.
     */
    override fun decrypt(encrypted: String): AccountExtraDataReadable {
        val extra = encrypted.split(":")
        return object: AccountExtraDataReadable {
            override val weplanAccountId: Int
                get() = parseEncodedId(
                    encodedId = extra[0]
                )
            override val relationWeplanDeviceId: Int
                get() = parseEncodedId(
                    encodedId = extra[1]
                )
            override val relationLinePlanId: Int
                get() = parseEncodedId(
                    encodedId = extra[2]
                )

        }
    }
}
