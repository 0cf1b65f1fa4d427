/*
 * Shows a rendered image preview of a note and lets the user share it or save it to the gallery. A
 * caller starts it through one of the launchActivity overloads. onCreate picks a theme, and
 * initialize reads the extras and posts a callback that builds a Render. That build happens
 * directly, after an animated theme background is ready, or, for hybrid shares, once a local
 * broadcast or restored state supplies image URIs. Running mRendTask then starts
 * LaunchSendActivityTask, which writes the render to a temporary JPEG in the background and, on
 * success, reveals a chooser of image/jpeg targets. Both background tasks hold the activity weakly
 * and apply results only while the activity still points at them.
 */
package com.miui.pad.feature.notes.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.base.BaseActivity;
import com.miui.common.base.SafeBroadcastReceiver;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.ImageUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.maml.component.MamlView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.SyncUtils;
import com.miui.notes.tool.TempFileManager;
import com.miui.notes.ui.SnsEditActivity;
import com.miui.notes.ui.jsbridge.MindShareDataHolder;
import com.miui.notes.ui.view.WeiboPreviewView;
import com.miui.pad.richeditor.share.PadRenderBuilder;
import com.miui.richeditor.share.RenderBuilder;
import com.miui.richeditor.share.render.Render;
import com.miui.richeditor.theme.Theme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import miuix.animation.Folme;
import miuix.appcompat.app.ProgressDialog;
import miuix.graphics.BitmapFactory;
import miuix.responsive.map.ScreenSpec;

public class PadSnsEditActivity extends BaseActivity {
    /**
     * Share types read from EXTRA_KEY_TYPE. The code branches on their raw values: 1 also produces
     * a thumbnail, 3 waits for hybrid images, and 4 renders a handwriting image list.
     */
    public static final int EXTRA_TYPE_AS_HYBRID = 3;
    public static final int EXTRA_TYPE_AS_IMAGE = 2;
    public static final int EXTRA_TYPE_AS_IMAGES = 4;
    public static final int EXTRA_TYPE_WEIBO = 1;
    private static final String EXTRA_KEY_MODIFIED_TIME = "extra_modified_time";
    private static final String EXTRA_KEY_SHARE_HAND_WRITE_BG_INDEX = "extra_share_hand_write_bg_index";
    private static final String EXTRA_KEY_SHARE_PIC = "extra_share_pic";
    private static final String EXTRA_KEY_SHARE_PICS = "extra_share_pics";
    private static final String EXTRA_KEY_TEXTSIZE = "extra_text_size";
    private static final String EXTRA_KEY_THEME = "extra_theme";
    private static final String EXTRA_KEY_TYPE = "extra_type";
    private static final String EXTRA_KEY_WORKING_NOTE = "extra_key_working_note";
    private static final String INTENT_CLASSNAME_SHARE_WECHAT = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final String KEY_HYBRID_IMAGES = "extra_hybrid_images";
    /**
     * Delay in milliseconds before SaveToGalleryTask shows its progress dialog. A save that
     * finishes sooner never shows one, because onPostExecute clears mSaveToGalleryTask first and
     * the delayed identity check then fails.
     */
    private static final int POST_DELAYED = 500;
    /**
     * Matches the startActivityForResult calls in doShare, which close the activity on return.
     */
    private static final int REQUEST_CODE_AS_IMAGE = 2;
    private static final int REQUEST_CODE_WEIBO = 1;
    private static final String TAG = "PadSnsEditActivity";
    private int bgIndex;
    private PadResolverAdapter mChooserAdapter;
    private RecyclerView mChooserView;
    private String mContent;
    private Resources.Theme mDarkTheme;
    private ProgressDialog mDialog;
    private ImageView mHomeView;
    /**
     * Image URIs for a hybrid share, set by pendingUpdatePreview. Only the first one is rendered,
     * and deleteTempUri deletes the files at their paths and resets this to null.
     */
    protected Uri[] mHybridEditorRenderImgUris;
    private boolean mIsForceDark;
    /**
     * Set by updateAnimPreview for hybrid shares with an animated theme. It is handed to the
     * hybrid render build in pendingUpdatePreview, which drives the preview once the render is
     * ready.
     */
    private Runnable mMamlRenderCallback;
    private long mModifiedTime;
    private WeiboPreviewView mPreview;
    private Runnable mPreviewCallBack;
    private FrameLayout mPreviewParent;
    private View mPreviewScroll;
    private Render mRender;
    private Resources.Theme mResTheme;
    private SaveToGalleryTask mSaveToGalleryTask;
    private ViewGroup mShareContainer;
    /**
     * The JPEG written by LaunchSendActivityTask. The chooser callbacks ignore taps while it is
     * null.
     */
    private File mShareFile;
    /**
     * At most one generate task is tracked. A replaced or cancelled task sees a different value
     * here and leaves the activity alone.
     */
    private LaunchSendActivityTask mShareGenerateTask;
    private List<Uri> mShareImages;
    private String mSharePicBase64;
    private int mShareType;
    private int mThemeId;
    private String mTitle;
    private WorkingNote mWorkingNote;
    private String modifyDate;
    /**
     * Temporary URI for a decoded base64 share picture, deleted through the content resolver in
     * deleteTempUri.
     */
    private Uri uri;
    private Handler mHandler = new Handler();
    private Theme mTheme = null;
    private boolean isInFullWindowGestureMode = false;
    private ScreenSpec mScreenSpec = new ScreenSpec();
    protected LocalBroadcastManager mLocalBroadcastManager = null;
    private MyPendingCreatePreviewReceiver mCreatePreviewReceiver = null;
    /**
     * Paths of the hybrid images, kept so onSaveInstanceState can restore them. A null or empty
     * list is not saved.
     */
    protected ArrayList<String> mHybridImages = null;
    /**
     * Starts a fresh LaunchSendActivityTask for the current mRender, cancelling any previous one
     * first. The field already holds the new task by the time the old task's onCancelled runs, so
     * that old task no longer matches and does not dismiss the dialog meant for the new one. Every
     * preview path runs this right before handing the render to mPreview.
     */
    Runnable mRendTask = new Runnable() {
        @Override
        public void run() {
            Log.d(PadSnsEditActivity.TAG, "mRender run");
            if (PadSnsEditActivity.this.mRender == null) {
                Log.e(PadSnsEditActivity.TAG, "mRender should not be null");
                return;
            }
            if (PadSnsEditActivity.this.mShareGenerateTask != null) {
                PadSnsEditActivity.this.mShareGenerateTask.cancel(true);
                PadSnsEditActivity.this.mShareGenerateTask = null;
            }
            PadSnsEditActivity.this.mShareGenerateTask = new LaunchSendActivityTask(PadSnsEditActivity.this);
            PadSnsEditActivity.this.mShareGenerateTask.execute(new Void[0]);
        }
    };

    /**
     * Launches the preview for rendered text or a base64 picture. The note and the picture travel
     * through the MindShareDataHolder singleton rather than the intent, and initialize reads them
     * back under the same keys. The intent is launched only when Utils.bundleIsSmall accepts its
     * extras; otherwise the call does nothing.
     */
    public static void launchActivity(ActivityResultLauncher<Intent> launcher, Activity activity, String text, String title, int extraShareType, int themeId, long currentTimeMillis, float textSize, String sharePic, WorkingNote workingNote) {
        Intent intent = new Intent(activity, PadSnsEditActivity.class);
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.putExtra("android.intent.extra.TITLE", title);
        intent.putExtra(EXTRA_KEY_TYPE, extraShareType);
        intent.putExtra(EXTRA_KEY_THEME, themeId);
        intent.putExtra(EXTRA_KEY_MODIFIED_TIME, currentTimeMillis);
        intent.putExtra(EXTRA_KEY_TEXTSIZE, textSize);
        if (workingNote != null) {
            MindShareDataHolder.getInstance().setData(EXTRA_KEY_WORKING_NOTE, workingNote);
        }
        MindShareDataHolder.getInstance().setData(EXTRA_KEY_SHARE_PIC, sharePic);
        if (Utils.bundleIsSmall(intent.getExtras())) {
            launcher.launch(intent);
        }
    }

    /**
     * Launches the preview for a list of images, with a handwriting background index and a
     * preformatted time string. No theme or modified-time extra is set, so onCreate falls back to
     * theme 0 and mModifiedTime becomes 0.
     */
    public static void launchActivity(ActivityResultLauncher<Intent> launcher, Activity activity, String text, String title, String time, int extraShareType, ArrayList<Uri> shareImages, int handWriteBackground) {
        Intent intent = new Intent(activity, PadSnsEditActivity.class);
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.putExtra("android.intent.extra.TITLE", title);
        intent.putExtra("android.intent.extra.TIME", time);
        intent.putExtra(EXTRA_KEY_TYPE, extraShareType);
        intent.putParcelableArrayListExtra(EXTRA_KEY_SHARE_PICS, shareImages);
        intent.putExtra(EXTRA_KEY_SHARE_HAND_WRITE_BG_INDEX, handWriteBackground);
        launcher.launch(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme must be chosen before super.onCreate so that a dark style set here applies to
        // the window. A theme id with no matching theme falls back to theme 0.
        if (getIntent() != null) {
            boolean forceDark = false;
            this.mThemeId = getIntent().getIntExtra(EXTRA_KEY_THEME, 0);
            this.mTheme = ResourceManager.getTheme(this.mThemeId);
            if (this.mTheme == null) {
                this.mTheme = ResourceManager.getTheme(0);
            }
            // A status bar style of 2 forces the dark style. mIsForceDark later also selects the
            // dark theme for loading the back icon.
            if (this.mTheme.getStatusBarStyle(this).mStatusBar == 2) {
                forceDark = true;
            }
            this.mIsForceDark = forceDark;
            if (this.mIsForceDark) {
                setTheme(R.style.NoteTheme_Sns_Dark);
            }
        }
        super.onCreate(bundle);
        setContentView(R.layout.pad_sns_edit_activity);
        // The dialog stays up until the generate task ends or is cancelled. Cancelling it by the
        // user finishes the activity.
        showProgressDialog(getResources().getString(R.string.dlg_info_creating_message));
        initialize();
        // The gesture mode recorded here is the baseline that onResume compares against before
        // reapplying navigation transparency.
        this.isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(this);
        UIUtils.setNavigationTrans(this);
        // After recreation, a hybrid share rebuilds its preview from the saved image paths instead
        // of waiting for a new broadcast. pendingUpdatePreview also unregisters the receiver that
        // initialize has just registered.
        if (bundle != null) {
            ArrayList<String> stringArrayList = bundle.getStringArrayList(KEY_HYBRID_IMAGES);
            if (stringArrayList != null && stringArrayList.size() > 0) {
                pendingUpdatePreview(cacheAndCreateUrisFromPath(stringArrayList));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        ArrayList<String> mHybridImages = this.mHybridImages;
        if (mHybridImages != null && mHybridImages.size() > 0) {
            bundle.putStringArrayList(KEY_HYBRID_IMAGES, this.mHybridImages);
        }
    }

    /**
     * Reads the launch data, wires up the views and posts the preview build. It finishes the
     * activity when the intent is missing or when both text and title are empty, and nothing below
     * runs in those cases.
     */
    private void initialize() {
        Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "intent is null");
            finish();
            return;
        }
        this.mContent = intent.getStringExtra("android.intent.extra.TEXT");
        this.mTitle = intent.getStringExtra("android.intent.extra.TITLE");
        if (TextUtils.isEmpty(this.mContent) && TextUtils.isEmpty(this.mTitle)) {
            Log.e(TAG, "text in intent is empty");
            finish();
            return;
        }
        // Defaults to type 1 when the extra is absent.
        this.mShareType = intent.getIntExtra(EXTRA_KEY_TYPE, 1);
        this.mModifiedTime = intent.getLongExtra(EXTRA_KEY_MODIFIED_TIME, 0L);
        // The holder is filled by the first launchActivity overload. A value of any other type
        // leaves mWorkingNote null.
        Object data = MindShareDataHolder.getInstance().getData(EXTRA_KEY_WORKING_NOTE);
        if (data instanceof WorkingNote) {
            this.mWorkingNote = (WorkingNote) data;
        }
        this.mSharePicBase64 = (String) MindShareDataHolder.getInstance().getData(EXTRA_KEY_SHARE_PIC);
        this.bgIndex = intent.getIntExtra(EXTRA_KEY_SHARE_HAND_WRITE_BG_INDEX, 0);
        this.modifyDate = intent.getStringExtra("android.intent.extra.TIME");
        this.mShareImages = intent.getParcelableArrayListExtra(EXTRA_KEY_SHARE_PICS);
        this.mHandler = new Handler();
        this.mShareContainer = (ViewGroup) findViewById(R.id.share_container);
        // The share chooser stays hidden until showShareContainer runs after the share file has
        // been written.
        this.mShareContainer.setVisibility(View.GONE);
        initShareContainer(this.mShareContainer);
        this.mPreviewParent = (FrameLayout) findViewById(R.id.preview_parent);
        this.mPreviewScroll = findViewById(R.id.sv_preview);
        // Both preview containers are made fully transparent with color 0, so the backdrop is the
        // color that setBackground puts on the action bar overlay layout.
        this.mPreviewParent.setBackgroundColor(0);
        this.mPreviewScroll.setBackgroundColor(0);
        this.mPreview = (WeiboPreviewView) findViewById(R.id.preview);
        // An animated theme needs its background view built first, so it takes the
        // updateAnimPreview path, and every other theme goes through updatePreview. Cancelling the
        // progress dialog removes this callback if it has not run yet.
        this.mPreviewCallBack = new Runnable() {
            @Override
            public void run() {
                Log.d(PadSnsEditActivity.TAG, "mPreviewCallBack run");
                Theme theme = ResourceManager.getTheme(PadSnsEditActivity.this.mThemeId);
                if (theme == null) {
                    theme = ResourceManager.getTheme(0);
                }
                if (theme instanceof AnimTheme) {
                    PadSnsEditActivity.this.updateAnimPreview((AnimTheme) theme);
                } else {
                    PadSnsEditActivity.this.updatePreview();
                }
            }
        };
        // Posting to the view defers the build until the view is attached and onCreate has
        // returned.
        this.mPreview.post(this.mPreviewCallBack);
        // Hybrid shares (type 3) get their images from a local broadcast, which
        // MyPendingCreatePreviewReceiver handles.
        if (this.mShareType == 3) {
            this.mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
            this.mCreatePreviewReceiver = new MyPendingCreatePreviewReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.miui.note.action.hybridnote.created");
            this.mLocalBroadcastManager.registerReceiver(this.mCreatePreviewReceiver, intentFilter);
        }
        applyTheme();
        this.mPreview.invalidate();
        if (RomUtils.isFoldDevice()) {
            setFloatingWindowMode(false);
        }
        setPreviewContent();
    }

    @Override
    public void setTheme(int resId) {
        if (RomUtils.isFoldDevice()) {
            resId = R.style.NoteTheme_PadSns_FOLD;
            if (UIUtils.isAboveAndroidR()) {
                setTranslucent(false);
            }
        }
        super.setTheme(resId);
    }

    private void applyTheme() {
        setActionBar(this.mTheme);
        setBackground(this.mTheme);
    }

    /**
     * Replaces the default up button with a custom ImageView that calls onBackPressed, so leaving
     * this way also reports RESULT_OK. The resource theme used to load the icon is kept in
     * mDarkTheme or mResTheme, so onResponsiveLayout can reload the icon with the same theme.
     */
    private void setActionBar(Theme theme) {
        theme.getStatusBarStyle(this).apply(this);
        Objects.requireNonNull(getAppCompatActionBar()).setBackgroundDrawable(getDrawable(R.drawable.v8_placeholder));
        getAppCompatActionBar().setDisplayHomeAsUpEnabled(false);
        getAppCompatActionBar().setTitle(R.string.sns_title_edit);
        this.mHomeView = new ImageView(this);
        this.mHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PadSnsEditActivity.this.onBackPressed();
            }
        });
        Folme.useAt(this.mHomeView).touch().handleTouchOf(this.mHomeView);
        UIUtils.setFolmeHoverEffect(this.mHomeView);
        if (this.mIsForceDark) {
            this.mDarkTheme = getResources().newTheme();
            this.mDarkTheme.applyStyle(R.style.NoteTheme_Edit_Dark, true);
            // getResourceId(true) picks the pad back icon on pads, and onResponsiveLayout may swap
            // it later.
            this.mHomeView.setImageDrawable(getResources().getDrawable(getResourceId(true), this.mDarkTheme));
        } else {
            this.mResTheme = theme.getActionBarStyle(this).getResTheme();
            this.mHomeView.setImageDrawable(getResources().getDrawable(getResourceId(true), this.mResTheme));
        }
        getAppCompatActionBar().setStartView(this.mHomeView);
    }

    private void setBackground(Theme theme) {
        ((ViewGroup) UIUtils.getActionBarOverlayLayout(this.mPreviewParent)).setBackgroundColor(getColor(R.color.pad_note_sns_share_bg));
    }

    /**
     * Builds mRender for non-hybrid shares and hands it to the preview through a posted runnable.
     * Type 3 builds nothing here, and only an mRender that pendingUpdatePreview has already set is
     * posted again.
     */
    private void updatePreview() {
        Theme theme = ResourceManager.getTheme(this.mThemeId);
        if (theme == null) {
            theme = ResourceManager.getTheme(0);
        }
        Theme.ShareStyle shareStyle = theme.getShareStyle(NoteApp.getInstance(), this.mModifiedTime);
        // Theme 0 in night mode uses the light unchecked-box icon, and every other case uses the
        // regular one. For example, theme id 5 at night still gets ic_richtext_share_checkbox_u.
        int checkUnId = theme.getId() == 0 && UIUtils.isNightMode(this) ? R.drawable.ic_richtext_share_checkbox_u_light : R.drawable.ic_richtext_share_checkbox_u;
        int shareType = this.mShareType;
        if (shareType != 3) {
            // Type 4 renders the image list with the handwriting background. With no list, no
            // render is built and the progress dialog stays up until the user cancels it.
            if (shareType == 4) {
                if (this.mShareImages == null) {
                    return;
                }
                this.mRender = new PadRenderBuilder(this).setStyle(shareStyle).setTitle(this.mTitle).buildHandWrite(this.mShareImages, this.bgIndex, this.modifyDate);
            } else if (TextUtils.isEmpty(this.mSharePicBase64)) {
                this.mRender = new PadRenderBuilder(this).setTitle(TextUtils.isEmpty(this.mTitle) ? "" : this.mTitle).setContent(this.mContent).setThemeId(this.mThemeId).setStyle(shareStyle).setCheckRes(R.drawable.ic_richtext_share_checkbox_c).setUnCheckRes(checkUnId).build();
            } else {
                // Otherwise the picture is decoded to a bitmap and written to a temporary URI,
                // which is kept in uri for later deletion. The render is then built from that URI.
                this.uri = SnsEditActivity.createTempUri(this, ImageUtils.base64ToBitmap2(this.mSharePicBase64), false);
                this.mRender = new PadRenderBuilder(this).buildFromUri(this.uri);
            }
        }
        if (this.mRender != null) {
            // The posted runnable first runs mRendTask, which starts the file write, and only then
            // gives the render to the preview and requests layout.
            this.mPreviewParent.post(new Runnable() {
                @Override
                public void run() {
                    PadSnsEditActivity.this.mRendTask.run();
                    PadSnsEditActivity.this.mPreview.setRender(PadSnsEditActivity.this.mRender);
                    PadSnsEditActivity.this.mPreview.requestLayout();
                }
            });
        }
    }

    /**
     * Pad devices show the pad back icon only when isShowBack is true. Every other case uses
     * ic_action_back.
     */
    private int getResourceId(boolean isShowBack) {
        return (!RomUtils.isPadDevice() || !isShowBack) ? R.drawable.ic_action_back : R.drawable.ic_pad_actionbar_back;
    }

    /**
     * Builds the animated theme background as a MamlView inside a frame with alpha 0, placed at
     * index 0 of the preview parent so it is laid out behind the other children without being
     * seen. The render build receives this view and calls back when ready. The callback starts
     * mRendTask, gives the render to the preview and removes the frame.
     */
    private void updateAnimPreview(AnimTheme animTheme) {
        Theme.ShareStyle shareStyle = animTheme.getShareStyle(NoteApp.getInstance(), this.mModifiedTime);
        int checkUnId = (animTheme.getId() == 0 && UIUtils.isNightMode(this)) ? R.drawable.ic_richtext_share_checkbox_u_light : R.drawable.ic_richtext_share_checkbox_u;
        final MamlView backgroundViewForSns = animTheme.getBackgroundViewForSns(getApplicationContext());
        backgroundViewForSns.init();
        backgroundViewForSns.sendCommand("init");
        final FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(backgroundViewForSns, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setAlpha(0.0f);
        this.mPreviewParent.addView(frameLayout, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // For hybrid shares the image URIs are not known yet, so the callback is only stored, and
        // pendingUpdatePreview passes it to the hybrid render build.
        if (this.mShareType == 3) {
            this.mMamlRenderCallback = new Runnable() {
                @Override
                public void run() {
                    if (PadSnsEditActivity.this.mRender != null) {
                        PadSnsEditActivity.this.mRendTask.run();
                        PadSnsEditActivity.this.mPreview.setRender(PadSnsEditActivity.this.mRender);
                        PadSnsEditActivity.this.mPreview.requestLayout();
                        PadSnsEditActivity.this.mPreviewParent.removeView(frameLayout);
                    }
                }
            };
        } else {
            // The build starts 100 ms after the frame is attached. The callback checks mRender,
            // which holds the value returned by buildWithCallback once that call has returned.
            this.mPreviewParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PadSnsEditActivity.this.mRender = new PadRenderBuilder(PadSnsEditActivity.this).setTitle(TextUtils.isEmpty(PadSnsEditActivity.this.mTitle) ? "" : PadSnsEditActivity.this.mTitle).setContent(PadSnsEditActivity.this.mContent).setThemeId(PadSnsEditActivity.this.mThemeId).setStyle(shareStyle).setCheckRes(R.drawable.ic_richtext_share_checkbox_c).setUnCheckRes(checkUnId).buildWithCallback(backgroundViewForSns, new Runnable() {
                        @Override
                        public void run() {
                            if (PadSnsEditActivity.this.mRender != null) {
                                PadSnsEditActivity.this.mRendTask.run();
                                PadSnsEditActivity.this.mPreview.setRender(PadSnsEditActivity.this.mRender);
                                PadSnsEditActivity.this.mPreview.requestLayout();
                                PadSnsEditActivity.this.mPreviewParent.removeView(frameLayout);
                            }
                        }
                    });
                }
            }, 100L);
        }
    }

    /**
     * Creates and shows a new indeterminate dialog unless one is already showing, posting the work
     * to the UI thread so background callers can use it. Cancelling the dialog removes the pending
     * preview callback, cancels the generate task and finishes the activity. Touches outside the
     * dialog do not cancel it.
     */
    private void showProgressDialog(final String message) {
        ProgressDialog progressDialog = this.mDialog;
        if (progressDialog == null || !progressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PadSnsEditActivity.this.mDialog = new ProgressDialog(PadSnsEditActivity.this);
                    PadSnsEditActivity.this.mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            PadSnsEditActivity.this.mPreview.removeCallbacks(PadSnsEditActivity.this.mPreviewCallBack);
                            if (PadSnsEditActivity.this.mShareGenerateTask != null) {
                                PadSnsEditActivity.this.mShareGenerateTask.cancel(true);
                            }
                            PadSnsEditActivity.this.finish();
                        }
                    });
                    PadSnsEditActivity.this.mDialog.setMessage(message);
                    PadSnsEditActivity.this.mDialog.setIndeterminate(true);
                    PadSnsEditActivity.this.mDialog.setCanceledOnTouchOutside(false);
                    PadSnsEditActivity.this.mDialog.show();
                    UIUtils.setDialogFullScreen(PadSnsEditActivity.this.mDialog, UIUtils.getRealNavigationBarHeight(PadSnsEditActivity.this.mDialog.getWindow()));
                }
            });
        }
    }

    /**
     * Posts to the UI thread, so it works from any thread. A failing dismiss is printed, and the
     * field is still cleared so the next showProgressDialog creates a fresh dialog. The preview is
     * invalidated even when no dialog exists.
     */
    private void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PadSnsEditActivity.this.mDialog != null) {
                    try {
                        PadSnsEditActivity.this.mDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PadSnsEditActivity.this.mDialog = null;
                }
                PadSnsEditActivity.this.mPreview.invalidate();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 4 is forwarded to the storage-permission handler. Every code still
        // reaches the superclass.
        if (requestCode == 4) {
            PermissionUtils.processOnStoragePermission(this, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sets up a horizontal chooser list. The adapter starts with no intent and is filled by
     * requery in showShareContainer. Both listener callbacks act only once mShareFile exists.
     */
    private void initShareContainer(View view) {
        this.mChooserView = (RecyclerView) view.findViewById(R.id.chooser_recycler);
        this.mChooserView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.mChooserAdapter = new PadResolverAdapter(this, null, this.mTheme, true);
        this.mChooserAdapter.setOnIntentSelectedListener(new PadResolverAdapter.OnImageSelectedListener() {
            @Override
            public void onSaveToGallery() {
                if (PadSnsEditActivity.this.mShareFile == null) {
                    return;
                }
                PadSnsEditActivity padSnsEditActivity = PadSnsEditActivity.this;
                padSnsEditActivity.checkPermissionAndSaveToGallery(padSnsEditActivity.mShareFile);
            }

            @Override
            public void onIntentSelected(Intent intent) {
                if (PadSnsEditActivity.this.mShareFile != null) {
                    PadSnsEditActivity.this.doShare(intent, Uri.fromFile(PadSnsEditActivity.this.mShareFile));
                }
            }
        });
        this.mChooserView.setAdapter(this.mChooserAdapter);
    }

    /**
     * Chooses one of three routes. On SDK 33 and above the file is saved with no permission
     * request. With the old permission style or an accepted CTA, storage permission is requested
     * first. Otherwise the CTA dialog is shown and, if it is accepted, storage permission is
     * requested. A refused permission shows a toast, while a rejected CTA dialog does nothing.
     */
    private void checkPermissionAndSaveToGallery(final File file) {
        if (Utils.isAboveSDK33()) {
            doSaveToGallery(file);
        } else if (!PermissionUtils.supportNewPermissionStyle() || PreferenceUtils.isCTAAccepted()) {
            PermissionUtils.requestOnStoragePermission(this, null, new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    PadSnsEditActivity.this.doSaveToGallery(file);
                }

                @Override
                public void reject() {
                    Toast.makeText(NoteApp.getInstance(), R.string.toast_refuse_to_use_external_storage, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            PermissionUtils.showCtaDialogWithCallback(this, new PermissionUtils.AcceptListener() {
                @Override
                public void accept() {
                    PermissionUtils.requestOnStoragePermission(PadSnsEditActivity.this, null, new PermissionUtils.AcceptListener() {
                        @Override
                        public void accept() {
                            PadSnsEditActivity.this.doSaveToGallery(file);
                        }

                        @Override
                        public void reject() {
                            Toast.makeText(NoteApp.getInstance(), R.string.toast_refuse_to_use_external_storage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void reject() {
                }
            });
        }
    }

    /**
     * Stores the written file for the chooser callbacks and requeries the adapter with a generic
     * image/jpeg SEND intent to list targets, then reveals the container.
     */
    private void showShareContainer(File file) {
        this.mShareFile = file;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/jpeg");
        this.mChooserAdapter.requery(intent);
        this.mShareContainer.setBackgroundResource(R.color.pad_note_sns_share_container_bg);
        this.mShareContainer.setVisibility(View.VISIBLE);
        this.mPreview.invalidate();
    }

    /**
     * Turns the intent picked in the chooser into an image send of the given file. The file URI is
     * first converted through CompatUtils, and that converted URI is the one attached and granted.
     */
    private void doShare(Intent intent, Uri uri) {
        Uri compatUri = CompatUtils.getCompatUri(this, uri);
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/jpeg");
        intent.putExtra("android.intent.extra.STREAM", compatUri);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // This grants read and write on the URI to the target package. The intent must name an
        // explicit component, since its package is read here and again at the class-name check
        // below.
        grantUriPermission(intent.getComponent().getPackageName(), compatUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent xmanIntent = new Intent("miui.intent.action.XMAN_SHARE_MANAGER");
        xmanIntent.setPackage("com.miui.xman");
        // WeChat targets are routed through the Xman share manager when it is available
        boolean useXman = true;
        // useXman stays true only when the target class is one of the two named share activities
        // and the share-manager intent resolves. For example, a different target class, or a
        // device where nothing handles that action, sends the intent directly.
        if ((!intent.getComponent().getClassName().equals(INTENT_CLASSNAME_SHARE_WECHAT) && !intent.getComponent().getClassName().equals(INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS)) || !isXmanShareSupport(this, xmanIntent)) {
            useXman = false;
        }
        if (useXman) {
            // The share manager receives the same grant, and the original intent travels inside
            // its intent as EXTRA_INTENT.
            grantUriPermission("com.miui.xman", compatUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            xmanIntent.putExtra("android.intent.extra.INTENT", intent);
            startActivityForResult(xmanIntent, REQUEST_CODE_AS_IMAGE);
            return;
        }
        startActivityForResult(intent, REQUEST_CODE_AS_IMAGE);
    }

    /**
     * Returns true when at least one activity resolves the intent. A null list, an empty list or
     * any exception gives false.
     */
    private boolean isXmanShareSupport(Context context, Intent intent) {
        try {
            List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 32);
            if (queryIntentActivities != null) {
                if (queryIntentActivities.size() > 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Cancels any save that is still running and starts a new one. Only the newest task applies
     * its result, since SaveToGalleryTask compares itself with mSaveToGalleryTask.
     */
    private void doSaveToGallery(File file) {
        SaveToGalleryTask saveToGalleryTask = this.mSaveToGalleryTask;
        if (saveToGalleryTask != null) {
            saveToGalleryTask.cancel(true);
            this.mSaveToGalleryTask = null;
        }
        this.mSaveToGalleryTask = new SaveToGalleryTask(this);
        this.mSaveToGalleryTask.execute(file);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIUtils.checkOrientationInFoldDevice(this);
        boolean wasInFullWindowGestureMode = this.isInFullWindowGestureMode;
        boolean isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(this);
        if (wasInFullWindowGestureMode != isInFullWindowGestureMode) {
            this.isInFullWindowGestureMode = isInFullWindowGestureMode;
            UIUtils.setNavigationTrans(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // REQUEST_CODE_AS_IMAGE is the share launched by doShare. The activity closes when the
        // target returns, whatever the result.
        if (requestCode == REQUEST_CODE_AS_IMAGE) {
            finish();
        } else if (requestCode == 1) {
            updatePreview();
        } else if (requestCode == 200) {
            if (resultCode == 1) {
                PreferenceUtils.setFirstHandle(false);
                PreferenceUtils.setCTAAccepted(true);
                PreferenceUtils.setAllowNetwork(this, true);
                Bundle bundle = new Bundle();
                bundle.putInt("push_type", 0);
                SyncUtils.requestSync(NoteApp.getInstance(), bundle, true);
            } else if (resultCode == 666) {
                PreferenceUtils.setFirstHandle(false);
                PreferenceUtils.setCTAAccepted(false);
            }
            PermissionUtils.processCtaResult(this, resultCode);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        Render render = this.mRender;
        if (render != null) {
            render.destroy();
            this.mRender = null;
        }
        if (this.mDialog != null && this.mDialog.isShowing()) {
            this.mDialog.dismiss();
        }
        LaunchSendActivityTask launchSendActivityTask = this.mShareGenerateTask;
        if (launchSendActivityTask != null) {
            launchSendActivityTask.cancel(true);
        }
        deleteTempUri();
        if (this.mMamlRenderCallback != null) {
            this.mMamlRenderCallback = null;
        }
        super.onDestroy();
        ResourceManager.clearThemes();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        UIUtils.setNavigationTrans(this);
    }

    @Override
    protected boolean isResponsiveEnabled() {
        return true;
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ScreenSpec screenSpec, boolean changed) {
        super.onResponsiveLayout(configuration, screenSpec, changed);
        if (changed && RomUtils.isPadDevice()) {
            boolean showBack = getResponsiveState().getType() != 1;
            ImageView imageView = this.mHomeView;
            if (imageView != null) {
                if (this.mIsForceDark) {
                    imageView.setImageDrawable(getResources().getDrawable(getResourceId(showBack), this.mDarkTheme));
                } else {
                    imageView.setImageDrawable(getResources().getDrawable(getResourceId(showBack), this.mResTheme));
                }
            }
        }
        setPreviewContent();
        UIUtils.checkOrientationInFoldDevice(this);
    }

    /**
     * Updates the padding at once and requests a preview relayout 100 ms later.
     */
    private void setPreviewContent() {
        updatePreviewContentPadding();
        WeiboPreviewView weiboPreviewView = this.mPreview;
        if (weiboPreviewView != null) {
            weiboPreviewView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PadSnsEditActivity.this.mPreview != null) {
                        PadSnsEditActivity.this.mPreview.requestLayout();
                    }
                }
            }, 100L);
        }
    }

    /**
     * Only fold devices change padding. Responsive type 1 uses the fold start and end paddings,
     * and any other type uses the full-width ones, while top and bottom padding are kept. Floating
     * window mode is turned off on each call.
     */
    private void updatePreviewContentPadding() {
        int type = getResponsiveState().getType();
        if (RomUtils.isFoldDevice()) {
            setFloatingWindowMode(false);
            int start;
            int end;
            if (type != 1) {
                start = getResources().getDimensionPixelSize(R.dimen.pad_share_padding_start_full);
                end = getResources().getDimensionPixelSize(R.dimen.pad_share_padding_end_full);
            } else {
                start = getResources().getDimensionPixelSize(R.dimen.fold_share_padding_start);
                end = getResources().getDimensionPixelSize(R.dimen.fold_share_padding_end);
            }
            View view = this.mPreviewScroll;
            if (view != null) {
                view.setPaddingRelative(start, view.getPaddingTop(), end, this.mPreviewScroll.getPaddingBottom());
            }
        }
    }

    /**
     * Deletes the hybrid image files at their URI paths and clears the array, so a second call
     * skips them; a failed delete is only logged. The decoded picture URI is removed through the
     * content resolver, and any exception is printed and ignored. This runs after each finished
     * save and in onDestroy.
     */
    private void deleteTempUri() {
        Uri[] uris = this.mHybridEditorRenderImgUris;
        if (uris != null && uris.length > 0) {
            for (int i = 0; i < this.mHybridEditorRenderImgUris.length; i++) {
                File file = new File(this.mHybridEditorRenderImgUris[i].getPath());
                try {
                    file.delete();
                } catch (Exception e) {
                    Log.w(TAG, "HybridEditorRenderImg delete fail: " + file.getName() + " e:" + e);
                }
            }
            this.mHybridEditorRenderImgUris = null;
        }
        try {
            if (this.uri != null) {
                getContentResolver().delete(this.uri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by back always reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Keeps the paths for onSaveInstanceState and parses each one into a Uri in the same order;
     * for example, a list of two paths yields a two-element array.
     */
    private Uri[] cacheAndCreateUrisFromPath(ArrayList<String> paths) {
        this.mHybridImages = paths;
        Uri[] uris = new Uri[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            uris[i] = Uri.parse(paths.get(i));
        }
        return uris;
    }

    /**
     * Builds the hybrid render from the first URI only, so the array needs at least one element.
     * With an animated theme the build waits 400 ms and receives the content_group view and
     * mMamlRenderCallback as they are at that moment. Otherwise the render is built at once and
     * posted to the preview as in updatePreview. The broadcast receiver is unregistered at the
     * end, so later broadcasts are not handled.
     */
    private void pendingUpdatePreview(Uri[] uris) {
        int checkUnId;
        Theme theme = ResourceManager.getTheme(this.mThemeId);
        if (theme == null) {
            theme = ResourceManager.getTheme(0);
        }
        Theme.ShareStyle shareStyle = theme.getShareStyle(NoteApp.getInstance(), this.mModifiedTime);
        if (theme.getId() != 0 || !UIUtils.isNightMode(this)) {
            checkUnId = R.drawable.ic_richtext_share_checkbox_u;
        } else {
            checkUnId = R.drawable.ic_richtext_share_checkbox_u_light;
        }
        this.mHybridEditorRenderImgUris = uris;
        if (theme instanceof AnimTheme) {
            this.mPreviewParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PadSnsEditActivity.this.mRender = new RenderBuilder(PadSnsEditActivity.this).setTitle(TextUtils.isEmpty(PadSnsEditActivity.this.mTitle) ? "" : PadSnsEditActivity.this.mTitle).setContent(PadSnsEditActivity.this.mContent).setThemeId(PadSnsEditActivity.this.mThemeId).setStyle(shareStyle).setCheckRes(R.drawable.ic_richtext_share_checkbox_c).setUnCheckRes(checkUnId).buildFromHybridWithCallback(PadSnsEditActivity.this.mHybridEditorRenderImgUris[0], PadSnsEditActivity.this.mPreviewParent.findViewById(R.id.content_group), PadSnsEditActivity.this.mMamlRenderCallback);
                }
            }, 400L);
        } else {
            this.mRender = new RenderBuilder(this).setThemeId(this.mThemeId).setStyle(shareStyle).setCheckRes(R.drawable.ic_richtext_share_checkbox_c).setUnCheckRes(checkUnId).buildFromHybrid(this.mHybridEditorRenderImgUris[0]);
            this.mPreviewParent.post(new Runnable() {
                @Override
                public void run() {
                    if (PadSnsEditActivity.this.mRender != null) {
                        PadSnsEditActivity.this.mRendTask.run();
                        PadSnsEditActivity.this.mPreview.setRender(PadSnsEditActivity.this.mRender);
                        PadSnsEditActivity.this.mPreview.requestLayout();
                    }
                }
            });
        }
        LocalBroadcastManager localBroadcastManager = this.mLocalBroadcastManager;
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(this.mCreatePreviewReceiver);
        }
    }

    /**
     * Copies the share JPEG into a new gallery file off the UI thread. It holds the activity
     * weakly and the application context strongly, so a finished activity can be collected while
     * the copy runs.
     */
    static class SaveToGalleryTask extends AsyncTask<File, Void, String> {
        private WeakReference<PadSnsEditActivity> iActivityRef;
        private Context iContext;

        public SaveToGalleryTask(PadSnsEditActivity activity) {
            this.iActivityRef = new WeakReference<>(activity);
            this.iContext = activity.getApplicationContext();
        }

        @Override
        protected String doInBackground(File... files) {
            // A null return means failure. It happens when no file is passed, the file does not
            // exist, no target file can be obtained, or the copy throws.
            if (files == null || files.length < 1) {
                return null;
            }
            File file = files[0];
            if (file == null) {
                return null;
            }
            if (!file.exists()) {
                return null;
            }
            File obtainJpgFile = Utils.obtainJpgFile(this.iContext);
            if (file == null || obtainJpgFile == null) {
                return null;
            }
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                fileOutputStream = new FileOutputStream(obtainJpgFile);
                // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte file
                // takes three reads of 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Both streams are closed on every path, and a close error is printed without
                // turning a finished copy into a failure.
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The scan runs asynchronously and its callback only logs, so the method returns the
            // path without waiting for the scan.
            MediaScannerConnection.scanFile(this.iContext, new String[]{obtainJpgFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i(PadSnsEditActivity.TAG, "Scanned " + path + " completely.");
                }
            });
            Intent intent = new Intent("com.miui.gallery.SAVE_TO_CLOUD");
            this.iContext.sendBroadcast(intent);
            return obtainJpgFile.getAbsolutePath();
        }

        @Override
        protected void onPreExecute() {
            PadSnsEditActivity activity = this.iActivityRef.get();
            if (activity != null) {
                activity.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PadSnsEditActivity activity = SaveToGalleryTask.this.iActivityRef.get();
                        if (activity != null && activity.mSaveToGalleryTask == SaveToGalleryTask.this && !activity.isFinishing()) {
                            Resources resources = activity.getResources();
                            activity.showProgressDialog(resources.getString(R.string.dlg_info_save_to_local_message));
                        }
                    }
                }, PadSnsEditActivity.POST_DELAYED);
            }
        }

        @Override
        protected void onPostExecute(String path) {
            PadSnsEditActivity activity = this.iActivityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.mSaveToGalleryTask != this) {
                Log.w(PadSnsEditActivity.TAG, "Task has changed, don't apply result");
                return;
            }
            // Clearing the field first makes the delayed runnable from onPreExecute skip the
            // dialog from this point on.
            activity.mSaveToGalleryTask = null;
            activity.dismissProgressDialog();
            if (path == null) {
                Toast.makeText(NoteApp.getInstance(), activity.getResources().getString(R.string.save_to_local_failure_message), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(NoteApp.getInstance(), activity.getResources().getString(R.string.save_to_local_success_message), Toast.LENGTH_SHORT).show();
                ExternalAppUtils.openGallery(activity);
            }
            activity.deleteTempUri();
        }
    }

    /**
     * Writes mRender to a temporary JPEG off the UI thread and, for type 1, also writes a
     * thumbnail. The share type is copied in the constructor, so later changes to mShareType do
     * not affect a running task.
     */
    static class LaunchSendActivityTask extends AsyncTask<Void, Void, Void> {
        private String TAG = "LaunchSendActivityTask";
        private WeakReference<PadSnsEditActivity> iActivityRef;
        private Context iContext;
        private File iShareFile;
        private int iShareType;
        private Uri iThumbnailUri;
        private Uri iPreviewUri;

        public LaunchSendActivityTask(PadSnsEditActivity activity) {
            this.iActivityRef = new WeakReference<>(activity);
            this.iContext = activity.getApplicationContext();
            PadSnsEditActivity refActivity = this.iActivityRef.get();
            if (refActivity != null) {
                this.iShareType = refActivity.mShareType;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // AsyncTask calls onCancelled instead of onPostExecute for any cancelled task, so an
            // early return here needs no further cleanup.
            if (isCancelled()) {
                Log.i(this.TAG, "isCancelled, return.");
                return null;
            }
            // A null file leaves iPreviewUri null, which onPostExecute reads as failure.
            this.iShareFile = getShareFile();
            if (this.iShareFile == null) {
                Log.e(this.TAG, "Fail to get preview file");
            } else {
                this.iPreviewUri = Uri.fromFile(this.iShareFile);
                if (this.iShareType == 1) {
                    this.iThumbnailUri = getThumbnailUri(this.iContext, this.iPreviewUri);
                }
            }
            return null;
        }

        /**
         * Creates a share .jpg through TempFileManager and has the render write into it. The file
         * is then made readable and writable by all, so receiving apps can open it. It returns
         * null, with a log line naming the step, when the file cannot be created, the activity is
         * gone, mRender is null or saveToFile fails.
         */
        private File getShareFile() {
            String message;
            File createFile = TempFileManager.getInstance().createFile("share", ".jpg");
            if (createFile == null) {
                message = "Fail to getShareFile, shareFile is null";
            } else {
                PadSnsEditActivity activity = this.iActivityRef.get();
                if (activity != null) {
                    Render render = activity.mRender;
                    if (render != null && render.saveToFile(createFile)) {
                        createFile.setReadable(true, false);
                        createFile.setWritable(true, false);
                        return createFile;
                    }
                    message = "Fail to getShareFile, saveToFile failed";
                } else {
                    message = "Fail to getShareFile, wk is null failed";
                }
            }
            Log.e(this.TAG, message);
            return null;
        }

        /**
         * Gets a thumbnail bitmap for the preview URI from ImageUtils, saves it as a thumbnail
         * .jpg and returns its file URI. Each failing step logs and returns null.
         */
        private Uri getThumbnailUri(Context context, Uri uri) {
            Bitmap thumbnailBitmap = ImageUtils.getThumbnailBitmap(context, uri);
            if (thumbnailBitmap == null) {
                Log.e(this.TAG, "Fail to get thumbnail");
                return null;
            }
            File createFile = TempFileManager.getInstance().createFile("thumbnail", ".jpg");
            if (createFile == null) {
                Log.e(this.TAG, "Fail to create thumbnail file");
                return null;
            }
            try {
                BitmapFactory.saveToFile(thumbnailBitmap, createFile.getPath());
                return Uri.fromFile(createFile);
            } catch (IOException e) {
                Log.e(this.TAG, "Fail to save thumbnail", e);
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            PadSnsEditActivity activity = this.iActivityRef.get();
            if (activity != null && activity.mShareGenerateTask == this) {
                activity.mShareGenerateTask = null;
                activity.dismissProgressDialog();
            }
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            PadSnsEditActivity activity = this.iActivityRef.get();
            if (activity != null) {
                if (activity.mShareGenerateTask != this) {
                    Log.w(this.TAG, "task has changed, don't apply result");
                    return;
                }
                activity.mShareGenerateTask = null;
                Log.d("SnsEditActivity", "LaunchSendActivityTask onPostExecute");
                activity.dismissProgressDialog();
                if (this.iPreviewUri == null) {
                    Log.e(this.TAG, "Fail to get preview file");
                } else {
                    activity.showShareContainer(this.iShareFile);
                }
            }
        }
    }

    /**
     * Holds the activity through SafeBroadcastReceiver and does nothing once that reference is
     * gone. On the hybrid-note-created action it reads the image_uri string list and passes it to
     * pendingUpdatePreview.
     */
    private static class MyPendingCreatePreviewReceiver extends SafeBroadcastReceiver<PadSnsEditActivity> {
        public MyPendingCreatePreviewReceiver(PadSnsEditActivity activity) {
            super(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (hasReference()) {
                PadSnsEditActivity wkObject = getWkObject();
                String action = intent.getAction();
                if ("com.miui.note.action.hybridnote.created".equals(action)) {
                    wkObject.pendingUpdatePreview(wkObject.cacheAndCreateUrisFromPath(intent.getStringArrayListExtra("image_uri")));
                }
            }
        }
    }
}
