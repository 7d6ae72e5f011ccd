/*
 * Shows one secondary cell as a list row. The constructor inflates the row layout without
 * attaching it to the parent and looks up four text views once. bind fills those views from the
 * cell and tints the row by SIM slot.
 */
package com.zalrobex.weplansdk

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrobex.sdk.core.R

class NeighbouringCellViewHolder(
    parent: ViewGroup,
    view: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.neighbouring_cell_item, parent, false)
) : RecyclerView.ViewHolder(view) {

    private val typeView: TextView = view.findViewById(R.id.cellIdentityType)
    private val physicalIdView: TextView = view.findViewById(R.id.cellIdentityPhysicalId)
    private val frequencyView: TextView = view.findViewById(R.id.cellIdentityFrequency)
    private val dbmView: TextView = view.findViewById(R.id.cellIdentityDbm)

    fun bind(secondaryCell: SecondaryCell<CellChannel, SecondaryCellSignal>, neighborType: SimSlot) {
        typeView.text = secondaryCell.getRadioType().name
        physicalIdView.text = secondaryCell.getIdentity().channelNumber.toString()
        frequencyView.text = secondaryCell.getIdentity().channel.toString()
        // Cells without a signal reading show N/A instead of a dbm value.
        dbmView.text = secondaryCell.getSignal()?.dbm?.toString() ?: "N/A"

        // The colour is set on every bind because RecyclerView reuses rows and would otherwise
        // keep an earlier row's colour.
        val color = when (neighborType) {
            SimSlot.Primary -> Color.YELLOW
            SimSlot.Secondary -> Color.LTGRAY
            else -> Color.TRANSPARENT
        }

        itemView.setBackgroundColor(color)
    }
}
