/*
 * Copies a bundled asset file into the app's database directory so that it can be opened as a
 * database.
 */
package com.zalrobex.sdk.stats.repository

import android.content.Context

import com.zalrobex.utils.logger.Logger

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object DatabaseUtils {

    /**
     * Returns true only when the whole copy finishes. A null context returns false at once, and
     * any exception is logged and also returns false.
     */
    fun copyDataBaseFromAsset(
        context: Context?,
        database: File,
        databaseName: String): Boolean {

        return try {

            if (context == null) {
                return false
            }

            File(database.parent).mkdirs() // Mkdir if not exists its parent file
            database.createNewFile() // Create database file

            val applicationContext =
                context.applicationContext
            val myInput: InputStream = applicationContext.assets.open(databaseName)
            myInput.use {
                // Bytes go to the path Android assigns to databaseName, and FileOutputStream
                // replaces any content already at that path.
                val outFileName: String = context.getDatabasePath(databaseName).absolutePath
                val myOutput: OutputStream = FileOutputStream(outFileName)
                myOutput.use {
                    val buffer = ByteArray(1024)
                    var length: Int
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream,
                    // and use closes both streams even when an error occurs.
                    while (myInput.read(buffer).also { length = it } > 0) {
                        myOutput.write(buffer, 0, length)
                    }
                    myOutput.flush()
                }
            }
            true
        } catch (e: Exception) {
            Logger.error(e, "Error on copyDataBaseFromAsset")
            false
        }
    }

}
