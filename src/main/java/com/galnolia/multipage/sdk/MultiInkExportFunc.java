package com.galnolia.multipage.sdk;

import com.galnolia.multipage.sdk.listener.IMultiExportListener;
import com.galnolia.penengine.sdk.operate.edit.LayerMode;

import java.util.List;

/**
 * Export options are set through the setters below. start() both begins and continues an export.
 */
public interface MultiInkExportFunc {

    /**
     * The EXPORT_CANVAS_TYPE values go to setExportType. DEFAULT is 0, IMAGE shows the export as
     * an image at the original canvas size, and PDF keeps the original PDF size.
     */
    int EXPORT_CANVAS_TYPE_DEFAULT = 0;
    /**
     * 原画布的宽高，把当前导出画布以图片的形式展现。
     */
    int EXPORT_CANVAS_TYPE_IMAGE = 1;
    /**
     * 直接导出原Pdf尺寸
     */
    int EXPORT_CANVAS_TYPE_PDF = 2;

    /**
     * The EXPORT_IMAGE_SUFFIX values go to setExportImageSuffix and pick the output image format,
     * numbered 0 to 3.
     */
    int EXPORT_IMAGE_SUFFIX_PNG = 0;
    int EXPORT_IMAGE_SUFFIX_JPG = 1;
    int EXPORT_IMAGE_SUFFIX_BMP = 2;
    int EXPORT_IMAGE_SUFFIX_WEBP = 3;

    /**
     * 设置是否需要过滤背景后导出
     * @param isNeed
     */
    void enableExceptBackground(boolean isNeed);

    /**
     * 是否对笔迹进行压感缩放渲染
     * @param isScale
     */
    void enablePencilSizeScale(boolean isScale);

    /**
     * 设置导出路径
     *
     * @param dir
     */
    void setExportFileDir(String dir);

    /**
     * 设置导出的文件名称
     *
     * @param fileName
     */
    void setExportFileName(String fileName);

    /**
     * 设置要导出的图片样式
     * @param fileType {@link #EXPORT_IMAGE_SUFFIX_PNG}
     */
    void setExportImageSuffix(int fileType);

    /**
     * 导出监听
     *
     * @param listener
     */
    void setExportListener(IMultiExportListener listener);

    /**
     * 设置导出内容
     * @param positionList
     */
    void setExportPositions(List<Integer> positionList);

    /**
     * 设置画布的大小，就是需要导出的尺寸
     * @param width
     * @param height
     */
    void setExportSize(int width, int height);

    /**
     * 设置导出模式
     * @param type {@link #EXPORT_CANVAS_TYPE_DEFAULT}
     *             {@link #EXPORT_CANVAS_TYPE_IMAGE},{@link #EXPORT_CANVAS_TYPE_PDF}
     */
    void setExportType(int type);

    /**
     * 设置导出时图片或PDF的尺寸，等于目标尺寸
     * @param width
     * @param height
     */
    void setVisibleSize(int width, int height);

    /**
     * 是否支持高亮笔导出
     *
     * @param isSupport
     */
    void setHighLightPenMode(boolean isSupport, boolean endErase);

    /**
     * 设置图层模式
     * @param layerMode
     */
    void setLayerMode(LayerMode layerMode);

    /**
     * 是否支持马克笔导出
     *
     * @param isSupport
     */
    void setMarkerPenMode(boolean isSupport, boolean endErase);

    /**
     * 开始/继续导出
     */
    void start();
}
