/*
 * Static lookup helpers for the pad editor. Note colour indexes map to list and widget drawables,
 * and text size levels map to scale factors applied to base font dimensions. Folder ids map to a
 * rotating set of action bar colours. The colour constants are the indexes into both colour
 * arrays, and the TEXT_ constants are the indexes into FONT_SCALE.
 */
package com.miui.pad.richeditor.util;

import android.content.Context;
import android.util.TypedValue;

import com.miui.notes.R;

public class PadResourceParser {
    /**
     * Background ids for getDefaultBgId, which only ever returns BG_DEFAULT_COLOR.
     */
    public static final int BG_DEFAULT_COLOR = 0;
    public static final int BG_DEFAULT_FONT_SIZE = 1;

    /**
     * 编辑页背景
     */
    public static int getDefaultBgId(Context context) {
        // Ignores the context and always returns the default colour id.
        return BG_DEFAULT_COLOR;
    }

    /**
     * 便签颜色定制
     */
    public static final int YELLOW = 0;
    public static final int BLUE = 1;
    public static final int WHITE = 2;
    public static final int GREEN = 3;
    public static final int RED = 4;

    /**
     * 字号定制
     */
    public static final int TEXT_SMALL = 0;
    public static final int TEXT_MEDIUM = 1;
    public static final int TEXT_LARGE = 2;
    public static final int TEXT_SUPER = 3;

    public static class ColorDrawableResources {
        /**
         * Ordered to match YELLOW through RED, so RED (4) gives ic_list_red; indexes outside 0 to
         * 4 throw ArrayIndexOutOfBoundsException.
         */
        private static final int[] RESOURCES = {
                R.drawable.ic_list_yellow,
                R.drawable.ic_list_blue,
                R.drawable.ic_list_white,
                R.drawable.ic_list_green,
                R.drawable.ic_list_red
        };

        public static int getResource(int index) {
            return RESOURCES[index];
        }
    }

    public static class TextAppearanceResources {
        /**
         * Indexed by TEXT_SMALL through TEXT_SUPER, so TEXT_LARGE scales a base size by 1.25.
         */
        public static final float[] FONT_SCALE = new float[] {
                0.8f, // small
                1.0f, // normal
                1.25f, // large
                1.5f // super
        };

        /**
         * Shared scratch value reused by getSpSizeFromDef and guarded by synchronizing on it.
         */
        private static TypedValue mTmpValue = new TypedValue();

        public static float getEditFontSpSize(Context context, int noteDataTextSize) {
            return getFontSpSize(context, com.miui.notes.R.dimen.text_font_size, noteDataTextSize);
        }

        public static float getEditFontSize(Context context, int noteDataTextSize) {
            return getFontSize(context, R.dimen.text_font_size, noteDataTextSize);
        }

        public static float getWidgetFontSize(Context context, int noteDataTextSize) {
            return getFontSize(context, com.miui.notes.R.dimen.widget_text_size, noteDataTextSize);
        }

        public static float getSpecialFontSize(Context context, int noteDataTextSize) {
            return getFontSize(context, com.miui.notes.R.dimen.text_special_font_size, noteDataTextSize);
        }

        /**
         * Levels at or beyond FONT_SCALE.length fall back to medium, while negative levels are not
         * remapped and throw. With a 40 px base, level 2 gives 1.25 * 40 = 50 px.
         */
        private static float getFontSize(Context context, int resourceId, int noteDataTextSize) {
            if (noteDataTextSize >= FONT_SCALE.length) {
                noteDataTextSize = 1;
            }
            return FONT_SCALE[noteDataTextSize] * context.getResources().getDimensionPixelSize(resourceId);
        }

        /**
         * Applies the same clamping as getFontSize, but scales the raw sp number from the resource
         * instead of a pixel size. For example, a 16sp base at TEXT_SMALL gives 12.8.
         */
        private static float getFontSpSize(Context context, int resourceId, int noteDataTextSize) {
            if (noteDataTextSize >= FONT_SCALE.length) {
                noteDataTextSize = TEXT_MEDIUM;
            }
            return FONT_SCALE[noteDataTextSize] * PadResourceParser.TextAppearanceResources.getSpSizeFromDef(context, resourceId);
        }

        public static int getResourcesSize() {
            return FONT_SCALE.length;
        }


        /**
         * res dimen 的类型必须是 SP
         */
        public static float getSpSizeFromDef(Context context, int resId) {
            // complexToFloat returns the stored number without unit conversion, so the result is
            // in whatever unit the dimen declares. The lock keeps concurrent callers from
            // overwriting the shared TypedValue between getValue and the read.
            synchronized (mTmpValue) {
                TypedValue value = mTmpValue;
                context.getResources().getValue(resId, value, true);
                return TypedValue.complexToFloat(value.data);
            }
        }

    }

    public static class WidgetResources {
        /**
         * Uses the same index order as the colour constants, with the same out-of-range failure.
         */
        private static final int[] BG_RESOURCES = {
                com.miui.notes.R.drawable.widget_title_bg_yellow,
                com.miui.notes.R.drawable.widget_title_bg_blue,
                com.miui.notes.R.drawable.widget_title_bg_white,
                com.miui.notes.R.drawable.widget_title_bg_green,
                com.miui.notes.R.drawable.widget_title_bg_red
        };

        public static int getWidgetTitleBgResource(int id) {
            return BG_RESOURCES[id];
        }
    }

    public static class SubFolderResources {
        public static int[] colorSet = new int[] {
                com.miui.notes.R.color.subfolder_actionbar_background_color1,
                com.miui.notes.R.color.subfolder_actionbar_background_color2,
                com.miui.notes.R.color.subfolder_actionbar_background_color3,
                com.miui.notes.R.color.subfolder_actionbar_background_color4,
        };
        /**
         * Picks a colour by folderId modulo 4, so folder 10 gives index 2, the third colour. A
         * negative id gives a negative remainder, and the lookup throws.
         */
        public static int getThemeColor(long folderId) {
            return colorSet[(int)(folderId%(colorSet.length))];
        }
    }
}
