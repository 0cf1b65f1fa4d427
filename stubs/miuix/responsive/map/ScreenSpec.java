// Stand-in for miuix.responsive.map.ScreenSpec (MIUI's miuix responsive library): the layout class of the
// current window (type, category, screen mode), worked out from its size in dp.
package miuix.responsive.map;

import android.content.res.Configuration;

public class ScreenSpec {
    public static final int TYPE_REGULAR = 1;
    public static final int TYPE_LARGE = 2;
    public static final int TYPE_HUGE = 3;
    public static final int CATEGORY_COMPACT = 1;
    public static final int CATEGORY_MEDIUM = 2;
    public static final int CATEGORY_EXPANDED = 3;

    public int type = TYPE_REGULAR;
    public int category = CATEGORY_COMPACT;
    public int screenMode;
    public int widthDp;
    public int heightDp;

    public int getType() {
        return type;
    }

    public int getCategory() {
        return category;
    }

    /** Sorts the window into a type and category by its width, as the responsive layouts expect. */
    public static ScreenSpec from(Configuration config) {
        ScreenSpec spec = new ScreenSpec();
        spec.widthDp = config.screenWidthDp;
        spec.heightDp = config.screenHeightDp;
        spec.category = config.screenWidthDp >= 840 ? CATEGORY_EXPANDED
                : config.screenWidthDp >= 600 ? CATEGORY_MEDIUM : CATEGORY_COMPACT;
        spec.type = config.smallestScreenWidthDp >= 600 ? TYPE_LARGE : TYPE_REGULAR;
        spec.screenMode = spec.type == TYPE_REGULAR ? 4097 : 4098;
        return spec;
    }

    @Override
    public String toString() {
        return "ScreenSpec{type=" + type + ", category=" + category + ", screenMode=" + screenMode + '}';
    }
}
