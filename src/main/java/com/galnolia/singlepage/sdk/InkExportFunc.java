package com.galnolia.singlepage.sdk;

import android.graphics.RectF;

import com.galnolia.singlepage.sdk.listener.IExportListener;

/**
 * Reached through InkFunc.getInkExportFunc(), or created standalone by
 * InkFactory.newOfflineExportFunc(token). setExportType takes the EXPORT_CANVAS_TYPE_* values.
 */
public interface InkExportFunc {

    //        导出画布的方式。0：默认方式，
//                         1：图片导出。
//                         2：PDF导出。
    int EXPORT_CANVAS_TYPE_DEFAULT = 0;
    int EXPORT_CANVAS_TYPE_IMAGE = 1;
    int EXPORT_CANVAS_TYPE_PDF = 2;

    //导出图片后缀，0:png，1:jpg，2:bmp，3:webp
    int EXPORT_IMAGE_SUFFIX_PNG = 0;
    /**
     * These suffix codes are plain ints that setExportImageSuffix takes in place of a file
     * extension string.
     */
    int EXPORT_IMAGE_SUFFIX_JPG = 1;
    int EXPORT_IMAGE_SUFFIX_BMP = 2;
    int EXPORT_IMAGE_SUFFIX_WEBP = 3;

    //画布导出的最大高度
    int MAX_EXPORT_AREA_HEIGHT = 5000;

    /**
     * 设置导出文件的目录
     * @param fileDir
     */
    void setExportFileDir(String fileDir);

    /**
     * 设置导出文件的文件名
     * @param fileName
     */
    void setExportFileName(String fileName);

    /**
     * 设置导出的区域
     * @param rectF
     */
    void setExportRectF(RectF rectF);

    /**
     * 设置可视区域大小
     * @param width
     * @param height
     */
    void setVisibleSize(int width, int height);

    /**
     * 设置导出的尺寸
     * @param width
     * @param height
     */
    void setExportSize(int width,int height);


    /**
     * 设置导出监听
     * @param exportListener
     */
    void setExportListener(IExportListener exportListener);

    /**
     * 开始导出文件
     */
    void start();

    /**
     * 设置导出时是否排除背景
     * @param enable
     */
    void enableExceptBackground(boolean enable);

    /**
     * 设置导出时的马克笔模式
     * @param enable
     */
    void setMarkerPenMode(boolean preMode,boolean enable);

    /**
     * 设置导出时的高亮笔模式
     * @param enable
     */
    void setHighLightPenMode(boolean preMode,boolean enable);

    /**
     * 设置导出时笔的尺寸是否随导出大小缩放
     * @param enable
     */
    void enablePencilSizeScale(boolean enable);

    /**
     * 设置导出图片的格式，见EXPORT_IMAGE_SUFFIX_*
     * @param format
     */
    void setExportImageSuffix(int format);

    /**
     * 设置导出类型，见EXPORT_CANVAS_TYPE_*
     * @param  type 0：默认方式，1：图片导出，2：PDF导出
     */
    void setExportType(int type);
}
