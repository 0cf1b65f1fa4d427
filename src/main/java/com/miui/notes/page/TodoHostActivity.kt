package com.miui.notes.page

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import base.BaseNavigatorActivity
import device.DeviceInfo
import miuix.navigator.Navigator
import miuix.navigator.navigatorinfo.NavigatorInfoProvider
import miuix.navigator.navigatorinfo.UpdateFragmentNavInfo
import presenter.TodoHostActivityPresenter
import util.DeviceUtils

/**
 * 待办主 Activity：主导航直接展示 [TodoListPageFragment]，并把新到达的 Intent 转交给它。
 */
class TodoHostActivity : BaseNavigatorActivity() {

    /**
     * The presenter is built on the first read of value, which happens in onCreate after
     * super.onCreate has run.
     */
    private val presenter: Lazy<TodoHostActivityPresenter> = lazy { TodoHostActivityPresenter(this) }

    @Suppress("unused")
    private val requestPermissionLauncher = registerForActivityResult(qj.n()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        // No orientation is requested in freeform windows. Otherwise, a non-tablet with
        // IS_FOLDABLE_DEVICE false and no split screen resolves to PORTRAIT, while a tablet where
        // isLargeScreen is true resolves to UNSPECIFIED.
        if (!isFreeformWindow()) {
            val isTablet = DeviceUtils.isTablet()
            val isFoldable = if (isTablet) DeviceUtils.isLargeScreen(this) else DeviceInfo.IS_FOLDABLE_DEVICE
            val isSplit = isInMultiWindowMode()
            setRequestedOrientation(
                if (isSplit || isFoldable) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            )
        }

        // Both branches hand null to super.onCreate, because the bundle is passed on only when it
        // is already null, so the base class never receives saved state.
        val shouldClearPrimaryNavigator = savedInstanceState != null
        if (!shouldClearPrimaryNavigator) {
            intent
        }
        super.onCreate(
            if (shouldClearPrimaryNavigator) null
            else savedInstanceState
        )

        presenter.value.start()
        presenter.value.trace("TodoHostActivity.onCreate")

        // 分发启动 Intent。
        dispatchTodoIntent(intent)
    }

    override fun getDefaultContentFragment(): Class<out Fragment> = TodoListPageFragment::class.java

    override fun getNavigatorInitArgs(): Bundle? = null

    override fun getBottomTabMenu(): Int = 0

    override fun getNavigationOptionMenu(): Int = 0

    override fun getBottomTabMenuNavInfoProvider(): NavigatorInfoProvider? = null

    /**
     * 主导航直接打开待办列表页。
     */
    override fun onCreatePrimaryNavigation(navigator: Navigator, savedInstanceState: Bundle?) {
        navigator.navigate(
            UpdateFragmentNavInfo(1, TodoListPageFragment::class.java, null)
        )
    }

    override fun onCreateOtherNavigation(navigator: Navigator?, savedInstanceState: Bundle?) {
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent leaves getIntent() unchanged and reaches neither the dispatch nor the
        // fragment.
        if (intent == null) return

        // setIntent 更新后续 getIntent()，dispatchTodoIntent 复用相同分发入口。
        setIntent(intent)
        dispatchTodoIntent(intent)

        // 把新 Intent 重投递给待办列表页。
        redeliverIntentToFragment(intent)
    }

    /**
     * 在 Fragment 树中查找 [TodoListPageFragment]，若已添加则把 intent 交给它处理。
     */
    private fun redeliverIntentToFragment(intent: Intent) {
        val fm = supportFragmentManager
        val target = findTodoFragment(fm)
        // Redelivery is only logged and skipped when the list fragment is missing or not yet
        // added, for example during startup; the intent still remains readable through
        // getIntent().
        if (target == null) {
            Log.d(TAG, "[AgenticNote][TodoHostActivity] redeliverIntentToFragment: TodoListPageFragment not found, skip")
            return
        }
        if (!target.isAdded) {
            Log.d(TAG, "[AgenticNote][TodoHostActivity] redeliverIntentToFragment: fragment not added yet, skip")
            return
        }
        target.reopenAppFirstPageFromIntentSafely(intent)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // 作为任务根离开时直接 finish，避免残留。
        if (isTaskRoot && !isFinishing) {
            Log.d(TAG, "[AgenticNote][TodoHostActivity] onUserLeaveHint: task root from external entry, finish to avoid residue")
            finish()
        }
    }

    /** 判断是否处于自由窗口（小窗）模式 */
    fun isFreeformWindow(): Boolean {
        try {
            val config = resources.configuration
            // 使用反射获取 windowConfiguration（隐藏API）
            val field = config.javaClass.getDeclaredField("windowConfiguration")
            field.isAccessible = true
            val windowConfig = field.get(config)
            val getWindowingMode = windowConfig.javaClass.getDeclaredMethod("getWindowingMode")
            // as? Int turns a non-Int return into null, which compares unequal to 5 and yields
            // false, just as any reflection exception caught below does.
            val windowingMode = getWindowingMode.invoke(windowConfig) as? Int
            // WINDOWING_MODE_FREEFORM = 5
            return windowingMode == 5
        } catch (e: Exception) {
            // 反射失败，默认不是小窗
            return false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Repeats the orientation rule from onCreate before the change is passed to super.
        if (!isFreeformWindow()) {
            val isTablet = DeviceUtils.isTablet()
            val isFoldable = if (isTablet) DeviceUtils.isLargeScreen(this) else DeviceInfo.IS_FOLDABLE_DEVICE
            val isSplit = isInMultiWindowMode()
            setRequestedOrientation(
                if (isSplit || isFoldable) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            )
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onDialogShown(dialog: Dialog?) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun needsNotificationPermission(): Boolean {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // releases report false. A finishing or destroyed activity also reports false.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) return false
        if (isFinishing || isDestroyed) return false
        return n0.b_2.a(
            this,
            android.Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED
    }

    companion object {
        private const val TAG = "AgenticNote"

        /** 记录待办相关 Intent 的 action。 */
        @JvmStatic
        fun dispatchTodoIntent(intent: Intent?) {
            if (intent == null) return
            // Only these four actions are logged. Any other action, a null action or a null intent
            // does nothing, and the intent itself is never changed.
            when (intent.action) {
                "com.miui.todo.action.INSERT_OR_EDIT",
                "com.miui.todo.action.SEARCH",
                "com.miui.todo.action.VIEW",
                "com.miui.todo.shortcut.action.INSERT_OR_EDIT" -> {
                    Log.d(TAG, "[AgenticNote][TodoHostActivity] dispatchTodoIntent: action=${intent.action}")
                }
            }
        }

        /** 在 Fragment 树中递归查找 [TodoListPageFragment]。 */
        @JvmStatic
        fun findTodoFragment(fm: FragmentManager): TodoListPageFragment? {
            // The search is depth-first and each fragment is tested before its children, so an
            // outer match wins and the first match is returned. Child managers are searched only
            // for fragments that are non-null and added.
            for (fragment in fm.c.f()) {
                if (fragment is TodoListPageFragment) return fragment
                if (fragment != null && fragment.isAdded) {
                    val nested = findTodoFragment(fragment.childFragmentManager)
                    if (nested != null) return nested
                }
            }
            return null
        }
    }
}
