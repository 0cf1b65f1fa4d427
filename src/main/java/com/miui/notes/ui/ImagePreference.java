/*
 * A list preference that draws through the preference_image layout and, on each bind, fills its
 * guide_img view first with the preference icon and then, when a non-empty value has been set,
 * with a Lottie animation.
 */
package com.miui.notes.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.notes.R;

public class ImagePreference extends ListPreference {

    private String mLottieAnimationJson;

    public ImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The layout has to provide a LottieAnimationView with id guide_img, because
        // onBindViewHolder casts that view without a check.
        setLayoutResource(R.layout.preference_image);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        LottieAnimationView lottieAnimationView =
                (LottieAnimationView) holder.itemView.findViewById(R.id.guide_img);
        if (getIcon() != null) {
            lottieAnimationView.setImageDrawable(getIcon());
        }
        // The animation is set after the icon, so it is the later of the two calls on the view.
        if (!TextUtils.isEmpty(mLottieAnimationJson)) {
            lottieAnimationView.setAnimation(mLottieAnimationJson);
        }
    }

    /**
     * This only stores the value; it is applied at the next bind.
     */
    public void setLottieAnimationJson(String lottieAnimationJson) {
        this.mLottieAnimationJson = lottieAnimationJson;
    }
}
