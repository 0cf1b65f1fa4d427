/*
 * Carries out edits on the rich-text canvas: creating text and image elements, moving them,
 * selecting by tap or drawn path, copy, cut, paste, clearing or deleting pages, and undo/redo.
 * Incoming screen rectangles are first converted with the scale operator's current translation and
 * real scale, then divided by the draw ratio. The element is placed into the SpannedMap of the
 * page the render provider reports, recorded in the local step manager and reported to the
 * SpannedLayoutChanger. The current selection object, edit object and highlight settings are
 * shared state that the select, cut, paste and edit-mode methods read and replace. The render
 * provider and layout changer may be null, and release clears the provider, after which page
 * lookups return 0.
 */
package xc.richtext.operate.edit;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import xc.richtext.EngineBindContext;
import xc.richtext.api.OnSpannedHightListener;
import xc.richtext.api.ScreenRenderProvider;
import xc.richtext.data.SpannedData;
import xc.richtext.data.SpannedMap;
import xc.richtext.data.TextInfo;
import xc.richtext.data.bean.BitmapBean;
import xc.richtext.operate.scale.ScaleParams;
import xc.richtext.operate.step.AddTextStep;
import xc.richtext.operate.step.DeleteStep;
import xc.richtext.operate.step.ISpannedStep;
import xc.richtext.operate.step.ITextChangeStep;
import xc.richtext.operate.step.InsertStep;
import xc.richtext.operate.step.ReduceTextStep;
import xc.richtext.operate.step.RemovePageStep;
import xc.richtext.operate.step.UpdateTextBoxStep;
import xc.richtext.utils.ScreenRenderUtil;
import xc.richtext.utils.SpannedUtils;
import xc.richtext.utils.TextLayoutUtil;
import xc.richtext.view.SpannedLayoutChanger;
import xc.richtext.view.SpannedLayoutModel;
import xc.richtext.view.img.CsImageDrawModel;
import xc.richtext.view.text.CsEditText;
import xc.richtext.view.text.CsEditViewModel;

/**
 * 数据编辑实现
 */
public class SpannedEditOperator implements ISpannedEditOperator {

    private final String TAG = "SpannedEditOperator";

    /**
     * 绑定关系
     */
    public EngineBindContext mEngineBindContext;

    /**
     * 修改界面元素回调
     */
    public SpannedLayoutChanger mSpannedLayoutChanger;

    /**
     * 修改界面元素拾取对象
     */
    public SpannedSelectObject mSpannedSelectObject;

    /**
     * 修改编辑元素编辑对象
     */
    public SpannedEditObject mSpannedEditObject;

    /**
     * May be null; when it is, page lookups return 0, isDark uses the text-colour fallback and the
     * refreshSpan calls are skipped. release sets it to null.
     */
    private ScreenRenderProvider screenRenderProvider;

    /**
     * Background colour copied into each text element built by the two getSpannedData helpers;
     * defaults to 0 and is changed through setTextBgColor.
     */
    public int mTextBgColor = 0;

    /**
     * Before getMinLimitRectf enforces it, the value is multiplied by the draw ratio and the
     * current real scale.
     */
    public int mMinLimitSize = 72; //编辑框最小大小
    public String mHightText; //需要高亮显示的文字，，如果为空，不进行高亮处理
    public int mHighColor = 0xFF0000FF; //高亮颜色，默认是蓝色
    public int mHightAlpha = 0xFF;  //高亮透明度

    /**
     * Only stores both references; the layout changer, selection and edit objects are assigned
     * later from outside and may still be null.
     */
    public SpannedEditOperator(EngineBindContext bindContext, ScreenRenderProvider renderProvider) {
        this.screenRenderProvider = renderProvider;
        this.mEngineBindContext = bindContext;
    }

    /**
     * Read from the default SpannedMap; canvas coordinates are divided by it to get the rectangles
     * stored in SpannedData, e.g. a canvas left edge of 300 with ratio 1.5 is stored as 200.
     */
    private float getDrawRatio() {
        return mEngineBindContext.getSpannedMap().getDrawRatio();
    }

    /**
     * 设置编辑元素的最小宽度/高度，取两者中的较大值
     */
    @Override
    public void setMinLimitSize(int width, int height) {
        // The larger side wins, so setMinLimitSize(60, 90) stores 90 and new text boxes are forced
        // to at least that size, before scaling, in both width and height.
        this.mMinLimitSize = Math.max(width, height);
    }

    /**
     * 添加文本编辑元素
     *
     * @param rectF  注意：rectF非世界坐标系，是相对当前屏幕左上角的坐标系
     * @param inputText
     */
    @Override
    public SpannedData addText(RectF rectF, String inputText) {
        // getSpannedData enlarges and converts rectF in place, so the page lookup below reads the
        // converted left-top corner rather than the caller's screen coordinates. The element
        // enters the page map before the InsertStep is recorded, and its scale snapshot is taken
        // after that.
        SpannedData addData = getSpannedData(rectF, inputText);
        int page = getPageIndex(rectF);
        addData.setPageIndex(page);
        mEngineBindContext.getSpannedMap(page).add(addData);
        InsertStep addTextStep = new InsertStep(mEngineBindContext, addData);
        mEngineBindContext.getLocalStepManager().addStep(addTextStep);
        //更新缩放信息
        updateScaleInfo(addData);

        if (mSpannedLayoutChanger != null) {
            mSpannedLayoutChanger.onSpannedDataChanged(new int[]{addData.mId}, true, false);
        }

        return addData;
    }

    /**
     * 添加文本编辑元素
     *
     * @param textInfo  width height 世界坐标系大小
     */
    @Override
    public SpannedData addText(TextInfo textInfo) {
        // Same flow as the RectF variant, except that text, size and colour come from textInfo and
        // the scale snapshot is stored before the InsertStep is recorded; the page comes from the
        // left-top corner of textInfo.getRectF().
        SpannedData addData = getSpannedData(textInfo);
        int page = getPageIndex(textInfo.getRectF());
        addData.setPageIndex(page);
        mEngineBindContext.getSpannedMap(page).add(addData);
        //更新缩放信息
        updateScaleInfo(addData);
        InsertStep addTextStep = new InsertStep(mEngineBindContext, addData);
        mEngineBindContext.getLocalStepManager().addStep(addTextStep);

        if (mSpannedLayoutChanger != null) {
            mSpannedLayoutChanger.onSpannedDataChanged(new int[]{addData.mId}, true, false);
        }

        return addData;
    }

    @Override
    public SpannedData moveEditText(int id, int offset) {
        // Returns null with no side effects when no element has this id.
        SpannedData spannedData = mEngineBindContext.getSpannedData(id);
        if (spannedData != null) {
            RectF rectF = spannedData.getRectF();
            // The offset is turned into stored units by dividing it by the element's ratio and
            // scale, and 25 more is added in the same direction. Example: offset 100, mRatio 2,
            // mScale 1 shifts by 75; offset -100 shifts by -75; offset 0 takes the else branch and
            // shifts by -25.
            if (offset > 0) {
                rectF.offset(0, offset / spannedData.mRatio / spannedData.mScale + 25);
            } else {
                rectF.offset(0, offset / spannedData.mRatio/ spannedData.mScale - 25);
            }
            // The offset rectangle is written back through setSaveRect, then the scale snapshot is
            // refreshed and both the layout changer and the global render provider are asked to
            // redraw this element.
            spannedData.setSaveRect(rectF);
            updateScaleInfo(spannedData);
            if (mSpannedLayoutChanger != null) {
                mSpannedLayoutChanger.onSpannedDataChanged(new int[]{spannedData.mId}, true, false);
            }
            if (ScreenRenderUtil.getProvider() != null) {
                ScreenRenderUtil.getProvider().refreshEditText(spannedData);
            }
        }
        return spannedData;
    }

    private SpannedData getSpannedData(RectF rectF, String inputText) {
        // The minimum side in screen units is mMinLimitSize times draw ratio times real scale,
        // e.g. 72 × 1.5 × 2 = 216. The rectangle is lengthened from its left/top edge, converted
        // out of the current translation and scale, then divided by the draw ratio; the first two
        // steps change the caller's rectF.
        rectF = getMinLimitRectf(rectF, mMinLimitSize * mEngineBindContext.mScaleOperator.getDrawRatio() *  mEngineBindContext.mScaleOperator.mScaleParams.mScaleReal);
        updateCanvasRectF(rectF);
        float drawRatio = getDrawRatio();
        RectF partRectf = new RectF(rectF.left / drawRatio, rectF.top / drawRatio, rectF.right / drawRatio, rectF.bottom / drawRatio);
        // Built with type 11 and an empty initial text, then given text size 34, opaque black
        // colour and the caller's text; status 0 and mModified true are set on every new element.
        SpannedData spannedData = new SpannedData(11, partRectf, "", screenRenderProvider);
        spannedData.mTextSize = 34;
        spannedData.mTextColor = 0xFF000000;
        spannedData.mText = inputText;
        spannedData.mModified = true;
        spannedData.mSpannedStatus = 0;
        spannedData.mBgColor = mTextBgColor;

        return spannedData;
    }

    private SpannedData getSpannedData(TextInfo textInfo) {
        // Same conversion as the other overload, applied to the rectangle from
        // textInfo.getRectF(); text, size and colour are taken from textInfo instead of defaults.
        RectF rectF = getMinLimitRectf(textInfo.getRectF(), mMinLimitSize * mEngineBindContext.mScaleOperator.getDrawRatio() * mEngineBindContext.mScaleOperator.mScaleParams.mScaleReal);
        updateCanvasRectF(rectF);
        float drawRatio = getDrawRatio();
        RectF partRectf = new RectF(rectF.left / drawRatio, rectF.top / drawRatio, rectF.right / drawRatio, rectF.bottom / drawRatio);

        float textSize = textInfo.getTextSize();

        SpannedData spannedData = new SpannedData(11, partRectf, textInfo.getText(), screenRenderProvider);
        spannedData.mTextSize = textSize;
        spannedData.mTextColor = textInfo.getTextColor();
        spannedData.mModified = true;
        spannedData.mSpannedStatus = 0;
        spannedData.mBgColor = mTextBgColor;

        return spannedData;
    }

    @Override
    public SpannedData addBitmap(String path, RectF rectFInScreen, float degrees) {
        // Delegates with forAi false, so the insertion is recorded through the regular addStep.
        return addBitmap(path, rectFInScreen, degrees, false);
    }

    /**
     * 增加图片编辑元素
     *
     * @param forAi 为true时通过addStepForAI记录操作步骤
     */
    @Override
    public SpannedData addBitmap(String path, RectF rectFInScreen, float degrees, boolean forAi) {
        // rectF的坐标系是以设备左上角0,0开始的坐标系，需要转为世界坐标系
        if (ScreenRenderUtil.getProvider() != null) {
            // With a provider, it converts screen to world coordinates. Without one, the rectangle
            // is remapped in place onto the default screen rectangle built from the scale
            // operator's width and height. Either way the result is then divided by the draw ratio
            // for storage.
            rectFInScreen = ScreenRenderUtil.getProvider().covertSSRectToWSRect(rectFInScreen);
        } else {
            remapRangeRect(rectFInScreen, getDefaultScreenRect());
        }

        float drawRatio = getDrawRatio();
        RectF partRectFIn = new RectF(rectFInScreen.left / drawRatio, rectFInScreen.top / drawRatio, rectFInScreen.right / drawRatio, rectFInScreen.bottom / drawRatio);
        SpannedData imageSpanData = new SpannedData(partRectFIn, path, degrees, screenRenderProvider);
        imageSpanData.mSpannedStatus = 0;
        // The page index comes from the left-top corner of the converted rectangle, before the
        // ratio division.
        int page = getPageIndex(rectFInScreen);
        imageSpanData.setPageIndex(page);

        // Both branches build the same InsertStep and differ only in the step-manager entry point.
        // Here the step is recorded before the element joins the page map, the reverse of the text
        // insertions.
        if (forAi) {
            InsertStep addTextStep = new InsertStep(mEngineBindContext, imageSpanData);
            mEngineBindContext.mLocalStepManager.addStepForAI(addTextStep);
        } else {
            InsertStep addTextStep = new InsertStep(mEngineBindContext, imageSpanData);
            mEngineBindContext.mLocalStepManager.addStep(addTextStep);
        }
        mEngineBindContext.getSpannedMap(page).add(imageSpanData);
        //更新缩放信息
        updateScaleInfo(imageSpanData);

        if (mSpannedLayoutChanger != null) {
            mSpannedLayoutChanger.onSpannedDataChanged(new int[]{imageSpanData.mId}, true, false);
        }

        return imageSpanData;
    }

    /**
     * 将屏幕上的区域转换为画布坐标系下的区域（按绘制比例缩放）
     */
    @Override
    public RectF getSpanAreaInCanvas(RectF rectFInCanvas) {
        // Null or empty input returns a new empty RectF. Otherwise the caller's rectangle is
        // overwritten in place with its untranslated, unscaled form, and a divided copy is
        // returned; e.g. a converted left of 400 with draw ratio 2 comes back as 200.
        if (rectFInCanvas != null && !rectFInCanvas.isEmpty()) {
            updateCanvasRectF(rectFInCanvas);
            float drawRatio = getDrawRatio();
            return new RectF(rectFInCanvas.left / drawRatio, rectFInCanvas.top / drawRatio, rectFInCanvas.right / drawRatio, rectFInCanvas.bottom / drawRatio);
        } else {
            return new RectF();
        }
    }

    @Override
    public RectF getSpanAreaInCanvasWithoutRadio(RectF rectFInCanvas) {
        // Same in-place conversion as getSpanAreaInCanvas, but the returned copy keeps the
        // converted coordinates without the draw-ratio division.
        if (rectFInCanvas != null && !rectFInCanvas.isEmpty()) {
            updateCanvasRectF(rectFInCanvas);
            return new RectF(rectFInCanvas.left, rectFInCanvas.top, rectFInCanvas.right, rectFInCanvas.bottom);
        } else {
            return new RectF();
        }
    }

    @Override
    public boolean canUndo() {
        // Reads the step manager's list directly, so the answer reflects the latest addStep, undo
        // or redo.
        return !mEngineBindContext.getLocalStepManager().mUndoStepList.isEmpty();
    }

    @Override
    public boolean canRedo() {
        return !mEngineBindContext.getLocalStepManager().mRedoSteplist.isEmpty();
    }

    @Override
    public void undo(boolean refresh) {
        boolean isHandled = false;

        //判断一下最新的历史操作是 AddStep 还是 ReduceStep,若是则通过 mSpannedLayoutChanger 执行具体撤销数据
        ISpannedStep step = mEngineBindContext.getLocalStepManager().getLastUndoStep();
        // Text add/reduce steps are first offered to the layout changer; when it returns true, the
        // step manager is not touched here and only the final refreshSpan runs.
        if (mSpannedLayoutChanger != null
                && (step instanceof AddTextStep || step instanceof ReduceTextStep)) {
            int textId = ((ITextChangeStep)step).getTextId();
            isHandled = mSpannedLayoutChanger.handleTextUndoRedo(textId, true);
        }
        if (!isHandled) {
            //判断即将执行的 step 操作是否为 "修改文本框"，若是则刷新对应文本布局
            int textId = -1;
            // The last step is read again before the manager undoes it. A text-box update keeps
            // edit mode and remembers its id so the text layout can be rebuilt after the undo; any
            // other step ends edit mode first through exitEditMode.
            step = mEngineBindContext.getLocalStepManager().getLastUndoStep();
            if (step instanceof UpdateTextBoxStep) {
                textId = ((ITextChangeStep)step).getTextId();
            } else {
                //撤销时，退出编辑模式
                exitEditMode();
            }

            mEngineBindContext.getLocalStepManager().undo(refresh);

            //执行刷新 TextEdit 下的 text
            if (textId != -1 && mSpannedLayoutChanger != null) {
                mSpannedLayoutChanger.refreshTextLayout(textId);
            }
        }

        // Runs whether or not the changer handled the step.
        if (screenRenderProvider != null) {
            screenRenderProvider.refreshSpan();
        }
    }

    @Override
    public void redo(boolean refresh) {
        boolean isHandled = false;

        //判断一下最新的历史操作是 AddStep 还是 ReduceStep,若是则通过 mSpannedLayoutChanger 执行具体重做数据
        ISpannedStep step = mEngineBindContext.getLocalStepManager().getLastRedoStep();
        // Mirror of undo on the redo list: the changer gets first chance with the undo flag false,
        // then a text-box update triggers a layout refresh after redo, while other steps end edit
        // mode before it.
        if (mSpannedLayoutChanger != null
                && (step instanceof AddTextStep || step instanceof ReduceTextStep)) {
            int textId = ((ITextChangeStep)step).getTextId();
            isHandled = mSpannedLayoutChanger.handleTextUndoRedo(textId, false);
        }
        if (!isHandled) {
            //判断即将执行的 step 操作是否为 "修改文本框"，若是则刷新对应文本布局
            int textId = -1;
            step = mEngineBindContext.getLocalStepManager().getLastRedoStep();
            if (step instanceof UpdateTextBoxStep) {
                textId = ((ITextChangeStep)step).getTextId();
            } else {
                //重做时，退出编辑模式
                exitEditMode();
            }

            mEngineBindContext.getLocalStepManager().redo(refresh);

            //执行刷新 TextEdit 下的 text
            if (textId != -1 && mSpannedLayoutChanger != null) {
                mSpannedLayoutChanger.refreshTextLayout(textId);
            }
        }

        if (screenRenderProvider != null) {
            screenRenderProvider.refreshSpan();
        }
    }

    @Override
    public void clearAll() {
        if (mSpannedLayoutChanger != null && mSpannedLayoutChanger.mSpannedLayoutModel != null) {
           // Edit boxes are removed first. Then the visible elements of every page are collected
           // and each is marked with status 3.
           mSpannedLayoutChanger.mSpannedLayoutModel.removeOtherEditText(-1);
        }

        ArrayList<SpannedData> oriDataList = new ArrayList<>();

        List<SpannedData>dataList = mEngineBindContext.getAllDataList();

        for (SpannedData spannedData : dataList) {
            if (spannedData.isVisible()) {
                oriDataList.add(spannedData);
                spannedData.mSpannedStatus = 3;
            }
        }

        // With nothing visible, no DeleteStep is recorded and no callback fires, so clearing an
        // empty canvas adds nothing to the undo history.
        if (oriDataList.size() < 1) {
            return;
        }

        // One DeleteStep is recorded for the whole list rather than one per element.
        mEngineBindContext.mLocalStepManager.addStep(new DeleteStep(mEngineBindContext, oriDataList));

        int[] array = new int[oriDataList.size()];
        for (int i = 0; i < oriDataList.size(); i++) {
            array[i] = oriDataList.get(i).getId();
        }

        if (mSpannedLayoutChanger != null) {
            // An element under edit may be among the cleared ones, so the edit object is detached
            // and the changer is told nothing is being edited before the data-change notice.
            if (mSpannedEditObject != null) {
                mSpannedEditObject.mSpannedData = null;
                mSpannedEditObject = null;
                mSpannedLayoutChanger.onSpannedEdited(null);
            }
            mSpannedLayoutChanger.onSpannedDataChanged(array, true, false);
        }
    }

    @Override
    public void clearPage(int pageIndex) {
        if (mSpannedLayoutChanger != null && mSpannedLayoutChanger.mSpannedLayoutModel != null) {
            mSpannedLayoutChanger.mSpannedLayoutModel.removeOtherEditText(-1);
        }

        ArrayList<SpannedData> oriDataList = new ArrayList<>();

        // Same as clearAll but limited to one page's map; here the render provider is also
        // refreshed before the changer is notified.
        SpannedMap spannedMap = mEngineBindContext.getSpannedMap(pageIndex);
        List<SpannedData> dataList = spannedMap.getDataListAll();

        for (SpannedData spannedData : dataList) {
            if (spannedData.isVisible()) {
                oriDataList.add(spannedData);
                spannedData.mSpannedStatus = 3;
            }
        }

        if (oriDataList.size() < 1) {
            return;
        }

        mEngineBindContext.mLocalStepManager.addStep(new DeleteStep(mEngineBindContext, oriDataList));

        int[] array = new int[oriDataList.size()];
        for (int i = 0; i < oriDataList.size(); i++) {
            array[i] = oriDataList.get(i).getId();
        }

        if (screenRenderProvider != null) {
            screenRenderProvider.refreshSpan();
        }

        if (mSpannedLayoutChanger != null) {
            if (mSpannedEditObject != null) {
                mSpannedEditObject.mSpannedData = null;
                mSpannedEditObject = null;
                mSpannedLayoutChanger.onSpannedEdited(null);
            }
            mSpannedLayoutChanger.onSpannedDataChanged(array, true, false);
        }
    }

    @Override
    public void deletePage(int pageIndex) {
        // The step is built first. If it yields no map, nothing is recorded or reported. Otherwise
        // the ids of every element on that page, visible or not, are collected for the change
        // notice before the step is added.
        RemovePageStep removePageStep = new RemovePageStep(mEngineBindContext, pageIndex);
        if (removePageStep.getSpannedMap() != null) {
            List<SpannedData> dataList = removePageStep.getSpannedMap().getDataListAll();
            int[] array = new int[dataList.size()];
            if (!dataList.isEmpty()) {
                for (int i = 0; i < dataList.size(); i++) {
                    array[i] = dataList.get(i).getId();
                }
            }
            Log.i(TAG,"[deletePage] page: " + pageIndex + ", add removePageStep");
            mEngineBindContext.mLocalStepManager.addStep(removePageStep);
            if (mSpannedLayoutChanger != null) {
                if (mSpannedEditObject != null) {
                    mSpannedEditObject.mSpannedData = null;
                    mSpannedEditObject = null;
                    mSpannedLayoutChanger.onSpannedEdited(null);
                }
                mSpannedLayoutChanger.onSpannedDataChanged(array, true, false);
            }
        }
    }

    @Override
    public void setTextBgColor(int textBgColor) {
        // Only elements created afterwards pick up the colour; existing ones keep their mBgColor.
        mTextBgColor = textBgColor;
    }

    @Override
    public void doPointSelect(float x, float y) {
        // Delegates with isOnlyForText false.
        doPointSelect(x, y, false);
    }

    @Override
    public void doPointSelect(float x, float y, boolean isOnlyForText) {
        //结束上次拾取事件
        if (mSpannedSelectObject != null) {
            // The previous selection is finished and dropped before hit-testing, so a miss leaves
            // nothing selected.
            mSpannedSelectObject.finishSelect();
            mSpannedSelectObject = null;
        }
        // Tries type 11 first and falls back to type 7 only when no type-11 element lies under (x,
        // y), so an overlapping type-11 element wins.
        SpannedData selectSpannedData = mEngineBindContext.getSpannedData(x, y, 11) ;
        if ( selectSpannedData == null) {
            selectSpannedData = mEngineBindContext.getSpannedData(x, y, 7);
        }
        // On a miss the changer receives a null selection.
        if (selectSpannedData == null) {
            if (mSpannedLayoutChanger != null) {
                mSpannedLayoutChanger.onSpannedSelected(null, isOnlyForText);
            }
            return;
        }

        ArrayList<SpannedData> selectSpannedDataList = new ArrayList<>();
        selectSpannedDataList.add(selectSpannedData);

        // 创建新的拾取
        mSpannedSelectObject = new SpannedSelectObject(selectSpannedDataList, mEngineBindContext);

        // The new single-element selection is reported and the layout is updated for just that
        // element.
        if (mSpannedLayoutChanger != null) {
            mSpannedLayoutChanger.onSpannedSelected(mSpannedSelectObject, isOnlyForText);
            mSpannedLayoutChanger.updateSpannedLayout(false, selectSpannedDataList);
        }
    }

    @Override
    public void doPathSelect(Path path) {
        // Delegates with isOnlyForText false.
        doPathSelect(path, false);
    }

    private PointF rectCenterToPointF(RectF rectF) {
        // Midpoint of the rectangle; e.g. (0, 0, 100, 40) gives (50, 20).
        return new PointF((rectF.left + rectF.right) * 0.5f, (rectF.top + rectF.bottom) * 0.5f);
    }

    @Override
    public void doPathSelect(Path path, boolean isOnlyForText) {
        ArrayList<SpannedData> selectedDatas = new ArrayList<>();

        RectF boudsRectF = new RectF();
        // The page range comes from the four corners of the path bounds, looked up in screen
        // space. The set removes duplicates and always holds at least one index, so get(0) below
        // has an element.
        path.computeBounds(boudsRectF, false);

        List<Integer> pageList = getPageIndexes(boudsRectF);
        Collections.sort(pageList);
        int startPage = pageList.get(0);
        int endPage = pageList.get(pageList.size()-1);

        // The pages just before the first and just after the last touched page are scanned too;
        // e.g. corners on pages 2 and 3 give the scan list 2, 3, 1, 4. These neighbours lie
        // outside the sorted range, so no page is added twice.
        if (startPage > 0) {
            pageList.add(startPage - 1);
        }

        if (endPage < mEngineBindContext.getSpannedMapCount()) {
            pageList.add(endPage + 1);
        }

        List<SpannedMap> spannedMapList = new ArrayList<>();
        // 收集相关页面的元素数据
        pageList.forEach((Integer page) -> {
            spannedMapList.add(mEngineBindContext.getSpannedMap(page));
        });

        // Moves the path so its top sits at 0, which changes the caller's Path; each element's
        // draw rectangle gets the same shift so both stay in one frame.
        float offsetY = -boudsRectF.top;
        //路径移动到0位置处，元素区域做同样的偏移
        path.offset(0, offsetY);

        for (SpannedMap spannedMap : spannedMapList) {
            for (SpannedData curSpannedData : spannedMap.getDataListAll()) {
                // Hidden elements and type-11 elements with empty text are never selected.
                if (!curSpannedData.isVisible() || (curSpannedData.getType() == 11 && TextUtils.isEmpty(curSpannedData.getText()))) {
                    continue;
                }
                RectF curRectF = curSpannedData.getDrawRectF(screenRenderProvider);
                curRectF.offset(0, offsetY);
                float centerX = curRectF.centerX();
                float centerY = curRectF.centerY();
                // Each element is tested through four 10-unit strips along its left, top, right
                // and bottom edges. The first strip accepted by hasIntersection adds the element
                // and ends its loop, so an element is listed at most once per map.
                for (int i = 0; i < 4; i++) {
                    RectF tempRectF = new RectF();
                    switch (i) {
                        case 0: {
                            tempRectF.set(curRectF.left, curRectF.top, curRectF.left + 10, curRectF.bottom);
                            break;
                        }
                        case 1: {
                            tempRectF.set(curRectF.left, curRectF.top, curRectF.right, curRectF.top + 10);
                            break;
                        }
                        case 2: {
                            tempRectF.set(curRectF.right - 10, curRectF.top, curRectF.right, curRectF.bottom);
                            break;
                        }
                        case 3: {
                            tempRectF.set(curRectF.left, curRectF.bottom - 10, curRectF.right, curRectF.bottom);
                            break;
                        }
                    }
                    if (spannedMap.hasIntersection(curSpannedData, path, tempRectF, centerX, centerY)) {
                        selectedDatas.add(curSpannedData);
                        break;
                    }
                }
            }
        }

        // The old selection is finished only after scanning, then replaced by a new one, or left
        // null when nothing matched.
        if (mSpannedSelectObject != null) {
            mSpannedSelectObject.finishSelect();
            mSpannedSelectObject = null;
        }

        if (selectedDatas.isEmpty()) {
            if (mSpannedLayoutChanger != null) {
                mSpannedLayoutChanger.onSpannedSelected(null, isOnlyForText);
            }
        } else {
            mSpannedSelectObject = new SpannedSelectObject(selectedDatas, mEngineBindContext);
            if (mSpannedLayoutChanger != null) {
                mSpannedLayoutChanger.onSpannedSelected(mSpannedSelectObject, isOnlyForText);
            }
        }
    }

    @Override
    public void doCopy(boolean isOnlyForText) {
        // With no selection, the changer still gets onCopyData, with a null list.
        List<SpannedData> dataList = null;
        if (mSpannedSelectObject != null) {
            dataList = mSpannedSelectObject.doCopy();
        }
        if (mSpannedLayoutChanger != null) {
            mSpannedLayoutChanger.onCopyData(isOnlyForText, dataList);
        }
    }

    @Override
    public void doCopyAndPast(float x, float y) {
        // x and y are not used. The copy goes to the one-argument onCopyData, and nothing happens
        // without a selection.
        if (mSpannedSelectObject != null) {
            List<SpannedData> dataList = mSpannedSelectObject.doCopy();
            if (mSpannedLayoutChanger != null) {
                mSpannedLayoutChanger.onCopyData(dataList);
            }
        }
    }

    @Override
    public void doCut(boolean isOnlyForText) {
        List<SpannedData> dataList = null;
        if (mSpannedSelectObject != null) {
            // doCopy runs before the originals are marked with status 3. One DeleteStep covers
            // every selected element, and the change notice goes through the changer reached via
            // the selection's bind context.
            dataList = mSpannedSelectObject.doCopy();
            ArrayList<SpannedData> oriDataList = new ArrayList<>();
            int[] array = new int[mSpannedSelectObject.mSpannedDataList.size()];
            for (int i = 0; i < mSpannedSelectObject.mSpannedDataList.size(); i++) {
                SpannedData spannedData = mSpannedSelectObject.mSpannedDataList.get(i);
                spannedData.mSpannedStatus = 3;
                oriDataList.add(spannedData);
                array[i] = spannedData.mId;
            }
            mSpannedSelectObject.mEngineBindContext.mLocalStepManager.addStep(new DeleteStep(mSpannedSelectObject.mEngineBindContext, oriDataList));

            SpannedLayoutChanger spannedLayoutChanger = mSpannedSelectObject.mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
            if (spannedLayoutChanger != null) {
                spannedLayoutChanger.onSpannedDataChanged(array, true, false);
            }
        }
        // Runs in both cases; without a selection the list is null.
        if (mSpannedLayoutChanger != null) {
            mSpannedLayoutChanger.onCopyData(isOnlyForText, dataList);
        }
    }

    @Override
    public void doPast(List<SpannedData> copySpannedDataList, float x, float y) {
        // The list must be non-null, since its size is logged before the empty check.
        Log.d(TAG, "onPaste " + copySpannedDataList.size());
        // 添加新的编辑数据
        if (copySpannedDataList.isEmpty()) {
            return;
        }
        // rawRectF becomes the union of every source's rotated bounding box. While it is still
        // empty, the next box replaces it instead of being joined to it.
        RectF rawRectF = new RectF();
        for (SpannedData spannedData : copySpannedDataList) {
            if (rawRectF.isEmpty()) {
                rawRectF.set(spannedData.getRotatedBoundingBox(screenRenderProvider));
            } else {
                rawRectF.union(spannedData.getRotatedBoundingBox(screenRenderProvider));
            }
        }
        float scale = mEngineBindContext.mScaleOperator.mScaleParams.mScaleReal;
        ArrayList<SpannedData> spannedData = new ArrayList<>();
        int[] array = new int[copySpannedDataList.size()];

        for (int i = 0; i < copySpannedDataList.size(); i++) {
            // 克隆一份数据
            SpannedData curSpannedData = copySpannedDataList.get(i).copy();
            spannedData.add(curSpannedData);
            RectF curRectF = curSpannedData.getRotatedBoundingBox(screenRenderProvider);
            // The two terms reduce to x minus the group centre (likewise for y), so every copy
            // moves by the same amount and the group keeps its layout, centred on (x, y). Example:
            // group centre (200, 300), paste at (500, 300), real scale 2 and draw ratio 1 shift
            // each copy by 150 and 0 stored units.
            float subX = (curRectF.centerX() - rawRectF.centerX()) + (x - curRectF.centerX());
            float subY = (curRectF.centerY() - rawRectF.centerY()) + (y - curRectF.centerY());
            subX = subX / scale;
            subY = subY / scale;

            RectF spannedRectF = curSpannedData.getRectF();
            spannedRectF.offset(subX / getDrawRatio(), subY / getDrawRatio());
            curSpannedData.setSaveRect(spannedRectF);

            // After the new rectangle is saved, the ratio data and scale snapshot are refreshed so
            // the page lookup can read mRatioRectF; each copy joins the map of the page under its
            // left-top corner.
            array[i] = curSpannedData.mId;
            curSpannedData.setRatioData(getDrawRatio());
            //更新缩放信息
            updateScaleInfo(curSpannedData);
            int page = getPageIndex(curSpannedData.mRatioRectF);
            mEngineBindContext.getSpannedMap(page).add(curSpannedData);
        }
        // One InsertStep records all pasted copies together.
        mEngineBindContext.mLocalStepManager.addStep(new InsertStep(mEngineBindContext, spannedData));

        if (mSpannedLayoutChanger != null) {
            mSpannedLayoutChanger.onSpannedDataChanged(array, true, false);
            // The pasted copies become the current selection and are laid out.
            mSpannedSelectObject = new SpannedSelectObject(spannedData, mEngineBindContext);
            mSpannedLayoutChanger.onSpannedSelected(mSpannedSelectObject);
            mSpannedLayoutChanger.updateSpannedLayout(false, spannedData);
        }
    }

    @Override
    public void doEditClick(int id, float x, float y) {
        if (mSpannedLayoutChanger != null) {
            SpannedLayoutModel spannedLayoutModel = mSpannedLayoutChanger.mSpannedLayoutModel;
            if (spannedLayoutModel != null) {
                // Only positive ids are looked up; every CsEditText child whose tagged element has
                // this id receives doTextClick.
                if (id > 0) {
                    for (int i = 0; i < spannedLayoutModel.mSpannedEditLayout.getChildCount(); i++) {
                        View childView = spannedLayoutModel.mSpannedEditLayout.getChildAt(i);
                        if (childView instanceof CsEditText) {
                            if (((SpannedData) childView.getTag()).mId == id) {
                                spannedLayoutModel.doTextClick(((CsEditText) childView));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void forceChildLayout(boolean changed, int l, int t, int r, int b) {
        if (mSpannedLayoutChanger != null) {
            SpannedLayoutModel spannedLayoutModel = mSpannedLayoutChanger.mSpannedLayoutModel;
            if (spannedLayoutModel != null) {
                // After the layout model lays out its children, each bitmap bean is synced with
                // its element's current draw rectangle, rotation and status. Beans whose id has no
                // element keep their old values. The edit layout is then invalidated to redraw.
                spannedLayoutModel.onLayout(changed, l, t, r, b);
                CsImageDrawModel csImageDrawModel = spannedLayoutModel.mCsImageDrawModel;
                for (BitmapBean bitmapBean : csImageDrawModel.mBitmapBeanList) {
                    SpannedData spannedData = csImageDrawModel.mEngineBindContext.getSpannedData(bitmapBean.mId);
                    if (spannedData != null) {
                        bitmapBean.updateBean(spannedData.getDrawRectF(screenRenderProvider), spannedData.mDegrees, spannedData.mSpannedStatus);
                    }
                }
                spannedLayoutModel.mSpannedEditLayout.invalidate();
            }
        }
    }

    @Override
    public float getEditTextCursorHeight() {
        if (mSpannedLayoutChanger != null) {
            SpannedLayoutModel spannedLayoutModel = mSpannedLayoutChanger.mSpannedLayoutModel;
            if (spannedLayoutModel != null) {
                // Returns 0 unless an element is being edited and the focused child is a
                // CsEditText tagged with that same element and already laid out. In that case it
                // returns the bottom of the element's draw rectangle.
                if (spannedLayoutModel.mSpannedEditObject != null
                        && spannedLayoutModel.mSpannedEditObject.mSpannedData != null) {
                    RectF showRectf = spannedLayoutModel.mSpannedEditObject.mSpannedData.getDrawRectF(screenRenderProvider);
                    int editSpannedId = spannedLayoutModel.mSpannedEditObject.mSpannedData.mId;

                    View foucusChildView = spannedLayoutModel.mSpannedEditLayout.getFocusedChild();
                    if (foucusChildView instanceof CsEditText) {
                        if (!(foucusChildView.getTag() instanceof SpannedData) || ((SpannedData) foucusChildView.getTag()).mId != editSpannedId) {
                            return 0;
                        }
                        CsEditText editText = (CsEditText) foucusChildView;
                        int cursorEnd = editText.getSelectionEnd();
                        if (editText.getLayout() != null) {
                            int inputViewCursorLine = editText.getLayout().getLineForOffset(cursorEnd);
                            float boxLayoutHeight = editText.getLayout().getLineBottom(inputViewCursorLine);
                            return (float) showRectf.bottom;
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public void setHightText(String hightText, int highColor, int hightAlpha, OnSpannedHightListener onSpannedHightListener) {
        // The stored text is also read back below by each CsEditViewModel, through its bind
        // context's operator.
        this.mHightText = hightText;
        this.mHighColor = highColor;
        this.mHightAlpha = hightAlpha;
        if (mSpannedLayoutChanger != null) {
            SpannedLayoutModel mSpannedLayoutModel = mSpannedLayoutChanger.mSpannedLayoutModel;
            if (mSpannedLayoutModel != null) {
                int count = mSpannedLayoutModel.mSpannedEditLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View childAt = mSpannedLayoutModel.mSpannedEditLayout.getChildAt(i);
                    if (childAt instanceof CsEditText) {
                        CsEditViewModel tempModel = ((CsEditText) childAt).getModel();
                        if (tempModel != null) {
                            // Empty text clears every edit box's highlight rectangles. Otherwise
                            // match rectangles come from the box's static layout. When at least
                            // one matches, the listener gets a scale of draw width over layout
                            // width, e.g. 300 / 600 = 0.5, so the listener must be non-null
                            // whenever a match exists.
                            if (TextUtils.isEmpty(mHightText)) {
                                tempModel.mRectFList.clear();
                                if (tempModel.mCsEditText != null) {
                                    tempModel.mCsEditText.invalidate();
                                }
                            } else {
                                tempModel.mRectFList.clear();
                                List<RectF> rectFList = TextLayoutUtil.genSearchTextPath(tempModel.mStaticLayout, mHightText);
                                if (!rectFList.isEmpty()) {
                                    float scale = tempModel.mSpannedData.getDrawRectF(screenRenderProvider).width() / tempModel.mStaticLayout.getWidth();
                                    onSpannedHightListener.onSpannedHightChanged(tempModel.mSpannedData, rectFList, tempModel.mStaticLayout.getWidth(), scale);
                                }

                                // The highlight list is refilled from the bind context operator's
                                // mHightText, and the box is redrawn.
                                tempModel.mRectFList.addAll(TextLayoutUtil.genSearchTextPath(tempModel.mStaticLayout, tempModel.mEngineBindContext.mSpannedEditOperator.mHightText));
                                if (tempModel.mCsEditText != null) {
                                    tempModel.mCsEditText.invalidate();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void resetViewData() {
        // Needs both the layout changer and its layout model to be set; releases everything held
        // by the image draw model.
        mSpannedLayoutChanger.mSpannedLayoutModel.mCsImageDrawModel.releaseAll();
    }

    @Override
    public void forceReDraw() {
        // Asks the scale operator to rebuild its visible list with the forced flag set.
        mEngineBindContext.mScaleOperator.updateVisibleList(true);
    }

    @Override
    public List<SpannedData> getAllSpanDataList(int type, RectF rectF) {
        // The bind context takes the rectangle first and the type second, the reverse of this
        // method's parameters.
        return mEngineBindContext.getAllDataList(rectF, type);
    }

    @Override
    public List<SpannedData> getAllSpanDataList(RectF rectF) {
        return mEngineBindContext.getAllDataList(rectF);
    }

    @Override
    public boolean isDark() {
        boolean isDarkFlag = false;
        // Returns false when no layout changer is attached, even if a render provider could
        // answer.
        if (mSpannedLayoutChanger == null) {
            return isDarkFlag;
        }
        if (screenRenderProvider != null) {
            isDarkFlag = screenRenderProvider.isCurrentPageBgDark();
        } else {
            // Without a provider, plain black is passed through the listener's textColorTransform,
            // and the page counts as dark when the transformed colour is no longer black.
            int textColor = Color.BLACK;

            SpannedLayoutModel spannedLayoutModel = mSpannedLayoutChanger.mSpannedLayoutModel;
            if (spannedLayoutModel != null && spannedLayoutModel.mSpannedLayoutListener != null) {
                textColor = spannedLayoutModel.mSpannedLayoutListener.textColorTransform(textColor);
            }

            isDarkFlag = Color.BLACK != textColor && Color.BLACK != textColor;
        }
        return isDarkFlag;
    }

    /**
     * 退出编辑模式，退出编辑框编辑模式
     */
    public void exitEditMode() {
        // Without an edited element, only the final onSpannedEdited(null) runs. While one is
        // edited, mSpannedLayoutChanger must be set because it is read here without a check. Focus
        // handling runs only when the model exists and isEnableEdit is false.
        if (mSpannedEditObject != null) {
            int id = mSpannedEditObject.mSpannedData.mId;
            SpannedLayoutModel spannedLayoutModel = mSpannedLayoutChanger.mSpannedLayoutModel;
            if (spannedLayoutModel != null && !spannedLayoutModel.isEnableEdit) {
                View foucusChildView = spannedLayoutModel.mSpannedEditLayout.getFocusedChild();
                if (foucusChildView instanceof CsEditText) {
                    // Only the box tagged with the edited element is disabled; the layout refresh
                    // and empty-text removal below apply to whichever CsEditText has focus.
                    int spannedId = foucusChildView.getTag() instanceof SpannedData ? ((SpannedData) foucusChildView.getTag()).getId() : -1;
                    if (spannedId == id) {
                        foucusChildView.setEnabled(false);
                    }

                    CsEditText csEditText = (CsEditText) foucusChildView;
                    if (csEditText.getModel() != null) {
                        CsEditViewModel model = (CsEditViewModel) csEditText.getModel();
                        model.refreshStaticLayout();

                        float textHeight = model.getHeight(model.mSpannedData);
                        // The stored rectangle grows to fit the text but never shrinks. Example:
                        // top 100, height 50, text height 80 and padding 10 + 10 give bottom 100 +
                        // max(100, 50) = 200.
                        float newRectfBottom = model.mSpannedData.mRatioRectF.top + Math.max(textHeight + model.mCsEditText.getPaddingTop() + model.mCsEditText.getPaddingBottom(), model.mSpannedData.mRatioRectF.height());

                        // mRatioRectF is edited in place and then passed to setRectF.
                        RectF newSelectRectf = model.mSpannedData.mRatioRectF;
                        newSelectRectf.bottom = newRectfBottom;
                        newSelectRectf.set(newSelectRectf);

                        model.mSpannedData.setRectF(newSelectRectf);
                    }

                    if (foucusChildView.getTag() instanceof SpannedData) {
                        SpannedData spannedData = (SpannedData) foucusChildView.getTag();
                        // An edit box left with empty text is removed from the layout, and its
                        // element is marked with status 3 only if mModified is set.
                        if (TextUtils.isEmpty(spannedData.mText)) {
                            //移除编辑框
                            spannedLayoutModel.mSpannedEditLayout.removeView(foucusChildView);
                            if (spannedData.mModified) {
                                spannedData.mSpannedStatus = 3;
                            }
                        }
                    }
                    spannedLayoutModel.mSpannedEditObject = null;
                }
            }

            // The edit object is detached from its data before being dropped.
            mSpannedEditObject.mSpannedData = null;
            mSpannedEditObject = null;
        }
        //设置ViewModel为空
        if (mSpannedLayoutChanger != null) {
            mSpannedLayoutChanger.onSpannedEdited(null);
        }
    }

    /**
     * 选择指定类型的元素
     */
    @Override
    public void doPointSelect(float x, float y, int type) {
        //结束上次拾取事件
        if (mSpannedSelectObject != null) {
            // Same flow as the tap select, but only the given type is hit-tested, with no
            // fallback, and the result goes through the one-argument onSpannedSelected.
            mSpannedSelectObject.finishSelect();
            mSpannedSelectObject = null;
        }
        SpannedData selectSpannedData = mEngineBindContext.getSpannedData(x, y, type);
        if (selectSpannedData == null) {
            if (mSpannedLayoutChanger != null) {
                mSpannedLayoutChanger.onSpannedSelected(null);
            }
            return;
        }

        ArrayList<SpannedData> selectSpannedDataList = new ArrayList<>();
        selectSpannedDataList.add(selectSpannedData);

        // 创建新的拾取
        mSpannedSelectObject = new SpannedSelectObject(selectSpannedDataList, mEngineBindContext);

        if (mSpannedLayoutChanger != null) {
            mSpannedLayoutChanger.onSpannedSelected(mSpannedSelectObject);
            mSpannedLayoutChanger.updateSpannedLayout(false, selectSpannedDataList);
        }
    }

    private void updateScaleInfo(SpannedData spannedData) {
        // Stores the current translation and real scale on the element; called after every
        // insertion, move and paste.
        ScaleParams scaleParams = mEngineBindContext.mScaleOperator.mScaleParams;
        spannedData.mTranslatePointF.set(scaleParams.mTranslatePointF.x, scaleParams.mTranslatePointF.y);
        spannedData.mScale = scaleParams.mScaleReal;
    }

    private void updateCanvasRectF(RectF rectFInCanvas) {
        ScaleParams scaleParams = mEngineBindContext.mScaleOperator.mScaleParams;
        PointF translatePointF = scaleParams.mTranslatePointF;
        // Overwrites the rectangle in place with SpannedUtils.unTranslateAndScaleRectF of the
        // current translation and real scale, the step that turns screen-relative rectangles into
        // canvas ones here.
        rectFInCanvas.set(SpannedUtils.unTranslateAndScaleRectF(rectFInCanvas, translatePointF.x, translatePointF.y, scaleParams.mScaleReal));
    }

    private RectF getDefaultScreenRect() {
        float mWidth = mEngineBindContext.mScaleOperator.mWidth;
        float mHeight = mEngineBindContext.mScaleOperator.mHeight;
        // Spans the scale operator's full width and height from the origin.
        return new RectF(0, 0, mWidth, mHeight);
    }

    private void remapRangeRect(RectF rectFInScreen, RectF target) {
        float mWidth = mEngineBindContext.mScaleOperator.mWidth;
        float mHeight = mEngineBindContext.mScaleOperator.mHeight;
        // Each edge is remapped from [0, width] or [0, height] onto the matching edges of target,
        // and the result overwrites rectFInScreen.
        rectFInScreen.set(SpannedUtils.remapRange(rectFInScreen.left, 0, mWidth, target.left, target.right),
                SpannedUtils.remapRange(rectFInScreen.top, 0, mHeight, target.top, target.bottom),
                SpannedUtils.remapRange(rectFInScreen.right, 0, mWidth, target.left, target.right),
                SpannedUtils.remapRange(rectFInScreen.bottom, 0, mHeight, target.top, target.bottom));
    }

    private RectF getMinLimitRectf(RectF rectF, float minLength) {
        // Lengthens only the short side or sides, from the left/top edge, and returns the same
        // object. Example: minLength 72 on (10, 10, 50, 200) gives (10, 10, 82, 200).
        if (rectF.width() < minLength || rectF.height() < minLength) {
            if (rectF.width() < minLength) {
                rectF.right = rectF.left + minLength;
            }

            if (rectF.height() < minLength) {
                rectF.bottom = rectF.top + minLength;
            }
        }
        return rectF;
    }

    private int getPageIndex(RectF rectFEditor) {
        if (screenRenderProvider != null) {
            // World-space lookup on the left-top corner; returns 0 when no provider is present,
            // including after release.
            int rectfIndex = screenRenderProvider.getPageIndexByWorldSpacePoint(rectFEditor.left, rectFEditor.top);
            Log.d(TAG, "getPageIndex:" + rectfIndex + " rectF:" + rectFEditor);
            return rectfIndex;
        }
        return 0;
    }

    private List<Integer> getPageIndexes(RectF boudsRectF) {
        PointF[] pointFs = new PointF[]{
                new PointF(boudsRectF.left, boudsRectF.top),
                new PointF(boudsRectF.right, boudsRectF.top),
                new PointF(boudsRectF.right, boudsRectF.bottom),
                new PointF(boudsRectF.left, boudsRectF.bottom),
        };
        Set<Integer> allPageIndexSet = new HashSet<>();
        // Corners are looked up in screen space; e.g. bounds spanning pages 2 and 3 yield both
        // indexes once each, in set order, for the caller to sort.
        for (int i = 0; i < pointFs.length; i++) {
            allPageIndexSet.add(getPageIndex(pointFs[i]));
        }
        return new ArrayList<>(allPageIndexSet);
    }

    private int getPageIndex(PointF pointF) {
        if (screenRenderProvider != null) {
            // Screen-space counterpart of the RectF lookup; also returns 0 without a provider.
            int index = screenRenderProvider.getPageIndexByScreenSpacePoint(pointF.x, pointF.y);
            Log.d(TAG, "getPageIndex:" + index + " point:" + "(" + pointF.x + ", " + pointF.y + ")");
            return index;
        }
        return 0;
    }

    public void release() {
        // Drops the provider here and in the changer; later calls fall back to page 0 and the
        // no-provider branches.
        screenRenderProvider = null;
        if (mSpannedLayoutChanger != null) {
            mSpannedLayoutChanger.screenRenderProvider = null;
        }
    }
}
