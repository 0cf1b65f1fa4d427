/*
 * Hosts the mind note fragment in the activity's content view and publishes a deep link for
 * handoff. It forwards back presses and the switch back to a normal note to the fragment.
 */
package com.miui.notes.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.miui.common.base.BaseActivity;
import com.miui.notes.feature.mindnote.PhoneWebMindNoteFragment;
import com.miui.notes.tool.HandoffHelper;

/**
 * Mind note screen: shows PhoneWebMindNoteFragment over the activity content and hands it the
 * back key and the web page's request to turn back into a normal note.
 */
public class WebViewBrainActivity extends BaseActivity {
    private static final String MIND_NOTE_FRAGMENT_TAG = "phone_web_mind_note_fragment_tag";
    private PhoneWebMindNoteFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment under its tag, so it is
        // reused instead of adding a second copy.
        mFragment = (PhoneWebMindNoteFragment) fragmentManager.findFragmentByTag(MIND_NOTE_FRAGMENT_TAG);
        if (mFragment == null) {
            mFragment = new PhoneWebMindNoteFragment();
            fragmentManager.beginTransaction()
                    .add(android.R.id.content, mFragment, MIND_NOTE_FRAGMENT_TAG)
                    .commit();
        }
        mHandoffSession = HandoffHelper.publishDeepLink(this, () -> {
            Uri deepLink = mFragment.getDeepLink();
            // The link is asked for lazily, and when the fragment has none yet, the generic notes
            // link is published instead.
            return (deepLink != null) ? deepLink : Uri.parse("minote://data/notes/");
        }, 3);
    }

    public void onBackToNormalNote() {
        mFragment.onBackToNormalNote();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the key first, and the activity handles it only when the fragment does
        // not consume it.
        if (!mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
