package com.zalrobex.weplansdk

interface CdmaCellIdentity : SdkCellIdentity {

    /**
     * Default bodies that take the identity as argument. The cell type is always CDMA.
     */
    object CdmaCellIdentityDefaults {
        @JvmStatic
        fun getDefaultCellType(cellIdentity: CdmaCellIdentity): CellNetworkType {
            return CellNetworkType.CDMA
        }

        @JvmStatic
        fun getUnknownInt(cellIdentity: CdmaCellIdentity): Int {
            // -1 stands for an unknown integer field of a CDMA identity.
            return -1
        }

        @JvmStatic
        fun getSystem(cellIdentity: CdmaCellIdentity): Int {
            // Returns systemId unchanged.
            return cellIdentity.systemId
        }

        @JvmStatic
        fun getCellClass(cellIdentity: CdmaCellIdentity): Class<*> {
            return SdkCellIdentity.CellIdentityUtils.getCellClass(cellIdentity)
        }

        @JvmStatic
        fun getCellIdText(cellIdentity: CdmaCellIdentity): String {
            return cellIdentity.cellId.toString()
        }
    }

    val networkId: Int
    val systemId: Int
    val basestationId: Int
    val latitude: Int
    val longitude: Int

    val system: Int
        get() = CdmaCellIdentityDefaults.getSystem(this)

    val unknownInt: Int
        get() = CdmaCellIdentityDefaults.getUnknownInt(this)

    override val type: CellNetworkType
        get() = CdmaCellIdentityDefaults.getDefaultCellType(this)

    override val nonEncriptedCellId: String
        get() = CdmaCellIdentityDefaults.getCellIdText(this)

    override val mobileCountryCode: Int
        get() = -1

    override val mobileNetworkCode: Int
        get() = -1
}
