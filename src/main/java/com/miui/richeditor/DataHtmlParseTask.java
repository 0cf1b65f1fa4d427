/*
 * Parses note text into spans off the UI thread for a RichEditTextView that is held only weakly.
 * onPreExecute posts a delayed start notice. doInBackground parses the text, converts it for
 * display and, for heavy content, blocks on the editor's loading locker. onPostExecute hands the
 * original and parsed text back to the editor. restoreAndCancel only reports cancellation to the
 * editor; it does not cancel the AsyncTask itself.
 */
package com.miui.richeditor;

import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.miui.richeditor.schema.NoteSchema;
import com.miui.richeditor.style.AudioSpan;
import com.miui.richeditor.style.NormalImageSpan;

import java.lang.ref.WeakReference;

import miuix.util.Log;

public class DataHtmlParseTask extends AsyncTask<CharSequence, Void, CharSequence[]> implements IEditorBgTask {

    private WeakReference<RichEditTextView> mViewRef;

    /**
     * The start notice is posted TASK_POST_DELAY ms later and re-reads the weak reference inside
     * the Runnable, since the view may be gone by then.
     */
    @Override
    protected void onPreExecute() {
        RichEditTextView editorView = mViewRef.get();
        if (editorView != null) {
            //延时通知解析开始
            editorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RichEditTextView editorView = mViewRef.get();
                    if (editorView != null) {
                        editorView.onDataParseStart(DataHtmlParseTask.this);
                    }
                }
            }, TASK_POST_DELAY);
        }
    }

    @Override
    protected CharSequence[] doInBackground(CharSequence... loads) {
        CharSequence load = loads[0];
        RichEditTextView richEditTextView = mViewRef.get();
        if (richEditTextView != null && load != null && load.length() != 0) {
            Spannable spannable = NoteSchema.parseAncientForView(load.toString(), richEditTextView.getMediaHandler(), richEditTextView);
            // When the input is a SpannableStringBuilder, the parsed result is used directly as
            // the builder; otherwise it is copied into a new SpannableStringBuilder.
            SpannableStringBuilder dataLoad = load instanceof SpannableStringBuilder ?
                    (SpannableStringBuilder) spannable : new SpannableStringBuilder(spannable);
            // If conversion throws, the input and the exception are logged and null is returned,
            // so onPostExecute passes null to onDataParseComplete.
            try {
                richEditTextView.getStyleFactory().converterDataToView(dataLoad);
            } catch (Exception e) {
                Log.getFullLogger(richEditTextView.getContext()).info("RichEditTextView", " DataHtmlParseTask doInBackground Exception load = " + load.toString());
                Log.getFullLogger(richEditTextView.getContext()).info("RichEditTextView", " DataHtmlParseTask doInBackground Exception " + e.toString());
                return null;
            }
            //内容较多时，等待动画结束后再继续
            if (richEditTextView.hasDataLoadingLocker() && isWaitAfterAnim(dataLoad)) {
                richEditTextView.getDataLoadingLocker().beginWait();
                richEditTextView.setDataLoadingLocker(null);
            }
            return new CharSequence[]{load, dataLoad};
        }
        // A null or empty input, or a collected view, yields the input paired with an empty
        // SpannableString.
        return new CharSequence[]{load, SpannableString.valueOf("")};
    }

    /**
     * Audio spans are subtracted from the NormalImageSpan count, so each one weighs only its
     * factor of 3. Example: 2 audio, 5 NormalImageSpan and 1400 chars give 6 + 3 + 20 = 29 > 15,
     * so the task waits. No spans and 1050 chars give exactly 15, so it does not.
     */
    protected boolean isWaitAfterAnim(Spannable spans) {
        int audioCount = spans.getSpans(0, spans.length(), AudioSpan.class).length;
        int imageCount = spans.getSpans(0, spans.length(), NormalImageSpan.class).length - audioCount;
        int total = audioCount * 3 + imageCount + spans.length() / 70;
        return total > 15;
    }

    public DataHtmlParseTask(RichEditTextView view) {
        mViewRef = new WeakReference<>(view);
    }

    @Override
    public void restoreAndCancel() {
        RichEditTextView editorView = mViewRef.get();
        if (editorView != null) {
            editorView.onDataParseCancel(this);
        }
    }

    @Override
    protected void onPostExecute(CharSequence[] textAfterParse) {
        RichEditTextView richEditTextView = mViewRef.get();
        if (richEditTextView != null) {
            richEditTextView.onDataParseComplete(this, textAfterParse);
        }
    }
}
