/*
 * Wraps a context's DeviceScreenRepository in a DeviceScreenAdapter and returns it as a
 * ScreenStateSource.
 */
package com.zalrobex.weplansdk

import android.content.Context

class ContextRepositoryFactory {

    companion object {

        fun create(context: Context): ScreenStateSource = DeviceScreenAdapter(DeviceScreenRepository(context))
    }
}
