/*
 * Declares SdkStartup, an EventMarker built from a Context, with no body.
 */
package com.zalrobex.weplansdk

import android.content.Context

internal class SdkStartup(context: Context): EventMarker
