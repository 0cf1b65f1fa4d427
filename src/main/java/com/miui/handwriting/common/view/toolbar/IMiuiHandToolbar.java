/*
 * Extends the shared toolbar contract for the handwriting page: initToolBox binds a model and a
 * handwriting view, and other calls cover write permission, focus, page size configuration and
 * adjustment, page previews, toolbar height and release.
 */
package com.miui.handwriting.common.view.toolbar;

import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.view.handview.BaseMiuiHandWritingView;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;

import java.util.List;

import xc.engine.utils.PageSizeConfig;

public interface IMiuiHandToolbar extends ICommonMiuiHandToolbar {
    void setCanWrite(boolean canWrite);
    void initToolBox(IMiuiHandWritingModel model, BaseMiuiHandWritingView view);

    void adjustPageSize(PageSizeConfig oldPageSizeConfig, PageSizeConfig pageSizeConfig,boolean zoom);

    boolean isAISelect();

    void onPreviewItemUpdated(int index, PagePreviewData pagePreviewData);

    void onPreviewUpdate(List<PagePreviewData> pagePreviewDataList);

    /**
     * Redeclares the inherited method with the same signature, so the contract is unchanged.
     */
    @Override
    void onStepChanged(int maxPenCount, boolean step, boolean step2);

    int getToolbarHeight();

    PageSizeConfig getPageSizeConfig(int type, boolean isHorizontal);
    void release();
    boolean isFocus();
    void setFocus(boolean focus);
}
