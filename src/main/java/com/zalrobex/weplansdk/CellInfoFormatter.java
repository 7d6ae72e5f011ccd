/*
 * Renders a subscription and its cell status as indented multi-line text. The text covers plan id
 * and carrier, cell identity, channel, voice and data technology with coverage, the carrier
 * aggregation flag and the cell ids. format only forwards to buildDescription.
 */
package com.zalrobex.weplansdk;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class CellInfoFormatter {
    public final static String format(CellStatusSource cellStatusSource, @NotNull SdkSubscription carrier) {
        return buildDescription(cellStatusSource, carrier);
    }

    private static final String buildDescription(CellStatusSource cellStatusSource, @NotNull SdkSubscription carrier) {
        String cellStr;
        StringBuilder sb = new StringBuilder();
        // Every line begins with a newline and three spaces. This line also ends on a fresh
        // indented line, ready for the cell text.
        sb.append("\n   RLP: ").append(carrier.getRelationLinePlanId()).append(" (").append(carrier.getCarrierName()).append(")").append("\n   ");
        SdkCellIdentity cellIdentity = cellStatusSource.getCellIdentity();
        // A null identity is the only null case handled here, and it prints "Cell Not Available"
        // instead.
        if (cellIdentity != null) {
            cellStr = "Cell: " + cellIdentity.getType() + ", id: " + cellIdentity.getCellId() + " (" + cellIdentity.getNonEncriptedCellId() + ")";
        } else {
            cellStr = "Cell Not Available";
        }
        sb.append(cellStr);
        sb.append("\n   Channel: ").append(cellStatusSource.getChannel());
        sb.append("\n   - VOICE: ").append(cellStatusSource.getVoiceRadioTechnology().getLabel()).append(' ').append(cellStatusSource.getVoiceCoverageState().getLabel());
        sb.append("\n   - DATA: ").append(cellStatusSource.getDataRadioTechnology().getLabel()).append(' ').append(cellStatusSource.getDataCoverageState().getLabel());
        sb.append("\n   CA Enabled: ").append(CellStatusSource.CellStatusSourceHelper.isCarrierAggregationEnabled(cellStatusSource));
        sb.append("\n   Bandwidths: [");
        String bandwidths = "";
        // Each cell id is appended as its int value followed by a comma. So ids 10 and 20 print as
        // "[10,20,]", and an empty list prints "[]".
        Iterator it2 = cellStatusSource.getCellIds().iterator();
        while (it2.hasNext()) {
            bandwidths = bandwidths + ((Number) it2.next()).intValue() + ",";
        }
        sb.append(bandwidths);
        sb.append(']');
        return sb.toString();
    }
}
