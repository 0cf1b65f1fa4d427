/*
 * Declares the operations a handwriting page model exposes to callers: creating or loading page
 * data, editing pages, images and selections, search highlighting, export, saving, and lifecycle
 * hooks. Results go back through the listener objects passed to create, load, save, saveEntFile
 * and exportImage. setPageStateListener and the preview setters register callbacks that are kept
 * for later events rather than tied to a single call. The interface itself fixes no call order.
 */
package com.miui.handwriting.common.model;

import android.app.Activity;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import com.miui.handwriting.common.data.bean.CommonPageBean;
import com.miui.handwriting.common.data.bean.CommonPageData;
import com.miui.handwriting.common.data.bean.CommonSearchWrapper;
import com.miui.handwriting.common.data.bean.PartiBean;
import com.miui.handwriting.common.listener.CommonExportProcessListener;
import com.miui.handwriting.common.listener.CommonPageLoadListener;
import com.miui.handwriting.common.listener.CommonPageSaveListener;
import com.miui.handwriting.common.listener.CommonPageStateListener;
import com.miui.handwriting.common.listener.CommonPreviewClickListener;
import com.miui.libhandwritingpage.listener.PreviewListener;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;

import xc.engine.core.algorithm.bean.StrokeClassificationCurve;

public interface IMiuiHandWritingCommonModel {
    void addBitmap(String path, RectF rectF);

    void addBitmap(String path, RectF rectF, PointF pointF);

    void addImage(Uri uri, int page);

    void calculateUnLimitExportArea();

    void copyAsText(PartiBean partiBean);

    /**
     * create and load both take a CommonPageLoadListener, so either entry point can report
     * completion, page count and PDF errors through the same callback type.
     */
    void create(CommonPageBean commonPageBean, CommonPageLoadListener commonPageLoadListener, boolean isNewMode);

    AlertDialog createLimitDialog(Activity activity);

    void deletePage(ArrayList<Integer> positions);

    void enableEstimate(boolean enable);

    void expanseUnLimitPage();

    <T> void exportImage(CommonExportProcessListener<T> commonExportProcessListener);

    void finishSelect();

    List<String> getAllBitmapPaths();

    int getCurrentPosition();

    List<String> getDeleteBitmapPaths();

    List<String> getImagesPaths();

    RectF getItemRectF();

    int getPageCount();

    List<CommonPageData> getPageDatas();

    List<StrokeClassificationCurve> getSelectedStrokeClassificationCurves();

    RectF getVisibleRectF();

    void importImageBgToPage(String backgroundPath);

    void insertImageCenter(String imagePath);

    void insertImagePosition(String imagePath, float x, float y);

    void insertPage(int insertPos, int insertPageNum, int pageType);

    /**
     * Overload that adds isNotify; the three-argument form leaves that choice to the
     * implementation.
     */
    void insertPage(int insertPos, int insertPageNum, int pageType, boolean isNotify);

    boolean isContentChanged();

    boolean isContentEmpty();

    boolean isUnlimited();

    void load(String pageData, CommonPageLoadListener commonPageLoadListener);

    void onPause();

    void onResume();

    void onWindowFocused();

    void recognizeAsText(PartiBean partiBean, int textCallbackIndex);

    void removePageChangeStep(boolean isNewMode);

    /**
     * Returns a boolean directly and also takes a CommonPageSaveListener, whose onDataSaved
     * carries success, path and a change flag.
     */
    boolean save(CommonPageSaveListener commonPageSaveListener);

    void saveEntFile(CommonPageSaveListener commonPageSaveListener);

    String saveThumbnail();

    String saveThumbnail(String path);

    void setBgImage(int pos, String imagePath);

    void setCanWrite(boolean canWrite);

    void setDoubleFingerClickUndo(boolean enable);

    void setHeaderViewShow(boolean isVisible);

    void setOneShape(boolean isOneShape);

    void setPageBackground(int pos, int backgroundType, int themeType);

    void setPageSizeDialogShow(boolean isShow);

    void setPageStateListener(CommonPageStateListener commonPageStateListener);

    void setPcMode(boolean pcMode);

    void setPreviewListener(PreviewListener previewListener);

    void setPreviewOnClick(CommonPreviewClickListener commonPreviewClickListener);

    void setSearchPath(List<Path> searchPaths);

    /**
     * Pairs an int array of text ranges with a list of path lists, one level of nesting deeper
     * than setSearchPath.
     */
    void setSearchPathArray(int[] textRanges, List<List<Path>> searchPathResult);

    void setSearchResult(int pageNum, int searchResult, int totalCount, CommonSearchWrapper currentSearchResult);

    void setSelectCopyDataToClip();
}
