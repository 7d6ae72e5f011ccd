/*
 * Packs a Throwable and optional account fields into a Bundle and reads them back. toBundle writes
 * the exception under "exception" and adds the account keys only when readable is given.
 * getAccountExtraData treats an account id of 0 as no data. Its getters read the bundle on every
 * access, so later edits to the bundle show through.
 */
package com.zalrobex.weplansdk

import android.os.Bundle
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

internal fun Throwable.toBundle(readable: AccountExtraDataReadable?): Bundle {
    return Bundle().apply {
        putSerializable("exception", this@toBundle)
        if (readable != null) {
            putBoolean("optIn", readable.isOptIn)
            putInt("wa", readable.weplanAccountId)
            putInt("rwd", readable.relationWeplanDeviceId)
            putInt("rlp", readable.relationLinePlanId)
        }
    }
}

internal fun Bundle.getAccountExtraData(): AccountExtraDataReadable? {
    val weplanAccountId = getInt("wa", 0)
    // Key "wa" also serves as the presence marker: a missing key or a stored account id of 0 both
    // give null.
    return if (weplanAccountId != 0)
        object : AccountExtraDataReadable {
            override val isOptIn: Boolean
                get() = this@getAccountExtraData.getBoolean("optIn")
            override val weplanAccountId: Int
                get() = this@getAccountExtraData.getInt("wa")
            override val relationWeplanDeviceId: Int
                get() = this@getAccountExtraData.getInt("rwd")
            override val relationLinePlanId: Int
                get() = this@getAccountExtraData.getInt("rlp")
        }
    else {
        null
    }
}

/**
 * A missing "exception" entry yields null, and casting that null to the non-null Throwable throws.
 */
internal fun Bundle.getThrowable(): Throwable {
    return getSerializable("exception") as Throwable
}
