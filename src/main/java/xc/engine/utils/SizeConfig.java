/*
 * Fixed Size constants: a default viewport of 1000 × 2000 built from the cell size, plus sub-area
 * and visible sizes of 1000 × 1000.
 */
package xc.engine.utils;

import android.util.Size;

public class SizeConfig {
    // 画板格子大小
    private static final int CELL_SIZE = 1000;
    // 画板视口大小
    public static final Size DEFAULT_VIEWPORT_SIZE = new Size(CELL_SIZE, CELL_SIZE * 2);
    public static final Size SUB_AREA_SIZE = new Size(1000, 1000);
    public static final Size DEFAULT_VISIBLE_SIZE = new Size(1000, 1000);
}
