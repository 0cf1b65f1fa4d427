/*
 * A rich note editor built on EditText. Note text is loaded through an AsyncTask that starts only
 * once the view has a measured width. Checklist items are CheckableSpan ranges that begin with a
 * zero-width non-joiner, search keyword hits get highlight spans, and images and contacts are held
 * as spans. For saving, each checklist span becomes an object-replacement char carrying a
 * CheckMarkerSpan, and restoreCheckableSpans turns these back into checklist spans;
 * getSerializedText caches the saved form in cachedText, and the edit paths here reset it to null.
 * RichEditScrollView hands the editor its content size, prepares nearby images as it scrolls and
 * draws them over the text, while RichSavedState carries the cursor, selection and scroll across
 * view recreation.
 */
package com.miui.notes.editor;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.notes.R;
import com.miui.notes.contact.ContactItem;
import com.miui.notes.schema.CheckState;
import com.miui.notes.schema.CheckableOwner;
import com.miui.notes.schema.ContactInfo;
import com.miui.notes.schema.HighlightMarker;
import com.miui.notes.schema.ImageNode;
import com.miui.notes.schema.SpanProvider;
import com.miui.notes.schema.TextConverter;
import com.miui.notes.ui.EditorViewUtils;
import com.miui.notes.ui.EventDispatcher;
import com.miui.notes.util.AttachmentLookup;
import com.miui.notes.util.StatisticsHelper;
import com.miui.notes.util.TextSizeUtils;
import com.miui.notes.v8.theme.EditorTheme;
import com.miui.notes.v8.util.ArrayUtils;

import java.io.IOException;
import java.util.ArrayList;

import miui.io.ResettableInputStream;
import com.miui.notes.provider.Notes;
import miui.reflect.Field;
import miui.util.IOUtils;

/**
 * Because the view is its own menu-item listener, onCreateContextMenu can send every other visible
 * link-menu item to onMenuItemClick.
 */
public class RichEditView extends EditText implements MenuItem.OnMenuItemClickListener {

    private static final String SCHEME_TEL = "tel:";
    private static final String TAG = "RichEditView";
    public static final int MODE_READ = 0;
    public static final int MODE_EDIT = 1;
    public static final int MAX_COUNT = 100;

    private static final float DEFAULT_LINE_SPACING_MULTIPLIER = 1.0f;
    /**
     * computeInSampleSize caps an image's display height at this multiple of the content height
     * plus the extra padding.
     */
    private static final float MAX_HEIGHT_RATIO = 2.5f;

    /**
     * insertCheckableSpan puts this char at the start of a checklist line unless one is already
     * there, so the span has something to cover even on an empty line; onSelectionChanged keeps
     * the caret from stopping in front of it.
     */
    private static final String ZERO_WIDTH_NON_JOINER = "\u200c";
    /**
     * onCreateContextMenu uses these prefixes, along with SCHEME_TEL, to choose which link action
     * to show.
     */
    private static final String HTTP_SCHEME = "http:";
    private static final String HTTPS_SCHEME = "https:";
    private static final String MAILTO_SCHEME = "mailto:";

    private static final float LINE_SPACING_FACTOR = 1.6f;

    private static final int STATE_NONE = 0;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;


    /**
     * Stays -1 until setFontSize runs. setFontSize only acts when the size changes, so its first
     * call always applies; getCheckboxDrawable passes this value to the theme.
     */
    private int mFontSize = -1;
    /**
     * Holds either the text given to setTextWithKeyword or the serialized form built by
     * getSerializedText; null means the content has to be serialized again. applyLoadedText
     * compares it by identity to drop results from superseded loads.
     */
    CharSequence cachedText;
    /**
     * The keyword in lower case, or null when there is none; it drives highlighting in appendText
     * and where the cursor starts after a load.
     */
    private String searchKeyword;

    /**
     * Compared with RichSavedState.noteId so a saved selection is restored only into the same
     * note; it is also passed to the attachment lookup and to EventDispatcher.
     */
    long noteId;

    SpanProvider spanHelper;
    /**
     * Each handler is bound to one span class, and dispatchTouchEvent asks them in the order
     * image, contact, checkbox.
     */
    private SpanTouchHandler imageTouchHandler;
    private SpanTouchHandler contactTouchHandler;
    private SpanTouchHandler checkTouchHandler;

    /**
     * Built lazily by getMissingImageDrawable and kept from then on.
     */
    private BitmapDrawable missingImageDrawable;
    /**
     * Scratch rect reused by updateVisibleImages and drawImages for getLocalVisibleRect.
     */
    private Rect visibleRect;

    /**
     * Set to null when the theme or font size changes, so getCheckboxDrawable loads it again for
     * the new pair.
     */
    private Drawable checkboxDrawable;

    /**
     * Last ACTION_DOWN position that onTouchEvent consumed; it locates the link for the context
     * menu and is the origin for the tap-slop check. Before any touch it is -1, which
     * getOffsetForPoint turns into a negative coordinate and rejects, since scrollTo keeps the
     * horizontal scroll at 0.
     */
    private float touchX = -1;
    private float touchY = -1;

    /**
     * Set by RichEditScrollView.onMeasure; computeInSampleSize scales images to this width.
     */
    int contentWidth;
    /**
     * Budget that computeMemorySafeSampleSize compares against width*height*4 divided by the
     * square of the sample size.
     */
    private int maxBitmapPixels;
    /**
     * Height spec size passed down by RichEditScrollView.onMeasure; it limits how tall an image
     * may be shown.
     */
    int mContentHeight;
    /**
     * updateVisibleImages posts this to retry after 50 ms when the view has no visible area.
     */
    private Runnable updateRunnable = new VisibleUpdater(this);
    private View loadingView;
    /**
     * Added in the constructor. applyLoadedText tells it to ignore changes while the text is
     * swapped, and toggleCheckable marks it dirty.
     */
    ChangeTracker textWatcher = new ChangeTracker(this);
    /**
     * While non-null, insertImages and loadImages queue their work in pendingActions, and
     * onSaveInstanceState returns null.
     */
    TextLoadTask textLoadTask;
    UriLoadTask uriLoadTask;
    /**
     * Set by onRestoreInstanceState and used once by applyLoadedText, which then clears it.
     */
    private RichSavedState restoredState;
    ViewConfiguration mViewConfiguration;
    private EditorTheme theme;
    /**
     * Returned by isDirty and reset to false by clearText.
     */
    boolean dirty;
    /**
     * Lets updateVisibleImages repost its retry only while the view is attached.
     */
    private boolean mAttached;
    /**
     * When true, onSelectionChanged hands the selection to super with no adjustment.
     */
    boolean skipSelectionCheck;

    Drawable pictureFrame;
    /**
     * Filled once in the constructor from pictureFrame's padding.
     */
    Rect pictureFramePadding;
    Paint backgroundPaint;
    /**
     * Its contents are cleared each time applyLoadedText puts new text in place.
     */
    BitmapCache renderCache;

    /**
     * When true, onCheckIsTextEditor returns false and CheckableSpan.isTouchInside ignores
     * touches.
     */
    boolean readOnly;
    /**
     * Runnables queued while text is loading (and, for loadImages, while the view is not VISIBLE);
     * applyLoadedText runs them in order and then clears the list.
     */
    private ArrayList pendingActions;

    public RichEditView(Context context) {
        this(context, null);
    }

    public RichEditView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public RichEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Added here so the watcher sees the setText and Editable changes made later by this
        // class.
        addTextChangedListener(textWatcher);
        mViewConfiguration = ViewConfiguration.get(context);
        imageTouchHandler = new SpanTouchHandler(this, ImageSpan.class);
        contactTouchHandler = new SpanTouchHandler(this, ContactSpan.class);
        checkTouchHandler = new SpanTouchHandler(this, CheckableSpan.class);

        spanHelper = new SpanFactory(this);
        visibleRect = new Rect();
        // a 32nd of the app's memory class, in bytes
        maxBitmapPixels = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass()
                * 1024 * 1024 / 32;
        pictureFrame = getContext().getResources().getDrawable(R.drawable.picture_frame);
        pictureFramePadding = new Rect();
        pictureFrame.getPadding(pictureFramePadding);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(getContext().getResources().getColor(R.color.missed_image_background));
        renderCache = new BitmapCache(new BitmapLoader(this), 10);
        pendingActions = new ArrayList(1);
    }

    /**
     * This must be called before showLoadingView or hideLoadingView, because both use loadingView
     * without a null check.
     */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void showLoadingView() {
        setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void setNoteId(long noteId) {
        if (this.noteId != noteId) {
            this.noteId = noteId;
        }
    }

    /**
     * equals is called on the argument, so theme must not be null. A different theme drops the
     * cached checkbox drawable.
     */
    public void setTheme(EditorTheme theme) {
        if (!theme.equals(this.theme)) {
            this.theme = theme;
            checkboxDrawable = null;
        }
    }

    public void setFontSize(int fontSize) {
        if (mFontSize != fontSize) {
            mFontSize = fontSize;
            checkboxDrawable = null;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeUtils.scaledTextSize(getContext(), fontSize));
            // Extra spacing is first set to 0 so that getLineHeight below reflects only the font's
            // own line height.
            setLineSpacing(0.0f, DEFAULT_LINE_SPACING_MULTIPLIER);
            // The extra spacing fills the gap up to the text_font_spacing dimension and is never
            // negative. For example, text size 40, natural line height 47 and a dimension of 20
            // give 20 - 7 = 13.
            float addMargin =
                    Math.max(
                            0.0f, getResources().getDimensionPixelSize(R.dimen.text_font_spacing) - (getLineHeight() - getTextSize()));
            setLineSpacing(addMargin, DEFAULT_LINE_SPACING_MULTIPLIER);
            // Cursor drawables are rebuilt after the line spacing changes, since their offset is
            // taken from it.
            updateCursorDrawable();
        }
    }

    // replaces the editor's cursor drawables through reflection
    private void updateCursorDrawable() {
        // Reads TextView's private editor object, its cursor drawable array and the cursor
        // resource id through reflection, then replaces each array entry in place.
        Field f = Field.of(TextView.class, "mEditor", "Landroid/widget/Editor;");
        Object mEditor = f.get(this);

        f = Field.of("android.widget.Editor", "mCursorDrawable", "[Landroid/graphics/drawable/Drawable;");
        Drawable[] cursorDrawable = (Drawable[]) f.get(mEditor);
        f = Field.of(TextView.class, "mCursorDrawableRes", int.class);
        int mCursorDrawableRes = f.getInt(this);

        for (int i = 0; i < cursorDrawable.length; i++) {
            CursorDrawable drawable = new CursorDrawable(this, getResources(), mCursorDrawableRes);
            // The offset is the line height minus the spacing from getLineSpacingHeight, which is
            // the text part of the line.
            drawable.setOffset(getLineHeight() - getLineSpacingHeight());
            cursorDrawable[i] = drawable;
        }
    }

    /**
     * Pixels that line spacing adds to a line. Extra 13 with multiplier 1.0 gives 13; extra 0 with
     * multiplier 1.5 and line height 40 gives 20.
     */
    final int getLineSpacingHeight() {
        return (int) (getLineSpacingExtra() + (getLineSpacingMultiplier() - 1) * getLineHeight());
    }

    public void setTextWithKeyword(CharSequence text, String keyword) {
        String prevKeyword = searchKeyword;
        setSearchKeyword(keyword);
        // cachedText is cleared when a keyword appears, changes (ignoring case) or is removed,
        // because equalsIgnoreCase(null) is false. That makes startLoadingText reload even
        // unchanged text, so the highlights match the keyword.
        if ((prevKeyword == null && searchKeyword != null)
                || (prevKeyword != null && !prevKeyword.equalsIgnoreCase(searchKeyword))) {
            cachedText = null;  // if keyword changed, reload text
        }
        startLoadingText(text);
    }

    private void startLoadingText(CharSequence text) {
        // If this is the text already loaded, there is nothing to reload and the editor is simply
        // shown.
        if (cachedText != null && cachedText.equals(text)) {
            hideLoadingView();
        } else {
            cachedText = text;
            // A newer request replaces a load that is still running.
            if (textLoadTask != null) {
                textLoadTask.cancelTask();
            }
            textLoadTask = new TextLoadTask(this);
            // Before the first measure the task stays PENDING, and onMeasure executes it once a
            // width is known.
            if (getMeasuredWidth() > 0) {
                textLoadTask.execute(cachedText);
            }
        }
    }

    private void applyLoadedText(CharSequence text, Spanned spanned) {
        // Identity check: a result for text that cachedText no longer refers to comes from a
        // superseded load and is dropped.
        if (text == cachedText) {
            // Link ranges are recorded before setText; afterwards any URLSpans in those ranges are
            // removed and the original spans are set again.
            URLSpan[] urlSpans = spanned.getSpans(0, spanned.length(), URLSpan.class);
            int[] spanStarts = new int[urlSpans.length];
            int[] spanEnds = new int[urlSpans.length];
            for (int i = 0; i < urlSpans.length; i++) {
                spanStarts[i] = spanned.getSpanStart(urlSpans[i]);
                spanEnds[i] = spanned.getSpanEnd(urlSpans[i]);
            }
            // The watcher is told to ignore the clear and the setText, so only later edits reach
            // it as changes.
            textWatcher.setIgnoreChanges(true);
            clearText();
            setText(spanned);
            textWatcher.setIgnoreChanges(false);

            Editable editable = getText();
            for (int i = 0; i < urlSpans.length; i++) {
                for (URLSpan span : editable.getSpans(spanStarts[i], spanEnds[i], URLSpan.class)) {
                    editable.removeSpan(span);
                }
                // Ranges that go past offset 100000, the same bound checkTextLimit uses, get no
                // link.
                if (spanStarts[i] <= 100000 && spanEnds[i] <= 100000) {
                    editable.setSpan(urlSpans[i], spanStarts[i], spanEnds[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Set again after the swap so getSerializedText can return the loaded text without
            // serializing it.
            cachedText = text;
            requestFocus();
            // Bitmaps cached for the previous content are thrown away.
            renderCache.clear();

            // restore selection and scroll position from the saved state of the same note
            int selStart = 0, selEnd = 0;
            // A saved state applies only to the note it was saved from.
            if (restoredState != null && restoredState.noteId == noteId) {
                setCursorVisible(restoredState.cursorVisible);
                this.setScrollY(restoredState.scrollY);
                // Saved offsets are clamped to the new text: start to 0..length, end to at most
                // length.
                selStart = Math.min(Math.max(0, restoredState.selectionStart), getText().length());
                selEnd = Math.min(restoredState.selectionEnd, getText().length());
            }
            // Consumed once, so later loads start at offset 0 unless a keyword hit is found.
            restoredState = null;

            // set cursor to the search keyword if present
            if (searchKeyword != null) {
                // searchKeyword is already lower case, so this match ignores case; the first hit
                // replaces any restored selection.
                String txt = getText().toString().toLowerCase();
                int kwPos = txt.indexOf(searchKeyword);
                if (kwPos >= 0) {
                    selStart = kwPos;
                    selEnd = kwPos;
                }
            }
            setSelection(selStart, selEnd);

            // Work queued by insertImages and loadImages during the load now runs against the new
            // text.
            for (Object action : pendingActions) {
                ((Runnable) action).run();
            }
            pendingActions.clear();
        }
    }

    public BitmapCache getRenderCache() {
        return renderCache;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void showKeyboard() {
        requestFocus();
        EditorViewUtils.showSoftKeyboard(this);
    }

    public void hideKeyboard() {
        EditorViewUtils.hideSoftKeyboard(this);
    }

    @Override
    protected void onAttachedToWindow() {
        mAttached = true;
        super.onAttachedToWindow();
    }

    /**
     * Any text or URI load still running is cancelled when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelLoading();
        mAttached = false;
        super.onDetachedFromWindow();
    }

    public void cancelLoading() {
        if (textLoadTask != null) {
            textLoadTask.cancelTask();
        }
        if (uriLoadTask != null) {
            uriLoadTask.cancelTask();
        }
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        super.onMeasure(wSpec, hSpec);
        // Only a PENDING task is started, because AsyncTask.execute throws if the task has already
        // run; later measures therefore start nothing.
        if (textLoadTask != null && textLoadTask.getStatus() == AsyncTask.Status.PENDING && getMeasuredWidth() > 0) {
            textLoadTask.execute(cachedText);  // start the pending load once a width is known
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The TextView state from super is discarded and only RichSavedState is returned, so the
        // text and spans are not part of the saved state.
        super.onSaveInstanceState();
        // do not save instance state during loading
        return textLoadTask != null ? null : new RichSavedState(this);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // super gets EMPTY_STATE because the parcel is a RichSavedState, not a TextView state; the
        // cast below throws for any other Parcelable.
        super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        RichSavedState ss = (RichSavedState) state;
        // Kept until applyLoadedText applies it to the loaded text.
        restoredState = ss;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean retVal = super.onTextContextMenuItem(id);
        if (retVal && id == android.R.id.copy) {
            // unchecked items must not be copied with a strikethrough
            stripStrikethroughFromClipboard();
        }
        return retVal;
    }

    private void stripStrikethroughFromClipboard() {
        Editable editable = getText();
        int selStart = 0;
        int selEnd = editable.length();
        // Without focus the whole text counts as the copied range; with focus it is the selection,
        // ordered so that start <= end.
        if (isFocused()) {
            int start = getSelectionStart();
            int end = getSelectionEnd();
            selStart = Math.max(0, Math.min(start, end));
            selEnd = Math.max(0, Math.max(start, end));
        }
        CheckableSpan[] spans = editable.getSpans(selStart, selEnd, CheckableSpan.class);
        if (spans.length == 0) {
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // Only the first clip item is examined.
        CharSequence selectedText = clip.getItemAt(0).getText();
        if (!(selectedText instanceof Spannable)) {
            return;
        }
        Spannable copiedText = (Spannable) selectedText;
        boolean hasStrikethrough = false;
        for (CheckableSpan span : spans) {
            if (!span.getCheckState().isChecked()) {
                // Offsets are moved from editor to clip coordinates: with a selection 10..30 and a
                // span 5..20, the clip range is 0..10.
                int spanStart = Math.max(selStart, editable.getSpanStart(span)) - selStart;
                int spanEnd = Math.min(selEnd, editable.getSpanEnd(span)) - selStart;
                for (StrikethroughSpan sp : copiedText.getSpans(spanStart, spanEnd, StrikethroughSpan.class)) {
                    copiedText.removeSpan(sp);
                    hasStrikethrough = true;
                }
            }
        }
        // The clip is set again only when at least one strikethrough was removed.
        if (hasStrikethrough) {
            clipboard.setPrimaryClip(clip);
        }
    }

    private void clearText() {
        Editable editable = getText();
        // Every span is removed before setText so none of them carries over into the empty text.
        Object[] spans = editable.getSpans(0, editable.length(), Object.class);
        for (Object span : spans) {
            editable.removeSpan(span);
        }
        setText("");
        // Clearing counts as a fresh state, not as an edit.
        dirty = false;
    }

    /**
     * Serializes only when cachedText is null and caches the result, so repeated calls with no
     * edit in between return the same CharSequence.
     */
    public CharSequence getSerializedText() {
        if (cachedText == null) {
            Spannable spannable = getSpannableForSave();
            cachedText = TextConverter.serialize(spannable);
        }
        return cachedText;
    }

    final Spannable getSpannableForSave() {
        Editable editable = getText();
        // nextSpanTransition from -1 gives the first CheckableSpan boundary. If that reaches the
        // end, there are no checklist spans and the live Editable is returned as is.
        int start = editable.nextSpanTransition(-1, editable.length(), CheckableSpan.class);
        if (start < editable.length()) {
            // Work happens on a copy so the editor keeps its own CheckableSpans.
            SpannableStringBuilder builder = new SpannableStringBuilder(editable);
            do {
                // Collects the checkable spans touching start; spans[0] supplies the state given
                // to the marker.
                CheckableSpan[] spans = (CheckableSpan[]) getSpansAt(builder, CheckableSpan.class, start);
                // replace every checkable span and its zero-width char by one marker span
                for (CheckableSpan checkableSpan : spans) {
                    int pos = builder.getSpanStart(checkableSpan);
                    builder.removeSpan(checkableSpan);
                    if (pos >= 0 && builder.toString().startsWith(ZERO_WIDTH_NON_JOINER, pos)) {
                        builder.delete(pos, pos + ZERO_WIDTH_NON_JOINER.length());
                    }
                }
                // The U+FFFC char carries a CheckMarkerSpan in the saved text;
                // restoreCheckableSpans finds it at a line start and turns it back into a
                // checklist item.
                String objReplace = Character.toString('\ufffc');
                builder.insert(start, objReplace);
                builder.setSpan(new CheckMarkerSpan(this, spans[0].getCheckState()), start, start + objReplace.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // For the line ZWNJ+"abc" with a span on 0..4, the ZWNJ is deleted and U+FFFC
                // inserted at 0, giving U+FFFC "abc" with the marker on 0..1; the scan then
                // continues past that point.
                start = builder.nextSpanTransition(start, builder.length(), CheckableSpan.class);
            } while (start < builder.length());
            editable = builder;
        }
        return editable;
    }

    /**
     * null or empty means no keyword; otherwise the keyword is stored in lower case so matching
     * ignores case.
     */
    private void setSearchKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            searchKeyword = null;
        } else {
            searchKeyword = keyword.toLowerCase();
        }
    }

    /**
     * A visible cursor means edit mode, a hidden one read mode.
     */
    public int getMode() {
        return isCursorVisible() ? MODE_EDIT : MODE_READ;
    }

    // appends the text and highlights every occurrence of the search keyword in it
    private void appendText(Editable editable, CharSequence text) {
        // Null or empty text adds and highlights nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Matches are found in the appended text alone and shifted by the earlier length.
        // Appending "cat cat" to 5 chars with keyword "cat" highlights 5..8 and 9..12.
        int offsetDelta = editable.length();
        editable.append(text);
        if (searchKeyword != null) {
            String str = text.toString().toLowerCase();
            int offset = 0;
            int length = str.length();
            int kwLen = searchKeyword.length();
            while (offset >= 0 && offset < length) {
                offset = str.indexOf(searchKeyword, offset);
                if (offset >= 0) {
                    Object span = new HighlightSpan();
                    editable.setSpan(span, offsetDelta + offset, offsetDelta + offset + kwLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Advancing by the keyword length keeps matches from overlapping; the loop
                    // ends when indexOf returns -1 or the offset reaches the end.
                    offset += kwLen;
                }
            }
        }
    }

    /**
     * Renders the name into a bitmap and attaches a ContactSpan holding name and number over
     * start..end.
     */
    private void insertContactSpan(Editable editable, String name, String phoneNumber, int start, int end) {
        Bitmap bitmap = createContactBitmap(name);
        ContactInfo contactInfo = new ContactInfo(name, phoneNumber);
        ContactSpan contactSpan = new ContactSpan(this, getContext(), bitmap, contactInfo);
        editable.setSpan(contactSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Inflates contact_span_view, sets the name and the editor's text size, then captures the view
     * through viewToBitmap.
     */
    final Bitmap createContactBitmap(String name) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        TextView view = (TextView) inflater.inflate(R.layout.contact_span_view, null);
        view.setText(name);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize());
        return viewToBitmap(view);
    }

    private Bitmap viewToBitmap(View view) {
        FrameLayout tempLayout = new FrameLayout(getContext());
        tempLayout.addView(view);

        int extraSpacing = (int) getLineSpacingExtra();
        int lineSpaceHeight = (int) (extraSpacing + (getLineSpacingMultiplier() - 1) * getLineHeight());
        int descent = getPaint().getFontMetricsInt().bottom;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // The bottom margin is the line-spacing height minus the font's bottom metric; spacing 13
        // and bottom 9 give 4 px, and the margin goes negative when spacing is the smaller of the
        // two.
        params.bottomMargin = lineSpaceHeight - descent;

        tempLayout.setDrawingCacheEnabled(true);
        // measure(0, 0) passes UNSPECIFIED specs, so the layout takes its natural size.
        tempLayout.measure(0, 0);
        tempLayout.layout(0, 0, tempLayout.getMeasuredWidth(), tempLayout.getMeasuredHeight());
        // The returned bitmap is the temporary layout's drawing cache.
        return tempLayout.getDrawingCache();
    }

    public void insertImages(Uri[] uris) {
        if (textLoadTask != null) {
            // While text is loading, the insertion waits until applyLoadedText runs the pending
            // actions.
            pendingActions.add(new PendingInsert(this, uris));
        } else {
            ArrayList<ContactItem> items = ContactItem.fromUris(getContext(), uris);
            if (items != null && !items.isEmpty()) {
                Editable editable = getText();

                // With the cursor hidden, this is the end of the text.
                int start = getInsertPosition();
                // If an image begins at the insert position, a newline goes in first so the
                // contacts end up on the line before the image.
                if (isImageAtLineStart(start)) {
                    editable.insert(start, "\n");
                    ++start;
                }

                // Each contact takes one U+FFFC char with its ContactSpan, and start moves forward
                // so they follow each other; the cursor ends up after the last one.
                for (ContactItem item : items) {
                    String replacement = String.valueOf('\ufffc');
                    int end = start + replacement.length();
                    editable.insert(start, replacement);
                    insertContactSpan(editable, item.getName(), item.getPhoneNumber(), start, end);
                    start = end;
                }
                setSelection(start);
                setCursorVisible(true);
            }
        }
    }

    /**
     * True only when an ImageSpan starts exactly at start and a newline follows somewhere after
     * it; on the last line it is always false.
     */
    private boolean isImageAtLineStart(int start) {
        Editable editable = getText();
        if (start >= editable.length()) {
            return false;
        }
        int lineEnd = editable.toString().indexOf('\n', start);
        if (lineEnd >= 0) {
            for (ImageSpan span : editable.getSpans(start, lineEnd, ImageSpan.class)) {
                if (editable.getSpanStart(span) == start) {
                    return true;
                }
            }
        }
        return false;
    }

    final void updateVisibleImages() {
        if (getLocalVisibleRect(visibleRect)) {
            // expand the actual visible rectangle so as to allow pre-loading
            int scroll = visibleRect.top;
            int height = visibleRect.height();
            int extend = height;
            // The window reaches one visible height above and below. With a visible top of 1000
            // and height 800, it covers y 200..2600 minus padding, capped at the view height.
            int top = Math.max(0, scroll - extend - getPaddingTop());
            int bottom = Math.min(getHeight(), scroll + height * 2) - getPaddingTop();
            Layout lo = getLayout();
            if (lo != null) {
                int lineStart = lo.getLineForVertical(top);
                int lineEnd = lo.getLineForVertical(bottom);
                int textStart = lo.getLineStart(lineStart);
                int textEnd = lo.getLineEnd(lineEnd);
                // Every ImageSpan is visited: spans starting inside the window's text range are
                // prepared and all the others recycled.
                for (ImageSpan span : getText().getSpans(0, getText().length(), ImageSpan.class)) {
                    int offset = getText().getSpanStart(span);
                    if (offset >= textStart && offset <= textEnd) {
                        span.prepare();
                    } else {
                        span.recycle();
                    }
                }
            }
        } else {
            // With nothing visible, the check is retried in 50 ms. Any earlier post is removed
            // first, so at most one is queued, and it is posted only while attached.
            removeCallbacks(updateRunnable);
            if (mAttached) {
                postDelayed(updateRunnable, 50);
            }
        }
    }

    public void loadImages(Runnable postAction, Uri... imageUris) {
        // The call is queued as a PendingUriLoad for applyLoadedText while text is loading or the
        // view is not VISIBLE; showLoadingView makes it INVISIBLE.
        if (textLoadTask != null || getVisibility() != VISIBLE) {
            pendingActions.add(new PendingUriLoad(this, postAction, imageUris));
        } else {
            // Only one URI load runs at a time, so a new call cancels the previous one.
            if (uriLoadTask != null) {
                uriLoadTask.cancelTask();
            }
            uriLoadTask = new UriLoadTask(this, postAction);
            uriLoadTask.execute(imageUris);
        }
    }

    /**
     * initialize is called on the span before it is attached to the text.
     */
    private void insertImageSpan(Editable editable, int start, int end, String attachmentId) {
        ImageNode imageNode = new ImageNode(attachmentId);
        ImageSpan imageSpan = new ImageSpan(this, getContext(), imageNode);
        imageSpan.initialize();
        editable.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * With the cursor hidden, the selection is moved to the end first, so inserts append; moving
     * the caret is a side effect of this getter.
     */
    final int getInsertPosition() {
        if (!isCursorVisible()) {
            setSelection(getText().length());
        }
        return getSelectionStart();
    }

    public void toggleCheckable() {
        final String TAG = "RichEditView";
        String cachedContent = getText().toString();
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        Log.d(TAG, "toggleCheckableState: selectionStart=" + selectionStart);
        Log.d(TAG, "toggleCheckableState: selectionEnd=" + selectionEnd);
        // A backwards selection is reordered so that lineStart <= lineEnd.
        if (selectionStart > selectionEnd) {
            Log.d(TAG, "toggleCheckableState: swap selectionStart and selectionEnd");
            int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }
        // The range grows to whole lines: selecting "b" in "a\nbc\nd" gives 2..4, the text "bc".
        int lineStart = getLineStart(cachedContent, selectionStart);
        int lineEnd = getLineEnd(cachedContent, selectionEnd);
        Log.d(TAG, "toggleCheckableState: start=" + lineStart);
        Log.d(TAG, "toggleCheckableState: end=" + lineEnd);

        // The changes are made on a copy of those lines and put back with a single replace.
        SpannableStringBuilder builder = new SpannableStringBuilder(getText().subSequence(lineStart, lineEnd));
        boolean hasCheckable = false;
        int i = 0;
        // A line that starts with neither an image nor a checkable span gets a new unchecked item.
        // i then moves to the line end, and ++i steps past the newline; an empty range still gets
        // one item, on its ZWNJ.
        do {
            int end = getLineEnd(builder.toString(), i);
            if (getSpanStartingAt(builder, ImageSpan.class, i) != null ||
                    getSpanStartingAt(builder, CheckableSpan.class, i) != null) {
                i = end;
            } else {
                hasCheckable = true;
                CheckableSpan span = new CheckableSpan(false);
                i = insertCheckableSpan(builder, span, i, end);
            }
            ++i;
        } while (i <= builder.length());

        // If no line was converted, the toggle goes the other way: all checkable spans and ZWNJ
        // chars in the range are removed.
        if (!hasCheckable) {
            hasCheckable = removeCheckableSpans(builder, 0, builder.length());
        }
        if (hasCheckable) {
            // Marks the note dirty, puts the lines back, forces relayout through notifyTextChanged
            // and drops the cached serialization.
            textWatcher.setDirty(true);
            getText().replace(lineStart, lineEnd, builder);
            notifyTextChanged();
            cachedText = null;
        }
    }

    private int insertCheckableSpan(Editable editable, CheckableSpan span, int start, int end) {
        int newEnd = end;
        if (!editable.toString().startsWith(ZERO_WIDTH_NON_JOINER, start)) {
            editable.insert(start, ZERO_WIDTH_NON_JOINER);
            newEnd = end + ZERO_WIDTH_NON_JOINER.length();
        }
        // INCLUSIVE_EXCLUSIVE makes text typed at the line start join the item, while text typed
        // at its end does not extend it.
        editable.setSpan(span, start, newEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return newEnd;
    }

    /**
     * Removes spans of the type in the range, then deletes ZWNJ chars from end backwards; it
     * returns true if anything was removed.
     */
    private boolean removeCheckableSpans(Editable editable, int start, int end) {
        boolean removed = removeSpansOfType(editable, start, end, CheckableSpan.class);
        if (end == editable.length()) {
            --end;
        }
        // Deleting backwards keeps the offsets still to be visited unchanged after each delete.
        for (int i = end; i >= start; ) {
            int j = editable.toString().lastIndexOf(ZERO_WIDTH_NON_JOINER, i);
            if (j >= 0) {
                editable.delete(j, j + ZERO_WIDTH_NON_JOINER.length());
                removed = true;
                i = j - 1;
            } else {
                break;
            }
        }
        return removed;
    }

    /**
     * Finds DynamicLayout's internal change watcher by its class name and reports the whole text
     * as replaced, so the layout recomputes every line while the text stays the same.
     */
    final void notifyTextChanged() {
        Editable editable = getText();
        for (TextWatcher watcher : editable.getSpans(0, editable.length(), TextWatcher.class)) {
            if (watcher.getClass().toString().contains("android.text.DynamicLayout$ChangeWatcher")) {
                watcher.onTextChanged(editable, 0, editable.length(), editable.length());
                // Only the first matching watcher is notified.
                break;
            }
        }
    }

    /**
     * Fits the image to contentWidth keeping its aspect ratio and caps the height at
     * MAX_HEIGHT_RATIO times (content height + extra padding). It writes that size into
     * displaySize and returns a sample size, or -1 when either dimension is not positive.
     */
    private int computeInSampleSize(int width, int height, Point displaySize) {
        if (width <= 0 || height <= 0) {
            // invalid image size
            return -1;
        }
        int inWidth = (int) (contentWidth * 1.0f);
        int maxHeight = (int) ((mContentHeight + EditorViewUtils.getExtraPadding(this)) * MAX_HEIGHT_RATIO);
        // For a 2000x3000 image at content width 1000, the display size is 1000x1500. With content
        // height 800 and no extra padding the cap is 2000, so 1500 stays.
        int displayHeight = Math.max(height * inWidth / width, 1);
        int displayWidth = Math.max(inWidth, 1);
        if (displayHeight > maxHeight) {
            displayHeight = maxHeight;
        }
        displaySize.set(displayWidth, displayHeight);
        return computeMemorySafeSampleSize(displayWidth, displayHeight, width, height);
    }

    private int computeMemorySafeSampleSize(int displayWidth, int displayHeight, int actualWidth, int actualHeight) {
        // Integer division rounds the ratio down: 2000x3000 shown at 1000x1500 gives 2.
        int ratio = Math.max(actualWidth / displayWidth, actualHeight / displayHeight);
        int sampleSize = roundSampleSize(ratio);
        // If the sampled size is over budget, the ratio is worked out again with rounding, which
        // can raise it; 1.6 rounds down to 1 in integer division but rounds to 2 here.
        float numberOfPixels = (float) (actualWidth * actualHeight * 4) / (sampleSize * sampleSize);
        if (numberOfPixels > maxBitmapPixels) {
            ratio = Math.round(Math.max((float) actualWidth / displayWidth, (float) actualHeight / displayHeight));
            sampleSize = roundSampleSize(ratio);
        }
        return sampleSize;
    }

    /**
     * Ratios up to 8 round up to the next power of two (3 gives 4, 5 gives 8); larger ones round
     * up to a multiple of 8 (9 gives 16, 17 gives 24). A ratio of 0 or 1 gives 1.
     */
    private static int roundSampleSize(int ratio) {
        if (ratio <= 8) {
            int sample = 1;
            while (sample < ratio) {
                sample <<= 1;
            }
            return sample;
        } else {
            return ((ratio + 7) / 8) * 8;
        }
    }

    /**
     * Reads the image bounds first, sizes them with computeInSampleSize, then decodes a sampled
     * bitmap through EditorViewUtils; returns null for an invalid size or on IOException.
     */
    private Bitmap loadResourceBitmap(int resourceId) {
        Bitmap bitmap = null;

        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" +
                resourceId);
        ResettableInputStream ris = null;
        try {
            BitmapFactory.Options options = miui.graphics.BitmapFactory.getBitmapSize(getContext(), uri);
            Point displaySize = new Point();
            int inSampleSize = computeInSampleSize(options.outWidth, options.outHeight, displaySize);
            if (inSampleSize <= 0) {
                return bitmap;
            }

            ris = new ResettableInputStream(getContext(), uri);
            bitmap = EditorViewUtils.decodeSampled(displaySize.x, displaySize.y, inSampleSize, ris, pictureFrame);
        } catch (IOException e) {
            Log.e(TAG, "Fail to load image from resource: " + resourceId, e);
        } finally {
            if (ris != null) {
                // The stream is closed in finally whether decoding succeeded or threw.
                IOUtils.closeQuietly(ris);
            }
        }

        return bitmap;
    }

    /**
     * Decoded once and cached; its bounds are set to the bitmap's own size.
     */
    final BitmapDrawable getMissingImageDrawable() {
        if (missingImageDrawable == null) {
            Bitmap bitmapMissing = loadResourceBitmap(R.drawable.picture_missing);
            missingImageDrawable = new BitmapDrawable(getContext().getResources(), bitmapMissing);
            missingImageDrawable.setBounds(0, 0, bitmapMissing.getWidth(), bitmapMissing.getHeight());
        }
        return missingImageDrawable;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu) {
        // Uses the last ACTION_DOWN point that onTouchEvent recorded.
        int offset = getOffsetForPoint(touchX, touchY);
        if (offset >= 0) {
            URLSpan[] spans = getText().getSpans(offset, offset, URLSpan.class);
            if (spans.length > 0) {
                // show actions only for the first link at the touch point
                MenuInflater inflater = new MenuInflater(getContext());
                inflater.inflate(R.menu.rich_editor_link_action, menu);
                MenuItem item;
                String url = spans[0].getURL();
                // One action item is made visible for the first link, chosen by URL prefix;
                // unknown schemes use menu_action_other.
                if (url.startsWith(SCHEME_TEL)) {
                    item = menu.findItem(R.id.menu_action_call);
                } else if (url.startsWith(HTTP_SCHEME) || url.startsWith(HTTPS_SCHEME)) {
                    item = menu.findItem(R.id.menu_action_web);
                } else if (url.startsWith(MAILTO_SCHEME)) {
                    item = menu.findItem(R.id.menu_action_email);
                } else {
                    item = menu.findItem(R.id.menu_action_other);
                }
                item.setVisible(true);
                // The listener gets the URL and every link span at the touch point.
                item.setOnMenuItemClickListener(new LinkClickListener(this, url, spans));

                // all other visible items are handled by this view
                int size = menu.size();
                for (int i = 0; i < size; ++i) {
                    MenuItem mi = menu.getItem(i);
                    if (mi != item && mi.isVisible()) {
                        mi.setOnMenuItemClickListener(this);
                    }
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean retVal = false; // false to pass on the event to other listeners
        switch (item.getItemId()) {
            case R.id.menu_action_select:
                int offset = getOffsetForPoint(touchX, touchY);
                if (offset >= 0) {
                    Editable text = getText();
                    URLSpan[] spans = text.getSpans(offset, offset, URLSpan.class);
                    if (spans.length > 0) {
                        // Two synthetic taps at the link position go to the base dispatch, so the
                        // span touch handlers are bypassed.
                        simulateTap(touchX, touchY);
                        simulateTap(touchX, touchY);
                    }
                }
                // The select item counts as handled even when no link is under the point; other
                // ids return false.
                retVal = true;
                break;
        }
        return retVal;
    }

    private int getOffsetForPoint(float x, float y) {
        // View coordinates are turned into layout coordinates by adding scroll and removing
        // padding: with scrollY 500 and top padding 20, a touch at y 100 maps to 580.
        x -= -getScrollX() + getPaddingLeft();
        y -= -getScrollY() + getPaddingTop();

        // Points left of or above the text, outside the line bounds, or right of the line's last
        // char give -1, so blank space opens no link menu.
        if (x < 0 || y < 0) {
            return -1;
        }
        Layout layout = getLayout();
        int line = layout.getLineForVertical((int) y);
        Rect r = new Rect();
        layout.getLineBounds(line, r);
        if (!r.contains((int) x, (int) y) || x > layout.getLineRight(line)) {
            return -1;
        } else {
            return layout.getOffsetForHorizontal(line, x);
        }
    }

    /**
     * DOWN then UP at the same position, each with a fresh timestamp.
     */
    private void simulateTap(float x, float y) {
        dispatchSyntheticTouch(x, y, MotionEvent.ACTION_DOWN);
        dispatchSyntheticTouch(x, y, MotionEvent.ACTION_UP);
    }

    /**
     * Sent to the base dispatch, bypassing this class's span handlers; the event is recycled even
     * if dispatch throws.
     */
    private void dispatchSyntheticTouch(float x, float y, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        try {
            super.dispatchTouchEvent(event);
        } finally {
            event.recycle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // span handlers first, in this order; the default handling only if none of them consumed the event
        return imageTouchHandler.handleTouch(event)
                || contactTouchHandler.handleTouch(event)
                || checkTouchHandler.handleTouch(event)
                || super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The extra handling runs only when the base class consumed the event.
        if (super.onTouchEvent(event)) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchX = event.getX();
                touchY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP &&
                    Math.abs(touchX - event.getX()) < mViewConfiguration.getScaledTouchSlop() &&
                    Math.abs(touchY - event.getY()) < mViewConfiguration.getScaledTouchSlop()) {
                // An UP within touch slop of the DOWN counts as a tap. The first tap switches to
                // edit mode by showing the cursor and records a statistics event.
                if (!isCursorVisible()) {
                    setCursorVisible(true);
                    StatisticsHelper.recordCountEvent("func", "editor_first_click");
                }

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // If the input method is not active for this view, focus is cycled and the
                // keyboard is forced open.
                if (!imm.isActive(RichEditView.this) || !isFocusable()) {
                    clearFocus();
                    requestFocus();
                    imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            int pos = getSelectionStart();
            // Delete with a caret right after a newline that is followed by an image moves the
            // caret before that newline, so the base delete removes the char at pos-2. For
            // "ab\n[img]" with the caret at 3, the caret moves to 2 and "b" is deleted. This is
            // skipped when an image also ends at pos-1 or the line before is empty.
            if (pos == getSelectionEnd() && pos > 1) {
                if (getText().charAt(pos - 1) == '\n' && getSpanStartingAt(getText(), ImageSpan.class, pos) != null &&
                        getSpanEndingAt(getText(), ImageSpan.class, pos - 1) == null &&
                        getText().charAt(pos - 2) != '\n') {
                    --pos;
                    setSelection(pos);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // A read-only view reports that it is not a text editor, so the input method treats it as
        // not editable.
        return !readOnly && super.onCheckIsTextEditor();
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean checkTextLimit() {
        // The limit passes below 100000 chars; at or above it, a toast is shown and false is
        // returned.
        boolean enough = getText().length() < 100000;
        if (!enough) {
            Toast.makeText(getContext(), R.string.toast_reach_text_limit_attachment, Toast.LENGTH_SHORT).show();
        }
        return enough;
    }

    /**
     * Nothing opens for a missing image. Otherwise the attachment id is resolved for this note to
     * a row id and a string, and both are passed to EditorViewUtils.openAttachment with the media
     * content URI.
     */
    private void openAttachment(ImageSpan span) {
        if (span.missing) {
            return;
        }
        Pair<Long, String> result = AttachmentLookup.find(getContext(), noteId, span.attachmentId);
        if (result != null) {
            Uri uri = ContentUris.withAppendedId(Notes.Data.MEDIA_URI, result.first);
            EditorViewUtils.openAttachment(getContext(), uri, result.second);
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // The raw selection goes straight to super, skipping both adjustments and the image skip.
        if (skipSelectionCheck) {
            super.onSelectionChanged(selStart, selEnd);
            return;
        }
        // Negative offsets (no selection) are ignored, and super is not called.
        if (selStart < 0 || selEnd < 0) {
            return;
        }
        Editable editable = getText();
        int oldStart = selStart;
        int oldEnd = selEnd;

        // keep the selection end behind a zero-width char
        if (selEnd < editable.length() && editable.toString().startsWith(ZERO_WIDTH_NON_JOINER, selEnd)) {
            selEnd += ZERO_WIDTH_NON_JOINER.length();
            // A caret moves with the end: a caret at a ZWNJ at 5 becomes 6..6.
            if (selStart == selEnd - ZERO_WIDTH_NON_JOINER.length()) {
                selStart += ZERO_WIDTH_NON_JOINER.length();
            }
        }

        // keep the selection start behind the zero-width char at a line start
        if ((selStart == 0 || editable.charAt(selStart - 1) == '\n') && selEnd != editable.length() && editable.charAt(selEnd) != '\n') {
            // Applies only when the start is at a line start and the end is mid-line; a selection
            // longer than the ZWNJ then starts after it.
            if (editable.toString().startsWith(ZERO_WIDTH_NON_JOINER, selStart) && (selEnd - selStart) > ZERO_WIDTH_NON_JOINER.length()) {
                selStart += ZERO_WIDTH_NON_JOINER.length();
            }
        }

        // A changed selection is set again, which calls this method again with the adjusted
        // values; super is reached only on that pass.
        if (selStart != oldStart || selEnd != oldEnd) {
            setSelection(selStart, selEnd);
        } else {
            // Applies to a caret placed right after an image span.
            if (selStart == selEnd && getSpanEndingAt(getText(), ImageSpan.class, selEnd) != null) {
                // move the cursor to the start of the first following line that does not end with an image span
                int lineEnd = selEnd;
                // Searches from one past the caret and skips successive lines whose newline ends
                // an image; indexOf returning -1 stops the loop, because getSpansAt rejects
                // negative offsets.
                do {
                    lineEnd = getText().toString().indexOf('\n', lineEnd + 1);
                } while (getSpanEndingAt(getText(), ImageSpan.class, lineEnd) != null);
                // lineEnd is -1 on the last line
                if (lineEnd < 0) {
                    lineEnd = getText().length();
                }
                // lastIndexOf before lineEnd, plus 1, is the start of that line.
                setSelection(getText().toString().lastIndexOf('\n', lineEnd - 1) + 1);
            } else {
                super.onSelectionChanged(selStart, selEnd);
            }
        }
    }

    @Override
    public boolean moveCursorToVisibleOffset() {
        // Always returns false: the cursor is never moved into the visible area.
        return false;
    }

    /**
     * Opens the system quick contact card when lookupUri finds the contact; otherwise a toast is
     * shown.
     */
    private void showContactCard(String name, String phoneNumber) {
        Uri uri = ContactItem.lookupUri(getContext(), name, phoneNumber);
        if (uri != null) {
            ContactsContract.QuickContact.showQuickContact(getContext(), this, uri,
                    ContactsContract.QuickContact.MODE_LARGE, null);
        } else {
            Toast.makeText(getContext(), R.string.error_contact_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null for offsets outside 0..length, which callers treat as no span; otherwise it
     * returns the spans touching that offset, including those that start or end there.
     */
    private Object[] getSpansAt(Spannable spannable, Class type, int offset) {
        if (offset < 0 || offset > spannable.length()) {
            return null;
        }
        return spannable.getSpans(offset, offset, type);
    }

    // return non-null only if the span's start offset is the offset param
    final Object getSpanStartingAt(Spannable spannable, Class type, int offset) {
        Object[] spans = getSpansAt(spannable, type, offset);
        if (spans == null) {
            return null;
        }
        for (Object span : spans) {
            if (spannable.getSpanStart(span) == offset) {
                return span;
            }
        }
        return null;
    }

    // return non-null only if the span's end offset is the offset param
    private Object getSpanEndingAt(Spannable spannable, Class type, int offset) {
        Object[] spans = getSpansAt(spannable, type, offset);
        if (spans == null) {
            return null;
        }
        for (Object span : spans) {
            if (spannable.getSpanEnd(span) == offset) {
                return span;
            }
        }
        return null;
    }

    /**
     * Resolved from the theme for the current font size and cached until setTheme or setFontSize
     * clears it; setTheme must have been called first.
     */
    final Drawable getCheckboxDrawable() {
        if (checkboxDrawable == null) {
            checkboxDrawable = getResources().getDrawable(theme.getCheckboxResId(mFontSize));
        }
        return checkboxDrawable;
    }

    /**
     * Called by RichEditScrollView after its children draw; only images whose bounds meet the
     * local visible rect are drawn.
     */
    protected void drawImages(Canvas canvas) {
        if (getLocalVisibleRect(visibleRect)) {
            Editable text = getText();
            for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
                Rect imageRect = span.getBounds();
                if (imageRect != null && Rect.intersects(visibleRect, imageRect)) {
                    span.draw(canvas);
                }
            }
        }
    }

    /**
     * Relayout through notifyTextChanged, then redraw.
     */
    final void invalidateText() {
        notifyTextChanged();
        super.invalidate();
    }

    /**
     * Offset of the first char of the line that contains start: for "ab\ncd" and 4 it returns 3.
     */
    final int getLineStart(String text, int start) {
        return (start == 0) ? 0 : text.lastIndexOf('\n', start - 1) + 1;
    }

    /**
     * Offset of the next newline at or after start, or the text length if there is none: for
     * "ab\ncd", start 0 returns 2 and start 2 also returns 2.
     */
    final int getLineEnd(String text, int start) {
        int end;
        if (start < text.length()) {
            end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
        } else {
            end = text.length();
        }
        return end;
    }

    /**
     * Returns whether any span of the type was found and removed.
     */
    private boolean removeSpansOfType(Editable editable, int start, int end, Class type) {
        Object[] spans = editable.getSpans(start, end, type);
        for (Object span : spans) {
            editable.removeSpan(span);
        }
        return spans.length != 0;
    }

    /**
     * Walks the lines from last to first. A line whose first char holds a CheckMarkerSpan loses
     * that char and gets a CheckableSpan with the marker's state over ZWNJ plus the line; working
     * backwards leaves the offsets of earlier lines unchanged.
     */
    final Spannable restoreCheckableSpans(SpannableStringBuilder builder) throws InterruptedException {
        CheckMarkerSpan selfDefSpan;
        CheckableSpan checkableSpan;
        for (int i = builder.length() - 1; i >= 0; ) {
            // Checked once per line, so an interrupted thread stops early with
            // InterruptedException.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            // start is the newline before the line, or -1 for the first line, so start+1 is the
            // line's first char. U+FFFC "abc" with its marker at 0 becomes ZWNJ+"abc" with a span
            // on 0..4.
            int start = builder.toString().lastIndexOf('\n', i);
            if (start + 1 < builder.length() &&
                    (selfDefSpan = (CheckMarkerSpan) getSpanStartingAt(builder, CheckMarkerSpan.class, start + 1)) != null) {
                int markerStart = builder.getSpanStart(selfDefSpan);
                int markerEnd = builder.getSpanEnd(selfDefSpan);
                builder.removeSpan(selfDefSpan);
                builder.delete(markerStart, markerEnd);
                int lineEnd = builder.toString().indexOf('\n', markerStart);
                if (lineEnd < 0) {
                    lineEnd = builder.length();
                }
                checkableSpan = new CheckableSpan(selfDefSpan.getCheckState());
                insertCheckableSpan(builder, checkableSpan, markerStart, lineEnd);
            }
            i = start - 1;
        }
        return builder;
    }

    // turns a strikethrough that covers a whole line from its start into a checked item
    private Spannable strikethroughToCheckable(SpannableStringBuilder builder) throws InterruptedException {
        StrikethroughSpan spanStrikethrough;
        CheckableSpan checkableSpan;
        for (int i = builder.length() - 1; i >= 0; ) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            int start = builder.toString().lastIndexOf('\n', i);
            if (start + 1 < builder.length() &&
                    (spanStrikethrough = (StrikethroughSpan) getSpanStartingAt(builder, StrikethroughSpan.class, start + 1)) != null) {
                int spanStart = builder.getSpanStart(spanStrikethrough);
                int spanEnd = builder.getSpanEnd(spanStrikethrough);
                // Only a strikethrough that reaches the end of its line (the text end or a
                // newline) is converted; a partial one stays plain.
                if (builder.length() == spanEnd || builder.charAt(spanEnd) == '\n') {
                    builder.removeSpan(spanStrikethrough);
                    checkableSpan = new CheckableSpan(true);
                    insertCheckableSpan(builder, checkableSpan, spanStart, spanEnd);
                }
            }
            i = start - 1;
        }
        return builder;
    }

    /**
     * Turns into a checked item each strikethrough that starts at a line start and runs to the end
     * of text whose last char is a newline.
     */
    final void convertStrikethroughLines(SpannableStringBuilder builder) throws InterruptedException {
        for (StrikethroughSpan span : builder.getSpans(0, builder.length(), StrikethroughSpan.class)) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            if ((start == 0 || builder.charAt(start - 1) == '\n') &&
                    end == builder.length() && builder.charAt(end - 1) == '\n') {
                CheckableSpan checkableSpan = new CheckableSpan(true);
                builder.removeSpan(span);
                insertCheckableSpan(builder, checkableSpan, start, end);
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) { // disable horizontal scrolling
        // Any x is replaced with 0, which also keeps getScrollX at 0 for getOffsetForPoint.
        super.scrollTo(0, y);
    }

    /**
     * A checklist item span that covers ZWNJ plus the line text. It draws a checkbox in the
     * leading margin, makes the line tall enough for it, and strikes the text through only when
     * checked.
     */
    class CheckableSpan extends StrikethroughSpan implements LeadingMarginSpan, LineHeightSpan, CheckableSpanOwner, CheckableOwner {
        /**
         * Never changed from 0; it is added to the checkbox width to form the margin.
         */
        private int marginPadding = 0;
        private CheckState checkState;
        /**
         * The checkbox rect in layout coordinates, rewritten on every drawLeadingMargin call and
         * used for hit testing.
         */
        private Rect touchBounds;
        private Rect drawablePadding;
        /**
         * Chooses the pressed variant in getDrawableState.
         */
        private boolean mPressed;

        public CheckableSpan(boolean checked) {
            this(new CheckState(checked));
        }

        public CheckableSpan(CheckState status) {
            checkState = status;
            touchBounds = new Rect();
            drawablePadding = new Rect();
        }

        @Override
        public CheckState getCheckState() {
            return checkState;
        }

        /**
         * Touch points are turned into layout coordinates, by removing compound padding and adding
         * vertical scroll, to compare with touchBounds; always false when read-only.
         */
        @Override
        public boolean isTouchInside(int touchX, int touchY) {
            return !readOnly &&
                    touchBounds.contains(touchX - getCompoundPaddingLeft(), getScrollY() + touchY - getCompoundPaddingTop());
        }

        @Override
        public void setPressed(boolean pressed) {
            if (mPressed != pressed) {
                mPressed = pressed;
            }
        }

        @Override
        public void onClick() {
            checkState.setChecked(!checkState.isChecked());
            cachedText = null;  // force getSerializedText() to regenerate the text
            // Only an item preceded by nothing but whitespace dispatches an event with the
            // spannable prepared for saving.
            if (isAtLineStart()) {
                EventDispatcher
                        .getInstance()
                        .dispatch(2, noteId, getSpannableForSave(), -1);
            }
            // The check state and strikethrough change without editing the text, so invalidateText
            // forces the relayout.
            invalidateText();
        }

        /**
         * The margin is the same checkbox width for every line of the item, first or not.
         */
        @Override
        public int getLeadingMargin(boolean first) {
            return getCheckboxDrawable().getIntrinsicWidth() + marginPadding;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
                                      int baseline, int bottom, CharSequence text, int start, int end,
                                      boolean first, Layout layout) {
            // Drawn only on the item's first line.
            if (first) {
                int itemOffset = layout.getLineForOffset(((Spanned) text).getSpanStart(this));
                int lineTop = layout.getLineTop(itemOffset);
                Drawable checkbox = getCheckboxDrawable();
                checkbox.getPadding(drawablePadding);
                int contentHeight = checkbox.getIntrinsicHeight() - drawablePadding.top - drawablePadding.bottom;
                // In right-to-left paragraphs x is the right edge, so the box extends to the left.
                if (dir == Layout.DIR_RIGHT_TO_LEFT) {
                    touchBounds.right = x + drawablePadding.right;
                    touchBounds.left = touchBounds.right - checkbox.getIntrinsicWidth();
                } else {
                    touchBounds.left = x - drawablePadding.left;
                    touchBounds.right = touchBounds.left + checkbox.getIntrinsicWidth();
                }
                // Centred within the text part of the line, with spacing left out: line height 60,
                // spacing 13 and content 30 give (60-13-30)/2 = 8, minus the top padding.
                touchBounds.top = lineTop
                        + Math.max((getLineHeight() - getLineSpacingHeight() - contentHeight) / 2, 0)
                        - drawablePadding.top;
                touchBounds.bottom = touchBounds.top + checkbox.getIntrinsicHeight();
                // The state is applied before drawing so the pressed and checked variants show.
                checkbox.setState(getDrawableState());
                checkbox.setBounds(touchBounds);
                checkbox.draw(c);
            }
        }

        /**
         * On the span's last line, descent and bottom each grow by however much their height falls
         * short of the checkbox's intrinsic height: a 60 px checkbox against a 50 px line adds 10.
         */
        @Override
        public void chooseHeight(CharSequence text, int start, int end, int top, int y,
                                 Paint.FontMetricsInt fm) {
            if (end == ((Spanned) text).getSpanEnd(this)) {
                Drawable checkbox = getCheckboxDrawable();
                int fmtHeight = fm.descent + y - fm.ascent - top;
                int lineHeight = checkbox.getIntrinsicHeight();
                if (lineHeight - fmtHeight > 0) {
                    fm.descent += lineHeight - fmtHeight;
                }
                fmtHeight = fm.bottom + y - fm.top - top;
                if (lineHeight - fmtHeight > 0) {
                    fm.bottom += lineHeight - fmtHeight;
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The strikethrough follows the checked state, so unchecked items draw plain text even
            // though the class extends StrikethroughSpan.
            ds.setStrikeThruText(checkState.isChecked());
        }

        private int[] getDrawableState() {
            // The base set depends on whether the box is pressed.
            int[] stateSet = mPressed ? PRESSED_ENABLED_STATE_SET : ENABLED_STATE_SET;
            // checked items get state_checked appended
            if (checkState.isChecked()) {
                int[] array = new int[stateSet.length + 1];
                ArrayUtils.arraycopy(stateSet, 0, array, 0, stateSet.length);
                array[stateSet.length] = android.R.attr.state_checked;
                stateSet = array;
            }
            return stateSet;
        }

        /**
         * @return true if only whitespace precedes this span in the text
         */
        private boolean isAtLineStart() {
            Editable editable = getText();
            int start = editable.getSpanStart(this);
            if (start == 0) {
                return true;
            }
            String text = editable.subSequence(0, start).toString();
            return text.trim().isEmpty();
        }
    }

    /**
     * Text appearance from TextAppearance_HighLight; appendText adds one for each keyword hit.
     */
    class HighlightSpan extends TextAppearanceSpan implements HighlightMarker {
        public HighlightSpan() {
            super(RichEditView.this.getContext(), R.style.TextAppearance_HighLight);
        }
    }

    /**
     * Scroll container for the editor with id rich_editor. It passes its content size down on
     * measure, prepares nearby images on computeScroll and draws images after its children.
     */
    public static class RichEditScrollView extends ScrollView {
        private RichEditView richEditor;

        public RichEditScrollView(Context context) {
            super(context);
        }

        public RichEditScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RichEditScrollView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onFinishInflate() {
            // The child must be found here, because onMeasure uses richEditor without a null
            // check.
            richEditor = (RichEditView) findViewById(R.id.rich_editor);
            super.onFinishInflate();
        }

        @Override
        public void computeScroll() {
            // Runs while the view draws, so the set of prepared images follows the scroll
            // position.
            super.computeScroll();
            if (richEditor != null) {
                richEditor.updateVisibleImages();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // pass the available content width and the height to the editor
            richEditor.contentWidth =
                    MeasureSpec.getSize(widthMeasureSpec)
                            - getPaddingLeft()
                            - getPaddingRight()
                            - richEditor.getPaddingLeft()
                            - richEditor.getPaddingRight();
            // The raw height spec size, padding included, limits image height through
            // MAX_HEIGHT_RATIO.
            richEditor.mContentHeight = MeasureSpec.getSize(heightMeasureSpec);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Images are drawn on top of the children.
            super.dispatchDraw(canvas);
            richEditor.drawImages(canvas);
        }
    }

    /**
     * Holds the note id, cursor visibility, vertical scroll and selection. writeToParcel and the
     * Parcel constructor must use the same order: noteId, scrollY, selectionStart, selectionEnd,
     * cursorVisible.
     */
    static class RichSavedState implements Parcelable {
        long noteId;
        boolean cursorVisible;
        int scrollY;
        int selectionStart;
        int selectionEnd;

        public RichSavedState(RichEditView richEditor) {
            noteId = richEditor.noteId;
            cursorVisible = richEditor.isCursorVisible();
            scrollY = richEditor.getScrollY();

            selectionStart = 0;
            selectionEnd = 0;
            if (cursorVisible) {
                selectionStart = richEditor.getSelectionStart();
                selectionEnd = richEditor.getSelectionEnd();
            } else {
                // In read mode the selection becomes the start of the first line after the top
                // visible line that has no image at its start.
                Rect visibleRect = new Rect();
                richEditor.getLocalVisibleRect(visibleRect);
                Layout layout = richEditor.getLayout();
                if (layout != null) {
                    int startLine = layout.getLineForVertical(visibleRect.top - richEditor.getPaddingTop());
                    int endLine = layout.getLineForVertical(visibleRect.bottom - richEditor.getPaddingTop());
                    int i = startLine + 1;
                    // When the top and bottom fall on the same line, i starts past endLine,
                    // neither branch applies and the selection stays 0.
                    while (i < endLine) {
                        int offset = layout.getLineStart(i);
                        ImageSpan[] spans = (ImageSpan[]) richEditor.getSpansAt(richEditor.getText(), ImageSpan.class, offset);
                        if (spans != null && spans.length == 0) {
                            selectionStart = offset;
                            selectionEnd = offset;
                            break;
                        }
                        ++i;
                    }
                    // If every line in between starts with an image, the start of the top visible
                    // line is used.
                    if (i == endLine) {
                        selectionStart = selectionEnd = layout.getLineStart(startLine);
                    }
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(noteId);
            dest.writeInt(scrollY);
            dest.writeInt(selectionStart);
            dest.writeInt(selectionEnd);
            // The boolean is written as an int and read back as equal to 1.
            dest.writeInt(cursorVisible ? 1 : 0);
        }

        public static final Parcelable.Creator CREATOR =
                new SavedStateCreator();

        /**
         * Reads the fields in exactly the order writeToParcel wrote them.
         */
        private RichSavedState(Parcel src) {
            noteId = src.readLong();
            scrollY = src.readInt();
            selectionStart = src.readInt();
            selectionEnd = src.readInt();
            cursorVisible = src.readInt() == 1;
        }
    }
}
