/*
 * Keeps undo and redo stacks of IStep as ArrayLists whose last element is the top. undo and redo
 * post their work to the engine's handler, so the stacks change and the step is replayed later;
 * the other methods change the lists at once on the caller's thread. Each replay moves the top
 * step to the other stack, applies it, redraws the rect it returns scaled by the canvas draw
 * ratio, and tells the edit listener. Adding a new step always clears the redo stack.
 */
package xc.engine.operate.step;

import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import xc.engine.api.PenEngine;
import xc.engine.core.graphics.engine.systems.MathSystem;
import xc.engine.operate.edit.IEditListener;
import xc.engine.operate.step.type.IStep;
import xc.engine.operate.step.type.StepChangePageSize;
import xc.engine.operate.step.type.StepEditClear;
import xc.engine.operate.step.type.StepEditDelete;
import xc.engine.utils.PageSizeConfig;

public class StepManager extends IStepManager {

    private static final String TAG = "StepManager";
    /**
     * Both lists are public and are returned as-is by the getters, so callers change these very
     * lists.
     */
    public final List<IStep> mUndoList;
    public final List<IStep> mRedoList;

    public final PenEngine mPenEngine;

    public StepManager(PenEngine penEngine) {
        mPenEngine = penEngine;
        mUndoList = new ArrayList<>();
        mRedoList = new ArrayList<>();
    }

    @Override
    public int getUndoSize(){
        return mUndoList.size();
    }

    @Override
    public void undo() {
        undo(true);
    }

    /**
     * notify is only passed on to onStepChanged. Emptiness is checked inside the posted message,
     * so if the stack is empty when it runs, nothing happens even though canUndo was true when
     * posting.
     */
    @Override
    public void undo(boolean notify) {
        if (mPenEngine.isRelease()) {
            return;
        }
        Log.d(TAG,"undo ");
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> {
            int size = mUndoList.size();
            Log.d(TAG,"undo size " + mUndoList.size());
            if (size > 0) {
                // The top is the last element. It moves to the redo stack before it is applied.
                IStep undoStep = mUndoList.get(size - 1);
                mUndoList.remove(undoStep);
                mRedoList.add(undoStep);
                long startTime = System.currentTimeMillis();
                // The returned rect must not be null, because refreshData reads its fields.
                RectF rectF = undoStep.undo();
                Log.d(TAG,"undo " + undoStep.getClass().getSimpleName() + ",undo cost " + (System.currentTimeMillis() - startTime));
                MathSystem mathSystem = mPenEngine.getCurveEngine().getMathSystem();
                // A just-cleared flag on the math system is turned into a from-undo/redo flag,
                // once, by the first undo after it.
                if (mathSystem.hasJustCleared()) {
                    mathSystem.setFromUndoRedo(true);
                    mathSystem.setHasJustCleared(false);
                }
                long startTime1 = System.currentTimeMillis();
                refreshData(rectF, false);
                Log.d(TAG,"undo refreshData cost " + (System.currentTimeMillis() - startTime1));
                IEditListener iEditListener = mPenEngine.mEditOperator.mEditListener;
                if (iEditListener != null){
                    // For a page-size step, the listener gets undoConfig marked as coming from
                    // undo before the general onStepChanged call.
                    if (undoStep instanceof StepChangePageSize) {
                        PageSizeConfig pageSizeConfig = ((StepChangePageSize) undoStep).undoConfig;
                        pageSizeConfig.isChangeFromUndo = true;
                        Log.d(TAG,"undo StepChangePageSize " + pageSizeConfig);
                        iEditListener.onPageSizeChanged(pageSizeConfig);
                    }
                    iEditListener.onStepChanged(StepType.STEP_UNDO,undoStep.getPageIndex(),notify);
                }else {
                    Log.d(TAG,"undo iEditListener == null ");
                }

                // Reached only when a step was actually undone; redo makes the same call.
                mPenEngine.getCurveEngine().getMathDataManager().setBehavior(2);
            }
        });
    }

    @Override
    public void redo() {
        redo(true);
    }

    /**
     * Same as undo but in the other direction, and without the math system's just-cleared
     * handling.
     */
    @Override
    public void redo(boolean notify) {
        if (mPenEngine.isRelease()) {
            return;
        }
        Log.d(TAG,"redo  ");
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> {
            int size = mRedoList.size();
            Log.d(TAG,"redo size " + mRedoList.size());
            if (size > 0) {
                IStep iStep = mRedoList.get(size - 1);
                mRedoList.remove(iStep);
                mUndoList.add(iStep);
                long startTime = System.currentTimeMillis();
                RectF rectF = iStep.redo();
                Log.d(TAG,"redo " + iStep.getClass().getSimpleName() + ",redo cost " + (System.currentTimeMillis() - startTime));
                long startTime1 = System.currentTimeMillis();
                refreshData(rectF, false);
                Log.d(TAG,"redo refreshData cost " + (System.currentTimeMillis() - startTime1));
                IEditListener iEditListener = mPenEngine.mEditOperator.mEditListener;
                if (iEditListener != null){
                    if (iStep instanceof StepChangePageSize) {
                        PageSizeConfig pageSizeConfig = ((StepChangePageSize) iStep).redoConfig;
                        // Cleared so the listener can tell a redo from an undo when both reuse
                        // PageSizeConfig objects.
                        pageSizeConfig.isChangeFromUndo = false;
                        Log.d(TAG,"redo StepChangePageSize " + pageSizeConfig );
                        iEditListener.onPageSizeChanged(((StepChangePageSize) iStep).redoConfig);
                    }
                    iEditListener.onStepChanged(StepType.STEP_REDO,iStep.getPageIndex(),notify);
                }else {
                    Log.d(TAG,"redo iEditListener == null ");
                }

                mPenEngine.getCurveEngine().getMathDataManager().setBehavior(2);
            }
        });
    }

    @Override
    public List<IStep> getRedoList() {
        return mRedoList;
    }

    @Override
    public List<IStep> getUndoList() {
        return mUndoList;
    }

    @Override
    public void addRedoList(List<IStep> list) {
        Log.d(TAG,"addRedoList");
        // Null or empty input is ignored. The list's last element becomes the next step to redo,
        // and the undo stack is left alone.
        if (list == null || list.isEmpty())
            return;
        mRedoList.addAll(list);
    }

    @Override
    public void addUndoList(List<IStep> list) {
        Log.d(TAG,"addUndoList");
        if (list == null || list.isEmpty())
            return;
        Log.d(TAG,"addUndoList undo size " + mUndoList.size());
        mUndoList.addAll(list);
    }

    /**
     * Pushes the step and clears redo history, since a new action invalidates it. Listener calls
     * and page renumbering happen only when an edit listener is set.
     */
    @Override
    public void addStep(IStep step) {
        mUndoList.add(step);
        mRedoList.clear();
        IEditListener iEditListener = mPenEngine.mEditOperator.mEditListener;
        if (iEditListener != null) {
            if (step instanceof StepChangePageSize) {
                iEditListener.onStepChanged(StepType.STEP_ADD_PAGE_SIZE, step.getPageIndex());
            } else {
                if (step instanceof StepEditDelete) {
                    //将删除页面对应的步骤删除，之后页面的步骤页码前移一位
                    int pageIndex = step.getPageIndex();
                    // Because the delete step was pushed above with the same page index, this loop
                    // removes it too. Example: deleting page 2 with steps on pages 1, 2, 3 keeps
                    // the page-1 step, drops the page-2 and delete steps, and moves the page-3
                    // step to 2. The ListIterator allows removal while iterating.
                    ListIterator<IStep> iterator = mUndoList.listIterator();
                    while (iterator.hasNext()) {
                        IStep step1 = iterator.next();
                        int pageIndex1 = step1.getPageIndex();
                        if (pageIndex1 == pageIndex) {
                            iterator.remove();
                        } else if (pageIndex1 > pageIndex) {
                            pageIndex1--;
                            step1.setPageIndex(pageIndex1);
                        }
                    }

                    iEditListener.onStepChanged(StepType.STEP_DEL_PAGE, step.getPageIndex());
                } else {
                    iEditListener.onStepChanged(StepType.STEP_NEW, step.getPageIndex());
                }
            }
        }

        // Done whether or not a listener is set.
        if (step instanceof StepEditClear) {
            mPenEngine.getCurveEngine().getTextSystem().markDirty();
            mPenEngine.getCurveEngine().getImgSystem().markDirty();
        }
        Log.d(TAG,"addStep undo size " + mUndoList.size());
    }

    /**
     * Same push and redo clear as addStep, but always reports STEP_DEL_DRAW_FOR_AI, with no page
     * renumbering and no clear handling.
     */
    @Override
    public void addStepForAI(IStep step) {
        mUndoList.add(step);
        mRedoList.clear();
        IEditListener iEditListener = mPenEngine.mEditOperator.mEditListener;
        if (iEditListener != null) {
            iEditListener.onStepChanged(StepType.STEP_DEL_DRAW_FOR_AI, step.getPageIndex());
        }
        Log.d(TAG,"addStep undo size " + mUndoList.size());
    }

    @Override
    public boolean canUndo() {
        return !mUndoList.isEmpty();
    }

    @Override
    public boolean canRedo() {
        return !mRedoList.isEmpty();
    }

    /**
     * Empties both stacks without notifying the listener.
     */
    @Override
    public void clearStep() {
        mUndoList.clear();
        mRedoList.clear();
    }

    /**
     * Scales each edge by the draw ratio into a new RectF, so the step's rect is not changed; with
     * ratio 2, (10,20,30,40) becomes (20,40,60,80). Both undo and redo pass redraw false.
     */
    private void refreshData(RectF r, Boolean redraw) {
        float ratio = mPenEngine.mCanvasOperator.getDrawRatio();
        r = new RectF(r.left * ratio, r.top * ratio,
                r.right * ratio, r.bottom * ratio);
        mPenEngine.getCurveEngine().getCurveSystem()
                .updateArea(r, true, true, redraw);
    }

    /**
     * Scans each stack from top to bottom, so removing by index does not shift elements not yet
     * visited. With isUnLimit false, every page-size step is removed. With isUnLimit true,
     * page-size steps above the highest unlimited one are kept, and that step and every page-size
     * step below it are removed. Example: undo stack [A unlimited, B, C] (C on top) with true
     * keeps C and B and removes A.
     */
    @Override
    public void removeChangePageSizeStep(boolean isUnLimit) {
        boolean isUndoChangePageSize = false;
        boolean isRedoChangePageSize = false;
        int pageIndex = 0;
        for (int i = mUndoList.size() - 1; i >= 0; i--) {
            IStep step = mUndoList.get(i);
            if (step instanceof StepChangePageSize) {
                Log.d(TAG,"removeChangePageSizeStep undo size " + mUndoList.size() + "; isUnLimit " + ((StepChangePageSize) step).undoConfig.isUnLimit + "; index " + i + "; isUnLimitStepChangePageSize " + isUndoChangePageSize);
                // Updated for every page-size step visited, kept ones included, so the reported
                // index is from the lowest one on the stack.
                pageIndex = step.getPageIndex();
                if (isUndoChangePageSize) {
                    mUndoList.remove(i);
                    continue;
                }
                if (isUnLimit) {
                    if (((StepChangePageSize) step).undoConfig.isUnLimit) {
                        mUndoList.remove(i);
                    } else {
                        continue;
                    }
                } else {
                    mUndoList.remove(i);
                }
                isUndoChangePageSize = true;
            }
        }
        Log.d(TAG,"removeChangePageSizeStep isUndoChangePageSize " + isUndoChangePageSize);
        // At most one notification per stack, and only if something was removed.
        if (isUndoChangePageSize) {
            IEditListener iEditListener = mPenEngine.mEditOperator.mEditListener;
            if (iEditListener != null) {
                iEditListener.onStepChanged(StepType.STEP_REMOVE_PAGE_SIZE,pageIndex);
            }
        }
        // Mirrors the undo scan but reads redoConfig; pageIndex carries over from the undo scan
        // and is overwritten by any page-size step found here.
        for (int i = mRedoList.size() - 1; i >= 0; i--) {
            IStep step = mRedoList.get(i);
            if (step instanceof StepChangePageSize) {
                pageIndex = step.getPageIndex();
                Log.d(TAG,"removeChangePageSizeStep undo size " + mRedoList.size() + "; isUnLimit " + ((StepChangePageSize) step).redoConfig.isUnLimit + "; index " + i + "; isRedoChangePageSize " + isRedoChangePageSize);
                if (isRedoChangePageSize) {
                    mRedoList.remove(i);
                    continue;
                }
                if (isUnLimit) {
                    if (((StepChangePageSize) step).redoConfig.isUnLimit) {
                        mRedoList.remove(i);
                    } else {
                        continue;
                    }
                } else {
                    mRedoList.remove(i);
                }
                isRedoChangePageSize = true;
            }
        }
        Log.d(TAG,"removeChangePageSizeStep isRedoChangePageSize " + isRedoChangePageSize);
        if (isRedoChangePageSize) {
            IEditListener iEditListener = mPenEngine.mEditOperator.mEditListener;
            if (iEditListener != null) {
                iEditListener.onStepChanged(StepType.STEP_REMOVE_PAGE_SIZE,pageIndex);
            }
        }

    }
}
