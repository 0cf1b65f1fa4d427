/*
 * Hosts the note editing surface. The constructor inflates a scroll view layout with a nested
 * header, a title field and date/time views. It then stacks a bitmap view, a text draw view, an
 * ink view and a hidden select-text edit view in one frame container, and the getters expose them.
 * Header trigger callbacks give SwipeUtil the title block height. On trigger open and on
 * configuration change a KeyboardHelper is rebuilt, and its height callback tracks the keyboard
 * and removes focus from the title.
 */
package com.miui.penengine.stylus.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.penengine.R;
import com.miui.penengine.stylus.softinputhelper.KeyboardHelper;
import com.miui.penengine.stylus.softinputhelper.KeyboardMarginProcessor;
import com.miui.penengine.stylus.utils.DensityUtil;
import com.miui.penengine.stylus.utils.SwipeUtil;

import miuix.nestedheader.widget.NestedHeaderLayout;

public class MiuiPaintLinearLayout extends LinearLayout {

    private static final String TAG = "MiuiPaintLinearLayout";
    private MyScrollView mScrollView;
    private NestedHeaderLayout mNestedHeaderLayout;
    private BitmapView mBitmapView;
    private TextDrawView mTextDrawView;
    private InkView mInkView;
    private SelectTextEditView mEditView;
    // 笔记title
    private EditText mEtTitle;
    // 笔记title时间
    private LinearLayout mTitleTimeView;
    private TextView mTtDate;
    private TextView mTtTime;
    /**
     * Current keyboard detector; at most one is held, since setKeyboardDetector releases the old
     * one before replacing it.
     */
    private KeyboardHelper mEditKeyboardDetector = null;
    /**
     * Last keyboard state seen by the height callback, so outside multi-window mode the title
     * focus is cleared only on a visible-to-hidden change.
     */
    private boolean mIsKeyboardVisible = false;

    public MiuiPaintLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public MiuiPaintLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiuiPaintLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.miui_penengine_scroll_view, this);
        // Everything below needs the inflated scroll view to be a MyScrollView; otherwise only the
        // error is logged, every view field stays null and the getters return null.
        if (findViewById(R.id.miui_penengine_scrollview) instanceof MyScrollView) {
            mScrollView = findViewById(R.id.miui_penengine_scrollview);
            mNestedHeaderLayout = findViewById(R.id.miui_penengine_nested_header_layout);
            mTitleTimeView = findViewById(R.id.miui_penengine_note_tile_time);
            mTtDate = findViewById(R.id.miui_penengine_note_date);
            mTtTime = findViewById(R.id.miui_penengine_note_time);
            mNestedHeaderLayout.setNestedHeaderChangedListener(new NestedHeaderLayout.NestedHeaderChangedListener() {
                @Override
                public void onHeaderOpened(View header) {
                    Log.i(TAG, "onHeaderOpened");
                }

                @Override
                public void onTriggerOpened(View header) {
                    // The measured height of the title block becomes SwipeUtil's top margin;
                    // onTriggerClosed sets it back to 0.
                    SwipeUtil.getInstance().setViewTopMargin(findViewById(R.id.miui_penengine_ll_title).getMeasuredHeight());
                    if (DensityUtil.isAboveAndroidR()) {
                        setKeyboardDetector();
                    }
                }

                @Override
                public void onHeaderClosed(View header) {
                    Log.i(TAG, "onHeaderClosed");
                }

                @Override
                public void onTriggerClosed(View header) {
                    SwipeUtil.getInstance().setViewTopMargin(0);
                }
            });
            mEtTitle = findViewById(R.id.miui_penengine_note_title);
            // One LayoutParams object, full width and a fixed 4000 px tall, is shared by all four
            // layers below.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 4000);
            FrameLayout mContainer = findViewById(R.id.rl_container_l);
            // FrameLayout children draw in the order they are added, so the ink view sits above
            // the bitmap and text layers, and the edit view added last is on top once shown.
            mBitmapView = new BitmapView(context, attrs);
            mContainer.addView(mBitmapView, layoutParams);
            mTextDrawView = new TextDrawView(context, attrs);
            mContainer.addView(mTextDrawView, layoutParams);
            mInkView = new InkView(context, attrs);
            mContainer.addView(mInkView, layoutParams);
            mEditView = new SelectTextEditView(context, attrs);
            mEditView.setVisibility(GONE);
            mContainer.addView(mEditView, layoutParams);
            mScrollView.setView(mInkView);
        } else {
            Log.e(TAG, "findViewById(R.id.scrollview) is not instanceof MyScrollView");
        }
    }

    public MyScrollView getPaintScrollView() {
        return mScrollView;
    }

    public NestedHeaderLayout getNestedHeaderLayout() {
        return mNestedHeaderLayout;
    }

    public BitmapView getBitmapView() {
        return mBitmapView;
    }

    public TextDrawView getTextDrawView() {
        return mTextDrawView;
    }

    public InkView getInkView() {
        return mInkView;
    }

    public SelectTextEditView getEditView() {
        return mEditView;
    }

    public EditText getNoteTitleView() {
        return mEtTitle;
    }

    public LinearLayout getNoteTitleTimeView() {
        return mTitleTimeView;
    }

    public TextView getTtDate() {
        return mTtDate;
    }

    public TextView getTtTime() {
        return mTtTime;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the keyboard detector when DensityUtil.isAboveAndroidR() holds, as
        // onTriggerOpened does.
        if (DensityUtil.isAboveAndroidR()) {
            setKeyboardDetector();
        }
    }

    /**
     * Follows the ContextWrapper chain through getBaseContext until an Activity is found; returns
     * null for a null context or a chain ending in a non-wrapper.
     */
    private Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private void setKeyboardDetector() {
        // Releasing the previous helper first keeps repeated trigger and configuration events from
        // leaving several detectors active.
        if (mEditKeyboardDetector != null) {
            mEditKeyboardDetector.release();
        }
        mEditKeyboardDetector = new KeyboardHelper(mNestedHeaderLayout,
                mNestedHeaderLayout.getRootView(), new KeyboardMarginProcessor() {
            @Override
            public void onKeyboardHeightChanged(View view, int keyboardHeight, int viewTranslationY) {
                // Without an Activity multi-window mode can't be checked, so the callback returns
                // early and the base processor is skipped too.
                Activity mActivity = scanForActivity(getContext());
                if (mActivity == null) {
                    return;
                }
                // In multi-window mode the reported height is ignored; the title loses focus on
                // every callback that finds the keyboard hidden, not only on a change.
                if (mActivity.isInMultiWindowMode()) {
                    boolean mIsKeyboardVisibleForMultiWindow = KeyboardHelper.isKeyboardVisibleInMultiWindowMode(mActivity);
                    if (!mIsKeyboardVisibleForMultiWindow) {
                        mEtTitle.clearFocus();
                    }
                    if (mIsKeyboardVisible != mIsKeyboardVisibleForMultiWindow) {
                        mIsKeyboardVisible = mIsKeyboardVisibleForMultiWindow;
                    }
                } else {
                    // Only transitions change the flag: heights 0, 300, 0 move it false, true,
                    // false and clear the title focus on the last call, while a repeated 0 does
                    // nothing.
                    if (keyboardHeight <= 0 && mIsKeyboardVisible) {
                        mIsKeyboardVisible = false;
                        mEtTitle.clearFocus();
                    } else if (keyboardHeight > 0 && !mIsKeyboardVisible) {
                        mIsKeyboardVisible = true;
                    }
                }
                // The base processor handles the height after the state update.
                super.onKeyboardHeightChanged(view, keyboardHeight, viewTranslationY);
            }
        });
        mEditKeyboardDetector.setEnable(true);
    }

    /**
     * Frees the current keyboard helper, if one was created.
     */
    public void release() {
        if (mEditKeyboardDetector != null) {
            mEditKeyboardDetector.release();
        }
    }
}
