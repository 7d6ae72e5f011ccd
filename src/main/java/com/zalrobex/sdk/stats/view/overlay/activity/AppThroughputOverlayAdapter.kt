/*
 * Shows a fixed list of AppModel entries as rows with an icon and a name. Tapping a row asks
 * SdkStats.overlay to open the per-app throughput overlay for that entry's uid.
 */
package com.zalrobex.sdk.stats.view.overlay.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.SdkStats

class AppThroughputOverlayAdapter(
    private val data: List<AppModel>
) : RecyclerView.Adapter<AppThroughputOverlayAdapter.Holder>() {

    /**
     * The row is inflated from the parent's context without being attached, because RecyclerView
     * attaches it itself.
     */
    class Holder(parent: ViewGroup, view: View = LayoutInflater.from(parent.context).inflate(R.layout.app_overlay_item, parent, false)): RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.overlayItemIcon)
        val name: TextView = view.findViewById(R.id.overlayItemName)

        fun bind(appModel: AppModel) {
            name.text = appModel.name
            if (appModel.icon != null) {
                icon.setImageDrawable(appModel.icon)
            } else {
                // A default drawable is shown when the app has no icon.
                icon.setImageResource(R.drawable.ic_cactus)
            }
            // The click listener is reset on every bind, so a recycled row opens the overlay for
            // the app it currently shows.
            itemView.setOnClickListener {
                SdkStats.overlay.requestAppThroughputOverlay(appModel.uid)

            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(parent)
    }


}
