package com.miui.notes.ai.floatingwindow;

import android.view.View;

import com.miui.notes.base.utils.Logger;

import miuix.animation.Folme;

/**
 * 简单的界面显示工具类
 */
public class MiuiFolme {
    private static final String TAG = "MiuiFolme";

    /**
     * 将 visibility 设置为 gone
     *
     * @param handleViews 要处理的 views
     */
    public static void goneView(View... handleViews) {
        // Null entries are skipped, but passing a null array itself throws in the loop. The same
        // applies to the other two helpers.
        for (View view : handleViews) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 将 visibility 设置为 visible
     *
     * @param handleViews 要处理的 views
     */
    public static void visibleView(View... handleViews) {
        for (View view : handleViews) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置 alpha 为 1
     *
     * @param handleViews 要处理的 views
     */
    public static void alphaShowView(View... handleViews) {
        for (View view : handleViews) {
            if (view != null) {
                // Only alpha changes; a GONE or INVISIBLE view stays hidden.
                view.setAlpha(1f);
            }
        }
    }

    /**
     * 清除 view 及其属性的引擎连接，释放相关资源，该操作会导致与该view相关的动画全部失效
     *
     * @param handleViews 要取消 IStateStyle 的 views
     */
    public static void cleanFolme(View... handleViews) {
        try {
            // Any exception from Folme is logged and swallowed, so cleanup never aborts the
            // caller.
            Folme.clean(handleViews);
        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, e.getMessage());
        }
    }

}
