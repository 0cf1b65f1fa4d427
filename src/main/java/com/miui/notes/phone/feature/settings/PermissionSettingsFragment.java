/*
 * Lists the storage, contacts and recording permissions, each with an "allowed" or "not allowed"
 * text. The status is queried on a background thread and applied on the main thread, first in
 * onCreate and again on every resume. Tapping a row queries its status again and then either
 * requests the permission in the app (status 1) or opens the system permission manager (statuses
 * -1, 0 and 2). The permission result listener does nothing, so a row's text changes only on a
 * later refresh.
 */
package com.miui.notes.phone.feature.settings;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.miui.common.tool.RxStandardAsyncTask;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

public class PermissionSettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener,  Preference.OnPreferenceClickListener{
    private static final String TAG = "PermissionSettingsFragment";
    /**
     * These keys must match those in permission_manage_preferences. onPreferenceClick also
     * switches on them to decide which permission a tap refers to.
     */
    private static final String PREFERENCE_PERMISSION_MANAGE_KEY_STORAGE = "pref_permission_manage_key_storage";
    private static final String PREFERENCE_PERMISSION_MANAGE_KEY_RECORDING = "pref_permission_manage_key_recording";
    private static final String PREFERENCE_PERMISSION_MANAGE_KEY_CONTACT = "pref_permission_manage_key_contact";

    private TextPreference prefPermissionStorage;
    private TextPreference prefPermissionRecording;
    private TextPreference prefPermissionContact;

    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler();

    // get permission status
    private RxStandardAsyncTask<Integer> mPermissionStatusGetTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        addPreferencesFromResource(R.xml.permission_manage_preferences);

        // The casts require each key to map to a TextPreference in the XML.
        prefPermissionStorage = (TextPreference) findPreference(PREFERENCE_PERMISSION_MANAGE_KEY_STORAGE);
        prefPermissionRecording = (TextPreference) findPreference(PREFERENCE_PERMISSION_MANAGE_KEY_RECORDING);
        prefPermissionContact = (TextPreference) findPreference(PREFERENCE_PERMISSION_MANAGE_KEY_CONTACT);

        prefPermissionStorage.setOnPreferenceClickListener(this);
        prefPermissionRecording.setOnPreferenceClickListener(this);
        prefPermissionContact.setOnPreferenceClickListener(this);

        // Fills in the texts for the first time. onResume repeats this after the user returns from
        // a permission screen.
        updatePermissionItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the refresh until after the current resume pass. The isAdded check covers
        // the fragment being detached before the runnable runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                updatePermissionItems();
            }
        });
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Log.d(TAG, "onCreatePreferences");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    private void updatePermissionItems() {
        // Each call starts its own thread, so the three rows may update in any order.
        setPermissionText(prefPermissionStorage, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setPermissionText(prefPermissionContact, Manifest.permission.READ_CONTACTS);
        setPermissionText(prefPermissionRecording, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 读取权限状态设置状态提示文案
     */
    public void setPermissionText(final TextPreference preferencePerm, final String permission) {
        // Get permission status in child thread
        Observable.create((ObservableEmitter<Integer> emitter) -> {
            // getContext is called on the worker thread, and the single status value is emitted
            // before completing.
            emitter.onNext(PermissionUtils.getPermissionStatus(getContext(), permission));
            emitter.onComplete();
        })
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            // Set permission text in ui thread
            @Override
            public void onNext(Integer permissionStatus) {
                // Statuses -1 and 1 show "not allowed", and 0 and 2 show "allowed". Any other
                // value is logged and leaves the row text unchanged.
                switch (permissionStatus) {
                    case -1:
                    case 1:
                        preferencePerm.setText(NoteApp.getInstance().getString(
                                R.string.pref_permission_not_allowed));
                        break;
                    case 0:
                    case 2:
                        preferencePerm.setText(NoteApp.getInstance().getString(
                                R.string.pref_permission_allowed));
                        break;
                    default:
                        Log.d(TAG, "setPermTextView\uff1a get permission status occurred error!");
                }
            }

            // Errors are ignored, so a failed query leaves the previous text in place.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Every change is accepted as is.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A key not listed here returns false, leaving the click to default handling.
        switch (preference.getKey()) {
            case PREFERENCE_PERMISSION_MANAGE_KEY_STORAGE:
                permissionStatusController(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return true;
            case PREFERENCE_PERMISSION_MANAGE_KEY_CONTACT:
                permissionStatusController(Manifest.permission.READ_CONTACTS);
                return true;
            case PREFERENCE_PERMISSION_MANAGE_KEY_RECORDING:
                permissionStatusController(Manifest.permission.RECORD_AUDIO);
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * 根据权限状态进行状态切换，当前可能的状态为-1，0，1，2
     */
    private void permissionStatusController(final String permission) {
        // Cancels any earlier query that is still running, so quick repeated taps act only on the
        // latest row.
        if (mPermissionStatusGetTask != null) {
            mPermissionStatusGetTask.cancel();
        }

        mPermissionStatusGetTask = new RxStandardAsyncTask<Integer>(null, Schedulers.io(),
                                    AndroidSchedulers.mainThread()) {
            @Override
            protected Integer doInBackground() {
                return PermissionUtils.getPermissionStatus(PermissionSettingsFragment.this.getContext(), permission);
            }

            @Override
            protected void onPost(Integer permissionStatus) {
                // Only status 1 triggers an in-app request. The other three known statuses open
                // the system manager, including the ones shown as allowed. For example, tapping an
                // allowed contacts row (status 0) opens the manager rather than a dialog.
                switch (permissionStatus) {
                    case -1:
                    case 0:
                        PermissionUtils.startNewAppPermsManager(PermissionSettingsFragment.this.getContext());
                        break;
                    case 1:
                        PermissionSettingsFragment.this.requestPermission(permission);
                        break;
                    case 2:
                        PermissionUtils.startNewAppPermsManager(PermissionSettingsFragment.this.getContext());
                        break;
                    default:
                }
            }
        };

        // The query runs on the io scheduler, and onPost runs on the main thread.
        mPermissionStatusGetTask.execute();
    }

    /**
     * Maps each permission to its PermissionUtils request helper, passing both the activity and
     * this fragment. An unknown permission is only logged.
     */
    public void requestPermission(String permission) {
        final FragmentActivity activity = getActivity();

        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                PermissionUtils.requestOnStoragePermissionWithFragment(activity,
                        this, new PermissionAcceptListener());
                break;
            case Manifest.permission.READ_CONTACTS:
                PermissionUtils.requestOnEnterCallNoteFolder(activity, this, new PermissionAcceptListener());
                break;
            case Manifest.permission.RECORD_AUDIO:
                PermissionUtils.requestOnAudioNote(activity, this, new PermissionAcceptListener());
                break;
            default:
                Log.d(TAG, "requestPermission: no permission need to request");
        }
    }

    /**
     * Both callbacks are empty, so accepting or rejecting changes nothing here until the texts are
     * refreshed.
     */
    private static class PermissionAcceptListener implements PermissionUtils.AcceptListener {

        @Override
        public void accept() {
        }

        @Override
        public void reject() {
        }
    }
}
