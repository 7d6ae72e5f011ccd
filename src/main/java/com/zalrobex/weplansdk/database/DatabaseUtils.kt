/*
 * Copies the bundled weplan_sdk.db asset into the app's database path in 1024-byte chunks. It
 * returns false when the context is null or when any step throws, in which case the error is
 * logged, and returns true once the copy has been flushed.
 */
package com.zalrobex.weplansdk.database

import android.content.Context

import com.zalrobex.utils.logger.Logger

import java.io.File
import java.io.FileOutputStream

internal object DatabaseUtils {

    fun copyDataBaseFromAsset(context: Context?, database: File): Boolean {
        context ?: return false
        try {
            // Makes the parent folders and an empty file at the given path before the stream is
            // opened.
            database.parentFile.mkdirs()
            database.createNewFile()

            context.applicationContext.assets.open("weplan_sdk.db").use { myInput ->
                FileOutputStream(context.getDatabasePath("weplan_sdk.db").absolutePath).use { myOutput ->
                    // if files larger than 1024 bytes
                    val buffer = ByteArray(1024)
                    // read returns -1 at end of stream, so the loop stops at the first read that
                    // is not positive.
                    var length = myInput.read(buffer)
                    while (length > 0) {
                        myOutput.write(buffer, 0, length)
                        length = myInput.read(buffer)
                    }
                    myOutput.flush()
                }
            }

            return true
        } catch (e: Exception) {
            Logger.error(e, "Error on copyDataBaseFromAsset")
            return false
        }
    }

}
