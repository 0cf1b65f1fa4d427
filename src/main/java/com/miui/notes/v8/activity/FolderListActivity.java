/*
 * Hosts the folder list fragment, locked to portrait on phones. The static open method starts it
 * with custom open animations, and finish applies the matching close animations. Pressing Menu
 * opens the notes preference screen. Each call to open also records a usage count event.
 */
package com.miui.notes.v8.activity;

import android.app.ActivityOptions;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.miui.notes.R;
import com.miui.notes.ui.NotesPreferenceActivity;
import com.miui.notes.util.StatisticsHelper;
import com.miui.notes.v8.fragment.FolderListFragment;

import miui.app.Activity;
import miui.os.Build;

public class FolderListActivity extends Activity {
    /**
     * The tag lets initFragment find a fragment restored after recreation, so a second copy is
     * never added.
     */
    private static String fragmentTag = "folder";
    private FolderListFragment folderListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Build.IS_TABLET) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.phone_layout);

        initFragment(savedInstanceState);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a Menu key-up is handled here; every other key falls through to the default
        // handling.
        switch(keyCode) {
            case KeyEvent.KEYCODE_MENU:
                Intent intent = new Intent(this, NotesPreferenceActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that these close animations replace the default exit
        // transition; they pair with the open animations used in open.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    private void initFragment(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getFragmentManager();
        folderListFragment = (FolderListFragment) fragmentManager.findFragmentByTag(fragmentTag);
        // The fragment is added only when absent; after a configuration change the fragment
        // manager has already restored it under the tag.
        if (folderListFragment == null) {
            folderListFragment = new FolderListFragment();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(miui.R.id.content, folderListFragment, fragmentTag);
            transaction.commit();
            // Runs the add synchronously, so the fragment is attached before onCreate returns.
            fragmentManager.executePendingTransactions();
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, FolderListActivity.class);
        // Starting an activity from a context that is not an Activity requires NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent,
                ActivityOptions.makeCustomAnimation(context, R.anim.activity_open_enter, R.anim.activity_open_exit).toBundle());
        // Recorded after startActivity has been called, once for every call to open.
        StatisticsHelper.recordCountEvent("func", "homepage_open_folder");
    }

}
