/*
 * Shows a fixed list of KpiStat values as tiles in a RecyclerView, setting each tile's icon, title
 * and card color and passing taps to the given callback. The first time a position is bound, the
 * tile also plays a slide-in animation. The adapter remembers the highest position animated so
 * far, so rebinding a recycled view or scrolling back up does not replay it. Each holder inflates
 * its own tile layout from the parent's context.
 */
package com.zalrobex.sdk.stats.view.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalrobex.sdk.stats.R

internal class KpiTileAdapter(
        private val dataList: List<KpiStat>,
        private val callback: (KpiStat) -> Unit,
        private val loadAnimationDurationInMillis: Int = 500,
        private val loadAnimationOffsetDurationInMillis: Int = 200) : RecyclerView.Adapter<KpiTileAdapter.KpiTileHolder>() {

    /**
     * Starts at -1 so that position 0 also animates on its first bind, and it only ever grows.
     */
    private var lastPosition = -1

    // Staggers the load animation of each tile according to its position
    private fun calculateDuration(position: Int): Long {
        // The multiplication happens before the integer division, so with the defaults and 5
        // items, position 2 gives 200 + 2 * 500 / 5 = 400 ms, and later positions get longer
        // animations.
        return (loadAnimationOffsetDurationInMillis + position * loadAnimationDurationInMillis / itemCount).toLong()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: KpiTileHolder, position: Int) {
        holder.bind(dataList[position])
        // Only positions past the highest one animated so far get the animation.
        if (position > lastPosition) {
            val duration = calculateDuration(position)
            holder.animate(duration)
            lastPosition = position
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KpiTileHolder {
        return KpiTileHolder(parent, callback)
    }

    class KpiTileHolder(parent: ViewGroup,
                        private val onClick: (KpiStat) -> Unit,
                        view: View = LayoutInflater.from(parent.context).inflate(R.layout.tile_view, parent, false)) : RecyclerView.ViewHolder(view) {

        private val icon: ImageView = view.findViewById(R.id.tileIcon)
        private val title: TextView = view.findViewById(R.id.tileTitle)
        private val background: CardView = view.findViewById(R.id.tileCardView)

        fun animate(duration: Long) {
            val animation = AnimationUtils.loadAnimation(itemView.context, R.anim.slide_in_bottom)
            animation.duration = duration
            itemView.startAnimation(animation)
        }

        fun bind(kpiStat: KpiStat) {
            icon.setImageResource(kpiStat.logoResourceId)
            title.setText(kpiStat.nameResourceId)
            background.setCardBackgroundColor(ContextCompat.getColor(itemView.context, kpiStat.backgroundColorResourceId))
            // The listener is replaced on every bind, so a recycled view reports the stat it
            // currently shows rather than an earlier one.
            itemView.setOnClickListener {
                onClick(kpiStat)
            }
        }

    }

}
