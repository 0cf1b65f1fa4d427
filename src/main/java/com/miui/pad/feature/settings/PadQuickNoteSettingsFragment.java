/*
 * Quick-note settings for pad and fold devices. It loads the pad preference XML and chooses the
 * Lottie guide animation from device type, screen width, pad mode and night mode. It also asks
 * UIUtils to check orientation on resume and on configuration change.
 */
package com.miui.pad.feature.settings;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.feature.settings.QuickNoteSettingsFragment;

public class PadQuickNoteSettingsFragment extends QuickNoteSettingsFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getPreferencesRes() {
        return R.xml.pad_quick_note_preferences;
    }

    @Override
    protected void initQuickNoteAnimFile() {
        String lottieAnimationJson;
        // On fold devices a wide screen uses the pad animation and a narrow one uses the phone
        // animation. On other devices pad mode makes that choice. Night mode adds the _dark
        // suffix, so a wide fold screen at night gets "pad_quick_note_guide_dark.json".
        if (RomUtils.isFoldDevice()){
            if(!UIUtils.isInNarrowScreen(getContext())){
                if(UIUtils.isNightMode(getContext())){
                    lottieAnimationJson = "pad_quick_note_guide_dark.json";
                }else{
                    lottieAnimationJson = "pad_quick_note_guide.json";
                }
            }else{
                if(UIUtils.isNightMode(getContext())){
                    lottieAnimationJson = "quick_note_guide_dark.json";
                }else{
                    lottieAnimationJson = "quick_note_guide.json";
                }
            }
        }else{
            if(RomUtils.isPadMode()){
                if(UIUtils.isNightMode(getContext())){
                    lottieAnimationJson = "pad_quick_note_guide_dark.json";
                }else{
                    lottieAnimationJson = "pad_quick_note_guide.json";
                }
            }else{
                if(UIUtils.isNightMode(getContext())){
                    lottieAnimationJson = "quick_note_guide_dark.json";
                }else{
                    lottieAnimationJson = "quick_note_guide.json";
                }
            }
        }
        // The chosen file name is passed to the quick-note preference, which comes from the base
        // class.
        mQuickNotePref.setLottieAnimationJson(lottieAnimationJson);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            UIUtils.checkOrientationInFoldDevice(getActivity());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity is read once and null-checked, so a detached fragment skips the check.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            UIUtils.checkOrientationInFoldDevice(activity);
        }
    }

}
