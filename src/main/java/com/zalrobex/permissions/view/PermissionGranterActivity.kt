/*
 * Walks the user through granting a list of SdkPermission objects, with one pager page per
 * PermissionTab and a horizontal strip of tab icons above the pager. Callers go through open,
 * which stores the list and the callback in companion fields before starting the activity.
 * onCreate turns that list into permissionTabs, and the pager, the strip and both buttons all
 * index into that same list. Page selection, onResume and the skip button each check grant state
 * again to decide which tab to show. complete reports whether every required tab is granted to the
 * stored callback, then closes the activity.
 */
package com.zalrobex.permissions.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zalrobex.permissions.R
import com.zalrobex.permissions.model.BasicPermission
import com.zalrobex.permissions.model.PermissionTab
import com.zalrobex.permissions.model.SdkPermission
import com.zalrobex.permissions.model.SpecialPermission

class PermissionGranterActivity : AppCompatActivity() {

    /**
     * Filled once by generatePermissionTabs in onCreate. The first tab holds every basic
     * permission, when there are any, and each special permission gets its own tab.
     */
    private lateinit var permissionTabs: MutableList<PermissionTab>

    private val grantButton: Button by lazy {
        this.findViewById<Button>(R.id.permissionGranterButton)
    }

    private val skipButton: Button by lazy {
        this.findViewById<Button>(R.id.permissionSkipButton)
    }

    private val currentStepText: TextView by lazy {
        this.findViewById<TextView>(R.id.permissionGranterCurrentStep)
    }

    val permissionGranterContainer: FrameLayout by lazy {
        this.findViewById<FrameLayout>(R.id.permissionGranterContainer)
    }

    val permissionGranterTitle: TextView by lazy {
        this.findViewById<TextView>(R.id.permissionGranterTitle)
    }

    /**
     * Keeps the buttons and step text matched to the selected page. Grant stays enabled only while
     * the tab has something ungranted, skip is made invisible (keeping its layout space) on
     * required tabs, and tabs flagged automaticRequest ask as soon as they are shown.
     */
    private val pageChangeListener = object: ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) { }
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
        override fun onPageSelected(position: Int) {

            grantButton.isEnabled = !permissionTabs[position].areAllGranted(this@PermissionGranterActivity)
            skipButton.isInvisible = permissionTabs[position].required

            updateStepText()

            if (permissionTabs[position].automaticRequest) {
                requestTabPermissions(position)
            }

        }

    }

    /**
     * Building this attaches the pager adapter and listener and asks for the first tab's
     * permissions. permissionTabs must already be filled at that point, so onCreate generates the
     * tabs before setupPermissionGrid first touches stripAdapter.
     */
    private val viewPager: ViewPager by lazy {
        this.findViewById<ViewPager>(R.id.permissionViewPager)
            .apply {
                adapter = PermissionPagerAdapter(this@PermissionGranterActivity, permissionTabs)
                addOnPageChangeListener(pageChangeListener)
                requestTabPermissions(this.currentItem)
            }
    }

    /**
     * Reading this runs the viewPager lazy block above, so the first access to the strip also
     * starts the first permission request.
     */
    private val stripAdapter by lazy {
        PermissionStripAdapter(permissionTabs, viewPager)
    }

    private fun requestTabPermissions(position: Int) {
        // Positions past the last tab are ignored, and a tab whose required permissions are
        // already granted is not asked again.
        if (permissionTabs.size > position) {
            if (!permissionTabs[position].areRequiredGranted(this)) {
                permissionTabs[position].requestPermissions(this)
            }
        }
    }


    private fun setupGrantButton() {
        grantButton.setOnClickListener {
            // Asks for the visible tab whatever is already granted; the button is disabled
            // elsewhere once every permission of that tab is granted.
            permissionTabs[viewPager.currentItem].requestPermissions(this)
        }
    }

    private fun setupPermissionGrid(): RecyclerView {

        return this.findViewById<RecyclerView>(R.id.permissionGranterGrid)
            .apply {
                layoutManager = LinearLayoutManager(this@PermissionGranterActivity, RecyclerView.HORIZONTAL, false)
                adapter = stripAdapter

                this.addItemDecoration(ExtendedColumnsTileDecorator(2, 24))
                // The pager starts on the first tab, so the grant button state is taken from tab 0
                // here.
                this@PermissionGranterActivity.grantButton.isEnabled = !permissionTabs[0].areAllGranted(this@PermissionGranterActivity)

                updateStepText()
            }
    }

    private fun areAllRequiredGranted(): Boolean {
        for (tab in permissionTabs) {
            // A tab not marked required never makes this return false.
            if (!tab.areRequiredGranted(this) && tab.required) {
                return false
            }
        }
        return true
    }

    /**
     * Runs on resume. The scan starts at the current tab itself, so a page whose required grants
     * are still missing stays in place. With three tabs, current tab 1 granted and tab 2 not, the
     * pager moves to tab 2. If no tab from here on is missing grants, the flow completes only when
     * every required tab is granted, so an ungranted required tab before the current one keeps the
     * activity open.
     */
    private fun moveToNextUngranted() {

        var forceFinish = true
        for (index in viewPager.currentItem until permissionTabs.size) {
            if (!permissionTabs[index].areRequiredGranted(this)) {
                viewPager.setCurrentItem(index, true)
                forceFinish = false
                break
            }
        }

        if (forceFinish && areAllRequiredGranted()) {
            complete()
        }
    }

    private fun advanceOrFinish() {

        val index = viewPager.currentItem
        // Unlike moveToNextUngranted, the search starts after the current tab. On tab 0 of three,
        // with tab 1 granted and tab 2 not, next is 2.
        val next = (index + 1 until permissionTabs.size).firstOrNull { !permissionTabs[it].areRequiredGranted(this) }

        // Skipping moves to the next later tab that still needs grants; with none left, it ends
        // the flow, unless the flow has already ended.
        if (next != null) {
            viewPager.setCurrentItem(next, true)
        } else if (!isFinishing) {
            complete()
        }
    }

    private fun updateStepText() {
        // The position is passed one-based, so the first of four tabs passes 1 and 4 to the
        // string.
        currentStepText.text = getString(R.string.permission_current_step, (viewPager.currentItem+1), permissionTabs.size)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tabs are built only once per instance. With no list stored through open or permissions,
        // startup throws.
        if (!::permissionTabs.isInitialized) {
            val list: List<SdkPermission> = (pendingPermissions ?: throw Exception("No permissions provided"))
            generatePermissionTabs(this, list)

        }

        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.permission_granter_activity)
        // The title shows the host application's label.
        permissionGranterTitle.text = this.packageManager.getApplicationLabel(this.applicationInfo)

        setupPermissionGrid()
        setupGrantButton()

        skipButton.setOnClickListener {
            advanceOrFinish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Grants may have changed while the activity was paused, so the strip's check marks and
        // the grant button are refreshed before moving on.
        stripAdapter.notifyDataSetChanged()
        grantButton.isEnabled = !permissionTabs[viewPager.currentItem].areAllGranted(this)
        moveToNextUngranted()
    }

    private fun complete() {
        // The callback gets the required-tabs result as it stands at this moment, then the
        // activity closes through the back action.
        onFinish?.invoke(areAllRequiredGranted())
        this.onBackPressed()
    }

    // All basic permissions share the first tab; each special permission gets its own tab
    private fun generatePermissionTabs(context: Context, list: List<SdkPermission>) {

        // sortedBy is stable, so lower orderPriority comes first and ties keep the order they were
        // given in.
        val priorityList = list.sortedBy { it.orderPriority }

        val basicPermissions = priorityList.filterIsInstance<BasicPermission>()
        val specialPermissions = priorityList.filterIsInstance<SpecialPermission>()

        permissionTabs = mutableListOf()
        // The basic tab is added only when the list has a basic permission. The tab uses the style
        // of the lowest orderPriority basic permission.
        if (basicPermissions.isNotEmpty()) {
            permissionTabs.add(PermissionTab(basicPermissions, basicPermissions.first().getStyle(context), true, true))
        }

        specialPermissions.forEach {
            // Each special tab takes its required flag from its permission and leaves the other
            // PermissionTab settings at their defaults.
            permissionTabs.add(PermissionTab(listOf(it), it.getStyle(context), required = it.required))
        }

    }

    /**
     * Each page is a freshly inflated view that is also the object the pager tracks, which is why
     * isViewFromObject compares the view with the returned object.
     */
    private class PermissionPagerAdapter(
        private val context: Context,
        private val permissionTabs: List<PermissionTab>): PagerAdapter() {

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return permissionTabs.count()
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val layoutInflater = LayoutInflater.from(context)

            val view = layoutInflater.inflate(R.layout.permission_description_item, container, false) as ViewGroup

            view.findViewById<TextView>(R.id.itemPermissionTitle).text = permissionTabs[position].style.title
            view.findViewById<TextView>(R.id.itemPermissionDesciption).text = permissionTabs[position].style.description

            container.addView(view)

            // The optional label is hidden on required tabs.
            view.findViewById<View>(R.id.itemPermissionOptional).isGone = permissionTabs[position].required

            return view

        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

    }

    /**
     * State passed from open to the activity is kept here rather than in the Intent, so every
     * instance shares it; open overwrites both values on each call.
     */
    companion object {

        private var pendingPermissions: List<SdkPermission>? = null
        private var onFinish: ((allGranted: Boolean) -> Unit)? = null

        var permissions: List<SdkPermission>?
            get() = pendingPermissions
            set(value) {
                pendingPermissions = value
            }

        fun open(context: Context, permissions: List<SdkPermission>, onFinish: ((allGranted: Boolean) -> Unit)? = null) {
            PermissionGranterActivity.onFinish = onFinish
            PermissionGranterActivity.permissions = permissions
            context.startActivity(Intent(context, PermissionGranterActivity::class.java))
        }
    }

}
