package com.zalrobex.tutarifa.clean.view.settings

import android.view.View
import com.zalrobex.tutarifa.assertShown
import com.rey.material.widget.EditText
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity
import com.zalrobex.tutarifa.clean.view.idleUntil
import com.zalrobex.tutarifa.clean.view.settings.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.zalrobex.tutarifa.TestLine

/** Settings: the taxes saved are posted to the stand-in server and kept in the device's relation. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : ServerAppTest() {

    @Test
    fun savedTaxesArePostedToTheServerAndKept() {
        TestLine.signUpByEmail("gala@example.com", "secret-8")
        TestLine.setUpAccount()

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<EditText>(R.id.edt_taxes).setText("10.5")
        assertShown(settings.findViewById(R.id.edt_taxes), settings.findViewById(R.id.btn_save))
        settings.findViewById<View>(R.id.btn_save).performClick()

        val accountId = (server.account("gala@example.com")!!["id"] as Number).toInt()
        idleUntil("the taxes on the server") { (server.relations(accountId).single()["taxes"] as Number).toFloat() == 10.5f }
        idleUntil("the taxes kept") { RelationWeplanDeviceIdentity.getCurrent().taxes == 10.5f }
        assertEquals(10.5f, (server.relations(accountId).single()["taxes"] as Number).toFloat(), 0f)
    }

    /** Taxes typed with a decimal comma, as a Spanish keyboard gives them, are saved as well. */
    @Test
    fun taxesWithADecimalCommaAreSaved() {
        TestLine.signUpByEmail("hugo@example.com", "secret-8")
        TestLine.setUpAccount()

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<EditText>(R.id.edt_taxes).setText("21,5")
        assertShown(settings.findViewById(R.id.edt_taxes), settings.findViewById(R.id.btn_save))
        settings.findViewById<View>(R.id.btn_save).performClick()

        val accountId = (server.account("hugo@example.com")!!["id"] as Number).toInt()
        idleUntil("the taxes on the server") { (server.relations(accountId).single()["taxes"] as Number).toFloat() == 21.5f }
        idleUntil("the taxes kept") { RelationWeplanDeviceIdentity.getCurrent().taxes == 21.5f }
    }
}
