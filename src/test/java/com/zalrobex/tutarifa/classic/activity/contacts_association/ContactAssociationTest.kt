package com.zalrobex.tutarifa.classic.activity.contacts_association

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.clans.fab.FloatingActionButton
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.WebServiceAppTest
import com.zalrobex.tutarifa.classic.activity.MyPlanActivity
import com.zalrobex.tutarifa.classic.models.CarrierTo
import com.zalrobex.tutarifa.classic.models.Favorite
import com.zalrobex.tutarifa.clean.view.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubdevice.SimPhone

/**
 * From "My plan", on the shipped catalogue's Celesta 20 (100 minutes to Brisa): contacts of the phone's address book are
 * checked in ContactListActivity and stored as free numbers of the plan, or as contacts on Brisa, and
 * ContactAssociationActivity lists them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SimPhone::class])
class ContactAssociationTest : WebServiceAppTest() {

    /** The phone's address book: two contacts with one number each. */
    class AddressBook : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { addRow(arrayOf<Any>("Lucia", "600 111 222", 0, 7)); addRow(arrayOf<Any>("Pablo", "600 333 444", 0, 8)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Before
    fun userOfThePlanWithMinutesToBrisa() {
        TestLine.newUserWithCatalogue()
        TestLine.onCataloguePlan(2, 1)
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
    }

    @Test
    fun contactPickedAsFreeNumberIsStoredAndListed() {
        val freeNumbers = openFromMyPlan(R.id.imb_favorite)
        assertEquals(View.VISIBLE, freeNumbers.findViewById<View>(R.id.contacts_associated_empty_view).visibility)

        pick(freeNumbers, freeNumbers.findViewById(R.id.floating_contact_association_favorite), 1)

        assertEquals(listOf("Lucia"), Favorite.getAll().map { it.contactName })
        assertEquals("Lucia", listedRows(freeNumbers, 1).single().findViewById<TextView>(R.id.txt_contact_name).text.toString())
    }

    @Test
    fun contactsPickedForTheCarrierOfThePlansLimitAreStoredAndListed() {
        val carrierContacts = openFromMyPlan(R.id.imb_carriers_to)
        val menu = carrierContacts.findViewById<ViewGroup>(R.id.floating_contact_association)
        val brisa = (0 until menu.childCount).map { menu.getChildAt(it) }
            .single { it is FloatingActionButton && it.labelText == "Brisa" }

        pick(carrierContacts, brisa, 1, 2)

        assertEquals(listOf("Lucia" to 2, "Pablo" to 2), CarrierTo.getAll().map { it.contactName to it.carrier.id }.sortedBy { it.first })
        val rows = listedRows(carrierContacts, 2).map {
            it.findViewById<TextView>(R.id.txt_contact_name).text.toString() to it.findViewById<TextView>(R.id.txt_contact_carrier).text.toString()
        }
        assertEquals(listOf("Lucia" to "Brisa", "Pablo" to "Brisa"), rows.sortedBy { it.first })
    }

    private fun openFromMyPlan(button: Int): ContactAssociationActivity {
        val myPlan = Robolectric.buildActivity(MyPlanActivity::class.java).setup().get()
        myPlan.findViewById<View>(button).performClick()
        return Robolectric.buildActivity(ContactAssociationActivity::class.java, shadowOf(myPlan).nextStartedActivity).setup().get()
    }

    /** Opens the address book with [add], checks the contacts at [rows] (1 Lucia, 2 Pablo), adds them and hands the result back to [screen]. */
    private fun pick(screen: ContactAssociationActivity, add: View, vararg rows: Int) {
        add.performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        val addressBook = Robolectric.buildActivity(ContactListActivity::class.java, pick.intent).setup().get()
        val contacts = addressBook.findViewById<RecyclerView>(R.id.contentView)
        // the "your contacts" header, Lucia and Pablo
        idleUntil("the address book's contacts") { contacts.adapter?.itemCount == 3 && contacts.childCount == 3 }
        rows.forEach { contacts.getChildAt(it).findViewById<View>(R.id.lay_contact).performClick() }
        addressBook.findViewById<View>(R.id.floating_contact_list_add).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(addressBook).resultCode)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, null)
    }

    private fun listedRows(screen: ContactAssociationActivity, count: Int): List<View> {
        val listed = screen.findViewById<RecyclerView>(R.id.contact_association_recycler_view)
        idleUntil("the contacts listed") { listed.childCount == count }
        return (0 until count).map { listed.getChildAt(it) }
    }
}
