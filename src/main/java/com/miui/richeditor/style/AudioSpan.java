/*
 * Renders a recorded audio clip as an animated waveform bubble in the rich editor and turns
 * touches on it into playback control. The bubble drawable and its cached bitmap are rebuilt
 * lazily by prepareDrawable, initDrawableSize, updateDrawParams and computeMissedBounds when none
 * exists, the theme id differs, or the content width or the editor view's Y position changes.
 * isTouchIn has to run before onClick, onTouchPoint or onLongClick, because it sets the hit flags
 * and the seek fraction mAudioPlayPos that those handlers read. Playback goes through the editor
 * context's media player, while the drawable's animations are driven by AnimAudioPlayListener
 * instances bound to this span.
 */
package com.miui.richeditor.style;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.richeditor.IAudioEditorContext;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.audio.AnimAudioSpanDrawable;
import com.miui.richeditor.style.audio.BubbleDrawable;
import com.miui.richeditor.style.audio.WaveBubbleDrawable;

import java.io.File;

/**
 * 录制的音频
 * Recorded audio
 */
public class AudioSpan extends BaseAudioSpan {
    /**
     * Hit-test flags written by isTouchIn for the latest touch position and read by the click and
     * touch handlers; the wave left and right flags decide what a release outside the wave does
     * after a drag.
     */
    private boolean isTouchWave;
    private boolean isTouchWaveLeft;
    private boolean isTouchWaveRight;
    private boolean isTouchPlayIcon;
    private boolean isTrashIconClicked;
    /**
     * Set when a drag on the wave paused playback, so the next play tap resumes the animation from
     * mAudioPlayPos instead of restarting it.
     */
    private boolean isGestureMoved;

    /**
     * Player duration in milliseconds, read right after startMediaPlayer; scaled by mAudioPlayPos
     * to get seek targets and the remaining animation time.
     */
    private int mPlayDuration;
    /**
     * Touch position on the wave as a fraction clamped to 0..1, for example 0.25 for a quarter of
     * the way along.
     */
    private float mAudioPlayPos;

    /**
     * Content width captured by refreshAudioDrawableWidth; reset zeroes it, and updateElement
     * refetches it only while it is zero.
     */
    protected int mAudioDrawableWidth;

    public AudioSpan(IAudioEditorContext editorContext, HtmlParser.DisplayElement element) {
        // Uses the editor context's own selection listener.
        this(editorContext, element, editorContext.getSelectableSpanListener());
    }

    public AudioSpan(IAudioEditorContext editorContext, HtmlParser.DisplayElement element, SelectableSpanListener onSelectSpanChangeListener) {
        super(editorContext, element, onSelectSpanChangeListener);
        IAudioEditorContext audioEditorContext = getEditorContext();
        // A span created while recording starts the record animation, so the bubble animates
        // during capture.
        if (audioEditorContext != null && audioEditorContext.isRecording()) {
            // Posted to the view so the animation starts after the current UI pass; the context is
            // checked for null again inside because it can be gone by the time the post runs.
            audioEditorContext.getView().post(() -> {
                mIsPlayAnimRunning = true;
                IAudioEditorContext iEditorContext = getEditorContext();
                if (iEditorContext != null) {
                    AnimAudioPlayListener animationListener = new AnimAudioPlayListener(iEditorContext, this);
                    getAnimBubbleDrawable().startPlayRecordAnim(animationListener);
                }
            });
        }
    }

    @Override
    protected void init() {
        // Initial bubble uses draw type 1; later rebuilds use getDrawType().
        mAudioBubbleDrawable = createAudioDrawable(recordTime, 1);
    }

    @Override
    protected WaveBubbleDrawable createAudioDrawable(int recordTime, int type) {
        // Theme id falls back to 0 when there is no theme; with no context both theme and width
        // are 0, and draw rebuilds such a zero-width bubble once recordTime is positive.
        int theme = 0;
        IAudioEditorContext iEditorContext = getEditorContext();
        if (iEditorContext != null) {
            if (iEditorContext.getEditorTheme() != null) {
                theme = iEditorContext.getEditorTheme().getId();
            }
            return new AnimAudioSpanDrawable(recordTime, type, theme, iEditorContext.getContentWidth());
        }
        return new AnimAudioSpanDrawable(recordTime, type, 0, 0);
    }

    @Override
    public void updateElement(String fileId) {
        // Stays true until the increase animation below ends or is cancelled.
        isIncreaseAnimRunning = true;
        if (!(mElement instanceof HtmlParser.ImageElement)) {
            if (mElement instanceof HtmlParser.DisplayElement) {
                ((HtmlParser.DisplayElement) mElement).setAttribute(fileId);
            }
        }
        this.mSrcFileId = fileId;

        // The record animation is cancelled and the real duration is read from the new mp3 before
        // the bubble grows to that duration.
        getAnimBubbleDrawable().cancelRecordAnim();
        recordTime = AudioUtils.parseTimeFromFile("mp3", fileId);

        if (mAudioDrawableWidth == 0) {
            refreshAudioDrawableWidth();
        }

        mAudioBubbleDrawable.startIncreaseAnim(recordTime, new BaseAudioPlayListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame drops the cached bitmap drawable and asks the editor to redraw all
                // image spans, so the growing bubble is re-rendered.
                mDrawable = null;
                IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
                if (iEditorContext != null) {
                    iEditorContext.refreshAllImageSpans();
                }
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
        // Only rebuilds when there is no cached drawable; sizes are zeroed first so a skipped
        // rebuild (animation running or no context) leaves a 0x0 source size.
        if (mDrawable == null) {
            mSrcHeight = 0;
            mSrcWidth = 0;
            IAudioEditorContext editorContext = getEditorContext();
            if (!isAnimRunning() && editorContext != null) {
                if (mElement instanceof HtmlParser.DisplayElement) {
                    // Duration is reread from the audio file directory so the bubble matches the
                    // file on disk.
                    recordTime = AudioUtils.getFileTime(((HtmlParser.DisplayElement) mElement).getFileId(),
                            editorContext.getAudioFileDir());
                }
                mSpanContentWidth = editorContext.getContentWidth();
                refreshAudioDrawableWidth();
                mAudioBubbleDrawable = createAudioDrawable(recordTime, getDrawType());

                mAudioBubbleDrawable.setStyle(editorContext.getEditorTheme() == null ? 0 :
                        editorContext.getEditorTheme().getId());
                // The bubble is snapshotted into a bitmap drawable, which becomes the cached
                // drawable the other methods test against null.
                mDrawable = BubbleDrawable.getBitmapDrawable(getContext(), mAudioBubbleDrawable);
            }
        }
        // Source size follows the cached drawable's intrinsic size whenever one exists.
        if (mDrawable != null) {
            mSrcHeight = mDrawable.getIntrinsicHeight();
            mSrcWidth = mDrawable.getIntrinsicWidth();
        }
    }

    @Override
    protected void updateDrawParams() {
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (iEditorContext == null) {
            return;
        }

        int newContentWidth = iEditorContext.getContentWidth();

        // 无 Drawable 或 ContentWidth 改变时需要刷新
        // Refresh when there is no drawable or the content width has changed
        boolean result = mDrawable == null || (mSpanContentWidth == 0 || (mSpanContentWidth != newContentWidth));
        // Y 轴位置改变时同样刷新
        // Also refresh when the Y position of the view has changed
        result = result || mEditorViewY != (int) iEditorContext.getView().getY();

        // While the transit animator is running, every call rebuilds, so the bounds track the
        // animation.
        if (result || (mTransitAnimator != null && mTransitAnimator.isRunning())) {
            reset();
            refreshAudioDrawableWidth();

            mSpanContentWidth = newContentWidth;
            if (!isAnimRunning()) {
                initDrawableSize();
                mSrcHeight = mDrawable.getIntrinsicHeight();
                mSrcWidth = mDrawable.getIntrinsicWidth();
            }
            // Bounds are rebuilt from the origin at the scaled size, for example a 600x120 source
            // at scale 0.5 gives 300x60, then moved to the span position.
            mBounds.set(0, 0, 0, 0);
            mBounds.right = (int) (mSrcWidth * mShowScale);
            mBounds.bottom = (int) (mSrcHeight * mShowScale);
            // The span top shifts by how far the editor view moved vertically since the last
            // record, for example view Y going from 100 to 140 moves the span down by 40.
            mSpanTop += (int) iEditorContext.getView().getY() - mEditorViewY;
            mBounds.offset(mSpanLeft, mSpanTop);
            mEditorViewY = (int) iEditorContext.getView().getY();
        }
        // Source bounds track the source size even when no rebuild happened.
        mSrcBounds.right = mSrcWidth;
        mSrcBounds.bottom = mSrcHeight;
    }

    @Override
    public WaveBubbleDrawable getAudioDrawable() {
        return mAudioBubbleDrawable;
    }

    /**
     * Cast relies on the bubble being an AnimAudioSpanDrawable, which createAudioDrawable here
     * returns on both paths.
     */
    public AnimAudioSpanDrawable getAnimBubbleDrawable() {
        return (AnimAudioSpanDrawable) mAudioBubbleDrawable;
    }

    protected void refreshAudioDrawableWidth() {
        IAudioEditorContext editorContext = getEditorContext();
        mAudioDrawableWidth = editorContext == null ? 0 : editorContext.getContentWidth();
    }

    /**
     * 准备Drawable，主题改变或尚无 Drawable 时重新创建
     * <p>
     * Prepares the drawable, recreating it when there is none yet or the theme has changed
     * </p>
     */
    @Override
    protected void prepareDrawable() {
        IAudioEditorContext editorContext = getEditorContext();
        // Nothing is rebuilt without a theme; with one, a missing drawable or a style id that
        // differs from the theme id triggers the rebuild.
        if (editorContext != null && editorContext.getEditorTheme() != null
                && (mDrawable == null || mAudioBubbleDrawable.getStyleId() != editorContext.getEditorTheme().getId())) {
            refreshAudioDrawableWidth();
            // While an animation runs the current bubble is kept, but the bitmap drawable is still
            // re-rendered from it.
            if (!isAnimRunning()) {
                if (mElement instanceof HtmlParser.DisplayElement) {
                    recordTime = AudioUtils.getFileTime(((HtmlParser.DisplayElement) mElement).getFileId(), editorContext.getAudioFileDir());
                }
                mAudioBubbleDrawable = createAudioDrawable(recordTime, getDrawType());
                mAudioBubbleDrawable.setStyle(editorContext.getEditorTheme().getId());
            }
            mDrawable = BubbleDrawable.getBitmapDrawable(getContext(), mAudioBubbleDrawable);
        }
        if (mDrawable != null) {
            mSrcHeight = mDrawable.getIntrinsicHeight();
            mSrcWidth = mDrawable.getIntrinsicWidth();
        }
    }

    @Override
    protected void computeMissedBounds() {
        boolean needUpdate = false;
        IAudioEditorContext editorContext = getEditorContext();
        int newWidth = 0;
        if (editorContext != null) {
            // Width here is the content width minus the view's start and end padding, for example
            // 1080 - 40 - 40 = 1000.
            newWidth = editorContext.getContentWidth() - editorContext.getView().getPaddingEnd() - editorContext.getView().getPaddingStart();
        }
        needUpdate = mDrawable == null || (mSpanContentWidth == 0 || mSpanContentWidth != newWidth);
        if (needUpdate) {
            mSpanContentWidth = newWidth;
            refreshAudioDrawableWidth();
            reset();

            // reset runs first, so initDrawableSize finds no cached drawable and rebuilds it.
            initDrawableSize();

            if (mDrawable != null) {
                mSrcHeight = mDrawable.getIntrinsicHeight();
                mSrcWidth = mDrawable.getIntrinsicWidth();
            }
        }
        // Source bounds track the source size on every call.
        mSrcBounds.right = mSrcWidth;
        mSrcBounds.bottom = mSrcHeight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);

        // A bubble built before the width or duration was known has zero width, so it is recreated
        // once a positive duration exists.
        if (mAudioBubbleDrawable.getIntrinsicWidth() == 0 && recordTime > 0) {
            mAudioBubbleDrawable = createAudioDrawable(recordTime, getDrawType());
        }

        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (iEditorContext != null) {
            // Places the parent-relative bounds at the view's left padding, with their bottom on
            // the line's bottom.
            mBoundsInParent.offsetTo(iEditorContext.getView().getPaddingLeft(), bottom - mBounds.height());
        }

        // The source bitmap is re-rendered on every draw and stamped with the screen density so it
        // is not rescaled on drawing.
        mSrcBitmap = UIUtils.drawableToBitmap(mAudioBubbleDrawable);
        mSrcBitmap.setDensity(getContext().getResources().getDisplayMetrics().densityDpi);
    }

    @Override
    public void onClick(int x, int y) {
        IAudioEditorContext iAudioEditorContext = getEditorContext();
        // Taps are ignored while recording.
        if (iAudioEditorContext != null && !iAudioEditorContext.isRecording()) {
            // 点击播放暂停键
            // Click the play/pause button
            if (isTouchIn && isTouchPlayIcon) {
                String curPlayingAudioFile = ((HtmlParser.DisplayElement) mElement).getFileId();
                // The existing player is reused only when nothing has been played yet or this
                // span's file was the last one played.
                if (TextUtils.isEmpty(iAudioEditorContext.getLastPlayedAudioFile()) ||
                        curPlayingAudioFile.equals(iAudioEditorContext.getLastPlayedAudioFile())) {
                    iAudioEditorContext.setAudioGestureMoveInWave(false);
                    if (iAudioEditorContext.getMediaPlayer() != null) {
                        if (!iAudioEditorContext.getMediaPlayer().isPlaying()) {
                            // 开始播放
                            // Start playing
                            iAudioEditorContext.playAudio();
                            // 继续播放动画
                            // Continue play animation
                            if (getAnimBubbleDrawable() != null) {
                                getAnimBubbleDrawable().setPlayStatus(true);
                                // After a drag the animation runs only for the remaining time, for
                                // example 10000 ms at position 0.3 runs 7000 ms.
                                if (isGestureMoved) {
                                    getAnimBubbleDrawable().startPlayAnimAfterMove(new AnimAudioPlayListener(iAudioEditorContext, this),
                                            (int) (getPlayDuration() * (1 - mAudioPlayPos)));
                                    isGestureMoved = false;
                                } else {
                                    getAnimBubbleDrawable().restartPlayAnim(new AnimAudioPlayListener(iAudioEditorContext, this));
                                }
                                mIsPlayAnimRunning = true;
                            }
                            return;
                        } else {
                            // 暂停播放
                            // Pause playing
                            iAudioEditorContext.pauseAudio();
                            // 暂停动画
                            // Pause animation
                            if (iAudioEditorContext.getPlayingAudioSpan() == this) {
                                iAudioEditorContext.pauseAudioAnim();
                                return;
                            }
                        }
                    }
                }
                // Errors go to onPlayAudioError with code 0 for a null id or the temp_audio_file
                // placeholder, and code 1 from the file check below.
                if (curPlayingAudioFile == null || "temp_audio_file".equals(curPlayingAudioFile)) {
                    iAudioEditorContext.onPlayAudioError(0);
                    return;
                } else {
                    if (AudioUtils.isNoteMp3FileExist(curPlayingAudioFile)) {
                        iAudioEditorContext.onPlayAudioError(1);
                        return;
                    }
                }
                // Fresh start: the previous player is stopped and this file is recorded as last
                // played before the player opens it from the mp3 directory.
                iAudioEditorContext.stopMediaPlayerIfNeed();
                iAudioEditorContext.setLastPlayedAudioFile(curPlayingAudioFile);

                File file = new File(AudioUtils.obtainMp3FileDir("mp3"), curPlayingAudioFile);

                // Offset returns to 0 so the play animation starts at the beginning of the wave.
                getAnimBubbleDrawable().updateOffset(0);
                iAudioEditorContext.cancelPlayAnimIfNeed();
                iAudioEditorContext.startMediaPlayer(this, file.getAbsolutePath());

                // 开始播放
                // Start playing
                iAudioEditorContext.playAudio();
                // 设置播放时长，用于计算动画需要运行的时间
                // Set the playback duration to calculate the time required for animation
                mPlayDuration = iAudioEditorContext.getMediaPlayer().getDuration();
                // 展开播放动画
                // expand play animation
                if (getAnimBubbleDrawable() != null) {
                    mIsPlayAnimRunning = true;
                    getAnimBubbleDrawable().setPlayStatus(true);
                    getAnimBubbleDrawable().setNeedShowGesturePointer(true);
                    AnimAudioPlayListener animationListener = new AnimAudioPlayListener(iAudioEditorContext, this);
                    getAnimBubbleDrawable().startPlayAnim(animationListener);
                }
            }

            // 点击删除图标删除录音
            // Click the trash icon to delete the recording
            if (isTouchIn && isTrashIconClicked && getAnimBubbleDrawable() != null &&
                    !getAnimBubbleDrawable().mIsPlaying) {
                iAudioEditorContext.deleteImageSpan(this, true);
            }
        }
    }

    @Override
    public void onTouchPoint(int x, int y, MotionEvent ev) {
        IAudioEditorContext audioEditorContext = getEditorContext();
        if (audioEditorContext != null && !audioEditorContext.isRecording()) {
            // Keeps the parent from intercepting, so a drag across the wave stays with the editor.
            audioEditorContext.requestDisallowInterceptTouchEvent(true);
            // 点击波形上任意位置跳转到指定的进度
            // Click anywhere on the waveform to jump to the specified progress
            if (isTouchIn && isTouchWave) {
                String curPlayingAudioFile = ((HtmlParser.DisplayElement) mElement).getFileId();
                if (TextUtils.isEmpty(audioEditorContext.getLastPlayedAudioFile()) ||
                        curPlayingAudioFile.equals(audioEditorContext.getLastPlayedAudioFile())) {
                    // Marks a drag in the wave; read on release outside the wave in the branch
                    // further down.
                    audioEditorContext.setAudioGestureMoveInWave(true);
                    if (audioEditorContext.getMediaPlayer() != null) {
                        mIsPlayAnimRunning = true;

                        // A press pauses both playback and animation before the pointer moves.
                        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                            // 同步暂停动画
                            // Sync Pause Animation
                            audioEditorContext.pauseAudioAnimAndRemoveListener();
                            // 同步暂停播放
                            // Sync Pause Play
                            audioEditorContext.pauseAudio();
                        }
                        // 暂停动画
                        // Pause animation
                        if (audioEditorContext.getPlayingAudioSpan() != null && getAnimBubbleDrawable() != null) {
                            isGestureMoved = true;
                            audioEditorContext.pauseAudioAnimAndRemoveListener();
                            if (audioEditorContext.getMediaPlayer() != null) {
                                audioEditorContext.pauseAudio();
                            }
                            getAnimBubbleDrawable().updateOffset((int) (getAnimBubbleDrawable().getWaveTotalWidth() * mAudioPlayPos));
                        }
                        // On release, playback resumes and seeks to duration times position, for
                        // example 8000 ms at 0.25 seeks to 2000 ms and animates the remaining 6000
                        // ms.
                        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
                            getAnimBubbleDrawable().setPlayStatus(true);
                            getAnimBubbleDrawable().setNeedShowGesturePointer(true);
                            getAnimBubbleDrawable().startPlayAnimAfterMove(new AnimAudioPlayListener(audioEditorContext, this), (int) (getPlayDuration() * (1 - mAudioPlayPos)));
                            audioEditorContext.playAudio();
                            audioEditorContext.getMediaPlayer().seekTo((int) (getPlayDuration() * mAudioPlayPos));
                            audioEditorContext.setAudioGestureMoveInWave(false);
                        }
                        // Clearing the cached drawable and refreshing all spans redraws the moved
                        // pointer on each event.
                        clearDrawable();
                        audioEditorContext.refreshAllImageSpans();
                        return;
                    }
                }
                if (curPlayingAudioFile == null || "temp_audio_file".equals(curPlayingAudioFile)) {
                    audioEditorContext.onPlayAudioError(0);
                    return;
                } else {
                    if (AudioUtils.isNoteMp3FileExist(curPlayingAudioFile)) {
                        audioEditorContext.onPlayAudioError(1);
                        return;
                    }
                }
                // Cold start when no player can be reused: it mirrors the fresh start in onClick
                // but seeks straight to the touched fraction.
                audioEditorContext.stopMediaPlayerIfNeed();

                audioEditorContext.cancelPlayAnimIfNeed();
                audioEditorContext.setLastPlayedAudioFile(curPlayingAudioFile);
                File file = new File(AudioUtils.obtainMp3FileDir("mp3"), curPlayingAudioFile);
                audioEditorContext.startMediaPlayer(this, file.getAbsolutePath());

                mPlayDuration = audioEditorContext.getMediaPlayer().getDuration();
                // 展开播放动画
                if (getAnimBubbleDrawable() != null) {
                    mIsPlayAnimRunning = true;
                    getAnimBubbleDrawable().setPlayStatus(true);
                    getAnimBubbleDrawable().setNeedShowGesturePointer(true);
                    // 更新当前播放进度
                    getAnimBubbleDrawable().updateOffset((int) (getAnimBubbleDrawable().getWaveTotalWidth() * mAudioPlayPos));
                    audioEditorContext.playAudio();
                    // 更新MediaPlayer进度
                    audioEditorContext.getMediaPlayer().seekTo((int) (getPlayDuration() * mAudioPlayPos));
                    getAnimBubbleDrawable().startPlayAnimAfterMove(new AnimAudioPlayListener(audioEditorContext, this), (int) (getPlayDuration() * (1 - mAudioPlayPos)));
                }
            } else if (audioEditorContext.isAudioGestureMoveInWave() && ( // 在波形外松开手指：左侧从头播放，右侧停止播放
                    ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
                // Release outside the wave after a drag: the left side restarts from 0 for the
                // full duration, the right side stops the player and animation and drops the
                // cached drawable.
                audioEditorContext.setAudioGestureMoveInWave(false);
                if (isTouchWaveLeft) {
                    getAnimBubbleDrawable().setPlayStatus(true);
                    getAnimBubbleDrawable().setNeedShowGesturePointer(true);
                    getAnimBubbleDrawable().startPlayAnimAfterMoveRestart(new AnimAudioPlayListener(audioEditorContext, this), getPlayDuration());
                    if (audioEditorContext.getMediaPlayer() != null) {
                        audioEditorContext.getMediaPlayer().seekTo(0);
                        audioEditorContext.playAudio();
                    }
                } else if (isTouchWaveRight) {
                    getAnimBubbleDrawable().setPlayStatus(false);
                    getAnimBubbleDrawable().setNeedShowGesturePointer(false);

                    audioEditorContext.stopMediaPlayerIfNeed();

                    audioEditorContext.cancelPlayAnimIfNeed();
                    mDrawable = null;
                    audioEditorContext.refreshAllImageSpans();
                }
            }
        }
    }

    @Override
    public boolean isTouchIn(int x, int y) {
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (iEditorContext != null) {
            // y is moved into content coordinates by adding the scroll offset and the view's Y.
            y += iEditorContext.getView().getScrollY() + iEditorContext.getView().getY();
        }
        // Coarse test on the span's vertical band and on x up to its left edge plus the content
        // width; x is then shifted by the edit area's left padding before the finer tests.
        boolean touchIn = y >= mBounds.top && y <= mBounds.bottom && x >= 0 && x - 0 <= mBounds.left + mSpanContentWidth;
        if (getEditorContext() != null && getEditorContext().getEditAreaView() != null) {
            x += getEditorContext().getEditAreaView().getPaddingLeft();
        }
        if (touchIn) {
            isTouchIn = x - 0 <= mBounds.right && x - 0 >= mBounds.left;
            // Part tests get x relative to the bubble's left edge.
            isTouchWave = getAnimBubbleDrawable().isTouchWave(x - mBounds.left);
            isTouchWaveLeft = getAnimBubbleDrawable().isTouchWaveLeft(x - mBounds.left);
            isTouchWaveRight = getAnimBubbleDrawable().isTouchWaveRight(x - mBounds.left);
            isTouchPlayIcon = getAnimBubbleDrawable().isTouchPlayIcon(x - mBounds.left);
            isTrashIconClicked = getAnimBubbleDrawable().isTrashIconClicked(x - mBounds.left);
            // 点击的位置
            // location
            if (isTouchIn && isTouchWave) {
                // Fraction is (x - left - touch left padding) / wave width, clamped; for example
                // relative x 150, padding 50 and width 400 give 0.25.
                mAudioPlayPos = (float) (x - mBounds.left -
                        getAnimBubbleDrawable().getTouchLeftPadding()) / getAnimBubbleDrawable().getWaveTotalWidth();
                if (mAudioPlayPos < 0) {
                    mAudioPlayPos = 0;
                } else if (mAudioPlayPos > 1) {
                    mAudioPlayPos = 1;
                }
            }
        }
        return touchIn;
    }

    @Override
    public void onLongClick(int x, int y) {
        // Long press is ignored while the bubble is playing.
        if (getAnimBubbleDrawable().mIsPlaying) {
            return;
        }
        if (getEditorContext() != null) {
            // 长按音频item时需要拖走item，所以要重置音频stop该mediaplayer
            // When you need to drag the item away when you long press the audio item,
            // you need to reset the audio stop to this mediaplayer
            getEditorContext().stopMediaPlayerIfNeed();
            // The drag start x includes the edit area's left padding, matching the coordinates
            // isTouchIn uses.
            getEditorContext().startDragAudioSpan(this, new int[]{x + (getEditorContext().getEditAreaView() != null ? getEditorContext().getEditAreaView().getPaddingLeft() : 0), y});
        }
    }

    @Override
    public Drawable getDrawableForShadow() {
        int width = (int) (getAnimBubbleDrawable().mRectWidth * mShowScale);
        int height = (int) (getAnimBubbleDrawable().mRectHeight * mShowScale);
        // Zero sizes are raised to 1 so the scaled shadow bitmap never has a zero dimension.
        width = width == 0 ? 1 : width;
        height = height == 0 ? 1 : height;
        Bitmap bitmap = UIUtils.scaleBitmap(UIUtils.drawableToBitmap(getAnimBubbleDrawable()), width, height, false);
        bitmap.setDensity(getContext().getResources().getDisplayMetrics().densityDpi);
        return new BitmapDrawable(getContext().getResources(), bitmap);
    }

    @Override
    public void reset() {
        super.reset();
        // Zeroing the width makes the next updateElement fetch it again.
        mAudioDrawableWidth = 0;
    }

    public int getPlayDuration() {
        return mPlayDuration;
    }

    @Override
    public void pauseAnim() {
        // Stops the play status and animation, then clears the cached drawable and refreshes the
        // spans so the paused state is redrawn.
        if (getAnimBubbleDrawable() != null) {
            getAnimBubbleDrawable().setPlayStatus(false);
            getAnimBubbleDrawable().pauseAnim();
            clearDrawable();

            IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
            if (iEditorContext != null) {
                iEditorContext.refreshAllImageSpans();
            }
        }
    }

    @Override
    public void pauseAudioAnimAndRemoveListener() {
        if (getAnimBubbleDrawable() != null) {
            // Pauses only the animation; nothing is redrawn here.
            getAnimBubbleDrawable().pauseAnimAndRemoveListener();
        }
    }

    @Override
    public BaseAudioSpan clone() throws CloneNotSupportedException {
        // Builds a new span from the same element and listener instead of copying fields, so touch
        // and playback state start fresh, and the record animation starts again if the editor is
        // recording.
        return new AudioSpan(getEditorContext(),
                (HtmlParser.SoundElement) getElement(), mSelectSpanListener);
    }

    @Override
    public CharSequence getContentDescription() {
        // Spoken description for accessibility, taken from a string resource.
        return getContext().getString(R.string.snippet_audio_stub);
    }
}
