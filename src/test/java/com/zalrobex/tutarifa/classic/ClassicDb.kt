package com.zalrobex.tutarifa.classic

import com.zalrobex.tutarifa.classic.database.DatabaseHelper

/** Rows the set-up of a line leaves in the classic database (opened by TestProcess.start()): account, line, device relation, current plan, alerts. */
object ClassicDb {

    /** An account (registered or not) on a contract plan billed on [billingDay], its permanence ending at [permanence]. */
    fun addCurrentPlan(registered: Boolean = true, billingDay: Int = 5, permanence: Long = 0L) {
        val db = DatabaseHelper.getInstance().writableDatabase
        db.execSQL("INSERT INTO billing_account (_id, description, id_weplan_account) VALUES (1, '', 1)")
        db.execSQL("INSERT INTO weplan_account (_id, nick, email, password, name, surname, gender, signup_type, status, id_billing_account)" +
            " VALUES (1, 'ana', 'ana@example.com', 'secret', 'Ana', 'Ruiz', -1, ?, 1, 1)", arrayOf<Any>(if (registered) 1 else 0))
        db.execSQL("INSERT INTO line (_id, id_weplan_account, phone_number, country_code) VALUES (1, 1, '600000001', '34')")
        db.execSQL("INSERT INTO device_identity (_id, android_model, android_manufacturer, imei) VALUES (1, 'm', 'f', '3500')")
        db.execSQL("INSERT INTO sim (_id, id_line, country_iso, imsi, serial_number, carrier, status) VALUES (1, 1, 'es', '21401', '8934', 'Carrier', 1)")
        db.execSQL("INSERT INTO relation_weplan_device_identity (_id, id_weplan_account, id_device_identity, country_iso, taxes, token," +
            " token_expiration, app_version, os_version, id_sim, status) VALUES (1, 1, 1, 'es', 21, 'token', 0, '0', '9', 1, 1)")
        db.execSQL("INSERT INTO carrier (_id, id_country, name, show_type, contractible_type, billing_day) VALUES (1, 1, 'Carrier', 1, 1, 1)")
        db.execSQL("INSERT INTO plan (_id, id_carrier, id_adsl, name, type, quota, permanence, expired, contractible_type)" +
            " VALUES (1, 1, 0, 'Plan 10', 1, 10, 0, 0, 1)")
        db.execSQL("INSERT INTO relation_line_plan (billing_day, _id, id_plan, id_line, id_relation_weplan_device, quota, permanence," +
            " creation_datetime, end_datetime, is_upgraded) VALUES (?, 1, 1, 1, 1, 10, ?, ?, 0, 1)",
            arrayOf<Any>(billingDay, permanence, System.currentTimeMillis() - 40L * 24 * 3600 * 1000))
    }

    fun addAlert(type: Int, unit: Int, quantity: Double, notified: Int = 0) {
        DatabaseHelper.getInstance().writableDatabase.execSQL(
            "INSERT INTO alert (description, type, unit, quantity, notified, status, id_limit, id_plan) VALUES ('', ?, ?, ?, ?, 1, 0, 0)",
            arrayOf<Any>(type, unit, quantity, notified))
    }
}
