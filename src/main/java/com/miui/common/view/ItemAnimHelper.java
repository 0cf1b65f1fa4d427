/*
 * Moves a view onto a target box described by AnchorInfo, either with a Folme animation or at
 * once. Both transforms set the pivot to the top-left corner and divide the target size by the
 * view's current scale. moveIntoAnotherItemWithCallBack first moves the view into the anchor view
 * at the touch point, then runs the animated transform.
 */
package com.miui.common.view;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import miuix.animation.Folme;
import miuix.animation.IFolme;
import miuix.animation.base.AnimConfig;
import miuix.animation.base.AnimSpecialConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class ItemAnimHelper {
    private static final long DEFAULT_ANIM_DURATION = 300L;
    private static final float DURATION_SCALE = 3;

    /**
     * getBasePoint returns the live PointF, so changes made through it or through setX and setY
     * alter this instance. The size cannot change.
     */
    public static class AnchorInfo {
        private PointF mBasePoint;
        private Size mSize;
        private float mRotate;

        public AnchorInfo(float x, float y, int width, int height) {
            this(x, y, width, height, 0);
        }

        public AnchorInfo(float x, float y, int width, int height, float rotate) {
            mBasePoint = new PointF(x, y);
            mSize = new Size(width, height);
            mRotate = rotate;
        }

        public float getX() {
            return mBasePoint.x;
        }

        public float getY() {
            return mBasePoint.y;
        }

        public void setX(float x) {
            mBasePoint.x = x;
        }

        public void setY(float y) {
            mBasePoint.y = y;
        }

        public int getWidth() {
            return mSize.getWidth();
        }

        public int getHeight() {
            return mSize.getHeight();
        }

        public PointF getBasePoint() {
            return mBasePoint;
        }

        public Size getSize() {
            return mSize;
        }

        public float getRotate() {
            return mRotate;
        }
    }

    public static void transformToTargetViewNoScale(final View transView, AnchorInfo info, final Runnable endAction, float easeOffset) {
        // For example, an anchor width of 300 with scaleX 1.5 gives a width of 200, which shows as
        // 300 on screen.
        int width = (int) (info.getWidth() * 1.0f / transView.getScaleX());
        int height = (int) (info.getHeight() * 1.0f / transView.getScaleY());

        // A zero pivot keeps the top-left corner at the target X and Y while scale and rotation
        // apply.
        transView.setPivotX(0);
        transView.setPivotY(0);

        IFolme folme = Folme.useAt(transView);
        AnimState state = new AnimState("transNoScale");
        state.add(ViewProperty.X, info.getX());
        state.add(ViewProperty.Y, info.getY());
        state.add(ViewProperty.WIDTH, width);
        state.add(ViewProperty.HEIGHT, height);
        state.add(ViewProperty.ROTATION, info.getRotate());
        // Alpha always ends at 1.
        state.add(ViewProperty.ALPHA, 1.0);

        AnimConfig config = new AnimConfig();
        // ease
        AnimSpecialConfig xConfig = new AnimSpecialConfig();
        AnimSpecialConfig yConfig = new AnimSpecialConfig();
        config.setSpecial(ViewProperty.X, xConfig);
        config.setSpecial(ViewProperty.Y, yConfig);
        if (info.getY() < transView.getTranslationY()) {
            // move up
            // x is faster than y
            xConfig.setEase(EaseManager.getStyle(-2, 0.9f, easeOffset));
            yConfig.setEase(EaseManager.getStyle(-2, 0.85f, easeOffset + 0.15f));
        } else {
            // Moving down or staying level swaps the two eases, so Y gets the 0.9 style with the
            // base offset.
            xConfig.setEase(EaseManager.getStyle(-2, 0.85f, easeOffset + 0.15f));
            yConfig.setEase(EaseManager.getStyle(-2, 0.9f, easeOffset));
        }
        config.addListeners(new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                super.onComplete(toTag);
                if (endAction != null) {
                    // endAction is posted to run 1000 ms after the animation completes, and a null
                    // value is skipped.
                    transView.postDelayed(endAction, 1000);
                }
            }
        });

        folme.state().to(state, config);
    }

    /**
     * Applies the same end values at once, with X and Y written as translation. The view must
     * already have layout params.
     */
    public static void transformToTargetViewNoAnim(final View transView, AnchorInfo info, Runnable endAction, float easeOffset) {
        int width = (int) (info.getWidth() * 1.0f / transView.getScaleX());
        int height = (int) (info.getHeight() * 1.0f / transView.getScaleY());

        transView.setPivotX(0);
        transView.setPivotY(0);
        transView.setAlpha(1);
        transView.setRotation(info.getRotate());
        transView.setTranslationX(info.getX());
        transView.setTranslationY(info.getY());
        ViewGroup.LayoutParams params = transView.getLayoutParams();
        params.width = width;
        params.height = height;
        transView.setLayoutParams(params);
        // Posted to the view's queue, so it runs after this method returns.
        transView.post(endAction);

    }

    public static void moveIntoAnotherItem(View root, Point touchPoint, View anchroView, AnchorInfo info, float easeOffset) {
        moveIntoAnotherItemWithCallBack(root, touchPoint, anchroView, info, null, easeOffset);
    }

    public static void moveIntoAnotherItemWithCallBack(View root, Point touchPoint, View anchorView, AnchorInfo info, Runnable endAction, float easeOffset) {
        // The touch point becomes an offset inside the anchor; for example, a touch at (500,800)
        // with the anchor at (100,600) gives a translation of (400,200). root must have a
        // ViewGroup parent and anchorView must be a ViewGroup. root is removed before it is added,
        // because addView rejects a child that already has a parent.
        float dx = touchPoint.x - anchorView.getX();
        float dy = touchPoint.y - anchorView.getY();

        ((ViewGroup) root.getParent()).removeView(root);
        ((ViewGroup) anchorView).addView(root);
        root.setTranslationX(dx);
        root.setTranslationY(dy);

        transformToTargetViewNoScale(root, info, endAction, easeOffset);
    }


    public static long getAnimDuration() {
        // 300 × 3 = 900 ms.
        return (long) (DEFAULT_ANIM_DURATION * DURATION_SCALE);
    }
}
