/*
 * Keeps undo and redo stacks of StepInfo records for handwritten pages held by a PageInkModel, and
 * replays them onto the current page item view or onto an item's spanned data. Callers report
 * edits through setStepChangedCur for stroke changes and setStepChangedSpanned for spanned-data
 * changes. Each report pushes or reshapes a record on the undo stack, clears the redo stack and
 * tells the PageStateListener whether undo and redo are now possible. undo and redo move records
 * between the two stacks and dispatch on each record's stepType. stepCount, set by setStepCount,
 * lets two consecutive reports merge into one combined record of type 2.
 */
package com.miui.libhandwritingpage.utils;

import android.util.Log;

import com.miui.libhandwritingpage.listener.PageStateListener;
import com.miui.libhandwritingpage.model.PageInkModel;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.newbean.beanStep.StepInfo;
import com.miui.libhandwritingpage.view.PageItemView;
import com.miui.libhandwritingpage.view.select.SelectViewGroup;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.CreationPageSDK;

public class PageStepHelper {

    private static final String TAG = PageStepHelper.class.getSimpleName();

    private PageStateListener stateListener;
    private PageInkModel mPageInkModel;
    private SelectViewGroup selectView;

    /**
     * Newest record is last; undo pops from the end and pushes onto redoList, and redo does the
     * reverse.
     */
    private final List<StepInfo> undoList = new ArrayList<>(0);
    private final List<StepInfo> redoList = new ArrayList<>(0);

    /**
     * The most recently created record, kept so that a later report with stepCount 1 can update it
     * in place instead of pushing a new one.
     */
    private StepInfo mStepInfo;
    /**
     * Set to the last combined record that was undone or redone; cleared by setStepChangedCur
     * reports of type 0 and 1 respectively.
     */
    private StepInfo undoStepInfo = null;
    private StepInfo redoStepInfo = null;
    /**
     * Countdown for merging reports: 2 makes the next spanned report create a type-2 record and
     * drop to 1, and 1 makes the next stroke report reuse mStepInfo and drop to 0.
     */
    private int stepCount = 0;

    public PageStepHelper(PageInkModel inkModel, PageStateListener listener) {
        mPageInkModel = inkModel;
        stateListener = listener;
    }

    public void setPageStateListener(PageStateListener pageStateListener) {
        stateListener = pageStateListener;
    }

    public void setStepCount(int stepNum) {
        stepCount = stepNum;
    }

    /**
     * Same as the three-argument form with removeAI set to true.
     */
    public void setStepChangedCur(int stepType, int position) {
        setStepChangedCur(stepType, position, true);
    }

    public void setStepChangedCur(int stepType, int position, boolean removeAI) {
        Log.d(TAG, "setStepChangedCur stepType " + stepType + "; position " + position);
        if (mPageInkModel == null) {
            return;
        }
        List<PageItemData> list = mPageInkModel.getItemDataList();
        // A missing model or a position at or past the end of the item list drops the report
        // without touching either stack or the listener.
        if (list == null || list.size() <= position) {
            return;
        }
        updateByCurChange(stepType, position, list);

        if (stateListener != null) {
            Log.d(TAG, "setStepChangedCur stateListener undoList size  " + undoList.size()
                    + "; redoList size  " + redoList.size());
            // The listener gets the caller's stepType unchanged, plus whether each stack is
            // non-empty after the update.
            stateListener.onStepChanged(stepType, position, !undoList.isEmpty(), !redoList.isEmpty(), removeAI);
            stateListener.onContentChanged(position);
        }
    }

    private void updateByCurChange(int stepType, int position, List<PageItemData> list) {
        Log.i(TAG, "updateByCurChange: stepType = " + stepType);
        // Types 2 and 7 record a stroke change, and 7 marks it as AI-related. For example, after
        // setStepCount(2) a spanned report pushes a type-2 record and leaves stepCount at 1, so
        // this branch drops stepCount to 0 and attaches the item to that same record.
        if (stepType == 2 ||
                stepType == 7) {
            Log.d(TAG, "updateByCurChange stepCount " + stepCount + "; mStepInfo " + mStepInfo);
            if (stepCount == 1 && mStepInfo != null) {
                stepCount--;
                mStepInfo.stepType = 2;
            } else {
                mStepInfo = new StepInfo();
                mStepInfo.stepType = 0;
                undoList.add(mStepInfo);
            }
            mStepInfo.isAboutAI = stepType == 7;
            mStepInfo.itemData = list.get(position);
            // A new edit makes every redoable record stale.
            redoList.clear();
        } else if (stepType == 6) {
            if (stepCount == 1 && mStepInfo != null) {
                stepCount--;
                mStepInfo.stepType = 2;
            } else {
                mStepInfo = new StepInfo();
                mStepInfo.isPageSize = true;
                mStepInfo.stepType = 0;
                undoList.add(mStepInfo);
            }
            mStepInfo.itemData = list.get(position);
            redoList.clear();
        } else if (stepType == 5) {
            Log.d(TAG, "updateByCurChange stepCount " + stepCount + "; mStepInfo " + mStepInfo +
                    "; undoList.size " + undoList.size() + "; redoList.size  " + redoList.size());
            // Type 5 removes every page-size record from both stacks, walking backwards so that
            // each removal does not shift indices still to be visited.
            for (int i = undoList.size() - 1; i >= 0; i--) {
                if (undoList.get(i).isPageSize) {
                    undoList.remove(i);
                }
            }
            for (int i = redoList.size() - 1; i >= 0; i--) {
                if (redoList.get(i).isPageSize) {
                    redoList.remove(i);
                }
            }
            Log.d(TAG, "updateByCurChange STEP_REMOVE_PAGE_SIZE  undoList.size " + undoList.size() +
                    "; redoList.size  " + redoList.size());
        } else if (stepType == 0) {
            if (undoStepInfo != null && undoStepInfo.stepType == 2) {
                undoStepInfo = null;
            }
        } else if (stepType == 1) {
            if (redoStepInfo != null && redoStepInfo.stepType == 2) {
                redoStepInfo = null;
            }
        }
    }

    public void setStepChangedSpanned(int stepType, int position) {
        setStepChangedSpanned(stepType, position, true);
    }

    public void setStepChangedSpanned(int stepType, int position, boolean removeAI) {
        if (mPageInkModel == null) {
            return;
        }
        List<PageItemData> list = mPageInkModel.getItemDataList();
        if (list == null || list.size() <= position) {
            return;
        }

        // Only types 0 and 3 push a record, and 3 marks it AI-related. With stepCount 2 the record
        // becomes combined and waits for the matching stroke report; with 1 or 0 it is a
        // spanned-only record of type 1.
        if (stepType == 0 || stepType == 3) {
            mStepInfo = new StepInfo();
            if (stepCount == 2) {
                stepCount--;
                mStepInfo.stepType = 2;
            } else if (stepCount == 1) {
                stepCount--;
                mStepInfo.stepType = 1;
            } else {
                mStepInfo.stepType = 1;
            }
            mStepInfo.isAboutAI = stepType == 3;
            mStepInfo.itemData = list.get(position);
            undoList.add(mStepInfo);
            redoList.clear();
        }
        Log.i(TAG, "setStepChangedSpan stateListener undoList size  " + undoList.size()
                + "; redoList size  " + redoList.size());

        // map the spanned step type to the type reported to the listener
        int changedType;
        // Example: type 1, sent by undoSpanned, maps to 0, and type 2, sent by redoSpanned, maps
        // to 1. Any value other than 0, 1 or 2 maps to 3.
        switch (stepType) {
            case 0:
                changedType = 2;
                break;
            case 1:
                changedType = 0;
                break;
            case 2:
                changedType = 1;
                break;
            default:
                changedType = 3;
                break;
        }

        if (stateListener != null) {
            // When this call has just opened a combined record, so that stepCount is now 1,
            // notification waits for the matching setStepChangedCur.
            if (changedType != 2 || stepCount != 1) {
                stateListener.onStepChanged(changedType, position, !undoList.isEmpty(),
                        !redoList.isEmpty(), removeAI);
                stateListener.onContentChanged(position);
            }
        }
    }

    /**
     * Drops every undo record whose item sits on the deleted page index. The redo stack is emptied
     * in every case.
     */
    public void removeStep(int delPageIndex) {
        if (undoList.isEmpty()) {
            redoList.clear();
            return;
        }
        Log.i(TAG, "removeStep: undoList size = " + undoList.size());
        undoList.removeIf(stepInfo -> {
            int curPageIndex = stepInfo.itemData.getPageIndex();
            Log.i(TAG, "removeStep: curPageIndex = " + curPageIndex
                    + ", delPageIndex: " + delPageIndex);
            return curPageIndex == delPageIndex;
        });
        redoList.clear();
    }

    public void setSelectView(SelectViewGroup selectViewGroup) {
        selectView = selectViewGroup;
    }

    public boolean canUndo() {
        Log.d(TAG, "canUndo " + undoList.size());
        return undoList.size() > 0;
    }

    public boolean canRedo() {
        return redoList.size() > 0;
    }

    /**
     * Pops the newest record and replays it. When that record and the next-newest one are both
     * AI-related, the next one is replayed too. Example: for [A, B(AI), C(AI)], index is 3, C is
     * removed, then index 1 holds B, which is AI, so B is undone in the same call.
     */
    public void undo(NoVisibleHandleListener noVisibleHandle) {
        if (canUndo()) {
            int index = undoList.size();
            StepInfo stepInfo = undoList.remove(index - 1);
            boolean removeAI = stepInfo == null ? true : !stepInfo.isAboutAI;
            stepUndo(noVisibleHandle, stepInfo, removeAI);

            // also undo the preceding step when both are AI steps
            index = index - 2;
            if (stepInfo.isAboutAI && index >= 0 && undoList.get(index) != null && undoList.get(index).isAboutAI) {
                stepUndo(noVisibleHandle, undoList.remove(index), true);
            } else if (!removeAI) {
                if (stateListener != null) {
                    stateListener.onStepChanged(0, getPositionByItemData(stepInfo.itemData),
                            undoList.size() > 0, redoList.size() > 0, true);
                }
            }
        }
    }

    // step types: 0 current strokes, 1 spanned data, 2 both
    public void stepUndo(NoVisibleHandleListener noVisibleHandle, StepInfo stepInfo, boolean removeAI) {
        // The record moves to the redo stack before the null check. A stepType other than 0, 1 or
        // 2 is moved without being replayed.
        redoList.add(stepInfo);
        if (stepInfo == null) return;
        switch (stepInfo.stepType) {
            case 0:
                // Type 0 also resets the view's selection data; the combined type 2 does not.
                undoCur(stepInfo, true, noVisibleHandle, removeAI);
                break;
            case 1:
                undoSpanned(stepInfo, removeAI);
                break;
            case 2:
                undoCur(stepInfo, false, noVisibleHandle, removeAI);
                undoSpanned(stepInfo, removeAI);
                // Remembered until setStepChangedCur reports type 0.
                undoStepInfo = stepInfo;
                break;
        }
    }

    /**
     * Mirrors undo: pops the newest redo record and pulls in a preceding AI record when both are
     * AI-related.
     */
    public void redo(NoVisibleHandleListener noVisibleHandle) {
        if (canRedo()) {
            int index = redoList.size();
            StepInfo stepInfo = redoList.remove(index - 1);
            boolean removeAI = stepInfo == null ? true : !stepInfo.isAboutAI;
            stepRedo(noVisibleHandle, stepInfo, removeAI);
            // also redo the preceding step when both are AI steps
            index = index - 2;
            if (stepInfo.isAboutAI && index >= 0 && redoList.get(index) != null && redoList.get(index).isAboutAI) {
                stepRedo(noVisibleHandle, redoList.remove(index), true);
            } else if (!removeAI) {
                if (stateListener != null) {
                    stateListener.onStepChanged(1, getPositionByItemData(stepInfo.itemData),
                            undoList.size() > 0, redoList.size() > 0, true);
                }
            }
        }
    }

    public void stepRedo(NoVisibleHandleListener noVisibleHandle, StepInfo stepInfo, boolean removeAI) {
        // The record goes back onto the undo stack before the null check, mirroring stepUndo.
        undoList.add(stepInfo);
        if (stepInfo == null) return;
        switch (stepInfo.stepType) {
            case 0:
                redoCur(stepInfo, true, noVisibleHandle, removeAI);
                break;
            case 1:
                redoSpanned(stepInfo, removeAI);
                break;
            case 2:
                redoCur(stepInfo, false, noVisibleHandle, removeAI);
                redoSpanned(stepInfo, removeAI);
                redoStepInfo = stepInfo;
                break;
        }
    }

    /**
     * Acts only while the record's item is still in the model's list. The undo goes to the model's
     * current item view; when there is no such view, the item is passed to noVisibleHandle
     * instead.
     */
    private void undoCur(StepInfo stepInfo, boolean updateSelectData,
                         NoVisibleHandleListener noVisibleHandle, boolean removeAI) {
        int position = getPositionByItemData(stepInfo.itemData);
        if (position == -1 || mPageInkModel == null) {
            return;
        }
        PageItemView curItemView = mPageInkModel.getCurrentItemView();
        if (curItemView == null) {
            noVisibleHandle.onHandle(stepInfo.itemData);
            return;
        }
        curItemView.undo(removeAI);
        if (updateSelectData) {
            curItemView.resetSelectData();
        }
    }

    private void undoSpanned(StepInfo stepInfo, boolean removeAI) {
        // Without spanned data the current item view undoes its own spanned content. Otherwise the
        // spanned data undoes itself, and a type-1 spanned report with position -1 updates the
        // listener.
        if (stepInfo.itemData.spannedData == null) {
            int position = getPositionByItemData(stepInfo.itemData);
            if (position == -1 || mPageInkModel == null) {
                return;
            }
            PageItemView curItemView = mPageInkModel.getCurrentItemView();
            if (curItemView == null) {
                return;
            }
            curItemView.undoSpanned(removeAI);
            return;
        }
        stepInfo.itemData.spannedData.undo();
        // Position -1 passes the size check, and type 1 pushes nothing, so this only notifies the
        // listener.
        setStepChangedSpanned(1, -1, removeAI);
    }

    private void redoCur(StepInfo stepInfo, boolean updateSelectData,
                         NoVisibleHandleListener noVisibleHandle, boolean removeAI) {
        int position = getPositionByItemData(stepInfo.itemData);
        if (position == -1 || mPageInkModel == null) {
            return;
        }
        PageItemView curItemView = mPageInkModel.getCurrentItemView();
        if (curItemView == null) {
            noVisibleHandle.onHandle(stepInfo.itemData);
            return;
        }
        curItemView.redo(removeAI);
        if (updateSelectData) {
            curItemView.resetSelectData();
        }
    }

    private void redoSpanned(StepInfo stepInfo, boolean removeAI) {
        if (stepInfo.itemData.spannedData == null) {
            int position = getPositionByItemData(stepInfo.itemData);
            if (position == -1 || mPageInkModel == null) {
                return;
            }

            PageItemView curItemView = mPageInkModel.getCurrentItemView();
            if (curItemView == null) {
                return;
            }
            // Unlike undoSpanned, the view's spanned redo is posted through CreationPageSDK rather
            // than run at once.
            CreationPageSDK.with(curItemView.getContext())
                    .post(() -> curItemView.redoSpanned(removeAI));
            return;
        }
        stepInfo.itemData.spannedData.redo();
        // A type-2 report maps to listener type 1 without pushing any record.
        setStepChangedSpanned(2, -1, removeAI);
    }

    /**
     * Matches by reference, not by equals, so an item replaced by an equal copy yields -1 and the
     * replay is skipped.
     */
    private int getPositionByItemData(PageItemData itemData) {
        int position = -1;
        if (mPageInkModel != null) {
            List<PageItemData> list = mPageInkModel.getItemDataList();
            if (list == null || list.size() == 0) {
                return position;
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == itemData) {
                    position = i;
                    break;
                }
            }

        }
        return position;
    }

    /**
     * viewId 0 is ignored. Otherwise every record whose item carries that view id is purged from
     * both stacks, and the listener gets type 4.
     */
    public void removeAllStepByViewId(int position, int viewId) {
        if (viewId == 0) return;
        undoList.removeIf(info -> info.itemData != null && viewId == info.itemData.viewId);
        redoList.removeIf(info -> info.itemData != null && viewId == info.itemData.viewId);
        if (stateListener != null) {
            stateListener.onStepChanged(4, position,
                    undoList.size() > 0, redoList.size() > 0, true);
            stateListener.onContentChanged(position);
        }

    }

    /**
     * Only the stacks are cleared; the model, listener and selection view references stay in
     * place.
     */
    public void release() {
        undoList.clear();
        redoList.clear();
    }

    public PageInkModel getPageInkModel() {
        return mPageInkModel;
    }

    public interface NoVisibleHandleListener {
        void onHandle(PageItemData itemData);
    }
}
