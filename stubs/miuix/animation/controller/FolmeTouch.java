// Stand-in for miuix.animation.controller.FolmeTouch (MIUI's Folme animation library): scales a view down
// while it is pressed and back up when released, through its FolmeState.
package miuix.animation.controller;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;

public class FolmeTouch implements ITouchStyle {
    private final FolmeState mState;
    private float mDownScale = 0.9f;
    private float mUpScale = 1f;
    private float mDownAlpha = -1f;
    private float mUpAlpha = -1f;
    private int mTintColor;
    private int mTintMode;

    public FolmeTouch(FolmeState state) {
        mState = state;
    }

    private static boolean has(TouchType[] types, TouchType type) {
        if (types.length == 0) {
            return type == TouchType.DOWN;
        }
        for (TouchType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ITouchStyle setScale(float scale, TouchType... types) {
        if (has(types, TouchType.DOWN)) {
            mDownScale = scale;
        }
        if (has(types, TouchType.UP)) {
            mUpScale = scale;
        }
        return this;
    }

    @Override
    public ITouchStyle setAlpha(float alpha, TouchType... types) {
        if (has(types, TouchType.DOWN)) {
            mDownAlpha = alpha;
        }
        if (has(types, TouchType.UP)) {
            mUpAlpha = alpha;
        }
        return this;
    }

    @Override
    public ITouchStyle setTint(int color) {
        // The tint colour and tint mode are only stored in this stub and are never drawn. Folme's
        // touch style tints the pressed view.
        mTintColor = color;
        return this;
    }

    @Override
    public ITouchStyle setTint(float a, float r, float g, float b) {
        mTintColor = android.graphics.Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
        return this;
    }

    @Override
    public ITouchStyle setTintMode(int mode) {
        mTintMode = mode;
        return this;
    }

    @Override
    public ITouchStyle clearTintColor() {
        mTintColor = 0;
        return this;
    }

    @Override
    public void handleTouchOf(View view, AnimConfig... configs) {
        handleTouchOf(view, false, configs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void handleTouchOf(View view, boolean clickListenerSet, AnimConfig... configs) {
        view.setOnTouchListener((v, event) -> {
            onMotionEvent(event, configs);
            return false;
        });
    }

    @Override
    public void ignoreTouchOf(View view) {
        view.setOnTouchListener(null);
    }

    @Override
    public void onMotionEvent(MotionEvent event) {
        onMotionEvent(event, new AnimConfig[0]);
    }

    private void onMotionEvent(MotionEvent event, AnimConfig[] configs) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(configs);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchUp(configs);
                break;
            default:
                break;
        }
    }

    private Object[] values(boolean down, AnimConfig[] configs) {
        float scale = down ? mDownScale : mUpScale;
        float alpha = down ? mDownAlpha : mUpAlpha;
        if (alpha >= 0) {
            return new Object[] {ViewProperty.SCALE_X, scale, ViewProperty.SCALE_Y, scale, ViewProperty.ALPHA, alpha, configs};
        }
        return new Object[] {ViewProperty.SCALE_X, scale, ViewProperty.SCALE_Y, scale, configs};
    }

    @Override
    public void touchDown(AnimConfig... configs) {
        mState.to(values(true, configs));
    }

    @Override
    public void touchUp(AnimConfig... configs) {
        mState.to(values(false, configs));
    }

    @Override
    public void setTouchDown() {
        mState.setTo(values(true, new AnimConfig[0]));
    }

    @Override
    public void setTouchUp() {
        mState.setTo(values(false, new AnimConfig[0]));
    }

    @Override
    public void cancel() {
        mState.cancel(ViewProperty.SCALE_X, ViewProperty.SCALE_Y, ViewProperty.ALPHA);
    }
}
