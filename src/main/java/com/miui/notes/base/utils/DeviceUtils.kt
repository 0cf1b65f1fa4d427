/*
 * Collects device, display, memory, storage and app version details as strings, mostly for
 * diagnostic reports. buildEnvInfo gathers the values in a fixed order. getFormattedItemsInfo
 * turns them, plus optional extra entries, into aligned lines and caches the result in
 * summaryInfo. Lookups that can fail return fallback values such as 0, -1, an empty string or an
 * error message rather than throwing.
 */
package com.miui.notes.base.utils

import android.app.ActivityManager
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import android.text.format.Formatter
import android.util.DisplayMetrics
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.miui.notes.base.Constants

import java.util.Arrays

object DeviceUtils {
    //属性中包含市场名的属性名
    private val marketProps = arrayOf(
        "ro.config.marketing_name",
        "ro.product.marketname",
        "ro.vivo.market.name",
        "ro.vendor.oplus.market.name"
    )
    /**
     * Holds the last report built. If building a new one throws, the older report is returned, or
     * an empty string if there is none.
     */
    private var summaryInfo: String? = null

    fun getModel(): String {
        return Build.MODEL.let {
            if (it.isNotEmpty()) {
                // Line breaks are removed so the model stays on one line.
                it.replace("\n", "").replace("\r", "")
            } else {
                it
            }
        }
    }

    fun getOSVer(): String {
        return Build.DISPLAY
    }

    private fun isModelLikeMarketName(): Boolean {
        return "xiaomi".equals(Build.BRAND, ignoreCase = true)
    }

    fun getGlobalDeviceName(context: Context): String {
        return Settings.Global.getString(context.getContentResolver(), "device_name")
    }

    @Synchronized
    fun getUid(context: Context): Int {
        try {
            val info = context.packageManager.getApplicationInfo(context.packageName, 0)
            return info.uid
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    fun getScreenProp(con: Context): String {
        val wm =
            con.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val p = Point()
        wm.getDefaultDisplay().getRealSize(p)
        val dm = DisplayMetrics()
        wm.getDefaultDisplay().getMetrics(dm)
        //以x轴dpi  和y轴dpi计算尺寸
        val sqrt = Math.sqrt(
            Math.pow((p.x / dm.xdpi).toDouble(), 2.0) +
                    Math.pow((p.y / dm.ydpi).toDouble(), 2.0)
        )
        val resultStr = String.format("%.2f", sqrt)
        // Width and height here come from getMetrics, which can be smaller than the real size used
        // for the diagonal.
        return "inches: " + resultStr + ", widthPixels: " + dm.widthPixels +
                ", heightPixels: " + dm.heightPixels + ", density: " + dm.density
    }

    private fun getRAMUsage(con: Context): String {
        val memoryInfo = ActivityManager.MemoryInfo()
        ContextCompat.getSystemService(con, ActivityManager::class.java)!!
            .getMemoryInfo(memoryInfo)
        val total: Long = memoryInfo.totalMem
        val avail: Long = memoryInfo.availMem
        // Reported as available/total, so the first figure is free memory.
        return (Formatter.formatFileSize(con.getApplicationContext(), avail)
                + "/" + Formatter.formatFileSize(con.getApplicationContext(), total))
    }

    fun getSdcardUsage(con: Context): String {
        val dir = Environment.getExternalStorageDirectory()
        try {
            val fs = StatFs(dir.path)
            // StatFs throws IllegalArgumentException for an unusable path, which is caught below.
            val totalSize = Formatter.formatFileSize(con.getApplicationContext(), fs.totalBytes)
            return (Formatter.formatFileSize(con.getApplicationContext(), fs.availableBytes)
                    + "/" + totalSize)
        } catch (e: IllegalArgumentException) {
            // An invalid path yields a message string in place of the usage figures.
            return "external path is invalid $e"
        }
    }

    private fun getVersionName(context: Context): String? {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Appending an empty string turns a null versionName into the text null.
            return packageInfo!!.versionName + ""
        } catch (e: Exception) {
            Logger.e(Constants.MODULE_TAG, e.toString())
        }
        return ""
    }

    fun getVersionCode(context: Context): Int {
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo!!.versionCode
        } catch (e: Exception) {
            Logger.e(Constants.MODULE_TAG, e.toString())
        }
        // -1 marks a failed lookup.
        return -1
    }

    private fun getLineFormat(): String {
        // Left-aligns the key in 18 columns and ends each line with CRLF, matching the leading
        // CRLF of the report.
        return "%-18s : %s \r\n"
    }

    fun getFormattedItemsInfo(context: Context, extra: LinkedHashMap<String, String>? = null): String {
        try {
            val builder = StringBuilder()
            builder.append("\r\n")
            buildEnvInfo(context).entries.forEach {
                builder.append(
                    String.format(getLineFormat(), it.key, it.value)
                )
            }
            // Extra entries follow the environment lines, in their own map order.
            extra?.entries?.forEach {
                builder.append(
                    String.format(getLineFormat(), it.key, it.value)
                )
            }
            summaryInfo = builder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(Constants.MODULE_TAG, e.toString())
        }
        return summaryInfo ?: ""
    }

    fun buildEnvInfo(context: Context): LinkedHashMap<String, String> {
        // LinkedHashMap keeps insertion order, so report lines appear in the order they are
        // assigned below.
        val info = LinkedHashMap<String, String>()
        info["Product"] =
            "Manufacturer: " + Build.MANUFACTURER + "|Model: " + Build.MODEL + "|Device: " + Build.DEVICE
        info["Screen"] = getScreenProp(context)
        info["HARDWARE"] = Build.HARDWARE
        info["CPU ABI"] = Arrays.toString(Build.SUPPORTED_ABIS)
        info["Memory Usage"] = getRAMUsage(con = context)
        info["SDCard USage"] = getSdcardUsage(con = context)
        info["BUILD DISPLAY"] = Build.DISPLAY
        info["Android OS"] = Build.VERSION.RELEASE
        info["Build SDK"] = Build.VERSION.SDK_INT.toString()
        info["APP VersionName"] = getVersionName(context).toString()
        info["APP VersionCode"] = getVersionCode(context).toString()
        // Wall-clock time of boot, computed as now minus the time elapsed since boot.
        info["Up Time"] =
            (System.currentTimeMillis() - SystemClock.elapsedRealtime()).toDateString()
        info["Now Time"] = System.currentTimeMillis().toDateString()
        return info
    }
}
