package com.zalrobex.tutarifa.clean.view

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.clean.view.identity_data.activity.IdentityDataActivity
import com.zalrobex.tutarifa.clean.view.login.activity.LoginEmailActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** What a user does before the account's own screens: sign up by e-mail, then the account setup. */
object SignedInDevice {

    /** Signs up (and so in) through LoginEmailActivity's sign-up form, origin 0 as from the welcome. */
    fun signUpByEmail(email: String, password: String) {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginEmailActivity::class.java).putExtra("EXTRA_ORIGIN", 0)
        val screen = Robolectric.buildActivity(LoginEmailActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.txt_login_switch_mode).performClick()
        screen.findViewById<EditText>(R.id.edt_login_email).setText(email)
        screen.findViewById<EditText>(R.id.edt_login_password).setText(password)
        screen.findViewById<EditText>(R.id.edt_login_password_repeated).setText(password)
        screen.findViewById<View>(R.id.btn_login_sign_up).performClick()
        idleUntil("the e-mail sign-up") { screen.isFinishing }
    }

    /** Runs the account setup screen to its end. */
    fun setUpAccount(): IdentityDataActivity {
        val screen = Robolectric.buildActivity(IdentityDataActivity::class.java).setup().get()
        idleUntil("the end of the account setup") { screen.isFinishing }
        return screen
    }
}
