/*
 * Runs a drawing screen: it reads DoodleParams from the host activity's intent, adds a
 * DoodleViewWrapper to the container after layout, and loads either a new document (from a picture
 * or blank) or a copy of an existing doodle file. Tool taps pass through one click listener that
 * sets the pen, syncs the colour button and palette, and calls activeTool, which animates icons
 * and toggles popups. doodle.save reports back through IDoodleListener, which sets the activity
 * result and finishes it. onStop schedules a delayed save that onStart cancels. Immerse mode hides
 * the action bar, and the tool panel can be hidden separately.
 */
package com.miui.doodle.feature

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.miui.doodle.DoodleApplication
import com.miui.doodle.R
import com.miui.doodle.base.DoodleParams
import com.miui.doodle.base.IDoodleListener
import com.miui.doodle.base.core.IDoodle
import com.miui.doodle.component.AppGuideDialog
import com.miui.doodle.document.DocumentReader
import com.miui.doodle.document.DoodleDocument
import com.miui.doodle.feature.color.ColorBtnComponent
import com.miui.doodle.feature.color.ColorPickListener
import com.miui.doodle.feature.color.IColorBtn
import com.miui.doodle.feature.color.IPalette
import com.miui.doodle.feature.color.PaletteComponent
import com.miui.doodle.feature.draw.DoodleOnTouchGestureListener
import com.miui.doodle.feature.draw.DoodlePen
import com.miui.doodle.feature.draw.DoodlePenManager
import com.miui.doodle.feature.draw.DoodleText
import com.miui.doodle.feature.draw.DoodleTouchDetector
import com.miui.doodle.feature.draw.DoodleView
import com.miui.doodle.feature.tools.BrushConfigComponent
import com.miui.doodle.feature.tools.BrushConfigListener
import com.miui.doodle.feature.tools.IBrushConfig
import com.miui.doodle.utils.DisplayUtils
import com.miui.doodle.utils.MiStatHelper
import com.miui.doodle.utils.SharedPreferenceUtil
import com.miui.doodle.utils.UIUtils
import com.miui.doodle.utils.Utils
import com.miui.support.cardview.CardView

import java.io.File
import java.lang.ref.WeakReference

import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.listener.TransitionListener
import miuix.animation.listener.UpdateInfo
import miuix.animation.property.ViewProperty
import miuix.appcompat.app.Fragment
import miuix.appcompat.app.ProgressDialog
import miuix.popupwidget.widget.GuidePopupWindow
import miuix.responsive.map.ScreenSpec

/**
 * Runs on MainScope through delegation, so any coroutine launched from this fragment runs on the
 * main thread.
 */
open class DoodleFragment : Fragment(), CoroutineScope by MainScope() {

    companion object {
        private const val TAG = "DoodleFragment"

        /**
         * Request code for the gallery picker that updatePictureToolView starts; onActivityResult
         * matches on it.
         */
        private const val REQUEST_CODE_GALLERY = 0

        /**
         * Intent extra on the host activity that must hold the DoodleParams. Without it,
         * onActivityCreated finishes the activity.
         */
        const val KEY_PARAMS = "key_doodle_params"
        /**
         * Result extra holding the saved doodle file path. It is empty when the save produced no
         * file, and DoodleApplication.SaveFlagNoChange when nothing changed.
         */
        const val KEY_IMAGE_NAME = "key_image_name"
        /**
         * Result extra carrying the document's editImageId. It is added only when that id is
         * non-null.
         */
        const val KEY_EDIT_IMAGE_ID = "key_edit_image_id"
    }

    /**
     * Set in onActivityCreated before anything can post it. onStop posts it, and onStart and
     * onDestroy remove it.
     */
    private lateinit var saveRunnable: SaveRunnable
    /**
     * Assigned from the activity intent in onActivityCreated. Every later step that reads
     * imagePath or savePath depends on it.
     */
    lateinit var doodleParams: DoodleParams
    var imagePath: String? = null
    /**
     * Set to true when the Done button starts a save. No code in this class reads it.
     */
    var saveBeforeExit = false
    /**
     * A document handed in before setup. The posted setup in onActivityCreated uses it instead of
     * reading imagePath, then clears it so it is used only once.
     */
    var myDoodleDocument: DoodleDocument? = null
    var doodleView: DoodleView? = null
    /**
     * Points to the same object as doodleView, seen through IDoodle. It is not initialised until
     * initDoodleView runs, which is why several callers check isInitialized.
     */
    lateinit var doodle: IDoodle
    lateinit var touchGestureListener: DoodleOnTouchGestureListener
    /**
     * True while the tool panel is hidden by the panel-immerse button. Together with
     * isInImmerseMode it makes toolClickListener ignore taps.
     */
    var isPanelInImmerseMode = false

    // Action Bar
    protected var actionBarContainer: View? = null
    var btnUndo: View? = null
    var btnRedo: View? = null
    protected var btnImmerse: View? = null
    protected var btnDone: View? = null
    protected lateinit var btnUnImmerse: View

    /**
     * Button that hides or shows the tool panel. It starts invisible and unclickable, and
     * showPaletteImmerseEntry reveals it only in immerse mode.
     */
    protected var btnPanelImmerse: CardView? = null
    private lateinit var btnPanelImmerseIcon: ImageView

    // Context View
    lateinit var doodleContainer: FrameLayout
    /**
     * Holds the tool views below. In panel immerse it slides down by its own height and ends GONE
     * through toolPanelDismissListener.
     */
    var toolPanelContainer: View? = null
    /**
     * Area around the tools. While a config popup is open it gets a touch listener that routes
     * touches to dismissConfig.
     */
    lateinit var doodlePanelContainer: View

    // Tools
    private var activeTool: View? = null
    /**
     * Each tool has an icon view, which gets animated and repainted, and a separate touch view,
     * which gets the click. toolClickListener switches on the touch view ids.
     */
    private lateinit var brushPencil: View
    private lateinit var brushPencilTouch: View
    private lateinit var brushNormal: View
    private lateinit var brushNormalTouch: View
    private lateinit var brushMarkPen: View
    private lateinit var brushMarkPenTouch: View
    private lateinit var brushWaterColor: View
    private lateinit var brushWaterColorTouch: View
    private lateinit var brushEraser: View
    private lateinit var brushEraserTouch: View
    /**
     * Remembers which eraser sub-mode was chosen last, so that tapping the eraser tool again
     * restores the element or pixel eraser pen.
     */
    private var selectedElementEraser = false
    private lateinit var toolPicture: View
    private lateinit var toolPictureTouch: View
    private lateinit var toolBackground: View
    private lateinit var toolBackgroundTouch: View
    private lateinit var toolText: View
    private lateinit var toolTextTouch: View

    lateinit var brushConfig: IBrushConfig
    protected var paletteContainer: View? = null
    private lateinit var backgroundConfigContainer: View
    /**
     * The only state behind isShowBackgroundContainer. It changes at once, while the container's
     * visibility follows later through animation.
     */
    private var isShowBackgroundConfig = false
    var colorView: View? = null

    lateinit var palette: IPalette

    private lateinit var colorBtn: IColorBtn
    protected var brushConfigContainer: View? = null

    private var progressDialog: ProgressDialog? = null
    /**
     * Dialog for long processing. It is shown through showLoadingDialogTask after a delay, so
     * short operations never show it.
     */
    internal var loadDataDialog: ProgressDialog? = null

    // Elements Eraser Container
    lateinit var elementEraserContainer: View
    lateinit var pixelEraserContainer: View
    /**
     * Animators kept so clearViewAnimator can cancel them in onDestroy.
     */
    private var elementEraserContainerAnimate: ViewPropertyAnimator? = null
    private var pixelEraserContainerAnimate: ViewPropertyAnimator? = null
    var toolPanelContainerAnimate: ViewPropertyAnimator? = null
    var colorViewAnimate: ViewPropertyAnimator? = null
    var tipViewAnimate: ViewPropertyAnimator? = null
    var tipViewAnimate1: ViewPropertyAnimator? = null
    var doodleEditTextDialog: DoodleEditTextDialog? = null
    /**
     * Set by saveDoodle. Once true, onStop no longer schedules the automatic save.
     */
    private var isSaved = false
    /**
     * Whole-screen immerse state set by switchImmerseMode.
     */
    private var isInImmerseMode = false
    /**
     * True between launching the gallery picker and its result. It stops onStop from scheduling
     * the automatic save while the picker covers this screen.
     */
    private var isChoosingImage = false

    /**
     * Pending Runnable that shows loadDataDialog. hideProcessingDialog and onDestroyView remove it
     * so the dialog never appears after processing ends.
     */
    internal var showLoadingDialogTask: Runnable? = null
    /**
     * Only its type field is read here: type 1 selects the fixed background picker margin in
     * updateBackgroundContainerMargin.
     */
    protected var screenSpec = ScreenSpec()
    /**
     * Full display width in pixels, taken in onCreate. updateBackgroundContainerMargin uses it to
     * turn a position measured from the start edge into an end margin.
     */
    protected var displayWidth = 0

    /**
     * Posted to doodleView by onStop. Holding the fragment through a WeakReference means the
     * pending 30-second callback does not keep a destroyed fragment reachable; if the fragment is
     * gone, run does nothing.
     */
    private class SaveRunnable(fragment: DoodleFragment) : Runnable {

        private val mWkFragment: WeakReference<DoodleFragment> = WeakReference(fragment)

        override fun run() {
            Log.d(TAG, "do saveRunnable")
            mWkFragment.get()?.saveDoodle()
        }
    }

    /**
     * Shared by every tool touch view and both eraser entries. Pen tools set doodle.pen, copy its
     * colour into the colour button and palette, refresh the panel-immerse icon tint, and then
     * call activeTool.
     */
    private val toolClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Taps are ignored only when both the screen and the tool panel are immersed.
            if (isInImmerseMode && isPanelInImmerseMode) {
                return
            }
            // A detached fragment has no context, and activeTool needs one.
            val context = context ?: return
            when (v.id) {
                R.id.brush_pencil_touch -> {
                    MiStatHelper.trackEvent("doodle", "doodle_click_pencil")
                    doodle.pen = DoodlePenManager.pencil
                    colorBtn.setColorInt(doodle.pen.colorInt)
                    palette.setColor(doodle.pen.colorInt)
                    setPanelImmerseState(isPanelInImmerseMode)
                    activeTool(context, brushPencil)
                }
                R.id.brush_normal_touch -> {
                    MiStatHelper.trackEvent("doodle", "doodle_click_pen")
                    doodle.pen = DoodlePenManager.normal
                    colorBtn.setColorInt(doodle.pen.colorInt)
                    palette.setColor(doodle.pen.colorInt)
                    setPanelImmerseState(isPanelInImmerseMode)
                    activeTool(context, brushNormal)
                }
                R.id.brush_markpen_touch -> {
                    MiStatHelper.trackEvent("doodle", "doodle_click_markpen")
                    doodle.pen = DoodlePenManager.markPen
                    colorBtn.setColorInt(doodle.pen.colorInt)
                    palette.setColor(doodle.pen.colorInt)
                    setPanelImmerseState(isPanelInImmerseMode)
                    activeTool(context, brushMarkPen)
                }
                R.id.brush_watercolor_touch -> {
                    MiStatHelper.trackEvent("doodle", "doodle_click_watercolor")
                    doodle.pen = DoodlePenManager.watercolor
                    colorBtn.setColorInt(doodle.pen.colorInt)
                    palette.setColor(doodle.pen.colorInt)
                    setPanelImmerseState(isPanelInImmerseMode)
                    activeTool(context, brushWaterColor)
                }
                R.id.brush_eraser_touch -> {
                    // The eraser sub-entries are already showing, so a second tap does nothing.
                    // They hide again only when another tool becomes active.
                    if (elementEraserContainer.visibility == View.VISIBLE) {
                        return
                    }
                    MiStatHelper.trackEvent("doodle", "doodle_click_eraser")
                    // Restores the last chosen eraser mode. For example, after the element eraser
                    // was picked, returning to the eraser tool selects
                    // DoodlePenManager.elementEraser again.
                    doodle.pen = if (selectedElementEraser) DoodlePenManager.elementEraser else DoodlePenManager.eraser
                    colorBtn.setColorInt(doodle.pen.colorInt)
                    palette.setColor(doodle.pen.colorInt)
                    setPanelImmerseState(isPanelInImmerseMode)
                    // Marks exactly one of the two entries as selected, matching
                    // selectedElementEraser, before the entries fade in.
                    var curEraser = pixelEraserContainer.requireViewById<View>(R.id.pixel_eraser_entry)
                    curEraser.isSelected = !selectedElementEraser
                    curEraser = elementEraserContainer.requireViewById(R.id.element_eraser_entry)
                    curEraser.isSelected = selectedElementEraser
                    // Shows the sub-entries now. activeTool calls toggleElementContainer again to
                    // hide them when the eraser is left.
                    toggleElementContainer()
                    // Runs after the pen is set, so activeTool's brush check sees the eraser pen.
                    activeTool(context, brushEraser)
                }
                R.id.tool_picture_touch -> {
                    MiStatHelper.trackEvent("doodle", "doodle_click_image")
                    doodle.pen = DoodlePenManager.bitmap
                    colorBtn.setColorInt(doodle.pen.colorInt)
                    palette.setColor(doodle.pen.colorInt)
                    setPanelImmerseState(isPanelInImmerseMode)
                    activeTool(context, toolPicture)
                }
                R.id.tool_text_touch -> {
                    MiStatHelper.trackEvent("doodle", "doodle_click_text")
                    doodle.pen = DoodlePenManager.text
                    colorBtn.setColorInt(doodle.pen.colorInt)
                    palette.setColor(doodle.pen.colorInt)
                    setPanelImmerseState(isPanelInImmerseMode)
                    activeTool(context, toolText)
                }
                // The background tool leaves doodle.pen unchanged. Only the tool highlight and the
                // background picker change.
                R.id.tool_background_touch -> {
                    MiStatHelper.trackEvent("doodle", "doodle_click_background")
                    colorBtn.setColorInt(doodle.pen.colorInt)
                    palette.setColor(doodle.pen.colorInt)
                    setPanelImmerseState(isPanelInImmerseMode)
                    activeTool(context, toolBackground)
                }
                // The sub-entries switch the pen directly and do not call activeTool, since the
                // eraser tool icon stays active.
                R.id.pixel_eraser_entry -> {
                    MiStatHelper.trackEvent("doodle", "doodle_click_pixel_eraser")
                    doodle.pen = DoodlePenManager.eraser
                    v.isSelected = true
                    val elementEraser = elementEraserContainer.requireViewById<View>(R.id.element_eraser_entry)
                    elementEraser.isSelected = false
                    selectedElementEraser = false
                }
                R.id.element_eraser_entry -> {
                    MiStatHelper.trackEvent("doodle", "doodle_click_element_eraser")
                    doodle.pen = DoodlePenManager.elementEraser
                    v.isSelected = true
                    val pixelEraser = pixelEraserContainer.requireViewById<View>(R.id.pixel_eraser_entry)
                    pixelEraser.isSelected = false
                    selectedElementEraser = true
                }
            }
        }
    }

    /**
     * Subclass of DoodleView that keeps the fragment's undo and redo buttons in step with the
     * history counts. The isCreateNewDoodle and isFromRebuild parameters are not passed to the
     * parent constructor.
     */
    inner class DoodleViewWrapper(context: Context, listener: IDoodleListener, isClipImageOnSave: Boolean = true,
                                          isCreateNewDoodle: Boolean = true, isFromRebuild: Boolean = false) :
            DoodleView(context, null, listener, null, isClipImageOnSave) {

        /**
         * Gives holders of the view a route back to the owning fragment.
         */
        val fragment: DoodleFragment
            get() = this@DoodleFragment

        override fun undo(): Boolean {
            // Clears the selection first, so no selected item is left pointing at an element that
            // the undo may remove.
            this@DoodleFragment.touchGestureListener.setSelectedItem(null)
            val undo = super.undo()
            // After an undo, redo is possible whenever the redo count is positive. Undo is
            // disabled only once the undo count drops below 1.
            btnRedo?.isEnabled = this@DoodleFragment.doodle.redoItemCount > 0
            if (this@DoodleFragment.doodle.undoItemCount < 1) {
                btnUndo?.isEnabled = false
            }
            return undo
        }

        /**
         * Called from onDestroy as well, which can happen before touchGestureListener is assigned,
         * hence the guarded call below.
         */
        override fun clear() {
            super.clear()
            try {
                // the gesture listener may not be initialized yet
                this@DoodleFragment.touchGestureListener.setSelectedItem(null)
            } catch (ignore: Exception) {
            }
            // An empty history leaves nothing to undo or redo.
            btnRedo?.isEnabled = false
            btnUndo?.isEnabled = false
        }

        override fun onSaveToHistory() {
            super.onSaveToHistory()
            // Posted so the counts are read after the history update and the button changes happen
            // on the UI thread.
            btnUndo?.post(object : Runnable {
                override fun run() {
                    // Refers to this DoodleView's enabled flag. onProcessing turns it off while
                    // work runs, and during that time the buttons keep their state.
                    if (isEnabled) {
                        btnUndo?.isEnabled = this@DoodleFragment.doodle.undoItemCount > 0
                        if (this@DoodleFragment.doodle.redoItemCount < 1) {
                            btnRedo?.isEnabled = false
                        }
                    }
                }
            })
        }
    }

    /**
     * Shows a one-time hint pointing at a tool. onStart calls it after the first-run guide dialog
     * closes. The offsets are converted from dp so they scale with density.
     */
    private fun showBrushConfigGuide(toolView: View) {
        context?.let {
            val guidePopupWindow = GuidePopupWindow(it)
            guidePopupWindow.setArrowMode(16)
            guidePopupWindow.setGuideText(R.string.doodle_guide_brush_config_hint)
            val xOffset = UIUtils.dip2px(it, (-19f)).toInt()
            val yOffset = UIUtils.dip2px(it, (-26.5f)).toInt()
            guidePopupWindow.setArrowMode(16)
            guidePopupWindow.show(toolView, xOffset, yOffset, false)
        }
    }

    /**
     * Fades both eraser sub-entry containers together over 150 ms. The visibility of
     * elementEraserContainer alone decides the direction.
     */
    private fun toggleElementContainer() {
        var elementEraser = elementEraserContainer
        elementEraserContainerAnimate = elementEraser.animate()
        pixelEraserContainerAnimate = pixelEraserContainer.animate()
        // Hiding sets INVISIBLE only in the end action, so the fade stays visible. The
        // toolClickListener check on VISIBLE still holds during the fade.
        if (elementEraser.visibility == View.VISIBLE) {
            elementEraserContainer.alpha = 1f
            elementEraserContainerAnimate?.setDuration(150)
                    ?.alpha(0f)?.withEndAction(object : Runnable {
                        override fun run() {
                            elementEraserContainer.visibility = View.INVISIBLE
                        }
                    })?.start()

            pixelEraserContainer.alpha = 1f
            pixelEraserContainerAnimate?.setDuration(150)?.alpha(0f)?.withEndAction(object : Runnable {
                override fun run() {
                    pixelEraserContainer.visibility = View.INVISIBLE
                }
            })?.start()

        } else {
            // Showing must set alpha 0 and VISIBLE before animating to 1, or the view would pop in
            // at full opacity.
            elementEraserContainer.alpha = 0f
            elementEraserContainer.visibility = View.VISIBLE
            elementEraserContainerAnimate?.setDuration(150)?.alpha(1f)?.setListener(null)?.start()

            pixelEraserContainer.alpha = 0f
            pixelEraserContainer.visibility = View.VISIBLE
            pixelEraserContainerAnimate?.setDuration(150)?.alpha(1f)?.setListener(null)?.start()
        }

    }

    /**
     * Closes the palette, brush config and background picker. It returns true only when the
     * background picker was open, in which case the pencil is reselected. The panel touch
     * listeners return this value, so only that case consumes the touch.
     */
    internal fun dismissConfig(): Boolean {
        // The config-popup flag on doodleView is cleared 200 ms after the popups close, not at
        // once.
        doodleView?.postDelayed(object : Runnable {
            override fun run() {
                doodleView?.isShowConfigPopupWindow = false
            }
        }, 200)

        if (palette.isShow()) {
            colorBtn.dismissPalette()
        }
        if (brushConfig.isShow()) {
            brushConfig.dismiss()
            doodlePanelContainer.setOnClickListener(null)
            doodlePanelContainer.isClickable = false
        }

        // Leaving the background picker falls back to the pencil tool, the same as tapping the
        // pencil.
        if (isShowBackgroundContainer()) {
            hideBackgroundContainer()
            doodle.pen = DoodlePenManager.pencil
            colorBtn.setColorInt(doodle.pen.colorInt)
            palette.setColor(doodle.pen.colorInt)
            setPanelImmerseState(isPanelInImmerseMode)
            context?.let {
                activeTool(it, brushPencil)
            }
            return true
        }
        return false
    }

    /**
     * Takes the real display width once. updateBackgroundContainerMargin uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        displayWidth = DisplayUtils.getRealWidth(requireContext())
    }

    /**
     * Reads the params, applies fullscreen, binds views, and then posts the rest of setup so it
     * runs after the container has been laid out.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity ?: return
        // Created before any early return, so onStop and onDestroy can remove it safely when the
        // view exists.
        saveRunnable = SaveRunnable(this)
        // Missing params finish the activity and stop setup. In that case doodle is never
        // initialised.
        val mDoodleParams: DoodleParams = activity.intent.extras?.getParcelable(KEY_PARAMS)
                ?: run {
                    Log.e(TAG, "mDoodleParams is null!")
                    activity.finish()
                    return
                }
        doodleParams = mDoodleParams
        imagePath = doodleParams.imagePath

        var editImageId: String? = null
        if (imagePath == null) {
            Log.e(TAG, "mImagePath is null!")
        }
        if (doodleParams.isFullScreen) {
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        // Setup needs the inflated layout. Without a view, nothing past this point runs.
        val view = view ?: return
        initLayout(view)
        // Posted so the container and content view already have their sizes. The blank-canvas
        // fallback in loadDoodleDocFromFile reads the content view's width and height.
        doodleContainer.post(object : Runnable {
            override fun run() {
                // Must run before initToolPanel and loadDoodleDocFromFile, because both read or
                // write doodle.
                initDoodleView(activity, doodleContainer)
                initToolPanel(activity, view)
                // A non-null saved state means this is a restore, so loadDoodleDocFromFile reads
                // the file in place instead of copying it.
                val isFromSnapshot = savedInstanceState != null
                val myDocument = myDoodleDocument
                myDoodleDocument = null

                val needSaveEditImageId = doodleParams.savePath != null
                // A document supplied through myDoodleDocument takes priority. Only when it is
                // null is imagePath loaded.
                val doodleDocument = myDocument ?: loadDoodleDocFromFile(imagePath, isFromSnapshot)
                // When DoodleParams carries a savePath, it becomes the document's editImageId.
                // onSaved then returns it under KEY_EDIT_IMAGE_ID.
                if (needSaveEditImageId) {
                    editImageId = doodleParams.savePath
                    doodleDocument?.editImageId = editImageId
                }
                val isEditImage = doodleDocument?.documentInfo?.editImage ?: false
                // Images opened for editing keep their full extent on save, while other documents
                // are clipped. For example, editImage true gives isClipImageOnSave false.
                doodle.isClipImageOnSave = !isEditImage

                // A null document, for example when the fragment has no context while reading,
                // leaves the view without a document.
                doodleDocument?.let { document ->
                    doodleView?.initDocument(document)
                }
            }
        })

    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.doodle_layout, container, false)
    }

    /**
     * Lets doodleView write its temporary doodle file into the outgoing state before the fragment
     * is torn down.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        doodleView?.saveTempDoodleFile(outState)
    }

    /**
     * Shows the first-run guide once. Its dismissal records that it was shown and then points the
     * brush hint at the pencil.
     */
    override fun onStart() {
        super.onStart()
        if (!SharedPreferenceUtil.hasShowGuideDialog(requireContext())) {
            val guideDialog = AppGuideDialog(activity as Context, R.style.AlertDialog_Theme_Light)
            guideDialog.show()
            guideDialog.setOnDismissListener {
                SharedPreferenceUtil.setShowGuideDialog(requireContext())
                showBrushConfigGuide(brushPencil)
            }
        }
        // Coming back to the screen ends any pending image choice and cancels the automatic save
        // that onStop posted. For example, returning within 30 s means no save runs.
        isChoosingImage = false
        if (this::doodle.isInitialized) {
            doodleView?.removeCallbacks(saveRunnable)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds the starting document. A missing path or a non-doodle file becomes a new document
     * with the picture (or a blank canvas) as background. A doodle file is read through
     * DocumentReader. It also sets doodle's create-new and clip-on-save flags, and logs the time
     * taken.
     */
    internal fun loadDoodleDocFromFile(imagePath: String?, fromSnapshot: Boolean): DoodleDocument? {
        val now = System.currentTimeMillis()
        var document: DoodleDocument? = null
        var bitmap: Bitmap? = null
        var isImageNameChanged = false

        // TextUtils.isEmpty covers both null and "". Either gives a new document.
        if (TextUtils.isEmpty(imagePath) || !DocumentReader.isDoodleFile(imagePath)) {
            // create new doodleDoc
            doodle.isCreateNewDoodle = true
            // Used only to size the blank canvas when no picture can be decoded.
            val contentView = activity?.window?.decorView?.findViewById<View>(android.R.id.content)
            try {
                doodle.isClipImageOnSave = false
                // The first decode reads only the bounds, so the sample size can be chosen before
                // any pixels are allocated.
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(imagePath, options)
                // Scales to about 1080 px wide. For example, 4320 px gives 4, and widths under 540
                // px round to 0, which decodes at full size.
                options.inSampleSize = (options.outWidth / 1080f).roundToInt()
                options.inJustDecodeBounds = false
                // Any decode failure leaves bitmap null and falls through to the blank canvas.
                bitmap = BitmapFactory.decodeFile(imagePath, options)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var cacheBgKey = ""
            // No decodable picture: a transparent canvas the size of the content view, at least
            // 2×2 px, which is clipped on save.
            if (bitmap == null) {
                val w = if (contentView != null) max(contentView.width, 2) else 2
                val h = if (contentView != null) max(contentView.height, 2) else 2
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(android.graphics.Color.TRANSPARENT)
                // Overrides the false set above, since a blank canvas is clipped on save.
                doodle.isClipImageOnSave = true
            } else {
                //去缓存原图背景
                cacheBgKey = bitmap.hashCode().toString()
                // The source picture is copied into the cache directory under a key taken from the
                // bitmap's hash code.
                val file = File(Utils.getDoodleCacheDir(), cacheBgKey)
                Utils.copyFile(imagePath!!, file.absolutePath)
                // The document is marked as an edited image only when the cached copy actually
                // exists.
                if (!TextUtils.isEmpty(file.absolutePath) && file.exists()) {
                    Log.d(TAG, "loadDoodleDocFromFile cacheBgKey  $cacheBgKey")
                    isImageNameChanged = true
                }
            }
            // The document size follows the decoded, possibly downsampled, bitmap and not the
            // original file dimensions.
            val w = bitmap.width
            val h = bitmap.height
            document = DoodleDocument(w, h)
            document.setBg(bitmap)
            // Only a cached original is attached to the document. The editImage flag set here
            // later turns clipping off in onActivityCreated.
            if (isImageNameChanged) {
                document.cacheBgImageToFileFromFile(cacheBgKey)
                document.documentInfo?.editImage = true
            }
        } else {
            // edit doodleDoc
            val doodleFile: File?
            if (!fromSnapshot) {
                // A doodle file opened for the first time is worked on through a timestamp-named
                // copy in the cache. doodleView remembers that copy's path as its temporary file.
                doodle.isCreateNewDoodle = false
                // copy to new tempfile
                doodleFile = Utils.copyFile(imagePath!!,
                        File(Utils.getDoodleCacheDir(), "doodle_snapshot_${System.currentTimeMillis()}")
                                .absolutePath)
                doodleView?.tempDoodleFilePath = doodleFile?.absolutePath
            } else {
                // On restore the path is read in place. isCreateNewDoodle is not set on this
                // branch.
                doodleFile = File(imagePath)
            }
            // Both branches give a non-null File. Reading needs a context, and without one the
            // document stays null.
            val reader = DocumentReader(doodleFile!!)
            document = context?.let { reader.read(it, doodle, false) }
            if (!fromSnapshot) {// 从原图进入的，edit路径通过key传递
                // Only a first open takes savePath as editImageId. A restore keeps whatever id the
                // stored file holds.
                if (doodleParams.savePath != null && document != null) {
                    document.editImageId = doodleParams.savePath
                }
            }
            // Same rule as in onActivityCreated: editImage turns clipping off.
            val isEditImage: Boolean = document?.documentInfo?.editImage ?: false
            doodle.isClipImageOnSave = !isEditImage
        }
        Log.d(TAG, "loadDoodleDocFromFile  cost ${System.currentTimeMillis() - now}")
        return document
    }

    /**
     * Binds the action bar buttons, gives each one the Folme touch and hover effects, and looks up
     * the containers that later setup posts into.
     */
    open fun initLayout(rootView: View) {
        actionBarContainer = rootView.findViewById(R.id.action_bar_container)
        btnUndo = rootView.findViewById(R.id.undo)
        // Undo is disabled once doodle.undo reports nothing more to undo. Any undo makes redo
        // possible, so redo is enabled.
        btnUndo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!doodle.undo()) {
                    btnUndo?.isEnabled = false
                }
                if (!btnRedo!!.isEnabled) {
                    btnRedo?.isEnabled = true
                }
            }
        }
        )
        // Both history buttons start disabled. DoodleViewWrapper enables them as history builds
        // up.
        btnUndo?.isEnabled = false
        // Applies the Folme press feedback to the button's own touches.
        val undoStyle = Folme.useAt(btnUndo).touch()
        undoStyle.handleTouchOf(btnUndo)
        UIUtils.setFolmeHoverEffect(btnUndo)
        btnRedo = rootView.findViewById(R.id.redo)
        btnRedo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Redo steps one item at a time, and it mirrors the undo handler: failure disables
                // redo, and any attempt enables undo.
                if (!doodle.redo(1)) {
                    btnRedo?.isEnabled = false
                }
                if (!btnUndo!!.isEnabled) {
                    btnUndo?.isEnabled = true
                }
            }
        }
        )
        btnRedo?.isEnabled = false
        val redoStyle = Folme.useAt(btnRedo).touch()
        redoStyle.handleTouchOf(btnRedo)
        UIUtils.setFolmeHoverEffect(btnRedo)
        // Immerse and un-immerse both close open popups after switching.
        btnImmerse = rootView.findViewById(R.id.immerse)
        btnImmerse?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                switchImmerseMode(true)
                dismissConfig()
            }
        }
        )

        val immerseStyle = Folme.useAt(btnImmerse).touch()
        immerseStyle.handleTouchOf(btnImmerse)
        UIUtils.setFolmeHoverEffect(btnImmerse)
        // Shown only in immerse mode. switchImmerseMode fades it in and may shift it clear of a
        // display cutout.
        btnUnImmerse = rootView.requireViewById<View>(R.id.unimmerse)
        btnUnImmerse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                switchImmerseMode(false)
                dismissConfig()
            }
        }
        )

        Folme.useAt(btnUnImmerse).touch().handleTouchOf(btnUnImmerse)
        UIUtils.setFolmeHoverEffect(btnUnImmerse)
        // Done marks itself selected and starts the save. The activity finishes from the
        // IDoodleListener callbacks.
        btnDone = rootView.findViewById(R.id.done)
        btnDone?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                v.isSelected = true
                saveBeforeExit = true
                saveDoodle()
            }
        }
        )

        Folme.useAt(btnDone).touch().handleTouchOf(btnDone)
        UIUtils.setFolmeHoverEffect(btnDone)
        // Hidden and unclickable until switchImmerseMode(true) calls showPaletteImmerseEntry.
        btnPanelImmerse = rootView.findViewById(R.id.panel_immerse_entry)
        btnPanelImmerse?.isClickable = false
        btnPanelImmerseIcon = btnPanelImmerse!!.requireViewById(R.id.panel_immerse_content)
        btnPanelImmerse?.alpha = 0f
        // Toggles only the tool panel, leaving the action bar state alone.
        btnPanelImmerse?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                togglePaletteImmerseEntryState()
                dismissConfig()
            }
        }
        )

        // Setup posted in onActivityCreated adds the DoodleView to this container at index 0,
        // below the other children.
        doodleContainer = rootView.requireViewById(R.id.doodle_container)
        doodlePanelContainer = rootView.requireViewById(R.id.doodle_tools_container)

    }

    /**
     * Binds each tool touch view to toolClickListener, builds the colour button, palette,
     * background picker and brush config, and selects the pencil. It reads doodle.pen, so
     * initDoodleView must have run first.
     */
    open fun initToolPanel(context: Context, rootView: View) {
        toolPanelContainer = rootView.findViewById(R.id.tool_panel_container)
        brushPencil = rootView.requireViewById(R.id.brush_pencil)
        brushPencilTouch = rootView.requireViewById(R.id.brush_pencil_touch)
        brushPencilTouch.setOnClickListener(toolClickListener)
        brushNormal = rootView.requireViewById(R.id.brush_normal)
        brushNormalTouch = rootView.requireViewById(R.id.brush_normal_touch)
        brushNormalTouch.setOnClickListener(toolClickListener)

        brushMarkPen = rootView.requireViewById(R.id.brush_markpen)
        brushMarkPenTouch = rootView.requireViewById(R.id.brush_markpen_touch)
        brushMarkPenTouch.setOnClickListener(toolClickListener)

        brushWaterColor = rootView.requireViewById(R.id.brush_watercolor)
        brushWaterColorTouch = rootView.requireViewById(R.id.brush_watercolor_touch)
        brushWaterColorTouch.setOnClickListener(toolClickListener)

        brushEraser = rootView.requireViewById(R.id.brush_eraser)
        brushEraserTouch = rootView.requireViewById(R.id.brush_eraser_touch)
        brushEraserTouch.setOnClickListener(toolClickListener)

        toolPicture = rootView.requireViewById(R.id.tool_picture)
        toolPictureTouch = rootView.requireViewById(R.id.tool_picture_touch)
        toolPictureTouch.setOnClickListener(toolClickListener)

        toolBackground = rootView.requireViewById(R.id.tool_background)
        toolBackgroundTouch = rootView.requireViewById(R.id.tool_background_touch)
        toolBackgroundTouch.setOnClickListener(toolClickListener)

        toolText = rootView.requireViewById(R.id.tool_text)
        toolTextTouch = rootView.requireViewById(R.id.tool_text_touch)
        toolTextTouch.setOnClickListener(toolClickListener)

        colorView = rootView.findViewById(R.id.palette_entry)
        // The colour button starts with the current pen's colour.
        colorBtn = ColorBtnComponent(colorView!!, ToolPanelPaletteListener(this))
        colorBtn.setColorInt(doodle.pen.colorInt)

        paletteContainer = rootView.findViewById(R.id.palette_container)
        palette = PaletteComponent(context, paletteContainer!!)
        // A picked colour goes to the colour button, the brush config and the current pen. The
        // active brush icon and the immerse icon are then repainted in that colour.
        palette.addPickListener(object : ColorPickListener {
            override fun onColorPick(colorInt: Int) {
                colorBtn.setColorInt(colorInt)
                brushConfig.colorInt = colorInt
                doodle.pen.colorInt = colorInt
                updateBrushViewColor()
                setPanelImmerseState(isPanelInImmerseMode)
            }

        })

        // The background picker. activeTool shows and hides it when the background tool is active.
        backgroundConfigContainer = rootView.requireViewById(R.id.tool_background_container)

        // White and dot are exclusive choices: the tapped one gets the selected frame and the
        // other becomes transparent. Each records its type string in the document info and clears
        // the view's background cache before changing the window background.
        backgroundWhiteConfigContainer = rootView.requireViewById(R.id.fl_background_white)
        backgroundWhiteConfigContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MiStatHelper.trackEvent("doodle", "doodle_click_background_white")
                backgroundWhiteConfigContainer.setBackgroundResource(R.drawable.ic_background_selected)
                backgroundDotConfigContainer.setBackgroundResource(android.R.color.transparent)
                doodleView?.document?.documentInfo?.backgroundType = "white"
                doodleView?.clearBackgroundCache()
                // Changes the window content background and does not touch the document bitmap.
                // Subclasses can override updateDoodleBackground.
                updateDoodleBackground(android.R.color.white)
            }

        })
        backgroundDotConfigContainer = rootView.requireViewById(R.id.fl_background_dot)
        backgroundDotConfigContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MiStatHelper.trackEvent("doodle", "doodle_click_background_dot")
                backgroundDotConfigContainer.setBackgroundResource(R.drawable.ic_background_selected)
                backgroundWhiteConfigContainer.setBackgroundResource(android.R.color.transparent)
                doodleView?.document?.documentInfo?.backgroundType = "dot"
                doodleView?.clearBackgroundCache()
                // The dot choice uses a drawable where the white choice uses a plain colour.
                updateDoodleBackground(R.drawable.doodle_canvas_bg)
            }
        })

        brushConfigContainer = rootView.findViewById(R.id.brush_config_container)
        // Slider changes write straight into whichever pen is current when they fire.
        brushConfig = BrushConfigComponent(brushConfigContainer!!,
                configListener = object : BrushConfigListener {
                    override fun onSetAlpha(alpha: Float) {
                        doodle.pen.alpha = alpha
                    }

                    override fun onSetStrokeLevel(level: Int) {
                        doodle.pen.strokeLevel = level
                    }
                }
        )
        // The brush config starts with the current pen's colour. activeTool refreshes all its
        // params before each show.
        brushConfig.colorInt = doodle.pen.colorInt

        // Both eraser entries share toolClickListener for taps. Long presses go to their own
        // listeners, which receive this fragment.
        elementEraserContainer = rootView.requireViewById(R.id.element_eraser_container)
        val elementEraser = elementEraserContainer
        val mElementEraserLongClickListener = ElementEraserLongClickListener(this)
        val eraser = elementEraser.requireViewById<View>(R.id.element_eraser_entry)
        eraser.setOnLongClickListener(mElementEraserLongClickListener)
        eraser.setOnClickListener(toolClickListener)

        pixelEraserContainer = rootView.requireViewById(R.id.pixel_eraser_container)

        val sEraser = pixelEraserContainer.requireViewById<View>(R.id.pixel_eraser_entry)

        val sElementEraserLongClickListener = PixelEraserLongClickListener(this)
        sEraser.setOnLongClickListener(sElementEraserLongClickListener)
        sEraser.setOnClickListener(toolClickListener)

        // Paints every tool in its unselected look before the pencil is raised, so the panel
        // starts in a consistent state.
        initToolView(context)
        activeTool(context, brushPencil)
        // Tints the panel-immerse icon with the pencil's colour to begin with.
        setPanelImmerseState(isPanelInImmerseMode)
    }

    /**
     * Builds each brush icon with its pen colour from DoodlePenManager. The other tools get their
     * unselected backgrounds. The picture and text tools are passed false here, so they do not
     * open the gallery or add text.
     */
    private fun initToolView(context: Context) {
        brushPencil.foreground = createBrushFg(context, "pencil", DoodlePenManager.pencil.colorInt)
        brushPencil.background = createBrushBg(context, "pencil")

        brushWaterColor.foreground = createBrushFg(context, "watercolor", DoodlePenManager.watercolor.colorInt)
        brushWaterColor.background = createBrushBg(context, "watercolor")

        brushMarkPen.foreground = createBrushFg(context, "markpen", DoodlePenManager.markPen.colorInt)
        brushMarkPen.background = createBrushBg(context, "markpen")

        brushNormal.foreground = createBrushFg(context, "pen", DoodlePenManager.normal.colorInt)
        brushNormal.background = createBrushBg(context, "pen")

        updateEraserView(false)
        updatePictureToolView(false)
        updateTextToolView(false)
        updateBackgroundView(false)
    }

    /**
     * Creates the drawing view with the save and processing callbacks, makes it the IDoodle,
     * attaches the touch detector, and adds it under the rest of the container's children.
     */
    internal fun initDoodleView(activity: Activity, parentView: ViewGroup) {
        doodleView = DoodleViewWrapper(activity, object : IDoodleListener {
            // Every outcome hides the save dialog and finishes the activity with RESULT_OK. A null
            // file returns an empty name.
            override fun onSaved(doodle: IDoodle, doodleFile: File?, callback: Runnable?) {
                hideSaveProgressDialog()
                if (doodleFile == null) {
                    val data = Intent()
                    data.putExtra(KEY_IMAGE_NAME, "")
                    activity.setResult(Activity.RESULT_OK, data)
                    activity.finish()
                    return
                }
                //将doodle文件返回给主程序
                if (!TextUtils.isEmpty(doodleFile.absolutePath)) {
                    // An empty absolute path leaves the activity running. Otherwise the path and,
                    // when present, the editImageId are returned.
                    val data = Intent()
                    data.putExtra(KEY_IMAGE_NAME, doodleFile.absolutePath)
                    doodleView?.document?.editImageId?.let {
                        data.putExtra(KEY_EDIT_IMAGE_ID, it)
                    }
                    activity.setResult(Activity.RESULT_OK, data)
                    activity.finish()
                }
            }

            override fun onNoChangeAndExit(doodle: IDoodle, callback: Runnable?) {
                hideSaveProgressDialog()
                val data = Intent()
                // No changes are reported with DoodleApplication.SaveFlagNoChange in place of a
                // path.
                data.putExtra(KEY_IMAGE_NAME, DoodleApplication.SaveFlagNoChange)
                activity.setResult(Activity.RESULT_OK, data)
                activity.finish()
            }

            // Once the view is ready, the pen is reset to the pencil, matching the tool that
            // initToolPanel raises.
            override fun onReady(doodle: IDoodle) {
                this@DoodleFragment.doodle.pen = DoodlePenManager.pencil
            }

            override fun onProcessing(isFinished: Boolean) {
                // Touches are blocked while processing. The dialog appears only if processing
                // lasts past 300 ms. For example, work finishing at 200 ms removes the pending
                // task before it shows.
                if (!isFinished) {
                    doodleView?.isEnabled = false
                    showProcessingDialog(requireContext(), 300)
                } else {
                    hideProcessingDialog()
                    doodleView?.isEnabled = true
                }
            }

        })

        // The same object seen through two types. Everything below uses doodle for drawing state
        // and doodleView for view calls.
        doodle = (doodleView as IDoodle)
        // Selection events go to DoodleSelectionListener, which receives this fragment.
        touchGestureListener = DoodleOnTouchGestureListener(doodleView!!, DoodleSelectionListener(this))
        // add DoodleTouchDetector
        doodleView?.defaultTouchDetector = DoodleTouchDetector(activity.application, touchGestureListener)

        // Must be set from DoodleParams after doodle exists, so it is done after the cast.
        doodle.isDrawableOutside = doodleParams.isDrawableOutside
        val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        // Index 0 places the drawing below the tool views already inflated in the container.
        parentView.addView(doodleView, 0, layoutParams)
    }

    /**
     * Distance an unselected tool icon sits lowered, read from resources on every call, so it
     * requires an attached context.
     */
    open val transY: Float
        get() = requireContext().resources.getDimension(R.dimen.tool_select_tran_y)

    /**
     * Handles tapping a tool. Re-tapping the active tool toggles its popup: the background picker
     * or, for brushes, the brush config. Choosing a different tool lowers the old icon, raises the
     * new one, closes popups and updates highlights.
     */
    private fun activeTool(context: Context, newActiveView: View) {
        // Does nothing when the fragment is not attached, since transY needs a context.
        if (!isAdded) {
            return
        }
        var transY = this.transY
        // A re-tap leaves activeTool as it is, so no icon moves.
        if (activeTool == newActiveView) {
            if (activeTool == toolBackground) {
                if (isShowBackgroundContainer()) {
                    hideBackgroundContainer()
                } else {
                    showBackgroundContainer()
                }
                return
            }
            // Only pens that report isBrushPen get the brush config popup. Other tools close it
            // and just replay their selected look.
            if (doodle.pen.isBrushPen()) {
                if (brushConfig.isShow()) {
                    doodlePanelContainer.setOnClickListener(null)
                    doodlePanelContainer.isClickable = false
                    brushConfig.dismiss()
                } else {
                    // The popup is refreshed from the current pen before showing, so it reflects
                    // values set since it last closed.
                    val pen = doodle.pen
                    brushConfig.updateParams(pen.colorInt, pen.alpha,
                            pen.strokeLevel)
                    brushConfig.show()
                    doodleView?.isShowConfigPopupWindow = true
                    // While the popup is open, touches on the panel area go to dismissConfig.
                    doodlePanelContainer.setOnTouchListener(object : View.OnTouchListener {
                        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                            return dismissConfig()
                        }

                    })
                }
            } else {
                if (brushConfig.isShow()) {
                    doodlePanelContainer.setOnClickListener(null)
                    doodlePanelContainer.isClickable = false
                    brushConfig.dismiss()
                }
                updateActiveToolView()
            }
            return
        }
        // Switching tools closes any open brush config and background picker first.
        if (brushConfig.isShow()) {
            doodlePanelContainer.setOnClickListener(null)
            doodlePanelContainer.isClickable = false
            brushConfig.dismiss()
        }
        hideBackgroundContainer()

        // Leaving the eraser hides its sub-entries, which toolClickListener showed.
        if (activeTool == brushEraser) {
            toggleElementContainer()
        }
        // At first, activeTool is null, so nothing is lowered.
        activeTool?.let {
            // The tool being left drops by transY and the new one rises to 0.
            // updateUnSelectToolView must run while activeTool still holds the old view.
            Folme.useAt(it).state().to(ViewProperty.TRANSLATION_Y, transY)
        }
        updateUnSelectToolView()
        Folme.useAt(newActiveView).state().to(ViewProperty.TRANSLATION_Y, 0)
        // updateActiveToolView reads activeTool, so it must run after this assignment.
        activeTool = newActiveView
        updateActiveToolView()
        // The colour button accepts taps only for brushes and text. The eraser, picture and
        // background tools have no user colour.
        colorView!!.isClickable = activeTool!!.id != R.id.brush_eraser
                && activeTool!!.id != R.id.tool_picture
                && activeTool!!.id != R.id.tool_background
    }

    /**
     * The flag is cleared at once. The container goes GONE 210 ms later, unless it was shown again
     * meanwhile, so the slide and fade can play first.
     */
    private fun hideBackgroundContainer() {
        if (!isShowBackgroundContainer()) {
            return
        }
        // Drops the click handling set while popups were open.
        doodlePanelContainer.setOnClickListener(null)
        doodlePanelContainer.isClickable = false
        // Slides down by 20 px while fading out, the reverse of showBackgroundContainer.
        Folme.useAt(backgroundConfigContainer).state()
                .to(ViewProperty.TRANSLATION_Y, 20)
                .to(ViewProperty.ALPHA, 0f)
        isShowBackgroundConfig = false
        // The re-check prevents a show that happens during the 210 ms wait from being hidden by
        // this late callback.
        backgroundConfigContainer.postDelayed(object : Runnable {
            override fun run() {
                if (!isShowBackgroundConfig) {
                    backgroundConfigContainer.visibility = View.GONE
                }
            }
        }, 210)
    }

    /**
     * Reports the flag and not the view visibility, so a container still fading out already counts
     * as hidden.
     */
    private fun isShowBackgroundContainer(): Boolean {
        return isShowBackgroundConfig
    }

    /**
     * Sets the flag and the touch routing at once. The view changes are posted so that visibility
     * and start values are applied before the animation to translation 0 and alpha 1.
     */
    private fun showBackgroundContainer() {
        if (isShowBackgroundContainer()) {
            return
        }
        doodleView?.isShowConfigPopupWindow = true
        isShowBackgroundConfig = true
        doodlePanelContainer.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return dismissConfig()
            }

        })
        // Starts 20 px lower and transparent, so the animation slides it up into place.
        backgroundConfigContainer.post(object : Runnable {
            override fun run() {
                backgroundConfigContainer.visibility = View.VISIBLE
                backgroundConfigContainer.translationY = 20F
                backgroundConfigContainer.alpha = 0F
                Folme.useAt(backgroundConfigContainer).state()
                        .to(ViewProperty.TRANSLATION_Y, 0)
                        .to(ViewProperty.ALPHA, 1f)
            }

        })
    }

    lateinit var backgroundWhiteConfigContainer: View
    lateinit var backgroundDotConfigContainer: View

    /**
     * Type 1 windows use the fixed end margin. Wider ones put the picker's end at the background
     * tool, which sits after the palette entry and the tool panel's start margin.
     */
    protected fun updateBackgroundContainerMargin() {
        // Needs resources and toolBackground's laid-out position, so it skips when detached.
        if (!isAdded) {
            return
        }
        val res = requireContext().resources
        val params = backgroundConfigContainer.layoutParams as ViewGroup.MarginLayoutParams
        val margin = res.getDimensionPixelSize(R.dimen.pad_background_container_margin_full)
        // Example for a non-type-1 screen: displayWidth 2000, background tool right 900, start
        // margins 40 and 20, colour entry 100 and margin 30 give 2000 − (900 + 40 + 20 + 100 − 30)
        // = 970 px.
        params.marginEnd = if (screenSpec.type == 1) margin else displayWidth - (toolBackground.right +
                res.getDimensionPixelSize(R.dimen.tool_panel_container_margin_start_full) +
                res.getDimensionPixelSize(R.dimen.palette_panel_margin_start_full) + (colorView?.width ?: 0) - margin)
        backgroundConfigContainer.layoutParams = params
    }

    /**
     * After a colour pick only the active brush icon is rebuilt with the new pen colour. Non-brush
     * tools keep their icons.
     */
    private fun updateBrushViewColor() {
        when (activeTool?.id) {
            R.id.brush_pencil -> {
                updatePencilView(true)
            }
            R.id.brush_watercolor -> {
                updateWaterColorView(true)
            }
            R.id.brush_markpen -> {
                updateMarkPenView(true)
            }
            R.id.brush_normal -> {
                updateNormalPenView(true)
            }
        }
    }

    /**
     * Plays the selected look for whichever tool is now active. Brushes and the eraser also leave
     * edit mode and clear the selection. The picture tool opens the gallery, text adds a text
     * element, and background opens the picker.
     */
    private fun updateActiveToolView() {
        when (activeTool?.id) {
            R.id.brush_pencil -> {
                updatePencilView(true)
            }
            R.id.brush_watercolor -> {
                updateWaterColorView(true)
            }
            R.id.brush_markpen -> {
                updateMarkPenView(true)
            }
            R.id.brush_normal -> {
                updateNormalPenView(true)
            }
            R.id.brush_eraser -> {
                updateEraserView(true)
            }
            R.id.tool_picture -> {
                updatePictureToolView(true)
            }
            R.id.tool_text -> {
                updateTextToolView(true)
            }
            R.id.tool_background -> {
                updateBackgroundView(true)
            }
        }
    }

    /**
     * Plays the unselected look for the tool in activeTool, so activeTool must still hold the
     * outgoing view when this runs.
     */
    private fun updateUnSelectToolView() {
        when (activeTool?.id) {
            R.id.brush_pencil -> {
                updatePencilView(false)
            }
            R.id.brush_watercolor -> {
                updateWaterColorView(false)
            }
            R.id.brush_markpen -> {
                updateMarkPenView(false)
            }
            R.id.brush_normal -> {
                updateNormalPenView(false)
            }
            R.id.brush_eraser -> {
                updateEraserView(false)
            }
            R.id.tool_picture -> {
                updatePictureToolView(false)
            }
            R.id.tool_text -> {
                updateTextToolView(false)
            }
            R.id.tool_background -> {
                updateBackgroundView(false)
            }
        }
    }

    /**
     * Showing sets VISIBLE before fading in. Hiding fades to 0, and actionBarDismissListener sets
     * GONE only when the fade completes.
     */
    private fun showActionBarView(isShow: Boolean) {

        if (isShow) {
            actionBarContainer?.visibility = View.VISIBLE
            Folme.useAt(actionBarContainer).state().to(ViewProperty.ALPHA, 1f)
        } else {
            Folme.useAt(actionBarContainer).state().to(ViewProperty.ALPHA, 0f,
                    AnimConfig().addListeners(actionBarDismissListener))
        }
    }

    /**
     * Sets GONE once the fade-out finishes, so the bar stops taking space and touches.
     */
    private val actionBarDismissListener = object : TransitionListener() {
        override fun onComplete(toTag: Any?, update: UpdateInfo?) {
            super.onComplete(toTag, update)
            actionBarContainer?.visibility = View.GONE
        }
    }

    /**
     * Sets GONE after the panel's slide-out ends. Re-showing sets VISIBLE again before animating.
     */
    private val toolPanelDismissListener = object : TransitionListener() {
        override fun onComplete(toTag: Any?) {
            super.onComplete(toTag)
            toolPanelContainer?.visibility = View.GONE
        }
    }

    /**
     * Entering immerse sets the window fullscreen, hides the action bar, shows the panel-immerse
     * button, and also hides the tool panel. Leaving reverses the window and bar and shows the
     * panel again.
     */
    private fun switchImmerseMode(isToImmerse: Boolean) {
        isInImmerseMode = isToImmerse
        if (isToImmerse) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // The cutout is read now. The button's position is checked 650 ms later, after the bar
            // and panel have moved.
            val displayCutout = DisplayUtils.getDisplayCutout(requireActivity())

            btnUnImmerse.postDelayed(object : Runnable {
                override fun run() {
                    // An un-immerse button whose x lies inside the cutout is moved left past the
                    // cutout's left edge. For example, cutout 500–600, x 540 and width 80 give
                    // translationX −120, so its right edge lands at 500.
                    if (!displayCutout.isEmpty && btnUnImmerse.x > displayCutout.left && btnUnImmerse.x < displayCutout.right) {
                        var translationWidth = -(btnUnImmerse.x - displayCutout.left + btnUnImmerse.width)
                        btnUnImmerse.translationX = translationWidth
                    }
                    Folme.useAt(btnUnImmerse).state().to(ViewProperty.ALPHA, 1f)
                }
            }, 650)

            showActionBarView(false)
            showPaletteImmerseEntry(true)
            // Entering immerse also hides the tool panel, so the panel-immerse button starts in
            // its show-panel state.
            isPanelInImmerseMode = true
            setPanelImmerseState(isPanelInImmerseMode)
        } else {
            // Leaving immerse fades the un-immerse button first. The action bar returns 300 ms
            // later and the cutout shift is undone.
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            Folme.useAt(btnUnImmerse).state().to(ViewProperty.ALPHA, 0f)
            btnUnImmerse.postDelayed(object : Runnable {
                override fun run() {
                    showActionBarView(true)
                    btnUnImmerse.translationX = 0f
                }
            }, 300)

            // Shows the tool panel and hides the panel-immerse button. isPanelInImmerseMode keeps
            // its value here.
            showPaletteImmerseEntry(false)
        }
    }

    /**
     * Updates the panel-immerse button to match the panel state. A hidden panel gets the show
     * background, show-panel description and elevation 10; a visible one gets the hide background
     * and elevation 0. The icon is tinted with the current pen colour.
     */
    private fun setPanelImmerseState(isToImmerse: Boolean) {
        context?.let { ctx ->
            if (isToImmerse) {
                btnPanelImmerse?.setBackgroundResource(R.drawable.doodle_immerse_entry_show_bg)
                btnPanelImmerse?.contentDescription = ctx.getString(R.string.doodle_action_show_tool_panel)
                btnPanelImmerse?.setCardElevation(10f)
            } else {
                btnPanelImmerse?.setBackgroundResource(R.drawable.doodle_immerse_entry_hide_bg)
                btnPanelImmerse?.contentDescription = ctx.getString(R.string.doodle_action_hide_tool_panel)
                btnPanelImmerse?.setCardElevation(0f)
            }
            // Before initDoodleView runs there is no pen to take a colour from, so the icon stays
            // unchanged.
            doodleView?.let {
                btnPanelImmerseIcon.setImageDrawable(createPanelImmerseIcon(ctx, isToImmerse, it.pen.colorInt))
            }
        }
    }

    /**
     * Moves the panel-immerse button and the tool panel in opposite directions. The colour entry
     * slides left by its own width and the panel slides down by its own height while both fade.
     */
    private fun showPaletteImmerseEntry(isShow: Boolean) {
        if (isShow) {
            Folme.useAt(btnPanelImmerse).state().to(ViewProperty.ALPHA, 1f)
            btnPanelImmerse?.isClickable = true
            // Reads colorView's width, so this needs initToolPanel to have run.
            Folme.useAt(colorView).state().to(ViewProperty.ALPHA, 0f, ViewProperty.TRANSLATION_X, -colorView!!.width.toFloat())
            toolPanelContainer?.isClickable = false
            // The dismiss listener sets the panel GONE after the slide, so it stops taking
            // touches.
            Folme.useAt(toolPanelContainer).state().to(ViewProperty.ALPHA, 0f, ViewProperty.TRANSLATION_Y, toolPanelContainer!!.height.toFloat(), AnimConfig().addListeners(toolPanelDismissListener))

            elementEraserContainer.isClickable = false
            Folme.useAt(elementEraserContainer).state().to(ViewProperty.ALPHA, 0f)
            pixelEraserContainer.isClickable = false
            Folme.useAt(pixelEraserContainer).state().to(ViewProperty.ALPHA, 0f)
        } else {
            btnPanelImmerse?.isClickable = false
            Folme.useAt(btnPanelImmerse).state().to(ViewProperty.ALPHA, 0f)
            Folme.useAt(colorView).state().to(ViewProperty.ALPHA, 1f, ViewProperty.TRANSLATION_X, 0f)
            toolPanelContainer?.isClickable = true
            toolPanelContainer?.visibility = View.VISIBLE
            Folme.useAt(toolPanelContainer).state().to(ViewProperty.ALPHA, 1f, ViewProperty.TRANSLATION_Y, 0f)

            elementEraserContainer.isClickable = true
            Folme.useAt(elementEraserContainer).state().to(ViewProperty.ALPHA, 1f)
            pixelEraserContainer.isClickable = true
            Folme.useAt(pixelEraserContainer).state().to(ViewProperty.ALPHA, 1f)
        }
    }

    /**
     * Flips only the tool panel, using the same animations as showPaletteImmerseEntry but leaving
     * the panel-immerse button visible. The button then updates its look for the new state.
     */
    private fun togglePaletteImmerseEntryState() {
        isPanelInImmerseMode = !isPanelInImmerseMode
        if (isPanelInImmerseMode) {
            Folme.useAt(colorView).state().to(ViewProperty.ALPHA, 0f, ViewProperty.TRANSLATION_X, -colorView!!.width.toFloat())
            toolPanelContainer?.isClickable = false
            Folme.useAt(toolPanelContainer).state().to(ViewProperty.ALPHA, 0f, ViewProperty.TRANSLATION_Y, toolPanelContainer!!.height.toFloat(), AnimConfig().addListeners(toolPanelDismissListener))

            elementEraserContainer.isClickable = false
            Folme.useAt(elementEraserContainer).state().to(ViewProperty.ALPHA, 0f)
            pixelEraserContainer.isClickable = false
            Folme.useAt(pixelEraserContainer).state().to(ViewProperty.ALPHA, 0f)
        } else {
            Folme.useAt(colorView).state().to(ViewProperty.ALPHA, 1f, ViewProperty.TRANSLATION_X, 0f)
            toolPanelContainer?.isClickable = true
            toolPanelContainer?.visibility = View.VISIBLE
            Folme.useAt(toolPanelContainer).state().to(ViewProperty.ALPHA, 1f, ViewProperty.TRANSLATION_Y, 0f)

            elementEraserContainer.isClickable = true
            Folme.useAt(elementEraserContainer).state().to(ViewProperty.ALPHA, 1f)
            pixelEraserContainer.isClickable = true
            Folme.useAt(pixelEraserContainer).state().to(ViewProperty.ALPHA, 1f)
        }
        setPanelImmerseState(isPanelInImmerseMode)
    }

    /**
     * The background is applied to the activity's content view, behind the drawing.
     */
    open fun updateDoodleBackground(resId: Int) {
        activity?.window?.decorView?.findViewById<View>(android.R.id.content)?.setBackgroundResource(resId)
    }

    /**
     * Rebuilds a brush icon, tinted with the pen's current colour, and animates its shadow.
     * Selecting also leaves edit mode and clears the selected item.
     */
    private fun updateBrushViewState(toolView: View, toolName: String, doodlePen: DoodlePen, isSelect: Boolean) {
        val context = context ?: return
        toolView.foreground = createBrushFg(context, toolName, doodlePen.colorInt)
        toolView.background = createBrushBg(context, toolName)

        // createBrushBg always returns a TransitionDrawable, so this cast holds.
        var drawable = toolView.background as TransitionDrawable
        if (isSelect) {
            // The new drawable starts on the unselected shadow and cross-fades to the selected one
            // over 200 ms.
            drawable.startTransition(200)
            doodleView?.isEditMode = false
            touchGestureListener.setSelectedItem(null)
        } else {
            // A fresh drawable shows the unselected shadow. Jumping to the selected one and
            // reversing makes it visibly fade out over 200 ms.
            drawable.startTransition(0)
            drawable.reverseTransition(200)
        }
    }

    /**
     * Same selected and unselected shadow animation as brushes, but without a tinted foreground.
     * The body sits inside both layers of createToolBg.
     */
    private fun updateToolViewState(toolView: View, toolName: String, isSelect: Boolean) {
        val context = context ?: return
        toolView.background = createToolBg(context, toolName)

        val drawable = toolView.background as TransitionDrawable
        if (isSelect) {
            drawable.startTransition(200)
        } else {
            drawable.startTransition(0)
            drawable.reverseTransition(200)
        }
    }

    /**
     * The four brush helpers differ only in icon view, resource name part and pen.
     */
    private fun updatePencilView(isSelect: Boolean) {
        updateBrushViewState(brushPencil, "pencil", DoodlePenManager.pencil, isSelect)
    }

    private fun updateWaterColorView(isSelect: Boolean) {
        updateBrushViewState(brushWaterColor, "watercolor", DoodlePenManager.watercolor, isSelect)
    }

    private fun updateMarkPenView(isSelect: Boolean) {
        updateBrushViewState(brushMarkPen, "markpen", DoodlePenManager.markPen, isSelect)
    }

    private fun updateNormalPenView(isSelect: Boolean) {
        updateBrushViewState(brushNormal, "pen", DoodlePenManager.normal, isSelect)
    }

    /**
     * Selecting the eraser, like selecting a brush, leaves edit mode and clears any selected item.
     */
    private fun updateEraserView(isSelect: Boolean) {
        updateToolViewState(brushEraser, "eraser", isSelect)
        if (isSelect) {
            doodleView?.isEditMode = false
            touchGestureListener.setSelectedItem(null)
        }
    }

    /**
     * Selecting the background tool opens its picker straight away. Re-taps toggle it in
     * activeTool.
     */
    private fun updateBackgroundView(isSelect: Boolean) {
        updateToolViewState(toolBackground, "background", isSelect)
        if (isSelect) {
            showBackgroundContainer()
        }
    }

    /**
     * Selecting the picture tool launches the gallery, with an argument of 1, under
     * REQUEST_CODE_GALLERY. The flag it sets keeps onStop from scheduling a save while the picker
     * is open.
     */
    private fun updatePictureToolView(isSelect: Boolean) {
        updateToolViewState(toolPicture, "picture", isSelect)
        if (isSelect) {
            // The chosen image comes back in onActivityResult.
            Utils.selectImage(this, 1, REQUEST_CODE_GALLERY)
            isChoosingImage = true
        }
    }

    /**
     * Selecting text adds a new text element at once. Its hint is the placeholder string, and its
     * size and colour come from the current pen.
     */
    private fun updateTextToolView(isSelect: Boolean) {
        if (context == null) return
        updateToolViewState(toolText, "text", isSelect)
        if (isSelect) {
            val hint = context?.getString(R.string.doodle_tool_text_hint) ?: ""
            // Uses the pen's finalSize and not its stroke level.
            val fontSize = doodle.pen.finalSize
            val color = doodle.pen.colorInt
            val doodleText = DoodleText(doodle, hint, color, fontSize)
            doodleView?.addTextElement(doodleText, touchGestureListener)
        }
    }

    /**
     * Loads icon parts by resource name. For example, toolName "pencil" gives
     * doodle_ic_brush_pencil_head and doodle_ic_brush_pencil_body. Only the head is tinted with
     * the colour.
     */
    private fun createBrushFg(context: Context, toolName: String, colorInt: Int): Drawable {
        val packageName = context.packageName
        val toolIconName = "doodle_ic_brush_$toolName"
        val nameHead = toolIconName + "_head"
        val nameBody = toolIconName + "_body"
        var idHead = context.resources.getIdentifier(nameHead, "drawable", packageName)
        var idBody = context.resources.getIdentifier(nameBody, "drawable", packageName)
        // mutate gives each drawable its own state, so tinting one head does not tint other uses
        // of the same resource.
        return LayerDrawable(arrayOf(
                ContextCompat.getDrawable(context, idHead)?.mutate()?.also {
                    it.setTint(colorInt)
                },
                ContextCompat.getDrawable(context, idBody)?.mutate()
        ))
    }

    /**
     * Pairs the unselected (_shadow_u) and selected (_shadow_s) shadows in a TransitionDrawable.
     * With cross-fade on, the first layer fades out as the second fades in.
     */
    private fun createBrushBg(context: Context, toolName: String): Drawable {
        val packageName = context.packageName
        val toolIconName = "doodle_ic_brush_$toolName"
        val nameShadowNormal = toolIconName + "_shadow_u"
        val nameShadowSelect = toolIconName + "_shadow_s"
        var idShadowNormal = context.resources.getIdentifier(nameShadowNormal, "drawable", packageName)
        var idShadowSelect = context.resources.getIdentifier(nameShadowSelect, "drawable", packageName)
        return TransitionDrawable(arrayOf(
                ContextCompat.getDrawable(context, idShadowNormal)?.mutate(),
                ContextCompat.getDrawable(context, idShadowSelect)?.mutate()
        )).apply {
            isCrossFadeEnabled = true
        }
    }

    /**
     * Like createBrushBg, but each state is a LayerDrawable of its shadow with the tool body on
     * top, because non-brush tools have no separate foreground.
     */
    private fun createToolBg(context: Context, toolName: String): Drawable {
        val packageName = context.packageName
        val toolIconName = "doodle_ic_tool_$toolName"
        val nameShadowNormal = toolIconName + "_shadow_u"
        val nameShadowSelect = toolIconName + "_shadow_s"
        val nameBody = toolIconName + "_body"
        var idShadowNormal = context.resources.getIdentifier(nameShadowNormal, "drawable", packageName)
        var idShadowSelect = context.resources.getIdentifier(nameShadowSelect, "drawable", packageName)
        var idBody = context.resources.getIdentifier(nameBody, "drawable", packageName)

        // Both states use separately mutated body drawables, so the body looks the same during the
        // transition.
        return TransitionDrawable(arrayOf(
                LayerDrawable(arrayOf(
                        ContextCompat.getDrawable(context, idShadowNormal)?.mutate(),
                        ContextCompat.getDrawable(context, idBody)?.mutate()
                )),
                LayerDrawable(arrayOf(
                        ContextCompat.getDrawable(context, idShadowSelect)?.mutate(),
                        ContextCompat.getDrawable(context, idBody)?.mutate()
                ))
        ))
    }

    /**
     * Only successful results are handled. Cancelling the picker just returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Any successful gallery result ends the picking state, so the automatic save can be
        // scheduled again.
        if (requestCode == REQUEST_CODE_GALLERY) {
            isChoosingImage = false
            val uri = data?.data
            if (uri != null) {
                // The image is added only when doodle exists and a context is attached. Its source
                // is recorded in either case.
                if (this::doodle.isInitialized) {
                    context?.let {
                        doodleView?.addImageElementByUri(uri, touchGestureListener)
                    }
                    MiStatHelper.recordPicSourceInfo(uri)
                }
            } else {
                //get picture source
                MiStatHelper.recordPicSourceInfo(data?.data)
            }
        }
    }

    /**
     * Chooses the show-panel or hide-panel icon according to isToImmerse and tints it with the pen
     * colour.
     */
    private fun createPanelImmerseIcon(context: Context, isToImmerse: Boolean, colorInt: Int): Drawable? {
        val drawable = if (isToImmerse) {
            ContextCompat.getDrawable(context, R.drawable.doodle_ic_panel_immersr_entry)
        } else {
            ContextCompat.getDrawable(context, R.drawable.doodle_ic_panel_unimmersr_entry)
        }
        drawable?.setTint(colorInt)
        return drawable
    }

    /**
     * Marks the document as saved, so onStop does not schedule a second save, then shows the
     * dialog and starts the save. A detached fragment shows no dialog and does not save.
     */
    fun saveDoodle() {
        isSaved = true
        context?.let {
            showSaveProgressDialog(it)
            // Completion arrives through onSaved or onNoChangeAndExit, which hide the dialog.
            doodle.save()
        }
    }

    /**
     * Returns early while a dialog is already showing, so repeated Done taps or automatic saves do
     * not stack dialogs. The dialog cannot be cancelled.
     */
    private fun showSaveProgressDialog(context: Context) {
        if (this.progressDialog != null && this.progressDialog?.isShowing == true) {
            return
        }
        progressDialog = ProgressDialog(context, R.style.AlertDialog_Theme_Light).apply {
            isIndeterminate = false
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            setMessage(context.getResources().getString(R.string.doodle_saving))
            show()
        }
    }

    /**
     * Dismisses only while attached and showing, but always drops the reference, so the next save
     * builds a new dialog.
     */
    private fun hideSaveProgressDialog() {
        if (this.progressDialog != null && isAdded && this.progressDialog?.isShowing == true) {
            this.progressDialog?.dismiss()
        }
        this.progressDialog = null
    }

    /**
     * Creates the dialog at once but shows it only after delayMillis, through a task that
     * hideProcessingDialog can cancel.
     */
    internal fun showProcessingDialog(context: Context, delayMillis: Long) {
        loadDataDialog = ProgressDialog(context)
        // Shows an uncancellable dialog with the message "...".
        showLoadingDialogTask = object : Runnable {
            override fun run() {
                loadDataDialog?.also {
                    it.isIndeterminate = false
                    it.setCanceledOnTouchOutside(false)
                    it.setCancelable(false)
                    it.setMessage("...")
                    it.show()
                }
            }
        }
        // Posted on doodleContainer, which is where hideProcessingDialog removes it.
        doodleContainer.postDelayed(showLoadingDialogTask, delayMillis)
    }

    /**
     * Removes the pending task first, so a dialog not yet shown never appears. A showing dialog is
     * dismissed; otherwise dismissWithoutAnimation is called.
     */
    internal fun hideProcessingDialog() {
        doodleContainer.removeCallbacks(showLoadingDialogTask)
        if (this.loadDataDialog != null && isAdded && this.loadDataDialog?.isShowing == true) {
            this.loadDataDialog?.dismiss()
        } else {
            this.loadDataDialog?.dismissWithoutAnimation()
        }
        // Clearing both references lets the next showProcessingDialog start fresh.
        this.loadDataDialog = null
        showLoadingDialogTask = null
    }

    /**
     * Drops the pending dialog task and any showing dialog before the view goes, so neither
     * outlives the layout.
     */
    override fun onDestroyView() {
        view?.removeCallbacks(showLoadingDialogTask)
        if (isAdded) {
            if (this.loadDataDialog != null && this.loadDataDialog?.isShowing == true) {
                this.loadDataDialog?.dismiss()
            }
        }
        this.loadDataDialog = null
        super.onDestroyView()
    }

    /**
     * Cancels doodleView's auto-save task and any pending saveRunnable, clears the view's
     * contents, and cancels the stored animators.
     */
    override fun onDestroy() {
        super.onDestroy()
        // clear also runs DoodleViewWrapper's override, which resets the undo and redo buttons.
        doodleView?.clearAutoSaveTask()
        doodleView?.clear()
        doodleView?.removeCallbacks(saveRunnable)
        clearViewAnimator()
    }

    /**
     * Cancels only the animators stored in fields. Folme animations are not touched here.
     */
    private fun clearViewAnimator() {
        elementEraserContainerAnimate?.cancel()
        pixelEraserContainerAnimate?.cancel()
        toolPanelContainerAnimate?.cancel()
        colorViewAnimate?.cancel()
        tipViewAnimate?.cancel()
        tipViewAnimate1?.cancel()
    }

    /**
     * Leaving the screen without saving schedules a save. Under the monkey tester it runs at the
     * next loop; otherwise it runs after 30 s unless the gallery picker is open. onStart removes
     * it.
     */
    override fun onStop() {
        super.onStop()
        // Skipped after an explicit save or when setup never created doodle.
        if (!isSaved && this::doodle.isInitialized) {
            Log.d(TAG, "post saveRunnable")
            if (ActivityManager.isUserAMonkey()) {
                doodleView?.post(saveRunnable)
            } else if (!isChoosingImage) {
                // 30000 ms is 30 s. Returning to the screen before then cancels the save in
                // onStart.
                doodleView?.postDelayed(saveRunnable, 30000L)
            }
        }
    }
}
