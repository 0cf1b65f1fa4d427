/*
 * Adapts the inherited handwriting view to the multi-page handwriting interface by forwarding each
 * call to the superclass. addImage, setToolBoxViewTopPadding, setTitle and getTitle add a trailing
 * 1 where SinglePageHandWritingView passes 0 for the same calls. Load, create, save and export
 * wrap the caller's listener in the superclass's listener type. Only the success flag, or the
 * export start and results, reach the caller. The view acts as its own container.
 */
package com.miui.note.adapter.page;

import android.content.Context;
import android.graphics.Path;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.miui.handwritecommon.api.callback.ExportListener;
import com.miui.handwritecommon.api.callback.NotaDataSaveListener;
import com.miui.handwritecommon.api.callback.NoteDataLoadListener;
import com.miui.handwritecommon.api.multipage.IMultiPageHandView;
import com.miui.handwritecommon.api.multipage.IMultiPageLayoutListener;
import com.miui.handwritecommon.api.multipage.IMultiPagePreviewClickListener;
import com.miui.handwriting.common.MiuiHandWritingView;
import com.miui.handwriting.common.data.bean.CommonPageBean;
import com.miui.handwriting.common.listener.CommonExportProcessListener;
import com.miui.handwriting.common.listener.CommonPageLoadListener;
import com.miui.handwriting.common.listener.CommonPageSaveListener;

import java.util.List;

public class MultiPageHandWritingView extends MiuiHandWritingView implements IMultiPageHandView {
    public MultiPageHandWritingView(Context context) {
        super(context);
    }

    public MultiPageHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiPageHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void create(String path, NoteDataLoadListener listener) {
        // A new page always starts at a fixed 755 by 1156 size, with the given path stored on the
        // bean for the superclass.
        CommonPageBean pageBean = new CommonPageBean();
        pageBean.width = 755;
        pageBean.height = 1156;
        pageBean.path = path;
        // Only the success flag is forwarded, and the trailing false goes unchanged to the
        // superclass.
        super.create(pageBean, new CommonPageLoadListener() {
            @Override
            public void onLoadCompleted(boolean success, boolean needUpgrade, String path) {
                // listener is first used here, when loading completes, so it must be non-null.
                listener.onLoadComplete(success);
            }

            @Override
            public void onPdfError(int code) {

            }

            @Override
            public void onPageCount(int count) {

            }
        }, false);
    }

    @Override
    public void load(String path, NoteDataLoadListener listener) {
        // path is treated as a directory. For example, /notes/n1 makes the superclass read
        // /notes/n1/multi_page.ent.
        super.load(path + "/multi_page.ent", new CommonPageLoadListener() {
            @Override
            public void onLoadCompleted(boolean success, boolean needUpgrade, String path) {
                listener.onLoadComplete(success);
            }

            @Override
            public void onPdfError(int code) {

            }

            @Override
            public void onPageCount(int count) {

            }
        });
    }

    @Override
    public void save(String path, NotaDataSaveListener listener) {
        // Only the success flag from the superclass's save callback reaches the caller.
        super.save(new CommonPageSaveListener() {
            @Override
            public void onDataSaved(boolean success, String path, boolean needUpgrade) {
                listener.onSaveComplete(success);
            }
        });
    }

    @Override
    public void addImage(Uri uri) {
        super.addImage(uri, 1);
    }

    @Override
    public void setToolBoxViewTopPadding(int padding) {
        super.setToolBoxViewTopPadding(padding, 1);
    }

    @Override
    public void clear() {
        // Clearing is issued as step change 3 with both flags false.
        // SinglePageHandWritingView.resetDataChangedState makes the same call.
        super.onStepChanged(3, false, false);
    }

    @Override
    public void clearTitleCursor() {
        super.clearTitleCursor();
    }

    @Override
    public void setTitleTime(long siteBetweenTime) {
        super.setTitleTime(siteBetweenTime);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title, 1);
    }

    @Override
    public String getTitle() {
        return super.getTitle(1);
    }

    @Override
    public boolean isEmpty() {
        return super.isContentEmpty();
    }

    @Override
    public void setAutoOptimizeHandwrite() {

    }

    @Override
    public void setCanWrite(boolean canWrite) {
        super.setCanWrite(canWrite);
    }

    @Override
    public void isHeaderViewShow(boolean show) {
        // This sets header visibility from show rather than reporting it.
        super.setHeaderViewShow(show);
    }

    @Override
    public void setMultiPageLayoutListener(IMultiPageLayoutListener listener) {
    }

    @Override
    public void setPreviewOnClick(IMultiPagePreviewClickListener listener) {
        // The method reference evaluates listener immediately, so a null listener throws here
        // rather than on the first click.
        super.setPreviewOnClick(listener::onClick);
    }

    @Override
    public boolean isChanged() {
        return super.isContentChanged();
    }

    @Override
    public List<String> getImagesPath() {
        return super.getImagesPaths();
    }

    @Override
    public void exportImage(ExportListener<String> listener) {
        // Both callbacks pass straight through, so the caller sees exportStart and exportFinish in
        // the order the superclass raises them.
        super.exportImage(new CommonExportProcessListener<String>() {
            @Override
            public void exportFinish(Boolean succeed, List<String> results) {
                listener.exportFinish(succeed, results);
            }

            @Override
            public void exportStart() {
                listener.exportStart();
            }
        });
    }

    @Override
    public String saveThumbnail(String path) {
        return super.saveThumbnail(path);
    }

    @Override
    public void setSearchPathArray(int[] indexs, List<List<Path>> pathArray) {
        super.setSearchPathArray(indexs, pathArray);
    }

    @Override
    public void setInnerLoadingVisible(boolean innerLoadingVisible) {
        // true shows the superclass's loading dialog and false dismisses it.
        if (innerLoadingVisible) {
            super.showLoadingDialog();
        } else {
            super.dismissLoadingDialog();
        }
    }

    @Override
    public ViewGroup getViewContainer() {
        // Callers that add or read children through the container work on this view directly.
        return this;
    }
}
