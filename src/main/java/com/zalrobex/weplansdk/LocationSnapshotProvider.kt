/*
 * Declares a LocationSource of LocationSnapshot; the Context is not kept as a property.
 */
package com.zalrobex.weplansdk

import android.content.Context

class LocationSnapshotProvider(context: Context) : LocationSource<LocationSnapshot>
