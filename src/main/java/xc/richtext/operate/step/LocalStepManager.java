/*
 * Keeps undo and redo stacks of steps as lists whose last element is the top. Adding a step pushes
 * it on the undo stack and empties the redo stack. undo and redo move the top step across, run it,
 * and report to the layout changer and a local broadcast. With the no-argument constructor there
 * is no context, so steps are never added and undo or redo send no notification.
 */
package xc.richtext.operate.step;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.CreationPageSDK;
import xc.richtext.EngineBindContext;
import xc.richtext.view.SpannedLayoutChanger;

/**
 * 撤销步骤管理器，管理撤销与重做步骤
 */
public class LocalStepManager {
    /**
     * Action of the local broadcast sent after each undo or redo.
     */
    private static final String RECEIVER_ACTION_RENDER = "com.miui.creation.render";
    public final EngineBindContext mEngineBindContext;
    public final List<ISpannedStep> mUndoStepList = new ArrayList<>();
    public final List<ISpannedStep> mRedoSteplist = new ArrayList<>();


    public LocalStepManager() {
        mEngineBindContext = null;
    }


    public LocalStepManager(EngineBindContext bindContext) {
        mEngineBindContext = bindContext;
    }

    public void addStep(ISpannedStep step) {
        addStep(step, 0);
    }

    public void addStepForAI(ISpannedStep step) {
        addStep(step, 3);
    }

    /**
     * changeType goes to the changer unchanged: 0 for addStep, 3 for addStepForAI, 4 for page
     * removal.
     */
    private void addStep(ISpannedStep step, int changeType) {
        if (mEngineBindContext == null) {
            return;
        }
        mUndoStepList.add(step);
        mRedoSteplist.clear();

        SpannedLayoutChanger changer = mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;

        // 删除页面时移除该页的撤销步骤
        if (step instanceof RemovePageStep) {
            changeType = 4;
            // The filter also removes the page removal step just pushed, since it reports the same
            // page index, so it is not left on the undo stack.
            final int pageIndex = step.getPageIndex();
            mUndoStepList.removeIf(step1 -> step1.getPageIndex() == pageIndex);
        }

        if (changer != null) {
            changer.onStepChanged(changeType, step.getPageIndex());
        }
    }

    public void undo() {
        undo(true);
    }

    public void undo(boolean sendBroadcast) {
        int steps = mUndoStepList.size();
        if (steps > 0) {
            // remove(Object) drops the first equal entry, which is the top one as long as the step
            // occurs once in the list.
            ISpannedStep step = mUndoStepList.get(steps - 1);
            mUndoStepList.remove(step);
            mRedoSteplist.add(step);
            int[] ids = step.undo();
            // Ids are sent for redraw only after the changer hears of the step and the broadcast
            // is out; without a changer the step still runs but nothing is notified.
            SpannedLayoutChanger changer = mEngineBindContext == null ? null
                    : mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
            if (changer != null) {
                changer.onStepChanged(1, step.getPageIndex(), sendBroadcast);
                // The broadcast goes out whatever sendBroadcast is; the flag only reaches
                // onStepChanged.
                sendBroadCast();
                changer.onSpannedDataChanged(ids, true, true);
            }
        }
    }

    public void redo() {
        redo(true);
    }

    public void redo(boolean sendBroadcast) {
        int steps = mRedoSteplist.size();
        if (steps > 0) {
            // Mirror of undo: the top redo step returns to the undo stack and reports change type
            // 2.
            ISpannedStep step = mRedoSteplist.get(steps - 1);
            mRedoSteplist.remove(step);
            mUndoStepList.add(step);
            int[] ids = step.redo();
            SpannedLayoutChanger changer = mEngineBindContext == null ? null
                    : mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;

            if (changer != null) {
                changer.onStepChanged(2, step.getPageIndex(), sendBroadcast);
                sendBroadCast();
                changer.onSpannedDataChanged(ids, true, true);
            }
        }
    }

    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction(RECEIVER_ACTION_RENDER);
        // Uses the application context held by CreationPageSDK.
        LocalBroadcastManager.getInstance(CreationPageSDK.sApplication).sendBroadcast(intent);
    }

    public void clearAllList() {
        mUndoStepList.clear();
        mRedoSteplist.clear();
    }

    /**
     * Replaces contents in place, so lists obtained from getUndoList stay valid and see the new
     * steps.
     */
    public void setUndoList(List<ISpannedStep> spannedStep) {
        mUndoStepList.clear();
        mUndoStepList.addAll(spannedStep);
    }

    public void setRedoList(List<ISpannedStep> spannedStep) {
        mRedoSteplist.clear();
        mRedoSteplist.addAll(spannedStep);
    }

    /**
     * Returns the live list, not a copy; changes by the caller alter the stack.
     */
    public List<ISpannedStep> getUndoList() {
        return mUndoStepList;
    }

    public List<ISpannedStep> getRedoList() {
        return mRedoSteplist;
    }

    public final ISpannedStep getLastUndoStep() {
        int steps = mUndoStepList.size();
        if (steps > 0) {
            return mUndoStepList.get(steps - 1);
        }
        return null;
    }

    public final ISpannedStep getLastRedoStep() {
        int steps = mRedoSteplist.size();
        if (steps > 0) {
            return mRedoSteplist.get(steps - 1);
        }
        return null;
    }

    /**
     * Passes the offset only to MixedStep entries on the undo stack; redo steps keep their old
     * span update info.
     */
    public final void updateOffset(float offset) {
        for (ISpannedStep step : mUndoStepList) {
            if (step instanceof MixedStep) {
                ((MixedStep) step).updateSpanUpdateInfoList(offset);
            }
        }
    }

}
