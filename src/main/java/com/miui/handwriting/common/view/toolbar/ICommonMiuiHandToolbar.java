/*
 * Declares the toolbar contract shared by handwriting screens: the host registers an action
 * callback and share or save click listeners, and the toolbar exposes enable states for share,
 * back, AI and view selection. It also handles color mode and step changes, check wiring, padding,
 * its toolbox height, the current PenSet and closing its popup window.
 */
package com.miui.handwriting.common.view.toolbar;

import android.view.View;

import com.miui.handwriting.common.data.dataset.PenSet;
import com.miui.handwriting.common.listener.ToolBoxActionCallBack;
import com.miui.handwriting.common.view.check.ICheck;

public interface ICommonMiuiHandToolbar {

    void setActionCallBack(ToolBoxActionCallBack actionCallBack);

    void setShareIconState(boolean isEnable);

    void changeColorMode(int mode, int currentColorMode);

    void onStepChanged(int maxPenCount, boolean step, boolean step2);

    void enableAi(boolean check);

    void setFromPc(boolean fromPc);

    void setShareClickListener(View.OnClickListener onClickListener);

    void setSaveClickListener(View.OnClickListener onClickListener);
    void setBackClickEnable(boolean enable);
    void enableViewSelect();
    void setToolBoxViewTopPadding(int topPadding, int bottomPadding);
    void setToolbarCheck(ICheck iCheck, boolean isEnable);
    /**
     * 获取toolbox高度
     */
    int getToolBoxHeight();

    PenSet getPenSet();

    void dismissPopupWindow();
}
