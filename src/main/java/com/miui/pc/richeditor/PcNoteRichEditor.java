/*
 * A rich note editor built on NoteRichEditor that adds mouse right-click handling, Ctrl keyboard
 * shortcuts, an image context menu, dragging of audio spans and its own font and image render
 * setup. Right clicks arrive as generic motion events and pass through a GestureDetector. They are
 * offered first to an image-span detector, then to an audio-span detector, and otherwise fall back
 * to a synthetic tap. The inherited mSelectImageSpan holds the selected image-like span and is
 * shared by key handling, cursor visibility, scrolling and the click callbacks. The host supplies
 * a root container, an edit-mode flag and a StateListener that hears about the image menu, audio
 * playback and the mind-note entry click.
 */
package com.miui.pc.richeditor;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.tool.ImageUtils;
import com.miui.common.view.IPopMenu;
import com.miui.doodle.DoodleApplication;
import com.miui.doodle.document.DocumentReader;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.editor.NoteRichEditor;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.pc.feature.notes.PcImageEditMenu;
import com.miui.pc.richeditor.style.PcLinkCardSpanHelper;
import com.miui.pc.richeditor.style.PcMindEntrySpan;
import com.miui.richeditor.ExternalTextWatcher;
import com.miui.richeditor.MindDrawable;
import com.miui.richeditor.RichEditTextView;
import com.miui.richeditor.style.BaseAudioSpan;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.CheckboxSpan;
import com.miui.richeditor.style.ClickableElement;
import com.miui.richeditor.style.EditorHintEntrySpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.LinkCardSpanHelper;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.util.ResourceParser;

import java.io.File;

public class PcNoteRichEditor extends NoteRichEditor {

    private static final String TAG = "PcNoteRichEditor";
    /**
     * Set only by the three-argument constructor. It stays null when the single-argument
     * constructor is used, and onGenericMotionEvent then goes straight to the superclass.
     */
    private GestureDetector mDetector;
    private RightClickableSpanDetector<NormalImageSpan> mRightClickImageDetector;
    private RightClickableSpanDetector<BaseAudioSpan> mRightClickAudioDetector;
    /**
     * May be null; every call site checks it before notifying.
     */
    private StateListener mStateListener = null;
    /**
     * Created lazily on the first image right click and reset to null in the menu's onDismiss, so
     * a fresh menu is built after each dismissal.
     */
    private PcImageEditMenu mImageEditMenu = null;
    /**
     * Set by the host. It decides whether the cursor comes back after the image menu closes and
     * whether a right click beside an image moves the caret.
     */
    private boolean mIsInEditMode = false;
    /**
     * When null, getRootContainer falls back to the superclass result.
     */
    private View mRootContainer = null;

    /**
     * Calls super directly instead of chaining to the three-argument form, so no right-click
     * detectors, gesture detector or select-line paint setup are created here.
     */
    public PcNoteRichEditor(Context context) {
        super(context);
    }

    public PcNoteRichEditor(Context context, AttributeSet attrs) {
        // Uses editTextStyle as the default style and chains to the three-argument constructor,
        // which builds the right-click detectors.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PcNoteRichEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only NormalImageSpan and BaseAudioSpan get right-click detection; onContextClick checks
        // images before audio.
        mRightClickImageDetector = new RightClickableSpanDetector<>(NormalImageSpan.class);
        mRightClickAudioDetector = new RightClickableSpanDetector<>(BaseAudioSpan.class);
        mDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onContextClick(MotionEvent e) {
                // Only the secondary mouse button is handled here; other context clicks go to the
                // default listener.
                if (e.getActionButton() == MotionEvent.BUTTON_SECONDARY) {
                    // A detector returns true when a span of its class lies under the pointer. The
                    // span has then received its right click, and false is returned without any
                    // synthetic tap.
                    if (mRightClickImageDetector.handleMotionEvent(e) || mRightClickAudioDetector.handleMotionEvent(e)) {
                        return false;
                    }
                    // On Android 11 and lower, the right click is replayed as a down then up touch
                    // at the pointer so the editor's own touch handling treats it as a tap there;
                    // the down must come before the up.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                        dismissShowingMenu();
                        requestFocus();
                        float x = e.getX();
                        float y = e.getY();
                        // Both synthetic events use 0 for down time, event time and meta state, so
                        // only their action and position matter.
                        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
                        PcNoteRichEditor.this.onTouchEvent(down);

                        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
                        PcNoteRichEditor.this.onTouchEvent(up);

                        Log.d(TAG, "onRightClick() x = " + x + " y = " + y);
                    }
                    return super.onContextClick(e);
                }
                return super.onContextClick(e);
            }
        });
        // The select-line paint becomes a round-capped stroke whose width comes from a dimension
        // and whose colour is the light-theme cursor colour.
        mSelectLinePaint.setStyle(Paint.Style.STROKE);
        mSelectLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mSelectLinePaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.pc_notes_edit_selectline_height));
        mSelectLinePaint.setColor(getContext().getColor(R.color.theme_light_cursor_color));
    }

    @Override
    public void initStyleFactory() {
        mStyleFactory = new PcCommonStyleFactory(getContext(), this);
    }

    @Override
    public void initFontSettings() {
        // The inner scale starts at 1.0, so text uses the unscaled size until updateFontSizeId
        // picks an entry from FONT_SCALE.
        mFontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        mFontInnerScale = 1.0f;
    }

    @Override
    public void initImageRender() {
        // The image render is sized to the content width at the moment it is created.
        mEditorImageRender = new PcEditorImageRender(this, getContentWidth());
    }

    public void setRootContainer(View rootContainer) {
        mRootContainer = rootContainer;
    }

    @Override
    public View getRootContainer() {
        if (mRootContainer != null) {
            return mRootContainer;
        }
        return super.getRootContainer();
    }

    @Override
    public void updateFontSizeId(int pcTextFontSizeIdChanged) {
        // Returning early when the id is unchanged skips clearing the drawable cache and the
        // relayout. The id indexes FONT_SCALE, so it must lie within that array.
        if (mFontSizeId == pcTextFontSizeIdChanged) return;
        mFontSizeId = pcTextFontSizeIdChanged;
        // The cache is cleared before the scales change so image drawables are rebuilt at the new
        // size rather than reused.
        mEditorImageRender.clearSpanDrawableCache();
        mFontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        mFontInnerScale = ResourceParser.TextAppearanceResources.FONT_SCALE[mFontSizeId];
        updateLineStyleSpanByFontSizeChange();
        // The base text size is reset to the pc_text_font_size dimension in pixels whatever the
        // id. The id affects layout through mFontInnerScale and the calls that follow.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.pc_text_font_size));
        updateFontSize();
        refreshContainer();
    }

    public void setStateListener(StateListener stateListener) {
        mStateListener = stateListener;
    }

    public void setIsInEditMode(boolean isInEditMode) {
        mIsInEditMode = isInEditMode;
    }

    @Override
    public boolean isInEditMode() {
        return mIsInEditMode;
    }

    @Override
    public LinkCardSpanHelper createLinkCardSpanHelper() {
        return new PcLinkCardSpanHelper(getEditorTheme());
    }

    @Override
    public SpannableString createHintEntrySpanText() {
        // The hint gets one trailing space, and the entry span is attached to that last character.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.note_mindnote_entrance_hint_newversion) + " ");
        // The margin is the hint's width in the editor's paint plus the start-margin dimension
        // truncated to an int. For example, 200.5 px of text and a 12.7 px margin give 212.5.
        float layoutMargin = Float.valueOf(getPaint().measureText(getResources().getString(R.string.note_mindnote_entrance_hint_newversion)))
                + (int) getContext().getResources().getDimension(R.dimen.pc_mind_entrance_margin_start) + (0);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.pc_mind_entrance_text_size));
        // The icon text is measured with its own text size, and that width sizes the MindDrawable.
        // Its bounds are shifted up by the top-padding dimension.
        float textWidth = textPaint.measureText(getResources().getString(R.string.note_mindnote_entrance_icon_text_newversion));

        MindDrawable mindDrawable = new MindDrawable(NoteApp.getInstance(), 10, (int) textWidth);
        mindDrawable.setBounds(0, -(int) getResources().getDimension(R.dimen.pc_mind_entrance_padding_top), mindDrawable.getIntrinsicWidth(), mindDrawable.getIntrinsicHeight());
        int bubbleWidth = (int) (mindDrawable.getBubbleWidth());
        // rightBorder is the full window width. maxTextWidth is the room left once the bubble's
        // width is reserved.
        int rightBorder = getWindowWidth() + (0);
        int maxTextWidth = getWindowWidth() - (0) - bubbleWidth;

        // This is the default when the hint fits: offset by layoutMargin, with 0 as the last
        // argument.
        PcMindEntrySpan entrySpan = new PcMindEntrySpan(this, mindDrawable,
                0, (int) layoutMargin, 0);

        // With a window of 1000 and a bubble of 150, maxTextWidth is 850. A margin of 600 keeps
        // the default. A margin of 900 uses only the start-margin padding, and a margin of 1100
        // uses padding 100. Both of those pass getLineHeight() instead of 0.
        if (layoutMargin > maxTextWidth && layoutMargin <= rightBorder) {
            int padding = (int) getContext().getResources().getDimension(R.dimen.pc_mind_entrance_margin_start) + (0);
            entrySpan = new PcMindEntrySpan(this, mindDrawable,
                    0, padding, getLineHeight());
        } else if (layoutMargin > rightBorder) {
            // The padding is the overshoot past the window width, for example 1100 − 1000 = 100.
            int padding = (int) (layoutMargin - rightBorder);
            entrySpan = new PcMindEntrySpan(this, mindDrawable,
                    0, padding, getLineHeight());
        }
        // attach the mind entry span to the trailing space of the hint
        spannableString.setSpan(entrySpan, spannableString.length() - 1, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The external listener is always consulted first, even when the editor is disabled, but
        // its result is only used at the end.
        if (mOutKeyListener != null) {
            result = mOutKeyListener.onKeyDown(keyCode, event);
        }
        // A disabled editor reports every key as unhandled, even one the external listener
        // handled.
        if (!isEnabled()) {
            return false;
        }
        // Delete or forward-delete while an image-like span is selected removes the whole span
        // instead of characters. It clears the selection, closes the menu and returns true so
        // super does not delete text as well.
        if ((keyCode == KeyEvent.KEYCODE_FORWARD_DEL || keyCode == KeyEvent.KEYCODE_DEL)
                && mSelectImageSpan != null
                && !isReadOnlyMode()) {
            mSelectImageSpan.onSelected(false);
            deleteImageSpan(mSelectImageSpan, false);
            mSelectImageSpan = null;
            dismissShowingMenu();
            return true;
        }
        // A true result from the external listener stops super from seeing the key.
        return result ? result : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        boolean result = false;
        if (mOutKeyListener != null) {
            result = mOutKeyListener.onKeyShortcut(keyCode, event);
        }
        // A shortcut the external listener handled ends here, and neither super nor the Ctrl table
        // runs.
        if (result) {
            return true;
        }
        boolean isShortcut = super.onKeyShortcut(keyCode, event);
        // The Ctrl table is used only when super did not handle the key. hasModifiers requires
        // Ctrl with no other meta keys, so Ctrl+Shift+B falls into the else branch.
        if (!isShortcut && event.hasModifiers(KeyEvent.META_CTRL_ON)) {
            isShortcut = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_I:     // ctrl + I 半角斜体
                    setFontItalic();
                    break;
                case KeyEvent.KEYCODE_Y:    // ctrl + Y 恢复上一次撤销
                    redo();
                    break;
                case KeyEvent.KEYCODE_U:    // ctrl + U 下划线
                    setUnderline();
                    break;
                case KeyEvent.KEYCODE_B:    // ctrl + B 设置加粗
                    setFontBold();
                    break;
                case KeyEvent.KEYCODE_H: // ctrl + H高亮
                    setBgHighLight();
                    break;
                case KeyEvent.KEYCODE_G: // ctrl + G有序列表
                    setEditorBullet();
                    break;
                case KeyEvent.KEYCODE_E: // ctrl + E 居中对齐
                    setAlignCenter();
                    break;
                case KeyEvent.KEYCODE_R:// ctrl + R 居右对齐
                    setAlignRight();
                    break;
                case KeyEvent.KEYCODE_LEFT_BRACKET: // ctrl + [ 减小字号
                    reduceFontSize();
                    break;
                case KeyEvent.KEYCODE_RIGHT_BRACKET: // ctrl + ] 增大字号
                    increaseFontSize();
                    break;
                // An unmapped Ctrl key is reported as not handled and passed to the external
                // listener again, whose result is ignored.
                default:
                    isShortcut = false;
                    if (mOutKeyListener != null) {
                        mOutKeyListener.onKeyShortcut(keyCode, event);
                    }
                    break;
            }
        } else {
            // Non-Ctrl keys and shortcuts super already handled are still forwarded to the
            // external listener, and its result is ignored.
            if (mOutKeyListener != null) {
                mOutKeyListener.onKeyShortcut(keyCode, event);
            }
        }

        return isShortcut;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // scroll events skip the gesture detector, which handles right clicks
        if (mDetector != null && event.getAction() != MotionEvent.ACTION_SCROLL) {
            // For non-scroll events the detector's result is returned as is, and super does not
            // run.
            return mDetector.onGenericMotionEvent(event);
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Does nothing without an action listener.
     */
    private void saveToSynergy(NormalImageSpan imgSpan) {
        if (getActionListener() != null) {
            getActionListener().onSaveToSynergy(imgSpan);
        }
    }

    /**
     * Casts mActionListener, so a listener that does not implement PcEditorActionListener throws
     * ClassCastException here.
     */
    private PcEditorActionListener getActionListener() {
        if (mActionListener == null) {
            return null;
        }
        return (PcEditorActionListener) mActionListener;
    }

    /**
     * Does nothing when no menu has been created.
     */
    public void dismissShowingMenu() {
        if (mImageEditMenu != null) {
            mImageEditMenu.dismiss();
        }
    }

    @Override
    public void setCursorVisible(boolean defaultVisible) {
        super.setCursorVisible(defaultVisible);
        // Runs only when the cursor is being shown. For a span covering 5..6 with the caret at 6,
        // the start 6 differs from 5, so the span is deselected and the container redrawn.
        if (defaultVisible && mSelectImageSpan != null) {
            // deselect the image span once the selection no longer covers it
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            int renderSpanStart = getText().getSpanStart(mSelectImageSpan);
            int renderSpanEnd = getText().getSpanEnd(mSelectImageSpan);
            if (selectionStart != renderSpanStart || selectionEnd != renderSpanEnd) {
                mSelectImageSpan.setSelected(false);
                mSelectImageSpan = null;
                refreshContainer();
            }
        }
    }

    @Override
    public void startMediaPlayer(BaseAudioSpan audioSpan, String path) {
        // The listener is told before super starts playback.
        if (mStateListener != null) {
            mStateListener.onStartPlayAudio();
        }
        super.startMediaPlayer(audioSpan, path);
    }

    @Override
    public void stopMediaPlayerIfNeed() {
        // The listener is told on every call, before super decides whether anything needs
        // stopping.
        if (mStateListener != null) {
            mStateListener.onStopPlayAudio();
        }
        super.stopMediaPlayerIfNeed();
    }

    @Override
    public boolean bringPointIntoView(int offset) {
        // While an image-like span is selected, scrolling to the caret is suppressed and false is
        // returned.
        if (mSelectImageSpan != null) {
            return false;
        }
        return super.bringPointIntoView(offset);
    }

    @Override
    public void onLinkCardClick(LinkCardSpan span, int[] location) {
        // Read-only mode ignores the click. Otherwise the card replaces any previous selection,
        // the cursor is hidden, the caret goes to the card's end and focus is requested.
        if (isReadOnlyMode()) {
            return;
        }
        if (mSelectImageSpan != null) {
            mSelectImageSpan.setSelected(false);
        }
        span.setSelected(true);
        mSelectImageSpan = span;
        setCursorVisible(false);
        refreshContainer();
        // The caret sits at the span end and the cursor stays hidden. A later
        // setCursorVisible(true) compares the selection with the span bounds and deselects the
        // span when they differ.
        setSelection(getText().getSpanEnd(span));
        if (!isFocused()) {
            requestFocus();
        }
    }

    @Override
    public void onImageSpanClick(BaseImageSpan span, int[] location) {
        // Left click follows the same steps as a link-card click: deselect the old span, select
        // this one, hide the cursor, redraw and move the caret to its end.
        if (isReadOnlyMode()) {
            return;
        }
        if (mSelectImageSpan != null) {
            mSelectImageSpan.setSelected(false);
        }
        span.setSelected(true);
        mSelectImageSpan = span;
        setCursorVisible(false);
        refreshContainer();
        setSelection(getText().getSpanEnd(span));
        if (!isFocused()) {
            requestFocus();
        }
    }

    @Override
    public void onImageSpanRightClick(final BaseImageSpan imageSpan, final int[] location) {
        if (isReadOnlyMode()) {
            return;
        }
        // 判断点击位置
        Rect rect = imageSpan.getBounds();
        // The hit test is horizontal only and inclusive. With rect 100..300 and mSpanLeft 20,
        // location[0] 150 gives 170, which is inside, while 290 gives 310, which goes to the else
        // branch.
        if (!(location[0] + imageSpan.mSpanLeft < rect.left
                || location[0] + imageSpan.mSpanLeft > rect.right)) {
            // Only a NormalImageSpan has a source file id to check for a doodle file.
            if (imageSpan instanceof NormalImageSpan) {
                NormalImageSpan normalSpan = (NormalImageSpan) imageSpan;
                String imagePath = AttachmentUtils.getAttachmentPath(getContext(), normalSpan.getSrcFileId());
                if (DocumentReader.Companion.isDoodleFile(imagePath)) {
                    DoodleApplication.preloadData(imagePath, getContext()); // 提前准备数据
                }
            }

            // The previous selection is deselected visually, but mSelectImageSpan itself is left
            // as it was.
            if (mSelectImageSpan != null) {
                mSelectImageSpan.setSelected(false);
            }
            // An open menu is reused; once dismissed, the field is null and a new one is built.
            if (mImageEditMenu == null) {
                mImageEditMenu = new PcImageEditMenu(getContext());
            }
            if (mStateListener != null) {
                mStateListener.onImageEditMenu(true);
            }
            // Focus is cleared before the menu shows. onShow takes it back and puts the caret at
            // the span start, not its end as a left click does.
            clearFocus();
            mImageEditMenu.setOnMenuListener(new IPopMenu.OnMenuListener() {
                @Override
                public void onShow() {
                    requestFocus();
                    setSelection(getText().getSpanStart(imageSpan));
                }

                @Override
                public void onDismiss() {
                    if (mStateListener != null) {
                        mStateListener.onImageEditMenu(false);
                    }
                    imageSpan.setSelected(false);
                    requestLayout();
                    invalidateDeeply();
                    if (isInEditMode()) {
                        setCursorVisible(true);
                    }
                    mImageEditMenu = null;
                }

                @Override
                public void onItemSelected(View v, int position) {
                    int id = v.getId();
                    switch (id) {
                        case android.R.id.copy:
                            // Copy runs the text view's own copy action on the current selection.
                            onTextContextMenuItem(android.R.id.copy);
                            break;
                        case android.R.id.cut:
                            cutImageSpan(imageSpan, true);
                            break;
                        case R.id.scale_image:
                        case R.id.edit_image:
                        case R.id.annotate_image:
                            if (getActionListener() != null) {
                                getActionListener().onImageMenuClick(v, imageSpan);
                            }
                            break;
                        case miuix.search.R.id.delete:
                            deleteImageSpan(imageSpan, true);
                            break;
                        case R.id.save_as:
                            // Cast to NormalImageSpan, so this item throws ClassCastException for
                            // any other span type.
                            saveToSynergy((NormalImageSpan) imageSpan);
                            break;
                        default:
                            break;
                    }
                }
            });
            // The menu receives the span's isShowBig state before it is shown.
            mImageEditMenu.setImageShowState(imageSpan.isShowBig());
            mImageEditMenu.show(this, location);
            // The span is selected after the menu is shown, and only this span's flag is set;
            // mSelectImageSpan is not updated on this path.
            imageSpan.setSelected(true);
            setCursorVisible(false);
            refreshContainer();
        } else {
            // A right click beside the image only moves the caret to the span end, and only in
            // edit mode.
            if (isInEditMode()) {
                setSelection(getText().getSpanEnd(imageSpan));
            }
        }
    }

    @Override
    public void onImageSpanLongClick(final BaseImageSpan imageSpan, final int[] location) {
        // A disabled editor ignores the long click. Otherwise the cursor is hidden and redrawn
        // before the drag starts.
        if (!isEnabled()) {
            return;
        }
        setCursorVisible(false);
        refreshContainer();
        post(new Runnable() {  // start the drag after the current touch handling has finished
            @Override
            public void run() {
                // Audio spans use the audio drag path and NormalImageSpan uses the inherited image
                // drag; other span types start no drag.
                if (imageSpan instanceof BaseAudioSpan) {
                    setupDraggableAudioSpan((BaseAudioSpan) imageSpan, location);
                } else if (imageSpan instanceof NormalImageSpan) {
                    setupDraggableImage(imageSpan, location);
                }
            }
        });
    }

    @Override
    public void onHintSpanClick(EditorHintEntrySpan hintSpan, boolean isMindEntrySpan, int[] location) {
        // Super handles the hint click first, then the listener is told.
        super.onHintSpanClick(hintSpan, isMindEntrySpan, location);
        // 处理PC便签思维笔记入口
        if (mStateListener != null) {
            mStateListener.onMindSpanTextClick();
        }
    }

    @Override
    public void cutImageSpan(BaseImageSpan imageSpan, boolean needCut) {
        // Closes any open image menu before the base cut runs.
        dismissShowingMenu();
        super.cutImageSpan(imageSpan, needCut);
    }

    /**
     * Marks the span as dragging, builds a translucent 69% shadow of it and starts a drag carrying
     * the attachment's content URI. Nothing is dragged when the file is missing.
     */
    protected void setupDraggableAudioSpan(BaseAudioSpan span, int[] location) {
        mDraggingImageSpan = span;
        Rect spanBound = span.getBounds();
        Log.i("AudioSpan", "setupDraggableImage " + spanBound.toString());
        //  0.69f 是设定拖动截图大小
        float scale = 1.0f * 0.69f;
        // Turns the press point into an offset inside the scaled shadow, writing it back into the
        // caller's array. For location (250, 400), bounds left 100 and top 300, and getY 20: x =
        // 150 × 0.69 → 103, and y = 120 × 0.69 → 82.
        location[0] = (int) ((location[0] - spanBound.left) * scale);
        location[1] = (int) ((location[1] - spanBound.top + getY()) * scale);
        AppCompatImageView scaleView = (AppCompatImageView) inflate(getContext(), R.layout.note_edit_image_drag_thumbnail, null);
        // Throws when inflation gives null, since no shadow can be built.
        if (scaleView == null) {
            throw new IllegalArgumentException("Unable to inflate text drag thumbnail");
        }
        Drawable draggingDrawable = span.getDrawableForShadow();
        draggingDrawable.setAlpha(76);  // 0.3 透明度
        scaleView.setImageDrawable(draggingDrawable);
        // The thumbnail is measured unconstrained, then laid out at 69% of its measured size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        scaleView.measure(spec, spec);
        scaleView.layout(0, 0, (int) (scaleView.getMeasuredWidth() * scale), (int) (scaleView.getMeasuredHeight() * scale));
        scaleView.invalidate();
        RichEditTextView.DragShadowBuilder shadowBuilder = new RichEditTextView.DragShadowBuilder(scaleView, location);
        String localPath = AttachmentUtils.getAttachmentPath(getContext(), span.getSrcFileId());
        File file = new File(localPath);
        // A missing attachment file ends the method before any drag starts, although
        // mDraggingImageSpan is already set.
        if (!file.exists()) {
            return;
        }
        Uri contentUri = ImageUtils.getImageContentUri(getContext(), file);
        ClipDescription mimeTypes = new ClipDescription("MiuiNotes:RichEditView", new String[]{"audio/*"});
        ClipData.Item item = new ClipData.Item(contentUri);
        ClipData data = new ClipData(mimeTypes, item);
        // Drag start failures are logged and swallowed.
        try {
            startDragAndDrop(data, shadowBuilder, span, View.DRAG_FLAG_OPAQUE);
        } catch (Exception e) {
            Log.d("PcEditor", "startDragAndDrop error " + e.getMessage());
        }
    }

    /**
     * Lets the host follow editor state: onImageEditMenu(true) fires before the menu shows and
     * false on dismissal. The audio calls come before the superclass starts or stops playback, and
     * onMindSpanTextClick fires after the base hint-click handling.
     */
    public interface StateListener {
        void onImageEditMenu(boolean show);

        void onStartPlayAudio();

        void onStopPlayAudio();

        void onMindSpanTextClick();
    }

    /**
     * Finds the first span of the given class under a mouse button press and sends it a right
     * click. The mouse coordinates are passed to the span's own isTouchIn.
     */
    protected class RightClickableSpanDetector<T extends ClickableElement> {
        private long start = 0;
        private long dur;
        private float lastDownX;
        private float lastDownY;
        private CheckForSpanLongPress pendingCheckForLongPress;
        private boolean hasPerformedLongPress;
        private T mActiveSpan;
        private MotionEvent mDownEvent;
        private Class<T> mClass;

        public RightClickableSpanDetector(Class<T> clazz) {
            mClass = clazz;
        }

        /**
         * Only ACTION_BUTTON_PRESS can find a span. It returns true whenever a span lies under the
         * pointer, after clearing its pressed state and calling onRightClick with integer
         * coordinates.
         */
        public boolean handleMotionEvent(MotionEvent e) {
            final int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_BUTTON_PRESS) {
                dur = 0;
                lastDownX = e.getX();
                lastDownY = e.getY();
                mActiveSpan = getActiveSpan(e);
                if (mActiveSpan != null) {
                    if (isTouchIn(mActiveSpan, e)) {
                        mActiveSpan.setPressed(false);
                        mActiveSpan.onRightClick((int) e.getX(), (int) e.getY());
                        mActiveSpan = null;
                    }
                    return true;
                }
            }
            // Any other action, or a press over no span, recycles and drops any stored down event,
            // clears the active span and returns false.
            if (mDownEvent != null) {
                mDownEvent.recycle();
                mDownEvent = null;
            }
            mActiveSpan = null;
            return false;
        }

        private T getActiveSpan(MotionEvent event) {
            Editable buffer = PcNoteRichEditor.this.getText();
            // With empty text and a non-empty hint, spans are searched in a SpannableString made
            // from the hint, so spans carried by the hint can be hit-tested.
            if (TextUtils.isEmpty(buffer) && !TextUtils.isEmpty(PcNoteRichEditor.this.getHint())) {
                SpannableString ss = new SpannableString(PcNoteRichEditor.this.getHint());
                T[] clickables = ss.getSpans(0, ss.length(), mClass);
                for (T clickable : clickables) {
                    if (isTouchIn(clickable, event)) {
                        return clickable;
                    }
                }
                return null;
            } else {
                // Otherwise the whole buffer is searched, and the first span in getSpans order
                // whose area contains the point wins.
                T[] clickables = buffer.getSpans(0, buffer.length(), mClass);
                for (T clickable : clickables) {
                    if (isTouchIn(clickable, event)) {
                        return clickable;
                    }
                }
            }
            return null;
        }

        private boolean isTouchIn(final T clickable, final MotionEvent event) {
            // Coordinates are truncated to int before the span's own hit test.
            return clickable.isTouchIn((int) event.getX(), (int) event.getY());
        }

        /**
         * Runs the hit test, discards its result, then always forwards the point to the span.
         */
        private void isTouchPointIn(final T clickable, final MotionEvent event) {
            isTouchIn(clickable, event);
            clickable.onTouchPoint((int) event.getX(), (int) event.getY(), event);
        }

        /**
         * Resets the performed flag, reuses one runnable, records the anchor and the current
         * pressed state, then posts the check after the delay.
         */
        private void checkForLongClick(T span, long delayMillis, float x, float y) {
            hasPerformedLongPress = false;

            if (pendingCheckForLongPress == null) {
                pendingCheckForLongPress = new CheckForSpanLongPress();
            }
            pendingCheckForLongPress.setAnchor(span, x, y);
            pendingCheckForLongPress.rememberPressedState();

            PcNoteRichEditor.this.postDelayed(pendingCheckForLongPress, delayMillis);
        }

        private final class CheckForSpanLongPress implements Runnable {
            private T mActiveSpan;
            private float mX;
            private float mY;
            private boolean mOriginalPressedState;
            private int mOriginalWindowAttachCount;

            /**
             * Fires only if the view's pressed state is unchanged and it is still attached. It
             * then gives haptic feedback, sends the long click, clears the detector's active span
             * and marks the long press as done.
             */
            @Override
            public void run() {
                if ((mOriginalPressedState == PcNoteRichEditor.this.isPressed())
                        && (PcNoteRichEditor.this.getParent() != null)) {
                    HapticFeedbackTool.getInstance().performHapticLongPress(getView());
                    mActiveSpan.onLongClick((int) mX, (int) mY);
                    RightClickableSpanDetector.this.mActiveSpan = null;
                    final ExternalTextWatcher watcher = PcNoteRichEditor.this.getExternalTextWatcher();
                    if (watcher != null) {
                        // A visible cursor reports a text change. Otherwise a checkbox change is
                        // reported, but only when this detector's class is CheckboxSpan.
                        if (PcNoteRichEditor.this.isCursorVisible()) {
                            watcher.afterTextActuallyChanged(PcNoteRichEditor.this.getEditableText());
                        } else if (mClass == CheckboxSpan.class) {
                            watcher.afterCheckBoxChanged();
                        }
                    }
                    hasPerformedLongPress = true;
                }
            }

            public void setAnchor(T span, float x, float y) {
                mActiveSpan = span;
                mX = x;
                mY = y;
            }

            public void rememberPressedState() {
                mOriginalPressedState = PcNoteRichEditor.this.isPressed();
            }
        }

        private void removeLongPressCallback() {
            // Once a long press has fired, the pending callback is left alone. Otherwise it is
            // removed from the queue and dropped.
            if (hasPerformedLongPress) {
                return;
            }
            if (pendingCheckForLongPress != null) {
                PcNoteRichEditor.this.removeCallbacks(pendingCheckForLongPress);
                pendingCheckForLongPress = null;
            }
        }
    }
}
