/*
 * Builds a FrameLayout whose background is either a blurred material or a plain rounded colour,
 * optionally framed by a gradient border, all set up from XML attributes. The constructor reads
 * every attribute first, recycles the TypedArray, and then configures a BlurController and a
 * BlurDrawable from those values. Whether blur is really on is decided once, from device
 * capability, the supportBlur attribute, the blurType rule and the current dark mode. That result,
 * kept in blurEnabled, then drives updateBackground. On each layout the BlurDrawable is resized to
 * the view's bounds and refreshed.
 */
package com.miui.notes.ai.ui.material;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.notes.ai.utils.DarkModeUtils;

import effect.BlurCallback;
import effect.GradientBorderDrawable;
import effect.GradientShaderFactory;

import blur.BlurCapability;
import blur.BlurUtils;
import material.Material;
import material.MaterialSpec;

import logging.AppLog;

import miuix.smooth.SmoothContainerDrawable2;
import miuix.view.Blurrable;
import miuix.view.BlurController;

import resources.MaterialStyleable;

import blurdrawable.BlurDrawable;
import blurdrawable.BlurParams;

import logging.LogWriter;

public class MaterialEffectContainer extends FrameLayout implements Blurrable {
    public final BlurController blurController;
    public final BlurDrawable blurDrawable;
    public final float blurRadius;
    public final int elevation;
    public final int cornerRadius;
    public final int borderWidth;
    /**
     * Colours for the gradient border; this stays null when the attribute is absent, and
     * updateBackground then draws no border.
     */
    public int[] gradientColors;
    public final int backgroundColor;
    /**
     * Set true only in the constructor, when both the static capability checks and the
     * context-level BlurUtils check pass; when true, updateBackground skips the solid rounded
     * layer.
     */
    public boolean blurEnabled;
    public static final int DEFAULT_TYPE = 0;
    public final int[] defaultGradientColors;
    public int[] customColors;

    public MaterialEffectContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(
                attrs, MaterialStyleable.materialEffectContainer, 0, 0);

        // 获取 XML 属性
        borderWidth = ta.getDimensionPixelSize(15, 0);

        int gradientResId = ta.getResourceId(14, 0);
        if (gradientResId != 0) {
            gradientColors = getResources().getIntArray(gradientResId);
        }

        // The default of 18 is already in pixels, because getDimensionPixelSize returns its
        // default value unconverted.
        cornerRadius = ta.getDimensionPixelSize(5, 18);

        float blurX = ta.getFloat(12, 0);
        float blurY = ta.getFloat(13, 0);
        blurRadius = ta.getFloat(11, 0);
        ta.getFloat(10, 1f);
        int overLayColor = ta.getColor(9, 0);
        elevation = ta.getDimensionPixelSize(4, 50);

        // 从 TypedArray 中获取颜色数组的资源 ID
        int colorArrayResId = ta.getResourceId(3, 0);
        if (colorArrayResId != 0) {
            // 使用 getResources().getIntArray() 方法获取颜色数组
            defaultGradientColors = getResources().getIntArray(colorArrayResId);
        } else {
            // 如果未提供颜色数组，使用默认颜色
            defaultGradientColors = new int[]{0x64, 0x6A};
        }

        int colorsId = ta.getResourceId(2, 0);
        if (colorsId != 0) {
           customColors = getResources().getIntArray(colorsId);
        }

        boolean forceEnableBlur = ta.getBoolean(8, true);
        boolean blurable = ta.getBoolean(0, false);
        boolean supportBlur = ta.getBoolean(7, true);
        backgroundColor = ta.getColor(6, 0);
        int blurType = ta.getInt(1, DEFAULT_TYPE);

        // Every attribute is read before this point, since a TypedArray must not be used after it
        // is recycled.
        ta.recycle();

        boolean darkModeEnabled = DarkModeUtils.isDarkMode(getContext());

        // 初始化模糊控制器
        blurController = new BlurController(getContext(), this, true, true, new BlurCallback(this));
        blurController.blurable = blurable;
        blurController.l = null;
        blurController.m = null;
        blurController.n_2 = 0;

        // 初始化模糊绘制
        BlurMaskFilter.Blur blurStyle = BlurMaskFilter.Blur.NORMAL;
        int colorBlack = Color.parseColor("#0D000000");
        int colorWhite = Color.parseColor("#0DFFFFFF");
        // The two colours passed here are replaced by overLayColor just below, so both colour
        // slots end up as the overlay attribute's colour; blurRadius is passed through unchanged.
        BlurParams params = new BlurParams(colorBlack, colorWhite,0, 0, blurRadius, 1f);
        // The float offsets are truncated toward zero by the cast, so 2.7 becomes 2 and -2.7
        // becomes -2.
        params.xOffset = (int) blurX;
        params.yOffset = (int) blurY;
        params.colorBlack = overLayColor;
        params.colorWhite = overLayColor;
        blurDrawable = new BlurDrawable(getContext(), params, forceEnableBlur);
        blurDrawable.needCleanAlpha = true;

        // 获取模糊性
        boolean supportBlurs =
                BlurCapability.isSupported()
                && supportBlur
                // blurType 0：始终模糊；1：仅浅色模式；2：仅深色模式
                && (
                        blurType == 0
                        || (darkModeEnabled && blurType == 2)
                        || (!darkModeEnabled && blurType == 1)
        );

        // In every branch other than the inner true one, blur is turned off on the controller and
        // blurEnabled keeps its default of false.
        if (supportBlurs) {
            setSupportBlur(true);
            if (BlurUtils.isBlurSupported(getContext())) {
                blurEnabled = true;
                setEnableBlur(true);
                applyBlur(true);
            } else {
                setEnableBlur(false);
                applyBlur(false);
            }
        } else {
            setSupportBlur(false);
            // 禁用模糊
            setEnableBlur(false);
            applyBlur(false);
        }

        // getResourceName would throw for NO_ID, so a view without an id is logged with an empty
        // name.
        String viewName = getId() == View.NO_ID ? "" : getResources().getResourceName(getId());
        LogWriter logWriter = AppLog.writer;
        AppLog.debug("MaterialEffectContainer","init advanced material effect => " + viewName + ", realEnable: " + blurEnabled);

        // This must run after blurEnabled is settled, because that flag decides whether the solid
        // rounded layer is built.
        updateBackground();
    }

    /**
     * 未启用模糊时使用纯色圆角背景，并在设置了描边宽度和渐变色时叠加渐变描边。
     */
    public final void updateBackground() {
        // bg stays null while blur is on, so at most the border is drawn over the blurred content.
        SmoothContainerDrawable2 bg = null;
        if(!blurEnabled) {
            bg = new SmoothContainerDrawable2();
            bg.e(new ColorDrawable(backgroundColor));
            bg.f(cornerRadius);
        }

        if (borderWidth != 0) {
            // Without gradient colours only the solid layer, if built, becomes the background.
            if (gradientColors == null) {
                if (bg != null) {
                    setBackground(bg);
                }
                return;
            }

            // 描边形状：外圆角为 cornerRadius，内侧向内缩进 borderWidth
            float outerRadius = cornerRadius;
            float inset = borderWidth;
            // For example, cornerRadius 18 and borderWidth 2 give an inset of 2 on every side and
            // an inner radius of 16, which leaves a ring 2 pixels wide.
            float innerRadius = outerRadius - inset;
            RoundRectShape shape = new RoundRectShape(
                    new float[]{outerRadius, outerRadius, outerRadius, outerRadius,
                            outerRadius, outerRadius, outerRadius, outerRadius},
                    new RectF(inset, inset, inset, inset),
                    new float[]{innerRadius, innerRadius, innerRadius, innerRadius,
                            innerRadius, innerRadius, innerRadius, innerRadius});
            // The same colours go both to the shader factory on the ShapeDrawable and to the
            // GradientBorderDrawable, which then receives the prepared shape; invalidateSelf
            // requests a redraw with it.
            GradientShaderFactory shaderFactory = new GradientShaderFactory(gradientColors);
            ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
            shapeDrawable.setShaderFactory(shaderFactory);

            GradientBorderDrawable borderDrawable = new GradientBorderDrawable(
                    cornerRadius,
                    borderWidth,
                    gradientColors
            );
            borderDrawable.shapeDrawable = shapeDrawable;
            borderDrawable.invalidateSelf();

            // In a LayerDrawable later layers draw above earlier ones, so the border sits on top
            // of the solid fill; without a fill, the border alone becomes the background.
            if (bg != null) {
                LayerDrawable layers = new LayerDrawable(new Drawable[]{bg, borderDrawable});
                setBackground(layers);
            } else {
                setBackground(borderDrawable);
            }
        } else if (bg != null) {
            setBackground(bg);
        }
    }

    /**
     * These setters forward straight to the BlurController; the constructor calls setSupportBlur,
     * then setEnableBlur, then applyBlur.
     */
    public void setEnableBlur(boolean enable) {
        this.blurController.setEnableBlur(enable);
    }

    @Override
    public final void applyBlur(boolean enable) {
        this.blurController.applyBlur(enable);
    }

    public void setSupportBlur(boolean supportBlur) {
        this.blurController.supportBlur = supportBlur;
    }

    public void setMaterial(MaterialSpec materialSpec) {
    }

    public void setMaterial(Material material) {
    }

    public MaterialSpec getMaterial() {
        return null;
    }

    public Material getCurrentMaterial() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (blurController != null) {
            // This runs after the frame layout has handled the new configuration, and then passes
            // the change on to the blur controller.
            blurController.onConfigurationChanged();
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(blurDrawable != null) {
            // contentRect uses local coordinates, so it runs from 0,0 to the view's width and
            // height; for example, left 10, right 110, top 0 and bottom 40 give 0, 0, 100, 40.
            blurDrawable.contentRect.set(0.0F, 0.0F, (float) right - left, (float) bottom - top);
            // The final flag is true only when a positive blur radius was configured.
            if(blurRadius > 0) blurDrawable.update(this, 2, true);
            else blurDrawable.update(this, 2, false);
        }
    }

}
