/*
 * Entry screen for settings: onCreate chooses a screen orientation from window and device state,
 * then applies the theme and shows a SettingsFragment. Back presses and the home button pop the
 * fragment back stack one entry at a time before leaving the activity. Lifecycle callbacks log a
 * window-state snapshot from describeState, which relies on the reflective isSmallWindow check
 * that also guards the orientation choice.
 */
package com.miui.notes.notesui.feature.note.presentation.settings

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.commit
import com.miui.notes.R
import logging.AppLogger
import m7.DeviceHelper
import m7.ActivityHelper
import s10.ScreenState

// 设置页面入口 Activity，承载 SettingsFragment
class SettingsActivity : Hilt_SettingsActivity() {

	// 当前窗口状态快照，用于日志输出
	fun describeState(): String {
		val configuration = resources.configuration
		val smallWindow = isSmallWindow()
		val multiWindow = isInMultiWindowMode
		val widthDp = configuration.screenWidthDp
		val heightDp = configuration.screenHeightDp
		val densityDp = configuration.densityDpi
		val isFinishing = isFinishing
		// Counts fragments pushed on top of the root SettingsFragment, which is added without a
		// back stack entry.
		val backStack = supportFragmentManager.backStackEntryCount
		return "smallWindow=$smallWindow, multiWindow=$multiWindow, screenWidthDp=$widthDp, screenHeightDp=$heightDp, densityDpi=$densityDp, isFinishing=$isFinishing, backStack=$backStack"
	}

	// 通过反射读取 windowingMode 判断是否处于小窗模式，失败时视为非小窗
	fun isSmallWindow(): Boolean {
		return try {
			val configuration = resources.configuration
			val field = configuration.javaClass.getDeclaredField("windowConfiguration")
			field.isAccessible = true
			// A null windowConfiguration counts as not small.
			val windowConfiguration = field.get(configuration) ?: return false
			val method = windowConfiguration.javaClass.getDeclaredMethod("getWindowingMode")
			// A non-Int result becomes null, which never equals 5, so it reads as not small.
			val windowingMode = method.invoke(windowConfiguration) as? Int
			// 5 为自由窗口（小窗）模式
			windowingMode == 5
		} catch (e: Exception) {
			false
		}
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		ActivityHelper.applyTheme(this)
		AppLogger.i(TAG, "onConfigurationChanged: ${describeState()}")
	}

	override fun onPause() {
		super.onPause()
		AppLogger.i(TAG, "onPause: ${describeState()}")
	}

	override fun onResume() {
		super.onResume()
		AppLogger.i(TAG, "onResume: ${describeState()}")
	}

	override fun onDestroy() {
		super.onDestroy()
		AppLogger.i(TAG, "onDestroy: ${describeState()}")
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// 非小窗时设置方向：非多窗口下，平板竖屏或不支持的设备锁定竖屏，其余不限定方向
		if (!isSmallWindow()) {
			// Example: a pad not in landscape, outside multi-window and small window, gets
			// PORTRAIT; the same pad in landscape, or any device in multi-window, gets
			// UNSPECIFIED.
			requestedOrientation = if (isInMultiWindowMode) {
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
			} else {
				if (DeviceHelper.isPad()) {
					if (DeviceHelper.isPadLandscape(this)) {
						ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
					} else {
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					}
				} else {
					if (ScreenState.isSupported) {
						ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
					} else {
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					}
				}
			}
		}
		// Orientation is requested before the base onCreate and before the theme and layout are
		// set.
		super.onCreate(savedInstanceState)
		ActivityHelper.applyTheme(this)
		AppLogger.i(TAG, "onCreate: ${describeState()}")

		setContentView(R.layout.activity_settings)
		if (savedInstanceState == null) {
			supportFragmentManager.commit {
				replace(R.id.fragment_container, SettingsFragment.newInstance())
			}
		}
	}

	override fun onBackPressed() {
		AppLogger.i(TAG, "onBackPressed: backStack=${supportFragmentManager.backStackEntryCount}")
		// Example: with two fragments stacked, the first two presses pop them and the third goes
		// to the default back handling.
		if (supportFragmentManager.backStackEntryCount > 0) {
			supportFragmentManager.popBackStack()
		} else {
			super.onBackPressed()
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The action bar home button follows the same back-stack logic as the back key.
		if (item.itemId == android.R.id.home) {
			onBackPressed()
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	companion object {
		private const val TAG = "SettingsActivity"

		fun start(context: Context) {
			val intent = Intent(context, SettingsActivity::class.java)
			context.startActivity(intent)
		}
	}
}
