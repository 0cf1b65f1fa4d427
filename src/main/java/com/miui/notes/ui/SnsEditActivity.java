/*
 * Renders a note's text, a picture or a set of handwriting images into a themed preview image,
 * then lets the user send that image to another app or copy it into the gallery. The static
 * launchActivity methods pack the content into the Intent, and they park the working note and
 * base64 picture in MindShareDataHolder. onCreate resolves the theme and initialize reads the
 * extras and posts the preview callback, which builds a Render through RenderBuilder. mRendTask
 * then starts LaunchSendActivityTask to write the Render to a temporary JPEG off the main thread,
 * and its onPostExecute reveals the share targets. Choosing a new theme reruns the same pipeline,
 * and temporary files are deleted on back or when a finishing activity is destroyed.
 */
package com.miui.notes.ui;

import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.base.BaseActivity;
import com.miui.common.tool.BlurHelper;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.ImageUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.maml.component.MamlView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.ResolverAdapter;
import com.miui.notes.component.ThemeChooserGroup;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.PermissionNewUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.TempFileManager;
import com.miui.notes.ui.jsbridge.MindShareDataHolder;
import com.miui.notes.ui.view.WeiboPreviewView;
import com.miui.richeditor.share.RenderBuilder;
import com.miui.richeditor.share.render.Render;
import com.miui.richeditor.theme.Theme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miuix.animation.utils.EaseManager;
import miuix.appcompat.app.ProgressDialog;
import miuix.graphics.BitmapFactory;

/**
 * Background tasks compare themselves with mShareGenerateTask and mSaveToGalleryTask before
 * touching the activity, so replacing either field makes any older task drop its result.
 */
public class SnsEditActivity extends BaseActivity {
    private static final String TAG = "SnsEditActivity";
    private static final String EXTRA_KEY_TYPE = "extra_type";
    private static final String EXTRA_KEY_THEME = "extra_theme";
    private static final String EXTRA_KEY_MODIFIED_TIME = "extra_modified_time";
    /**
     * This key and EXTRA_KEY_SHARE_PIC are keys into MindShareDataHolder rather than Intent
     * extras, so the working note and the base64 picture never travel inside the Intent bundle.
     */
    private static final String EXTRA_KEY_WORKING_NOTE = "extra_key_working_note";
    private static final String EXTRA_KEY_SHARE_PIC = "extra_share_pic";
    private static final String EXTRA_KEY_SHARE_PICS = "extra_share_pics";
    private static final String EXTRA_KEY_SHARE_HAND_WRITE_BG_INDEX = "extra_share_hand_write_bg_index";
    /**
     * Values for EXTRA_KEY_TYPE. initialize falls back to EXTRA_TYPE_WEIBO when the extra is
     * absent, and LaunchSendActivityTask builds a thumbnail only for that type.
     */
    public static final int EXTRA_TYPE_WEIBO = 1;
    public static final int EXTRA_TYPE_AS_IMAGE = 2;
    public static final int EXTRA_TYPE_AS_HYBRID = 3;
    private static final String EXTRA_KEY_TEXTSIZE = "extra_text_size";
    private static final int REQUEST_CODE_WEIBO = 1;
    private static final int REQUEST_CODE_AS_IMAGE = 2;
    /**
     * Compared with the chosen target's class name in doShare; a match sends the share through the
     * wrapping intent when that wrapper resolves.
     */
    private static final String INTENT_CLASSNAME_SHARE_WECHAT = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private WorkingNote mWorkingNote;
    private int mShareType;
    private int mThemeId;
    /**
     * Stays true until the first setBackground call has added the background views. While true,
     * startCreatePreview leaves the preview visible instead of hiding it for a rerender.
     */
    private boolean mIsFirstInit = true;
    private View mActionBarView;
    private ProgressDialog mDialog;
    /**
     * Stamped only when the progress dialog is actually shown; dismissProgressDialogWithJudge
     * measures against it.
     */
    private long mShowTime = 0;
    private Theme mTheme = null;
    private FrameLayout mPreviewParent;
    private WeiboPreviewView mPreview;
    private LaunchSendActivityTask mShareGenerateTask;
    private SaveToGalleryTask mSaveToGalleryTask;
    private String mContent;
    private String mTitle;
    /**
     * When non-empty, the AS_IMAGE and AS_HYBRID paths render from this decoded picture instead of
     * from mContent.
     */
    private String mSharePicBase64;
    /**
     * Non-null only when the handwriting launchActivity overload was used, and then the
     * handwriting render takes priority over mShareType in updatePreview.
     */
    private List<Uri> mShareImages;
    private long mModifiedTime;
    private View mBlurView;
    /**
     * mPreviewCallBack picks the preview path, mRenderCallback and mMamlRenderCallback run once an
     * animated-theme Render has finished building.
     */
    private Runnable mPreviewCallBack, mRenderCallback, mMamlRenderCallback;
    private FrameLayout mMamlViewContainer;
    protected ValueAnimator mThemeChooserExpandAnimator;
    protected ValueAnimator mThemeChooserCollapseAnimator;
    /**
     * Set by showThemeChooserView and cleared by hideThemeChooserView, so it tracks the animation
     * target. mIsThemeViewVisible tracks the header toggle, and back only collapses when both are
     * true.
     */
    private boolean mIsExpandThemeChooser;
    private boolean mIsThemeViewVisible;
    private View mThemeChooserView;
    private boolean mIsForceDark;
    private int bgIndex;
    private String modifyDate;
    protected LocalBroadcastManager mLocalBroadcastManager = null;
    private ViewGroup mShareContainer;
    private RecyclerView mChooserView;
    private ResolverAdapter mChooserAdapter;
    /**
     * Set by showShareContainer once a share image exists; share and save handlers return early
     * while it is null.
     */
    private File mShareFile;
    /**
     * The current Render, read by LaunchSendActivityTask on a background thread through its weak
     * reference and destroyed in onDestroy.
     */
    private Render mRender;
    private ThemeChooserGroup mThemeChooserGroup;
    private Context mContext;
    /**
     * Posted with a delay so a fast render finishes and removes it before any dialog appears.
     * Cancelling the dialog stops the pending preview callback and the running generation task,
     * and then closes the activity.
     */
    private Runnable mShowCreatingProgressDialogTask = new Runnable() {
        @Override
        public void run() {
            mDialog = new ProgressDialog(SnsEditActivity.this);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mPreview.removeCallbacks(mPreviewCallBack);
                    if (mShareGenerateTask != null) {
                        mShareGenerateTask.cancel(true);
                    }
                    finish();
                }
            });
            mDialog.setMessage(getResources().getString(R.string.dlg_info_creating_message));
            mDialog.setIndeterminate(true);
            mDialog.setCanceledOnTouchOutside(false);
            // The dialog is skipped when the activity is already finishing, and mShowTime is only
            // stamped when the dialog really shows.
            if (!isFinishing()) {
                mShowTime = System.currentTimeMillis();
                mDialog.show();
            }
        }
    };

    /**
     * Text-note entry point. The activity is started only when Utils.bundleIsSmall accepts the
     * extras; otherwise nothing is launched, though the holder data has already been set.
     */
    public static void launchActivity(BaseActivity activity, String text, String title, int type, int theme, long modifiedTime, float textSize,
                                      int requestCode, String sharePic, WorkingNote workingNote) {
        Intent intent = new Intent(activity, SnsEditActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        intent.putExtra(EXTRA_KEY_THEME, theme);
        intent.putExtra(EXTRA_KEY_MODIFIED_TIME, modifiedTime);
        intent.putExtra(EXTRA_KEY_TEXTSIZE, textSize);
        MindShareDataHolder.getInstance().setData(EXTRA_KEY_WORKING_NOTE, workingNote);
        MindShareDataHolder.getInstance().setData(EXTRA_KEY_SHARE_PIC, sharePic);
        if (Utils.bundleIsSmall(intent.getExtras())){
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Handwriting entry point. It sets no theme extra, so onCreate reads theme 0, and the non-null
     * image list steers updatePreview to buildHandWrite.
     */
    public static void launchActivity(BaseActivity activity, String text, String title, String modifyDate, int type, int requestCode, ArrayList<Uri> sharePic, int bgIndex) {
        Intent intent = new Intent(activity, SnsEditActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TIME, modifyDate);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        intent.putParcelableArrayListExtra(EXTRA_KEY_SHARE_PICS, sharePic);
        intent.putExtra(EXTRA_KEY_SHARE_HAND_WRITE_BG_INDEX, bgIndex);
        if (Utils.bundleIsSmall(intent.getExtras())){
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        Intent intent = getIntent();
        if (intent != null){
            // On lite or middle devices the theme is pinned to 0 whatever the caller asked for.
            mThemeId = LiteUtils.isNewLiteOrMiddle() ? 0 : intent.getIntExtra(EXTRA_KEY_THEME, 0);
            mTheme = ResourceManager.getTheme(mThemeId);
            // A status bar style value of 2 sets mIsForceDark, which switches to the dark activity
            // style here and to dark action bar icons in setActionBar.
            mIsForceDark = mTheme.getStatusBarStyle(this).mStatusBar == 2;
            if (mIsForceDark) setTheme(R.style.NoteTheme_Sns_Dark);
            mHandler.post(() -> updateWindowStatus(mIsForceDark));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v12_sns_edit_activity);
        mThemeChooserView = findViewById(R.id.themeview_container);
        mThemeChooserGroup = new ThemeChooserGroup(this, mThemeChooserView, mThemeId);
        mThemeChooserGroup.setOnThemeChosenListener(mOnThemeChosenListener);
        // The 300 ms delay gives the first render time to finish; cancelShowCreatingDialog removes
        // this pending post if the task ends sooner.
        getWindow().getDecorView().postDelayed(mShowCreatingProgressDialogTask, 300L);
        initialize();
        // Both launchers must be registered here during creation, before the activity starts.
        // mContext is assigned last, so onMultiWindowModeChanged does nothing until creation
        // completes.
        initResultLauncher();
        mContext = this;
    }

    /**
     * Called after a theme change to recompute mIsForceDark from the new mTheme and reapply the
     * window flags at once, not through a posted call.
     */
    public void refreshStatusBar(){
        mIsForceDark = mTheme.getStatusBarStyle(mContext).mStatusBar == 2;
        if (mIsForceDark) setTheme(R.style.NoteTheme_Sns_Dark);
        updateWindowStatus(mIsForceDark);
    }
    
    /**
     * Picks one of four flag sets from dark or light and multi-window or full window. For example,
     * a light theme in full window gets stable, fullscreen and hide-navigation layout plus light
     * status and navigation bars, with both bars translucent. In multi-window the hide-navigation
     * flag is dropped and navigation translucency is cleared.
     */
    protected void updateWindowStatus(boolean isForceDark) {
        if (getWindow() == null) return;
        boolean isInMultiWindowMode = isInMultiWindowMode();
        if (isForceDark) {
            if (isInMultiWindowMode) {
                getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            if (isInMultiWindowMode) {
                getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (mTheme != null && null != mContext) {
            mIsForceDark = mTheme.getStatusBarStyle(mContext).mStatusBar == 2;
            updateWindowStatus(mIsForceDark);
        }
    }

    /**
     * Reads the launch data, wires the share container, and starts the first preview. It finishes
     * the activity when there is no Intent or when both text and title are empty; onCreate still
     * goes on to register the launchers in those cases.
     */
    private void initialize() {
        Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "intent is null");
            finish();
            return;
        }
        mContent = intent.getStringExtra(Intent.EXTRA_TEXT);
        mTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
        if (TextUtils.isEmpty(mContent) && TextUtils.isEmpty(mTitle)) {
            Log.e(TAG, "text in intent is empty");
            finish();
            return;
        }
        mShareType = intent.getIntExtra(EXTRA_KEY_TYPE, EXTRA_TYPE_WEIBO);
        // The instanceof check leaves mWorkingNote null when the holder has no note, and
        // setActionBar then hides the theme button.
        Object workingNote = MindShareDataHolder.getInstance().getData(EXTRA_KEY_WORKING_NOTE);
        if (workingNote instanceof WorkingNote) {
            mWorkingNote = (WorkingNote) workingNote;
        }
        mModifiedTime = intent.getLongExtra(EXTRA_KEY_MODIFIED_TIME, 0);
        mSharePicBase64 = (String) MindShareDataHolder.getInstance().getData(EXTRA_KEY_SHARE_PIC);
        mShareImages = intent.getParcelableArrayListExtra(EXTRA_KEY_SHARE_PICS);
        bgIndex = intent.getIntExtra(EXTRA_KEY_SHARE_HAND_WRITE_BG_INDEX, 0);
        modifyDate = intent.getStringExtra(Intent.EXTRA_TIME);
        mShareContainer = findViewById(R.id.share_container);
        // The share targets stay hidden until LaunchSendActivityTask produces a file and
        // showShareContainer reveals them.
        mShareContainer.setVisibility(View.GONE);
        initShareContainer(mShareContainer);
        mPreviewParent = (FrameLayout) findViewById(R.id.preview_parent);
        mPreview = (WeiboPreviewView) findViewById(R.id.preview);
        // The preview work is only posted here, so applyTheme below sets up the action bar and
        // background before the preview callback runs.
        startCreatePreview();
        applyTheme();
        mPreview.invalidate();
    }

    /**
     * Any exception from one step is logged and swallowed, so the steps after it are skipped for
     * this theme.
     */
    private void applyTheme() {
        try {
            setActionBar(mTheme);
            setBackground(mTheme);
            setThemeChooserBackGround(mTheme);
        } catch (Exception e) {
            Log.e(TAG, "error in applyTheme " + e.toString());
        }
    }

    /**
     * The custom action bar view is inflated once and reused on later theme changes, while its
     * icons, colours and click listeners are reapplied each time.
     */
    private void setActionBar(Theme theme) {
        theme.getStatusBarStyle(this).apply(this);
        getAppCompatActionBar().setBackgroundDrawable(getDrawable(R.drawable.v8_placeholder));
        getAppCompatActionBar().setDisplayHomeAsUpEnabled(false);
        getAppCompatActionBar().setDisplayShowTitleEnabled(false);
        getAppCompatActionBar().setDisplayShowCustomEnabled(true);
        if (mActionBarView == null) {
            mActionBarView = UIUtils.inflateView((ViewGroup) getWindow().getDecorView(), UIUtils.isMiuiXIISdkSupported()
                    ? R.layout.v12_sns_edit_actionbar : R.layout.sns_edit_actionbar);
        }
        getAppCompatActionBar().setCustomView(mActionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT));
        TextView title = (TextView) getAppCompatActionBar().getCustomView().findViewById(R.id.title);
        ImageView home = (ImageView) getAppCompatActionBar().getCustomView().findViewById(R.id.home);
        ImageView themeView = (ImageView) getAppCompatActionBar().getCustomView().findViewById(R.id.view_theme);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        themeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleThemeChooserFromHead();
            }
        });
        // The theme button shows only for a working note of type "common" on devices that are not
        // lite or middle.
        if (mWorkingNote == null || !TextUtils.equals("common", mWorkingNote.getWorkingNoteType()) || LiteUtils.isNewLiteOrMiddle()) {
            themeView.setVisibility(View.GONE);
        }
        // In force dark the icons come from the NoteTheme_Edit_Dark resources and the title takes
        // the dark title colour, ignoring the chosen theme's action bar style.
        if (mIsForceDark) {
            Resources.Theme style = getResources().newTheme();
            style.applyStyle(R.style.NoteTheme_Edit_Dark, true);
            home.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_back, style));
            themeView.setImageDrawable(getResources().getDrawable(R.drawable.v12_ic_action_theme, style));
            title.setTextColor(getColor(R.color.sns_title_text_color_dark));
        } else {
            Resources.Theme actionBarTheme = theme.getActionBarStyle(this).getResTheme();
            home.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_back, actionBarTheme));
            themeView.setImageDrawable(getResources().getDrawable(R.drawable.v12_ic_action_theme, actionBarTheme));
            title.setTextColor(getResources().getColor(R.color.action_button_theme_color, actionBarTheme));
        }
        title.setText(R.string.sns_title_edit);
    }

    /**
     * Opening measures the chooser at exactly the toolbar content height and animates from 0 to
     * that height, hiding the share targets meanwhile. Closing animates back from the last
     * measured height and shows the share targets again.
     */
    private void toggleThemeChooserFromHead() {
        if (mThemeChooserView == null) {
            mThemeChooserView = findViewById(R.id.themeview_container);
        }
        if (!mIsThemeViewVisible) {
            mIsThemeViewVisible = true;
            mShareContainer.setVisibility(View.GONE);
            mThemeChooserView.setVisibility(View.VISIBLE);
            mThemeChooserView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.note_edit_toolbar_content_height),
                            View.MeasureSpec.EXACTLY));
            showThemeChooserView(0, mThemeChooserView.getMeasuredHeight(), null);
        } else {
            mIsThemeViewVisible = false;
            hideThemeChooserView(mThemeChooserView.getMeasuredHeight(), 0, null);
            mShareContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views are added to the window root only on the first call. Later theme changes only refresh
     * the blur colours of the existing overlay, and they neither replace the root background nor
     * add a new animated background.
     */
    private void setBackground(Theme theme) {
        ViewGroup rootView = (ViewGroup) mPreviewParent.getRootView().findViewById(android.R.id.content).getParent();
        if (mBlurView == null) {
            mBlurView = new View(this);
        }
        mBlurView.setBackground(null);
        Theme.EditorStyle editorStyle = theme.getEditorStyle(this, System.currentTimeMillis());
        BlurHelper.setBlurBackground(mBlurView, null, editorStyle.mBlurMixColor, editorStyle.mBlurMixColor3);
        if (mIsFirstInit) {
            // For an animated theme the animated view goes to index 0 and the blur overlay above
            // it at index 1. A plain theme sets the root background and puts the blur at index 0.
            // When getBackgroundViewForSns returns null, nothing is added, yet mIsFirstInit is
            // still cleared.
            if (theme instanceof AnimTheme) {
                MamlView mamlView = ((AnimTheme) theme).getBackgroundViewForSns(getApplicationContext());
                if (mamlView != null) {
                    rootView.addView(mamlView, 0);
                    if (mBlurView != null) {
                        rootView.addView(mBlurView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    mamlView.init();
                }
            } else {
                rootView.setBackground(editorStyle.mBackground);
                if (mBlurView != null) {
                    rootView.addView(mBlurView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            mIsFirstInit = false;
        }
    }

    /**
     * The posted callback resolves the theme again by mThemeId, falling back to theme 0, and
     * chooses the animated or plain preview path. On reruns the preview is hidden until
     * showShareContainer makes it visible again.
     */
    private void startCreatePreview() {
        mPreviewCallBack = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "mPreviewCallBack run");
                Theme theme = ResourceManager.getTheme(mThemeId);
                if (theme == null) {
                    theme = ResourceManager.getTheme(0);
                }
                if (theme instanceof AnimTheme) {
                    updateAnimPreview((AnimTheme) theme);
                } else {
                    updatePreview();
                }
            }
        };
        if (!mIsFirstInit) {
            mPreview.setVisibility(View.INVISIBLE);
        }
        mPreview.post(mPreviewCallBack);
    }

    /**
     * Temporary image written from mSharePicBase64. It is replaced on each hybrid rerender and
     * deleted in deleteTempUri.
     */
    protected Uri base64Uri;
    /**
     * Branch order: the handwriting list wins, then AS_IMAGE, then AS_HYBRID. For any other type
     * nothing is built here, so mRender keeps its previous value and the render task is only
     * posted if that value is non-null.
     */
    private void updatePreview() {
        Theme theme = ResourceManager.getTheme(mThemeId);
        if (theme == null) {
            theme = ResourceManager.getTheme(0);
        }
        Theme.ShareStyle shareStyle = theme.getShareStyle(NoteApp.getInstance(), mModifiedTime);
        // The light variant of the unchecked box is used only for theme 0 in night mode.
        int unCheckedRes = (theme.getId() == 0 && UIUtils.isNightMode(this)) ? R.drawable.ic_richtext_share_checkbox_u_light : R.drawable.ic_richtext_share_checkbox_u;
        if (mShareImages != null) {
            mRender = new RenderBuilder(this)
                    .setStyle(shareStyle)
                    .setTitle(mTitle)
                    .buildHandWrite(mShareImages, bgIndex, modifyDate);
        } else if (mShareType == EXTRA_TYPE_AS_IMAGE) {
            if (TextUtils.isEmpty(mSharePicBase64)) {
                mRender = new RenderBuilder(this)
                        .setTitle(TextUtils.isEmpty(mTitle) ? "" : mTitle)
                        .setContent(mContent)
                        .setThemeId(mThemeId)
                        .setStyle(shareStyle)
                        .setCheckRes(R.drawable.ic_richtext_share_checkbox_c)
                        .setUnCheckRes(unCheckedRes)
                        .build();
            } else {
                Bitmap bmp = ImageUtils.base64ToBitmap(mSharePicBase64);
                // AS_IMAGE writes the decoded picture as a JPEG, while the hybrid path below
                // writes a PNG.
                base64Uri = createTempUri(this, bmp, false);
                mRender = new RenderBuilder(this).buildFromUri(base64Uri);
            }
        } else if (mShareType == EXTRA_TYPE_AS_HYBRID) {
            if (TextUtils.isEmpty(mSharePicBase64)) {
                mRender = new RenderBuilder(this)
                        .setTitle(TextUtils.isEmpty(mTitle) ? "" : mTitle)
                        .setContent(mContent)
                        .setThemeId(mThemeId)
                        .setStyle(shareStyle)
                        .setCheckRes(R.drawable.ic_richtext_share_checkbox_c)
                        .setUnCheckRes(unCheckedRes)
                        .build();
            } else {
                Bitmap bmp = ImageUtils.base64ToBitmap(mSharePicBase64);
                try {
                    // The previous hybrid temp image is deleted before a new one is written, so
                    // repeated theme changes do not leave older copies behind.
                    if (base64Uri != null) {
                        getContentResolver().delete(base64Uri, null, null);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "base64Uri delete fail e:" + e);
                }
                base64Uri = createTempUri(this, bmp, true);
                mRender = new RenderBuilder(this)
                        .setThemeId(mThemeId)
                        .setStyle(shareStyle)
                        .buildFromHybrid(base64Uri);
            }
        }
        if (mRender != null) {
            // Running on a later main-loop pass starts generation and installs the Render after
            // the current layout work. mRender is checked again because onDestroy may clear it
            // first.
            mPreviewParent.post(new Runnable() {
                @Override
                public void run() {
                    if (mRender != null) {
                        mRendTask.run();
                        mPreview.setRender(mRender);
                        mPreview.requestLayout();
                    }
                }
            });
        }
    }

    /**
     * Builds an animated background view and attaches it at index 0 of the preview parent inside a
     * container at alpha 0, so the user cannot see it. After 400 ms for hybrid or 500 ms for
     * AS_IMAGE, the Render is built with a callback. The callback starts generation and then
     * removes the container. Other types build nothing on this path.
     */
    private void updateAnimPreview(final AnimTheme theme) {
        final Theme.ShareStyle shareStyle = theme.getShareStyle(NoteApp.getInstance(), mModifiedTime);
        int unCheckedRes = ((theme.getId() == 0) && UIUtils.isNightMode(this)) ? R.drawable.ic_richtext_share_checkbox_u_light : R.drawable.ic_richtext_share_checkbox_u;
        final MamlView backgroundMamlViewForSns = theme.getBackgroundViewForSns(getApplicationContext());
        backgroundMamlViewForSns.setId(R.id.content_group);
        backgroundMamlViewForSns.init();
        backgroundMamlViewForSns.sendCommand("init");
        mMamlViewContainer = new FrameLayout(SnsEditActivity.this);
        mMamlViewContainer.addView(backgroundMamlViewForSns, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMamlViewContainer.setAlpha(0.0f);
        mPreviewParent.addView(mMamlViewContainer, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Wraps the activity in a weak reference, so the pending render callback does not hold the
        // activity strongly.
        mRenderCallback = new RenderThread(this);
        if (mShareType == EXTRA_TYPE_AS_HYBRID) {
            mMamlRenderCallback = new Runnable() {
                @Override
                public void run() {
                    if (mRender != null) {
                        mRendTask.run();
                        mPreview.setRender(mRender);
                        mPreview.requestLayout();
                        mPreviewParent.removeView(mMamlViewContainer);
                    }
                }
            };
            mPreviewParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRender = new RenderBuilder(SnsEditActivity.this)
                            .setTitle(TextUtils.isEmpty(mTitle) ? "" : mTitle)
                            .setContent(mContent)
                            .setThemeId(mThemeId)
                            .setStyle(shareStyle)
                            .setCheckRes(R.drawable.ic_richtext_share_checkbox_c)
                            .setUnCheckRes(unCheckedRes)
                            .buildWithCallback(backgroundMamlViewForSns, mMamlRenderCallback);
                }
            }, 400);
        } else {
            mPreviewParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mShareType == EXTRA_TYPE_AS_IMAGE) {
                        mRender = new RenderBuilder(SnsEditActivity.this)
                                .setTitle(TextUtils.isEmpty(mTitle) ? "" : mTitle)
                                .setContent(mContent)
                                .setThemeId(mThemeId)
                                .setStyle(shareStyle)
                                .setCheckRes(R.drawable.ic_richtext_share_checkbox_c)
                                .setUnCheckRes(unCheckedRes)
                                .buildWithCallback(backgroundMamlViewForSns, mRenderCallback);
                    }
                }
            }, 500);
        }
    }

    /**
     * Invoked through RenderThread when an AS_IMAGE Render is ready. It does the same work as the
     * hybrid callback, including removing the temporary animated container.
     */
    private void doRenderCallBack() {
        if (mRender != null) {
            mRendTask.run();
            mPreview.setRender(mRender);
            mPreview.requestLayout();
            mPreviewParent.removeView(mMamlViewContainer);
        }
    }

    /**
     * Only removes the pending show; a dialog that is already visible stays until
     * dismissProgressDialog runs.
     */
    private void cancelShowCreatingDialog() {
        getWindow().getDecorView().removeCallbacks(mShowCreatingProgressDialogTask);
    }

    /**
     * If dismissal is requested within 100 ms of the dialog appearing, it is delayed by 100 ms.
     * For example, shown at t and asked at t+40 gives a difference of 40 < 100, so the dialog
     * closes near t+140. If it was never shown, mShowTime is 0 and the dismissal is simply posted.
     */
    private void dismissProgressDialogWithJudge() {
        if (Math.abs(System.currentTimeMillis() - mShowTime) < 100) {
            mHandler.postDelayed(this::dismissProgressDialog, 100);
        } else {
            mHandler.post(this::dismissProgressDialog);
        }
    }

    /**
     * Exceptions from dismiss are swallowed and mDialog is always cleared, so a second call is a
     * no-op. The preview is redrawn either way.
     */
    private void dismissProgressDialog() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDialog = null;
        }
        if (mPreview != null)
            mPreview.invalidate();
    }

    /**
     * Cancels any generation already running and starts a fresh one on the thread pool. Replacing
     * mShareGenerateTask makes the old task ignore its result in onPostExecute and onCancelled.
     */
    private Runnable mRendTask = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "mRender run");
            if (mRender == null) {
                Log.e(TAG, "mRender should not be null");
                return;
            }
            if (mShareGenerateTask != null) {
                mShareGenerateTask.cancel(true);
                mShareGenerateTask = null;
            }
            mShareGenerateTask = new LaunchSendActivityTask(SnsEditActivity.this);
            mShareGenerateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * Runs again after each theme change, so the adapter is rebuilt with the current theme. Both
     * listener callbacks do nothing until a share file exists.
     */
    private void initShareContainer(View container) {
        mChooserView = container.findViewById(R.id.chooser_recycler);
        mChooserView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter colours its labels with a theme's words. On the dark screen (force dark) they take the Dark
        // theme's, as the title takes the dark title colour: an animated theme's own words may be dark.
        mChooserAdapter = new ResolverAdapter(this, null,
                mIsForceDark ? ResourceManager.getTheme(ResourceManager.COLOR_DARK) : mTheme, true);
        mChooserAdapter.setOnIntentSelectedListener(new ResolverAdapter.OnImageSelectedListener() {
            @Override
            public void onSaveToGallery() {
                if (mShareFile == null)
                    return;
                checkPermissionAndSaveToGallery();
            }

            @Override
            public void onIntentSelected(Intent intent) {
                if (mShareFile != null) {
                    // A file Uri is passed on, and doShare converts it through CompatUtils before
                    // it leaves the app.
                    final Uri shareUri = Uri.fromFile(mShareFile);
                    doShare(intent, shareUri);
                }
            }
        });
        mChooserView.setAdapter(mChooserAdapter);
    }

    private void checkPermissionAndSaveToGallery() {
        // Storage permission is requested only below SDK 33 on devices that are not super lite,
        // and the launcher callback then saves on grant. Otherwise the save starts at once.
        if (!Utils.isAboveSDK33() && !LiteUtils.isSuperLite()) {
            PermissionNewUtils.requestOnStoragePermission(requestStoragePermissionLauncher);
        } else {
            doSaveToGallery();
        }
    }

    /**
     * Requerying with a bare ACTION_SEND image/jpeg intent refreshes the adapter's target list
     * before the container is blurred and shown. The preview is made visible here because
     * startCreatePreview hides it during rerenders.
     */
    private void showShareContainer(File file) {
        mShareFile = file;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        mChooserAdapter.requery(intent);
        Theme.EditorStyle editorStyle = mTheme.getEditorStyle(this, System.currentTimeMillis());
        BlurHelper.setBlurBackground(mShareContainer, null, editorStyle.mBlurMixColor, editorStyle.mBlurMixColor3);
        mShareContainer.setVisibility(View.VISIBLE);
        mPreview.setVisibility(View.VISIBLE);
        mPreview.invalidate();
    }

    private ActivityResultLauncher<Intent> toXManResultLauncher;
    /**
     * Relies on the adapter supplying an intent with an explicit component, since the component's
     * package and class are read below. Read and write access to the converted Uri is granted to
     * that package before launch.
     */
    private void doShare(Intent intent, Uri shareUri) {
        Uri compatUri = CompatUtils.getCompatUri(this, shareUri);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, compatUri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        grantUriPermission(intent.getComponent().getPackageName(),compatUri,Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        String className = intent.getComponent().getClassName();
        boolean isWechatShare = className.equals(INTENT_CLASSNAME_SHARE_WECHAT)
                || className.equals(INTENT_CLASSNAME_SHARE_WECHAT_MOMENTS);
        Intent xmanIntent = new Intent("miui.intent.action.XMAN_SHARE_MANAGER");
        xmanIntent.setPackage("com.miui.xman");
        // For the two class names in the constants, when the wrapper intent resolves, the share
        // intent is nested inside it as EXTRA_INTENT and the wrapper's package also gets Uri
        // access. Otherwise the share intent is launched directly. Either way the launcher's
        // callback finishes this activity.
        if ( isWechatShare && isXmanShareSupport(this,xmanIntent)){
            grantUriPermission("com.miui.xman",compatUri,Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            xmanIntent.putExtra(Intent.EXTRA_INTENT, intent);
            toXManResultLauncher.launch(xmanIntent);
        } else {
            toXManResultLauncher.launch(intent);
        }

    }

    /**
     * Returns true when at least one activity resolves the intent; a null list, an empty list or
     * an exception all yield false.
     */
    private boolean isXmanShareSupport(Context context,Intent intent){
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
            if (resolveInfos != null && resolveInfos.size() > 0){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Cancels any copy still running and replaces the field, so only the newest copy reports a
     * toast.
     */
    private void doSaveToGallery() {
        if (mShareFile == null)
            return;
        if (mSaveToGalleryTask != null) {
            mSaveToGalleryTask.cancel(true);
            mSaveToGalleryTask = null;
        }
        mSaveToGalleryTask = new SaveToGalleryTask(this);
        mSaveToGalleryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mShareFile);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Temp files are deleted only when the activity is really finishing, not when it is destroyed
     * for recreation. mShowCreatingProgressDialogTask is nulled after its pending post is removed,
     * and the cached themes are cleared after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "isFinishing " + isFinishing());
        if (isFinishing()) deleteTempUri();
        PermissionUtils.releaseListeners();
        cancelShowCreatingDialog();
        mShowCreatingProgressDialogTask = null;
        if (mRender != null) {
            mRender.destroy();
            mRender = null;
        }
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        if (mShareGenerateTask != null)
            mShareGenerateTask.cancel(true);
        if (mMamlRenderCallback != null) {
            mMamlRenderCallback = null;
        }
        cancelShowCreatingDialog();
        super.onDestroy();
        ResourceManager.clearThemes();
    }

    /**
     * Creates IMG_SHARE_<current millis> with a .png or .jpeg suffix in the app's external cache,
     * reusing a file of that name if it exists, and writes the bitmap through the content
     * resolver. JPEG uses quality 90. It returns null if the file cannot be created or the write
     * throws, and the Uri is deleted in the second case.
     */
    public static Uri createTempUri(Context context, Bitmap bitmap, boolean png) {
        final long curTime = System.currentTimeMillis();
        final String fileName = "IMG_SHARE_" + curTime + (png ? ".png" : ".jpeg");
        final String path = NoteApp.getInstance().getExternalCacheDir().getAbsolutePath()
                + "/" + fileName;
        final File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                Log.e(TAG, " createNewFile error: " + e);
                return null;
            }
        }
        Uri uri = CompatUtils.getCompatUri(NoteApp.getInstance(),file);
        int compressRatio = 90;
        final ContentResolver resolver = context.getContentResolver();
        try {
            try (final OutputStream stream = resolver.openOutputStream(uri)) {
                if (png) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, compressRatio, stream);
                }
            }
        } catch (Exception e) {
            resolver.delete(uri, null, null);
            return null;
        }
        return uri;
    }

    /**
     * Each entry is deleted in deleteTempUri, and the array is dropped after one pass.
     */
    protected Uri[] mHybridEditorRenderImgUris;
    /**
     * Three separate try blocks mean a failure in one cleanup step is logged and does not stop the
     * others.
     */
    protected void deleteTempUri() {
        if (mHybridEditorRenderImgUris != null && mHybridEditorRenderImgUris.length > 0) {
            for (int i = 0; i < mHybridEditorRenderImgUris.length; i++) {
                try {
                    getContentResolver().delete(mHybridEditorRenderImgUris[i], null, null);
                } catch (Exception e) {
                    Log.w(TAG, "HybridEditorRenderImg delete fail,  e:" + e);
                }
            }
            mHybridEditorRenderImgUris = null;
        }
        try {
            if (base64Uri != null) {
                getContentResolver().delete(base64Uri,null,null);
            }
        }catch (Exception e){
            Log.e(TAG,"base64Uri delete fail: " + base64Uri.toString() + " e:" + e);
        }

        try {
            AttachmentUtils.deleteHandWriteShareImage(this);
        }catch (Exception e){
            Log.w(TAG, "HandWriteShareImage delete fail e:" + e);
        }
    }

    @Override
    public void onBackPressed() {
        if (mIsExpandThemeChooser && mIsThemeViewVisible) {
            hideThemeChooserView(mThemeChooserView.getMeasuredHeight(), 0, null);
            mShareContainer.setVisibility(View.VISIBLE);
            mIsThemeViewVisible = false;
        } else {
            deleteTempUri();
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    /**
     * Each frame writes the animated integer straight into the chooser's layout height, so callers
     * must supply values through setIntValues. Runs for 300 ms with a spring interpolator.
     */
    private ValueAnimator createThemeChooserAnimator() {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(300);
        animator.setInterpolator(new EaseManager.SpringInterpolator().setResponse(0.85f).setDamping(0.9f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mThemeChooserView.getLayoutParams();
                layoutParams.height = value;
                mThemeChooserView.setLayoutParams(layoutParams);
                mThemeChooserView.requestLayout();
            }
        });
        return animator;
    }

    /**
     * A running collapse is cancelled first. If an expand is already running, the new heights and
     * listener are ignored, and listeners on the expand animator are never removed; every caller
     * in this class passes null.
     */
    private void showThemeChooserView(int startHeight, int endHeight, Animator.AnimatorListener listener) {
        if (mThemeChooserView == null) {
            return;
        }
        mIsExpandThemeChooser = true;
        if (mThemeChooserCollapseAnimator != null && mThemeChooserCollapseAnimator.isRunning()) {
            mThemeChooserCollapseAnimator.cancel();
        }
        if (mThemeChooserExpandAnimator == null) {
            mThemeChooserExpandAnimator = createThemeChooserAnimator();
        }
        if (!mThemeChooserExpandAnimator.isRunning()) {
            if (listener != null) {
                mThemeChooserExpandAnimator.addListener(listener);
            }
            mThemeChooserExpandAnimator.setIntValues(startHeight, endHeight);
            mThemeChooserExpandAnimator.start();
        }
    }

    /**
     * Does nothing unless the chooser is expanded. Old listeners are cleared before the collapse
     * starts, so only the current listener hears its end.
     */
    private void hideThemeChooserView(int startHeight, int endHeight, Animator.AnimatorListener listener) {
        if (mThemeChooserView == null) {
            return;
        }
        if (!mIsExpandThemeChooser) {
            return;
        }
        mIsExpandThemeChooser = false;
        if (mThemeChooserExpandAnimator != null && mThemeChooserExpandAnimator.isRunning()) {
            mThemeChooserExpandAnimator.cancel();
        }
        if (mThemeChooserCollapseAnimator == null) {
            mThemeChooserCollapseAnimator = createThemeChooserAnimator();
        }
        if (!mThemeChooserCollapseAnimator.isRunning()) {
            mThemeChooserCollapseAnimator.removeAllListeners();
            if (listener != null) {
                mThemeChooserCollapseAnimator.addListener(listener);
            }
            mThemeChooserCollapseAnimator.setIntValues(startHeight, endHeight);
            mThemeChooserCollapseAnimator.start();
        }
    }

    /**
     * Unlike the other blur calls in this class, the chooser's blur uses mBlurMixColor2 as its
     * second colour.
     */
    private void setThemeChooserBackGround(Theme theme) {
        Theme.EditorStyle editorStyle = theme.getEditorStyle(mThemeChooserView.getContext());
        BlurHelper.setBlurBackground(mThemeChooserView, null, editorStyle.mBlurMixColor, editorStyle.mBlurMixColor2);
    }

    protected Handler mHandler;
    /**
     * Holds only a weak reference, so the Render's pending callback does not keep the activity
     * alive.
     */
    private static class RenderThread implements Runnable {

        private WeakReference<SnsEditActivity> mSnsEditActivityRef;

        public RenderThread(SnsEditActivity snsEditActivity) {
            mSnsEditActivityRef = new WeakReference<SnsEditActivity>(snsEditActivity);
        }

        @Override
        public void run() {
            mSnsEditActivityRef.get().doRenderCallBack();
        }

    }

    /**
     * Reselecting the current theme is ignored. A new id is pinned to 0 on lite or middle devices,
     * written back into the Intent so a recreated activity reads it, and then the whole preview
     * pipeline reruns. The dialog task is posted with no delay, and the chooser is hidden without
     * animation and its flags are reset.
     */
    protected ThemeChooserGroup.OnThemeChosenListener mOnThemeChosenListener = new ThemeChooserGroup.OnThemeChosenListener() {
        @Override
        public void onThemeChosen(int theme) {
            if (theme == mThemeId)
                return;
            mThemeId = LiteUtils.isNewLiteOrMiddle() ? 0 : theme;
            mThemeChooserGroup.updateColor(mThemeId);
            mTheme = ResourceManager.getTheme(mThemeId);
            getIntent().putExtra(EXTRA_KEY_THEME, mThemeId);
            refreshStatusBar();
            getWindow().getDecorView().postDelayed(mShowCreatingProgressDialogTask, 0);
            startCreatePreview();
            applyTheme();
            mThemeChooserView.setVisibility(View.GONE);
            initShareContainer(mShareContainer);
            mIsExpandThemeChooser =false;
            mIsThemeViewVisible =false;
        }
    };

    /**
     * Saves the current Render into a temporary JPEG on a worker thread and, for EXTRA_TYPE_WEIBO,
     * also a thumbnail, then hands the file to showShareContainer on the main thread.
     */
    static class LaunchSendActivityTask extends AsyncTask<Void, Void, Void> {
        private String TAG = "LaunchSendActivityTask";
        private File iShareFile;
        private Uri iPreviewUri;
        private Uri iThumbnailUri;
        private WeakReference<SnsEditActivity> iActivityRef;
        private Context iContext;
        private int iShareType;

        /**
         * The share type is captured here on the main thread, so doInBackground does not read it
         * from the activity.
         */
        public LaunchSendActivityTask(SnsEditActivity activity) {
            iActivityRef = new WeakReference<>(activity);
            iContext = activity.getApplicationContext();
            SnsEditActivity wk = iActivityRef.get();
            if (wk != null) {
                iShareType = wk.mShareType;
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (isCancelled()) {
                Log.i(TAG, "isCancelled, return.");
                return null;
            }

            try {
                iShareFile = getShareFile();
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }

            if (iShareFile != null) {
                // generate preview, but on fail, just ignore it
                iPreviewUri = Uri.fromFile(iShareFile);
                // The thumbnail is only produced here. A null result leaves iThumbnailUri null
                // without failing the task.
                if (iShareType == EXTRA_TYPE_WEIBO) {
                    iThumbnailUri = getThumbnailUri(iContext, iPreviewUri);
                }
            } else {
                Log.e(TAG, "Fail to get preview file");
                return null;
            }

            return null;
        }

        /**
         * Returns null when the temp file cannot be created, when the activity or its Render is
         * gone, or when saveToFile fails. On success the file's read and write permissions are
         * opened to all users, not only the owner.
         */
        private File getShareFile() {
            File shareFile = TempFileManager.getInstance().createFile("share", ".jpg");
            if (shareFile == null) {
                Log.e(TAG, "Fail to getShareFile, shareFile is null");
                return null;
            }

            if (iActivityRef.get() == null || iActivityRef.get().mRender == null) {
                Log.e(TAG, "Fail to getShareFile, wk is null failed");
                return null;
            }

            if (!iActivityRef.get().mRender.saveToFile(shareFile)) {
                Log.e(TAG, "Fail to getShareFile, saveToFile failed");
                return null;
            }

            shareFile.setReadable(true, false);
            shareFile.setWritable(true, false);

            return shareFile;
        }

        /**
         * Each failure step returns null: no thumbnail bitmap, no temp file, or an IOException
         * while saving.
         */
        private Uri getThumbnailUri(Context context, Uri previewUri) {
            Bitmap thumbnail = ImageUtils.getThumbnailBitmap(context, previewUri);
            if (thumbnail == null) {
                Log.e(TAG, "Fail to get thumbnail");
                return null;
            }

            File thumbnailFile = TempFileManager.getInstance().createFile("thumbnail", ".jpg");
            if (thumbnailFile == null) {
                Log.e(TAG, "Fail to create thumbnail file");
                return null;
            }
            try {
                BitmapFactory.saveToFile(thumbnail, thumbnailFile.getPath());
            } catch (IOException e) {
                Log.e(TAG, "Fail to save thumbnail", e);
                return null;
            }

            return Uri.fromFile(thumbnailFile);
        }

        /**
         * After cancel(true) the framework calls this instead of onPostExecute. Only the task
         * still stored in the activity clears the field and the dialog, so a superseded task
         * leaves the newer one's dialog alone.
         */
        @Override
        protected void onCancelled() {
            final SnsEditActivity activity = iActivityRef.get();
            if (activity != null && activity.mShareGenerateTask == this) {
                activity.mShareGenerateTask = null;
                activity.cancelShowCreatingDialog();
                activity.dismissProgressDialogWithJudge();
            }
            super.onCancelled();
        }

        /**
         * A result is applied only if the activity is alive and this task is still the current
         * one. When no file was produced the dialog still closes, but the share targets stay
         * hidden.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            final SnsEditActivity activity = iActivityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.mShareGenerateTask != this) {
                Log.w(TAG,"task has changed, don't apply result");
                return;
            }
            activity.mShareGenerateTask = null;
            activity.cancelShowCreatingDialog();
            Log.d(SnsEditActivity.TAG, "LaunchSendActivityTask onPostExecute");
            activity.dismissProgressDialogWithJudge();
            if (iPreviewUri == null) {
                Log.e(TAG, "Fail to get preview file");
                return;
            }
            activity.showShareContainer(iShareFile);
        }
    }

    /**
     * Copies the share JPEG into a new file from Utils.obtainJpgFile, asks the media scanner to
     * index it, sends a broadcast with the action below, and returns the new path or null on any
     * failure.
     */
    static class SaveToGalleryTask extends AsyncTask<File, Void, String> {
        private WeakReference<SnsEditActivity> iActivityRef;
        private Context iContext;

        public SaveToGalleryTask(SnsEditActivity activity) {
            iActivityRef = new WeakReference<SnsEditActivity>(activity);
            iContext = activity.getApplicationContext();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(File... files) {
            if (files == null || files.length < 1)
                return null;

            File src = files[0];
            if (src == null || !src.exists())
                return null;

            File dest = Utils.obtainJpgFile(iContext);
            if (src == null || dest == null)
                return null;
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(dest);
                // Copies in 1 KB chunks until read returns -1; either stream is closed in finally
                // even when the copy fails.
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (in != null)
                        in.close();
                    if (out != null)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The scan result is only logged; the return value does not wait for the scan to
            // finish.
            MediaScannerConnection.scanFile(iContext, new String[] { dest.toString() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i(TAG, "Scanned " + path + " completely.");
                        }
                    });
            Intent intent = new Intent("com.miui.gallery.SAVE_TO_CLOUD");
            iContext.sendBroadcast(intent);
            return dest.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String result) {
            // A superseded task shows no toast. On success the gallery is opened after the success
            // toast.
            final SnsEditActivity activity = iActivityRef.get();
            if (activity != null) {
                if (activity.mSaveToGalleryTask != this) {
                    Log.w(TAG,"Task has changed, don't apply result");
                    return;
                }
                activity.mSaveToGalleryTask = null;
                activity.dismissProgressDialogWithJudge();
                if (result == null) {
                    Toast.makeText(NoteApp.getInstance(),
                            activity.getResources().getString(R.string.save_to_local_failure_message),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NoteApp.getInstance(),
                            activity.getResources().getString(R.string.save_to_local_success_message),
                            Toast.LENGTH_SHORT).show();
                    ExternalAppUtils.openGallery(activity);
                }
            }
        }

    }

    /**
     * Both launchers are registered during onCreate, as the activity result API requires. Only the
     * WRITE_EXTERNAL_STORAGE entry of the permission result decides whether to save. The share
     * launcher finishes the activity whatever result comes back.
     */
    private void initResultLauncher() {
        requestStoragePermissionLauncher = registerForActivityResult(new ActivityResultContracts
                .RequestMultiplePermissions(), result -> {
            if (Boolean.TRUE.equals(result.get(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                doSaveToGallery();
            } else {
                Toast.makeText(NoteApp.getInstance(), R.string.toast_refuse_to_use_external_storage, Toast.LENGTH_SHORT).show();
            }
        });
        toXManResultLauncher = registerForActivityResult(new ActivityResultContracts
                .StartActivityForResult(), result -> {
            finish();
        });
    }

    private ActivityResultLauncher<String[]> requestStoragePermissionLauncher;
}
