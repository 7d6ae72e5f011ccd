package com.zalrobex.tutarifa.clean.view.profile

import android.view.View
import com.zalrobex.tutarifa.assertShown
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.rey.material.widget.EditText
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.ServerAppTest
import com.zalrobex.tutarifa.clean.view.idleUntil
import com.zalrobex.tutarifa.clean.view.profile.activity.ProfileDataActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import com.zalrobex.tutarifa.TestLine

/**
 * My account: change password, which signs in with the current password on the stand-in server and then saves the
 * profile with the new one there; a wrong current password is shown on its field.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileDataTest : ServerAppTest() {

    private fun changePassword(current: String, new: String): MaterialDialog {
        val profile = Robolectric.buildActivity(ProfileDataActivity::class.java).setup().get()
        val change = profile.findViewById<View>(R.id.btn_change_password)
        assertEquals(View.VISIBLE, change.visibility)
        assertShown(change)
        change.performClick()

        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.customView!!.findViewById<EditText>(R.id.edt_current_password).setText(current)
        dialog.customView!!.findViewById<EditText>(R.id.edt_new_password).setText(new)
        dialog.customView!!.findViewById<EditText>(R.id.edt_new_password_repeat).setText(new)
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        return dialog
    }

    @Test
    fun changePasswordChecksTheCurrentOneThenSavesTheNewOneOnTheServer() {
        TestLine.signUpByEmail("fran@example.com", "secret-6")
        TestLine.setUpAccount()

        val dialog = changePassword("secret-6", "secret-7")
        idleUntil("the password change") { !dialog.isShowing }

        assertEquals("secret-7", server.account("fran@example.com")!!["password"])
    }

    @Test
    fun aWrongCurrentPasswordIsShownOnItsFieldAndNothingIsSaved() {
        TestLine.signUpByEmail("gil@example.com", "secret-6")
        TestLine.setUpAccount()

        val dialog = changePassword("secret-9", "secret-7")
        val current = dialog.customView!!.findViewById<EditText>(R.id.edt_current_password)
        idleUntil("the server's answer") { current.error != null }

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_message_login_email_password_no_match),
            current.error.toString())
        assertTrue(dialog.isShowing)
        assertEquals("secret-6", server.account("gil@example.com")!!["password"])
    }
}
