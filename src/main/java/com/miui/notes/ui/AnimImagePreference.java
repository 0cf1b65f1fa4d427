/*
 * A ListPreference whose row uses the preference_anim_image layout and shows, in its guide_img
 * view, the preference icon and, when a name has been set, a Lottie animation.
 */
package com.miui.notes.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.notes.R;

public class AnimImagePreference extends ListPreference {

    private String mLottieAnimationJson;

    public AnimImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setLayoutResource(R.layout.preference_anim_image);
    }

    /**
     * The icon is applied first and the animation loaded onto the same view afterwards; with
     * neither set the view keeps what the layout gives it.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        LottieAnimationView imageView = (LottieAnimationView) holder.itemView
                .findViewById(R.id.guide_img);
        if (getIcon() != null) {
            imageView.setImageDrawable(getIcon());
        }
        if (!TextUtils.isEmpty(mLottieAnimationJson)) {
            imageView.setAnimation(mLottieAnimationJson);
        }
    }

    /**
     * Only stored; it takes effect the next time onBindViewHolder runs.
     */
    public void setLottieAnimationJson(String lottieAnimationJson) {
        mLottieAnimationJson = lottieAnimationJson;
    }
}
