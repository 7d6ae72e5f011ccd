package com.zalrobex.weplansdk;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class CellInfoFormatter {
    /**
     * cellStatusSource must be non-null. Only the cell identity inside it may be missing.
     */
    public final static String format(CellStatusSource cellStatusSource, @NotNull SdkSubscription carrier) {
        return buildDescription(cellStatusSource, carrier);
    }

    /**
     * Every line after the leading newline begins with three spaces of indent. A missing cell
     * identity prints "Cell Not Available" instead of its details.
     */
    private static final String buildDescription(CellStatusSource cellStatusSource, @NotNull SdkSubscription carrier) {
        String cellStr;
        StringBuilder sb = new StringBuilder();
        sb.append("\n   RLP: ").append(carrier.getRelationLinePlanId()).append(" (").append(carrier.getCarrierName()).append(")").append("\n   ");
        CellIdentity2 cellIdentity = cellStatusSource.getCellIdentity();
        if (cellIdentity != null) {
            cellStr = "Cell: " + cellIdentity.getType() + ", id: " + cellIdentity.getCellId() + " (" + cellIdentity.getNonEncriptedCellId() + ")";
        } else {
            cellStr = "Cell Not Available";
        }
        sb.append(cellStr);
        sb.append("\n   Channel: ").append(cellStatusSource.getChannel());
        sb.append("\n   - VOICE: ").append(cellStatusSource.getVoiceRadioTechnology().getDisplayName()).append(' ').append(cellStatusSource.getVoiceNetworkState().getDescription());
        sb.append("\n   - DATA: ").append(cellStatusSource.getDataRadioTechnology().getDisplayName()).append(' ').append(cellStatusSource.getDataNetworkState().getDescription());
        sb.append("\n   CA Enabled: ").append(cellStatusSource.isCarrierAggregationEnabled());
        sb.append("\n   Bandwidths: [");
        String bandwidths = "";
        // Elements are cast to Number, so a non-numeric entry throws ClassCastException. Every
        // value is followed by a comma: bandwidths 5 and 10 print as [5,10,], and an empty list
        // prints [].
        Iterator it2 = cellStatusSource.getBandwidths().iterator();
        while (it2.hasNext()) {
            bandwidths = bandwidths + ((Number) it2.next()).intValue() + ",";
        }
        sb.append(bandwidths);
        sb.append(']');
        return sb.toString();
    }
}
