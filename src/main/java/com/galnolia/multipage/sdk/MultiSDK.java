/*
 * Holds process-wide static settings for the multi-page SDK and an init step that installs reader
 * and writer factories for file types. The point limits are read by MultiPageInkView when a stroke
 * starts, to cap a page's saved points. The setters assign the public fields directly without any
 * check, and setLog writes k0.a.
 */
package com.galnolia.multipage.sdk;

import com.galnolia.multipage.local.k0;
import com.galnolia.multipage.local.n;
import com.galnolia.multipage.local.n1;
import com.galnolia.multipage.local.o;
import com.galnolia.multipage.local.o1;
import com.galnolia.multipage.local.p;
import com.galnolia.multipage.local.q;
import com.galnolia.penengine.sdk.operate.edit.LayerMode;
import com.galnolia.singlepage.sdk.param.LayoutMode;

/**
 * MultiPage SDK初始化类
 */
public class MultiSDK {
    /**
     * These defaults stay in effect until setLayoutMode, setLayerMode or setUseSurfaceView
     * replaces them.
     */
    public static LayoutMode layoutMode = LayoutMode.LIMITED;

    public static LayerMode layerMode = LayerMode.layerModel6;

    public static boolean useSurfaceView = false;
    /**
     * 单页笔迹点数上限
     */
    public static int PAGE_POINTS_LIMIT = 2_000_000;
    /**
     * 多页中整体笔迹点数上限
     */
    public static int TOTAL_POINTS_LIMIT = 10_000_000;

    /**
     * Debug识别
     */
    public static boolean DEBUG_MIXTURE_RECOGNIZE = false;

    /**
     * 开启视口功能
     */
    public static boolean ENABLE_VIEW_PORT = false;

    public static boolean ENABLE_SYNC_ENT_V3 = true;

    /**
     * 初始化SDK
     *
     */
    public static void init(){
        // Each call stores a new anonymous n in o.a().a, replacing any earlier one; the file type
        // string is passed unchanged to the n1 or o1 constructor.
        o.a().a = new n(){

            @Override
            public p createReader(String fileType) {
                return new n1(fileType);
            }

            @Override
            public q createWriter(String fileType) {
                return new o1(fileType);
            }
        };
    }

    /**
     * @param logLevel log等级
     */
    public static void setLog(int logLevel) {
        // The level is stored as given, with no range check.
        k0.a = logLevel;
    }
    /**
     * Debug识别
     * @param yesOrNo 是否开启多页识别
     */
    public static void enableMultiMixtureRecognize(boolean yesOrNo) {
        // This sets the same public field that callers may also assign directly.
        DEBUG_MIXTURE_RECOGNIZE = yesOrNo;
    }

    /**
     * 设置多页图层模式
     * @param layerModel 多页图层模式
     */
    public static void setLayerMode(LayerMode layerModel){
        layerMode = layerModel;
    }

    /**
     * 设置布局模式
     * @param layoutModel 布局模式
     */
    public static void setLayoutMode(LayoutMode layoutModel){
        layoutMode = layoutModel;
    }

    /**
     * 设置内核View的类型
     *
     * @param flag 设置内核是否采用SurfaceView模式
     */
    public static void setUseSurfaceView(boolean flag){
        useSurfaceView = flag;
    }
}
