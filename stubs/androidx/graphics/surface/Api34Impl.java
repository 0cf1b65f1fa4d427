// Stands for a helper that the shrinker outlined into androidx.graphics.surface in the compiled app (AndroidX
// itself has no such class): setUpEditText is an API 34 call on the page setup window's title field whose target the
// minified name hides. The field works without it, so it does nothing here.
package androidx.graphics.surface;

import android.widget.EditText;

public final class Api34Impl {
    private Api34Impl() {
    }

    public static void setUpEditText(EditText editText) {
    }
}
