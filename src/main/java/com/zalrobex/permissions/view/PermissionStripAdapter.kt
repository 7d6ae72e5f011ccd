/*
 * Draws one icon tile per PermissionTab in a RecyclerView and keeps it in step with a ViewPager
 * that shows the same tabs. Tapping a tile moves the pager. Each holder listens to the pager
 * itself, so it can brighten the tile of the selected page and dim the rest. Binding applies the
 * tab's icon and colors, plus a check mark once all of its permissions are granted.
 */
package com.zalrobex.permissions.view

import android.content.res.ColorStateList
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zalrobex.permissions.R
import com.zalrobex.permissions.model.PermissionTab
import com.zalrobex.utils.logger.Logger

/**
 * smoothTransition is handed to every holder and decides whether tapping a tile animates the page
 * change.
 */
internal class PermissionStripAdapter(
    private val tabs: List<PermissionTab>,
    private val viewPager: ViewPager,
    private val smoothTransition: Boolean = true): RecyclerView.Adapter<PermissionStripAdapter.PermissionHolder>() {

    override fun getItemCount(): Int {
        return tabs.count()
    }

    override fun onBindViewHolder(holder: PermissionHolder, position: Int) {
        holder.bind(tabs[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionHolder {

        return PermissionHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.permission_item, parent, false),
            viewPager,
            smoothTransition
        )
    }

    class PermissionHolder(
        view: View,
        private val viewPager: ViewPager,
        private val smoothTransition: Boolean): RecyclerView.ViewHolder(view) {

        private val icon = view.findViewById<ImageView>(R.id.itemPermissionIcon)
        private val background = view.findViewById<View>(R.id.itemPermissionBackground)
        private val check = view.findViewById<View>(R.id.itemPermissionCheck)


        init {

            // Each created holder registers its own listener, so every page change reaches all
            // holders. Each one compares against its current adapterPosition, which follows the
            // holder when it is rebound after recycling.
            viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) { }
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
                override fun onPageSelected(position: Int) {
                    Logger.Log.info("OnPageSelected: $position")
                    if (adapterPosition == position) {
                        highlightItem()
                    } else {
                        dimItem()
                    }
                }
            })

            view.setOnClickListener {
                // Tapping a tile selects the page at the same index, since the activity builds the
                // strip and the pager from the same tab list.
                viewPager.setCurrentItem(adapterPosition, smoothTransition)
            }


        }

        private fun dimItem() {
            // Unselected tiles are drawn at half opacity.
            itemView.alpha = 0.5f
        }

        private fun highlightItem() {
            itemView.alpha = 1f
        }

        fun bind(permissionTab: PermissionTab) {

            // A rebound holder may still carry the highlight state of another position, so the
            // state is set again from the pager's current page.
            if (viewPager.currentItem == adapterPosition) {
                highlightItem()
            } else {
                dimItem()
            }

            icon.setImageResource(permissionTab.style.iconResourceId)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A ColorStateList with a single empty state set matches every state, so the tab's
                // color applies in all states. These tints are set only on API 21 and later.
                icon.imageTintList = ColorStateList(arrayOf(intArrayOf()), intArrayOf(permissionTab.style.iconColor))
                background.backgroundTintList = ColorStateList(arrayOf(intArrayOf()), intArrayOf(permissionTab.style.backgroundColor))
            }

            val context = itemView.context
            // The check mark appears only when every permission in the tab is granted, not just
            // the required ones.
            if (permissionTab.areAllGranted(context)) {
                check.visibility = View.VISIBLE
            } else {
                check.visibility = View.GONE
            }
        }


    }

}
