package com.miui.handwrittenpreview.singelpage;

import android.graphics.Path;
import android.net.Uri;
import android.view.View;

import com.miui.handwritecommon.api.callback.ExportListener;
import com.miui.handwritecommon.api.callback.NoteDataLoadListener;
import com.miui.handwritecommon.api.singlepage.ISinglePageLayoutListener;

import java.util.List;

/**
 * 手写文件的单页模式
 */
public interface PreviewISinglePageModel {
    /**
     * 加载单页笔记
     * @param id 笔记id
     * @param dataLoadListener 加载监听器
     */
    void load(String id, NoteDataLoadListener dataLoadListener);

    /**
     * 设置单页笔记页面布局监听器
     * @param singlePageLayoutListener 笔记页面布局监听器
     */
    void setSinglePageLayoutListener(ISinglePageLayoutListener singlePageLayoutListener);

    /**
     * 设置是否可以书写
     * @param canWrite true 可以书写 false 不可以书写
     */
    void setCanWrite(boolean canWrite);

    /**
     * 设置是否可以缩放
     * @param canScale true 可以缩放 false 不可以缩放
     */
    void setScaleType(boolean canScale);

    /**
     * 设置预览点击事件监听器
     * @param previewClickListener 预览点击事件监听器
     */
    void setPreviewClickListener(View.OnClickListener previewClickListener);

    /**
     * 获取当前背景索引
     * @return 背景索引
     */
    int getCurrentBackgroundIndex();

    /**
     * 判断当前内容是否为空
     * @return true 为空 false 不为空
     */
    boolean isEmpty();

    /**
     * 设置标题时间
     * @param date 日期
     * @param time 时间
     */
    void setTitleTime(String date, String time);
    /**
     * 设置标题
     * @param title 标题
     */
    void setTitle(String title);

    /**
     * 获取标题
     * @return 标题
     */
    String getTitle();

    /**
     * 设置背景
     * @param index 背景index
     */
    void setBackground(int index);

    /**
     * 设置搜索高亮的路径
     * @param paths 路径列表
     */
    void setSearchPath(List<Path> paths);

    /**
     * 导出单页手写图片
     * @param exportListener 导出完成监听器
     */
    void exportSinglePageImage(ExportListener<Uri> exportListener);

    /**
     * 显示加载指示器
     * @param colorRes 颜色资源id
     */
    void showLoading(int colorRes);

    /**
     * 隐藏加载指示器
     */
    void hideLoading();

    /**
     * 释放资源
     */
    void release();
}
