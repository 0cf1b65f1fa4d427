/*
 * Maps small integer indices to note resources for background colors and text sizes. Color indices
 * 0 to 4 select parallel entries in the widget-title and list-icon drawable arrays. Font indices
 * scale a dimension by FONT_SCALE, and subfolder colors cycle by parent id.
 */
package com.miui.notes.tool;

import android.content.Context;

import com.miui.notes.R;

public class ResourceParser {
    /**
     * The default background is index 0, the same as YELLOW. The default font size index 1 picks
     * scale 1.0, the same as TEXT_MEDIUM.
     */
    public static final int BG_DEFAULT_COLOR = 0;
    public static final int BG_DEFAULT_FONT_SIZE = 1;
    public static final int YELLOW = 0;
    public static final int BLUE = 1;
    public static final int WHITE = 2;
    public static final int GREEN = 3;
    public static final int RED = 4;


    public static final int TEXT_SMALL = 0;
    public static final int TEXT_MEDIUM = 1;
    public static final int TEXT_LARGE = 2;
    public static final int TEXT_SUPER = 3;

    public static class TextAppearanceResources {

        public final static float FONT_SCALE[] = {
                0.8f,
                1.0f,
                1.25f,
                1.5f
        };

        /**
         * Indices at or above FONT_SCALE.length fall back to scale 1.0, and fontSize must not be
         * negative. Example: a 40px dimension with TEXT_LARGE (2) gives 40 × 1.25 = 50, while
         * fontSize 7 gives 40.
         */
        private static float getFontSize(Context context, int dimenId, int fontSize) {
            if (fontSize >= FONT_SCALE.length) {
                fontSize = BG_DEFAULT_FONT_SIZE;
            }
            float baseSize = context.getResources().getDimensionPixelSize(dimenId);
            return baseSize * FONT_SCALE[fontSize];
        }

        public static float getSpecialFontSize(Context context, int fontSize) {
            return getFontSize(context, R.dimen.text_special_font_size, fontSize);
        }

        public static float getEditFontSize(Context context, int fontSize) {
            return getFontSize(context, R.dimen.text_font_size, fontSize);
        }

        public static float getWidgetFontSize(Context context, int fontSize) {
            return getFontSize(context, R.dimen.widget_text_size, fontSize);
        }

        public static int getResourcesSize() {
            return FONT_SCALE.length;
        }
    }

    /**
     * The arrays here are ordered like the color constants, so index 1 (BLUE) yields the blue
     * drawable. Indices outside 0 to 4 throw.
     */
    public static class WidgetResources {
        private final static int[] BG_RESOURCES = new int[]{
                R.drawable.widget_title_bg_yellow,
                R.drawable.widget_title_bg_blue,
                R.drawable.widget_title_bg_white,
                R.drawable.widget_title_bg_green,
                R.drawable.widget_title_bg_red
        };

        public static int getWidgetTitleBgResource(int index) {
            return BG_RESOURCES[index];
        }
    }

    public static class ColorDrawableResources {
        private final static int[] RESOURCES = new int[]{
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

    public static class SubFolderResources {
        public static int[] colorSet = {
                R.color.subfolder_actionbar_background_color1,
                R.color.subfolder_actionbar_background_color2,
                R.color.subfolder_actionbar_background_color3,
                R.color.subfolder_actionbar_background_color4,
        };

        /**
         * Uses parentId modulo 4, so ids 2, 6 and 10 all get color3. parentId is expected to be
         * non-negative.
         */
        public static int getThemeColor(long parentId) {
            return colorSet[(int) (parentId % colorSet.length)];
        }
    }

    /**
     * Ignores context and always returns BG_DEFAULT_COLOR.
     */
    public static int getDefaultBgId(Context context) {
        return BG_DEFAULT_COLOR;
    }

}
