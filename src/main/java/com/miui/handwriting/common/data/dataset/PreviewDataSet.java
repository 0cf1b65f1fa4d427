/*
 * Copies the background settings of one page preview onto another and fills in a default paper
 * color when the source color is unset.
 */
package com.miui.handwriting.common.data.dataset;

import android.content.Context;

import androidx.fragment.app.LogUtils;

import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.notes.R;

import appcontext.AppContextHolder;

public class PreviewDataSet {
    /**
     * The four background fields are assigned as they are, so the target shares whatever objects
     * the source holds.
     */
    public static void copyBg(PagePreviewData source, PagePreviewData target) {
        target.bgGrid = source.bgGrid;
        target.bgImage = source.bgImage;
        target.bgConfig = source.bgConfig;
        target.bgImageMode = source.bgImageMode;
        int bgColor = source.bgColor;
        // A color of 0 counts as unset and is replaced by paper_white. Only this path needs the
        // app context, and it throws if the context is missing.
        if (bgColor == 0) {
            LogUtils.logBoolean("getApplication: ", "HandWritingViewApplication", AppContextHolder.appContext != null);
            Context context = AppContextHolder.appContext;
            if (context == null) {
                throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
            }
            bgColor = context.getColor(R.color.paper_white);
        }
        target.bgColor = bgColor;
    }
}
