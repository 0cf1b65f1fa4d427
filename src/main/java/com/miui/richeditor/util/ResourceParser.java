/*
 * Maps the app's small integer ids for background colors and text sizes to resource ids and pixel
 * values. Color ids 0 to 4 index the widget title background and list icon arrays, which list
 * their drawables in the same order as the constants. Text size ids 0 to 3 index FONT_SCALE, which
 * multiplies a base dimension read from resources. Subfolder colors are picked by folder id modulo
 * the palette size.
 */
package com.miui.richeditor.util;

import android.content.Context;
import android.util.TypedValue;

import com.miui.notes.R;

public class ResourceParser {

    /**
     * Order matters: these values are used directly as indexes into WidgetResources and
     * ColorDrawableResources.
     */
    public static final int YELLOW              = 0;
    public static final int BLUE                = 1;
    public static final int WHITE               = 2;
    public static final int GREEN               = 3;
    public static final int RED                 = 4;

    public static final int TEXT_SMALL          = 0;
    public static final int TEXT_MEDIUM         = 1;
    public static final int TEXT_LARGE          = 2;
    public static final int TEXT_SUPER          = 3;

    public static final int BG_DEFAULT_COLOR    = YELLOW;
    public static final int BG_DEFAULT_FONT_SIZE = TEXT_MEDIUM;

    public static int getDefaultBgId(Context context) {
        // The context is unused; the result is always YELLOW (0).
        return BG_DEFAULT_COLOR;
    }

    public static class TextAppearanceResources {
        /**
         * Indexed by TEXT_SMALL through TEXT_SUPER; for example, TEXT_LARGE (2) scales by 1.25.
         */
        public final static float[] FONT_SCALE = {
                0.8f, 1.0f, 1.25f, 1.5f
        };

        /**
         * One shared TypedValue is reused across calls, guarded by synchronizing on it in
         * getSpSizeFromDef.
         */
        private static TypedValue mTmpValue = new TypedValue();

        public static float getSpecialFontSize(Context context, int fontSizeId) {
            return getFontSize(context, R.dimen.text_special_font_size, fontSizeId);
        }

        public static float getEditFontSpSize(Context context, int fontSizeId) {
            return getFontSpSize(context, R.dimen.text_font_size, fontSizeId);
        }

        public static float getEditFontSize(Context context, int fontSizeId) {
            return getFontSize(context, R.dimen.text_font_size, fontSizeId);
        }

        public static float getWidgetFontSize(Context context, int fontSizeId) {
            return getFontSize(context, R.dimen.widget_text_size, fontSizeId);
        }

        private static float getFontSize(Context context, int originFontSizeId, int fontSizeId) {
            // Ids past the end of the table fall back to TEXT_MEDIUM, scale 1.0.
            if (fontSizeId >= FONT_SCALE.length) {
                fontSizeId = BG_DEFAULT_FONT_SIZE;
            }
            int fontSize = context.getResources().getDimensionPixelSize(originFontSizeId);
            // For example, a 40 px base with TEXT_LARGE gives 40 * 1.25 = 50 px;
            // getDimensionPixelSize rounds the base to whole pixels first.
            return fontSize * FONT_SCALE[fontSizeId];
        }

        private static float getFontSpSize(Context context, int originFontSizeId, int fontSizeId) {
            if (fontSizeId >= FONT_SCALE.length) {
                fontSizeId = BG_DEFAULT_FONT_SIZE;
            }
            // Unlike getFontSize, the base is the raw number from the resource, such as 16 for a
            // 16sp dimension, so TEXT_SMALL gives 16 * 0.8 = 12.8.
            float fontSize = getSpSizeFromDef(context, originFontSizeId);
            return fontSize * FONT_SCALE[fontSizeId];
        }

        public static int getResourcesSize() {
            return FONT_SCALE.length;
        }

        /**
         * Reads a dimension resource as its unconverted value.
         *
         * @return spSize
         */
        public static float getSpSizeFromDef(Context context, int resId) {
            synchronized (mTmpValue) {
                TypedValue value = mTmpValue;
                // Passing true follows resource references to the final value; complexToFloat then
                // drops the unit and returns the number without converting it to pixels.
                context.getResources().getValue(resId, value, true);
                return TypedValue.complexToFloat(value.data);
            }
        }
    }

    public static class WidgetResources {
        private final static int [] BG_RESOURCES = new int [] {
                R.drawable.widget_title_bg_yellow,
                R.drawable.widget_title_bg_blue,
                R.drawable.widget_title_bg_white,
                R.drawable.widget_title_bg_green,
                R.drawable.widget_title_bg_red
        };

        public static int getWidgetTitleBgResource(int bgId) {
            // There is no bounds check, so bgId must be one of the five color ids.
            return BG_RESOURCES[bgId];
        }
    }

    public static class ColorDrawableResources {
        private final static int[] RESOURCES = new int[] {
                R.drawable.ic_list_yellow,
                R.drawable.ic_list_blue,
                R.drawable.ic_list_white,
                R.drawable.ic_list_green,
                R.drawable.ic_list_red
        };

        public static int getResource(int bgId) {
            // Same order and precondition as the widget title table.
            return RESOURCES[bgId];
        }
    }

    public static class SubFolderResources {

        public static int[] colorSet = {
                R.color.subfolder_actionbar_background_color1,
                R.color.subfolder_actionbar_background_color2,
                R.color.subfolder_actionbar_background_color3,
                R.color.subfolder_actionbar_background_color4
        };

        public static int getThemeColor(long folderId) {
            // For example, folder id 6 gives index 6 % 4 = 2, the third color.
            int index = (int) (folderId % colorSet.length);
            return colorSet[index];
        }
    }
}
