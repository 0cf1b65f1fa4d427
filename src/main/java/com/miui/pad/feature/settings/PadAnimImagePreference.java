/*
 * Pad variant of the animated-image preference; its init override only swaps in the
 * pad_preference_anim_image layout.
 */
package com.miui.pad.feature.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.notes.R;
import com.miui.notes.ui.AnimImagePreference;

public class PadAnimImagePreference extends AnimImagePreference {
    public PadAnimImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        setLayoutResource(R.layout.pad_preference_anim_image);
    }
}
