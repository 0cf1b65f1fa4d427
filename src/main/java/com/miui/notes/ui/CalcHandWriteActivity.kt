package com.miui.notes.ui

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.t_2
import activitycallback.CalcResultCallback
import jumpverify.TrustedSignatures
import com.miui.doodle.base.DoodleParams
import com.miui.notes.doodle.feature.CreateDoodleActivity
import noteutils.DeviceFeatures
import noteutils.DoodlePermissionHelper
import applog.AppLog
import appcontext.AppContextHolder
import java.security.MessageDigest
import java.util.Locale
import baseui.NotesBaseActivity

/**
 * 计算器手写模式
 */
class CalcHandWriteActivity : NotesBaseActivity() {
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.i("CalcHandWriteActivity", "onCreate")
        // getCallingPackage is only set when started for a result. Otherwise the launched-from
        // package is looked up instead.
        var callingPackage: String? = getCallingPackage()
        AppLog.i("CalcHandWriteActivity", "callingPackage:$callingPackage")
        if (TextUtils.isEmpty(callingPackage)) {
            callingPackage = getLaunchedPackageName()
        }
        // Unverified callers are finished before the launcher is registered or the editor opened.
        if (!verifyCalculatorJumpSource(callingPackage)) {
            finish()
            return
        }

        // registerForActivityResult must run before the activity is started, hence in onCreate.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            CalcResultCallback(this, 26)
        )
        // After recreation the permission flow is not started again.
        if (savedInstanceState == null) {
            checkDoodlePermission()
        }
    }

    /** 校验跳转来源：包名及其签名 SHA256 都需在白名单内 */
    private fun verifyCalculatorJumpSource(packageName: String?): Boolean {
        AppLog.i("JumpVerificationUtils", "verifyCalculatorJumpSource: packageName=$packageName")
        if (TextUtils.isEmpty(packageName)) {
            return false
        }

        var packageInfo: PackageInfo? = null
        try {
            packageInfo = AppContextHolder.appContext.packageManager
                .getPackageInfo(packageName!!, PackageManager.GET_SIGNATURES)
        } catch (e: Exception) {
            // On failure packageInfo stays null and the digest step is skipped.
            t_2.o(e, "get package info exception!,exception:", "msg", "JumpVerificationUtils")
        }

        var packageSha256 = ""
        if (packageInfo != null) {
            try {
                val digest = MessageDigest.getInstance("SHA256")
                // Only the first signer certificate is hashed.
                digest.update(packageInfo.signatures!![0].toByteArray())
                val builder = StringBuilder()
                val bytes = digest.digest()
                for (i in bytes.indices) {
                    if (i > 0) {
                        builder.append(":")
                    }
                    // 两位十六进制，不足补零
                    builder.append(((bytes[i].toInt() and 0xff) + 256).toString(16).substring(1))
                }
                packageSha256 = builder.toString().uppercase(Locale.getDefault())
            } catch (e: Exception) {
                t_2.o(e, "get package info exception!,exception:", "msg", "JumpVerificationUtils")
            }
        }

        AppLog.i("JumpVerificationUtils", "verifyCalculatorJumpSource: packageSHA256=$packageSha256")
        // Both checks must pass: the digest is in the trusted set and the name is one of the three
        // packages.
        return TrustedSignatures.trustedSha256Set.contains(packageSha256) &&
            (TextUtils.equals(packageName, "com.miui.calculator") ||
                TextUtils.equals(packageName, "com.miui.calculator.debug") ||
                TextUtils.equals(packageName, "com.xiaomi.mihomemanager"))
    }

    private fun checkDoodlePermission() {
        val isPermissionGranted = DoodlePermissionHelper.isGranted(applicationContext)
        // Permission is requested only if not granted on a supported device. Otherwise the editor
        // opens directly.
        if (!isPermissionGranted && DeviceFeatures.isSupported()) {
            DoodlePermissionHelper.requestPermission(resultLauncher)
        } else {
            openDoodleEditor()
        }
    }

    fun openDoodleEditor() {
        val doodleIntent = Intent(this, CreateDoodleActivity::class.java)
        val bundle = Bundle()
        val sp = getSharedPreferences("calc_doodle", MODE_PRIVATE)
        val path = sp.getString("calc_doodle_ent_path", "")
        // A missing key and an empty stored path both start a new doodle.
        val isCreateNew = TextUtils.isEmpty(path)
        // 如果不为空，才是打开上次历史涂鸦文件，否则一律新建
        if (!isCreateNew) {
            val doodleParams = DoodleParams()
            doodleParams.entPath = path
            bundle.putParcelable("doodle_params", doodleParams)
        }

        bundle.putBoolean("jump_isCreateNew", isCreateNew) // 是否创建
        bundle.putBoolean("from_calculator", true)
        bundle.putBoolean("limited_toolbar", true)
        bundle.putString("source", "calculator")
        doodleIntent.putExtras(bundle)
        startActivity(doodleIntent)

        // This activity finishes after starting the editor, so it does not stay in the back stack.
        finish()
    }

    private fun getLaunchedPackageName(): String? {
        // Any reflection failure returns null, which then fails source verification.
        return try {
            // 获取 token
            val token = Activity::class.java.getMethod("getActivityToken")
                .invoke(this) as IBinder
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val iActivityManager =
                activityManager.javaClass.getMethod("getService").invoke(null)
            // 调用 getLaunchedFromPackage
            val getLaunchedFromPackageMethod =
                iActivityManager!!.javaClass.getMethod(
                    "getLaunchedFromPackage",
                    IBinder::class.java
                )
            getLaunchedFromPackageMethod.invoke(iActivityManager, token) as String?
        } catch (e: Exception) {
            AppLog.e("CalcHandWriteActivity", "getLaunchedPackageName failed")
            null
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

}
