/*
 * Maps each RingerMode one-to-one onto the same-named RingerModeStat; the when expression must
 * stay exhaustive to compile.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.RingerModeStat

internal fun RingerMode.toStat(): RingerModeStat {
    return when (this) {
        RingerMode.Unknown -> RingerModeStat.Unknown
        RingerMode.Normal -> RingerModeStat.Normal
        RingerMode.Silent -> RingerModeStat.Silent
        RingerMode.Vibrate -> RingerModeStat.Vibrate
    }
}
