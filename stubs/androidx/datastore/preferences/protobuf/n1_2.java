// Stand-in for a minified view helper (androidx.datastore.preferences.protobuf.n1_2) that no registry serves and the
// tree does not hold: r hides the soft keyboard from a view's window, m finds the Activity behind a context.
package androidx.datastore.preferences.protobuf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class n1_2 {
    private n1_2() {
    }

    public static void r(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Activity m(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
