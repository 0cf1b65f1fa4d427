/*
 * Debug logging helper driven by static settings: when enabled, d sends messages to Logcat and
 * writeToFile appends them to a daily text file under filePath. Both setEnable and a non-empty
 * setFilePath are needed before any file output is written.
 */
package com.galnolia.penengine.sdk.operate.touch;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
    /**
     * Gates both Logcat and file output.
     */
    public static boolean enabled;
    /**
     * Created on the first file write and reused by later ones.
     */
    public static SimpleDateFormat dateFormat;
    public static String filePath;

    /**
     * Returns early when logging is off or filePath is null or empty.
     */
    public static void writeToFile(String logTag, String logText) {
        if (!enabled || TextUtils.isEmpty(filePath))
            return;
        File parent = new File(filePath);
        if (enabled) {
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // Gives one file per day, named demo_log_ plus the date in year_month_day form, with a
            // .txt extension.
            String fileName = "demo_log_" + new SimpleDateFormat("yyyy_MM_dd").format(new Date(System.currentTimeMillis())) + ".txt";
            File logFile = new File(parent, fileName);
            // A failure here is only printed; the append-mode FileWriter below creates a missing
            // file by itself.
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Prefixes the tag, so tag Pen and text down give "TAG:Pen/ down".
            logTag = "TAG:" + logTag + "/ ";
            String logStr = logTag + logText;
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(logFile.getPath(), true);
                // Each entry starts with a CRLF, so the file begins with an empty line.
                fileWriter.write("\r\n");
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ");
                }
                String dateStr = dateFormat.format(new Date(System.currentTimeMillis()));
                // The timestamp pattern ends with a space, which separates it from the tag.
                logStr = dateStr + logStr; // add timestamp to log
                fileWriter.write(logStr);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the writer even when writing failed.
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Writes only to Logcat; nothing reaches the file.
     */
    public static void d(String TAG, String msg) {
        if (!enabled) {
            return;
        }
        Log.d(TAG, msg);
    }

    public static boolean isEnable() {
        return enabled;
    }

    public static void setEnable(boolean enable) {
        LogUtil.enabled = enable;
    }

    public static void setFilePath(String filePath) {
        LogUtil.filePath = filePath;
    }
}
