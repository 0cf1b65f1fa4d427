/*
 * Drives a doodle editing screen. It takes DoodleParams from the host intent, adds a
 * FragmentDoodleView to the container, loads a document on the IO dispatcher, and binds the
 * toolbar, palette, brush-config, background and eraser controls to the view's current pen. Tool
 * taps go through applyBrushView, which deselects the old tool view, selects the new one and swaps
 * doodle.pen. Palette and panel callbacks write color, alpha and stroke level straight into that
 * pen. Fields such as selectedBrushView, brushConfigVisible, immersed and backgroundType record
 * which panels and modes are open, and they round-trip through the instance-state Bundle.
 * bindMainViews must run before the posted view creation and bindToolViews, because bindToolViews
 * reads doodle.pen.
 */
package com.miui.doodle.feature.activity

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import brush.AlphaAccessibilityDelegate
import brush.BrushConfigPanel
import com.airbnb.lottie.LottieAnimationView
import com.miui.doodle.base.DoodleParams
import com.miui.doodle.bridge.DoodleBridgeProvider
import com.miui.doodle.feature.draw.DoodleView
import com.miui.doodle.utils.DisplayUtils
import com.miui.doodle.utils.RomUtils
import com.miui.doodle.utils.SharedPreferenceUtil
import com.miui.doodle.utils.Utils
import com.miui.support.cardview.CardView
import config.DoodleConfig
import document.DocumentLoader
import document.DocumentWriter
import document.DoodleDocument
import drawing.Pen
import drawing.Pens
import drawing.TextItem
import drawing.TouchGestureListener
import focus.FocusUtils
import guide.GuideDialog
import handler.WeakHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.DoodleLog
import math.MathUtils
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager
import miuix.appcompat.app.Fragment
import miuix.appcompat.app.ProgressDialog
import miuix.core.widget.NestedScrollView
import miuix.responsive.map.ScreenSpec
import palette.ColorButton
import palette.OnColorSelectedListener
import palette.PaletteHideListener
import palette.PalettePanel
import reader.DoodleFileReader
import sp.r_2
import tools.ToolHelper
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.math.max

/**
 * DoodleFragment 是涂鸦编辑界面，负责管理 Doodle（涂鸦）视图和各种工具的交互
 *
 * 主要职责：
 * 1. 管理整体绘图界面布局（工具栏、画布、色板等）
 * 2. 处理用户交互（点击、触摸）
 * 3. 管理各种绘图工具状态（画笔选择、背景切换、橡皮擦等）
 * 4. 处理绘图的保存、撤销、重做等操作
 * 5. 管理沉浸模式
 */
open class DoodleFragment : Fragment(), CoroutineScope {

    /**
     * One shared instance is installed on several tool touch views in bindToolViews. It reports
     * each host as checkable and adds a role description. markSelectedForAccessibility later
     * replaces it per view with delegates that report selected or unselected instead.
     */
    class CheckableAccessibilityDelegate : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.isCheckable = true
            // The extras key is the one AndroidX uses for role descriptions, so accessibility
            // services announce the button_talkback string instead of the default widget role.
            info.extras.putCharSequence(
                "AccessibilityNodeInfo.roleDescription",
                host.context.getString(com.miui.notes.R.string.button_talkback)
            )
        }
    }

    /**
     * 内部类，扩展 DoodleView，在释放和加载完成时同步界面状态
     */
    inner class FragmentDoodleView(context: Context, config: DoodleConfig) :
        DoodleView(context, config) {

        /**
         * After the base view releases, the selection is cleared and the undo and redo buttons are
         * disabled, so neither button stays active against the released view.
         */
        override fun release() {
            super.release()

            // touchGestureListener is lateinit. If release runs before it is assigned, or
            // setSelectedItem throws, the exception is swallowed so the two buttons below are
            // still disabled.
            try {
                touchGestureListener.setSelectedItem(null)
            } catch (ex: Exception) {
            }
            redoButton?.isEnabled = false
            undoButton?.isEnabled = false
        }

        /**
         * 加载完成后在主线程收起处理中对话框
         */
        override fun onLoadFinished() {
            // Dismissal goes through `handler`, so hideProcessingDialog runs later from that
            // handler's queue rather than inside the load callback itself.
            handler.post {
                hideProcessingDialog()
            }
        }
    }

    // 延迟显示处理中对话框的 Runnable
    private var processingRunnable: Runnable? = null

    /**
     * Backs this fragment's CoroutineScope. Plain `launch` calls run on the main dispatcher, and
     * onDestroy cancels the whole scope so pending loads stop delivering results.
     */
    private val coroutineScope = MainScope()
    /**
     * Set on the main thread once the IO load in onActivityCreated finishes. It stays null until
     * then, and also when loading produced no document.
     */
    private var document: DoodleDocument? = null
    /**
     * Assigned in the same posted block as doodleView, so both refer to one instance. Code that
     * may run before that block guards with ::doodle.isInitialized or uses doodleView?.
     */
    private lateinit var doodle: FragmentDoodleView
    private var doodleView: FragmentDoodleView? = null
    /**
     * Assigned in onActivityCreated before any view is built. loadDoodleDoc reads savePath from it
     * to set the document's editImageId.
     */
    private lateinit var doodleParams: DoodleParams
    /**
     * Created right after the doodle view and bound to it. The selectors clear its selected item,
     * and onActivityResult hands it to the image load task.
     */
    private lateinit var touchGestureListener: TouchGestureListener
    private var toolHelper: ToolHelper? = null

    // Root
    private var rootView: View? = null
    /**
     * The doodle view is added here. hideProcessingDialog also asks this view to drop the delayed
     * dialog runnable.
     */
    private lateinit var doodleContainer: FrameLayout

    // Action bar
    private var actionBarContainer: View? = null
    /**
     * Both start disabled in bindMainViews and are disabled again when the doodle view is
     * released.
     */
    private var undoButton: View? = null
    private var redoButton: View? = null
    private var immerseButton: View? = null
    private var doneButton: View? = null
    /**
     * This button is not part of the accessibility traversal chain. setImmerseMode switches its
     * accessibility importance and clickability instead.
     */
    private lateinit var unimmerseButton: View
    /**
     * Captured in onCreate, because onStart builds the guide dialog from it with a non-null
     * assertion.
     */
    private var hostContext: Context? = null

    // Immerse
    private var immersed = false
    /**
     * While true, hidePalette leaves the palette entry and tool panel hidden. updateImmerseEntry
     * also receives it to choose the show-or-hide icon and background.
     */
    private var immersePanelHidden = false
    /**
     * The immersion card stays transparent and unclickable until showPaletteImmerseEntry(true)
     * fades it in.
     */
    private var immerseEntry: CardView? = null
    private lateinit var panelImmerseIcon: ImageView

    // Tool panel
    private lateinit var doodlePanelContainer: View

    /**
     * During immersion this panel slides down by its own height, and toolPanelListener then sets
     * it to GONE.
     */
    private var toolPanelContainer: View? = null
    /**
     * These are the visual tool views. Their ids drive selection in applyBrushView and
     * applyActiveTool, and they carry the selection drawables and the Folme translation.
     */
    private lateinit var brushPencil: View
    private lateinit var brushNormal: View
    private lateinit var brushMarkPen: View
    private lateinit var brushWaterColor: View
    private lateinit var brushEraser: View
    private lateinit var toolPicture: View
    private lateinit var toolBackground: View
    private lateinit var toolText: View

    /**
     * These are the tap targets. toolClickListener maps each touch view's id to its visual
     * counterpart above, and the touch views carry the accessibility delegates.
     */
    private lateinit var brushPencilTouch: View
    private lateinit var brushNormalTouch: View
    private lateinit var brushMarkPenTouch: View
    private lateinit var brushWaterColorTouch: View
    private lateinit var brushEraserTouch: View
    private lateinit var toolTextTouch: View
    private lateinit var toolPictureTouch: View
    private lateinit var toolBackgroundTouch: View
    /**
     * The currently active visual tool. It is null until the first applyBrushView. Comparing a
     * tapped view against it decides between switching tools and toggling the config panel.
     */
    private var selectedBrushView: View? = null

    // Palette
    private var paletteEntry: View? = null
    /**
     * Wraps the palette entry view. It shows the current pen color and opens or closes the palette
     * through its callback.
     */
    private lateinit var colorButton: ColorButton
    private var paletteContainer: View? = null
    /**
     * isShowing is set by the ColorButton callback and by hidePalette. onResponsiveLayout and
     * closeOpenPanels read it to decide whether to collapse the palette.
     */
    private lateinit var palette: PalettePanel
    private lateinit var alphaBg: View

    // Brush config
    private var brushConfigContainer: View? = null
    /**
     * Its callback writes alpha and stroke level into doodle.pen. setupBrushConfig fills it from
     * the pen before showing it.
     */
    private lateinit var brushConfig: BrushConfigPanel
    /**
     * Tracks the background config panel (toolBackgroundContainer), not brushConfig.
     * selectBackgroundTool sets it to true, hideBrushConfig clears it, and closeOpenPanels returns
     * true only while it is set.
     */
    private var brushConfigVisible = false

    // Background config
    private var toolBackgroundContainer: View? = null
    /**
     * The two background options. Exactly one of them carries the ic_background_selected drawable
     * at a time.
     */
    private lateinit var backgroundWhiteConfigContainer: View
    private lateinit var backgroundDotConfigContainer: View

    // Eraser
    private lateinit var elementEraserContainer: View
    /**
     * Two sibling containers that animateEraserTips shows and hides together.
     */
    private lateinit var pixelEraserContainer: View
    private lateinit var elementEraserEntry: View
    private lateinit var pixelEraserEntry: View

    // Tips
    private lateinit var elementTipView: View
    /**
     * Both tip views are found by the same id, tips_container, so each lookup is scoped to its own
     * eraser container to get two different views.
     */
    private lateinit var elementTipText: TextView
    private lateinit var pixelTipView: View
    private lateinit var pixelTipText: TextView

    // Processing
    private var savingDialog: ProgressDialog? = null

    // State
    private var imagePath: String? = null
    /**
     * Stops onStart from showing a second guide dialog while one is up. The dialog's dismiss
     * listener resets it.
     */
    private var guideShown = false
    /**
     * Which eraser mode entry is selected. It is saved as "selected_element_eraser" and restored
     * only when the saved pen type is an eraser.
     */
    private var elementEraserSelected = false
    /**
     * Mirrored into the document info whenever it changes and saved as "background_type".
     * loadDoodleDoc copies it into every document it returns.
     */
    private var backgroundType = "dot" // 默认背景类型: "white" | "dot"

    /**
     * Lazily created. Every delayed task in this fragment (dialog, save, popups, panel hiding)
     * goes through it, and onDestroy clears all of them at once.
     */
    private val uiHandler: WeakHandler<DoodleFragment> by lazy { WeakHandler(this) }
    /**
     * Lazy, so the same Runnable instance is posted in onStop and removed in onStart.
     * removeCallbacks matches by instance.
     */
    private val saveRunnable: Runnable by lazy { Runnable { saveDoodle() } }
    /**
     * Set on the first saveDoodle call. From then on onStop no longer schedules a delayed save.
     */
    private var saveRequested = false

    /**
     * onActivityCreated sets its mode and copies the responsive type into it.
     * updateBackgroundContainerMargin compares that type with 1 to pick its margin formula.
     */
    private var screenSpec = ScreenSpec()
    /**
     * The real display width read in onCreate. It is the reference from which
     * updateBackgroundContainerMargin computes the background panel's end margin.
     */
    private var screenWidth = 0
    private var pendingImmerseRestore = false

    /**
     * One delegate instance shared by the brush touch views that are set up with
     * setAccessibilityDelegate in bindToolViews.
     */
    private val accessibilityDelegate = CheckableAccessibilityDelegate()
    /**
     * True while the image picker opened by selectPictureTool is pending. onStop skips the
     * 30-second delayed save during that time. onStart and an OK result for request 0 clear it.
     */
    private var pickingImage = false
    /**
     * Created at once by showProcessingDialog but shown only by the delayed runnable. Set to null
     * when hidden or when the view is destroyed.
     */
    private var processingDialog: ProgressDialog? = null

    // Animators
    private var toolPanelAnimator: ViewPropertyAnimator? = null
    private var paletteEntryAnimator: ViewPropertyAnimator? = null
    private var elementEraserAnimator: ViewPropertyAnimator? = null
    private var pixelEraserAnimator: ViewPropertyAnimator? = null
    private var pendingAnimator: ViewPropertyAnimator? = null
    private var pendingAnimator2: ViewPropertyAnimator? = null

    /**
     * Folme reports completion of the action bar fade-out here, and the container is then set to
     * GONE.
     */
    private val actionBarListener = object : TransitionListener() {
        override fun onComplete(toTag: Any?) {
            super.onComplete(toTag)
            actionBarContainer?.visibility = View.GONE
        }
    }

    /**
     * Completes the slide-out started by showPaletteImmerseEntry(true). A GONE panel takes no
     * touches. The reverse path sets it back to VISIBLE before animating it in.
     */
    private val toolPanelListener = object : TransitionListener() {
        override fun onComplete(toTag: Any?) {
            super.onComplete(toTag)
            toolPanelContainer?.visibility = View.GONE
        }
    }

    /**
     * Tool touch ids select their visual tool through applyBrushView. The two eraser mode entries
     * only flip which mode is selected, keeping exactly one of them marked.
     */
    private val toolClickListener = View.OnClickListener { v ->
        when (v.id) {
            com.miui.notes.R.id.brush_pencil_touch -> applyBrushView(brushPencil)
            com.miui.notes.R.id.brush_normal_touch -> applyBrushView(brushNormal)
            com.miui.notes.R.id.brush_markpen_touch -> applyBrushView(brushMarkPen)
            com.miui.notes.R.id.brush_watercolor_touch -> applyBrushView(brushWaterColor)
            com.miui.notes.R.id.brush_eraser_touch -> applyBrushView(brushEraser)
            com.miui.notes.R.id.tool_picture_touch -> applyBrushView(toolPicture)
            com.miui.notes.R.id.tool_text_touch -> applyBrushView(toolText)
            com.miui.notes.R.id.tool_background_touch -> applyBrushView(toolBackground)
            com.miui.notes.R.id.element_eraser_entry -> {
                elementEraserSelected = true
                pixelEraserEntry.isSelected = false
                elementEraserEntry.isSelected = true
            }

            com.miui.notes.R.id.pixel_eraser_entry -> {
                elementEraserSelected = false
                elementEraserEntry.isSelected = false
                pixelEraserEntry.isSelected = true
            }
        }
        // The eraser mode entries are not in markSelectedForAccessibility's tool list, so they are
        // kept out of the tool row's single "selected" accessibility state.
        if (v.id != com.miui.notes.R.id.element_eraser_entry && v.id != com.miui.notes.R.id.pixel_eraser_entry) {
            markSelectedForAccessibility(v)
        }
    }

    /**
     * Delegates to the MainScope field, so the fragment's own `launch` calls run on the main
     * thread and end with coroutineScope.cancel() in onDestroy.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * 视图创建周期：inflate 布局（从XML创建完整视图）
     */
    override fun onInflateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(com.miui.notes.R.layout.doodle_layout, container, false)

    /**
     * The callback is tied to this fragment's lifecycle and registered as enabled. While the
     * fragment is at least started, back presses go to saveDoodle instead of the dispatcher's
     * default handling.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    DoodleLog.d("DoodleFragment", "onBackPressed")
                    saveDoodle()
                    // Reports a click statistic with a fixed event label after the save is
                    // started.
                    DoodleBridgeProvider.stat.reportDoodleClickEvent("\u5b8c\u6210_\u8fd4\u56de\u4fdd\u5b58")
                }
            }
        )
    }

    /**
     * 在 onActivityCreated 中读取宿主 Intent 携带的 DoodleParams，并异步继续初始化。
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DoodleLog.i("DoodleLoadTest", "onActivityCreated")

        // With no host activity, nothing is set up, and the view fields stay unbound.
        val activity = activity ?: return
        // The mode value is set and the responsive type is copied into screenSpec.
        // updateBackgroundContainerMargin later reads screenSpec.type.
        screenSpec.screenMode = 4103
        screenSpec.type = responsiveState.type

        // The params arrive under "key_doodle_params". Without them the host activity is finished
        // and nothing else is initialized.
        val params: DoodleParams? = activity.intent.extras?.getParcelable("key_doodle_params")
        if (params == null) {
            DoodleLog.e("DoodleFragment", "mDoodleParams is null!")
            activity.finish()
            return
        }

        // The host intent is cleared once its params are taken. From here on the params live only
        // in doodleParams.
        activity.intent = null
        doodleParams = params

        imagePath = params.imagePath
        var loadedDocument: DoodleDocument? = null
        // A missing path is only logged. loadDoodleDoc skips the doodle-file check for an empty
        // path and goes straight to the bitmap or blank-canvas branch.
        if (imagePath == null) {
            DoodleLog.e("DoodleFragment", "mImagePath is null!")
        }

        // 装配主容器视图并异步继续初始化
        val root = view
        // Nothing is bound when the fragment has no view yet.
        if (root != null) {
            bindMainViews(root)
            // View creation, tool binding and loading are posted, so they run after
            // onActivityCreated returns. bindToolViews must come after the doodle view exists
            // because it reads doodle.pen.
            uiHandler.post {
                val newDoodleView = FragmentDoodleView(activity, DoodleConfig())
                doodle = newDoodleView
                doodleView = newDoodleView
                doodleContainer.addView(newDoodleView)
                touchGestureListener = TouchGestureListener(newDoodleView)
                bindToolViews(activity, root, savedInstanceState)
                // Shown before loading starts. The dialog only appears if it is still pending 500
                // ms later.
                showProcessingDialog(activity)
                launch {
                    // A snapshot path written by onSaveInstanceState wins and is read in place
                    // (isResume = true). Otherwise the intent's image path is loaded and copied
                    // into the cache first.
                    val snapshot = savedInstanceState?.getString("doodle_snapshot")
                    loadedDocument = withContext(Dispatchers.IO) {
                        if (snapshot != null) loadDoodleDoc(snapshot, true) else loadDoodleDoc(imagePath, false)
                    }
                    // Back on the main thread. The document is kept and handed to the view only
                    // when loading produced one.
                    document = loadedDocument
                    loadedDocument?.let { newDoodleView.loadDocument(it) }
                }
            }
        }
    }

    override fun onResponsiveLayout(
        configuration: Configuration, screenSpec: ScreenSpec, responsiveLayoutStateChanged: Boolean
    ) {
        super.onResponsiveLayout(configuration, screenSpec, responsiveLayoutStateChanged)
        // Outside pad mode, a pending restore re-applies the immersion state after a responsive
        // layout pass.
        if (!RomUtils.isPadMode && pendingImmerseRestore) {
            setImmerseMode(immersed)
        }
        // Both panels are lateinit and only exist after bindToolViews, so their isInitialized
        // checks keep an early layout pass from throwing.
        if (::colorButton.isInitialized) {
            if (::palette.isInitialized && palette.isShowing) {
                // The view's config-popup flag is cleared after the same 200 ms delay that
                // closeOpenPanels uses.
                uiHandler.postDelayed({ doodleView?.setShowConfigPopupWindow(false) }, 200L)
                if (palette.isShowing) {
                    hidePalette()
                }
            }
        }
        // The brush config is hidden, and the tools container's click listener is removed together
        // with its clickability, matching the other hide paths.
        if (::brushConfig.isInitialized && brushConfig.isShowing) {
            brushConfig.hide()
            doodlePanelContainer.setOnClickListener(null)
            doodlePanelContainer.isClickable = false
        }
        // 防止重叠错误
        doodleView?.setDoodleTranslationX(0f)
        doodleView?.setDoodleTranslationY(0f)
    }

    /**
     * Writes a snapshot synchronously on the calling thread so the Bundle can carry a file path
     * instead of the drawing itself.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // 同步保存当前涂鸦到临时文件，并把路径写入 Bundle
        doodleView?.let { view ->
            DoodleLog.d("DoodleView", "asyncSaveDoodle() clearAutoSaveTask")
            // Removing the view handler's what-0 messages is logged as clearing the auto-save
            // task, so no auto-save is left queued behind this write.
            view.mHandler?.removeMessages(0)
            // Text is merged before the preview image and the document are produced.
            view.mergeTextLayer()
            val currentDocument = view.document
            // A new write happens only when the document changed, has pending changes, or has no
            // temp file yet. For an unchanged document that already has a temp file, its existing
            // path is reused and no file is written.
            val syncResult: String? =
                if (currentDocument != null && (view.mIsModified || view.mHasPendingChanges || view.mTempDoodleFilePathName == null)) {
                    try {
                        val bitmap = view.createPreviewImage()
                        if (bitmap != null) {
                            currentDocument.previewBitmap = bitmap
                            // The document records a background image exactly when the view is not
                            // clipping the image on save.
                            currentDocument.info.hasBackgroundImage = !view.mClipImageOnSave
                            // Each snapshot gets a fresh, timestamped file name in the doodle
                            // cache directory.
                            val file = File(
                                Utils.getDoodleCacheDir(),
                                "doodle_sync_snapshot_" + System.currentTimeMillis()
                            )
                            val writer = DocumentWriter(view.context, currentDocument, file.absolutePath)
                            // The cached-background flag is cleared before writing, so this
                            // snapshot is written with it off.
                            if (currentDocument.hasCachedBackground) {
                                currentDocument.hasCachedBackground = false
                            }
                            writer.write(false)
                            // The preview bitmap is detached from the document once it has been
                            // written.
                            currentDocument.previewBitmap = null
                            DoodleLog.i("DoodleView", "saveSyncState: Successfully saved to " + file.absolutePath)
                            file.absolutePath
                        } else {
                            DoodleLog.w("DoodleView", "saveSyncState: createPreviewImage = null")
                            null
                        }
                    } catch (ex: Exception) {
                        DoodleLog.e("DoodleView", "saveSyncState: Failed to save state. Exception: " + ex.message)
                        null
                    }
                } else {
                    DoodleLog.d("DoodleView", "saveSyncState Not Changed")
                    view.mTempDoodleFilePathName
                }

            // Only a successful or reused path replaces mTempDoodleFilePathName. A null result
            // leaves it as it was.
            if (syncResult != null) {
                view.mTempDoodleFilePathName = syncResult
            }
            DoodleLog.d(
                "DoodleView",
                "saveTempDoodleFile: Putting path to Bundle: " + view.mTempDoodleFilePathName
            )
            view.mIsSyncComplete = true // 结束同步
            // The path may still be null when nothing has ever been written. On recreation, a null
            // snapshot makes onActivityCreated load from the intent's image path.
            outState.putString("doodle_snapshot", view.mTempDoodleFilePathName)
            outState.putBoolean("doodle_is_create_new", view.mIsCreateNewDoodle)
            val savedDocument = view.document
            if (savedDocument?.editImageId != null) {
                outState.putString("doodle_edit_image_id", savedDocument.editImageId)
            }
        }

        // The pen type string is mapped back to a Pens entry by bindToolViews. restorePenState
        // reads the color, alpha and stroke-level keys.
        outState.putString("selected_pen_type", doodle.pen.type)
        outState.putInt("pen_color", doodle.pen.color)
        outState.putFloat("pen_alpha", doodle.pen.alpha)
        outState.putInt("pen_stroke_level", doodle.pen.strokeLevel)
        outState.putBoolean("selected_element_eraser", elementEraserSelected)
        // 保存背景类型
        outState.putString("background_type", backgroundType)
    }

    /**
     * 绑定主要界面元素到变量
     *
     * @param root 布局文件的根视图
     */
    open fun bindMainViews(root: View) {
        // Kept so configuration changes and onResume can re-apply the insets listener to the same
        // root.
        rootView = root
        applyGestureFix(root)

        actionBarContainer = root.findViewById(miuix.media.R.id.action_bar_container)

        // Together with the settings below, accessibilityTraversalBefore chains focus order: undo,
        // redo, immerse, done, palette entry, then the pencil touch view.
        undoButton = root.findViewById(com.miui.notes.R.id.undo)
        // 设置无障碍属性，控制焦点顺序
        undoButton?.accessibilityTraversalBefore = com.miui.notes.R.id.redo
        // All top buttons share onButtonsClick, which dispatches by view id.
        undoButton?.setOnClickListener(::onButtonsClick)
        undoButton?.isEnabled = false
        // 触摸按压效果
        Folme.useAt(undoButton).touch().handleTouchOf(undoButton)
        DoodleBridgeProvider.hostUi.setFolmeHoverEffect(undoButton)

        redoButton = root.findViewById(com.miui.notes.R.id.redo)
        redoButton?.accessibilityTraversalBefore = com.miui.notes.R.id.immerse
        redoButton?.setOnClickListener(::onButtonsClick)
        redoButton?.isEnabled = false
        Folme.useAt(redoButton).touch().handleTouchOf(redoButton)
        DoodleBridgeProvider.hostUi.setFolmeHoverEffect(redoButton)

        immerseButton = root.findViewById(com.miui.notes.R.id.immerse)
        immerseButton?.accessibilityTraversalBefore = com.miui.notes.R.id.done
        immerseButton?.setOnClickListener(::onButtonsClick)
        Folme.useAt(immerseButton).touch().handleTouchOf(immerseButton)
        DoodleBridgeProvider.hostUi.setFolmeHoverEffect(immerseButton)

        // Not part of the traversal chain. Its accessibility importance is switched in
        // setImmerseMode.
        unimmerseButton = root.findViewById(com.miui.notes.R.id.unimmerse)
        unimmerseButton.setOnClickListener(::onButtonsClick)
        Folme.useAt(unimmerseButton).touch().handleTouchOf(unimmerseButton)
        DoodleBridgeProvider.hostUi.setFolmeHoverEffect(unimmerseButton)

        doneButton = root.findViewById(com.miui.notes.R.id.done)
        doneButton?.accessibilityTraversalBefore = com.miui.notes.R.id.palette_entry
        doneButton?.setOnClickListener(::onButtonsClick)
        Folme.useAt(doneButton).touch().handleTouchOf(doneButton)
        DoodleBridgeProvider.hostUi.setFolmeHoverEffect(doneButton)

        // 沉浸模式入口卡片
        immerseEntry = root.findViewById(com.miui.notes.R.id.panel_immerse_entry)
        // The non-null assertion throws if the layout lacks the immersion card. The icon inside is
        // tinted with the pen color by updateImmerseEntry.
        panelImmerseIcon = immerseEntry!!.findViewById(com.miui.notes.R.id.panel_immerse_content)
        FocusUtils.applyFocusStyle(panelImmerseIcon)
        immerseEntry?.alpha = 0f // 初始不可见
        // A tap on the card reaches onButtonsClick, whose panel_immerse_entry branch only closes
        // open panels.
        immerseEntry?.setOnClickListener { onButtonsClick(it) }
        immerseEntry?.isClickable = false // 初始不可点击

        // doodleContainer hosts the canvas. doodlePanelContainer receives temporary touch or click
        // listeners while a panel is open.
        doodleContainer = root.findViewById(com.miui.notes.R.id.doodle_container)
        doodlePanelContainer = root.findViewById(com.miui.notes.R.id.doodle_tools_container)
    }

    /**
     * 绑定与工具相关的变量与事件监听
     */
    open fun bindToolViews(
        context: Context, root: View, savedInstanceState: Bundle?
    ) {
        // Runs inside the posted block after the doodle view exists, because several bindings
        // below read doodle.pen.
        toolPanelContainer = root.findViewById(com.miui.notes.R.id.tool_panel_container)
        brushPencil = root.findViewById(com.miui.notes.R.id.brush_pencil)
        brushPencilTouch = root.findViewById(com.miui.notes.R.id.brush_pencil_touch)
        // The pencil, picture and text touch views get a focus style. The pencil later gets its
        // own "selected" delegate, and the remaining brushes and background get the shared
        // checkable delegate.
        brushPencilTouch.setOnClickListener(toolClickListener)
        FocusUtils.applyFocusStyle(brushPencilTouch)

        brushNormal = root.findViewById(com.miui.notes.R.id.brush_normal)
        brushNormalTouch = root.findViewById<View>(com.miui.notes.R.id.brush_normal_touch).apply {
            setOnClickListener(toolClickListener)
            setAccessibilityDelegate(accessibilityDelegate)
        }

        brushMarkPen = root.findViewById(com.miui.notes.R.id.brush_markpen)
        brushMarkPenTouch =
            root.findViewById<View>(com.miui.notes.R.id.brush_markpen_touch).apply {
                setOnClickListener(toolClickListener)
                setAccessibilityDelegate(accessibilityDelegate)
            }

        brushWaterColor = root.findViewById(com.miui.notes.R.id.brush_watercolor)
        brushWaterColorTouch =
            root.findViewById<View>(com.miui.notes.R.id.brush_watercolor_touch).apply {
                setOnClickListener(toolClickListener)
                setAccessibilityDelegate(accessibilityDelegate)
            }

        brushEraser = root.findViewById(com.miui.notes.R.id.brush_eraser)
        brushEraserTouch = root.findViewById<View>(com.miui.notes.R.id.brush_eraser_touch).apply {
            setOnClickListener(toolClickListener)
            setAccessibilityDelegate(accessibilityDelegate)
        }

        toolPicture = root.findViewById(com.miui.notes.R.id.tool_picture)
        toolPictureTouch = root.findViewById(com.miui.notes.R.id.tool_picture_touch)
        toolPictureTouch.setOnClickListener(toolClickListener)
        FocusUtils.applyFocusStyle(toolPictureTouch)

        toolBackground = root.findViewById(com.miui.notes.R.id.tool_background)
        toolBackgroundTouch =
            root.findViewById<View>(com.miui.notes.R.id.tool_background_touch).apply {
                setOnClickListener(toolClickListener)
                setAccessibilityDelegate(accessibilityDelegate)
            }

        toolText = root.findViewById(com.miui.notes.R.id.tool_text)
        toolTextTouch = root.findViewById(com.miui.notes.R.id.tool_text_touch)
        toolTextTouch.setOnClickListener(toolClickListener)
        FocusUtils.applyFocusStyle(toolTextTouch)

        // 调色板入口
        paletteEntry = root.findViewById(com.miui.notes.R.id.palette_entry)
        // Ends the top-bar traversal chain by sending focus from the palette entry to the pencil
        // touch view.
        paletteEntry?.accessibilityTraversalBefore = com.miui.notes.R.id.brush_pencil_touch
        paletteEntry?.let { FocusUtils.applyFocusStyle(it) }

        // 调色板区域
        alphaBg = root.findViewById(com.miui.notes.R.id.alpha_bg)
        // The non-null assertion requires the palette entry in the layout. Opening the palette
        // installs a touch listener whose result is closeOpenPanels(), so a touch on the tools
        // container is consumed only when the background panel was open.
        colorButton = ColorButton(paletteEntry!!, object : ColorButton.Callback {
            override fun onShowPalette() {
                doodlePanelContainer.setOnTouchListener { _, _ -> closeOpenPanels() }
                palette.isShowing = true
                palette.panelView.visibility = View.VISIBLE
                // The palette grows to full size and opacity over 200 ms. hidePalette reverses
                // this to scale 0.7 and alpha 0.
                palette.panelView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200L)
                    .setListener(null).start()
            }

            override fun onHidePalette() {
                hidePalette()
            }
        })
        // Initial color comes from the pen the doodle view was created with, which is why this
        // binding must follow view creation.
        colorButton.setColor(doodle.pen.color)
        paletteContainer = root.findViewById(com.miui.notes.R.id.palette_container)
        // PalettePanel is built on the palette container. The non-null assertion requires it in
        // the layout.
        palette = PalettePanel(context, paletteContainer!!)

        // One palette pick updates the color button, the config panel and the pen. It then
        // re-tints the selected brush icon and the immersion entry icon with the new color.
        palette.listeners.add(object : OnColorSelectedListener {
            override fun onColorSelected(color: Int) {
                DoodleBridgeProvider.stat.reportDoodleClickEvent("\u4f7f\u7528\u989c\u8272")
                colorButton.setColor(color)
                brushConfig.setColor(color)
                doodle.pen.color = color
                refreshSelectedBrush()
                updateImmerseEntry(immersePanelHidden)
            }
        })

        // 调节背景的工具
        toolBackgroundContainer = root.findViewById(com.miui.notes.R.id.tool_background_container)
        backgroundWhiteConfigContainer = root.findViewById(com.miui.notes.R.id.fl_background_white)
        FocusUtils.applyFocusStyle(backgroundWhiteConfigContainer)
        // The white option records the type in the field and in the document info, moves the
        // selection highlight and sets a plain white window background.
        backgroundWhiteConfigContainer.setOnClickListener {
            backgroundType = "white"
            // Before a document is loaded only the field changes. loadDoodleDoc later copies the
            // field into the new document.
            doodleView?.document?.info?.backgroundType = "white"
            backgroundWhiteConfigContainer.setBackgroundResource(com.miui.notes.R.drawable.ic_background_selected)
            backgroundDotConfigContainer.setBackgroundResource(android.R.color.transparent)
            setWindowBackground(android.R.color.white)
        }
        backgroundDotConfigContainer = root.findViewById(com.miui.notes.R.id.fl_background_dot)
        FocusUtils.applyFocusStyle(backgroundDotConfigContainer)
        // The dot option mirrors the white one, but uses the doodle_canvas_bg drawable as the
        // window background.
        backgroundDotConfigContainer.setOnClickListener {
            backgroundType = "dot"
            doodleView?.document?.info?.backgroundType = "dot"
            backgroundDotConfigContainer.setBackgroundResource(com.miui.notes.R.drawable.ic_background_selected)
            backgroundWhiteConfigContainer.setBackgroundResource(android.R.color.transparent)
            setWindowBackground(com.miui.notes.R.drawable.doodle_canvas_bg)
        }

        // 笔触参数调节面板
        brushConfigContainer = root.findViewById(com.miui.notes.R.id.brush_config_container)
        // Slider changes write straight into the current pen. A later tool switch that replaces
        // doodle.pen with a fresh copy drops them.
        brushConfig = BrushConfigPanel(brushConfigContainer!!, object : BrushConfigPanel.Callback {
            override fun onAlphaChanged(alpha: Float) {
                doodle.pen.alpha = alpha
            }

            override fun onStrokeLevelChanged(level: Int) {
                doodle.pen.strokeLevel = level
            }
        })
        brushConfig.setColor(doodle.pen.color)

        // 橡皮擦入口和提示
        elementEraserContainer = root.findViewById(com.miui.notes.R.id.element_eraser_container)
        pixelEraserContainer = root.findViewById(com.miui.notes.R.id.pixel_eraser_container)
        // The entries are looked up inside their own containers, matching the scoped lookups of
        // the tip views below.
        pixelEraserEntry = pixelEraserContainer.findViewById(com.miui.notes.R.id.pixel_eraser_entry)
        elementEraserEntry =
            elementEraserContainer.findViewById(com.miui.notes.R.id.element_eraser_entry)

        elementTipView = elementEraserContainer.findViewById(com.miui.notes.R.id.tips_container)
        elementTipText = elementEraserContainer.findViewById(com.miui.notes.R.id.element_tips_text)
        pixelTipView = pixelEraserContainer.findViewById(com.miui.notes.R.id.tips_container)
        pixelTipText = pixelEraserContainer.findViewById(com.miui.notes.R.id.pixel_tips_text)

        // A long press selects the mode and toggles both eraser containers through
        // animateEraserTips. Returning true consumes the long press, so the click listener below
        // does not also fire for it.
        elementEraserContainer.findViewById<View>(com.miui.notes.R.id.element_eraser_entry)
            .setOnLongClickListener {
                elementEraserSelected = true
                pixelEraserEntry.isSelected = false
                elementEraserEntry.isSelected = true
                animateEraserTips()
                true
            }
        elementEraserContainer.findViewById<View>(com.miui.notes.R.id.element_eraser_entry)
            .setOnClickListener(toolClickListener)

        pixelEraserContainer.findViewById<View>(com.miui.notes.R.id.pixel_eraser_entry)
            .setOnLongClickListener {
                elementEraserSelected = false
                elementEraserEntry.isSelected = false
                pixelEraserEntry.isSelected = true
                animateEraserTips()
                true
            }
        pixelEraserContainer.findViewById<View>(com.miui.notes.R.id.pixel_eraser_entry)
            .setOnClickListener(toolClickListener)

        // 初始化画笔的可视状态
        brushPencil.foreground = createBrushForeground(context, Pens.PENCIL.color, "pencil")
        brushPencil.background = createBrushBackground(context, "pencil")
        brushWaterColor.foreground = createBrushForeground(context, Pens.WATER_COLOR.color, "watercolor")
        brushWaterColor.background = createBrushBackground(context, "watercolor")
        brushMarkPen.foreground = createBrushForeground(context, Pens.MARK_PEN.color, "markpen")
        brushMarkPen.background = createBrushBackground(context, "markpen")
        brushNormal.foreground = createBrushForeground(context, Pens.NORMAL.color, "pen")
        brushNormal.background = createBrushBackground(context, "pen")
        // The pencil touch view starts out reporting itself as selected, matching the pencil
        // chosen when there is no saved state.
        brushPencilTouch.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View, info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isSelected = true
                val talkBackString = host.context.getString(com.miui.notes.R.string.button_talkback)
                info.extras.putCharSequence(
                    "AccessibilityNodeInfo.roleDescription", talkBackString
                )
            }
        })
        // With false, these four only build and reverse their tool drawables. They do not open the
        // picker, add a text item or show the background panel.
        selectEraserTool(false)
        selectPictureTool(false)
        selectTextTool(false)
        selectBackgroundTool(false)

        // Null both on a first launch and when no Bundle exists, which leads to the default pencil
        // branch.
        val selectedToolName = savedInstanceState?.getString("selected_pen_type")

        // A missing Bundle or key falls back to "dot". The restored type drives the highlight and
        // window background below.
        backgroundType = savedInstanceState?.getString("background_type", "dot") ?: "dot"
        doodleView?.document?.info?.backgroundType = backgroundType

        // 根据恢复的背景类型更新UI
        if (backgroundType == "white") {
            backgroundWhiteConfigContainer.setBackgroundResource(com.miui.notes.R.drawable.ic_background_selected)
            backgroundDotConfigContainer.setBackgroundResource(android.R.color.transparent)
            setWindowBackground(android.R.color.white)
        } else {
            backgroundWhiteConfigContainer.setBackgroundResource(android.R.color.transparent)
            backgroundDotConfigContainer.setBackgroundResource(com.miui.notes.R.drawable.ic_background_selected)
            setWindowBackground(com.miui.notes.R.drawable.doodle_canvas_bg)
        }

        // A saved type string is mapped to a Pens entry. Unknown names fall back to the pencil.
        // For example, "Bitmap_01" gets a pencil pen but selects the picture tool view below.
        if (selectedToolName != null) {
            // 根据保存的工具名称选择对应的笔刷
            val selectedPen =
                when (selectedToolName) {
                    "Pencil_01" -> Pens.PENCIL
                    "Normal_01" -> Pens.NORMAL
                    "MarkPen_01" -> Pens.MARK_PEN
                    "WaterColor_01" -> Pens.WATER_COLOR
                    "Eraser_01" -> Pens.ERASER_01
                    "Eraser_02" -> Pens.ERASER_02
                    "Text_01" -> Pens.TEXT
                    else -> Pens.PENCIL
                }

            // 创建一个新的笔刷实例，而不是直接使用静态实例
            val restoredPen = selectedPen.copy()

            // 恢复每种笔刷的具体参数状态
            when (selectedToolName) {
                "Pencil_01" -> {
                    restorePenState(restoredPen, savedInstanceState)
                }

                "Normal_01" -> {
                    restorePenState(restoredPen, savedInstanceState)
                }

                "MarkPen_01" -> {
                    restorePenState(restoredPen, savedInstanceState)
                }

                "WaterColor_01" -> {
                    restorePenState(restoredPen, savedInstanceState)
                }

                "Eraser_01", "Eraser_02" -> {
                    // Erasers restore alpha and stroke level but not color. They also restore
                    // which eraser mode entry is selected and toggle the eraser containers.
                    if (savedInstanceState != null) {
                        restoredPen.alpha = savedInstanceState.getFloat("pen_alpha", restoredPen.alpha)
                        restoredPen.strokeLevel =
                            savedInstanceState.getInt("pen_stroke_level", restoredPen.strokeLevel)
                    }
                    elementEraserSelected =
                        savedInstanceState?.getBoolean("selected_element_eraser", false) ?: false
                    elementEraserEntry.isSelected = elementEraserSelected
                    pixelEraserEntry.isSelected = !elementEraserSelected
                    animateEraserTips()
                }

                "Text_01" -> {
                    restorePenState(restoredPen, savedInstanceState)
                }

                else -> {
                    restorePenState(restoredPen, savedInstanceState)
                }
            }
            // The pen is installed before applyBrushView. setBrushSelected only replaces
            // doodle.pen when the types differ, and the restored pen matches its Pens entry's
            // type, so the restored values survive.
            doodle.pen = restoredPen
            syncPenToControls(restoredPen)
            // 选中对应的工具按钮并应用到UI
            val view =
                when (selectedToolName) {
                    "Pencil_01" -> brushPencil
                    "Normal_01" -> brushNormal
                    "MarkPen_01" -> brushMarkPen
                    "WaterColor_01" -> brushWaterColor
                    "Eraser_01", "Eraser_02" -> brushEraser
                    "Text_01" -> toolText
                    "Bitmap_01" -> toolPicture
                    else -> brushPencil
                }
            applyBrushView(view)
            // refreshSelectedBrush redraws the brush icon with doodle.pen's restored color instead
            // of the Pens default that applyBrushView used.
            refreshSelectedBrush()
        } else {
            // 默认选择铅笔
            val defaultPen = Pens.PENCIL.copy()
            // The default path uses a fresh pencil copy, so the shared Pens.PENCIL instance is
            // never modified by later slider or palette changes.
            doodle.pen = defaultPen
            syncPenToControls(defaultPen)
            applyBrushView(brushPencil)
            refreshSelectedBrush()
        }
        // Sets the immersion entry's icon, tint and description for the current hidden state.
        updateImmerseEntry(immersePanelHidden)
    }

    /**
     * 帮助方法：从保存的Bundle中恢复笔刷状态
     */
    private fun restorePenState(pen: Pen, savedInstanceState: Bundle?) {
        // Each key falls back to the pen's current value. With no Bundle the pen is left as
        // copied.
        savedInstanceState?.let { state ->
            pen.color = state.getInt("pen_color", pen.color)
            pen.alpha = state.getFloat("pen_alpha", pen.alpha)
            pen.strokeLevel = state.getInt("pen_stroke_level", pen.strokeLevel)
        }
    }

    /**
     * Only color is pushed to the three color widgets. Alpha and stroke level reach the config
     * panel only in setupBrushConfig.
     */
    private fun syncPenToControls(pen: Pen) {
        colorButton.setColor(pen.color)
        palette.setSelectedColor(pen.color)
        brushConfig.setColor(pen.color)
    }

    /**
     * 切换到指定工具；若点击的是当前已选中的工具，则切换其配置面板
     */
    private fun applyBrushView(view: View) {
        // The isAdded guard matters because getToolTranslationY calls requireContext, which throws
        // once the fragment is detached.
        if (!isAdded) return
        // Deselected tools slide to this offset, and the selected tool slides to 0.
        val toolTranslationY = getToolTranslationY()
        if (selectedBrushView != view) {
            // On a real switch, the brush config and then the background panel are closed before
            // any state changes.
            if (brushConfig.isShowing) {
                doodlePanelContainer.setOnClickListener(null)
                doodlePanelContainer.isClickable = false
                brushConfig.hide()
            }
            hideBrushConfig()

            // 切换工具时重置橡皮擦提示
            if ((view == brushEraser) != (elementEraserContainer.visibility == View.VISIBLE)) {
                animateEraserTips()
            }

            // 取消选中（动画）
            val selectedView = selectedBrushView
            if (selectedView != null) {
                Folme.useAt(selectedView).state().to(ViewProperty.TRANSLATION_Y, toolTranslationY)
            }

            // 停用旧工具
            if (isAdded) {
                // The previous tool is deselected by its id. With select = false, no branch
                // changes doodle.pen.
                when (selectedBrushView?.id) {
                    com.miui.notes.R.id.brush_pencil -> setBrushSelected(
                        brushPencil,
                        "pencil",
                        Pens.PENCIL,
                        false
                    )

                    com.miui.notes.R.id.brush_watercolor -> setBrushSelected(
                        brushWaterColor,
                        "watercolor",
                        Pens.WATER_COLOR,
                        false
                    )

                    com.miui.notes.R.id.brush_markpen -> setBrushSelected(
                        brushMarkPen,
                        "markpen",
                        Pens.MARK_PEN,
                        false
                    )

                    com.miui.notes.R.id.brush_normal -> setBrushSelected(
                        brushNormal,
                        "pen",
                        Pens.NORMAL,
                        false
                    )

                    com.miui.notes.R.id.brush_eraser -> selectEraserTool(false)
                    com.miui.notes.R.id.tool_picture -> selectPictureTool(false)

                    com.miui.notes.R.id.tool_text -> selectTextTool(false)
                    com.miui.notes.R.id.tool_background -> selectBackgroundTool(false)
                }
            }

            // 激活新工具（动画）
            Folme.useAt(view).state().to(ViewProperty.TRANSLATION_Y, 0)
            selectedBrushView = view

            // The new tool is activated only after selectedBrushView points at it, because
            // applyActiveTool dispatches on that field.
            applyActiveTool()

            // The palette entry stops taking clicks while the eraser, picture or background tool
            // is active.
            paletteEntry!!.isClickable =
                !(selectedBrushView!!.id == com.miui.notes.R.id.brush_eraser || selectedBrushView!!.id == com.miui.notes.R.id.tool_picture || selectedBrushView!!.id == com.miui.notes.R.id.tool_background)
        } else if (selectedBrushView != toolBackground) {
            // 当前工具已选中，若该工具支持配置则切换配置面板
            when (doodle.pen.type) {
                "Pencil_01", "Normal_01", "MarkPen_01", "WaterColor_01" -> if (brushConfig.isShowing) {
                    doodlePanelContainer.setOnClickListener(null)
                    doodlePanelContainer.isClickable = false
                    brushConfig.hide()
                } else {
                    // Tapping an already selected drawing brush opens its config panel with the
                    // pen's current values, and tapping it again hides the panel. The background
                    // tool is excluded from this toggling.
                    setupBrushConfig(doodle.pen)
                }

                else -> {
                    // Any other tool re-runs applyActiveTool on a repeated tap. For the picture
                    // tool that opens the picker again, and for the text tool it adds another text
                    // item.
                    if (brushConfig.isShowing) {
                        doodlePanelContainer.setOnClickListener(null)
                        doodlePanelContainer.isClickable = false
                        brushConfig.hide()
                    }
                    applyActiveTool()
                }
            }
        }
    }

    /**
     * 应用当前激活的工具（根据selectedBrushView）
     */
    private fun applyActiveTool() {
        // Every branch passes select = true. A view id outside these eight does nothing.
        if (!isAdded) return
        val selectedId = selectedBrushView?.id
        when (selectedId) {
            com.miui.notes.R.id.brush_pencil -> setBrushSelected(
                brushPencil,
                "pencil",
                Pens.PENCIL,
                true
            )

            com.miui.notes.R.id.brush_watercolor -> setBrushSelected(
                brushWaterColor,
                "watercolor",
                Pens.WATER_COLOR,
                true
            )

            com.miui.notes.R.id.brush_markpen -> setBrushSelected(
                brushMarkPen,
                "markpen",
                Pens.MARK_PEN,
                true
            )

            com.miui.notes.R.id.brush_normal -> setBrushSelected(brushNormal, "pen", Pens.NORMAL, true)

            com.miui.notes.R.id.brush_eraser -> selectEraserTool(true)
            com.miui.notes.R.id.tool_picture -> selectPictureTool(true)

            com.miui.notes.R.id.tool_text -> selectTextTool(true)
            com.miui.notes.R.id.tool_background -> selectBackgroundTool(true)
        }
    }

    /**
     * Palette clickability is recomputed before the result is checked, so it also runs for
     * cancelled or unrelated results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        paletteEntry!!.isClickable =
            !(selectedBrushView?.id == com.miui.notes.R.id.brush_eraser || selectedBrushView?.id == com.miui.notes.R.id.tool_picture || selectedBrushView?.id == com.miui.notes.R.id.tool_background)
        // Only an OK result for request code 0 loads an image.
        if (resultCode != Activity.RESULT_OK || requestCode != 0) return
        pickingImage = false
        val fileUri = data?.data
        if (fileUri != null && ::doodle.isInitialized && context != null) {
            val view = doodleView ?: return
            val gestureListener = touchGestureListener
            // Any previous image load is cancelled before the new AsyncTask starts on the thread
            // pool, so only the latest pick keeps loading.
            view.mLoadImageTask?.cancel(true)
            view.mLoadImageTask = DoodleView.LoadImageTask(fileUri, view, gestureListener).also {
                it.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }
    }

    /**
     * The insets listener is re-applied to the root after each configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        rootView?.let { applyGestureFix(it) }
    }

    /**
     * The host context is kept for the guide dialog, and the real display width is kept for the
     * background panel margin.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        hostContext = context
        screenWidth = DisplayUtils.getRealWidth(context)
    }

    /**
     * Teardown order: stop the view's queued auto-save message, cancel coroutines, release the
     * view, then cancel gesture and UI animations and all handler work.
     */
    override fun onDestroy() {
        super.onDestroy()
        DoodleLog.d("DoodleFragment", "onDestroy: ")
        // 移除可能存在的延时保存任务
        doodleView?.let {
            DoodleLog.d("DoodleView", "asyncSaveDoodle() clearAutoSaveTask")
            it.mHandler?.removeMessages(0)
        }

        // The scope is cancelled before the view is released, so the posted load coroutine cannot
        // hand a document to a released view.
        coroutineScope.cancel()
        doodleView?.release()

        if (::touchGestureListener.isInitialized) {
            touchGestureListener.scaleAnimator?.cancel()
            touchGestureListener.translateAnimator?.cancel()
        }

        // 取消所有UI动画
        elementEraserAnimator?.cancel()
        pixelEraserAnimator?.cancel()
        toolPanelAnimator?.cancel()
        paletteEntryAnimator?.cancel()
        paletteEntry?.clearAnimation()
        pendingAnimator?.cancel()
        pendingAnimator2?.cancel()
        // pixelTipView is assigned late in bindToolViews, after every other lateinit field used in
        // this block, so this check guards all of them.
        if (::pixelTipView.isInitialized) {
            elementEraserContainer.clearAnimation()
            pixelEraserContainer.clearAnimation()
            toolPanelContainer?.clearAnimation()
            elementTipView.clearAnimation()
            pixelTipView.clearAnimation()
            palette.animator?.cancel()
            brushConfig.animator?.cancel()
        }

        // 清除uiHandler中的所有消息和回调
        uiHandler.removeCallbacksAndMessages(null)
        DoodleLog.d("DoodleFragment", "onDestroy,removeAllMessagesAndCallbacks ")
    }

    /**
     * View 销毁：在这里清理视图持有的 Dialog / Handler，避免内存泄漏。
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // The delayed dialog runnable is removed so it cannot show a dialog after the view is
        // gone.
        processingRunnable?.let {
            uiHandler.removeCallbacks(it)
        }
        if (isAdded && processingDialog?.isShowing == true) {
            processingDialog?.dismiss()
        }
        // Any deferred file work still held by the view is cancelled along with the view.
        doodleView?.mDeferredDoodleFile?.cancel()
        processingDialog = null
        processingRunnable = null
    }

    override fun onResume() {
        super.onResume()
        // The insets listener is re-applied each time the fragment resumes.
        rootView?.let { applyGestureFix(it) }
        DoodleLog.d("DoodleFragment", "onResume: ")
    }

    override fun onStart() {
        super.onStart()
        DoodleLog.d("DoodleFragment", "onStart: ")

        // 显示首次引导弹窗
        if (!SharedPreferenceUtil.hasShowGuideDialog(requireContext())) {
            // hostContext was stored in onCreate and is asserted non-null here.
            val context = hostContext!!
            val builder = GuideDialog(context, miuix.hybrid.R.style.AlertDialog_Theme_Light)
            val contentView = LayoutInflater.from(context)
                .inflate(com.miui.notes.R.layout.layout_user_guide_dialog_view, null)
            builder.setTitle(com.miui.notes.R.string.doodle_guide_dialog_title)
            val guideContent =
                contentView.findViewById<LottieAnimationView>(com.miui.notes.R.id.guide_content)
            val description =
                contentView.findViewById<AppCompatTextView>(com.miui.notes.R.id.tv_guide_des)
            val localizedContent =
                context.resources?.getString(com.miui.notes.R.string.doodle_guide_quick_shape_hint)
            // With no string resource available the description is blank. Otherwise the hint
            // string is formatted with the arguments 1 and 2.
            description.text =
                if (localizedContent != null) String.format(localizedContent, 1, 2) else ""

            // A repeat count of -1 makes the Lottie animation loop indefinitely.
            guideContent.repeatCount = -1
            guideContent.setAnimation("doodle_graffiti.json")

            // The guide content is wrapped in a scroll view before it becomes the dialog's view.
            val scrollView = NestedScrollView(context)
            scrollView.addView(contentView)

            builder.setView(scrollView)
            builder.setCancelable(false)
            builder.setCanceledOnTouchOutside(false)
            builder.setButton(
                DialogInterface.BUTTON_POSITIVE,
                context.getString(com.miui.notes.R.string.doodle_guide_dialog_confirm),
                null as DialogInterface.OnClickListener?
            )
            builder.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                context.getString(com.miui.notes.R.string.doodle_guide_dialog_skip),
                null as DialogInterface.OnClickListener?
            )
            // The guard keeps a restart from showing a second dialog while one is open. The
            // dismiss listener resets it afterwards.
            if (!guideShown) {
                guideShown = true
                builder.show()
                builder.setOnDismissListener {
                    guideShown = false
                }
            }
        }

        // 重置图片选择标志
        pickingImage = false
        // 移除异步保存任务
        if (::doodle.isInitialized) {
            // Returning within 30 seconds of onStop cancels the delayed save posted there.
            uiHandler.removeCallbacks(saveRunnable)
        }
    }

    /**
     * Example: the user leaves for another app; if they are not back within 30 s, saveRunnable
     * calls saveDoodle. Under the monkey test harness the save is posted without delay.
     */
    override fun onStop() {
        super.onStop()
        DoodleLog.d("DoodleFragment", "onStop: $saveRequested")
        // 未主动保存时，延迟保存涂鸦
        if (!saveRequested && ::doodle.isInitialized) {
            DoodleLog.d("DoodleFragment", "post saveRunnable")
            if (ActivityManager.isUserAMonkey()) {
                uiHandler.post(saveRunnable)
                return
            }
            if (!pickingImage) {
                // 正在选择图片时不开启延时保存
                uiHandler.postDelayed(saveRunnable, 30000L)
            }
        }
    }

    /**
     * 保存涂鸦：显示保存进度，检查是否有内容需要保存，然后启动保存任务。
     */
    private fun saveDoodle() {
        DoodleLog.d("DoodleFragment", "saveDoodle")
        // Set before any early return, so even a call that fails to save stops onStop from
        // scheduling further delayed saves.
        saveRequested = true
        val ctx = context ?: return
        val dialog = savingDialog
        // A dialog that is already showing is reused, so repeated done or back presses do not
        // stack dialogs.
        if (dialog == null || !dialog.isShowing) {
            val newDialog = ProgressDialog(ctx, miuix.hybrid.R.style.AlertDialog_Theme_Light)
            newDialog.setIndeterminate(false)
            newDialog.setCanceledOnTouchOutside(false)
            newDialog.setCancelable(false)
            newDialog.setMessage(ctx.resources.getString(com.miui.notes.R.string.doodle_saving))
            newDialog.show()
            savingDialog = newDialog
        }

        // Without a doodle view, only the saving dialog appears.
        if (!::doodle.isInitialized) return
        val view = doodle
        DoodleLog.d("DoodleView", "asyncSaveDoodle() clearAutoSaveTask")
        view.mHandler?.removeMessages(0)
        view.mergeTextLayer()
        // The ignore-cache flag is consumed once: it is reset and the cache is cleared before
        // saving.
        val ignoreCache = view.mIgnoreCache
        if (ignoreCache) {
            view.mIgnoreCache = false
            view.clearCache()
        }
        DoodleLog.d("DoodleView", "save() ignoreCache $ignoreCache")
        // Re-entrancy guard. mIsSaving is set below, so later calls return here after the dialog
        // step.
        if (view.mIsSaving) return

        // The empty-drawing check applies only when the image is clipped on save. loadDoodleDoc
        // sets that for blank canvases and for doodle files without a background image.
        if (view.mClipImageOnSave) {
            val currentDocument = view.document
            if (currentDocument != null) {
                // 除背景层外是否存在任何笔迹
                val hasStrokes = currentDocument.layers.any { layer ->
                    layer != currentDocument.backgroundLayer && layer.items.any { it.points.isNotEmpty() }
                }
                // With only the background layer holding points and no items on the view canvas or
                // pending, the temp file is deleted on IO and the listener gets onSaved with a
                // null result.
                if (!hasStrokes
                    && view.currentLayerView?.itemStackOnViewCanvas.isNullOrEmpty()
                    && view.currentLayerView?.pendingItemsDrawToBitmap.isNullOrEmpty()
                ) {
                    view.launch(Dispatchers.IO) {
                        view.deleteTempDoodleFile()
                    }
                    view.mDoodleListener?.onSaved(view, null)
                    return
                }
            }
        }

        // Marked as saving before the no-change check, so that exit path also leaves mIsSaving
        // set.
        view.mIsSaving = true
        // Example: an existing doodle file opened unedited (not create-new, not modified, no edit
        // records) exits without writing. So does a new doodle that was never edited.
        if ((!view.mIsCreateNewDoodle || !view.mIsNewDoodleEdited) && !view.mIsModified && view.mEditRecords.size == 0) {
            view.mDoodleListener?.onNoChangeAndExit(view)
            DoodleLog.d("DoodleView", "save() onNoChangeAndExit")
            return
        }
        // The save runs in the view's own coroutine scope, with the ignore-cache value captured
        // above.
        view.launch {
            view.saveDocument(ignoreCache)
        }
    }

    /**
     * 顶部按钮和沉浸入口的点击分发。
     */
    private fun onButtonsClick(view: View) {
        // Undo, redo and done act on the doodle view. The two immersion buttons switch modes. The
        // immersion card only closes panels.
        val id = view.id
        if (id == com.miui.notes.R.id.undo) doodle.undoPaint()
        else if (id == com.miui.notes.R.id.done) saveDoodle()
        else if (id == com.miui.notes.R.id.redo) doodle.redoPaint()
        else if (id == com.miui.notes.R.id.immerse) setImmerseMode(true)
        else if (id == com.miui.notes.R.id.unimmerse) setImmerseMode(false)
        else if (id == com.miui.notes.R.id.panel_immerse_entry) closeOpenPanels()
    }

    /**
     * 关闭已打开的色板、笔触配置和背景配置面板。
     * @return 背景配置面板原本处于打开状态时返回 true
     */
    fun closeOpenPanels(): Boolean {
        // The config-popup flag is cleared 200 ms later on every call, whether or not a panel was
        // open.
        uiHandler.postDelayed({ doodleView?.setShowConfigPopupWindow(false) }, 200L)

        if (palette.isShowing) {
            hidePalette()
        }

        if (brushConfig.isShowing) {
            brushConfig.hide()
            doodlePanelContainer.setOnClickListener(null)
            doodlePanelContainer.isClickable = false
        }
        // Only an open background panel re-selects a tool. Example: with a text pen active, the
        // pen is replaced by a fresh pencil copy and the pencil becomes the selected tool.
        if (brushConfigVisible) {
            hideBrushConfig()
            updateImmerseEntry(immersePanelHidden)
            if (context != null) {
                val view = when (doodle.pen.type) {
                    Pens.PENCIL.type -> brushPencil
                    Pens.NORMAL.type -> brushNormal
                    Pens.MARK_PEN.type -> brushMarkPen
                    Pens.WATER_COLOR.type -> brushWaterColor
                    Pens.ERASER_01.type -> {
                        animateEraserTips()
                        brushEraser
                    }

                    Pens.ERASER_02.type -> {
                        animateEraserTips()
                        brushEraser
                    }

                    else -> {
                        doodle.pen = Pens.PENCIL.copy()
                        colorButton.setColor(doodle.pen.color)
                        palette.setSelectedColor(doodle.pen.color)
                        brushPencil
                    }
                }
                // selectedBrushView is the background tool at this point, so applyBrushView takes
                // its full switching path.
                applyBrushView(view)
            }
            // Returning true lets touch listeners consume the event that closed the background
            // panel.
            return true
        }
        return false
    }

    /**
     * 收起色板，并在非沉浸状态下恢复调色板入口和工具栏
     */
    private fun hidePalette() {
        // Removes the close-on-touch listener installed when the palette opened.
        doodlePanelContainer.setOnTouchListener(null)
        // In immersion the palette entry and tool panel stay hidden. Otherwise the entry slides
        // back and the panel rises back to full opacity.
        if (!immersePanelHidden) {
            val entryAnimator = paletteEntry!!.animate()
            paletteEntryAnimator = entryAnimator
            entryAnimator?.translationX(0f)?.alpha(1f)?.setDuration(150L)?.start()
            val panelAnimator = toolPanelContainer!!.animate()
            toolPanelAnimator = panelAnimator
            panelAnimator?.setDuration(200L)?.alpha(1f)?.translationY(0f)?.start()
        }
        palette.isShowing = false
        val animator = palette.panelView.animate()
        palette.animator = animator
        // The panel shrinks to 0.7 and fades with a spring interpolator. PaletteHideListener is
        // attached to the animation's end.
        animator?.alpha(0f)?.scaleX(0.7f)?.scaleY(0.7f)?.setDuration(200L)
            ?.setInterpolator(EaseManager.SpringInterpolator())
            ?.setListener(PaletteHideListener(palette))?.start()
    }

    /**
     * With true, the immersion card fades in, the palette entry slides left by its own width, the
     * tool panel slides down by its height, and both eraser containers become transparent and
     * unclickable. With false, each step is reversed.
     */
    fun showPaletteImmerseEntry(show: Boolean) {
        DoodleLog.d("DoodleFragment", "showPaletteImmerseEntry: $show")
        if (show) {
            immerseEntry?.let { Folme.useAt(it).state().to(ViewProperty.ALPHA, 1f) }
            immerseEntry?.isClickable = true

            paletteEntry?.let { entry ->
                Folme.useAt(entry).state().to(
                    ViewProperty.ALPHA, 0f, ViewProperty.TRANSLATION_X, -entry.width.toFloat()
                )
            }

            toolPanelContainer?.isClickable = false
            toolPanelContainer?.let { panel ->
                Folme.useAt(panel).state().to(
                    ViewProperty.ALPHA, 0f,
                    ViewProperty.TRANSLATION_Y, panel.height.toFloat(),
                    AnimConfig().addListeners(toolPanelListener)
                )
            }

            elementEraserContainer.isClickable = false
            Folme.useAt(elementEraserContainer).state().setTo(ViewProperty.ALPHA, 0f, 10f)
            pixelEraserContainer.isClickable = false

            Folme.useAt(pixelEraserContainer).state().setTo(ViewProperty.ALPHA, 0f)
        } else {
            immerseEntry?.isClickable = false
            immerseEntry?.let { Folme.useAt(it).state().to(ViewProperty.ALPHA, 0f) }

            paletteEntry?.let {
                Folme.useAt(it).state().to(ViewProperty.ALPHA, 1f, ViewProperty.TRANSLATION_X, 0f)
            }

            toolPanelContainer?.isClickable = true
            // The panel is made visible first, because toolPanelListener left it GONE after the
            // slide-out.
            toolPanelContainer?.visibility = View.VISIBLE
            toolPanelContainer?.let {
                Folme.useAt(it).state().to(ViewProperty.ALPHA, 1f, ViewProperty.TRANSLATION_Y, 0f)
            }

            elementEraserContainer.isClickable = true
            Folme.useAt(elementEraserContainer).state().setTo(ViewProperty.ALPHA, 1f)
            pixelEraserContainer.isClickable = true

            Folme.useAt(pixelEraserContainer).state().setTo(ViewProperty.ALPHA, 1f)
        }
    }

    /**
     * 加载指定图片为涂鸦绘制数据。
     * @param isResume 为 true 时直接读取该文件（如恢复的快照），否则先复制到缓存目录
     */
    private fun loadDoodleDoc(
        previewImagePath: String?, isResume: Boolean
    ): DoodleDocument? {
        // Called from the IO dispatcher in onActivityCreated. It identifies the file, builds or
        // loads a document and sets the view's save flags, returning null only when a doodle file
        // is found but there is no context.
        val begin = System.currentTimeMillis()

        var document: DoodleDocument? = null
        var isDoodleFile = false

        // 如果路径存在，尝试读取已保存的涂鸦记录，恢复上次编辑状态
        if (!TextUtils.isEmpty(previewImagePath)) {
            // readTag returning a tag marks the path as a doodle file. Any exception is logged and
            // treated as a plain image.
            val tag = try {
                DoodleFileReader(File(previewImagePath!!), null).readTag()
            } catch (ex: Exception) {
                DoodleLog.e("DocumentReader", "isDoodleFile failed. " + ex.message)
                null
            }
            // 如果tag不为空，说明此文件为涂鸦文件，需要载入已保存的笔画数据
            if (tag != null) {
                isDoodleFile = true
                val cacheFile: File?
                if (!isResume) {
                    doodle.setCreateNewDoodle(false)
                    val snapshotFile = File(
                        Utils.getDoodleCacheDir(), "doodle_snapshot_" + System.currentTimeMillis()
                    )
                    cacheFile = Utils.copyFile(previewImagePath!!, snapshotFile.absolutePath)
                    doodleView?.setTempDoodleFilePath(cacheFile?.absolutePath)
                } else {
                    cacheFile = File(previewImagePath!!)
                }
                val ctx = context
                document = if (ctx != null) {
                    DocumentLoader(cacheFile!!).load(ctx, doodle, false)
                } else {
                    null
                }
                // The edit target from savePath is attached only on a fresh open, not when
                // resuming from a snapshot.
                if (!isResume && doodleParams.savePath != null && document != null) {
                    document.editImageId = doodleParams.savePath
                }
                // A missing document counts as having no background image, which turns clipping on
                // save on.
                val hasBackgroundImage = document?.info?.hasBackgroundImage ?: false
                doodle.setClipImageOnSave(!hasBackgroundImage)
            }
        }

        if (!isDoodleFile) {
            doodle.setCreateNewDoodle(true)

            val contentView = activity?.window?.decorView?.findViewById<View>(android.R.id.content)

            // The bounds-only pass reads the size without allocating pixels. The second pass
            // decodes with the sample size computed from it. Any exception leaves the bitmap null.
            var resultBm: Bitmap? = try {
                doodle.setClipImageOnSave(false)
                val opts = BitmapFactory.Options()
                opts.inJustDecodeBounds = true
                BitmapFactory.decodeFile(previewImagePath, opts)
                // 按 1080 宽度采样，降低绘制和保存成本
                opts.inSampleSize = MathUtils.ceil(opts.outWidth / 1080f)
                opts.inJustDecodeBounds = false
                BitmapFactory.decodeFile(previewImagePath, opts)
            } catch (error: Exception) {
                error.printStackTrace()
                null
            }

            var cachedBackground = false
            val cacheKey: String
            if (resultBm == null) {
                // 新建涂鸦或背景缺失时，创建透明画布供用户作画
                var textureWidth = 2
                val textureHeight: Int
                if (contentView != null) {
                    textureWidth = max(contentView.width, 2)
                    textureHeight = max(contentView.height, 2)
                } else {
                    textureHeight = 2
                }
                resultBm = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888)
                resultBm.eraseColor(Color.TRANSPARENT)
                doodle.setClipImageOnSave(true)
                cacheKey = ""
            } else {
                // The cache file is named from the bitmap's hash code and holds a copy of the
                // source image. The document is marked as having a cached background only if that
                // copy exists.
                cacheKey = resultBm.hashCode().toString()
                val cacheFile = File(Utils.getDoodleCacheDir(), cacheKey)
                doodleView?.setTempDoodleFilePath(
                    Utils.copyFile(previewImagePath!!, cacheFile.absolutePath)?.toString()
                )
                if (!TextUtils.isEmpty(cacheFile.absolutePath) && cacheFile.exists()) {
                    DoodleLog.d("DoodleFragment", "loadDoodleDocFromFile cacheBgKey  $cacheKey")
                    cachedBackground = true
                }
            }

            // The new document takes the decoded or blank bitmap's size and uses that bitmap as
            // its background.
            val newDocument = DoodleDocument(resultBm.width, resultBm.height, 4)
            newDocument.setBackgroundBitmap(resultBm)
            if (cachedBackground) {
                newDocument.cacheKey = cacheKey
                newDocument.info.hasBackgroundImage = true
                newDocument.hasCachedBackground = true
            }
            document = newDocument
        }
        DoodleLog.d("DoodleFragment", "loadDoodleDocFromFile  cost " + (System.currentTimeMillis() - begin))

        // Every returned document receives the fragment's current background type.
        document?.info?.backgroundType = backgroundType
        return document
    }

    /**
     * With show = true (panel hidden), the card gets the show background, the show-panel
     * description and an elevation of 10. Otherwise it gets the hide variants and an elevation of
     * 0. The icon is tinted with the pen color.
     */
    private fun updateImmerseEntry(show: Boolean) {
        val context = context ?: return
        if (show) {
            immerseEntry?.setBackgroundResource(com.miui.notes.R.drawable.doodle_immerse_entry_show_bg)
            immerseEntry?.contentDescription =
                context.getString(com.miui.notes.R.string.doodle_action_show_tool_panel)
            immerseEntry?.cardElevation = 10f
        } else {
            immerseEntry?.setBackgroundResource(com.miui.notes.R.drawable.doodle_immerse_entry_hide_bg)
            immerseEntry?.contentDescription =
                context.getString(com.miui.notes.R.string.doodle_action_hide_tool_panel)
            immerseEntry?.cardElevation = 0f
        }

        immerseEntry?.let {
            // A new delegate is installed on each call. It carries labeled actions for the card.
            ViewCompat.setAccessibilityDelegate(it, ImmerseEntryAccessibilityDelegate(context))
        }

        doodleView?.let { doodle ->
            val penColor = doodle.pen.color
            val drawable =
                if (show) {
                    context.getDrawable(com.miui.notes.R.drawable.doodle_ic_panel_immerse_entry)
                } else {
                    context.getDrawable(com.miui.notes.R.drawable.doodle_ic_panel_unimmerse_entry)
                }
            drawable?.setTint(penColor)
            panelImmerseIcon.setImageDrawable(drawable)
        }
    }

    /**
     * Adds two labeled actions to the node: the long-click action labeled with the show-panel
     * string and the click action labeled with the hide-panel string.
     */
    class ImmerseEntryAccessibilityDelegate(private val context: Context) : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View, info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            val actionShowToolPanel = context.getString(
                com.miui.notes.R.string.doodle_action_show_tool_panel
            )
            info.addAction(
                AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                    AccessibilityNodeInfoCompat.ACTION_LONG_CLICK,
                    actionShowToolPanel,
                )
            )

            val actionHideToolPanel = context.getString(
                com.miui.notes.R.string.doodle_action_hide_tool_panel
            )
            info.addAction(
                AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                    AccessibilityNodeInfoCompat.ACTION_CLICK,
                    actionHideToolPanel,
                )
            )
        }
    }

    /**
     * Entering immersion marks the mode, exposes the exit button to accessibility, fades it in
     * after a post with its start margin set from the display cutout, hides the action bar and
     * slides the panels away.
     */
    private fun setImmerseMode(immerse: Boolean) {
        immersed = immerse
        immersePanelHidden = immerse
        if (immerse) {
            val displayCutout = DisplayUtils.getDisplayCutout(requireActivity())
            // 可以展示退出沉浸模式按钮
            unimmerseButton.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            immerseEntry?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            uiHandler.post {
                Folme.useAt(unimmerseButton).state().to(ViewProperty.ALPHA, 1f)
                unimmerseButton.isClickable = true
                (unimmerseButton.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.marginStart = displayCutout.left
                    unimmerseButton.layoutParams = it
                }
            }
            setActionBarVisible(false)
            showPaletteImmerseEntry(true)
            immersePanelHidden = true
            updateImmerseEntry(true)
        } else {
            // 不可以展示退出沉浸模式按钮
            unimmerseButton.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            immerseEntry?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            Folme.useAt(unimmerseButton).state().setTo(ViewProperty.ALPHA, 0f)

            // Leaving immersion hides the exit button immediately. Its clickability and the action
            // bar are restored in a later posted step.
            uiHandler.post {
                unimmerseButton.isClickable = false
                setActionBarVisible(true)
            }
            showPaletteImmerseEntry(false)
        }
    }

    /**
     * Showing sets full opacity at once. Hiding sets GONE and alpha 0, and actionBarListener sets
     * GONE again when the transition completes.
     */
    private fun setActionBarVisible(visible: Boolean) {
        if (visible) {
            actionBarContainer?.visibility = View.VISIBLE
            Folme.useAt(actionBarContainer).state().setTo(ViewProperty.ALPHA, 1f)
        } else {
            actionBarContainer?.visibility = View.GONE
            Folme.useAt(actionBarContainer).state().setTo(
                ViewProperty.ALPHA, 0f, AnimConfig().addListeners(actionBarListener)
            )
        }
    }

    /**
     * Selecting the picture tool launches the image picker. pickingImage stops onStop from
     * scheduling a delayed save while it is open. onActivityResult handles request code 0.
     */
    private fun selectPictureTool(select: Boolean) {
        setToolSelected(toolPicture, "picture", select)
        if (select) {
            Utils.selectImage(this, 1, 0)
            pickingImage = true
        }
    }

    /**
     * The background goes on the activity's content view, behind the doodle layout.
     */
    open fun setWindowBackground(background: Int) {
        activity?.window?.decorView?.findViewById<View>(android.R.id.content)
            ?.setBackgroundResource(background)
    }

    /**
     * The listener replaces the root's own inset handling and returns the insets untouched, so the
     * root applies no inset padding itself.
     */
    private fun applyGestureFix(rootView: View) {
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets -> insets }
    }

    /**
     * 选中指定工具的无障碍状态，并把其余工具标记为未选中
     */
    fun markSelectedForAccessibility(view: View) {
        // A fresh "selected" delegate replaces whatever delegate the view had. The lookup below
        // starts from view.rootView, so it reaches tool views anywhere in the window.
        view.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isSelected = true
                info.extras.putCharSequence(
                    "AccessibilityNodeInfo.roleDescription",
                    host.context.getString(com.miui.notes.R.string.button_talkback)
                )
            }
        })
        // Every other tool touch view in this list has its delegate reset to unselected.
        val touchIds = arrayOf(
            com.miui.notes.R.id.brush_pencil_touch, com.miui.notes.R.id.brush_normal_touch,
            com.miui.notes.R.id.brush_markpen_touch, com.miui.notes.R.id.brush_watercolor_touch,
            com.miui.notes.R.id.brush_eraser_touch, com.miui.notes.R.id.tool_background_touch,
            com.miui.notes.R.id.tool_text_touch, com.miui.notes.R.id.tool_picture_touch
        )
        // Each other tool touch view found in the window gets a new "unselected" delegate. Ids not
        // present are skipped.
        for (touchId in touchIds) {
            val other = view.rootView.findViewById<View>(touchId)
            if (other != null && other != view) {
                other.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
                    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        info.isSelected = false
                        info.extras.putCharSequence(
                            "AccessibilityNodeInfo.roleDescription",
                            host.context.getString(com.miui.notes.R.string.button_talkback)
                        )
                    }
                })
            }
        }
    }

    /**
     * 收起背景配置面板
     */
    private fun hideBrushConfig() {
        // Despite the name, this hides the background config panel. It slides 20 px down and
        // fades, and becomes GONE after 210 ms, just after the animation, unless shown again.
        if (!isAdded || !brushConfigVisible) return
        // Removes any click listener on the tools container together with its clickability.
        doodlePanelContainer.setOnClickListener(null)
        doodlePanelContainer.isClickable = false

        Folme.useAt(toolBackgroundContainer).state().to(ViewProperty.TRANSLATION_Y, 20)
            .to(ViewProperty.ALPHA, 0f)

        brushConfigVisible = false
        uiHandler.postDelayed({ if (!brushConfigVisible) toolBackgroundContainer?.visibility = View.GONE }, 210L)
    }

    /**
     * Open for subclasses. requireContext throws if called while the fragment is detached.
     */
    open fun getToolTranslationY(): Float {
        return requireContext().resources.getDimension(com.miui.notes.R.dimen.tool_select_tran_y)
    }

    /**
     * Only the four drawing brushes are redrawn, tinted with doodle.pen's current color. Passing
     * doodle.pen itself means the type comparison in setBrushSelected always matches, so the pen
     * is never replaced here.
     */
    fun refreshSelectedBrush() {
        if (!isAdded) return
        when (selectedBrushView?.id) {
            com.miui.notes.R.id.brush_pencil -> setBrushSelected(
                brushPencil,
                "pencil",
                doodle.pen,
                true
            )

            com.miui.notes.R.id.brush_watercolor -> setBrushSelected(
                brushWaterColor,
                "watercolor",
                doodle.pen,
                true
            )

            com.miui.notes.R.id.brush_markpen -> setBrushSelected(
                brushMarkPen,
                "markpen",
                doodle.pen,
                true
            )

            com.miui.notes.R.id.brush_normal -> setBrushSelected(
                brushNormal,
                "pen",
                doodle.pen,
                true
            )
        }
    }

    /**
     * Resource names are built from the tool name. For "eraser" they are
     * doodle_ic_tool_eraser_shadow_s, _shadow_u and _body. Layer 0 is the unselected shadow plus
     * body, and layer 1 the selected shadow plus body.
     */
    private fun setToolSelected(view: View, toolBrushName: String, select: Boolean) {
        val nContext = context ?: return
        val packageName = nContext.packageName
        val shadowSmallName = "doodle_ic_tool_${toolBrushName}_shadow_s"
        val shadowUnSmallName = "doodle_ic_tool_${toolBrushName}_shadow_u"
        val bodyName = "doodle_ic_tool_${toolBrushName}_body"
        val shadowSmallId = nContext.resources.getIdentifier(shadowSmallName, "drawable", packageName)
        val shadowUnSmallId = nContext.resources.getIdentifier(shadowUnSmallName, "drawable", packageName)
        val bodyId = nContext.resources.getIdentifier(bodyName, "drawable", packageName)

        val foreDrawable = arrayOf(
            nContext.getDrawable(shadowUnSmallId)?.mutate(), nContext.getDrawable(bodyId)?.mutate()
        )
        val shadowDrawable = arrayOf(
            nContext.getDrawable(shadowSmallId)?.mutate(), nContext.getDrawable(bodyId)?.mutate()
        )

        // A new TransitionDrawable is set on every call, so each transition starts from a fresh
        // state.
        view.background = TransitionDrawable(
            arrayOf<Drawable?>(
                LayerDrawable(foreDrawable), LayerDrawable(shadowDrawable)
            )
        )
        val background = view.background as TransitionDrawable
        // Selecting fades to the selected layer over 200 ms. Deselecting jumps to that layer and
        // reverses it over 200 ms.
        if (select) {
            background.startTransition(200)
        } else {
            background.startTransition(0)
            background.reverseTransition(200)
        }
    }

    private fun setBrushSelected(
        view: View, toolBrushName: String, pen: Pen, select: Boolean
    ) {
        val nContext = context ?: return
        // Drawables are rebuilt on every call, with the foreground head tinted with the given
        // pen's color.
        view.foreground = createBrushForeground(nContext, pen.color, toolBrushName)
        view.background = createBrushBackground(nContext, toolBrushName)
        val background = view.background as TransitionDrawable

        if (select) {
            // Example: switching from pencil to marker finds Pencil_01 ≠ MarkPen_01, so the pen
            // becomes a fresh marker copy and the color controls follow. Re-selecting the same
            // type keeps the user's color and sliders.
            if (doodle.pen.type != pen.type) {
                doodle.pen = pen.copy()
                syncPenToControls(doodle.pen)
            }
            background.startTransition(200)
            // Selecting a brush leaves edit mode and clears any selected item.
            doodleView?.setEditMode(false)
            touchGestureListener.setSelectedItem(null)
        } else {
            background.startTransition(0)
            background.reverseTransition(200)
        }
    }

    private fun selectEraserTool(select: Boolean) {
        setToolSelected(brushEraser, "eraser", select)
        if (select) {
            // An active eraser of either variant is kept. Any other pen is replaced with a fresh
            // ERASER_01 copy. The color controls are not synced because the palette is disabled
            // for this tool.
            if (doodle.pen.type != Pens.ERASER_01.type && doodle.pen.type != Pens.ERASER_02.type) {
                doodle.pen = Pens.ERASER_01.copy()
            }
            doodleView?.setEditMode(false)
            touchGestureListener.setSelectedItem(null)
        }
    }

    private fun selectTextTool(select: Boolean) {
        if (context == null) return
        setToolSelected(toolText, "text", select)
        if (!select) return
        val hint = context?.getString(com.miui.notes.R.string.doodle_tool_text_hint) ?: ""
        val pen = doodle.pen
        // Text size is the stroke level times the pen's size scale. For example, level 3 with
        // scale 10 gives 30.
        val textSize = pen.strokeLevel * pen.sizeScale
        val textColor = doodle.pen.color
        val textItem = TextItem(doodle, hint, textColor, textSize)
        val view = doodleView ?: return
        val gestureListener = touchGestureListener
        // 结束当前图层中正在编辑的元素
        view.currentLayerView?.layer?.items?.let { r_2.i0(it) }?.endEdit()
        // The item is centered horizontally, x = (doodleWidth − item width) / 2. The y position is
        // the view's default text position converted to doodle coordinates.
        textItem.location = PointF(
            (view.doodleWidth - textItem.bounds.width()) / 2f, view.toDoodleY(view.defaultTextItemLocalY)
        )
        view.addItem(textItem)
        // Marking the view modified makes saveDoodle skip its no-change exit.
        view.mIsModified = true
        view.markItemEditing(textItem)
        view.showSoftInput(true) // 同步弹出键盘，才能让切换画笔时的键盘收起
        gestureListener.setSelectedItem(textItem)
        textItem.startEdit()
    }

    private fun selectBackgroundTool(select: Boolean) {
        setToolSelected(toolBackground, "background", select)

        // The panel opens only when it is not already visible. A close-on-touch listener is
        // installed on the tools container.
        if (select && isAdded && !brushConfigVisible) {
            // 显示弹出窗口
            doodleView?.setShowConfigPopupWindow(true)
            brushConfigVisible = true
            doodlePanelContainer.setOnTouchListener { _, _ -> closeOpenPanels() }
            // 打开背景配置面板
            uiHandler.post {
                // The margin is computed inside the post, so the widths and positions it reads are
                // taken at that later time.
                updateBackgroundContainerMargin()
                toolBackgroundContainer?.visibility = View.VISIBLE
                Folme.useAt(toolBackgroundContainer).state().to(ViewProperty.TRANSLATION_Y, 0)
                    .to(ViewProperty.ALPHA, 1f)
            }
        }
    }

    fun updateBackgroundSelection() {
        // Returns quietly when there is no doodle view, layer view or layer.
        val currentLayer = doodleView?.currentLayerView?.layer ?: return
        val lastItem = r_2.j0(currentLayer.items)
        // When the item returned by r_2.j0 reports type 2, removeItems(1) is called on the current
        // layer.
        if (lastItem != null && lastItem.type == 2) {
            currentLayer.removeItems(1)
        }
    }

    private fun updateBackgroundContainerMargin() {
        if (!isAdded) return
        val container = toolBackgroundContainer ?: return
        val lparams = container.layoutParams as ViewGroup.MarginLayoutParams
        // When screenSpec.type is 1, the end margin is a fixed dimension. Otherwise it is derived
        // from the tool row's geometry.
        if (screenSpec.type == 1) {
            lparams.marginEnd = requireContext().resources.getDimensionPixelSize(
                com.miui.notes.R.dimen.pad_background_container_margin_full
            )
        } else {
            val paletteWidth = paletteEntry!!.width
            val paletteMarginStart = requireContext().resources.getDimensionPixelSize(
                com.miui.notes.R.dimen.palette_panel_margin_start_full
            )
            val toolContainerMarginStart = requireContext().resources.getDimensionPixelSize(
                com.miui.notes.R.dimen.tool_panel_container_margin_start_full
            )
            val toolRight = toolBackground.right
            val padBackgroundContainerMargin = requireContext().resources.getDimensionPixelSize(
                com.miui.notes.R.dimen.pad_background_container_margin_full
            )
            // Example: width 1080, toolRight 600, tool margin 40, palette margin 30, palette width
            // 120, pad margin 20 gives 1080 − (600 + 40 + 30 + 120 − 20) = 310.
            lparams.marginEnd = screenWidth - (toolRight + (toolContainerMarginStart + (paletteMarginStart + paletteWidth)) - padBackgroundContainerMargin)
        }
        container.layoutParams = lparams
    }

    /**
     * 按当前画笔参数初始化并显示笔触配置面板
     */
    private fun setupBrushConfig(pen: Pen) {
        // The panel is filled from the pen, and the values are written back to doodle.pen, so both
        // agree before the panel shows.
        val alpha = pen.alpha
        val color = pen.color
        val level = pen.strokeLevel
        brushConfig.setColor(color)
        brushConfig.alpha = alpha
        brushConfig.updateAlphaViews()
        doodle.pen.alpha = alpha
        brushConfig.strokeLevel = level
        brushConfig.updateStrokeViews()
        doodle.pen.strokeLevel = level

        val range = brushConfig.alphaThumbRange
        // The alpha thumb sits at range − range × alpha. With range 200, alpha 0.25 gives 150,
        // alpha 1 gives 0 and alpha 0 gives 200.
        val thumbX = (0f - range) * brushConfig.alpha + range
        brushConfig.alphaThumb.translationX = thumbX

        brushConfig.updateStrokeButtons(brushConfig.rootView.context)

        brushConfig.updateStrokeViews()
        brushConfig.updateAlphaViews()

        brushConfig.alphaContainer.setAccessibilityDelegate(AlphaAccessibilityDelegate(brushConfig))

        // 显示面板，各区域先透明再淡入
        brushConfig.isShowing = true
        brushConfig.alphaContainer.alpha = 0f
        brushConfig.strokeContainer.alpha = 0f
        brushConfig.alphaDetailsContainer.alpha = 0f
        val configRoot = brushConfig.rootView
        configRoot.visibility = View.VISIBLE
        configRoot.post {
            brushConfig.alphaContainer.animate().alpha(1f).start()
            brushConfig.strokeContainer.animate().alpha(1f).start()
            brushConfig.alphaDetailsContainer.animate().alpha(1f).start()
        }
        doodleView?.setShowConfigPopupWindow(true)
        // Any touch on the tools container now runs closeOpenPanels.
        doodlePanelContainer.setOnTouchListener { _, _ -> closeOpenPanels() }
    }

    /**
     * Layer 0 is the unselected shadow and layer 1 the selected one. Cross-fading makes the first
     * layer fade out while the second fades in.
     */
    private fun createBrushBackground(context: Context, toolBrushName: String): TransitionDrawable {
        val packageName = context.packageName
        val shadowSmallName = "doodle_ic_brush_${toolBrushName}_shadow_s"
        val shadowUnSmallName = "doodle_ic_brush_${toolBrushName}_shadow_u"
        val shadowSmallId = context.resources.getIdentifier(shadowSmallName, "drawable", packageName)
        val shadowUnSmallId = context.resources.getIdentifier(shadowUnSmallName, "drawable", packageName)

        return TransitionDrawable(
            arrayOf<Drawable?>(
                context.getDrawable(shadowUnSmallId)?.mutate(),
                context.getDrawable(shadowSmallId)?.mutate()
            )
        ).apply { isCrossFadeEnabled = true }
    }

    /**
     * Only the head layer is tinted with the pen color. mutate() keeps the tint from leaking into
     * other users of the same drawable resource.
     */
    private fun createBrushForeground(
        context: Context, color: Int, toolBrushName: String
    ): LayerDrawable {
        val packageName = context.packageName
        val headName = "doodle_ic_brush_${toolBrushName}_head"
        val bodyName = "doodle_ic_brush_${toolBrushName}_body"
        val headId = context.resources.getIdentifier(headName, "drawable", packageName)
        val bodyId = context.resources.getIdentifier(bodyName, "drawable", packageName)

        return LayerDrawable(
            arrayOf<Drawable?>(
                context.getDrawable(headId)?.mutate()?.apply { setTint(color) },
                context.getDrawable(bodyId)?.mutate()
            )
        )
    }

    /**
     * 切换两种橡皮擦入口的显示：可见时淡出后隐藏，不可见时显示并淡入
     */
    private fun animateEraserTips() {
        // New animator handles replace the old ones, so onDestroy cancels the latest animation.
        elementEraserAnimator = elementEraserContainer.animate()
        pixelEraserAnimator = pixelEraserContainer.animate()
        if (elementEraserContainer.visibility == View.VISIBLE) {
            elementEraserContainer.alpha = 1f
            elementEraserAnimator?.setDuration(10)?.alpha(0f)
                ?.withEndAction { elementEraserContainer.visibility = View.GONE }
                ?.start()

            pixelEraserContainer.alpha = 1f
            pixelEraserAnimator?.setDuration(10)?.alpha(0f)
                ?.withEndAction { pixelEraserContainer.visibility = View.GONE }?.start()
        } else {
            elementEraserContainer.alpha = 0f
            elementEraserContainer.visibility = View.VISIBLE
            elementEraserAnimator?.setDuration(10)?.alpha(1f)?.setListener(null)?.start()

            pixelEraserContainer.alpha = 0f
            pixelEraserContainer.visibility = View.VISIBLE
            pixelEraserAnimator?.setDuration(10)?.alpha(1f)?.setListener(null)?.start()
        }
    }

    /**
     * 隐藏处理中对话框的函数
     * 当图像处理完成后调用此函数
     */
    private fun hideProcessingDialog() {
        // A shown dialog is dismissed in a posted step. A dialog that was never shown is discarded
        // without animation. Both references are then cleared.
        DoodleLog.d("DoodleFragment", "hideProcessingDialog ")

        // 移除延迟显示的Runnable
        doodleContainer.removeCallbacks(processingRunnable)
        // 只有当对话框已经显示时才需要隐藏
        if (isAdded && processingDialog?.isShowing == true) {
            // The dialog is captured locally before the field is cleared, so the posted lambda
            // dismisses that exact instance.
            val dialogToHide: Dialog = processingDialog!!
            processingDialog = null
            uiHandler.post { dialogToHide.dismiss() }
        } else {
            processingDialog?.dismissWithoutAnimation()
        }
        processingDialog = null
        processingRunnable = null
    }

    /**
     * 显示处理中对话框的函数
     * 延迟 500ms 显示，避免短时间操作也弹出对话框
     */
    private fun showProcessingDialog(context: Context) {
        // Example: if loading finishes at 300 ms, hideProcessingDialog clears processingDialog
        // first, so when the runnable fires at 500 ms processingDialog?.show() does nothing.
        DoodleLog.d("DoodleFragment", "showProcessingDialog $this delay 500 ")
        processingRunnable = Runnable {
            if (isAdded) {
                processingDialog?.show()
            }
        }

        // The dialog is created immediately but stays hidden until the delayed runnable shows it.
        processingDialog = ProgressDialog(context)

        processingRunnable?.let { runnable ->
            uiHandler.postDelayed(runnable, 500L)
        }
    }
}
