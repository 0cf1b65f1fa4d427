/*
 * Contract that a handwriting view fulfils so its host and tool box can drive it without knowing
 * the concrete class. It covers page size and page adding, title and time, undo/redo step reports,
 * loading dialogs, placing AI pictures, the selection rect, and callbacks. Implementations are not
 * shown, so the effect of each call is defined only by the implementing view.
 */
package com.miui.handwriting.common.view.handview;

import android.graphics.RectF;

import com.miui.handwriting.common.ai.data.CreationImage;
import com.miui.handwriting.common.data.bean.PartiBean;
import com.miui.handwriting.common.listener.CanvasElementTransactCallback;
import com.miui.handwriting.common.mask.CanvasElementTransactionMask;
import com.miui.handwriting.common.view.check.ICheck;
import com.miui.handwriting.common.view.page.HeaderView;

/**
 * What every handwriting view offers its host and tool box: pages, title, steps, loading, AI
 * pictures and selection.
 */
public interface ICommonMiuiHandWritingView {
    void adjustPageSize(int length, int height, int pageSizeType);

    /**
     * Carries the step number and position together with the undo and redo flags, plus a flag
     * saying whether the loading indicator should be hidden.
     */
    void onStepChanged(int step, int position, boolean canUndo, boolean canRedo, boolean shouldHideLoading);

    void onDoubleUndo();

    void setTitleAndTime(String title, long updateTime);

    void initUIProperties();

    void copyAsText(PartiBean bean);

    void startAiFormClassification(boolean isSuccess, String formCode);

    void addPage(boolean before);

    void setToolBarHeight(int marginBottom);

    void updateBackgroundMargin(float margin);

    void setTitleChangedListener(HeaderView.OnTitleChangedListener onTitleChangedListener);

    void release();

    void dismissAILoadingDialog();

    /**
     * There are two overloads: a path alone, or a path together with a CreationImage and a load
     * mask, the same trio that insertAiImage takes.
     */
    void replaceSelected(String path);

    void replaceSelected(String path, CreationImage creationImage, CanvasElementTransactionMask loadMask);

    void insertAiImage(String path, CreationImage creationImage, CanvasElementTransactionMask loadMask);

    void showLoadingDialog();

    void dismissLoadingDialog();

    RectF getSelectAiRect();

    /**
     * Takes the ICheck the host supplies; the interface itself gives it no methods.
     */
    void setSelectCheck(ICheck check);

    void clearTitleCursor();

    void setTitleTime(long time);

    /**
     * The setter takes a creation type and the getter takes a type int, so a title is set and read
     * per type.
     */
    void setTitle(String title, int creationType);

    String getTitle(int type);

    void setCanvasElementTransactListener(CanvasElementTransactCallback callback);
}
