package com.zalrobex.tutarifa.classic.activity

import android.content.Intent
import android.widget.TextView
import com.zalrobex.tutarifa.R
import com.zalrobex.tutarifa.clean.view.StoredLinePlan
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The contact screen shows the SDK user id, and its e-mail link opens a mail to the support address. */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    @After
    fun closeDatabase() = StoredLinePlan.close()

    @Test
    fun showsSdkUserIdAndMailsSupport() {
        val app = RuntimeEnvironment.getApplication()
        StoredLinePlan.create()

        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

        val userInfo = about.findViewById<TextView>(R.id.txt_user_info).text.toString()
        // the label, then the SDK user id, then the device model
        val shown = Regex(Regex.escape(app.getString(R.string.contact_txt_user_info)) + " (\\S+), model: .+").matchEntire(userInfo)
        assertTrue(userInfo, shown != null && shown.groupValues[1].isNotBlank())

        about.findViewById<TextView>(R.id.txt_email).performClick()
        val chooser = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals(app.getString(R.string.email_address), mail.data!!.schemeSpecificPart)
    }
}
