package effect;

import com.miui.notes.ai.ui.material.MaterialEffectContainer;

import miuix.view.BlurController;

/**
 * Keeps a material container's background in step with its blur: a solid rounded layer while the
 * blur is off, none under the border while it is on.
 */
public class BlurCallback implements BlurController.BlurStateCallback {
    private final MaterialEffectContainer mContainer;

    public BlurCallback(MaterialEffectContainer container) {
        mContainer = container;
    }

    @Override
    public void onBlurApplied(boolean applied) {
        mContainer.blurEnabled = applied;
        mContainer.updateBackground();
    }
}
