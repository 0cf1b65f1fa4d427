/*
 * Declares the contract for the central handwriting view as an abstract class with no fields or
 * method bodies. Subclasses supply view creation, AI-popup and back-navigation control, ruler
 * display, page previews, configuration handling and page binding.
 */
package com.miui.handwriting.common.view.handview;

import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.miui.handwriting.common.ai.AiCreationHelper;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.view.thumbnail.ThumbnailRecyclerManager;
import com.miui.libhandwritingpage.listener.PreviewListener;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;

import java.util.List;

/**
 * 日常高级书写视图BaseMiuiHandWritingView
 * 核心展示View
 */
public abstract class BaseMiuiHandWritingView implements ICommonMiuiHandWritingView {
    public abstract void init();

    public abstract com.miui.handwriting.common.ai.AiCreationHelper getAiCreationHelper();

    /**
     * Builds the view in code from attributes, a default style attribute and a model, and returns
     * it to the caller.
     */
    public abstract View initView(AttributeSet attrs, int defStyleAttr, IMiuiHandWritingModel model);//通过代码中初始化

    public abstract void dismissAIPop();//关闭弹窗

    public abstract void enableAllPageAI(boolean enable);

    /**
     * Its counterpart is allowBackByAI, and isPreventBackByAI is the matching query.
     */
    public abstract void preventBackByAI();//控制是否可以退页面

    public abstract void allowBackByAI();

    public abstract void showRuler(boolean isShow);//尺子操作

    public abstract void onPreviewUpdate(List<PagePreviewData> pageInfoList);

    /**
     * Takes a single position and item, where onPreviewUpdate takes the whole list.
     */
    public abstract void onPreviewItemUpdated(int position, PagePreviewData pagePreviewData);

    public abstract void onBgColorItemUpdated(int position, int newColor);

    public abstract boolean isPreventBackByAI();

    public abstract void onConfigurationChanged(Configuration newConfig);

    //绑定当前页面ID
    public abstract void bindPageId(long pageId);


    public abstract ThumbnailRecyclerManager getThumbnailManager();

    public abstract void setToolBoxPreviewListener(PreviewListener previewListener);
}
