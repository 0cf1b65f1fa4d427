// Stand-in for miuix.internal.util.AttributeResolver (MIUI's miuix library): reads theme attributes.
package miuix.internal.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class AttributeResolver {
    public static int resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : -1;
    }

    public static boolean resolveBoolean(Context context, int attr, boolean defValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defValue;
    }

    public static Drawable resolveDrawable(Context context, int attr) {
        int id = resolve(context, attr);
        return id > 0 ? context.getDrawable(id) : null;
    }
}
