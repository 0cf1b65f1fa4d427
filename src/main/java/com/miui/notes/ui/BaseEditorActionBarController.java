/*
 * Base class for editor action bars. A subclass supplies the layout, onInflateView inflates it,
 * and initializeView wires the shared more button, whose clicks go to the EditCallback given at
 * construction. updateStyle stores the Theme and re-tints the more icon, and initializeView reads
 * that stored theme, so updateStyle has to run before initializeView. The mode hooks and
 * onBackPressed are empty defaults for subclasses to override, and changeMenuVisibility gives
 * subclasses one shared scale-and-fade animation for menu items.
 */
package com.miui.notes.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.common.base.ActionCallBack;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.richeditor.theme.Theme;

import miuix.animation.Folme;
import miuix.animation.property.ViewProperty;

public abstract class BaseEditorActionBarController implements View.OnClickListener {

    protected ImageView mMoreView;
    protected Activity mActivity;
    protected EditCallback mActionCallback;
    protected Theme mTheme;

    public interface EditCallback extends ActionCallBack {
        /**
         * 菜单项上点击导航时会调用这个方法
         */
        void onNavigationUp();

        /**
         * @return 获取option id资源数组
         */
        int[] getOptionResources();
        /**
         * @param who 获取option menu名称资源(如顺序id)
         * @return 获取option name 资源 或者文本数组
         */
        CharSequence getOptionMenuText(int who);

    }

    public BaseEditorActionBarController(Activity activity, EditCallback callback) {
        mActivity = activity;
        mActionCallback = callback;
    }

    public View onInflateView(LayoutInflater inflater,
                                        ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view comes back unattached and the caller decides where to
        // add it.
        return inflater.inflate(getLayoutResource(), container, false);
    }

    protected abstract int getLayoutResource();

    public void initializeView(View view) {
        mMoreView = (ImageView) view.findViewById(R.id.more);
        mMoreView.setOnClickListener(this);

        // Gives the more button Folme touch feedback and a hover effect.
        Folme.useAt(mMoreView).touch().handleTouchOf(mMoreView);
        UIUtils.setFolmeHoverEffect(mMoreView);

        if (mMoreView != null) {
            mMoreView.setImageDrawable(Theme.getThemeDrawable(R.drawable.ic_action_more, mTheme.getResTheme(mActivity)));
        }
    }

    public void updateStyle(Theme theme) {
        mTheme = theme;
        if (mMoreView != null) {
            mMoreView.setImageDrawable(Theme.getThemeDrawable(R.drawable.ic_action_more, mTheme.getResTheme(mActivity)));
        }
    }

    /**
     * 进入编辑模式的时候调用
     */
    public void onEditMode() {

    }

    /**
     * 进入观看模式的时候调用
     */
    public void onViewMode() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                // Forwards the fixed action code 23 together with the more view, so the callback
                // also receives the view that was clicked.
                mActionCallback.onPerformAction(23, mMoreView);
                break;
            default:
                break;
        }
    }

    protected void changeMenuVisibility(View view, boolean visible) {

        // Any running state animation is cleaned and cancelled first, so a quick show followed by
        // a hide does not blend two targets.
        Folme.useAt(view).state().clean();
        Folme.useAt(view).state().cancel();
        if (visible) {
            // The view is made visible before animating so the grow and fade-in can be seen; the
            // hide branch only shrinks it to 0.6 and fades it to zero, leaving its visibility
            // unchanged.
            view.setVisibility(View.VISIBLE);
            Folme.useAt(view).state().to(ViewProperty.SCALE_X, 1f, ViewProperty.SCALE_Y, 1f,ViewProperty.ALPHA, 1f);
        } else {
            Folme.useAt(view).state().to(ViewProperty.SCALE_X, 0.6f, ViewProperty.SCALE_Y, 0.6f,ViewProperty.ALPHA, 0f);
        }
    }

    /**
     * @return 当actionbar消费了backpress后，返回true，否则返回false
     */
    public boolean onBackPressed() {
        // By default the action bar consumes nothing, and the back press continues to the caller.
        return false;
    }
}
