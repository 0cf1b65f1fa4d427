package com.miui.richeditor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;
import com.miui.hybirdeditor.WebRichEditor;
import com.miui.notes.R;
import com.miui.richeditor.base.LinkifyEditText;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.KeywordsSpan;
import com.miui.richeditor.style.SelectableImageSpan;
import com.miui.richeditor.style.SelectableSpanListener;
import com.miui.richeditor.style.render.IEditorImageRender;
import com.miui.richeditor.theme.Theme;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;

public class RichEditTextView extends LinkifyEditText
        implements IRichEditor,
        IAudioEditorContext,
        MenuItem.OnMenuItemClickListener {
    protected IEditorImageRender mEditorImageRender = null;
    protected BaseImageSpan mSelectImageSpan = null;
    protected ClickableSpanDetectorManager mSpanDetector;
    private MediaPlayer mMediaPlayer;
    private RichEditScrollView mScrollView;

    private Method mMethodStopTextActionMode;
    private boolean mPlaybackDelayed = false;

    private boolean mResumeOnFocusGain = false;
    private final Object mAudioFocusLock = new Object();
    private RichEditTextViewAccessHelper mExploreByTouchHelper = null;

    public void updateQueryInContent() {
        // Previous highlights are cleared first so that repeated calls do not stack keyword spans.
        clearQueryInContent();
        //构建Span
        if (!TextUtils.isEmpty(getQueryContent())) {
            // Only the content copy is lowercased; the query is searched exactly as
            // getQueryContent returns it.
            String content = getEditableText().toString().toLowerCase();
            int start = 0;
            int contentLength = content.length();
            int queryLength = getQueryContent().length();
            // Stops when indexOf returns -1 or the next search start passes the end of the
            // content.
            while (start >= 0 && start < contentLength) {
                start = content.indexOf(getQueryContent(), start);
                if (start >= 0) {
                    KeywordsSpan span = getStyleFactory().createKeywordsSpan();
                    // Exclusive-exclusive bounds keep text typed at either edge of a match out of
                    // its highlight.
                    getEditableText().setSpan(span, start, start + queryLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Skipping past the whole match keeps matches from overlapping: "aa" in "aaaa"
                    // is highlighted at 0 and 2, never at 1.
                    start += queryLength;
                }
            }
        }
        // The scroll view is laid out and redrawn again so it picks up the changed spans.
        if (mScrollView != null) {
            mScrollView.requestLayout();
            mScrollView.invalidate();
        }
    }

    public void getMarkdown(final WebRichEditor.OnWriteFinishedListener listener) {
    }

    @Override
    public void setUndent() {

    }

    @Override
    public void setIndent() {

    }

    @Override
    public void setOrderList() {

    }

    @Override
    public void setQuote() {

    }

    @Override
    public void setDeline() {

    }

    @Override
    public void setHr() {

    }

    @Override
    public void setH1() {

    }

    @Override
    public void setH2() {

    }

    @Override
    public void setH3() {

    }

    @Override
    public void enterDragZone() {

    }

    @Override
    public AppCompatEditText getView() {
        return this;
    }

    @Override
    public boolean moveCursorToVisibleOffset() {
        return false;
    }

    @Override
    public SpannableString createHintEntrySpanText() {
        return null;
    }

    @Override
    public String getAudioFileDir() {
        return "";
    }

    @Override
    public boolean isNeedEditorLineHeight() {
        return true;
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        // The accessibility helper gets hover events first so that it can report its virtual span
        // views. Otherwise the normal hover handling runs.
        if (mExploreByTouchHelper != null && mExploreByTouchHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Guards against framework exceptions thrown while preparing to draw.
     */
    @Override
    public boolean onPreDraw() {
        try {
            return super.onPreDraw();
        } catch (Exception e) {
            Log.e("RichEditTextView", "onPreDraw error:" + e.getMessage());
            e.printStackTrace();
            // Returning true lets the frame draw even after the framework call threw.
            return true;
        }
    }

    @Override
    public int getKeywordStyle() {
        return R.style.TextAppearance_HighLight;
    }

    @Override
    public int getHintSpanMarginStartByTheme(Theme theme) {
        return 0;
    }

    private void stopActionMode() {
        try {
            // The reflective lookup is cached after the first success. Any failure is only logged,
            // so the text action mode can stay open.
            if (mMethodStopTextActionMode == null) {
                mMethodStopTextActionMode = TextView.class.getDeclaredMethod("stopTextActionMode");
            }
            mMethodStopTextActionMode.setAccessible(true);
            mMethodStopTextActionMode.invoke(this);
        } catch (Throwable e) {
            Log.e("RichEditTextView", "stopTextActionMode error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * 需要处理编辑菜单
     */
    protected boolean needHandleEditMenuItem() {
        return true;
    }

    static class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * A weak reference stops the audio manager's hold on this listener from keeping the view
         * alive. Focus events are ignored once the view is collected.
         */
        private final WeakReference<RichEditTextView> viewWeakReference;

        public AudioFocusChangeListener(RichEditTextView view) {
            viewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            RichEditTextView view = viewWeakReference.get();
            if (view == null) return;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Both flags are cleared under the lock before playback restarts, so a second
                    // gain event cannot resume it twice.
                    if (view.mPlaybackDelayed || view.mResumeOnFocusGain) {
                        synchronized (view.mAudioFocusLock) {
                            view.mPlaybackDelayed = false;
                            view.mResumeOnFocusGain = false;
                        }
                        view.playAudioNow();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // On permanent loss both flags are cleared, so a later gain never restarts
                    // playback by itself.
                    synchronized (view.mAudioFocusLock) {
                        view.mResumeOnFocusGain = false;
                        view.mPlaybackDelayed = false;
                    }
                    view.pauseAudio();
                    view.pauseAudioAnim();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Ducking is handled like a transient loss: playback pauses instead of lowering
                // its volume.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    synchronized (view.mAudioFocusLock) {
                        if (view.mMediaPlayer != null) {
                            // Playback resumes on the next gain only if the player was actually
                            // playing when focus was lost.
                            view.mResumeOnFocusGain = view.mMediaPlayer.isPlaying();
                        } else {
                            view.mResumeOnFocusGain = false;
                        }
                        view.mPlaybackDelayed = false;
                    }
                    view.pauseAudio();
                    view.pauseAudioAnim();
                    break;
            }
        }

    }

    public class DragShadowBuilder extends View.DragShadowBuilder {
        private static final float BG_SCALE_SIZE = 1.6f;
        private static final int TRANSLATE_PX = 0;

        private float mShadowRadius;

        private int mDeltaX, mDeltaY;

        private Paint mPaint, mShadowPaint;

        public DragShadowBuilder(View view, int[] point) {
            super(view);
            mDeltaX = point[0];
            mDeltaY = point[1];
            mPaint = new Paint();
            mShadowPaint = new Paint();
            // The clip corner radius is 0.685 of the image radius, for example 20 gives 13.7.
            mShadowRadius = mEditorImageRender.getImageRadius() * 0.685f;
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
            // The shadow is 1.6 times the view's size, so 100x50 becomes 160x80. Each side is kept
            // at 1 or more because a drag shadow must have a positive size.
            outShadowSize.set(Math.max(1, (int)(outShadowSize.x * BG_SCALE_SIZE)), Math.max(1, (int)(outShadowSize.y * BG_SCALE_SIZE)));
            // The touch point comes from the caller's point, offset by TRANSLATE_PX.
            outShadowTouchPoint.set(TRANSLATE_PX + mDeltaX,TRANSLATE_PX + mDeltaY);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            View view = getView();
            if (view != null) {
                canvas.save();
                Rect bounds = new Rect();
                view.getDrawingRect(bounds);
                PointF actualScale = new PointF(view.getScaleX(), view.getScaleY());
                float translateX = 0, translateY = 0;
                if (actualScale.x != 1)
                    translateX = view.getWidth() / 2 - view.getWidth() * actualScale.x / 2 + 0.5f;
                if (actualScale.y != 1)
                    translateY = view.getHeight() / 2 - view.getHeight() * actualScale.y / 2 + 0.5f;
                canvas.translate(TRANSLATE_PX + translateX, TRANSLATE_PX + translateY);
                canvas.scale(actualScale.x,actualScale.y);
                RectF rect = new RectF(bounds);
                Path path = new Path();
                path.addRoundRect(rect, mShadowRadius, mShadowRadius, Path.Direction.CW);
                // Clipping to a rounded rect gives the shadow rounded corners whatever the view
                // draws.
                canvas.clipPath(path);
                view.draw(canvas);
                canvas.restore();
            } else {
                Log.e(View.VIEW_LOG_TAG, "Asked to draw drag shadow but no view");
            }
        }
    }

    @Override
    public void onSpanEditableContentClick(Object span, int[] touchPointOnReadArea) {

    }

    @Override
    public void onSpanRightClick(Object span, int[] touchPointOnReadArea) {

    }

    @Override
    public void onImageSpanRightClick(BaseImageSpan textEntrySpan, int[] location) {

    }

    protected static class MySelectableSpanListener implements SelectableSpanListener {

        private final WeakReference<RichEditTextView> viewWeakReference;

        public MySelectableSpanListener(RichEditTextView view) {
            viewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void onSelectChanged(SelectableImageSpan sis, boolean selectStatus) {
            RichEditTextView view = viewWeakReference.get();
            if (view == null) return;
            if (selectStatus) {
                // At most one image span is selected at a time. The old span is deselected before
                // the new one replaces it.
                if (view.mSelectImageSpan != sis) {  //不同的span
                    if (view.mSelectImageSpan != null) {
                        view.mSelectImageSpan.onSelected(false);
                    }
                    view.mSelectImageSpan = sis;
                }
            } else {
                // A deselect event from a span that is not the current one is ignored.
                if (view.mSelectImageSpan == sis) {  //相同的span，判断是否需要取消
                    view.mSelectImageSpan.onSelected(false);
                    view.mSelectImageSpan = null;
                }
            }
        }
    }

    private static class RichEditTextViewAccessHelper extends ExploreByTouchHelper {
        private RichEditTextView mEditor;

        public RichEditTextViewAccessHelper(RichEditTextView editor) {
            super(editor);
            mEditor = editor;
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            return mEditor.mSpanDetector.getVirtualViewId(x, y);
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
            mEditor.mSpanDetector.getVisibleVirtualViews(virtualViewIds);
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            try {
                // If the lookup or any later call throws, the exception is only logged and the
                // node keeps whatever fields were already set.
                RichEditSpanAccessibilityInfo info = mEditor.mSpanDetector.getAccessibilityInfoByVid(virtualViewId);
                node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
                node.setContentDescription(info.contentDescription);
                node.setBoundsInParent(info.bounds);
            } catch (Exception e) {
                Log.d("RichEditTextView", e.toString());
            }
        }

        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            // No action is performed for a virtual view, so every request reports failure.
            return false;
        }
    }

}
