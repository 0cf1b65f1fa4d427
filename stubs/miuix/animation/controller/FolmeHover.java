// Stand-in for miuix.animation.controller.FolmeHover (MIUI's Folme animation library): lifts a view
// slightly (scale) while a pointer hovers over it.
package miuix.animation.controller;

import android.view.MotionEvent;
import android.view.View;

import miuix.animation.IHoverStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;

public class FolmeHover implements IHoverStyle {
    private final FolmeState mState;
    private HoverEffect mEffect = HoverEffect.NORMAL;
    private float mCorner;

    public FolmeHover(FolmeState state) {
        mState = state;
    }

    @Override
    public IHoverStyle setEffect(HoverEffect effect) {
        mEffect = effect;
        return this;
    }

    @Override
    public IHoverStyle setCorner(float radius) {
        mCorner = radius;
        return this;
    }

    @Override
    public void handleHoverOf(View view, AnimConfig... configs) {
        view.setOnHoverListener((v, event) -> {
            onMotionEvent(event, configs);
            return false;
        });
    }

    @Override
    public void onMotionEvent(MotionEvent event) {
        onMotionEvent(event, new AnimConfig[0]);
    }

    private void onMotionEvent(MotionEvent event, AnimConfig[] configs) {
        if (mEffect == HoverEffect.NORMAL) {
            return;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            mState.to(ViewProperty.SCALE_X, 1.05f, ViewProperty.SCALE_Y, 1.05f, configs);
        } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
            mState.to(ViewProperty.SCALE_X, 1f, ViewProperty.SCALE_Y, 1f, configs);
        }
    }

    @Override
    public void cancel() {
        mState.cancel(ViewProperty.SCALE_X, ViewProperty.SCALE_Y);
    }
}
