/*
 * Drives the note list screen. It feeds the view model's folder and note flows into tab, drawer
 * and list adapters. It also wires a bottom bar for adding notes, voice recording and handwriting,
 * a pull-down entry that asks for a password, a cloud-sync header and a multi-select action mode.
 * The lifecycle sets the order: onCreate builds the password controller, onViewCreated restores
 * the sort and layout choices, binds views and starts the collectors, onResume reapplies the
 * layout and registers the sync observer, onPause and onStop close menus and interrupt long-press
 * recording, and onDestroyView releases or detaches what was built. Layout and sort choices
 * persist in the "notes" SharedPreferences, while selection, drawer tag and long-press state live
 * in the view model's UI state, which several callbacks read and overwrite directly.
 */
package com.miui.notes.notesui.feature.note.presentation.list

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ActionMode
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import audio.AudioRecordManager
import audio.PendingRecordingRecoveryInitializer
import bus.LiveDataBus
import com.miui.notes.R
import com.miui.notes.notesui.feature.note.presentation.privatenotes.PasswordController
import com.miui.notes.notesui.ui.components.audio.LongPressVoicePanel
import com.miui.notes.speech.SpeechEngine
import cta.CtaPreferences
import dagger.hilt.android.AndroidEntryPoint
import device.LiteDeviceDetector
import home.DrawerTagAdapter
import home.NoteListItemDecoration
import home.PopupMenuController
import home.PopupMenuDismissListener
import home.SortDirection
import home.SortOrder
import home.SourceFilter
import home.StatusBarController
import home.UiState
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.AiLog
import miuix.appcompat.app.ProgressDialog
import miuix.appcompat.internal.app.widget.ActionBarImpl
import miuix.appcompat.widget.HyperPopupMenu
import miuix.bottomsheet.BottomSheetModal
import miuix.core.util.HyperMaterialUtils
import miuix.micloudview.MiCloudStateView
import miuix.miuixbasewidget.widget.MessageView
import miuix.nestedheader.widget.NestedHeaderLayout
import miuix.springback.trigger.BaseTrigger
import miuix.springback.trigger.DefaultTrigger
import miuix.springback.view.SpringBackLayout
import miuix.view.EditActionMode
import model.CloudSyncState
import model.LongPressState
import model.StatusBarState
import password.PasswordMode
import password.PasswordPreferences
import com.miui.notes.R.string as Strings
import status.UnifiedStatusBarState
import sync.CloudSyncStateProvider
import sync.SyncStateController
import visibility.VisibilityHelper
import voice.VoiceRecordManager

@AndroidEntryPoint
class AINoteListFragment : Hilt_AINoteListFragment() {

    /**
     * Floating long-press panel; it is dismissed in onDestroyView, in onStop while a long-press
     * recording is active, and through the dismiss callback handed to VoiceRecordManager.
     */
    private var longPressVoicePanel: LongPressVoicePanel? = null

    // UI components
    private lateinit var springBackLayout: SpringBackLayout
    /**
     * Only dismissed and cleared in onDestroyView.
     */
    private var bottomSheetModal: BottomSheetModal? = null
    /**
     * Dismissed in onDestroyView only if it is still showing, then dropped.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Pull-down trigger attached to springBackLayout in onViewCreated; it hosts
     * privateEntryTriggerAction, which reacts to the pull.
     */
    private var defaultTrigger: DefaultTrigger? = null
    private var privateEntryTriggerAction: PrivateEntryTriggerAction? = null
    /**
     * Pending runnable posted to mainHandler; cancelVibrationCallback removes it and clears this
     * field.
     */
    private var vibrationRunnable: Runnable? = null
    /**
     * Time of the last accepted cloud-status click, used for the 500 ms debounce in
     * onCloudSyncStatusClicked.
     */
    private var lastCloudClickTime: Long = 0

    /**
     * Fragment-scoped view model; it outlives configuration changes, which is why onViewCreated
     * can rebuild multi-select and voice-record UI from its state.
     */
    private val viewModel: AINoteListViewModel by viewModels()

    /**
     * Shown or hidden elsewhere; here it is only bound to its view.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var btnAdd: ImageView
    private lateinit var bottomBar: FrameLayout
    private lateinit var btnVoice: ImageView
    private lateinit var btnHandwrite: ImageView
    /**
     * Sync state view found in onViewCreated and handed to syncStateController; both references
     * are cleared in onDestroyView.
     */
    private var brivaTorStateView: MiCloudStateView? = null
    /**
     * Exists only when the nested header, migration guide and trigger container were all found;
     * detached and nulled in onDestroyView.
     */
    private var statusBarController: StatusBarController? = null

    // Drawer UI components
    private lateinit var tagDrawerContainer: FrameLayout
    private lateinit var drawerOverlay: View
    private lateinit var drawerContent: LinearLayout
    private lateinit var btnCloseDrawer: ImageButton
    private lateinit var rvDrawerTags: RecyclerView

    // Minimize Pill 组件
    private var minimizePill: LinearLayout? = null
    /**
     * Receives the elapsed-time text that VoiceRecordManager pushes through its timer callback.
     */
    private var tvMinimizeTimer: TextView? = null
    /**
     * Its selected state mirrors the recorder's paused flag, set by a VoiceRecordManager callback.
     */
    private var ivMinimizePause: ImageView? = null

    // RecyclerView Adapters
    private lateinit var noteAdapter: NoteAdapter
    private lateinit var folderTabAdapter: FolderTabAdapter
    private lateinit var drawerTagAdapter: DrawerTagAdapter

    /**
     * Clicking it toggles the folder tab adapter between collapsed and expanded, and multi-select
     * mode makes it unclickable.
     */
    private lateinit var btnCreateFolder: FrameLayout
    /**
     * Folder tab strip; the touch listener set in onViewCreated returns false, so touches still
     * reach normal scrolling and clicks.
     */
    private lateinit var rvTags: miuix.recyclerview.widget.RecyclerView
    private lateinit var rvNotes: RecyclerView
    private lateinit var searchBarContainer: FrameLayout

    @Inject
    lateinit var cloudSyncStateProvider: CloudSyncStateProvider

    // 统一状态栏状态管理器实例
    @Inject
    lateinit var unifiedStatusBarStateUseCase: UnifiedStatusBarState

    // SyncStateController 统一处理同步状态绑定
    @Inject
    lateinit var syncStateController: SyncStateController

    // VisibilityHelper 处理可见性控制
    @Inject
    lateinit var visibilityHelper: VisibilityHelper

    @Inject
    lateinit var ctaPreferences: CtaPreferences

    @Inject
    lateinit var liteDeviceDetector: LiteDeviceDetector

    @Inject
    lateinit var audioRecordManager: AudioRecordManager

    @Inject
    lateinit var pendingRecordingRecoveryInitializer: PendingRecordingRecoveryInitializer

    /**
     * Not injected: it needs the activity and this fragment, so onCreate builds it and
     * onDestroyView releases it.
     */
    lateinit var passwordController: PasswordController

    @Inject
    lateinit var speechRecognitionManager: SpeechEngine

    @Inject
    lateinit var passwordPreferences: PasswordPreferences

    /**
     * Manager of the current voice-record panel; showVoiceRecordPanel replaces it, its finish
     * callback nulls it, and onDestroyView detaches or releases it.
     */
    private var voiceRecordManager: VoiceRecordManager? = null

    /**
     * Main-looper handler used only to post and cancel vibrationRunnable.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // Multi-Select Mode: ActionMode instance
    private var actionMode: ActionMode? = null
    /**
     * Set when onViewCreated recreates the action mode for a multi-select session that survived
     * recreation.
     */
    private var isMultiSelectRestored = false

    /**
     * Nullable so the first setGridMode call never matches the current value: null differs from
     * both true and false, so the layout manager is always rebuilt on the first resume.
     */
    private var gridMode: Boolean? = null
    private var selectedNoteIds: Set<Long> = emptySet()
    /**
     * Kept so onPause can dismiss the open popup; replaced each time the overflow menu opens.
     */
    private var popupMenuController: PopupMenuController? = null

    // 长按录音控制器
    private var longPressRecorder: LongPressRecorder? = null
    /**
     * Lazy because requireContext needs an attached fragment; it holds the grid_mode, sort_order
     * and sort_direction keys read in this file.
     */
    private val preferences: SharedPreferences by lazy { requireContext().getSharedPreferences("notes", Context.MODE_PRIVATE) }
    /**
     * Seeded in onViewCreated from checkSelfPermission and overwritten by permissionLauncher's
     * result.
     */
    private var lastPermissionState: Boolean = false

    /**
     * Launches the CTA declaration from showCtaDialog and forwards the returned result code to
     * viewModel.onCtaResult.
     */
    @SuppressLint("InvalidFragmentVersionForActivityResult")
    private val noteIntentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        viewModel.onCtaResult(result.resultCode)
    }

    /**
     * Records whether the runtime permission request was granted.
     */
    @SuppressLint("InvalidFragmentVersionForActivityResult")
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        lastPermissionState = isGranted
    }

    @SuppressLint("InvalidFragmentVersionForActivityResult")
    private val pendingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    @SuppressLint("InvalidFragmentVersionForActivityResult")
    private val recordLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    @SuppressLint("InvalidFragmentVersionForActivityResult")
    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    /**
     * Exceptions from clearing the feature cache are swallowed, so super.onConfigurationChanged
     * always runs.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // 在配置变化回调中清除特性缓存
        try {
            HyperMaterialUtils.clearFeatureEnable()
        } catch (re: Exception) {
            // Ignore exception
        }
        super.onConfigurationChanged(newConfig)
    }

    // PasswordController 验证结果回调
    private val passwordResultListener = object : PasswordController.OpenPasswordResultListener {
        // Code 5101 is the one the pull-down trigger passes to requestPassword and is handed back
        // to the controller's confirm step; 5102 marks the notes currently selected in the view
        // model's UI state as private; any other code is ignored.
        override fun onResult(result: Int) {
            when (result) {
                5101 -> {
                    passwordController.onPasswordConfirmed(5101)
                }
                5102 -> {
                    viewModel.setNotesPrivate(viewModel.state.uiState.value.selectedIds)
                }
            }
        }
    }

    /**
     * Keeps the bottom bar, the minimize pill, the lite bar and the list's bottom padding clear of
     * the system inset each time the inset changes.
     */
    override fun onContentInsetChanged(contentInset: Rect) {
        super.onContentInsetChanged(contentInset)
        AiLog.d("AINoteListFragment", "onContentInsetChanged: $contentInset")

        // Bottom margin is 8dp plus the inset: at density 3 with a 90px inset that is 24 + 90 =
        // 114px, and the three bars all share it.
        val bottomMargin = (8 * resources.displayMetrics.density).toInt() + contentInset.bottom

        (bottomBar.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            // 检查 margin 是否真的有变化，减少不必要的 layout pass
            if (params.bottomMargin != bottomMargin) {
                params.bottomMargin = bottomMargin
                bottomBar.layoutParams = params
            }
        }

        // 同步更新最小化浮动胶囊的位置 (使用相同的动态间距)
        val pillParams = minimizePill?.layoutParams as? ViewGroup.MarginLayoutParams
        // The pill may be missing from the layout; it is only re-laid out when it exists and its
        // margin actually differs.
        if (pillParams != null && pillParams.bottomMargin != bottomMargin) {
            pillParams.bottomMargin = bottomMargin
            minimizePill?.layoutParams = pillParams
        }

        // 同步更新 lite 模式 bottomBar 的 margin
        val liteBar = bottomBar.rootView.findViewById<FrameLayout?>(R.id.bottom_bar_lite)
        // The lite bar is not kept in a field, so it is looked up from the root view on every
        // call, and its margin is written without a change check.
        val liteParams = liteBar?.layoutParams as? ViewGroup.MarginLayoutParams
        if (liteParams != null) {
            liteParams.bottomMargin = bottomMargin
            liteBar.layoutParams = liteParams
        }

        // 动态调整列表底部 Padding，避免底部栏遮挡内容
        val targetPadding = contentInset.bottom + (120 * resources.displayMetrics.density).toInt()

        // The target padding is the inset plus 120dp: at density 3 with a 90px inset it is 90 +
        // 360 = 450px. applyListPadding keeps paddingBottom, so the two methods do not overwrite
        // each other.
        if (rvNotes.paddingBottom != targetPadding) {
            rvNotes.setPadding(
                rvNotes.paddingLeft,
                rvNotes.paddingTop,
                rvNotes.paddingRight,
                targetPadding
            )
        }
    }

    /**
     * The theme resource is set before super.onCreate, so it is in place before the base class
     * runs its own creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setThemeRes(R.style.Theme_NoteList_Fragment)
        super.onCreate(savedInstanceState)

        // Initialize PasswordController
        passwordController = PasswordController(
            requireActivity(),
            this,
            passwordPreferences,
            false,
            PasswordMode.LOCK
        )

        // The listener is attached at once, before onViewCreated attaches the pull-down trigger
        // that can call requestPassword.
        passwordController.resultListener = passwordResultListener
    }

    /**
     * On new-lite devices the menu loses the task entry; every other device keeps the full
     * menu_note_list.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_note_list, menu)
        // Lite 设备隐藏 action_task 菜单项
        val detector = liteDeviceDetector
        // Double-checked lazy init: the unlocked read avoids locking once liteInfo is set, and the
        // re-check inside synchronized makes concurrent callers store a single createLiteInfo
        // result.
        val liteInfo = detector.liteInfo ?: synchronized(detector) {
            detector.liteInfo ?: LiteDeviceDetector.createLiteInfo().also { detector.liteInfo = it }
        }
        val isLite = liteInfo.isNewLite
        Log.d("AgenticNote", "[AgenticNote][LiteCompat] isNewLite: $isLite")
        if (isLite) {
            menu.findItem(R.id.action_task)?.isVisible = false
        }
        return true
    }

    /**
     * Handles only action_task and action_more; every other id goes to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_task -> {
                // Implicit action with extras that open the legacy screen on page 1; no component
                // is set, so resolution is left to the system.
                val intent = Intent("com.miui.notes.action.SHOW_LEGACY")
                intent.putExtra("EXTRA_SHOW_LEGACY", true)
                intent.putExtra("ARG_PAGE", 1)
                startActivity(intent)
                return true
            }
            R.id.action_more -> {
                val decorView = activity?.window?.decorView
                // When the fragment is hidden or the window has no decor view, no popup is built,
                // but the click is still consumed by the return below.
                if (!isHidden && decorView != null) {
                    // 优先使用 action_more 作为锚点，找不到时查找最右侧的 EndActionMenuItemView
                    val moreView = activity?.window?.decorView
                        ?.let { it.findViewById<View>(R.id.action_more) ?: findEndActionMenuItemView(it) }
                    // Anchor fallback: the action_more view, else the rightmost visible
                    // EndActionMenuItemView, else the whole decor view.
                    val anchorView = moreView ?: decorView

                    val tsState = viewModel.state.uiState.value
                    val context = requireContext()
                    val isGrid = isGridMode()
                    val sortOrder = tsState.sortOrder
                    // Lite devices drop the view switch and the source filter from the popup; both
                    // flags come from the same isLite check.
                    val isLiteViewSwitch = liteDeviceDetector.isLite()
                    val isLiteFilter = liteDeviceDetector.isLite()
                    val sortDirection = tsState.sortDirection
                    val sourceFilter = tsState.sourceFilter

                    // Each popup choice is routed back through a callback: the layout goes to
                    // setGridMode, sort order, direction and filter go to view-model setters, and
                    // the cloud entry goes to onCloudSyncStatusClicked.
                    val controller = PopupMenuController(
                        context,
                        anchorView,
                        isGrid,
                        sortOrder,
                        sortDirection,
                        sourceFilter,
                        { targetGrid: Boolean -> setGridMode(targetGrid) },
                        { order: SortOrder -> viewModel.setSortOrder(order) },
                        { direction: SortDirection -> viewModel.setSortDirection(direction) },
                        { filter: SourceFilter -> viewModel.setSourceFilter(filter) },
                        { onCloudSyncStatusClicked() },
                        isLiteViewSwitch,
                        isLiteFilter
                    )
                    // Stored so onPause can dismiss this popup if it is still open.
                    popupMenuController = controller

                    val popupMenu = HyperPopupMenu(context, anchorView)
                    controller.popupMenu = popupMenu
                    popupMenu.setOnMenuItemClickListener { menuItem -> controller.onMenuItemClick(menuItem) }
                    // The map is keyed by submenu id, with one boolean per secondary item in the
                    // array order below; it is filled before preCheckSecondaryItem reads it.
                    val checkedStates = controller.checkedStates
                    if (!isLiteViewSwitch) {
                        // Array is [list, grid]: in grid mode it is [false, true].
                        checkedStates[R.id.menu_switch_view] = arrayOf(!isGrid, isGrid)
                    }
                    // Ordinal 0 checks the first sort-order entry and ordinal 1 the second; any
                    // other ordinal throws NoWhenBranchMatchedException and the popup is not
                    // shown.
                    val isSecondSortOrder = when (sortOrder.ordinal) {
                        0 -> false
                        1 -> true
                        else -> throw NoWhenBranchMatchedException()
                    }
                    val isDescending = sortDirection == SortDirection.DESC
                    // Layout is [first order, second order, descending, ascending]: ordinal 1 with
                    // DESC gives [false, true, true, false].
                    checkedStates[R.id.menu_sort_method] =
                        arrayOf(!isSecondSortOrder, isSecondSortOrder, isDescending, !isDescending)
                    if (!isLiteFilter) {
                        // Exactly one of ALL, USER_CREATED and AI_CREATED is true, matching the
                        // current filter.
                        checkedStates[R.id.menu_filter_source] = arrayOf(
                            sourceFilter == SourceFilter.ALL,
                            sourceFilter == SourceFilter.USER_CREATED,
                            sourceFilter == SourceFilter.AI_CREATED
                        )
                    }
                    popupMenu.preCheckSecondaryItem(checkedStates)
                    popupMenu.setOnDismissListener(PopupMenuDismissListener(popupMenu, controller))
                    // The inflated menu must carry the ids that checkedStates is keyed by; lite
                    // devices get the reduced layout without the view-switch and filter submenus.
                    popupMenu.inflate(
                        if (isLiteViewSwitch) R.menu.menu_note_list_popup_lite else R.menu.menu_note_list_popup
                    )
                    popupMenu.show()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 切换布局模式并保存偏好
     */
    fun setGridMode(gridMode: Boolean) {
        // Lite devices are forced to list mode: setGridMode(true) there becomes false and returns
        // early if the list is already linear. Otherwise the layout manager is replaced, padding
        // is reapplied and the choice is saved.
        val shouldApply = if (liteDeviceDetector.isLite()) false else gridMode
        // Skipping unchanged values avoids replacing the layout manager, which would reset the
        // list's layout on every resume.
        if (this.gridMode == shouldApply) return

        this.gridMode = shouldApply
        noteAdapter.gridMode = shouldApply

        // A new layout manager instance is built on every switch; one instance cannot be reused
        // across RecyclerViews.
        rvNotes.layoutManager = if (shouldApply) {
            NoteGridLayoutManager()
        } else {
            LinearLayoutManager(requireContext())
        }

        applyListPadding(shouldApply)
        // apply() writes asynchronously; isGridMode reads the in-memory value at once, so it
        // already sees the new choice.
        preferences.edit().putBoolean("grid_mode", shouldApply).apply()
    }

    /**
     * Grid is the default when the key is absent, so a fresh install shows grid on non-lite
     * devices; lite devices always get list, whatever is stored.
     */
    fun isGridMode(): Boolean {
        if (liteDeviceDetector.isLite()) return false
        return preferences.getBoolean("grid_mode", true)
    }

    /**
     * 应用列表 Padding 配置
     * @param isGrid 是否为网格模式
     */
    fun applyListPadding(isGrid: Boolean) {
        // At density 2.75, 12dp is 33px and the grid's half padding is 16px, because integer
        // division drops the remainder.
        val paddingPx = (12 * resources.displayMetrics.density).toInt()
        val halfPaddingPx = paddingPx / 2

        if (isGrid) {
            // Top and bottom padding are carried over, so the inset-based bottom padding from
            // onContentInsetChanged survives a layout switch.
            rvNotes.setPadding(halfPaddingPx, rvNotes.paddingTop, halfPaddingPx, rvNotes.paddingBottom)
        } else {
            rvNotes.setPadding(paddingPx, rvNotes.paddingTop, paddingPx, rvNotes.paddingBottom)
        }
        // Lets items scroll into the padded area instead of being clipped at its edge.
        rvNotes.clipToPadding = false
    }

    /**
     * The gridMode field is still null on the first resume, so setGridMode rebuilds the layout
     * manager even though onViewCreated already set one; later resumes pick up preference changes
     * made while away.
     */
    override fun onResume() {
        super.onResume()
        // 从 SharedPreferences 恢复布局模式
        setGridMode(isGridMode())

        // 刷新日期显示（payload 方式，避免重建 ViewHolder）
        if (noteAdapter.itemCount > 0) {
            // Skipped for an empty list; otherwise every position gets the same payload, so the
            // adapter can apply a partial bind.
            noteAdapter.notifyItemRangeChanged(0, noteAdapter.itemCount, "payload_date_refresh")
        }

        // The register here pairs with the unregister in onPause, so the sync view only observes
        // while the fragment is resumed.
        syncStateController.brivaTorStateView?.registerObserver()

        // 进入列表页时立即检查一次
        syncStateController.brivaTorStateView?.updateState(true)
    }

    /**
     * Pause 时清理资源
     */
    override fun onPause() {
        // Mirrors onResume: the popup is closed and both references dropped, so a later resume
        // cannot show a popup built for an old anchor.
        super.onPause()
        // 关闭当前打开的菜单
        popupMenuController?.let { controller ->
            controller.popupMenu?.dismiss()
            controller.popupMenu = null
        }
        popupMenuController = null
        syncStateController.brivaTorStateView?.unregisterObserver()
    }

    /**
     * Inflated without attaching; the base class attaches the returned root.
     */
    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_ai_note_list_miuix, container, false)
    }

    /**
     * The action bar is titled without an up arrow, and the nested header is registered for
     * coordinated scrolling; onDestroyView removes this listener and unregisters the header.
     */
    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        super.onViewInflated(view, savedInstanceState)

        getActionBar()?.let { actionBar ->
            actionBar.setTitle(getString(Strings.title_notes))
            actionBar.setDisplayHomeAsUpEnabled(false)
        }

        view.findViewById<NestedHeaderLayout?>(R.id.nestedheaderlayout)?.let { nestedHeaderLayout ->
            registerCoordinateScrollView(nestedHeaderLayout)
            // 监听 NestedHeaderLayout 模糊状态变化以更新 ActionBar 背景
            nestedHeaderLayout.setNestedHeaderChangedListener(object : NestedHeaderLayout.NestedHeaderChangedListener {
                // The background only changes when the action bar is the ActionBarImpl type, whose
                // container exposes updateBackground.
                override fun onOverViewBlurStateChanged(blur: Boolean) {
                    getActionBar()?.let { actionBar ->
                        if (actionBar is ActionBarImpl) {
                            actionBar.actionBarContainer?.updateBackground(blur)
                        }
                    }
                }
            })
        }
    }

    /**
     * Restores the sort choices into the view model before any collector starts, binds views,
     * builds the adapters and touch handlers, then starts the flow collectors. After that it
     * rebuilds the status bar, any surviving multi-select session and any active recording, and
     * finally starts the background recovery.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Compares against 0, the value of PackageManager.PERMISSION_GRANTED.
        lastPermissionState =
            ContextCompat.checkSelfPermission(requireContext(), "android.permission.RECORD_AUDIO") == 0
        // Cleared here; the audio check near the end of this method builds a new manager if a
        // recording is still running.
        voiceRecordManager = null

        // 从 SharedPreferences 中恢复之前保存的排序设置
        val lastSortOrder = try {
            // valueOf throws IllegalArgumentException on an unknown or renamed name; the catch
            // falls back to MODIFIED_TIME, as it does for a missing key.
            val sortValue = preferences.getString("sort_order", "MODIFIED_TIME") ?: "MODIFIED_TIME"
            SortOrder.valueOf(sortValue)
        } catch (e: Exception) {
            SortOrder.MODIFIED_TIME
        }
        viewModel.setSortOrder(lastSortOrder)

        // Same parsing as the sort order, with DESC as the default for a missing or unparseable
        // value.
        val lastSortDirection = try {
            val directionValue = preferences.getString("sort_direction", "DESC") ?: "DESC"
            SortDirection.valueOf(directionValue)
        } catch (e: Exception) {
            SortDirection.DESC
        }
        viewModel.setSortDirection(lastSortDirection)

        // Initialize UI
        searchBarContainer = view.findViewById(R.id.searchBarContainer)
        btnCreateFolder = view.findViewById(R.id.btnCreateFolder)
        rvTags = view.findViewById(R.id.rvTags)
        // Returning false consumes nothing, so the list keeps its normal touch handling.
        rvTags.setOnTouchListener { _, _ -> false }
        rvNotes = view.findViewById(R.id.rvNotes)
        springBackLayout = view.findViewById(R.id.springbacklayout)
        progressBar = view.findViewById(R.id.progressBar)
        btnAdd = view.findViewById(R.id.btnAdd)
        bottomBar = view.findViewById(R.id.bottomBar)
        btnVoice = view.findViewById(R.id.btnVoice)
        btnHandwrite = view.findViewById(R.id.btnHandwrite)

        tagDrawerContainer = view.findViewById(R.id.tagDrawerContainer)

        // The pill only becomes visible through the onMinimized callback in showVoiceRecordPanel.
        minimizePill = view.findViewById(R.id.minimizePill)
        // 确保初始状态为隐藏
        minimizePill?.visibility = View.GONE
        tvMinimizeTimer = view.findViewById(R.id.tvMinimizeTimer)
        ivMinimizePause = view.findViewById(R.id.ivMinimizePause)

        drawerOverlay = view.findViewById(R.id.drawerOverlay)
        drawerContent = view.findViewById(R.id.drawerContent)
        btnCloseDrawer = view.findViewById(R.id.btnCloseDrawer)
        rvDrawerTags = view.findViewById(R.id.rvDrawerTags)

        // Setup RecyclerViews
        noteAdapter = NoteAdapter(
            onNoteClick = { note ->
                viewModel.onNoteClick(note)
            },
            onSelectionChanged = { noteIds ->
                viewModel.updateSelectedIds(noteIds)
            }
        )

        // 设置初始状态: 根据配置决定是否为网格模式
        noteAdapter.gridMode = isGridMode()

        // 从持久化存储初始化 noteAdapter 的排序方式
        noteAdapter.sortOrder = try {
            // The adapter parses sort_order on its own, with the same fallback, so it starts with
            // the same order given to the view model above.
            val sortOrderStr = preferences.getString("sort_order", "MODIFIED_TIME") ?: "MODIFIED_TIME"
            SortOrder.valueOf(sortOrderStr)
        } catch (e: Exception) {
            SortOrder.MODIFIED_TIME
        }

        // Only the adapter and layout manager are configured here; the fragment's gridMode field
        // stays null until onResume calls setGridMode.
        rvNotes.let { rv ->
            val initialGridMode = isGridMode()
            noteAdapter.gridMode = initialGridMode
            rv.layoutManager = if (initialGridMode) {
                NoteGridLayoutManager()
            } else {
                LinearLayoutManager(requireContext())
            }
            rv.adapter = noteAdapter

            // The 12dp item spacing is the same base value applyListPadding uses for the
            // horizontal padding.
            val spacingPx = (12 * resources.displayMetrics.density).toInt()
            // 使用 NoteListItemDecoration 处理间距
            rv.addItemDecoration(NoteListItemDecoration(spacingPx))
            rv.setHasFixedSize(false)

            // With no item animator, list updates from submitList appear without move or change
            // animations.
            rv.itemAnimator = null
            // 禁止 clipToPadding，让间距可以绘制在 padding 区域内
            rv.clipToPadding = false
        }

        // 应用初始布局 Padding
        applyListPadding(isGridMode())

        // Setup tags as folder tabs
        folderTabAdapter = FolderTabAdapter(
            onTagClick = { tagName ->
                viewModel.setFilterTag(tagName)
            }
        )
        // Selecting a tab sets the view model's filter tag, and the folders collector below
        // refills the tabs.
        rvTags.adapter = folderTabAdapter

        // Setup drawer tags
        drawerTagAdapter = DrawerTagAdapter(DrawerTagAdapter.Callback())
        // The drawer shows the same folder list as the tabs; both are fed by the one collector.
        rvDrawerTags.adapter = drawerTagAdapter

        // Any tap on the search bar opens the search activity; multi-select mode makes it
        // unclickable.
        searchBarContainer.setOnClickListener {
            startActivity(Intent(requireContext(), AINoteSearchActivity::class.java))
        }
        // 文件夹标签折叠按钮
        btnCreateFolder.setOnClickListener {
            folderTabAdapter.toggleExpand()
        }
        // Creation goes through the view model; the lite bar's add button below does the same.
        btnAdd.setOnClickListener { viewModel.createNewNote() }

        // 初始化长按录音控制器
        val recorder = LongPressRecorder()
        // Recorder and listener refer to each other, and the listener also holds this fragment;
        // onDestroyView cancels the recorder and drops it.
        recorder.listener = LongPressRecordListener(this, recorder)
        longPressRecorder = recorder

        // 绑定录音逻辑
        btnVoice.setOnTouchListener { v, e -> recorder.onTouch(v, e) }
        // Opens the handwriting list activity through an explicit intent.
        btnHandwrite.setOnClickListener {
            val handwriteIntent = Intent(requireContext(), com.miui.notes.notesui.feature.note.presentation.handwrite.list.HandwriteListActivity::class.java)
            startActivity(handwriteIntent)
        }

        // Lite 设备适配 - 切换底部栏布局为缩小版
        if (liteDeviceDetector.isLite()) {
            // Lite devices hide the main bottom bar and show the reduced one; only its add button
            // is wired here.
            AiLog.i("LiteCompat", "switching to lite bottom bar, hiding bottomBar")
            bottomBar.visibility = View.GONE
            val liteBar = requireView().findViewById<FrameLayout?>(R.id.bottom_bar_lite)
            AiLog.i("LiteCompat", "liteBar=$liteBar")
            if (liteBar != null) {
                liteBar.visibility = View.VISIBLE
                val btnAddLite = liteBar.findViewById<ImageView?>(R.id.btnAddLite)
                AiLog.i("LiteCompat", "btnAddLite=$btnAddLite, liteBar.visibility=${liteBar.visibility}")
                btnAddLite?.setOnClickListener { viewModel.createNewNote() }
                // 验证 bottom_bar_lite 是否真正显示
                liteBar.post {
                    AiLog.i("LiteCompat", "bottom_bar_lite post: visibility=${liteBar.visibility}, " +
                        "liteBar.height=${liteBar.height}")
                }
            } else {
                // Logged through Log.e with AiLog formatting, and the screen goes on with the main
                // bar hidden.
                Log.e("AgenticNote", AiLog.format("LiteCompat", "bottom_bar_lite NOT FOUND in layout!"))
            }
        }

        // 迷你胶囊点击事件：展开录音面板
        minimizePill?.setOnClickListener {
            // Does nothing when no recording manager exists.
            voiceRecordManager?.show()
        }

        // 暂停按钮点击事件
        ivMinimizePause?.setOnClickListener {
            // Toggles between paused and recording, based on the manager's current recording
            // state.
            voiceRecordManager?.let { manager ->
                if (manager.isRecording()) {
                    manager.pauseRecording()
                } else {
                    manager.resumeRecording()
                }
            }
        }

        // Drawer signals
        drawerOverlay.setOnClickListener { hideTagDrawer() }
        // The overlay and the close button share the same hide path, which also clears the drawer
        // tag.
        btnCloseDrawer.setOnClickListener { hideTagDrawer() }

        // 私密笔记下拉入口
        context?.let {
            // Built only while a context is available; the action's onTriggered starts the
            // password request.
            val trigger = DefaultTrigger(it)
            val action = PrivateEntryTriggerAction()
            trigger.addAction(action)
            trigger.attach(springBackLayout)
            defaultTrigger = trigger
            privateEntryTriggerAction = action
        }

        // LiveDataBus.with(String) is looked up and invoked by reflection with a null receiver, as
        // a static method. Any failure is logged and the screen continues without this observer.
        try {
            val withMethod = LiveDataBus::class.java.getMethod("with", String::class.java)
            @Suppress("UNCHECKED_CAST")
            val gridModeLiveData = withMethod.invoke(null, "homepage_gird_mode") as? LiveData<Any?>

            // Observed with the view lifecycle, so the observer goes away with the view; any
            // non-Boolean value switches to list mode.
            gridModeLiveData?.observe(viewLifecycleOwner) {
                setGridMode((it as? Boolean) ?: false)
            }
        } catch (e: Exception) {
            AiLog.e("AINoteListFragment", "observeGridModeLiveDataBus failed", e)
        }

        // 文件夹数据
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops a half-finished update when a newer folder list arrives. Without
            // repeatOnLifecycle, this collector runs for the whole life of the view, including
            // while stopped.
            viewModel.state.folders.collectLatest { folders ->
                folderTabAdapter.setTags(folders)
                drawerTagAdapter.submitList(folders)
            }
        }

        // 笔记列表数据
        viewLifecycleOwner.lifecycleScope.launch {
            // Same pattern as the folders: the newest list wins, and the adapter applies its own
            // diff.
            viewModel.state.displayNotes.collectLatest { displayNotes ->
                noteAdapter.submitList(displayNotes)
            }
        }

        // 监听语音录音事件
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts at each STARTED and is cancelled at each stop; every event opens a
            // fresh, non-minimized voice panel.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.voiceRecordEvents.collect {
                    showVoiceRecordPanel(false)
                }
            }
        }

        // 监听跳转事件
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Only Intent events start an activity; every other kind of event is ignored here.
                viewModel.navigationEvents.collect { event ->
                    if (event is Intent) {
                        startActivity(event)
                    }
                }
            }
        }

        brivaTorStateView = view.findViewById(R.id.brivator_state_view)

        val mvMigrationGuideEarly = view.findViewById<View>(R.id.mvMigrationGuide)
        val triggerContainerEarly = view.findViewById<View>(R.id.trigger_container)
        val nestedHeaderLayout = view.findViewById<NestedHeaderLayout>(R.id.nestedheaderlayout)

        (mvMigrationGuideEarly as? MessageView)?.setOnMessageViewEndIconClickListener {
            // Looks the guide up again through requireView instead of keeping it.
            requireView().findViewById<View>(R.id.mvMigrationGuide)?.visibility = View.GONE
        }

        // Everything here is skipped when the layout has no sync state view: no status bar
        // controller is made and the sync flow is not bound.
        brivaTorStateView?.let { stateView ->
            // 设置 MiCloudStateView 到 SyncStateController
            syncStateController.brivaTorStateView = stateView
            stateView.setSyncInfoProvider(syncStateController.syncInfoProvider)

            // Every layout update of the state view asks the provider for a fresh sync state.
            stateView.setLayoutUpdateListener { cloudSyncStateProvider.requestRefresh() }

            // 绑定云同步状态流
            unifiedStatusBarStateUseCase.setCloudSyncStateFlow(cloudSyncStateProvider.syncStateFlow)

            // 创建 StatusBarController（统一管理三种视图互斥显示）
            if (nestedHeaderLayout != null && mvMigrationGuideEarly != null && triggerContainerEarly != null) {
                // The last two lambdas are read on each use, so the controller always sees the
                // current multi-select flag and resumed state.
                statusBarController = StatusBarController(
                    stateView,
                    mvMigrationGuideEarly,
                    triggerContainerEarly,
                    nestedHeaderLayout,
                    visibilityHelper,
                    { onCloudSyncStatusClicked() },
                    { viewModel.state.uiState.value.isMultiSelectMode },
                    { isResumed }
                )
            }
        }

        // 配置更改后恢复多选模式
        val multiSelectState = viewModel.state.uiState.value
        // After recreation the view model still reports multi-select, but the fragment's
        // actionMode is null, so the action mode is started again. Search, the folder button and
        // the bottom bar are disabled or hidden, as in normal multi-select.
        if (multiSelectState.isMultiSelectMode && actionMode == null) {
            actionMode = startActionMode(MultiSelectActionModeCallback())
            bottomBar.visibility = View.GONE
            isMultiSelectRestored = true
            searchBarContainer.isClickable = false

            // 收起文件夹展开状态
            if (folderTabAdapter.isExpanded) {
                folderTabAdapter.isExpanded = false
                // Every tab is rebound so each one draws its collapsed state.
                folderTabAdapter.notifyItemRangeChanged(0, folderTabAdapter.itemCount)
            }

            btnCreateFolder.isClickable = false

            val selectedIds = multiSelectState.selectedIds
            actionMode?.let { mode ->
                mode.title = getString(Strings.multi_select_none)
                // 没有选中项时禁用所有菜单项
                val hasSelection = selectedIds.isNotEmpty()
                // With an empty selection every menu item is disabled; one selected id enables
                // them all.
                mode.menu?.let { menu ->
                    for (i in 0 until menu.size()) {
                        menu.getItem(i).isEnabled = hasSelection
                    }
                }
                // Tints the select-all button if the restored selection covers every note.
                updateSelectAllButtonTint(multiSelectState)
            }

            // 恢复选中状态到 Adapter
            noteAdapter.setSelectedIds(selectedIds, true)
        }

        // 检查并恢复录音控件
        if (::audioRecordManager.isInitialized && audioRecordManager.isRecordingActive.value) {
            // A recording that survived recreation (onDestroyView detaches rather than releases)
            // gets its panel back, minimized if the saved state says so.
            val savedState = viewModel.savedVoiceRecordState
            val wasMinimized = savedState?.isMinimized ?: false
            AiLog.d("AINoteListFragment", "restoreVoiceRecordIfNeeded: isActive=true, savedState=${savedState != null}, wasMinimized=$wasMinimized")
            showVoiceRecordPanel(wasMinimized)
        }

        // 录音恢复
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher in the view lifecycle scope, so it is cancelled if the
            // view is destroyed first.
            pendingRecordingRecoveryInitializer.recover()
        }
    }

    /**
     * Releases owned objects and then detaches shared ones. The voice manager is either kept alive
     * for the next view or released, the status bar controller is stripped of views and listeners,
     * and the shared sync state is reset.
     */
    override fun onDestroyView() {
        progressDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        progressDialog = null

        // 清除长按录音控制器
        longPressRecorder?.cancel()
        longPressRecorder = null

        // 移除悬浮面板
        longPressVoicePanel?.dismiss()
        longPressVoicePanel = null

        // Undoes what onViewInflated set on the nested header.
        view?.let { v ->
            val nestedHeaderLayout = v.findViewById<NestedHeaderLayout?>(R.id.nestedheaderlayout)
            nestedHeaderLayout?.let { layout ->
                layout.removeNestedHeaderChangedListener()
                unregisterCoordinateScrollView(layout)
            }
        }

        super.onDestroyView()

        // Pairs with the controller created in onCreate.
        passwordController.release()

        // 取消挂起的震动回调
        cancelVibrationCallback()

        // 配置变化或正在录音时保留录音状态
        val vm = voiceRecordManager
        // On a configuration change, or while still recording, the manager is only detached, so
        // the next onViewCreated can restore its panel; otherwise it is released.
        val isConfigChange = activity?.isChangingConfigurations == true
        if (vm != null && (isConfigChange || vm.isRecording())) {
            AiLog.d("AINoteListFragment", "onDestroyView: 保留录音状态, isConfigChange=$isConfigChange, isRecording=${vm.isRecording()}")
            vm.detach()
        } else {
            vm?.release()
        }
        voiceRecordManager = null

        bottomSheetModal?.dismiss()
        bottomSheetModal = null

        // 清理 StatusBarController
        statusBarController?.let { controller ->
            controller.primaryClickView?.setOnClickListener(null)
            controller.secondaryClickView?.setOnClickListener(null)
            // The controller keeps no views or listeners after detaching, and its state goes back
            // to Normal.
            controller.primaryClickView = null
            controller.secondaryClickView = null
            controller.attachedHeader = null
            controller.attachedContainer = null
            controller.state = StatusBarState.Normal
            Log.d("AgenticNote", "[AgenticNote][StatusBar] Detached")
        }
        statusBarController = null

        // The shared provider returns to Idle, so a later screen does not start from this screen's
        // last sync state.
        cloudSyncStateProvider.syncState.value = CloudSyncState.Idle

        syncStateController.brivaTorStateView = null

        brivaTorStateView = null
    }

    /**
     * 全选时为全选按钮背景着色，否则清除着色
     */
    fun updateSelectAllButtonTint(state: UiState) {
        // The button is looked up in the activity. The method returns silently if the button or
        // its background is missing. Three notes with three selected counts as all selected; zero
        // notes never does, so an empty list clears the tint.
        val selectAllButton = activity?.findViewById<Button?>(android.R.id.button2) ?: return
        val isAllSelected = state.selectedIds.size == state.notes.size && state.notes.isNotEmpty()
        val background = selectAllButton.background ?: return
        if (isAllSelected) {
            val color = requireContext().getColor(R.color.btn_primary_bg)
            // SRC_IN replaces the drawable's colours with the button colour while keeping its
            // shape.
            background.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            return
        }
        background.clearColorFilter()
    }

    /**
     * 多选模式的 ActionModeCallback
     */
    inner class MultiSelectActionModeCallback : ActionMode.Callback {

        /**
         * The mode must be miuix's EditActionMode, or the cast throws; its two title buttons come
         * back through onActionItemClicked as button1 and button2.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val editActionMode = mode as EditActionMode
            // 按钮1: 取消选择
            editActionMode.setButton(
                android.R.id.button1,
                null,
                R.drawable.miuix_appcompat_action_mode_title_button_cancel
            )
            // 按钮2: 全选
            editActionMode.setButton(
                android.R.id.button2,
                null,
                R.drawable.miuix_appcompat_action_mode_title_button_select_all
            )

            menuInflater.inflate(R.menu.menu_multi_select_actions, menu)
            return true
        }

        /**
         * Runs again whenever the mode is invalidated; the pin item shows unpin only when every
         * selected note is already pinned.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // 选中笔记已全部置顶时显示"取消置顶"，否则显示"置顶"
            menu.findItem(R.id.action_pin_top)?.let { item ->
                if (viewModel.state.uiState.value.isAllSelectedPinned()) {
                    item.setIcon(R.drawable.ic_unpin_bottom)
                    item.setTitle(Strings.action_unpin_top)
                } else {
                    item.setIcon(R.drawable.ic_pin_bottom)
                    item.setTitle(Strings.action_pin_top)
                }
            }
            return true
        }

        /**
         * Private, pin, move and delete all first refuse legacy selections with a toast. Cases
         * that do nothing, such as an empty selection, fall through to the final return true, so
         * the click is still consumed.
         */
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                android.R.id.button1 -> {
                    // 取消选择
                    viewModel.clearSelection()
                    return true
                }
                android.R.id.button2 -> {
                    // 全选按钮：已全选则取消全选，否则全选
                    val uiStateFlow = viewModel.mutableUiState
                    // With notes {1, 2, 3}, a selection of {1, 2, 3} becomes empty and {1} becomes
                    // {1, 2, 3}; with no notes allIds is empty, so the selection becomes empty.
                    val currentState = uiStateFlow.value
                    if (currentState.isMultiSelectMode) {
                        val allIds = currentState.notes.map { it.id }.toSet()
                        val newSelected = if (currentState.selectedIds.containsAll(allIds) && allIds.isNotEmpty()) {
                            emptySet()
                        } else {
                            allIds
                        }
                        // Written straight into the mutable UI state; copy keeps every other
                        // field.
                        uiStateFlow.value = currentState.copy(selectedIds = newSelected)
                        return true
                    }
                }
                R.id.action_set_private -> {
                    if (viewModel.state.uiState.value.hasLegacySelection()) {
                        Toast.makeText(requireContext(), Strings.legacy_multi_select_unsupported, Toast.LENGTH_SHORT).show()
                        return true
                    }
                    // The current selection goes straight to the view model, with no password
                    // prompt on this path.
                    viewModel.setNotesPrivate(viewModel.state.uiState.value.selectedIds)
                    return true
                }
                R.id.action_pin_top -> {
                    if (viewModel.state.uiState.value.hasLegacySelection()) {
                        Toast.makeText(requireContext(), Strings.legacy_multi_select_unsupported, Toast.LENGTH_SHORT).show()
                        return true
                    }
                    val vm = viewModel
                    val state = vm.mutableUiState.value
                    val selectedIds = state.selectedIds
                    if (selectedIds.isNotEmpty()) {
                        // All pinned means unpin the whole selection; otherwise only the unpinned
                        // notes are pinned. With {1, 2} selected and 1 pinned, only {2} is pinned.
                        val allPinned = state.isAllSelectedPinned()
                        // 置顶时只处理尚未置顶的笔记
                        val targetIds = if (allPinned) {
                            selectedIds
                        } else {
                            state.notes.filter { it.id in selectedIds && !it.isPinned() }.map { it.id }.toSet()
                        }
                        if (targetIds.isNotEmpty()) {
                            // Launched in the view model's scope, so the change finishes even if
                            // the fragment is torn down.
                            vm.viewModelScope.launch {
                                vm.setNotesPinned(targetIds, !allPinned)
                            }
                            return true
                        }
                    }
                }
                R.id.action_move_to -> {
                    if (viewModel.state.uiState.value.hasLegacySelection()) {
                        Toast.makeText(requireContext(), Strings.legacy_multi_select_unsupported, Toast.LENGTH_SHORT).show()
                        return true
                    }
                    val vm = viewModel
                    if (vm.mutableUiState.value.selectedIds.isNotEmpty()) {
                        // Only posts an event; the folder picker is shown by whoever handles it.
                        vm.events.post(AINoteListEvent.ShowMoveToFolder)
                        return true
                    }
                }
                R.id.action_delete -> {
                    if (viewModel.state.uiState.value.hasLegacySelection()) {
                        Toast.makeText(requireContext(), Strings.legacy_multi_select_unsupported, Toast.LENGTH_SHORT).show()
                        return true
                    }
                    val vm = viewModel
                    val selectedIds = vm.mutableUiState.value.selectedIds
                    if (selectedIds.isNotEmpty()) {
                        // The selection size goes into the confirmation event.
                        vm.events.post(AINoteListEvent.ConfirmDelete(selectedIds.size))
                        return true
                    }
                }
                else -> return false
            }
            return true
        }

        /**
         * Runs however the mode ends; the field is cleared so onViewCreated's restore check can
         * start a new mode.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            // 退出 ActionMode 时，清除所有选中状态
            actionMode = null
            viewModel.clearSelection()
        }
    }

    /**
     * The container is hidden, the panel slides left by 280dp (840px at density 3) and the overlay
     * fades out; drawerTag is then cleared in the UI state.
     */
    fun hideTagDrawer() {
        tagDrawerContainer.visibility = View.GONE
        drawerContent.animate()
            .translationX(-(280 * resources.displayMetrics.density).toInt().toFloat())
            .setDuration(300)
            .setInterpolator(DecelerateInterpolator())
            .start()
        drawerOverlay.animate()
            .alpha(0f)
            .setDuration(200)
            .start()

        val uiStateFlow = viewModel.mutableUiState
        uiStateFlow.value = uiStateFlow.value.copy(drawerTag = null)
    }

    /**
     * 云同步状态视图点击：未完成 CTA 时先展示 CTA，否则跳转云服务设置
     */
    fun onCloudSyncStatusClicked() {
        // Clicks less than 500 ms apart are dropped: with clicks at 1000 ms and 1300 ms, the
        // second is ignored.
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastCloudClickTime < 500L) return
        lastCloudClickTime = currentTime
        AiLog.d("AINoteListFragment", "Cloud sync status view clicked")
        // A missing or false CTA flag shows the declaration dialog instead of opening settings.
        if (!ctaPreferences.getPreferences().getBoolean("ai_cta_completed", false)) {
            showCtaDialog()
            return
        }
        // The cloud settings entry is reached by reflection; if the class or method is missing,
        // the error is logged and nothing else happens.
        try {
            Class.forName("miui.cloud.stat.BrivaTorStatUtil")
                .getMethod("startBrivaTorMainActivity", Context::class.java)
                .invoke(null, requireContext())
        } catch (e: Exception) {
            AiLog.e("AINoteListFragment", "Failed to navigate to cloud settings", e)
        }
    }

    /**
     * 通过安全中心展示 CTA 权限声明
     */
    fun showCtaDialog() {
        // The default locale's language and country are joined as language_country, for example
        // en_US, into both document addresses.
        val language = Locale.getDefault().language
        val country = Locale.getDefault().country
        val intent = Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW")
        intent.putExtra("all_purpose", getString(Strings.cta_app_purpose))
        intent.putExtra("mandatory_permission", false)
        intent.putExtra("use_network", true)
        intent.putExtra("user_agreement", "https://terms.example/doc/AiWriting.html?lang=${language}_$country")
        intent.putExtra("privacy_policy", "https://privacy.example/notes-share/${language}_$country")
        // optional_perm and optional_perm_desc are parallel arrays: the description at each index
        // explains the permission at the same index.
        intent.putExtra(
            "optional_perm",
            arrayOf(
                "android.permission.READ_CONTACTS",
                "android.permission-group.MICROPHONE",
                "android.permission-group.STORAGE"
            )
        )
        intent.putExtra(
            "optional_perm_desc",
            arrayOf(
                getString(Strings.cta_perm_read_contacts_desc),
                getString(Strings.cta_perm_microphone_desc),
                getString(Strings.cta_perm_storage_desc)
            )
        )
        intent.putExtra("optional_perm_show", false)
        intent.putExtra("agree_desc", getString(Strings.cta_agree_desc))
        // Bound to the security-center package, so only that app can handle the action. If
        // launching fails, the view model receives result code 1 as if it had come back from the
        // launcher.
        intent.setPackage("com.miui.securitycenter")
        try {
            noteIntentLauncher.launch(intent)
        } catch (e: Exception) {
            AiLog.e("AINoteListFragment", "CTA: 安全中心不可用，跳过 CTA", e)
            viewModel.onCtaResult(1)
        }
    }

    /**
     * 隐藏最小化胶囊并恢复底部栏
     */
    fun restoreBottomBar() {
        // The pill is always hidden; lite devices keep the main bar hidden and show the lite bar
        // instead.
        minimizePill?.visibility = View.GONE
        if (liteDeviceDetector.isLite()) {
            bottomBar.visibility = View.GONE
            requireView().findViewById<FrameLayout?>(R.id.bottom_bar_lite)?.visibility = View.VISIBLE
            return
        }
        bottomBar.visibility = View.VISIBLE
    }

    override fun onStop() {
        super.onStop()

        // 长按录音进行中时强制中断录音
        val currentState = viewModel.state.uiState.value
        // A long press still running at stop is cut short: the recorder is cancelled, the panel
        // dismissed and the view model told the recording was interrupted.
        if (currentState.longPressState != LongPressState.Idle) {
            AiLog.d("AINoteListFragment", "onStop: long press recording active, interrupting")
            // 停止底层录音
            longPressRecorder?.cancel()
            // 隐藏悬浮面板
            longPressVoicePanel?.dismiss()

            val vm = viewModel
            AiLog.d("AINoteListViewModel", "onLongPressInterrupted")
            vm.finishLongPressRecording(true)
        }
    }

    companion object {
        /**
         * 手动触发震动反馈（用于长按录音时）
         */
        @JvmStatic
        fun performHapticFeedback(fragment: AINoteListFragment) {
            // A 50 ms one-shot at default amplitude through VibrationEffect, which needs API 26;
            // any failure is only logged.
            try {
                val vibrator = fragment.requireContext().getSystemService(Context.VIBRATOR_SERVICE) as? android.os.Vibrator
                vibrator?.vibrate(android.os.VibrationEffect.createOneShot(50, android.os.VibrationEffect.DEFAULT_AMPLITUDE))
            } catch (e: Exception) {
                AiLog.e("AINoteListFragment", "performHapticFeedback failed", e)
            }
        }

        /**
         * 查找最终显示在最右侧 (x 坐标最大) 的可见 EndActionMenuItemView，
         * 用作"更多"菜单的锚点。
         */
        @JvmStatic
        fun findEndActionMenuItemView(view: View): View? {
            // A view whose class name contains the marker and which is visible returns at once,
            // without searching its children. Otherwise children are searched depth-first, and the
            // match with the largest on-screen x wins: of matches at x=100 and x=300, the one at
            // 300 is kept.
            if (view.javaClass.simpleName.contains("EndActionMenuItemView", ignoreCase = false) && view.visibility == View.VISIBLE) {
                return view
            }
            var result: View? = null
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val child = findEndActionMenuItemView(view.getChildAt(i)) ?: continue
                    val current = result
                    if (current != null) {
                        val a = IntArray(2)
                        val b = IntArray(2)
                        current.getLocationOnScreen(a)
                        child.getLocationOnScreen(b)
                        // On equal x the earlier match is kept.
                        if (b[0] <= a[0]) continue
                    }
                    result = child
                }
            }
            return result
        }
    }

    /**
     * 取消先前的震动回调
     */
    fun cancelVibrationCallback() {
        // Safe to call when nothing is pending.
        vibrationRunnable?.let { mainHandler.removeCallbacks(it) }
        vibrationRunnable = null
    }

    /**
     * PrivateEntryTriggerAction 逻辑
     * 处理下拉时的视觉反馈和状态切换
     */
    inner class PrivateEntryTriggerAction : BaseTrigger.SimpleAction() {
        /**
         * Indicator views are found in onCreateIndicator and recoloured on enter and on
         * activation.
         */
        private var indicatorLocatedHeader: ImageView? = null
        private var indicatorLocatedBody: ImageView? = null
        private var triggerLabelTextView: TextView? = null
        /**
         * Starts at construction time, so a trigger within 500 ms of this action being created is
         * also ignored.
         */
        private var mLastTriggerTimeMillis: Long = System.currentTimeMillis()

        @SuppressLint("WrongViewCast")
        override fun onCreateIndicator(inflater: LayoutInflater, container: ViewGroup): View {
            // Inflates the spring-back library's simple indicator, then pads and centres its label
            // with the private-entry padding.
            val indicator = inflater.inflate(miuix.springback.R.layout.miuix_sbl_simple_indicator, container, false)

            val labelMargin = resources.getDimensionPixelSize(R.dimen.private_entry_text_padding)

            indicatorLocatedHeader = indicator.findViewById(miuix.springback.R.id.indicator_locked_header)
            indicatorLocatedBody = indicator.findViewById(miuix.springback.R.id.indicator_locked_body)
            triggerLabelTextView = indicator.findViewById<TextView?>(miuix.springback.R.id.label)?.also {
                it.setPadding(labelMargin, 0, labelMargin, 0) // 应用边距
                it.setGravity(Gravity.CENTER) // 确保居中
                it.setTextAlignment(View.TEXT_ALIGNMENT_CENTER) // 确保文字居中对齐
            }

            return indicator
        }

        /**
         * Grey assets and the default label show that the pull has not yet passed the trigger
         * point.
         */
        override fun onEntered() {
            // 使用灰色状态
            indicatorLocatedBody?.setImageDrawable(resources.getDrawable(miuix.springback.R.drawable.miuix_sbl_simple_indicator_locked_body_gray, null))
            indicatorLocatedHeader?.setImageDrawable(resources.getDrawable(miuix.springback.R.drawable.miuix_sbl_simple_indicator_locked_header_gray, null))
            triggerLabelTextView?.setTextColor(resources.getColor(miuix.springback.R.color.miuix_sbl_locked_text_gray, null))
            triggerLabelTextView?.setText(Strings.private_entry_default)
        }

        override fun onExit() {
        }

        /**
         * Blue assets and the available label show that releasing now will trigger.
         */
        override fun onActivated() {
            // 触发时切换为蓝色
            indicatorLocatedBody?.setImageDrawable(resources.getDrawable(miuix.springback.R.drawable.miuix_sbl_simple_indicator_locked_body_blue, null))
            indicatorLocatedHeader?.setImageDrawable(resources.getDrawable(miuix.springback.R.drawable.miuix_sbl_simple_indicator_locked_header_blue, null))
            triggerLabelTextView?.setTextColor(resources.getColor(miuix.springback.R.color.miuix_sbl_locked_text_blue, null))
            triggerLabelTextView?.setText(Strings.private_entry_available)
        }

        /**
         * Triggers under 500 ms apart are dropped. The request code 5101 comes back to
         * passwordResultListener, which passes it to onPasswordConfirmed.
         */
        override fun onTriggered() {
            // 500ms 内重复触发时忽略
            val currentTime = System.currentTimeMillis()
            if (currentTime - mLastTriggerTimeMillis < 500L) {
                return
            }
            mLastTriggerTimeMillis = currentTime
            // 触发进入私密空间验证流程
            passwordController.requestPassword(5101)
        }

        override fun onFinished() {
        }
    }

    /**
     * Builds a new manager on every call and stores it in voiceRecordManager. When wasMinimized is
     * true, state saved in the view model is copied into it and the pill is shown without opening
     * the panel; otherwise the panel is shown.
     */
    fun showVoiceRecordPanel(wasMinimized: Boolean) {
        val activity = requireActivity()
        val vm = viewModel
        // Shared by the manager's minimize callback and the direct restore path below, so both
        // hide the bar and show the pill the same way.
        val onMinimized: () -> Unit = {
            bottomBar.visibility = View.GONE
            minimizePill?.visibility = View.VISIBLE
        }
        // Arguments are positional: restore bar, minimize, an empty callback, haptic feedback,
        // timer text, pause icon, a 0L value, dismissing the long-press panel, and clearing this
        // fragment's reference when the manager finishes.
        val manager = VoiceRecordManager(
            activity,
            speechRecognitionManager,
            vm,
            audioRecordManager,
            { restoreBottomBar() },
            onMinimized,
            { },
            { performHapticFeedback(this) },
            { text: String -> tvMinimizeTimer?.text = text },
            { isPaused: Boolean -> ivMinimizePause?.isSelected = isPaused },
            0L,
            { longPressVoicePanel?.dismiss() },
            { voiceRecordManager = null }
        )
        voiceRecordManager = manager
        if (wasMinimized) {
            AiLog.d("VoiceRecordBottomSheetManager", "showAsMinimized: 直接进入最小化状态")
            val savedState = vm.savedVoiceRecordState
            // Without saved state the manager is still marked minimized, with empty recording
            // data.
            if (savedState != null) {
                // 从 ViewModel 保存的状态恢复录音数据
                val transcript = manager.transcriptBuilder
                transcript.clear()
                transcript.append(savedState.transcript)
                // In-flight recognition text is dropped; only the saved transcript is restored.
                manager.partialText = ""
                manager.pendingText = null
                manager.audioFilePath = savedState.audioFilePath
                manager.recognizedResult = savedState.recognizedResult
                val isPaused = savedState.isPaused
                manager.isPaused = isPaused
                val accumulatedDuration = savedState.accumulatedDuration
                manager.accumulatedDuration = accumulatedDuration
                // A paused session gets a zero start time; a running one keeps its saved start
                // time.
                val recordStartTime = if (isPaused) 0L else savedState.recordStartTime
                manager.recordStartTime = recordStartTime
                manager.sessionId = savedState.sessionId
                manager.sourceNoteId = savedState.sourceNoteId
                // The saved state is used once: clearing it stops a later restore from applying it
                // again.
                vm.savedVoiceRecordState = null
                AiLog.d(
                    "VoiceRecordBottomSheetManager",
                    "showAsMinimized: 从 ViewModel 恢复, accumulatedDuration=$accumulatedDuration, recordStartTime=$recordStartTime"
                )
            }
            // Marked minimized and shown as the pill only; show() is not called on this path.
            manager.isMinimized = true
            onMinimized()
            return
        }
        // Opens the full recording panel.
        manager.show()
    }
}
