package com.zalrobex.tutarifa.classic.activity.my_top_ups

import android.database.DatabaseUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.malinskiy.superrecyclerview.SuperRecyclerView
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** "My top-ups" (the drawer's entry) of a prepaid line: a top-up entered in its dialog is stored for this period and listed. */
@RunWith(RobolectricTestRunner::class)
class MyTopUpsActivityTest {

    @Before
    fun storePrepaidPlan() {
        TestLine.storeMonthPlan().execSQL("UPDATE plan SET type = 2 WHERE _id = 1")
    }

    @After
    fun endProcess() {
        TestProcess.awaitBackgroundTasks()
        TestProcess.reset()
    }

    @Test
    fun newTopUpIsStoredAndListed() {
        val screen = Robolectric.buildActivity(MyTopUpsActivity::class.java).setup().get()
        assertEquals("0", screen.findViewById<TextView>(R.id.txt_counter_topup_value).text.toString())

        screen.findViewById<View>(R.id.floating_new_topup).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.customView!!.findViewById<EditText>(R.id.edt_topup_quantity).setText("15")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()

        DatabaseHelper.getInstance().readableDatabase.rawQuery("SELECT top_up, id_relation_line_plan FROM top_up", null).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(15.0, it.getDouble(0), 0.0)
            assertEquals(1, it.getInt(1))
        }
        assertEquals("1", screen.findViewById<TextView>(R.id.txt_counter_topup_value).text.toString())
        val list = screen.findViewById<SuperRecyclerView>(R.id.activity_top_up_recycler_top_up).recyclerView
        idleUntil("the top-up listed") { list.childCount == 1 }
    }

    @Test
    fun topUpWithoutAmountIsRefused() {
        val screen = Robolectric.buildActivity(MyTopUpsActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.floating_new_topup).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val amount = dialog.customView!!.findViewById<EditText>(R.id.edt_topup_quantity)
        amount.setText("0")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()

        assertEquals(screen.getString(R.string.error_new_top_up_amount_must_be_greater_than_zero), amount.error?.toString())
        assertTrue(dialog.isShowing)
        assertEquals(0L, DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance().readableDatabase, "top_up"))
    }
}
