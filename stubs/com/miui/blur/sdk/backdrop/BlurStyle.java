// Stand-in for the maker's backdrop blur style (com.miui.blur SDK, whose renderer is a system service, not
// rebuilt): the blur radius and the colour layers blended over the blurred backdrop, built with a Builder.
package com.miui.blur.sdk.backdrop;

import android.graphics.BlendMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlurStyle {
    public static final BlurStyle DEFAULT = new Builder().build();

    public final int blurRadius;
    public final List<Integer> blendColors;
    public final List<BlendMode> blendModes;

    private BlurStyle(Builder builder) {
        blurRadius = builder.blurRadius;
        blendColors = Collections.unmodifiableList(new ArrayList<>(builder.blendColors));
        blendModes = Collections.unmodifiableList(new ArrayList<>(builder.blendModes));
    }

    public static class Builder {
        private int blurRadius;
        private final List<Integer> blendColors = new ArrayList<>();
        private final List<BlendMode> blendModes = new ArrayList<>();

        public Builder() {
        }

        public Builder(BlurStyle style) {
            blurRadius = style.blurRadius;
            blendColors.addAll(style.blendColors);
            blendModes.addAll(style.blendModes);
        }

        public Builder setBlurRadius(int radius) {
            blurRadius = radius;
            return this;
        }

        public Builder addBlendLayer(int color, BlendMode mode) {
            blendColors.add(color);
            blendModes.add(mode);
            return this;
        }

        public BlurStyle build() {
            return new BlurStyle(this);
        }
    }
}
