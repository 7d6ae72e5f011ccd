package com.zalrobex.tutarifa.classic.activity.share

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Share, from a plan's detail: the share screen (the app's text) sends that text, with the store links, to the app picked;
 * an app that is not installed is named in a notice.
 */
@RunWith(RobolectricTestRunner::class)
class ActivitySharedTest {

    @After
    fun endProcess() = TestProcess.reset()

    @Test
    fun planDetailShareSendsTheAppTextToThePickedApp() {
        val app = TestProcess.start()
        val detail = TestLine.openPlanDetail()

        detail.findViewById<View>(R.id.img_right).performClick()
        val shareIntent = shadowOf(detail).nextStartedActivity
        assertEquals(ActivityShared::class.java.name, shareIntent.component!!.className)
        val share = Robolectric.buildActivity(ActivityShared::class.java, shareIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.share_friends_weplan), share.findViewById<TextView>(R.id.txt_share_friends).text.toString())

        val grid = share.findViewById<GridView>(R.id.grid_apps_share)
        grid.performItemClick(grid.adapter.getView(4, null, grid), 4, 4) // WhatsApp
        val sent = shadowOf(share).nextStartedActivity

        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        assertEquals("com.whatsapp", sent.`package`)
        val links = app.getString(R.string.share_links, app.getString(R.string.share_app_google_url), app.getString(R.string.share_app_apple_url))
        assertEquals(app.getString(R.string.share_txt_weplan, links), sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun shareToAnAppNotInstalledTellsTheUserSo() {
        val app = TestProcess.start()
        val intent = Intent(app, ActivityShared::class.java).putExtra(ActivityShared.TYPE_SHARE, ActivityShared.SHARE_TYPE_WEPLAN)
        val share = Robolectric.buildActivity(ActivityShared::class.java, intent).setup().get()
        shadowOf(app).checkActivities(true) // as a device: only installed apps take the intent

        val grid = share.findViewById<GridView>(R.id.grid_apps_share)
        grid.performItemClick(grid.adapter.getView(5, null, grid), 5, 5) // Telegram

        assertEquals(app.getString(R.string.share_uninstalled_app, "Telegram"), ShadowToast.getTextOfLatestToast())
    }
}
