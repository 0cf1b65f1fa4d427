// Stand-in for miuix.view.SearchActionMode (MIUI's miuix library): the action mode of a search, with its
// input field; the view it is anchored on and the view it animates are set by its callback.
package miuix.view;

import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;

public interface SearchActionMode {
    /** Callback of a search action mode (the platform action-mode callback). */
    interface Callback extends ActionMode.Callback {
    }

    EditText getSearchInput();

    void setAnchorView(View view);

    void setAnimateView(View view);

    void setResultView(View view);

    void addAnimationListener(ActionModeAnimationListener listener);
}
