/*
 * Creates a new DefaultItemProvider for the given context on each call.
 */
package com.zalrobex.weplansdk

import android.content.Context

class SdkDependencyFactory {
    companion object {
        internal fun getItemProvider(context: Context): SensorReader = DefaultItemProvider(context)
    }
}
