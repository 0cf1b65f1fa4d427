/*
 * Shows an audio clip in the rich editor as a bubble, and turns taps on it into play, stop or
 * delete. prepareDrawable and initDrawableSize read the clip length from its file, build a
 * WaveBubbleDrawable and cache a bitmap of it in mDrawable. updateDrawParams sizes mBounds from
 * that cache, and draw places mBounds at the span's spot in the editor. Animation frames and
 * reset() set mDrawable to null, so the next preparation builds it again, but while
 * isAnimRunning() is true the current bubble drawable is kept so its animation shows. isTouchIn(x,
 * y) must run before onClick, because it sets the flags that onClick reads.
 */
package com.miui.richeditor.style;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.miui.common.tool.AudioUtils;
import com.miui.notes.R;
import com.miui.richeditor.IAudioEditorContext;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.audio.BubbleDrawable;
import com.miui.richeditor.style.audio.NormalAudioSpanDrawable;
import com.miui.richeditor.style.audio.WaveBubbleDrawable;

import java.io.File;

import miuix.animation.utils.EaseManager;

/***
 * {@link BaseAudioSpan} 录音记录还有未完成清单样式
 */
public class BaseAudioSpan extends SelectableImageSpan {

    /**
     * A file id equal to this placeholder counts as having no recording, and onClick reports play
     * error code 0 for it.
     */
    public static final String AUDIO_DEFAULT_FILE_PATH = "temp_audio_file";

    /**
     * Set only by isTouchIn when the hit falls inside the row; onClick acts only when this is
     * true, and isTouchLeft then picks play or stop on one side and delete on the other.
     */
    protected boolean isTouchIn;
    protected boolean isTouchLeft;
    /**
     * This flag and isIncreaseAnimRunning together make up isAnimRunning(); while either is true,
     * the bubble drawable is not rebuilt from the file.
     */
    protected boolean mIsPlayAnimRunning;
    protected boolean isIncreaseAnimRunning;
    /**
     * The clip length from AudioUtils.getFileTime; a positive value draws a normal bubble, and
     * zero or less draws the invalid or recording style.
     */
    protected int recordTime;
    protected WaveBubbleDrawable mAudioBubbleDrawable;
    /**
     * Drives the insert and dismiss scale animations; while it runs, updateDrawParams recomputes
     * mBounds on every call instead of returning early.
     */
    protected ValueAnimator mTransitAnimator = null;

    public BaseAudioSpan(IAudioEditorContext context, HtmlParser.DisplayElement element) {
        // The context is dereferenced here to get its listener, so this constructor needs a
        // non-null context.
        this(context, element, context.getSelectableSpanListener());
    }

    public BaseAudioSpan(IAudioEditorContext context, HtmlParser.DisplayElement element, SelectableSpanListener listener) {
        super(context, element, listener);
        this.mMissed = false;
        // The file id is stored before init(), so the placeholder bubble below is the first size
        // the span has.
        mSrcFileId = element.getFileId();
        init();
    }

    /**
     * 初始化一个默认音频文件样式
     */
    protected void init() {
        // A zero-length bubble of type 1 (recording) gives mBounds a size before any file is read.
        mAudioBubbleDrawable = new NormalAudioSpanDrawable(0, 1);
        mBounds.set(0, 0, mAudioBubbleDrawable.getIntrinsicWidth(),
                mAudioBubbleDrawable.getIntrinsicHeight());
    }

    /**
     * 初始化音频样式
     *
     * @param recordTime 录音时长
     * @param drawType   绘制类型（0 正常，1 录音中，2 无效）
     * @return
     */
    protected WaveBubbleDrawable createAudioDrawable(int recordTime, int drawType) {
        // A hook that subclasses can override; only prepareDrawable calls it, while
        // initDrawableSize builds a NormalAudioSpanDrawable directly.
        return new NormalAudioSpanDrawable(recordTime, drawType);
    }


    /**
     * 录制完命令音频文件时更新语音span
     *
     * @param fileName
     */
    public void updateElement(String fileName) {
        // Set before the animation starts, so that preparations made during it reuse the growing
        // drawable instead of replacing it with a new one read from the file.
        isIncreaseAnimRunning = true;
        if (this.mElement instanceof HtmlParser.DisplayElement) {
            ((HtmlParser.DisplayElement) this.mElement).setAttribute(fileName);
        }
        if (getEditorContext() != null) {
            // Without a context the previous recordTime is kept and passed to the animation.
            recordTime = AudioUtils.getFileTime(fileName, getEditorContext().getAudioFileDir());
        }
        mAudioBubbleDrawable.startIncreaseAnim(recordTime, new BaseAudioPlayListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Clearing the cache on every frame makes the refresh build a new bitmap from the
                // animating drawable.
                mDrawable = null;
                IEditorContext context = null;
                if (mIEditorContextWeakReference != null) {
                    context = mIEditorContextWeakReference.get();
                }
                if (context != null) {
                    context.refreshAllImageSpans();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // Both cancel and end clear the flag, so the next preparation reads the file
                // length again.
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
     * 初始化声音的长度
     */
    protected void initDrawableSize() {
        // Work happens only after the cache has been cleared; while an animation runs, mDrawable
        // stays null and the source size stays 0.
        if (mDrawable == null) {
            mSrcWidth = mSrcHeight = 0;
            if (!isAnimRunning()) {
                if (mElement instanceof HtmlParser.DisplayElement && getEditorContext() != null) {
                    String filePath = ((HtmlParser.DisplayElement) mElement).getFileId();
                    recordTime = AudioUtils.getFileTime(filePath, getEditorContext().getAudioFileDir());
                }
                // The type is 0 for a positive length and 2 otherwise, never 1, and no theme style
                // is set, unlike prepareDrawable.
                mAudioBubbleDrawable = new NormalAudioSpanDrawable(recordTime, recordTime > 0 ? 0 : 2);
                mDrawable = BubbleDrawable.getBitmapDrawable(getContext(), mAudioBubbleDrawable);
            }
        }
        if (mDrawable != null) {
            mSrcHeight = mDrawable.getIntrinsicHeight();
            mSrcWidth = mDrawable.getIntrinsicWidth();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Returns the full content width, so the span takes a whole line; the result is 0 without
        // a context.
        updateDrawParams();
        if (fm != null) {
            // Ascent is negative: for a bounds height of 120 and a top margin of 10, it is -130,
            // and the descent equals the bottom margin.
            fm.ascent = -mBounds.height() - mMarginTop;
            fm.descent = mMarginBottom;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        IEditorContext context = null;
        if (mIEditorContextWeakReference != null) {
            context = mIEditorContextWeakReference.get();
        }
        if (context != null) {
            return context.getContentWidth();
        }
        return 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        IEditorContext context = null;
        if (mIEditorContextWeakReference != null) {
            context = mIEditorContextWeakReference.get();
        }
        // The left edge starts from the edit area's left padding when it exists, otherwise from
        // the x given by the layout.
        int realLeft = 0;
        if (context != null && context.getEditAreaView() != null) {
            realLeft = context.getEditAreaView().getPaddingLeft();
        } else {
            realLeft = (int) x;
        }
        // Nothing is painted on the canvas here; the method only records where the bubble sits,
        // and hit tests and the other span code read that.
        if (context != null) {
            mEditorViewY = (int) context.getView().getY();
        }
        // Moves the position into the parent's coordinates: a line bottom of 500, a bubble height
        // of 120 and a view Y of 40 give 420.
        int transY = bottom - mBounds.height() + mEditorViewY;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // With baseline alignment the bubble is raised by the font descent and the bottom
            // margin.
            transY -= paint.getFontMetricsInt().descent + mMarginBottom;
        }
        if (context != null) {
            mSpanLeft = realLeft + context.getView().getPaddingLeft();
        }
        mSpanTop = transY;
        mBoundsInParent.set(mBounds);
        if (context != null) {
            mBoundsInParent.offsetTo(context.getView().getPaddingLeft(), mBounds.top);
        }
        mBounds.offsetTo(mSpanLeft, mSpanTop);
        // In right-to-left layout the width is kept and the bubble is pushed to the far edge: left
        // 30, width 200 and content width 1000 give right 1030 and left 830.
        if (isInRtl() && context != null) {
            int viewWidth = mBounds.width();
            mBounds.right = context.getContentWidth() + mSpanLeft;
            mBounds.left = mBounds.right - viewWidth;
        }
    }

    @Override
    protected void updateDrawParams() {
        IEditorContext context = null;
        if (mIEditorContextWeakReference != null) {
            context = mIEditorContextWeakReference.get();
        }
        int contentWidth = 0;
        if (context != null) {
            contentWidth = context.getContentWidth();
        }
        // Counts as changed when there is no cached bitmap, when no width has been stored yet (0),
        // or when the width differs.
        boolean contentWidthChanged = !(mDrawable != null && mSpanContentWidth != 0
                && mSpanContentWidth == contentWidth);
        // Returns early unless the width changed or a transit animation is running, because
        // mShowScale changes on every animation frame.
        if (!contentWidthChanged && (mTransitAnimator == null || !mTransitAnimator.isRunning())) {
            return;
        }
        mSpanContentWidth = contentWidth;
        if (mDrawable != null) {
            mBounds.set(0, 0, 0, 0);
            // Bounds are the intrinsic size times mShowScale: a 300x100 bitmap at scale 0.7 gives
            // 210x70.
            mBounds.right = (int) (mDrawable.getIntrinsicWidth() * mShowScale);
            mBounds.bottom = (int) (mDrawable.getIntrinsicHeight() * mShowScale);
        } else {
            mBounds.set(0, 0, 0, 0);
            // With no cached bitmap yet, the bubble drawable's own intrinsic size is used instead.
            mBounds.right = (int) (mAudioBubbleDrawable.getIntrinsicWidth() * mShowScale);
            mBounds.bottom = (int) (mAudioBubbleDrawable.getIntrinsicHeight() * mShowScale);
        }

    }

    /**
     * 重置样式
     */
    public void reset() {
        // Clearing both the bitmap and the stored width makes the next updateDrawParams and
        // preparation rebuild everything.
        mDrawable = null;
        mSpanContentWidth = 0;
    }

    /**
     * 播放音频或者录音动画是否在执行
     *
     * @return
     */
    public boolean isAnimRunning() {
        return isIncreaseAnimRunning || mIsPlayAnimRunning;
    }

    public void pauseAnim() {

    }

    /**
     * 取消播放动画
     */
    public void cancelPlayAnimIfNeed() {
        IEditorContext context = null;
        if (mIEditorContextWeakReference != null) {
            context = mIEditorContextWeakReference.get();
        }
        // The spans are refreshed before the drawable's animation is stopped; nothing happens
        // without a drawable or a context.
        if (getAudioDrawable() != null && context != null) {
            context.refreshAllImageSpans();
            getAudioDrawable().stopAnim();
        }
    }


    /**
     * 获取音频以及清单的样式的展示
     *
     * @return 0 正常，1 录音中，2 无效
     */
    protected int getDrawType() {
        // For example, a length of 0 while the editor is recording gives 1, a length of 0
        // otherwise gives 2, and a length of 5 gives 0.
        return recordTime <= 0 ? getEditorContext() != null && getEditorContext().isRecording() ? 1
                : 2 : 0;
    }

    /**
     * 获取当前音频绘制的样式
     *
     * @return
     */
    public WaveBubbleDrawable getAudioDrawable() {
        return mAudioBubbleDrawable;
    }

    @Override
    protected void prepareDrawable() {
        // Unlike initDrawableSize, this always fills mDrawable: during an animation it takes a
        // bitmap of the current bubble frame instead of building a new bubble.
        if (mDrawable == null) {
            if (!isAnimRunning()) {
                if (mElement instanceof HtmlParser.DisplayElement && getEditorContext() != null) {
                    String filePath = ((HtmlParser.DisplayElement) mElement).getFileId();
                    recordTime = AudioUtils.getFileTime(filePath, getEditorContext().getAudioFileDir());
                }
                mAudioBubbleDrawable = createAudioDrawable(recordTime,
                        recordTime > 0 ? 0 : 2);
                // The style is the editor theme's id, or 0 when there is no context or no theme.
                mAudioBubbleDrawable.setStyle(getEditorContext() != null
                        && getEditorContext().getEditorTheme() != null ? getEditorContext()
                        .getEditorTheme().getId() : 0);
            }
            mDrawable = BubbleDrawable.getBitmapDrawable(getContext(), mAudioBubbleDrawable);
        }
        mSrcWidth = mDrawable.getIntrinsicWidth();
        mSrcHeight = mDrawable.getIntrinsicHeight();
    }

    @Override
    protected void prepareMissedDrawable() {
        // A missed file is drawn the same way; a zero length makes the bubble use the invalid
        // type.
        prepareDrawable();
    }

    @Override
    protected void computeMissedBounds() {
        IAudioEditorContext editorContext = getEditorContext();
        // The width here has the view's start and end padding taken off, and it is compared with
        // the stored width to decide whether to rebuild.
        int contentWidth = editorContext != null ? editorContext.getContentWidth() - editorContext.getView().getPaddingEnd() - editorContext.getView().
                getPaddingStart() : 0;
        boolean contentWidthChanged = !(mDrawable != null && mSpanContentWidth != 0
                && mSpanContentWidth == contentWidth);
        if (contentWidthChanged) {
            reset();
            // After the cache is cleared, initDrawableSize builds the bitmap again from the file
            // length, and its size becomes the source size.
            initDrawableSize();
            mSrcWidth = mDrawable.getIntrinsicWidth();
            mSrcHeight = mDrawable.getIntrinsicHeight();
        }
        // The source bounds always follow the current source size, even when nothing was rebuilt.
        mSrcBounds.right = mSrcWidth;
        mSrcBounds.bottom = mSrcHeight;
    }

    @Override
    public void onClick(int x, int y) {
        IAudioEditorContext context = getEditorContext();
        // Acts only when the last isTouchIn placed the hit on the bubble.
        if (isTouchIn && context != null) {
            if (isTouchLeft) {
                // While any player is playing, a tap on the left stops and releases it; the play
                // animation is cancelled only when this span is the one playing.
                if (context.getMediaPlayer() != null && context.getMediaPlayer().isPlaying()) {
                    context.getMediaPlayer().stop();
                    context.getMediaPlayer().release();
                    context.clearMediaPlayer();
                    if (context.getPlayingAudioSpan() == this) {
                        context.cancelPlayAnimIfNeed();
                    }
                    return;
                }
                String fileId = ((HtmlParser.DisplayElement) mElement).getFileId();
                // A missing or placeholder id reports error 0, and an id whose file is not found
                // reports error 1.
                if (fileId == null || AUDIO_DEFAULT_FILE_PATH.equals(fileId)) {
                    context.onPlayAudioError(0);
                    return;
                }
                if (!AudioUtils.isTodoMp3FileExist(fileId)) {
                    context.onPlayAudioError(1);
                } else {
                    // The path is the id resolved inside the mp3 directory under the editor's
                    // audio directory.
                    context.startMediaPlayer(this,
                            new File(AudioUtils.obtainMp3FileDir(context.getAudioFileDir()), fileId)
                                    .getAbsolutePath());
                    if (mAudioBubbleDrawable != null) {
                        // Set before the animation starts, so that preparations during playback
                        // take bitmaps of the animating bubble.
                        mIsPlayAnimRunning = true;
                        mAudioBubbleDrawable.startPlayAnim(new BaseAudioPlayListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                mDrawable = null;
                                IEditorContext context = null;
                                if (mIEditorContextWeakReference != null) {
                                    context = mIEditorContextWeakReference.get();
                                }
                                if (context != null) {
                                    context.refreshAllImageSpans();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                // On cancel the cache is cleared and the spans are refreshed so
                                // the still bubble is drawn again; on end only the flag is
                                // cleared.
                                mDrawable = null;
                                mIsPlayAnimRunning = false;
                                IEditorContext context = null;
                                if (mIEditorContextWeakReference != null) {
                                    context = mIEditorContextWeakReference.get();
                                }
                                if (context != null) {
                                    context.refreshAllImageSpans();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mIsPlayAnimRunning = false;
                            }
                        });
                    }
                }
            } else {
                // A tap on the other side deletes the span, and stops the player first if this
                // span is playing.
                if (context.getPlayingAudioSpan() == this) {
                    context.stopMediaPlayerIfNeed();
                }
                context.deleteImageSpan(this, false);
            }
        }
    }

    @Override
    public boolean isTouchIn(int x, int y) {
        IEditorContext context = null;
        if (mIEditorContextWeakReference != null) {
            context = mIEditorContextWeakReference.get();
        }
        if (context != null) {
            // Adds the view's scroll and Y offset so that y is in the same coordinates that draw
            // uses for mBounds.
            y += context.getView().getScrollY() + context.getView().getY();
        }
        // A hit counts across the whole row, from x = 0 to left plus content width; with bounds
        // from 30 to 230 and a width of 1000, x = 500 is a hit but leaves isTouchIn false, so
        // onClick does nothing.
        boolean result = y >= mBounds.top && y <= mBounds.bottom && x >= 0
                && x <= mBounds.left + mSpanContentWidth;
        if (result) {
            isTouchIn = x <= mBounds.right && x >= mBounds.left;
            // The drawable gets x measured from the bubble's left edge to decide which side was
            // touched.
            isTouchLeft = mAudioBubbleDrawable.isTouchLeft(x - mBounds.left);
        }

        return result;
    }

    @Override
    public void onLongClick(int x, int y) {
        int[] rawXY = {x, y};
        IEditorContext context = null;
        if (mIEditorContextWeakReference != null) {
            context = mIEditorContextWeakReference.get();
        }
        if (context != null) {
            // The long press passes the raw touch point to the context's image span click handler.
            context.onImageSpanClick(this, rawXY);
        }
    }

    @Override
    public Drawable getDrawableForShadow() {
        // Returns null, so the span has no drawable for a shadow.
        return null;
    }

    public void pauseAudioAnimAndRemoveListener() {
    }

    @Override
    public void startDismissAnim() {
        if (mTransitAnimator != null && mTransitAnimator.isRunning()) {
            mTransitAnimator.cancel();
            mTransitAnimator = null;
        }

        // Scales from the current value down to 0 over 200 ms while alpha fades from 255 to 0.
        mTransitAnimator = ValueAnimator.ofFloat(mShowScale, mShowScale * 0.0f);
        mTransitAnimator.setInterpolator(new EaseManager.SpringInterpolator());
        mTransitAnimator.setDuration(200);
        mTransitAnimator.addUpdateListener(animation -> {
            mShowScale = (float) animation.getAnimatedValue();
            setAlpha((int) (255 * (1f - animation.getAnimatedFraction())));
            IEditorContext context = null;
            if (mIEditorContextWeakReference != null) {
                context = mIEditorContextWeakReference.get();
            }
            if (context != null) {
                context.refreshContainer();
            }
        });
        mTransitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setAlpha(0);
                // The span deletes itself only when the animation ends; a cancelled dismiss leaves
                // the span in place.
                deleteSelf();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mTransitAnimator.start();
    }

    @Override
    public void startInsertAnim() {
        // Any running transit animation is cancelled first, so that two animators never write
        // mShowScale at once.
        if (mTransitAnimator != null && mTransitAnimator.isRunning()) {
            mTransitAnimator.cancel();
            mTransitAnimator = null;
        }
        // Grows from 70% of the current scale back to it while alpha fades in from 0.
        mTransitAnimator = ValueAnimator.ofFloat(mShowScale * 0.7f, mShowScale);
        mTransitAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mTransitAnimator.setDuration(200);
        mTransitAnimator.addUpdateListener(animation -> {
            mShowScale = (float) animation.getAnimatedValue();
            setAlpha((int) (255 * animation.getAnimatedFraction()));
            IEditorContext context = null;
            if (mIEditorContextWeakReference != null) {
                context = mIEditorContextWeakReference.get();
            }
            if (context != null) {
                context.refreshContainer();
            }
        });
        mTransitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                IEditorContext context = null;
                if (mIEditorContextWeakReference != null) {
                    context = mIEditorContextWeakReference.get();
                }
                if (context != null) {
                    // On end the scale snaps to the renderer's big or small scale, chosen by
                    // isShowBig, instead of the value the animation reached.
                    mShowScale = isShowBig() ? context.getImageRender().getShowBigScale()
                            : context.getImageRender().getShowSmallScale();
                }
                setAlpha(255);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mTransitAnimator.start();
    }

    /**
     * Returns the context cast to the audio interface, or null when there is none.
     */
    protected IAudioEditorContext getEditorContext() {
        IEditorContext context = null;
        if (mIEditorContextWeakReference != null) {
            context = mIEditorContextWeakReference.get();
        }
        if (context != null) {
            return (IAudioEditorContext) context;
        }
        return null;
    }

    /**
     * 设置动画执行的状态
     * @param state
     */
    public void setAnimRunningState(boolean state) {
        // Lets callers outside this class set the play flag, which changes whether preparation
        // reuses the current drawable.
        mIsPlayAnimRunning = state;
    }


    @Override
    public BaseAudioSpan clone() throws CloneNotSupportedException {
        // Builds a new span from the same element, cast to SoundElement, and the same listener;
        // the constructor runs init again, so recordTime starts at 0.
        return new BaseAudioSpan(getEditorContext(), (HtmlParser.SoundElement) this.getElement(),
                this.mSelectSpanListener);
    }


    @Override
    public CharSequence getContentDescription() {
        // Every audio span has the same fixed accessibility text.
        return getContext().getString(R.string.todo_audio_default_content);
    }

    /**
     * 获取当前span的录音的长度
     *
     * @return
     */
    public int getRecordTime() {
        // The length from the last file lookup, 0 until a preparation or updateElement has read
        // it.
        return recordTime;
    }

}
