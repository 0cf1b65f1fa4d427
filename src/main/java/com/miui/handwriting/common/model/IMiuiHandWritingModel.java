/*
 * Extends the common page-model contract with the editing surface a full handwriting view needs:
 * selection, clipboard and crop actions, shape and text insertion, scrolling, scaling, undo and
 * redo, page sizing, and access to the engine, ink model and config objects. Any implementation
 * must supply these methods and every method inherited from IMiuiHandWritingCommonModel. Setter
 * methods register the objects that receive page-change, page-size, title-colour, text-select and
 * state events. Several methods are overloaded, so the argument types a caller passes select the
 * variant.
 */
package com.miui.handwriting.common.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.miui.handwriting.common.view.toolbar.MiuiToolBoxView;
import com.miui.libhandwritingpage.listener.PageChangeListener;
import com.miui.libhandwritingpage.listener.PageFooterView;
import com.miui.libhandwritingpage.listener.PageSizeListener;
import com.miui.libhandwritingpage.listener.PageStateView;
import com.miui.libhandwritingpage.listener.PageTextSelectListener;
import com.miui.libhandwritingpage.listener.TitleColorChangeListener;
import com.miui.libhandwritingpage.model.PageInkModel;
import com.miui.libhandwritingpage.newbean.CanvasMaskEntity;
import com.miui.libhandwritingpage.newbean.beanCurve.CurveBean;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.newbean.beanSelect.SelectCopyBean;
import com.miui.libhandwritingpage.newbean.beanTouch.TouchPosition;
import com.miui.libhandwritingpage.view.GlobalRulerView;
import com.miui.libhandwritingpage.view.PageItemView;

import java.util.List;
import java.util.Map;

import xc.engine.api.listener.DrawErrorCallback;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.data.shape.ShapeProp;
import xc.engine.operate.edit.select.ShapeEditAttr;
import xc.engine.utils.EngineConfig;
import xc.engine.utils.PageSizeConfig;
import xc.richtext.data.SpannedData;

public interface IMiuiHandWritingModel extends IMiuiHandWritingCommonModel{
    void init(PageInkModel pageInkModel);

    void setPadding(int left, int top, int right, int bottom);

    void setModifyFlagToItemData(int pos, boolean isModify);

    void addSelectRectBitmap(String text, RectF imageDrawRect, int type, boolean isAi, DrawErrorCallback errorCallback);

    void selectMoveEnable(boolean enable);

    void setSelectListener(PageTextSelectListener pageTextSelectListener);

    void checkSelectViewPosition();

    void setSelectMenuSize(List<RectF> visibleSelectedRects, List<RectF> selectedRects);

    void setSelectShapeAttr(ShapeEditAttr shapeAttr, boolean isFromUser);

    List<TouchPosition> getTouchPositionList();

    ShapeProp getSelectShapeProp();

    void deleteNewSelectSaveData(List<TouchPosition> touchPositionList);

    boolean canChangeSizeConfig(int configType);

    void clearPage(int pos);

    void onCropFinish();

    void setEdit(boolean isEdit);

    void onPaste(float startX, float startY);

    void onTitleColorChanged(int oldColor, int newColor);

    void setOnlyPenWrite(boolean onlyPen);

    void copyTempSelectData();

    void addPage(boolean isAutoAdd);

    void setSelect(boolean isSelect, boolean isClick);

    long getPageTotalSavePoint();

    /**
     * Overloads the inherited setPageBackground(int, int, int); this form takes a map from Integer
     * to PagePreviewData, so many backgrounds are passed in one call.
     */
    void setPageBackground(Map<Integer, PagePreviewData> backgroundBitmaps);

    /**
     * One-argument form; setSelect(boolean, boolean) additionally takes isClick.
     */
    void setSelect(boolean isSelect);

    void setShapeMenuSize(List<RectF> shapeMenuSize, RectF bounds);

    void addText(RectF rect);

    Bitmap getSelectScreenshot(boolean isCurrentPage);

    Bitmap getSelectScreenshotWithoutSpanRotate(boolean isCurrentPage);

    /**
     * Takes a current-page flag, a rotation-skip flag, scale, offset and alpha, and returns a
     * CanvasMaskEntity, the same type CanvasElementTransactCallback receives.
     */
    CanvasMaskEntity getSelectScreenshotAndMask(boolean icCurrentPage, boolean isWithoutSpanRotate, float scale, float offset, int alpha);

    /**
     * One of two selectByRect overloads; this one adds needCheckPoint, and both return a boolean.
     */
    boolean selectByRect(RectF selectRect, boolean needCheckPoint);

    List<CurveBean> getAllSelectedDataList();

    List<SpannedData> getSelectedSpanList();

    List<SpannedData> getAllSelectImageSpanned();

    List<SpannedData> getAllFromAISpanned();

    List<SpannedData> getAllFromInsertSpanned();

    String getAiBitmapPath();

    List<CurveBean> getSelectedDataList();

    MiCurveEngine getMiCurveEngine();

    Bitmap getBitmapBySize(boolean isCurrentPage, int visibleScreenHeight);

    SpannedData getClickImage();

    void simulateClick(TouchPosition clickPos);

    void cancelSelect(boolean forceCancel);

    long getCurvePasteCount();

    void onCopy(boolean selectByPatrial);

    void onDelete(boolean selectByPatrial);

    void onCut(boolean selectByPatrial);

    void onCrop();

    void onCancelEvent();

    /**
     * scrollBy is overloaded for float and int, and Java picks the variant from the argument
     * types. scrollBy(3, 4) binds to the int form, while scrollBy(3f, 4) binds to this float form,
     * because an int widens to float but a float never narrows to int implicitly.
     */
    void scrollBy(float dx, float dy);

    void onCopyPaste(boolean selectByPatrial);

    void onCropCancel();

    void scrollBy(int dx, int dy);

    boolean isCanWrite();

    boolean isPcMode();

    void insertTextPosition(String text, float x, float y);

    GlobalRulerView getGlobalRulerView();

    boolean isAiModel();

    void enablePenOnlyMode(boolean enable);

    void enableContourAntLine(boolean enable);

    void redo();

    void setPageChangeListener(PageChangeListener pageChangeListener);

    void setPageFootView(PageFooterView pageFooterView);

    RectF getSelectRectFWithoutOffset(RectF visibleSelectedRect, int drawPagePos);

    RectF getNewSelectSaveRectF(RectF rect, int pos);

    void setShieldEventListener(MiuiToolBoxView miuiToolBoxView);

    /**
     * Separate from the inherited no-argument expanseUnLimitPage: this variant takes right and
     * bottom coordinates and an isNotify flag.
     */
    void expanseUnLimitedPage(float right, float bottom, boolean isNotify);

    void updateCurrentViewItem(float x, float y);

    boolean isFromAi();

    float getFactoryScale();

    void toDrawReactF(RectF rect);

    PageInkModel getPageInkModel();

    EngineConfig getEngineConfig();

    /**
     * Overload of the no-argument checkSelectViewPosition that takes a float array.
     */
    void checkSelectViewPosition(float[] originPositon);

    void jumpPage(int pageNum, boolean isSmooth);

    void setMultiStateViewVisibility(int visibility);

    RectF getItemVisibleRectF(int drawPagePos);

    float getScale();

    void scrollOnKeyBoardHeightChanged(Activity mActivity, int height, boolean isShow);

    boolean isOnlyPenWrite();

    void toOriginPointFIgnoreScale(PointF originPositon);

    void setStateView(PageStateView pageStateView);

    void destroy();

    List<PageItemData> getItemDataList();

    void setPageCopyData(SelectCopyBean selectCopyBean);

    void resetCurveCenter();

    /**
     * Takes boxed Boolean and Float, so callers may pass null; an implementation that unboxes them
     * would throw NullPointerException on null.
     */
    void resetScale(Boolean isFromOtherModel, Float scale);

    PageItemView getCurrentItemView();

    void undo();

    boolean invalidPosition();

    /**
     * Takes both the old and the new PageSizeConfig, whereas setPageSizeConfig takes only the new
     * config plus a focus-check flag.
     */
    void addChangePageSizeStep(PageSizeConfig oldConfig, PageSizeConfig config);

    void setPageSizeConfig(PageSizeConfig config, boolean isCheckFocus);

    void setPageSizeListener(PageSizeListener pageSizeListener);

    void setTitleChangeListener(TitleColorChangeListener titleChangeListener);

    boolean selectByRect(RectF rect);

    /**
     * Per-page overload of the inherited no-argument isContentEmpty, taking a page position.
     */
    boolean isContentEmpty(int pos);

    boolean isTextEditing();

    boolean isDrawing();

    boolean isUnLimitToNormal();
}
