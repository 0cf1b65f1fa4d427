/*
 * Hosts inflated bottom-sheet content in a FrameLayout, clips it to rounded corners and drives an
 * optional blur material. Mode 0 rounds only the top corners with radius. Mode 1 rounds all four
 * corners with popupRadius and adds a shadow. On API 33 and later the clip comes from outline
 * providers; below that, draw clips to a Path that onSizeChanged rebuilds. The MaterialSpec in
 * material is resolved for light or dark into currentMaterial by updateMaterial. That runs on
 * attach, on configuration change, on a theme-type change and from setMaterial.
 */
package miuix.bottomsheet;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cj.RoundOutlineProvider;

import com.miui.notes.R;

import f00.StyleableAttrs;
import f00.ViewBlurTarget;

import g10.ThemeUtils;

import j00.BlurCapability;
import j00.BlurUtils;
import j00.DimensionUtils;
import j00.Material;
import j00.MaterialSpec;
import j00.ShadowUtils;

import miuix.view.BlurCapable;
import miuix.view.BlurHelper;
import miuix.view.FenceCapable;

import pg.MaterialBuilder;

import ha.LogUtil;

import z20.ColumnDataStrategy;
import z20.ColumnEntityStrategy;
import z20.ShadowSpec;
import z20.ThemeMaterial;
import z20.ThemeMaterialPair;

public class AnchorBottomSheetView extends FrameLayout implements FenceCapable, BlurCapable {
    /**
     * Light and dark default pair, built once in the static block and used as the starting
     * material whenever blur is supported.
     */
    public static final ThemeMaterialPair defaultMaterial;
    public final AttributeSet attributeSet;
    /**
     * Stays -1 until setBottomSheetMode runs; only 0 and 1 are accepted afterwards.
     */
    public int bottomSheetMode = -1;
    public ColorDrawable blurBackground;
    public boolean blurApplied;
    public final BlurHelper blurHelper;
    public final View contentView;
    public FrameLayout containerView;
    public Path clipPath;
    public RoundOutlineProvider radiusOutlineProvider;
    public RoundOutlineProvider popupOutlineProvider;
    public float[] cornerRadii;
    public float[] popupCornerRadii;
    public Drawable background;
    public Material currentMaterial;
    public boolean dragHandleEnabled = true;
    public View dragHandleView;
    public View extraSpaceView;
    public boolean fenceEnabled;
    public boolean interceptTouch;
    /**
     * When true, outline providers do the clipping and clipPath is never created.
     */
    public final boolean outlineClipSupported;
    public final boolean overlayDragHandle;
    public int popupRadius;
    public int radius;
    public float density;
    public MaterialSpec material;
    public int themeType;

    static {
        // Both builders share the same id and level 60 and differ only in theme name and column
        // strategies.
        MaterialBuilder lightBuilder = new MaterialBuilder(10, "anchor-bottomsheet-default", "light");
        lightBuilder.setEntityStrategy(ColumnEntityStrategy.LIGHT);
        lightBuilder.setLevel(60);
        lightBuilder.setDataStrategy(ColumnDataStrategy.LIGHT);
        ThemeMaterial lightMaterial = (ThemeMaterial) lightBuilder.material;
        MaterialBuilder darkBuilder = new MaterialBuilder(10, "anchor-bottomsheet-default", "dark");
        darkBuilder.setEntityStrategy(ColumnEntityStrategy.DARK);
        darkBuilder.setLevel(60);
        darkBuilder.setDataStrategy(ColumnDataStrategy.DARK);
        ThemeMaterial darkMaterial = (ThemeMaterial) darkBuilder.material;
        defaultMaterial = new ThemeMaterialPair(lightMaterial, darkMaterial);
    }

    public AnchorBottomSheetView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        blurApplied = false;
        fenceEnabled = true;
        interceptTouch = false;
        // Index 2 is read as the flat flag and index 3 as the overlay-handle flag; the rest are
        // read in loadAttributes.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.ANCHOR_BOTTOM_SHEET_VIEW, R.attr.anchorBottomSheetStyle, 0);
        boolean flat = attributes.getBoolean(2, false);
        overlayDragHandle = attributes.getBoolean(3, false);
        attributes.recycle();
        int contentLayoutId = overlayDragHandle ? R.layout.miuix_handle_overlay_bottom_sheet_view : R.layout.miuix_bottom_sheet_view;
        Context inflateContext = context;
        if (overlayDragHandle) {
            TypedValue dragTheme = new TypedValue();
            // If the theme gives no drag-handle style (unresolved, or resource id 0), the layout
            // is inflated with a default style chosen by isLightTheme.
            if (!context.getTheme().resolveAttribute(R.attr.bottomSheetDragHandleStyle, dragTheme, true) || dragTheme.resourceId == 0) {
                boolean lightMode = ThemeUtils.resolveBoolean(context, miuix.hybrid.R.attr.isLightTheme, true);
                int defaultDragHandleStyle = lightMode ? R.style.Widget_Miuix_BottomSheet_OverlayDragHandle_DefaultStyle_Light : R.style.Widget_Miuix_BottomSheet_OverlayDragHandle_DefaultStyle_Dark;
                inflateContext = new ContextThemeWrapper(context, defaultDragHandleStyle);
            }
        }
        View inflate = LayoutInflater.from(inflateContext).inflate(contentLayoutId, this, false);
        this.contentView = inflate;
        // A flat sheet fills both dimensions (-1 is MATCH_PARENT); otherwise its height wraps
        // content (-2).
        if (flat) {
            addView(inflate, new LayoutParams(-1, -1));
        } else {
            addView(inflate, new LayoutParams(-1, -2));
        }
        setClipToOutline(true);
        this.attributeSet = attributeSet;
        this.outlineClipSupported = Build.VERSION.SDK_INT >= 33;
        // Stored as densityDpi so onConfigurationChanged can compare it with the new
        // configuration's densityDpi.
        this.density = context.getResources().getDisplayMetrics().densityDpi;
        // Besides the radii, this sets blurApplied from attribute 0, which the blur setup below
        // reads.
        loadAttributes(attributeSet);
        // blurHelper is final, so both branches assign it; when it is null every later blur call
        // returns early.
        if (BlurCapability.isSupported()) {
            this.background = getBackground();
            boolean lightTheme = ThemeUtils.resolveBoolean(getContext(), miuix.hybrid.R.attr.isLightTheme, true);
            this.material = MaterialSpec.from(defaultMaterial);
            if (this.material != null) {
                this.currentMaterial = this.material.forTheme(lightTheme);
            }
            // The helper must exist before setSupportBlur and setEnableBlur, which do nothing on a
            // null helper.
            this.blurHelper = new BlurHelper(getContext(), this, false, false, new ViewBlurTarget(this));
            setSupportBlur(true);
            setEnableBlur(BlurCapability.isEnabled(getContext()));
            this.blurHelper.applyBlur(this.blurApplied);
            if (this.currentMaterial != null && this.blurApplied) {
                if (this.currentMaterial.effect != null) {
                    BlurUtils.applyEffect(this, this.currentMaterial.effect);
                } else {
                    BlurUtils.clearEffect(this);
                }
            }
        } else {
            this.blurHelper = null;
        }
    }

    @Override
    public final boolean isFenceEnabled() {
        return fenceEnabled;
    }

    @Override
    public final void applyBlur(boolean enable) {
        // The flag is kept even without a helper, so updateMaterial can still read it.
        blurApplied = enable;
        if (blurHelper == null) {
            return;
        }
        this.blurHelper.applyBlur(enable);
    }

    /**
     * Each call resets both radii from dimension resources before the attributes override them, so
     * a value set through setPopupModeRadius is lost. With a null attributeSet only the dimensions
     * are used and blurApplied is left as it was.
     */
    public final void loadAttributes(AttributeSet attributeSet) {
        Resources resources = getResources();
        radius = resources.getDimensionPixelSize(R.dimen.miuix_bottom_sheet_radius);
        popupRadius = resources.getDimensionPixelSize(R.dimen.miuix_anchor_bottom_sheet_popup_radius);
        if (attributeSet != null) {
            Context context = getContext();
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.ANCHOR_BOTTOM_SHEET_VIEW, R.attr.anchorBottomSheetStyle, 0);
            radius = attributes.getDimensionPixelSize(1, radius);
            popupRadius = attributes.getDimensionPixelSize(4, popupRadius);
            blurApplied = attributes.getBoolean(0, false);
            attributes.recycle();
        }
        // Eight values are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top is rounded; radius 48 gives {48,48,48,48,0,0,0,0}.
        cornerRadii = new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f};
        popupCornerRadii = new float[]{popupRadius, popupRadius, popupRadius, popupRadius, popupRadius, popupRadius, popupRadius, popupRadius};
    }

    /**
     * Does nothing until a material exists; otherwise it re-resolves currentMaterial and switches
     * blur and effect to match.
     */
    public final void updateMaterial() {
        if (material == null) {
            return;
        }
        boolean lightTheme = ThemeUtils.resolveBoolean(getContext(), miuix.hybrid.R.attr.isLightTheme, true);
        // themeType 1 forces light, any other positive value forces dark, and 0 or less follows
        // isLightTheme; themeType 2 gives false.
        boolean isLightTheme = themeType > 0 ? themeType == 1 : lightTheme;
        this.currentMaterial = material.forTheme(isLightTheme);
        if (this.currentMaterial != null && BlurCapability.isEnabled(getContext())) {
            setEnableBlur(true);
            if (this.blurHelper != null && this.currentMaterial.blurConfig != null) {
                // If the helper has not applied blur but the view wants it, the helper is reset
                // and blur re-applied. Otherwise a reset plus refresh picks up the new blur
                // configuration.
                if (!this.blurHelper.blurApplied && this.blurApplied) {
                    this.blurHelper.resetBlur();
                    applyBlur(this.blurApplied);
                } else {
                    this.blurHelper.resetBlur();
                    this.blurHelper.refreshBlur();
                }
            }
            if (this.blurApplied) {
                if (this.currentMaterial.effect != null) {
                    BlurUtils.applyEffect(this, this.currentMaterial.effect);
                } else {
                    BlurUtils.clearEffect(this);
                }
            }
        } else {
            // Reached when no material matches the theme or the system has blur disabled; blur and
            // effect are both turned off.
            if (this.blurHelper != null) {
                this.blurHelper.applyBlur(false);
            }
            setEnableBlur(false);
            BlurUtils.clearEffect(this);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        // Below API 33 the rounded corners are clipped by hand instead of via the outline.
        if (outlineClipSupported) {
            super.draw(canvas);
            return;
        }
        // Below API 33 the path is null until the first onSizeChanged, so drawing is unclipped
        // until then.
        if (clipPath == null) {
            super.draw(canvas);
            return;
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    public View getContentView() {
        return contentView;
    }

    public Material getCurrentMaterial() {
        return this.currentMaterial;
    }

    public int getExtraHeight() {
        // 8 is View.GONE; an INVISIBLE view still reports its measured height.
        if (extraSpaceView != null && extraSpaceView.getVisibility() != 8) {
            return extraSpaceView.getMeasuredHeight();
        }
        return 0;
    }

    public MaterialSpec getMaterial() {
        return material;
    }

    public int getPopupModeRadius() {
        return popupRadius;
    }

    public int getThemeType() {
        return themeType;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateMaterial();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        float newDensity = configuration.densityDpi;
        // Radii and outline providers are rebuilt only on a density change; updateMaterial runs on
        // every change.
        if (newDensity != density) {
            density = newDensity;
            loadAttributes(attributeSet);
            // A provider is rebuilt only if one was already made. It is installed only when it
            // matches the current mode.
            if (radiusOutlineProvider != null) {
                radiusOutlineProvider = new RoundOutlineProvider(3, false, radius);
                if (bottomSheetMode == 0) {
                    setOutlineProvider(radiusOutlineProvider);
                }
            }
            if (popupOutlineProvider != null) {
                popupOutlineProvider = new RoundOutlineProvider(4, false, popupRadius);
                if (bottomSheetMode == 1) {
                    setOutlineProvider(popupOutlineProvider);
                }
            }
        }
        updateMaterial();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        containerView = (FrameLayout) findViewById(R.id.miuix_bottom_sheet_container_view);
        dragHandleView = findViewById(R.id.drag_handle_container_view);
        extraSpaceView = findViewById(R.id.extra_space_height_view);
        // Reapplies a disable made through setDragHandleViewEnabled before the handle view was
        // found.
        if (!dragHandleEnabled && dragHandleView != null) {
            dragHandleView.setVisibility(8);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // The same flag is returned for every event, so while it is true each touch goes to this
        // view instead of its children.
        return interceptTouch;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Below API 33 the mode must already be 0 or 1 when the size changes, or this throws.
        if (!outlineClipSupported) {
            if (clipPath == null) {
                clipPath = new Path();
            }
            switch (bottomSheetMode) {
                case 0:
                    // Reset clears the previous shape so the path holds only the current
                    // rectangle.
                    clipPath.reset();
                    clipPath.addRoundRect(new RectF(0, 0, w, h), cornerRadii, Path.Direction.CW);
                    break;
                case 1:
                    clipPath.reset();
                    clipPath.addRoundRect(new RectF(0, 0, w, h), popupCornerRadii, Path.Direction.CW);
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected bottom sheet mode: " + bottomSheetMode);
            }
        }
    }

    public void setBottomSheetMode(int mode) {
        if (bottomSheetMode != mode) {
            bottomSheetMode = mode;
            // Only popup mode gets a shadow; mode 0 clears it.
            setShadowEnabled(mode == 1);
            if (!outlineClipSupported) {
                if (clipPath != null) {
                    // Rebuilds the path at the current size; if the view has not been sized yet,
                    // the first onSizeChanged builds it.
                    onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
                }
                invalidate();
            } else {
                switch (bottomSheetMode) {
                    case 0:
                        // Providers are created lazily and cached, so switching modes back and
                        // forth reuses them.
                        if (radiusOutlineProvider == null) {
                            radiusOutlineProvider = new RoundOutlineProvider(3, false, radius);
                        }
                        setOutlineProvider(radiusOutlineProvider);
                        break;
                    case 1:
                        if (popupOutlineProvider == null) {
                            popupOutlineProvider = new RoundOutlineProvider(4, false, popupRadius);
                        }
                        setOutlineProvider(popupOutlineProvider);
                        break;
                    default:
                        throw new IllegalArgumentException(LogUtil.concat(mode, "Unexpected bottom sheet mode: "));
                }
            }
        }
    }

    public void setDragHandleViewEnabled(boolean enabled) {
        dragHandleEnabled = enabled;
        // Only hides the handle; passing true later does not make it visible again.
        if (!dragHandleEnabled && dragHandleView != null) {
            dragHandleView.setVisibility(8);
        }
    }

    public void setEnableBlur(boolean enable) {
        if (blurHelper == null) {
            return;
        }
        this.blurHelper.setBlurEnabled(enable);
    }

    public void setMaterial(ThemeMaterial m) {
        setMaterial(MaterialSpec.from(new ThemeMaterialPair(m)));
    }

    public void setMaterial(ThemeMaterialPair m) {
        setMaterial(MaterialSpec.from(m));
    }

    public void setMaterial(Material m) {
        setMaterial(new MaterialSpec(m));
    }

    public void setMaterial(MaterialSpec m) {
        this.material = m;
        // Without a helper, or with blur unsupported, the spec is stored and nothing else happens
        // until updateMaterial runs, for example on attach.
        if (this.blurHelper == null ? true : !this.blurHelper.supportBlur) {
            return;
        }
        // A null spec turns off blur and clears the effect instead of resolving a material.
        if (m == null) {
            this.material = null;
            if (this.blurHelper != null) {
                this.blurHelper.applyBlur(false);
            }
            BlurUtils.clearEffect(this);
            return;
        }
        this.material = m;
        updateMaterial();
    }

    public void setExtraHeightEnabled(boolean enabled) {
        if (extraSpaceView != null) {
            if (enabled) {
                // 0 is VISIBLE and 8 is GONE; this decides whether getExtraHeight reports a
                // height.
                extraSpaceView.setVisibility(0);
            } else {
                extraSpaceView.setVisibility(8);
            }
        }
    }

    public void setFenceEnabled(boolean enable) {
        fenceEnabled = enable;
    }

    public void setInterceptTouchEvent(boolean intercept) {
        interceptTouch = intercept;
    }

    public void setPopupModeRadius(int radius) {
        // Neither popupCornerRadii nor an existing popupOutlineProvider is rebuilt here, so the
        // new value reaches the clip only once one of them is recreated.
        popupRadius = radius;
    }

    public void setShadowEnabled(boolean enable) {
        // With ShadowUtils support a custom shadow from ShadowSpec.DEFAULT is used; otherwise
        // elevation is 5dp or 0.
        if (ShadowUtils.SUPPORTED) {
            if (enable) {
                ShadowSpec spec = ShadowSpec.DEFAULT;
                ShadowUtils.setShadow(this, spec.color, 0, spec.offsetY, spec.blurRadius);
            } else {
                ShadowUtils.clearShadow(this);
            }
        } else if (enable) {
            setElevation(DimensionUtils.dpToPx(getContext(), 5.0f));
        } else {
            setElevation(DimensionUtils.dpToPx(getContext(), 0.0f));
        }
    }

    public void setSupportBlur(boolean support) {
        if (blurHelper != null) {
            blurHelper.supportBlur = support;
            if (support) {
                // A fully transparent drawable, created only when support is turned on.
                blurBackground = new ColorDrawable(0);
            }
        }
    }

    public void setThemeType(int themeType) {
        // Setting the same value again skips the material refresh.
        if (this.themeType != themeType) {
            this.themeType = themeType;
            updateMaterial();
        }
    }
}
