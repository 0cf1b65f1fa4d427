/*
 * Preview multi-page handwriting view: a vertical LinearLayout that inflates the multi-page layout
 * and passes most IMultiPageHandView calls to a PreviewMultiPageModel built around it. Loading,
 * page jumps, page number, titles, search paths, export, write permission, header visibility,
 * clear and release all go to the model. Create, save, addImage and the tool box calls do nothing.
 * saveThumbnail and getImagesPath return null, and isChanged always reports false.
 */
package com.miui.handwrittenpreview.multipage.view;

import android.content.Context;
import android.graphics.Path;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miui.handwritecommon.api.bean.WebImage;
import com.miui.handwritecommon.api.callback.ExportListener;
import com.miui.handwritecommon.api.callback.NotaDataSaveListener;
import com.miui.handwritecommon.api.callback.NoteDataLoadListener;
import com.miui.handwritecommon.api.multipage.IMultiPageHandView;
import com.miui.handwritecommon.api.multipage.IMultiPageLayoutListener;
import com.miui.handwritecommon.api.multipage.IMultiPagePreviewClickListener;
import com.miui.handwritten.R;

import java.util.List;

public class PreviewMultiPageHandWritingView extends LinearLayout implements IMultiPageHandView {
    private static final String TAG = "MultiPageHandWritingView";

    /**
     * Set once in initView during construction, so it is non-null for the life of the view.
     */
    private PreviewIMultiPageModel multiPageModel;

    public PreviewMultiPageHandWritingView(Context context) {
        this(context, null);
    }

    public PreviewMultiPageHandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewMultiPageHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // Inflated with a null root, so the layout's own root layout attributes are ignored.
        // addView then gives it the vertical LinearLayout defaults: full width and wrapped height.
        ViewGroup mMultiPageHandView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_multi_page, null);
        addView(mMultiPageHandView);
        // Built after addView, so the inflated children are already inside this view when the
        // model receives it.
        multiPageModel = new PreviewMultiPageModel(this);
    }

    @Override
    public void addImage(Uri uri) {

    }

    @Override
    public void setMultiPageLayoutListener(IMultiPageLayoutListener listener) {
    }

    @Override
    public void setAutoOptimizeHandwrite() {
    }

    @Override
    public void setPreviewOnClick(IMultiPagePreviewClickListener listener) {
        multiPageModel.setMultiPageClickListener(listener);
    }

    @Override
    public void load(String path, NoteDataLoadListener listener) {
        multiPageModel.load(path, listener);
    }

    @Override
    public void create(String path, NoteDataLoadListener listener) {
    }

    @Override
    public void save(String path, NotaDataSaveListener listener) {
    }

    @Override
    public List<WebImage> saveThumbnail(String path) {
        return null;
    }

    @Override
    public void exportImage(ExportListener<String> listener) {
        if (multiPageModel != null) {
            multiPageModel.exportImage(listener);
        }
    }

    @Override
    public void clear() {
        // The model is reset before it is cleared, while release calls destroy instead.
        multiPageModel.reset();
        multiPageModel.clear();
    }

    @Override
    public void release() {
        multiPageModel.destroy();
    }

    @Override
    public void clearTitleCursor() {
    }

    @Override
    public void setTitleTime(long creationTime) {
        multiPageModel.setTitleTime(creationTime);
    }

    @Override
    public void setTitle(String title, String highlight) {
        multiPageModel.setTitle(title, highlight);
    }

    @Override
    public String getTitle() {
        // Falls back to an empty string rather than null when there is no model.
        if (multiPageModel != null) {
            return multiPageModel.getTitle();
        }
        return "";
    }

    @Override
    public ViewGroup getViewContainer() {
        return this;
    }

    @Override
    public void setInnerLoadingVisible(boolean visible) {
    }

    @Override
    public boolean isEmpty() {
        return multiPageModel.isEmpty();
    }

    @Override
    public boolean isChanged() {
        // Always false, whatever the model's state.
        return false;
    }

    @Override
    public void setCanWrite(boolean canWrite) {
        // Forwarded only when a model exists; with no model the value is dropped.
        if (multiPageModel != null) {
            multiPageModel.setCanWrite(canWrite);
        }
    }

    @Override
    public void isHeaderViewShow(boolean show) {
        if (multiPageModel != null) {
            multiPageModel.isHeaderViewShow(show);
        }
    }

    @Override
    public List<String> getImagesPath() {
        return null;
    }

    @Override
    public void setSearchPathArray(int[] pagesIndex, List<List<Path>> pathsGroups) {
        multiPageModel.setSearchPathArray(pagesIndex, pathsGroups);
    }

    @Override
    public void jumpPage(int index) {
        multiPageModel.jumpPage(index);
    }

    @Override
    public int getCurrentPageNumber() {
        // Reports the model's current position unchanged.
        return multiPageModel.getCurrentPosition();
    }

    @Override
    public void setToolBoxViewTopPadding(int topPadding) {
    }

    @Override
    public void hideToolBoxView() {
    }

    @Override
    public void showToolBoxView() {
    }
}
