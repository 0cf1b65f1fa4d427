/*
 * Adapts a single-page preview model to the ISinglePageHandView interface inside a vertical
 * LinearLayout, built either in code or from XML attributes. Construction inflates the page
 * layout, adds it as a child, and creates a PreviewSinglePageModel for this view with the chosen
 * layout mode and scale setting. Loading, title, date, background, search paths, export, loading
 * indicator and release calls are forwarded to that model. Saving, image insertion, thumbnails,
 * toolbox and change-tracking calls do nothing and return fixed values.
 */
package com.miui.handwrittenpreview.singelpage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;

import com.miui.handwritecommon.api.bean.WebImage;
import com.miui.handwritecommon.api.callback.ExportListener;
import com.miui.handwritecommon.api.callback.NotaDataSaveListener;
import com.miui.handwritecommon.api.callback.NoteDataLoadListener;
import com.miui.handwritecommon.api.singlepage.ISinglePageHandView;
import com.miui.handwritecommon.api.singlepage.ISinglePageLayoutListener;
import com.miui.handwritten.R;
import com.galnolia.singlepage.sdk.param.LayoutMode;

import java.util.List;

/**
 * 单页书写处理的View
 */
public class PreviewSinglePageHandWritingView extends LinearLayout implements ISinglePageHandView {
    private static final String TAG = "SinglePageHandWritingView";
    private OnBackPressedCallback onBackPressedCallback;
    /**
     * Root of the page layout inflated in initView and added as a child of this view.
     */
    private ViewGroup paintView;
    /**
     * The target of every forwarded call; both constructors create it through initView, so it is
     * set once construction returns.
     */
    private PreviewISinglePageModel singlePageModel;

    /**
     * 构造函数，在代码中创建此View时使用
     * @param context 上下文
     * @param paintLayoutModeIndex 布局模式
     * @param canScale 是否可以缩放
     * @param calculatorMode 是否是计算器模式
     */
    public PreviewSinglePageHandWritingView(Context context, int paintLayoutModeIndex,
                                            boolean canScale, boolean calculatorMode) {
        super(context);
        initView(context, paintLayoutModeIndex, canScale, calculatorMode);
    }

    /**
     * 构造函数，在Activity或者Fragment的xml布局中使用此View
     * @param context 上下文
     * @param attr 布局属性
     */
    public PreviewSinglePageHandWritingView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray array =
                context.obtainStyledAttributes(attr, R.styleable.SinglePageHandWritingView);
        // Defaults when attributes are absent: no scaling, no calculator mode, and layout mode
        // index 1.
        boolean canScale = array.getBoolean(R.styleable.SinglePageHandWritingView_canScale, false);
        boolean calculatorMode = array.getBoolean(R.styleable.SinglePageHandWritingView_calculatorMode, false);
        int paintLayoutModeIndex = array.getInt(R.styleable.SinglePageHandWritingView_paintLayoutMode, 1);
        // Recycled before initView, since only the three values read above are needed.
        array.recycle();
        initView(context, paintLayoutModeIndex, canScale, calculatorMode);
    }

    /**
     * 初始化View
     * @param context 上下文
     * @param paintLayoutModeIndex 布局模式
     * @param canScale 是否可以缩放
     * @param calculatorMode 是否是计算器模式
     */
    private void initView(Context context, int paintLayoutModeIndex, boolean canScale, boolean calculatorMode) {
        // The index maps to LayoutMode by declaration order; a value outside 0 to values().length
        // - 1 throws ArrayIndexOutOfBoundsException.
        LayoutMode paintLayoutMode = LayoutMode.values()[paintLayoutModeIndex];
        setOrientation(VERTICAL);
        // Inflated with no parent, so the root's layout_ attributes from XML are dropped and
        // addView applies LinearLayout's default params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.single_page_handwriting_layout, null);
        paintView = (ViewGroup) inflate;
        addView(paintView);
        singlePageModel = new PreviewSinglePageModel(this, paintLayoutMode);
        // Scale choice goes to the model right after it is created; write permission and listeners
        // are left to callers.
        singlePageModel.setScaleType(canScale);
    }

    @Override
    public void load(String noteId, NoteDataLoadListener dataLoadListener) {
        singlePageModel.load(noteId, dataLoadListener);
    }

    // 以下多个接口为空实现
    @Override
    public void save(String noteId, NotaDataSaveListener dataSaveListener) {

    }

    @Override
    public void addImage(Uri image) {

    }

    @Override
    public float getContentRangBottom() {
        // Reports 0 whatever the content.
        return 0;
    }

    @Override
    public String saveThumbnail() {
        return "";
    }

    @Override
    public WebImage saveWebImage() {
        // Returns a new zero-sized WebImage on each call rather than null.
        return new WebImage(0, 0);
    }

    @Override
    public boolean isDataChanged() {
        // Always false, so callers never see unsaved changes from this view.
        return false;
    }

    @Override
    public void resetDataChangedState() {

    }

    @Override
    public void setAutoOptimizeHandwrite() {

    }

    @Override
    public void autoSave(String clazz) {

    }

    @Override
    public void setToHead() {

    }

    @Override
    public void clear() {

    }

    @Override
    public List<String> getBitmapsPath(String noteId) {
        // Returns null rather than an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public ViewGroup getViewContainer() {
        // The container is this view itself, not the inflated paintView inside it.
        return this;
    }

    @Override
    public void setSingePageOptionListener(ISinglePageLayoutListener singlePageLayoutListener) {
        // Forwards to the model's setSinglePageLayoutListener despite the different interface
        // name.
        singlePageModel.setSinglePageLayoutListener(singlePageLayoutListener);
    }

    @Override
    public void setCanWrite(boolean canWrite) {
        // Write permission lives entirely in the model; this view keeps no copy.
        singlePageModel.setCanWrite(canWrite);
    }

    @Override
    public void setPreviewOnClick(View.OnClickListener previewOnClick) {
        // Passed to the model unchanged; the model decides when preview taps reach it.
        singlePageModel.setPreviewClickListener(previewOnClick);
    }

    @Override
    public void setToolBoxViewTopPadding(int y) {
    }

    @Override
    public void showToolBoxView() {

    }

    @Override
    public void hideToolBoxView() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public int getCurrentBackgroundIndex() {
        // Answer comes from the model; setToolBoxBackgroundIndex does not change it.
        return singlePageModel.getCurrentBackgroundIndex();
    }

    @Override
    public void setToolBoxBackgroundIndex(int index) {

    }

    @Override
    public boolean isEmpty() {
        return singlePageModel.isEmpty();
    }

    @Override
    public void setTitleTime(String date, String time) {
        singlePageModel.setTitleTime(date, time);
    }

    @Override
    public void release() {
        // Teardown is delegated to the model; this view releases nothing itself.
        singlePageModel.release();
    }

    @Override
    public void setBackgroundIndex(int index) {
        // The interface's setBackgroundIndex maps to the model's setBackground.
        singlePageModel.setBackground(index);
    }

    @Override
    public void exportImage(ExportListener<Uri> exportListener) {
        // Export runs in the model; the result is reported through the listener.
        singlePageModel.exportSinglePageImage(exportListener);
    }

    @Override
    public void setTitle(String title) {
        singlePageModel.setTitle(title);
    }

    @Override
    public String getTitle() {
        return singlePageModel.getTitle();
    }

    @Override
    public void setSearchPath(List<Path> path) {
        singlePageModel.setSearchPath(path);
    }

    /**
     * 设置返回按钮的回调
     * @param onBackPressedCallback 返回按钮回调
     */
    public void setOnBackPressedCallback(OnBackPressedCallback onBackPressedCallback) {
        this.onBackPressedCallback = onBackPressedCallback;
    }

    @Override
    public void showLoading(int colorRes) {
        // colorRes is a color resource id, passed on to the model unchanged.
        singlePageModel.showLoading(colorRes);
    }

    @Override
    public void hideLoading() {
        singlePageModel.hideLoading();
    }
}
