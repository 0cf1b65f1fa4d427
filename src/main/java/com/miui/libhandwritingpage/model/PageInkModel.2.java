package com.miui.libhandwritingpage.model;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.miui.libhandwritingpage.R;
import com.miui.libhandwritingpage.listener.PageChangeListener;
import com.miui.libhandwritingpage.listener.PageLoadListener;
import com.miui.libhandwritingpage.listener.PageSizeListener;
import com.miui.libhandwritingpage.listener.PageStateView;
import com.miui.libhandwritingpage.newbean.SearchWrapper;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageBean;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.utils.PageEntHelper;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.utils.Utils;
import com.miui.libhandwritingpage.view.PageDrawView;
import com.miui.libhandwritingpage.view.select.SelectViewGroup;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import xc.engine.api.CreationPageSDK;
import xc.engine.api.PenEngine;
import xc.engine.core.algorithm.AlgorithmNative;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.data.pagedata.CurveRecognizeManager;
import xc.engine.math.iink.callback.MathSelectCallback;
import xc.engine.operate.rule.IGlobalRulerOperator;
import xc.engine.storage.ent.PageEntInfo;
import xc.engine.storage.ent.file_io.InkEntFileIOHelper;
import xc.engine.storage.ent.tools.PageEntTools;
import xc.engine.utils.FeatureManager;

public class PageInkModel extends IPageInkModel implements MathSelectCallback {
    private static final String TAG;
    private boolean isShowSelect;
    private SelectViewGroup mSelectViewGroup;
    private PageChangeListener mPageChangeListener;

    private PageSizeListener mPageSizeListener;
    private PageStateView mStateView;
    private SearchWrapper searchWrapper = new SearchWrapper();
    private int UNINTENDED_TOUCH_HEIGHT = 70;
    private boolean isCrop;
    private boolean isSearchScrollBy;

    private Boolean isHaveScroll;

    private boolean isUnLimitToNormal = true;
    private final String pageDataTempDir;
    private final WindowInfo windowInfo;

    private int mKeyBoardState;

    private final PageDrawView mDrawView;
    private int totalScrollDy;

    private final List<PageItemData> mList;

    public void onPageSizeChanged(int position) {
        // The page-select listener fires only on an actual change. The state view, native scale
        // rate, layout and search highlights are refreshed on every call.
        if(currentPosition != position){
            Log.i(TAG, String.format("--debug-- onPageSizeChanged change currentPosition [%d] to [%d]", currentPosition, position));
            currentPosition = position;
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelectChange(currentPosition);
            }
        }
        if (mStateView != null) {
            updateStateView(currentPosition);
        }

        AlgorithmNative.getInstance().setScaleRate(layoutManager.getScale());

        mPageInkView.requestLayout();
        if (isSearchScrollBy) {
            // Re-applies the last search colour and alpha for the new position while a search
            // scroll is active.
            setSearchResult(position, searchWrapper.searchColor, searchWrapper.searchAlpha, searchWrapper);
        }

        if (mStateListener != null && currentItemView != null) mStateListener.onPageScale(currentItemView.getScale());
    }

    private boolean downOnRuler;

    /**
     * The limit is checked inside the posted task because the page list can change before it runs.
     * At least one page must exist, because the last page is used as the template for the new one.
     */
    public void onFooterViewMaxHeight() {
        CreationPageSDK.with(mContextRef.get()).post(() -> {
            if (mList.size() >= 500)
                return;
            addPage(mList.get(getPageCount() - 1));
        });
    }

    /**
     * The same 500-page cap that onFooterViewMaxHeight enforces.
     */
    public boolean isMaxPageCount() {
        return mList.size() >= 500;
    }

    public int getPageCount() {
        return mList.size();
    }

    private boolean hasPointerDown;
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanWrite)
            return false;
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (downOnRuler) {
                    dispatchRuler(event);
                } else {
                    layoutManager.resetDrag();
                    dispatchSelect(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downOnRuler = false;
                // The ruler gets the DOWN first. If it takes it, selection and math animation are
                // skipped, and downOnRuler sends the rest of the gesture to the ruler as well.
                if (dispatchRuler(event)) {
                    downOnRuler = true;
                    break;
                } else {
                    dispatchSelect(event);
                }
                dispatchMathAnimation(event);
                break;
            default:
                if (downOnRuler) {
                    dispatchRuler(event);
                } else {
                    dispatchSelect(event);
                }

                break;
        }
        return true;
    }
    private boolean dispatchRuler(MotionEvent event) {
        IGlobalRulerOperator operator = mGlobalRulerView.getRulerManipulation();
        RectF rectF = mGlobalRulerView.getOffset();
        if (operator != null && operator.isEnable() && rectF != null) {
            MotionEvent motionEvent = MotionEvent.obtain(event);
            // Works on a copy so the caller's event keeps screen coordinates. Only positive
            // offsets are subtracted, which moves the point into the ruler's space.
            motionEvent.offsetLocation(rectF.left > 0 ? -rectF.left : 0, rectF.top > 0 ? -rectF.top : 0);
            return operator.onTouchEvent(motionEvent);
        }
        return false;
    }

    private void dispatchSelect(MotionEvent event) {
        if (isShowSelect) {
            // The selection view ignores gestures that have had a second pointer or whose DOWN was
            // rejected.
            if (hasPointerDown || downPos == -1)
                return;
            mSelectViewGroup.onTouchEvent(event);
            return;
        }

        // In pen-only mode only a stylus in pointer 0 reaches the page.
        if (currentItemView != null && (!enablePenOnlyMode || event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS)) {
            // A single-pointer lift resets the search highlight rectangles.
            if (event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1)
                currentItemView.setSearchRectList(true, 0);

            if (isUnlimited()) {
                layoutManager.checkEdgePoint(event.getX(), event.getY());
            }
            currentItemView.onPageTouchEvent(event);
        }
    }

    private void dispatchMathAnimation(MotionEvent event) {
        if (currentItemView != null) {
            currentItemView.cancelMathAnimation(event);
        }
    }


    public void expanseUnLimitPage() {
        layoutManager.expansePage();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While cropping, multi-touch events are refused outright.
        if (isCrop && ev.getPointerCount() > 1) {
            Log.i(TAG, "dispatchTouchEvent1 return");
            return false;
        }
        if (mSelectViewGroup != null && mSelectViewGroup.isInSelecting && !undoWhenUp) {
            Log.i(TAG, "dispatchTouchEvent2 return");
            return false;
        }

        final int action = ev.getActionMasked();
        // Drawing counts as in progress for every action except UP and CANCEL.
        isDrawing = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        // Once a DOWN lands in the bottom band, every later event of that gesture is swallowed
        // until the next DOWN.
        if (action != MotionEvent.ACTION_DOWN && isDownWithNavigationBar) {
            Log.i(TAG, "dispatchTouchEvent3 return");
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isScaling = false;
                isDownWithNavigationBar = false;
                hasPointerDown = false;
                // (toolType & 2) is true for TOOL_TYPE_STYLUS (2) and TOOL_TYPE_MOUSE (3). These
                // use the navigation bar height as the bottom exclusion band; other tools use
                // UNINTENDED_TOUCH_HEIGHT. Example: visible height 2000, y 1935.2: ceil gives
                // 1936, plus 70 is 2006 >= 2000, so the touch is rejected.
                if ((ev.getToolType(0) & 2) != 0) {
                    int navigationBarHeight = UIUtils.getNavigationBarHeight(mContextRef.get());
                    if (Math.ceil(ev.getY()) + navigationBarHeight >= mVisibleHeight) {
                        isDownWithNavigationBar = true;
                    }
                } else if (Math.ceil(ev.getY()) + UNINTENDED_TOUCH_HEIGHT >= mVisibleHeight) {
                    isDownWithNavigationBar = true;
                }
                layoutManager.onTouchDown();

                // A touch outside the page only counts when it hits the selection's button
                if (isTouchEventOutsidePageArea(ev)) {
                    if (isItemSelected() && isDownButton(ev)) {
                        downPos = 0;
                    } else {
                        onCancelEvent();
                        downPos = -1;
                    }
                } else {
                    downPos = 0;
                }
                if (isDownWithNavigationBar) {
                    return true;
                }
                // Gesture detectors still receive a rejected DOWN, so scrolling and scaling work
                // even though drawing does not.
                processGesture(ev);

                if (downPos == -1) {
                    return true;
                }

                if (currentItemView != null && currentItemView.getCreationEngine() != null) {
                    isDownFlinging = getDrawView().getCreationEngine().getCurveEngine().
                            getCamera().isFlinging();
                    // A DOWN that stops a fling is not forwarded to drawing unless
                    // isUnLimitToNormal is set.
                    if (isDownFlinging)
                        isDownFlinging = getDrawView().getCreationEngine().getCurveEngine().
                            getCamera().stopFling();
                }

                float y = layoutManager.getCurrentOffsetY();
                if (y > 0 && ev.getY() < layoutManager.getHeadHeight()) {
                    IGlobalRulerOperator ruleOperator = mGlobalRulerView.getRulerManipulation();
                    if (currentItemView != null && currentItemView.getCreationEngine() != null && ruleOperator != null && ruleOperator.isEnable()) {
                        currentItemView.getCreationEngine().setGlobalRulerOperator(mGlobalRulerView.getRulerManipulation());
                        mGlobalRulerView.setOffset(currentItemView.getLayout());
                        RectF rectF = mGlobalRulerView.getOffset();
                        if (rectF != null) {
                            MotionEvent motionEvent = MotionEvent.obtain(ev);
                            motionEvent.offsetLocation(rectF.left > 0 ? -rectF.left : 0, rectF.top > 0 ? -rectF.top : 0);
                        }
                    }
                }
                isCancelTouch = false;
                updateCurrentViewItem(ev.getX(), ev.getY());
                if (downPos == -1) {
                    onCancelEvent();
                }
                doubleClickUndo(ev);
                if (!isItemSelected() && isTouchEventOutsidePageArea(ev)) {
                    return true;
                }
                if (isCancelTouch) {
                    isCancelTouch = false;
                } else if (!isDownFlinging || isUnLimitToNormal) {
                    onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                processGesture(ev);
                doubleClickUndo(ev);
                if (!isCancelTouch) {
                    if (!isDownFlinging || isUnLimitToNormal) {
                        onTouchEvent(ev);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                processGesture(ev);
                if (mGlobalRulerView.isUsingRuler()) {
                    updateCurrentViewItem(ev.getX(), ev.getY());
                }
                hasPointerDown=false;
                processEndAction(ev);
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                layoutManager.resetExpanse();
                processGesture(ev);


                // A second finger cancels the current stroke once, unless the ruler is in use.
                // hasPointerDown then keeps the selection view from seeing the rest of the
                // gesture.
                if (ev.getPointerCount() > 1 && !mGlobalRulerView.isUsingRuler() && !isCancelTouch) {
                    isCancelTouch = true;
                    onCancelEvent();
                }
                doubleClickUndo(ev);
                hasPointerDown = true;
                if (!isCancelTouch) {
                    if (!isDownFlinging || isUnLimitToNormal) {
                        onTouchEvent(ev);
                    }
                }
            }break;
            case MotionEvent.ACTION_POINTER_UP:
                if (!isCancelTouch) {
                    if (!isDownFlinging || isUnLimitToNormal) {
                        onTouchEvent(ev);
                    }
                }
                doubleClickUndo(ev);
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancelling first sets isCancelTouch, so processEndAction takes its cancel
                // branch.
                onCancelEvent();
                processGesture(ev);
                processEndAction(ev);
                break;
        }
        return true;
    }

    /**
     * Only paged (non-unlimited) documents have an outside. The screen point is mapped to world
     * space and tested against the page under it. Multi-pointer events never count as outside.
     */
    private boolean isTouchEventOutsidePageArea(MotionEvent event) {
        if(!isUnlimited() && mDrawView != null && mDrawView.getCreationEngine() != null) {
            PointF p = new PointF(event.getX(), event.getY());
            int selectIndex = getDrawView().getCreationEngine().getCurveEngine()
                    .getPageSystem().getPageIndexByScreenSpacePoint(p);
            RectF pageArea = getDrawView().getCreationEngine().getCurveEngine().getPageSystem()
                    .getPageData(selectIndex).getArea();
            PointF worldPoint = getDrawView().getCreationEngine().getCurveEngine()
                    .getWorldSpacePointFromScreenSpacePoint(p);
            if (!pageArea.contains(worldPoint.x, worldPoint.y) && event.getPointerCount() == 1){
                Log.d(TAG, "ignore !! outside draw area, action = " + event.getAction());
                return true;
            }
        }
        return false;
    }

    private void processGesture(MotionEvent ev) {
        // Stored before the detectors see the event, so anything reading them during detection
        // gets this event's pointer count and elapsed time since DOWN.
        pointCount = ev.getPointerCount();
        hasDownTime = ev.getEventTime() - ev.getDownTime();
        mGestureDetector.onTouchEvent(ev);
        mScaleGestureDetector.onTouchEvent(ev);
    }

    private void processEndAction(MotionEvent ev) {
        Log.d(TAG, "processEndAction: Action:" + ev.getAction());

        layoutManager.onScrollEndNew();

        MiCurveEngine mCurveEngine = getMiCurveEngine();
        if(mCurveEngine != null) {
            mCurveEngine.getCamera().onScrollEnd();
            if(ev.getAction() == MotionEvent.ACTION_UP) {
                isHaveScroll = false;
                mCurveEngine.getMathSystem().setPageInteracting(false);
            }
        }
        // (toolType & 1) is true for finger (1) and mouse (3). In pen-only mode, such a lift ends
        // the touch in the layout manager unless a selection action is running.
        if(downPos == -1 || (enablePenOnlyMode && ((ev.getToolType(0) & 1) != 0 && !isInSelectedAction()))) {
            layoutManager.onTouchEnd();
            isCancelTouch = false;
        }
        doubleClickUndo(ev);
        if (isCancelTouch) {
            if(!isDoubleClickNoNeedRefresh()) {
                isScrollGesture = false;
                layoutManager.onTouchEnd();
            }
            isCancelTouch = false;
            onTouchEvent(ev);
        } else{
            // A gesture that began by stopping a fling is cancelled here rather than finished as a
            // stroke, unless isUnLimitToNormal is set.
            if(!isDownFlinging || isUnLimitToNormal)
                onTouchEvent(ev);
            else
                onCancelEvent();
        }
    }

    @Override
    public boolean isInSelectedAction() {
        return mSelectViewGroup.isInSelectedAction();
    }

    public boolean isItemSelected() {
        return mSelectViewGroup.isItemSelected();
    }

    public boolean isDownButton(MotionEvent event){
        return mSelectViewGroup.isDownButton(event);
    }
    @Override
    public boolean isInEditAction() {
        return mSelectViewGroup.isInEditAction();
    }

    @Override
    public boolean isSelect() {
        return mSelectViewGroup.isItemSelected();
    }

    /**
     * Also clears the keyboard state, the accumulated scroll and any selection, so the next
     * gesture starts fresh.
     */
    public void onCancelEvent() {
        isCancelTouch = true;
        mKeyBoardState = 1;
        layoutManager.setKeyboardLive(false);
        totalScrollDy = 0;
        if(currentItemView != null) {
            currentItemView.onCancelEvent();
        }
        mSelectViewGroup.cancelSelect(true);
    }

    private void initEntPages() {
        InkEntFileIOHelper.clear();
        final int windowWidth = windowInfo.mWindowWidth;
        Log.i(TAG, String.format("initEntPages: getWindowWidth[%d]", windowWidth));
        InkEntFileIOHelper.setScreenWidth(windowWidth);
        int index = 0;
        for (PageItemData item : mList) {
            int pageWidth;
            if (item.unLimitToNormal && item.maxWidth > item.width) {
                float margin = mContextRef.get().getResources().getDimension(R.dimen.creation_paint_view_margin);
                // The margin is truncated to int before doubling. Example: width 755, margin 20,
                // window 1080: 795 < 1080, so maxWidth 1510 becomes 1510 * 1080 / 795 = 2051
                // (integer division).
                if (item.width + (int) margin * 2 < windowWidth) {
                    pageWidth = item.maxWidth * windowWidth / (item.width + (int) margin * 2);
                } else {
                    pageWidth = item.maxWidth;
                }
            } else {
                pageWidth = windowWidth;
            }
            // Height must be computed before item.width is overwritten below. item.width must be
            // non-zero. Example: 1156 * 1080 / 755 = 1653.6, rounded to 1654.
            final int pageHeight = Math.round((float) item.height * windowWidth / item.width);
            item.width = windowWidth;
            item.height = pageHeight;
            // maxWidth never drops below the window width. maxHeight always matches the page
            // height.
            item.maxWidth = Math.max(item.maxWidth, windowWidth);
            item.maxHeight = pageHeight;
            Log.i(TAG, String.format("initEntPages: setPageSize w-h[%d, %d]", pageWidth, pageHeight));
            InkEntFileIOHelper.addPage(index++, pageWidth, pageHeight, item.isUnLimit);
        }
    }


    /**
     * An empty path fails at once with no pages; a path whose file does not exist starts a new 755
     * x 1156 portrait document in the file's parent directory instead of loading.
     */
    public void load(String entFilePath, PageLoadListener loadListener) {
        mEntFilePath = entFilePath;
        mLoadListener = loadListener;
        if (TextUtils.isEmpty(entFilePath)) {
            if (mLoadListener != null)
                mLoadListener.onLoadCompleted(false, false, "");
            return;
        }
        final File file = new File(entFilePath);
        if (!file.exists()) {
            PageBean entBean = new PageBean();
            entBean.path = file.getParentFile().getAbsolutePath();
            entBean.width = 755;
            entBean.height = 1156;
            entBean.orientation = 0;
            create(entBean, loadListener, false);
            return;
        }

        boolean hasInfo = false;
        adapter.setEntFilePath(entFilePath);
        PageEntInfo pageEntInfo = null;

        boolean isSinglePage = false;
        // Both format checks run. When the single-page check also passes, its result replaces the
        // one read above; if that read throws, isSinglePage goes back to false but pageEntInfo
        // keeps whatever the first read produced.
        if (PageEntTools.verifyFormat(entFilePath)) {
            try {
                pageEntInfo = PageEntTools.readPageEnt(entFilePath, pageDataTempDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (PageEntTools.verifySinglePageFormat(entFilePath)) {
            isSinglePage = true;
            try {
                pageEntInfo = PageEntTools.readSinglePageEnt(entFilePath, pageDataTempDir);
            } catch (Exception e) {
                isSinglePage = false;
                e.printStackTrace();
            }
            Log.d(TAG, "ww-- load singlepage");
        }

        if (pageEntInfo != null) {
            PageEntHelper helper = new PageEntHelper();
            mPageBean = helper.loadEnt(entFilePath, pageEntInfo);
            if(isSinglePage){
                mPageBean.isGalnoliaSinglePage = true;
                // Each single-page load gets its own timestamped subdirectory, so data from
                // separate loads is kept in separate directories.
                mPageBean.path = mPageBean.path + File.separator + "ent_multi_engine_and_page_" + System.currentTimeMillis();
                File singleFileDir = new File(mPageBean.path);
                boolean ret = singleFileDir.mkdir();
                if(ret){
                    Log.d(TAG, "ww created");
                }
            }
            mList.clear();
            if(isSinglePage){
                mList.add(helper.getSinglePageItemData(pageEntInfo,mLoadListener.getGalnoliaSinglePageBgType()));
            }else{
                List<PageItemData> list = helper.getItemDataList(pageEntInfo);
                if (list != null && list.size() > 0) {
                    mList.addAll(list);
                }
            }

            if (mLoadListener != null)
                mLoadListener.onPageCount(mList.size());

            if (!mList.isEmpty()) {
                // The document counts as unlimited when its last page is unlimited.
                isUnlimited = mList.get(mList.size() - 1).isUnLimit;
            }
            if (mPageSizeListener != null)
                mPageSizeListener.onPageSizeChanged(isUnlimited);

            hasInfo = true;
        }

        createItemView();

        boolean finalHasInfo = hasInfo;
        // Runs after the item view has been added to mPageInkView, so the draw view's engine
        // exists when the PDF mode and page sizes are applied.
        currentItemView.post(() -> {
            Log.d(TAG, "load: Complete:" + finalHasInfo);

            // The first page decides PDF mode: a non-empty pdfId switches the page system to PDF
            // mode.
            if(!mList.isEmpty() && !mList.get(0).pdfId.isEmpty()) {
                getDrawView().getCreationEngine().getCurveEngine().getPageSystem().setPdfMode(true);
            }

            if(finalHasInfo) {
                initLoadData();
                mPageInkView.requestLayout();

            }

            if (mLoadListener != null) {
                if (mPageBean == null) {
                    mLoadListener.onLoadCompleted(false, false, "");
                } else
                    mLoadListener.onLoadCompleted(finalHasInfo, !TextUtils.isEmpty(mPageBean.pdfPath), mEntFilePath);
            }
        });
    }

    private void initLoadData() {
        bindView();
        onPageChanged();
        addSystemPages();

        // Each page is passed as [width, height, maxWidth, maxHeight], after initEntPages-style
        // scaling has set these to window units.
        List<List<Integer>> pageList = mList.stream()
                .map(i -> Arrays.asList(i.width, i.height, i.maxWidth, i.maxHeight))
                .collect(Collectors.toList());
        getDrawView().getCreationEngine().getCurveEngine().getPageSystem().adjustAllPageSize(pageList);

        Activity activity = Utils.getActivity(mContextRef.get());
        if (activity != null)
            layoutManager.initByWindowMode(activity.isInMultiWindowMode());

        loadPdfBitmap(mList);
    }

    public void createItemView() {
        Log.i(TAG, "createItemView");
        // Runs only once. Later calls keep the existing item view.
        if (currentItemView == null) {
            currentItemView = adapter.onCreateItemView(mDrawView);
            mPageInkView.addView(currentItemView);

            // Initialize Math Recognition Engine for realtime recognition
            // Only initialize if math recognition feature is enabled
            if (FeatureManager.getInstance().isEnableMathRecognition()) {
                // Recognition setup failures are caught and logged so they cannot stop item view
                // creation.
                try {
                    if (getDrawView() != null && getDrawView().getCreationEngine() != null) {
                        MiCurveEngine curveEngine = getDrawView().getCreationEngine().getCurveEngine();
                        if (curveEngine != null && curveEngine.getRecognitionModel() != null) {
                            // Get CurveRecognizeManager from PenEngine
                            PenEngine penEngine = curveEngine.getPenEngine();
                            if (penEngine != null && penEngine.mCurveRecognizeManager != null) {
                                CurveRecognizeManager manager = penEngine.mCurveRecognizeManager;
                                curveEngine.getRecognitionModel().setupRealtimeRecognition(mContextRef.get(), manager);
                                Log.d(TAG, "Initialized math recognition engine");
                            } else {
                                Log.w(TAG, "CurveRecognizeManager not found, skip setup");
                            }

                            // If entFilePath is already set, open iink file now
                            if (!TextUtils.isEmpty(mEntFilePath)) {
                                Log.d(TAG, "createItemView: Attempting to open iink file, entFilePath=" + mEntFilePath);
                                boolean openResult = curveEngine.getRecognitionModel().openIinkFile(mEntFilePath);
                                if (curveEngine.getRecognitionModel().getEditor() != null){
                                    mPageBean.iinkPackage = curveEngine.getRecognitionModel().getEditor().getContentPackage();
                                }
                                Log.d(TAG, "createItemView: Open iink file result: " + openResult);
                            } else {
                                Log.d(TAG, "createItemView: mEntFilePath is empty, will open later in load() or initData()");
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to setup realtime recognition in createItemView", e);
                }
            }
        }
    }

}
