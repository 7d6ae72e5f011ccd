/*
 * Sends each message to Timber's debug log and appends it to a text file at the root of external
 * storage, with a timestamp in front; any IOException is logged, not thrown.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.joda.time.DateTime;

import timber.log.Timber;

public class LogUtils {

    public static void saveLog(String aText) {
        try {
            Timber.d(aText);
            // The kk pattern gives the hour from 1 to 24, so midnight prints as 24.
            String lDateTime = DateTime.now().toString("yyyy-MM-dd kk:mm:ss");
            File lFileToSave = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Weplan_Alarms.txt");
            // The true flag opens the file for appending, so earlier entries are kept.
            FileWriter lFileWriter = new FileWriter(lFileToSave, true);
            try {
                lFileWriter.write(lDateTime + " - " + aText + "\n");
                lFileWriter.flush();
            } finally {
                lFileWriter.close();
            }
        }catch (IOException e){
            Timber.e(e, "Error saveLog");
        }
    }

}
