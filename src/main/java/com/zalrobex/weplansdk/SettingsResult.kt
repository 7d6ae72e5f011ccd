/*
 * Describes failed settings results; not retrieving them is the only case, with a fixed message.
 */
package com.zalrobex.weplansdk

sealed class SettingsResult(val message: String) {
    object NotRetrieved: SettingsResult("Settings not retrieved")
}
