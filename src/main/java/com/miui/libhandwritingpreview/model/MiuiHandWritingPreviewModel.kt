/*
 * Hosts a handwriting preview canvas and manages the title field, keyboard reactions and a delayed
 * loading dialog around it. initView builds the CreationPaintLayout, remembers the hosting
 * activity weakly, applies padding and attaches the title watcher; the other calls work on that
 * layout and do nothing while it is null. A KeyboardHelper turns keyboard height changes into
 * scroll requests on miuiHandViewPreviewModel, using mIsKeyboardVisible as shared state between
 * its two callbacks. initUIProperties records night mode and orientation as the baseline that
 * onConfigurationChanged compares against, and release undoes listeners, posted runnables, the
 * dialog and view links.
 */
package com.miui.libhandwritingpreview.model

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.miui.aimodel.sd.ScreenModeUtils
import com.miui.creation.common.R
import com.miui.handwriting.common.model.MiuiHandViewModelImpl
import com.miui.handwriting.common.softinputhelper.KeyboardHelper
import com.miui.handwriting.common.softinputhelper.KeyboardMarginProcessor
import com.miui.handwriting.common.view.handview.CreationPaintLayout
import com.miui.handwriting.common.view.handview.CreationShieldPageInkView
import com.miui.handwriting.common.view.page.HeaderView
import com.miui.handwriting.common.view.thumbnail.ThumbnailRecyclerManager
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData
import com.miui.libhandwritingpage.utils.UIUtils
import com.miui.libhandwritingpage.utils.Utils
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import miuix.appcompat.app.ProgressDialog
import miuix.autodensity.AutoDensityConfig
import xc.engine.api.CreationPageSDK

/**
 * miuiHandViewPreviewModel receives the padding and the keyboard-driven scroll requests; while it
 * is null those requests are skipped through the safe calls.
 */
class MiuiHandWritingPreviewModel(
    var miuiHandViewPreviewModel: MiuiHandViewModelImpl?
) {
    /**
     * Held weakly so this model does not keep the activity reachable; set by initView and cleared
     * by release.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var mCreationPaintLayout: CreationPaintLayout? = null
    private var mShieldPageInkView: CreationShieldPageInkView? = null
    private var mTitleView: EditText? = null
    private var mEditKeyboardDetector: KeyboardHelper? = null
    private var mOnTitleChangedListener: HeaderView.OnTitleChangedListener? = null
    private var local: String? = null
    private var pasteDialog: ProgressDialog? = null
    private val mPreviewDataList = CopyOnWriteArrayList<PagePreviewData>()
    /**
     * Baseline values written by initUIProperties and onConfigurationChanged; a change in either
     * one is what allows the soft input to be hidden.
     */
    private var isNightMode = false
    private var screenOrientation = Configuration.ORIENTATION_PORTRAIT
    /**
     * Last keyboard visibility seen by either keyboard callback, so both callbacks read and update
     * the same flag.
     */
    private var mIsKeyboardVisible = false
    /**
     * Makes the dialog built by showLoadingDialog visible: it shows the dialog and raises its
     * window alpha from 0 to 1, reassigning the attributes so the new alpha is applied.
     */
    private var pasteDialogAlphaRunnable: Runnable? = Runnable {
        pasteDialog?.run {
            show()
            window?.run {
                attributes?.run {
                    alpha = 1f
                    window?.attributes = this
                }
            }
        }
    }
    /**
     * Posted by showLoadingDialog to close the dialog after DISMISS_TIME, even if nothing else
     * dismisses it.
     */
    private var pasteDialogDismissRunnable: Runnable? = Runnable {
        pasteDialog?.dismiss()
    }

    /**
     * Builds the detector around the layout that exists at call time, so after initView it is
     * bound to the created canvas.
     */
    fun init() {
        //编辑器键盘相关
        setKeyboardDetector()
    }

    private fun registerActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    /**
     * Yields the activity only while it is neither finishing nor destroyed, and null after release
     * or once the reference is cleared.
     */
    private val activityContext: Context?
        get() = activityRef?.get()?.let {
            if (!it.isDestroyed && !it.isFinishing) {
                it
            } else {
                null
            }
        }

    fun initView(
        context: Context?,
        attributeSet: AttributeSet?,
        defStyleAttr: Int,
        handWritingModel: MiuiHandViewModelImpl
    ): View? {
        // The activity found from the given context becomes the one every later dialog, padding
        // and keyboard check reads.
        val activity = Utils.getActivity(context)
        registerActivity(activity)
        //主画布View
        mCreationPaintLayout = context?.let {
            CreationPaintLayout(
                it, attributeSet,
                defStyleAttr, handWritingModel
            )
        }
        mCreationPaintLayout?.run {
            innerInitView()
        }
        return mCreationPaintLayout
    }

    /**
     * Runs once the layout exists: takes its ink view and title view, applies padding, then
     * attaches the watcher that reports title edits.
     */
    private fun innerInitView() {
        //主页面View
        mShieldPageInkView = mCreationPaintLayout?.getPageInkView()
        //更改padding
        changePadding()
        //设置title
        mTitleView = mCreationPaintLayout?.getTitleView()
        // 添加文本变化监听
        mTitleView?.addTextChangedListener(mTitleTextWatcher)
        initSDKCallback()
    }

    /**
     * In full screen mode both sides get the creation_paint_view_margin dimension as horizontal
     * padding; otherwise all padding is reset to zero.
     */
    private fun changePadding() {
        if (ScreenModeUtils.isFull(activityContext)) {
            activityContext?.let {
                this.miuiHandViewPreviewModel?.setPadding(
                    it.resources.getDimension(R.dimen.creation_paint_view_margin).toInt(), 0,
                    it.resources.getDimension(R.dimen.creation_paint_view_margin).toInt(), 0
                )
            }
        } else {
            this.miuiHandViewPreviewModel?.setPadding(0,0,0,0)
        }
    }

    /**
     * Refreshes density, rebuilds the keyboard detector and reapplies padding, since the window
     * size and mode may have changed.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        AutoDensityConfig.forceUpdateDensity(activityContext)
        setKeyboardDetector()
        changePadding()
        // Only when the title is unfocused and the theme or orientation differs from the stored
        // baseline: the baseline is updated and the keyboard hidden; a focused title keeps its
        // keyboard.
        if (mTitleView?.hasFocus() == false && (UIUtils.isNightMode() != isNightMode || UIUtils.getScreenOrientation(
                activityRef?.get()
            ) != screenOrientation)
        ) {
            isNightMode = UIUtils.isNightMode()
            screenOrientation = UIUtils.getScreenOrientation(activityRef?.get())
            Utils.hideSoftInput(mCreationPaintLayout)
        }
    }

    /**
     * Must run before configuration changes are compared, because it sets the baseline they are
     * checked against.
     */
    fun initUIProperties() {
        isNightMode = UIUtils.isNightMode()
        screenOrientation = UIUtils.getScreenOrientation(activityRef?.get())
        local = UIUtils.getLocale(activityContext)
    }

    fun updateBackgroundMargin(scale: Float) {
        mCreationPaintLayout?.updateBackgroundMargin(scale)
    }

    fun setTitleChangedListener(listener: HeaderView.OnTitleChangedListener?) {
        mOnTitleChangedListener = listener
    }

    /**
     * Releases the detector from an earlier call first, then builds and enables a new one bound to
     * the current layout and its root view.
     */
    private fun setKeyboardDetector() {
        mEditKeyboardDetector?.release()
        //Creation_paint_preview_layout
        val detector = KeyboardHelper(mCreationPaintLayout, mCreationPaintLayout?.rootView,
            object : KeyboardMarginProcessor() {
                // Acts only in multi-window mode; outside it this callback does nothing and the
                // progress callback handles scrolling.
                override fun onKeyboardHeightChanged(view: View, bottomHeight: Int, orientation: Int) {
                    activityRef?.let {
                        val act = it.get()

                        // 多窗口模式
                        if (act != null && act.isInMultiWindowMode) {
                            // 1.2 键盘弹开/关闭
                            if (UIUtils.isSmallWindowMode(act)) {
                                // In a small window a change in visibility is only recorded and
                                // the call ends; no scroll is requested here.
                                val keyboardShow = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(act)
                                if (mIsKeyboardVisible != keyboardShow) {
                                    mIsKeyboardVisible = keyboardShow
                                    return
                                }

                                // 1.3 分屏模式
                            } else {
                                // In split screen the flag is synced first, then a visible
                                // keyboard scrolls by its height and a hidden one scrolls with
                                // visibility false.
                                val keyboardShow = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(act)
                                if (mIsKeyboardVisible != keyboardShow) {
                                    mIsKeyboardVisible = keyboardShow
                                }

                                // 输入法弹出
                                if (mIsKeyboardVisible) {
                                    // A visible keyboard reported with zero height is ignored
                                    // rather than sent as a scroll.
                                    if (bottomHeight == 0) {
                                        return
                                    }
                                    miuiHandViewPreviewModel?.scrollOnKeyBoardHeightChanged(
                                        act,
                                        bottomHeight,
                                        true
                                    )
                                    return
                                }

                                // 输入法消失
                                miuiHandViewPreviewModel?.scrollOnKeyBoardHeightChanged(act, bottomHeight, mIsKeyboardVisible)
                                return
                            }
                        }
                    }
                }

                // Handles the full-window case that the callback above skips: on each progress
                // step it syncs the flag and forwards the current height.
                override fun onKeyboardHeightChangedProgress(view: View, bottomHeight: Int, orientation: Int) {
                    activityRef?.let {
                        val act = it.get()

                        // 过滤多窗口模式
                        if (act == null || act.isInMultiWindowMode) {
                            return
                        }

                        val keyboardShow = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(act)
                        if (mIsKeyboardVisible != keyboardShow) {
                            mIsKeyboardVisible = keyboardShow
                        }
                        miuiHandViewPreviewModel?.scrollOnKeyBoardHeightChanged(act, bottomHeight, mIsKeyboardVisible)
                    }
                }

            }
        )
        mEditKeyboardDetector = detector
        mEditKeyboardDetector!!.setEnable(true)
    }

    fun getThumbnailManager(): ThumbnailRecyclerManager? {
        return mCreationPaintLayout?.getThumbnailManager()
    }

    fun setTitleAndTime(title: String?, time: Long) {
        mCreationPaintLayout?.setTitleAndTime(title, time)
    }

    fun clearTitleCursor() {
        mCreationPaintLayout?.getTitleView()?.clearFocus()
    }

    fun setTitleTime(time: Long) {
        mCreationPaintLayout?.setTitleTime(time)
    }

    fun setTitle(savingTitle: String?) {
        mCreationPaintLayout?.getTitleView()?.setText(savingTitle)
    }

    /**
     * Highlights every case-sensitive match of searchStr in the title with the given color; an
     * empty or null search sets the plain text.
     */
    fun setTitleColor(savingTitle: String?, searchStr: String?, color: Int) {
        if (savingTitle == null) {
            return
        }

        val content = SpannableStringBuilder(savingTitle)
        // 输入搜索为空时，不进行高亮显示
        if (searchStr.isNullOrEmpty()) {
            mCreationPaintLayout?.getTitleView()?.setText(content)
            return
        }
        // Each search resumes after the previous match, so matches never overlap: "abab" with "ab"
        // marks 0 to 2 and 2 to 4, while "aaa" with "aa" marks only 0 to 2.
        var i = savingTitle.indexOf(searchStr, 0, false)
        while (i >= 0) {
            content.setSpan(ForegroundColorSpan(color), i, i + searchStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            i = savingTitle.indexOf(searchStr, i + searchStr.length, false)
        }
        mCreationPaintLayout?.getTitleView()?.setText(content)
    }

    val title: String
        get() = mCreationPaintLayout?.getTitleView()?.text.toString()

    /**
     * Returns early while a dialog is already showing; otherwise the dialog is created on the
     * layout's message queue and revealed later by the posted runnables.
     */
    fun showLoadingDialog() {
        if (pasteDialog?.isShowing == true) {
            return
        }
        // Posted to the layout so the dialog is built on its thread; a finishing activity leaves
        // pasteDialog null and nothing is shown.
        mCreationPaintLayout!!.post {
            activityRef?.let {
                it.get()?.run {
                    if (isFinishing) {
                        pasteDialog = null
                        return@post
                    }

                    pasteDialog = ProgressDialog(this)
                    pasteDialog?.run {
                        isIndeterminate = true
                        setMessage(getString(miuix.springback.R.string.miuix_sbl_tracking_progress_labe_up_refresh))
                        setCanceledOnTouchOutside(false)
                        setCancelable(false)
                        window?.run {
                            attributes?.let { attr ->
                                attr.alpha = 0f
                                attributes = attr
                                decorView.systemUiVisibility = decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                            }
                        }
                    }
                }
            }
        }
        // The dialog appears after ALPHA_TIME (500 ms) and closes after DISMISS_TIME (5000 ms),
        // both measured from this call.
        mCreationPaintLayout!!.postDelayed(pasteDialogAlphaRunnable, ALPHA_TIME.toLong())
        mCreationPaintLayout!!.postDelayed(pasteDialogDismissRunnable, DISMISS_TIME.toLong())
    }

    private fun initSDKCallback() {
    }

    /* ................................. release ................................. */
    fun release() {
        this.activityRef = null
        mTitleView?.removeTextChangedListener(mTitleTextWatcher)
        if (pasteDialogAlphaRunnable != null) {
            mCreationPaintLayout?.removeCallbacks(pasteDialogAlphaRunnable)
            pasteDialogAlphaRunnable = null
        }
        if (pasteDialogDismissRunnable != null) {
            mCreationPaintLayout?.removeCallbacks(pasteDialogDismissRunnable)
            pasteDialogDismissRunnable = null
        }
        if (pasteDialog != null) {
            pasteDialog?.run {
                if (isShowing) {
                    dismiss()
                    pasteDialog = null
                }
            }
        }

        // Clears the SDK's shared static error callback.
        CreationPageSDK.sErrorCallback = null
        mCreationPaintLayout?.run {
            mShieldPageInkView?.removeAllViews()
            // Removes the layout from its parent before emptying it, so the parent no longer holds
            // the released view.
            if (parent != null) (parent as ViewGroup).removeView(mCreationPaintLayout)
            removeAllViews()
        }
        mEditKeyboardDetector?.run {
            release()
            mEditKeyboardDetector = null
        }
        mShieldPageInkView = null
        mCreationPaintLayout = null
        mTitleView = null
        mOnTitleChangedListener = null
    }

    // 标题文本变化监听
    private val mTitleTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Also fires for text set in code, so setTitle and setTitleColor report the title and
        // refresh the title time as well.
        override fun afterTextChanged(s: Editable?) {
            mOnTitleChangedListener?.onTitleChanged(s.toString())
            mCreationPaintLayout?.setTitleTime(System.currentTimeMillis())
        }
    }

    companion object {
        /**
         * 1 * 1000 / 2 gives 500 ms before the dialog becomes visible, and DISMISS_TIME gives 5000
         * ms before it is closed.
         */
        private const val ALPHA_TIME = 1 * 1000 / 2
        private const val DISMISS_TIME = 5 * 1000
    }
}
