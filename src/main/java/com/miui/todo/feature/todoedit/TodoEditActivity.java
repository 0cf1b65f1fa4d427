package com.miui.todo.feature.todoedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.activity.DialogManagedActivity;
import com.miui.todo.utils.SchedulerProvider;

public class TodoEditActivity extends DialogManagedActivity {
    private TodoEditFragment mEditFragment;
    private TodoEditPresenter mEditPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_edit_activity_layout);
        Intent intent = getIntent();
        FragmentManager fragmentManager = getSupportFragmentManager();
        UIUtils.setNavigationTrans(this);
        // With no intent the activity finishes before any fragment exists, so mEditFragment stays
        // null and onBackPressed just finishes.
        if (intent == null) {
            finish();
            return;
        }

        // After recreation the FragmentManager has already restored the fragment, so it is reused
        // instead of adding a second copy.
        mEditFragment = (TodoEditFragment) fragmentManager.findFragmentById(miuix.media.R.id.content);
        if (mEditFragment == null) {
            mEditFragment = new TodoEditFragment();
            fragmentManager.beginTransaction().add(miuix.media.R.id.content, mEditFragment)
                    .commit();
        }
        // Arguments are set from the current intent on every onCreate, whether the fragment is new
        // or restored.
        mEditFragment.setArguments(intent.getBundleExtra("todo_edit_bundle"));
        mEditPresenter = new TodoEditPresenter(mEditFragment, SchedulerProvider.getInstance());
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UIUtils.isInMultiWindowMode(this)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            UIUtils.setNavigationTrans(this);
        }

        // The first-handle flag is cleared before the dialog is shown, so the dialog appears at
        // most once while the CTA is still not accepted.
        if (!PreferenceUtils.isCTAAccepted() && PreferenceUtils.isFirstHandle()) {
            PreferenceUtils.setFirstHandle(false);
            PermissionUtils.showCtaDialog(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // A true return from the fragment means it handled back itself, and the activity stays
        // open.
        if (mEditFragment == null || !mEditFragment.onBackPressed()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (isInMultiWindowMode) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            UIUtils.setNavigationTrans(this);
        }
    }

    @Override
    public void finish() {
        overridePendingTransition(0, 0);
        // Every finish sets RESULT_OK here, overwriting any result set earlier.
        setResult(RESULT_OK);
        super.finish();
    }
}
