/*
 * Shows one row per CPU core in a RecyclerView. setCores replaces the adapter's list with a copy
 * sorted by quality and redraws every row. Each row is inflated from cpu_core_item and filled by
 * CoreViewHolder.bind with the core label, the min, current and max frequency, the usage
 * percentage and progress bar, and an optional temperature.
 */
package com.zalrobex.sdk.core.view.dashboard.device

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrobex.sdk.core.R
import com.zalrobex.weplansdk.CpuCoreInfo

internal class CoreInfoAdapter : RecyclerView.Adapter<CoreInfoAdapter.CoreViewHolder>() {

    /**
     * Orders cores by quality, lowest first; Kotlin's sortedWith is stable, so cores with equal
     * quality keep their input order.
     */
    private class CoreInfoComparator : Comparator<CpuCoreInfo> {
        override fun compare(first: CpuCoreInfo, second: CpuCoreInfo): Int {
            return compareValues(first.quality, second.quality)
        }
    }

    private val cores: MutableList<CpuCoreInfo> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoreViewHolder {
        return CoreViewHolder(parent)
    }

    override fun onBindViewHolder(holder: CoreViewHolder, position: Int) {
        holder.bind(cores[position])
    }

    /**
     * An empty list clears all rows, and notifyDataSetChanged rebinds every visible row instead of
     * animating single changes.
     */
    fun setCores(currentCoreInfoStatusList: List<CpuCoreInfo>) {
        cores.clear()
        cores.addAll(currentCoreInfoStatusList.sortedWith(CoreInfoComparator()))
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = cores.size

    class CoreViewHolder(parent: ViewGroup, view: View): RecyclerView.ViewHolder(view) {

        /**
         * Integer division truncates, so 1804800 becomes "1804MHz".
         */
        private fun Int.formatMhz() = "${this / 1000}MHz"

        /**
         * Inflates without attaching to parent, because RecyclerView adds the view itself.
         */
        constructor(parent: ViewGroup) : this(parent, LayoutInflater.from(parent.context)
            .inflate(R.layout.cpu_core_item, parent, false))

        private val indexView: TextView = itemView.findViewById(R.id.cpuIndex)
        private val minFreqView: TextView = itemView.findViewById(R.id.cpuMinFreq)
        private val currentFreqView: TextView = itemView.findViewById(R.id.cpuCurrentFreq)
        private val maxFreqView: TextView = itemView.findViewById(R.id.cpuMaxFreq)
        private val percentageView: TextView = itemView.findViewById(R.id.cpuPercentage)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.coreCpuProgress)
        private val tempView: TextView = itemView.findViewById(R.id.cpuTemp)

        fun bind(cpuCore: CpuCoreInfo) {
            // The label is quality plus one, so quality 0 shows as "Core 1".
            indexView.text = "Core ${cpuCore.quality + 1}"
            minFreqView.text = cpuCore.min.formatMhz()
            currentFreqView.text = cpuCore.current.formatMhz()
            maxFreqView.text = cpuCore.max.formatMhz()
            // toInt truncates, so a coverage of 37.9 shows "37%" and sets the bar to 37.
            val percentage = cpuCore.coverage.toInt()
            percentageView.text = "$percentage%"

            progressBar.progress = percentage

            // Divided by 1000 with truncation, so 45800 shows as 45º. When temperature is null,
            // the temperature text is cleared.
            tempView.text = ""
            cpuCore.optionalValue?.let {
                val cpuTemp = it / 1000
                tempView.text = "$cpuTemp\u00ba"
            }
        }
    }
}
