/*
 * Acts as a short-lived bridge that wakes the screen and runs one action chosen by the integer
 * EXTRA_METHOD extra: camera capture into a scrap file, a multi-image picker, or the doodle
 * editor. When that child activity returns, onActivityResult packs the request code, the result
 * code and any payload for that request into a BRIDGE_ACTION_RESULT broadcast limited to this
 * app's package, then finishes. The activity also finishes when MyFinishReceiver gets a
 * BRIDGE_ACTION_FINISH broadcast, or when an intent with that action arrives through onCreate or
 * onNewIntent. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.miui.pc.feature.notes;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.common.base.SafeBroadcastReceiver;
import com.miui.common.tool.CompatUtils;
import com.miui.doodle.DoodleApplication;
import com.miui.doodle.base.DoodleParams;
import com.miui.notes.NoteApp;
import com.miui.notes.doodle.feature.DoodleActivity;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.tool.AttachmentUtils;

import java.io.File;

public class MainScreenBridgeActivity extends Activity {

    /**
     * Extra key for a Parcelable handed to startDoodle; when it is present, the doodle editor
     * opens in edit mode with REQUEST_CODE_DOODLE_EDIT.
     */
    public static final String EXTRA_PARAMS = "bridge_params";

    /**
     * Key under which the picker returns a parcelable list, and under which onActivityResult
     * forwards that list unchanged in the result broadcast.
     */
    public static final String KEY_PICK_RESULT_DATA = "pick-result-data";
    /**
     * Sent to the picker under KEY_PICK_UPPER_BOUND, which caps a pick at 10 images.
     */
    public static final int KEY_PICK_LIMITED_NUMBER = 10;
    public static final String KEY_PICK_UPPER_BOUND = "pick-upper-bound";

    public static final String KEY_DOODLE_RESULT = "doodle_result";

    private static final String TAG = "MainScreenBridgeActivity";

    public static final String EXTRA_METHOD = "bridge_method";

    private static final String ACTION_GALLERY_ALBUM = "com.miui.gallery.action.VIEW_ALBUM";

    private static final String CAMERA_PKG_NAME = "com.android.camera";

    private static final String GALLERY_PKG_NAME = "com.miui.gallery";

    /**
     * Built with a reference to this activity when the instance is created, but it only receives
     * broadcasts after onCreate registers it.
     */
    private MyFinishReceiver mFinishReceiver = new MyFinishReceiver(this);

    /**
     * The request codes 1, 2, 32 and 64 select the branch in onActivityResult and are copied into
     * the broadcast as "request_code".
     */
    public static final int REQUEST_CODE_CAMERA = 1;

    public static final int REQUEST_CODE_GALLERY = 2;

    public static final int REQUEST_CODE_DOODLE = 32;

    public static final int REQUEST_CODE_DOODLE_EDIT = 64;

    public static final String SEND_TYPE_TEXT = "text/plain";

    public static final String SEND_TYPE_IMAGE_JPEG = "image/jpeg";

    /**
     * Values read from EXTRA_METHOD; a missing extra reads as 0, matches no case, and launches
     * nothing.
     */
    public static final int METHOD_FINISH = -1;
    public static final int METHOD_TAKE_PHOTO = 1;
    public static final int METHOD_SELECT_PHOTO = 2;
    public static final int METHOD_START_DOODLE = 3;

    public static final String BRIDGE_ACTION_FINISH = "com.miui.pcbridge.action.finish";
    public static final String BRIDGE_ACTION_RESULT = "com.miui.pcbridge.action.result";

    LocalBroadcastManager mLocalBroadcastManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BRIDGE_ACTION_FINISH);

        // The wake lock only turns the display on at that moment; FLAG_KEEP_SCREEN_ON then keeps
        // it on while this window is shown, until onDestroy clears it.
        turnOnScreen();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        registerReceiver(mFinishReceiver, intentFilter);
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Extras are checked for null first because getInt on a null Bundle would throw.
        if (getIntent() != null && getIntent().getExtras() != null) {
            int bridgeMethod = getIntent().getExtras().getInt(EXTRA_METHOD, 0);
            switch (bridgeMethod) {
                case METHOD_TAKE_PHOTO:
                    takePhoto(REQUEST_CODE_CAMERA);
                    break;
                case METHOD_SELECT_PHOTO:
                    selectPhoto(REQUEST_CODE_GALLERY);
                    break;
                case METHOD_START_DOODLE:
                    // A null parcelable here makes startDoodle begin a fresh drawing instead of
                    // editing an existing one.
                    startDoodle(getIntent().getExtras().getParcelable(EXTRA_PARAMS));
                default:
                    break;
            }
        }

        // 结束信号
        if (getIntent() != null && BRIDGE_ACTION_FINISH.equals(getIntent().getAction())) {
            // This check runs after the dispatch above, so an intent with the finish action closes
            // the activity even when a method extra was also given.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance only reacts to the finish action here; a method extra in a new intent
        // is not dispatched.
        if (BRIDGE_ACTION_FINISH.equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The broadcast is built and sent for every request, cancelled ones included; receivers
        // tell success from cancellation by "result_code".
        Intent resultIntent = new Intent();
        resultIntent.setAction(BRIDGE_ACTION_RESULT);
        resultIntent.putExtra("request_code", requestCode);
        resultIntent.putExtra("result_code", resultCode);
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // No payload is needed, because the camera writes the photo to the scrap file
                // passed as EXTRA_OUTPUT in takePhoto.
                break;
            case REQUEST_CODE_GALLERY:
                if (data != null) {
                    resultIntent.putExtra(KEY_PICK_RESULT_DATA, data.getParcelableArrayListExtra(KEY_PICK_RESULT_DATA));
                }
                break;
            case REQUEST_CODE_DOODLE:
                if (data != null) {
                    String filePath = data.getStringExtra("key_image_name");
                    // The edited image at the path in "key_image_name" is stored through
                    // AttachmentUtils.saveImageFile, and the string it returns is forwarded as
                    // KEY_DOODLE_RESULT.
                    String result = AttachmentUtils.saveImageFile(NoteApp.getInstance(), new File(filePath));
                    resultIntent.putExtra(KEY_DOODLE_RESULT, result);
                }
                break;
            case REQUEST_CODE_DOODLE_EDIT:
                if (data != null) {
                    String filename = data.getStringExtra("key_image_name");
                    if (!TextUtils.isEmpty(filename)) {
                        // A name equal to the no-change flag is forwarded as the flag itself, so
                        // nothing is saved. Any other non-empty path is saved and its returned id
                        // is forwarded, and an empty or missing name forwards "".
                        if (!DoodleApplication.INSTANCE.getSaveFlagNoChange().contentEquals(filename)) {
                            String fileId = AttachmentUtils.saveImageFile(NoteApp.getInstance(), new File(filename));
                            resultIntent.putExtra(KEY_DOODLE_RESULT, fileId);
                        } else {
                            resultIntent.putExtra(KEY_DOODLE_RESULT, DoodleApplication.INSTANCE.getSaveFlagNoChange());
                        }
                    } else {
                        resultIntent.putExtra(KEY_DOODLE_RESULT, "");
                    }
                }
                break;
            default:
                break;
        }
        // 发送结果回主窗口
        resultIntent.setPackage(getPackageName());
        // With the package set, only receivers inside this app get the result.
        sendBroadcast(resultIntent);

        // Finishing after each result keeps the bridge from outliving the single request it was
        // started for.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // unregisterReceiver throws if the receiver is not registered, so the exception is
            // caught and only logged.
            unregisterReceiver(mFinishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocalBroadcastManager = null;
    }

    private void takePhoto(int requestCode) {
        // 相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The write grant lets the camera app write to the output URI; the ClipData set below
        // carries that URI so the grant applies to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        File scraft = NotesProvider.getScrapFile(MainScreenBridgeActivity.this);
        // When no scrap file or no URI is available, nothing is launched and no result broadcast
        // is sent.
        if (scraft == null) {
            return;
        }
        Uri fileUri = CompatUtils.getCompatUri(this, scraft);
        if (fileUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.setClipData(ClipData.newUri(getContentResolver(), "Camera", fileUri));
            // prefer the camera app, otherwise let any capable app handle it
            intent.setPackage(CAMERA_PKG_NAME);
            // If the preferred camera package has no matching activity, the package restriction is
            // cleared so any capture app can match.
            if (this.getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
                intent.setPackage(null);
            }
            // The intent is wrapped in a chooser with no title.
            startActivityForResult(Intent.createChooser(intent, null), requestCode);
        }
    }

    private void selectPhoto(int requestCode) {
        // 选择照片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(KEY_PICK_UPPER_BOUND, KEY_PICK_LIMITED_NUMBER);
        intent.setType("image/*");
        // prefer the gallery app, otherwise let any capable app handle it
        intent.setPackage(GALLERY_PKG_NAME);
        // The picker follows the same fallback rule as the camera: Gallery first, otherwise any
        // app that handles ACTION_PICK on image types.
        if (this.getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
            intent.setPackage(null);
        }
        startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    private void startDoodle(Parcelable parcelable) {
        Intent intent = new Intent(MainScreenBridgeActivity.this, DoodleActivity.class);
        if (parcelable != null) {
            intent.putExtra("key_doodle_params", parcelable);
            startActivityForResult(intent, REQUEST_CODE_DOODLE_EDIT);
        } else {
            // A fresh drawing first cancels and deletes any preloaded doodle data, then starts
            // with non-fullscreen default parameters.
            DoodleApplication.cancelAndDeletePreloadData();
            DoodleParams params = new DoodleParams();
            params.setFullScreen(false);
            intent.putExtra("key_doodle_params", params);
            startActivityForResult(intent, REQUEST_CODE_DOODLE);
        }
    }

    private void turnOnScreen() {
        // turn on screen
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                this.getClass().getName());
        // The lock is acquired and released at once; ACQUIRE_CAUSES_WAKEUP makes the acquire
        // itself switch the screen on.
        wl.acquire();
        wl.release();
    }

    private static class MyFinishReceiver extends SafeBroadcastReceiver<MainScreenBridgeActivity> {

        public MyFinishReceiver(MainScreenBridgeActivity mainScreenBridgeActivity) {
            super(mainScreenBridgeActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // finish is called on the object from getWkObject only while hasReference returns
            // true.
            if (hasReference()) {
                getWkObject().finish();
            }
        }
    }
}
