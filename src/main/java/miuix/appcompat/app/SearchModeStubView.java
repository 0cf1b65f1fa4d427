/*
 * Hosts search-mode content in a LinearLayout and decorates its first child with either a material
 * (blur) effect or a shadow effect. It can also draw a mask overlay on top of its own content.
 * Each controller and the overlay is created lazily by the first setter that needs it. Floating
 * mode picks material when blur is enabled and allowed, and shadow otherwise. Leaving floating
 * mode turns off whichever effect is on. Regaining window focus or becoming visible re-applies an
 * enabled material effect.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import blur.BlurCapability;

public class SearchModeStubView extends LinearLayout {

    public MaterialController materialController;
    public MiShadowController miShadowController;
    public ImportProcessingFragment maskOverlay;


    public SearchModeStubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchModeStubView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public ViewGroup getMaterialTargetParent() {
        // Returns null when there are no children and throws ClassCastException if the first child
        // is not a ViewGroup; both controllers target this view.
        return (ViewGroup) getChildAt(0);
    }

    public ViewGroup getMiShadowTargetParent() {
        return getMaterialTargetParent();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskOverlay != null) {
            // Drawn after the layout's own content, so the mask covers it.
            maskOverlay.draw(canvas);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && BlurCapability.isSupported() && materialController != null && materialController.enabled) {
            synchronized (BlurCapability.class) {
            }
            // The result is discarded; only the following apply call changes anything.
            BlurCapability.isBlurEnabled(getContext());
            if (materialController.enabled) {
                materialController.apply();
            }
        }
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Re-applies the material effect whenever the window becomes visible again, provided blur
        // is supported and a controller exists and is enabled.
        if (visibility == VISIBLE && BlurCapability.isSupported()) {
            if (materialController == null) return;
            if (materialController.enabled && materialController.enabled) {
                materialController.apply();
            }
        }
    }


    public void setFloatingMode(boolean isFloating) {
        if (isFloating) {
            // Blur must be both enabled for the context and allowed for this view and package
            // before material is chosen.
            boolean supportsBlur = BlurCapability.isBlurEnabled(getContext())
                    && BlurCapability.isBlurAllowed(
                    this, 2, getContext().getPackageName()
            );
            // Turning one effect on here does not turn the other off.
            if (supportsBlur) {
                setMaterialEnabled(true);
            } else {
                setMiShadowEnabled(true);
            }
        } else {
            // Both controllers are created if needed so that each one's enabled flag can be
            // checked and cleared.
            if (materialController == null) {
                materialController = new MaterialController(getMaterialTargetParent());
            }
            if (materialController.enabled) {
                setMaterialEnabled(false);
            }

            if (miShadowController == null) {
                miShadowController = new MiShadowController(getMiShadowTargetParent());
            }
            if (miShadowController.enabled) {
                setMiShadowEnabled(false);
            }
        }
    }


    public void setMaterialEnabled(boolean enabled) {
        if (materialController == null) {
            materialController = new MaterialController(getMaterialTargetParent());
        }
        materialController.setEnabled(enabled, true);
    }

    public void setMiShadowEnabled(boolean enabled) {
        if (miShadowController == null) {
            miShadowController = new MiShadowController(getMiShadowTargetParent());
        }
        miShadowController.setEnabled(enabled, true);
    }


    public void setOverlayMaskEnabled(boolean enabled) {
        if (maskOverlay == null) {
            maskOverlay = new ImportProcessingFragment(this);
        }
        maskOverlay.setEnabled(enabled);
    }

    public void setMaskColor(int color) {
        if (maskOverlay == null) {
            maskOverlay = new ImportProcessingFragment(this);
        }
        ImportProcessingFragment importProcessingFragment = this.maskOverlay;
        // Only a real change marks the mask dirty and updates it, so setting the same color twice
        // does nothing.
        if (importProcessingFragment.maskColor != color) {
            importProcessingFragment.maskColor = color;
            importProcessingFragment.maskDirty = true;
            importProcessingFragment.updateMask(false);
        }

    }

    public void setOverlayMaskConfig(OverlayMaskConfig config) {
        if (maskOverlay == null) {
            maskOverlay = new ImportProcessingFragment(this);
        }
        maskOverlay.setConfig(config);
    }

    public void setMaskExtraHeight(float height) {
        if (maskOverlay == null) {
            maskOverlay = new ImportProcessingFragment(this);
        }
        maskOverlay.setExtraHeight(height);
    }

}
