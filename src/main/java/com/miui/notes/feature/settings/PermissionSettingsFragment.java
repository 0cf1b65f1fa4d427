/*
 * Shows whether the storage, contacts and audio-recording permissions are granted, and lets a tap
 * either request the permission or open the system permission manager. Storage means media images
 * on SDK 33+ and external storage below. Status is read off the main thread through
 * PermissionUtils.getPermissionStatus and used on the main thread: setPermissionText turns it into
 * allowed or not-allowed text, while permissionStatusController turns it into an action.
 * updatePermissionItems runs in onCreate and again after every resume. The launcher registered in
 * onCreate is what requestPermission hands to the PermissionNewUtils helpers, so it must exist
 * before any tap.
 */
package com.miui.notes.feature.settings;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.RxStandardAsyncTask;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.PermissionNewUtils;
import com.miui.notes.tool.PermissionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import miuix.preference.PreferenceFragment;
import miuix.preference.TextPreference;

public class PermissionSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
	Preference.OnPreferenceClickListener {
	private static final String TAG = "PermissionSettingsFragment";

	// Permissions
	private static final String PREFERENCE_PERMISSION_MANAGE_KEY_STORAGE = "pref_permission_manage_key_storage";
	private static final String PREFERENCE_PERMISSION_MANAGE_KEY_RECORDING = "pref_permission_manage_key_recording";
	private static final String PREFERENCE_PERMISSION_MANAGE_KEY_CONTACT = "pref_permission_manage_key_contact";

	/**
	 * Bound to the thread that creates the fragment; onResume posts the refresh through it, so the
	 * refresh runs after the current main-thread work finishes.
	 */
	private Handler mHandler = new Handler();

	private ActivityResultLauncher<String[]> requestXPermission;

	private TextPreference prefPermissionStorage;
	private TextPreference prefPermissionRecording;
	private TextPreference prefPermissionContact;
	/**
	 * Holds only the most recent click's status lookup, so a new click can cancel an earlier one
	 * that is still pending.
	 */
	private RxStandardAsyncTask<Integer> mPermissionStatusGetTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"onCreate");
		addPreferencesFromResource(R.xml.permission_manage_preferences);

		// Permissions
		prefPermissionStorage = (TextPreference) findPreference(PREFERENCE_PERMISSION_MANAGE_KEY_STORAGE);

		if (prefPermissionStorage != null && RomUtils.isPadDevice()) {
			prefPermissionStorage.setSummary(getString(R.string.permission_storage_desc_pad_new_v12));
		}

		// This runs after the pad check, so on SDK 33+ this title and summary replace the pad
		// summary set just above; e.g. a pad on SDK 33 ends up with permission_photos_desc_pad.
		if (prefPermissionStorage != null && Utils.isAboveSDK33()) {
			prefPermissionStorage.setTitle(R.string.access_photos_and_videos);
			prefPermissionStorage.setSummary(RomUtils.isPadDevice() ? R.string.permission_photos_desc_pad : R.string.permission_photos_desc);
		}

		prefPermissionRecording = (TextPreference) findPreference(PREFERENCE_PERMISSION_MANAGE_KEY_RECORDING);
		prefPermissionContact = (TextPreference) findPreference(PREFERENCE_PERMISSION_MANAGE_KEY_CONTACT);

		prefPermissionStorage.setOnPreferenceClickListener(this);
		prefPermissionRecording.setOnPreferenceClickListener(this);
		prefPermissionContact.setOnPreferenceClickListener(this);

		// hide the items below on super lite builds
		prefPermissionStorage.setVisible(!LiteUtils.isSuperLite());
		prefPermissionRecording.setVisible(!LiteUtils.isSuperLite());

		updatePermissionItems();
		// Registering here, during onCreate, meets the AndroidX rule that
		// registerForActivityResult be called before the fragment is started.
		initResultLauncher();
	}

	@Override
	public void onResume() {
		super.onResume();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The post may run after the fragment has been removed; returning early then
				// avoids touching the preferences and getContext() of a detached fragment.
				if (!isAdded()) {
					return;
				}
				updatePermissionItems();
			}
		});
	}


    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
		Log.d(TAG,"onCreatePreferences");
    }

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG,"onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG,"onDestroy");
	}

	private void updatePermissionItems() {
		// Storage is checked as READ_MEDIA_IMAGES on SDK 33+ and as WRITE_EXTERNAL_STORAGE below,
		// the same choice onPreferenceClick makes, so the text and the tap action follow one
		// permission.
		setPermissionText(prefPermissionStorage, Utils.isAboveSDK33() ?
				Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE);
		setPermissionText(prefPermissionContact, Manifest.permission.READ_CONTACTS);
		setPermissionText(prefPermissionRecording, Manifest.permission.RECORD_AUDIO);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	}

	public void setPermissionText(final TextPreference preferencePerm, final String permissionName) {
		// Each call starts its own task on a new thread and keeps no reference to it, so the three
		// calls in updatePermissionItems run independently and none of them is cancelled.
		new RxStandardAsyncTask<Integer>(
				null, Schedulers.newThread(), AndroidSchedulers.mainThread()) {
			@Override
			protected Integer doInBackground() {
				return PermissionUtils.getPermissionStatus(PermissionSettingsFragment.this.getContext(), permissionName);
			}

			@Override
			protected void onPost(Integer result) {
				// Codes -1 and 1 display as not allowed, and 0 and 2 as allowed; any other code
				// leaves the existing text unchanged and only logs.
				switch(result) {
					case -1:
					case 1:
						preferencePerm.setText(NoteApp.getInstance()
								.getString(R.string.pref_permission_not_allowed));
						break;
					case 0:
					case 2:
						preferencePerm.setText(NoteApp.getInstance()
								.getString(R.string.pref_permission_allowed));
						break;
					default:
						Log.d(TAG, "setPermTextView\uff1a get permission status occurred error!");
						break;

				}
			}
		}.execute();

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Each handled key returns true to mark the click as consumed; any other key returns
		// false.
		switch (preference.getKey()) {
			case PREFERENCE_PERMISSION_MANAGE_KEY_STORAGE: {
				final String permission = Utils.isAboveSDK33() ?
						Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
				permissionStatusController(permission);
				return true;
			}
			case PREFERENCE_PERMISSION_MANAGE_KEY_CONTACT: {
				final String permission = Manifest.permission.READ_CONTACTS;
				permissionStatusController(permission);
				return true;
			}
			case PREFERENCE_PERMISSION_MANAGE_KEY_RECORDING: {
				final String permission = Manifest.permission.RECORD_AUDIO;
				permissionStatusController(permission);
				return true;
			}
			default:
				break;
		}
		return false;
	}

	private void permissionStatusController(final String permissionName) {
		if(mPermissionStatusGetTask != null) {
			mPermissionStatusGetTask.cancel();
		}
		mPermissionStatusGetTask = new RxStandardAsyncTask<Integer>(
				null, Schedulers.io(), AndroidSchedulers.mainThread()) {
			@Override
			protected Integer doInBackground() {
				return PermissionUtils.getPermissionStatus(PermissionSettingsFragment.this.getContext(), permissionName);
			}

			@Override
			protected void onPost(Integer result) {
				final Context context = PermissionSettingsFragment.this.getContext();
				Log.d(TAG, "result:" + result);
				// Code 1 leads to an in-app request through the launcher; -1, 0 and 2 open the
				// system permission manager instead, which needs a live context; any other code
				// does nothing.
				switch (result) {
					case 1:
						requestPermission(permissionName);
						break;
					case -1:
					case 0:
					case 2:
						if(context != null) {
							PermissionUtils.startNewAppPermsManager(context);
						}
						break;
					default:
						break;
				}

			}
		};
		mPermissionStatusGetTask.execute();
	}

	public void requestPermission(String permissionName) {
		switch (permissionName) {
			// Both storage permissions go to the same storage request, matching whichever one the
			// SDK check picked.
			case Manifest.permission.WRITE_EXTERNAL_STORAGE:
			case Manifest.permission.READ_MEDIA_IMAGES:
				PermissionNewUtils.requestOnStoragePermission(requestXPermission);
				break;
			case Manifest.permission.READ_CONTACTS:
				PermissionNewUtils.requestOnReadContacts(requestXPermission);
				break;
			case Manifest.permission.RECORD_AUDIO:
				PermissionNewUtils.requestOnAudioNote(requestXPermission);
				break;
			default:
				Log.d(TAG, "requestPermission: no permission need to request");
				break;
		}
	}

	public void initResultLauncher() {
		requestXPermission = registerForActivityResult(
				new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
					@Override
					public void onActivityResult(Map<String, Boolean> result) {

					}
				});
	}
}
