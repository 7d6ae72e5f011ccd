package com.zalrobex.tutarifa.classic.activity.contacts_association

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.classic.activity.MyPlanActivity
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.Favorite
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Free numbers of the line's plan: from "My plan", a contact of the phone's address book is checked, stored as a favorite and listed. */
@RunWith(RobolectricTestRunner::class)
class FreeNumbersTest {

    /** The phone's address book: one contact with one number. */
    class AddressBook : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { addRow(arrayOf<Any>("Lucia", "600 111 222", 0, 7)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Before
    fun createDatabaseWithPlan() {
        TestProcess.start()
        TestLine.addCurrentPlan()
        // the plan's country, which the address book's numbers are read in
        DatabaseHelper.getInstance().writableDatabase.execSQL(
            "INSERT INTO country (_id, country_code, name, iso, default_taxes, currency) VALUES (1, 34, 'Spain', 'es', 21, 'EUR')")
        TestProcess.bindCacheService()
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
    }

    @After
    fun closeDatabase() {
        TestProcess.awaitBackgroundTasks()
        TestProcess.reset()
    }

    @Test
    fun contactPickedAsFreeNumberIsStoredAndListed() {
        val myPlan = Robolectric.buildActivity(MyPlanActivity::class.java).setup().get()
        myPlan.findViewById<View>(R.id.imb_favorite).performClick()
        val freeNumbers = Robolectric.buildActivity(ContactAssociationActivity::class.java,
            shadowOf(myPlan).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, freeNumbers.findViewById<View>(R.id.contacts_associated_empty_view).visibility)

        freeNumbers.findViewById<View>(R.id.floating_contact_association_favorite).performClick()
        val pick = shadowOf(freeNumbers).nextStartedActivityForResult
        val addressBook = Robolectric.buildActivity(ContactListActivity::class.java, pick.intent).setup().get()
        val contacts = addressBook.findViewById<RecyclerView>(R.id.contentView)
        idleUntil("the address book's contacts") { contacts.adapter?.itemCount == 2 && contacts.childCount == 2 }
        contacts.getChildAt(1).findViewById<View>(R.id.lay_contact).performClick()
        addressBook.findViewById<View>(R.id.floating_contact_list_add).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(addressBook).resultCode)

        assertEquals(listOf("Lucia"), Favorite.getAll().map { it.contactName })
        shadowOf(freeNumbers).receiveResult(pick.intent, Activity.RESULT_OK, null)
        val listed = freeNumbers.findViewById<RecyclerView>(R.id.contact_association_recycler_view)
        idleUntil("the free number listed") { listed.childCount == 1 }
        assertEquals("Lucia", listed.getChildAt(0).findViewById<TextView>(R.id.txt_contact_name).text.toString())
    }
}
