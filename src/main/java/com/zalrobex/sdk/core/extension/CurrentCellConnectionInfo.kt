/*
 * Holds a registration flag next to the SIM slot, which serves as the cell connection status.
 */
package com.zalrobex.sdk.core.extension

import com.zalrobex.weplansdk.CellConnectionStatusProvider
import com.zalrobex.weplansdk.SimSlot

internal class CurrentCellConnectionInfo(val isRegistered: Boolean, override val cellConnectionStatus: SimSlot): CellConnectionStatusProvider
