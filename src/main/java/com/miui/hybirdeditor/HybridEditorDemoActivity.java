/*
 * Test activity that hosts a hybrid note editor fragment in the content container. onCreate reuses
 * a fragment the fragment manager restored, or else adds a new PhoneHybridNoteEditFragment.
 * onResume sets the navigation bar flags according to multi-window mode, and back presses go to
 * the editor before the activity finishes.
 */
package com.miui.hybirdeditor;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.BaseHybridNoteEditFragment;
import com.miui.notes.feature.noteedit.PhoneHybridNoteEditFragment;
import com.miui.notes.ui.activity.DialogManagedActivity;

public class HybridEditorDemoActivity extends DialogManagedActivity {
    // Test demo only

    private BaseHybridNoteEditFragment mEditFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("EditActivity","onCreate");
        setContentView(R.layout.hybrid_editor_demo_activity);

        final FragmentManager fm = getSupportFragmentManager();
        UIUtils.setNavigationTrans(this);
        // After recreation the fragment manager has already restored the fragment, so looking it
        // up first avoids adding a second editor.
        mEditFragment = (BaseHybridNoteEditFragment)fm.findFragmentById(miuix.media.R.id.content);
        if (mEditFragment == null) {
            mEditFragment = new PhoneHybridNoteEditFragment();
            fm.beginTransaction().add(miuix.media.R.id.content, mEditFragment).commit();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // In multi-window mode the system bar background and translucent navigation flags are
        // cleared; otherwise transparent navigation is applied again.
        if (UIUtils.isInMultiWindowMode(this)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            UIUtils.setNavigationTrans(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The editor gets the first chance; if it is missing or returns false, the activity
        // finishes with RESULT_OK.
        if (mEditFragment == null || !mEditFragment.onBackPressed()) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
