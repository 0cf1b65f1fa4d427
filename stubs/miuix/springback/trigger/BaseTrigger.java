// Stand-in for miuix.springback.trigger.BaseTrigger (MIUI's miuix springback library): pull-down actions
// on a SpringBackLayout. Each action shows an indicator above the content; pulling past its enter point
// enters it, past its trigger point activates and fires it, and the layout coming back to rest finishes it.
// An action that names no points enters at 40dp of pull and fires at 80dp.
package miuix.springback.trigger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTrigger {

    public abstract static class Action {
        public int mEnterPoint;
        public int mTriggerPoint;

        protected abstract void onEntered();

        /** The pull has reached the trigger point; onTriggered follows. */
        protected void onActivated() {
        }

        protected abstract void onTriggered();

        protected abstract void onExit();

        protected abstract void onFinished();
    }

    /** An action with an indicator view of its own. */
    public abstract static class SimpleAction extends Action {
        protected abstract View onCreateIndicator(LayoutInflater inflater, ViewGroup container);
    }

    private final Context mContext;
    private final List<Action> mActions = new ArrayList<>();

    public BaseTrigger(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addAction(Action action) {
        if (!mActions.contains(action)) {
            if (action.mTriggerPoint == 0) {
                action.mTriggerPoint = (int) (80 * mContext.getResources().getDisplayMetrics().density);
                action.mEnterPoint = action.mTriggerPoint / 2;
            }
            mActions.add(action);
            onActionsChanged();
        }
    }

    public boolean removeAction(Action action) {
        boolean removed = mActions.remove(action);
        if (removed) {
            onActionsChanged();
        }
        return removed;
    }

    public boolean containAction(Action action) {
        return mActions.contains(action);
    }

    public List<Action> getActions() {
        return mActions;
    }

    protected void onActionsChanged() {
    }
}
