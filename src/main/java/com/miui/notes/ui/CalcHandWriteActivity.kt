/*
 * Opens the doodle editor in a calculator mode for launches that pass a source check, first asking
 * for the privacy terms when they have not been accepted. onCreate takes the caller's package from
 * getCallingPackage, or through reflection when that is empty, and finishes at once if
 * JumpVerificationUtils rejects it. It then registers a result launcher for the terms dialog,
 * which must happen during onCreate, before the activity starts. On a fresh start it either shows
 * the dialog or goes straight to openDoodleEditor, which resumes the last saved calculator doodle
 * or starts a new one and then finishes this activity.
 */
package com.miui.notes.ui

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.miui.common.base.BaseActivity
import com.miui.common.tool.JumpVerificationUtils
import com.miui.doodle.base.DoodleParams
import com.miui.notes.NoteApp
import com.miui.notes.doodle.feature.CreateDoodleActivity
import com.miui.notes.tool.PermissionNewUtils
import com.miui.notes.tool.PermissionUtils
import com.miui.notes.tool.PreferenceUtils
import logging.AppLogger as AppLog

/**
 * 计算器手写模式
 */
class CalcHandWriteActivity : BaseActivity() {
    /**
     * Assigned in onCreate only after the caller check passes; checkDoodlePermission and the
     * dialog callback both rely on it being set.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.i("CalcHandWriteActivity", "onCreate")
        // getCallingPackage is non-null only when the activity was started for a result; otherwise
        // the reflective lookup below is the fallback.
        var callingPackage: String? = getCallingPackage()
        AppLog.i("CalcHandWriteActivity", "callingPackage:$callingPackage")
        if (TextUtils.isEmpty(callingPackage)) {
            callingPackage = getLaunchedPackageName()
        }
        // A null package from both lookups still goes to the check. finish and return stop
        // onCreate before the launcher is registered.
        if (!JumpVerificationUtils.verifyCalculatorJumpSource(callingPackage)) {
            finish()
            return
        }

        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // The privacy terms dialog answers 1 when accepted and -3 to be shown again; any
            // other answer leaves.
            when (result.resultCode) {
                1 -> {
                    // Accepting records the terms as accepted and the network as allowed before
                    // opening the editor, so later launches skip the dialog in
                    // checkDoodlePermission.
                    PreferenceUtils.setFirstHandle(false)
                    PreferenceUtils.setCTAAccepted(true)
                    PreferenceUtils.setAllowNetwork(NoteApp.getInstance(), true)
                    openDoodleEditor()
                }
                -3 -> PermissionNewUtils.showCtaDialog(resultLauncher)
                else -> finish()
            }
        }
        // Only a fresh start checks, so a recreated activity does not show the dialog or open the
        // editor again.
        if (savedInstanceState == null) {
            checkDoodlePermission()
        }
    }

    private fun checkDoodlePermission() {
        val isPermissionGranted = PreferenceUtils.isCTAAccepted()
        // The dialog is shown only when the terms are unaccepted and the new permission style is
        // supported. In every other case the editor opens directly, even without acceptance.
        if (!isPermissionGranted && PermissionUtils.supportNewPermissionStyle()) {
            PermissionNewUtils.showCtaDialog(resultLauncher)
        } else {
            openDoodleEditor()
        }
    }

    fun openDoodleEditor() {
        val doodleIntent = Intent(this, CreateDoodleActivity::class.java)
        val bundle = Bundle()
        // The last doodle path is kept in the private calc_doodle preferences; a missing or empty
        // path means a new doodle.
        val sp = getSharedPreferences("calc_doodle", MODE_PRIVATE)
        val path = sp.getString("calc_doodle_ent_path", "")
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

        // This activity only routes to the editor, so it finishes right after starting it.
        finish()
    }

    /**
     * Calls getActivityToken on this activity, then ActivityManager.getService, then
     * getLaunchedFromPackage with the token, all by reflection. Any failure, including a missing
     * method or a null service hitting the !!, is caught and yields null.
     */
    private fun getLaunchedPackageName(): String? {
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
