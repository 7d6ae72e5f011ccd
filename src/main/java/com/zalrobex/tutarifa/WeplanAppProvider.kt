/*
 * ContentProvider whose onCreate initializes Firebase and enables Crashlytics collection when a
 * context is present, logging and swallowing any exception. It always reports creation as
 * successful. The data operations return fixed values: null from query, -1 from delete and update,
 * and the constant TYPE from getType for every uri.
 */
package com.zalrobex.tutarifa

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import com.zalrobex.utils.logger.Logger
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

class WeplanAppProvider: ContentProvider() {

    private companion object {
        private const val TYPE = "weplanApp"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        return Uri.parse("")
    }

    override fun onCreate(): Boolean {
        Logger.Log.info("Initializing account repository for WeplanSDK in ContentProvider")

        // context is nullable on ContentProvider; when it is null, Firebase setup is skipped
        // entirely.
        context?.let {
            try {
                FirebaseApp.initializeApp(it)
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
            } catch (e: Exception) {
                Logger.Log.error(e, "Error initializing Firebase")
            }
        }

        // Returned even when Firebase setup failed, so provider creation never fails because of
        // it.
        return true
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String = TYPE

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String>?
    ): Int = -1
}
