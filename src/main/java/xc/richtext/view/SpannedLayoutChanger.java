/*
 * Forwards edit-area events from SpannedLayoutModel to its listener and applies changed data to
 * the child views of its edit layout. onSpannedDataChanged is the main path. Items of type 7 are
 * kept as BitmapBeans in the image draw model, which draws into one shared bitmap; other ids are
 * updated through the model. Afterwards views are restacked, focus is requested, and views with
 * status 2 are dropped. Most methods do nothing without a model, and events are dropped without a
 * listener.
 */
package xc.richtext.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import xc.richtext.api.ScreenRenderProvider;
import xc.richtext.data.SpannedData;
import xc.richtext.data.bean.BitmapBean;
import xc.richtext.operate.edit.ISpannedEditObject;
import xc.richtext.operate.edit.SpannedEditObject;
import xc.richtext.operate.edit.SpannedSelectObject;
import xc.richtext.operate.scale.ScaleOperator;
import xc.richtext.utils.CsUtil;
import xc.richtext.view.img.CsImageDrawModel;
import xc.richtext.view.text.CsEditText;

/***
 ***************************************************************************
 * 类说明: 编辑区域子布局变化处理, 进行绑定 SpannedLayoutModel 的操作
 ***************************************************************************
 */

public class SpannedLayoutChanger {
    public ScreenRenderProvider screenRenderProvider;
    public SpannedLayoutModel mSpannedLayoutModel;

    public SpannedLayoutChanger(SpannedLayoutModel layoutModel, ScreenRenderProvider screenRenderProvider) {
        this.mSpannedLayoutModel = layoutModel;
        this.screenRenderProvider = screenRenderProvider;
    }

    public void onCopyData(boolean clone, List<SpannedData> clones) {
        if (mSpannedLayoutModel != null && mSpannedLayoutModel.mSpannedLayoutListener != null) {
            mSpannedLayoutModel.mSpannedLayoutListener.onCopyData(clone, clones);
        }
    }

    public void onCopyData(List<SpannedData> clones) {
        if (mSpannedLayoutModel != null && mSpannedLayoutModel.mSpannedLayoutListener != null) {
            mSpannedLayoutModel.mSpannedLayoutListener.onCopyData(clones);
        }
    }

    /**
     * Returns true when there is no model; otherwise the model handles the request and receives
     * itself as the first argument.
     */
    public boolean handleTextUndoRedo(int option, boolean snapTick) {
        if (mSpannedLayoutModel != null) {
            return mSpannedLayoutModel.handleTextUndoRedo(mSpannedLayoutModel, option, snapTick);
        }
        return true;
    }

    /**
     * The front ordering happens only when updated is false: text views first, then the copies.
     * The redraw happens in both cases.
     */
    public void updateSpannedLayout(boolean updated, List<SpannedData> copies) {
        if (mSpannedLayoutModel != null) {
            if (!updated) {
                mSpannedLayoutModel.bringTextToFront();
                mSpannedLayoutModel.bringItemViewToFront(copies);
            }
            mSpannedLayoutModel.mSpannedEditLayout.invalidate();
        }
    }

    /**
     * Handles each id in turn. An id with no data, or whose data is not of type 7, goes through
     * updateSpannedByIdSingle. For an existing bean, the bitmap is refreshed only when save is
     * set; a new bean's bitmap is always refreshed.
     */
    public void onSpannedDataChanged(final int[] spannedIds, boolean change, boolean save) {
        if (mSpannedLayoutModel != null && spannedIds != null) {
            CsImageDrawModel csImageDrawModel;
            for (int id : spannedIds) {
                SpannedData spannedData = mSpannedLayoutModel.getEngineBindContext()
                        .getSpannedData(id);
                BitmapBean bitmapBean = null;
                if (spannedData != null && spannedData.getType() == 7) {
                    csImageDrawModel = mSpannedLayoutModel.mCsImageDrawModel;
                    List<BitmapBean> bitmapBeanList = csImageDrawModel.mBitmapBeanList;
                    // The first bean with a matching id wins.
                    for (int i = 0; i < bitmapBeanList.size(); i++) {
                        BitmapBean tempBitmapBean = bitmapBeanList.get(i);
                        if (tempBitmapBean.mId == spannedData.mId) {
                            bitmapBean = tempBitmapBean;
                            break;
                        }
                    }

                    if (bitmapBean != null) {
                        bitmapBean.updateBean(spannedData.getDrawRectF(screenRenderProvider),
                                spannedData.mDegrees, spannedData.mSpannedStatus);
                        // 置顶刷新
                        if (bitmapBeanList.contains(bitmapBean)) {
                            bitmapBeanList.remove(bitmapBean);
                            // Moving the bean to the end of the list puts it last in draw order.
                            bitmapBeanList.add(bitmapBeanList.size(), bitmapBean);
                        }
                        if (save) {
                            csImageDrawModel.refreshBitmap(spannedData);
                        }
                    } else {
                        BitmapBean newBitmap = new BitmapBean(spannedData.mId, spannedData.mBitmapPath,
                                spannedData.getDrawRectF(screenRenderProvider), spannedData.mDegrees, spannedData.mSpannedStatus);
                        bitmapBeanList.add(newBitmap);
                        csImageDrawModel.refreshBitmap(spannedData);
                    }
                    // The shared bitmap is created only once beans exist; if initDrawBitmap leaves
                    // it null, it is tried again on the next change.
                    if (!bitmapBeanList.isEmpty() && csImageDrawModel.mBitmap == null) {
                        initDrawBitmap(csImageDrawModel);
                    }
                } else {
                    mSpannedLayoutModel.updateSpannedByIdSingle(id, change, save);
                }
            }

            // The focused view is brought forward after the changed text views, so it ends up
            // above them.
            mSpannedLayoutModel.mSpannedEditLayout.invalidate();
            mSpannedLayoutModel.bringTextToFront(spannedIds);

            // 将指定 focusView 置顶显示
            if (mSpannedLayoutModel.mFocusId != -1) {
                View view;
                for (int i = 0; i < mSpannedLayoutModel.mSpannedEditLayout.getChildCount(); i++) {
                    view = mSpannedLayoutModel.mSpannedEditLayout.getChildAt(i);
                    if (CsUtil.isSpanView(view)) {
                        SpannedData tempData = (SpannedData) view.getTag();
                        if (tempData.getId() == mSpannedLayoutModel.mFocusId) {
                            mSpannedLayoutModel.mSpannedEditLayout.bringChildToFront(view);
                            break;
                        }
                    }
                }
            }

            /*
             * 仅一个元素变化时, 为对应的文字输入框请求焦点
             * */
            if (spannedIds.length == 1) {
                int id = spannedIds[0];
                View childAt;
                for (int i = 0; i < mSpannedLayoutModel.mSpannedEditLayout.getChildCount(); i++) {
                    childAt = mSpannedLayoutModel.mSpannedEditLayout.getChildAt(i);
                    if (childAt instanceof CsEditText) {
                        SpannedData spannedData = (SpannedData) childAt.getTag();
                        // mModified is cleared only when the text is non-empty. An empty box
                        // therefore still gets focus on later single-id changes.
                        if (id == spannedData.mId && spannedData.mModified) {
                            if (!childAt.hasFocus()) {
                                CsEditText csEditText = (CsEditText) childAt;
                                if (csEditText.getModel() != null) {
                                    csEditText.getModel().mCsEditText.requestFocus();
                                    if (!TextUtils.isEmpty(spannedData.mText)) {
                                        spannedData.mModified = false;
                                    }
                                }

                            }
                        }
                    }
                }
            }

            // 移除未指定且已销毁的元素视图
            removeNoSpecificInvisibleView(spannedIds);
        }
    }


    /**
     * 跨页结束时更新元素页数
     */
    public void updateSpanDataPageIndex(List<SpannedData> spannedDataList) {
        // Recomputes each item's page from the world-space top-left of mRatioRectF and moves it
        // between page maps. Both the old and new page indices go into a set, so each affected
        // page is notified once with option 5. Example: an item moved from page 2 to page 3
        // notifies pages 2 and 3.
        Set<Integer> pageSet = new HashSet<>();
        for (SpannedData spannedData : spannedDataList) {
            int currentPageIndex = spannedData.getPageIndex();
            int computePageIndex = mSpannedLayoutModel.getEngineBindContext().
                    getPageIndexByWorldSpacePoint(spannedData.mRatioRectF.left, spannedData.mRatioRectF.top);
            if (computePageIndex != currentPageIndex) {
                pageSet.add(computePageIndex);
                pageSet.add(currentPageIndex);
                mSpannedLayoutModel.getEngineBindContext().getSpannedMap(currentPageIndex)
                        .remove(spannedData);
                mSpannedLayoutModel.getEngineBindContext().getSpannedMap(computePageIndex)
                        .add(spannedData);
                spannedData.setPageIndex(computePageIndex);
            }
        }
        for (Integer index : pageSet) {
            // 通知受影响页面的步骤变化
            onStepChanged(5, index);
        }
    }

    /**
     * 移除未指定且状态为销毁的视图
     */
    private void removeNoSpecificInvisibleView(int[] exceptIds) {
        // Views are collected first and removed afterwards, because removing during the loop would
        // shift child indices and skip views.
        ArrayList<View> removeViews = new ArrayList<>();
        for (int i = 0; i < mSpannedLayoutModel.mSpannedEditLayout.getChildCount(); i++) {
            View view = mSpannedLayoutModel.mSpannedEditLayout.getChildAt(i);
            if (CsUtil.isSpanView(view)) {
                SpannedData tempData = (SpannedData) view.getTag();
                boolean rm = true;
                // Views whose id is listed in exceptIds are kept whatever their status.
                for (int exceptId : exceptIds) {
                    if (tempData.mId == exceptId) {
                        rm = false;
                        break;
                    }
                }
                if (rm) {
                    if (tempData.mSpannedStatus == 2) {
                        removeViews.add(view);
                    }
                }
            }
        }

        for (View removeView : removeViews) {
            mSpannedLayoutModel.mSpannedEditLayout.removeView(removeView);
        }
    }

    /**
     * 初始化更新 bitmap(用于图片合并处理)
     */
    private void initDrawBitmap(CsImageDrawModel csImageDrawModel) {
        // The bitmap size is taken from the scale operator's width and height.
        ScaleOperator scaleOperator = csImageDrawModel.mEngineBindContext.mScaleOperator;
        int bitmapWidth = (int) scaleOperator.mWidth;
        // 高度减去 100 偏移量
        int bitmapHeight = (int) scaleOperator.mHeight - 100;
        // A height of 100 or less leaves the model without a bitmap.
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }
        // ARGB_8888 uses 4 bytes per pixel, so 1080x1820 takes about 7.9 MB.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        if (csImageDrawModel.mBitmap != null && !csImageDrawModel.mBitmap.isRecycled()) {
            csImageDrawModel.mBitmap.isRecycled();
        }
        csImageDrawModel.mBitmap = bitmap;
        if (csImageDrawModel.mBitmap != null) {
            // Rebinding the canvas sends later drawing into the new bitmap.
            csImageDrawModel.mCanvas.setBitmap(csImageDrawModel.mBitmap);
        }
    }

    /**
     * The object must be null or a SpannedEditObject, or the cast throws. Null means editing
     * ended: textClicked resets, the screen render refreshes, focus and the soft keyboard go away,
     * and removeOtherEditText runs with -1.
     */
    public void onSpannedEdited(ISpannedEditObject object) {
        if (mSpannedLayoutModel != null) {
            mSpannedLayoutModel.mSpannedEditObject = (SpannedEditObject) object;
            if (object == null) {
                mSpannedLayoutModel.textClicked = false;
                // 编辑结束后刷新截屏视图
                if (screenRenderProvider != null) {
                    screenRenderProvider.refresh();
                }
                // 清除输入框焦点并关闭软键盘
                View childFocus = mSpannedLayoutModel.mSpannedEditLayout.getFocusedChild();
                if (childFocus != null && childFocus.hasFocus()) {
                    childFocus.clearFocus();
                    CsUtil.closeSoftInput(childFocus);
                }
                mSpannedLayoutModel.removeOtherEditText(-1);
            }

            if (mSpannedLayoutModel.mSpannedLayoutListener != null) {
                mSpannedLayoutModel.mSpannedLayoutListener.onSpannedEdited(object);
            }
        }
    }

    public void onSpannedSelected(SpannedSelectObject object) {
        // Selection without the possible-delete flag.
        onSpannedSelected(object, false);
    }

    /**
     * mayDel reaches the listener as its clip argument. A non-null selection brings text views,
     * then the selected items, to the front.
     */
    public void onSpannedSelected(SpannedSelectObject object, boolean mayDel) {
        if (mSpannedLayoutModel != null) {
            mSpannedLayoutModel.mSpannedSelectObject = object;
            if (object != null) {
                List<SpannedData> selectedList = object.getSelectedList();
                mSpannedLayoutModel.bringTextToFront();
                mSpannedLayoutModel.bringItemViewToFront(selectedList);
            }

            if (mSpannedLayoutModel.mSpannedLayoutListener != null) {
                mSpannedLayoutModel.mSpannedLayoutListener.onSpannedSelected(object, mayDel);
            }
        }
    }

    public void onStepChanged(int options, int index) {
        // Render defaults to true.
        onStepChanged(options, index, true);
    }

    public void onStepChanged(int options, int index, boolean render) {
        if (mSpannedLayoutModel != null && mSpannedLayoutModel.mSpannedLayoutListener != null) {
            // render is passed as the listener's third argument.
            mSpannedLayoutModel.mSpannedLayoutListener.onStepChanged(options, index, render);
        }
    }

    /**
     * 强制更新文字视图
     */
    public void refreshTextLayout(int id) {
        // The first span view whose data id matches is cast to CsEditText, so the id must belong
        // to a text view. Nothing happens when no view matches.
        if (mSpannedLayoutModel != null) {
            View targetView = null;
            View childAt;
            for (int i = 0; i < mSpannedLayoutModel.mSpannedEditLayout.getChildCount(); i++) {
                childAt = mSpannedLayoutModel.mSpannedEditLayout.getChildAt(i);
                if (CsUtil.isSpanView(childAt)) {
                    SpannedData spannedData = (SpannedData) childAt.getTag();
                    if (spannedData.getId() == id) {
                        targetView = childAt;
                        break;
                    }
                }
            }

            if (targetView != null) {
                CsEditText csEditText = (CsEditText) targetView;
                csEditText.getModel().refreshStaticLayout();
            }
        }
    }

}
