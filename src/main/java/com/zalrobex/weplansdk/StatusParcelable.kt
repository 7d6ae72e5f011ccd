package com.zalrobex.weplansdk

/**
 * The active flag of a cell snapshot in the form that goes into a Parcel, as SdkCellSnapshot and
 * NrSnapshot copy it.
 */
interface StatusParcelable : ActiveFlag
