package com.zalrobex.tutarifa

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.GridView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.j256.ormlite.table.TableUtils
import com.zalrobex.permissions.view.PermissionGranterActivity
import com.zalrobex.tutarifa.classic.activity.plan_detail.PlanDetailActivity
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.ChoosePlanActivity
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.Carrier
import com.zalrobex.tutarifa.classic.models.Country
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity
import com.zalrobex.tutarifa.classic.models.Line
import com.zalrobex.tutarifa.classic.models.WeplanAccount
import com.zalrobex.tutarifa.classic.service.ComparisonService
import com.zalrobex.tutarifa.classic.service.WebServiceClient
import com.zalrobex.tutarifa.clean.view.identity_data.activity.IdentityDataActivity
import com.zalrobex.tutarifa.clean.view.idleUntil
import com.zalrobex.tutarifa.clean.view.login.activity.LoginEmailActivity
import com.zalrobex.tutarifa.clean.view.welcome.activity.WelcomeActivity
import org.joda.time.DateTime
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A user's line in a test: signed in through the screens (signUpByEmail, setUpAccount, newUserWithCatalogue) or stored as the rows its set-up leaves. */
object TestLine {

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

    /** An account with its web service token: the app's non-registered sign-up, run by the phone's JobScheduler. */
    @JvmStatic
    fun signUpAsNonRegistered() {
        val signUp = Bundle()
        signUp.putString("Servicio", "SignUp")
        signUp.putString("Metodo", "signUpAsNonRegisteredUserFromV4")
        WebServiceClient.callService(signUp, RuntimeEnvironment.getApplication())
        WebServiceClientQueue.awaitDone { true } // enqueued at once
    }

    /** Runs the account setup screen to its end. */
    fun setUpAccount(): IdentityDataActivity {
        val screen = Robolectric.buildActivity(IdentityDataActivity::class.java).setup().get()
        idleUntil("the end of the account setup") { screen.isFinishing }
        return screen
    }

    /**
     * A fresh process whose classic database holds a signed-in user in Spain with one line plan (country, carrier, plan,
     * account, device identity and an open relation with billing day 1 created on the 1st of this month, so it has one
     * billing period: this month).
     */
    fun storeMonthPlan(): SQLiteDatabase {
        TestProcess.start()
        // the seed database lacks the weplan_account and line tables
        TableUtils.createTableIfNotExists(DatabaseHelper.getInstance().connectionSource, WeplanAccount::class.java)
        TableUtils.createTableIfNotExists(DatabaseHelper.getInstance().connectionSource, Line::class.java)
        val db = DatabaseHelper.getInstance().writableDatabase.apply {
            execSQL("INSERT OR REPLACE INTO country (_id, country_code, name, iso, default_taxes, currency) VALUES (1, 34, 'Spain', 'ES', 0, 'EUR')")
            execSQL("INSERT INTO carrier (_id, id_country, name) VALUES (1, 1, 'Carrier')")
            execSQL("INSERT INTO plan (_id, id_carrier, name, type, quota) VALUES (1, 1, 'Plan', 1, 10)")
            execSQL("INSERT INTO weplan_account (_id, id_billing_account) VALUES (1, 1)")
            execSQL("INSERT INTO line (_id, id_weplan_account, phone_number, country_code) VALUES (1, 1, '600000000', 34)")
            execSQL("INSERT INTO relation_weplan_device_identity (_id, id_weplan_account, country_iso, status) VALUES (1, 1, 'ES', 1)")
            execSQL("INSERT INTO relation_line_plan (_id, billing_day, id_plan, id_line, id_relation_weplan_device, quota, permanence, creation_datetime, end_datetime, is_upgraded) " +
                "VALUES (1, 1, 1, 1, 1, 10, 0, ?, 0, 0)", arrayOf<Any>(DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay().millis))
        }
        Country.resetCurrentCountryCache("ES") // as the plan set-up does once the plan's country is known
        return db
    }

    /** An account (registered or not) on a contract plan billed on [billingDay], its permanence ending at [permanence]. */
    fun addCurrentPlan(registered: Boolean = true, billingDay: Int = 5, permanence: Long = 0L) {
        val db = DatabaseHelper.getInstance().writableDatabase
        db.execSQL("INSERT INTO billing_account (_id, description, id_weplan_account) VALUES (1, '', 1)")
        db.execSQL("INSERT INTO weplan_account (_id, nick, email, password, name, surname, gender, signup_type, status, id_billing_account)" +
            " VALUES (1, 'ana', 'ana@example.com', 'secret', 'Ana', 'Ruiz', -1, ?, 1, 1)", arrayOf<Any>(if (registered) 1 else 0))
        db.execSQL("INSERT INTO line (_id, id_weplan_account, phone_number, country_code) VALUES (1, 1, '600000001', '34')")
        db.execSQL("INSERT INTO device_identity (_id, android_model, android_manufacturer, imei) VALUES (1, 'm', 'f', '3500')")
        db.execSQL("INSERT INTO sim (_id, id_line, country_iso, imsi, serial_number, carrier, status) VALUES (1, 1, 'ES', '21401', '8934', 'Carrier', 1)")
        db.execSQL("INSERT INTO relation_weplan_device_identity (_id, id_weplan_account, id_device_identity, country_iso, taxes, token," +
            " token_expiration, app_version, os_version, id_sim, status) VALUES (1, 1, 1, 'ES', 21, 'token', 0, '0', '9', 1, 1)")
        db.execSQL("INSERT INTO carrier (_id, id_country, name, show_type, contractible_type, billing_day) VALUES (1, 1, 'Carrier', 1, 1, 1)")
        db.execSQL("INSERT INTO plan (_id, id_carrier, id_adsl, name, type, quota, permanence, expired, contractible_type)" +
            " VALUES (1, 1, 0, 'Plan 10', 1, 10, 0, 0, 1)")
        db.execSQL("INSERT INTO relation_line_plan (billing_day, _id, id_plan, id_line, id_relation_weplan_device, quota, permanence," +
            " creation_datetime, end_datetime, is_upgraded) VALUES (?, 1, 1, 1, 1, 10, ?, ?, 0, 1)",
            arrayOf<Any>(billingDay, permanence, System.currentTimeMillis() - 40L * 24 * 3600 * 1000))
        Country.resetCurrentCountryCache("ES") // as the plan set-up does once the plan's country is known
    }

    /** The current plan's detail screen, opened from the intent PlanDetailActivity.openActivity writes (as the comparison does). */
    fun openPlanDetail(): PlanDetailActivity {
        addCurrentPlan()
        // as the catalogue sends carriers: with the networks they cover
        DatabaseHelper.getInstance().writableDatabase.execSQL("UPDATE carrier SET coverages = 'Carrier' WHERE _id = 1")
        val comparison = Robolectric.buildActivity(Activity::class.java).setup().get() // the screen that lists the plan
        PlanDetailActivity.openActivity(comparison, 1, false)
        val intent = shadowOf(comparison).nextStartedActivity
        check(intent.component!!.className == PlanDetailActivity::class.java.name)
        return Robolectric.buildActivity(PlanDetailActivity::class.java, intent).setup().get()
    }

    /** An active alert of [type] at [quantity] [unit] (in place of the seed database's row of that type). */
    fun addAlert(type: Int, unit: Int, quantity: Double, notified: Int = 0) {
        DatabaseHelper.getInstance().writableDatabase.execSQL("DELETE FROM alert WHERE type = ?", arrayOf<Any>(type))
        DatabaseHelper.getInstance().writableDatabase.execSQL(
            "INSERT INTO alert (description, type, unit, quantity, notified, status, id_limit, id_plan) VALUES ('', ?, ?, ?, ?, 1, 0, 0)",
            arrayOf<Any>(type, unit, quantity, notified))
    }

    /**
     * A new user on the phone (the SimPhone shadow): the
     * welcome's Start with the terms ticked (an anonymous account), the permission screen skipped, and the account set-up
     * run to its end, which asks for the catalogue of the SIM's country (Version/checkVersionsNewV2, which the phone's
     * JobScheduler runs). Returns the set-up screen.
     */
    @JvmStatic
    fun newUserWithCatalogue(): IdentityDataActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val pager = welcome.findViewById<ViewPager>(R.id.welcome_view_pager)
        welcome.findViewById<View>(R.id.btn_skip).performClick()
        idleUntil("the start page") { pager.computeScroll(); pager.scrollX == 3 * pager.width && welcome.findViewById<View>(R.id.btn_start).isShown }
        welcome.findViewById<CompoundButton>(R.id.chk_terms).isChecked = true
        welcome.findViewById<View>(R.id.btn_start).performClick()
        idleUntil("the permission request") { shadowOf(welcome).peekNextStartedActivity() != null }
        val granter = Robolectric.buildActivity(PermissionGranterActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        granter.findViewById<View>(R.id.permissionSkipButton).performClick()
        idleUntil("the account set-up") { shadowOf(welcome).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(IdentityDataActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        idleUntil("the end of the account set-up") { screen.isFinishing }
        WebServiceClientQueue.awaitDone { Carrier.getById(1) != null } // the catalogue's carriers stored
        return screen
    }

    /** The set-up account's line on the synced catalogue's plan [planId] (at its quota), billed on [billingDay], for 40 days. */
    fun onCataloguePlan(planId: Int, billingDay: Int) {
        DatabaseHelper.getInstance().writableDatabase.execSQL("INSERT INTO relation_line_plan (_id, billing_day, id_plan, id_line," +
            " id_relation_weplan_device, quota, permanence, creation_datetime, end_datetime, is_upgraded)" +
            " SELECT 1, ?, _id, ?, ?, quota, 0, ?, 0, 0 FROM plan WHERE _id = ?",
            arrayOf<Any>(billingDay, RelationWeplanDeviceIdentity.getCurrentSim().line.id, RelationWeplanDeviceIdentity.getCurrent().id,
                System.currentTimeMillis() - 40L * 24 * 3600 * 1000, planId))
    }

    /**
     * Waits for the comparison that the app has just started (ComparisonService, which the phone runs) to end: its
     * progress notification, posted as it starts, gone and the service no longer among the phone's running services
     * (it cancels the notification before its run ends, and stops itself at the end of its worker thread's run).
     */
    @JvmStatic
    fun awaitComparison() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = app.getSystemService(NotificationManager::class.java)
        val activities = app.getSystemService(ActivityManager::class.java)
        idleUntil("the comparison's end") {
            notifications.activeNotifications.none { it.id == 888 } && activities.getRunningServices(Int.MAX_VALUE)
                .none { it.service.className == ComparisonService::class.java.name }
        }
        shadowOf(Looper.getMainLooper()).idle() // its onDestroy, which the phone posts as it stops it
    }

    /** Picks the plan assistant's first carrier (the SIM's Celesta) and returns the intent of its plan list. */
    @JvmStatic
    fun openFirstCarriersPlans(assistant: Activity): Intent {
        shadowOf(Looper.getMainLooper()).idle()
        val carriers = assistant.findViewById<GridView>(R.id.gv_carriers)
        carriers.performItemClick(carriers.adapter.getView(0, null, carriers), 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(assistant).nextStartedActivityForResult.intent
    }

    /** Picks Celesta's catalogue plan [planId] in the plan [assistant] and starts with it, as its start button does. */
    fun startOnCataloguePlan(assistant: Activity, planId: Int) {
        val planList = openFirstCarriersPlans(assistant)
        shadowOf(assistant).receiveResult(planList, Activity.RESULT_OK, Intent().putExtra("id_plan", planId))
        shadowOf(Looper.getMainLooper()).idle()
        assistant.findViewById<View>(R.id.btn_start).performClick()
    }

    /** Opens Celesta's plan list from [planListIntent] and taps its last row, "I don't know my plan". */
    @JvmStatic
    fun tapUnknownPlanRow(planListIntent: Intent): ChoosePlanActivity {
        val planList = Robolectric.buildActivity(ChoosePlanActivity::class.java, planListIntent).setup().get()
        val plans = planList.findViewById<RecyclerView>(R.id.list)
        idleUntil("Celesta's two plans and the last row") { plans.adapter?.itemCount == 3 }
        plans.scrollToPosition(2)
        shadowOf(Looper.getMainLooper()).idle()
        planList.findViewById<View>(R.id.btn_unknown_plan).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return planList
    }
}
