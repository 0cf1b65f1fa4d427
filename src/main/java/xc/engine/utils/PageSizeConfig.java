/*
 * A mutable page description with size, orientation, type codes, size limits and export margins,
 * all held in public fields that callers read and write directly. The int constants name the
 * page-type codes and the two orientation values. A copy constructor and toString are the only
 * behaviour.
 */
package xc.engine.utils;

public class PageSizeConfig {

    /**
     * 自定义
     */
    public static final int PAGE_TYPE_CUSTOM = 7;
    /**
     * 自由模式
     */
    public static final int PAGE_TYPE_UNBOUND = 6;
    /**
     * 1:1
     */
    public static final int PAGE_TYPE_1_1 = 5;
    /**
     * 16:9 纵向
     */
    public static final int PAGE_TYPE_16_9_V = 4;
    /**
     * 16:9 横向
     */
    public static final int PAGE_TYPE_16_9_H = 3;
    /**
     * A4 纵向
     */
    public static final int PAGE_TYPE_A4_V = 2;
    /**
     * A4 横向
     */
    public static final int PAGE_TYPE_A4_H = 1;
    /**
     * 未知 未适配尺寸
     */
    public static final int PAGE_TYPE_UNKNOWN = 0;

    /**
     * Values for the orientation field; new instances default to portrait.
     */
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public int width;
    public int height;
    public boolean isUnLimit;
    public boolean isChangeFromUndo;
    public int type;
    /**
     * 页面方式 0 代表竖式  1代表横式
     */
    public int orientation = ORIENTATION_PORTRAIT;
    public int position;
    public int maxWidth;
    public int maxHeight;
    public int exportLeft;
    public int exportTop;
    public int exportRight;
    public int exportBottom;
    public int pageType;
    public int standardWidth;
    public float fixWidth;
    public boolean isUnLimitToNormal;
    public boolean isFixSize;
    public boolean fixedSize;

    /**
     * Every other field keeps its default of 0, 0.0 or false, so type equals PAGE_TYPE_UNKNOWN.
     */
    public PageSizeConfig(int width, int height, int orientation) {
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    public PageSizeConfig() {
    }

    /**
     * Copies every field except isChangeFromUndo, which stays false in the new instance.
     */
    public PageSizeConfig(PageSizeConfig source) {
        width = source.width;
        height = source.height;
        orientation = source.orientation;
        isUnLimit = source.isUnLimit;
        fixedSize = source.fixedSize;
        type = source.type;
        position = source.position;
        maxWidth = source.maxWidth;
        maxHeight = source.maxHeight;
        exportLeft = source.exportLeft;
        exportTop = source.exportTop;
        exportRight = source.exportRight;
        exportBottom = source.exportBottom;
        standardWidth = source.standardWidth;
        fixWidth = source.fixWidth;
        isFixSize = source.isFixSize;
        pageType = source.pageType;
        isUnLimitToNormal = source.isUnLimitToNormal;
    }

    /**
     * Prints only the size, the two flags, type, orientation, position and max bounds; export
     * margins and fixed-size fields are left out.
     */
    @Override
    public String toString() {
        return "PageSizeConfig " +
                "width " + width + ";  height " + height + "; isUnLimit " + isUnLimit + " isChangeFromUndo " + isChangeFromUndo + "; type " + type + ";orientation " + orientation + "; position " + position + " maxWidth " + maxWidth + "; maxHeight " + maxHeight;
    }
}
