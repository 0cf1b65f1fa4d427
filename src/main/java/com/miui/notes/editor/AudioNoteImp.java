/*
 * Embeds recorded voice clips in note text as bubble image spans, writes live speech-recognition
 * text after each new bubble, and plays clips with a MediaPlayer. A recording session runs in this
 * order: startAudioInput inserts a bubble holding a temporary file id. Each onTextResult then
 * writes recognised text into the range mStart..mEnd. onMp3FileName puts the real file name into
 * the bubble and starts its growth animation. mAudioImageSpan is shared by that flow, by playback
 * and by the text watcher. mMediaPlayer is shared by playback, the player callbacks, the watcher
 * and theme changes. A long press on any image span opens a popup with a delete button, plus a
 * show button for non-audio spans.
 */
package com.miui.notes.editor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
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
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.audio.AnimBubbleDrawable;
import com.miui.notes.audio.AudioAnimatorListenerAdapter;
import com.miui.notes.audio.AudioUtils;
import com.miui.notes.audio.BubbleDrawable;
import com.miui.notes.audio.SpeechRecognitionListener;
import com.miui.notes.schema.HtmlParser;
import com.miui.notes.theme.Theme;
import com.miui.notes.tool.MiStatHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioNoteImp extends NoteEditorImp implements AudioNote, SpeechRecognitionListener {

    private static final String TAG = "AudioNoteImp";
    /**
     * File id a new bubble carries until onMp3FileName replaces it; onClick shows an invalid-file
     * toast for a bubble still holding it.
     */
    private static final String TEMP_AUDIO_FILE = "temp_audio_file";
    /**
     * The bubble most recently inserted or started for playback; cancelPlayAnimIfNeed,
     * onMp3FileName and the text watcher act on this span only.
     */
    private AudioImageSpan mAudioImageSpan;
    /**
     * True between startAudioInput and stopAudioInput; spans built while it is set start a play
     * animation, use draw type 1 when they have no duration, and ignore clicks.
     */
    private boolean mIsRecording = false;
    /**
     * Null when no player is held; every release path here except the one inside startMediaPlayer
     * also sets it back to null.
     */
    private MediaPlayer mMediaPlayer;
    private MediaPlayerCallback mMediaPlayerCallback;
    /**
     * mStart..mEnd is the text the next recognition result replaces, and mBubbleEnd is where that
     * range began just after the bubble, so mEnd == mBubbleEnd means no result has moved the range
     * yet.
     */
    private int mStart;
    private int mEnd;
    private int mBubbleEnd;

    public AudioNoteImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    @Override
    public void startAudioInput() {
        // Set before insertAudioBubble, because the AudioImageSpan constructor reads mIsRecording
        // to decide whether to start the play animation.
        mIsRecording = true;
        insertAudioBubble();
        // insertAudioBubble left the cursor just after the newline that follows the bubble, so
        // recognised text starts on the line below it, with an empty range.
        mStart = getSelectionStart();
        mEnd = mBubbleEnd = mStart;
        setSelection(mStart, mEnd);
    }

    @Override
    public void stopAudioInput() {
        mIsRecording = false;
        cancelPlayAnimIfNeed();
    }

    @Override
    public void insertAudioBubble() {
        // Stops the animation of the previously tracked bubble before setAudioSpan replaces
        // mAudioImageSpan with the new one.
        cancelPlayAnimIfNeed();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int start = getSelectionStart();

        // Puts the bubble on its own line: for text "abc" with the cursor at 3, a newline is
        // inserted (start becomes 4), U+FFFC goes at 4, the span covers 4..5, another newline
        // follows, and the cursor lands at 6.
        if ((start > 0) && (getText().charAt(start - 1) != '\n')) {
            getText().insert(start, "\n");
            start++;
        }

        audioInsertFormatCancel();
        // U+FFFC, the object replacement character, is the single placeholder character the span
        // covers.
        ssb.append('\ufffc');
        getText().insert(start, ssb);
        int end = start + ssb.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span, so the bubble
        // stays exactly one character long.
        setAudioSpan(getText(), start, end, TEMP_AUDIO_FILE);
        getText().insert(end, "\n");
        setSelection(end + 1);
    }

    @Override
    public void onMp3FileName(String fileName) {
        // Only the tracked bubble receives the file name. Changing its element alters no
        // characters, so the watcher is then called directly on the editable text.
        if (mAudioImageSpan != null) {
            mAudioImageSpan.updateElement(fileName);
        }
        refreshRichText();
        mTextWatcherAdapter.afterTextActuallyChanged(getEditableText());
    }

    /**
     * Releases any earlier player first, so at most one player is held. The callback object is
     * created once and reused for every player.
     */
    public void startMediaPlayer(String file) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        if (mMediaPlayerCallback == null) {
            mMediaPlayerCallback = new MediaPlayerCallback(this);
        }
        try {
            mMediaPlayer.setDataSource(file);
            mMediaPlayer.setOnCompletionListener(mMediaPlayerCallback);
            mMediaPlayer.setOnPreparedListener(mMediaPlayerCallback);
            mMediaPlayer.setOnErrorListener(mMediaPlayerCallback);
            // prepare() is synchronous. The prepared callback then starts playback. An IOException
            // releases the player and shows a message.
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
            Toast.makeText(getContext(), R.string.audio_toast_file_invalid, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * stop() is called only while the player is playing, but release always runs, and the field is
     * cleared so later isPlaying checks are skipped.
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
     * Each call makes the new span the tracked mAudioImageSpan, so a later onMp3FileName updates
     * this bubble.
     */
    private void setAudioSpan(Editable text, int start, int end, String fileName) {
        HtmlParser.SoundElement e = new HtmlParser.SoundElement(fileName);
        mAudioImageSpan = new AudioImageSpan(NoteApp.getInstance(), e, mTheme);
        mAudioImageSpan.initialize();
        text.setSpan(mAudioImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * A partial result is committed: it replaces mStart..mEnd and the range collapses just past
     * it. A final result replaces the range but leaves mStart, so the next result overwrites it.
     */
    @Override
    public void onTextResult(String text, boolean isFinal) {
        if (!isFinal) {
            // A lone "。" partial is dropped when no text follows the bubble yet, or when the
            // preceding text already ends with "。". If the preceding text ends with ",", mStart
            // steps back one, so replace(mStart, mEnd) swaps that comma for the period and mStart
            // ends where it was.
            if (text.equals("。")) {
                if (mEnd == mBubbleEnd) {
                    return;
                } else {
                    String aheadString = getText().subSequence(0, mStart).toString();
                    if (aheadString.length() > 0) {
                        if (aheadString.toString().endsWith("。")) {
                            return;
                        } else if (aheadString.toString().endsWith(",")) {
                            mStart--;
                        }
                    }
                }
            }
            getText().replace(mStart, mEnd, text);
            mStart += text.length();
            mEnd = mStart;
        } else {
            getText().replace(mStart, mEnd, text);
            mEnd = mStart + text.length();
        }
    }

    @Override
    public void onAppendText(String text) {

    }

    /**
     * These three factory overrides hand the base editor an audio-aware media handler, text
     * watcher and HTML parse task.
     */
    @Override
    protected MyMediaHandler getMyMediaHandler() {
        return new MyAudioSupportMediaHandler();
    }

    @Override
    protected AllInOneTextWatcher getTextWatcher() {
        return new AudioTextWatcher();
    }

    @Override
    protected HtmlParseTask getHtmlParseTask() {
        return new AudioHtmlParseTask(this);
    }

    /**
     * Called on every bubble animation frame and after theme or size changes, so all image spans
     * are prepared again and redrawn.
     */
    public void invalidAllImageSpans() {
        prepareImages();
        invalidateDeeply();
    }

    /**
     * Acts only on the tracked bubble; redraws the spans and then stops that bubble's drawable
     * animation.
     */
    public void cancelPlayAnimIfNeed() {
        if (mAudioImageSpan != null) {
            AnimBubbleDrawable animDraw = mAudioImageSpan.getAnimBubbleDrawable();
            if (animDraw != null) {
                invalidAllImageSpans();
                animDraw.stopAnim();
            }
        }
    }

    @Override
    public void onMaxAmplitudeUpdate(short amp) {

    }

    /**
     * Holds the editor and the span weakly, so a running animator does not keep them reachable.
     * Each frame clears the span's cached nDrawable, so the next prepare rasterises the drawable's
     * current frame.
     */
    private static class AudioPlayAnimListener extends AudioAnimatorListenerAdapter {

        private WeakReference<AudioNoteImp> mAudioNoteImpRef;
        private WeakReference<AudioImageSpan> mAudioImageSpanRef;

        public AudioPlayAnimListener(AudioNoteImp noteImp, AudioImageSpan imageSpan) {
            mAudioNoteImpRef = new WeakReference<AudioNoteImp>(noteImp);
            mAudioImageSpanRef = new WeakReference<AudioImageSpan>(imageSpan);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (mAudioImageSpanRef.get() != null) {
                mAudioImageSpanRef.get().nDrawable = null;
            }
            if (mAudioNoteImpRef.get() != null) {
                mAudioNoteImpRef.get().invalidAllImageSpans();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            if (mAudioImageSpanRef.get() != null)
                mAudioImageSpanRef.get().nDrawable = null;
            if (mAudioNoteImpRef.get() != null) {
                mAudioNoteImpRef.get().invalidAllImageSpans();
            }
            if (mAudioImageSpanRef.get() != null) {
                // With the flag cleared, the next rebuild creates a fresh AnimBubbleDrawable
                // instead of reusing the animating one.
                mAudioImageSpanRef.get().isPlayAnimRunning = false;
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (mAudioImageSpanRef.get() != null) {
                mAudioImageSpanRef.get().isPlayAnimRunning = false;
            }
        }
    }

    /**
     * One instance serves every player this editor creates: onPrepared starts playback,
     * onCompletion releases the finished player, and onError only logs.
     */
    private static class MediaPlayerCallback implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

        private WeakReference<AudioNoteImp> mAudioNoteImpRef;

        public MediaPlayerCallback(AudioNoteImp noteImp) {
            mAudioNoteImpRef = new WeakReference<AudioNoteImp>(noteImp);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
            if (mAudioNoteImpRef.get() != null) {
                mAudioNoteImpRef.get().cancelPlayAnimIfNeed();
                // Clears the field so stopMediaPlayerIfNeed and onClick do not touch the released
                // player.
                mAudioNoteImpRef.get().mMediaPlayer = null;
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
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
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    Log.d(TAG, "MEDIA_ERROR_TIMED_OUT");
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    Log.d(TAG, "MEDIA_ERROR_UNSUPPORTED");
                    break;
            }

            switch (extra) {
                case MediaPlayer.MEDIA_INFO_UNKNOWN:
                    Log.d(TAG, "MEDIA_INFO_UNKNOWN");
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                    break;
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
            }
            // Returning false from an error listener makes MediaPlayer call the completion
            // listener next, so the player is then released and the animation cancelled.
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
        }
    }

    /**
     * Used while parsing saved HTML, so each sound element comes back as an AudioImageSpan built
     * with the current theme.
     */
    private class MyAudioSupportMediaHandler extends MyMediaHandler {

        @Override
        public HtmlParser.IElementSpan handleAudio(SpannableStringBuilder text, HtmlParser.SoundElement sound) {
            AudioImageSpan span = new AudioImageSpan(NoteApp.getInstance(), sound, mTheme);
            span.initialize();
            return span;
        }
    }

    private class AudioTextWatcher extends RichTextListener {

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // getSpanStart returns -1 when the tracked bubble is no longer attached to the text,
            // so deleting a playing bubble by editing stops its playback.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying() &&
                    mAudioImageSpan != null && s.getSpanStart(mAudioImageSpan) == -1) {
                stopMediaPlayerIfNeed();
            }
        }
    }

    private class AudioHtmlParseTask extends HtmlParseTask {
        private AudioHtmlParseTask(RichEditView editer) {
            super(editer);
        }

        /**
         * Weighted size of the content: one per 70 characters, three per audio bubble and one per
         * other image span. The subtraction is needed because the SmartImageSpan count includes
         * the AudioImageSpans. Example: 700 characters, 2 bubbles and 5 image spans in all give 10
         * + 6 + 3 = 19 > 15, so the method returns true.
         */
        protected boolean isWaitAfterAnim(Spannable builder) {
            int bubbleCnt = builder.getSpans(0, builder.length(), AudioImageSpan.class).length;
            int cnt = builder.getSpans(0, builder.length(), SmartImageSpan.class).length;
            int length = builder.length() / 70 + bubbleCnt * 3 + (cnt - bubbleCnt);
            return length > 15;
        }
    }

    @Override
    protected void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Playback stops on a theme change, and the bubbles are rebuilt later from the UI message
        // queue through post.
        stopMediaPlayerIfNeed();
        post(new Runnable() {
            @Override
            public void run() {
                updateAllAudioSpans();
            }
        });
    }

    /**
     * reset clears each bubble's cached drawable and width, so the next prepare rebuilds it with
     * the style from mTheme; the redraw is skipped when there are no bubbles.
     */
    private void updateAllAudioSpans() {
        AudioImageSpan[] spans = getText().getSpans(0, length(), AudioImageSpan.class);
        for (AudioImageSpan s : spans) {
            s.reset();
        }

        if (spans.length > 0) {
            invalidAllImageSpans();
        }
    }

    @Override
    protected void onImageSpanClick(Rect spanBound, final SmartImageSpan span) {
        final boolean isAudioSpan = span instanceof AudioImageSpan;

        // choose location of popup
        int[] viewPos = new int[2];
        getLocationInWindow(viewPos);
        Rect r = new Rect();
        getLocalVisibleRect(r);
        // The popup opens above a span in the lower half of the visible area and below one in the
        // upper half. With visible 0..1000 (mid 500) and a span at 700..800 (mid 750), gravity
        // becomes TOP.
        int visibleYMid = (r.bottom + r.top) / 2;
        int spanYMid = (spanBound.bottom + spanBound.top) / 2;
        int gravity = Gravity.TOP;
        if (visibleYMid < spanYMid) {
            gravity = Gravity.TOP;
        } else {
            gravity = Gravity.BOTTOM;
        }

        // init popup content
        LinearLayout ll = new LinearLayout(getContext());
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundResource(R.drawable.text_select_background);

        // init popup
        final PopupWindow popup = new PopupWindow(ll, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        popup.setClippingEnabled(false);

     // Delete
        int vPad = getResources().getDimensionPixelSize(R.dimen.text_action_popup_padding);
        ImageView deleteImage = newImageView();
        deleteImage.setImageResource(R.drawable.ic_imagespan_delete);
        deleteImage.getBackground().setLevel(isAudioSpan ? 3: 0);
        ll.addView(deleteImage);
        deleteImage.setPadding(vPad, 0, vPad, 0);
        deleteImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteImageSpan(span);
                popup.dismiss();
            }
        });

        // Show
        if (!isAudioSpan) {
            ImageView viewImage = newImageView();
            viewImage.setPadding(vPad, 0, vPad, 0);
            viewImage.setImageResource(R.drawable.ic_imagespan_show);
            viewImage.getBackground().setLevel(2);
            ll.addView(viewImage);
            viewImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewImage(span);
                    popup.dismiss();
                }
            });
        }

        // measure popup size
        ll.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // decide location of popup
        final int popupX = viewPos[0] + (spanBound.left + spanBound.right - ll.getMeasuredWidth()) / 2;

        // popupX, computed above, centres the measured popup over the span: window x 0, span
        // 100..300 and popup width 120 give (400 - 120) / 2 = 140.
        int popupY = 0;
        final Resources res = getResources();
        // audio bubbles and other image spans are placed differently
        int bubbleBottom = (int) res.getDimension(R.dimen.bubble_to_bottom);
        int bubbleTop = (int) res.getDimension(R.dimen.bubble_to_top);
        int shadowVerticalMargin = (int) res.getDimension(R.dimen.text_action_popup_shadow_vertical_margin);
        int verticalMargin = (int) res.getDimension(R.dimen.text_action_popup_vertical_margin_except_shadow);
        if (gravity == Gravity.BOTTOM) {
            int bottom;
            // When the span sticks out of both edges of the visible rect, its bottom is clamped to
            // the visible bottom and taken relative to the span top before the window offset is
            // added.
            if (spanBound.bottom > r.bottom && spanBound.top < r.top) {
                bottom = r.bottom > spanBound.bottom ? spanBound.bottom : r.bottom;
                bottom = bottom - spanBound.top + viewPos[1];
            } else {
                bottom = spanBound.bottom + viewPos[1];
            }
            if (isAudioSpan) {
                popupY = bottom -  (bubbleBottom + shadowVerticalMargin) + verticalMargin;
            } else {
                popupY = bottom - (ll.getMeasuredHeight() - 33);
            }
        } else if (gravity == Gravity.TOP) {
            int top = spanBound.top + viewPos[1];
            if (isAudioSpan) {
                popupY = top -  ll.getMeasuredHeight() + (bubbleTop + shadowVerticalMargin) - verticalMargin;
            } else {
                popupY = top - shadowVerticalMargin;
                // For a non-audio span whose top is scrolled above the visible top, the popup is
                // pushed down by r.top when it would sit within one popup height of the visible
                // top.
                if (r.top >= spanBound.top && popupY < r.top + ll.getMeasuredHeight()) {
                    popupY += r.top;
                }
            }
        }
        popup.setAnimationStyle(R.style.ImageSpanToolAnim);
        // Final copy, because the anonymous Runnable below can only capture effectively final
        // locals.
        final int popupYY = popupY;
        post(new Runnable() {

            @Override
            public void run() {
                popup.showAtLocation(AudioNoteImp.this, Gravity.NO_GRAVITY, popupX, popupYY);
            }
        });

        // Moves the cursor to the clicked span's start.
        setSelection(getText().getSpanStart(span));
    }

    private void deleteImageSpan(final SmartImageSpan span) {
        final int start = getText().getSpanStart(span);
        final int end = getText().getSpanEnd(span);
        if (start < 0 || end < 0) {
            return;
        }
        int trulyEnd = end < length() && getText().charAt(end) == '\n' ? end + 1 : end;
        if (start >= trulyEnd) {
            return;
        }
        ValueAnimator clearAnim = ValueAnimator.ofInt(255, 0);
        clearAnim.setDuration(200);
        clearAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((span != null) && (span.nDrawable != null)) {
                    span.nDrawable.setAlpha((Integer) animation.getAnimatedValue());
                }

                getParent().requestLayout();
            }
        });
        clearAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // start and trulyEnd were captured before the fade, when the deletion was
                // scheduled.
                getText().delete(start, trulyEnd);
                setSelection(start);
                forceUpdateLayout();
                if ((span != null) && (span.nDrawable != null)) {
                    // Restores full alpha, which the fade left at 0.
                    span.nDrawable.setAlpha(0xff);
                }
                updateCursorVisible();
                // mOnClickListener, when set, is told about the change with this view as the
                // source.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(AudioNoteImp.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        clearAnim.start();
    }

    /**
     * Weight 1 makes the popup's buttons share the row width equally.
     */
    private ImageView newImageView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        ImageView iv = new ImageView(getContext());
        iv.setLayoutParams(lp);
        iv.setBackgroundResource(R.drawable.text_select_button_bg);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        return iv;
    }

    /**
     * A SmartImageSpan that draws a voice bubble: an AnimBubbleDrawable is rasterised into
     * nDrawable through BubbleDrawable.getBitmapDrawable, and a null nDrawable means rebuild on
     * the next prepare. While a growth or play animation runs, the existing animBubbleDrawable is
     * kept, so frames continue. Otherwise each rebuild creates a new one from the file's duration.
     * isTouchIn records which side was hit, and onClick uses that side to play or delete.
     */
    public class AudioImageSpan extends SmartImageSpan {

        private int viewWidth;
        private boolean isTouchLeft;
        private boolean isTouchIn;
        private int recordTime;
        private boolean isIncreaseAnimRunning;
        private boolean isPlayAnimRunning;
        /**
         * Exists from construction so the recording animation the constructor may start has a
         * drawable; it is replaced only by rebuilds that run while no animation is running.
         */
        private AnimBubbleDrawable animBubbleDrawable = new AnimBubbleDrawable(getContext(),
                0, 1);

        public AudioImageSpan(Context context, HtmlParser.DisplayElement element, Theme theme) {
            super(context, element);
            // A bubble created during recording starts its play animation through
            // UIUtils.runOnUIThread and marks it running, so rebuilds keep this drawable.
            if (mIsRecording) {
                UIUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        isPlayAnimRunning = true;
                        animBubbleDrawable.startPlayAnim(
                                new AudioPlayAnimListener(AudioNoteImp.this,
                                        AudioImageSpan.this));
                    }
                });
            }
        }

        /**
         * Called with the finished recording's name. It stores the name in the element, reads the
         * clip duration from the file, reports it to the stats helper, and starts the growth
         * animation toward that duration. The running flag is set first, so rebuilds triggered
         * meanwhile keep the animating drawable.
         */
        public void updateElement(String fileName) {
            isIncreaseAnimRunning = true;
            if (nElement instanceof HtmlParser.DisplayElement) {
                HtmlParser.DisplayElement displayElement = (HtmlParser.DisplayElement) nElement;
                displayElement.setAttribute(fileName);
            }
            recordTime = AudioUtils.parseTimeFromFile(getContext(), fileName);
            MiStatHelper.trackCalculateEvent("record", "note_audio_record_time", recordTime);
            // viewWidth is derived from the width and paddings only once, while it is still unset.
            if (viewWidth == 0) {
                viewWidth = getWidth() - getPaddingEnd() - getPaddingStart();
            }
            animBubbleDrawable.startIncreaseAnim(recordTime, new AudioAnimatorListenerAdapter() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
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

        @Override
        protected void initDrawableSize() {
            if (nDrawable == null) {
                if (!isAnimRunning()) {
                    if (nElement instanceof HtmlParser.DisplayElement) {
                        recordTime = AudioUtils.getFileTime(((HtmlParser.DisplayElement) nElement).getFileId());
                    }
                    viewWidth = mContentWidth - getPaddingEnd() - getPaddingStart();
                    animBubbleDrawable = new AnimBubbleDrawable(getContext(), recordTime, getDrawType());
                }
                animBubbleDrawable.setStyle(mTheme.getId());
                nDrawable = BubbleDrawable.getBitmapDrawable(getContext(), animBubbleDrawable);
            }
            nOrgHeight = nDrawable.getIntrinsicHeight();
            nOrgWidth = nDrawable.getIntrinsicWidth();
        }

        public void reset() {
            nDrawable = null;
            viewWidth = 0;
        }

        public boolean isAnimRunning() {
            return isIncreaseAnimRunning || isPlayAnimRunning;
        }

        /**
         * 0 when the clip has a positive duration, otherwise 1 while recording and 2 when not
         * recording; for example recordTime 0 during recording gives 1.
         */
        private int getDrawType() {
            return recordTime > 0 ? 0 :
                    mIsRecording ? 1 : 2;
        }

        @Override
        protected void prepareDrawable() {
            if (nDrawable == null) {
                if (!isAnimRunning()) {
                    if (nElement instanceof HtmlParser.DisplayElement) {
                        recordTime = AudioUtils.getFileTime(((HtmlParser.DisplayElement) nElement).getFileId());
                    }
                    viewWidth = mContentWidth - getPaddingEnd() - getPaddingStart();
                    animBubbleDrawable = new AnimBubbleDrawable(getContext(), recordTime, getDrawType());
                    animBubbleDrawable.setStyle(mTheme.getId());
                }
                nDrawable = BubbleDrawable.getBitmapDrawable(getContext(), animBubbleDrawable);
            }
        }

        public AnimBubbleDrawable getAnimBubbleDrawable() {
            return animBubbleDrawable;
        }

        /**
         * Rebuilds when there is no drawable, no width, or a changed content width: viewWidth 600
         * against a new 540 triggers reset and initDrawableSize. reset clears viewWidth, and only
         * a rebuild with no animation running sets it again, so during an animation every call
         * rebuilds.
         */
        @Override
        protected void computeBounds() {
            int vWidth = mContentWidth - getPaddingEnd() - getPaddingStart();
            boolean viewDrawableChanged = nDrawable == null || viewWidth == 0 || viewWidth != vWidth;
            if (viewDrawableChanged) {
                viewWidth = vWidth;
                reset();
                initDrawableSize();
                nOrgHeight = nDrawable.getIntrinsicHeight();
                nOrgWidth = nDrawable.getIntrinsicWidth();
            }
            nBounds.right = nOrgWidth;
            nBounds.bottom = nOrgHeight;
        }

        /**
         * Ignored while recording, and used only when the last isTouchIn hit lay inside the bubble
         * horizontally. A left tap on the bubble that is playing stops it and returns; otherwise
         * any playing clip stops and this one starts. A right tap deletes the bubble.
         */
        @Override
        public void onClick() {
            if (mIsRecording) {
                return;
            }

            if (isTouchIn) {
                // Left area plays the audio, right area deletes the bubble
                if (isTouchLeft) {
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
                    String fileID = ((HtmlParser.DisplayElement) nElement).getFileId();
                    if (fileID == null || TEMP_AUDIO_FILE.equals(fileID)) {
                        Toast.makeText(AudioNoteImp.this.getContext(), R.string.audio_toast_file_invalid, Toast.LENGTH_SHORT).show();
                    } else {
                        // Known ids whose file is not yet in AudioUtils.obtainMp3FileDir get a
                        // not-downloaded toast instead of playback.
                        if (!AudioUtils.isMp3FileExist(getContext(), fileID)) {
                            Toast.makeText(getContext(), R.string.audio_toast_file_undownload, Toast.LENGTH_SHORT).show();
                        } else {
                            File file = new File(AudioUtils.obtainMp3FileDir(getContext()), fileID);
                            startMediaPlayer(file.getAbsolutePath());
                            cancelPlayAnimIfNeed();
                            mAudioImageSpan = this;
                            // startMediaPlayer leaves mMediaPlayer null when preparing failed, and
                            // then no play animation is started.
                            if (animBubbleDrawable != null && mMediaPlayer != null) {
                                isPlayAnimRunning = true;
                                animBubbleDrawable.startPlayAnim(
                                        new AudioPlayAnimListener(AudioNoteImp.this,
                                                AudioImageSpan.this));
                            }
                        }
                    }
                } else {
                    deleteImageSpan(this);
                }
            }
        }

        @Override
        public boolean isTouchIn(int x, int y) {
            boolean result = super.isTouchIn(x, y);
            if (result) {
                isTouchIn = x <= nBounds.right && x >= nBounds.left;
                isTouchLeft = animBubbleDrawable.isTouchLeft(x - nBounds.left);
            }
            return result;
        }

        @Override
        public void onLongClick() {
            // A long press opens the delete popup at the bubble's bounds.
            onImageSpanClick(getBounds(), this);
        }

        @Override
        protected String getImagePath() {
            return null;
        }

        @Override
        protected void updateMissedBounds(Drawable missing) {
            super.updateMissedBounds(missing);
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                nBounds.left = nBounds.right - missing.getIntrinsicWidth();
            } else {
                nBounds.right = nBounds.left + missing.getIntrinsicWidth();
            }
        }

        @Override
        protected AudioImageSpan clone() throws CloneNotSupportedException {
            return new AudioImageSpan(NoteApp.getInstance(), (HtmlParser.SoundElement) getElement(), mTheme);
        }
    }
}
