// Stand-in for miuix.animation.controller.FolmeVisible (MIUI's Folme animation library): shows and hides a
// view by animating its alpha and scale through its FolmeState.
package miuix.animation.controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miuix.animation.IVisibleStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class FolmeVisible implements IVisibleStyle {
    private final FolmeState mState;
    private float mShowScale = 1f;
    private float mHideScale = 1f;
    private float mShowAlpha = 1f;
    private float mHideAlpha = 0f;
    private final List<TransitionListener> mListeners = new ArrayList<>();

    public FolmeVisible(FolmeState state) {
        mState = state;
    }

    private static boolean has(VisibleType[] types, VisibleType type) {
        return types.length == 0 ? type == VisibleType.HIDE : Arrays.asList(types).contains(type);
    }

    @Override
    public IVisibleStyle setScale(float scale, VisibleType... types) {
        if (has(types, VisibleType.SHOW)) {
            mShowScale = scale;
        }
        if (has(types, VisibleType.HIDE)) {
            mHideScale = scale;
        }
        return this;
    }

    @Override
    public IVisibleStyle setAlpha(float alpha, VisibleType... types) {
        if (has(types, VisibleType.SHOW)) {
            mShowAlpha = alpha;
        }
        if (has(types, VisibleType.HIDE)) {
            mHideAlpha = alpha;
        }
        return this;
    }

    @Override
    public IVisibleStyle addListeners(TransitionListener... listeners) {
        mListeners.addAll(Arrays.asList(listeners));
        return this;
    }

    private Object[] values(boolean show, AnimConfig[] configs) {
        float scale = show ? mShowScale : mHideScale;
        AnimConfig listen = new AnimConfig().addListeners(mListeners.toArray(new TransitionListener[0]));
        return new Object[] {new AnimState(show ? VisibleType.SHOW : VisibleType.HIDE)
                .add(ViewProperty.ALPHA, show ? mShowAlpha : mHideAlpha)
                .add(ViewProperty.SCALE_X, scale).add(ViewProperty.SCALE_Y, scale), listen, configs};
    }

    @Override
    public IVisibleStyle setHide() {
        mState.setTo(values(false, new AnimConfig[0]));
        return this;
    }

    @Override
    public IVisibleStyle setShow() {
        mState.setTo(values(true, new AnimConfig[0]));
        return this;
    }

    @Override
    public void show(AnimConfig... configs) {
        mState.to(values(true, configs));
    }

    @Override
    public void hide(AnimConfig... configs) {
        mState.to(values(false, configs));
    }

    @Override
    public void cancel() {
        mState.cancel(ViewProperty.ALPHA, ViewProperty.SCALE_X, ViewProperty.SCALE_Y);
    }
}
