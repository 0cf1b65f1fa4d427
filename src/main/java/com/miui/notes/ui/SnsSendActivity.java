/*
 * A compose screen that shares text, or an image with text, to Sina Weibo. The launching intent
 * either sets EXTRA_LONG_WEIBO and carries an image stream plus a thumbnail for the preview, or
 * carries plain text that is loaded into the editor. Sending checks the network and fills in
 * default text when only an image is present. On a metered connection it asks whether to send the
 * image at high or low quality. shareToSns hands the content to ShareToSNS and finishes the
 * activity. ShareCallback later deletes the image file, whether or not the activity still exists.
 */
package com.miui.notes.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.miui.notes.R;
import com.miui.notes.util.StatisticsHelper;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.common.tool.ImageUtils;
import com.miui.notes.ui.view.SnsActionBar;
import com.miui.richeditor.schema.NoteSchema;
import com.xiaomi.snslib.ShareToSNS;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import miui.app.ActionBar;
import miui.app.Activity;
import miui.graphics.BitmapFactory;
import miui.net.ConnectivityHelper;

public class SnsSendActivity extends Activity {
    /**
     * When true, the intent must also carry EXTRA_STREAM and EXTRA_THUMBNAIL_URI.
     */
    public static final String EXTRA_LONG_WEIBO = "extra_long_weibo";
    public static final String EXTRA_THUMBNAIL_URI = "extra_thumbnail_uri";
    private static final int ONE_KILOBYTE = 1024;
    private static final int ONE_MEGABYTE = 1048576;
    private static final String TAG = "SnsSendActivity";
    private EditText mContentEdit;
    private Dialog mDialog;
    private ImageView mPreviewImage;
    private View mPreviewPanel;
    private View.OnClickListener mOnClickListener = new PreviewClickListener(this);
    /**
     * Null unless a long-weibo intent supplied a stream. When set, it allows empty text and leads
     * to the quality choice.
     */
    Uri mStreamUri;
    private Uri mThumbnailUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_send_activity);
        initViews();
        handleIncomingIntent();
    }

    private void initViews() {
        initActionBar();
        this.mContentEdit = (EditText) findViewById(R.id.content);
        // Limits typed text to 140 weibo length units, counted by LengthInputFilter.
        this.mContentEdit.setFilters(new InputFilter[]{new LengthInputFilter(140.0f)});
        this.mPreviewImage = (ImageView) findViewById(R.id.preview);
        this.mPreviewImage.setOnClickListener(this.mOnClickListener);
        this.mPreviewPanel = findViewById(R.id.preview_panel);
        // The panel stays hidden unless a thumbnail decodes.
        this.mPreviewPanel.setVisibility(View.GONE);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_sns);
        }
        SnsActionBar actionBarView = (SnsActionBar) actionBar.getCustomView();
        actionBarView.setTitleText(R.string.sns_title_send);
        actionBarView.setRightText(R.string.sns_action_send);
        actionBarView.setCallback(new ActionBarListener(this));
    }

    final void sendContent() {
        // While offline, nothing is sent and the screen stays open behind a message.
        if (ConnectivityHelper.getInstance().isNetworkConnected()) {
            String content = this.mContentEdit.getText().toString();
            // Whitespace-only text counts as empty. With an image, a default text is used; with no
            // image, a toast is shown and nothing is sent.
            if (TextUtils.isEmpty(content.trim())) {
                if (this.mStreamUri == null) {
                    Toast.makeText(this, R.string.sns_toast_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                content = getString(R.string.sns_content_default);
            }
            // The URI's path is later measured and deleted as a local file, so the stream is
            // expected to be a file URI.
            String streamPath = this.mStreamUri == null ? null : this.mStreamUri.getPath();
            if (streamPath == null) {
                // Text-only shares always pass false for longWeibo.
                shareToSns(content, streamPath, false);
            } else {
                sendWithQualityChoice(content, streamPath);
            }
        } else {
            showDisconnectedDialog();
        }
    }

    private void sendWithQualityChoice(String content, String streamPath) {
        // On an unmetered connection, or if the network dropped after sendContent's check, the
        // image goes at full quality without asking.
        if (ConnectivityHelper.getInstance().isUnmeteredNetworkConnected() || !ConnectivityHelper.getInstance().isNetworkConnected()) {
            shareToSns(content, streamPath, true);
            return;
        }
        // Only one dialog is kept at a time, so any earlier one is closed first.
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
        long length = new File(streamPath).length();
        // Labels the high-quality item with the file size: at least 1 MiB is shown as MB with two
        // decimals, anything less as whole KB. For example, 1572864 bytes gives "1.50MB" and
        // 512000 bytes gives "500KB". Locale.US keeps the decimal point as a dot.
        CharSequence[] items = new CharSequence[]{getString(R.string.sns_choose_quality_high, new Object[]{length >= 1048576 ? String.format(Locale.US, "%.2fMB", new Object[]{Float.valueOf(((float) length) / 1048576.0f)}) : String.format(Locale.US, "%dKB", new Object[]{Long.valueOf(length / 1024)})}), getString(R.string.sns_choose_quality_low)};
        // A one-element array shared by the two listeners, so the radio choice reaches the send
        // button. It starts at 0, the high-quality item.
        int[] selectedIndex = new int[]{0};
        // Cancel only closes the dialog. The activity stays open and nothing is sent.
        this.mDialog = new AlertDialog.Builder(this).setTitle(R.string.sns_choose_quality_title).setSingleChoiceItems(items, selectedIndex[0], new QualityChoiceListener(this, selectedIndex)).setPositiveButton(R.string.sns_action_send, new SendClickListener(this, content, streamPath, selectedIndex)).setNegativeButton(android.R.string.cancel, null).show();
    }

    final void shareToSns(String content, String streamPath, boolean longWeibo) {
        ShareToSNS.a(this, content, streamPath, null, null, ShareToSNS.SNSType.SINA, new ShareCallback(this, streamPath), true, true, longWeibo);
        // Finishes right after handing off the share. ShareCallback holds the activity only weakly
        // because the share may end after it is gone.
        finish();
    }

    private void showDisconnectedDialog() {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
        this.mDialog = new AlertDialog.Builder(this).setMessage(R.string.sns_message_disconnect).setPositiveButton(android.R.string.ok, null).show();
    }

    final void deleteFileAndFinish(String streamPath) {
        // The path is null for text-only shares, so there is no file to delete.
        if (streamPath != null) {
            new File(streamPath).delete();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.recordPageStart(this, "SnsSend");
        StatisticsHelper.recordResume();
    }

    @Override
    protected void onPause() {
        StatisticsHelper.recordPageEnd();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * In the long-weibo case, each early return leaves the preview panel hidden.
     */
    private void handleIncomingIntent() {
        boolean isLongWeibo = true;
        Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "intent is null");
            return;
        }
        if (!intent.getBooleanExtra(EXTRA_LONG_WEIBO, false)) {
            isLongWeibo = false;
        }
        if (isLongWeibo) {
            this.mStreamUri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
            if (this.mStreamUri == null) {
                Log.e(TAG, "EXTRA_STREAM in intent is null");
                return;
            }
            // If the thumbnail is missing, mStreamUri stays set, so the image is still sent
            // without a preview.
            this.mThumbnailUri = (Uri) intent.getParcelableExtra(EXTRA_THUMBNAIL_URI);
            if (this.mThumbnailUri == null) {
                Log.e(TAG, "EXTRA_THUMBNAIL_URI in intent is null");
                return;
            }
            Bitmap previewBitmap;
            try {
                // A decode failure also keeps the preview hidden but still sends the stream.
                previewBitmap = BitmapFactory.decodeBitmap(this, this.mThumbnailUri, false);
            } catch (IOException e) {
                Log.e(TAG, "Can't decode thumbnail", e);
                return;
            }
            this.mPreviewPanel.setVisibility(View.VISIBLE);
            this.mPreviewImage.setImageBitmap(previewBitmap);
            // The long-weibo path never reads EXTRA_TEXT, so the editor starts empty.
            return;
        }
        String text = intent.getStringExtra("android.intent.extra.TEXT");
        // Note markup is reduced to plain text, and the cursor is placed at the end.
        this.mContentEdit.setText(NoteSchema.extractPlainTextForNotes(text));
        this.mContentEdit.setSelection(this.mContentEdit.length());
    }

    /**
     * Loads the image at uri with the sns preview width and height dimensions.
     */
    public static Bitmap createPreviewBitmap(Context context, Uri uri) {
        Resources res = context.getResources();
        return ImageUtils.loadImage(context, uri, res.getDimensionPixelSize(R.dimen.sns_preview_width), res.getDimensionPixelSize(R.dimen.sns_preview_height));
    }

    /**
     * Opens the image being sent in a viewer.
     */
    private static class PreviewClickListener implements View.OnClickListener {
        private final SnsSendActivity mActivity;

        PreviewClickListener(SnsSendActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            // Tapping does nothing when no image is being sent.
            if (mActivity.mStreamUri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(mActivity.mStreamUri, "image/*");
                // Lets the viewer app read the stream URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * Keeps the text within a weibo length, where an ASCII char counts half.
     */
    private static class LengthInputFilter implements InputFilter {
        private final float mMaxLength;

        LengthInputFilter(float maxLength) {
            mMaxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the budget left for the insert: the maximum, minus the current text's
            // length, plus the length of the range being replaced. For example, with max 140,
            // existing text 100 and a replaced range of 10, keep is 50.
            float keep = mMaxLength - (ExternalAppUtils.calculateWeiboLength(dest, 0, dest.length())
                    - ExternalAppUtils.calculateWeiboLength(dest, dstart, dend));
            int i = start;
            while (i < end) {
                // Stops at the first char that would overflow, so only the leading part that fits
                // is kept. If i is still start, an empty string is returned and nothing is
                // inserted.
                keep -= ExternalAppUtils.calculateWeiboLength(source.charAt(i));
                if (keep < 0) {
                    break;
                }
                i++;
            }
            // null keeps the whole input; otherwise only what fits is kept.
            return i == end ? null : source.subSequence(start, i);
        }
    }

    /**
     * Left button leaves, right button sends.
     */
    private static class ActionBarListener implements SnsActionBar.SnsActionBarCallback {
        private final SnsSendActivity mActivity;

        ActionBarListener(SnsSendActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onLeftClick() {
            mActivity.finish();
        }

        @Override
        public void onRightClick() {
            mActivity.sendContent();
        }
    }

    /**
     * Only records the radio choice. The dialog stays open until a button is pressed.
     */
    private static class QualityChoiceListener implements DialogInterface.OnClickListener {
        private final SnsSendActivity mActivity;
        private final int[] mSelectedIndex;

        QualityChoiceListener(SnsSendActivity activity, int[] selectedIndex) {
            mActivity = activity;
            mSelectedIndex = selectedIndex;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            mSelectedIndex[0] = which;
        }
    }

    /**
     * Sends with the quality chosen in the dialog: index 0 is the original (high quality) image.
     */
    private static class SendClickListener implements DialogInterface.OnClickListener {
        private final SnsSendActivity mActivity;
        private final String mContent;
        private final String mStreamPath;
        private final int[] mSelectedIndex;

        SendClickListener(SnsSendActivity activity, String content, String streamPath, int[] selectedIndex) {
            mActivity = activity;
            mContent = content;
            mStreamPath = streamPath;
            mSelectedIndex = selectedIndex;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Index 0, the high-quality item, passes true as longWeibo; the low-quality item
            // passes false.
            mActivity.shareToSns(mContent, mStreamPath, mSelectedIndex[0] == 0);
        }
    }

    /**
     * When the share ends, the image made for it is deleted. The activity may be gone by then.
     */
    private static class ShareCallback implements ShareToSNS.ShareCallback {
        private final WeakReference<SnsSendActivity> mActivity;
        private final String mStreamPath;

        ShareCallback(SnsSendActivity activity, String streamPath) {
            mActivity = new WeakReference<>(activity);
            mStreamPath = streamPath;
        }

        @Override
        public void onShareResult(int result) {
            // The result is only logged. The file is deleted whatever the result.
            Log.i(TAG, "share result: " + result);
            SnsSendActivity activity = mActivity.get();
            // While the activity is alive, it deletes the file and finishes; otherwise the file is
            // deleted directly.
            if (activity != null) {
                activity.deleteFileAndFinish(mStreamPath);
            } else if (mStreamPath != null) {
                new File(mStreamPath).delete();
            }
        }
    }
}
