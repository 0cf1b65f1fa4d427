package com.miui.richeditor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import com.miui.notes.R;
import com.miui.richeditor.base.LinkifyEditText;
import com.miui.richeditor.style.BaseAudioSpan;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.ContactSpan;
import com.miui.richeditor.style.EditorHintEntrySpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.style.SelectableSpanListener;
import com.miui.richeditor.theme.Theme;
import com.miui.richeditor.util.ContactUtils;
import java.io.IOException;

public class RichEditTextView extends LinkifyEditText implements IRichEditor, IAudioEditorContext, MenuItem.OnMenuItemClickListener {
    protected int mFontSizeId;

    protected float mFontScale;

    protected float mFontInnerScale;

    protected float[] mFontLevelSize = new float[3];

    protected SelectableSpanListener mSelectableSpanListener = new MySelectableSpanListener(this);

    protected View.OnClickListener mExternalClickListener = null;

    protected EditorActionListener mActionListener = null;

    protected Theme mEditorTheme = null;

    private boolean mHasUnknownTag = false;

    protected int mAudioInputStart;
    protected int mAudioInputEnd;
    protected int mAudioSpanEnd;

    private MediaPlayer mMediaPlayer;
    private BaseAudioSpan mPlayingAudioSpan;
    private AudioManager mAudioManager;
    private AudioFocusChangeListener mAudioFocusChangeListener = new AudioFocusChangeListener(this);
    private AudioFocusRequest mAudioFocusRequest;
    private boolean mPlaybackDelayed = false;

    private MediaPlayerCallback mMediaPlayerCallback;

    private final Object mAudioFocusLock = new Object();

    private boolean mIsRecording = false;

    @Override
    public int getViewDensityDpi() {
        return getContext().getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    public int getBgHighLightColor() {
        try {
            // A null theme or failed lookup throws here. The exception is logged and the default
            // highlight color is used.
            int color = mEditorTheme.getEditorStyle(getContext()).mBgHighLightColor;
            return getContext().getColor(color);
        } catch (Exception e) {
            Log.e("RichEditTextView", "getBgHighLightColor() error " + e.toString());
        }
        return getContext().getColor(R.color.theme_default_bg_highlight_color);
    }

    @Override
    public SelectableSpanListener getSelectableSpanListener() {
        return mSelectableSpanListener;
    }

    @Override
    public void onSpanClick(final Object span, final int[] position) {
        if (span instanceof NormalImageSpan) {
            if (mActionListener != null) {
                mActionListener.onImageSpanClick((NormalImageSpan) span, position);
            }
        } else if (span instanceof LinkCardSpan) {
            if (mActionListener != null) {
                mActionListener.onLinkSpanClick((LinkCardSpan) span, position);
            }
        }
    }

    @Override
    public void onImageSpanClick(BaseImageSpan imageSpan, int[] position) {
        if (imageSpan instanceof NormalImageSpan) {
            // A missing image ignores clicks.
            if (imageSpan.isMissed()) {
                return;
            }
            if (mActionListener != null) {
                mActionListener.onImageSpanClick((NormalImageSpan) imageSpan, position);
            }
        }
    }

    @Override
    public void onImageSpanLongClick(final BaseImageSpan imageSpan, final int[] eventPos) {
        if (!isEnabled()) {
            return;
        }
        refreshContainer();
        // The drag setup is posted to run after this callback returns and the container has been
        // refreshed.
        post(new Runnable() {
            @Override
            public void run() {
                setupDraggableImage(imageSpan, eventPos);
            }
        });
    }

    @Override
    public void onLinkCardClick(LinkCardSpan linkSpan, int[] eventPos) {
        if(getText() != null){
            // The cursor goes one character past the card. If the card is not in the text,
            // getSpanEnd is -1 and the cursor goes to 0.
            setSelection(getText().getSpanEnd(linkSpan) + 1);
        }
        if (mActionListener != null) {
            mActionListener.onLinkSpanClick(linkSpan, eventPos);
        }
    }

    @Override
    public void onLinkCardLongClick(final LinkCardSpan linkSpan, final int[] eventPos) {
        refreshContainer();
        post(new Runnable() {
            @Override
            public void run() {
                setupDraggableLinkCard(linkSpan, eventPos);
            }
        });
    }

    @Override
    public void onContactClick(BaseImageSpan span, int[] position) {
        // This cast assumes every span routed here is a ContactSpan.
        ContactSpan contactSpan = (ContactSpan)span;
        Uri contactLookUpUri = ContactUtils.getContactUri(getContext(),
                contactSpan.getContactName(), contactSpan.getPhoneNumber());
        if (contactLookUpUri != null) {
            ContactsContract.QuickContact.showQuickContact(getContext(), this, contactLookUpUri, 3, null);
        } else {
            makeTextToToast(getContext(), R.string.error_contact_not_exist, 0);
        }
    }

    @Override
    public void onCheckboxClick(int[] position) {
        // The cached rich text data is dropped, so the checkbox change is picked up before
        // repainting.
        clearRichTextData();
        shouldNotifyEditChanged();
        invalidateDeeply();
    }

    @Override
    public void onHintSpanClick(EditorHintEntrySpan span, boolean requestRealFocus, int[] viewPos) {
        // Without real focus, the view takes focus with the cursor at the start. An external click
        // listener takes precedence, and otherwise a click is performed only when editing is
        // allowed.
        if (!requestRealFocus) {
            requestFocus();
            setSelection(0);
            if (mExternalClickListener != null) {
                mExternalClickListener.onClick(this);
            } else {
                if (!isReadOnlyMode()) {
                    performClick();
                }
            }
        } else {
            // A real-focus request is forwarded only in editable mode.
            if (mActionListener != null && !isReadOnlyMode()) {
                mActionListener.onHintSpanClick(span, requestRealFocus, viewPos);
            }
        }
    }

    @Override
    public void onImageAnnotationClick(BaseImageSpan span, int[] position) {
        setSelection(getText().getSpanStart(span), getText().getSpanEnd(span));
        if (mActionListener != null) {
            mActionListener.onImageSpanAnnotationClick(span, position);
        }
    }

    @Override
    public void deleteImageSpan(final BaseImageSpan span, boolean needAnim) {
        // Returns if the span is no longer attached, since both positions are then -1. A newline
        // right after the span is removed with it, so no blank line is left behind.
        final int start = getText().getSpanStart(span);
        int end = getText().getSpanEnd(span);
        if (start < 0 || end < 0) {
            return;
        }

        if (end < length() && getText().charAt(end) == '\n') {
            end++;
        }
        if (start >= end) {
            return;
        }

        // With animation, the span fades from alpha 255 to 0 over 200 ms, and the text is deleted
        // only when the fade ends. The alpha is then restored to 255 so the span object is not
        // left invisible.
        if (needAnim) {
            ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 0);
            alphaAnimator.setDuration(200);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (span != null) {
                        span.setAlpha((Integer) animation.getAnimatedValue());
                    }
                    refreshContainer();
                }
            });
            // A final copy of end is needed for the listener, because end may have been
            // incremented above.
            final int finalEnd = end;
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getText().delete(start, finalEnd);
                    setSelection(start);
                    forceUpdateLayout();
                    if (span != null) {
                        span.setAlpha(255);
                    }
                    requestFocus();
                    updateCursorVisible();
                    if (mExternalClickListener != null)
                        mExternalClickListener.onClick(RichEditTextView.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            alphaAnimator.start();
        } else {
            getText().delete(start, end);
            setSelection(start);
        }

    }

    @Override
    public void startDragSpanAnim(BaseImageSpan imageSpan, int xPos, int yPos) {
        int[] editorInWindow = new int[2];
        this.getLocationInWindow(editorInWindow);
        // The span bounds are moved into the root container's coordinates by adding the editor's
        // window offset and subtracting its own position, so the shadow overlays the span.
        final int spanRelativeTop = imageSpan.getBounds().top + editorInWindow[1] - (int)this.getY();
        final int spanRelativeLeft = imageSpan.getBounds().left + editorInWindow[0] - (int)this.getX();
        final FrameLayout tmpLayout = new FrameLayout(getContext());
        final ViewGroup container = (ViewGroup)getRootContainer();
        final ShadowAnimImageView shadowView = new ShadowAnimImageView(getContext());
        shadowView.setImageDrawable(imageSpan.getDrawableForShadow());
        container.addView(tmpLayout, new ViewGroup.LayoutParams(container.getWidth(), container.getHeight()));
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSpan.getImageWidth(),
                imageSpan.getImageHeight());
        ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(
                spanRelativeLeft,
                spanRelativeTop,
                0,
                0
        );
        tmpLayout.addView(shadowView, layoutParams);
        // Initiate scale animation
        shadowView.setPivotX(xPos - imageSpan.getBounds().left);
        shadowView.setPivotY(yPos - imageSpan.getBounds().top + this.getY());
        // Over 200 ms the shadow scales to 0.685 and fades to alpha 0.29. Once past 98% of that,
        // the long-click drag setup starts. The isEnd flag keeps it to a single call, because the
        // update listener fires on every frame.
        shadowView.animate()
                .scaleX(0.685f)
                .scaleY(0.685f)
                .alpha(0.29f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(200)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    boolean isEnd = false;
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (!isEnd && animation.getAnimatedFraction() > 0.98f) {
                            isEnd = true;
                            onImageSpanLongClick(imageSpan, new int[]{xPos, yPos});
                        }
                    }
                })
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The temporary overlay is removed on both end and cancel, so no layer
                        // stays in the root container.
                        tmpLayout.setAlpha(0.1f);
                        container.removeView(tmpLayout);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        container.removeView(tmpLayout);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

    @Override
    public void deleteImageSpanAfterDragDrop(BaseImageSpan span) {
        Editable editable = getText();
        if (editable != null) {
            editable.delete(editable.getSpanStart(span), editable.getSpanEnd(span));
        }
    }

    @Override
    public void startDragLinkCardAnim(final LinkCardSpan linkSpan, final int[] eventPos) {
        int[] editorInWindow = new int[2];
        this.getLocationInWindow(editorInWindow);
        // The card bounds plus the editor's window offset give the shadow's top-left margin inside
        // the root container.
        final int spanRelativeTop = linkSpan.getBounds().top + editorInWindow[1];
        final int spanRelativeLeft = linkSpan.getBounds().left + editorInWindow[0] - (int)this.getX();
        final FrameLayout tmpLayout = new FrameLayout(getContext());
        final ViewGroup container = (ViewGroup)getRootContainer();
        final ShadowAnimImageView shadowView = new ShadowAnimImageView(getContext());
        shadowView.setImageDrawable(linkSpan.getDrawableForShadow());
        container.addView(tmpLayout, new ViewGroup.LayoutParams(container.getWidth(), container.getHeight()));
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                linkSpan.getBounds().width(),
                linkSpan.getBounds().height()
        );
        ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(
                spanRelativeLeft,
                spanRelativeTop,
                0,
                0
        );
        tmpLayout.addView(shadowView, layoutParams);
        // Initiate scale animation
        shadowView.setPivotX(eventPos[0] - linkSpan.getBounds().left);
        shadowView.setPivotY(eventPos[1] - linkSpan.getBounds().top);
        shadowView.animate()
                .scaleX(0.685f)
                .scaleY(0.685f)
                .alpha(0.29f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(200)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    boolean isEnd = false;
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The same one-shot trigger as for images: the drag starts once, near the
                        // end of the shrink.
                        if (!isEnd && animation.getAnimatedFraction() > 0.98f) {
                            isEnd = true;
                            onLinkCardLongClick(linkSpan, eventPos);
                        }
                    }
                })
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tmpLayout.setAlpha(0.1f);
                        container.removeView(tmpLayout);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        container.removeView(tmpLayout);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

    @Override
    public void setHasUnknownTag(boolean hasUnknown) {
        mHasUnknownTag = hasUnknown;
    }

    @Override
    public boolean hasUnknownTag() {
        return mHasUnknownTag;
    }

    @Override
    public int getFontSizeId() {
        return mFontSizeId;
    }

    @Override
    public float getFontScale() {
        return mFontScale;
    }

    @Override
    public float getFontInnerScale() {
        return mFontInnerScale;
    }

    @Override
    public float[] getFontSizesByLevel() {
        // The field array itself is returned, so writes by a caller change the editor's level
        // sizes.
        return mFontLevelSize;
    }

    @Override
    public boolean shouldNotifyEditChanged() {
        Editable editableText = getText();
        // An index of -1, meaning this view is not attached as a span of its own text, makes
        // subSequence throw, and the catch then returns true.
        int thisIndex = editableText.getSpanStart(this);
        if (thisIndex == 0) {
            return true;
        }
        String beforeText = "";
        try {
            beforeText = editableText.subSequence(0, thisIndex).toString();
        } catch (Exception ignored) {
            return true;
        }
        // True when only whitespace precedes this span. For example, "  \n" before it gives true,
        // and "a" gives false.
        return beforeText.trim().isEmpty();
    }
    
    @Override
    public int[] getPressedEnabledStateSet() {
        return PRESSED_ENABLED_STATE_SET;
    }

    @Override
    public int[] getEnabledStateSet() {
        return ENABLED_STATE_SET;
    }

    // Should return the total additional height by line spacing
    @Override
    public int getLineSpacing() {
        // For example, an extra of 4, a multiplier of 1.2 and a line height of 50 give 4 + 0.2 ×
        // 50 = 14.
        return (int)(getLineSpacingExtra() + (getLineSpacingMultiplier() - 1) * getLineHeight());
    }

    @Override
    public int getLineTextHeight(boolean measureSize, float size) {
        // Line height with the spacing taken out, i.e. the bare text height.
        int defaultLineHeight = getLineHeight() - getLineSpacing();
        // This should be a positive value
        float spacingMarginFine = getLineHeight() - (getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().top);
        // Estimate line height based on new font size
        if (measureSize) {
            TextPaint textPaint = new TextPaint();
            float textSize = getTextSize();
            // size is a factor on the current text size. The result is never below the default
            // height, so only enlarging a font raises it. For example, a default of 40 and a
            // scaled glyph height of 45 + 5 margin give 50.
            textPaint.setTextSize(textSize * size);
            int newLineHeight = (int) (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top + spacingMarginFine);
            return Math.max(defaultLineHeight, newLineHeight);
        }
        return defaultLineHeight;
    }

    @Override
    public void onAudioTextAppend(String content, boolean showDirectly) {
        // In the non-direct branch each chunk is committed: after the replace, the start moves up
        // to the end, so the next chunk appends after it. In the direct branch the start stays
        // put, so the next call replaces the same range with a newer result.
        if (!showDirectly) {
            // Skip a lone full stop when nothing was input yet or the text before already ends with one.
            if (content.equals("\u3002")) {
                // The input end still equals the span end set in startAudioInput, so nothing has
                // been typed by voice yet and a lone full stop is dropped.
                if (mAudioInputEnd == mAudioSpanEnd) {
                    return;
                } else {
                    String beforeText = getText().subSequence(0, mAudioInputStart).toString();
                    if (beforeText.length() > 0) {
                        if (!beforeText.toString().endsWith("\u3002")) {
                            // A trailing comma before the input is absorbed: moving the start back
                            // one makes the replace overwrite the comma with the full stop.
                            if (beforeText.toString().endsWith(",")) {
                                mAudioInputStart--;
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
            getText().replace(mAudioInputStart, mAudioInputEnd, content);
            mAudioInputEnd = mAudioInputStart + content.length();
            mAudioInputStart = mAudioInputEnd;
        } else {
            getText().replace(mAudioInputStart, mAudioInputEnd, content);
            mAudioInputEnd = mAudioInputStart + content.length();
            requestLayout();
            invalidateDeeply();
        }
    }

    @Override
    public void onAudioEndAndFileSaved(String fileName) {
        // With no playing span yet, one retry is scheduled 100 ms later. If the span is still null
        // then, the retry does nothing, and nothing is scheduled when getView() is null.
        if (mPlayingAudioSpan != null) {
            solveAudioEndAndFileSaved(fileName);
        } else {
            if (getView() != null) {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        solveAudioEndAndFileSaved(fileName);
                    }
                }, 100);
            }
        }
    }

    private void solveAudioEndAndFileSaved(String fileName) {
        // Does nothing for a null span or an empty file name. Clearing mPlayingAudioSpan makes a
        // repeated call a no-op. The rich text data is rebuilt before the external watcher is told
        // of the change.
        if (mPlayingAudioSpan != null && !TextUtils.isEmpty(fileName)) {
            mPlayingAudioSpan.updateElement(fileName);
            mPlayingAudioSpan.setAnimRunningState(false);
            mPlayingAudioSpan = null;
            clearRichTextData();
            createNewRichTextData();
            ExternalTextWatcher textWatcher = getExternalTextWatcher();
            if (textWatcher != null) {
                textWatcher.afterTextActuallyChanged(getEditableText());
            }
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                    invalidateDeeply();
                }
            });
        }
    }

    @Override
    public void startAudioInput() {
        // The anchors are read only after insertAudio runs, so they reflect wherever the selection
        // sits once the audio content is in place. All three start equal, giving an empty input
        // range.
        mIsRecording = true;
        insertAudio();
        mAudioInputStart = getSelectionStart();
        mAudioInputEnd = mAudioInputStart;
        mAudioSpanEnd = mAudioInputStart;
        setSelection(mAudioInputStart, mAudioInputStart);
    }

    @Override
    public void stopAudioInput() {
        mIsRecording = false;
        cancelPlayAnimIfNeed();
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public void clearMediaPlayer() {
        // pauseAudio reads mMediaPlayer, so it must run before the player is released and nulled.
        pauseAudio();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mAudioManager = null;
    }

    @Override
    public void startMediaPlayer(BaseAudioSpan span, String path) {
        mMediaPlayer = new MediaPlayer();
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mPlayingAudioSpan = span;
        if (mMediaPlayerCallback == null) {
            mMediaPlayerCallback = new MediaPlayerCallback(this);
        }
        // prepare() is synchronous, and only IOException is caught here. On that path the focus
        // request built below is not created.
        try {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioAttributes(playbackAttributes);
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setOnCompletionListener(mMediaPlayerCallback);
            mMediaPlayer.setOnPreparedListener(mMediaPlayerCallback);
            mMediaPlayer.setOnErrorListener(mMediaPlayerCallback);
            mMediaPlayer.prepare();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(playbackAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setWillPauseWhenDucked(true)
                        .setOnAudioFocusChangeListener(mAudioFocusChangeListener)
                        .build();
            }
        } catch (IOException e) {
            Log.e("RichEditTextView", "error in startMediaPlayer " + e.toString());
        }
    }

    @Override
    public void stopMediaPlayerIfNeed() {
        // The playing span and the animation are cleared only when a player existed. With no
        // player, this method only pauses.
        pauseAudio();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
            onPlayingRecord(false);
            mMediaPlayer = null;
            cancelPlayAnimIfNeed();
            mPlayingAudioSpan = null;
        }
    }

    @Override
    public void playAudio() {
        // Does nothing without a player. On Android O and later it also returns when no focus
        // request was built, since requestAudioFocus needs one.
        if (mMediaPlayer != null) {
            int focusRequestResult;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mAudioFocusRequest == null) {
                    Log.e("RichEditTextView", "mAudioFocusRequest is null in playAudio");
                    return;
                }
                focusRequestResult = mAudioManager.requestAudioFocus(mAudioFocusRequest);
            } else {
                focusRequestResult = mAudioManager.requestAudioFocus(
                        mAudioFocusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
            }

            // Playback starts only on an immediate grant. A delayed grant just records
            // mPlaybackDelayed, and a failure leaves playback stopped. The flag is written under
            // mAudioFocusLock.
            synchronized(mAudioFocusLock) {
                if (focusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    mPlaybackDelayed = false;
                } else if (focusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mPlaybackDelayed = false;
                    playAudioNow();
                } else if (focusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                    mPlaybackDelayed = true;
                }
            } // end synchronized(mAudioFocusLock)
        }
    }

    @Override
    public void pauseAudio() {
        // Returns early until startMediaPlayer has set both the manager and the focus request.
        // After clearMediaPlayer nulls the manager, this stays a no-op.
        if (mAudioManager == null || mAudioFocusRequest == null) {
            return;
        }
        int focusRequestResult;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequestResult = mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
        } else {
            focusRequestResult = mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }


        Log.d("RichEditTextView", "pauseAudio result " + focusRequestResult);
        // The player is paused whether abandoning focus failed or was granted. An
        // IllegalStateException from a player in the wrong state is logged and ignored.
        if (focusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            try {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                Log.d("RichEditTextView", e.toString());
            }
        } else if (focusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Give up focus and pause audio
            try {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                Log.d("RichEditTextView", e.toString());
            }
        }
    }

    @Override
    public void updateAllAudioSpans() {
        BaseAudioSpan[] audioSpans = getText().getSpans(0, length(), BaseAudioSpan.class);
        for (BaseAudioSpan span : audioSpans) {
            span.reset();
            span.setAnimRunningState(false);
        }
        // A refresh is done only when at least one audio span was reset.
        if (audioSpans.length > 0) {
            refreshAllImageSpans();
        }
    }

    @Override
    public void pauseAudioAnim() {
        if (mPlayingAudioSpan != null) {
            mPlayingAudioSpan.pauseAnim();
        }
    }

    @Override
    public void pauseAudioAnimAndRemoveListener() {
        if (mPlayingAudioSpan != null) {
            mPlayingAudioSpan.pauseAudioAnimAndRemoveListener();
        }
    }
}
