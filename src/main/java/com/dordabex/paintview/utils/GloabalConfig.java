/*
 * Holds constants shared by the drawing and recognition code as interface fields, which Java makes
 * implicitly public, static and final. Classes read them by name or by implementing the interface,
 * and no state changes at runtime.
 */
package com.dordabex.paintview.utils;

import android.graphics.Bitmap;

public interface GloabalConfig {

    // 绘制点结构占用的内存数
    int POINT_LENGTH = 12;
    // 画笔结构占用的内存数
    int PENSIZE_LENGTH = 4;
    // 单页带宽度和边距高度
    int SINGLE_PAGE_SAVING_VIEW_HEIGHT = 1600;
    // 转化时的参考笔迹容器
    int CONVERT_CONTAINER_HEIGHT = 200;
    int CONVERT_VIEW_WIDTH = 1000;
    int SEPERATE_MAX_PATH_LEN = 400;

    /**
     * ARGB_8888 stores each pixel in four bytes, so a bitmap made with this config takes width
     * times height times four bytes.
     */
    Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;

    int RECOGNIZE_FINISH_FLAG = 1;
    boolean isShowLineAndTexture = false;

    int MULTI_REDRAW_PATHS_TASK_COUNT = 4;
    int DIVISION_NUM = 50;
    // 分段时截断长度
    float SEGMENT_LEN = 4.0f;

    /**
     * 橡皮差参数
     */
    // 橡皮每次消除的点数
    int ERASER_CONSTANT = 16;
    String AAR_VERSION = "versionName \"3.00.01.19012\"";
    String ERASER_UNIT_DB = "ERASERUNITDB";
    int DEFAULT_ERASER_RADIUS = 16;
    int KEY_STEP_SIZE = 8;
    String ASAPENKIT = "ASAPENKIT";
    String ASAINKEDIT = "ASAINKEDIT";


    String RECENT_LOAD_PATHS_FLAG = "recent_loadpaths_flag";

    /**
     * These booleans are compile-time constants, so any branch on them is fixed when the code is
     * built.
     */
    boolean HUAWEI_HAND_DRAWING_VERSION = true;
    boolean DRAW_PATH_TO_BACKGROUND_DIRECTLY_SUPPORT = true;

    boolean HONOR_DRAWING_VERSION = false;
    boolean TRANSSION_XNOTE_4_HAND_DRAWING_VERSION = false;
    //Log 等级标识
    String LEVEL_LOG = "level_log";
    //底层接收到的笔记数据
    String HWPENKITDATA = "HWPENKITDATA";
    String LOAD_PATH = "laodPath";
    String HW_LOGO_FLAG = "HWGRAFFI";
    int CONTENT_LENGTH = 8;
}
