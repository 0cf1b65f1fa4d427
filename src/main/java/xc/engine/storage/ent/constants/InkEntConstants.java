/*
 * Fixed sizes, default dimensions and a header tag for the ink data format, kept as constants with
 * no behavior.
 */
package xc.engine.storage.ent.constants;

/**
 * Every field is a static final int or String literal, so Java inlines it into the classes that
 * use it, and those classes must be recompiled when a value changes. FORMAT_HEADER is also reused
 * by PageEntConstants.
 */
public class InkEntConstants {

  /**
   * Ink-level version, kept separate from the page-level PageEntConstants.DATA_VERSION.
   */
  public static final int DATA_VERSION = 17;

  /**
   * 印章ID默认长度
   */
  public static final int STROKE_ID_SIZE = 20;

  /**
   * 每个点信息的长度
   */
  public static final int EACH_POINT_SIZE = 40;

  /**
   * 印章标签
   */
  public static final String FORMAT_HEADER = "HWPENKITDATA";

  /**
   * 印章头部长度
   */
  public static final int HEAD_SIZE = 24;

  /**
   * 印章数据头部
   */
  public static final int PUBLIC_PRO_SIZE = 20;

  /**
   * 默认宽度
   */
  public static final int DEFAULT_WIDTH = 1000;

  /**
   * 默认高度
   */
  public static final int DEFAULT_HEIGHT = 1600;

  /**
   * 图元表格默认长度
   */
  public static final int ITEM_TABLE_SIZE = 6;

  /**
   * 默认图形长度
   */
  public static final int ITEM_SHAPE_SIZE = 38;

  /**
   * 默认曲线长度
   */
  public static final int ITEM_CURVE_SIZE = 43;

  /**
   * 默认单组的大小
   */
  public static final int GROUP_HEARD_SIZE = 12;

  /**
   * 默认组个数
   */
  public static final int GROUP_COUNT = 1;

  /**
   * 组索引
   */
  public static final int GROUP_INDEX = 68;

  /**
   * 公式笔记id无效
   */
  public static final int MATH_BLOCK_ID_INVALID = -1;
}
