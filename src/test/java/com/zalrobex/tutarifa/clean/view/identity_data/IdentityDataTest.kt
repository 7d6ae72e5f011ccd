package com.zalrobex.tutarifa.clean.view.identity_data

import android.app.Activity
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.PlanSetupAssistantActivity
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.zalrobex.tutarifa.TestLine
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.assertShown
import com.zalrobex.tutarifa.clean.view.idleUntil
import com.zalrobex.tutarifa.clean.view.identity_data.activity.IdentityDataActivity
import org.robolectric.Robolectric

/**
 * Account setup after an e-mail sign-in: the device identity is posted to the stand-in server and its relation kept,
 * the account's relation line plans are fetched, and with no plan yet the screen opens the plan wizard.
 */
@RunWith(RobolectricTestRunner::class)
class IdentityDataTest : ServerAppTest() {

    @Test
    fun setupPostsTheDeviceIdentityAndOpensThePlanWizard() {
        TestLine.signUpByEmail("ines@example.com", "secret-5")

        val screen = Robolectric.buildActivity(IdentityDataActivity::class.java).setup().get()
        assertShown(screen.findViewById(R.id.weplanito_loader))
        idleUntil("the end of the account setup") { screen.isFinishing }
        assertShown(screen.findViewById(R.id.data_retrieval_welcome))

        val accountId = (server.account("ines@example.com")!!["id"] as Number).toInt()
        val relations = server.relations(accountId)
        assertEquals(1, relations.size)
        assertEquals((relations[0]["id"] as Number).toInt(), RelationWeplanDeviceIdentity.getCurrent().id)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(PlanSetupAssistantActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
