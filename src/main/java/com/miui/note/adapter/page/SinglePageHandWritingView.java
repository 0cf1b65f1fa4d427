/*
 * Adapts the inherited handwriting view to the single-page handwriting interface. Supported calls
 * go to the superclass, with 0 as the extra argument of addImage, setToolBoxViewTopPadding,
 * getTitle and setTitle, where MultiPageHandWritingView passes 1. Change tracking reads the
 * superclass's content-changed state. resetDataChangedState issues step change 3, as the
 * multi-page clear does. The view acts as its own container.
 */
package com.miui.note.adapter.page;

import android.content.Context;
import android.graphics.Path;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.miui.handwritecommon.api.bean.WebImage;
import com.miui.handwritecommon.api.callback.ExportListener;
import com.miui.handwritecommon.api.callback.NotaDataSaveListener;
import com.miui.handwritecommon.api.callback.NoteDataLoadListener;
import com.miui.handwritecommon.api.singlepage.ISinglePageHandView;
import com.miui.handwritecommon.api.singlepage.ISinglePageLayoutListener;
import com.miui.handwriting.common.MiuiHandWritingView;
import com.miui.handwriting.common.listener.CommonExportProcessListener;

import java.util.List;

public class SinglePageHandWritingView extends MiuiHandWritingView implements ISinglePageHandView {
    public SinglePageHandWritingView(Context context) {
        super(context);
    }

    public SinglePageHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SinglePageHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public String saveThumbnail() {
        // Uses the superclass's no-argument overload, whereas the multi-page view passes a path.
        return super.saveThumbnail();
    }

    @Override
    public void addImage(Uri uri) {
        super.addImage(uri, 0);
    }

    @Override
    public void setToolBoxViewTopPadding(int padding) {
        super.setToolBoxViewTopPadding(padding, 0);
    }

    @Override
    public boolean isDataChanged() {
        // Reads the same content-changed state that resetDataChangedState acts on below.
        return super.isContentChanged();
    }

    @Override
    public WebImage saveWebImage() {
        return null;
    }

    @Override
    public void autoSave(String path) {

    }

    @Override
    public int getCurrentBackgroundIndex() {
        // The background index is taken from the superclass's current position.
        return super.getCurrentPosition();
    }

    @Override
    public void setBackgroundIndex(int index) {

    }

    @Override
    public void showToolBoxView() {

    }

    @Override
    public void hideToolBoxView() {

    }

    @Override
    public String getTitle() {
        return super.getTitle(0);
    }

    @Override
    public void resetDataChangedState() {
        // Issues step change 3 with both flags false, the same call the multi-page view makes from
        // clear.
        super.onStepChanged(3, false, false);
    }

    @Override
    public void showLoading(int msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public boolean isEmpty() {
        return super.isContentEmpty();
    }

    @Override
    public void load(String path, NoteDataLoadListener listener) {

    }

    @Override
    public void save(String path, NotaDataSaveListener listener) {

    }

    @Override
    public List<String> getBitmapsPath(String directoryPath) {
        // The result comes from the superclass's getImagesPaths, the same source as the multi-page
        // getImagesPath.
        return super.getImagesPaths();
    }

    @Override
    public void setTitleTime(String startTime, String endTime) {

    }

    @Override
    public void setToHead() {

    }

    @Override
    public float getContentRangBottom() {
        return 0;
    }

    @Override
    public void setSearchPath(List<Path> pathList) {
        // This is the single-page counterpart of setSearchPathArray and takes one list of paths
        // with no page indexes.
        super.setSearchPath(pathList);
    }
    @Override
    public void setPreviewOnClick(View.OnClickListener listener) {
    }
    @Override
    public void setAutoOptimizeHandwrite() {
    }

    @Override
    public void setToolBoxBackgroundIndex(int index) {
    }

    @Override
    public void setCanWrite(boolean canWrite) {
    }

    @Override
    public void setSingePageOptionListener(ISinglePageLayoutListener listener) {
    }

    @Override
    public ViewGroup getViewContainer() {
        // The view is its own container, so callers work on its children directly.
        return this;
    }

    @Override
    public void exportImage(ExportListener<Uri> listener) {
        // The superclass export reports String results through this wrapper, and exportStart is
        // relayed to the caller's listener.
        super.exportImage(new CommonExportProcessListener<String>() {
            @Override
            public void exportStart() {
                listener.exportStart();
            }

            @Override
            public void exportFinish(Boolean b, List<String> strings) {

            }
        });
    }

    @Override
    public void setTitle(String title) {
        // The 0 selects the same target that getTitle reads with getTitle(0).
        super.setTitle(title, 0);
    }
}
