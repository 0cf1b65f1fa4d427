/*
 * Shows an AI writing panel in a full-screen overlay window above another app, streams generated
 * text into a web-view editor, and hands the chosen text back through a content provider call. A
 * show call stores the request parameters, builds and adds the window if none exists, installs the
 * panel-state callbacks and starts a request. The request helper answers through the DataListener
 * methods and the editor through the IWebViewListener methods, most of which post to a main-looper
 * handler. Panel, flow and request states are held in GlobalAiStateManager, and its callbacks
 * switch the views between loading, generating, keyboard input and complete layouts. The class's
 * own close paths end in detachFromWindow, which stops the request, plays an exit animation and
 * then runs dismissWindow to remove the window and unregister listeners.
 */
package com.miui.notes.ai.floatingwindow

import android.animation.Animator
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf

import com.airbnb.lottie.LottieAnimationView
import com.miui.ai.text.widget.R
import com.miui.notes.ai.Action
import com.miui.notes.ai.GlobalAiTextWidgetService
import com.miui.notes.ai.data.DataListener
import com.miui.notes.ai.data.output.AiOutputData
import com.miui.notes.ai.editor.GlobalAiEditor
import com.miui.notes.ai.editor.IWebViewListener
import com.miui.notes.ai.network.GlobalAiTextRequestHelper
import com.miui.notes.ai.network.NetworkError
import com.miui.notes.ai.stat.AITextWidgetStat
import com.miui.notes.ai.stat.NoteContentStat
import com.miui.notes.ai.ui.AiToast
import com.miui.notes.ai.ui.CustomAiTextWidgetEditText
import com.miui.notes.ai.ui.FloatingDecorView
import com.miui.notes.ai.ui.GlobalAiPanelPopupWindow
import com.miui.notes.ai.ui.PopupRvAdapterListener
import com.miui.notes.ai.ui.RenderViewLayout
import com.miui.notes.ai.ui.shader.AiShaderEffectRenderer
import com.miui.notes.ai.utils.DisplayUtil
import com.miui.notes.ai.utils.ForegroundInfoUtils
import com.miui.notes.ai.utils.KeyboardListenerHelper
import com.miui.notes.ai.utils.NoteSchemaUtil
import com.miui.notes.ai.utils.PackageNameUtils
import com.miui.notes.ai.utils.PreferenceUtils
import com.miui.notes.ai.utils.ReflectUtils
import com.miui.notes.ai.utils.RomUtils
import com.miui.notes.ai.utils.ScreenPosistionUtils
import com.miui.notes.ai.utils.SoftInputUtil
import com.miui.notes.ai.utils.StringUtils
import com.miui.notes.ai.utils.SystemNavigationKeyClickListener
import com.miui.notes.ai.utils.setEditProperty
import com.miui.notes.ai.utils.UIUtils
import com.miui.notes.ai.utils.WindowTouchRegionHelper
import com.miui.notes.base.utils.Logger

import java.util.HashMap
import java.util.UUID

import kotlin.math.abs

import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.listener.TransitionListener
import miuix.animation.listener.UpdateInfo
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager

/**
 * A dismissed instance can be shown again: dismissWindow nulls mWindowManager and mRootView, so
 * the next show rebuilds the view tree, while fields such as mUserPrompt, the tag selections and
 * the state manager object stay on this instance.
 */
class GlobalAiTextWidgetWindow(
    context: Context,
    globalAiTextWidgetService: GlobalAiTextWidgetService
) : View.OnClickListener,
    KeyboardListenerHelper.IKeyBoardChangedListener,
    DataListener,
    FloatingDecorView.OnScreenChangeListener, IWebViewListener {

    companion object {
        /**
         * Panel type values passed in by the show calls; they choose which tag row initView
         * builds, which requestAiData overload is used and which tag labels the stats send.
         */
        const val TYPE_COPY_PUBLISH = "copy_publish"
        const val TYPE_PRODUCT_COMMENT = "product_comment"
        const val FEEDBACK_POSITIVE: String = "positive"
        const val FEEDBACK_NEGATIVE: String = "negative"
        /**
         * Character limit enforced by the edit input's TextWatcher; showInputPanelCallbackImpl
         * also adds 30 to it to get the dp width used to count hint lines.
         */
        const val TEXT_COUNT = 200
        /**
         * Maximum edit input height in dp, set again each time the input is switched back to
         * multi-line.
         */
        const val INPUT_TEXT_MAX_HEIGHT = 104f

        const val TAG = "GlobalAiFloatingWindow"

        /**
         * Offset between comment word-count popup positions and mCommentWordsNum: positions 0, 1
         * and 2 are stored as 10, 11 and 12, and getTagIndex subtracts it again to pick the label.
         */
        const val PRODUCT_COMMENT_WORDS_NUM_START = 10
    }

    internal var mFloatingView: View? = null                        // AI面板
    private var mFloatingContentView: View? = null                  // AI面板
    private var mFloatingRimEffectView: View? = null                // AI面板Stroke 作为Rim Layer时的显示的View
    private var mPanelCloseBtn: View? = null                        // 关闭按钮
    private var mPanelWebView: WebView? = null                      // H5区域
    private var mPanelAiEditor: GlobalAiEditor? = null
    private var mFeedbackLayout: View? = null                       // 面板反馈区域 Layout
    private var mFeedbackLike: LottieAnimationView? = null             // 点赞
    private var mFeedbackDisslike: LottieAnimationView? = null         // 点踩
    private var mEmptyView: View? = null                            // 空状态
    private var mBgGradientColorView: View? = null                   // 背景渐变区域
    private var mPanelDividerLine: View? = null                     // 分割线
    private var mPanelTagListLayout: ConstraintLayout? = null             // 面板 标签Layout
    private var mPanelTagStyleContainer: View? = null             // 面板 标签-风格内容
    private var mPanelTagStyle: TextView? = null                     // 面板 标签-风格
    private var mPanelTagWordNumContainer: View? = null              // 面板 标签-文本篇幅内容
    private var mPanelTagWordNum: TextView? = null                      // 面板 标签-文本篇幅
    private var mPanelTagEmoticonNumContainer: View? = null          // 面板 标签-文本表情内容
    private var mPanelTagEmoticonNum: TextView? = null                  // 面板 标签-文本表情
    private var mPanelTagCommentContainer: View? = null           // 面板 标签-评分
    private var mPanelTagComment: TextView? = null                   // 面板 标签-评分内容
    private var mPanelTagCommentNumContainer: View? = null           // 面板 标签-评论字数容器
    private var mPanelTagCommentNum: TextView? = null                   // 面板 标签-评论字数
    private var mPanelTagStylePopup: GlobalAiPanelPopupWindow? = null       // 面板 标签-风格Popup
    private var mPanelTagWordNumPopup: GlobalAiPanelPopupWindow? = null     // 面板 标签-文本篇幅Popup
    private var mPanelTagEmoticonNumPopup: GlobalAiPanelPopupWindow? = null // 面板 标签-文本表情Popup
    private var mPanelTagCommentPopup: GlobalAiPanelPopupWindow? = null     // 面板 标签-评论Popup
    private var mPanelTagCommentNumPopup: GlobalAiPanelPopupWindow? = null  // 面板 标签-评论字数Popup
    private var mPanelShowInputLayout: View? = null               // 面板输入 Layout
    private var mPanelShowInputEditText: EditText? = null            // 面板输入 Input
    private var mPanelStopGenerateBtn: TextView? = null              // 面板 终止生成 按钮
    private var mPanelRegenerateBtn: TextView? = null                // 面板 重新生成 按钮
    private var mPanelPasteBtn: TextView? = null                     // 面板 粘贴 按钮
    private var mPanelEditInputLayout: View? = null                  // 面板输入 Layout
    private var mPanelEditInputContentView: View? = null
    private var mPanelEditInputRimEffectView: View? = null          // AI面板输入Stroke 作为Rim Layer时显示的View
    private var mPanelEditInputEditText: EditText? = null           // 面板输入 Input

    private var mEnableBtnLayout: View? = null                        // 面板输入 终止输入 Container
    private var mDisableBtnLayout: View? = null                       // 面板输入 终止输入 Container
    private var mEnableBtn: TextView? = null                         // 面板输入 终止输入 按钮
    private var mRootView: FloatingDecorView? = null
    private var mWindowTouchRegionHelper: WindowTouchRegionHelper? = null
    private var mWindowManager: WindowManager? = null
    private var mParams: WindowManager.LayoutParams? = null
    private var mCurrentPanelType: String? = null              // 面板类型
    private var mQueryID: String? = null                        // QueryID
    private var mPackageName: String? = null                    // PackageName   包名
    private var mStyle: Int = 0                     // Style  文本表达风格
    /**
     * Style popup labels; mStyle is an index into this list, and a stored value outside it shows
     * the first label because getTagIndex falls back to 0. The words and emoji lists below follow
     * the same rule.
     */
    private val mStyleTags: List<String>
    private var mWordsNum: Int = 0                  // WordsNum   文本字数
    private val mWordsNumTags: List<String>
    private var mEmoticonsNum: Int = 0              // EmoticonsNum   文本表情
    private val mEmojiTags: List<String>

    private var mAiTextWidgetService: GlobalAiTextWidgetService? = globalAiTextWidgetService
    private var mGlobalAiTextRequestHelper: GlobalAiTextRequestHelper? = null
    private var mLoadingText: String                      // 问答-加载内容
    private var mAiEndTip: String                      // 问答-结束提示

    /**
     * Cleared by requestAiData and set by the first streamed chunk, so endRequestTime is stamped
     * once per request with the time the first text arrived.
     */
    private var mFirst: Boolean = false
    /**
     * True until the edit input has been shown once; only that first show moves it over the prompt
     * row with positionEditeInput, and the value is also handed to the input animation.
     */
    private var mIsFirstShowEditInput: Boolean
    private var mAppObserver: AiFloatingWindow.ForegroundWindowObserver? = null
    private var mWindowCloseListener: AiFloatingWindow.WindowCloseListener? = null // win关闭监听
    /**
     * Becomes true once the web editor reports onPagePrepared; Loading states carry it so the
     * loading callback only clears the document when the editor can already take it.
     */
    private var mIsAiEditorPrepared: Boolean = false
    /**
     * Holds at most one listener: addEditInputLayoutObserver adds nothing while it is set, and
     * removeEditInputLayoutObserver clears it.
     */
    private var mInputGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var mKeyboardListenerHelper: KeyboardListenerHelper? = null
    /**
     * Height in px the input show animation starts from: the base input dimen at first,
     * re-estimated from the hint text whenever the input is empty, and set to the layout's
     * measured height each time the input closes.
     */
    private var mLastEditInputHeight: Float
    /**
     * Copied from the isFirstStart of the latest Loading state; the end, paste, cancel and
     * feedback stats turn it into new_generate or refresh_generate.
     */
    private var mIsFirstStart: Boolean = false

    //产品评论模式 start
    private var mComment: Int = 0                   // 全局评论
    /**
     * Labels for the rating popup; mComment indexes it, and requestAiData turns that index into
     * the score it sends.
     */
    private val mReviewsStyleTags: List<String> // 类型 标签
    private var mCommentWordsNum: Int = 0            // 评论字数
    private val mReviewsWordsNumTags: List<String> // 字数 标签

    // 用户信息
    private var mUserPrompt: String                      // 用户输入的文字
    /**
     * Title from the final data chunk; notifySetNewContent puts it in bold above the content when
     * it is not empty, and the editor copy path clears it.
     */
    private var mTitle: String                           // AI生成文本的标题
    /**
     * Final text from the data chunk marked [DONE], or from the editor copy when pasting;
     * notifySetNewContent builds the refreshed document from it.
     */
    private var mContent: String                         // AI生成文本的内容
    /**
     * Concatenation of all streamed chunks of the current request. Whether it is empty decides if
     * the failure view replaces the editor and whether paste stays enabled after a completion, and
     * it is the fallback text when the editor copy returns nothing.
     */
    private var mStreamContent: String

    /**
     * Last value handed to onSaveData; cleared at every request, and while it is null
     * notifySetNewContent writes only the end tip instead of the content.
     */
    private var mAiSavedData: String? = null

    /**
     * Set by setOnScreenChange and cleared by the foreground observer, where it changes whether a
     * return to the target app keeps the panel open for the two PackageNameUtils package checks.
     */
    private var isConfigChanged = false
    /**
     * True only when neither PreferenceUtils.isAcceptedMode nor RomUtils.isLLMAIWriting holds;
     * getAiTraceType sends ai_cloud_type when true and ai_local_type otherwise.
     */
    private var mCloudIsDevice: Boolean = false

    // 埋点信息
    private var aiSessionId: String
    /**
     * resultStatus and aiEndWay start as success and are overwritten by the stop button, the close
     * button, network errors and refused content; starting a new request does not put them back.
     */
    private var resultStatus: String
    private var aiEndWay: String
    /**
     * Set when the view tree is built; the close stat measures the panel's open duration from it.
     */
    private var mAiOpenTime: Long = 0
    /**
     * Set right after a request is started; the end, paste and cancel stats measure both of their
     * durations from it.
     */
    private var mStartRequestTime: Long = 0
    private var endRequestTime: Long = 0

    private var mAiToast: AiToast? = null

    /**
     * Trace id of the latest streamed chunk or network error, sent with the feedback, end, paste
     * and cancel stats.
     */
    private var mAiTraceId: String? = null

    /**
     * Last measured line count per tag TextView id, so fixTagsLines can recompute the shared count
     * when one tag gets shorter; cleared whenever initView rebuilds the views.
     */
    private val textLinesMap: HashMap<Int, Int> = hashMapOf()
    /**
     * Line count that every visible tag label of the row is set to, so all tags share one height;
     * at least 1 after any fixTagsLines call.
     */
    private var maxTagLines: Int = 0
    /**
     * Whether the screen receiver is registered, so dismissWindow unregisters it once and only
     * after it was registered.
     */
    private var screenReceiverRegistered: Boolean = false
    /**
     * Re-entry guard while dismissWindow runs; detachFromWindow also returns early while it is
     * set.
     */
    private var mDuringRemoveView: Boolean = false

    /**
     * Main-looper handler: listener callbacks post onto it, the first-open animation is delayed on
     * it, the state manager receives it, and dismissWindow drops everything still pending on it.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Keyboard height last acted on; starts at -1 so the first shown keyboard always counts as
     * new, and onHideKeyboard sets it to 0. The length-limit toast also receives it.
     */
    private var mImeHeight = -1

    private var mBgGradientColorViewContainer: RenderViewLayout? = null

    // 面板动画工具类
    private val mGlobalAiTextAnimHelper: GlobalAiTextAnimHelper = GlobalAiTextAnimHelper(context)
    /**
     * State holder whose callbacks are installed by setStateCallback; it shares mHandler and is
     * released in dismissWindow.
     */
    private val mGlobalAiStateManager: GlobalAiStateManager = GlobalAiStateManager(mHandler)

    private val mContext = context

    /**
     * One action shared by the root view's back handling and both home-key listener slots, so each
     * of them reports back_close before closing; the same instance is passed again when
     * unregistering.
     */
    private val recyclingWindowAction =
        Action {
            trackReportAiClose("back_close");
            detachFromWindow()
        }

    // 监听灭屏/关闭广播
    private val mScreenStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Screen off and the NoteContentStat dismiss broadcast both close the panel through
        // detachFromWindow, with its exit animation.
        override fun onReceive(context: Context, intent: Intent) {
            Log.i(TAG, "action=${intent.action}")
            if (intent.action == Intent.ACTION_SCREEN_OFF) {
                detachFromWindow()
            } else if (intent.action == NoteContentStat.ACTION_BROADCAST_MIAI_DISMISS) {
                detachFromWindow()
            }
        }
    }

    init {
        // Tag labels are read from resources once per instance, in init, and are not read again
        // while the instance lives.
        mStyleTags = listOf(
            context.getString(R.string.ai_tag_all),
            context.getString(R.string.ai_tag_style_minimalist),
            context.getString(R.string.ai_tag_style_humorous),
            context.getString(R.string.ai_tag_style_literary),
            context.getString(R.string.ai_tag_style_recommend)
        )
        mEmojiTags = listOf(
            context.getString(R.string.ai_tag_emote_none),
            context.getString(R.string.ai_tag_emote_less),
            context.getString(R.string.ai_tag_emote_moderate),
            context.getString(R.string.ai_tag_emote_more)
        )
        mWordsNumTags = listOf(
            context.getString(R.string.ai_tag_text_all),
            context.getString(R.string.ai_tag_text_less),
            context.getString(R.string.ai_tag_text_moderate),
            context.getString(R.string.ai_tag_text_more)
        )
        mReviewsStyleTags = listOf(
            context.getString(R.string.ai_comment_good),
            context.getString(R.string.ai_comment_normal),
            context.getString(R.string.ai_comment_bad)
        )
        // Word-count labels for product comments: two ranges and a plural for more than 100; their
        // positions line up with mCommentWordsNum minus PRODUCT_COMMENT_WORDS_NUM_START.
        mReviewsWordsNumTags = listOf(
            context.resources.getString(R.string.ai_tag_words_betweens, "20", "50"),
            context.resources.getString(R.string.ai_tag_words_betweens, "50", "100"),
            StringUtils.obtainLocalInteger(100, R.plurals.ai_tag_words_more_than, context)
        )
        mLoadingText = context.getString(R.string.ai_start_loading_title)
        // Empty until initView builds the tip text, so content refreshed before that gets no tip.
        mAiEndTip = ""
        mIsFirstShowEditInput = true
        aiSessionId = ""
        resultStatus = "success"
        aiEndWay = "success"

        // Starting height for the first input animation; showInputPanelCallbackImpl and
        // showCompletePanelFromInputImpl update it later.
        mLastEditInputHeight = context.resources.getDimension(R.dimen.global_ai_text_panel_input_height)
        mUserPrompt = ""
        mTitle = ""
        mContent = ""
        mStreamContent = ""
        // The shader callbacks are only installed from API 33 (TIRAMISU); on older versions
        // nothing here sets a callback and View.setRenderEffect is not called from this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mGlobalAiTextAnimHelper.setAiPanelAnimCallback(object : GlobalAiTextAnimHelper.AiPanelAnimCallback {
                override fun runPanelEffect(
                    render: AiShaderEffectRenderer?,
                    bgBoundData: FloatArray,
                    screenSize: Point,
                    time: Float
                ) {
                    // Per frame: advance the helper's clock, push the current sizes of the
                    // content, rim and background views to the renderer, recompute the rim view's
                    // bounds, then set the produced render effects on the rim and background
                    // views. Each step is skipped when its view is null.
                    render?.let { r ->
                        mGlobalAiTextAnimHelper.tick()
                        r.setAnimTime(time)

                        val windowLocation = IntArray(2)
                        mFloatingContentView?.let { v ->
                            r.setForePanelWH(v.width.toFloat(), v.height.toFloat())
                        }

                        mFloatingRimEffectView?.let { v ->
                            r.setFloatingPanelWH(v.width.toFloat(), v.height.toFloat())

                            v.getLocationInWindow(windowLocation)
                            // Bounds are fractions of the screen with the vertical origin at the
                            // bottom: on a 1080 x 2400 screen a 1000 x 600 view at window position
                            // (40, 1600) gives 40/1080 ≈ 0.037, 1 − 2200/2400 ≈ 0.083, 1000/1080 ≈
                            // 0.926 and 600/2400 = 0.25.
                            bgBoundData[0] = windowLocation[0] / screenSize.x.toFloat()
                            bgBoundData[1] = 1 - (windowLocation[1] + v.height) / screenSize.y.toFloat()
                            bgBoundData[2] = v.width / screenSize.x.toFloat()
                            bgBoundData[3] = v.height / screenSize.y.toFloat()
                            r.setBgBound(bgBoundData)
                            r.updateMaterial()
                            r.applyPanelBgColors()

                            // The rim view and the background view get different getRenderEffect
                            // arguments, passed as they stand; the input effect below uses a third
                            // one for its own rim view.
                            v.setRenderEffect(r.getRenderEffect(9))
                        }

                        mBgGradientColorView?.let { v ->
                            r.setBgEffectViewWH(v.width.toFloat(), v.height.toFloat())
                            v.setRenderEffect(r.getRenderEffect(8))
                        }
                    }
                }

                override fun runInputEffect(
                    render: AiShaderEffectRenderer?,
                    bgBoundData: FloatArray,
                    screenSize: Point,
                    effectBgPadding: Int,
                    time: Float
                ) {
                    // Runs only when the background view, input layout, input content view, input
                    // rim view and renderer are all present. It computes the same kind of bounds
                    // as the panel effect, but from the input layout and grown by effectBgPadding
                    // above and below.
                    mBgGradientColorView?.let { bgView ->
                        mPanelEditInputLayout?.let { v ->
                            mPanelEditInputContentView?.let { cV ->
                                mPanelEditInputRimEffectView?.let { rV ->
                                    render?.let { r ->
                                        mGlobalAiTextAnimHelper.tick() //更新动画时间
                                        r.setAnimTime(time)
                                        r.setForePanelWH(cV.width.toFloat(), cV.height.toFloat()) //指向核心视图的坐标

                                        r.setFloatingPanelWH(rV.width.toFloat(), rV.height.toFloat())   // 输入框

                                        r.setBgEffectViewWH(bgView.width.toFloat(), bgView.height.toFloat())    //背景视图位置

                                        val windowLocation = IntArray(2)
                                        v.getLocationInWindow(windowLocation)
                                        //当前window的屏幕位置占比
                                        bgBoundData[0] = v.left / screenSize.x.toFloat()
                                        // The horizontal start comes from the layout's left inside
                                        // its parent, while the vertical part comes from its
                                        // window position. Example: screen height 2400, layout top
                                        // 1800, height 200 and padding 40 give 1 − 2040/2400 =
                                        // 0.15 and a height of (200 + 80)/2400 ≈ 0.117.
                                        bgBoundData[1] = 1 - (windowLocation[1] + v.height + effectBgPadding) / screenSize.y.toFloat()
                                        bgBoundData[2] = v.width / screenSize.x.toFloat()
                                        bgBoundData[3] = (v.height + effectBgPadding * 2.0f) / screenSize.y.toFloat()
                                        // Example: screen height 2400, layout top 2300, height 80
                                        // and padding 40 give 1 − 2420/2400 < 0, so the padding is
                                        // dropped: 1 − 2380/2400 ≈ 0.008 and height 80/2400 ≈
                                        // 0.033.
                                        if (bgBoundData[1] < 0) { //top小于0，表示超出安全区域，此处需调整
                                            bgBoundData[1] = 1 - (windowLocation[1] + v.height) / screenSize.y.toFloat()
                                            bgBoundData[3] = v.height / screenSize.y.toFloat()
                                        }

                                        r.setBgBound(bgBoundData)
                                        r.updateMaterial()  //通知着色器参数变化
                                        r.applyInputStyleBgColors(false)   //更新背景属性

                                        bgView.setRenderEffect(r.getRenderEffect(8))

                                        rV.setRenderEffect(r.getRenderEffect(10))

                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Entry point for copy-publish panels. The parameters must be stored before
     * initAndShowFloatingWindow, because initView builds the tag labels from mCurrentPanelType and
     * these indices. A fresh request helper is created on each call, since detachFromWindow
     * discards the previous one.
     */
    fun showAiFloatingWindow(
        queryID: String,
        packageName: String,
        panelType: String,
        style: Int,
        wordNum: Int,
        emoticonsNum: Int
    ) {
        mGlobalAiTextAnimHelper.resetTime()
        mGlobalAiTextRequestHelper = GlobalAiTextRequestHelper(mContext)
        mGlobalAiTextRequestHelper!!.initManger()
        // 参数赋值
        mQueryID = queryID
        mPackageName = packageName
        mCurrentPanelType = panelType
        mStyle = style
        mWordsNum = wordNum
        mEmoticonsNum = emoticonsNum
        Log.i(TAG, "startLoadingPanelAnim showAiFloatingWindow enter.")
        initAndShowFloatingWindow()

    }

    /**
     * Entry point for product-comment panels, with the same order of steps. mStyle, mWordsNum and
     * mEmoticonsNum keep their last values. commentWordsNum is expected with
     * PRODUCT_COMMENT_WORDS_NUM_START added; any other value makes the label fall back to the
     * first word-count tag.
     */
    fun showAiFloatingWindow(
        queryID: String,
        packageName: String,
        panelType: String,
        comment: Int,
        commentWordsNum: Int
    ) {
        mGlobalAiTextAnimHelper.resetTime()
        mGlobalAiTextRequestHelper = GlobalAiTextRequestHelper(mContext)
        mGlobalAiTextRequestHelper!!.initManger()
        // 参数赋值
        mQueryID = queryID
        mPackageName = packageName
        mCurrentPanelType = panelType
        mComment = comment
        mCommentWordsNum = commentWordsNum
        initAndShowFloatingWindow()
    }

    /**
     * The window is built only when both mWindowManager and mRootView are null, which holds on the
     * first show and after dismissWindow. A show on a window that is still open keeps its views
     * and tag row, and only replaces the state callback and starts a new first-start request.
     */
    private fun initAndShowFloatingWindow() {
        // 初始化Window
        if (mWindowManager == null && mRootView == null) {
            // initView must run before addToWindow, which reads mFloatingView's layout params with
            // a non-null assertion; the touch, keyboard and key listeners then attach to the root
            // view that initView inflated.
            initView()
            addToWindow()
            setTouchableRegion()
            handleTouchEvent()
            handleImeChanged()
            registerBackEventReceiver()
            registerNavigationKeyEventReceiver()
            Log.i(TAG, "screenReceiverRegistered begin=$screenReceiverRegistered")
            // The registration result is kept so dismissWindow unregisters the receiver only once.
            screenReceiverRegistered = registerScreenStatusReceiver()
        }
        // Installed again on every show, before requestAiData changes the panel state.
        setStateCallback()
        Log.i(TAG, "startLoadingPanelAnim,requestAiData")
        // true marks a first start; it is passed into the Loading state, where the loading
        // callback uses it for the opening title and animation, and the start stat reports
        // new_generate.
        requestAiData(true)
    }

    /**
     * Each callback turns one panel state of GlobalAiStateManager into view changes: loading,
     * generating, keyboard input, complete, and complete after leaving the input.
     */
    private fun setStateCallback() {
        // 设置AI面板的状态处理回调
        mGlobalAiStateManager.setAiPanelStateCallback(object : GlobalAiStateManager.AiPanelStateCallback {
            override fun showLoadingPanel(isAiEditorPrepared: Boolean, isFirstStart: Boolean) {
                setLoadingPanelCallbackImpl(isFirstStart, isAiEditorPrepared)
            }

            // While text streams in, only the stop button is shown; the tags, the prompt row and
            // paste stay locked until a complete state.
            override fun showGeneratingPanel() {
                mPanelStopGenerateBtn?.setVisibility(View.VISIBLE)
                mPanelRegenerateBtn?.setVisibility(View.GONE)
                setCustomSettingState(false)
                canPasteToPage(false)
            }

            override fun showInputPanel(imeHeight: Int) {
                showInputPanelCallbackImpl(imeHeight)
            }

            // Paste is enabled when the result is not marked empty or some streamed text arrived,
            // so a failed request that already streamed text can still be pasted. The end stat is
            // sent each time this callback runs, before handleResCode adjusts the views.
            override fun showCompletePanel(resCode: Int, isShowEmpty: Boolean) {
                mPanelStopGenerateBtn?.setVisibility(View.GONE)
                mPanelRegenerateBtn?.setVisibility(View.VISIBLE)
                trackReportAiEnd()

                mPanelAiEditor?.let {
                    it.toggleEmptyLoading(mLoadingText, true)
                }

                Log.i(TAG, "setCustomSettingState isShowEmpty=$isShowEmpty mStreamContent=${mStreamContent.length}")
                canPasteToPage(!isShowEmpty || !TextUtils.isEmpty(mStreamContent))
                handleResCode(resCode)
            }

            override fun showCompletePanelFromInput() {
                showCompletePanelFromInputImpl()
            }
        })
    }

    /**
     * Resets the panel for a new request: picks the opening or waiting title, shows the stop
     * button, swaps the failure view for the editor and feedback row, and locks tags and paste.
     * The document is cleared here only if the editor is ready; otherwise onPagePrepared does it
     * once the page loads.
     */
    private fun setLoadingPanelCallbackImpl(isFirstStart: Boolean, isAiEditorPrepared: Boolean) {
        mLoadingText = if (isFirstStart) {
            mContext.getString(R.string.ai_start_loading_title)
        } else {
            mContext.getString(R.string.ai_waiting_generate)
        }
        mPanelStopGenerateBtn?.setVisibility(View.VISIBLE)
        mPanelRegenerateBtn?.setVisibility(View.GONE)
        MiuiFolme.goneView(mEmptyView)
        MiuiFolme.visibleView(mPanelWebView, mFeedbackLayout)
        // 重置标签设置框
        setCustomSettingState(false)
        canPasteToPage(false)
        // 重置AI Editor界面
        if (isAiEditorPrepared) {
            mPanelAiEditor?.clearDoc()
            mPanelAiEditor?.toggleEmptyLoading(mLoadingText, false)
        }
        mIsFirstStart = isFirstStart

        // 处理浮窗打开动画
        if (isFirstStart) {
            // The panel is made invisible first; 50 ms later the entry animation runs with the
            // measured height. When the height is still null or 0, or the animation throws, the
            // panel is simply made opaque without animating.
            mFloatingView?.alpha = 0.0f
            this.mHandler.postDelayed({
                try {
                    val mHeight = mFloatingView?.height
                    if (mHeight != null && mHeight != 0) {
                        val transitionListener = object : TransitionListener() {
                            override fun onComplete(toTag: Any?) {
                                // The touchable region is recomputed once the panel has reached
                                // its final place.
                                setTouchableRegion()
                            }
                        }
                        mGlobalAiTextAnimHelper.startLoadingPanelAnim(
                            mFloatingView,
                            mHeight,
                            transitionListener
                        )
                    } else {
                        mFloatingView?.alpha = 1.0f
                    }
                } catch (e: Exception) {
                    mFloatingView?.alpha = 1.0f
                    Log.e(TAG, "setPanelState: " + e.message)
                    Log.e(TAG, "setPanelState: " + e.stackTrace)
                }
            }, 50)
        }
    }

    /**
     * Runs when the keyboard opens for one of the inputs: the edit input slides up with the
     * keyboard while the main panel fades and shrinks, after which the main panel is hidden and
     * the edit input gets focus.
     */
    private fun showInputPanelCallbackImpl(imeHeight: Int) {
        Log.i(TAG, "showInputPanel mIsFirstShowEditInput=$mIsFirstShowEditInput")
        if (mIsFirstShowEditInput) {
            // Only the first show places the edit input over the prompt row; later shows start
            // from where completePanelFromInputListenerImpl left it.
            positionEditeInput(mPanelEditInputLayout, mPanelShowInputLayout)
        }
        mPanelEditInputLayout?.alpha = 1.0f
        MiuiFolme.visibleView(mPanelEditInputLayout, mPanelEditInputRimEffectView)
        // Up to 4 lines while editing; the way back switches it to a single line during the slide.
        mPanelEditInputEditText?.let {
            it.setSingleLine(false)
            it.setMaxLines(4)
            // 适配动画高度变小时界面花屏的问题，需要手动设置最大高度
            it.setMaxHeight(DisplayUtil.dip2px(mContext, INPUT_TEXT_MAX_HEIGHT))
        }

        // Completion and cancellation share the settle step; only completion attaches the height
        // observer, and cancellation also forces both end-button layouts opaque.
        val inputListener = object : TransitionListener() {
            override fun onComplete(toTag: Any?) {
                Log.i(TAG, "showInputPanel onComplete")
                inputPanelAnimListenerImpl()
                mPanelEditInputLayout?.let { layout ->
                    mPanelEditInputEditText?.let { editText ->
                        addEditInputLayoutObserver(
                            layout,
                            editText
                        )
                    }
                }
            }

            override fun onCancel(toTag: Any?) {
                Log.i(TAG, "showInputPanel onCancel")
                inputPanelAnimListenerImpl()
                mEnableBtnLayout?.alpha = 1.0f
                mDisableBtnLayout?.alpha = 1.0f
            }
        }

        mPanelEditInputLayout?.let { layout ->
            mPanelEditInputEditText?.let { editText ->
                if (TextUtils.isEmpty(editText.text.toString())) {
                    // For an empty input the start height follows the hint. If the hint measures 2
                    // lines at (200 + 30) dp, gravity becomes START and the height is the base
                    // dimen plus one extra-line dimen; with 1 line it is the base height,
                    // vertically centred.
                    val lineWidth = DisplayUtil.dip2px(mContext, TEXT_COUNT + 30f)
                    val oneMoreLinesHeight = mContext.resources
                        .getString(R.string.ai_input_default_text)
                        .let {
                            getTextLines(editText, it, lineWidth)
                        }
                    editText.gravity =
                        if (oneMoreLinesHeight > 1) Gravity.START else Gravity.START or Gravity.CENTER_VERTICAL
                    mLastEditInputHeight =
                        mContext.resources.getDimension(R.dimen.global_ai_text_panel_input_height) +
                            ((oneMoreLinesHeight - 1) * mContext.resources.getDimension(R.dimen.global_ai_panel_edit_height_extra))
                    Log.d(
                        TAG,
                        "showInputPanel: inputHeight: ${layout.height} " +
                            "inputHeight=$mLastEditInputHeight lines=$oneMoreLinesHeight"
                    )
                }
            }
            // true with the keyboard height slides the input up; showCompletePanelFromInputImpl
            // calls the same helper with 0 and false to slide it back.
            mGlobalAiTextAnimHelper.inputAnimWithKeyboard(
                layout,
                imeHeight,
                true,
                mIsFirstShowEditInput,
                mLastEditInputHeight,
                inputListener
            )

            // In parallel the main panel fades to 0 and scales to 95%; inputPanelAnimListenerImpl
            // then makes it GONE, and showCompletePanelFromInputImpl animates it back to full
            // size.
            Folme.useAt(mFloatingRimEffectView, mFloatingContentView)
                .state() //修改状态
                .to(
                    ViewProperty.ALPHA,
                    0.0f,
                    ViewProperty.SCALE_X,
                    0.95f,
                    ViewProperty.SCALE_Y,
                    0.95f,
                    AnimConfig()
                        .setEase(
                            EaseManager.getStyle(
                                -2,
                                0.95f,
                                0.18f
                            )
                        )
                )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mGlobalAiTextAnimHelper.onShowSoftInputShaderEffect(
                    layout,
                    mPanelEditInputContentView,
                    mPanelEditInputRimEffectView
                )
            }
        }
        // Cleared after the first show so positionEditeInput is not applied again.
        mIsFirstShowEditInput = false
    }

    /**
     * Settle step after the input slides in: the main panel views go GONE, the touch region is
     * recomputed from the current panel state, the cursor moves to the end of the text, and the
     * input layout height returns to WRAP_CONTENT.
     */
    private fun inputPanelAnimListenerImpl() {
        MiuiFolme.goneView(mFloatingRimEffectView, mFloatingContentView)

        setTouchableRegion()

        mPanelEditInputEditText?.let {
            it.requestFocus()
            it.setSelection(it.text.length)
        }
        resetEditInput(mPanelEditInputLayout)
    }

    /**
     * Reverse of the input show, run when the keyboard closes. The typed text becomes mUserPrompt,
     * which the next requestAiData sends, and is mirrored into the locked prompt row.
     */
    private fun showCompletePanelFromInputImpl() {
        mPanelEditInputEditText?.let {
            mUserPrompt = it.text.toString()
            mPanelShowInputEditText?.text = it.text
        }

        mPanelEditInputLayout?.let { layout ->
            mLastEditInputHeight = layout.height.toFloat()
            Log.i(TAG, "showInputPanel mPanelEditInputLayout.mLastEditInputHeight=$mLastEditInputHeight,density=${mContext.resources.displayMetrics.density}")
            // Removed before the slide, so height changes during it no longer move translationY.
            removeEditInputLayoutObserver(layout)

            MiuiFolme.goneView(mPanelEditInputRimEffectView)

            mPanelEditInputEditText?.let {
                if (it.hasFocus()) {
                    it.setSelection(0)        // 如有输入，输入状态显示头部位置
                    it.clearFocus()
                }
            }

            // The input turns single-line once, the first time the reported translationY comes
            // within 10 px of 0; a missing translationY counts as 10 and never triggers it.
            var hasEditUpdateChange = false
            val outListener = object : TransitionListener() {
                override fun onBegin(toTag: Any?) {
                    super.onBegin(toTag)
                    MiuiFolme.visibleView(mFloatingRimEffectView, mFloatingContentView)
                }

                override fun onUpdate(toTag: Any?, updateList: MutableCollection<UpdateInfo>) {
                    super.onUpdate(toTag, updateList)
                    mPanelEditInputEditText?.let {
                        val translationY = UpdateInfo.findByName(updateList, "translationY")
                        if (abs(translationY?.floatValue ?: 10f) < 10f) {
                            if (!hasEditUpdateChange) {
                                it.setSingleLine()
                                hasEditUpdateChange = true
                            }
                        }
                    }
                }

                // Cancelled and completed slides run the same cleanup, so the views end in one
                // layout either way.
                override fun onCancel(toTag: Any?) {
                    completePanelFromInputListenerImpl(mPanelEditInputLayout)
                }

                override fun onComplete(toTag: Any?) {
                    completePanelFromInputListenerImpl(mPanelEditInputLayout)
                }
            }

            mGlobalAiTextAnimHelper.inputAnimWithKeyboard(
                layout,
                0,
                false,
                mIsFirstShowEditInput,
                mLastEditInputHeight,
                outListener
            )

            // Brings the main panel back to full opacity and scale with the same ease used when
            // hiding it.
            Folme.useAt(mFloatingRimEffectView, mFloatingContentView)
                .state() //修改状态
                .to(
                    ViewProperty.ALPHA,
                    1.0f,
                    ViewProperty.SCALE_X,
                    1,
                    ViewProperty.SCALE_Y,
                    1,
                    AnimConfig()
                        .setEase(
                            EaseManager.getStyle(
                                -2,
                                0.95f,
                                0.18f
                            )
                        )
                )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mGlobalAiTextAnimHelper.onHideSoftInputShaderEffect()
            }
        }
    }


    /**
     * Final cleanup once the input has slid away: the input is hidden and realigned to the prompt
     * row, the main panel made opaque, translation cleared, multi-line limits restored for the
     * next show, and the touch region recomputed.
     */
    private fun completePanelFromInputListenerImpl(inputView: View?) {
        Log.i(TAG, "showInputPanel completePanelFromInputListenerImpl.")
        resetEditInput(inputView)

        // GONE
        MiuiFolme.goneView(inputView)
        // 重置
        resetIncludeViewMargin(inputView)

        mFloatingRimEffectView?.alpha = 1.0f
        mFloatingContentView?.alpha = 1.0f

        inputView?.translationY = 0.0f


        mPanelEditInputEditText?.let {
            it.setSingleLine(false)
            it.setMaxLines(4)   // 与XML配置保持一致
            it.setMaxHeight(DisplayUtil.dip2px(mContext, INPUT_TEXT_MAX_HEIGHT))
        }
        setTouchableRegion()
    }
    /**
     * 初始化界面
     */
    internal fun initView() {
        // These are static on CustomAiTextWidgetEditText, so they apply to all its instances; the
        // max height is the dimen minus the vertical padding on both sides, e.g. 200 px − 2 × 12
        // px = 176 px.
        CustomAiTextWidgetEditText.padding = mContext.resources.getDimension(R.dimen.global_ai_edit_input_content_margin_vertical).toInt()
        CustomAiTextWidgetEditText.viewMaxHeight = mContext.resources.getDimension(R.dimen.ai_recommend_layout_edit_max_height).toInt() - CustomAiTextWidgetEditText.padding * 2
        // 加载弹出Window布局
        val layoutInflater = LayoutInflater.from(mContext)
        // The layout root must be a FloatingDecorView, or the cast throws; it is inflated without
        // a parent because it becomes the overlay window's root.
        mRootView = layoutInflater.inflate(R.layout.global_ai_text_widget_window, null) as FloatingDecorView

        mRootView?.let { root ->
            findViewsInit(root)

            // Cleared before the tags are measured again, so ids from an earlier view tree do not
            // enter the recomputed maximum.
            textLinesMap.clear()
            // Any other panel type creates no popups and leaves both tag sets as the layout
            // defines them.
            mCurrentPanelType?.let { panelType ->
                if (panelType.equals(TYPE_COPY_PUBLISH)) {
                    initCopyPublishPopupWindow(mCurrentPanelType)
                } else if (panelType.equals(TYPE_PRODUCT_COMMENT)) {
                    initProductCommentPopupWindow(mCurrentPanelType)
                }
            }

            // The end button follows mUserPrompt, which is kept across shows.
            isEditInputEndBtnActive(mUserPrompt.length > 0)
            mEnableBtn?.setOnClickListener(this)

            mRootView?.onScreenChangeListener = this
            // The tip is one indented, s1-size text element on its own line; notifySetNewContent
            // appends it after the content, or writes it alone when no data was saved.
            mAiEndTip = if (RomUtils.isInternationalBuild()) {
                "\n<text indent=\"1\"><s1-size>" + mContext.getString(R.string.ai_content_generates_reminders) + "</s1-size></text>"
            } else {
                "\n<text indent=\"1\"><s1-size>" + mContext.getString(R.string.ai_generate_tip) + "</s1-size></text>"
            }
            initListener(root, root)
            // A new session id is made each time the view tree is built, not on each request, so
            // regenerations in the same window share it.
            aiSessionId = UUID.randomUUID().toString()
            mCloudIsDevice = if (PreferenceUtils.isAcceptedMode(mContext) || RomUtils.isLLMAIWriting(mContext)) {
                false
            } else {
                true
            }
            // Sent while the view tree is built and before the first request clears
            // mStreamContent, so the text count is that of the previous result, or 0 on a new
            // instance.
            trackReportAiOpen()
        }
    }

    /**
     * Shows the three copy-publish tags and hides the two comment tags. Each popup writes the
     * chosen position to its field, updates the label and recomputes the shared line count. The
     * initial label goes through getTagIndex, so a stored value out of range shows the first label
     * while the popup still receives the raw value.
     */
    private fun initCopyPublishPopupWindow(panelType: String?) {
        MiuiFolme.visibleView(
            mPanelTagStyleContainer,
            mPanelTagWordNumContainer,
            mPanelTagEmoticonNumContainer
        )
        // 风格
        MiuiFolme.goneView(mPanelTagCommentContainer)
        MiuiFolme.goneView(mPanelTagCommentNumContainer)

        mPanelTagStylePopup = GlobalAiPanelPopupWindow(
            mContext,
            mStyleTags,
            TYPE_COPY_PUBLISH,
            object : PopupRvAdapterListener {
                override fun onItemClick(position: Int, content: String) {
                    mStyle = position
                    mPanelTagStyle?.text = content
                    fixTagsLines(mPanelTagStyle!!, panelType)
                    mPanelTagStylePopup?.dismiss()
                }
            },
            mStyle
        )
        initTagView(
            mPanelTagStyleContainer,
            mPanelTagStyle,
            mPanelTagStylePopup,
            mStyleTags[getTagIndex(mStyle, mStyleTags.size, 0)]
        )

        // 文本篇幅
        mPanelTagWordNumPopup = GlobalAiPanelPopupWindow(
            mContext,
            mWordsNumTags,
            TYPE_COPY_PUBLISH,
            object : PopupRvAdapterListener {
                override fun onItemClick(position: Int, content: String) {
                    mWordsNum = position
                    // 保障播放动画时也更新文案。
                    val showText = mContext.getString(R.string.ai_tag_show_comment_num, content)
                    // replaceFirst drops the first space of the formatted label, matching the
                    // initial label built for initTagView below.
                    mPanelTagWordNum?.text = showText.replaceFirst(" ", "")

                    fixTagsLines(mPanelTagWordNum!!, panelType)
                    mPanelTagWordNumPopup?.dismiss()
                }
            },
            mWordsNum
        )
        initTagView(
            mPanelTagWordNumContainer,
            mPanelTagWordNum,
            mPanelTagWordNumPopup,
            mContext.getString(
                R.string.ai_tag_show_comment_num,
                mWordsNumTags[getTagIndex(mWordsNum, mWordsNumTags.size, 0)]
            ).replaceFirst(" ", "")
        )
        // 文本表情
        mPanelTagEmoticonNumPopup = GlobalAiPanelPopupWindow(
            mContext,
            mEmojiTags,
            TYPE_COPY_PUBLISH,
            object : PopupRvAdapterListener {
                override fun onItemClick(position: Int, content: String) {
                    mEmoticonsNum = position
                    mPanelTagEmoticonNum?.text =
                        mContext.getString(R.string.ai_tag_show_emoticons_num, content)

                    fixTagsLines(mPanelTagEmoticonNum!!, panelType)
                    mPanelTagEmoticonNumPopup?.dismiss()
                }
            },
            mEmoticonsNum
        )
        initTagView(
            mPanelTagEmoticonNumContainer,
            mPanelTagEmoticonNum,
            mPanelTagEmoticonNumPopup,
            mContext.getString(
                R.string.ai_tag_show_emoticons_num,
                mEmojiTags[getTagIndex(mEmoticonsNum, mEmojiTags.size, 0)]
            )
        )
    }

    /**
     * Hides the copy-publish tags and shows the rating and word-count tags, following the same
     * popup pattern as initCopyPublishPopupWindow.
     */
    private fun initProductCommentPopupWindow(panelType: String?) {
        // 产品评论
        MiuiFolme.goneView(mPanelTagStyleContainer)
        MiuiFolme.goneView(mPanelTagWordNumContainer)
        MiuiFolme.goneView(mPanelTagEmoticonNumContainer)

        MiuiFolme.visibleView(mPanelTagCommentContainer)
        MiuiFolme.visibleView(mPanelTagCommentNumContainer)
        // 评论

        mPanelTagCommentPopup = GlobalAiPanelPopupWindow(
            mContext,
            mReviewsStyleTags,
            TYPE_PRODUCT_COMMENT,
            object : PopupRvAdapterListener {
                override fun onItemClick(position: Int, content: String) {
                    mComment = position
                    mPanelTagComment?.text = mContext.getString(R.string.ai_tag_show_comment, content)

                    fixTagsLines(mPanelTagComment!!, panelType)
                    mPanelTagCommentPopup?.dismiss()
                }
            },
            mComment
        )
        initTagView(
            mPanelTagCommentContainer,
            mPanelTagComment,
            mPanelTagCommentPopup,
            mContext.getString(
                R.string.ai_tag_show_comment,
                mReviewsStyleTags[getTagIndex(mComment, mReviewsStyleTags.size, 0)]
            )
        )

        // 评论字数
        mPanelTagCommentNumPopup = GlobalAiPanelPopupWindow(
            mContext,
            mReviewsWordsNumTags,
            TYPE_PRODUCT_COMMENT,
            object : PopupRvAdapterListener {
                override fun onItemClick(position: Int, content: String) {
                    // Stores the position with the offset added, e.g. the second word-count label
                    // becomes 11; requestAiData sends this value as wordNum.
                    mCommentWordsNum = position + PRODUCT_COMMENT_WORDS_NUM_START
                    mPanelTagCommentNum?.text =
                        mContext.getString(R.string.ai_tag_show_comment_num, content)

                    fixTagsLines(mPanelTagCommentNum!!, panelType)
                    mPanelTagCommentNumPopup?.dismiss()
                }
            },
            mCommentWordsNum % PRODUCT_COMMENT_WORDS_NUM_START
        )
        // The popup's initial selection is mCommentWordsNum modulo 10 (11 gives 1, 0 gives 0),
        // while the label subtracts 10 and falls back to the first label when the result is out of
        // range, so 0 shows the first label too.
        initTagView(
            mPanelTagCommentNumContainer,
            mPanelTagCommentNum,
            mPanelTagCommentNumPopup,
            mContext.getString(
                R.string.ai_tag_show_comment_num,
                mReviewsWordsNumTags[getTagIndex(
                    mCommentWordsNum,
                    mReviewsWordsNumTags.size,
                    PRODUCT_COMMENT_WORDS_NUM_START
                )]
            )
        )
    }

    /**
     * 查找View
     */
    private fun findViewsInit(root: FloatingDecorView) {
        // Looks up the panel views from the inflated root and wires click listeners to onClick;
        // each field stays nullable, and later code skips work on a null view through null-checked
        // calls.
        mFloatingView = root.findViewById(R.id.global_ai_floating_view)
        mFloatingContentView = root.findViewById(R.id.global_ai_floating_content_view)
        //适配Rim模糊效果
        mBgGradientColorViewContainer = root.findViewById(R.id.global_ai_bg_effect_view_container)
        // The background view is created in code rather than found, and handed to the
        // RenderViewLayout container; the shader callbacks set its size and render effect each
        // frame.
        val bgView = View(mContext)
        mBgGradientColorView = bgView
        mBgGradientColorViewContainer?.attachView(bgView, 0.5f)
        mFloatingRimEffectView = root.findViewById(R.id.global_ai_floating_rim_view)
        mPanelCloseBtn = root.findViewById(R.id.global_ai_close_button)
        mPanelCloseBtn?.setOnClickListener(this)
        //适配问答动态效果
        mPanelWebView = root.findViewById(R.id.global_ai_panel_webview)
        // The editor drives the web view and reports back to this class through IWebViewListener.
        mPanelAiEditor = GlobalAiEditor(mContext, mPanelWebView, this)

        mFeedbackLayout = root.findViewById(R.id.global_ai_panel_feedback_layout)
        mFeedbackLike = root.findViewById(R.id.global_ai_panel_feedback_positive)
        mFeedbackLike?.setOnClickListener(this)
        mFeedbackDisslike = root.findViewById(R.id.global_ai_panel_feedback_negative)
        mFeedbackDisslike?.setOnClickListener(this)
        mEmptyView = root.findViewById(R.id.global_ai_panel_empty)

        mPanelDividerLine = root.findViewById(R.id.global_ai_panel_divider)

        mPanelTagListLayout = root.findViewById(R.id.global_ai_panel_tag_list_layout)

        mPanelTagStyleContainer = root.findViewById(R.id.global_ai_panel_tag_style_container)
        mPanelTagStyle = root.findViewById(R.id.global_ai_panel_tag_style)

        mPanelTagWordNumContainer = root.findViewById(R.id.global_ai_panel_tag_word_num_container)
        mPanelTagWordNum = root.findViewById(R.id.global_ai_panel_tag_word_num)

        mPanelTagEmoticonNumContainer =
            root.findViewById(R.id.global_ai_panel_tag_emoticon_num_container)
        mPanelTagEmoticonNum = root.findViewById(R.id.global_ai_panel_tag_emoticon_num)

        mPanelTagCommentContainer = root.findViewById(R.id.global_ai_panel_tag_comment_container)
        mPanelTagComment = root.findViewById(R.id.global_ai_panel_tag_comment)
        mPanelTagCommentNumContainer =
            root.findViewById(R.id.global_ai_panel_tag_comment_num_container)
        mPanelTagCommentNum = root.findViewById(R.id.global_ai_panel_tag_comment_num)

        mPanelShowInputLayout = root.findViewById(R.id.global_ai_show_input_layout)
        mPanelShowInputEditText = root.findViewById(R.id.global_ai_panel_show_input)
        mPanelShowInputEditText?.let {
            it.setEditProperty("400")
        }

        mPanelStopGenerateBtn = root.findViewById(R.id.global_ai_panel_stop_generate_btn)
        mPanelStopGenerateBtn?.let {
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.global_ai_panel_stop_icon,
                0,
                0,
                0
            )
            // 2 dp between the stop icon and its label.
            it.compoundDrawablePadding = DisplayUtil.dip2px(mContext, 2f)
            it.setOnClickListener(this)
        }

        mPanelRegenerateBtn = root.findViewById(R.id.global_ai_panel_regenerate_btn)
        mPanelRegenerateBtn?.let {
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ai_regenerate_icon,
                0,
                0,
                0
            )
            it.setOnClickListener(this)
        }
        mPanelPasteBtn = root.findViewById(R.id.global_ai_panel_paste_btn)
        mPanelPasteBtn?.setOnClickListener(this)

        mPanelEditInputLayout = root.findViewById(R.id.global_ai_edit_input_layout)
        //包含Rim区域背景的View，不包含输入框，获得键盘弹起后的宽高用于Shader渲染
        mPanelEditInputContentView = root.findViewById(R.id.global_input_content_view)
        mPanelEditInputRimEffectView = root.findViewById(R.id.global_input_rim_effect_view)

        mPanelEditInputEditText = root.findViewById(R.id.global_ai_edit_input)
        mPanelEditInputEditText?.let {
            it.setEditProperty("400")
        }
        // The hint carries two leading spaces; the TextWatcher restores it in the same form when
        // the input is cleared.
        mPanelEditInputEditText?.hint =
            "  " + mContext.resources.getString(R.string.ai_input_default_text)
        mEnableBtn = root.findViewById(R.id.global_ai_edit_input_end_btn)
        mEnableBtnLayout = root.findViewById(R.id.global_ai_edit_input_enable_layout)
        mDisableBtnLayout = root.findViewById(R.id.global_ai_edit_input_disable_layout)
    }


    /**
     * 初始化界面监听
     */
    private fun initListener(root: FloatingDecorView, attachedRootView: FloatingDecorView?) {
        // EditText 监听
        mPanelEditInputEditText?.let {
            // Sets up the input length limit and hint handling, starts the material effects after
            // the first layout pass, and registers the foreground-window observer that closes the
            // panel when another app comes to the front; attachedRootView is the view hidden right
            // before that close.
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    val textHeight = mPanelEditInputEditText?.height
                    val textWidth = mPanelEditInputEditText?.width
                    val contentWidth = mPanelEditInputContentView?.width
                    val containerWidth = mPanelEditInputLayout?.width
                    Log.i(TAG, "showInputPanel.edit.height=$textHeight edit.width=$textWidth mPanelEditInputContentView=$contentWidth container.width=$containerWidth")
                    val charNumLimit = TEXT_COUNT
                    mPanelEditInputEditText?.let { inputText ->
                        editable?.let {
                            // Example: pasting 230 characters keeps the first 200, shows the limit
                            // toast and puts the cursor at 200; setText runs this watcher again
                            // with exactly 200 characters, which passes the check.
                            if (it.length > charNumLimit) {
                                showToast(StringUtils.obtainLocalInteger(TEXT_COUNT, R.plurals.ai_cannot_useAI_toast_text, mContext))
                                inputText.setText(it.subSequence(0, charNumLimit).toString())
                                inputText.setSelection(charNumLimit)
                            }
                            // Blank text brings back the hint; any non-blank text hides it.
                            if (it.toString().trim().isNotEmpty()) {
                                inputText.hint = ""
                            } else {
                                inputText.hint =
                                    "  " + mContext.resources.getString(R.string.ai_input_default_text)
                            }
                        }
                        // Only emptiness is checked here, so whitespace-only text still enables
                        // the end button.
                        isEditInputEndBtnActive(!(inputText.text?.toString().isNullOrEmpty()))
                    }
                }

            })
        }

        root.post {
            // Posted so the content view has been laid out before the effects read it.
            mGlobalAiTextAnimHelper.initAdvancedMaterialEffects(mFloatingContentView)
        }

        // 监听应用变化
        val foregroundWindowObserver =
            AiFloatingWindow.ForegroundWindowObserver { info ->
                Logger.i(
                    TAG,
                    "onForegroundWindowChanged current:" + info!!.mForegroundPackageName + " mPackageName:" + mPackageName + " ,isConfigChanged:" + isConfigChanged
                );
                // When UIUtils.isFastClick(-1, 500) returns true, this change is ignored and the
                // config flag cleared.
                if (UIUtils.isFastClick(-1, 500)) {
                    this.isConfigChanged = false
                    return@ForegroundWindowObserver
                }
                // The panel stays open only when the target app is in front. With no config
                // change, a target matched by the first PackageNameUtils check still closes; after
                // a config change, a target matched by the second check closes. Any other target
                // stays open either way, and the flag is cleared when staying.
                if (TextUtils.equals(
                        info.mForegroundPackageName,
                        mPackageName
                    )
                    && (isConfigChanged || !PackageNameUtils.isWechatPackage(
                        mPackageName
                    ))
                    && (!isConfigChanged || !PackageNameUtils.isDianPingPackage(
                        mPackageName
                    ))
                ) {
                    isConfigChanged = false
                    return@ForegroundWindowObserver
                }
                // Hidden on the root view's next frame and then closed; when attachedRootView is
                // null, nothing happens.
                if (attachedRootView != null) {
                    attachedRootView.post {
                        attachedRootView.visibility = View.GONE
                        detachFromWindow()
                    }
                }
            }
        // Kept so dismissWindow can destroy and unregister it.
        mAppObserver = foregroundWindowObserver
        ForegroundInfoUtils.registerForegroundWindowListener(foregroundWindowObserver)
    }

    /**
     * Gives every tag of the row the line count of its tallest label. The width budget is 58 dp
     * for copy-publish tags and 114 dp otherwise. Example: on a 3x density screen 58 dp is 174 px;
     * a 300 px label leaves a remainder of 126 px, more than 10 px short of a full line, so it
     * counts 1 full line plus 1 partial, 2 lines.
     */
    private fun fixTagsLines(textView: TextView, panelType: String?) {
        val spaceWidth = if (TextUtils.equals(panelType, TYPE_COPY_PUBLISH)) {
            58f
        } else {
            114f
        }
        val lineWidth = DisplayUtil.dip2px(mContext, spaceWidth)
        val finalScales = getTextLines(textView, lineWidth)
        val textWidth = textView.width
        val finalText = textView.text
        Log.i(TAG, "fixTagsLines.width=$textWidth textLines=$finalScales text=$finalText maxTagLines=$maxTagLines")
        textLinesMap.put(textView.id, finalScales)
        // A label taller than the current maximum raises it directly; otherwise the maximum is
        // recomputed from all recorded labels with a floor of 1, so it can shrink, e.g. from 2
        // back to 1 when the only 2-line label becomes shorter.
        if (finalScales > maxTagLines) {
            maxTagLines = finalScales
        } else {
            maxTagLines = 1
            for ((_, v) in textLinesMap) {
                if (v > maxTagLines) {
                    maxTagLines = v
                }
            }
            Log.e(TAG, "fixTagsLines,maxTagLines=$maxTagLines")
        }
        // Only the labels of the given panel type are resized.
        if (TextUtils.equals(panelType, TYPE_COPY_PUBLISH)) {
            mPanelTagStyle?.setLines(maxTagLines)
            mPanelTagWordNum?.setLines(maxTagLines)
            mPanelTagEmoticonNum?.setLines(maxTagLines)
        } else {
            mPanelTagComment?.setLines(maxTagLines)
            mPanelTagCommentNum?.setLines(maxTagLines)
        }
    }

    /**
     * Measures the label's current text.
     */
    private fun getTextLines(textView: TextView, lineWidth: Int): Int {
        val text = textView.text.toString()
        return getTextLines(textView, text, lineWidth)
    }

    /**
     * Estimates wrapped lines from the text's pixel width: whole lines plus one for any remainder.
     * A remainder within 10 px of a full line counts as two when the text is longer than one line
     * and contains a space. Examples at 100 px: 200 px gives 2, 250 px gives 3, 195 px with a
     * space gives 1 + 2 = 3, 60 px gives 1, and empty text gives 0.
     */
    private fun getTextLines(textView: TextView, text: String, lineWidth: Int): Int {
        val paint = textView.paint
        val contentLength = paint.measureText(text)
        Log.i(TAG, "fixTagsLines,contentLength=$contentLength lineWidth=$lineWidth")
        val leftLineLength = contentLength.mod(lineWidth.toFloat())
        val leftLine = if (leftLineLength > 0) {
            val totalLineLength = contentLength.div(lineWidth)
            if (totalLineLength > 1) {

                if ((lineWidth.toFloat().minus(leftLineLength)) <= 10 && text.contains(" ")) {
                    2
                } else {
                    1
                }
            } else {
                1
            }
        } else {
            0
        }
        val fullLineNum = contentLength.div(lineWidth).toInt()
        Log.v(TAG, "fixTagsLines $fullLineNum leftLineNum=$leftLine")
        return fullLineNum + leftLine
    }

    /**
     * 初始化标签视图
     */
    private fun initTagView(
        panelTagContainer: View?,
        panelTagContent: TextView?,
        panelTagPopupWindow: GlobalAiPanelPopupWindow?,
        showContent: String
    ) {
        // Sets the trailing icon and the label, then measures lines; panelTagContent must not be
        // null, since fixTagsLines is called with a non-null assertion. A click on the container
        // opens the popup anchored to the container and the panel content view.
        panelTagContent?.let {
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ai_tag_icon, 0)
            it.compoundDrawablePadding =
                mContext.resources.getDimension(R.dimen.global_au_text_panel_tag_icon_padding).toInt()
            it.text = showContent
        }
        fixTagsLines(panelTagContent!!, mCurrentPanelType)

        panelTagContainer?.let {
            it.setOnClickListener {
                panelTagPopupWindow?.showPopupWindow(panelTagContainer, mFloatingContentView)
            }
        }
    }

    // region Custom Setting And Send Area
    /**
     * 设置标签设置框和输入框
     */
    @JvmOverloads
    private fun setCustomSettingState(canChange: Boolean, resCode: Int? = 0) {
        // AI编辑可编辑区间下滑动画 包含标签设置/评论输入 显示
        mFeedbackLayout?.setVisibility(View.VISIBLE)
        // Switches the tag row and prompt row between editable and locked; the feedback row is
        // shown in both cases. canChange true also resets both feedback icons to their still
        // images. resCode goes to the tag/input animation, and only handleResCode passes a
        // non-zero one, when a failure left no text.
        if (canChange) {
            mFeedbackLike?.setImageResource(R.drawable.ai_feedback_positive)
            mFeedbackDisslike?.setImageResource(R.drawable.ai_feedback_negative)
        }
        // TAG标签设置框
        mPanelTagStyleContainer?.setEnabled(canChange)
        mPanelTagStyleContainer?.setClickable(canChange)

        mPanelTagWordNumContainer?.setEnabled(canChange)
        mPanelTagWordNumContainer?.setClickable(canChange)

        mPanelTagEmoticonNumContainer?.setEnabled(canChange)
        mPanelTagEmoticonNumContainer?.setClickable(canChange)

        mPanelTagCommentContainer?.setEnabled(canChange)
        mPanelTagCommentContainer?.setClickable(canChange)

        mPanelTagCommentNumContainer?.setEnabled(canChange)
        mPanelTagCommentNumContainer?.setClickable(canChange)

        mPanelShowInputEditText?.setEnabled(canChange)
        mPanelShowInputEditText?.setClickable(canChange)

        mGlobalAiTextAnimHelper.showTagInputLayoutAnim(
            mPanelDividerLine,
            mPanelTagListLayout,
            mPanelShowInputLayout,
            mFeedbackLayout,
            canChange,
            resCode
        )
    }

    /**
     * 控制 粘贴 按钮是否可粘贴文本
     */
    private fun canPasteToPage(canPaste: Boolean) {
        // Enabled and clickable are set together, so a disabled button neither shows as enabled
        // nor reacts to taps.
        mPanelPasteBtn?.setEnabled(canPaste)
        mPanelPasteBtn?.setClickable(canPaste)
    }

    // 处理重新生成 文本内容为空时 可重新生成但无法点赞/点踩/Tag选择功能
    private fun handleResCode(resCode: Int) {
        // Three outcomes: code 0 shows the editor and feedback with the normal regenerate label; a
        // non-zero code after the flow has finished only logs; otherwise the button shows the
        // failure label and, when no text streamed in, the empty view replaces the editor and
        // feedback, e.g. a network error before the first chunk.
        if (resCode == 0) { // 正常返回
            Log.e(TAG, "setCustomSettingState handleResCode mFeedbackLayout visible")
            mPanelRegenerateBtn?.text = mContext.resources.getString(R.string.ai_action_regenerate)
            MiuiFolme.goneView(mEmptyView)
            MiuiFolme.visibleView(mPanelWebView, mFeedbackLayout)
            setCustomSettingState(true)
        } else if (mGlobalAiStateManager.mFinishFlow) {
            Log.e(TAG, "setCustomSettingState handleResCode mFeedbackLayout gone code=$resCode")
        } else {
            mPanelRegenerateBtn?.text = mContext.resources.getString(R.string.global_ai_action_btn_fail)
            if (TextUtils.isEmpty(mStreamContent)) { // 文本内容为空
                MiuiFolme.goneView(mPanelWebView, mFeedbackLayout)
                MiuiFolme.visibleView(mEmptyView)
                setCustomSettingState(true, resCode)
            } else { // 文本内容不为空
                MiuiFolme.goneView(mEmptyView)
                MiuiFolme.visibleView(mPanelWebView, mFeedbackLayout)
                setCustomSettingState(true)
            }
        }
    }

    /**
     * 控制 可编辑区间完成按钮 置灰和可点击
     */
    private fun isEditInputEndBtnActive(isActive: Boolean) {
        // Exactly one of the two end-button layouts is visible at a time.
        if (isActive) {
            mEnableBtnLayout?.setVisibility(View.VISIBLE)
            mDisableBtnLayout?.setVisibility(View.GONE)
        } else {
            mEnableBtnLayout?.setVisibility(View.GONE)
            mDisableBtnLayout?.setVisibility(View.VISIBLE)
        }
    }
    // endregion

    // region 可编辑区间
    private fun positionEditeInput(editInput: View?, includeInputContainer: View?) {
        // Sets the input's top margin to the vertical gap between the prompt row and the input,
        // both in window coordinates, so the input lands on top of the prompt row. Example: prompt
        // row at y 1800 and input at y 300 give a top margin of 1500. The input's parent must use
        // RelativeLayout params.
        if (includeInputContainer == null || editInput == null) return
        val editInputLocation = IntArray(2)
        includeInputContainer.getLocationInWindow(editInputLocation)
        val rootLocation = IntArray(2)
        editInput.getLocationInWindow(rootLocation)
        val editInputParams = editInput
            .layoutParams as RelativeLayout.LayoutParams
        editInputParams.topMargin = editInputLocation[1] - rootLocation[1]
        editInput.layoutParams = editInputParams
    }

    /**
     * The input must sit in a RelativeLayout; its height returns to WRAP_CONTENT so it follows its
     * content again.
     */
    private fun resetEditInput(editInput: View?) {
        if (editInput == null) {
            return
        }
        val editInputParams = editInput
            .layoutParams as RelativeLayout.LayoutParams
        editInputParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        editInput.layoutParams = editInputParams
    }

    /**
     * Keeps the input's bottom edge in place while its text grows or shrinks: each layout pass
     * compares the EditText height with the previous one and moves the whole layout up by the
     * difference. Example: 60 px to 90 px moves translationY by −30, and back to 60 moves it by
     * +30. Posted so the first height is read after layout.
     */
    private fun addEditInputLayoutObserver(panelEditInputLayout: View, panelEditInputEditText: EditText) {
        panelEditInputEditText.post {
            var oldValue = panelEditInputEditText.height
            var newValue = oldValue

            if (mInputGlobalLayoutListener == null) {
                mInputGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                    oldValue = newValue
                    newValue = panelEditInputEditText.height
                    if (newValue != oldValue) {
                        panelEditInputLayout.post {
                            panelEditInputLayout.translationY -= (newValue - oldValue)
                            setTouchableRegion()
                        }
                    }

                }

                (panelEditInputLayout.viewTreeObserver).addOnGlobalLayoutListener(
                    mInputGlobalLayoutListener!!
                )
            }
        }
    }

    /**
     * 输入框监听移除
     */
    private fun removeEditInputLayoutObserver(panelEditInputLayout: View) {
        // Removes and forgets the listener, so addEditInputLayoutObserver can add a new one on the
        // next show.
        if (mInputGlobalLayoutListener != null) {
            panelEditInputLayout.viewTreeObserver.removeOnGlobalLayoutListener(mInputGlobalLayoutListener)
            mInputGlobalLayoutListener = null
        }
    }
    // endregion

    // region 外部交互
    private fun addToWindow() {
        // Picks the panel's bottom margin: with a navigation bar, portrait uses the bar height;
        // landscape uses it on pads, and on folds either the margin dimen on a narrow screen or
        // the bar height; a landscape device that is neither keeps the layout's margin. Without a
        // navigation bar the margin dimen is used.
        val layoutParams = mFloatingView!!.layoutParams as RelativeLayout.LayoutParams
        if (DisplayUtil.hasNavigationBar(mContext)) {
            if (!DisplayUtil.isLandScape(mContext)) {
                layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext)
            } else {
                if (RomUtils.isPadDevice()) {
                    layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext)
                }
                if (RomUtils.isFoldDevice()) {
                    if (ScreenPosistionUtils.isInNarrowScreen(mContext)) {
                        layoutParams.bottomMargin =
                            mContext.resources.getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom)
                    } else {
                        layoutParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext)
                    }
                }
            }
        } else {
            layoutParams.bottomMargin = mContext.resources.getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom)
        }
        mFloatingView!!.layoutParams = layoutParams
        mWindowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The overlay covers the whole screen. The panel's touchable part is limited by
        // setTouchableRegion.
        val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.RGBA_8888
            )
        // FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE, which handleTouchEvent turns into a
        // close; FLAG_NOT_TOUCH_MODAL lets touches outside the window's touch area reach windows
        // behind; the layout flags let the window extend under the system bars.
        mParams = params
        mParams?.let { p ->
            p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            // ADJUST_NOTHING keeps the keyboard from resizing or panning this window; the input
            // animation moves the input by the keyboard height instead. The cutout mode lets
            // content extend into short-edge cutouts.
            p.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

            ReflectUtils.callMethod(p,"setTrustedOverlay")

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Set up before the window is added, and only on API 33 and later, like the
                // callbacks installed in init.
                mGlobalAiTextAnimHelper.initializeShaderEffect()
            }

            // A failed addView is only logged and is not rethrown to the caller.
            try {
                mWindowManager?.addView(mRootView, mParams)
                mRootView?.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE
                )
            } catch (e: Exception) {
                Log.e(TAG, "addToWindow: $e")
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置可触摸区域
     */
    internal fun setTouchableRegion() {
        // Posted so the views have their final layout. During keyboard input only the edit input
        // layout is touchable; otherwise the whole floating panel is. The helper is made on first
        // use and its insets listener registered once.
        mFloatingView?.let { fv ->
            fv.post {
                if (mWindowTouchRegionHelper == null) {
                    mWindowTouchRegionHelper = WindowTouchRegionHelper(mFloatingView!!)
                }
                val rect = Rect()
                val region = if (mGlobalAiStateManager.mCurrentPanelState is GlobalAiStateManager.PanelState.InInput) {
                    getRegionFromView(mPanelEditInputLayout, rect).also {
                        Logger.i(TAG, "TouchRegion STATE_INPUT 区域: $it getLocalVisibleRect, mInputLayout:$rect")
                    }
                } else {
                    getRegionFromView(mFloatingView, rect).also {
                        Logger.i(TAG, " TouchRegion getLocalVisibleRect, mFloatingView: region:$it rect=$rect")
                    }
                }
                mWindowTouchRegionHelper?.updateTouchAreaRect(region)
                if (mWindowTouchRegionHelper?.isRegistered() == false) {
                    mWindowTouchRegionHelper?.registerOnComputeInternalInsetsListener()
                }
                mFloatingView?.invalidate()
            }
        }
    }

    /**
     * Turns a view's visible part into a rect in its parent's coordinates: position plus visible
     * width and height. Example: a view at (40, 1500) fully showing 1000 x 600 gives (40, 1500,
     * 1040, 2100). A null view returns the passed rect unchanged.
     */
    private fun getRegionFromView(view: View?, r: Rect): Rect {
        view?.let {
            view.getLocalVisibleRect(r)
            return Rect(
                view.x.toInt(),
                view.y.toInt(),
                (view.x + r.right).toInt(),
                (view.y + r.bottom).toInt()
            )
        }
        return r
    }

    /**
     * Returning false leaves the touch unconsumed; only ACTION_OUTSIDE, a touch outside the
     * window, is acted on.
     */
    private fun handleTouchEvent() {
        mRootView?.apply {
            setOnTouchListener { _, event ->
                Logger.d(TAG, "onTouch: $event")
                when (event.action) {
                    MotionEvent.ACTION_OUTSIDE -> {
                        detachFromWindow()
                    }
                }
                false
            }
        }
    }

    /**
     * Keyboard changes on the root view are reported to this class's keyboard methods, which move
     * the panel in and out of the input state.
     */
    private fun handleImeChanged() {
        mKeyboardListenerHelper = KeyboardListenerHelper(mRootView)
        mKeyboardListenerHelper?.setKeyBoardChangedListener(this)
        mKeyboardListenerHelper?.addListener()
    }

    /**
     * The root view runs this action for back handling, reporting back_close before the animated
     * close.
     */
    private fun registerBackEventReceiver() {
        //对关闭事件做分发处理
        mRootView?.recyclingWindowAction = recyclingWindowAction
    }

    private fun registerNavigationKeyEventReceiver() {
        // The same action is passed for both callbacks of the home-key receiver.
        val  receiver = SystemNavigationKeyClickListener.getInstance()
        receiver.registerHomeKeyEventReceiver(
            recyclingWindowAction,
            recyclingWindowAction,
            mContext
        )
    }

    /**
     * Passes the same action instance that was given at registration.
     */
    private fun unregisterNavigationKeyEventReceiver() {
        SystemNavigationKeyClickListener.getInstance().unregisterHomeKeyEventReceiver(
            mContext,
            recyclingWindowAction,recyclingWindowAction
            )
    }

    /**
     * Exported, so the dismiss broadcast can come from other apps; the method returns true without
     * a check, and the caller stores that in screenReceiverRegistered.
     */
    private fun registerScreenStatusReceiver(): Boolean {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(NoteContentStat.ACTION_BROADCAST_MIAI_DISMISS)
        mContext.registerReceiver(mScreenStatusReceiver, filter, Context.RECEIVER_EXPORTED)
        return true
    }


    private fun requestAiData(isFirstStart: Boolean) {
        // Sends the current tag choices and mUserPrompt for the panel type; an unknown type sends
        // nothing, but the start time, mFirst and the start stat are still updated.
        when (mCurrentPanelType) {
            TYPE_COPY_PUBLISH -> {
                requestAiData(mStyle, mEmoticonsNum, mWordsNum, mUserPrompt, isFirstStart)
            }

            TYPE_PRODUCT_COMMENT -> {
                // 评分映射: 0 -> 1, 1 -> 3, 2 -> 2
                val commentScore = when (mComment) {
                    0 -> 1
                    1 -> 3
                    2 -> 2
                    else -> 1
                }
                // Example: the first rating label, index 0, is sent as score 1; the word count
                // goes with its offset, e.g. 11.
                requestAiData(commentScore, mCommentWordsNum, mUserPrompt, isFirstStart)
            }
        }
        // Stamped after the request is started; chunk handling is posted to the handler, so mFirst
        // is already cleared when the first chunk is processed.
        mStartRequestTime = System.currentTimeMillis()
        mFirst = false
        trackReportAiStart(isFirstStart)
    }

    private fun requestAiData(
        style: Int, emoticonsNum: Int, wordNum: Int, userPrompt: String,
        isFirstStart: Boolean
    ) {
        // Clears the previous result and saved data, sets the flow to FirstFlow and the panel to
        // Loading, stops any running request, then starts the new one with this class as listener.
        // If the query id, package or type is null, nothing is sent and only a log line is
        // written.
        mQueryID?.let { queryID ->
            mPackageName?.let { packageName ->
                mCurrentPanelType?.let { panelType ->
                    mContent = ""
                    mStreamContent = ""
                    mAiSavedData = null
                    mGlobalAiStateManager.setFlowState(GlobalAiStateManager.FlowState.FirstFlow)
                    mGlobalAiStateManager.setPanelState(GlobalAiStateManager.PanelState.Loading(mIsAiEditorPrepared,isFirstStart))

                    Log.d(TAG, "requestAiData: queryID $queryID, packageName $packageName, panelType $panelType, style $style, wordNum $wordNum, emoticonsNum $emoticonsNum, userPrompt $userPrompt")
                    mGlobalAiTextRequestHelper?.let {
                        it.stopRequest()
                        it.startRequest(queryID, packageName, panelType, style, emoticonsNum, wordNum, userPrompt,this)
                    } ?: Log.d(TAG, "requestAiData: mCurrentPanelType is null")

                } ?: Log.d(TAG, "requestAiData: mCurrentPanelType is null")

            } ?: Log.d(TAG, "requestAiData: mPackageName is null")

        } ?: Log.d(TAG, "requestAiData: mQueryID is null")
    }

    /**
     * 重载 重新生成
     */
    private fun requestAiData(comment: Int, wordNum: Int, userPrompt: String, isFirstStart: Boolean) {
        // Product-comment variant with the same reset and null handling; comment is the mapped
        // score and wordNum the offset word count.
        mQueryID?.let { queryID ->
            mPackageName?.let { packageName ->
                mCurrentPanelType?.let { panelType ->
                    mContent = ""
                    mStreamContent = ""
                    mAiSavedData = null
                    mGlobalAiStateManager.setFlowState(GlobalAiStateManager.FlowState.FirstFlow)
                    mGlobalAiStateManager.setPanelState(GlobalAiStateManager.PanelState.Loading(mIsAiEditorPrepared,isFirstStart))
                    Log.d(TAG, "requestAiData: queryID $queryID, packageName $packageName, panelType $panelType, comment $comment, wordNum $wordNum, userPrompt $userPrompt")
                    mGlobalAiTextRequestHelper?.let {
                        it.stopRequest()
                        it.startRequest(queryID, packageName, panelType, comment, wordNum, userPrompt,this)
                    } ?: Log.d(TAG, "requestAiData: mCurrentPanelType is null")

                } ?: Log.d(TAG, "requestAiData: mCurrentPanelType is null")

            } ?: Log.d(TAG, "requestAiData: mPackageName is null")

        } ?: Log.d(TAG, "requestAiData: mQueryID is null")
    }

    // region 数据埋点区域
    /**
     * AI面板展示
     */
    private fun trackReportAiOpen() {
        // Records the open time used for the close duration; the content status is the fixed
        // empty_status, and the prompt flag reflects whatever the locked prompt row shows.
        mAiOpenTime = System.currentTimeMillis()
        val textCount: Int = mStreamContent.length
        val contentStatus: String = getContentStatus()
        val hasUserInputPrompt: Boolean = !(TextUtils.isEmpty(mPanelShowInputEditText?.getText().toString()))
            AITextWidgetStat.reportGlobalAiOpen(
                mPackageName,
                mCurrentPanelType,
                textCount,
                contentStatus,
                "content",
                0,
                hasUserInputPrompt,
                mContext
            )
    }

    /**
     * AI面板关闭
     */
    private fun trackReportAiClose(aiEndWay: String) {
        // Duration is milliseconds since trackReportAiOpen, narrowed to Int; the prompt sent is
        // the text of the locked prompt row.
        val aiDuration = (System.currentTimeMillis() - mAiOpenTime).toInt()
        AITextWidgetStat.reportGlobalAiClose(
            mPackageName,
            mCurrentPanelType,
            mPanelShowInputEditText?.getText().toString(),
            mStreamContent.length,
            "text_source_input",
            aiEndWay,
            aiDuration,
            mContext
        )
    }

    /**
     * AI面板出现
     */
    private fun trackReportAiStart(isFirstStart: Boolean) {
        // Sent by requestAiData after each request starts, with new_generate for a first start and
        // refresh_generate otherwise.
        AITextWidgetStat.reportGlobalAiStart(
            mPackageName,
            mCurrentPanelType,
            mPanelShowInputEditText?.getText().toString(),
            "TYPE_INPUT",
            if (isFirstStart) "new_generate" else "refresh_generate",
            "generate_in_floating_window",
            mStreamContent.length,
            getContentStatus(),
            aiSessionId,
            "content",
            "text_source_input",
            0,
            mContext
        )
    }

    /**
     * 点赞/点踩点击
     */
    private fun trackReportAiClick(feedbackType: String) {
        // Tag values are read from the visible label text: style, word count and emoji for
        // copy-publish, rating and word count with an empty third tag otherwise. The generation
        // kind comes from mIsFirstStart.
        val tag1 = if (TextUtils.equals(mCurrentPanelType, TYPE_COPY_PUBLISH)) {
            mPanelTagStyle?.text.toString()
        } else {
            mPanelTagComment?.text.toString()
        }
        val tag2 = if (TextUtils.equals(mCurrentPanelType, TYPE_COPY_PUBLISH)) {
            mPanelTagWordNum?.text.toString()
        } else {
            mPanelTagCommentNum?.text.toString()
        }
        val tag3 = if (TextUtils.equals(mCurrentPanelType, TYPE_COPY_PUBLISH)) {
            mPanelTagEmoticonNum?.text.toString()
        } else {
            ""
        }

        AITextWidgetStat.reportGlobalAiFeekbackClick(
            mPackageName,
            mCurrentPanelType,
            mPanelShowInputEditText?.getText().toString(),
            "TYPE_INPUT",
            if (mIsFirstStart) "new_generate" else "refresh_generate",
            "generate_in_floating_window",
            mStreamContent.length,
            getContentStatus(),
            aiSessionId,
            "content",
            "text_source_input",
            0,
            tag1,
            tag2,
            tag3,
            resultStatus,
            mAiTraceId,
            getAiTraceType(),
            feedbackType,
            mContext
        )
    }

    /**
     * AI生成结束
     */
    private fun trackReportAiEnd() {
        // Sent when the complete panel shows. firstTextReceivedTime is the time from request start
        // until now, and receiveTime the time from request start until the first chunk: with the
        // request at 1000 ms, first chunk at 1300 ms and completion at 4000 ms they are 3000 and
        // 300. If no chunk came in this request, endRequestTime still holds an older value or 0.
        val tag1 = if (TextUtils.equals(mCurrentPanelType, TYPE_COPY_PUBLISH)) {
            mPanelTagStyle?.text.toString()
        } else {
            mPanelTagComment?.text.toString()
        }
        val tag2 = if (TextUtils.equals(mCurrentPanelType, TYPE_COPY_PUBLISH)) {
            mPanelTagWordNum?.text.toString()
        } else {
            mPanelTagCommentNum?.text.toString()
        }
        val tag3 = if (TextUtils.equals(mCurrentPanelType, TYPE_COPY_PUBLISH)) {
            mPanelTagEmoticonNum?.text.toString()
        } else {
            ""
        }
        val firstTextReceivedTime = (System.currentTimeMillis() - mStartRequestTime).toInt()
        val receiveTime = (endRequestTime - mStartRequestTime).toInt()
        AITextWidgetStat.reportGlobalAiEnd(
            mPackageName,
            mCurrentPanelType,
            mPanelShowInputEditText?.text.toString(),
            "TYPE_INPUT",
            if (mIsFirstStart) "new_generate" else "refresh_generate",
            "generate_in_floating_window",
            mStreamContent.length,
            getContentStatus(),
            aiSessionId,
            "content",
            "text_source_input",
            0,
            tag1,
            tag2,
            tag3,
            firstTextReceivedTime,
            receiveTime,
            resultStatus,
            resultStatus,
            mAiTraceId,
            getAiTraceType(),
            aiEndWay,
            mContext
        )
    }

    /**
     * 插入AI文本
     */
    private fun trackReportAiUsed() {
        // Sent when pasting, with the same tags and timing fields as the end stat.
        val tag1 = if (TextUtils.equals(mCurrentPanelType, TYPE_COPY_PUBLISH)) {
            mPanelTagStyle?.text.toString()
        } else {
            mPanelTagComment?.text.toString()
        }
        val tag2 = if (TextUtils.equals(mCurrentPanelType, TYPE_COPY_PUBLISH)) {
            mPanelTagWordNum?.text.toString()
        } else {
            mPanelTagCommentNum?.text.toString()
        }
        val tag3 = if (TextUtils.equals(mCurrentPanelType, TYPE_COPY_PUBLISH)) {
            mPanelTagEmoticonNum?.text.toString()
        } else {
            ""
        }
        val firstTextReceivedTime = (System.currentTimeMillis() - mStartRequestTime).toInt()
        val receiveTime = (endRequestTime - mStartRequestTime).toInt()
        AITextWidgetStat.reportGlobalAiUsed(
            mPackageName,
            mCurrentPanelType,
            mPanelShowInputEditText?.text.toString(),
            "TYPE_INPUT",
            if (mIsFirstStart) "new_generate" else "refresh_generate",
            "generate_in_floating_window",
            mStreamContent.length,
            getContentStatus(),
            aiSessionId,
            "content",
            "text_source_input",
            0,
            tag1,
            tag2,
            tag3,
            firstTextReceivedTime,
            receiveTime,
            resultStatus,
            resultStatus,
            mAiTraceId,
            getAiTraceType(),
            aiEndWay,
            mContext
        )
    }

    /**
     * AI生成中断
     */
    private fun trackReportAiCanceled() {
        // Sent from the close button, after aiEndWay has been set to closure_window.
        val tag1 = if (TextUtils.equals(mCurrentPanelType, TYPE_COPY_PUBLISH)) {
            mPanelTagStyle?.text.toString()
        } else {
            mPanelTagComment?.text.toString()
        }

        val tag2 = if (TextUtils.equals(mCurrentPanelType, TYPE_COPY_PUBLISH)) {
            mPanelTagWordNum?.text.toString()
        } else {
            mPanelTagCommentNum?.text.toString()
        }
        val tag3 = if (TextUtils.equals(mCurrentPanelType, TYPE_COPY_PUBLISH)) {
            mPanelTagEmoticonNum?.text.toString()
        } else {
            ""
        }
        val firstTextReceivedTime = (System.currentTimeMillis() - mStartRequestTime).toInt()
        val receiveTime = (endRequestTime - mStartRequestTime).toInt()
        AITextWidgetStat.reportGlobalAiCanceled(
            mPackageName,
            mCurrentPanelType,
            mPanelShowInputEditText?.text.toString(),
            "TYPE_INPUT",
            if (mIsFirstStart) "new_generate" else "refresh_generate",
            "generate_in_floating_window",
            mStreamContent.length,
            getContentStatus(),
            aiSessionId,
            "content",
            "text_source_input",
            0,
            tag1,
            tag2,
            tag3,
            firstTextReceivedTime,
            receiveTime,
            resultStatus,
            resultStatus,
            mAiTraceId,
            getAiTraceType(),
            aiEndWay,
            mContext
        )
    }

    private fun getAiTraceType(): String {
        // Maps mCloudIsDevice to the trace type sent with the feedback, end, paste and cancel
        // stats.
        return if (mCloudIsDevice) {
            "ai_cloud_type"
        } else {
            "ai_local_type"
        }
    }

    private fun getContentStatus(): String {
        // Fixed value used by every stat in this class.
        return "empty_status"
    }
    // endregion

    // region 生成中断/停止
    /**
     * 停止AI生成
     * <p>
     * 1、问答动画关闭  2、请求关闭
     * 3、结束问答开关  4、中断/停止的文案加入文档中
     */
    private fun stopGenerating(endTip: String, needChangePanelState: Boolean = true) {
        // With an empty endTip, finishFlow is skipped and stopInput gets an empty tip; otherwise
        // finishFlow runs first unless the flow already finished. The flow becomes Interrupt
        // before the request stops. needChangePanelState false is used by the close and
        // network-error paths, which leave the panel or set their own Complete state; the stop
        // button moves to Complete with code 0.
        mPanelAiEditor?.let { editor ->
            if (!TextUtils.isEmpty(endTip) && !mGlobalAiStateManager.mFinishFlow) {
                editor.finishFlow(true, "", "")
            }
            mGlobalAiStateManager.setFlowState(GlobalAiStateManager.FlowState.Interrupt(endTip))
            editor.stopInput(endTip) //停止生成并插入文案
            editor.setEnableEdit(false)
            mGlobalAiTextRequestHelper?.stopRequest()
            if (needChangePanelState) {
                mGlobalAiStateManager.setPanelState(
                    GlobalAiStateManager.PanelState.Complete(
                        0,
                        TextUtils.isEmpty(mStreamContent)
                    )
                )
            }
        }
    }
    // endregion

    // region 卡片粘贴
    private fun pasteToPage() {
        // Two paths: after a finished refresh with content, the final content is pasted with the
        // end tip; otherwise the editor's current text is copied through a callback, with
        // mStreamContent as fallback when the copy is empty, and pasted without the tip. The paste
        // stat is sent right away, without waiting for the copy callback.
        val wordNum = if (mCurrentPanelType == TYPE_COPY_PUBLISH) mWordsNum else mCommentWordsNum
        Log.d(TAG, "pasteToPage: mStreamContent ${mStreamContent.length}")
        Log.d(TAG, "pasteToPage: mQueryID $mQueryID, mPackageName $mPackageName, mCurrentPanelType $mCurrentPanelType, mStyle $mStyle, wordNum $wordNum, mEmoticonsNum $mEmoticonsNum, mComment $mComment, mTitle ${mTitle.length}, mContent ${mContent.length}")
        if (mContent.length > 0 && mGlobalAiStateManager.mCurrentFlowState == GlobalAiStateManager.FlowState.RefreshComplete) {
            pasteContentToPage( wordNum,true)
        } else {
            mPanelAiEditor?.doCopy(object : GlobalAiEditor.GlobalAiEditorListener {
                override fun onEditorCopy(content: String) {
                    mContent = content
                    mTitle = ""
                    if (!TextUtils.isEmpty(mContent)) {
                        Log.i(TAG, "pasteToPage:doCopy content='$mContent'")
                    }
                    if (mContent.length == 0) {
                        mContent = mStreamContent
                    }
                    pasteContentToPage( wordNum,false)
                }
            })
        }
        trackReportAiUsed()
    }

    /**
     * Sends the panel parameters and text to the content provider at the authority built here,
     * with fill as the command. The generation tip is appended on a new line only when isAddEndtip
     * is true and the build is not international.
     */
    private fun pasteContentToPage(wordNum: Int, isAddEndtip: Boolean) {
        val contentBuilder =
            Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.hyperos.agent.runtime.AgentProvider")
                .path("CreationAgent")
        val contentUri = contentBuilder.build()
        val resolver: ContentResolver = mContext.getContentResolver()
        val extraParam = bundleOf(
            "queryID" to mQueryID,
            "packageName" to mPackageName,
            "pageType" to mCurrentPanelType,
            "style" to mStyle,
            "wordNums" to wordNum,
            "emoticonsNums" to mEmoticonsNum,
            "comment" to mComment,
            "title" to mTitle,
            "content" to (mContent + (if (RomUtils.isInternationalBuild() || !isAddEndtip) "" else "\n"+ mContext.getString(R.string.ai_generate_tip))),
            "key_command_method" to "fill" // 卡片粘贴
        )
        resolver.call(contentUri, "method_command", contentUri.toString(), extraParam)
    }
    // endregion

    // region 窗口销毁/关闭
    fun setWindowCloseListener(mWindowCloseListener: AiFloatingWindow.WindowCloseListener?) {
        // Set by the owner; onWindowClosed fires from dismissWindow after the window is removed.
        this.mWindowCloseListener = mWindowCloseListener
    }

    /**
     * Tears down in order: listeners and receivers first, then the window is made non-focusable
     * and removed, the close listener is told, the toast and foreground observer are released, the
     * touch helper unregistered, the animation and state helpers released and pending handler
     * posts dropped; finally the provider is told the panel closed. mDuringRemoveView blocks
     * re-entry and detachFromWindow calls while this runs.
     */
    fun dismissWindow() {
        if (mDuringRemoveView)
            return
        Logger.i(TAG, "dismissWindow start")
        mDuringRemoveView = true

        // 移除监听
        mPanelEditInputLayout?.let {
            removeEditInputLayoutObserver(it)
        }
        unregisterNavigationKeyEventReceiver()
        Log.i(TAG, "screenReceiverRegistered=$screenReceiverRegistered")
        if (screenReceiverRegistered) {
            mContext.unregisterReceiver(mScreenStatusReceiver)
            screenReceiverRegistered = false
        }
        mWindowManager?.let { manager ->
            mParams?.let { p ->
                p.flags = p.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                // FLAG_NOT_FOCUSABLE is applied through updateViewLayout before removeView, so the
                // window gives up input focus before it is removed.
                manager.updateViewLayout(mRootView, p)
                manager.removeView(mRootView)
            }
        }
        mWindowCloseListener?.onWindowClosed()
        releaseToast()
        mAppObserver?.let {
            it.destroy()
            ForegroundInfoUtils.unregisterForegroundWindowListener(it)
        }
        mWindowTouchRegionHelper?.let {
            if (it.isRegistered()) {
                // The helper is only dropped when its listener was registered; an unregistered
                // helper stays on the field.
                mWindowTouchRegionHelper?.unRegisterOnComputeInternalInsetsListener()
                mWindowTouchRegionHelper = null
            }
        }
        mWindowManager = null
        mRootView = null
        mGlobalAiTextAnimHelper.releaseShaderRenderer()
        mGlobalAiTextAnimHelper.release()
        mGlobalAiStateManager.release()
        // Drops the delayed open animation and any listener posts still queued, so none of them
        // touches the removed views.
        mHandler.removeCallbacksAndMessages(null)
        mDuringRemoveView = false
        // Sent after the local teardown; a failed provider call only logs.
        noticeWindowClosed()
        Logger.i(TAG, "dismissWindow end")
    }

    /**
     * Tells the same provider as pasteContentToPage that the panel closed, using the dismiss_notes
     * command.
     */
    private fun noticeWindowClosed() {
        val contentBuilder = Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.hyperos.agent.runtime.AgentProvider")
                .path("CreationAgent")
        val contentUri = contentBuilder.build()
        val resolver = mContext.getContentResolver()
        val extraParam = bundleOf(
                "key_command_method" to "dismiss_notes"
                )
        try {
            resolver.call(contentUri, "method_command", contentUri.toString(), extraParam)
        } catch (e: Exception) {
            Logger.e(TAG, "dismiss_notes call fail.")
        }
    }

    /**
     * 取消请求 退出AI问答及资源释放 使用动画关闭
     */
    private fun detachFromWindow() {
        // Stops and drops the request helper first, even when the window is already closing, so no
        // more data is requested. Without a floating view, or during removal, it returns there. A
        // generation still running is turned into Interrupt without changing the panel state, then
        // the close animation runs and dismissWindow follows on completion or cancellation.
        mAiTextWidgetService = null
        mGlobalAiTextRequestHelper?.stopRequest()
        mGlobalAiTextRequestHelper?.cancelRequest()
        mGlobalAiTextRequestHelper = null
        if (mFloatingView == null || mDuringRemoveView)
            return
        // 生成中触发关闭，需要处理为中断 state 别的不需要处理
        if (mGlobalAiStateManager.mCurrentFlowState == GlobalAiStateManager.FlowState.Generating) {
            // An empty tip and false keep the panel as it is, since it is about to close.
            stopGenerating("",false)
        }
        mFloatingView?.let { floatingView ->
            floatingView.post {
                try {
                    val transitionListener = object : TransitionListener() {
                        override fun onComplete(toTag: Any?) {
                            floatingView.visibility = View.GONE
                            dismissWindow()
                        }

                        override fun onCancel(toTag: Any?) {
                            floatingView.visibility = View.GONE
                            dismissWindow()
                        }
                    }
                    // An exception here is only logged.
                    mGlobalAiTextAnimHelper.floatWindowCloseAnim(
                        floatingView,
                        transitionListener
                    )
                } catch (e: Exception) {
                    Log.e(TAG, "detachFromWindow: " + e.message)
                    Log.e(TAG, "detachFromWindow: " + e.stackTrace)
                }
            }
        }
    }
    // endregion

    // region OnClick Event
    override fun onClick(v: View?) {
        // Routes the panel's buttons; ids not handled here fall through to onClickEvent.
        when (v?.id) {
            R.id.global_ai_close_button -> {
                aiEndWay = "closure_window"
                trackReportAiCanceled()
                trackReportAiClose("btn_close")
                detachFromWindow()
            }

            R.id.global_ai_panel_stop_generate_btn -> {
                // Stop is ignored once the editor has finished its flow, when the button is
                // already hidden, or after the refresh with final content has begun.
                if (mGlobalAiStateManager.mOnFlowDone) {
                    return
                }
                // 按钮已隐藏时不再处理
                if (mPanelStopGenerateBtn?.visibility == View.GONE) {
                    return
                }
                // 内容刷新开始后不再中断
                if (mGlobalAiStateManager.mCurrentFlowState==GlobalAiStateManager.FlowState.StartRefresh){
                    return;
                }
                val resId = if (RomUtils.isInternationalBuild()) {
                        R.string.ai_content_generates_reminders
                } else {
                    R.string.ai_generate_tip
                }
                // The first streamed flow gets no tip; later ones get the generation tip, chosen
                // by the international build flag.
                val endTip = if (mGlobalAiStateManager.mFirstInvokeFlow) "" else mContext.getString(resId)
                resultStatus = "generate_stop"
                aiEndWay = "generate_stop"
                stopGenerating(endTip)
            }

            R.id.global_ai_panel_regenerate_btn -> {
                // Regenerate only works from a Complete state, including failed requests, and
                // starts a non-first request with the current tags and prompt.
                val mPanelState = mGlobalAiStateManager.mCurrentPanelState
                if (mPanelState is GlobalAiStateManager.PanelState.Complete) {
                    requestAiData(false) //针对部分错误请求完成后，同样支持重新请求
                }
            }

            R.id.global_ai_panel_paste_btn -> {
                // Paste runs before the close stat and detachFromWindow.
                pasteToPage()
                // 插入后AI面板关闭
                trackReportAiClose("ai_used")
                detachFromWindow()
            }

            else -> {
                onClickEvent(v?.id)
            }
        }
    }

    /**
     * 区域点击
     *
     * @param id id
     */
    private fun onClickEvent(id: Int?) {
        // Handles the input end button and the two feedback buttons.
        when (id) {
            R.id.global_ai_edit_input_end_btn -> {
                // Hiding the keyboard leads to onHideKeyboard, which moves the panel from input
                // back to Complete; this is how the end button commits the prompt.
                SoftInputUtil.hideSoftInput(mContext, mPanelEditInputEditText)   // 隐藏软键盘
            }

            R.id.global_ai_panel_feedback_positive -> {
                Log.i(TAG, "begin=====")
                // Like and dislike exclude each other: tapping the selected one clears it, tapping
                // the other clears the opposite choice and plays this one's animation; the stat is
                // sent when the animation ends.
                if (isLikeSelected) {
                    mFeedbackLike?.pauseAnimation()
                    mFeedbackLike?.setImageResource(R.drawable.ai_feedback_positive)
                    isLikeSelected = false
                } else {
                    isLikeSelected = true
                    mFeedbackDisslike?.pauseAnimation()
                    mFeedbackDisslike?.setImageResource(R.drawable.ai_feedback_negative)
                    isDisLikeSelected = false

                    mFeedbackLike?.setAnimation("like_lottie_data.json")
                    mFeedbackLike?.playAnimation()
                    mFeedbackLike?.addAnimatorListener(likeListener)
                }
            }

            R.id.global_ai_panel_feedback_negative -> {
                Log.e(TAG, "begin----")
                if (isDisLikeSelected) {
                    mFeedbackDisslike?.pauseAnimation()
                    mFeedbackDisslike?.setImageResource(R.drawable.ai_feedback_negative)
                    isDisLikeSelected = false
                } else {
                    isDisLikeSelected = true
                    mFeedbackLike?.pauseAnimation()
                    mFeedbackLike?.setImageResource(R.drawable.ai_feedback_positive)
                    isLikeSelected = false

                    mFeedbackDisslike?.setAnimation("dislike_lottie_data.json")
                    mFeedbackDisslike?.playAnimation()
                    mFeedbackDisslike?.addAnimatorListener(dislikeListener)
                }

            }

            else -> {

            }
        }
    }

    /**
     * Selection state of the two feedback buttons, updated on tap and again by the animation
     * listeners.
     */
    private var isLikeSelected = false
    private var isDisLikeSelected = false
    /**
     * On end the like stays selected, the dislike icon is reset and the positive feedback stat is
     * sent; a cancelled animation clears the selection and sends no stat.
     */
    private val likeListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            Log.i(TAG, "begin=====onAnimationStart.")
        }
        override fun onAnimationEnd(animation: Animator) {
            Log.i(TAG, "begin=====end.")
            isLikeSelected = true
            mFeedbackDisslike?.setImageResource(R.drawable.ai_feedback_negative)
            trackReportAiClick(FEEDBACK_POSITIVE)
        }
        override fun onAnimationCancel(animation: Animator) {
            Log.i(TAG, "begin=====onAnimationCancel.")
            isLikeSelected = false
        }
        override fun onAnimationRepeat(animation: Animator) {
        }
    }
    /**
     * Mirror of likeListener for negative feedback.
     */
    private val dislikeListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            Log.e(TAG, "begin---onAnimationStart.")
        }
        override fun onAnimationEnd(animation: Animator) {
            Log.e(TAG, "begin----end.")
            isDisLikeSelected = true
            mFeedbackLike?.setImageResource(R.drawable.ai_feedback_positive)
            trackReportAiClick(FEEDBACK_NEGATIVE)
        }
        override fun onAnimationCancel(animation: Animator) {
            Log.e(TAG, "begin----onAnimationCancel.")
            isDisLikeSelected = false
        }
        override fun onAnimationRepeat(animation: Animator) {
        }
    }
    // endregion

    // region DataListener
    override fun listenString(result: AiOutputData?) {
        // Posted to the main handler. The first chunk stamps endRequestTime; the chunk marked
        // [DONE] only stores the final title and content; any other chunk is appended to the
        // editor and mStreamContent and sets the flow to Generating.
        mHandler.post {
            result?.let {
                if (!mFirst) {
                    endRequestTime = System.currentTimeMillis()
                    mFirst = true
                }
                mAiTraceId = it.traceId
                mPanelAiEditor?.let { editor ->
                    when (it.resultContentStream) {
                        "[DONE]" -> {
                            // 获取结束标志位
                            val content = it.resultContent
                            Log.d(TAG, "listenString: content is null? " + (TextUtils.isEmpty(content)))
                            val title = it.theme
                            Log.d(TAG, "listenString: theme is null? " + (TextUtils.isEmpty(title)))
                            mTitle = title ?: ""
                            mContent = content ?: ""
                        }

                        else -> {
                            // The first text chunk moves the panel from Loading to Generating.
                            if (mGlobalAiStateManager.mCurrentPanelState is GlobalAiStateManager.PanelState.Loading) {
                                Log.i(TAG, "listenString: first char.")
                                mGlobalAiStateManager.setPanelState(GlobalAiStateManager.PanelState.Generating)
                            }
                            val streamContent = it.resultContentStream
                            editor.addText(streamContent, mGlobalAiStateManager.mFirstInvokeFlow,false)
                            mStreamContent += streamContent
                            mGlobalAiStateManager.setFlowState(GlobalAiStateManager.FlowState.Generating)
                            // A non-empty result from NoteSchemaUtil.hasDeleteLabel marks the
                            // result as identify_refuse in the stats.
                            if (!TextUtils.isEmpty(NoteSchemaUtil.hasDeleteLabel(streamContent))) {
                                resultStatus = "identify_refuse"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recommendation data is not used by this panel.
     */
    override fun listenRecommendData(data: MutableList<String>?) {}

    override fun netError(networkError: NetworkError?) {
        // Posted to the main handler. A generation in progress is interrupted without a panel
        // change; then the result is marked as failed and, when the error object is present, the
        // panel moves to Complete with its code and the empty flag set.
        mHandler.post {
            if (mGlobalAiStateManager.mCurrentFlowState == GlobalAiStateManager.FlowState.Generating) {
                val resId = if (RomUtils.isInternationalBuild()) {
                    R.string.ai_content_generates_reminders
                } else {
                    R.string.ai_generate_tip
                }
                val endTip = if (mGlobalAiStateManager.mFirstInvokeFlow) "" else mContext.getString(resId)
                stopGenerating(endTip,false)
            }


            resultStatus = "fail"
            aiEndWay = "fail"
            networkError?.let {
                mAiTraceId = it.traceId
                mGlobalAiStateManager.setPanelState(GlobalAiStateManager.PanelState.Complete(it.errorCodeNumber,true))
            }
        }
    }

    override fun finishListen() {
        // Posted to the main handler; when the request ended in error the editor flow is left
        // open, otherwise it is finished and the flow set to DataFinish.
        mHandler.post {
            if (mGlobalAiStateManager.mCurrentRequestState != GlobalAiStateManager.RequestState.STATE_ERROR) {
                mPanelAiEditor?.let {
                    Log.d(TAG, "finishListen: ")
                    it.finishFlow(true, "", "")
                    mGlobalAiStateManager.setFlowState(GlobalAiStateManager.FlowState.DataFinish)
                }
            }
        }
    }
    // endregion

    // region IWebViewListener

    override fun onPagePrepared() {
        // Posted to the main handler. If the panel is loading and its Loading state was created
        // before the editor was ready, the document is cleared and the loading title shown now,
        // since the loading callback skipped that. Editing is turned off, and later Loading states
        // record the editor as ready.
        mHandler.post {
            Log.d(TAG, "onPagePrepared: ")
            val panelState = mGlobalAiStateManager.mCurrentPanelState
            if (panelState is GlobalAiStateManager.PanelState.Loading && !panelState.isAiEditorPrepared) {
                mPanelAiEditor?.clearDoc()
                mPanelAiEditor?.toggleEmptyLoading(mLoadingText, false)
            }
            mPanelAiEditor?.setEnableEdit(false)
            mIsAiEditorPrepared = true
        }
    }

    /**
     * Unless stop was pressed, the editor is prepared for the refreshed content; either way the
     * flow moves to FlowDone.
     */
    override fun onFlowDone() {
        mHandler.post {
            Log.d(TAG, "onFlowDone: ")

            if (!mGlobalAiStateManager.mHasStopGenerating) {
                mPanelAiEditor?.beforeRefreshNewContent()
            }
            mGlobalAiStateManager.setFlowState(GlobalAiStateManager.FlowState.FlowDone)
        }
    }

    /**
     * Stored directly, without posting to the handler.
     */
    override fun onSaveData(data: String?) {
        mAiSavedData = data
    }

    override fun notifySetNewContent() {
        // Rebuilds the document from mContent: blank lines collapse, each line becomes an indented
        // text element, a non-empty title goes first in bold, and the end tip comes last. Example:
        // A, two newlines, B gives two elements, A and B. replace runs once, so three newlines
        // become two and leave one empty element. Without saved data only the tip is written.
        mHandler.post {
            Log.d(TAG, "notifySetNewContent: ")
            val pages = mContent.replace("\n\n", "\n").split("\n").map {
                "<text indent=\"1\">$it</text>"
            }.joinToString("\n")
            mPanelAiEditor?.let {
                val text =
                    if (mAiSavedData == null)
                        mAiEndTip
                    else if (!TextUtils.isEmpty(mTitle))
                        "<text indent=\"1\"><size><b>$mTitle</b></size></text>\n$pages$mAiEndTip"
                    else
                        pages + mAiEndTip
                // StartRefresh is set before the new content goes in, so the stop button is
                // ignored from here on.
                mGlobalAiStateManager.setFlowState(GlobalAiStateManager.FlowState.StartRefresh)
                it.setDataWithConfig(text, "")
                it.refreshNewContent()
            }

        }
    }

    /**
     * The refreshed document is in place; RefreshComplete lets pasteToPage use mContent directly,
     * and the panel moves to Complete.
     */
    override fun notifyRefreshComplete() {
        mHandler.post {
            Log.d(TAG, "notifyRefreshComplete: ")
            mGlobalAiStateManager.setFlowState(GlobalAiStateManager.FlowState.RefreshComplete)
            mGlobalAiStateManager.setPanelState(GlobalAiStateManager.PanelState.Complete(0,TextUtils.isEmpty(mStreamContent)))
        }
    }

    override fun isNightMode(): Boolean {
        // Lets the editor page follow the system night mode.
        return DisplayUtil.isNightMode(mContext)
    }

    /**
     * Resolves a string resource from its name for the editor page.
     */
    override fun getStringFromResource(key: String): String {
        val resId = StringUtils.getResId(key, R.string::class.java)
        return mContext.resources.getString(resId)
    }

    /**
     * Same lookup for plurals, formatted with number.
     */
    override fun getNumberAndStringFromResource(number: Int, key: String): String {
        val resId = StringUtils.getResId(key, R.plurals::class.java)
        return StringUtils.obtainLocalInteger(number, resId, mContext)
    }

    // endregion

    // region Keyboard Monitor
    override fun onKeyBoardChanged(height: Int, visible: Boolean) {
    }

    override fun onKeyBoardChangedEnd(height: Int, visible: Boolean) {
    }

    /**
     * Enters the input state when the keyboard height differs from the last handled one and either
     * input has focus; remembering the height keeps repeated reports of the same height from
     * setting InInput again.
     */
    override fun onShowKeyboard(imeHeight: Int) {
        Log.d(TAG, "showInputPanel onShowKeyboard imeHeight=$imeHeight mImeHeight=$mImeHeight mCurrentPanelState=${mGlobalAiStateManager.mCurrentPanelState}")
        mPanelShowInputEditText?.let {
            val pmHasFocus = it.hasFocus()
            val pmIsEditFours = mPanelEditInputEditText?.hasFocus()
            val mCurrentPanelState = mGlobalAiStateManager.mCurrentPanelState
            Log.i(TAG, "showInputPanel onShowKeyboard HasFocus=$pmHasFocus isEditFours=$pmIsEditFours mCurrentPanelState=$mCurrentPanelState")
            if (imeHeight != mImeHeight && (pmHasFocus || pmIsEditFours == true)) {
                mGlobalAiStateManager.setPanelState(GlobalAiStateManager.PanelState.InInput(imeHeight))
                mImeHeight = imeHeight
            }
        }
    }

    override fun onCorrectNumChanged(changeCount: Int) {
    }

    /**
     * Leaves the input state for Complete and resets the height to 0, so the next keyboard show
     * counts as new unless its height is 0.
     */
    override fun onHideKeyboard() {
        Log.d(TAG, "onHideKeyboard")
        if (mPanelShowInputEditText != null && mGlobalAiStateManager.mCurrentPanelState is  GlobalAiStateManager.PanelState.InInput) {
            mGlobalAiStateManager.setPanelState(GlobalAiStateManager.PanelState.Complete(0,TextUtils.isEmpty(mStreamContent)))
        }
        mImeHeight = 0
    }
    // endregion

    // region ONscreen Changed
    override fun setOnScreenChange(isLandScape: Boolean) {
        // 手机横屏时直接关闭浮窗
        if (RomUtils.isPhoneDevice() && isLandScape) {
            // Phones close the panel in landscape instead of laying it out again.
            Logger.i(TAG, "When the mobile phone is landscape, detachFromWindow")
            detachFromWindow()
            return
        }
        // On other changes the flag lets the foreground observer treat the coming window change as
        // a config change; popups are dismissed, the animation helper takes the new screen size,
        // and the input is either closed through the keyboard or realigned to the prompt row after
        // layout.
        isConfigChanged = true
        Log.i(TAG, "setOnScreenChange=$isLandScape")
        mPanelTagStylePopup?.dismiss()
        mPanelTagWordNumPopup?.dismiss()
        mPanelTagEmoticonNumPopup?.dismiss()

        mPanelTagCommentPopup?.dismiss()
        mPanelTagCommentNumPopup?.dismiss()
        mGlobalAiTextAnimHelper.updateScreenSize()
        if (mPanelEditInputEditText?.hasFocus() == true) {
            Log.i(TAG, "isConfigChanged hideSoftInput")
            SoftInputUtil.hideSoftInput(
                mContext,
                mPanelEditInputEditText
            )
        } else {
            Log.i(TAG, "isConfigChanged resetIncludeViewMargin")
            mPanelEditInputLayout?.post { resetIncludeViewMargin(mPanelEditInputLayout) }
        }
    }

    /**
     * Sets the input's top margin to the prompt row's window y, only when it differs. Example:
     * prompt row at y 1750 and a margin of 1800 after rotation give a new margin of 1750. The
     * input's params must be RelativeLayout params.
     */
    private fun resetIncludeViewMargin(editInput: View?) {
        val location = IntArray(2)
        mPanelShowInputLayout?.getLocationInWindow(location)
        editInput?.let {
            val mMarginTop: Int =
                (editInput.getLayoutParams() as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            if (mMarginTop != location[1]) {
                val editInputParams = editInput
                    .getLayoutParams() as RelativeLayout.LayoutParams
                editInputParams.topMargin = location[1]
                editInput.setLayoutParams(editInputParams)
            }
            Log.i(
                TAG,
                "resetIncludeViewMargin.x=" + location[0] + " y=" + location[1] + " marginTop=" + mMarginTop + " onComplete"
            )
        }
    }

    override fun onConfigChange() {
        // Recomputes the touch region after a configuration change.
        Log.i(TAG, "isConfigChanged")
        // 重置触摸区域
        setTouchableRegion()
    }
    // endregion

    /**
     * 获取标签tag index
     */
    private fun getTagIndex(currentValue: Int, tagListSize: Int, startOffset: Int): Int {
        // Maps a stored value to a label index: value minus offset when that lies within the list,
        // otherwise 0. Examples with offset 10 and three labels: 11 gives 1, 12 gives 2, and 0 or
        // 13 give 0.
        val temp = currentValue - startOffset
        return if (temp in 0..<tagListSize) {
            temp
        } else {
            0
        }
    }

    override fun panelNeedTaller(): Boolean {
        // The panel never asks the editor for extra height.
        return false
    }

    override fun onPrepare() {

    }

    private fun showToast(text: String) {
        // The toast is created on first use over the root view, which must be a RelativeLayout;
        // with no root view no toast shows. Each toast lasts 2000 ms and gets the current keyboard
        // height.
        if (mAiToast == null) {
            mAiToast = mRootView?.let { AiToast(mContext, it as RelativeLayout) }
        }
        mAiToast?.showToast(text, 2000L, mImeHeight)
    }

    private fun releaseToast() {
        // Called from dismissWindow, so the next window creates a new toast on its own root view.
        mAiToast?.release()
        mAiToast = null
    }
}
