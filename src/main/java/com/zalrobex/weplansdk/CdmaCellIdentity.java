package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface CdmaCellIdentity extends CellIdentity3 {

    /**
     * Default bodies that take the identity as $this. The cell type is always CDMA.
     */
    final class CdmaCellIdentityDefaults {
        @NotNull
        public static CellNetworkType getDefaultCellType(@NotNull CdmaCellIdentity $this) {
            return CellNetworkType.CDMA;
        }

        public static int getUnknownInt(@NotNull CdmaCellIdentity $this) {
            // -1 stands for an unknown integer field of a CDMA identity.
            return -1;
        }

        public static int getSystem(@NotNull CdmaCellIdentity $this) {
            // Returns getSystemId unchanged.
            return $this.getSystemId();
        }

        @NotNull
        public static Class<?> getCellClass(@NotNull CdmaCellIdentity $this) {
            return CellIdentity3.CellIdentityUtils.getCellClass($this);
        }

        @NotNull
        public static String getCellIdText(@NotNull CdmaCellIdentity $this) {
            return String.valueOf($this.getCellId());
        }
    }

    int getNetworkId();
    int getSystemId();
    int getBasestationId();
    int getLatitude();
    int getLongitude();
}
