/*
 * Saves picked images as note attachments on a background thread and splices them into the editor
 * at the cursor. The constructor snapshots the editor text, and onPreExecute posts the loading
 * view after 100 ms. doInBackground builds a SpannableStringBuilder holding one image block per
 * saved source. onPostExecute inserts that block only if this task is still the view's current
 * task and the text still equals the snapshot. restoreAndCancel hides the loading view, detaches
 * the task and cancels it with interruption.
 */
package com.miui.richeditor;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miui.notes.R;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.richeditor.style.EditLineHeightSpan;

import java.lang.ref.WeakReference;

public class ImageInsertTask extends AsyncTask<Uri, Void, SpannableStringBuilder> implements IEditorBgTask {
    private static final String TAG = "ImageInsertTask";
    /**
     * Editor text captured at construction; onPostExecute applies the images only if the text is
     * still identical.
     */
    private String nText;
    private Runnable nCallback;
    /**
     * Held weakly so the task does not keep the view alive; each step re-reads it and stops when
     * it is gone.
     */
    private WeakReference<RichEditTextView> mViewRef;

    public ImageInsertTask(Runnable callback, RichEditTextView view) {
        nCallback = callback;
        nText = view.getText().toString();
        mViewRef = new WeakReference<>(view);
    }

    @Override
    protected void onPreExecute() {
        RichEditTextView view = mViewRef.get();
        if (view != null) {
            // Shows the loading view after 100 ms, and only if the view still reports this task,
            // so a task replaced in the meantime shows nothing.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RichEditTextView view = mViewRef.get();
                    if (view != null) {
                        if (ImageInsertTask.this == view.getImageInsertTask()) {
                            view.showLoadingView();
                        } else {
                            Log.w(TAG, "task has changed, don't show loading progress");
                        }
                    }
                }
            }, 100);
        }
    }

    @Override
    protected SpannableStringBuilder doInBackground(Uri... sources) {
        // One block per source: a newline, then from appendImage an object replacement character
        // carrying the image span and another newline. With two images the result is newline,
        // image, newline, newline, image, newline, length 6. A source whose save fails still
        // leaves its leading newline.
        SpannableStringBuilder result = new SpannableStringBuilder("");
        for (int i = 0; i < sources.length; i++) {
            int lineStart = result.length();
            result.append("\n");
            RichEditTextView view = mViewRef.get();
            if (view != null) {
                result.setSpan(new EditLineHeightSpan(view, 0), lineStart, lineStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            boolean appendImage1 = appendImage(result, sources[i]);
            Log.i(TAG, "imageInsert doInBackground appendImage1 success = " + appendImage1);
            // restoreAndCancel calls cancel(true), which interrupts this thread; this check
            // between images stops any further saving.
            if (Thread.currentThread().isInterrupted()) {
                Log.i(TAG, "imageInsert doInBackground Thread.currentThread() interrupted");
                return null;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(SpannableStringBuilder result) {
        RichEditTextView nView = mViewRef.get();
        if (nView != null) {
            if (this != nView.mImageInsertTask) {
                Log.w(TAG, "task has changed, don't apply image result");
                return;
            }
            // Cleared before the empty-result check, so a failed task is no longer the view's
            // current task.
            nView.mImageInsertTask = null;
            nView.hideLoadingView();
            if (TextUtils.isEmpty(result)) {
                nView.makeTextToToast(nView.getContext(), R.string.toast_message_add_image_fail, Toast.LENGTH_SHORT);
                return;
            }
            if (nText.equals(nView.getText().toString())) {
                Editable editable = nView.getText();
                // -1 in a slot means no cached selection: start falls back to
                // getPreferSelectionStart(false) and end to the live selection end. Example:
                // cached {10, -1} with selection end 4 gives end = max(10, 4) = 10.
                int start = nView.mCacheEditSelection[0] == -1 ? nView.getPreferSelectionStart(false) : nView.mCacheEditSelection[0];
                int end = nView.mCacheEditSelection[1] == -1 ? nView.getSelectionEnd() : nView.mCacheEditSelection[1];
                end = Math.max(start, end);
                if (start > nView.getText().length()) {
                    start = nView.getText().length();
                }
                if (end > nView.getText().length()) {
                    end = nView.getText().length();
                }
                // Makes the images start on a new line: when the character before start is not a
                // newline, one is inserted with its own line height span, while the watcher is
                // cleared and rich-text skipping is on.
                if (start > 0 && editable.charAt(start - 1) != '\n') {
                    nView.clearTextWatcher();
                    nView.setSkipRichText(true);
                    editable.insert(start, "\n");
                    EditLineHeightSpan editLineHeightSpan = new EditLineHeightSpan(nView, 0);
                    editable.setSpan(editLineHeightSpan, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nView.setSkipRichText(false);
                    nView.restoreTextWatcher();

                    // Keeps start and end after the inserted break.
                    start++;
                    end++;
                }
                // A newline right after end joins the replaced range, since the block ends in its
                // own. Example: "ab\ncd" with the cursor at 2 becomes "ab\n\ncd" with start and
                // end at 3, and the newline at 3 moves end to 4.
                if (end != editable.length() && editable.charAt(end) == '\n') {
                    end++;
                }
                result = nView.trimImageText(result);
                if (result == null) {
                    return;
                }
                Log.d(TAG, "insertImage onPostExecute start = " + start + " end " + end);
                nView.setImage(editable, result, start, end);
                // The cursor goes after the trimmed block, whose length may differ from the one
                // built in the background.
                nView.setSelection(start + result.length());
                nView.cacheSelection(false);
                nView.setCursorVisible(true);
                nCallback.run();

            } else {
                Log.w(TAG, "text has changed, don't apply image result");
            }
        } else {
            Log.i(TAG, "ImageInsertTask view = null");
        }
    }

    @Override
    public void restoreAndCancel() {
        RichEditTextView nView = mViewRef.get();
        if (nView != null) {
            nView.hideLoadingView();
            if (nView.getImageInsertTask() == this) {
                nView.clearImageInsertTask();
            }
            // Detaches only if still current; cancel(true) then interrupts doInBackground and
            // keeps onPostExecute from running.
            this.cancel(true);
            nView.makeTextToToast(nView.getContext(), R.string.toast_cancel_to_insert_image, Toast.LENGTH_SHORT);
        }
    }

    private boolean appendImage(SpannableStringBuilder builder, Uri source) {
        RichEditTextView nView = mViewRef.get();
        if (nView != null) {
            // An empty or null name means the image was not saved, so nothing is appended and
            // false is returned.
            String imageName = AttachmentUtils.saveImageFile(nView.getContext(), source, true);
            if (TextUtils.isEmpty(imageName)) {
                Log.i(TAG, "imageInsert doInBackground appendImage0 -> imageName is empty");
                return false;
            }
            int imageStart = builder.length();
            builder.append('\ufffc');
            builder.append("\n");
            // The image span covers the object replacement character, and the line height span
            // covers the newline after it.
            nView.getStyleFactory().setNormalImageSpan(builder, imageStart, imageStart + 1, imageName);
            EditLineHeightSpan editLineHeightSpan = new EditLineHeightSpan(nView, 0);
            builder.setSpan(editLineHeightSpan, imageStart + 1, imageStart + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return true;
        }
        Log.i(TAG, "imageInsert doInBackground appendImage0 -> view is null");
        return false;
    }
}
