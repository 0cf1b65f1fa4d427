/*
 * Keeps a group of selected span items (text with type 11, images with type 7) as one selection
 * that can be moved, scaled, rotated, cropped, copied or deleted. While a gesture runs, the items'
 * stored rects stay as they are: the live translation, scale and rotation are kept in fields and
 * applied to the canvas when two cached bitmaps are drawn, one holding only the image items and
 * one holding only the text items. The layout changer is told which ids to refresh as the gesture
 * goes on. stopAction folds the pending transform into each item's mRatioRectF and records an undo
 * step. finishSelect hands the items back to the layout and empties the object.
 */
package xc.richtext.operate.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import xc.richtext.EngineBindContext;
import xc.richtext.api.ScreenRenderProvider;
import xc.richtext.data.SpanUpdateInfo;
import xc.richtext.data.SpannedData;
import xc.richtext.operate.scale.ScaleParams;
import xc.richtext.operate.step.CropStep;
import xc.richtext.operate.step.DeleteStep;
import xc.richtext.operate.step.MixedStep;
import xc.richtext.operate.step.MoveStep;
import xc.richtext.utils.CsUtil;
import xc.richtext.utils.ScreenShortUtil;
import xc.richtext.utils.SelectedShortUtil;
import xc.richtext.utils.SpannedUtils;
import xc.richtext.utils.TextLayoutUtil;
import xc.richtext.view.SpannedLayoutChanger;
import xc.richtext.view.SpannedLayoutModel;
import xc.richtext.view.img.CsImageView;
import xc.richtext.view.img.SpannedImageManager;

/**
 * Pending transform state: mTranslationPointF is in screen pixels, mScale and mDegrees are totals
 * since the gesture began, mCenterPointF is the screen pivot used by onDraw and onDrawText, and
 * mPointF is the same pivot mapped back through the view's translate and scale.
 */
public class SpannedSelectObject implements ISpannedSelectObject {
    private final String TAG = "SpannedSelectObject";
    public EngineBindContext mEngineBindContext;
    public List<SpannedData> mSpannedDataList;
    public List<SpannedBitmap> mSpannedBitmapList;
    /**
     * Action bit mask set by startAction. The default and the value after stopAction is 1, and
     * while bit 1 is set, doScale, doRotate and cancelAction skip their layout notifications.
     */
    public int mSelectAction = 1;
    /**
     * Union of the selected items' rotated bounding boxes, rebuilt by calculateRectUnion. It stays
     * empty when the list is empty.
     */
    public RectF mSelectRectF = new RectF();
    public Paint mPaint;
    public PointF mTranslationPointF = new PointF();
    public float mScale = 1f;
    public float mWidth;
    public float mHeight;
    public float mDegrees = 0f;
    public PointF mCenterPointF = new PointF();
    public PointF mPointF = new PointF();
    public Bitmap mImageBitmap = null;
    public Bitmap mTextBitmap = null;
    /**
     * Destination rect for the cached bitmaps. It is copied from mSelectRectF only in the
     * constructor and at the end of stopAction, so during a gesture the canvas transform moves the
     * bitmap, not this rect.
     */
    public RectF mDrawRectF = new RectF();
    /**
     * Byte budget for each cached ARGB_8888 bitmap: 1024 * 28 * 1024 = 29,360,128 bytes, which is
     * about 7.34 million pixels at 4 bytes each.
     */
    public int mMaxSize = 1024 * 28 * 1024;

    /**
     * The order matters: the union rect must exist before mDrawRectF is copied from it and before
     * refreshSpanList sizes the bitmaps, and mPaint is created before any draw.
     */
    public SpannedSelectObject(List<SpannedData> spannedDataList, EngineBindContext engineBindContext) {
        // The list is copied, so later changes to the caller's list do not change the selection,
        // but the SpannedData objects themselves are shared.
        mSpannedDataList = new ArrayList<>(spannedDataList);
        mEngineBindContext = engineBindContext;
        mWidth = engineBindContext.mScaleOperator.getWidth();
        mHeight = engineBindContext.mScaleOperator.getHeight();
        calculateRectUnion();
        mDrawRectF.set(getSelectRectF());
        moveSpannedDataListToLast();
        initPaint();
        refreshSpanList();
    }

    /**
     * Pairs a span id with the decoded image found for it in the edit layout. mBitmap may stay
     * null, and the draw code then loads the image from its path.
     */
    private static class SpannedBitmap {
        public int mId;
        public Bitmap mBitmap;

        public SpannedBitmap(int id) {
            mId = id;
        }
    }

    /**
     * Draws the image-only bitmap. The canvas calls are applied to the drawing in reverse, so the
     * bitmap is first rotated about mCenterPointF, then scaled about that same point, then shifted
     * by the translation. Any exception is swallowed, so a failed frame draws nothing.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (mImageBitmap != null && !mImageBitmap.isRecycled()) {
            try {
                canvas.save();
                if (mTranslationPointF.x != 0 || mTranslationPointF.y != 0) {
                    canvas.translate(mTranslationPointF.x, mTranslationPointF.y);
                }
                if (mScale != 1f) {
                    canvas.scale(mScale, mScale, mCenterPointF.x, mCenterPointF.y);
                }
                if (mDegrees != 0f) {
                    canvas.rotate(mDegrees, mCenterPointF.x, mCenterPointF.y);
                }
                canvas.drawBitmap(mImageBitmap, null, mDrawRectF, mPaint);
                canvas.restore();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same transform as onDraw, used for the text-only bitmap, so the text layer and the image
     * layer stay aligned on screen.
     */
    @Override
    public void onDrawText(Canvas canvas) {
        if (mTextBitmap != null && !mTextBitmap.isRecycled()) {
            try {
                canvas.save();
                if (mTranslationPointF.x != 0 || mTranslationPointF.y != 0) {
                    canvas.translate(mTranslationPointF.x, mTranslationPointF.y);
                }

                if (mScale != 1f) {
                    canvas.scale(mScale, mScale, mCenterPointF.x, mCenterPointF.y);
                }

                if (mDegrees != 0f) {
                    canvas.rotate(mDegrees, mCenterPointF.x, mCenterPointF.y);
                }
                canvas.drawBitmap(mTextBitmap, null, mDrawRectF, mPaint);
                canvas.restore();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void startAction(int action) {
        mSelectAction = action;
    }

    /**
     * The translation is absolute (since startAction), not a step, so repeated calls replace it
     * rather than adding to it. The layout is always notified, whatever the action bits are.
     */
    @Override
    public void doMove(float tx, float ty) {
        mTranslationPointF.set(tx, ty);
        int[] spanIds = new int[mSpannedDataList.size()];
        for (int i = 0; i < mSpannedDataList.size(); i++) {
            spanIds[i] = mSpannedDataList.get(i).getId();
        }
        calculateRectUnion();

        SpannedLayoutChanger spannedLayoutChanger = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
        if (spannedLayoutChanger != null) {
            spannedLayoutChanger.onSpannedDataChanged(spanIds, false, false);
        }
    }

    /**
     * The scale is a total since the gesture began. The pivot is recorded in screen space and in
     * unscaled space for later use by getRectF and stopAction.
     */
    @Override
    public void doScale(float scale, float px, float py) {
        mScale = scale;
        unTranslateAndScale(px, py);
        int[] spanIds = new int[mSpannedDataList.size()];
        for (int i = 0; i < mSpannedDataList.size(); i++) {
            spanIds[i] = mSpannedDataList.get(i).getId();
        }
        calculateRectUnion();
        if ((mSelectAction & 1) != 1) {
            SpannedLayoutChanger spannedLayoutChanger = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
            if (spannedLayoutChanger != null) {
                spannedLayoutChanger.onSpannedDataChanged(spanIds, true, false);
            }
        }
    }

    /**
     * degrees is the total rotation since the gesture began. Only the change since the last call
     * is applied to each item's mPointF offset.
     */
    @Override
    public void doRotate(float degrees, float px, float py) {
        unTranslateAndScale(px, py);
        int[] spanIds = new int[mSpannedDataList.size()];
        for (int i = 0; i < mSpannedDataList.size(); i++) {
            SpannedData spannedData = mSpannedDataList.get(i);
            RectF rectF = getRectF(spannedData);

            // For each item the code compares its box rotated by the change in place with the box
            // rotated by the change about the gesture pivot. The difference between their top-left
            // corners is how far the item has to travel to orbit the pivot. Example: mDegrees 10
            // and degrees 25 give a 15° step.
            RectF rotateDstRectF1 = SpannedUtils.getRotatedBoundingBox(rectF, degrees - mDegrees, rectF.centerX(), rectF.centerY());
            RectF rotateDstRectF2 = SpannedUtils.getRotatedBoundingBox(rectF, degrees - mDegrees, px, py);
            PointF pointF = spannedData.mPointF;
            pointF.set(pointF.x + (rotateDstRectF2.left - rotateDstRectF1.left),
                    pointF.y + (rotateDstRectF2.top - rotateDstRectF1.top));
            spanIds[i] = mSpannedDataList.get(i).getId();
        }
        // This is stored only after the loop, because the loop needs the previous total to work
        // out the change.
        mDegrees = degrees;
        calculateRectUnion();
        if ((mSelectAction & 1) != 1) {
            SpannedLayoutChanger spannedLayoutChanger = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
            if (spannedLayoutChanger != null) {
                spannedLayoutChanger.onSpannedDataChanged(spanIds, false, false);
            }
        }
    }

    /**
     * Does nothing unless exactly one item is selected. It changes no rect here: it only records a
     * CropStep, with copies of both rects, the item's unchanged degrees and the current mScale.
     */
    @Override
    public void doCrop(RectF currentRectF, RectF nextRectF) {
        if (mSpannedDataList != null && mSpannedDataList.size() == 1) { //限制单张图片裁切
            List<SpanUpdateInfo> spanUpdateInfoList = new ArrayList<>(mSpannedDataList.size());
            for (int i = 0; i < mSpannedDataList.size(); i++) {
                SpannedData spannedData = mSpannedDataList.get(i);
                SpanUpdateInfo spanUpdateInfo = new SpanUpdateInfo(
                        spannedData.mId,
                        new RectF(currentRectF),
                        new RectF(nextRectF),
                        spannedData.mDegrees,
                        spannedData.mDegrees,
                        mScale
                );
                spanUpdateInfoList.add(spanUpdateInfo);
            }
            mEngineBindContext.mLocalStepManager.addStep(
                    new CropStep(mEngineBindContext, mSpannedDataList, spanUpdateInfoList)
            );
        }
    }

    /**
     * Commits the pending transform. scale and degrees are saved first because the fields are
     * reset inside the branches, and the saved values later decide whether the bitmaps need to be
     * redrawn.
     */
    @Override
    public void stopAction() {
        float scale = mScale;
        float degrees = mDegrees;
        int[] spanIds = null;
        // Bit 4 or bit 8 takes the full path (scale, rotate and translate). Bit 2 alone takes the
        // translate-only path. With none of these set, no rect is changed and no step is recorded.
        if ((mSelectAction & 4) == 4
                || (mSelectAction & 8) == 8) {
            List<SpanUpdateInfo> spanUpdateInfoList = new ArrayList<>(mSpannedDataList.size());
            spanIds = new int[mSpannedDataList.size()];
            for (int i = 0; i < mSpannedDataList.size(); i++) {
                SpannedData spannedData = mSpannedDataList.get(i);
                float oldDegrees = spannedData.mDegrees;
                RectF rectFTemp = new RectF(spannedData.getRectF());
                // 如果是文字需要改变文字大小，因为之前 spannedData 里面的数据没变，所以需要在这里改变文字大小。
                if (spannedData.mType == 11) {
                    // Text is scaled by changing its font size as well as its rect, so the glyphs
                    // grow together with the box.
                    spannedData.mTextSize = spannedData.mTextSize * mScale;
                }

                // The item's own angle gains the selection's total rotation.
                spannedData.mDegrees = spannedData.mDegrees + mDegrees;
                RectF rectF = new RectF(spannedData.mRatioRectF);

                // The scale pivot is mPointF, the gesture pivot without the view's translate and
                // scale, because mRatioRectF is held in those same unscaled units.
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(mScale, mScale, mPointF.x, mPointF.y);
                scaleMatrix.mapRect(rectF);
                // This is the same orbit correction as in doRotate, but here it is done in one
                // step with the full rotation, about the unscaled pivot.
                RectF rotateDstRectF1 = SpannedUtils.getRotatedBoundingBox(rectF, mDegrees, rectF.centerX(), rectF.centerY());
                RectF rotateDstRectF2 = SpannedUtils.getRotatedBoundingBox(rectF, mDegrees, mPointF.x, mPointF.y);
                rectF.offset(rotateDstRectF2.left - rotateDstRectF1.left, rotateDstRectF2.top - rotateDstRectF1.top);

                float scaleReal = mEngineBindContext.mScaleOperator.mScaleParams.mScaleReal;
                // The screen translation is divided by the view scale to get unscaled units.
                // Example: 60 px at mScaleReal 2 moves the rect by 30.
                rectF.offset(mTranslationPointF.x / scaleReal, mTranslationPointF.y / scaleReal);
                // resetPoint is called here, as cancelAction also does, before the new rect is
                // written into the item.
                spannedData.resetPoint();

                spannedData.mRatioRectF.set(rectF);
                spannedData.setRectF(spannedData.mRatioRectF);

                SpanUpdateInfo spanUpdateInfo = new SpanUpdateInfo(
                        spannedData.mId,
                        rectFTemp,
                        spannedData.getRectF(),
                        oldDegrees,
                        spannedData.mDegrees,
                        mScale
                );
                spanUpdateInfoList.add(spanUpdateInfo);
                spanIds[i] = spannedData.mId;
            }
            // Clearing the transform here lets the now-updated rects take over from the canvas
            // transform, so the movement is not applied twice.
            mScale = 1f;
            mDegrees = 0f;
            mTranslationPointF.set(0, 0);
            mEngineBindContext.mLocalStepManager.addStep(new MixedStep(mEngineBindContext, mSpannedDataList, spanUpdateInfoList));
        } else if ((mSelectAction & 2) == 2) {
            // Only the first item's change is recorded in MoveStep. Every item moves by the same
            // translation, so one delta serves for all. Example: translation (90, -30) at
            // mScaleReal 1.5 gives (60, -20).
            spanIds = new int[mSpannedDataList.size()];
            float deltaX = 0;
            float deltaY = 0;
            for (int i = 0; i < mSpannedDataList.size(); i++) {
                SpannedData spannedData = mSpannedDataList.get(i);
                // rectFTemp is the item's own mRatioRectF, not a copy, so the offset changes the
                // item at once. oldRectF keeps the earlier position for the delta.
                RectF oldRectF = new RectF(spannedData.mRatioRectF);
                RectF rectFTemp = spannedData.mRatioRectF;

                float scaleReal = mEngineBindContext.mScaleOperator.mScaleParams.mScaleReal;
                rectFTemp.offset(mTranslationPointF.x / scaleReal, mTranslationPointF.y / scaleReal);

                spannedData.mRatioRectF.set(rectFTemp);
                spannedData.setRectF(rectFTemp);
                if (i == 0) {
                    RectF newRectF = new RectF(spannedData.mRatioRectF);
                    deltaX = newRectF.left - oldRectF.left;
                    deltaY = newRectF.top - oldRectF.top;
                }
                spanIds[i] = spannedData.mId;
            }
            mTranslationPointF.set(0, 0);
            mEngineBindContext.mLocalStepManager.addStep(new MoveStep(mEngineBindContext, mSpannedDataList, new PointF(deltaX, deltaY)));
        }

        // A pure move leaves the content of the bitmaps the same, so they are redrawn only when
        // the scale or the rotation changed. Otherwise only mDrawRectF below is moved.
        if ((mSelectAction & 1) != 1) {
            calculateRectUnion();
            if (scale != 1 || degrees != 0) {
                initSelectBitmap(spanIds);
            }
        }
        mDrawRectF.set(getSelectRectF());
        // Returning to 1 stops later gesture calls from sending layout notifications until
        // startAction is called again.
        mSelectAction = 1;
        // This runs after every stop, including one where nothing was committed, so the layout's
        // page assignment follows the current rects.
        mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger.updateSpanDataPageIndex(mSpannedDataList);
    }

    //如果控件当前的action为move，取消后其所有控件要
    //复位到其action为move时的位置上
    @Override
    public void cancelAction() {
        // Drops the pending transform without recording a step. mSelectAction is not reset here,
        // so the notification check below uses the action that was running.
        int[] spanIds = new int[mSpannedDataList.size()];
        for (int i = 0; i < mSpannedDataList.size(); i++) {
            SpannedData spannedData = mSpannedDataList.get(i);
            spannedData.resetPoint();
            spanIds[i] = spannedData.mId;
        }
        resetVariables();
        if ((mSelectAction & 1) != 1) {
            SpannedLayoutChanger spannedLayoutChanger = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
            if (spannedLayoutChanger != null) {
                spannedLayoutChanger.onSpannedDataChanged(spanIds, true, false);
            }
        }
    }

    /**
     * Returns new copies with their ratio data set to the current draw ratio. The selection and
     * its items are not changed.
     */
    public List<SpannedData> doCopy() {

        List<SpannedData> listCopy = new ArrayList<>();
        for (int i = 0; i < mSpannedDataList.size(); i++) {
            SpannedData oldSpanData = mSpannedDataList.get(i);
            SpannedData oldCopyData = oldSpanData.copy();
            oldCopyData.setRatioData(mEngineBindContext.mScaleOperator.getDrawRatio());
            listCopy.add(oldCopyData);
        }

        return listCopy;
    }

    @Override
    public int getClickTextId(float x, float y) {
        SpannedData spannedData = null;
        // Walks from the end of the list, so the last matching item wins when items overlap. Items
        // marked 3 by doDelete are ignored.
        for (int i = mSpannedDataList.size() - 1; i >= 0; i--) {
            SpannedData candidate = mSpannedDataList.get(i);
            if (candidate.mSpannedStatus != 3) {
                RectF rectF = getRectF(candidate);
                Path path = SpannedUtils.getRotatedRectPath(rectF, mSpannedDataList.get(i).getDegrees(),
                        rectF.centerX(), rectF.centerY());
                if (SpannedUtils.isPointInPath(path, x, y)) {
                    spannedData = mSpannedDataList.get(i);
                    break;
                }
            }
        }
        // Only the first item hit counts: if an image lies above a text item at the point, -1 is
        // returned even though text is underneath.
        if (spannedData != null && spannedData.mType == 11) {
            return spannedData.mId;
        } else {
            return -1;
        }
    }

    @Override
    public void doDelete() {
        doDelete(false);
    }

    /**
     * Items are marked with status 3 and stay in the selection list. The DeleteStep goes to the AI
     * step list or to the normal one, depending on the flag.
     */
    @Override
    public void doDelete(boolean isLocalStepAi) {
        List<SpannedData> spannedDataList = new ArrayList<>();
        int[] spanIdList = new int[mSpannedDataList.size()];
        for (int i = 0; i < mSpannedDataList.size(); i++) {
            SpannedData spannedData = mSpannedDataList.get(i);
            spannedData.mSpannedStatus = 3;
            spannedDataList.add(spannedData);
            spanIdList[i] = spannedData.mId;
        }

        if (isLocalStepAi) {
            mEngineBindContext.mLocalStepManager.addStepForAI(new DeleteStep(mEngineBindContext, spannedDataList));
        } else {
            mEngineBindContext.mLocalStepManager.addStep(new DeleteStep(mEngineBindContext, spannedDataList));
        }

        SpannedLayoutChanger spannedLayoutChanger = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
        if (spannedLayoutChanger != null) {
            spannedLayoutChanger.onSpannedDataChanged(spanIdList, true, false);
        }
    }

    /**
     * Ends the selection. After this call the list is empty and the bitmaps are recycled, so this
     * object must not be drawn or changed again.
     */
    @Override
    public void finishSelect() {
        for (int i = 0; i < mSpannedDataList.size(); i++) {
            SpannedData mSpannedData = mSpannedDataList.get(i);
            if (mSpannedData != null) {
                // Only status 1, which resetSelectViewData sets, is turned back to 0. Items
                // deleted with status 3 keep that status.
                if (mSpannedData.mSpannedStatus == 1) {
                    mSpannedData.mSpannedStatus = 0;
                }
            }
        }

        SpannedLayoutChanger spannedLayoutChanger = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
        if (spannedLayoutChanger != null) {
            SpannedLayoutModel model = spannedLayoutChanger.mSpannedLayoutModel;
            // mSpannedBitmapList has one entry for each id given to the last drawSpan, so the ids
            // sent to bringTextToFront are those drawn last, not the list cleared below.
            if (mSpannedBitmapList != null && model != null) {
                Iterator<SpannedBitmap> iterator = mSpannedBitmapList.iterator();
                for (int i = 0; i < mSpannedBitmapList.size(); i++) {
                    SpannedBitmap spannedBitmap = iterator.next();
                    // Each entry is looked up again by id, so an item no longer found in the
                    // engine is skipped.
                    SpannedData spannedData = model.getEngineBindContext().getSpannedData(spannedBitmap.mId);
                    if (spannedData != null) {
                        if (spannedData.getType() == 7) {
                            for (int j = 0; j < model.mSpannedEditLayout.getChildCount(); j++) {
                                View view = model.mSpannedEditLayout.getChildAt(j);
                                if (!CsUtil.isSpanView(view)) {
                                    continue;
                                }
                                SpannedData spannedData1 = (SpannedData) view.getTag();
                                if (spannedData.getId() == spannedData1.getId()) {
                                    break;
                                }
                            }
                        } else if (spannedData.getType() == 11) {
                            // Text items get a single refresh with both flags false.
                            model.updateSpannedByIdSingle(spannedData.getId(), false, false);
                        }
                    }
                }
                int[] ids = new int[mSpannedBitmapList.size()];
                for (int i = 0; i < mSpannedBitmapList.size(); i++) {
                    SpannedBitmap spannedBitmap = mSpannedBitmapList.get(i);
                    ids[i] = spannedBitmap.mId;
                }
                model.bringTextToFront(ids);
            }
            // Both references to this selection are cleared, in the model and in its edit
            // operator, before the visible items are brought to the front.
            if (model != null) {
                if (model.mSpannedEditOperator != null) {
                    model.mSpannedEditOperator.mSpannedSelectObject = null;
                }
                model.bringItemViewToFront(model.getEngineBindContext().getDataListVisible());
                model.mSpannedSelectObject = null;
            }
        }

        // The list is cleared only after the layout has been updated, because the layout work
        // above reads from it.
        mSpannedDataList.clear();
        mSelectRectF.setEmpty();
        resetVariables();
        recycleBitmaps();
    }

    @Override
    public RectF getSelectRectF() {
        return mSelectRectF;
    }

    public boolean isContainId(int editId) {
        if (mSpannedDataList != null) {
            for (SpannedData spannedData : mSpannedDataList) {
                if (spannedData.getId() == editId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the item's current on-screen rect, including the pending transform. If the id is not
     * selected, it returns an empty rect, never null.
     */
    public RectF getRectFById(int spanId) {
        if (mSpannedDataList != null) {
            for (SpannedData spannedData : mSpannedDataList) {
                if (spannedData.getId() == spanId) {
                    return getRectF(spannedData);
                }
            }
        }
        return new RectF();
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes to it change this selection.
     */
    @Override
    public List<SpannedData> getSelectedList() {
        return mSpannedDataList;
    }

    @Override
    public void externalSelected(boolean haveFreezeParent) {
        SpannedLayoutChanger spannedLayoutChanger = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
        if (spannedLayoutChanger != null) {
            spannedLayoutChanger.updateSpannedLayout(haveFreezeParent, mSpannedDataList);
        }
    }

    /**
     * Marks every selected item with status 1, which finishSelect later turns back to 0, and asks
     * the layout to refresh those ids.
     */
    @Override
    public void resetSelectViewData() {
        int[] editIdList = new int[mSpannedDataList.size()];
        for (int i = 0; i < mSpannedDataList.size(); i++) {
            mSpannedDataList.get(i).mSpannedStatus = 1;
            editIdList[i] = mSpannedDataList.get(i).getId();
        }
        SpannedLayoutChanger spannedLayoutChanger = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
        if (spannedLayoutChanger != null) {
            spannedLayoutChanger.onSpannedDataChanged(editIdList, false, false);
        }
    }

    /**
     * Redraws both cached bitmaps for the current selection rect, for example after an item's
     * content changed with no gesture.
     */
    @Override
    public void forceRedraw() {
        int[] spanIds = new int[mSpannedDataList.size()];
        for (int i = 0; i < mSpannedDataList.size(); i++) {
            spanIds[i] = mSpannedDataList.get(i).getId();
        }
        initSelectBitmap(spanIds);
    }

    /**
     * A bitmap that is already recycled is left in its field. onDraw and onDrawText check
     * isRecycled, so it is never drawn.
     */
    private void recycleBitmaps() {
        if (mImageBitmap != null && !mImageBitmap.isRecycled()) {
            mImageBitmap.recycle();
            mImageBitmap = null;
        }

        if (mTextBitmap != null && !mTextBitmap.isRecycled()) {
            mTextBitmap.recycle();
            mTextBitmap = null;
        }
    }

    private void resetVariables() {
        mTranslationPointF.set(0, 0);
        mScale = 1;
        mDegrees = 0;
        mCenterPointF.set(0, 0);
        mPointF.set(0, 0);
    }

    /**
     * Filtering is needed because the cached bitmap may be smaller than mDrawRectF when
     * initSelectBitmap had to shrink it.
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    /**
     * 将选中的控件放到所有控件的最顶层
     */
    private void moveSpannedDataListToLast() {
        // Each selected item is removed and added again at the end of every engine map that holds
        // it, so the selected items end up last, in selection order. contains and remove match by
        // equals.
        for (SpannedData spannedData : mSpannedDataList) {
            int engineSize = mEngineBindContext.getSpannedMapCount();
            for (int i = 0; i < engineSize; i++) {
                List<SpannedData> spannedDataList = mEngineBindContext.getSpannedMap(i).getDataListAll();
                if (spannedDataList.contains(spannedData)) {
                    spannedDataList.remove(spannedData);
                    spannedDataList.add(spannedDataList.size(), spannedData);
                }
            }
        }
    }

    /**
     * Starts from empty and unions each item's rotated box. Because of the isEmpty check, a
     * leading item with an empty box does not pin the union to its corner.
     */
    private void calculateRectUnion() {
        mSelectRectF.setEmpty();
        ScreenRenderProvider mScreenRender = mEngineBindContext.screenRenderProvider;
        for (SpannedData spannedData : mSpannedDataList) {
            if (mSelectRectF.isEmpty()) {
                mSelectRectF.set(spannedData.getRotatedBoundingBox(mScreenRender));
            } else {
                mSelectRectF.union(spannedData.getRotatedBoundingBox(mScreenRender));
            }
        }
    }

    /**
     * Works out an item's live on-screen rect: it takes the stored unscaled rect, applies the
     * pending scale about the pivot mapped into unscaled space, and offsets it by the selection
     * translation plus the item's own mPointF, in unscaled units.
     */
    private RectF getRectF(SpannedData spannedData) {
        RectF box = new RectF(spannedData.mRatioRectF);
        ScaleParams scaleParams = mEngineBindContext.mScaleOperator.mScaleParams;
        // This is a copy, so mapping the pivot into unscaled space does not change the screen
        // pivot that onDraw uses.
        PointF centerPointF = new PointF(mCenterPointF.x, mCenterPointF.y);
        PointF translatePointF = scaleParams.mTranslatePointF;
        // The mapping is skipped when the view has no translation and a scale of 1, because the
        // mapping would change nothing.
        if (translatePointF.x != 0 || translatePointF.y != 0 || scaleParams.mScaleReal != 1) {
            SpannedUtils.unTranslateAndScalePointF(centerPointF, translatePointF.x, translatePointF.y,
                    scaleParams.mScaleReal);
        }
        if (mScale != 1f) {
            box.set(SpannedUtils.getPerpendicularFoot(box, mScale, centerPointF));
        }
        // Both offsets are in screen pixels. Dividing by mScaleReal turns them into unscaled
        // units, for example 40 px at mScaleReal 2 is 20.
        float dx = mTranslationPointF.x + spannedData.mPointF.x;
        float dy = mTranslationPointF.y + spannedData.mPointF.y;
        if (dx != 0 || dy != 0) {
            box.offset(dx / scaleParams.mScaleReal, dy / scaleParams.mScaleReal);
        }
        // The view's translate and scale are applied last, so the result is in screen coordinates,
        // where the hit test in getClickTextId runs.
        if (scaleParams.mTranslatePointF.x != 0 || scaleParams.mTranslatePointF.y != 0 || scaleParams.mScaleReal != 1) {
            box.set(SpannedUtils.translateAndScaleRectF(box, scaleParams.mTranslatePointF.x, scaleParams.mTranslatePointF.y,
                    scaleParams.mScaleReal));
        }

        return box;
    }

    /**
     * Renders the selection into a bitmap the caller supplies. A null bitmap does nothing.
     */
    @Override
    public void getSelectBitmap(Bitmap bitmap, RectF rectF, int bitmapType, boolean isTransparent) {
        if (bitmap != null) {
            new ScreenShortUtil().screenToBitmap(bitmap, rectF, mSpannedDataList,
                    mEngineBindContext.mSpannedEditOperator.isDark(), bitmapType, isTransparent
                    , mEngineBindContext.screenRenderProvider);
        }
    }

    /**
     * @param maskBitmap    蒙版图
     */
    @Override
    public void getSelectAndMaskBitmap(Bitmap bitmap, Bitmap maskBitmap, RectF rectF,
                                       int bitmapType, int maskGout, boolean isTransparent) {
        // Same as getSelectBitmap, but it also fills the caller's mask bitmap. A null target does
        // nothing.
        if (bitmap != null) {
            new ScreenShortUtil().screenToViewAndMaskBitmap(
                    bitmap,
                    maskBitmap,
                    rectF,
                    mSpannedDataList,
                    mEngineBindContext.mSpannedEditOperator.isDark(),
                    bitmapType,
                    maskGout,
                    isTransparent
                    , mEngineBindContext.screenRenderProvider);
        }
    }

    /**
     * Builds the first bitmaps and then tells the layout to refresh the selected ids.
     */
    private void refreshSpanList() {
        int[] spanIds = new int[mSpannedDataList.size()];
        for (int i = 0; i < mSpannedDataList.size(); i++) {
            spanIds[i] = mSpannedDataList.get(i).getId();
        }
        initSelectBitmap(spanIds);
        SpannedLayoutChanger spannedLayoutChanger = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
        if (spannedLayoutChanger != null) {
            spannedLayoutChanger.onSpannedDataChanged(spanIds, false, false);
        }
    }

    /**
     * Builds the two cached layers from the current union rect. An empty rect or a NaN left edge
     * clears the cache instead.
     */
    private void initSelectBitmap(int[] spanIds) {
        RectF rectF = getSelectRectF();
        if (rectF == null || rectF.isEmpty() || Float.isNaN(rectF.left)) {
            recycleBitmaps();
            return;
        }
        int rectWidth = (int) rectF.width();
        int rectHeight = (int) rectF.height();
        // The size is estimated at 4 bytes per pixel. Above mMaxSize both sides shrink by the
        // square root of the excess ratio. Example: 4000x3000 gives 48,000,000 bytes, a ratio of
        // about 1.2786, and a 3128x2346 bitmap of 29,353,152 bytes.
        int tempSize = rectWidth * rectHeight * 4;
        float ratio = 1;
        if (tempSize > mMaxSize) {
            ratio = (float) Math.sqrt((float) tempSize / mMaxSize);
        }
        int imgWidth = (int) (rectWidth / ratio);
        int imgHeight = (int) (rectHeight / ratio);
        Bitmap imageBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
        // Mask type 2 skips text, so this layer holds only images.
        drawSpan(imageBitmap, rectF, spanIds, 2);
        // The old bitmaps are recycled only after the new image layer is drawn, so the old ones
        // stay valid while it is drawn.
        recycleBitmaps();
        mImageBitmap = imageBitmap;

        Bitmap textBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
        // Mask type 1 skips images, so this layer holds only text.
        drawSpan(textBitmap, rectF, spanIds, 1);
        mTextBitmap = textBitmap;
    }

    /**
     * Nothing is drawn when there is no layout changer.
     */
    private void drawSpan(Bitmap bitmapCopy, RectF rectF, int[] spanIds, int maskType) {
        SpannedLayoutChanger spannedLayoutChanger = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
        if (spannedLayoutChanger != null) {
            SpannedLayoutModel spannedLayoutModel = spannedLayoutChanger.mSpannedLayoutModel;
            // The bitmap list is rebuilt on every call. It is set to null first, so it ends up
            // null when the layout has no model.
            mSpannedBitmapList = null;
            if (spannedLayoutModel != null) {
                mSpannedBitmapList = getSpannedBitmap(spanIds, spannedLayoutModel);
            }

            // A full-size bitmap is drawn with a plain origin shift. A shrunk one needs the scaled
            // canvas path.
            if (bitmapCopy.getWidth() == (int) rectF.width()) {
                drawSelectWidthBitmap(bitmapCopy, rectF, maskType);
            } else {
                drawUnSelectWidthBitmap(bitmapCopy, rectF, maskType);
            }
        }
    }

    /**
     * 合成 bitmap
     *
     * @param bitmapCopy 目标图
     * @param rectF      需要截图的区域
     * @param maskGout   0 带原生图 和文字 ; 1: 带水印 不带原生图 ; 2: 不带水印 带原生图
     */
    private void drawSelectWidthBitmap(Bitmap bitmapCopy, RectF rectF, int maskGout) {
        // Draws at 1:1 scale, shifting each item by the selection's top-left corner so that the
        // corner lands at the bitmap's (0, 0).
        boolean isDark = mEngineBindContext.mSpannedEditOperator.isDark();
        SelectedShortUtil selectedShortUtil = new SelectedShortUtil(isDark);
        Canvas canvas = new Canvas(bitmapCopy);
        ScreenRenderProvider mScreenRender = mEngineBindContext.screenRenderProvider;
        for (SpannedData checkedSpannedData : mSpannedDataList) {
            // Text is skipped for mask 2 and images for mask 1, which is how initSelectBitmap
            // splits the two layers.
            if (maskGout != 2 && checkedSpannedData.getType() == 11) { //文字
                if (!TextUtils.isEmpty(checkedSpannedData.getText())) {
                    RectF tempRectF = checkedSpannedData.getDrawRectF(mScreenRender);
                    //新建文字paint

                    selectedShortUtil.mTextPaint.setTextSize(checkedSpannedData.getRealTextSize());
                    // The text colour is adjusted for dark mode in the same way as the dark flag
                    // used by the layout builder.
                    selectedShortUtil.mTextPaint.setColor(CsUtil.getRealTextColor(checkedSpannedData.mTextColor, selectedShortUtil.mIsDark));
                    //生成staticLayout布局

                    StaticLayout.Builder builder = new TextLayoutUtil().obtainBuilder(checkedSpannedData, selectedShortUtil.mIsDark);
                    if (builder != null) {
                        StaticLayout staticLayout = builder.build();

                        float transDx = 0, transDy = 0;

                        // Each item's angle is applied only through the canvas rotate below. The
                        // rect returned here is used as the unrotated frame.
                        RectF copyRectF2 = checkedSpannedData.getDrawRectF(mScreenRender);
                        // For rotated text the translation also adds the gap between two rotated
                        // boxes of the same rect: one rotated about the rect's centre, the other
                        // about the point half its width and height from the origin.
                        if (checkedSpannedData.mDegrees != 0f) {
                            float centerX = copyRectF2.centerX();
                            float centerY = copyRectF2.centerY();
                            RectF rotateDstRectF1 = new RectF(tempRectF);

                            Matrix desMatrix1 = new Matrix();
                            desMatrix1.setRotate(checkedSpannedData.mDegrees, centerX, centerY);
                            desMatrix1.mapRect(rotateDstRectF1);
                            desMatrix1.reset();


                            RectF rotateDstRectF2 = new RectF(tempRectF);
                            Matrix desMatrix2 = new Matrix();
                            desMatrix2.setRotate(checkedSpannedData.mDegrees, copyRectF2.width() / 2, copyRectF2.height() / 2);
                            desMatrix2.mapRect(rotateDstRectF2);
                            desMatrix2.reset();

                            transDx = rotateDstRectF2.left - rotateDstRectF1.left + -(rectF.left);
                            transDy = rotateDstRectF2.top - rotateDstRectF1.top + -(rectF.top);
                        } else {
                            // Unrotated text needs only the shift by the selection's corner. The
                            // text's own left and top are added at the translate call.
                            transDx = +-(rectF.left);
                            transDy = +-(rectF.top);
                        }
                        //先判断是否为文字

                        if (checkedSpannedData.mType == 11) {
                            // The background fill is the item's rect rotated about its centre,
                            // then shifted into bitmap space. It is drawn before the text, so it
                            // sits behind the glyphs.
                            canvas.save();
                            Path path = SpannedUtils.getRotatedRectPath(copyRectF2, checkedSpannedData.mDegrees,
                                    copyRectF2.centerX(), copyRectF2.centerY());
                            path.offset(-rectF.left, -rectF.top);
                            //添加背景色
                            selectedShortUtil.fPaint.setColor(checkedSpannedData.mBgColor);
                            canvas.drawPath(path, selectedShortUtil.fPaint);
                            canvas.restore();
                        }

                        //计算staticLayout宽度与实际文字区域的比例
                        float textScale = checkedSpannedData.getDrawRectF(mScreenRender).width() / staticLayout.getWidth();
                        //画布偏移到文字相对原始屏幕的坐标
                        canvas.save();
                        // textScale is the drawn width divided by the layout width, so a 300-wide
                        // layout in a 450-wide rect is drawn at 1.5.
                        canvas.translate(transDx + copyRectF2.left, transDy + copyRectF2.top);
                        //文字需要根据控件的角度进行旋转
                        if (checkedSpannedData.mDegrees != 0f) {
                            canvas.rotate(checkedSpannedData.mDegrees, copyRectF2.centerX(), copyRectF2.centerY());
                        }
                        //文字需要根据实际的文字区域占staticLayout的比例进行缩放
                        canvas.scale(textScale, textScale);
                        //绘制文字
                        staticLayout.draw(canvas);
                        canvas.restore();
                    }
                }
            } else if (maskGout != 1 && checkedSpannedData.getType() == 7) {  // 图片

                // Uses an image already decoded for the view if one was found, and otherwise loads
                // one from the item's path.
                SpannedBitmap spannedBitmap = null;
                for (int j = 0; j < mSpannedBitmapList.size(); j++) {
                    SpannedBitmap spannedBitmap1 = mSpannedBitmapList.get(j);
                    if (spannedBitmap1.mId == checkedSpannedData.getId()) {
                        spannedBitmap = mSpannedBitmapList.get(j);
                        break;
                    }
                }

                RectF rectF2 = checkedSpannedData.getDrawRectF(mScreenRender);
                RectF rectF3 = new RectF(rectF2);
                Matrix matrix = new Matrix();
                matrix.postRotate(checkedSpannedData.mDegrees, rectF3.centerX(), rectF3.centerY());
                // rectF3 is first the rotated bounding box, so the load width is that of the box,
                // which is wider than the item when it is rotated.
                matrix.mapRect(rectF3);
                rectF3.offset(-(rectF.left), -(rectF.top));
                Bitmap bitmap;
                if (spannedBitmap == null) {
                    bitmap = null;
                } else {
                    bitmap = spannedBitmap.mBitmap;
                }

                if (bitmap == null) {
                    bitmap = SpannedUtils.getDrawBitmap(checkedSpannedData.mBitmapPath, rectF3.width());
                }
                if (bitmap != null) {
                    // The loaded bitmap is kept on the entry, so it stays with mSpannedBitmapList
                    // until the next drawSpan rebuilds the list.
                    if (spannedBitmap != null) {
                        spannedBitmap.mBitmap = bitmap;
                    }

                    canvas.save();
                    // rectF3 is reset to the unrotated rect in bitmap space. The rotation is then
                    // applied by the canvas about its centre.
                    rectF3.set(rectF2.left, rectF2.top, rectF2.right, rectF2.bottom);
                    rectF3.offset(-(rectF.left), -(rectF.top));

                    if (checkedSpannedData.mDegrees != 0f) {
                        canvas.rotate(checkedSpannedData.mDegrees, rectF3.centerX(), rectF3.centerY());
                    }

                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rectF3, selectedShortUtil.dPaint);
                    canvas.restore();
                }
            }
        }

    }

    /**
     * 合成 bitmap
     *
     * @param bitmapCopy 目标图
     * @param rectF      需要截图的区域
     * @param maskGout   0 带原生图 和文字 ; 1: 带水印 不带原生图 ; 2: 不带水印 带原生图
     */
    private void drawUnSelectWidthBitmap(Bitmap bitmapCopy, RectF rectF, int maskGout) {
        // Used when the bitmap was shrunk: the whole canvas is scaled, so each item is drawn at
        // its screen coordinates.
        RectF dstRectF = new RectF(0, 0, bitmapCopy.getWidth(), bitmapCopy.getHeight());

        SelectedShortUtil selectedShortUtil = new SelectedShortUtil(mEngineBindContext.mSpannedEditOperator.isDark());
        // ratio is the bitmap width divided by the selection width, for example 200 / 400 = 0.5.
        float ratio = dstRectF.width() / rectF.width();
        RectF verifyRectF = new RectF(rectF);
        float saveScale = ratio;
        Matrix matrix = new Matrix();
        // Scaling the selection rect about its centre and measuring how far its corner ends up
        // from (0, 0) gives the shift. Example: rect (100,200)-(500,500) at 0.5 scales to a left
        // of 200 and a top of 275, so dx = -200 and dy = -275.
        matrix.setScale(saveScale, saveScale, rectF.centerX(), rectF.centerY());
        matrix.mapRect(verifyRectF);
        float dx = dstRectF.left - verifyRectF.left;
        float dy = dstRectF.top - verifyRectF.top;
        selectedShortUtil.dx = dx;
        selectedShortUtil.dy = dy;
        //获取绘制画布
        Canvas canvas = new Canvas(bitmapCopy);
        // Canvas calls apply to drawing in reverse order: each point is scaled first, then
        // shifted, so the selection's top-left corner lands at (0, 0).
        canvas.save();
        //画布偏移到图片左上角为原点
        canvas.translate(dx, dy);
        //画布按照缩放比例进行缩放
        canvas.scale(saveScale, saveScale, rectF.centerX(), rectF.centerY());
        ScreenRenderProvider mScreenRender = mEngineBindContext.screenRenderProvider;
        for (SpannedData checkedSpannedData : mSpannedDataList) {
            // Empty text items are skipped before any paint is set up for them.
            if (checkedSpannedData.getType() == 11 && TextUtils.isEmpty(checkedSpannedData.getText())) {
                continue;
            }
            if (maskGout != 2 && checkedSpannedData.getType() == 11) { //文字

                RectF tempRectF = checkedSpannedData.getDrawRectF(mScreenRender);
                String text = checkedSpannedData.mText;
                //新建文字paint

                selectedShortUtil.mTextPaint.setTextSize(checkedSpannedData.getRealTextSize());
                selectedShortUtil.mTextPaint.setColor(CsUtil.getRealTextColor(checkedSpannedData.mTextColor, selectedShortUtil.mIsDark));
                //生成staticLayout布局
                StaticLayout staticLayout = null;
                if (!TextUtils.isEmpty(text)) {
                    // The layout is built at the rect's own width, so no textScale is needed here,
                    // unlike the full-size path. The direction follows the default locale.
                    StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(),
                            selectedShortUtil.mTextPaint, (int) tempRectF.width());
                    builder.setLineSpacing(0f, 1f)
                            .setUseLineSpacingFromFallbacks(true)
                            .setTextDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                                    View.LAYOUT_DIRECTION_RTL ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
                    staticLayout = builder.build();
                }

                // The background path stays in screen coordinates, because the canvas transform
                // already maps them into the bitmap.
                RectF copyRectF2 = checkedSpannedData.getDrawRectF(mScreenRender);
                //先判断是否为文字

                if (checkedSpannedData.mType == 11) {

                    Path path = SpannedUtils.getRotatedRectPath(copyRectF2, checkedSpannedData.mDegrees,
                            copyRectF2.centerX(), copyRectF2.centerY());

                    //添加背景色
                    selectedShortUtil.fPaint.setColor(checkedSpannedData.mBgColor);
                    canvas.save();
                    canvas.drawPath(path, selectedShortUtil.fPaint);
                    canvas.restore();
                }

                canvas.save();
                //文字需要根据控件的角度进行旋转

                if (checkedSpannedData.mDegrees != 0f) {
                    canvas.rotate(checkedSpannedData.mDegrees, copyRectF2.centerX(), copyRectF2.centerY());
                }
                //画布偏移到文字左上角为原点

                canvas.translate(copyRectF2.left, copyRectF2.top);
                // The canvas is rotated first and then translated, so the text is turned about its
                // rect's centre and laid out from the rect's top-left corner.
                if (staticLayout != null) {
                    staticLayout.draw(canvas);
                }
                canvas.restore();

            } else if (maskGout != 1 && checkedSpannedData.getType() == 7) {  // 图片

                // Image lookup and loading work as in the full-size path, but the load width is
                // the unrotated rect's width.
                SpannedBitmap spannedBitmap = null;
                for (int j = 0; j < mSpannedBitmapList.size(); j++) {
                    SpannedBitmap candidate = mSpannedBitmapList.get(j);
                    if (candidate.mId == checkedSpannedData.getId()) {
                        spannedBitmap = candidate;
                        break;
                    }
                }

                Bitmap bitmap;
                if (spannedBitmap == null) {
                    bitmap = null;
                } else {
                    bitmap = spannedBitmap.mBitmap;
                }
                RectF rectF4 = checkedSpannedData.getDrawRectF(mScreenRender);
                if (bitmap == null) {
                    bitmap = SpannedUtils.getDrawBitmap(checkedSpannedData.mBitmapPath, rectF4.width());
                }

                if (bitmap != null) {
                    if (spannedBitmap != null) {
                        spannedBitmap.mBitmap = bitmap;
                    }
                    // The rotation about the rect's centre is done on the canvas, so the bitmap is
                    // drawn into the unrotated rect.
                    canvas.save();
                    if (checkedSpannedData.mDegrees != 0f) {
                        canvas.rotate(checkedSpannedData.mDegrees, rectF4.centerX(), rectF4.centerY());
                    }

                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rectF4, selectedShortUtil.dPaint);
                    canvas.restore();
                }
            }
        }

        // This undoes the outer translate and scale that were saved before the loop.
        canvas.restore();
    }

    /**
     * Builds one entry for each id, in the order given. Each id is matched against the image views
     * in the edit layout by the SpannedData tag.
     */
    private List<SpannedBitmap> getSpannedBitmap(int[] ids, SpannedLayoutModel spannedLayoutModel) {
        List<SpannedBitmap> spannedBitmapList = new ArrayList<>();
        for (int spanId : ids) {
            SpannedBitmap spannedBitmap = new SpannedBitmap(spanId);
            int childCount = spannedLayoutModel.mSpannedEditLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View itemView = (View) spannedLayoutModel.mSpannedEditLayout.getChildAt(i);
                if (itemView instanceof CsImageView) {
                    SpannedData fTapImageData = (SpannedData) itemView.getTag();
                    if (fTapImageData.mId == spannedBitmap.mId) {
                        SpannedImageManager.LoadRunnable loadRunable = ((CsImageView) itemView).getImageViewModel().mLoadRunable;
                        // The loader's bitmap is used only when its isNeedRelease flag is set and
                        // the bitmap is not recycled. Otherwise the entry keeps null and is still
                        // added.
                        Bitmap bitmap = (loadRunable != null && loadRunable.isNeedRelease && loadRunable.mBitmap != null
                                && !loadRunable.mBitmap.isRecycled()) ? loadRunable.mBitmap : null;
                        spannedBitmap.mBitmap = bitmap;
                    }
                }
            }
            // If several image views carry the same id, the last one scanned decides the entry's
            // bitmap.
            spannedBitmapList.add(spannedBitmap);
        }
        return spannedBitmapList;
    }

    /**
     * Stores the pivot twice: as given, in screen coordinates, for the canvas transforms, and
     * mapped back through the view's translate and scale for the rect math in stopAction.
     */
    private void unTranslateAndScale(float px, float py) {
        mCenterPointF.set(px, py);
        mPointF.set(px, py);
        ScaleParams scaleParams = mEngineBindContext.mScaleOperator.mScaleParams;
        PointF translatePointF = scaleParams.mTranslatePointF;
        // The mapping is skipped when the view has no translation and a scale of 1, so mPointF
        // then equals the screen pivot.
        if (translatePointF.x != 0 || translatePointF.y != 0 || scaleParams.mScaleReal != 1) {
            SpannedUtils.unTranslateAndScalePointF(mPointF, translatePointF.x, translatePointF.y,
                    scaleParams.mScaleReal);
        }
    }
}
