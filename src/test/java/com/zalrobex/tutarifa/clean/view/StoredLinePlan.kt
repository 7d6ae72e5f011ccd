package com.zalrobex.tutarifa.clean.view

import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.table.TableUtils
import com.zalrobex.tutarifa.TestProcess
import com.zalrobex.tutarifa.classic.database.DatabaseHelper
import com.zalrobex.tutarifa.classic.models.Line
import com.zalrobex.tutarifa.classic.models.WeplanAccount
import org.joda.time.DateTime

/**
 * The classic database as AppWePlan.onCreate creates it (DatabaseHelper.create()), holding a signed-in user in
 * Spain with one line plan (country, carrier, plan, account, device identity and an open relation with billing
 * day 1 created on the 1st of this month, so it has one billing period: this month).
 */
object StoredLinePlan {

    fun create(): SQLiteDatabase {
        TestProcess.start()
        // the seed database lacks the weplan_account and line tables
        TableUtils.createTableIfNotExists(DatabaseHelper.getInstance().connectionSource, WeplanAccount::class.java)
        TableUtils.createTableIfNotExists(DatabaseHelper.getInstance().connectionSource, Line::class.java)
        val db = DatabaseHelper.getInstance().writableDatabase.apply {
            execSQL("INSERT INTO country (_id, country_code, name, iso, default_taxes, currency) VALUES (1, 34, 'Spain', 'es', 0, 'EUR')")
            execSQL("INSERT INTO carrier (_id, id_country, name) VALUES (1, 1, 'Carrier')")
            execSQL("INSERT INTO plan (_id, id_carrier, name, type, quota) VALUES (1, 1, 'Plan', 1, 10)")
            execSQL("INSERT INTO weplan_account (_id, id_billing_account) VALUES (1, 1)")
            execSQL("INSERT INTO line (_id, id_weplan_account, phone_number, country_code) VALUES (1, 1, '600000000', 34)")
            execSQL("INSERT INTO relation_weplan_device_identity (_id, id_weplan_account, country_iso, status) VALUES (1, 1, 'es', 1)")
            execSQL("INSERT INTO relation_line_plan (_id, billing_day, id_plan, id_line, id_relation_weplan_device, quota, permanence, creation_datetime, end_datetime, is_upgraded) " +
                "VALUES (1, 1, 1, 1, 1, 10, 0, ?, 0, 0)", arrayOf<Any>(DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay().millis))
        }
        // after the rows: the service loads the app's cache (current country, ...) from them
        TestProcess.bindCacheService()
        return db
    }
}
