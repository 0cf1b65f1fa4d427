/*
 * Shows a progress bar stacked above a text label, centered as a pair inside a box clamped between
 * minimum and maximum sizes. Construction inflates both children and reads styled attributes. It
 * then applies the background switch before the color and radius, because those two only alter a
 * GradientDrawable that is already set. An optional glass material replaces the plain background
 * with blur, blend colors, border and shadow. The material is chosen from a light and a dark style
 * by the current theme and is reapplied on each configuration change. Disabling the material, or
 * finding blur unsupported on a configuration change, reverts to the opaque background.
 */
package miuix.androidbasewidget.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import theme.ThemeUtils;

import util.ObjectPair;

import material.BlurCapability;
import material.BlurParams;
import material.BlurUtils;
import material.BorderParams;
import material.Material;
import material.MaterialSpec;
import material.ShadowUtils;

import miuix.hybrid.R;

import builder.MaterialStyleBuilder;

import materialstyle.BlendPresets;
import materialstyle.FillPresets;
import materialstyle.MaterialStyle;
import materialstyle.MaterialStyleSet;
import materialstyle.ShadowSpec;

import res.Styleables;

import shadow.ShadowParams;

public class TextProgressBar extends ViewGroup {
    public static final MaterialStyleSet materialStyles;

    static {
        // Both styles share the same name, level and 60 blur radius and differ only in blend and
        // fill presets. The set later lets MaterialSpec pick one by theme.
        MaterialStyleBuilder lightBuilder = new MaterialStyleBuilder(30, "text-progressBar-glass", "light");
        lightBuilder.setBlend(BlendPresets.GLASS_LIGHT);
        lightBuilder.setBlurRadius(60);
        lightBuilder.setFill(FillPresets.LIGHT);
        ShadowSpec defaultShadow = ShadowSpec.DEFAULT;
        lightBuilder.build();
        MaterialStyle lightStyle = (MaterialStyle) lightBuilder.result;
        MaterialStyleBuilder darkBuilder = new MaterialStyleBuilder(30, "text-progressBar-glass", "dark");
        darkBuilder.setBlend(BlendPresets.GLASS_DARK);
        darkBuilder.setBlurRadius(60);
        darkBuilder.setFill(FillPresets.DARK);
        darkBuilder.build();
        MaterialStyle darkStyle = (MaterialStyle) darkBuilder.result;
        materialStyles = new MaterialStyleSet(lightStyle, darkStyle);
    }

    public boolean materialEnabled;
    public int maxWidth;
    public int minHeight;
    public int minWidth;
    public final android.widget.ProgressBar progressBar;
    public final TextView textView;
    public final int textMarginTop;

    public TextProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, R.style.Widget_TextProgressBar);
        // Bar is inflated first and text second, so findViewById below can resolve both ids among
        // this view's children.
        View.inflate(context, R.layout.miuix_appcompat_text_progressbar_child_bar, this);
        View.inflate(context, R.layout.miuix_appcompat_text_progressbar_child_text, this);
        this.progressBar = (android.widget.ProgressBar) findViewById(R.id.progressbar);
        this.textView = (TextView) findViewById(R.id.progressbar_text);
        this.textMarginTop = getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_text_progressbar_text_margin_top);
        // Attribute indices read below: 0 text, 1 shadow flag, 2 background color, 3 rounded
        // background flag, 4 corner radius.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, Styleables.TEXT_PROGRESS_BAR, 0, R.style.Widget_TextProgressBar);
        String string = typedArray.getString(0);
        boolean miShadowEnabled = typedArray.getBoolean(1, false);
        boolean roundCornerBackgroundEnabled = typedArray.getBoolean(3, false);
        // Integer.MIN_VALUE is the unset marker that setRoundCornerBackgroundColor checks for and
        // ignores.
        int color = typedArray.getColor(2, Integer.MIN_VALUE);
        // Integer.MIN_VALUE as a float marks an unset radius
        float radius = typedArray.getDimension(4, -2.14748365E9f);
        typedArray.recycle();
        setText(string);
        setMiShadowEnabled(miShadowEnabled);
        // Must run before the color and radius setters, which do nothing unless a GradientDrawable
        // background is already present.
        setRoundCornerBackgroundEnabled(roundCornerBackgroundEnabled);
        setRoundCornerBackgroundColor(color);
        setRoundCornerBackgroundRadius(radius);
    }

    public final void applyMaterialStyle() {
        Drawable background = getBackground();
        if (background != null) {
            // The plain background is made fully transparent so only the material shows. Turning
            // the material off restores alpha 255.
            background.setAlpha(0);
        }
        boolean lightMode = !ThemeUtils.isDarkMode(getContext());
        MaterialSpec materialSpec = MaterialSpec.from(materialStyles);
        Material material = materialSpec != null ? materialSpec.resolve(lightMode) : null;
        if (material != null) {
            float density = getResources().getDisplayMetrics().density;
            BlurParams blur = material.blur;
            if (blur != null) {
                int blurRadius = blur.radius;
                if (blurRadius > 0) {
                    // Converts the style's dp radius to pixels with rounding. For example, 60 at
                    // density 2.75 gives 165 + 0.5, truncated to 165.
                    blurRadius = (int) ((blurRadius * density) + 0.5f);
                    BlurUtils.setBlurRadius(this, blurRadius, 1);
                }
            }
            // Blur mode 1 is set whenever a material resolves, even when it has no blur params.
            BlurUtils.setBlurMode(this, 1);
            ObjectPair blendColors = material.blendColors;
            if (blendColors != null) {
                BlurUtils.setBlendColors(this, (int[]) blendColors.first, (int[]) blendColors.second);
            }
            BorderParams border = material.border;
            if (border != null) {
                BlurUtils.setBorder(this, border);
            }
            ShadowParams shadow = material.shadow;
            if (shadow != null) {
                ShadowUtils.applyShadow(this, shadow);
            }
        }
    }

    public android.widget.ProgressBar getProgressBar() {
        return this.progressBar;
    }

    public CharSequence getText() {
        return getTextView().getText();
    }

    public TextView getTextView() {
        return this.textView;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies the material so a light/dark switch picks the matching style. If blur support
        // is gone, every material effect is cleared and the opaque background comes back, while
        // materialEnabled stays true.
        if (this.materialEnabled) {
            if (BlurCapability.isSupported(getContext())) {
                applyMaterialStyle();
                return;
            }
            BlurUtils.clearBlur(this);
            BlurUtils.setBlurMode(this, 0);
            BlurUtils.clearBlendColors(this);
            BlurUtils.clearBorder(this);
            Drawable background = getBackground();
            if (background != null) {
                background.setAlpha(255);
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int barWidth = this.progressBar.getMeasuredWidth();
        int barHeight = this.progressBar.getMeasuredHeight();
        int textWidth = this.textView.getMeasuredWidth();
        int textHeight = this.textView.getMeasuredHeight();
        int barLeft = (measuredWidth - barWidth) / 2;
        // Vertical space left after the bar, the text and the gap. It is split evenly so the pair
        // is centered. For example, height 120, bar 40, text 30 and margin 10 give 40, so the bar
        // top is 20 and the text top is 20 + 40 + 10 = 70.
        int freeHeight = ((measuredHeight - barHeight) - textHeight) - this.textMarginTop;
        int barTop = freeHeight / 2;
        this.progressBar.layout(barLeft, barTop, barWidth + barLeft, barHeight + barTop);
        int textLeft = (measuredWidth - textWidth) / 2;
        int textTop = (freeHeight / 2) + barHeight + this.textMarginTop;
        this.textView.layout(textLeft, textTop, textLeft + textWidth, textHeight + textTop);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default limits load only while all three are zero. Setting any of these public fields
        // first keeps the others at zero.
        if (this.maxWidth == 0 && this.minWidth == 0 && this.minHeight == 0) {
            this.maxWidth = getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_text_progressbar_max_width);
            this.minWidth = getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_text_progressbar_min_width);
            this.minHeight = getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_text_progressbar_min_height);
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = this.textView.getMeasuredWidth();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int contentWidth = Math.max(this.progressBar.getMeasuredWidth(), measuredWidth) + horizontalPadding;
        int contentHeight = getPaddingBottom() + getPaddingTop() + this.textMarginTop + this.progressBar.getMeasuredHeight() + this.textView.getMeasuredHeight();
        // Width is capped at maxWidth, then raised to at least minWidth. For example, content 300,
        // max 250 and min 100 give 250. Height is raised to at least minHeight with no cap.
        int limitedWidth = Math.min(contentWidth, this.maxWidth);
        int width = this.minWidth;
        if (limitedWidth >= width) {
            width = limitedWidth;
        }
        int height = this.minHeight;
        if (contentHeight >= height) {
            height = contentHeight;
        }
        // 1073741824 is MeasureSpec.EXACTLY, so the computed size is imposed on this view.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, 1073741824);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, 1073741824);
        if (measuredWidth > this.maxWidth - horizontalPadding) {
            // Text is too wide: remeasure it within the maximum width and grow the height to fit
            int textWidthSpec = View.MeasureSpec.makeMeasureSpec(this.maxWidth, 1073741824);
            measureChild(this.textView, textWidthSpec, heightMeasureSpec);
            int wrappedHeight = getPaddingBottom() + getPaddingTop() + this.textMarginTop + this.progressBar.getMeasuredHeight() + this.textView.getMeasuredHeight();
            heightSpec = View.MeasureSpec.makeMeasureSpec(wrappedHeight, 1073741824);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setMaterialEnabled(boolean enabled) {
        if (this.materialEnabled != enabled) {
            if (enabled) {
                // Turning on switches off the mi shadow first, since the material supplies its own
                // shadow. Where blur is unsupported nothing is applied, yet the flag still becomes
                // true, so a later configuration change retries.
                if (BlurCapability.isSupported(getContext())) {
                    setMiShadowEnabled(false);
                    applyMaterialStyle();
                }
            } else {
                BlurUtils.clearBlur(this);
                BlurUtils.setBlurMode(this, 0);
                BlurUtils.clearBlendColors(this);
                BlurUtils.clearBorder(this);
                Drawable background = getBackground();
                if (background != null) {
                    background.setAlpha(255);
                }
            }
            this.materialEnabled = enabled;
        }
    }

    public void setMiShadowEnabled(boolean enabled) {
        if (!enabled) {
            ShadowUtils.clearShadow(this);
            return;
        }
        ShadowSpec miShadow = ShadowSpec.MI_SHADOW;
        ShadowUtils.setShadow(this, miShadow.color, 0, miShadow.offsetY, miShadow.radius);
    }

    public void setRoundCornerBackgroundColor(int color) {
        if (color == Integer.MIN_VALUE) {
            return;
        }
        Drawable background = getBackground();
        // mutate() is called before setColor so the change stays on this view's drawable instead
        // of the state shared through resources. Non-gradient or missing backgrounds are left
        // untouched.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        }
    }

    public void setRoundCornerBackgroundEnabled(boolean enabled) {
        // Enabling replaces the background with the rounded drawable, which undoes any earlier
        // color or radius set on the previous one. Disabling removes the background entirely.
        setBackground(enabled ? getContext().getDrawable(R.drawable.miuix_appcompat_text_progressbar_bg) : null);
    }

    public void setRoundCornerBackgroundRadius(float radius) {
        // This value is the constructor's unset marker, so an unset attribute leaves the
        // drawable's own radius in place.
        if (radius == -2.14748365E9f) {
            return;
        }
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setCornerRadius(radius);
        }
    }

    public void setText(CharSequence charSequence) {
        getTextView().setText(charSequence);
    }
}
