package com.miui.pc.feature.notes;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.miui.common.record.SpeechRecognitionListener;
import com.miui.common.tool.ImageUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.audio.AnimBubbleDrawable;
import com.miui.notes.audio.AudioAnimatorListenerAdapter;
import com.miui.notes.audio.AudioUtils;
import com.miui.notes.audio.BubbleDrawable;
import com.miui.notes.composition.EditLineHightSpan;
import com.miui.notes.editor.AudioNote;
import com.miui.notes.editor.LinkCardSpanHelper;
import com.miui.notes.editor.RichEditView;
import com.miui.notes.editor.UndoManager;
import com.miui.notes.schema.HtmlParser;
import com.miui.notes.theme.Theme;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.MiStatHelper;
import com.miui.pc.component.OnKeyDownAndShortCutListener;
import com.miui.pc.frame.MirrorToastManager;
import com.miui.pc.view.IPopMenu;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import miuix.animation.utils.EaseManager;

public class PadNoteEditor extends RichEditView implements IPadNotesEditor, IPadNotesEditor.RichText,
        AudioNote, SpeechRecognitionListener {
    private static final String TAG = "PadNoteEditor";
    /**
     * Pending style flags: RichTextListener applies them to newly typed text, and
     * changeStyleStatus and changeAlignStatus overwrite them from the spans found at the
     * selection.
     */
    private boolean mIsBoldChecked = false;
    private boolean mIsItalicChecked = false;
    private boolean mIsCenterChecked = false;
    /**
     * Written only by changeStyleStatus, when a span sized mLargeSize or mMidSize covers the
     * selection; there they decide mSizeType.
     */
    private boolean mIsLargeSizeState = false;
    private boolean mIsMidSizeState = false;
    /**
     * Current size level, one of SIZE_NORMAL, SIZE_MID or SIZE_LARGE; toggleSizeSpanState and
     * toggleSizeSpanInRange choose the span size and font family from it.
     */
    private int mSizeType = SIZE_NORMAL;

    private boolean mIsUnderlineChecked = false;
    private boolean mIsBgHighLightChecked = false;
    /**
     * True when a search HighlightSpan covers the selection; it is not sent to the toolbar but
     * makes text typed inside a match keep the highlight.
     */
    private boolean mIsHighLight = false;
    private boolean mIsBulletChecked = false;

    private boolean mIsRightChecked = false;

    /**
     * True from update() until doSetRichText has run, so the text watcher does not restyle content
     * while it is being loaded.
     */
    private boolean mIsFirstLoad = true;

    /**
     * While true, onTextChanged adds no style spans (pasted text still receives a size span); code
     * that inserts or replaces text itself sets it around the edit and clears it afterwards.
     */
    private boolean mIsRichTextSkip;
    private IPadNotesEditor.ToolBar mToolBar;
    /**
     * Held through a WeakReference so the editor does not keep the fragment reachable;
     * getRootContainer, isInEditActionMode, deletion and save-as dereference the reference itself,
     * so setFragment must run before any of them.
     */
    private WeakReference<Fragment> mWrFragment;

    /**
     * Pixel sizes for the large and mid levels, recomputed in updateFontSize as 1.182 and 1.091
     * times the text size; spans are matched against their int truncation, e.g. a 44 px text size
     * gives 52.008 and 48.004, stored in spans as 52 and 48.
     */
    public float mLargeSize = 52;
    public float mMidSize = 48;
    /**
     * Receives non-scroll generic motion events so a mouse secondary click reaches onContextClick.
     */
    private GestureDetector mDetector;

    /**
     * Optional outside handler that sees key-down and shortcut events before the editor's own
     * handling.
     */
    private OnKeyDownAndShortCutListener mOutKeyListener;

    /**
     * Lets a right click landing on an image span be consumed before the caret logic in
     * onContextClick runs.
     */
    private RightClickableSpanDetector<SmartImageSpan> mRightClickImageDetector;

    /**
     * Both constructors finish with init(), so the gesture detector, the right-click detector and
     * the selection-line paint exist before any event arrives.
     */
    public PadNoteEditor(Context context) {
        super(context);
        init();
    }

    public PadNoteEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mImagePreviewMaxSizeScale = 0.7f;
        mRightClickImageDetector = new RightClickableSpanDetector<>(SmartImageSpan.class);
        // A secondary-button context click first gives the image detector a chance; if it
        // declines, any image menu is closed, focus is taken, and the click is turned into
        // synthetic touch events at the pointer so the editor reacts as to a double tap there.
        mDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            public boolean onContextClick(MotionEvent e) {
                if (e.getActionButton() == MotionEvent.BUTTON_SECONDARY) {
                    // Returning false leaves the right click to the image span handling, with no
                    // caret move.
                    if (mRightClickImageDetector.handleMotionEvent(e)) {
                        return false;
                    }
                    dismissShowingMenu();
                    requestFocus();
                    // replay a double tap at the pointer position
                    float x = e.getX();
                    float y = e.getY();
                    // The same down/up pair is sent twice, giving two taps at identical
                    // coordinates and time stamps.
                    MotionEvent rightDownEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
                    onTouchEvent(rightDownEvent);
                    MotionEvent rightUpEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
                    onTouchEvent(rightUpEvent);

                    onTouchEvent(rightDownEvent);
                    onTouchEvent(rightUpEvent);
                    Log.d(TAG, "onRightClick() x = " + x + " y = " + y);
                    return true;
                }
                return super.onContextClick(e);
            }
        });
        // Paint for the selection line drawn by the base view: a round-capped stroke whose width
        // comes from notes_edit_selectline_height and whose color is the light-theme cursor color.
        mSelectLinePaint.setStyle(Paint.Style.STROKE);
        mSelectLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mSelectLinePaint.setStrokeWidth(getContext().getResources()
                .getDimensionPixelSize(R.dimen.notes_edit_selectline_height));
        mSelectLinePaint.setColor(getContext().getColor(R.color.theme_light_cursor_color));
    }

    /**
     * Toolbar that receives state from changeStyleStatus and changeAlignStatus; the Ctrl bindings
     * call it without a null check, so it must be set before shortcuts arrive.
     */
    public void setToolBar(ToolBar toolBar) {
        mToolBar = toolBar;
    }

    public void setFragment(Fragment fragment) {
        mWrFragment = new WeakReference<>(fragment);
    }

    /**
     * Scroll events such as the mouse wheel go to the base view so scrolling keeps working; any
     * other generic event is handed to the gesture detector and its result returned, so the base
     * view does not see it.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        if (mDetector != null && ev.getAction() != MotionEvent.ACTION_SCROLL) {
            return mDetector.onGenericMotionEvent(ev);
        }
        return super.onGenericMotionEvent(ev);
    }

    @Override
    public SpannableString initMindImageSpan() {
        return super.initMindImageSpan();
    }

    /**
     * Lets the base class handle the click first, then tells the state listener if one is set.
     */
    protected void onMindImageSpanTextClick() {
        super.onMindImageSpanTextClick();
        if (mStateListener != null) {
            mStateListener.onMindSpanTextClick();
        }
    }

    /**
     * Uses the android.R.id.content view inside the fragment's view as the parent for overlays
     * such as the drag mask, and falls back to the base container once the fragment is gone.
     */
    @Override
    protected ViewGroup getRootContainer() {
        if (mWrFragment.get() != null) {
            return mWrFragment.get().getView().findViewById(android.R.id.content);
        }
        return super.getRootContainer();
    }

    private boolean mIsReadOnly = false;

    /**
     * Read-only mode blocks image selection, the image menu, link-card selection and Delete on a
     * selected image.
     */
    public void setReadOnlyMode(boolean isReadOnly) {
        mIsReadOnly = isReadOnly;
    }

    @Override
    public boolean isReadOnlyMode() {
        return mIsReadOnly;
    }

    public void setOutKeyListener(OnKeyDownAndShortCutListener listener) {
        mOutKeyListener = listener;
    }

    /**
     * Callbacks for the hosting screen: image menu shown or hidden, audio playback started or
     * stopped, and a click on the mind-image span text.
     */
    public interface StateListener {
        void onImageEditMenu(boolean isShow);

        void onStartPlayAudio();

        void onStopPlayAudio();

        void onMindSpanTextClick();
    }

    private StateListener mStateListener = null;

    public void setStateListener(StateListener stateListener) {
        mStateListener = stateListener;
    }

    /**
     * Whatever id is given, the base text size is set to 16 dip, then the heading sizes and
     * existing size spans are rescaled to match.
     */
    @Override
    public void setFontSizeId(int fontSizeId) {
        super.setFontSizeId(fontSizeId);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        updateFontSize();
    }

    private void updateFontSize() {
        updateFontSize(false);
    }

    /**
     * Runs only when either heading size is off from its ratio to the text size by more than 0.01
     * px. Each AbsoluteSizeSpan is removed and, if it was attached, re-added over the same range
     * with the same flags. Example: text size going from 44 to 48 px moves large from 52 to 56
     * (56.736 truncated) and mid from 48 to 52 (52.368 truncated).
     */
    private void updateFontSize(boolean force) {
        if (Math.abs(getTextSize() * 1.182f - mLargeSize) > 0.01f
                || Math.abs(getTextSize() * 1.091f - mMidSize) > 0.01f) {
            // rebuild absolute size spans with the new sizes
            float oldLargeSize = mLargeSize;
            float oldMidSize = mMidSize;
            mLargeSize = getTextSize() * 1.182f;
            mMidSize = getTextSize() * 1.091f;
            Editable editable = getEditableText();
            int length = getEditableText().length();
            AbsoluteSizeSpan[] spans = getAbsoluteSizeSpans(editable, 0, length);
            for (AbsoluteSizeSpan span : spans) {
                SpanInfo spanInfo = getSpanInfo(span);
                int flags = editable.getSpanFlags(span);
                removeSpan(span);
                if (spanInfo.isValid()) {
                    // Old sizes are compared as truncated ints because spans store ints; a span
                    // matching neither old heading size is re-added at its own size.
                    int size = span.getSize() == (int) oldLargeSize ? (int) mLargeSize
                            : span.getSize() == (int) oldMidSize ? (int) mMidSize : span.getSize();
                    editable.setSpan(new AbsoluteSizeSpan(size, false), spanInfo.getStart(),
                            spanInfo.getEnd(), flags);
                }
            }
        }
    }

    /**
     * Line height for a paragraph that may carry a heading size: interval is the extra spacing the
     * base paint gets beyond its font height, and for a large or mid font the heading font height
     * plus that interval is used when taller. Example: line height 60 and base font height 50 give
     * interval 10; a heading font height of 62 yields 72.
     */
    @Override
    protected int getLineTextHeight(boolean containsFont, int fontSize) {
        int textHeight = super.getLineTextHeight(containsFont, fontSize);
        float interval = getLineHeight() - (getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().top);
        if (containsFont) {
            TextPaint sizeTextPaint = new TextPaint();
            if (fontSize == (int) mLargeSize) {
                sizeTextPaint.setTextSize(getTextSize() * 1.182f);
            } else if (fontSize == (int) mMidSize) {
                sizeTextPaint.setTextSize(getTextSize() * 1.091f);
            }
            textHeight = Math.max(textHeight,
                    (int) (sizeTextPaint.getFontMetrics().bottom -
                            sizeTextPaint.getFontMetrics().top + interval));
        }
        return textHeight;
    }

    /**
     * AudioTextWatcher is RichTextListener plus a check that stops playback when the playing
     * bubble is removed from the text.
     */
    @Override
    protected AllInOneTextWatcher getTextWatcher() {
        return new AudioTextWatcher();
    }

    /**
     * mIsFirstLoad is cleared only after the base class has set the content, so the load itself is
     * not restyled; size spans are then rescaled to the current text size.
     */
    @Override
    protected void doSetRichText(CharSequence content, Spanned spannable) {
        super.doSetRichText(content, spannable);
        mIsFirstLoad = false;
        updateFontSize(true);
    }

    @Override
    public void setIsRichTextSkip(boolean value) {
        mIsRichTextSkip = value;
    }

    /**
     * Marks a load in progress before the base class replaces title and content; doSetRichText
     * clears the mark.
     */
    @Override
    public void update(CharSequence title, String xmlText) {
        mIsFirstLoad = true;
        super.update(title, xmlText);
    }

    /**
     * When the cursor is shown while an image span is selected, the image stays selected only if
     * the selection still spans exactly that image; otherwise it is deselected and the view relaid
     * out and redrawn.
     */
    @Override
    public void setCursorVisible(boolean visible) {
        super.setCursorVisible(visible);
        if (visible && mSelectImageSpan != null) {
            int start = getSelectionStart();
            int end = getSelectionEnd();
            int spanStart = getText().getSpanStart(mSelectImageSpan);
            int spanEnd = getText().getSpanEnd(mSelectImageSpan);
            if (start != spanStart || end != spanEnd) {
                mSelectImageSpan.setSelected(false);
                mSelectImageSpan = null;
                requestLayout();
                invalidateDeeply();
            }
        }
    }

    /**
     * Invalid or reversed selections are ignored; otherwise the pending flags and the toolbar are
     * refreshed from the spans at the new selection.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selStart < 0 || selEnd < 0 || selStart > selEnd) {
            return;
        }
        changeStyleStatus(selStart, selEnd);
        changeAlignStatus(selStart, selEnd);
    }

    /**
     * Playback stops on a theme change; the bubbles are reset in a posted runnable, which runs on
     * a later pass of the UI message queue after this method returns, so they rebuild their
     * drawables with the new theme id.
     */
    @Override
    protected void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        stopMediaPlayerIfNeed();
        post(new Runnable() {
            @Override
            public void run() {
                updateAllAudioSpans();
            }
        });
    }

    @Override
    protected LinkCardSpanHelper createLinkCardHelper() {
        return new PcLinkCardSpanHelper(getContext(), mTheme);
    }

    /**
     * The outside listener sees each key-down reaching this method, even when the view is
     * disabled, but its result only counts after the disabled check and the image-delete case.
     * Delete or forward-delete with an image span selected, outside read-only mode, removes that
     * image without animation, clears the selection and closes any image menu.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        if (mOutKeyListener != null) {
            handle = mOutKeyListener.onKeyDown(keyCode, event);
        }
        if (!isEnabled()) {
            return false;
        }
        if ((keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) &&
                mSelectImageSpan != null && !mIsReadOnly) {
            this.deleteImageSpan(mSelectImageSpan, false);
            mSelectImageSpan = null;
            dismissShowingMenu();
            return true;
        }
        if (handle) {
            return handle;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        boolean handled = mOutKeyListener != null && mOutKeyListener.onKeyShortcut(keyCode, event);
        if (handled) {
            return handled;
        }
        handled = super.onKeyShortcut(keyCode, event);
        // hasModifiers is true only when Ctrl is the sole modifier pressed, so combinations such
        // as Ctrl+Shift skip these bindings.
        final boolean ctrl = event.hasModifiers(KeyEvent.META_CTRL_ON);
        if (!handled && ctrl) {
            if (keyCode == KeyEvent.KEYCODE_B) {
                mToolBar.bold();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_I) {
                mToolBar.italic();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_U) {
                mToolBar.underline();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_E) {
                mToolBar.center();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_R) {
                mToolBar.right();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_H) {
                mToolBar.bgHighLight();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_G) {
                mToolBar.bullet();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_Y) {
                mToolBar.redo();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_RIGHT_BRACKET) {
                increaseFont();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_LEFT_BRACKET) {
                reduceFont();
                return true;
            } else {
                if (mOutKeyListener != null) {
                    mOutKeyListener.onKeyShortcut(keyCode, event);
                }
            }
        } else if (mOutKeyListener != null) {
            mOutKeyListener.onKeyShortcut(keyCode, event);
        }
        return handled;
    }

    /**
     * Replaces the base restore: cursor visibility comes back only while the fragment reports an
     * edit action, and the scroll offset is restored in all cases.
     */
    @Override
    protected void restoreSavedState() {
        if (isInEditActionMode()) {
            setCursorVisible(mState.isCursorVisible);
        }
        setScrollY(mState.scrollY);
    }

    /**
     * Search highlighting is case-insensitive because both the text and the pattern are
     * lowercased. Old highlight spans are cleared before the pattern is stored and the whole text
     * scanned again.
     */
    public void updateUserQuery(@NonNull String userQueryPattern) {
        if (mUserQueryPattern != null) {
            clearHighLightSpan(getText(), 0, getText().length());
        }
        if (mUserQueryPattern == null || !mUserQueryPattern.equals(userQueryPattern.toLowerCase())) {
            Log.i(TAG, "updateUserQuery = " + userQueryPattern);
            mUserQueryPattern = userQueryPattern.toLowerCase();
        }
        updateUserQueryInRichText(getText());
    }

    public void clearUserQuery() {
        mUserQueryPattern = null;
        clearHighLightSpan(getText(), 0, getText().length());
    }

    /**
     * Scans the lowercased text with indexOf and adds one HighlightSpan per match, resuming after
     * each match so matches never overlap. Example: text abcab with query ab gives spans [0,2) and
     * [3,5); the scan stops when index reaches 5 or indexOf returns -1.
     */
    private void updateUserQueryInRichText(Editable editable) {
        // an empty query would match everywhere without advancing
        if (mUserQueryPattern != null && !mUserQueryPattern.isEmpty()) {
            String contentLowerCase = editable.toString().toLowerCase();
            int index = 0;
            int contentLength = contentLowerCase.length();
            int queryLength = mUserQueryPattern.length();
            while (index >= 0 && index < contentLength) {
                index = contentLowerCase.indexOf(mUserQueryPattern, index);
                if (index >= 0) {
                    editable.setSpan(new HighlightSpan(), index, index + queryLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index += queryLength;
                }
            }
        }
    }

    /**
     * Removes HighlightSpans lying wholly inside [start, end]; spans that only overlap the range
     * are left in place.
     */
    private void clearHighLightSpan(Editable editable, int start, int end) {
        HighlightSpan[] spans = editable.getSpans(start, end, HighlightSpan.class);
        for (HighlightSpan span : spans) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            int expectMax = Math.max(spanStart, spanEnd);
            int expectMin = Math.min(spanStart, spanEnd);
            // remove span in [expectMin, expectMax]
            if (expectMax <= end && expectMin >= start) {
                editable.removeSpan(span);
            }
        }
    }

    /**
     * Drops each bubble's cached drawable and play-animation flag so the next draw builds a fresh
     * bubble; image spans are redrawn only when at least one audio span exists.
     */
    private void updateAllAudioSpans() {
        AudioImageSpan[] spans = getText().getSpans(0, length(), AudioImageSpan.class);
        for (AudioImageSpan span : spans) {
            span.reset();
            span.isPlayAnimRunning = false;
        }
        if (spans.length > 0) {
            invalidAllImageSpans();
        }
    }

    /**
     * Text watcher that turns the pending style flags into spans on typed text and keeps alignment
     * and size consistent around edits.
     */
    protected class RichTextListener extends AllInOneTextWatcher {
        protected RichTextListener() {
            super();
        }

        /**
         * When any style is active and exactly one character, a newline, is about to be replaced,
         * a layout pass is forced because two paragraphs and their spans are about to join.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
            if ((mIsHighLight || mIsBoldChecked || mIsItalicChecked || mSizeType == SIZE_MID || mSizeType == SIZE_LARGE
                    || mIsUnderlineChecked || mIsBgHighLightChecked || mIsBulletChecked)
                    && start < length() && count == 1 && getText().charAt(start) == '\n') {
                forceUpdateLayout();
            }
        }

        /**
         * Inserted text is [start, start + count); on a pure deletion count is 0, and the
         * styleValid and styleInValid calls return at once because start is not less than end.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // During a load or a code-driven edit no styling happens, except that a paste made
            // while skipping still takes the current size level.
            if ((mIsFirstLoad || mIsRichTextSkip)) {
                if (mIsRichTextSkip && mIsPaste) {
                    updateSizeSpan(start, count);
                }
                return;
            }
            // Bold and italic follow the flags in both directions: a set flag extends matching
            // spans over the new text, a cleared flag cuts the new text out of existing spans.
            if (mIsBoldChecked) {
                styleValid(new StyleSpan(Typeface.BOLD), start, start + count);
            } else {
                styleInValid(StyleSpan.class, Typeface.BOLD, start, start + count);
            }
            if (mIsItalicChecked) {
                styleValid(new StyleSpan(Typeface.ITALIC), start, start + count);
            } else {
                styleInValid(StyleSpan.class, Typeface.ITALIC, start, start + count);
            }

            // Center and right alignment are only added here; STYLE_CENTER and STYLE_RIGHT realign
            // whole paragraphs through align().
            if (mIsCenterChecked) {
                styleValid(STYLE_CENTER, start, start + count);
            }
            // Typing the last character of the text, other than a newline, removes alignment spans
            // ending at start or beginning at start + count and re-runs center() on the selection.
            if (start == s.length() - 1 && s.charAt(start) != '\n') {
                makeParagraphContinuous(start, start + count);
            }
            if (mIsRightChecked) {
                styleValid(STYLE_RIGHT, start, start + count);
            }
            if (start == s.length() - 1 && s.charAt(start) != '\n') {
                makeParagraphContinuous(start, start + count);
            }
            // Size is applied on every styled change; toggleSizeSpanInRange reads mSizeType to
            // choose large, mid or normal.
            updateSizeSpan(start, count);

            if (mIsUnderlineChecked) {
                styleValid(UNDERLINE, start, start + count);
            } else {
                styleInValid(UnderlineSpan.class, UNDERLINE, start, start + count);
            }

            if (mIsBgHighLightChecked) {
                styleValid(STYLE_BACKGROUND_HIGH_LIGHT, start, start + count);
            } else {
                styleInValid(BackGroundHighlightSpan.class, STYLE_BACKGROUND_HIGH_LIGHT, start, start + count);
            }

            if (mIsHighLight) {
                styleValid(STYLE_HIGH_LIGHT, start, count + start);
            }
        }

        /**
         * Any of the three levels leads to toggleSizeSpanInRange over the new text, which then
         * picks the size itself.
         */
        private void updateSizeSpan(int start, int count) {
            if (mSizeType == SIZE_LARGE) {
                toggleSizeSpanInRange(start, start + count);
            }
            if (mSizeType == SIZE_MID) {
                toggleSizeSpanInRange(start, start + count);
            }
            if (mSizeType == SIZE_NORMAL) {
                toggleSizeSpanInRange(start, start + count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
        }

        /**
         * Replacement of a range by deltaText: bold, italic and underline are cut out of the old
         * range, the base class swaps the text, end is recomputed from the delta length (start 10
         * with a 4-character delta gives 14), and spans meeting the new range's ends are
         * re-merged. The skip flag keeps onTextChanged from restyling during the swap.
         */
        @Override
        protected void updateText(Editable editable, SpannableStringBuilder deltaText, int start, int end) {
            mIsRichTextSkip = true;
            styleInValid(StyleSpan.class, Typeface.BOLD, start, end);
            styleInValid(StyleSpan.class, Typeface.ITALIC, start, end);
            styleInValid(UnderlineSpan.class, UNDERLINE, start, end);
            super.updateText(editable, deltaText, start, end);
            end = deltaText.length() + start;
            reSetSpan(StyleSpan.class, Typeface.BOLD, start, end);
            reSetSpan(StyleSpan.class, Typeface.ITALIC, start, end);
            reSetSpan(UnderlineSpan.class, UNDERLINE, start, end);

            mIsRichTextSkip = false;
        }
    }

    /**
     * Undo manager whose operations are RichTextUndoOperation, so undo and redo re-establish rich
     * spans after swapping text.
     */
    protected UndoManager getUndoManager_2() {
        return new UndoManager<RichTextUndoOperation>(
                new UndoManager.UndoOperationCreator<RichTextUndoOperation>() {
                    @Override
                    public RichTextUndoOperation createOperation() {
                        return new RichTextUndoOperation();
                    }
                }, 10);
    }

    /**
     * Undo step that, around the base text swap, strips style spans from the affected range and
     * then re-applies alignment, size and the spans carried in deltaText, offset by start.
     */
    private class RichTextUndoOperation extends TextUndoOperation {

        /**
         * Undo and redo both end with the skip flag cleared so later typing is styled again.
         */
        @Override
        public void undo() {
            super.undo();
            mIsRichTextSkip = false;
        }

        @Override
        public void redo() {
            super.redo();
            mIsRichTextSkip = false;
        }

        /**
         * Order matters: spans are stripped, the old alignment recorded, the text swapped,
         * alignment fixed, and spans rebuilt from deltaText.
         */
        @Override
        protected void replace(int start, int end) {
            mIsRichTextSkip = true;
            styleInValid(AbsoluteSizeSpan.class, STYLE_MID, start, end);
            styleInValid(AbsoluteSizeSpan.class, STYLE_LARGE, start, end);
            styleInValid(StyleSpan.class, Typeface.BOLD, start, end);
            styleInValid(StyleSpan.class, Typeface.ITALIC, start, end);
            styleInValid(UnderlineSpan.class, UNDERLINE, start, end);
            styleInValid(BackgroundColorSpan.class, STYLE_BACKGROUND_HIGH_LIGHT, start, end);
            // Bit flags for the alignment before the swap: 1 (binary 01) centered, 2 (binary 10)
            // right-aligned, 0 neither.
            final int alignmentCenter = 1;
            final int alignmentRight = 1 << 1;
            int alignmentFlag = 0;
            if (isParagraphCentered(start, end)) {
                alignmentFlag |= alignmentCenter;
            } else if (isParagraphRighted(start, end)) {
                alignmentFlag |= alignmentRight;
            }
            super.replace(start, end);
            // If the last character of the new text is not a line break, its paragraph is compared
            // with the recorded flags: a newly centered or right-aligned paragraph sets the
            // matching flag and is realigned, and one that lost its alignment is reset to normal
            // with both flags cleared. Example: flag 1 before and the paragraph now right-aligned
            // makes mIsRightChecked true and runs rightWithPosition. The length check keeps end -
            // 1 from going below 0.
            if (start + deltaText.length() > 0) {
                end = start + deltaText.length();
                if (!getText().subSequence(end - 1, end).toString().equals(System.lineSeparator())) {
                    // reset alignment
                    if (isParagraphCentered(end - 1, end)) {
                        if ((alignmentFlag & alignmentCenter) != alignmentCenter) {
                            mIsCenterChecked = true;
                            mIsRightChecked = false;
                            centerWithPosition(end - 1, end);
                        }
                    } else if (isParagraphRighted(end - 1, end)) {
                        if ((alignmentFlag & alignmentRight) != alignmentRight) {
                            mIsCenterChecked = false;
                            mIsRightChecked = true;
                            rightWithPosition(end - 1, end);
                        }
                    } else if (alignmentFlag != 0) {
                        normalWithPosition(end - 1, end);
                        mIsCenterChecked = false;
                        mIsRightChecked = false;
                    }
                }
            }
            // reset absolute size span
            AbsoluteSizeSpan[] absoluteSizeSpans = deltaText.getSpans(0, deltaText.length(),
                    AbsoluteSizeSpan.class);
            // For each attached size span in deltaText the paragraph size is re-applied through
            // toggleSizeSpanState, which works on the current selection and mSizeType rather than
            // the span's own range.
            for (AbsoluteSizeSpan span : absoluteSizeSpans) {
                SpanInfo spanInfo = getSpanInfo(deltaText, span);
                if (spanInfo.isValid()) {
                    toggleSizeSpanState();
                }
            }

            // reset span to first validStart
            StyleSpan[] boldSpans = deltaText.getSpans(0, deltaText.length(), StyleSpan.class);
            // StyleSpans from deltaText are re-added at start plus their offset; styleValid merges
            // them with neighbors of the same style.
            for (StyleSpan span : boldSpans) {
                SpanInfo spanInfo = getSpanInfo(deltaText, span);
                styleValid(span, spanInfo.getStart() + start, spanInfo.getEnd() + start);
            }

            // reset underline span to first validStart
            UnderlineSpan[] underlineSpans = deltaText.getSpans(0, deltaText.length(), UnderlineSpan.class);
            for (UnderlineSpan span : underlineSpans) {
                SpanInfo spanInfo = getSpanInfo(deltaText, span);
                styleValid(span, spanInfo.getStart() + start, spanInfo.getEnd() + start);
            }

            // reset background span to first validStart
            BackgroundColorSpan[] backgroundColorSpans = deltaText.getSpans(0, deltaText.length(), BackgroundColorSpan.class);
            for (BackgroundColorSpan backgroundColorSpan : backgroundColorSpans) {
                SpanInfo spanInfo = getSpanInfo(deltaText, backgroundColorSpan);
                styleValid(backgroundColorSpan, spanInfo.getStart() + start, spanInfo.getEnd() + start);
            }

            mIsRichTextSkip = false;
        }
    }

    /**
     * Re-merges StyleSpans of the given style that begin at start or end at end: they are removed
     * and re-applied through styleValid(int, ...), which joins them with adjacent spans of that
     * style. An empty or reversed range does nothing.
     */
    private <T> void reSetSpan(Class<T> cls, int style, int start, int end) {
        if (start >= end) {
            return;
        }
        T[] spans = getEditableText().getSpans(start, end, cls);
        List<RegionInfo> checkedRegionInfos = new ArrayList<>();
        for (T span : spans) {
            SpanInfo spanInfo = getSpanInfo(span);
            if ((spanInfo.getStart() == start || spanInfo.getEnd() == end) &&
                    span.getClass() == StyleSpan.class && ((StyleSpan) span).getStyle() == style) {
                checkedRegionInfos.add(spanInfo);
                removeSpan(span);
            }
        }

        for (RegionInfo regionInfo : checkedRegionInfos) {
            if (regionInfo.isValid()) {
                styleValid(style, regionInfo.getStart(), regionInfo.getEnd());
            }
        }
    }

    /**
     * Undo and redo do nothing when the manager has nothing to undo or redo.
     */
    @Override
    public void undo() {
        if (mUndoManager.canUndo()) {
            mUndoManager.undo();
        }
    }

    @Override
    public void redo() {
        if (mUndoManager.canRedo()) {
            mUndoManager.redo();
        }
    }

    /**
     * Rebuilds bold over the selection from mIsBoldChecked, which bold(boolean) must set
     * beforehand: existing bold spans lose the selected part and bold is re-added if the flag is
     * on. With a non-empty selection the view loses focus, performs a click, rebuilds the cached
     * rich text and reports the change to mTextWatcherAdapter.
     */
    @Override
    public void bold() {
        int selectionStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selectionEnd = Math.max(getSelectionStart(), getSelectionEnd());
        setStyleSpan(Typeface.BOLD, selectionStart, selectionEnd);
        if (selectionEnd - selectionStart > 0) {
            clearFocus();
            performClick();
            refreshRichText();
            mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }
    }

    /**
     * Only records the pending state; spans change on bold() or when text is typed.
     */
    @Override
    public void bold(boolean checked) {
        mIsBoldChecked = checked;
    }

    /**
     * Same as bold() for italic, without the focus change and click.
     */
    @Override
    public void italic() {
        int selectionStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selectionEnd = Math.max(getSelectionStart(), getSelectionEnd());
        setStyleSpan(Typeface.ITALIC, selectionStart, selectionEnd);
        if (selectionEnd > selectionStart) {
            refreshRichText();
            mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }

    }

    @Override
    public void italic(boolean checked) {
        mIsItalicChecked = checked;
    }

    /**
     * Raises the size level by one, capped at SIZE_LARGE (2), then updates the toolbar, mSizeType
     * and the paragraph spans in that order. Example: level 2 plus 1 gives 3, clamped back to 2.
     */
    private void increaseFont() {
        int bigSize = mToolBar.getSize() + 1;
        if (bigSize > SIZE_LARGE) {
            bigSize = SIZE_LARGE;
        }
        mToolBar.size(bigSize);
        size(bigSize);
        size();
    }

    /**
     * Lowers the level by one, floored at SIZE_NORMAL (0); e.g. 0 minus 1 gives -1, which becomes
     * 0.
     */
    private void reduceFont() {
        int smallSize = mToolBar.getSize() - 1;
        if (smallSize < SIZE_NORMAL) {
            smallSize = SIZE_NORMAL;
        }
        mToolBar.size(smallSize);
        size(smallSize);
        size();
    }

    /**
     * Applies mSizeType to the paragraphs under the selection, then rebuilds rich text and
     * notifies the watcher adapter only when the widened line range is non-empty; a redraw and
     * layout follow in every case.
     */
    @Override
    public void size() {
        toggleSizeSpanState();
        final String text = getText().toString();
        final int selectionStart = getSelectionStart();
        final int selectionEnd = getSelectionEnd();
        int selectionStart1 = getLineStart(text, selectionStart);
        int selectionEnd1 = getLineEnd(text, selectionEnd);
        if (selectionStart1 < selectionEnd1) {
            refreshRichText();
            mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }
        invalidate();
        forceUpdateLayout();
    }

    @Override
    public void size(int size) {
        mSizeType = size;
    }

    /**
     * Toggle rich text span, h1 h2 at paragraph scope
     */
    private void toggleSizeSpanState() {
        // The selection is widened to whole lines with getLineStart and getLineEnd; old size and
        // typeface spans there are dropped and new ones set for the current level. Each loop body
        // runs once: afterwards selectionStart1 is past selectionEnd1, so the bound becomes
        // negative.
        final String text = getText().toString();
        final int selectionStart = getSelectionStart();
        final int selectionEnd = getSelectionEnd();

        final int min = Math.min(selectionStart, selectionEnd);
        final int max = Math.max(selectionStart, selectionEnd);
        int selectionStart1 = getLineStart(text, min);
        int selectionEnd1 = getLineEnd(text, max);
        boolean needShowEditLineHeight = false;
        if (mSizeType == SIZE_LARGE) {
            for (int i = 0; i <= selectionEnd1 - selectionStart1; i++) {
                removeStyleSizeInRange(getText(), selectionStart1, selectionEnd1);
                setSizeSpan(selectionStart1, selectionEnd1, (int) mLargeSize, "mipro-semibold", SIZE_LARGE);
                selectionStart1 = selectionEnd1 + 1;
                needShowEditLineHeight = true;
            }
        } else if (mSizeType == SIZE_MID) {
            for (int i = 0; i <= selectionEnd1 - selectionStart1; i++) {
                removeStyleSizeInRange(getText(), selectionStart1, selectionEnd1);
                setSizeSpan(selectionStart1, selectionEnd1, (int) mMidSize, "mipro-medium", SIZE_MID);
                selectionStart1 = selectionEnd1 + 1;
                needShowEditLineHeight = true;
            }
        } else if (mSizeType == SIZE_NORMAL) {
            // No normal-size span is added when an image or audio span sits at the paragraph
            // start, so such lines carry no text-size span; their old size spans are still
            // removed.
            SmartImageSpan[] spans = getText().getSpans(selectionStart1, selectionStart1, SmartImageSpan.class);
            AudioImageSpan[] spans2 = getText().getSpans(selectionStart1, selectionStart1, AudioImageSpan.class);
            boolean needTextSize = false;
            if (spans.length >= 1 || spans2.length >= 1) {
                needTextSize = false;
            } else {
                needTextSize = true;
            }
            for (int i = 0; i <= selectionEnd1 - selectionStart1; i++) {
                removeStyleSizeInRange(getText(), selectionStart1, selectionEnd1);
                if (needTextSize) {
                    setSizeSpan(selectionStart1, selectionEnd1, (int) getTextSize(),
                            "mipro-regular", SIZE_NORMAL);
                }
                selectionStart1 = selectionEnd1 + 1;
                needShowEditLineHeight = true;
            }
        }
        // If no branch ran, stray size spans on the line range are removed, and layout is forced
        // only if any existed.
        if (!needShowEditLineHeight) {
            needShowEditLineHeight = removeStyleSizeInRange(getText(), selectionStart1, selectionEnd1);
        }
        if (needShowEditLineHeight) {
            forceUpdateLayout();
            mRichText = null;//make sure update text
        }
    }


    /**
     * Underline over the selection: existing underline loses the selected part, then is re-added
     * over the current selection if mIsUnderlineChecked is set.
     */
    @Override
    public void underline() {
        int selectionStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selectionEnd = Math.max(getSelectionStart(), getSelectionEnd());
        setStyleSpan(UnderlineSpan.class, selectionStart, selectionEnd);
        if (selectionEnd - selectionStart > 0) {
            refreshRichText();
            mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }
    }

    @Override
    public void underline(boolean checked) {
        mIsUnderlineChecked = checked;
    }

    /**
     * Aligns the paragraphs touched by the selection; whether a center span is added or the
     * alignment just cleared depends on mIsCenterChecked.
     */
    @Override
    public void center() {
        int selectionStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selectionEnd = Math.max(getSelectionStart(), getSelectionEnd());
        centerWithPosition(selectionStart, selectionEnd);
    }

    /**
     * Center and right are exclusive: turning center on turns right off.
     */
    @Override
    public void center(boolean checked) {
        mIsCenterChecked = checked;
        if (mIsCenterChecked) {
            right(false);
        }
    }

    /**
     * Public so undo can realign a given range. Refresh and notification follow only a real
     * change, but focus is cleared, a click performed and layout forced regardless.
     */
    public void centerWithPosition(int selectionStart, int selectionEnd) {
        if (center(selectionStart, selectionEnd)) {
            refreshRichText();
            mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }
        clearFocus();
        performClick();
        invalidate();
        forceUpdateLayout();
    }

    /**
     * With the flag off, center() strips every alignment span from the selected paragraphs without
     * adding one.
     */
    private void cancelCenter() {
        mIsCenterChecked = false;
        center();
    }

    private void normal() {
        int selectionStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selectionEnd = Math.max(getSelectionStart(), getSelectionEnd());
        normalWithPosition(selectionStart, selectionEnd);
    }

    private void normalWithPosition(int selectionStart, int selectionEnd) {
        if (normal(selectionStart, selectionEnd)) {
            refreshRichText();
            mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }
        clearFocus();
        performClick();
        invalidate();
        forceUpdateLayout();
    }

    /**
     * Used before an audio bubble is inserted: both flags are cleared and the selected paragraphs
     * reset to normal alignment, so the bubble line carries no alignment.
     */
    protected void audioInsertFormatCancel() {
        center(false);
        right(false);
        normal();
    }

    @Override
    public void right() {
        int selectionStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selectionEnd = Math.max(getSelectionStart(), getSelectionEnd());
        rightWithPosition(selectionStart, selectionEnd);
    }

    public void rightWithPosition(int selectionStart, int selectionEnd) {
        if (right(selectionStart, selectionEnd)) {
            refreshRichText();
            mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }
        clearFocus();
        performClick();
        invalidate();
        forceUpdateLayout();
    }

    /**
     * Paragraphs with checkboxes or custom bullets are kept out of alignment by align(), and
     * checkbox lines are left out of the alignment vote in changeAlignStatus.
     */
    private boolean hasCheckbox(int selStart, int selEnd) {
        CheckableSpan[] spans = getText().getSpans(selStart, selEnd,
                CheckableSpan.class);
        return (spans.length > 0);
    }


    private boolean hasCustomBullet(int selStart, int selEnd) {
        CustomBulletSpan[] bs = getText().getSpans(selStart, selEnd, CustomBulletSpan.class);
        return (bs.length > 0);
    }

    private boolean center(int selStart, int selEnd) {
        return align(Layout.Alignment.ALIGN_CENTER, selStart, selEnd);
    }

    private boolean right(int selStart, int selEnd) {
        return align(Layout.Alignment.ALIGN_OPPOSITE, selStart, selEnd);
    }

    private boolean normal(int selStart, int selEnd) {
        return align(Layout.Alignment.ALIGN_NORMAL, selStart, selEnd);
    }

    /**
     * Rewrites alignment spans on the paragraphs covered by [selStart, selEnd] and returns whether
     * a span was added or removed. A new span is added only when the matching flag
     * (mIsCenterChecked for center, mIsRightChecked for right) is on and the paragraph is
     * non-empty with no checkbox or custom bullet; ALIGN_NORMAL never adds a span, so normal()
     * only clears.
     */
    private boolean align(Layout.Alignment alignStyle, int selStart, int selEnd) {
        String text = getText().toString();
        int textLength = text.length();
        // Empty text is reset to an empty string with the skip flag and isSetNull set, so no
        // watcher styles it, and nothing counts as modified.
        if (textLength == 0) {
            this.mIsRichTextSkip = true;
            this.isSetNull = true;
            this.setText("");
            this.mIsRichTextSkip = false;
            return false;
        }
        boolean modified = false;
        if (selStart == selEnd) {
            // A caret at the very end moves back one character: if that character is not a newline
            // the previous paragraph is aligned; if it is, the caret sits on an empty last line
            // and nothing changes.
            if (selStart == text.length()) {
                selStart--;
                char preChar = text.charAt(selStart);
                if (preChar != '\n') {
                    return align(alignStyle, selStart, selEnd - 1);
                }
            } else {
                // Compute the line offsets
                int lineStart = text.lastIndexOf('\n', selStart - 1) + 1;
                if (lineStart == -1) {
                    lineStart = 0;
                }

                // Example: text ab\ncd with the caret at 4 gives lineStart 3 and, with no later
                // newline, lineEnd 5, so [3,5) is cleared and possibly realigned.
                int lineEnd = text.indexOf('\n', selEnd);
                if (lineEnd == -1) {
                    lineEnd = text.length();
                }
                // An empty line just before a final newline is stretched to the text end so its
                // span has length 1. Example: text ab\n\n (length 4) with the caret at 3 gives
                // lineStart = lineEnd = 3, which becomes [3,4).
                if (lineStart == lineEnd && lineEnd == text.length() - 1) {
                    lineEnd = text.length();
                }
                // Remove all existing alignment spans to reset alignment
                boolean cleared = false;
                AlignmentSpan[] spans = getText().getSpans(
                        lineStart, lineEnd, AlignmentSpan.class);
                for (AlignmentSpan span : spans) {
                    getText().removeSpan(span);
                    cleared = true;
                }
                // do not set alignmentSpan if there is checkbox or custom bullet in this paragraph
                if (((mIsCenterChecked && alignStyle == Layout.Alignment.ALIGN_CENTER) ||
                        (mIsRightChecked && alignStyle == Layout.Alignment.ALIGN_OPPOSITE))
                        && !hasCheckbox(lineStart, lineEnd) && !hasCustomBullet(lineStart, lineEnd) && lineEnd > lineStart) {
                    // INCLUSIVE_INCLUSIVE lets text typed at either edge of the paragraph join the
                    // span.
                    getText().setSpan(new AlignmentSpan.Standard(alignStyle),
                            lineStart, lineEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    modified = true;
                } else {
                    // Without a new span, the result reports whether old alignment spans were
                    // removed.
                    modified = cleared;
                }
            }
        } else {
            // Store the character style that we will apply
            Layout.Alignment alignment = alignStyle;

            // Compute the first line offset
            int lineStart = text.lastIndexOf('\n', selStart - 1) + 1;
            if (lineStart == -1) {
                lineStart = 0;
            }

            int lineEnd = text.indexOf('\n', selEnd);
            if (lineEnd == -1) {
                lineEnd = text.length();
            }
            // Remove all existing alignment spans to reset alignment
            boolean cleared = false;
            AlignmentSpan[] spans = getText().getSpans(lineStart, lineEnd,
                    AlignmentSpan.class);
            for (AlignmentSpan span : spans) {
                getText().removeSpan(span);
                cleared = true;
            }
            // A selection whose line range collapses to one point is handled as a caret by
            // recursion.
            if (lineStart == lineEnd) {
                // Apply the final alignment span
                modified = align(alignment, lineStart, lineEnd);
            } else {
                int nextLineEnd;
                // Walks the lines from lineStart to lineEnd, each ending at its next newline or
                // the text end, and adds a span per eligible line; removed old spans also count as
                // a change. Example: ab\ncd fully selected yields lines [0,2) and [3,5).
                for (int lineStart2 = lineStart; lineStart2 < lineEnd; lineStart2 = nextLineEnd + 1) {
                    // Compute next lines offset
                    nextLineEnd = text.indexOf('\n', lineStart2);
                    if (nextLineEnd == -1) {
                        nextLineEnd = text.length();
                    }
                    if ((mIsCenterChecked && alignStyle == Layout.Alignment.ALIGN_CENTER) ||
                            (mIsRightChecked && alignStyle == Layout.Alignment.ALIGN_OPPOSITE)) {
                        // do not set alignmentSpan if there is checkbox in this paragraph
                        if (!hasCheckbox(lineStart2, nextLineEnd) && !hasCustomBullet(lineStart2, nextLineEnd) &&
                                nextLineEnd > lineStart2) {
                            getText().setSpan(new AlignmentSpan.Standard(alignStyle),
                                    lineStart2, nextLineEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            modified = true;
                        }
                    }
                }
                if (cleared) {
                    modified = true;
                }
            }
        }
        return modified;
    }

    /**
     * Removes span and re-applies its style to the parts outside [start, end], clamped to the
     * span's own range. Example: bold over [0,10] with [3,6] removed comes back as [0,3] and
     * [6,10]; with [0,4] removed, start clamps to 0 and only [4,10] returns. Size spans go through
     * STYLE_LARGE, which re-runs toggleSizeSpanState on the selection instead of re-adding pieces.
     */
    public void removeSpan(Object span, int start, int end) {
        int spanStart = getText().getSpanStart(span);
        int spanEnd = getText().getSpanEnd(span);
        getText().removeSpan(span);
        end = end > spanEnd ? spanEnd : end;
        start = start <= spanStart ? spanStart : start;
        if (span instanceof StyleSpan) {
            if (((StyleSpan) span).getStyle() == Typeface.BOLD) {
                styleValid(Typeface.BOLD, spanStart, start);
                styleValid(Typeface.BOLD, end, spanEnd);
            } else if (((StyleSpan) span).getStyle() == Typeface.ITALIC) {
                styleValid(Typeface.ITALIC, spanStart, start);
                styleValid(Typeface.ITALIC, end, spanEnd);
            }
        } else if (span instanceof AbsoluteSizeSpan) {
            styleValid(STYLE_LARGE, spanStart, start);
            styleValid(STYLE_LARGE, end, spanEnd);
        } else if (span instanceof UnderlineSpan) {
            styleValid(UNDERLINE, spanStart, start);
            styleValid(UNDERLINE, end, spanEnd);
        } else if (span instanceof BackGroundHighlightSpan) {
            styleValid(STYLE_BACKGROUND_HIGH_LIGHT, spanStart, start);
            styleValid(STYLE_BACKGROUND_HIGH_LIGHT, end, spanEnd);
        }
    }

    /**
     * Turning right on turns center off.
     */
    @Override
    public void right(boolean checked) {
        mIsRightChecked = checked;
        if (mIsRightChecked) {
            center(false);
        }
    }

    /**
     * Background highlight over the selection; layout is forced even for an empty selection.
     */
    @Override
    public void bgHighLight() {
        int selectionStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selectionEnd = Math.max(getSelectionStart(), getSelectionEnd());
        setStyleSpan(BackGroundHighlightSpan.class, selectionStart, selectionEnd);

        if (selectionEnd - selectionStart > 0) {
            refreshRichText();
            mTextWatcherAdapter.afterTextActuallyChanged(getText());
        }
        forceUpdateLayout();
    }

    @Override
    public void bgHighLight(boolean checked) {
        mIsBgHighLightChecked = checked;
    }

    /**
     * Refuses with a toast once the text has 20000 characters or more (19999 still passes),
     * otherwise toggles a checkbox on the current paragraph; the result says whether the toggle
     * ran.
     */
    @Override
    public boolean check() {
        if (getText().length() >= 20000) {
            makeTextToToast(getContext(), R.string.toast_reach_text_limit_checkbox, Toast.LENGTH_SHORT);
            return false;
        }
        toggleCheckableState();
        return true;
    }

    /**
     * Same 20000-character limit and toast as check(), then toggles a bullet.
     */
    @Override
    public boolean bullet() {
        if (getText().length() >= 20000) {
            makeTextToToast(getContext(), R.string.toast_reach_text_limit_checkbox, Toast.LENGTH_SHORT);
            return false;
        }
        toggleParagraphState();
        return true;
    }

    @Override
    public void bullet(boolean checked) {
        mIsBulletChecked = checked;
    }

    @Override
    public int getSize() {
        return mSizeType;
    }

    @Override
    public boolean isBold() {
        return mIsBoldChecked;
    }

    @Override
    public boolean isItalic() {
        return mIsItalicChecked;
    }

    @Override
    public boolean isUnderline() {
        return mIsUnderlineChecked;
    }

    @Override
    public boolean isCenter() {
        return mIsCenterChecked;
    }

    @Override
    public boolean isRight() {
        return mIsRightChecked;
    }

    @Override
    public boolean isBgHighLight() {
        return mIsBgHighLightChecked;
    }

    @Override
    public boolean isBullet() {
        return mIsBulletChecked;
    }

    /**
     * Clears the pending flags only; spans already in the text stay. mIsRightChecked is written
     * directly since center(false) does not touch it.
     */
    @Override
    public void resetRichTextStatus() {
        bold(false);
        italic(false);
        center(false);
        size(SIZE_NORMAL);
        underline(false);
        mIsRightChecked = false;
        bgHighLight(false);
        bullet(false);
    }

    /**
     * Resets the same flags as resetRichTextStatus; spans already in the text are not removed
     * here.
     */
    @Override
    public void clearFormat() {
        bold(false);
        italic(false);
        center(false);
        size(SIZE_NORMAL);
        underline(false);
        mIsRightChecked = false;
        bgHighLight(false);
        bullet(false);
    }

    /**
     * A paragraph does not keep both a bullet and a checkbox: a custom bullet at the paragraph
     * start is removed first. Alignment is then cleared because align() leaves checkbox paragraphs
     * unaligned.
     */
    @Override
    public void toggleCheckableState() {
        int[] pos = getLinePos();
        SpannableStringBuilder insert = subSequence(pos[0], pos[1]);
        Object span = getSpanStartAt(insert, CustomBulletSpan.class, 0);
        if (span != null) {
            removeParagraphInRange(getText(), pos[0], pos[1]);
        }
        cancelCenter();
        super.toggleCheckableState();
    }

    /**
     * Mirror of toggleCheckableState: a leading checkbox is removed before the bullet toggle, and
     * alignment is cleared.
     */
    @Override
    public void toggleParagraphState() {
        int[] pos = getLinePos();
        SpannableStringBuilder insert = subSequence(pos[0], pos[1]);
        Object span = getSpanStartAt(insert, CheckableSpan.class, 0);
        if (span != null) {
            removeCheckableInRange(getText(), pos[0], pos[1]);
        }
        cancelCenter();
        super.toggleParagraphState();
    }

    /**
     * The skip flag keeps the text watcher from restyling the paragraph text swapped in by the
     * base toggle.
     */
    @Override
    protected void toggleReplace(SpannableStringBuilder insert, int start, int end) {
        mIsRichTextSkip = true;
        super.toggleReplace(insert, start, end);
        mIsRichTextSkip = false;
    }

    /**
     * Derives the pending flags and size level from spans that fully cover the selection, then
     * sends them to the toolbar. A caret becomes a one-character range: at the end the previous
     * character, at 0 the first one, after a newline the character at the caret, elsewhere the
     * previous character. Example: text ab\ncd, caret 3 gives [3,4) (c); caret 2 gives [1,2) (b).
     */
    private void changeStyleStatus(int selectionStart, int selectionEnd) {
        String text = getText().toString();
        if (text.length() == 0) {
            return;
        }
        if (selectionStart == selectionEnd) {
            if (selectionStart == text.length()) {
                // select last char
                changeStyleStatus(selectionStart - 1, selectionEnd);
            } else if (selectionStart == 0) {
                // select first char
                changeStyleStatus(selectionStart, selectionEnd + 1);
            } else {
                int preChar = text.charAt(selectionStart - 1);
                if (preChar == '\n') {
                    // select new line char or end char
                    changeStyleStatus(selectionStart, selectionEnd + 1);
                } else {
                    changeStyleStatus(selectionStart - 1, selectionEnd);
                }
            }
        } else {
            int state;
            List<Object> spans = new ArrayList<>();
            Collections.addAll(spans, getStyleSpans(getText(), selectionStart, selectionEnd));
            Collections.addAll(spans, getAbsoluteSizeSpans(getText(), selectionStart, selectionEnd));
            Collections.addAll(spans, getUnderlineSpans(getText(), selectionStart, selectionEnd));
            Collections.addAll(spans, getHighLightSpans(getText(), selectionStart, selectionEnd));
            Collections.addAll(spans, getBgHighLightSpans(getText(), selectionStart, selectionEnd));
            Collections.addAll(spans, getCustomBulletSpans(getText(), selectionStart, selectionEnd));

            int boldCount = 0;
            int italicCount = 0;
            int largeSizeCount = 0;
            int midSizeCount = 0;
            int underlineCount = 0;
            int backgroundCount = 0;
            int highLightCount = 0;
            int bulletCount = 0;

            for (Object span : spans) {
                SpanInfo spanInfo = getSpanInfo(span);
                // Only attached spans covering the whole range count; a span covering part of the
                // selection sets no flag.
                if (!spanInfo.isValid() || spanInfo.getStart() > selectionStart || spanInfo.getEnd() < selectionEnd) {
                    continue;
                }
                if (span instanceof StyleSpan) {
                    state = ((StyleSpan) span).getStyle();
                    if (state == Typeface.BOLD) {
                        boldCount++;
                    } else if (state == Typeface.ITALIC) {
                        italicCount++;
                    }
                } else if (span instanceof AbsoluteSizeSpan) {
                    state = ((AbsoluteSizeSpan) span).getSize();
                    // Size spans are matched to the truncated heading sizes; a normal-size span
                    // counts for neither.
                    if (state == (int) mLargeSize) {
                        largeSizeCount++;
                    } else if (state == (int) mMidSize) {
                        midSizeCount++;
                    }
                } else if (span instanceof UnderlineSpan) {
                    underlineCount++;
                } else if (span instanceof BackGroundHighlightSpan) {
                    backgroundCount++;
                } else if (span instanceof HighlightSpan) {
                    highLightCount++;
                } else if (span instanceof CustomBulletSpan) {
                    bulletCount++;
                }
            }
            mIsBoldChecked = boldCount > 0;
            mIsItalicChecked = italicCount > 0;
            mIsLargeSizeState = largeSizeCount > 0;
            mIsMidSizeState = midSizeCount > 0;
            mIsUnderlineChecked = underlineCount > 0;
            mIsBgHighLightChecked = backgroundCount > 0;
            mIsHighLight = highLightCount > 0;
            mIsBulletChecked = bulletCount > 0;
            // Large wins over mid when both cover the selection.
            if (mIsLargeSizeState) {
                mSizeType = SIZE_LARGE;
            } else if (mIsMidSizeState) {
                mSizeType = SIZE_MID;
            } else {
                mSizeType = SIZE_NORMAL;
            }

            // Alignment and the search-highlight flag are not sent here; changeAlignStatus sends
            // alignment.
            if (mToolBar != null) {
                mToolBar.bold(mIsBoldChecked);
                mToolBar.italic(mIsItalicChecked);
                mToolBar.size(mSizeType);
                mToolBar.underline(mIsUnderlineChecked);
                mToolBar.bgHighLight(mIsBgHighLightChecked);
                mToolBar.bullet(mIsBulletChecked);
            }
        }
    }

    /**
     * Sets mIsCenterChecked and mIsRightChecked from alignment spans and sends them to the
     * toolbar. For a caret the containing paragraph decides; for a range, a style is on when its
     * line count is non-zero and reaches the number of lines without a checkbox. Example: three
     * lines, one with a checkbox, two centered gives 2 >= 3 - 1, so center is on.
     */
    private void changeAlignStatus(int selectionStart, int selectionEnd) {
        String text = getText().toString();
        if (text.length() == 0) {
            return;
        }
        if (selectionStart == selectionEnd) {
            // A caret at the end moves back one: after a newline it becomes a caret on the empty
            // last line, otherwise a one-character range over the previous character; the
            // recursive call also updates the toolbar.
            if (selectionStart == text.length()) {
                // select last char
                int preChar = text.charAt(--selectionStart);
                if (preChar == '\n') {
                    changeAlignStatus(selectionStart, --selectionEnd);
                } else {
                    changeAlignStatus(selectionStart, selectionEnd);
                }
                return;
            }
            // Compute the paragraph offset
            int paragraphStart = text.lastIndexOf('\n', selectionStart - 1) + 1;
            if (paragraphStart == -1) {
                paragraphStart = 0;
            }
            int paragraphEnd = text.indexOf('\n', selectionEnd);
            if (paragraphEnd == -1) {
                paragraphEnd = text.length();
            }

            // On an empty line, where start equals end and a newline follows, the flags keep their
            // previous values.
            if ((paragraphStart != paragraphEnd) || (text.charAt(paragraphEnd) != '\n')) {
                mIsCenterChecked = isParagraphCentered(paragraphStart, paragraphEnd);
                mIsRightChecked = isParagraphRighted(paragraphStart, paragraphEnd);
            }
        } else {
            // Compute the paragraph offset
            int paragraphStart = text.lastIndexOf('\n', selectionStart - 1) + 1;
            int paragraphEnd = text.indexOf('\n', selectionEnd);
            if (paragraphEnd == -1) {
                paragraphEnd = text.length();
            }
            int length = 0;
            int centerCount = 0;
            int checkBoxCount = 0;
            int rightCount = 0;
            while (paragraphStart < paragraphEnd) {
                int lineEnd = text.indexOf('\n', paragraphStart);
                if (lineEnd == -1) {
                    lineEnd = text.length();
                }
                length++;
                if (isParagraphCentered(paragraphStart, lineEnd)) {
                    centerCount++;
                }
                if (isParagraphRighted(paragraphStart, lineEnd)) {
                    rightCount++;
                }
                boolean hasCheckBox = hasCheckbox(paragraphStart, lineEnd);
                if (hasCheckBox) {
                    checkBoxCount++;
                }
                paragraphStart = lineEnd + 1;
            }
            if (length > 0) {
                mIsCenterChecked = centerCount >= (length - checkBoxCount) && centerCount != 0;
                mIsRightChecked = rightCount >= (length - checkBoxCount) && rightCount != 0;
            }
        }
        if (mToolBar != null) {
            mToolBar.center(mIsCenterChecked);
            mToolBar.right(mIsRightChecked);
            if (mIsCenterChecked && mIsRightChecked) {
                Log.e(TAG, "paragraph is both centered and righted. impossible!");
            }
        }
    }

    /**
     * True if any alignment span found in [start, end] is centered; isParagraphRighted does the
     * same for ALIGN_OPPOSITE.
     */
    private boolean isParagraphCentered(int start, int end) {
        Object[] spans = getText().getSpans(start, end, AlignmentSpan.class);
        for (Object span : spans) {
            if (((AlignmentSpan) span).getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                return true;
            }
        }
        return false;
    }

    private boolean isParagraphRighted(int start, int end) {
        Object[] spans = getText().getSpans(start, end, AlignmentSpan.class);
        for (Object span : spans) {
            if (((AlignmentSpan) span).getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                return true;
            }
        }
        return false;
    }

    /**
     * These getters turn a null getSpans result into an empty array so callers can loop without
     * null checks.
     */
    private StyleSpan[] getStyleSpans(Spannable spannable, int start, int end) {
        StyleSpan[] spans = spannable.getSpans(start, end, StyleSpan.class);
        return spans == null ? (StyleSpan[]) Array.newInstance(StyleSpan.class, 0) : spans;
    }

    private BackgroundColorSpan[] getBgHighLightSpans(Spannable spannable, int start, int end) {
        BackgroundColorSpan[] spans = spannable.getSpans(start, end, BackgroundColorSpan.class);
        return spans == null ? (BackgroundColorSpan[]) Array.newInstance(BackgroundColorSpan.class, 0) : spans;
    }

    private HighlightSpan[] getHighLightSpans(Spannable spannable, int start, int end) {
        HighlightSpan[] spans = spannable.getSpans(start, end, HighlightSpan.class);
        return spans == null ? (HighlightSpan[]) Array.newInstance(HighlightSpan.class, 0) : spans;
    }

    private AbsoluteSizeSpan[] getAbsoluteSizeSpans(Spannable spannable, int start, int end) {
        AbsoluteSizeSpan[] spans = spannable.getSpans(start, end, AbsoluteSizeSpan.class);
        return spans == null ? (AbsoluteSizeSpan[]) Array.newInstance(StyleSpan.class, 0) : spans;
    }

    private UnderlineSpan[] getUnderlineSpans(Spannable spannable, int start, int end) {
        UnderlineSpan[] spans = spannable.getSpans(start, end, UnderlineSpan.class);
        return spans == null ? (UnderlineSpan[]) Array.newInstance(UnderlineSpan.class, 0) : spans;
    }

    private CustomBulletSpan[] getCustomBulletSpans(Spannable spannable, int start, int end) {
        CustomBulletSpan[] spans = spannable.getSpans(start, end, CustomBulletSpan.class);
        return spans == null ? (CustomBulletSpan[]) Array.newInstance(CustomBulletSpan.class, 0) : spans;
    }

    /**
     * SpanInfo wraps a span with its start and end in the editor text (both -1 when the span is
     * not attached, per Spanned) and the current text size.
     */
    public SpanInfo getSpanInfo(Object span) {
        return getSpanInfo(getText(), span);
    }

    public SpanInfo getSpanInfo(Spannable spannable, Object span) {
        return new SpanInfo(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), getTextSize());
    }

    /**
     * Removes the span outright, unlike removeSpan(span, start, end), which re-adds the parts
     * outside the range.
     */
    public void removeSpan(Object span) {
        getText().removeSpan(span);
    }

    /**
     * return List[Start,End] for each paragraph from start to end
     */
    private ArrayList<Paragraph> getParagraphs(int start, int end) {
        return getParagraphs(getText().toString(), start, end);
    }

    /**
     * return List[Start,End] for each paragraph from start to end
     */
    public ArrayList<Paragraph> getParagraphs(String text, int start, int end) {
        // Each Paragraph holds a start index and the index of its closing newline, or of the last
        // character for the final paragraph. Example: ab\ncd over [0,5) gives (0,2) and (3,4); a
        // caret right after a trailing newline gives an empty list.
        ArrayList<Paragraph> paragraphList = new ArrayList<>();
        if (text.length() == 0) {
            return paragraphList;
        }
        if (start == end) {
            if (start == text.length()) {
                int preChar = text.charAt(--start);
                if (preChar == '\n') {
                    return paragraphList;
                } else {
                    return getParagraphs(start, --end);
                }
            }
            int paragraphStart = text.lastIndexOf('\n', start - 1) + 1;
            int paragraphEnd = text.indexOf('\n', end);
            if (paragraphEnd == -1) {
                paragraphEnd = text.length() - 1;
            }
            Paragraph item = new Paragraph(paragraphStart, paragraphEnd);
            paragraphList.add(item);
        } else {
            // Compute the paragraph offset
            int paragraphStart = text.lastIndexOf('\n', start - 1) + 1;
            int paragraphEnd = text.indexOf('\n', end);
            if (paragraphEnd == -1) {
                paragraphEnd = text.length() - 1;
            }
            while (paragraphStart < paragraphEnd) {
                int lineEnd = text.indexOf('\n', paragraphStart);
                if (lineEnd == -1) {
                    lineEnd = text.length() - 1;
                }
                Paragraph item = new Paragraph(paragraphStart, lineEnd);
                paragraphList.add(item);
                paragraphStart = lineEnd + 1;
            }
        }

        return paragraphList;
    }

    /**
     * Drops the cached rich text so getRichText rebuilds it from the current spans, and returns
     * the rebuilt value.
     */
    public CharSequence refreshRichText() {
        mRichText = null;
        return getRichText();
    }

    /**
     * Merge spanInfo list which has same style and is continuous or overlapped
     */
    private void makeSpanContinuous(List<SpanInfo>... lists) throws IllegalArgumentException {
        // Merges each list on its own; different lists may hold different styles.
        for (List<SpanInfo> list : lists) {
            makeSpanContinuous(list);
        }
    }

    /**
     * Merge spanInfo list which has same style and is continuous or overlapped
     */
    public void makeSpanContinuous(List<SpanInfo> spanInfoList) throws IllegalArgumentException {
        // Sorts the list by SpanInfo's natural order and merges entries that overlap or touch,
        // extending the kept entry's end in place and removing absorbed entries from the back so
        // earlier indices stay valid. Example, with the entries in this order after sorting:
        // [0,3], [2,5], [7,9] become [0,5], [7,9]; [0,3] and [3,5] also merge. Lists of zero or
        // one entry are left as they are.
        if (spanInfoList.size() <= 1) {
            return;
        }
        Collections.sort(spanInfoList);
        SpanInfo first = spanInfoList.get(0);
        int style = first.getStyle();
        // -1 means the style is undefined
        if (style == -1) {
            // Mixed or undefined styles throw IllegalArgumentException, so callers fill each list
            // with a single style.
            throw new IllegalArgumentException("Span style in List<SpanInfo> must be defined ");
        }
        boolean modify = false;
        List<Integer> removeIndexList = new ArrayList<>();
        for (int i = 1; i < spanInfoList.size(); i++) {
            SpanInfo next = spanInfoList.get(i);
            if (next.getStyle() != style) {
                throw new IllegalArgumentException("Span style in List<SpanInfo> must be same");
            }
            boolean continuous = next.getStart() <= first.getEnd();
            if (continuous) {
                first.setEnd(Math.max(first.getEnd(), next.getEnd()));
                removeIndexList.add(i);
                modify = true;
            } else {
                first = next;
            }
        }
        if (modify) {
            for (int i = removeIndexList.size() - 1; i >= 0; i--) {
                spanInfoList.remove((int) removeIndexList.get(i));
            }
        }
    }

    /**
     * return subSpanable remove duplicate spans
     */
    @Override
    protected SpannableStringBuilder subSequence(int start, int end) {
        // Copies a range and normalizes its bold, italic, large and mid spans: size spans and
        // StyleSpans are removed, duplicates (equal SpanInfo) dropped, overlapping ranges merged,
        // and one EXCLUSIVE_EXCLUSIVE span per range re-added. Size spans of neither heading size
        // and StyleSpans of other styles are not re-added.
        SpannableStringBuilder subSpannable = super.subSequence(start, end);
        List<SpanInfo> absoluteLargeList = new ArrayList<>();
        List<SpanInfo> absoluteMidList = new ArrayList<>();
        List<SpanInfo> boldList = new ArrayList<>();
        List<SpanInfo> italicList = new ArrayList<>();

        AbsoluteSizeSpan[] absoluteSizeSpans = subSpannable.getSpans(0, subSpannable.length(), AbsoluteSizeSpan.class);
        SpanInfo spanInfo;
        for (AbsoluteSizeSpan span : absoluteSizeSpans) {
            spanInfo = getSpanInfo(subSpannable, span);
            if (!absoluteLargeList.contains(spanInfo) && spanInfo.getStyle() == STYLE_LARGE) {
                absoluteLargeList.add(spanInfo);
            } else if (!absoluteMidList.contains(spanInfo) && spanInfo.getStyle() == STYLE_MID) {
                absoluteMidList.add(spanInfo);
            }
            subSpannable.removeSpan(span);
        }

        StyleSpan[] boldSpans = subSpannable.getSpans(0, subSpannable.length(), StyleSpan.class);
        for (StyleSpan span : boldSpans) {
            spanInfo = getSpanInfo(subSpannable, span);
            if (spanInfo.isValid()) {
                if ((Typeface.BOLD == span.getStyle()) && !boldList.contains(spanInfo)) {
                    boldList.add(spanInfo);
                } else if ((Typeface.ITALIC == span.getStyle()) && !italicList.contains(spanInfo)) {
                    italicList.add(spanInfo);
                }
            }
            subSpannable.removeSpan(span);
        }

        makeSpanContinuous(absoluteLargeList, absoluteMidList, boldList, italicList);

        for (SpanInfo absLargeOne : absoluteLargeList) {
            subSpannable.setSpan(new AbsoluteSizeSpan((int) mLargeSize, false),
                    absLargeOne.getStart(), absLargeOne.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        for (SpanInfo absMid : absoluteMidList) {
            subSpannable.setSpan(new AbsoluteSizeSpan((int) mMidSize, false),
                    absMid.getStart(), absMid.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        for (SpanInfo boldOne : boldList) {
            subSpannable.setSpan(new StyleSpan(Typeface.BOLD), boldOne.getStart(), boldOne.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        for (SpanInfo spanInfo1 : italicList) {
            subSpannable.setSpan(new StyleSpan(Typeface.ITALIC), spanInfo1.getStart(), spanInfo1.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return subSpannable;
    }

    //This function will return the number of readable characters in the current editor
    public int getReadableTextCount() {
        // Counts characters other than newlines, spaces, U+200C and U+FFFC (the character
        // insertAudioBubble places under an audio bubble), and returns 0 rather than a negative
        // count. Example: a b\n of length 4 gives 4 - 1 - 1 = 2.
        Spannable spannable = (Spannable) getText();
        char ori = "\u200C".charAt(0);
        int enterCount = 0;
        int spaceCount = 0;
        int oriCount = 0;
        int objectCount = 0;
        for (int i = 0; i < spannable.length(); i++) {
            char index = spannable.charAt(i);
            if (index == '\n') {
                enterCount++;
            }
            if (index == ' ') {
                spaceCount++;
            }
            if (index == ori) {
                oriCount++;
            }
            if (index == '\uFFFC') {
                objectCount++;
            }
        }
        int count = spannable.length() - enterCount - spaceCount - oriCount - objectCount;
        if (count <= 0) {
            count = 0;
        }
        return count;
    }

    /**
     * When typing happens at the text end, alignment spans ending exactly at start or starting
     * exactly at end are removed, and if any was removed center() realigns the selection according
     * to mIsCenterChecked.
     */
    private void makeParagraphContinuous(int start, int end) {
        // remove alignment span from start to end
        boolean modify = false;
        SpanInfo beforeSpanInfo = getBeforeAdjacentParagraphSpan(start);
        if (beforeSpanInfo != null && beforeSpanInfo.isValid()) {
            removeSpan(beforeSpanInfo.getSpan());
            modify = true;
        }
        SpanInfo afterSpanInfo = getAfterAdjacentParagraphSpan(end);
        if (afterSpanInfo != null && afterSpanInfo.isValid()) {
            removeSpan(afterSpanInfo.getSpan());
            modify = true;
        }
        if (modify) {
            center();
        }
    }

    /**
     * Returns an attached alignment span ending exactly at start, or null at the text edges (start
     * at or below 0, or at or past the length).
     */
    private SpanInfo getBeforeAdjacentParagraphSpan(int start) {
        if (start <= 0 || start >= getText().length()) {
            return null;
        }
        AlignmentSpan[] alignmentSpans = getText().getSpans(0, start, AlignmentSpan.class);
        for (AlignmentSpan span : alignmentSpans) {
            SpanInfo spanInfo = getSpanInfo(span);
            if (spanInfo.isValid() && spanInfo.getEnd() == start) {
                return spanInfo;
            }
        }
        return null;
    }

    /**
     * Returns an attached alignment span starting exactly at end, with the same edge rule.
     */
    private SpanInfo getAfterAdjacentParagraphSpan(int end) {
        if (end <= 0 || end >= getText().length()) {
            return null;
        }
        AlignmentSpan[] alignmentSpans = getText().getSpans(end, getText().length(), AlignmentSpan.class);
        for (AlignmentSpan span : alignmentSpans) {
            SpanInfo spanInfo = getSpanInfo(span);
            if (spanInfo.isValid() && spanInfo.getStart() == end) {
                return spanInfo;
            }
        }
        return null;
    }

    /**
     * Applies the current size level to [start, end]. If an attached size span covers the range
     * and the range is a lone newline, only a layout is forced. Size spans strictly inside the
     * range are removed, then a large or mid span is set, or for normal a text-size span unless an
     * image or audio span sits at start.
     */
    private void toggleSizeSpanInRange(int start, int end) {
        if (start >= end || start < 0 || end < 0) {
            return;
        }
        Object[] spans = getText().getSpans(start, end, AbsoluteSizeSpan.class);
        boolean isAdd = false;
        for (Object span : spans) {
            SpanInfo spanInfo = getSpanInfo(span);
            if (span instanceof AbsoluteSizeSpan) {
                AbsoluteSizeSpan absoluteSizeSpan = (AbsoluteSizeSpan) span;
                if (absoluteSizeSpan.getSize() != absoluteSizeSpan.getSize()) {
                    continue;
                }
            }
            if (!spanInfo.isValid()) {
                continue;
            }
            if (spanInfo.getStart() <= start && spanInfo.getEnd() >= end) {
                if (end - start == 1 && getText().charAt(start) == '\n') {
                    forceUpdateLayout();
                    return;
                }
            } else if (spanInfo.getStart() > start && spanInfo.getEnd() < end) {
                removeSpan(span);
            }
        }

        if (mSizeType == SIZE_LARGE) {
            setSizeSpan(start, end, (int) mLargeSize, "mipro-semibold", SIZE_LARGE);
        } else if (mSizeType == SIZE_MID) {
            setSizeSpan(start, end, (int) mMidSize, "mipro-medium", SIZE_MID);
        } else {
            SmartImageSpan[] spans2 = getText().getSpans(start, start, SmartImageSpan.class);
            AudioImageSpan[] spans3 = getText().getSpans(start, start, AudioImageSpan.class);
            if (spans2.length >= 1 || spans3.length >= 1) {
                isAdd = false;
            } else {
                isAdd = true;
            }
            if (isAdd) {
                // set text normal size span
                setSizeSpan(start, end, (int) getTextSize(), "mipro-regular", SIZE_NORMAL);
            }
        }

    }

    /**
     * Remove size span for range [start, end]
     *
     * @return true if there is a modification
     */
    private boolean removeStyleSizeInRange(Editable editable, int start, int end) {
        // Returns true only when size spans were removed; typeface spans in the range are removed
        // too but do not count.
        AbsoluteSizeSpan[] sizeSpans = editable.getSpans(start, end, AbsoluteSizeSpan.class);
        TypefaceSpan[] typefaceSpans = editable.getSpans(start, end, TypefaceSpan.class);
        for (AbsoluteSizeSpan span : sizeSpans) {
            editable.removeSpan(span);
        }

        for (TypefaceSpan span : typefaceSpans) {
            editable.removeSpan(span);
        }
        return sizeSpans.length != 0;
    }


    // deal with drag audioImageSpan
    private void startDragAudioSpan(AudioImageSpan mDraggingImageSpan, int x, int y) {

        // Animates the bubble shrinking toward the touch point before a drag starts. A transparent
        // mask as large as the root container is added, holding an ImageView of the bubble shadow
        // placed at the span's left and at its top shifted by the window location minus the
        // editor's Y. The view scales to 0.69 and fades to alpha 0.29 over 200 ms with a spring
        // interpolator.
        final int[] dv_l = new int[2];
        this.getLocationInWindow(dv_l);
        int top = mDraggingImageSpan.getBounds().top + dv_l[1] - (int) this.getY();
        int left = mDraggingImageSpan.getBounds().left;
        FrameLayout maskView = new FrameLayout(getContext());

        ViewGroup contentView = getRootContainer();
        final ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(mDraggingImageSpan.getDrawableForShadow());
        iv.setBackgroundColor(0x00000000);
        contentView.addView(maskView, new ViewGroup.LayoutParams(contentView.getWidth(), contentView.getHeight()));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                mDraggingImageSpan.getBounds().width(), mDraggingImageSpan.getBounds().height());
        params.setMargins(left, top, 0, 0);
        maskView.addView(iv, params);
        // The pivot sits at the touch point inside the bubble so the shrink closes in on the
        // finger.
        iv.setPivotX(x - mDraggingImageSpan.getBounds().left);
        iv.setPivotY(y - mDraggingImageSpan.getBounds().top + getY());
        iv.animate().scaleX(0.69f).scaleY(0.69f).alpha(0.29f)
                .setInterpolator(new EaseManager.SpringInterpolator())
                .setDuration(200)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    // isEnd makes the drag start once, as soon as progress passes 98 percent,
                    // before the animation ends.
                    boolean isEnd = false;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (!isEnd && animation.getAnimatedFraction() > 0.98f) {
                            isEnd = true;
                            onAudioSpanLongClick(mDraggingImageSpan.getBounds(), mDraggingImageSpan, x, y);
                        }
                    }

                }).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The mask is removed on end or cancel so no overlay stays over the screen.
                maskView.setAlpha(0.1f);
                contentView.removeView(maskView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                contentView.removeView(maskView);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();

    }


    /**
     * Loads the small bullet drawable once and reuses it afterwards.
     */
    protected Drawable getBulletDrawable() {
        if (mBulletDrawable == null) {
            mBulletDrawable = getContext().getDrawable(R.drawable.pc_ic_bullet_small_n_light);
        }
        return mBulletDrawable;
    }

    /**
     * Adds size, typeface and line-height spans over the range. Nothing is set when the text is
     * null, when start is at or past the end, or when the range is a single newline. The size span
     * is INCLUSIVE_EXCLUSIVE so text typed at its start takes the size; the other two are
     * exclusive at both ends.
     */
    private void setSizeSpan(int selectionStart, int selectionEnd, int textSize,
                             String fontName, int paragraphType) {
        if (getText() == null) {
            return;
        }
        if (selectionStart >= getText().length()) {
            return;
        }
        if (getText().charAt(selectionStart) == '\n' && selectionEnd - selectionStart == 1) {
            return;
        }
        getText().setSpan(new AbsoluteSizeSpan(textSize, false), selectionStart, selectionEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        getText().setSpan(new TypefaceSpan(fontName), selectionStart, selectionEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getText().setSpan(new EditLineHightSpan(getContext(), paragraphType), selectionStart, selectionEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Requests a new mind image by passing a throwaway View carrying id create_mind_image and no
     * span to the click listener, which can tell the request apart by that id.
     */
    protected void createNewMindImage() {
        if (mSpanClickListener != null) {
            View view = new View(getContext());
            view.setId(R.id.create_mind_image);
            mSpanClickListener.onImageSpanClick(view, null);
        }
    }

    // for override
    protected void makeTextToToast(Context context, int id, int duration) {
        // Shows the toast through MirrorToastManager; the duration argument is not passed on.
        MirrorToastManager.show(context, id, false);
    }

    protected int getHighlightStyle() {
        return R.style.TextAppearance_PcHighLight;
    }

    /**
     * Player callbacks that hold the editor weakly, so a pending callback does not keep the view
     * reachable.
     */
    private static class MediaPlayerCallback implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

        private WeakReference<PadNoteEditor> mPadNoteEditorRef;

        public MediaPlayerCallback(PadNoteEditor editor) {
            mPadNoteEditorRef = new WeakReference<PadNoteEditor>(editor);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // On completion the play animation stops and the editor forgets the player; the player
            // is released even if the editor is gone.
            if (mPadNoteEditorRef.get() != null) {
                mPadNoteEditorRef.get().cancelPlayAnimIfNeed();
                mPadNoteEditorRef.get().mMediaPlayer = null;
            }
            mp.release();
        }

        /**
         * Logs the error and extra codes by name; returning false tells MediaPlayer the error was
         * not handled, which leads it to call onCompletion, where the player is released.
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            String TAGINER = "PadNoteEditor";
            Log.d(TAGINER, "OnError - Error code: " + what + " Extra code: " + extra);
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    Log.d(TAGINER, "MEDIA_ERROR_MALFORMED");
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    Log.d(TAGINER, "MEDIA_ERROR_SERVER_DIED");
                    break;
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    Log.d(TAGINER, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    Log.d(TAGINER, "MEDIA_ERROR_TIMED_OUT");
                    break;
                case MediaPlayer.MEDIA_ERROR_IO:
                    Log.d(TAGINER, "MEDIA_ERROR_IO");
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Log.d(TAGINER, "MEDIA_ERROR_UNKNOWN");
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    Log.d(TAGINER, "MEDIA_ERROR_UNSUPPORTED");
                    break;
            }

            switch (extra) {
                case MediaPlayer.MEDIA_INFO_UNKNOWN:
                    Log.d(TAGINER, "MEDIA_INFO_UNKNOWN");
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Log.d(TAGINER, "MEDIA_INFO_VIDEO_RENDERING_START");
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    Log.d(TAGINER, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.d(TAGINER, "MEDIA_INFO_BUFFERING_START");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.d(TAGINER, "MEDIA_INFO_BUFFERING_END");
                    break;
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    Log.d(TAGINER, "MEDIA_INFO_BAD_INTERLEAVING");
                    break;
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    Log.d(TAGINER, "MEDIA_INFO_NOT_SEEKABLE");
                    break;
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    Log.d(TAGINER, "MEDIA_INFO_METADATA_UPDATE");
                    break;
            }
            return false;
        }

        /**
         * Starts playback once the player reports it is prepared.
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
        }
    }

    private MediaPlayerCallback mMediaPlayerCallback;

    /**
     * The single player for all bubbles, null when nothing plays; created by startMediaPlayer and
     * released by stopMediaPlayerIfNeed or onCompletion.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Duration in ms of the current clip, read right after preparation and used to turn wave
     * positions into seek times.
     */
    private int mAudioDuration;

    /**
     * AudioNote Implement Start
     */
    public void startMediaPlayer(String filePath) {
        // Callers stop any previous player first, since the field is overwritten here. prepare()
        // runs synchronously, and callers check mMediaPlayer for null afterwards to detect
        // failure. The callback object is created once and reused for later players.
        if (mStateListener != null) {
            mStateListener.onStartPlayAudio();
        }
        mMediaPlayer = new MediaPlayer();
        if (mMediaPlayerCallback == null) {
            mMediaPlayerCallback = new MediaPlayerCallback(PadNoteEditor.this);
        }
        // On IOException the stack trace is printed and the player is released and cleared.
        try {
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.setOnCompletionListener(mMediaPlayerCallback);
            mMediaPlayer.setOnPreparedListener(mMediaPlayerCallback);
            mMediaPlayer.setOnErrorListener(mMediaPlayerCallback);
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * The state listener hears onStopPlayAudio even when no player exists. A playing player is
     * stopped, then released and cleared, and the play animation cancelled.
     */
    public void stopMediaPlayerIfNeed() {
        if (mStateListener != null) {
            mStateListener.onStopPlayAudio();
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            this.cancelPlayAnimIfNeed();
        }
    }

    /**
     * Layout and redraw are requested before the bubble animation is stopped.
     */
    public void cancelPlayAnimIfNeed() {
        if (mAudioImageSpan != null) {
            AnimBubbleDrawable animBubbleDrawable = mAudioImageSpan.getAnimBubbleDrawable();
            if (animBubbleDrawable != null) {
                requestLayout();
                invalidAllImageSpans();
                animBubbleDrawable.stopAnim();
            }
        }
    }

    /**
     * Pauses the bubble animation and drops the cached drawable so the paused frame is redrawn.
     */
    public void pauseAnim() {
        if (mAudioImageSpan != null) {
            AnimBubbleDrawable animBubbleDrawable = mAudioImageSpan.getAnimBubbleDrawable();
            if (animBubbleDrawable != null) {
                animBubbleDrawable.pauseAnim();
                mAudioImageSpan.nDrawable = null;
                requestLayout();
                invalidAllImageSpans();
            }
        }
    }

    /**
     * Pauses the current bubble through pauseAnimAndRemoveListener; unlike pauseAnim it neither
     * clears the cached drawable nor redraws.
     */
    public void pauseAnimAndRemoveListener() {
        if (mAudioImageSpan != null) {
            AnimBubbleDrawable animBubbleDrawable = mAudioImageSpan.getAnimBubbleDrawable();
            if (animBubbleDrawable != null) {
                animBubbleDrawable.pauseAnimAndRemoveListener();
            }
        }
    }

    /**
     * Bridges bubble animation events to the span and the editor, both held weakly: update, cancel
     * and end clear the span's cached drawable and ask the editor to relayout and redraw image
     * spans, while cancel and onAnimStateChanged keep isPlayAnimRunning current.
     */
    private static class AudioPlayAnimListener extends AudioAnimatorListenerAdapter {
        private WeakReference<PadNoteEditor> mAudioNoteImpRef;
        private WeakReference<AudioImageSpan> mAudioImageSpanRef;

        public AudioPlayAnimListener(PadNoteEditor audioNote, AudioImageSpan span) {
            mAudioNoteImpRef = new WeakReference<PadNoteEditor>(audioNote);
            mAudioImageSpanRef = new WeakReference<AudioImageSpan>(span);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (mAudioImageSpanRef.get() != null) {
                mAudioImageSpanRef.get().nDrawable = null;
            }
            if (mAudioNoteImpRef.get() != null) {
                mAudioNoteImpRef.get().requestLayout();
                mAudioNoteImpRef.get().invalidAllImageSpans();
            }
        }

        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            if (mAudioImageSpanRef.get() != null) {
                mAudioImageSpanRef.get().nDrawable = null;
            }
            if (mAudioNoteImpRef.get() != null) {
                mAudioNoteImpRef.get().requestLayout();
                mAudioNoteImpRef.get().invalidAllImageSpans();
            }

            if (mAudioImageSpanRef.get() != null) {
                mAudioImageSpanRef.get().isPlayAnimRunning = false;
            }
        }

        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (mAudioImageSpanRef.get() != null) {
                mAudioImageSpanRef.get().nDrawable = null;
            }
            if (mAudioNoteImpRef.get() != null) {
                mAudioNoteImpRef.get().requestLayout();
                mAudioNoteImpRef.get().invalidAllImageSpans();
            }
        }

        @Override
        public void onAnimStateChanged(boolean isPlaying) {
            if (mAudioImageSpanRef.get() != null) {
                mAudioImageSpanRef.get().isPlayAnimRunning = isPlaying;
            }
        }
    }

    /**
     * Ignored when the view is disabled; otherwise the cursor is hidden and a drag of the bubble
     * begins.
     */
    protected void onAudioSpanLongClick(Rect bounds, AudioImageSpan span, int contentX, int contentY) {
        if (!isEnabled()) {
            return;
        }
        setCursorVisible(false);
        setUpDraggableAudioSpan(span, contentX, contentY);
    }

    /**
     * AudioNote Implement End
     */

    private static final int SIZE_NORMAL = 0;
    /**
     * Size levels, ordered so increaseFont and reduceFont can step by one between 0 and 2.
     */
    private static final int SIZE_MID = 1;
    private static final int SIZE_LARGE = 2;

    // style types handled by styleValid(int, int, int)
    private static final int STYLE_LARGE = 3;
    /**
     * These start at 3 so they do not collide with Typeface.BOLD (1) and Typeface.ITALIC (2),
     * which share the same int switch in styleValid.
     */
    private static final int STYLE_CENTER = 4;
    private static final int UNDERLINE = 5;
    private static final int STYLE_RIGHT = 6;
    private static final int STYLE_HIGH_LIGHT = 7;
    private static final int STYLE_MID = 10;
    private static final int STYLE_BACKGROUND_HIGH_LIGHT = 11;
    private static final int STYLE_SMALL = 12;


    /**
     * Adds span over [start, end], merging with same-kind spans (same class, and for StyleSpans
     * the same style). If one already covers the range nothing is added, a lone newline only
     * forcing layout; spans strictly inside are removed, and a span ending at start or starting at
     * end is absorbed by widening the range. Example: bold [0,3] and [6,9], then bold on [3,6],
     * give one bold span [0,9]. Standard alignment spans skip the merging.
     */
    private void styleValid(Object span, int start, int end) {
        if (start >= end || start < 0 || end < 0) {
            return;
        }

        if (span.getClass() != AlignmentSpan.Standard.class) {
            Object[] spans = getText().getSpans(start, end, span.getClass());
            for (Object sp : spans) {
                SpanInfo spanInfo = getSpanInfo(sp);
                if (span instanceof StyleSpan &&
                        (((StyleSpan) span).getStyle() != ((StyleSpan) sp).getStyle())) {
                    continue;
                }
                if (!spanInfo.isValid()) {
                    continue;
                }
                if (spanInfo.getStart() <= start && spanInfo.getEnd() >= end) {
                    if (end - start == 1 && getText().charAt(start) == '\n') {
                        forceUpdateLayout();
                    }
                    return;
                } else if (spanInfo.getStart() > start && spanInfo.getEnd() < end) {
                    removeSpan(sp);
                }
            }

            SpanInfo before = getBeforeAdjacentSpan(span, start);
            if (before != null && before.isValid()) {
                start = before.getStart();
                removeSpan(before.getSpan());
            }

            SpanInfo after = getAfterAdjacentSpan(span, end);
            if (after != null && after.isValid()) {
                end = after.getEnd();
                removeSpan(after.getSpan());
            }
        }

        getText().setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns an attached same-kind span ending exactly at start; position 0 and positions at or
     * past the text end have no neighbor to merge.
     */
    private SpanInfo getBeforeAdjacentSpan(Object compareSpan, int start) {
        if (start <= 0 || start >= getText().length()) {
            return null;
        }
        Object[] spans = getText().getSpans(0, start, compareSpan.getClass());
        for (Object sp : spans) {
            if (compareSpan.getClass() == StyleSpan.class &&
                    (((StyleSpan) sp).getStyle() != ((StyleSpan) compareSpan).getStyle())) {
                continue;
            }
            SpanInfo spanInfo = getSpanInfo(sp);
            if (spanInfo.isValid() && spanInfo.getEnd() == start) {
                return spanInfo;
            }
        }
        return null;
    }

    /**
     * Counterpart that finds a same-kind span starting exactly at end.
     */
    private SpanInfo getAfterAdjacentSpan(Object compareSpan, int end) {
        if (end <= 0 || end >= getText().length()) {
            return null;
        }
        Object[] spans = getText().getSpans(end, getText().length(), compareSpan.getClass());
        for (Object sp : spans) {
            if (compareSpan.getClass() == StyleSpan.class &&
                    (((StyleSpan) sp).getStyle() != ((StyleSpan) compareSpan).getStyle())) {
                continue;
            }
            SpanInfo spanInfo = getSpanInfo(sp);
            if (spanInfo.isValid() && spanInfo.getStart() == end) {
                return spanInfo;
            }
        }
        return null;
    }

    /**
     * Maps a style constant to a span. Size styles ignore the range and re-run toggleSizeSpanState
     * on the selection's paragraphs; center and right go through align(), realigning whole
     * paragraphs.
     */
    private void styleValid(int style, int start, int end) {
        switch (style) {
            case Typeface.BOLD:
            case Typeface.ITALIC:
                styleValid(new StyleSpan(style), start, end);
                break;
            case STYLE_LARGE:
            case STYLE_MID:
            case STYLE_SMALL:
                toggleSizeSpanState();
                break;
            case UNDERLINE:
                styleValid(new UnderlineSpan(), start, end);
                break;
            case STYLE_CENTER:
                center(start, end);
                break;
            case STYLE_RIGHT:
                right(start, end);
                break;
            case STYLE_HIGH_LIGHT:
                styleValid(new HighlightSpan(), start, end);
                break;
            case STYLE_BACKGROUND_HIGH_LIGHT:
                styleValid(new BackGroundHighlightSpan(getContext()), start, end);
                break;
        }
    }

    /**
     * Removes the given style from [start, end]: matching spans in the range are removed, merged
     * per kind, and their parts outside the range re-added through styleValid(style, ...).
     * Example: underline [0,10] cleared over [4,6] comes back as [0,4] and [6,10]. Center and
     * right alignment spans met here are removed without being re-added.
     */
    private <T> void styleInValid(Class<T> t, int style, int start, int end) {
        if (start >= end) {
            return;
        }
        T[] spans = getEditableText().getSpans(start, end, t);
        List<SpanInfo> spanInfoList = new ArrayList<>();
        List<SpanInfo> absoluteLargeList = new ArrayList<>();
        List<SpanInfo> absoluteMidList = new ArrayList<>();
        List<SpanInfo> boldList = new ArrayList<>();
        List<SpanInfo> italicList = new ArrayList<>();
        List<SpanInfo> underlineList = new ArrayList<>();
        List<SpanInfo> backGroundList = new ArrayList<>();

        for (T span : spans) {
            SpanInfo spanInfo = getSpanInfo(span);
            if (!spanInfo.isValid()) {
                continue;
            }
            if (span instanceof StyleSpan && ((StyleSpan) span).getStyle() == style) {
                if (style == Typeface.BOLD && !boldList.contains(spanInfo)) {
                    boldList.add(spanInfo);
                } else if (style == Typeface.ITALIC && !italicList.contains(spanInfo)) {
                    italicList.add(spanInfo);
                }
                removeSpan(span);
            } else if (span instanceof AbsoluteSizeSpan || span instanceof RelativeSizeSpan) {
                if (!absoluteLargeList.contains(spanInfo) && style == STYLE_LARGE) {
                    absoluteLargeList.add(spanInfo);
                } else if (!absoluteMidList.contains(spanInfo) && style == STYLE_MID) {
                    absoluteMidList.add(spanInfo);
                }
                removeSpan(span);
            } else if (span instanceof AlignmentSpan) {
                if ((((AlignmentSpan) span).getAlignment() == Layout.Alignment.ALIGN_CENTER ||
                        ((AlignmentSpan) span).getAlignment() == Layout.Alignment.ALIGN_OPPOSITE)) {
                    removeSpan(span);
                    continue;
                }
            } else if (span instanceof UnderlineSpan) {
                if (!underlineList.contains(spanInfo)) {
                    underlineList.add(spanInfo);
                }
                removeSpan(span);
            } else if (span instanceof BackgroundColorSpan) {
                if (!backGroundList.contains(spanInfo)) {
                    backGroundList.add(spanInfo);
                }
                removeSpan(span);
            }
        }
        makeSpanContinuous(absoluteLargeList, absoluteMidList, boldList, italicList, underlineList, backGroundList);
        spanInfoList.addAll(absoluteLargeList);
        spanInfoList.addAll(absoluteMidList);
        spanInfoList.addAll(boldList);
        spanInfoList.addAll(italicList);
        spanInfoList.addAll(underlineList);
        spanInfoList.addAll(backGroundList);
        for (SpanInfo info : spanInfoList) {
            if (info.getStart() < start) {
                styleValid(style, info.getStart(), start);
            }
            if (info.getEnd() > end) {
                styleValid(style, end, info.getEnd());
            }
        }
    }

    /**
     * Resets bold or italic over the range: matching StyleSpans lose the part inside it, then the
     * style is re-added if its pending flag is on. An empty range does nothing.
     */
    private void setStyleSpan(int style, int start, int end) {
        if (end - start > 0) {
            StyleSpan[] oldSpans = getEditableText().getSpans(start, end, StyleSpan.class);
            for (StyleSpan span : oldSpans) {
                if (span.getStyle() == style) {
                    removeSpan(span, start, end);
                }
            }
            if (style == Typeface.BOLD && mIsBoldChecked) {
                styleValid(new StyleSpan(style), start, end);
            }
            if (style == Typeface.ITALIC && mIsItalicChecked) {
                styleValid(new StyleSpan(style), start, end);
            }
        }
    }

    /**
     * Handles center, underline and background highlight by class: old spans of that class lose
     * the [start, end] part, and if the pending flag is on the style is re-applied over the
     * current selection. Other classes are ignored.
     */
    private <T> void setStyleSpan(Class<T> t, int start, int end) {
        if (end - start > 0) {

            Class[] classes = new Class[]{
                    AlignmentSpan.Standard.class, UnderlineSpan.class, BackGroundHighlightSpan.class};
            int[] types = new int[]{STYLE_CENTER, UNDERLINE, STYLE_BACKGROUND_HIGH_LIGHT};
            boolean[] checkStates = new boolean[]{mIsCenterChecked, mIsUnderlineChecked, mIsBgHighLightChecked};
            for (int i = 0; i < classes.length; i++) {
                if (t == classes[i]) {
                    Object[] oldSpans = getEditableText().getSpans(start, end, classes[i]);
                    for (Object span : oldSpans) {
                        removeSpan(span, start, end);
                    }
                    if (checkStates[i]) {
                        int selectionStart = Math.min(getSelectionStart(), getSelectionEnd());
                        int selectionEnd = Math.max(getSelectionStart(), getSelectionEnd());
                        styleValid(types[i], selectionStart, selectionEnd);
                    }
                    return;
                }
            }
        }
    }


    @Override
    protected int getImageRadius() {
        return 8;
    }

    @Override
    protected float getImageSelectBorder() {
        return 2;
    }

    /**
     * Heading queries report false and the heading setters do nothing; size levels go through
     * size(int) and size() instead.
     */
    @Override
    public boolean isSizeH1() {
        return false;
    }

    @Override
    public boolean isSizeH2() {
        return false;
    }

    @Override
    public void sizeH1() {
    }

    @Override
    public void sizeH2() {
    }

    /**
     * Image context menu, created on demand and set back to null when dismissed.
     */
    private PadImageEditMenu mImageEditMenu = null;

    /**
     * Left click on an image: nothing in read-only mode; otherwise the previous image is
     * deselected, this one selected, the caret placed after it with the cursor hidden, and focus
     * requested if missing.
     */
    @Override
    protected void onImageSpanClick(Rect rect, SmartImageSpan span, int[] location) {
        if (isReadOnlyMode()) {
            return;
        }

        if (this.mSelectImageSpan != null) {
            this.mSelectImageSpan.setSelected(false);
        }
        span.setSelected(true);
        this.mSelectImageSpan = span;
        setSelection(getText().getSpanEnd(span));
        setCursorVisible(false);
        requestLayout();
        invalidateDeeply();
        // should request focus or view has no focus on_click first time
        if (!isFocused()) {
            requestFocus();
        }
    }

    /**
     * Casts the fragment to PadNoteEditFragment, so setFragment must be given that type; returns
     * false once the fragment is gone.
     */
    private boolean isInEditActionMode() {
        if (mWrFragment.get() != null) {
            return ((PadNoteEditFragment) mWrFragment.get()).isInEditAction();
        }
        return false;
    }

    /**
     * Right click on an image. A click whose x (location[0] + nSpanLeft) falls outside the image's
     * horizontal range only moves the caret after the image, and only during an edit action.
     * Otherwise the menu opens: the listener is told, focus cleared, the menu listener installed
     * and the image drawn selected.
     */
    @Override
    protected void onImageSpanRightClick(Rect rect, SmartImageSpan span, int[] location) {
        if (isReadOnlyMode()) {
            return;
        }

        if (location[0] + span.nSpanLeft < rect.left ||
                location[0] + span.nSpanLeft > rect.right) {
            if (isInEditActionMode()) {
                setSelection(getText().getSpanEnd(span));
            }
            return;
        }
        if (this.mSelectImageSpan != null) {
            this.mSelectImageSpan.setSelected(false);
        }
        if (mImageEditMenu == null) {
            mImageEditMenu = new PadImageEditMenu(getContext());
        }

        if (mStateListener != null) {
            mStateListener.onImageEditMenu(true);
        }
        clearFocus();
        mImageEditMenu.setOnMenuListener(new IPopMenu.OnMenuListener() {
            @Override
            public void onShow() {
                // On show the editor regains focus with the caret at the image start.
                requestFocus();
                setSelection(getText().getSpanStart(span));
            }

            // On dismiss the image is deselected, the cursor shown again in edit mode, and the
            // menu reference dropped so the next right click builds a new menu.
            @Override
            public void onDismiss() {
                if (mStateListener != null) {
                    mStateListener.onImageEditMenu(false);
                }
                span.setSelected(false);
                requestLayout();
                invalidateDeeply();
                if (isInEditMode()) {
                    setCursorVisible(true);
                }
                mImageEditMenu = null;
            }

            @Override
            public void onItemSelected(View view, int position) {
                // Edit, annotate and scale go to the span click listener; cut, copy, delete and
                // save-as are handled here, copy going through the standard context-menu copy of
                // the current selection.
                switch (view.getId()) {
                    case R.id.edit_image:
                    case R.id.annotate_image:
                    case R.id.scale_image:
                        if (mSpanClickListener != null) {
                            mSpanClickListener.onImageSpanClick(view, span);
                        }
                        break;
                    case android.R.id.cut:
                        cutImageSpan(span, true);
                        break;
                    case android.R.id.copy:
                        onTextContextMenuItem(android.R.id.copy);
                        break;
                    case R.id.delete:
                        deleteImageSpan(span, true);
                        break;
                    case R.id.save_as:
                        saveToSynergy(span);
                        break;
                }
            }
        });
        mImageEditMenu.setImageShowState(span.isShowBig());
        mImageEditMenu.show(this, location);
        span.setSelected(true);
        setCursorVisible(false);
        requestLayout();
        invalidateDeeply();
    }

    protected void onLinkCardClick(Rect rect, LinkCardSpan span) {
        if (mIsReadOnly) {
            return;
        }
        if (this.mSelectImageSpan != null) {
            this.mSelectImageSpan.setSelected(false);
        }
        span.setSelected(true);
        this.mSelectImageSpan = span;
        setCursorVisible(false);
        requestLayout();
        invalidateDeeply();
        setSelection(getText().getSpanEnd(span));
        // should request focus or view has no focus on_click first time
        if (!isFocused()) {
            requestFocus();
        }
    }

    private void saveToSynergy(SmartImageSpan span) {
        if (mWrFragment.get() != null) {
            String path = AttachmentUtils.getAttachmentPath(getContext(), span.nContent);
            File imageFile = new File(path);

            if (!imageFile.exists()) {
                return;
            }

            Uri contentUri = ImageUtils.getImageContentUri(getContext(), imageFile);
            ClipDescription clipDescription = new ClipDescription("MiuiNotes:RichEditView",
                    new String[]{"image/*"});
            ClipData clipData = new ClipData(clipDescription, new ClipData.Item(contentUri));
            MiuiSynergySdk.getInstance().saveToSynergy(mWrFragment.get().getActivity(), clipData, "custom extra");
        }
    }

    /**
     * Closes any image menu before the base class cuts the image.
     */
    @Override
    public void cutImageSpan(BaseImageSpan span, boolean showRipple) {
        dismissShowingMenu();
        super.cutImageSpan(span, showRipple);
    }

    /**
     * span.onDelete runs first, even when the span turns out to be detached. A newline right after
     * the image is deleted with it. Example: image at [5,6) followed by a newline removes [5,7).
     * With showRipple the image fades from alpha 255 to 0 over 200 ms before the deletion; either
     * way the caret ends at start and the note is saved through the fragment.
     */
    @Override
    public void deleteImageSpan(BaseImageSpan span, boolean showRipple) {
        span.onDelete();
        int start = getText().getSpanStart(span);
        int end = getText().getSpanEnd(span);
        if (start < 0 || end < 0) {
            return;
        }
        if (end < length() && getText().charAt(end) == '\n') {
            end++;
        }
        // Already be deleted
        if (start >= end) {
            return;
        }
        if (showRipple) {
            ValueAnimator animator = ValueAnimator.ofInt(255, 0);
            animator.setDuration(200);
            int finalEnd = end;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (span != null) {
                        span.setAlpha((int) (animation.getAnimatedValue()));
                    }
                    // The parent is asked to relayout each frame so the fading image is redrawn.
                    getParent().requestLayout();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getText().delete(start, finalEnd);
                    setSelection(start);
                    forceUpdateLayout();
                    if (span != null) {
                        // Alpha is set back to 255 once the text is gone.
                        span.setAlpha(255);
                    }
                    requestFocus();
                    updateCursorVisible();
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(PadNoteEditor.this);
                    }
                    if (mWrFragment.get() != null) {
                        ((PadNoteEditFragment) mWrFragment.get()).saveNote(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        } else {
            getText().delete(start, end);
            setSelection(start);
            if (mWrFragment.get() != null) {
                ((PadNoteEditFragment) mWrFragment.get()).saveNote(true);
            }
        }
    }

    public void dismissShowingMenu() {
        if (mImageEditMenu != null) {
            mImageEditMenu.dismiss();
        }
    }

    /**************************************for Audio**************************************/

    private AudioImageSpan mAudioImageSpan;

    /**
     * True while recording: new bubbles start the record animation, and bubble clicks and touches
     * are ignored.
     */
    private boolean mIsRecording = false;
    /**
     * True while a drag on a wave is in progress, so a release outside the wave still ends the
     * drag.
     */
    private boolean mGestureMoveInWave = false;
    /**
     * File id of the last bubble played; play, pause and seeking on the existing player apply only
     * when the touched bubble has this id or none was played yet.
     */
    private String mLastOperatedAudio = "";

    /**
     * mStart and mEnd bound the recognized speech text being written; mBubbleEnd is where that
     * text began, right after the bubble.
     */
    private int mBubbleEnd;
    private int mStart, mEnd;

    /**
     * Audio clip drawn as an animated bubble with play icon, wave and trash icon. Its drawable is
     * rebuilt when nDrawable is null, except while an animation runs, when the existing
     * AnimBubbleDrawable is reused.
     */
    public class AudioImageSpan extends SmartImageSpan {

        public AudioImageSpan(Context context, HtmlParser.DisplayElement element) {
            super(context, element);
            nHasAnnotation = false;// 不会显示文本标注
            // Width starts at bubble_width; computeBounds later replaces it with the content
            // width.
            viewWidth = PadNoteEditor.this.getContext().getResources().getDimensionPixelSize(R.dimen.bubble_width);
            // Starts with record time 0 and draw type 1, the type getDrawType gives while
            // recording.
            animBubbleDrawable = new AnimBubbleDrawable(PadNoteEditor.this.getContext(), 0,
                    1, PadNoteEditor.this.mTheme.getId(), viewWidth);
            // A bubble created during recording starts its record animation on the UI thread.
            if (mIsRecording) {
                UIUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        isPlayAnimRunning = true;
                        animBubbleDrawable.startPlayRecordAnim(new AudioPlayAnimListener(PadNoteEditor.this, AudioImageSpan.this));
                    }
                });
            }
        }

        /**
         * isIncreaseAnimRunning and isPlayAnimRunning together form isAnimRunning, which keeps the
         * drawable from being rebuilt mid-animation.
         */
        private boolean isIncreaseAnimRunning;
        public boolean isPlayAnimRunning;
        private int recordTime;
        private int viewWidth;
        private AnimBubbleDrawable animBubbleDrawable;

        /**
         * Called with the finished recording's path: stores it on the element and as nContent,
         * stops the record animation, reads the clip length and runs the grow animation to that
         * length, clearing the cached drawable each frame.
         */
        public void updateElement(String path) {
            isIncreaseAnimRunning = true;
            if (!(this.nElement instanceof HtmlParser.ImageElement) && nElement instanceof HtmlParser.DisplayElement) {
                ((HtmlParser.DisplayElement) this.nElement).setAttribute(path);
                this.nContent = path;
            }

            animBubbleDrawable.cancelRecordAnim();
            recordTime = AudioUtils.parseTimeFromFile(PadNoteEditor.this.getContext(), path);
            MiStatHelper.trackCalculateEvent("record", "note_audio_record_time", recordTime);
            if (viewWidth == 0) {
                viewWidth = PadNoteEditor.this.getContext().getResources().getDimensionPixelSize(R.dimen.bubble_width);
            }
            animBubbleDrawable.startIncreaseAnim(recordTime, new AudioAnimatorListenerAdapter() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    nDrawable = null;
                    invalidAllImageSpans();
                }

                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    isIncreaseAnimRunning = false;
                }

                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isIncreaseAnimRunning = false;
                }
            });
        }

        /**
         * Builds the bitmap drawable if missing: without a running animation a new
         * AnimBubbleDrawable is made from the stored file's duration; the theme style is applied
         * and the drawable copied into a bitmap, whose intrinsic size becomes the span's original
         * size.
         */
        @Override
        protected void initDrawableSize() {
            if (nDrawable == null) {
                // keep the running drawable while an animation is using it
                if (!isAnimRunning()) {
                    if (nElement instanceof HtmlParser.DisplayElement) {
                        recordTime = AudioUtils.getFileTime(((HtmlParser.DisplayElement) nElement).getFileId());
                    }
                    animBubbleDrawable = new AnimBubbleDrawable(PadNoteEditor.this.getContext(), recordTime, getDrawType(),
                            PadNoteEditor.this.mTheme.getId(), viewWidth);
                }
                animBubbleDrawable.setStyle(PadNoteEditor.this.mTheme.getId());
                nDrawable = BubbleDrawable.getBitmapDrawable(PadNoteEditor.this.getContext(), animBubbleDrawable);
            }
            nOrgHeight = nDrawable.getIntrinsicHeight();
            nOrgWidth = nDrawable.getIntrinsicWidth();
        }


        public void reset() {
            nDrawable = null;
            viewWidth = PadNoteEditor.this.getContext().getResources().getDimensionPixelSize(R.dimen.bubble_width);
        }

        public boolean isAnimRunning() {
            return isIncreaseAnimRunning || isPlayAnimRunning;
        }

        /**
         * 0 when the clip has a length, otherwise 1 while recording and 2 when not. Example:
         * recordTime 0 and not recording gives 2.
         */
        private int getDrawType() {
            return recordTime <= 0 ? (PadNoteEditor.this.mIsRecording ? 1 : 2) : 0;
        }

        /**
         * 重写填充nDrawable方法，使其支持播放与录音的动画效果
         */
        @Override
        protected void prepareDrawable() {
            // Same rebuild as initDrawableSize, but viewWidth is reset to bubble_width and the
            // theme is applied only to a newly built drawable.
            if (nDrawable == null) {
                if (!isAnimRunning()) {
                    if (nElement instanceof HtmlParser.DisplayElement) {
                        recordTime = AudioUtils.getFileTime(((HtmlParser.DisplayElement) nElement).getFileId());
                    }
                    viewWidth = PadNoteEditor.this.getContext().getResources().getDimensionPixelSize(R.dimen.bubble_width);
                    animBubbleDrawable = new AnimBubbleDrawable(PadNoteEditor.this.getContext(), recordTime, getDrawType(),
                            PadNoteEditor.this.mTheme.getId(), viewWidth);
                    animBubbleDrawable.setStyle(PadNoteEditor.this.mTheme.getId());
                }
                nDrawable = BubbleDrawable.getBitmapDrawable(PadNoteEditor.this.getContext(), animBubbleDrawable);
            }
        }

        public AnimBubbleDrawable getAnimBubbleDrawable() {
            return animBubbleDrawable;
        }

        /**
         * Audio bubbles have no image file.
         */
        @Override
        protected String getImagePath() {
            return null;
        }

        //设置ImageSpan的边界,同时初始化nDrawable
        @Override
        protected void computeBounds() {
            // Available width is the content width minus start and end padding. Example: 1000 px
            // of content with 40 px padding on each side gives 920; a bubble built at another
            // width is reset and rebuilt at 920.
            final int screenWidth = PadNoteEditor.this.mContentWidth - PadNoteEditor.this.getPaddingEnd()
                    - PadNoteEditor.this.getPaddingStart();
            if (nDrawable == null || viewWidth == 0 || viewWidth != screenWidth) {
                reset();
                this.viewWidth = screenWidth;
                initDrawableSize();
                nOrgHeight = nDrawable.getIntrinsicHeight();
                nOrgWidth = nDrawable.getIntrinsicWidth();
            }
            nOriginBounds.right = nOrgWidth;
            nOriginBounds.bottom = nOrgHeight;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // After drawing, the current animation frame is copied into nOriginBitmap at the
            // display density.
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            nOriginBitmap = UIUtils.drawableToBitmap(animBubbleDrawable);
            nOriginBitmap.setDensity(PadNoteEditor.this.getContext().getResources().getDisplayMetrics().densityDpi);
        }

        /**
         * 点击事件处理
         */
        @Override
        public void onClick(int contentX, int contentY) {
            // Handles the play icon and the trash icon; disabled views and recording ignore
            // clicks.
            if (!PadNoteEditor.this.isEnabled()) {
                return;
            }
            if (mIsRecording) {
                return;
            }
            // 播放与暂停音频
            if (isTouchIn && isTouchPlayIcon) {
                String mContent = ((HtmlParser.DisplayElement) nElement).getFileId();
                // Play and pause on the existing player apply only when this bubble is the last
                // played or none was. Resuming after a wave drag restarts the animation from the
                // moved point for the remaining time, e.g. a 10000 ms clip at position 0.3
                // animates for 7000 ms. Pausing this bubble pauses its animation and returns;
                // pausing under another bubble falls through and starts this one.
                if (TextUtils.isEmpty(mLastOperatedAudio) || mContent.equals(mLastOperatedAudio)) {
                    mGestureMoveInWave = false;
                    if (mMediaPlayer != null) {

                        //btnStart
                        if (!mMediaPlayer.isPlaying()) {
                            mMediaPlayer.start();
                            if (animBubbleDrawable != null) {
                                animBubbleDrawable.setPlayStatus(true);
                                //如果为调用按钮MOVE结束时来播放的，则播放移动后的当前位置开始的动画
                                if (isGestureMoved) {
                                    animBubbleDrawable.startPlayAnimAfterMove(new AudioPlayAnimListener(PadNoteEditor.this, this), (int) (mAudioDuration * (1 - mAudioPlayPos)));
                                    isGestureMoved = false;
                                    isPlayAnimRunning = true;

                                } else {
                                    animBubbleDrawable.restartPlayAnim(new AudioPlayAnimListener(PadNoteEditor.this, this));
                                    isPlayAnimRunning = true;
                                }
                            }
                            return;
                        }
                        //btnPause
                        mMediaPlayer.pause();
                        animBubbleDrawable.setPlayStatus(false);
                        if (mAudioImageSpan == this) {
                            pauseAnim();
                            return;
                        }
                    }
                }
                // A missing file id or the temp_audio_file placeholder set by insertAudioBubble
                // means there is no recorded file yet, so a toast is shown instead.
                if (mContent == null || "temp_audio_file".equals(mContent)) {
                    makeTextToToast(PadNoteEditor.this.getContext(), R.string.audio_toast_file_invalid, Toast.LENGTH_SHORT);
                    return;
                }
                if (!AudioUtils.isMp3FileExist(PadNoteEditor.this.getContext(), mContent)) {
                    makeTextToToast(PadNoteEditor.this.getContext(), R.string.audio_toast_file_undownload, Toast.LENGTH_SHORT);
                    return;
                }
                // Fresh start: the old player stops, this file becomes the last played, the wave
                // offset returns to 0, and a new player starts; mAudioDuration and mAudioImageSpan
                // are set only when preparation succeeded.
                stopMediaPlayerIfNeed();
                mLastOperatedAudio = mContent;
                animBubbleDrawable.updateOffset(0);
                cancelPlayAnimIfNeed();
                File audioFile = new File(AudioUtils.obtainMp3FileDir(PadNoteEditor.this.getContext()), mContent);
                startMediaPlayer(audioFile.getAbsolutePath());
                if (mMediaPlayer == null) {
                    return;
                }
                mAudioDuration = mMediaPlayer.getDuration();
                mAudioImageSpan = this;
                if (animBubbleDrawable != null) {
                    isPlayAnimRunning = true;
                    animBubbleDrawable.setPlayStatus(true);
                    animBubbleDrawable.setNeedShowGesturePointer(true);
                    animBubbleDrawable.startPlayAnim(new AudioPlayAnimListener(PadNoteEditor.this, this));
                }
            }
            // to delete the bubble
            if (isTouchIn && isTrashIconClicked) {
                // The trash icon deletes the bubble with the fade only while it is not playing.
                if (animBubbleDrawable != null) {
                    if (!animBubbleDrawable.mIsPlaying) {
                        deleteImageSpan(this, true);
                    }
                }
            }
        }

        private boolean isTouchIn;
        private boolean isTouchWave;
        private boolean isTouchWaveLeft;
        private boolean isTouchWaveRight;
        private boolean isTouchPlayIcon;
        private boolean isTrashIconClicked;
        private float mAudioPlayPos;// 当前点击的播放位置在整个波形的百分比位
        /**
         * Set when the wave was dragged, so the next play resumes from mAudioPlayPos.
         */
        private boolean isGestureMoved;

        /**
         * Touch handling on the wave for seeking; parents are told not to intercept so scrolling
         * does not take over the drag.
         */
        @Override
        public void onTouchPoint(int contentX, int contentY, MotionEvent event) {
            if (mIsRecording) {
                return;
            }
            mScrollView.requestDisallowParentInterceptTouchEvent(true);
            PadNoteEditor.this.getParent().requestDisallowInterceptTouchEvent(true);
            if (isTouchIn && isTouchWave) {
                String mContent = ((HtmlParser.DisplayElement) nElement).getFileId();
                // With the existing player and the same clip: DOWN pauses player and animation,
                // each event moves the drawn offset to mAudioPlayPos of the wave width, and UP or
                // CANCEL resumes the animation for the remaining time and seeks the player there.
                // Example: 600 px wave, position 0.25, 10000 ms clip give offset 150 px, seek 2500
                // ms and a 7500 ms animation.
                if (TextUtils.isEmpty(mLastOperatedAudio) || mContent.equals(mLastOperatedAudio)) {
                    mGestureMoveInWave = true;
                    if (mMediaPlayer != null) {
                        isPlayAnimRunning = true;
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            //移除播放动画监听器，暂停MediaPlayer，将绘制处于暂停状态
                            pauseAnimAndRemoveListener();
                            mMediaPlayer.pause();
                        }
                        if (mAudioImageSpan != null) {
                            if (animBubbleDrawable != null) {
                                isGestureMoved = true;
                                animBubbleDrawable.setPlayStatus(false);
                                pauseAnimAndRemoveListener();
                                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                                    mMediaPlayer.pause();
                                }
                                //拖动结束后,将手势的绘制位置，移动到点击的位置,并在后续点击播放时从此位置开始播放
                                animBubbleDrawable.updateOffset((int) (animBubbleDrawable.getWaveTotalWidth() * mAudioPlayPos));
                            }
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            animBubbleDrawable.setPlayStatus(true);
                            animBubbleDrawable.setNeedShowGesturePointer(true);
                            animBubbleDrawable.startPlayAnimAfterMove(new AudioPlayAnimListener(PadNoteEditor.this, this), (int) (mAudioDuration * (1 - mAudioPlayPos)));
                            //设置MediaPlayer播放的时间，拖动松开后设置播放点到相应的位置
                            mMediaPlayer.start();
                            mMediaPlayer.seekTo((int) (mAudioDuration * mAudioPlayPos));
                            mGestureMoveInWave = false;
                        }
                        nDrawable = null;
                        invalidAllImageSpans();
                        return;
                    }
                }
                // A touch on another clip's wave starts that clip at the touched position, after
                // the same file checks as onClick.
                if (mContent == null || "temp_audio_file".equals(mContent)) {
                    makeTextToToast(PadNoteEditor.this.getContext(), R.string.audio_toast_file_invalid, Toast.LENGTH_SHORT);
                    return;
                }
                if (!AudioUtils.isMp3FileExist(PadNoteEditor.this.getContext(), mContent)) {
                    makeTextToToast(PadNoteEditor.this.getContext(), R.string.audio_toast_file_undownload, Toast.LENGTH_SHORT);
                    return;
                }
                stopMediaPlayerIfNeed();
                cancelPlayAnimIfNeed();
                mLastOperatedAudio = mContent;
                File audioFile = new File(AudioUtils.obtainMp3FileDir(PadNoteEditor.this.getContext()), mContent);
                startMediaPlayer(audioFile.getAbsolutePath());
                if (mMediaPlayer == null) {
                    return;
                }
                mAudioDuration = mMediaPlayer.getDuration();
                mAudioImageSpan = this;
                if (animBubbleDrawable != null) {
                    isPlayAnimRunning = true;
                    animBubbleDrawable.setPlayStatus(true);
                    animBubbleDrawable.setNeedShowGesturePointer(true);
                    animBubbleDrawable.updateOffset((int) (animBubbleDrawable.getWaveTotalWidth() * mAudioPlayPos));
                    mMediaPlayer.start();
                    mMediaPlayer.seekTo((int) (mAudioDuration * mAudioPlayPos));
                    animBubbleDrawable.startPlayAnimAfterMove(new AudioPlayAnimListener(PadNoteEditor.this, this), (int) (mAudioDuration * (1 - mAudioPlayPos)));
                }

            } else if (mGestureMoveInWave &&
                    (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                // Release outside the wave after a drag: past the left side restarts from 0 with
                // the full duration; past the right side stops playback.
                mGestureMoveInWave = false;
                if (isTouchWaveLeft) {
                    animBubbleDrawable.setPlayStatus(true);
                    animBubbleDrawable.setNeedShowGesturePointer(true);
                    animBubbleDrawable.startPlayAnimAfterMoveRestart(new AudioPlayAnimListener(PadNoteEditor.this, this), mAudioDuration);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.seekTo(0);
                        mMediaPlayer.start();
                    }
                } else if (isTouchWaveRight) {
                    animBubbleDrawable.setPlayStatus(false);
                    animBubbleDrawable.setNeedShowGesturePointer(false);
                    stopMediaPlayerIfNeed();
                    cancelPlayAnimIfNeed();
                    nDrawable = null;
                    invalidAllImageSpans();
                }
            }
        }

        /**
         * Records which part of the bubble is touched and the touched play position on the wave.
         */
        @Override
        public boolean isTouchIn(int contentX, int contentY) {
            // Stores which bubble part is under the point, using x offset by the container's left
            // padding and measured from the bubble's left edge. On the wave, mAudioPlayPos = (x -
            // left - touchLeftPadding) / waveTotalWidth, clamped to [0, 1]. Example: 160 px into
            // the bubble, 40 px padding and a 600 px wave give 0.2.
            boolean result = super.isTouchIn(contentX, contentY);
            int mEventPointX = contentX + mEditAreaContainer.getPaddingLeft();
            if (result) {
                isTouchIn = mEventPointX <= nBounds.right && mEventPointX >= nBounds.left;
                isTouchWave = animBubbleDrawable.isTouchWave(mEventPointX - nBounds.left);
                isTouchWaveLeft = animBubbleDrawable.isTouchWaveLeft(mEventPointX - nBounds.left);
                isTouchWaveRight = animBubbleDrawable.isTouchWaveRight(mEventPointX - nBounds.left);
                isTouchPlayIcon = animBubbleDrawable.isTouchPlayIcon(mEventPointX - nBounds.left);
                isTrashIconClicked = animBubbleDrawable.isTrashIconClicked(mEventPointX - nBounds.left);
                if (isTouchIn && isTouchWave) {
                    mAudioPlayPos = (float) (mEventPointX - nBounds.left - animBubbleDrawable.getTouchLeftPadding()) / (float) animBubbleDrawable.getWaveTotalWidth();
                    if (mAudioPlayPos < 0.0f) {
                        mAudioPlayPos = 0.0f;
                    } else if (mAudioPlayPos > 1.0f) {
                        mAudioPlayPos = 1.0f;
                    }
                }
            }
            return result;
        }

        /**
         * In right-to-left layout the bubble is anchored at its right edge, otherwise at its left,
         * using the drawable's intrinsic width.
         */
        @Override
        protected void updateMissedBounds(Drawable drawable) {
            super.updateMissedBounds(drawable);
            if (PadNoteEditor.this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                nBounds.left = nBounds.right - drawable.getIntrinsicWidth();
            } else {
                nBounds.right = nBounds.left + drawable.getIntrinsicWidth();
            }
        }

        /**
         * Clones build a new bubble from the same element, which must be a SoundElement.
         */
        @Override
        protected AudioImageSpan clone() throws CloneNotSupportedException {
            return new PadNoteEditor.AudioImageSpan(PadNoteEditor.this.getContext(), (HtmlParser.SoundElement) this.getElement());
        }

        /**
         * A long press starts dragging the bubble only while it is not playing; the player is
         * stopped first.
         */
        @Override
        public void onLongClick(int contentX, int contentY) {
            if (!PadNoteEditor.this.isEnabled()) {
                return;
            }
            if (!animBubbleDrawable.mIsPlaying) {
                stopMediaPlayerIfNeed();
                startDragAudioSpan(this, contentX + mEditAreaContainer.getPaddingLeft(), contentY);
            }
        }

        /**
         * Shadow image scaled by nShowScale, each side kept at least 1 px since a bitmap needs a
         * positive size, and set to the display density.
         */
        @Override
        public Drawable getDrawableForShadow() {
            int width = (int) (animBubbleDrawable.mRectWidth * nShowScale);
            int height = (int) (animBubbleDrawable.mRectHeight * nShowScale);
            if (width == 0) {
                width = 1;
            }
            if (height == 0) {
                height = 1;
            }
            Bitmap bitmap = UIUtils.scaleBitmap(UIUtils.drawableToBitmap(animBubbleDrawable), width, height, false);
            bitmap.setDensity(PadNoteEditor.this.getContext().getResources().getDisplayMetrics().densityDpi);
            Drawable drawable = new BitmapDrawable(PadNoteEditor.this.getContext().getResources(), bitmap);
            return drawable;
        }
    }

    /**
     * mIsRecording is set before the bubble is inserted so the new AudioImageSpan starts its
     * record animation; recognized text then goes where insertAudioBubble left the caret, after
     * the bubble line.
     */
    @Override
    public void startAudioInput() {
        mIsRecording = true;
        insertAudioBubble();
        mStart = getSelectionStart();
        mEnd = mStart;
        mBubbleEnd = mStart;//记录录音语音波形的位置索引
        setSelection(mStart, mEnd);
    }

    @Override
    public void stopAudioInput() {
        mIsRecording = false;
        cancelPlayAnimIfNeed();
    }

    /**
     * Partial results are written over [mStart, mEnd) and mStart moves past them; a final result
     * replaces the same range and leaves mEnd after it. A lone ideographic full stop is dropped
     * when nothing has been written since the bubble or the text before already ends with one;
     * after a comma, mStart steps back so the stop replaces it. Example: mStart = mEnd = 10 with a
     * comma at 9 turns [9,10) into the stop, and mStart returns to 10.
     */
    @Override
    public void onTextResult(String words, boolean isFinal) {
        if (!isFinal) {
            if (words.equals("。")) {
                if (mEnd == mBubbleEnd) {
                    return;
                }
                String pre = getText().subSequence(0, mStart).toString();
                if (pre.length() > 0) {
                    if (pre.toString().endsWith("。")) {
                        return;
                    }
                    if (pre.toString().endsWith(",")) {
                        mStart--;
                    }
                }
            }
            getText().replace(mStart, mEnd, words);
            mStart = mStart + words.length();
            mEnd = mStart;
        } else {
            getText().replace(mStart, mEnd, words);
            mEnd = mStart + words.length();
        }
    }

    @Override
    public void onAppendText(String words) {

    }

    /**
     * Once the recording's file exists, the current bubble takes its path, and the rich text is
     * rebuilt and reported as changed.
     */
    @Override
    public void onMp3FileName(String path) {
        if (mAudioImageSpan != null) {
            mAudioImageSpan.updateElement(path);
        }
        refreshRichText();
        mTextWatcherAdapter.afterTextActuallyChanged(getEditableText());
    }

    @Override
    public void onMaxAmplitudeUpdate(short amplitude) {
    }

    /**
     * Inserts an audio bubble at the caret on its own line: a newline goes in first if the caret
     * is not at a line start, then U+FFFC plus a newline with the skip flag on, the bubble span
     * over the U+FFFC, and the caret after the trailing newline. Example: caret 5 after hello
     * gives a newline at 5, U+FFFC at 6, a newline at 7, span [6,7) and caret 8.
     */
    @Override
    public void insertAudioBubble() {
        cancelPlayAnimIfNeed();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int pos = getSelectionStart();
        setIsRichTextSkip(true);
        if (pos > 0 && getText().charAt(pos - 1) != '\n') {
            getText().insert(pos, "\n");
            pos = pos + 1;
        }
        audioInsertFormatCancel();
        spannableStringBuilder.append('\ufffc');//将录音语音图标作为占位符加入
        int start = pos + spannableStringBuilder.length();
        spannableStringBuilder.append("\n");//在此行与语音之间加入换行,保证语音之下仍可输入
        getText().insert(pos, spannableStringBuilder);
        setIsRichTextSkip(false);
        setAudioSpan(getText(), pos, start, "temp_audio_file");
        setSelection(start + 1);
    }

    /**
     * Builds the bubble with the application context and makes it the current bubble, which
     * onMp3FileName later updates.
     */
    private void setAudioSpan(Editable editable, int start, int end, String path) {
        HtmlParser.SoundElement soundElement = new HtmlParser.SoundElement(path);
        mAudioImageSpan = new AudioImageSpan(NoteApp.getInstance(), soundElement);
        mAudioImageSpan.initialize();

        editable.setSpan(mAudioImageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    protected void setUpDraggableAudioSpan(final AudioImageSpan span, int x, int y) {
        //初始化拽托盘
        this.mDraggingImageSpan = span;
        int finalWidth = (int) ((x - (span.getBounds().left)) * 0.69f);
        int finalHeight = (int) ((y - (span.getBounds().top) + getY()) * 0.69f);
        final AppCompatImageView dragView = (AppCompatImageView) View.inflate(getContext(),
                R.layout.note_edit_image_drag_thumbnail, null);
        if (dragView == null) {
            throw new IllegalArgumentException("Unable to inflate text drag thumbnail");
        }

        Drawable shadowDrawable = span.getDrawableForShadow();
        shadowDrawable.setAlpha(76);
        dragView.setImageDrawable(shadowDrawable);

        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        dragView.measure(widthMeasureSpec, heightMeasureSpec);
        dragView.layout(0, 0, (int) (dragView.getMeasuredWidth() * 0.69f), (int) (dragView.getMeasuredHeight() * 0.69f));
        dragView.invalidate();

        RichEditView.DragShadowBuilder builder = new RichEditView.DragShadowBuilder(dragView, finalWidth, finalHeight);
        String path = AttachmentUtils.getAttachmentPath(getContext(), span.nContent);

        File imageFile = new File(path);
        if (!imageFile.exists()) {
            return;
        }
        Uri contentUri = ImageUtils.getImageContentUri(getContext(), imageFile);

        ClipDescription clipDescription = new ClipDescription("MiuiNotes:RichEditView",
                new String[]{"audio/*"});

        ClipData clipData = new ClipData(clipDescription, new ClipData.Item(contentUri));
        try {
            startDragAndDrop(clipData, builder, span, View.DRAG_FLAG_OPAQUE);
        }catch (Exception e){
            Log.d(TAG,"startDragAndDrop error "+ e.getMessage());
        }
    }

    /**
     * A dragged audio bubble is copied as a new AudioImageSpan so the copy keeps audio behavior.
     */
    @Override
    protected SmartImageSpan copySmartImageSpan(SmartImageSpan dragImage) {
        return dragImage instanceof AudioImageSpan ? new AudioImageSpan(getContext(), dragImage.getDisplayElement()) :
                super.copySmartImageSpan(dragImage);
    }

    @Override
    protected MyMediaHandler getMyMediaHandler() {
        return new MyAudioSupportMediaHandler();
    }

    /**
     * Parser handler that turns sound elements into initialized AudioImageSpan bubbles.
     */
    private class MyAudioSupportMediaHandler extends MyMediaHandler {
        public MyAudioSupportMediaHandler() {
            super();
        }

        @Override
        public HtmlParser.IElementSpan handleAudio(SpannableStringBuilder editable, HtmlParser.SoundElement nElement) {
            // 重写了AudioImageSpan的初始化过程
            AudioImageSpan mAudioSpan = new AudioImageSpan(NoteApp.getInstance(), nElement);
            mAudioSpan.initialize();
            return mAudioSpan;
        }
    }

    @Override
    protected HtmlParseTask getHtmlParseTask() {
        return new AudioHtmlParseTask(this);
    }

    /**
     * isWaitAfterAnim weighs the content: each audio bubble counts 3, each other image 1, and each
     * 70 characters 1; a total above 15 means wait. Audio spans are subtracted from the
     * SmartImageSpan count because AudioImageSpan extends SmartImageSpan. Example: 2 audio, 3
     * images and 700 characters give 6 + 3 + 10 = 19, above 15.
     */
    private class AudioHtmlParseTask extends HtmlParseTask {

        public AudioHtmlParseTask(RichEditView richEditView) {
            super(richEditView);
        }

        @Override
        protected boolean isWaitAfterAnim(Spannable spannable) {
            int audioCount = spannable.getSpans(0, spannable.length(), AudioImageSpan.class).length;
            int imageCount = spannable.getSpans(0, spannable.length(), SmartImageSpan.class).length - audioCount;
            int totalCount = 3 * audioCount + imageCount + spannable.length() / 70;
            return totalCount > 15;
        }
    }

    /**
     * After each edit, if audio is playing and its bubble is no longer in the text (span start
     * -1), playback stops.
     */
    private class AudioTextWatcher extends RichTextListener {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (mMediaPlayer != null && mMediaPlayer.isPlaying() && mAudioImageSpan != null) {
                int spanStart = s.getSpanStart(mAudioImageSpan);
                if (spanStart == -1) {
                    stopMediaPlayerIfNeed();
                }
            }
        }
    }
}
