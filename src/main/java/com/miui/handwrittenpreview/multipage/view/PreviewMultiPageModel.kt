/*
 * Wraps the pen engine's multi-page ink view behind PreviewIMultiPageModel, using views found in
 * the parent layout. Construction looks up the ink view and the page-index and scale labels,
 * attaches a header and footer, and sets the divider, corner radius and scale mode. It also
 * registers a state listener that keeps those labels current. Loading resets the engine first and
 * only then opens the note directory, reporting through NoteDataLoadListener. Export sets up the
 * engine's export function for every page and passes its result to an ExportListener, while the
 * other methods forward to the engine or the header view.
 */
package com.miui.handwrittenpreview.multipage.view

import android.content.Context
import android.graphics.Path
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.miui.handwritecommon.api.callback.ExportListener
import com.miui.handwritecommon.api.callback.NoteDataLoadListener
import com.miui.handwritecommon.api.multipage.IMultiPageLayoutListener
import com.miui.handwritecommon.api.multipage.IMultiPagePreviewClickListener
import com.miui.handwritecommon.api.util.FilePathUtils
import com.miui.handwritten.R
import com.miui.handwrittenpreview.HandWritingPreviewApplication
import com.miui.handwrittenpreview.estimate.MotionEventTransformHandler
import com.miui.notes.base.utils.Logger
import com.galnolia.multipage.sdk.MultiInkExportFunc
import com.galnolia.multipage.sdk.MultiPageInkFunc
import com.galnolia.multipage.sdk.MultiPageInkView
import com.galnolia.multipage.sdk.MultiPageManageFunc
import com.galnolia.multipage.sdk.bean.MultiAttachBean
import com.galnolia.multipage.sdk.listener.IMultiExportListener
import com.galnolia.multipage.sdk.listener.IMultiPageClickListener
import com.galnolia.multipage.sdk.listener.IMultiPageResetListener
import com.galnolia.multipage.sdk.listener.IMultiPageStateListener
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import java.util.ArrayList

/**
 * 封装统一的数据源
 *
 * */
class PreviewMultiPageModel(parent: ViewGroup) : PreviewIMultiPageModel {

    //日志tag
    private val TAG: String = "MultiPageModel"
    private lateinit var mHandler: Handler;
    private var inkView: MultiPageInkView? = null

    //底下加载图标
    private var loadingLayout: ViewGroup? = null

    private lateinit var context: Context
    private var rootView: ViewGroup? = null

    //标题
    private var title: String = ""

    //笔迹的文件路径
    private var entPathDir: String? = null

    /**
     * Receives header title edits and non-zero load results; both call sites check it for null
     * first.
     */
    private var layoutListener: IMultiPageLayoutListener? = null

    // 总页数 当前页
    private var pageIndexText: TextView? = null

    // 缩放比例
    private var scaleText: TextView? = null

    //引擎
    private var multiPageInkFunc: MultiPageInkFunc
    /**
     * Page manager cached at construction; the page-count label and jumpPage read it, while export
     * and getCurrentPosition fetch it from the engine again.
     */
    private var pageManageFunc: MultiPageManageFunc? = null

    //头部和尾部
    private lateinit var headerView: MultiHeaderView
    private lateinit var footerView: MultiFooterView
    /**
     * Latest scale reported by the engine's onScaleInfoUpdate, replaced whole on each update.
     */
    private var scaleInfo = ScaleInfo()

    private var motionEventListener: MotionEventListener? = null

    // 内边距、分割线、圆角
    val padding = 20
    private val filletRadius = 36f

    /**
     * The parent must contain a view with id page_ink_view, otherwise the !! dereference below
     * throws before the engine is obtained.
     */
    init {
        Logger.d(TAG, "init ")
        context = parent.context
        mHandler = Handler(Looper.getMainLooper())
        //来源于XML
        inkView = parent.findViewById<MultiPageInkView>(R.id.page_ink_view)
        rootView = parent.findViewById<ViewGroup>(R.id.main_view)
        pageIndexText = parent.findViewById<TextView>(R.id.tv_page_index)
        scaleText = parent.findViewById<TextView>(R.id.tv_scale)

        //设置画板的背景
        inkView?.setBackgroundDrawable(context.resources.getDrawable(R.drawable.multi_paintview_rounded_corner_background))

        //引擎
        multiPageInkFunc = inkView!!.getMultiPageInkFunc();
        pageManageFunc = multiPageInkFunc.getPageManageFunc();
        headerView = MultiHeaderView(context)
        // Forwards every title edit made in the header to the layout listener, if one is set.
        headerView.setTitleChangedListener(object : OnTitleChangedListener {
            override fun onTitleChangedListener(name: String?) {
                if (layoutListener != null) {
                    layoutListener!!.onTitleChange(name)
                }
            }
        })
        // The footer is given the engine itself; the header is attached with visibility true, the
        // same call isHeaderViewShow repeats later.
        footerView = MultiFooterView(context, multiPageInkFunc)
        multiPageInkFunc.setHeaderView(headerView, true)
        multiPageInkFunc.setFooterView(footerView)
        //分割线 圆角
        multiPageInkFunc.setDivider(padding)
        multiPageInkFunc.setFilletRadius(filletRadius)
        multiPageInkFunc.enableSelectedContour(true)

        multiPageInkFunc.modifyPencilStyle(true)

        // Uses MotionEventTransformHandler.obtain as the converter from raw touch events to engine
        // events.
        motionEventListener = MotionEventListener { event -> MotionEventTransformHandler.obtain(event) }
        headerView.setTitleEditable(false)
        // Scale mode and the state listener are set last, after header, footer and styling are in
        // place.
        initEngine()
        setMultiPageDataListener()
    }

    /**
     * 初始化引擎
     */
    private fun initEngine() {
        if (multiPageInkFunc != null) {
            multiPageInkFunc.enableScaleMode(true)
        }
    }


    /**
     * 设置数据监听返回当前页面
     */
    private fun setMultiPageDataListener() {
        // 设置监听器
        if (multiPageInkFunc != null) {
            multiPageInkFunc.setMultiPageStateListener(object : IMultiPageStateListener {
                // Position is zero-based, so one is added: position 0 with 5 pages shows "1 / 5 "
                // including the trailing space.
                override fun onCurrentPageChanged(position: Int) {
                    Logger.d(TAG, "onCurrentPageChanged $position")
                    if (pageIndexText != null) {
                        pageIndexText!!.text =
                            "${position + 1} / ${pageManageFunc?.getPageCount()} "
                    }
                }

                // Shows a short toast when the engine refuses to add a page beyond its limit.
                override fun onMaxPageCountLimit() {
                    Toast.makeText(
                        context,
                        context.getString(R.string.multi_page_reach_max_page_count_toast),
                        Toast.LENGTH_SHORT
                    ).show()
                }


                override fun onScaleInfoUpdate(info: ScaleInfo) {
                    scaleInfo = info
                    if (scaleText != null) {
                        // Scale becomes a truncated percentage, for example 1.255 gives 125.5 and
                        // is shown as 125%.
                        scaleText!!.text = "${(info.getScale() * 100).toInt()}%"
                    }
                }
            })
        }
    }

    //设置标题
    override fun setTitle(titleStr: String, queryText: String) {
        headerView.updateTitle(titleStr, queryText)
    }

    //获取标题
    override fun getTitle(): String {
        // Reads the header's title view text, falling back to an empty string when that view is
        // null.
        return if (headerView.getTitleView() != null) headerView.getTitleView().text.toString()
        else ""
    }

    //加载笔迹 需要加载背景 页面等等
    override fun load(entDir: String, listener: NoteDataLoadListener?) {
        Logger.d(TAG, "load() $entDir")
        // Order matters: onStartLoad fires synchronously, then the engine is reset, and only the
        // reset callback stores the directory and starts the real load, whether or not the reset
        // succeeded.
        if (listener != null) {
            listener.onStartLoad()//开始加载
        }
        multiPageInkFunc.reset(object : IMultiPageResetListener {
            override fun onResetCompleted(success: Boolean) {
                Logger.d(TAG, "load() onResetCompleted success=$success")
                //引擎打开文件夹
                entPathDir = entDir
                //附属文件
                val bean = MultiAttachBean()
                // Default page size 210 by 297, whose ratio 297 / 210 ≈ 1.414 matches the height
                // factor used in exportImage.
                bean.defaultWidth = 210;
                bean.defaultHeight = 297;
                var multiPageInkFunc = multiPageInkFunc
                if (multiPageInkFunc != null) {
                    multiPageInkFunc!!.load(entPathDir, bean) { succeed, loadFildType ->
                        Logger.d(TAG, "load() initEngine success $succeed $loadFildType")
                        // 载入数据
                        if (listener != null) {
                            // onLoadComplete is reported before the loading indicator and error
                            // handling run.
                            listener.onLoadComplete(succeed)
                        }
                        // Type 0 hides the loading layout and type 1 shows it; any other value
                        // leaves its visibility unchanged.
                        when (loadFildType) {
                            0 -> {
                                if (loadingLayout != null) {
                                    loadingLayout!!.visibility = View.GONE
                                }
                            }

                            1 -> {
                                if (loadingLayout != null) {
                                    loadingLayout!!.visibility = View.VISIBLE
                                }
                            }
                        }
                        // Any non-zero type, including ones not matched above, is passed to the
                        // layout listener's onError; type 0 is never reported.
                        if (layoutListener != null) {
                            if (loadFildType != 0) {
                                layoutListener!!.onError(loadFildType)
                            }
                        }
                    }
                }
            }
        })
    }

    //销毁
    override fun destroy() {
        // Hands teardown to the engine.
        if (multiPageInkFunc != null) {
            multiPageInkFunc.destroy()
        }
    }

    /**
     * Forwards the time to the header view.
     */
    override fun setTitleTime(time: Long) {
        headerView.setTitleTime(time)
    }

    //判断是不是空的
    override fun isEmpty(): Boolean {
        return multiPageInkFunc.isContentEmpty
    }

    //导出图片
    override fun exportImage(listener: ExportListener<String>) {
        // With no pages this reports a failed export and returns before exportStart.
        if (multiPageInkFunc.getPageManageFunc().getPageCount() == 0) {
            listener.exportFinish(false, emptyList())
            return
        }
        listener.exportStart()
        val multiInkExportFunc: MultiInkExportFunc = multiPageInkFunc.getMultiInkExportFunc();
        // The listener is installed before the positions and options are set and before start() is
        // called.
        multiInkExportFunc.setExportListener(object : IMultiExportListener {
            // Progress is ignored and per-page results below are only logged, so the caller learns
            // the outcome through exportFinish alone.
            override fun onProgress(p0: Int) {

            }

            override fun onFinish(p0: Boolean, p1: List<String?>?) {
                Logger.d(TAG, "exportImage onFinish:$p1")
                // Success needs both the engine's own boolean flag and a returned path list.
                val success = p0 && p1 != null
                // A null path list is passed on as null, with success false.
                listener.exportFinish(success, p1 as List<String>?)
            }


            override fun onItemFinished(p0: Int, p1: String?) {
                Logger.d(TAG, "exportImage onItemFinished:$p1")

            }

        });
        // Lists every page index in order, for example 3 pages give [0, 1, 2], so the whole note
        // is exported.
        val datas: MutableList<Int?> = ArrayList<Int?>()
        var pageCount = multiPageInkFunc!!.getPageManageFunc().getPageCount()
        for (i in 0..<pageCount) {
            datas.add(i)
        }
        multiInkExportFunc.setExportPositions(datas);
        multiInkExportFunc.setExportType(1);

        multiInkExportFunc.setExportImageSuffix(0);
        multiInkExportFunc.setExportFileDir(
            (FilePathUtils.getMultiPageExportFileDir(HandWritingPreviewApplication.getInstance())).absolutePath
        );
        multiInkExportFunc.enableExceptBackground(true);
        multiInkExportFunc.enablePencilSizeScale(true)
        // Example: a 1080-pixel-wide ink view gives width 1080 - 2 × 20 = 1040 and height 1040 ×
        // 1.414 = 1470.56, truncated to 1470.
        val width = inkView!!.width - padding * 2
        val height: Int = (width * 1.414).toInt()
        multiInkExportFunc.setExportSize(width, height)
        // Results arrive through the listener set above.
        multiInkExportFunc.start();

    }

    //是不是可写 可写true不可写 false 不可写缩略图 简单来说 写：origin   不写:thumbnail
    override fun setCanWrite(canWrite: Boolean) {
        // Writable turns the engine's preview mode off and read-only turns it on; the root
        // background colour changes to match if the root view was found.
        multiPageInkFunc.enablePreViewMode(!canWrite)
        if (canWrite) {

            if (rootView != null) {
                rootView!!.setBackgroundResource(R.color.creation_action_bar_bg)
            }
        } else {
            if (rootView != null) {
                rootView!!.setBackgroundResource(R.color.multi_page_root_view_bg)
            }
        }
    }

    //是不是显示头部
    override fun isHeaderViewShow(show: Boolean) {
        // Re-registers the same header with the requested visibility.
        multiPageInkFunc.setHeaderView(headerView, show);
    }

    //点击事件
    override fun setMultiPageClickListener(multipageClickListener: IMultiPagePreviewClickListener) {
        if (multiPageInkFunc != null) {
            // The engine's tap coordinates are dropped; the caller's listener only learns that a
            // click happened.
            multiPageInkFunc.setMultiPageClickListener(object : IMultiPageClickListener {
                override fun onClick(x: Float, y: Float) {
                    multipageClickListener.onClick()
                }
            })
        }
    }

    override fun setSearchPathArray(index: IntArray, pathLists: List<List<Path>>) {
        if (multiPageInkFunc != null) {
            // Passes the index array and path lists to the engine unchanged.
            multiPageInkFunc.setSearchPathArray(index, pathLists)
        }
    }

    override fun getCurrentPosition(): Int {
        // Reads the page manager fresh from the engine rather than using the cached field.
        return multiPageInkFunc.getPageManageFunc().getCurrentPosition()
    }

    override fun jumpPage(page: Int) {
        // Does nothing if the cached page manager is null.
        pageManageFunc?.jumpPage(page, false)
    }

    override fun reset() {

    }

    override fun clear() {

    }


}
