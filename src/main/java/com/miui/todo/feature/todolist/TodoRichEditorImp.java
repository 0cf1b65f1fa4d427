package com.miui.todo.feature.todolist;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.audio.AudioAnimatorListenerAdapter;
import com.miui.notes.audio.BubbleDrawable;
import com.miui.notes.audio.SpeechRecognitionListener;
import com.miui.notes.editor.AudioNote;
import com.miui.notes.editor.NoteEditorImp;
import com.miui.notes.editor.RichEditView;
import com.miui.notes.schema.HtmlParser;
import com.miui.notes.theme.Theme;
import com.miui.notes.tool.MiStatHelper;
import com.miui.todo.feature.audio.AudioUtils;
import com.miui.todo.feature.audio.TodoAudioBubbleDrawable;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class TodoRichEditorImp extends NoteEditorImp implements AudioNote, SpeechRecognitionListener {
    private static final String TAG = "TodoRichEditorImp";

    /**
     * Start of the region that recognised text is written into; partial results advance it past
     * the text they write.
     */
    private int mStart;
    /**
     * End of that region; a final result sets it past the final text so the next result replaces
     * that text.
     */
    private int mEnd;
    /**
     * Caret position just after a new bubble; while mEnd still equals it, nothing has been
     * written, so a lone full stop is dropped.
     */
    private int mBubbleEnd;
    /**
     * Span that was last inserted or last started playing; onMp3FileName updates it and
     * cancelPlayAnimIfNeed only stops its animation.
     */
    private AudioImageSpan mAudioImageSpan;
    /**
     * Null whenever nothing is loaded; the completion callback, the error path and the stop paths
     * all clear it.
     */
    private MediaPlayer mMediaPlayer;
    private MediaPlayerCallback mMediaPlayerCallback;
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    public TodoRichEditorImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Skips reparsing when the content equals what is already held; otherwise it stores the text
     * and parses it synchronously.
     */
    @Override
    protected void setRichText(CharSequence richText) {
        if (mRichText != null && mRichText.equals(richText)) {
            return;
        }
        mRichText = richText;
        syncHtmlParse(mRichText);
    }

    /**
     * insertAudioBubble leaves the caret after the newline that follows the bubble, and all three
     * markers start there. With "hello" and the caret at 5, a newline goes in at 5, the bubble at
     * 6 and a newline at 7, so mStart, mEnd and mBubbleEnd all become 8.
     */
    @Override
    public void startAudioInput() {
        insertAudioBubble();
        mEnd = mStart = getSelectionStart();
        mEnd = mBubbleEnd = mStart;
        setSelection(mStart, mEnd);
    }

    @Override
    public void stopAudioInput() {

    }
    @Override
    protected void updateCursorVisible() {

    }

    @Override
    public void insertAudioBubble() {
        // Stops the previous span's play animation before setAudioSpan replaces mAudioImageSpan,
        // because the old span can no longer be reached through that field afterwards.
        cancelPlayAnimIfNeed();
        int begin;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        begin = getSelectionStart();
        // Puts the bubble at the start of a line; nothing is inserted at offset 0 or when the
        // preceding character is already a newline.
        if (begin > 0 && getText().charAt(begin - 1) != '\n') {
            getText().insert(begin, "\n");
            begin++;
        }
        audioInsertFormatCancel();
        // A single object replacement character is the text that the audio span covers.
        spannableStringBuilder.append('\uFFFC');
        getText().insert(begin, spannableStringBuilder);
        int end = begin + spannableStringBuilder.length();
        // The temporary file name marks the bubble as unplayable until onMp3FileName supplies the
        // real one; onClick rejects this name.
        setAudioSpan(getText(), begin, end, "temp_audio_file");
        // The trailing newline keeps later text off the bubble's line, and deleteImageSpan removes
        // it together with the span.
        getText().insert(end, "\n");
        setSelection(end + 1);
    }

    @Override
    public void onMaxAmplitudeUpdate(short value) {
    }

    /**
     * Called once the recording file name is known: it gives the current span its real file, which
     * also starts its grow animation. It then reports the edit through the text watcher so the new
     * content is treated as an actual change.
     */
    @Override
    public void onMp3FileName(String fileName) {
        if (mAudioImageSpan != null) {
            mAudioImageSpan.updateElement(fileName);
        }
        refreshRichText();
        mTextWatcherAdapter.afterTextActuallyChanged(getEditableText());
    }

    /**
     * Builds a new player on every call, while the callback object is created once and reused.
     * Playback itself is started by the callback's onPrepared, not here.
     */
    public void startMediaPlayer(String fieldPath) {
        mMediaPlayer = new MediaPlayer();
        if (mMediaPlayerCallback == null) {
            mMediaPlayerCallback = new MediaPlayerCallback(this);
        }
        try {
            mMediaPlayer.setDataSource(fieldPath);
            // When the audio stream playing is finished, we need to stop play bubble's animation
            mMediaPlayer.setOnCompletionListener(mMediaPlayerCallback);
            mMediaPlayer.setOnPreparedListener(mMediaPlayerCallback);
            mMediaPlayer.setOnErrorListener(mMediaPlayerCallback);
            // Synchronous prepare; if it throws IOException, the player is released and the field
            // is left null, which callers check for.
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    /**
     * stop is only called on a playing player, but release and the animation cancel happen
     * whenever a player exists.
     */
    public void stopMediaPlayerIfNeed() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            cancelPlayAnimIfNeed();
        }
    }

    /**
     * Holds the editor only weakly, so a player that outlives the view does not keep the editor
     * alive.
     */
    private static class MediaPlayerCallback implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnPreparedListener {

        private WeakReference<TodoRichEditorImp> mAudioNoteImpRef;

        public MediaPlayerCallback(TodoRichEditorImp audioNoteEditorImp) {
            mAudioNoteImpRef = new WeakReference<>(audioNoteEditorImp);
        }

        /**
         * Clears the editor's field before releasing the player, so later stop checks see null
         * rather than a released player.
         */
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (mAudioNoteImpRef.get() != null) {
                mAudioNoteImpRef.get().cancelPlayAnimIfNeed();
                mAudioNoteImpRef.get().mMediaPlayer = null;
            }
            mediaPlayer.release();
        }

        /**
         * Only logs the codes. Returning false means MediaPlayer then calls onCompletion, which
         * cancels the animation, clears the field and releases the player.
         */
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            Log.d(TAG, "OnError - Error code: " + what + " Extra code: " + extra);
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    Log.d(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    Log.d(TAG, "MEDIA_ERROR_SERVER_DIED");
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Log.d(TAG, "MEDIA_ERROR_UNKNOWN");
                    break;
                case MediaPlayer.MEDIA_ERROR_IO:
                    Log.d(TAG, "MEDIA_ERROR_IO");
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    Log.d(TAG, "MEDIA_ERROR_MALFORMED");
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    Log.d(TAG, "MEDIA_ERROR_UNSUPPORTED");
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    Log.d(TAG, "MEDIA_ERROR_TIMED_OUT");
                    break;
            }

            // Matches the extra code against info constants for logging; values with no match
            // produce only the first log line.
            switch (extra) {
                case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.d(TAG, "MEDIA_INFO_BUFFERING_END");
                    break;
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                    break;
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE");
                    break;
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE");
                    break;
                case MediaPlayer.MEDIA_INFO_UNKNOWN:
                    Log.d(TAG, "MEDIA_INFO_UNKNOWN");
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                    break;
            }
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.start();
        }
    }

    /**
     * The new span becomes mAudioImageSpan, so a later onMp3FileName updates this span and no
     * other.
     */
    private void setAudioSpan(Editable editable, int start, int end, String fileNames) {
        HtmlParser.SoundElement nAudioInsertedPre = new HtmlParser.SoundElement(fileNames);
        mAudioImageSpan = new AudioImageSpan(NoteApp.getInstance(), nAudioInsertedPre);
        mAudioImageSpan.initialize();
        editable.setSpan(mAudioImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onAppendText(String chars) {

    }

    /**
     * A partial result is inserted at mStart and the marker moves past it, so partial results
     * build up. For example, with mStart and mEnd at 8, "ab" is inserted at 8 and both become 10.
     * A final result replaces the same region but leaves mStart in place, so the next result
     * overwrites it.
     */
    @Override
    public void onTextResult(String chars, boolean isFinalResult) {
        if (!isFinalResult) {
            // A full stop is dropped when nothing has been written since the bubble, or when the
            // text before mStart already ends in one.
            if (chars.equals("。")) {
                if (mEnd == mBubbleEnd) {
                    return;
                }
                CharSequence previewLastChars = getText().subSequence(0, mStart);
                if (previewLastChars.length() > 0) {
                    if (previewLastChars.toString().endsWith("。")) {
                        return;
                    } else if (previewLastChars.toString().endsWith(",")) {
                        // A trailing comma is pulled into the region so the full stop replaces it:
                        // with the comma at 9 and mStart 10, the replace covers 9..10.
                        mStart -= 1;
                    }
                }
            }
            getText().replace(mStart, mEnd, chars);
            mStart += chars.length();
            mEnd = mStart;
        } else {
            getText().replace(mStart, mEnd, chars);
            mEnd = mStart + chars.length();
        }
    }

    /**
     * Parsed sound elements become AudioImageSpan instances through this handler.
     */
    @Override
    protected MyMediaHandler getMyMediaHandler() {
        return new MyAudioSupportMediaHandler();
    }

    /**
     * The watcher also stops playback when the playing span is removed from the text.
     */
    @Override
    protected AllInOneTextWatcher getTextWatcher() {
        return new AudioTextWatcher();
    }

    @Override
    protected HtmlParseTask getHtmlParseTask() {
        return new AudioHtmlParseTask(this);
    }

    /**
     * prepareImages runs first; the ScrollView invalidate only happens when the direct parent is a
     * ScrollView.
     */
    public void invalidAllImageSpans() {
        prepareImages();
        if (getParent() instanceof ScrollView) {
            ((ScrollView) getParent()).invalidate();
        }
    }

    /**
     * Acts only on mAudioImageSpan; any other span's animation is left running.
     */
    public void cancelPlayAnimIfNeed() {
        if (mAudioImageSpan != null) {
            TodoAudioBubbleDrawable audioBubbleDrawable = mAudioImageSpan.getTodoAudioBubbleDrawable();
            if (audioBubbleDrawable != null) {
                invalidAllImageSpans();
                audioBubbleDrawable.stopAnim();
            }
        }
    }

    @Override
    protected void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Playback stops, then span drawables are rebuilt in a posted task, which runs on a later
        // pass of the UI thread.
        stopMediaPlayerIfNeed();
        post(new Runnable() {
            @Override
            public void run() {
                updateAllAudioSpans();
            }
        });
    }

    private class AudioTextWatcher extends RichTextListener {
        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            if (mMediaPlayer != null && mMediaPlayer.isPlaying() && mAudioImageSpan != null) {
                // A span start of -1 means the playing span is no longer attached to this text, so
                // its audio is stopped.
                if (editable.getSpanStart(mAudioImageSpan) == -1) {
                    stopMediaPlayerIfNeed();
                }
            }
        }
    }

    private class MyAudioSupportMediaHandler extends MyMediaHandler {
        @Override
        public HtmlParser.IElementSpan handleAudio(final SpannableStringBuilder ssb,
                                                   final HtmlParser.SoundElement el) {
            // The span is returned for the parser to attach and does not become mAudioImageSpan.
            AudioImageSpan imgSpan = new AudioImageSpan(NoteApp.getInstance(), el);
            imgSpan.initialize();
            return imgSpan;
        }
    }

    /**
     * Resetting clears each drawable and width so the next layout rebuilds them; nothing is
     * invalidated when there are no audio spans.
     */
    private void updateAllAudioSpans() {
        AudioImageSpan[] audioImageSpans = getText().getSpans(0,
                length(), AudioImageSpan.class);
        for (AudioImageSpan span : audioImageSpans) {
            span.reset();
        }
        if (audioImageSpans.length > 0) {
            invalidAllImageSpans();
        }
    }
    public class AudioImageSpan extends SmartImageSpan {
        private int recordTime;
        /**
         * Content width minus the editor's start and end padding; 0 means not yet known and forces
         * computeBounds to rebuild.
         */
        private int viewWidth;

        /**
         * While either animation flag is set, drawable rebuilds reuse the current bubble instead
         * of creating a new one, so the animation keeps its object.
         */
        private boolean isIncreaseAnimRunning;
        private boolean isPlayAnimRunning;

        private TodoAudioBubbleDrawable todoAudioBubbleDrawable;

        /**
         * Both touch flags are set by isTouchIn(int, int) and read by onClick, so a click relies
         * on a hit test having run first.
         */
        private boolean isTouchIn;
        private boolean isTouchLeft;

        public AudioImageSpan(Context context, HtmlParser.DisplayElement element) {
            super(context, element);
            this.todoAudioBubbleDrawable = new TodoAudioBubbleDrawable(TodoRichEditorImp.this.getContext(), 0, 1);
        }

        /**
         * The flag is set before the animation starts, so redraws triggered by the animation keep
         * this bubble instead of building a fresh one.
         */
        public void updateElement(String element) {
            isIncreaseAnimRunning = true;
            if (nElement instanceof HtmlParser.DisplayElement) {
                ((HtmlParser.DisplayElement) nElement).setAttribute(element);
            }
            recordTime = AudioUtils.parseTimeFromFile(TodoRichEditorImp.this.getContext(), element);
            MiStatHelper.trackCalculateEvent("record", "note_audio_record_time", recordTime);
            // Only fills the width when none is known yet, using the editor's current width minus
            // its padding.
            if (viewWidth == 0) {
                // Need to reduce the padding
                viewWidth = TodoRichEditorImp.this.getWidth() - TodoRichEditorImp.this.getPaddingEnd()
                        - TodoRichEditorImp.this.getPaddingStart();
            }
            todoAudioBubbleDrawable.startIncreaseAnim(recordTime, new AudioAnimatorListenerAdapter() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame clears the cached bitmap, so the next draw wraps the bubble's
                    // current animated state.
                    nDrawable = null;
                    invalidAllImageSpans();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    isIncreaseAnimRunning = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isIncreaseAnimRunning = false;
                }
            });
        }

        /**
         * Only rebuilds when there is no cached drawable. The new bubble gets the file's duration
         * and a third argument of 0 when the duration is positive, otherwise 2. The bubble is
         * always wrapped into a bitmap drawable, whose intrinsic size becomes the span's original
         * size.
         */
        @Override
        protected void initDrawableSize() {
            if (nDrawable == null) {
                if (isAnimRunning()) {
                    // Keep the bubble that is being animated
                } else {
                    if (nElement instanceof HtmlParser.DisplayElement) {
                        recordTime = AudioUtils.getFileTime(((HtmlParser.DisplayElement) nElement).getFileId());
                    }
                    int maxWidth = mContentWidth;
                    viewWidth = maxWidth - TodoRichEditorImp.this.getPaddingEnd()
                            - TodoRichEditorImp.this.getPaddingStart();
                    todoAudioBubbleDrawable = new TodoAudioBubbleDrawable(TodoRichEditorImp.this.getContext(),
                            recordTime, recordTime > 0 ? 0 : 2);
                }
                nDrawable = BubbleDrawable.getBitmapDrawable(TodoRichEditorImp.this.getContext(),
                        todoAudioBubbleDrawable);
            }
            nOrgHeight = nDrawable.getIntrinsicHeight();
            nOrgWidth = nDrawable.getIntrinsicWidth();
        }

        /**
         * Forces a full rebuild: computeBounds treats a zero width as changed.
         */
        public void reset() {
            nDrawable = null;
            viewWidth = 0;
        }

        public boolean isAnimRunning() {
            return isIncreaseAnimRunning || isPlayAnimRunning;
        }

        /**
         * Same rebuild as initDrawableSize, but the original sizes are left unchanged.
         */
        @Override
        protected void prepareDrawable() {
            if (nDrawable == null) {
                if (isAnimRunning()) {
                    // Keep the bubble that is being animated
                } else {
                    if (nElement instanceof HtmlParser.DisplayElement) {
                        recordTime = AudioUtils.getFileTime(((HtmlParser.DisplayElement) nElement).getFileId());
                    }
                    int maxWidth = mContentWidth;
                    viewWidth = maxWidth - TodoRichEditorImp.this.getPaddingEnd()
                            - TodoRichEditorImp.this.getPaddingStart();
                    todoAudioBubbleDrawable = new TodoAudioBubbleDrawable(TodoRichEditorImp.this.getContext(),
                            recordTime, recordTime > 0 ? 0 : 2);
                }
                nDrawable = BubbleDrawable.getBitmapDrawable(TodoRichEditorImp.this.getContext(),
                        todoAudioBubbleDrawable);
            }
        }

        @Override
        protected String getImagePath() {
            // There is no image file; the drawable comes from the bubble.
            return null;
        }

        public TodoAudioBubbleDrawable getTodoAudioBubbleDrawable() {
            return todoAudioBubbleDrawable;
        }

        /**
         * Rebuilds when the drawable is missing or the padded width changed. With a content width
         * of 1080 and padding of 40 on each side, the new width is 1000, so a stored 960 triggers
         * a rebuild. Only right and bottom are set here.
         */
        @Override
        protected void computeBounds() {
            int maxWidth = mContentWidth;
            int newViewWidth = maxWidth - TodoRichEditorImp.this.getPaddingEnd()
                    - TodoRichEditorImp.this.getPaddingStart();
            boolean isResetWidth = nDrawable == null || (viewWidth == 0 || viewWidth != newViewWidth);
            if (isResetWidth) {
                viewWidth = newViewWidth;
                reset();
                initDrawableSize();
                // Recompute max width and height
                nOrgHeight = nDrawable.getIntrinsicHeight();
                nOrgWidth = nDrawable.getIntrinsicWidth();
            }
            nBounds.right = nOrgWidth;
            nBounds.bottom = nOrgHeight;
        }

        @Override
        public void onClick() {
            // Ignores taps that the last hit test placed outside the span's horizontal range; a
            // tap outside the left part deletes the span.
            if (!isTouchIn) {
                return;
            }
            if (!isTouchLeft) {
                deleteImageSpan(this);
                return;
            }
            // Tapping the span that is already playing stops it and returns, acting as a toggle.
            // If another span is playing, that player is stopped here and its animation is
            // cancelled below.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
                if (mAudioImageSpan == this) {
                    cancelPlayAnimIfNeed();
                    mAudioImageSpan = null;
                    return;
                }
            }
            String fileId = (((HtmlParser.DisplayElement) nElement).getFileId());
            // Null and the placeholder name both mean no recorded file has been attached yet.
            if (fileId == null || "temp_audio_file".equals(fileId)) {
                Toast.makeText(TodoRichEditorImp.this.getContext(), R.string.audio_toast_file_invalid,
                        Toast.LENGTH_SHORT).show();
                return;// invalid file
            }
            if (!AudioUtils.isMp3FileExist(TodoRichEditorImp.this.getContext(), fileId)) {
                Toast.makeText(TodoRichEditorImp.this.getContext(), R.string.audio_toast_file_undownload,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            File file = new File(AudioUtils.obtainMp3FileDir(TodoRichEditorImp.this.getContext()), fileId);
            // The stats event is recorded before playback is attempted, so it counts failed starts
            // too.
            markPlayAudio();
            startMediaPlayer(file.getAbsolutePath());
            // This runs before mAudioImageSpan is reassigned, so it cancels the previous span's
            // animation. If the player failed to start, this span stays current but no animation
            // starts.
            cancelPlayAnimIfNeed();
            mAudioImageSpan = this;
            if (mMediaPlayer == null) {
                return;
            }
            if (todoAudioBubbleDrawable != null) {
                isPlayAnimRunning = true;
                todoAudioBubbleDrawable.startPlayAnim(new AudioAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        nDrawable = null;
                        invalidAllImageSpans();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        nDrawable = null;
                        invalidAllImageSpans();
                        isPlayAnimRunning = false;
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        isPlayAnimRunning = false;
                    }
                });
            }
        }

        @Override
        public boolean isTouchIn(int x, int y) {
            if (super.isTouchIn(x, y)) {
                isTouchIn = x <= nBounds.right
                        && x >= nBounds.left;
                isTouchLeft = todoAudioBubbleDrawable.isTouchLeft(x - nBounds.left);
                return true;
            }
            return false;
        }

        @Override
        protected void updateMissedBounds(Drawable d) {
            super.updateMissedBounds(d);
            // In right-to-left layout the right edge stays fixed and the left edge moves;
            // otherwise the left edge stays fixed and the right edge moves.
            if (TodoRichEditorImp.this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                nBounds.left = nBounds.right - d.getIntrinsicWidth();
            } else {
                nBounds.right = nBounds.left + d.getIntrinsicWidth();
            }
        }

        @Override
        protected AudioImageSpan clone() throws CloneNotSupportedException {
            return new AudioImageSpan(NoteApp.getInstance(), (HtmlParser.SoundElement) getElement());
        }

        @Override
        public void onLongClick() {
            onImageSpanClick(getBounds(), this);
        }
    }

    private class AudioHtmlParseTask extends HtmlParseTask {
        private AudioHtmlParseTask(RichEditView editText) {
            super(editText);
        }

        /**
         * Weighted count in which each audio span counts 3, every other image span counts 1, and
         * each whole 70 characters counts 1. Audio spans are subtracted from the second count
         * because they are also SmartImageSpan. For example, 2 audio spans, 4 images and 700
         * characters give 6 + 4 + 10 = 20, which is over 15, so the result is true.
         */
        @Override
        protected boolean isWaitAfterAnim(Spannable spannable) {
            int audioSpannableStringInsertedCnt = spannable.getSpans(0, spannable.length(),
                    AudioImageSpan.class).length;
            int audioSpannableStringCnt = spannable.getSpans(0, spannable.length(),
                    SmartImageSpan.class).length - audioSpannableStringInsertedCnt;
            int strLen = spannable.length();
            return (audioSpannableStringInsertedCnt * 3 + audioSpannableStringCnt + (strLen / 70))
                    > 15;
        }
    }

    /**
     * Builds a popup with a delete button, plus a view button for non-audio spans, and places it
     * near the span in window coordinates.
     */
    @Override
    protected void onImageSpanClick(Rect rect, final SmartImageSpan imgSpan) {
        final boolean isAudioImageSpan = imgSpan instanceof AudioImageSpan;

        int orgX = 0;
        int orgY = 0;
        int[] viewLocationBuffer = new int[2];
        // orgX and orgY are the editor's position in the window, so span coordinates can be
        // shifted into window coordinates.
        this.getLocationInWindow(viewLocationBuffer);
        orgX += viewLocationBuffer[0];
        orgY += viewLocationBuffer[1];

        Rect visibleRect = new Rect();
        this.getLocalVisibleRect(visibleRect);

        // show in above or blow
        int nGravity = Gravity.NO_GRAVITY;

        int mid = (visibleRect.bottom + visibleRect.top) / 2;
        int midImage = (rect.bottom + rect.top) / 2;

        // A span whose centre lies below the middle of the visible area gets TOP, which places the
        // popup above it; otherwise it gets BOTTOM, which places the popup below it.
        if (mid < midImage) {
            nGravity = Gravity.TOP;
        } else {
            nGravity = Gravity.BOTTOM;
        }

        LinearLayout.LayoutParams lp_vertical = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // container
        LinearLayout basementLl = new LinearLayout(getContext());
        basementLl.setLayoutParams(lp_vertical);
        basementLl.setOrientation(LinearLayout.HORIZONTAL);
        basementLl.setGravity(Gravity.CENTER);
        basementLl.setBackgroundResource(R.drawable.text_select_background);

        final PopupWindow popupWindow = new PopupWindow(basementLl,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup takes focus and is not clipped, so it may extend past the window's edges.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        popupWindow.setClippingEnabled(false);

        // menu button
        int paddingBtn = getResources().getDimensionPixelSize(R.dimen.text_action_popup_padding);
        ImageView delView = newImageView();
        delView.setImageResource(R.drawable.ic_imagespan_delete);
        // The background level differs for audio spans (3) and other spans (0).
        delView.getBackground().setLevel(isAudioImageSpan ? 3 : 0);
        basementLl.addView(delView);
        delView.setPadding(paddingBtn, 0, paddingBtn, 0);
        delView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImageSpan(imgSpan);
                popupWindow.dismiss();
            }
        });

        if (!isAudioImageSpan) {
            ImageView showView = newImageView();
            showView.setPadding(paddingBtn, 0, paddingBtn, 0);
            showView.setImageResource(R.drawable.ic_imagespan_show);
            showView.getBackground().setLevel(2);
            basementLl.addView(showView);
            showView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    viewImage(imgSpan);
                    popupWindow.dismiss();
                }
            });
        }

        // set entire size
        basementLl.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Unspecified measure specs give the popup its natural size, which is then centred on the
        // span. With orgX 0, a span from 100 to 300 and a width of 120, x is (400 - 120) / 2 =
        // 140.
        final int x = orgX + (rect.left + rect.right - basementLl.getMeasuredWidth()) / 2;
        final int bubbleToBottomMargin = (int) getResources().getDimension(R.dimen.bubble_to_bottom);
        final int bubbleToTopMargin = (int) getResources().getDimension(R.dimen.bubble_to_top);
        final int shadowVertMargin = (int) getResources().getDimension(R.dimen.text_action_popup_shadow_vertical_margin);
        final int popupVertMargin = (int) getResources().getDimension(R.dimen.text_action_popup_vertical_margin_except_shadow);

        int y = 0;
        if (nGravity == Gravity.BOTTOM) {
            int clickMarginBottom = rect.bottom;
            // When the span reaches past both the top and the bottom of the visible area, the
            // anchor is the lower of the two bottoms, offset by the span top; otherwise it is the
            // span bottom in window coordinates.
            if (rect.bottom > visibleRect.bottom && rect.top < visibleRect.top) {
                clickMarginBottom = visibleRect.bottom > rect.bottom ? rect.bottom : visibleRect.bottom;
                clickMarginBottom = clickMarginBottom - rect.top + orgY;
            } else {
                clickMarginBottom = orgY + rect.bottom;
            }
            if (isAudioImageSpan) {
                // keep the padding distance visually consistent
                y = (clickMarginBottom - (bubbleToBottomMargin + shadowVertMargin))
                        + popupVertMargin;
            } else {
                // Non-audio popups overlap the anchor: with the anchor at 500 and a height of 100,
                // y is 500 - 67 = 433.
                y = clickMarginBottom - (basementLl.getMeasuredHeight() - 33);
            }

        } else if (nGravity == Gravity.TOP) {
            int clickMarginTop = orgY + rect.top;
            if (isAudioImageSpan) {
                // keep the padding distance visually consistent
                y = clickMarginTop - basementLl.getMeasuredHeight()
                        + (bubbleToTopMargin + shadowVertMargin)
                        - popupVertMargin;
            } else {
                // When the span starts at or above the visible top and the popup would sit too
                // high to be seen, y is moved down by the visible top.
                y = clickMarginTop - shadowVertMargin;
                if (visibleRect.top >= rect.top
                        && y < (visibleRect.top + basementLl.getMeasuredHeight())) {
                    y = y + visibleRect.top;
                }
            }
        }

        final int f_y = y;
        // Showing is posted so it runs after the current event has been handled; the caret moves
        // to the span at once.
        this.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(TodoRichEditorImp.this, Gravity.NO_GRAVITY, x, f_y);
            }
        });
        setSelection(getText().getSpanStart(imgSpan));
    }

    /**
     * Does nothing when the span is not attached. The newline right after the span is removed with
     * it, so a span at 6..7 with a newline at 7 deletes 6..8.
     */
    private void deleteImageSpan(SmartImageSpan imgSpan) {
        int start = getText().getSpanStart(imgSpan);
        int end = getText().getSpanEnd(imgSpan);
        if (start < 0 || end < 0) {
            return;
        }

        if (end < length() && getText().charAt(end) == '\n') {
            end++;
        }
        if (start < end) {
            getText().delete(start, end);
            setSelection(start);
            forceUpdateLayout();
        }
    }

    /**
     * A weight of 1 makes the popup's buttons share the row evenly.
     */
    private ImageView newImageView() {
        LinearLayout.LayoutParams lp_horizontal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        ImageView view = new ImageView(getContext());
        view.setLayoutParams(lp_horizontal);
        view.setBackgroundResource(R.drawable.text_select_button_bg);
        view.setScaleType(ImageView.ScaleType.CENTER);

        return view;
    }

    /**
     * Records one stats event for each play attempt made from onClick.
     */
    private static void markPlayAudio() {
        MiStatHelper.trackEvent("todo", "todo_click_play_todo_audio");
    }
}
