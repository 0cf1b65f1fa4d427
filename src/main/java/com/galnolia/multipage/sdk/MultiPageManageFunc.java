/*
 * Declares the page operations of a multi-page ink host: adding, inserting, deleting, copying,
 * cutting, pasting, clearing and jumping between pages, per-page backgrounds and size configs, and
 * queries for page rects, scale, recognition tags and recognition blocks. Pages are addressed by
 * position in the page list, except in getItemRectF(Object), which takes a tag. hasPastePage
 * reports whether pastePage has anything to paste, and setMaxPageCount sets the bound that
 * isMaxPageCount tests.
 */
package com.galnolia.multipage.sdk;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.galnolia.multipage.sdk.bean.MultiPageSizeConfig;
import com.galnolia.penengine.sdk.data.RecoBaseInfo;
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo;
import com.galnolia.singlepage.sdk.param.BackgroundGridBean;

import java.util.List;

public interface MultiPageManageFunc {
    /**
     * 增加一页
     */
    void addPage();

    /**
     * 删除页
     * @param pageList 多页中的索引列表
     */
    void deletePage(List<Integer> pageList);

    /**
     * 复制页
     */
    boolean copyPage(List<Integer> pageList);

    /**
     * 剪切页
     */
    boolean cutPage(List<Integer> pageList);

    /**
     * 是否可以粘贴页
     */
    boolean hasPastePage();

    /**
     * 粘贴页
     * @param pagePosition 粘贴的位置
     */
    boolean pastePage(int pagePosition);

    /**
     * 添加一页到特定位置
     */
    void insertPage(int pagePosition);

    /**
     * 跳转到指定页面
     *
     * @param pagePosition 跳转到多页中的页面索引
     */
    void jumpPage(int pagePosition, boolean isSmoothScroll);

    /**
     * 清除一页
     * @param pagePosition 多页中的索引
     */
    void clearPage(int pagePosition);

    /**
     * The three background setters each take the page position first and return void, so they
     * report no result for a bad position.
     */
    void setBackgroundBitmap(int pagePosition, Bitmap bitmap);

    void setBackgroundColor(int pagePosition, int color);

    void setBackgroundGridStyle(int pagePosition, BackgroundGridBean gridStyle);

    RectF getItemVisibleRectF(int index);

    RectF getItemRectF(int index);

    RectF getItemRectF(Object tag);

    ScaleInfo getItemScaleInfo(int index);

    Object getItemRecognizeTag(int index);

    /**
     * 获取指定页中区域内的识别块信息
     */
    List<RecoBaseInfo> getRecoBlockInfoByRect(int pagePosition, RectF rect);

    /**
     * 设置页面尺寸信息
     */
    void setPageSizeConfig(MultiPageSizeConfig sizeConfig, int pagePosition);

    /**
     * 获取页面尺寸信息
     */
    MultiPageSizeConfig getPageSizeConfig(int pagePosition);

    /**
     * 获取当前的页的数量
     */
    int getPageCount();

    /**
     * 当前选中页的位置信息
     */
    int getCurrentPosition();

    /**
     * 设置可以添加的最大页数
     *
     * @param maxPage 最大页数
     */
    void setMaxPageCount(int maxPage);

    /**
     * @return 是否已达到最大页数
     */
    boolean isMaxPageCount();
}
