/*
 * Holds the canvas background choices for the whole process in static state. It has fixed style
 * and paper constants, a four-entry grid list and a three-entry paper color list, and it tracks
 * the selected grid index, the selected color index and the background picture path. Each list is
 * built on the first request and reused after that. The selected grid index is only a position in
 * getBgGrid, so getCurSelectCanvasGrid relies on it staying inside that list.
 */
package com.miui.handwriting.common.data.dataset;

import com.miui.handwriting.common.data.bean.CanvasBgBean;
import com.miui.notes.R;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

public class CanvasBgSet {
    public static int GRID_STYLE_NULL = 0;
    public static int GRID_STYLE_DASH_HORIZONTAL = 1;
    public static int GRID_STYLE_SOLID_HORIZONTAL = 2;
    public static int GRID_STYLE_SOLID_GRID = 3;

    public static int PAPER_WHITE = 0;
    public static int PAPER_YELLOW = 1;
    public static int PAPER_BLACK = 2;

    /**
     * Holds the same values, in the same order, as the first constructor argument of the getBgGrid
     * entries, so a position here matches a position in that list.
     */
    public static final int[] BG_ARRAY = {0, 4, 1, 3};

    /**
     * Returns the position of a value in BG_ARRAY: 4 gives 1 and 3 gives 3. Any value not in the
     * array, such as 2, falls back to position 0.
     */
    public static int findIndex(int value) {
        for (int i = 0; i < BG_ARRAY.length; i++) {
            if (BG_ARRAY[i] == value) {
                return i;
            }
        }
        return 0;
    }

    private static String curBgPicturePath = "";
    private static List<Integer> bgColors;
    private static List<CanvasBgBean> canvasBgBeans;
    private static int curIndexSelectGridStyle = 0;
    private static int curIndexSelectColor = 0;

    public static List<CanvasBgBean> getBgGrid() {
        if (canvasBgBeans == null) {
            canvasBgBeans = new ArrayList<>();
            canvasBgBeans.add(new CanvasBgBean(0, 0, 0));
            canvasBgBeans.add(new CanvasBgBean(4, 0, 0));
            canvasBgBeans.add(new CanvasBgBean(1, 0, 0));
            canvasBgBeans.add(new CanvasBgBean(3, 0, 0));
        }
        return canvasBgBeans;
    }

    public static List<Integer> getBgColors() {
        if (bgColors == null) {
            bgColors = new ArrayList<>();
            // The app context must be set by the first call; the colors are resolved once and
            // later calls return the cached list.
            bgColors.add(AppContextHolder.getAppContext().getColor(R.color.paper_white));
            bgColors.add(AppContextHolder.getAppContext().getColor(R.color.paper_yellow));
            bgColors.add(AppContextHolder.getAppContext().getColor(R.color.paper_black));
        }
        return bgColors;
    }

    public static int getCurIndexSelectColor() {
        return curIndexSelectColor;
    }

    public static void setCurIndexSelectColor(int curIndexSelectColor) {
        CanvasBgSet.curIndexSelectColor = curIndexSelectColor;
    }

    public static int getCurIndexSelectGridStyle() {
        return curIndexSelectGridStyle;
    }

    public static void setCurIndexSelectGridStyle(int curIndexSelectGridStyle) {
        CanvasBgSet.curIndexSelectGridStyle = curIndexSelectGridStyle;
    }

    /**
     * Throws IndexOutOfBoundsException unless the selected index is 0 to 3, because the grid list
     * has four entries and the setter does no range check.
     */
    public static CanvasBgBean getCurSelectCanvasGrid() {
        return getBgGrid().get(curIndexSelectGridStyle);
    }

    public static String getCurBgPicturePath() {
        return curBgPicturePath;
    }

    public static void setCurBgPicturePath(String curBgPicturePath) {
        CanvasBgSet.curBgPicturePath = curBgPicturePath;
    }
}
