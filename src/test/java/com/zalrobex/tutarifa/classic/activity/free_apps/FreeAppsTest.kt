package com.zalrobex.tutarifa.classic.activity.free_apps

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrobex.tutarifa.AppWePlan
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.classic.activity.MyPlanActivity
import com.zalrobex.tutarifa.classic.activity.free_apps.list.AppsInstalledActivity
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.CustomFreeApp
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Free apps, from "My plan": the picker lists the installed apps (those already free on the plan left out), the one
 * checked is stored as free on the current line plan (its data use so far no longer charged) and the free-apps screen
 * lists it; one swiped off that list is charged again, until undone.
 */
@RunWith(RobolectricTestRunner::class)
class FreeAppsTest {

    @After
    fun endProcess() {
        TestProcess.awaitBackgroundTasks()
        TestProcess.reset()
    }

    private fun rows(list: RecyclerView, nameId: Int) =
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(nameId) != null }

    private fun isFree(packageName: String): Boolean = DatabaseHelper.getInstance().readableDatabase
        .rawQuery("SELECT is_free FROM app_usage WHERE app_package = ?", arrayOf(packageName)).use { it.moveToFirst() && it.getInt(0) == 1 }

    /** A line with a plan, on a device where [apps] (package to label) are installed. */
    private fun startWithInstalled(vararg apps: Pair<String, String>): AppWePlan {
        val app = TestProcess.start()
        TestLine.addCurrentPlan()
        apps.forEachIndexed { i, (name, label) ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = label; uid = 10100 + i }
            })
        }
        return app
    }

    private fun names(list: RecyclerView) = rows(list, R.id.txt_app_installed_name).map { it.findViewById<TextView>(R.id.txt_app_installed_name).text.toString() }

    @Test
    fun appPickedFromTheInstalledOnesIsStoredAsFreeAndListed() {
        startWithInstalled("com.example.maps" to "Maps")
        DatabaseHelper.getInstance().writableDatabase.execSQL("INSERT INTO app_usage (status, id_rel_line_plan, app_uid, app_package, app_name, " +
            "mobile_bytes_received, date, is_free) VALUES (1, 1, 10100, 'com.example.maps', 'Maps', 5000, ?, 0)", arrayOf<Any>(System.currentTimeMillis()))

        val myPlan = Robolectric.buildActivity(MyPlanActivity::class.java).setup().get()
        myPlan.findViewById<View>(R.id.imb_free_apps).performClick()
        val freeAppsIntent = shadowOf(myPlan).nextStartedActivityForResult.intent
        assertEquals(FreeAppsActivity::class.java.name, freeAppsIntent.component!!.className)
        val freeApps = Robolectric.buildActivity(FreeAppsActivity::class.java, freeAppsIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, freeApps.findViewById<View>(R.id.free_apps_empty_view).visibility)

        freeApps.findViewById<View>(R.id.floating_free_app).performClick()
        val pickerIntent = shadowOf(freeApps).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(AppsInstalledActivity::class.java, pickerIntent).setup().get()
        val installed = picker.findViewById<RecyclerView>(R.id.apps_installed_recycler_view)
        idleUntil({ "the installed apps listed" }) { names(installed).contains("Maps") }
        rows(installed, R.id.txt_app_installed_name)[names(installed).indexOf("Maps")].performClick()
        picker.findViewById<View>(R.id.floating_apps_installed_add).performClick()

        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val stored = CustomFreeApp.getAll().single()
        assertEquals("com.example.maps", stored.packageName)
        assertEquals(1, stored.relationLinePlan.id)
        idleUntil("the app's data use marked free") { isFree("com.example.maps") }

        shadowOf(freeApps).receiveResult(pickerIntent, Activity.RESULT_OK, null)
        val listed = freeApps.findViewById<RecyclerView>(R.id.free_apps_recycler_view)
        idleUntil({ "the free app listed" }) { rows(listed, R.id.txt_free_app_name).size == 1 }
        assertEquals("Maps", rows(listed, R.id.txt_free_app_name).single().findViewById<TextView>(R.id.txt_free_app_name).text.toString())
        assertEquals(View.GONE, freeApps.findViewById<View>(R.id.free_apps_empty_view).visibility)
    }

    @Test
    fun appsAlreadyFreeOnThePlanAreNotOfferedAgain() {
        val app = startWithInstalled("com.example.maps" to "Maps", "com.example.news" to "News")
        DatabaseHelper.getInstance().writableDatabase.execSQL(
            "INSERT INTO custom_free_app (name, package_name, id_rel_line_plan, creation_datetime, time_zone) VALUES ('Maps', 'com.example.maps', 1, 0, 'UTC')")

        val picker = Robolectric.buildActivity(AppsInstalledActivity::class.java, Intent(app, AppsInstalledActivity::class.java)).setup().get()
        val installed = picker.findViewById<RecyclerView>(R.id.apps_installed_recycler_view)
        idleUntil({ "the installed apps listed" }) { names(installed).contains("News") }

        assertFalse(names(installed).contains("Maps"))
    }

    /** A finger swiping [row] to the right, on the screen of [activity]. */
    private fun swipe(activity: Activity, row: View) {
        val at = IntArray(2).also { row.getLocationOnScreen(it) }
        val y = at[1] + row.height / 2f
        val start = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0.1f, MotionEvent.ACTION_MOVE to 0.3f, MotionEvent.ACTION_MOVE to 0.9f, MotionEvent.ACTION_UP to 0.9f)
            .forEachIndexed { i, (action, across) ->
                activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20L, action, at[0] + across * row.width, y, 0))
            }
    }

    @Test
    fun freeAppSwipedAwayIsChargedAgainAndUndoMakesItFreeAgain() {
        val app = startWithInstalled("com.example.maps" to "Maps")
        DatabaseHelper.getInstance().writableDatabase.apply {
            execSQL("INSERT INTO custom_free_app (name, package_name, id_rel_line_plan, creation_datetime, time_zone) VALUES ('Maps', 'com.example.maps', 1, 0, 'UTC')")
            execSQL("INSERT INTO app_usage (status, id_rel_line_plan, app_uid, app_package, app_name, mobile_bytes_received, date, is_free) " +
                "VALUES (1, 1, 10100, 'com.example.maps', 'Maps', 5000, ?, 1)", arrayOf<Any>(System.currentTimeMillis()))
        }
        val freeApps = Robolectric.buildActivity(FreeAppsActivity::class.java, Intent(app, FreeAppsActivity::class.java)).setup().get()
        val listed = freeApps.findViewById<RecyclerView>(R.id.free_apps_recycler_view)
        idleUntil({ "the free app listed" }) { rows(listed, R.id.txt_free_app_name).size == 1 }

        swipe(freeApps, rows(listed, R.id.txt_free_app_name).single())
        idleUntil("the app's data use charged again") { CustomFreeApp.getAll().isEmpty() && !isFree("com.example.maps") }
        assertEquals(View.VISIBLE, freeApps.findViewById<View>(R.id.free_apps_empty_view).visibility)

        val undo = freeApps.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action)
        undo.performClick()
        idleUntil("the app free again") { CustomFreeApp.getAll().size == 1 && isFree("com.example.maps") }
    }
}
