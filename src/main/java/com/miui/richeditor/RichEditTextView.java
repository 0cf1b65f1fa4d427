package com.miui.richeditor;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import androidx.core.view.ViewCompat;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.richeditor.base.LinkifyEditText;
import com.miui.richeditor.constant.RichEditorConfig;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.BaseAudioSpan;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.BgHighLightSpan;
import com.miui.richeditor.style.CheckboxSpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.LinkCardSpanHelper;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.style.SelectableImageSpan;
import com.miui.richeditor.style.SelectableSpanListener;
import com.miui.richeditor.style.render.IEditorImageRender;
import com.miui.richeditor.theme.Theme;
import com.miui.richeditor.util.CommonUtils;
import com.miui.richeditor.util.EditableFactory;
import com.miui.richeditor.util.EditorUtils;
import com.miui.richeditor.util.NoteClipManager;
import com.miui.richeditor.util.SafeSpannableStringBuilder;
import miuix.smooth.internal.SmoothDrawHelper;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.InputType;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.ContextMenu;
import android.view.MenuInflater;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.notes.R;
import com.miui.richeditor.schema.RichEditorContentHandler;
import android.content.ClipDescription;
import android.net.Uri;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.widget.Toast;
import com.miui.common.stat.NotesTextStat;
import com.miui.richeditor.style.EditLineHeightSpan;
import com.miui.richeditor.style.EditorBulletSpan;
import com.miui.richeditor.style.FontLargeSizeSpan;
import com.miui.richeditor.style.FontMidSizeSpan;
import com.miui.richeditor.style.render.DefaultEditorImageRender;
import com.miui.richeditor.util.ResourceParser;
import android.graphics.Typeface;
import android.text.NoCopySpan;
import android.text.style.TypefaceSpan;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.richeditor.style.lite.CheckboxLiteSpan;
import com.miui.richeditor.style.lite.EditorBulletLiteSpan;
import java.util.List;
import android.text.Layout.Alignment;
import android.view.ViewGroup;
import java.util.Collections;
import android.animation.Animator;
import android.media.AudioAttributes;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import com.miui.richeditor.style.ContactSpan;
import com.miui.richeditor.style.EditorHintEntrySpan;
import com.miui.richeditor.util.ContactUtils;
import java.io.IOException;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.miui.common.tool.ImageUtils;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.richeditor.style.AudioSpan;
import java.io.File;
import miuix.animation.utils.EaseManager;
import com.miui.richeditor.style.KeywordsSpan;
import java.lang.reflect.Array;
import java.util.Comparator;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.SpannableString;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;
import com.miui.hybirdeditor.WebRichEditor;

/**
 * Implements the editor, audio and menu-click interfaces over one text view; most interface
 * methods act directly on getText() and on the shared flags and tasks declared below.
 */
public class RichEditTextView extends LinkifyEditText implements IRichEditor, IAudioEditorContext,
        MenuItem.OnMenuItemClickListener {
    private static final String TAG = "RichEditTextView";
    /**
     * Audio file name saved aside during state restore; restoreInstanceState passes it to
     * onAudioEndAndFileSaved once the playing audio span is found again, then clears it.
     */
    public String pTempSaveAudioFile;
    /**
     * True until the first doSetRichText finishes applying parsed content; reported through
     * isFirstLoad.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Set and cleared by the attach and detach callbacks; prepareImages only reposts its retry
     * while this is true.
     */
    private boolean mAttachedToWindow = false;
    /**
     * While true, onSelectionChanged passes the selection straight to the superclass and skips its
     * cursor adjustments around zero-width characters and images.
     */
    private boolean mSkipSelectionChanged = false;
    /**
     * Set around internal inserts and deletes so that code checking isSkipRichText can tell them
     * apart from user typing; each setter below resets it to false afterwards.
     */
    private boolean mSkipRichText = false;
    private boolean mIsInDragMode = false;
    private boolean mHasUnknownTag = false;
    /**
     * Read-only flag: blocks undo, redo, cut and paste in the context menu and makes
     * onCheckIsTextEditor return false.
     */
    private boolean mReadOnly = false;
    protected boolean mIsHintSpanTwoLines = false;
    /**
     * Relative font scales for levels 0, 1 and 2 (normal, mid, large), filled from
     * RichEditorConfig in initEditorConfig and indexed by the level number.
     */
    protected float[] mFontLevelSize = new float[3];
    protected int mWindowWidth;
    protected int mContentWidth = 0;
    /**
     * Selection cached by cacheSelection; {-1, -1} means nothing is cached, and insertDoodleByName
     * then falls back to the current or preferred selection.
     */
    protected int[] mCacheEditSelection = new int[]{-1, -1};

    private Rect mVisibleRect;
    /**
     * Visible part of this view in its own coordinates, shifted down by getY() in
     * refreshVisibleRect; prepareImages and drawImages test span bounds against it.
     */
    private Rect mLocalVisibleRect = new Rect();
    /**
     * Shared listener through which selectable image spans report selection; it keeps
     * mSelectImageSpan pointing at no more than one span.
     */
    protected SelectableSpanListener mSelectableSpanListener = new MySelectableSpanListener(this);
    protected View.OnClickListener mExternalClickListener = null;
    protected SpanClickListener mSpanClickListener = null;
    private MediaPlayer mMediaPlayer;

    protected IEditorPopMenu mImagePopMenu = null;
    protected IEditorPopMenu mShowingPopMenu = null;
    /**
     * Runnables queued by addPendingTask while content is still being parsed; doSetRichText runs
     * them in order after the text is installed and then clears the list.
     */
    private ArrayList<Runnable> mPendingTask;
    private ViewConfiguration mViewConfiguration;
    /**
     * The delayed task posted by showLoadingView, kept so hideLoadingView can cancel it before it
     * fires.
     */
    private Runnable showLoadingViewTask = null;
    /**
     * Set to true when a paste starts from the context menu.
     */
    protected boolean mIsRemoveFocus = false;

    private RichEditScrollView mScrollView;
    protected EditorActionListener mActionListener = null;
    protected TextStyleStateListener mTextStyleStateListener = null;
    /**
     * Non-null from parseRichTextData until the result is applied or the task is canceled; other
     * code checks it to decide whether content is still loading.
     */
    private DataHtmlParseTask mDataParseTask;
    private View mEditAreaContainer;
    private View mLoadingContainer;
    /**
     * Saved state from onRestoreInstanceState, held until doSetRichText applies its scroll and
     * selection for the same note id and then drops it.
     */
    protected RichSavedState mState;

    protected IRichEditor.CursorClickListener mCursorClickListener = null;
    protected ImageInsertTask mImageInsertTask;
    /**
     * Locker exposed through hasDataLoadingLocker and its getter and setter; this class only
     * stores it.
     */
    protected IRichEditor.DataLoadingLocker mLoadingLocker = null;

    // for bottom select line
    private ValueAnimator mSelectLineDrawAnim = null;
    /**
     * Paint for the drop-position line drawn in drag mode; onThemeChanged sets its stroke style,
     * width and color.
     */
    protected Paint mSelectLinePaint = new Paint();
    /**
     * Drop line position: -2 hides the line and means no drop target, -1 means above the first
     * text line, and 0 or more is the layout line after which a dragged span is inserted.
     */
    protected int mSelectLine = 0;
    /**
     * Y coordinate at which onDraw draws the drop line, computed from the layout in
     * selectLineInDragMode and exitDragZone.
     */
    protected int mSelectLineTop = 0;
    /**
     * Half of the drop line's current length, animated up to half the content width by
     * startDrawSelectLineAnim.
     */
    private int mSelectLineLengthHalf = 0;
    private int mSelectLineAlpha = 0;
    /**
     * Last animated fraction of the drop line animation; a restarted animation resumes from it so
     * the line does not jump back to zero.
     */
    private float mSelectLineAnimFraction = 0.0F;

    /**
     * Coordinates of the last ACTION_DOWN, -1 before any touch; used for tap detection and by
     * calcTextOffset for the link menu.
     */
    protected float mLastTouchDownX = -1;
    protected float mLastTouchDownY = -1;

    protected boolean mIsPrivate;
    protected Theme mEditorTheme = null;
    protected CharSequence mRichTextData = null;
    protected RichTextWatcher mRichTextWatcher = null;
    protected ExternalTextWatcher mExternalTextWatcher = null;
    protected UndoManager<RichEditUndoOperation> mUndoManager = null;
    protected RichEditorConfig mEditorConfig;
    protected VisualStyleFactory mStyleFactory = null;
    protected IEditorImageRender mEditorImageRender = null;
    protected SmoothDrawHelper mSmoothDrawHelper = null;
    protected LinkCardSpanHelper mLinkCardSpanHelper = null;
    protected BaseImageSpan mSelectImageSpan = null;
    protected BaseImageSpan mDraggingImageSpan = null;
    protected HtmlParser.IMediaHandler mMediaHandler = null;
    protected InputModeRichStyleHelper mInputModeInfo = null;
    protected ClickableSpanDetectorManager mSpanDetector;
    /**
     * Id of the note being edited, -1 when unset; doSetRichText restores saved state only when the
     * saved note id matches it.
     */
    protected long mDataId = -1L;
    protected String mTitle = null;
    /**
     * Search text; when non-null, doSetRichText places the caret at its first occurrence and
     * updateQueryInContent marks every match.
     */
    protected String mQueryContent = null;
    /**
     * Force flags set through setStates; when true, setStyleSpan or setRichStyleSpan applies the
     * style even if it was already present, then resets the flag.
     */
    private boolean mItalicState;
    private boolean mBoldState;
    private boolean mUnderLineState;
    private boolean mHighLightState;
    /**
     * System scaled density, refreshed whenever the font size id changes.
     */
    protected float mFontScale;
    /**
     * Extra scale looked up from FONT_SCALE by the font size id.
     */
    protected float mFontInnerScale;
    /**
     * Current font size id; it starts at 0, so updateFontSizeId(0) returns at once until another
     * id has been set.
     */
    protected int mFontSizeId;

    private AudioManager mAudioManager;
    private MediaPlayerCallback mMediaPlayerCallback;
    /**
     * Audio span being played or recorded into; cleared when playback stops or when the recorded
     * file is bound to it.
     */
    private BaseAudioSpan mPlayingAudioSpan;
    private AudioFocusChangeListener mAudioFocusChangeListener = new AudioFocusChangeListener(this);
    private AudioFocusRequest mAudioFocusRequest;
    /**
     * Set when an audio focus request returns DELAYED, so the focus listener starts playback on a
     * later AUDIOFOCUS_GAIN.
     */
    private boolean mPlaybackDelayed = false;
    /**
     * Set on a transient focus loss if the player was playing, so playback restarts on the next
     * AUDIOFOCUS_GAIN.
     */
    private boolean mResumeOnFocusGain = false;
    /**
     * Guards the two focus flags above, which playAudio and the focus listener both write.
     */
    private final Object mAudioFocusLock = new Object();
    /**
     * Start of the range that the current speech recognition result replaces; a final result moves
     * it to the end of the inserted text.
     */
    protected int mAudioInputStart;
    protected int mAudioInputEnd;
    private boolean mIsRecording = false;
    private boolean mAudioGestureMoveInWave = false;
    private String mLastPlayedAudioFile = "";
    private int mAudioDuration;
    /**
     * Caret position when audio input started; a lone full stop is dropped while nothing has been
     * added since then.
     */
    protected int mAudioSpanEnd;
    private RichEditTextViewAccessHelper mExploreByTouchHelper = null;
    private Theme mTheme;
    /**
     * Reflective handle to TextView's stopTextActionMode, looked up once and reused by
     * stopActionMode.
     */
    private Method mMethodStopTextActionMode;
    /**
     * Set by onThemeChanged and cleared by getLinkCardSpanHelper after pushing mTheme to an
     * existing helper.
     */
    private boolean isThemeChanged;
    /**
     * Held weakly so this view does not keep its activity alive; paste uses it to show the consent
     * prompt.
     */
    private WeakReference<Activity> mActivityWeakRef;

    /**
     * One shared runnable, so prepareImages can remove earlier postings before posting a retry.
     */
    private Runnable mPrepareImagesRunnable = new Runnable() {
        @Override
        public void run() {
            prepareImages();
        }
    };


    public RichEditTextView(Context context) {
        this(context, null);
    }

    public RichEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Constructor order matters: the editable factory is set before any text exists, and
     * initEditorConfig runs before createUndoManager, which reads the undo capacity from
     * mEditorConfig.
     */
    public RichEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setEditableFactory(EditableFactory.getInstance());
        initEditorConfig();
        initStyleFactory();
        initFontSettings();
        // The content width is still 0 here; updateContentWidth later forwards the real width to
        // the renderer.
        initImageRender();
        mMediaHandler = createMediaHandler();
        mSpanDetector = new ClickableSpanDetectorManager(this);
        mPendingTask = new ArrayList<>(1);
        mWindowWidth = CommonUtils.getWindowWidth(getContext());
        mSmoothDrawHelper = new SmoothDrawHelper();
        mViewConfiguration = ViewConfiguration.get(context);
        // The undo manager creates RichEditUndoOperation objects bound to this view, with capacity
        // from the config loaded above.
        mUndoManager = createUndoManager();
        // The rich text watcher is added last, after the factories and undo manager it relies on
        // exist.
        mRichTextWatcher = new RichTextWatcher(this);
        addTextChangedListener(mRichTextWatcher);
        mInputModeInfo = new InputModeRichStyleHelper(this);
        initAccessibility();
    }

    /**
     * Routes accessibility through an ExploreByTouchHelper so clickable spans appear as virtual
     * views.
     */
    protected void initAccessibility() {
        mExploreByTouchHelper = new RichEditTextViewAccessHelper(this);
        ViewCompat.setAccessibilityDelegate(this, mExploreByTouchHelper);
    }

    /**
     * Starts a parse task that parseRichTextData created before the view had a width; the PENDING
     * check makes sure the task executes only once.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getDataParseTask() != null
                && AsyncTask.Status.PENDING == getDataParseTask().getStatus()
                && getMeasuredWidth() > 0) {
            // The parse runs on the shared thread pool with the current rich text data as its
            // single argument.
            getDataParseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CharSequence[]{getRichTextData()});
        }
    }

    /**
     * In drag mode, draws the drop-position line over the text unless mSelectLine is -2.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInDragMode()) {
            if (mSelectLine != -2) {
                int centerX = getWidth() / 2;
                canvas.save();
                // The line is centered on the view with 3 px trimmed at each end; for a width of
                // 1000 and a half length of 400 it runs from x = 103 to x = 897.
                canvas.drawLine(centerX - mSelectLineLengthHalf + 3,
                        mSelectLineTop,
                        centerX + mSelectLineLengthHalf - 3,
                        mSelectLineTop, mSelectLinePaint);
                canvas.restore();
            }
        }
    }


    /**
     * Lets the clickable-span detector consume a touch before the text view sees it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSpanDetector.hasHandleMotionEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Keeps only a weak reference to the hosting activity.
     */
    public void setActivity(Activity activity) {
        this.mActivityWeakRef = new WeakReference<Activity>(activity);
    }

    /**
     * Treats a down and up within the touch slop as a tap: updates the cursor and calls the
     * external click listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (RomUtils.isPadDevice() && event.getButtonState() == MotionEvent.BUTTON_SECONDARY && event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {

            // 平板上鼠标右键点击时不处理
            return true;
        }
        try {
            // When the superclass does not handle the event, no tap state is recorded.
            if (!super.onTouchEvent(event)) {
                return false;
            }

            // With a slop of 8 px, a down at (100, 200) and an up at (105, 203) count as a tap; an
            // up at (120, 200) does not.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mLastTouchDownX = event.getX();
                mLastTouchDownY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // 如果上下抬起坐标差小于 touchslop，认为是点击事件，则响应点击
                if (Math.abs(mLastTouchDownX - event.getX()) < mViewConfiguration.getScaledTouchSlop()
                        && Math.abs(mLastTouchDownY - event.getY()) < mViewConfiguration.getScaledTouchSlop()) {
                    updateCursorVisible();

                    if (mExternalClickListener != null) {
                        mExternalClickListener.onClick(this);
                    }
                }
            }

            return true;
        } catch (Exception e) {
            // Any exception from the superclass is logged and the event is reported as not
            // handled.
            Log.w(TAG, "onTouchEvent error: " + e.toString());
            return false;
        }
    }

    /**
     * On ACTION_DRAG_STARTED this view accepts the drag only if it carries text or image data;
     * other drag actions go to the superclass.
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED: {
                // 拖拽开始时判断数据是否可接收
                return isValidDragEventData(event);
            }
        }
        return super.onDragEvent(event);
    }



    /**
     * On backspace with a caret at i, where i-1 is a newline, an image starts at i, no image ends
     * at i-1 and i-2 is not a newline, the caret moves to i-1 first, so the delete removes the
     * last character of the line above instead of joining the image to that line.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Requiring an end greater than 1 keeps the charAt(curSelIndex - 2) check in bounds.
            if (getSelectionStart() == getSelectionEnd()
                    && getSelectionEnd() > 1) {
                int curSelIndex = getSelectionEnd();
                if (getText().charAt(curSelIndex - 1) == '\n'
                        && getSpanStartAt(getText(), NormalImageSpan.class, curSelIndex) != null
                        && getSpanEndAt(getText(), NormalImageSpan.class, curSelIndex - 1) == null
                        && !(getText().charAt(curSelIndex - 2) == '\n')) {
                    // For "abc\n" followed by an image at 4 with the caret at 4, the caret moves
                    // to 3, and the superclass then deletes 'c' at 2.
                    setSelection(curSelIndex - 1);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In read-only mode the view reports that it is not a text editor, so the input method does
     * not treat it as one.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        if (isReadOnlyMode())
            return false;
        return super.onCheckIsTextEditor();
    }

    /**
     * A selected image span counts as a selection even when the text range is empty, while a
     * selection of only one newline does not.
     */
    @Override
    public boolean hasSelection() {
        // 只选中一个换行符时不视为有选中内容
        boolean result = super.hasSelection();
        if (result && "\n".equals(getSelectedRichText())) {
            return false;
        }

        if (null != mSelectImageSpan) {
            return true;
        }

        return result;
    }

    /**
     * Returns the selected text as a plain string with the ends in either order, or "" when there
     * is no text.
     */
    String getSelectedRichText() {
        Editable text = getText();
        if (text == null) {
            return "";
        }
        int sStart = getSelectionStart();
        int sEnd = getSelectionEnd();

        CharSequence charSequence = sStart > sEnd ? text.subSequence(sEnd, sStart)
                : text.subSequence(sStart, sEnd);
        return String.valueOf(charSequence);
    }

    /**
     * Handles undo, redo, cut, copy and paste itself unless needHandleEditMenuItem says otherwise;
     * in read-only mode the editing actions are consumed and do nothing.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (!needHandleEditMenuItem()) {
            return super.onTextContextMenuItem(id);
        }

        // Selection ends are read before the switch because cut changes the text while it runs.
        int sStart = getSelectionStart();
        int sEnd = getSelectionEnd();
        switch (id) {
            case android.R.id.undo:
                if (isReadOnlyMode()) {
                    return true;
                }
                if (getUndoManager_2().canUndo()) {
                    getUndoManager_2().undo();
                    return true;
                }
                return false;
            case android.R.id.redo:
                if (isReadOnlyMode()) {
                    return true;
                }
                if (getUndoManager_2().canRedo()) {
                    getUndoManager_2().redo();
                    return true;
                }
                return false;
            // Cut falls through into the copy branch; only the actual delete differs.
            case android.R.id.cut:
                if (isReadOnlyMode()) {
                    return true;
                }
                // 剪切与复制共用下面的处理
            case android.R.id.copy:

                Log.i(TAG, "onTextContextMenuItem COPY");
                // The copy is taken from a snapshot of the whole text, so deleting the range for a
                // cut afterwards does not change what was copied.
                SpannableStringBuilder ssb = new SafeSpannableStringBuilder(getText());

                // A selected image overrides the text selection: the copied range becomes exactly
                // that image span.
                int start = Math.min(sStart, sEnd);
                int end = Math.max(sStart, sEnd);
                if (mSelectImageSpan != null) {
                    start = getText().getSpanStart(mSelectImageSpan);
                    end = getText().getSpanEnd(mSelectImageSpan);
                }

                // 当没有选中文字时，直接返回
                Log.i(TAG, start + " " + end);
                // An empty or invalid range copies nothing but still reports the item as handled.
                if (start < 0 || end < 0 || end <= start) {
                    return true;
                }

                Editable newEditable = (Editable) ssb.subSequence(start, end);
                boolean copyItemResult = true;
                if (getText() != null) {
                    // NoteClipManager keeps the spanned copy for its own paste path.
                    NoteClipManager.INSTANCE.clipContent(newEditable);
                }
                // When the copied range is only the object replacement character of an image, no
                // text copy is started and the result stays true.
                if (!"\uFFFC".equals(newEditable.toString())) {
                    // Without the extended clipboard the platform performs the copy or cut;
                    // otherwise the cut range is deleted here, the action mode is closed and
                    // NoteClipManager.startCopy runs.
                    if (!Utils.isSupportSuperClipboard()) {
                        copyItemResult = super.onTextContextMenuItem(id);
                    } else {
                        if (id == android.R.id.cut) {
                            getText().delete(start, end);
                        }
                        stopActionMode();
                        copyItemResult = NoteClipManager.INSTANCE.startCopy(getContext(), newEditable, this);
                    }
                }
                // After copying, the timestamp of the current primary clip is handed to
                // NoteClipManager.
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clipData = EditorUtils.getPrimaryClip(clipboardManager);
                if (clipData != null) {
                    NoteClipManager.INSTANCE.setTimeStamp(clipData.getDescription().getTimestamp());
                }

                return copyItemResult;
            case android.R.id.paste:
                if (isReadOnlyMode()) {
                    return true;
                }
                Log.i(TAG, "onTextContextMenuItem PASTE");
                // The rest of paste is delegated to NoteClipManager, which reads the clipboard
                // first.
                mIsRemoveFocus = true;
                NoteClipManager.INSTANCE.getClipData(getContext(), false);
                // If CTA is not yet accepted and the clip needs syncing over the network, the
                // hosting activity shows its consent prompt and the paste stops here.
                if (!PreferenceUtils.isCTAAccepted() && (NoteClipManager.INSTANCE.isNeedSynchronize(getContext()) && NoteClipManager.INSTANCE.checkNeedNetwork())) {
                    Activity activity = this.mActivityWeakRef != null ? this.mActivityWeakRef.get() : null;
                    if (activity instanceof NotesListActivity) {
                        NotesListActivity activity1 = (NotesListActivity) activity;
                        activity1.showCtaForPaste(this);
                    } else if (activity instanceof EditActivity) {
                        EditActivity activity1 = (EditActivity) activity;
                        activity1.showCtaForPaste(this);
                    }
                    return true;
                } else if (PreferenceUtils.isCTAAccepted()) {
                    // With CTA accepted, NoteClipManager downloads any images and then pastes.
                    NoteClipManager.INSTANCE.imageDownloadAndPaste(getContext(), null, this, false);
                    return true;
                } else {
                    // Otherwise spans are built from the clip directly and pasted without network
                    // access.
                    NoteClipManager.INSTANCE.buildSpanStringAndPaste(getContext(), this);
                }
                return true;
            default:
                return super.onTextContextMenuItem(id);
        }
    }

    /**
     * Turns each "\r\n" into "\n" by deleting the '\r', then removes BackgroundColorSpans that
     * start exactly at the paste position.
     */
    private void handleFormatCompat(int start) {
        if (getText() != null) {
            String editableText = getText().toString();
            // The text is re-read after each deletion because indices shift; "a\r\nb" becomes
            // "a\nb".
            while (editableText.contains("\r\n")) {
                int end1 = editableText.indexOf("\r\n");
                getText().replace(end1, end1 + 1, "");
                editableText = getText().toString();
            }
            Editable text = getText();
            // Only highlight spans that begin at the given start offset are removed; others stay.
            BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
            {
                for (int i = 0; i < spans.length; i++) {
                    if (text.getSpanStart(spans[i]) == start) {
                        getText().removeSpan(spans[i]);
                    }
                }
            }
        }
    }

    /**
     * Replaces each known span in pasted text with a new instance over the same range, built by
     * the style factory or bound to this editor.
     */
    protected void processCopiedText(Spannable newEditable) {
        // 图片处理
        NormalImageSpan[] textSpans = newEditable.getSpans(0,
                newEditable.length(), NormalImageSpan.class);
        for (int i = 0; i < textSpans.length; i++) {
            NormalImageSpan span = textSpans[i];
            // A span start of -1 means the span is no longer attached, so it is skipped.
            if (newEditable.getSpanStart(span) == -1) {
                continue;
            }

            int start = newEditable.getSpanStart(span);
            int end = newEditable.getSpanEnd(span);

            newEditable.removeSpan(span);
            // Image copies call initByContainer so they size and render against this editor.
            NormalImageSpan copyImageSpan = getStyleFactory()
                    .copyNormalImageSpan(span);
            copyImageSpan.initByContainer();
            newEditable.setSpan(copyImageSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 处理链接卡片
        LinkCardSpan[] linkTextSpans = newEditable.getSpans(0,
                newEditable.length(), LinkCardSpan.class);
        for (int i = 0; i < linkTextSpans.length; i++) {
            LinkCardSpan span = linkTextSpans[i];
            if (newEditable.getSpanStart(span) == -1) {
                continue;
            }

            int start = newEditable.getSpanStart(span);
            int end = newEditable.getSpanEnd(span);

            newEditable.removeSpan(span);
            newEditable.setSpan(getStyleFactory().copyLinkCardSpan(span), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 处理代办事项
        CheckboxSpan[] checkTextSpans = newEditable.getSpans(0,
                newEditable.length(), CheckboxSpan.class);
        for (int i = 0; i < checkTextSpans.length; i++) {
            CheckboxSpan span = checkTextSpans[i];
            if (newEditable.getSpanStart(span) == -1) {
                continue;
            }

            int start = newEditable.getSpanStart(span);
            int end = newEditable.getSpanEnd(span);

            newEditable.removeSpan(span);
            // Checkboxes keep only their checked state and are rebuilt with INCLUSIVE_EXCLUSIVE
            // flags.
            newEditable.setSpan(new CheckboxSpan(this, span.getElement()
                            .isChecked()), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        StyleSpan[] styleSpans = newEditable.getSpans(0, newEditable.length(),
                StyleSpan.class);
        for (int i = 0; i < styleSpans.length; i++) {
            StyleSpan span = styleSpans[i];
            if (newEditable.getSpanStart(span) == -1) {
                continue;
            }
            int start = newEditable.getSpanStart(span);
            int end = newEditable.getSpanEnd(span);

            newEditable.removeSpan(span);
            // Style, highlight, size and underline spans are rebuilt with EXCLUSIVE_EXCLUSIVE
            // flags, so they do not grow into text typed at their edges.
            newEditable.setSpan(new StyleSpan(span.getStyle()), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 处理背景BgHighlightSpan
        BgHighLightSpan[] bgHighLightSpans = newEditable.getSpans(0, newEditable.length(),
                BgHighLightSpan.class);
        for (int i = 0; i < bgHighLightSpans.length; i++) {
            BgHighLightSpan span = bgHighLightSpans[i];
            if (newEditable.getSpanStart(span) == -1) {
                continue;
            }
            int start = newEditable.getSpanStart(span);
            int end = newEditable.getSpanEnd(span);

            newEditable.removeSpan(span);
            newEditable.setSpan(new BgHighLightSpan(this), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        RelativeSizeSpan[] relativeSpans = newEditable.getSpans(0,
                newEditable.length(), RelativeSizeSpan.class);
        // 字号样式span处理
        for (int i = 0; i < relativeSpans.length; i++) {
            RelativeSizeSpan span = relativeSpans[i];
            if (newEditable.getSpanStart(span) == -1) {
                continue;
            }

            int start = newEditable.getSpanStart(span);
            int end = newEditable.getSpanEnd(span);

            newEditable.removeSpan(span);
            newEditable.setSpan(new RelativeSizeSpan(span.getSizeChange()),
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        AbsoluteSizeSpan[] absoluteSpans = newEditable.getSpans(0,
                newEditable.length(), AbsoluteSizeSpan.class);
        // 字号样式span处理
        for (int i = 0; i < absoluteSpans.length; i++) {
            AbsoluteSizeSpan span = absoluteSpans[i];
            if (newEditable.getSpanStart(span) == -1) {
                continue;
            }

            int start = newEditable.getSpanStart(span);
            int end = newEditable.getSpanEnd(span);

            newEditable.removeSpan(span);
            newEditable.setSpan(new AbsoluteSizeSpan(span.getSize(), false),
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        UnderlineSpan[] underLineSpans = newEditable.getSpans(0,
                newEditable.length(), UnderlineSpan.class);

        for (int i = 0; i < underLineSpans.length; i++) {
            UnderlineSpan span = underLineSpans[i];
            if (newEditable.getSpanStart(span) == -1) {
                continue;
            }

            int start = newEditable.getSpanStart(span);
            int end = newEditable.getSpanEnd(span);

            newEditable.removeSpan(span);
            newEditable.setSpan(new UnderlineSpan(),
                    start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        AlignmentSpan[] alignSpans = newEditable.getSpans(0, newEditable.length(),
                AlignmentSpan.class);

        for (int i = 0; i < alignSpans.length; ++i) {
            AlignmentSpan alignSpan = alignSpans[i];
            if (newEditable.getSpanStart(alignSpan) == -1) {
                continue;
            }
            int start = newEditable.getSpanStart(alignSpan);
            int end = newEditable.getSpanEnd(alignSpan);
            newEditable.removeSpan(alignSpan);
            // Alignment spans are rebuilt as AlignmentSpan.Standard with their alignment and
            // SPAN_POINT_MARK flags.
            newEditable.setSpan(new AlignmentSpan.Standard(alignSpan.getAlignment()),
                    start, end, Spanned.SPAN_POINT_MARK);
        }

    }

    /**
     * Reports image selection changes back to the view through a weak reference, so the listener
     * does not keep the view alive.
     */
    protected static class MySelectableSpanListener implements SelectableSpanListener {
        private final WeakReference<RichEditTextView> viewWeakReference;

        public MySelectableSpanListener(RichEditTextView view) {
            viewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void onSelectChanged(SelectableImageSpan span, boolean select) {
            RichEditTextView editTextView = viewWeakReference.get();
            if (null == editTextView) {
                return;
            }

            // Selecting a different span first deselects the one selected before, so at most one
            // image is selected.
            if (select) {
                if (editTextView.mSelectImageSpan != span) {
                    if (null != editTextView.mSelectImageSpan) {
                        editTextView.mSelectImageSpan.onSelected(false);
                    }
                    editTextView.mSelectImageSpan = span;
                }
            } else {
                // A deselect only clears the field when it concerns the currently selected span.
                if (editTextView.mSelectImageSpan == span) {
                    editTextView.mSelectImageSpan.onSelected(false);
                    editTextView.mSelectImageSpan = null;
                }
            }
        }


    }

    

    
    
    




    
    

    


    /**
     * Pastes prepared spanned text over the selection as one internal edit, then normalizes line
     * breaks at the paste point; it always returns true.
     */
    public boolean doPaste(Spannable text) {
        setSkipRichText(true);
        // mDoParse is set on the watcher for the duration of the paste and reset at the end.
        getRichTextWatcher().mDoParse = true;
        // Clearing the cached serialized data makes the next getRichTextData rebuild it from the
        // pasted result.
        this.clearRichTextData();
        // The paste start is kept for handleFormatCompat, which runs after the replacement.
        int selectionStart = getSelectionStart();
        if (getText() != null) {
            // Image spans lying wholly inside the selection are removed and recycled before their
            // text is replaced.
            BaseImageSpan[] imageSpans =
                getText().getSpans(getSelectionStart(), getSelectionEnd(), BaseImageSpan.class);
            for (int i = 0; i < imageSpans.length; i++) {
                int start = getText().getSpanStart(imageSpans[i]);
                int end = getText().getSpanEnd(imageSpans[i]);
                if (start >= getSelectionStart()
                    && end <= getSelectionEnd()) {
                    getText().removeSpan(imageSpans[i]);
                    imageSpans[i].recycle();
                }
            }
            if (text != null) {
                // Spans in the pasted text are rebuilt as new objects before insertion.
                processCopiedText(text);
            }
            replaceSelection(getText(), text);
            refreshContainer();
        } else {
            // With no Editable yet, the pasted text is treated as new content and parsed.
            updateContent(text, null);
            refreshContainer();
        }
        setSkipRichText(false);
        getRichTextWatcher().mDoParse = false;
        // Carriage returns and highlights at the paste point are cleaned up only after the skip
        // flags are reset.
        handleFormatCompat(selectionStart);
        return true;
    }

    /**
     * Replace the text between the current selection start and end with text.  If there is
     * no current selection, just put text at the current location.
     * 
     * @param editable 编辑文本域
     * @param text 文本内容
     */
    protected static void replaceSelection(Editable editable, CharSequence text) {
        // Null text or a null editable leaves everything unchanged.
        if (editable == null || text == null) {
            return;
        }
        
        int selStart = Selection.getSelectionStart(editable);
        int selEnd = Selection.getSelectionEnd(editable);
        // Negative selection ends, as when nothing is selected, are clamped to 0.
        int min = Math.max(0, Math.min(selStart, selEnd));
        int max = Math.max(0, Math.max(selStart, selEnd));
        
        // The caret is put at the far end first, so after the replacement it lands after the
        // inserted text; replacing 2..5 with "xy" leaves it at 4.
        Selection.setSelection(editable, max);
        editable.replace(min, max, text);
    }

    /**
     * After building the context menu, tells the cursor listener about the long click.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);

        if (mCursorClickListener != null) {
            mCursorClickListener.onLongClick();
        }
    }

    /**
     * 添加额外的上下文菜单内容
     * @param menu 菜单
     */
    @Deprecated
    private void addExtraMenuAction(ContextMenu menu) {
        int pos = calcTextOffset(mLastTouchDownX, mLastTouchDownY);
        if (pos < 0) {
            return;
        }
        URLSpan[] urls = getText().getSpans(pos, pos, URLSpan.class);
        if (urls.length > 0) {
            new MenuInflater(getContext()).inflate(R.menu.rich_editor_link_action, menu);
            String url = urls[0].getURL();

            MenuItem item;
            if (url.startsWith("tel:")) {
                item = menu.findItem(R.id.menu_action_call);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                item = menu.findItem(R.id.menu_action_web);
            } else if (url.startsWith("mailto:")) {
                item = menu.findItem(R.id.menu_action_email);
            } else {
                item = menu.findItem(R.id.menu_action_other);
            }
            item.setVisible(true);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        if (item.getItemId() == R.id.menu_action_call) {
                            Context context = getContext();
                            context.startActivity(ExternalAppUtils.createSystemPhoneIntent(context, url));
                        } else {
                            urls[0].onClick(RichEditTextView.this);
                        }

                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "Fail to perform url click", e);
                    }

                    return true;
                }
            });

            int size = menu.size();
            for (int i = 0; i < size; ++i) {
                MenuItem menuItem = menu.getItem(i);

                if (menuItem != item && menuItem.isVisible()) {
                    menuItem.setOnMenuItemClickListener(this);
                }
            }

        }
    }

    /**
     * Handles only the select item: if a URL lies under the last touch point, two synthetic taps
     * are dispatched there; it returns true whenever the item matches.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if (item.getItemId() != R.id.menu_action_select) {
            return false;
        }
        int pos = calcTextOffset(mLastTouchDownX, mLastTouchDownY);
        if (pos >= 0) {
            URLSpan[] urls = getText().getSpans(pos, pos, URLSpan.class);
            if (urls.length > 0) {
                analogClickEvent(mLastTouchDownX, mLastTouchDownY);
                analogClickEvent(mLastTouchDownX, mLastTouchDownY);
            }
        }

        return true;
    }

    /**
     * 计算(x,y)位置的Text偏移量
     * @param x 坐标x
     * @param y 坐标y
     * @return 偏移量
     */
    private int calcTextOffset(float x, float y) {
        // Converts view coordinates to layout coordinates; with x = 120, paddingStart 20 and no
        // scroll, actualX is 100.
        float actualX = x - (getScrollX() * -1 + getPaddingStart());
        float actualY = y - (getScrollY() * -1 + getPaddingTop());

        // Points left of or above the text area map to no offset.
        if (actualX < 0 || actualY < 0) {
            return -1;
        }
        Layout layout = getLayout();

        if (layout == null) {
            return -1;
        }
        // The line is found from the vertical position alone, then the point must fall inside that
        // line's bounds.
        int line = layout.getLineForVertical((int) actualY);

        Rect lineBound = new Rect();
        layout.getLineBounds(line, lineBound);

        if (!lineBound.contains((int) actualX, (int) actualY)) {
            return -1;
        }
        int off = layout.getOffsetForHorizontal(line, actualX);

        // An offset past the line's end counts as outside the text.
        if (off > layout.getLineEnd(line)) {
            return -1;
        }
        return off;
    }

    /**
     * 模拟点击
     * @param x 坐标x
     * @param y 坐标y
     */
    private void analogClickEvent(float x, float y) {
        // A tap is a down followed by an up at the same point.
        analogMotionEvent(x, y, MotionEvent.ACTION_DOWN);
        analogMotionEvent(x, y, MotionEvent.ACTION_UP);
    }
    
    /**
     * 模拟触摸事件
     * @param x 坐标x
     * @param y 坐标y
     * @param action 操作
     */
    private void analogMotionEvent(float x, float y, int action) {
        // The event is built with the current uptime as both down and event time.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                action, x, y, 0);
        try {
            // Dispatched to the superclass, so the span detector in this class's
            // dispatchTouchEvent is bypassed.
            super.dispatchTouchEvent(event);

        } finally {
            // The obtained event is recycled even if dispatch throws.
            event.recycle();
        }
    }
    
    /**
     * Stroke width of the drop line, read from a dimension resource.
     */
    protected int getSelectLineWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.notes_edit_selectline_height);
    }

    /**
     * Normalizes the selection, steps the caret over zero-width characters and image lines, then
     * reports style and alignment state for the final selection.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        Log.d(TAG, "onSelectionChanged start " + selStart + " end " + selEnd);
        int min;
        int max;
        // The listener is told whether the selection is a bare caret.
        if (mTextStyleStateListener != null) {
            mTextStyleStateListener.isNeedLock(selStart == selEnd);
        }

        // Start and end may arrive in either order.
        if (selStart > selEnd) {
            min = selEnd;
            max = selStart;
        } else {
            min = selStart;
            max = selEnd;
        }
        
        // A caret moving away from the input-mode index resets that index to -1.
        if (min >= 0 && isAttachedToWindow()) {
            int index = getInputHelper().getInputModeIndex();
            if (index != min) {
                getInputHelper().updateInputModeIndex(-1);
            }
        }
        
        Editable text = getText();
        
        // Empty text skips all adjustments but still reports style and alignment state.
        if (TextUtils.isEmpty(text)) {
            super.onSelectionChanged(selStart, selEnd);
            changeStyleStatus(min, max);
            changeAlignStatus(min, max);
            return;
        }

        // With skipping enabled, only the superclass is told about the selection.
        if (isSkipSelectionChanged()) {
            super.onSelectionChanged(selStart, selEnd);
            return;
        }

        // Negative selection ends are ignored.
        if (selStart >= 0 && selEnd >= 0) {
            int min2 = min;
            int max2 = max;
            // If the character at the end is a zero-width non-joiner, the end moves past it; a
            // caret moves entirely, while a range keeps its start.
            if (max2 < text.length() && text.toString().startsWith("\u200c", max2)) {
                min2 = max2 + 1;
                max2 = min2;
                if (min != max) {
                    min2 = min;
                }
            }
            // Skip a leading zero-width non-joiner at the start of a line
            if ((min2 == 0 || (min2 - 1 >= 0 && min2 - 1 < text.length() && text.charAt(min2 - 1) == '\n'))
                    && max2 != text.length() && max2 < text.length() && text.charAt(max2) != '\n'
                    && text.toString().startsWith("\u200c", min2)
                    && max2 - min2 > 1) {
                // A range starting on a line's leading zero-width marker starts one character
                // later, so the marker is never selected.
                min2++;
            }
            // An adjusted selection is applied with setSelection, which calls this method again
            // with the new values; this call stops here.
            if (min != min2 || max != max2) {
                setSelection(min2, max2);
                return;
            }
            // Below, a caret at the end of an image span is moved to the start of the next line
            // that is not also ending an image.
            if (min == max) {
                if (getSpanEndAt(getText(), BaseImageSpan.class, max) != null) {
                    // Haptic feedback is turned off during this jump when
                    // CommonUtils.isAboveAndroidS() is false, and turned back on afterwards.
                    if (!CommonUtils.isAboveAndroidS()) {
                        this.setHapticFeedbackEnabled(false);
                    }
                    int end = max;
                    // The loop skips consecutive image lines; for image, newline, image, newline,
                    // "abc" with the caret at 1, it stops at the end of the text and the caret
                    // goes to 4.
                    do {
                        end = getText().toString().indexOf('\n', end + 1);
                    } while (getSpanEndAt(getText(), BaseImageSpan.class, end) != null);
                    
                    // With no later newline the search ends at the end of the text.
                    if (end < 0) {
                        end = getText().length();
                    }
                    // The caret goes to the start of the line that ends at the found position.
                    int selection = getText().toString().lastIndexOf('\n', end - 1) + 1;
                    setSelection(selection);
                    if (!CommonUtils.isAboveAndroidS()) {
                        this.setHapticFeedbackEnabled(true);
                    }
                    return;
                } else if (!CommonUtils.isAboveAndroidS()) {
                    // At any other caret position, haptics are turned off where an image span
                    // covers the caret and on elsewhere.
                    BaseImageSpan[] spans = getSpansAt(getText(), BaseImageSpan.class, min);
                    if (spans != null) {
                        this.setHapticFeedbackEnabled(false);

                    } else {
                        this.setHapticFeedbackEnabled(true);
                    }
                }
            }
            // The superclass always gets min before max, whatever order the ends came in.
            super.onSelectionChanged(min, max);
            changeStyleStatus(min, max);
            changeAlignStatus(min, max);
        }
    }

    /**
     * Records attachment before the superclass runs its own attach logic.
     */
    @Override
    protected void onAttachedToWindow() {
        mAttachedToWindow = true;
        super.onAttachedToWindow();
    }

    /**
     * Cancels background parse and insert tasks, then releases every image span's resources before
     * detaching.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelBackgroundTask();
        mAttachedToWindow = false;
        
        BaseImageSpan[] spans = getText().getSpans(0, getText().length(), BaseImageSpan.class);
        for (BaseImageSpan span : spans) {
            span.onDestroy();
        }
        
        super.onDetachedFromWindow();
    }


    /**
     * Returns no state while content is still being parsed, so half-loaded content is not saved.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        // The superclass is still called before this check; its result is not used.
        if (getDataParseTask() != null) {
            return null;
        }

        RichSavedState ss = createSavedState(this);

        return ss;
    }

    /**
     * 构建保存状态
     * @param richEditText 富文本控件
     * @return 富文本保存状态对象
     */
    protected RichSavedState createSavedState(RichEditTextView richEditText) {
        return new RichSavedState(richEditText);
    }
    
    
    protected void restoreSavedState() {
        setScrollY(mState.scrollY);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The superclass gets an empty state so it does not restore the text itself; this state is
        // applied in doSetRichText after parsing.
        super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);

        mState = (RichSavedState)state;

        // 选择等更多在parseRichTextData方法执行之后，在doSetRichText中处理
    }

    @Override
    public void setExternalClickListener(OnClickListener l) {
        mExternalClickListener = l;
    }

    /**
     * 取消后台任務
     */
    public void cancelBackgroundTask() {
        // Both tasks restore what they changed and then cancel.
        if (mDataParseTask != null) {
            mDataParseTask.restoreAndCancel();
        }
        
        if (mImageInsertTask != null) {
            mImageInsertTask.restoreAndCancel();
        }
    }
    
    @Override
    public void setDataId(long dataId) {
        mDataId = dataId;
    }
    
    @Override
    public long getDataId() {
        return mDataId;
    }
    
    @Override
    public void setTitle(String title) {
        // The title must be non-null, since equals is called on it.
        if (!title.equals(mTitle)) {
            mTitle = title;
        }
    }

    /**
     * Saves the ranges of the playing audio span and the selected image so they can be found again
     * after recreation; playback and its animation are stopped once the range is saved.
     */
    @Override
    public void saveInstanceState(Bundle outState) {
        int[] audioSpanRange = new int[2];
        // Only saved when audio is playing; the range is [start, end] of the span.
        if (mPlayingAudioSpan != null) {
            audioSpanRange[0] = getText().getSpanStart(mPlayingAudioSpan);
            audioSpanRange[1] = getText().getSpanEnd(mPlayingAudioSpan);
            outState.putIntArray("playingAudioSpan_range", audioSpanRange);

            cancelPlayAnimIfNeed();
            stopMediaPlayerIfNeed();
        }
        // The selected image's range is saved under its own key.
        if (mSelectImageSpan != null) {
            audioSpanRange = new int[2];
            audioSpanRange[0] = getText().getSpanStart(mSelectImageSpan);
            audioSpanRange[1] = getText().getSpanEnd(mSelectImageSpan);
            outState.putIntArray("selectImageSpan_range", audioSpanRange);
        }
    }

    /**
     * Looks spans up again by the saved ranges, and reapplies a cached selection if one was saved.
     */
    @Override
    public void restoreInstanceState(Bundle state) {
        if (state.containsKey("playingAudioSpan_range")) {
            int[] audioSpanRange = state.getIntArray("playingAudioSpan_range");
            // Only a non-empty range is used.
            if (audioSpanRange[1] > audioSpanRange[0]) {
                BaseAudioSpan[] playingAudioSpans = getText().getSpans(audioSpanRange[0], audioSpanRange[1],
                        BaseAudioSpan.class);
                // If an audio span is found, a file name that was saved aside while it was missing
                // is bound to it now.
                if (playingAudioSpans.length > 0) {
                    mPlayingAudioSpan = playingAudioSpans[0];

                    if (!TextUtils.isEmpty(pTempSaveAudioFile)) {
                        onAudioEndAndFileSaved(pTempSaveAudioFile);
                        pTempSaveAudioFile = null;
                    }

                    Log.d(TAG, "restore find playingAudioSpan");
                } else {
                    // If no audio span exists at the range, a temporary audio span is created
                    // there so recording can continue.
                    mPlayingAudioSpan = mStyleFactory.setAudioSpan(getText(),
                    		audioSpanRange[0], audioSpanRange[1], "temp_audio_file");
                }
            }
        }
        if (state.containsKey("selectImageSpan_range")) {
            int[] imageSpanRange = state.getIntArray("selectImageSpan_range");
            // Only a NormalImageSpan at the saved range can become the selected image.
            if (imageSpanRange[1] > imageSpanRange[0]) {
                NormalImageSpan[] imageSpans = getText().getSpans(imageSpanRange[0], imageSpanRange[1],
                        NormalImageSpan.class);
                if (imageSpans.length > 0) {
                    mSelectImageSpan = imageSpans[0];
                    Log.d(TAG, "find mSelectImageSpan");
                }
            }
        }
        // The cached selection is reapplied and cached again, so later inserts use it.
        if (state.containsKey("edit_cache_selection")) {
            int[] selection = state.getIntArray("edit_cache_selection");
            setSelection(selection[0], selection[1]);
            cacheSelection(true);
        }
    }
    
    /**
     * 创建富文本内容处理器
     * @return 富文本内容处理器
     */
    @Override
    public HtmlParser.IMediaHandler createMediaHandler() {
        // Creates the content handler the HTML parser uses for media elements, bound to this
        // editor.
        return new RichEditorContentHandler(this);
    }
    
    @Override
    public HtmlParser.IMediaHandler getMediaHandler() {
        return mMediaHandler;
    }
    
    /**
     * 刷新内容
     * @param richText 新的富文本内容
     * @param queryContent 查询内容
     */
    @Override
    public void updateContent(CharSequence richText, String queryContent) {
        // The old query is kept to tell whether the search text changed.
        String oldQueryContent = mQueryContent;
        setQueryContent(queryContent);
        // Null to non-null counts as a change, as does non-null to anything that differs ignoring
        // case; "Cat" to "cat" is no change, while "cat" to null is.
        boolean changedQuery = (oldQueryContent == null && mQueryContent != null)
            || (oldQueryContent != null && !oldQueryContent.equalsIgnoreCase(mQueryContent));
        // Clearing cached data forces a new parse even when the rich text itself is unchanged, so
        // query placement is redone.
        if (changedQuery) {
            clearRichTextData();
        }
        
        parseRichTextData(richText);
    }
    
    @Override
    public void clearImageInsertTask() {
        mImageInsertTask = null;
    }
    
    @Override
    public void onThemeChanged(Theme theme) {
        // Runs only for a different theme id, so repeated calls with the same theme do nothing.
        if (mEditorTheme == null || mEditorTheme.getId() != theme.getId()) {
            mEditorTheme = theme;
            mEditorImageRender.onThemeChanged();
            
            mSelectLinePaint.setStyle(Paint.Style.STROKE);
            mSelectLinePaint.setStrokeCap(Paint.Cap.ROUND);
            mSelectLinePaint.setStrokeWidth(getSelectLineWidth());
            try {
                // The cursor color for the current time is used as the drop line color; a failure
                // is only logged.
                int color = getContext().getColor(mEditorTheme.getEditorStyle(getContext(), System.currentTimeMillis()).mCursorColor);
                mSelectLinePaint.setColor(color);
            } catch (Exception e) {
                Log.e(TAG, "onThemeChanged " + e.toString());
            }
            mTheme = theme;
            // Lets the next getLinkCardSpanHelper call push this theme to the helper.
            isThemeChanged = true;

            // Playback stops, and audio spans are reset on the next frame so they redraw in the
            // new theme.
            stopMediaPlayerIfNeed();
            post(new Runnable() {
                @Override
                public void run() {
                    updateAllAudioSpans();
                }
            });
        }
    }
    
    @Override
    public ImageInsertTask getImageInsertTask() {
        return mImageInsertTask;
    }
    
    /**
     * Starts an asynchronous parse of new rich text; equal text only triggers a relayout and ends
     * the loading state.
     */
    @Override
    public void parseRichTextData(CharSequence richText) {
        // Content equality is used, so reloading the same text does not clear spans or reparse.
        if (mRichTextData != null && mRichTextData.equals(richText)) {
            if (mEditAreaContainer != null) {
                mEditAreaContainer.requestLayout();
                mEditAreaContainer.invalidate();
            }

            if (mActionListener != null) {
                mActionListener.onStopShowLoading();
            }
            return;
        }

        // All spans are dropped before parsing, so old styling is not shown over new content.
        getText().clearSpans();
        mRichTextData = richText;

        // A running parse is canceled before it is replaced, so only the newest task can apply its
        // result.
        if (mDataParseTask != null) {
            mDataParseTask.restoreAndCancel();
        }
        mDataParseTask = createDataParseTask();

        // Without a measured width the task stays PENDING, and onMeasure starts it later.
        if (getMeasuredWidth() > 0) {
            mDataParseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mRichTextData);
        }
    }

    /**
     * 创建数据解析任务
     * @return 数据解析任务
     */
    @Override
    public DataHtmlParseTask createDataParseTask() {
        return new DataHtmlParseTask(this);
    }

    @Override
    public void clearDataParseTask() {
        mDataParseTask = null;
    }

    @Override
    public DataHtmlParseTask getDataParseTask() {
        return mDataParseTask;
    }

    @Override
    public void onDataParseStart(DataHtmlParseTask task) {
        Log.w(TAG, "onDataParseStart ");
    }

    /**
     * Even a canceled parse reports loading as finished to the action listener.
     */
    @Override
    public void onDataParseCancel(DataHtmlParseTask task) {
        Log.w(TAG, "onDataParseCancel ");
        // Only the current task is cleared; a cancel from an older task leaves the current one.
        if (getDataParseTask() == task) {
            clearDataParseTask();
        }


        if (mActionListener != null) {
            mActionListener.onRichTextLoaded();
        }
    }
    
    /**
     * Applies a finished parse only if the task is still the current one.
     */
    @Override
    public void onDataParseComplete(DataHtmlParseTask task, CharSequence[] result) {
        Log.w(TAG, "onDataParseComplete ");
        if (getDataParseTask() == task) {
            // A null result ends loading without changing the text.
            if (result == null) {
                if (mActionListener != null) {
                    mActionListener.onRichTextLoaded();
                }
                return;
            }
            
            // result[0] is the source rich text and result[1] the parsed Spanned.
            doSetRichText(result[0], (Spanned)result[1]);

            // Clearing the task lets addPendingTask run later tasks immediately.
            clearDataParseTask();
            
            if (mEditAreaContainer != null) {
                mEditAreaContainer.requestLayout();
                mEditAreaContainer.invalidate();
            }
            if (mActionListener != null) {
                mActionListener.onRichTextLoaded();
            }
        } else {
            Log.w(TAG, "task has changed, don't apply result");
            return;
        }
    }

    /**
     * 执行实际设置富文本操作
     * 
     * @param richText 原始富文本
     * @param resultSpanned 解析后的Spanned
     */
    @Override
    public void doSetRichText(CharSequence richText, Spanned resultSpanned) {
        // Reference comparison: a result parsed from text that has since been replaced is dropped.
        if (richText != mRichTextData) {
            return;
        }

        // Selection handling and the rich text watcher are disabled while the text is swapped, and
        // restored at the end.
        setSkipSelectionChanged(true);
        
        this.clearTextWatcher();
        
        // URL span positions are saved before setText, because setting the text can add or change
        // URL spans.
        URLSpan[] spans = resultSpanned.getSpans(0, resultSpanned.length(), URLSpan.class);
        int[] start = new int[spans.length];
        int[] end = new int[spans.length];
        for (int i = 0; i < spans.length; i++) {
            start[i] = resultSpanned.getSpanStart(spans[i]);
            end[i] = resultSpanned.getSpanEnd(spans[i]);
        }
        // The watcher is told a replacement is in progress around clearing and setting the text.
        mRichTextWatcher.setReplacing(true);
        this.clearText();
        int inputType = this.getInputType();
        // Suggestions are switched off while the text is set, and the input type is then restored.
        setInputType(inputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setText(resultSpanned);
        setInputType(inputType);
        mRichTextWatcher.setReplacing(false);
        
        Editable editable = getText();
        for (int i = 0; i < spans.length; i++) {
            // Any URL span now covering a saved range is removed, and the saved span is set back
            // at its position.
            URLSpan[] stales = editable.getSpans(start[i], end[i], URLSpan.class);
            for(URLSpan span : stales) {
                editable.removeSpan(span);
            }
            // Spans beyond the content length limit are not restored.
            if (start[i] <= this.getContentLengthMax()
                && end[i] <= this.getContentLengthMax()) {
                editable.setSpan(spans[i], start[i], end[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        
        mRichTextData = richText;

        getEditorMode();

        // The undo history is cleared, so loading a note cannot be undone.
        getUndoManager_2().clear();

        int selectionStart = 0;
        int selectionEnd = 0;
        // Saved scroll and selection are applied only when they belong to this note, clamped to
        // the new text length.
        if (mState != null && mState.noteId == getDataId()) {
            restoreSavedState();
            selectionStart = Math.min(Math.max(0, mState.selectionStart), getText().length());
            selectionEnd = Math.min(mState.selectionEnd, getText().length());
        }
        // Saved state is used at most once.
        mState = null;

        // A search query overrides the restored selection with a caret at its first exact match.
        if (mQueryContent != null) {
            String baseText = getText().toString();
            int queryPos = baseText.indexOf(mQueryContent);
            if (queryPos >= 0) {
                selectionStart = queryPos;
                selectionEnd = selectionStart;
            }
        }

        setSelection(selectionStart, selectionEnd);

        // Work deferred while loading runs now that the text is in place.
        for (Runnable task : mPendingTask) {
            task.run();
        }
        clearPendingTask();

        mIsFirstLoad = false;

        // Size spans are rebuilt for the current font settings.
        updateFontSize();
        
        restoreTextWatcher();
        
        setSkipSelectionChanged(false);
    }













    @Override
    public void clearText() {
        Editable editable = getText();
        // Element spans and strikethrough spans are removed one by one before the text is emptied.
        for(Object span : editable.getSpans(0, editable.length(), Object.class)) {
            if(span instanceof HtmlParser.IElementSpan || span instanceof StrikethroughSpan) {
                editable.removeSpan(span);
            }
        }
        setText("");
        mHasUnknownTag = false;
    }

    @Override
    public void setQueryContent(String queryContent) {
        mQueryContent = queryContent;
    }

    @Override
    public String getQueryContent() {
        return mQueryContent;
    }

    /**
     * Collapses the selection to its end and drops focus.
     */
    @Override
    public void hideInsertionPointCursorController() {
        setSelection(getSelectionEnd());
        clearFocus();
    }

    @Override
    public int getReadableTextCount() {
        Spannable editable = this.getText();
        int len = editable.length();
        int st = 0;
        String UTF8_zero_width_non_joiner = "\u200C";
        char char_UTF8_ZWNJ = UTF8_zero_width_non_joiner.charAt(0);
        int OBC = 0;
        int NLC = 0;
        int NSC = 0;
        int NPC = 0;
        int NT = 0;
        // This string is searched with indexOf as a plain set of characters, not as a pattern: any
        // character appearing in it counts as punctuation.
        String remove_regex = "/[\\s\\r\\n\\t\\v·~！@￥%…&（）\\-\\+\\*=【】{}、\\|；‘’：“”《》？，。、"
                + "`~!#\\$%\\^&\\(\\)_\\[\\]\\{\\}|;'':\"\",\\\\\\.\\/<>\\?]/";

        // Each character can be counted in several buckets; for "ab, \n" the length 5 minus one
        // newline, one space and one comma gives 2.
        while (st < len) {
            char charAt = editable.charAt(st);
            if (charAt == '\n') NLC++;    //count new line character
            if (charAt == ' ') NSC++;                    //count Space character
            if (remove_regex.indexOf(charAt) != -1) NPC++; //count Punctuation
            if (charAt == char_UTF8_ZWNJ) NT++;        //count UTF-8 zero-width non-joiner
            if (charAt == '\uFFFC') OBC++;              //count Object(ImageSpan count)

            st++;
        }
        // Negative results are clamped to 0.
        int result = len - (OBC + NT + NLC + NSC + NPC);
        return result > 0 ? result : 0;
    }

    @Override
    public void addPendingTask(Runnable task) {
        // A task runs at once when no parse is pending and content has been set; otherwise
        // doSetRichText runs it later.
        if (getDataParseTask() == null && mRichTextData != null) {
            task.run();
        } else {
            mPendingTask.add(task);
        }
    }

    @Override
    public void clearPendingTask() {
        if (mPendingTask != null) {
            mPendingTask.clear();
        }
    }

    @Override
    public void setScrollView(RichEditScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public RichEditScrollView getScrollView() {
        return mScrollView;
    }

    @Override
    public void setEditAreaView(View editAreaView) {
        mEditAreaContainer = editAreaView;
    }

    @Override
    public View getEditAreaView() {
        return mEditAreaContainer;
    }

    @Override
    public void setLoadingContainer(View loadingContainer) {
        mLoadingContainer = loadingContainer;
    }

    /**
     * The width is also passed to the image renderer, which sizes images from it.
     */
    @Override
    public void updateContentWidth(int width) {
        mContentWidth = width;
        mEditorImageRender.updateContentWidth(mContentWidth);
    }

    @Override
    public int getContentWidth() {
        return mContentWidth;
    }

    @Override
    public void initStyleFactory() {
        mStyleFactory = new VisualStyleFactory(getContext(), this);
    }

    /**
     * Creates the config and copies its three font scales into mFontLevelSize by level.
     */
    @Override
    public void initEditorConfig() {
        mEditorConfig = new RichEditorConfig();
        mFontLevelSize[0] = mEditorConfig.fontNormalSizeScale;
        mFontLevelSize[1] = mEditorConfig.fontMidSizeScale;
        mFontLevelSize[2] = mEditorConfig.fontLargeSizeScale;
    }

    @Override
    public RichEditorConfig getEditorConfig() {
        return mEditorConfig;
    }

    /**
     * The helper is built with the current editor theme.
     */
    @Override
    public LinkCardSpanHelper createLinkCardSpanHelper() {
        return new LinkCardSpanHelper(getEditorTheme());
    }

    /**
     * on font size changed
     *
     * @param fontSizeId font size id
     */
    @Override
    public void updateFontSizeId(int fontSizeId) {
        // Applies a new font size id: clears cached span drawables, recomputes scales, updates
        // line spans, sets the base text size, then rebuilds size spans.
        if (mFontSizeId == fontSizeId) {
            return;
        }
        mFontSizeId = fontSizeId;
        mEditorImageRender.clearSpanDrawableCache();
        mFontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // FONT_SCALE is indexed by the font size id, so the id must be a valid index.
        mFontInnerScale =
                ResourceParser.TextAppearanceResources.FONT_SCALE[mFontSizeId];
        // Line height, checkbox and bullet spans recompute their font parameters before the text
        // size changes.
        updateLineStyleSpanByFontSizeChange();
        setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                ResourceParser.TextAppearanceResources.getEditFontSpSize(getContext(), mFontSizeId)
        );
        updateFontSize();
        refreshContainer();
    }

    // call when on font size change.
    protected void updateLineStyleSpanByFontSizeChange() {
        // Only EditLineHeightSpan, CheckboxSpan and EditorBulletSpan instances are updated here.
        if (getEditableText() != null) {
            EditLineHeightSpan[] heightSpans = getEditableText().
                    getSpans(0, getEditableText().length(), EditLineHeightSpan.class);
            for (EditLineHeightSpan heightSpan : heightSpans) {
                heightSpan.updateFontParams();
            }
            CheckboxSpan[] checkboxSpans = getEditableText().
                    getSpans(0, getEditableText().length(), CheckboxSpan.class);

            for (CheckboxSpan checkboxSpan : checkboxSpans) {
                checkboxSpan.updateFontParams();
            }
            EditorBulletSpan[] bulletSpans = getEditableText().
                    getSpans(0, getEditableText().length(), EditorBulletSpan.class);

            for (EditorBulletSpan bulletSpan : bulletSpans) {
                bulletSpan.updateFontParams();
            }
        }

    }

    /**
     * Rebuilds every large and mid font span so it picks up the current font settings.
     */
    protected void updateFontSize() {
        Editable editable = getEditableText();
        int len = getEditableText().length();

        // find FontLargeSizeSpan
        for (FontLargeSizeSpan span : getFontLargeSizeSpans(editable, 0, len)) {
            // Span position and style are read before removal, because a removed span has no
            // position.
            SpanInfo spanInfo = getSpanInfo(span);
            removeSpan(span);
            // A valid span is applied again through styleValid with the style id that SpanInfo
            // reports.
            if (spanInfo.isValid()) {
                styleValid(spanInfo.getStyle(), spanInfo.getStart(), spanInfo.getEnd());
            }

        }

        // find FontMidSizeSpan
        for (FontMidSizeSpan span : getFontMidSizeSpans(getEditableText(), 0, getEditableText().length())) {
            SpanInfo spanInfo = getSpanInfo(span);
            removeSpan(span);
            if (spanInfo.isValid()) {
                styleValid(spanInfo.getStyle(), spanInfo.getStart(), spanInfo.getEnd());
            }
        }

    }


    /**
     * init font settings
     */
    @Override
    public void initFontSettings() {
        // Initial scales use the saved font size preference, defaulting to 1.
        mFontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        int defaultFontSize = PreferenceUtils.getFontSize(getContext(),
                1);
        mFontInnerScale = ResourceParser.TextAppearanceResources.FONT_SCALE[defaultFontSize];
     }

    @Override
    public void initImageRender() {
        // The renderer is created with the content width known at this point, 0 during
        // construction.
        this.mEditorImageRender = new DefaultEditorImageRender(this, getContentWidth());
    }

    @Override
    public int getUndoStepCapacity() {
        return mEditorConfig.undoStepCapacity;
    }

    @Override
    public int getContentLengthMax() {
        return mEditorConfig.contentTextLengthMax;
    }

    @Override
    public boolean canAddAttachments() {
        // Attachments may be added only while the text is below the length limit; otherwise a
        // toast is shown.
        boolean canAdd = getText().length() < getContentLengthMax();
        if (!canAdd) {
            makeTextToToast(
                    getContext(),
                    R.string.toast_reach_text_limit_attachment,
                    Toast.LENGTH_SHORT
            );
        }
        return canAdd;
    }

    /**
     * force layout by notifying the layout's change watcher
     */
    @Override
    public void forceUpdateLayout() {
        Log.d("RichEditTextView", "forceUpdateLayout");
        Editable editable = getText();
        // Looks for the layout's change watcher among the text's TextWatcher spans by its class
        // name.
        for (TextWatcher textWatcher : editable.getSpans(0,editable.length(),TextWatcher.class)){
            if(textWatcher.getClass().toString().contains("android.text.DynamicLayout$ChangeWatcher")){
                // Reporting the whole text as changed makes the layout reflow every line without
                // editing the text.
                textWatcher.onTextChanged(editable,0,editable.length(),editable.length());
                // Only the first matching watcher is notified.
                break;
            }
        }
    }

    /**
     * force invalidate to force re-draw
     */
    @Override
    public void invalidateDeeply() {
        Log.d("RichEditTextView", "invalidateDeeply");
        // Reflows the layout before invalidating, so the redraw uses new line metrics.
        forceUpdateLayout();
        super.invalidate();
    }


    @Override
    @Deprecated
    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
    }

    /**
     * Drag mode lets the scroll view ignore its forbid flag until endDragMode.
     */
    @Override
    public void startDragMode() {
        mIsInDragMode = true;
        mScrollView.setIgnoreForbid(true);
    }

    @Override
    public void exitDragZone() {
        if (mSelectLine == 0) {
            mSelectLine = -2;
            mSelectLineTop = getLayout().getLineTop(0) + (int) (mSelectLinePaint.getStrokeWidth() / 2F) +
                    getPaddingTop();
            startDrawSelectLineAnim();
        }
    }

    /**
     * Ends drag mode; a span still being dragged is moved to the drop line without animation
     * first.
     */
    @Override
    public void endDragMode() {
        mIsInDragMode = false;
        if (mDraggingImageSpan != null) {
            moveImageSpanAfterDragDrop(mDraggingImageSpan, false);
            mDraggingImageSpan = null;
        }

        // The drop line is hidden after the move, which reads its value.
        mSelectLine = -2;
        mScrollView.setIgnoreForbid(false);
    }

    /**
     * True when the drag's clip description lists any image MIME type.
     */
    @Override
    public boolean isDragEventContainImage(DragEvent event) {
        ClipDescription desc = event.getClipDescription();
        if (desc == null) {
            return false;
        }
        String[] mimeTypes = desc.filterMimeTypes("image/*");
        if (mimeTypes == null) {
            return false;
        }
        return mimeTypes.length > 0;

    }

    /**
     * Reports the dragged content type for statistics; the checks run in the order image, audio,
     * link card.
     */
    @Override
    public void getDragEventMimeType(DragEvent event) {
        ClipDescription desc = event.getClipDescription();
        if (desc == null) {
            return;
        }
        if (desc.hasMimeType("image/*")) {
            NotesTextStat.reportNoteDragEvent("image");
        } else if (desc.hasMimeType("audio/*")) {
            NotesTextStat.reportNoteDragEvent("audio");
        } else if (desc.hasMimeType("linkcard/*")) {
            NotesTextStat.reportNoteDragEvent("linkcard");
        }
    }

    /**
     * Accepts text or images; the event's clip description is tried first, then the clip data's
     * own description.
     */
    @Override
    public boolean isValidDragEventData(DragEvent event) {
        // check MimeTypes
        if (event.getClipDescription() != null) {
            String[] textMimeTypes = event.getClipDescription().filterMimeTypes("text/*");
            String[] imageMimeTypes = event.getClipDescription().filterMimeTypes("image/*");
            if ((imageMimeTypes != null && imageMimeTypes.length > 0) ||
                    (textMimeTypes != null && textMimeTypes.length > 0)) {
                return true;
            }
        }
        // fall back to the clip data's own description
        if (event.getClipData() == null) {
            return false;
        }
        if (event.getClipData().getDescription() == null) {
            return false;
        }
        String[] imageMimeTypes = event.getClipData().getDescription().filterMimeTypes("image/*");
        String[] textMimeTypes = event.getClipData().getDescription().filterMimeTypes("text/*");
        return (imageMimeTypes != null && imageMimeTypes.length > 0) ||
                (textMimeTypes != null && textMimeTypes.length > 0);
    }


    /**
     * Prepares image spans whose start lies in the visible lines and recycles the others, so only
     * visible images hold resources.
     */
    @Override
    public void prepareImages() {
        refreshVisibleRect();
        // While nothing is visible, the runnable is reposted after 50 ms as long as the view is
        // attached.
        if (mLocalVisibleRect.isEmpty()) {
            // Earlier postings are removed first, so only one retry is pending.
            removeCallbacks(mPrepareImagesRunnable);  // Prevent posting it many times
            if (mAttachedToWindow) {
                postDelayed(mPrepareImagesRunnable, 50);
            }
            return;
        }

        // mLocalVisibleRect was shifted by getY(), so subtracting getY() gives the top in this
        // view's coordinates.
        int bottomOffset = mLocalVisibleRect.height();
        int topOffset = (int) (mLocalVisibleRect.top - getY());
        // Padding is removed to get layout coordinates; with a rect top of 500, getY() 100 and
        // padding 20, layout lines from y = 380 are visible.
        int topVisibleY = Math.max(0, topOffset - getPaddingTop());
        int botVisibleY = topOffset + bottomOffset - getPaddingTop();
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        // Visible lines come from the layout, then their character range.
        int firstVisibleTextLine = layout.getLineForVertical(topVisibleY);
        int lastVisibleTextLine = layout.getLineForVertical(botVisibleY);
        int topCharOffset = layout.getLineStart(firstVisibleTextLine);
        int bottomCharOffset = layout.getLineEnd(lastVisibleTextLine);
        Editable editable = getText();
        BaseImageSpan[] spans =
                editable.getSpans(0, editable.length(), BaseImageSpan.class);
        for (BaseImageSpan span : spans) {
            int spanPos = editable.getSpanStart(span);
            // Spans starting on the first or last visible line are included.
            if (spanPos >= topCharOffset && spanPos <= bottomCharOffset) {
                span.prepare();
            } else {
                span.recycle();
            }
        }
    }

    /**
     * Draws only image spans whose bounds meet the visible rect, and nothing while the view is not
     * VISIBLE.
     */
    @Override
    public void drawImages(Canvas canvas) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        refreshVisibleRect();
        if (mLocalVisibleRect.isEmpty()) {
            return;
        }
        Editable editable = getText();
        BaseImageSpan[] spans =
                editable.getSpans(0, getText().length(), BaseImageSpan.class);
        for (BaseImageSpan span : spans) {
            Rect bounds = span.getBounds();
            if (Rect.intersects(mLocalVisibleRect, bounds)) {
                span.doDraw(canvas);
            }
        }
    }


    @Override
    public void insertImages(Runnable callback, Uri... images) {
        // In drag mode, the caret moves to the end of the drop line and that selection is cached
        // for the insert.
        if (isInDragMode()) {
            int lineCount = mSelectLine;
            if (lineCount == -1) {
                lineCount = 0;
            }
            if (lineCount >= 0) {
                setSelection(getLayout().getLineEnd(lineCount));
                cacheSelection(true);
            }
        }
        // While content is loading and the view is not visible, the insert is queued and retried
        // after the parse.
        if (mDataParseTask != null && getVisibility() != View.VISIBLE) {
            addPendingTask(new Runnable() {
                @Override
                public void run() {
                    clearDataParseTask();
                    insertImages(callback, images);
                }
            });
            return;
        }
        // A previous insert task is canceled, so only one runs.
        if (mImageInsertTask != null) {
            mImageInsertTask.restoreAndCancel();
        }
        mImageInsertTask = new ImageInsertTask(callback, this);
        mImageInsertTask.execute(images);
    }

    /**
     * Shortens inserted content to the space left under the length limit, cutting from the last
     * image onwards.
     */
    @Override
    public SpannableStringBuilder trimImageText(SpannableStringBuilder builder) {
        NormalImageSpan[] spans = builder.getSpans(0, builder.length(), NormalImageSpan.class);
        int pos = spans.length - 1;
        // Each pass deletes from the start of one image to the end; with max 100, current 90 and a
        // 25-character builder with images at 0 and 12, the first pass keeps 12 characters and the
        // second keeps 0.
        while (builder.length() > mEditorConfig.contentTextLengthMax - getText().length() &&
                pos >= 0) {
            builder = builder.delete(
                    builder.getSpanStart(spans[pos]),
                    builder.length()
            );
            pos--;
        }
        // Any trimming shows the over-limit toast.
        if (pos < spans.length - 1) {
            onSurpassContentLengthLimit();
        }
        // When every image had to be dropped, null tells the caller to insert nothing.
        if (pos < 0) {
            return null;
        }
        return builder;
    }

    /**
     * Inserts a doodle image as its own line, or replaces an existing image in place.
     */
    @Override
    public void insertDoodleByName(String imageName, NormalImageSpan oldImageSpan) {
        if (null == getText()) {
            Log.w("RichEditTextView", "text is null, don't apply image result");
            return;
        }
        // While a parse is pending, the insert is queued and retried after loading.
        if (mDataParseTask != null) {
            addPendingTask(new Runnable() {
                @Override
                public void run() {
                    clearDataParseTask();
                    insertDoodleByName(imageName, oldImageSpan);
                }
            });
            return;
        }
        String oldText = getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        int index = builder.length();
        // The image occupies one object replacement character followed by a newline.
        builder.append('\ufffc').append('\n');
        // The style factory attaches an image span for the named file over that character.
        mStyleFactory.setNormalImageSpan(builder, index, index + 1, imageName, oldImageSpan);
        if (oldText.equals(getText().toString())) {
            Editable editable = getText();
            int start = mCacheEditSelection[0];
            int end = mCacheEditSelection[1];
            // When replacing, the new image goes where the old span started, and the old span and
            // its newline are deleted.
            if (oldImageSpan != null) {
                // if we are replacing an exist image, simply replace
                start = getText().getSpanStart(oldImageSpan);
                setSkipRichText(true);
                deleteImageSpan(oldImageSpan, false);
                setSkipRichText(false);
            } else {

                // With no cached selection, the preferred start is used, which is the end of the
                // text when there is no cursor and no focus.
                if (start == -1) {
                    // find the preferred position to insert new image
                    start = getPreferSelectionStart(false);
                }

                if (end == -1) {
                    end = getSelectionEnd();
                }
            }
            // if not the beginning and  last char is not \n, append \n
            if (start > 0 && editable.length() > start - 1 && editable.charAt(start - 1) != '\n') {
                // A newline is inserted before the image when it would otherwise follow text on
                // the same line.
                setSkipRichText(true);
                editable.insert(start++, "\n");
                setSkipRichText(false);
            }
            // The image is dropped if it would exceed the length limit.
            SpannableStringBuilder realStringBuilder = trimImageText(builder);
            if (realStringBuilder == null) {
                return; // beyond the text limit
            }
            setSkipRichText(true);
            editable.insert(start, realStringBuilder);
            setSkipRichText(false);
            setSelection(start + realStringBuilder.length());
            requestFocus();
            try {
                bringPointIntoView(start + realStringBuilder.length());
            } catch (Exception e) {
                Log.d("RichEditTextView","bringPointIntoView:"+e.getMessage());
            }
        } else {
            Log.w("RichEditTextView", "text has changed, don't apply image result");
        }
    }

    @Override
    public void insertAudio() {
        // Inserts an empty audio line at the caret and makes its span the one being recorded into.
        cancelPlayAnimIfNeed();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int selectIndex = getSelectionStart();
        // With no selection the audio goes at the end of the text.
        if (selectIndex == -1) {
            selectIndex = getText().length();
        }
        // The newline and block inserts are marked as internal edits.
        setSkipRichText(true);
        // if not the beginning and last char is not \n, append \n
        if (selectIndex > 0 && getText().charAt(selectIndex - 1) != '\n') {
            getText().insert(selectIndex, "\n");
            selectIndex++;
        }
        // Alignment spans over the selection are removed before the audio line is inserted.
        cancelOtherStyleOnInsertAudio();
        // the audio span takes a line of its own
        builder.append('\ufffc');
        // Example: the caret at 5 after text gets a newline inserted, so the audio character goes
        // at 6, the span covers 6..7 and the caret ends at 8.
        int realEndIndex = selectIndex + builder.length();
        builder.append("\n");
        // A zero-length line height span is placed at the end of the inserted block.
        builder.setSpan(getStyleFactory().createEditLineHeightSpan(0), builder.length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The input-mode index is moved past the inserted block.
        getInputHelper().updateInputModeIndex(builder.length() + selectIndex);
        getText().insert(selectIndex, builder);
        setSkipRichText(false);
        // The audio span is set after insertion, over the object replacement character only.
        BaseAudioSpan span = mStyleFactory.setAudioSpan(getText(), selectIndex, realEndIndex, "temp_audio_file");
        mPlayingAudioSpan = span;
        setSelection(realEndIndex + 1);
        // Layout and a full redraw are posted, so they run after this edit completes.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                invalidateDeeply();
            }
        });
    }

    /**
     * Removes alignment spans over the selection so the audio line is not centered or right
     * aligned.
     */
    protected void cancelOtherStyleOnInsertAudio() {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        AlignmentSpan[] alignmentSpans = getText().getSpans(start, end, AlignmentSpan.class);
        for (AlignmentSpan alignmentSpan : alignmentSpans) {
            getText().removeSpan(alignmentSpan);
        }
    }

    /**
     * Clears cached data and tells the external watcher the text changed; used after style
     * commands.
     */
    public void refreshExternalTextWatcher() {
        clearRichTextData();
        if (mExternalTextWatcher != null) {
            mExternalTextWatcher.afterTextActuallyChanged(getText());
        }
    }

    /**
     * Replaces start..end with an image block using the same line-splitting rules as drag and
     * drop, with the watcher detached.
     */
    @Override
    public void setImage(Editable editable, SpannableStringBuilder span, int start, int end) {
        clearTextWatcher();
        setSkipRichText(true);
        editable.replace(start, end, "");
        insertImageString(editable, start, span);
        setSkipRichText(false);
        restoreTextWatcher();
        refreshContainer();
    }

    @Override
    public void removeSelection() {
        Selection.removeSelection(getText());
    }

    /**
     * check whether has image begin at given start pos
     *
     * @param start start check position
     * @return has image begin at start position
     */
    private boolean isImageBeginAt(int start) {
        Editable editable = getText();
        if (start >= editable.length()) {
            return false;
        }
        int end = editable.toString().indexOf('\n', start);
        if (end < 0) {
            return false;
        }
        BaseImageSpan[] spans = editable.getSpans(start, end, BaseImageSpan.class);
        for (BaseImageSpan span : spans) {
            if (editable.getSpanStart(span) == start) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the selection start; without a cursor and focus the caret is first moved to the end
     * of the text.
     */
    @Override
    public int getPreferSelectionStart(boolean focused) {
        if (!isCursorVisible() && !focused) {
            // no cursor, not focused, append to the end line
            setSelection(getText().length());
        }
        return getSelectionStart();
    }

    /**
     * Records the current selection, or resets the cache to {-1, -1}.
     */
    @Override
    public void cacheSelection(boolean record) {
        if (record) {
            mCacheEditSelection[0] = getSelectionStart();
            mCacheEditSelection[1] = getSelectionEnd();
        } else {
            mCacheEditSelection[0] = -1;
            mCacheEditSelection[1] = -1;
        }
    }

    @Override
    public int getCacheSelectionStart() {
        return mCacheEditSelection[0];
    }

    @Override
    public int[] getCacheEditSelection() {
        return mCacheEditSelection;
    }

    @Override
    public boolean isHintSpanTwoLines() {
        return mIsHintSpanTwoLines;
    }





    //mark current style to be copy to new text input

    @Override
    public RichTextWatcher getRichTextWatcher() {
        return mRichTextWatcher;
    }

    /**
     * Detaches the rich text watcher so programmatic edits are not treated as typing.
     */
    @Override
    public void clearTextWatcher() {
        removeTextChangedListener(mRichTextWatcher);
    }

    @Override
    public void restoreTextWatcher() {
        // The watcher is removed before being added, so it is never attached twice.
        removeTextChangedListener(mRichTextWatcher);
        addTextChangedListener(mRichTextWatcher);
    }

    @Override
    public void setExternalTextWatcher(ExternalTextWatcher textWatcher) {
        mExternalTextWatcher = textWatcher;
    }

    @Override
    public ExternalTextWatcher getExternalTextWatcher() {
        return mExternalTextWatcher;
    }


    @Override
    public InputModeRichStyleHelper getInputHelper() {
        return mInputModeInfo;
    }

    @Override
    public void setSpanClickListener(SpanClickListener spanClickListener) {
        mSpanClickListener = spanClickListener;
    }

    @Override
    public void setEditorActionListener(EditorActionListener editorActionListener) {
        mActionListener = editorActionListener;
    }

    @Override
    public void setTextStyleStateListener(TextStyleStateListener styleStateListener) {
        mTextStyleStateListener = styleStateListener;
    }

    @Override
    public void setCursorClickListener(IRichEditor.CursorClickListener cursorClickListener) {
        mCursorClickListener = cursorClickListener;
    }

    @Override
    public VisualStyleFactory getStyleFactory() {
        return mStyleFactory;
    }

    /**
     * Builds the undo manager whose operations are bound to this view, with the configured
     * capacity.
     */
    private UndoManager<RichEditUndoOperation> createUndoManager() {
        return new UndoManager<>(new UndoManager.UndoOperationCreator<RichEditUndoOperation>() {
            @Override
            public RichEditUndoOperation createOperation() {
                return new RichEditUndoOperation(RichEditTextView.this);
            }
        }, getUndoStepCapacity());
    }

    @Override
    public UndoManager<RichEditUndoOperation> getUndoManager_2(){
        return mUndoManager;
    }

    /**
     * Returns a copy of the text for serialization, with bullet and checkbox spans turned into
     * lite spans on an inserted object replacement character.
     */
    @Override
    public SpannableStringBuilder getBuildableText() {
        Editable editable = getText();
        if (editable != null) {
            try {
                // The check only logs spans with bad ends; its result and any exception are
                // ignored.
                checkBuildableTextSafe(editable);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // nextSpanTransition from -1 gives the first position where such a span begins or ends, or
        // the text length when there is none.
        int bulletStart = editable.nextSpanTransition(-1, editable.length(), EditorBulletSpan.class);
        int checkboxStart = editable.nextSpanTransition(-1, editable.length(), CheckboxSpan.class);
        int largeFontStart = editable.nextSpanTransition(-1, editable.length(), FontLargeSizeSpan.class);
        int midFontStart = editable.nextSpanTransition(-1, editable.length(), FontMidSizeSpan.class);
        // With no bullet, checkbox or font size spans, a plain copy is returned.
        if (checkboxStart >= editable.length() && bulletStart >= editable.length() && largeFontStart >= editable.length() && midFontStart >= editable.length()) {
            //copy data
            return new SafeSpannableStringBuilder(editable);
        }
        // Conversion works on the copy, so the live text is untouched.
        SpannableStringBuilder builder = new SafeSpannableStringBuilder(editable);
        // replace bullet and checkbox spans with their lite forms on an object replacement char
        while (bulletStart < builder.length()) {
            int spanStart;
            EditorBulletSpan[] editorBulletSpanArr = getSpansAt(builder,
                    EditorBulletSpan.class, bulletStart);
            for (EditorBulletSpan sp : editorBulletSpanArr) {
                spanStart = builder.getSpanStart(sp);
                builder.removeSpan(sp);
                if (spanStart >= 0 && builder.toString().startsWith("\u200c", spanStart)) {
                    builder.delete(spanStart, spanStart + 1);
                }
            }
            if (editorBulletSpanArr.length > 0) {
                String objReplaceText = Character.toString('\ufffc');
                builder.insert(bulletStart, objReplaceText);
                builder.setSpan(new EditorBulletLiteSpan(editorBulletSpanArr[0].getElement()),
                        bulletStart, bulletStart + objReplaceText.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // This must run right after the insert: it looks for the first object replacement
                // char at or after bulletStart, which is the one just inserted.
                adjustLineStyleSpanAfterInsertCheckboxOrBullet(builder, bulletStart);
            }
            // The bullet spans at bulletStart are already removed, so this search moves on to the
            // next bullet rather than stopping at the same one.
            bulletStart = builder.nextSpanTransition(bulletStart, builder.length(), EditorBulletSpan.class);
        }
        // Checkboxes are converted the same way, without adjusting line style spans.
        while (checkboxStart < builder.length()) {
            CheckboxSpan[] checkboxSpanArr = getSpansAt(builder,
                    CheckboxSpan.class, checkboxStart);
            for (CheckboxSpan sp : checkboxSpanArr) {
                int spanStart = builder.getSpanStart(sp);
                builder.removeSpan(sp);
                if (spanStart >= 0 && builder.toString().startsWith("\u200c", spanStart)) {
                    builder.delete(spanStart, spanStart + 1);
                }
            }
            if (checkboxSpanArr.length > 0) {
                String objReplaceText = Character.toString('\ufffc');
                builder.insert(checkboxStart, objReplaceText);
                builder.setSpan(new CheckboxLiteSpan(checkboxSpanArr[0].getElement()),
                        checkboxStart, checkboxStart + objReplaceText.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            checkboxStart = builder.nextSpanTransition(checkboxStart, builder.length(), CheckboxSpan.class);
        }

        return builder;

    }

    /**
     * Walks every span that is not a NoCopySpan, clamps its end into [0, length], and logs a
     * warning and returns false for any clamped end below 0.
     */
    private boolean checkBuildableTextSafe(CharSequence charSequence) {
        int start = 0;
        int end = charSequence.length();
        int length = charSequence.length();
        boolean result = true;
        if (charSequence instanceof Spanned) {
            Spanned spanned = (Spanned) charSequence;
            Object[] arrayOfObject = spanned.getSpans(start, end, Object.class);
            for (int i = 0; i < arrayOfObject.length; i += 1) {
                if (arrayOfObject[i] instanceof NoCopySpan) {
                    continue;
                }
                spanned.getSpanStart(arrayOfObject[i]);
                int spanEnd = spanned.getSpanEnd(arrayOfObject[i]) - start;
                spanned.getSpanFlags(arrayOfObject[i]);
                int spanEnd2 = length + start;
                if (spanEnd < 0) {
                    spanEnd = 0;
                }
                if (spanEnd <= spanEnd2) {
                    spanEnd2 = spanEnd;
                }
                if (spanEnd2 < 0) {
                    Log.v(
                            "RichEditTextView",
                            "checkBuildableTextSafe waring(" + start + " ... " + length
                                    + ") has end before start spaninfo: "
                                    + arrayOfObject[i].toString());
                    result = false;
                }
            }
        }

        return result;
    }

    private void adjustLineStyleSpanAfterInsertCheckboxOrBullet(SpannableStringBuilder
            builder, int startPos) {
        // objectSpanPos is the position just after the first object replacement character at or
        // after startPos.
        int objectSpanPos = builder.toString().indexOf('\ufffc', startPos) + 1;
        RelativeSizeSpan[] spans = builder.getSpans(objectSpanPos,
                objectSpanPos, RelativeSizeSpan.class);
        TypefaceSpan[] spans2 = builder.getSpans(objectSpanPos,
                objectSpanPos, TypefaceSpan.class);
        EditLineHeightSpan[] spans3 = builder.getSpans(objectSpanPos,
                objectSpanPos, EditLineHeightSpan.class);
        // Line style spans touching that character are moved so it lies outside them.
        for (RelativeSizeSpan span1 : spans) {
            int start = builder.getSpanStart(span1);
            int end = builder.getSpanEnd(span1);
            int flag = builder.getSpanFlags(span1);
            // A span ending just after the character is shortened by one; a span starting on it is
            // moved one later, so a span at 4..9 with the character at 4 becomes 5..10.
            if (end == objectSpanPos) {
                builder.setSpan(span1, start, end - 1, flag);
            } else if (start == objectSpanPos - 1) {
                builder.setSpan(span1, start + 1, end + 1, flag);
            } else {
                continue;
            }
        }
        for (TypefaceSpan span1 : spans2) {
            int start = builder.getSpanStart(span1);
            int end = builder.getSpanEnd(span1);
            int flag = builder.getSpanFlags(span1);
            if (end == objectSpanPos) {
                builder.setSpan(span1, start, end - 1, flag);
            } else if (start == objectSpanPos - 1) {
                builder.setSpan(span1, start + 1, end + 1, flag);
            } else {
                continue;
            }
        }
        for (EditLineHeightSpan span1 : spans3) {
            int start = builder.getSpanStart(span1);
            int end = builder.getSpanEnd(span1);
            int flag = builder.getSpanFlags(span1);
            if (end == objectSpanPos) {
                builder.setSpan(span1, start, end - 1, flag);
            } else if (start == objectSpanPos - 1) {
                builder.setSpan(span1, start + 1, end + 1, flag);
            } else {
                continue;
            }
        }

    }

    @Override
    public CharSequence getRichTextData() {
        // Serialized data is rebuilt lazily from the buildable text only when the cache is empty.
        if(TextUtils.isEmpty(mRichTextData)){
            mRichTextData = NoteSchema.buildAncient(getContext(), getBuildableText());
        }
        return mRichTextData;
    }

    @Override
    public CharSequence createNewRichTextData(){
        // While a parse is pending, the data being parsed is returned instead of a rebuild from
        // the unloaded editor text.
        if(mDataParseTask != null){
            return getRichTextData();
        }
        clearRichTextData();
        return getRichTextData();
    }

    @Override
    public void clearRichTextData() {
        mRichTextData = null;
    }

    /**
     * The loading container must have been set before this is called.
     */
    @Override
    public boolean isLoadingViewVisible() {
        return mLoadingContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPlayingRecord(boolean on) {
        if (mActionListener != null) {
            mActionListener.onPlayingRecord(on);
        }
    }

    @Override
    public boolean hasShowingMenu() {
        return mShowingPopMenu != null;
    }

    @Override
    public boolean hasDataLoadingLocker() {
        return mLoadingLocker != null;
    }

    @Override
    public void setDataLoadingLocker(IRichEditor.DataLoadingLocker locker) {
        this.mLoadingLocker = locker;
    }

    @Override
    public IRichEditor.DataLoadingLocker getDataLoadingLocker() {
        return mLoadingLocker;
    }

    /**
     * Reports 1 when the cursor is visible and 0 otherwise.
     */
    @Override
    public int getEditorMode() {
        return isCursorVisible() ? 1 : 0;
    }

    /**
     * Copies start..end and normalizes its large, mid, bold and italic spans into merged, plain
     * spans.
     */
    @Override
    public SpannableStringBuilder getSubSequence(int start, int end) {
        // Positions below are relative to the copy, so 0 is the original start.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getText().subSequence(start, end));
        List<SpanInfo> largeList = new ArrayList<>();
        List<SpanInfo> midList = new ArrayList<>();
        List<SpanInfo> boldList = new ArrayList<>();
        List<SpanInfo> italicList = new ArrayList<>();
        // Each font size span is recorded and removed, together with typeface spans inside its
        // range.
        for (FontLargeSizeSpan span : ssb.getSpans(0, ssb.length(), FontLargeSizeSpan.class)) {
            SpanInfo info = getSpanInfo(ssb, span);
            if (!largeList.contains(info)) {
                largeList.add(info);
            }
            ssb.removeSpan(span);
            // Typeface spans tied to a size span are dropped, because the plain size spans set
            // later replace them.
            TypefaceSpan[] typefaceSpans = ssb.getSpans(info.getStart(), info.getEnd(), TypefaceSpan.class);
            for (TypefaceSpan tf : typefaceSpans) {
                ssb.removeSpan(tf);
            }
        }
        for (FontMidSizeSpan span : ssb.getSpans(0, ssb.length(), FontMidSizeSpan.class)) {
            SpanInfo info = getSpanInfo(ssb, span);
            if (!midList.contains(info)) {
                midList.add(info);
            }
            ssb.removeSpan(span);
            TypefaceSpan[] typefaceSpans = ssb.getSpans(info.getStart(), info.getEnd(), TypefaceSpan.class);
            for (TypefaceSpan tf : typefaceSpans) {
                ssb.removeSpan(tf);
            }
        }
        for (StyleSpan span : ssb.getSpans(0, ssb.length(), StyleSpan.class)) {
            SpanInfo info = getSpanInfo(ssb, span);
            // Only valid bold and italic spans are kept; every StyleSpan is removed from the copy.
            if (info.isValid()) {
                if (span.getStyle() == Typeface.BOLD && !boldList.contains(info)) {
                    boldList.add(info);
                } else if (span.getStyle() == Typeface.ITALIC && !italicList.contains(info)) {
                    italicList.add(info);
                }
            }
            ssb.removeSpan(span);
        }
        // Overlapping or touching style ranges are merged; size ranges merge only when one
        // contains the other.
        makeSpanContinuous(boldList, italicList);
        makeFontSpanContinuous(largeList, midList);

        // Large ranges become level 2 plain size spans and mid ranges level 1.
        for (SpanInfo info : largeList) {
            getStyleFactory().setPlainFontSizeSpanByInfo(ssb, info, 2);
        }
        for (SpanInfo info : midList) {
            getStyleFactory().setPlainFontSizeSpanByInfo(ssb, info, 1);
        }

        for(SpanInfo info: boldList){
            ssb.setSpan(new StyleSpan(Typeface.BOLD), info.getStart(), info.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for(SpanInfo info: italicList){
            ssb.setSpan(new StyleSpan(Typeface.ITALIC), info.getStart(), info.getEnd(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    @Override
    public boolean isInDragMode() {
        return mIsInDragMode;
    }

    /**
     * Moves the drop line to a layout line, hiding it when that is the dragged span's own line.
     */
    @Override
    public void selectLineInDragMode(int line) {
        int l = -2;
        // Without a dragged span, l stays -2 and never matches a real line.
        if (mDraggingImageSpan != null) {
            l = getLayout().getLineForOffset(getText().getSpanStart(mDraggingImageSpan));
        }
        // Dropping onto the dragged span's own line means no move, so the line is hidden.
        if (l == line) {
            mSelectLine = -2;
        } else if (mSelectLine != line) {
            mSelectLine = line;
            // For -1 the line is drawn at the top of the first line, inset by half the stroke so
            // it is not clipped.
            if (mSelectLine == -1){
                mSelectLineTop = getLayout().getLineTop(0) +
                        (int) (mSelectLinePaint.getStrokeWidth() / 2) + getPaddingTop();
            } else {
                // For a real line it sits at the line's bottom, lifted by a dimension resource.
                mSelectLineTop = getLayout().getLineBottom(this.mSelectLine) + getPaddingTop() -
                        getResources().getDimensionPixelSize
                                (R.dimen.notes_edit_last_selectline_padding_bottom);
            }
            startDrawSelectLineAnim();
        }
    }

    /**
     * Animates the drop line's half length to half the content width and its alpha to 255 over 150
     * ms.
     */
    private void startDrawSelectLineAnim() {
        if (mSelectLineDrawAnim != null) {
            // A running animation is canceled and the new one continues from the current length,
            // alpha and fraction; otherwise everything restarts from 0.
            if (mSelectLineDrawAnim.isRunning())
                mSelectLineDrawAnim.cancel();
            else {
                mSelectLineAlpha = 0;
                mSelectLineLengthHalf = 0;
                mSelectLineAnimFraction = 0;
            }
        }
        int max = getContentWidth() / 2;
        // The starting alpha is fixed per animation; from 0 at fraction 0.5 the alpha is 127.
        final int finalStartAlpha = mSelectLineAlpha;
        mSelectLineDrawAnim = ValueAnimator.ofInt(
                mSelectLineLengthHalf, max);
        mSelectLineDrawAnim.setDuration(150);
        // The animation resumes at the saved fraction rather than at 0.
        mSelectLineDrawAnim.setCurrentFraction(mSelectLineAnimFraction);
        mSelectLineDrawAnim.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        mSelectLineAnimFraction = animation.getAnimatedFraction();
                        mSelectLineLengthHalf = (Integer) animation.getAnimatedValue();

                        mSelectLineAlpha = finalStartAlpha +
                                (int) ((255 - finalStartAlpha) * animation.getAnimatedFraction());
                        mSelectLinePaint.setAlpha(mSelectLineAlpha);
                        invalidate();
                    }
                });
        mSelectLineDrawAnim.start();
    }

    /**
     * Updates the drop line and auto-scrolls when the drag point nears the top or bottom of the
     * scroll view; returns whether it scrolled.
     */
    @Override
    public boolean overScrollByPosition(int x, int y) {
        int line = getLineAtCoordinate(y);
        selectLineInDragMode(line);
        // n is the top of the editor's visible area inside the scroll view, clamped to 0.
        int m = (int) getY() - getPaddingTop() - mScrollView.getScrollY();
        int n = m < 0 ? 0 : m;
        // m is the drag point's position in the scroll view's viewport.
        m = y - mScrollView.getScrollY() + (int) getY();
        int l = mScrollView.getHeight();
        Log.d("RichEditTextView", "overScrollByPosition " + "y = " + y + " posY = " + m +
                " visibleTop = " + n + " visibleBottom = " + l);
        // Within 200 px of the top the view scrolls up 50 px; within 300 px of the bottom it
        // scrolls down 50 px; with height 2000 and m = 1800 it scrolls down.
        if (m - 200 < n) {
            mScrollView.smoothScrollBy(0, -50);
            return true;
        } else if (m + 300 > l) {
            mScrollView.smoothScrollBy(0, 50);
            return true;
        }
        return false;
    }

    @Override
    public int getLineAtCoordinate(float y) {
        // The y value is clamped to the content area, then shifted by the scroll offset before the
        // line lookup.
        y -= getTotalPaddingTop();
        y = Math.max(0.0F, y);
        y = Math.min((float)(getHeight() - getTotalPaddingBottom() - 1), y);
        y += (float)getScrollY();
        return getLayout().getLineForVertical((int)y);
    }

    /**
     * Line start: one past the last newline before pos, or 0; in "ab\ncd" the start for pos 4 is
     * 3.
     */
    @Override
    public int getLineStart(String text, int pos) {
        if (pos == 0)
            return 0;
        int m = text.lastIndexOf('\n', pos - 1);
        return m + 1;
    }

    /**
     * Line end stops at the next newline; in "ab\ncd" the end for pos 1 is 2.
     */
    @Override
    public int getLineEnd(String text, int pos) {
        if (pos < text.length()) {
            int last = text.indexOf('\n', pos);
            if (last < 0){
                return text.length();
            }
            return last;
        } else
            return text.length();
    }

    /**
     * Same as getLineStart.
     */
    @Override
    public int getParagraphStart(String text, int pos) {
        if (pos == 0)
            return 0;
        int m = text.lastIndexOf('\n', pos - 1);
        return m + 1;
    }

    /**
     * Paragraph end includes the newline; in "ab\ncd" the end for pos 1 is 3, and the text length
     * when no newline follows.
     */
    @Override
    public int getParagraphEnd(String text, int pos) {
        if (pos < text.length()) {
            int last = text.indexOf('\n', pos);
            if (last < 0)
                return text.length();
            else
                return last + 1;
        } else
            return text.length();
    }

    /**
     * Returns spans touching the offset, or null when the offset is outside the text, so callers
     * must handle null.
     */
    @Override
    public <T> T[] getSpansAt(Spannable text, Class<T> type, final int offset) {
        if (offset >= 0 && offset <= text.length()) {
            return text.getSpans(offset, offset, type);
        }
        return null;
    }

    /**
     * Returns a span of the type that starts exactly at the offset, or null.
     */
    @Override
    public <T> T getSpanStartAt(Spannable text, Class<T> type, int offset){
        T[] spans = getSpansAt(text, type, offset);
        if (spans != null) {
            for (T span : spans) {
                if (text.getSpanStart(span) == offset) {
                    return span;
                }
            }
        }
        return null;
    }
    /**
     * Returns a span of the type that ends exactly at the offset, or null.
     */
    @Override
    public <T> T getSpanEndAt(Spannable text, Class<T> type, int offset) {
        T[] spans = getSpansAt(text, type, offset);
        if (spans != null) {
            for (T span : spans) {
                if (text.getSpanEnd(span) == offset) {
                    return span;
                }
            }
        }
        return null;
    }

    /**
     * Removes all spans of the class overlapping the range and returns whether there were any.
     */
    @Override
    public <T> boolean deleteSpans(Editable editable, final int start, int end,
                                   Class<T> clazz) {
        T[] spans = editable.getSpans(start, end, clazz);
        boolean result = false;
        for (T span : spans) {
            editable.removeSpan(span);
        }
        if (spans.length != 0)
            result = true;
        return result;

    }

    @Override
    public void removeSpan(Object span) {
        getText().removeSpan(span);
    }

    /**
     * Removes a span and puts bold, italic, underline or highlight back on its parts outside
     * start..end; bold 2..10 cut at 4..6 leaves bold 2..4 and 6..10.
     */
    public void removeSpan(Object span, int start, int end) {
        int spanStart = getText().getSpanStart(span);
        int spanEnd = getText().getSpanEnd(span);
        getText().removeSpan(span);

        // The cut range is clamped to the span's own range.
        if (end > spanEnd)
            end = spanEnd;
        if (start <= spanStart)
            start = spanStart;
        // Other span types are only removed, with nothing restored.
        if (span instanceof StyleSpan) {
            StyleSpan style = (StyleSpan) span;
            if (style.getStyle() == Typeface.BOLD) {
                styleValid(new StyleSpan(Typeface.BOLD), spanStart, start);
                styleValid(new StyleSpan(Typeface.BOLD), end, spanEnd);
            } else if (style.getStyle() == Typeface.ITALIC) {
                styleValid(new StyleSpan(Typeface.ITALIC), spanStart, start);
                styleValid(new StyleSpan(Typeface.ITALIC), end, spanEnd);
            }
        } else if (span instanceof UnderlineSpan) {
            // Underline and highlight use the style ids 5 and 11 of styleValid.
            styleValid(5, spanStart, start);
            styleValid(5, end, spanEnd);
        } else if (span instanceof BgHighLightSpan) {
            styleValid(11, spanStart, start);
            styleValid(11, end, spanEnd);
        }
    }

    /**
     * Clears cached data before asking the listener to save, so it gets fresh serialized text.
     */
    @Override
    public void notifySaveData() {
        if (mActionListener != null) {
            clearRichTextData();
            mActionListener.onSaveData();
        }
    }

    @Override
    public void undo() {
        if(getUndoManager_2().canUndo()){
            getUndoManager_2().undo();
        }
    }

    @Override
    public void redo() {
        if(getUndoManager_2().canRedo()){
            getUndoManager_2().redo();
        }
    }

    /**
     * A bare caret opens a bold input mode when allowed; a range toggles bold.
     */
    @Override
    public void setFontBold() {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (start == end) {
            // The zero-length inclusive span grows as the user types at the caret.
            if (getInputHelper().checkStyleInputMode(getText(), start, Typeface.BOLD))
                setNewInputModeRichStyle(new StyleSpan(Typeface.BOLD), start, end);
            // Toolbar state is refreshed for the caret position.
            changeStyleStatusOnPoint(start, false);
        } else {
            setStyleSpan(Typeface.BOLD, start, end);
        }
        // Only a range edit counts as a text change for the external watcher.
        if (end > start) {
            refreshExternalTextWatcher();
        }
    }




    /**
     * Same as setFontBold, for italic.
     */
    @Override
    public void setFontItalic() {
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());
        if (selStart == selEnd) {
            if (getInputHelper().checkStyleInputMode(getText(), selStart,
                    Typeface.ITALIC)) {
                StyleSpan styleSpan = new StyleSpan(Typeface.ITALIC);
                setNewInputModeRichStyle(styleSpan, selStart, selEnd);
            }
            changeStyleStatusOnPoint(selStart, false);
        } else {
            setStyleSpan(Typeface.ITALIC, selStart, selEnd);
        }

        if (selEnd > selStart) {
            refreshExternalTextWatcher();
        }
    }

    /**
     * Sets a zero-length INCLUSIVE_INCLUSIVE span at the caret so text typed there takes the
     * style, then commits any composing text.
     */
    private void setNewInputModeRichStyle(Object richStyleObj, int selStart,
                                          int selEnd) {
        if (getText() != null) {
            getText().setSpan(richStyleObj, selStart, selEnd,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        commitComposingContent();
    }


    /**
     * Steps the font size up: mid becomes large, normal becomes mid, and large stays as it is.
     */
    @Override
    public void increaseFontSize() {
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());
        if (getText().getSpans(selStart, selEnd, FontLargeSizeSpan.class).length > 0) {
            return;
        }

        if (getText().getSpans(selStart, selEnd, FontMidSizeSpan.class).length > 0) {
            setFontSizeLevel(2);
        } else {
            setFontSizeLevel(1);
        }
    }


    /**
     * Steps the font size down: large becomes mid, mid becomes normal, otherwise nothing changes.
     */
    @Override
    public void reduceFontSize() {
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());

        if (getText().getSpans(selStart, selEnd, FontLargeSizeSpan.class).length > 0) {
            setFontSizeLevel(1);
        } else if (getText().getSpans(selStart, selEnd, FontMidSizeSpan.class).length > 0) {
            setFontSizeLevel(0);
        }
    }

    /**
     * Applies a font size level to whole paragraphs around the selection as one undoable step.
     */
    @Override
    public void setFontSizeLevel(int textSizeLevel) {
        String content = getText().toString();
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());
        Log.d("SizeLevelDebug", "setFontSizeLevel start selStart " + selStart
                + " selEnd " + selEnd);
        //1. check and get valid range
        selStart = getParagraphStart(content, selStart);
        // A leading zero-width marker is skipped, so the size span starts at the visible text.
        if (selStart < content.length() && content.charAt(selStart) == '\u200c') {
            selStart++;
        }
        // For "ab\ncd\n" with the caret at 4, the range becomes 3..6.
        selEnd = getParagraphEnd(content, selEnd);


        // The undo operation tracks the range before any span changes.
        RichEditUndoOperation o1 = (RichEditUndoOperation) getUndoManager_2().getOperation();
        int range = selEnd - selStart;
        o1.track(selStart, range, 0);

        boolean mIsChanged = false;

        //2. set span or remove span
        if (textSizeLevel == 0) {
            //Remove span
            NormalImageSpan[] imageSpans = getText().getSpans(selStart, selStart, NormalImageSpan.class);
            BaseAudioSpan[] audioSpans = getText().getSpans(selStart, selStart, BaseAudioSpan.class);
            boolean needRemove = false;
            // Level 0 on a paragraph that starts with an image or audio only removes sizes,
            // without setting a normal size span.
            if (imageSpans.length >= 1 || audioSpans.length >= 1) {
                mIsChanged = false;
            } else {
                needRemove = true;
            }
            int i = 0;
            // The loop body runs once, since i then becomes selEnd + 1, which is above range.
            while (i <= range) {
                removeStyleSizeInRangeOnSetFontSize(getText(), selStart, selEnd);
                if (needRemove) {
                    getStyleFactory().setFontSizeSpan(getText(), selStart, selEnd, textSizeLevel);
                }
                mIsChanged = true;
                i = selEnd + 1;
            }
        } else {
            //Update span
            removeStyleSizeInRangeOnSetFontSize(getText(), selStart, selEnd);
            // An empty paragraph gets an input-mode size span at the caret, so typed text takes
            // the size.
            if (selStart == selEnd) {
                getInputHelper().updateInputModeIndex(selStart);
                getStyleFactory().setInputFontSizeSpan(getText(), selStart, textSizeLevel);
                mIsChanged = true;
            } else {
                // Otherwise each line in the range gets its own size span, from i to the next
                // newline.
                int i = selStart;
                while (i < selEnd) {
                    int lineEnd = content.indexOf('\n', i);
                    if (lineEnd == -1) {
                        lineEnd = content.length();
                    }
                    getStyleFactory().setFontSizeSpan(getText(), i, lineEnd, textSizeLevel);
                    mIsChanged = true;
                    i = lineEnd + 1;
                }
            }
        }

        //3. commit range
        if (!mIsChanged) {
            // With nothing applied, the method still counts as changed if any overlapping size
            // spans were removed.
            mIsChanged = removeStyleSizeInRangeOnSetFontSize(getText(), selStart, selEnd);
        }

        // The undo range ends at the same distance from the end of the text, using the length
        // taken before the change.
        if (mIsChanged) {
            ((RichEditUndoOperation) getUndoManager_2().getOperation()).updateRange(
                    selStart, content.length() - selEnd);
            ((RichEditUndoOperation) getUndoManager_2().getOperation()).untrack();
            getUndoManager_2().commit();

            refreshContainer();

            clearRichTextData();
        } else {
            ((RichEditUndoOperation) getUndoManager_2().getOperation()).untrack();
        }
    }

    /**
     * Toggles centering: centered paragraphs are reset, others are centered.
     */
    @Override
    public void setAlignCenter() {
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());

        if (isParagraphCentered(selStart, selEnd)) {
            cancelCenter();
            refreshExternalTextWatcher();
        } else {
            centerWithPosition(selStart, selEnd);
        }
    }

    @Override
    public void setAlignRight() {
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());

        if (isParagraphRighted(selStart, selEnd)) {
            cancelRight();
            refreshExternalTextWatcher();
        } else {
            rightWithPosition(selStart, selEnd);
        }
    }

    /**
     * Removes center and right alignment from the selected paragraphs.
     */
    @Override
    public void setAlignNormal() {
        int mSelStart = Math.min(getSelectionStart(), getSelectionEnd());
        int mSelEnd = Math.max(getSelectionStart(), getSelectionEnd());

        if (isParagraphCentered(mSelStart, mSelEnd)) {
            cancelCenter();
        }

        if (isParagraphRighted(mSelStart, mSelEnd)) {
            cancelRight();
        }
    }

    /**
     * Set Paragraph Alignment
     *
     * @param alignment Alignment style
     * @param start     Start pos
     * @param end       End pos
     *
     * @return whether success or not.
     */
    @Override
    public boolean setAlign(Alignment alignment, int start, int end) {
        // Applies or removes an alignment on the paragraphs of start..end; returns true when
        // anything was set or an equal alignment was present.
        boolean ret = false;

        String content = getText().toString();

        int mContentLength = content.length();
        // Empty text is reset to "" with the watcher told it is being set to null, and the method
        // returns false.
        if (mContentLength == 0) {
            setSkipRichText(true);
            mRichTextWatcher.mDoSetNull = true;
            setText("");
            setSkipRichText(false);
            return false;
        }

        if (start == end) {
            // Cursor at the end of the text: use the last paragraph unless the text ends with a line break
            if (start == content.length()) {
                // At the end of the text the caret steps back one character, unless the text ends
                // with a newline.
                if (content.charAt(start - 1) != '\n') {
                    return setAlign(alignment, start - 1, end - 1);
                }
                return false;
            }

            // paragraphStart is one past the previous newline, or 0.
            int paragraphStart = content.lastIndexOf('\n', start - 1) + 1;
            if (paragraphStart == -1) {
                paragraphStart = 0;
            }

            // The paragraph runs to the next newline, or to the end of the text.
            int paragraphEnd = content.indexOf('\n', end);
            if (paragraphEnd == -1) {
                paragraphEnd = content.length();
            }

            // An empty paragraph right before the last character extends to the end of the text
            if (paragraphStart == paragraphEnd && paragraphEnd == content.length() - 1) {
                paragraphEnd = content.length();
            }

            // Remove spans
            AlignmentSpan[] alignmentSpans = getText().getSpans(paragraphStart, paragraphEnd, AlignmentSpan.class);
            // All alignment spans in the paragraph are removed; flag records whether one matched
            // the requested alignment.
            boolean flag = false;
            for (AlignmentSpan alignmentSpan : alignmentSpans) {
                removeSpan(alignmentSpan);
                if (alignmentSpan.getAlignment() == alignment) {
                    flag = true;
                }
            }

            // Center and right alignment are set only on non-empty paragraphs without checkboxes
            // or bullets; normal alignment is only a removal.
            if (alignment == Alignment.ALIGN_CENTER || alignment == Alignment.ALIGN_OPPOSITE) {
                if (!hasCheckbox(paragraphStart, paragraphEnd) &&
                        !hasEditorBullet(paragraphStart, paragraphEnd) &&
                        (paragraphEnd > paragraphStart)) {
                    // Add spans
                    getText().setSpan(new AlignmentSpan.Standard(alignment),
                            paragraphStart, paragraphEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    flag = true;
                }
            }
            ret = flag;
        } else {
            // Calculate paragraph range
            int paragraphStart = content.lastIndexOf('\n', start - 1) + 1;
            if (paragraphStart == -1) {
                paragraphStart = 0;
            }

            int paragraphEnd = content.indexOf('\n', end);
            if (paragraphEnd == -1) {
                paragraphEnd = content.length();
            }

            // Remove spans
            AlignmentSpan[] alignmentSpans = getText().getSpans(paragraphStart, paragraphEnd, AlignmentSpan.class);
            // For a range, existing alignments are removed first; if any matched, the method
            // returns there, which toggles it off.
            boolean flag = false;
            for (AlignmentSpan alignmentSpan : alignmentSpans) {
                removeSpan(alignmentSpan);
                if (alignmentSpan.getAlignment() == alignment) {
                    flag = true;
                }
            }

            if (flag) {
                return flag;
            }

            // A range that collapses to one empty paragraph is handled as a caret.
            if (paragraphStart == paragraphEnd) {
                return setAlign(alignment, paragraphStart, paragraphEnd);
            } else {
                // Each line gets its own span; "ab\ncd" selected 1..4 gives spans on 0..2 and
                // 3..5.
                int i = paragraphStart;
                while (i < paragraphEnd) {
                    int lineEnd = content.indexOf('\n', i);
                    if (lineEnd == -1) {
                        lineEnd = content.length();
                    }

                    if (alignment == Alignment.ALIGN_CENTER || alignment == Alignment.ALIGN_OPPOSITE) {
                        if (!hasCheckbox(i, lineEnd) &&
                                !hasEditorBullet(i, lineEnd) &&
                                (lineEnd > i)) {

                            getText().setSpan(new AlignmentSpan.Standard(alignment),
                                    i, lineEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            flag = true;
                        }
                    }
                    i = lineEnd + 1;
                }
            }
            ret = flag;
        }
        return ret;
    }

    @Override
    public boolean setAlignCenter(int start, int end) {
        return setAlign(Layout.Alignment.ALIGN_CENTER, start, end);
    }

    @Override
    public boolean setAlignRight(int start, int end) {
        return setAlign(Layout.Alignment.ALIGN_OPPOSITE, start, end);
    }

    @Override
    public boolean setAlignNormal(int start, int end) {
        return setAlign(Layout.Alignment.ALIGN_NORMAL, start, end);
    }

    /**
     * True when any selected paragraph is centered or right aligned.
     */
    @Override
    public boolean canAlignNormal() {
        int mSelStart = Math.min(getSelectionStart(), getSelectionEnd());
        int mSelEnd = Math.max(getSelectionStart(), getSelectionEnd());

        return isParagraphCentered(mSelStart, mSelEnd) || isParagraphRighted(mSelStart, mSelEnd);
    }

    /**
     * Alignment is offered only when there is no bullet or checkbox at the selection start.
     */
    @Override
    public boolean canAlignCenter() {
        int selStart = getSelectionStart();

        return !hasEditorBullet(selStart, selStart) &&
                !hasCheckbox(selStart, selStart);
    }

    @Override
    public boolean canAlignRight() {
        int selStart = getSelectionStart();

        return !hasEditorBullet(selStart, selStart) &&
                !hasCheckbox(selStart, selStart);
    }

    /**
     * Toggles checkboxes on the selected lines: lines without one get one, and if every line
     * already had one, they are all removed.
     */
    @Override
    public void setCheckbox() {
        int[] startAndEnd = getLinePos();
        SpannableStringBuilder contentSS = getSubSequence(startAndEnd[0], startAndEnd[1]);
        // Bullets are removed first, since a line cannot be both.
        EditorBulletSpan[] spans = contentSS.getSpans(0, contentSS.length(), EditorBulletSpan.class);
        if (spans.length > 0) {
            removeEditorBulletInRange(getText(), startAndEnd[0], startAndEnd[1]);
        }
        // Alignment is cleared because checkbox lines are not centered or right aligned.
        cancelRight();
        cancelCenter();
        // The range is read again, since removing bullets can delete zero-width markers.
        startAndEnd = getLinePos();
        contentSS = getSubSequence(startAndEnd[0], startAndEnd[1]);
        int pos = 0;
        boolean isChanged = false;
        // pos walks the lines of the copied range, with offsets relative to startAndEnd[0].
        while (pos <= contentSS.length()) {
            String mContentStr = contentSS.toString();
            int lineEnd = getLineEnd(mContentStr, pos);
            // Lines starting with an image or already with a checkbox are skipped.
            if (getSpanStartAt(contentSS, BaseImageSpan.class, pos) == null &&
                    getSpanStartAt(contentSS, CheckboxSpan.class, pos) == null) {
                clearTextWatcher();
                // setCheckboxSpan returns the new line end, which can move when a marker is
                // inserted.
                int newEnd = getStyleFactory().setCheckboxSpan(getText(),
                        getStyleFactory().createCheckboxSpan(false),
                        startAndEnd[0] + pos,
                        startAndEnd[0] + lineEnd) - startAndEnd[0];
                restoreTextWatcher();
                changeStyleStatusOnPoint(startAndEnd[0] + pos, true);
                // The range end grows by the inserted length; a line at 10..12 whose end becomes
                // 13 makes the range one longer.
                startAndEnd[1] += newEnd - lineEnd;
                // The copy is taken again so later offsets match the edited text.
                contentSS = getSubSequence(startAndEnd[0], startAndEnd[1]);
                isChanged = true;
                lineEnd = newEnd;
            }
            pos = lineEnd + 1;
        }
        // When no line was added, the checkboxes in the range are removed instead.
        if (!isChanged) {
            clearTextWatcher();
            isChanged = removeCheckboxInRange(getText(),
                    startAndEnd[0], startAndEnd[0] + contentSS.length());
            restoreTextWatcher();
        }
        // Changes trigger a relayout, a selection refresh and a text-change notification.
        if (isChanged) {
            forceUpdateLayout();
            refreshBoxAndBullet();
            refreshExternalTextWatcher();
        }
    }

    /**
     * Same toggle as setCheckbox, with bullets and with checkboxes removed first.
     */
    @Override
    public void setEditorBullet() {
        int[] startAndEnd = getLinePos();
        SpannableStringBuilder contentSS = getSubSequence(startAndEnd[0], startAndEnd[1]);
        CheckboxSpan[] spans = contentSS.getSpans(0, contentSS.length(), CheckboxSpan.class);
        if (spans.length > 0) {
            removeCheckboxInRange(getText(), startAndEnd[0], startAndEnd[1]);
        }
        cancelRight();
        cancelCenter();
        startAndEnd = getLinePos();
        contentSS = getSubSequence(startAndEnd[0], startAndEnd[1]);
        boolean isChanged = false;
        int pos = 0;
        while (pos <= contentSS.length()) {
            String mContentStr = contentSS.toString();
            int lineEnd = getLineEnd(mContentStr, pos);

            if (getSpanStartAt(contentSS, BaseImageSpan.class, pos) == null &&
                    getSpanStartAt(contentSS, EditorBulletSpan.class, pos) == null) {
                clearTextWatcher();
                int newEnd = getStyleFactory().setEditorBulletSpan(getText(),
                        getStyleFactory().createEditorBulletSpan(),
                        startAndEnd[0] + pos,
                        startAndEnd[0] + lineEnd) - startAndEnd[0];
                changeStyleStatusOnPoint(startAndEnd[0] + pos, true);
                restoreTextWatcher();

                startAndEnd[1] += newEnd - lineEnd;
                contentSS = getSubSequence(startAndEnd[0], startAndEnd[1]);
                isChanged = true;
                lineEnd = newEnd;
            }
            pos = lineEnd + 1;
        }
        if (!isChanged) {
            clearTextWatcher();
            isChanged = removeEditorBulletInRange(getText(),
                    startAndEnd[0], startAndEnd[0] + contentSS.length());
            restoreTextWatcher();
        }

        if (isChanged) {
            refreshContainer();
            refreshBoxAndBullet();
            refreshExternalTextWatcher();
        }
    }

    /**
     * Sets the selection spans again at their current positions, so span watchers are notified of
     * the selection.
     */
    private void refreshBoxAndBullet() {
        // The start uses SPAN_INTERMEDIATE, so watchers act only after the end is set.
        getText().setSpan(
                Selection.SELECTION_START, getSelectionStart(),
                getSelectionStart(), Spannable.SPAN_POINT_POINT | Spannable.SPAN_INTERMEDIATE);
        getText().setSpan(Selection.SELECTION_END,
                getSelectionEnd(), getSelectionEnd(), Spannable.SPAN_POINT_POINT);
    }


    /**
     * A caret opens a highlight input mode; a range toggles highlight.
     */
    @Override
    public void setBgHighLight() {
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());

        if (selStart == selEnd) {
            if (getInputHelper().checkRichStyleInputMode(getText(), selStart,
                    BgHighLightSpan.class)) {
                BgHighLightSpan bgSpan = new BgHighLightSpan(this);
                setNewInputModeRichStyle(bgSpan, selStart, selEnd);
            }
            changeStyleStatusOnPoint(selStart, false);
        } else {
            setRichStyleSpan(BgHighLightSpan.class, selStart, selEnd);
        }

        int delta = selEnd - selStart;
        if (delta > 0) {
            refreshExternalTextWatcher();
        }
        // The layout is reflowed so highlight backgrounds are redrawn.
        forceUpdateLayout();
    }

    /**
     * Same as setBgHighLight, for underline.
     */
    @Override
    public void setUnderline() {
        int selStart = Math.min(getSelectionStart(), getSelectionEnd());
        int selEnd = Math.max(getSelectionStart(), getSelectionEnd());
        if (selStart == selEnd) {
            if (getInputHelper().checkRichStyleInputMode(getText(), selStart, UnderlineSpan.class)) {
                Object underlineSpan = new UnderlineSpan();
                setNewInputModeRichStyle(underlineSpan, selStart, selEnd);
            }
            changeStyleStatusOnPoint(selStart, false);
        } else {
            setRichStyleSpan(UnderlineSpan.class, selStart, selEnd);
        }

        if (selEnd - selStart > 0) {
            refreshExternalTextWatcher();
        }
    }

    /**
     * Merges same-style ranges that overlap or touch; [0,3], [2,5], [7,9] becomes [0,5], [7,9].
     */
    @Override
    public void makeSpanContinuous(List<SpanInfo> spans)
            throws IllegalArgumentException {
        // Lists with 0 or 1 item are left as they are.
        if (spans.size() <= 1) {
            return;
        }
        Collections.sort(spans);
        boolean isRemoved = false;
        SpanInfo prev = spans.get(0);
        int style = prev.getStyle();
        // Every item must carry a defined style equal to the first one, or an
        // IllegalArgumentException is thrown.
        if (style == -1) {
            throw new IllegalArgumentException(
                    "Span style in List<SpanInfo> must be defined");
        }
        List<Integer> removedId = new ArrayList<Integer>();
        for (int i = 1; i < spans.size(); i++) {
            SpanInfo curr = spans.get(i);
            if (curr.getStyle() == style) {
                // Touching ranges merge too, since the test is start <= previous end.
                if (curr.getStart() <= prev.getEnd()) {
                    prev.setEnd(Math.max(prev.getEnd(), curr.getEnd()));
                    removedId.add(i);
                    isRemoved = true;
                } else {
                    prev = curr;
                }
            } else {
                throw new IllegalArgumentException(
                        "Span style in List<SpanInfo> must be same");
            }
        }
        if (isRemoved) {
            // Merged items are removed from the back, so earlier indices stay valid.
            for (int i = removedId.size() - 1; i >= 0; i--) {
                spans.remove(removedId.get(i).intValue());
            }
        }
    }

    /**
     * Merges size ranges only when a later range covers the previous one; adjacent ranges [0,3]
     * and [3,6] stay separate.
     */
    public void makeFontSpanContinuous(List<SpanInfo> spans)
            throws IllegalArgumentException {
        if (spans.size() <= 1) {
            return;
        }
        Collections.sort(spans);
        boolean isRemoved = false;
        SpanInfo prev = spans.get(0);
        int style = prev.getStyle();
        if (style == -1) {
            throw new IllegalArgumentException(
                    "Span style in List<SpanInfo> must be defined");
        }
        List<Integer> removedId = new ArrayList<Integer>();
        for (int i = 1; i < spans.size(); i++) {
            SpanInfo curr = spans.get(i);
            if (curr.getStyle() == style) {
                // With prev [2,5] and curr [2,8], prev becomes [2,8] and curr is dropped.
                if (curr.getStart() <= prev.getStart() && curr.getEnd() >= prev.getEnd()) {
                    prev.setStart(Math.min(prev.getStart(), curr.getStart()));
                    prev.setEnd(Math.max(prev.getEnd(), curr.getEnd()));
                    removedId.add(i);
                    isRemoved = true;
                } else {
                    prev = curr;
                }
            } else {
                throw new IllegalArgumentException(
                        "Span style in List<SpanInfo> must be same");
            }
        }
        if (isRemoved) {
            for (int i = removedId.size() - 1; i >= 0; i--) {
                spans.remove(removedId.get(i).intValue());
            }
        }
    }

    /**
     * Applies the merge to each list separately; lists do not merge with one another.
     */
    private void makeSpanContinuous(List<SpanInfo>... lists)
            throws IllegalArgumentException {
        for (List<SpanInfo> l : lists) {
            makeSpanContinuous(l);
        }
    }

    private void makeFontSpanContinuous(List<SpanInfo>... lists) throws IllegalArgumentException {
        for (List<SpanInfo> l : lists) {
            makeFontSpanContinuous(l);
        }
    }

    @Override
    public void setSkipSelectionChanged(boolean enable) {
        mSkipSelectionChanged = enable;
    }

    @Override
    public boolean isSkipSelectionChanged() {
        return mSkipSelectionChanged;
    }

    @Override
    public void setSkipRichText(boolean enable) {
        mSkipRichText = enable;
    }

    @Override
    public boolean isSkipRichText() {
        return mSkipRichText;
    }

    @Override
    public boolean isFirstLoad() {
        return mIsFirstLoad;
    }

    /**
     * Shows the truncation toast when content was cut to fit the length limit.
     */
    @Override
    public void onSurpassContentLengthLimit() {
        makeTextToToast(getContext(), R.string.toast_reach_text_limit_truncate, Toast.LENGTH_SHORT);
    }

    @Override
    public void makeTextToToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    /**
     * Returns the window's content frame, where the drag animations add overlays.
     */
    @Override
    public View getRootContainer() {
        ViewGroup contentContainer = (ViewGroup) getRootView().findViewById(android.R.id.content);
        return contentContainer;
    }

    @Override
    public Theme getEditorTheme() {
        return mEditorTheme;
    }

    /**
     * Creates and fills the rect on first use if it was cleared.
     */
    @Override
    public Rect getVisibleRect() {
        if (mLocalVisibleRect == null) {
            mLocalVisibleRect = new Rect();
            refreshVisibleRect();
        }

        return mLocalVisibleRect;
    }

    /**
     * Invalidates the scroll view when there is one, otherwise requests layout, and always reflows
     * and redraws the text.
     */
    @Override
    public void refreshContainer() {
        Log.d("RichEditTextView", "refreshContainer");
        if (getScrollView() != null) {
            getScrollView().invalidate();
        } else {
            requestLayout();
        }
        invalidateDeeply();
    }

    /**
     * Prepares visible images, then reflows and redraws.
     */
    @Override
    public void refreshAllImageSpans() {
        prepareImages();
        invalidateDeeply();
    }

    @Override
    public boolean isReadOnlyMode() {
        return mReadOnly;
    }

    @Override
    public SmoothDrawHelper getRadiusDrawHelper() {
        return mSmoothDrawHelper;
    }

    @Override
    public IEditorImageRender getImageRender() {
        return mEditorImageRender;
    }

    /**
     * Creates the link card helper on first use, and afterwards pushes a changed theme to it once.
     */
    @Override
    public LinkCardSpanHelper getLinkCardSpanHelper() {
        if (mLinkCardSpanHelper == null) {
            mLinkCardSpanHelper = createLinkCardSpanHelper();
        } else {
            if (isThemeChanged) {
                mLinkCardSpanHelper.updateTheme(mTheme);
            }
        }
        // The flag is cleared on every call, so a theme change is applied at most once.
        isThemeChanged = false;
        return mLinkCardSpanHelper;
    }

    @Override
    public int getWindowWidth() {
        return mWindowWidth;
    }















    @Override
    public int getViewDensityDpi() {
        return getContext().getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Returns the theme's highlight color, or a default color when the theme or its style cannot
     * be read.
     */
    @Override
    public int getBgHighLightColor() {
        try {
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

    /**
     * Forwards image and link card clicks to the action listener; other span types are ignored.
     */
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
            // Clicks on images whose file is absent are ignored.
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
        // A disabled view does not start drags.
        if (!isEnabled()) {
            return;
        }
        refreshContainer();
        // The drag is posted so it starts after the refresh.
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
            // The caret goes one past the card's end before the listener is told.
            setSelection(getText().getSpanEnd(linkSpan) + 1);
        }
        if (mActionListener != null) {
            mActionListener.onLinkSpanClick(linkSpan, eventPos);
        }
    }

    /**
     * Refreshes, then starts dragging the card on the next frame.
     */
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

    /**
     * Shows the system quick-contact card for the contact, or a toast when none is found; the span
     * must be a ContactSpan.
     */
    @Override
    public void onContactClick(BaseImageSpan span, int[] position) {
        ContactSpan contactSpan = (ContactSpan)span;
        Uri contactLookUpUri = ContactUtils.getContactUri(getContext(),
                contactSpan.getContactName(), contactSpan.getPhoneNumber());
        if (contactLookUpUri != null) {
            ContactsContract.QuickContact.showQuickContact(getContext(), this, contactLookUpUri, 3, null);
        } else {
            makeTextToToast(getContext(), R.string.error_contact_not_exist, 0);
        }
    }

    /**
     * A checkbox toggle clears cached data and redraws so the new state is shown and saved.
     */
    @Override
    public void onCheckboxClick(int[] position) {
        clearRichTextData();
        shouldNotifyEditChanged();
        invalidateDeeply();
    }

    @Override
    public void onHintSpanClick(EditorHintEntrySpan span, boolean requestRealFocus, int[] viewPos) {
        // Without a real focus request, the caret goes to the start and a click is delivered, to
        // the external listener if set, otherwise as a view click unless read-only.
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
            // A real focus request is passed to the action listener unless the view is read-only.
            if (mActionListener != null && !isReadOnlyMode()) {
                mActionListener.onHintSpanClick(span, requestRealFocus, viewPos);
            }
        }
    }

    /**
     * Selects the image's range before notifying the listener.
     */
    @Override
    public void onImageAnnotationClick(BaseImageSpan span, int[] position) {
        setSelection(getText().getSpanStart(span), getText().getSpanEnd(span));
        if (mActionListener != null) {
            mActionListener.onImageSpanAnnotationClick(span, position);
        }
    }

    /**
     * Deletes an image span and its trailing newline, optionally after a 200 ms fade from alpha
     * 255 to 0.
     */
    @Override
    public void deleteImageSpan(final BaseImageSpan span, boolean needAnim) {
        final int start = getText().getSpanStart(span);
        int end = getText().getSpanEnd(span);
        // Nothing happens for a span that is not in the text.
        if (start < 0 || end < 0) {
            return;
        }

        // The following newline is removed with the image so no blank line is left.
        if (end < length() && getText().charAt(end) == '\n') {
            end++;
        }
        if (start >= end) {
            return;
        }

        if (needAnim) {
            ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 0);
            alphaAnimator.setDuration(200);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (span != null) {
                        span.setAlpha((Integer) animation.getAnimatedValue());
                    }
                    // Each animation frame refreshes the container so the fading alpha is drawn.
                    refreshContainer();
                }
            });
            // The end is copied to a final local for use in the listener.
            final int finalEnd = end;
            alphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The text is deleted only when the fade ends, then the caret, layout and
                    // alpha are reset.
                    getText().delete(start, finalEnd);
                    setSelection(start);
                    forceUpdateLayout();
                    if (span != null) {
                        // The span's alpha goes back to 255 after deletion.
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
            // Without animation the delete happens at once.
            getText().delete(start, end);
            setSelection(start);
        }

    }

    /**
     * Shows a shrinking, fading copy of the image over the window, then starts the real drag near
     * the end of that animation.
     */
    @Override
    public void startDragSpanAnim(BaseImageSpan imageSpan, int xPos, int yPos) {
        int[] editorInWindow = new int[2];
        this.getLocationInWindow(editorInWindow);
        // Span bounds are converted to window coordinates, minus the view's offset in its parent.
        final int spanRelativeTop = imageSpan.getBounds().top + editorInWindow[1] - (int)this.getY();
        final int spanRelativeLeft = imageSpan.getBounds().left + editorInWindow[0] - (int)this.getX();
        // A full-size overlay holds the animated copy, and it is removed when the animation ends
        // or is canceled.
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
        // The pivot is the touch point, so the copy shrinks toward the finger.
        shadowView.setPivotY(yPos - imageSpan.getBounds().top + this.getY());
        // The copy scales to 68.5% and 29% alpha over 200 ms.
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
                        // The drag starts once, when the animation passes 98%; isEnd stops it from
                        // starting again.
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
                        // The overlay is faded before it is removed.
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

    /**
     * Deletes exactly the span's range, without its newline.
     */
    @Override
    public void deleteImageSpanAfterDragDrop(BaseImageSpan span) {
        Editable editable = getText();
        if (editable != null) {
            editable.delete(editable.getSpanStart(span), editable.getSpanEnd(span));
        }
    }

    /**
     * Same animation as startDragSpanAnim, for link cards, starting the card drag near the end.
     */
    @Override
    public void startDragLinkCardAnim(final LinkCardSpan linkSpan, final int[] eventPos) {
        int[] editorInWindow = new int[2];
        this.getLocationInWindow(editorInWindow);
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
        return mFontLevelSize;
    }

    @Override
    public boolean shouldNotifyEditChanged() {
        Editable editableText = getText();
        // Looks up where this view object is attached as a span in its own text.
        int thisIndex = editableText.getSpanStart(this);
        if (thisIndex == 0) {
            return true;
        }
        String beforeText = "";
        // Returns true at index 0, when reading the text before it throws, as for a negative
        // index, or when that text is only whitespace.
        try {
            beforeText = editableText.subSequence(0, thisIndex).toString();
        } catch (Exception ignored) {
            return true;
        }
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
        // Extra height per line from spacing: with extra 4, multiplier 1.2 and line height 50 it
        // is 4 + 10 = 14.
        return (int)(getLineSpacingExtra() + (getLineSpacingMultiplier() - 1) * getLineHeight());
    }

    /**
     * Estimates line text height, optionally for text scaled by size, never below the default
     * height.
     */
    @Override
    public int getLineTextHeight(boolean measureSize, float size) {
        // The default is the line height without spacing.
        int defaultLineHeight = getLineHeight() - getLineSpacing();
        // This should be a positive value
        float spacingMarginFine = getLineHeight() - (getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().top);
        // Estimate line height based on new font size
        if (measureSize) {
            // The scaled height is the font box at the scaled size plus the same margin; 50 px
            // line height with a 40 px font box gives a margin of 10, and a font scaled to a 60 px
            // box gives 70.
            TextPaint textPaint = new TextPaint();
            float textSize = getTextSize();
            textPaint.setTextSize(textSize * size);
            int newLineHeight = (int) (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top + spacingMarginFine);
            // The estimate is never below the default line height.
            return Math.max(defaultLineHeight, newLineHeight);
        }
        return defaultLineHeight;
    }

    /**
     * Writes speech recognition text into the note: partial results replace the current range,
     * final results are committed and the range moves after them.
     */
    @Override
    public void onAudioTextAppend(String content, boolean showDirectly) {
        if (!showDirectly) {
            // Skip a lone full stop when nothing was input yet or the text before already ends with one.
            if (content.equals("\u3002")) {
                // A lone full stop is dropped when nothing has been recognized since recording
                // started.
                if (mAudioInputEnd == mAudioSpanEnd) {
                    return;
                } else {
                    // Text before the range is checked so that two full stops are never written in
                    // a row.
                    String beforeText = getText().subSequence(0, mAudioInputStart).toString();
                    if (beforeText.length() > 0) {
                        if (!beforeText.toString().endsWith("\u3002")) {
                            // A full stop after a comma replaces the comma by starting the range
                            // one earlier.
                            if (beforeText.toString().endsWith(",")) {
                                mAudioInputStart--;
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
            // Final text replaces the range, and the start moves to its end so the next result is
            // added after it.
            getText().replace(mAudioInputStart, mAudioInputEnd, content);
            mAudioInputEnd = mAudioInputStart + content.length();
            mAudioInputStart = mAudioInputEnd;
        } else {
            // Partial text replaces the range while the start stays put, so the next partial
            // result overwrites it.
            getText().replace(mAudioInputStart, mAudioInputEnd, content);
            mAudioInputEnd = mAudioInputStart + content.length();
            requestLayout();
            invalidateDeeply();
        }
    }

    @Override
    public void onAudioEndAndFileSaved(String fileName) {
        // If no audio span is known yet, handling is retried once after 100 ms.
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

    /**
     * Binds the saved file to the playing span, stops its animation, rebuilds the data, notifies
     * the external watcher and redraws.
     */
    private void solveAudioEndAndFileSaved(String fileName) {
        // Nothing happens without a playing span or with an empty file name.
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

    /**
     * Inserts an audio line, then starts speech input at the caret that insertAudio left after it.
     */
    @Override
    public void startAudioInput() {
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

    /**
     * Pauses, releases the player and drops the audio manager.
     */
    @Override
    public void clearMediaPlayer() {
        pauseAudio();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mAudioManager = null;
    }

    /**
     * Creates and prepares a player for the file and builds a focus request; playback starts only
     * in playAudio.
     */
    @Override
    public void startMediaPlayer(BaseAudioSpan span, String path) {
        // An existing player is released first, so only one exists.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mPlayingAudioSpan = span;
        if (mMediaPlayerCallback == null) {
            mMediaPlayerCallback = new MediaPlayerCallback(this);
        }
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
            // Preparation is synchronous; an IOException is only logged, leaving a player that was
            // not prepared.
            mMediaPlayer.prepare();
            // The focus request is built only at API level 26 and above; lower levels use the
            // listener-based focus calls.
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
        pauseAudio();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            onPlayingRecord(false);
            mMediaPlayer = null;
            cancelPlayAnimIfNeed();
            mPlayingAudioSpan = null;
        }
    }

    /**
     * Requests audio focus and starts playback when granted, waits for a callback when delayed,
     * and does nothing when refused.
     */
    @Override
    public void playAudio() {
        if (mMediaPlayer != null) {
            int focusRequestResult;
            // At API level 26 and above a missing focus request stops playback from starting.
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

            // The focus flags are updated under the lock shared with the focus listener.
            synchronized(mAudioFocusLock) {
                if (focusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    mPlaybackDelayed = false;
                } else if (focusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mPlaybackDelayed = false;
                    playAudioNow();
                } else if (focusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                    // A delayed grant starts playback later, in AudioFocusChangeListener on
                    // AUDIOFOCUS_GAIN.
                    mPlaybackDelayed = true;
                }
            } // end synchronized(mAudioFocusLock)
        }
    }

    /**
     * Gives up audio focus and pauses the player if it is playing.
     */
    @Override
    public void pauseAudio() {
        // Without an audio manager or focus request the method returns without pausing.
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
        // The player is paused whether giving up focus succeeded or failed; IllegalStateException
        // from the player is logged.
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

    /**
     * Resets every audio span and stops its animation, redrawing only when there is at least one.
     */
    @Override
    public void updateAllAudioSpans() {
        BaseAudioSpan[] audioSpans = getText().getSpans(0, length(), BaseAudioSpan.class);
        for (BaseAudioSpan span : audioSpans) {
            span.reset();
            span.setAnimRunningState(false);
        }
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










    @Override
    public void cancelPlayAnimIfNeed() {
        if (mPlayingAudioSpan != null) {
            mPlayingAudioSpan.cancelPlayAnimIfNeed();
        }
    }

    /**
     * True when the playing span's drawable pointer is back at offset 0.
     */
    public boolean isSameComplete() {
        return mPlayingAudioSpan != null && mPlayingAudioSpan.getAudioDrawable().getmPointerOffset() == 0;
    }

    @Override
    public boolean isRecording() {
        return mIsRecording;
    }

    @Override
    public void setLastPlayedAudioFile(String audioFilePath) {
        mLastPlayedAudioFile = audioFilePath;
    }

    @Override
    public String getLastPlayedAudioFile() {
        return mLastPlayedAudioFile;
    }

    @Override
    public BaseAudioSpan getPlayingAudioSpan() {
        return mPlayingAudioSpan;
    }

    @Override
    public void setAudioGestureMoveInWave(boolean in) {
        mAudioGestureMoveInWave = in;
    }

    @Override
    public boolean isAudioGestureMoveInWave() {
        return mAudioGestureMoveInWave;
    }

    /**
     * Error 0 shows the invalid-file toast, 1 the not-downloaded toast, and other values show
     * nothing.
     */
    @Override
    public void onPlayAudioError(int errorType) {
        switch (errorType) {
            case 0:
                makeTextToToast(getContext(), R.string.audio_toast_file_invalid, Toast.LENGTH_SHORT);
                break;
            case 1:
                makeTextToToast(getContext(), R.string.audio_toast_file_undownload, Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    /**
     * Ignores the argument and always asks the scroll view and parent to stop intercepting
     * touches.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (mScrollView != null) {
            mScrollView.requestDisallowParentInterceptTouchEvent(true);
        }
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Same drag animation as for images, with a spring interpolator and 69% scale, then starts the
     * audio drag.
     */
    @Override
    public void startDragAudioSpan(BaseAudioSpan span, int[] eventPos) {
        int[] location = new int[2];
        getLocationInWindow(location);
        // Position in window coordinates, less the view's offset in its parent.
        int top = span.getBounds().top + location[1] - (int) getY();
        int left = span.getBounds().left + location[0] - (int) getX();

        final FrameLayout maskView = new FrameLayout(getContext());
        final ViewGroup contentView = (ViewGroup) getRootContainer();
        final ImageView view = new ImageView(getContext());
        view.setImageDrawable(span.getDrawableForShadow());
        view.setBackgroundColor(Color.TRANSPARENT);

        contentView.addView(maskView, new ViewGroup.LayoutParams(contentView.getWidth(), contentView.getHeight()));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(span.getImageWidth(), span.getImageHeight());
        params.setMargins(left, top, 0, 0);

        maskView.addView(view, params);
        view.setPivotX(eventPos[0] - span.getBounds().left);
        view.setPivotY(eventPos[1] - span.getBounds().top + this.getY());
        view.animate().scaleX(0.69f).scaleY(0.69f).alpha(0.29f)
                .setInterpolator(new EaseManager.SpringInterpolator())
                .setDuration(200)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    boolean isEnd = false;

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The long-click handler runs once, when the animation passes 98%.
                        if (!isEnd && animation.getAnimatedFraction() > 0.98f) {

                            isEnd = true;
                            onImageSpanLongClick(span, eventPos);
                        }
                    }
                })
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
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
     * Starts the prepared player, if any.
     */
    private void playAudioNow() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * Finishes any composing text so a style span set next is not mixed into the input method's
     * composition; returns whether there was any.
     */
    public boolean commitComposingContent() {
        boolean hasComposingText = BaseInputConnection.getComposingSpanStart(getText()) >= 0;
        if (hasComposingText) {

            this.clearComposingText();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Stores the locally visible rect shifted by getY(), or an empty rect when nothing is visible.
     */
    public void refreshVisibleRect() {
        if (mLocalVisibleRect == null) {
            mLocalVisibleRect = new Rect();
        }
        boolean hasValue = getLocalVisibleRect(mLocalVisibleRect);
        if (hasValue) {
            // The shift puts the rect in the parent's vertical coordinates.
            mLocalVisibleRect.offset(0, (int) getY());
        } else {
            mLocalVisibleRect.setEmpty();
        }
    }




    /**
     * Shows the loading view only after 100 ms, so short loads do not flash it.
     */
    public void showLoadingView() {
        postDelayed(showLoadingViewTask = new Runnable() {
            @Override
            public void run() {
                // The editor is hidden while loading and the progress bar is tinted.
                setVisibility(View.INVISIBLE);

                requestLayout();
                if (mLoadingContainer != null) {
                    mLoadingContainer.setVisibility(View.VISIBLE);
                    ProgressBar spaceView = (ProgressBar) mLoadingContainer.findViewById(R.id.progress_bar);
                    int color = getResources().getColor(R.color.edit_fragment_loading_color);
                    spaceView.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }, 100);
    }

    /**
     * Cancels a pending show, makes the editor visible and hides the loading container.
     */
    public void hideLoadingView() {
        if (showLoadingViewTask != null) {
            removeCallbacks(showLoadingViewTask);
            showLoadingViewTask = null;
        }
        setVisibility(View.VISIBLE);
        if (mLoadingContainer != null) {
            mLoadingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The editor context that NoteClipManager builds the clip spans with: this view.
     */
    public IEditorContext getEditorContext() {
        return this;
    }

    /**
     * Puts the clip content that NoteClipManager built in place of the selection. NoteClipManager
     * calls this from a worker thread, so the edit is posted to the view's thread.
     */
    public void insertOrReplaceClipboard() {
        post(() -> {
            Spannable content = NoteClipManager.INSTANCE.getClipContent();
            if (content == null || getText() == null) {
                return;
            }
            // The ends are ordered and clamped to 0, so with no selection (-1, -1) the clip is
            // inserted at 0.
            int start = Math.max(Math.min(getSelectionStart(), getSelectionEnd()), 0);
            int end = Math.max(Math.max(getSelectionStart(), getSelectionEnd()), 0);
            getText().replace(start, end, content);
        });
    }

    /**
     * Cuts an image span and its trailing newline to the clipboard, then deletes it, optionally
     * after a fade.
     */
    public void cutImageSpan(final BaseImageSpan span, boolean animate) {
        final int start = getText().getSpanStart(span);
        int end = getText().getSpanEnd(span);
        if (start < 0 || end < 0) {
            return;
        }
        // The following newline is included so no blank line remains.
        if (end < this.length() && getText().charAt(end) == '\n') {
            end++;
        }
        // The copy is taken before the delete.
        final Editable copyContent = (Editable) getText().subSequence(start, end);
        if (getText() != null) {
            NoteClipManager.INSTANCE.clipContent(copyContent);
        }
        // The system clipboard is adjusted for images, audio and link cards in the copied range.
        adjustCopiedText(copyContent);
        if (start < end) {
            if (animate) {
                ValueAnimator alphaAnimator = ValueAnimator.ofInt(0xFF, 0x00);
                alphaAnimator.setDuration(200);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (span != null) {
                            span.setAlpha((Integer) animation.getAnimatedValue());
                        }
                        // Each fade frame asks the parent to relayout.
                        getParent().requestLayout();
                    }
                });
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
                            span.setAlpha(0xFF);
                        }
                        requestFocus();
                        updateCursorVisible();
                        if (mExternalClickListener != null) {
                            mExternalClickListener.onClick(RichEditTextView.this);
                        }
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
    }

    /**
     * Moves a dragged span to the drop line: copies it with its newline, deletes that newline at
     * the old place, and inserts the copy with a new span at the drop position.
     */
    public void moveImageSpanAfterDragDrop(BaseImageSpan span, boolean animate) {

        // The dragged span's starting line is read before the field is cleared.
        int startLine = getLayout().getLineForOffset(getText().getSpanStart(mDraggingImageSpan));
        mDraggingImageSpan = null;
        SelectableImageSpan newSpan = null;
        Editable editable = getText();
        if (editable != null) {
            // -2 means the drop landed outside the content, so nothing moves.
            int insertLine = mSelectLine;
            // -2: released outside of the content view
            if (insertLine != -2) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                // The copy includes the following newline when there is one.
                int scopeEnd = editable.length() > end ? end + 1 : end;

                Spannable editable1 = Spannable.Factory.getInstance()
                        .newSpannable(editable.subSequence(start, scopeEnd));

                // Selection handling and the watcher are off during the move and restored at the
                // end.
                setSkipSelectionChanged(true);
                setSkipRichText(true);

                removeTextChangedListener(getRichTextWatcher());

                // Line counts before and after removing the newline tell whether lines above the
                // drop point shifted.
                int linesBefore = getLineCount();

                if (end < editable.length() && "\n".equals(editable.subSequence(end, end + 1).toString())) {
                    editable.delete(end, end + 1);
                }

                int linesAfter = getLineCount();

                // The span's position inside the copy is read before it is replaced by a new
                // instance.
                int oldStart = editable1.getSpanStart(span);
                int oldEnd = editable1.getSpanEnd(span);
                editable1.removeSpan(span);
                // Images are copied with their bitmap, audio spans are cloned after stopping
                // playback, and link cards are rebuilt from their element.
                if (span instanceof NormalImageSpan) {

                    NormalImageSpan copiedSpan = mStyleFactory.copyNormalImageSpan((NormalImageSpan) span);
                    newSpan = copiedSpan;
                    copiedSpan.copyImage(((NormalImageSpan) span).getOriginBitmap());
                    copiedSpan.initByContainer();
                } else if (span instanceof BaseAudioSpan) {
                    stopMediaPlayerIfNeed();
                    try {
                        newSpan = (BaseAudioSpan) ((BaseAudioSpan) span).clone();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (span instanceof LinkCardSpan) {
                    newSpan = mStyleFactory.createLinkCardSpan(span.getElement());
                }
                // The new span is set only when the old one was found in the copy.
                if (oldStart >= 0 && oldEnd >= 0) {
                    editable1.setSpan(newSpan, oldStart, oldEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // -1: released above the top of the content view
                if (insertLine == -1) {
                    // A drop above the first line (-1) inserts at the very start.
                    insertImageString(editable, 0, editable1);
                    span.startDismissAnim();
                    newSpan.startInsertAnim();
                } else {
                    // If the move removed a line above the drop point, the target moves up; 10
                    // lines before and 9 after with startLine 2 and insertLine 6 gives 5.
                    if (linesAfter < linesBefore && startLine < insertLine) {
                        insertLine = insertLine - linesBefore + linesAfter;
                        if (insertLine < 0) {
                            insertLine = 0;
                        }
                    }
                    // The copy is inserted at the end of the drop line.
                    insertImageString(editable, getLayout().getLineEnd(insertLine), editable1);
                    span.startDismissAnim();
                    newSpan.startInsertAnim();

                    Log.d("RichEditTextView", "moveImageSpan linesBefore = " + linesBefore + " linesAfter = " + linesAfter
                            + " insertLine = " + insertLine + " selectLine = " + mSelectLine);
                }
                // The watcher is restored before the skip flags are reset.
                addTextChangedListener(getRichTextWatcher());
                setSkipRichText(false);
                setSkipSelectionChanged(false);

            }
        }
    }

    /**
     * Inserts an image block at position, splitting any checkbox, bullet or alignment span there
     * so the image sits on its own line between two styled parts.
     */
    private void insertImageString(Editable editable, int position, CharSequence cs) {
        CheckboxSpan spanCheckbox = null;
        EditorBulletSpan spanBullet = null;
        AlignmentSpan alignmentSpan = null;
        int checkboxStart = 0;
        int checkboxLength = 0;
        int bulletStart = 0;
        int bulletLength = 0;

        int alignmentStart = 0;
        int alignmentLength = 0;
        int index = position;
        // A checkbox span at the position causes a newline before it; position 0 is first treated
        // as 2.
        if ((index < editable.length() || index == 0)) {
            CheckboxSpan[] checkboxSpans = editable.getSpans(index, index + 1, CheckboxSpan.class);
            if (checkboxSpans != null && checkboxSpans.length > 0) {
                if (index == 0) {
                    index = 2;
                }
                editable.insert(index - 1, "\n");

                checkboxStart = editable.getSpanStart(checkboxSpans[0]);
                int checkboxEnd = editable.getSpanEnd(checkboxSpans[0]);
                // The span is recorded only if it still covers the position after the newline.
                if (checkboxStart <= index && checkboxEnd >= index) {
                    spanCheckbox = checkboxSpans[0];
                    checkboxLength = editable.getSpanEnd(spanCheckbox) - editable.getSpanStart(spanCheckbox);
                }
            }
        }
        if ((index < editable.length() || index == 0)) {
            EditorBulletSpan[] bulletSpans = editable.getSpans(index, index + 1, EditorBulletSpan.class);
            if (bulletSpans != null && bulletSpans.length > 0) {
                if (index == 0) {
                    index = 2;
                }
                editable.insert(index - 1, "\n");
                bulletStart = editable.getSpanStart(bulletSpans[0]);
                int bulletEnd = editable.getSpanEnd(bulletSpans[0]);
                if (bulletStart <= index && bulletEnd >= index) {
                    spanBullet = bulletSpans[0];
                    bulletLength = editable.getSpanEnd(spanBullet) - editable.getSpanStart(spanBullet);
                }
            }
        }
        // Alignment is recorded without inserting a newline.
        if ((index < editable.length() || index == 0)) {
            AlignmentSpan[] alignmentSpans = editable.getSpans(index, index + 1, AlignmentSpan.class);
            if (alignmentSpans != null && alignmentSpans.length > 0) {

                alignmentStart = editable.getSpanStart(alignmentSpans[0]);
                int alignmentEnd = editable.getSpanEnd(alignmentSpans[0]);
                if (alignmentStart <= index && alignmentEnd >= index) {
                    alignmentSpan = alignmentSpans[0];
                    alignmentLength = editable.getSpanEnd(alignmentSpan)
                            - editable.getSpanStart(alignmentSpan);
                }
            }
        }
        // A newline is added when the position is not at a line start.
        if (index > 0 && !"\n".equals(editable.subSequence(index - 1, index).toString())) {
            editable.insert(index, "\n");
            index++;
        }
        editable.insert(index, cs);
        if (spanCheckbox != null) {
            int start = index + cs.length();
            // The old checkbox is cut to end at the image, and a new one with the same checked
            // state and length follows it.
            mStyleFactory.setCheckboxSpan(editable, spanCheckbox, checkboxStart, index);
            CheckboxSpan checkboxSpan = getStyleFactory().createCheckboxSpan(spanCheckbox.getElement().isChecked());
            mStyleFactory.setCheckboxSpan(editable, checkboxSpan, start, start + checkboxLength);
        }
        if (spanBullet != null) {
            int start = index + cs.length();
            mStyleFactory.setEditorBulletSpan(editable, spanBullet, bulletStart, index);
            EditorBulletSpan bulletSpan = getStyleFactory().createEditorBulletSpan();
            mStyleFactory.setEditorBulletSpan(editable, bulletSpan, start, start + bulletLength);
        }
        if (alignmentSpan != null) {
            int start = index + cs.length();

            // The old alignment ends at the image, and a new span with the same alignment covers
            // the same length after it.
            getText().setSpan(alignmentSpan, alignmentStart, index,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            getText().setSpan(new AlignmentSpan.Standard(alignmentSpan.getAlignment()), start,
                    start + alignmentLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Restores the image's bitmap and redraws.
     */
    public void restoreNormalImageSpan(NormalImageSpan span) {
        span.restoreImage();
        refreshContainer();
    }

    /**
     * Rewrites the system clipboard for a copied range: strips audio, adds images as content URIs,
     * rebuilds link cards and drops strikethrough on unchecked checkboxes.
     */
    protected void adjustCopiedText(Editable editable) {
        int maxEnd = editable.length();
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return;
        }
        ClipData clipData = EditorUtils.getPrimaryClip(clipboardManager);
        boolean containsAudioSpan = false;
        ClipData clipDataCopy = null;

        // The clipboard's first item is copied into a new plain-text clip.
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipDescription des = new ClipDescription("Notes", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});

            clipDataCopy = new ClipData(des, clipData.getItemAt(0));

        }

        ArrayList<ClipData.Item> imageItemList = new ArrayList<>();

        // Every image-like span except audio becomes a clip item; audio spans and their text are
        // removed from the copy.
        BaseImageSpan[] imageSpans = editable.getSpans(0, maxEnd, BaseImageSpan.class);

        for (BaseImageSpan imageSpan : imageSpans) {
            if (!(imageSpan instanceof AudioSpan)) {
                ClipData.Item item = createImageClipDataItem(imageSpan);
                if (item != null) {
                    imageItemList.add(item);
                }
            } else {
                int start = editable.getSpanStart(imageSpan);
                int end = editable.getSpanEnd(imageSpan);

                editable.removeSpan(imageSpan);
                editable.delete(start, end);
                if (!containsAudioSpan) {
                    containsAudioSpan = true;
                }
            }
        }

        // If audio was removed, the clip becomes the remaining text only.
        if (containsAudioSpan) {
            ClipDescription des = new ClipDescription("Notes", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
            clipDataCopy = new ClipData(des, new ClipData.Item(editable));
            clipboardManager.setPrimaryClip(clipDataCopy);
        }

        // Images are added to the text clip when the clip and copy hold more than one image
        // character; otherwise an image-only clip is built.
        if (imageItemList.size() > 0) {

            if (clipDataCopy != null && clipDataCopy.getItemAt(0).getText() != null
                    && !"\ufffc".equals(clipDataCopy.getItemAt(0).getText().toString())
                    && !"\ufffc".equals(editable.toString())) {

                for (int i = 0; i < imageItemList.size(); i++) {
                    // At API level 26 and above items go through the content resolver, which also
                    // updates the MIME types.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (clipData != null) {
                            clipData.addItem(imageItemList.get(i));
                        }
                        clipDataCopy.addItem(getContext().getContentResolver(), imageItemList.get(i));
                    } else {
                        if (clipData != null) {
                            clipData.addItem(imageItemList.get(i));
                        }
                    }
                }
            } else {

                // The image-only clip uses image/jpeg as its description, with one item per image.
                ClipDescription des = new ClipDescription("Notes", new String[]{"image/jpeg"});
                clipDataCopy = new ClipData(des, imageItemList.get(0));

                for (int i = 1; i < imageItemList.size(); i++) {
                    clipDataCopy.addItem(imageItemList.get(i));
                }
            }

            clipboardManager.setPrimaryClip(clipDataCopy);
        }

        // Link cards in the copy are replaced by new spans from their elements, clamped to the
        // copy's length.
        LinkCardSpan[] linkCardSpans = editable.getSpans(0, maxEnd, LinkCardSpan.class);
        for (LinkCardSpan cardSpan : linkCardSpans) {
            int start = Math.max(0, editable.getSpanStart(cardSpan));
            int end = Math.min(maxEnd, editable.getSpanEnd(cardSpan));

            LinkCardSpan newCardSpan = mStyleFactory.createLinkCardSpan(cardSpan.getElement());

            editable.removeSpan(cardSpan);
            editable.setSpan(newCardSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The clip item used is from the new clip when present, else from the old one.
        ClipData.Item data = clipDataCopy != null ? clipDataCopy.getItemAt(0) : clipData != null ? clipData.getItemAt(0) : null;
        if (data == null) {
            return;
        }
        CharSequence charSequence = data.getText();

        // Only spanned clip text can have its strikethrough removed.
        if (!(charSequence instanceof Spannable)) {
            return;
        }
        Spannable spannable = (Spannable) charSequence;

        // Strikethrough over unchecked checkboxes is removed from the clip text.
        CheckboxSpan[] checkboxSpans = editable.getSpans(0, maxEnd, CheckboxSpan.class);
        boolean modifyStrikeThrough = false;
        if (checkboxSpans.length > 0) {
            for (CheckboxSpan checkboxSpan : checkboxSpans) {
                if (!checkboxSpan.getElement().isChecked()) {

                    StrikethroughSpan[] strikethroughSpans = spannable.getSpans(
                            Math.max(0, editable.getSpanStart(checkboxSpan)),
                            Math.min(maxEnd, editable.getSpanEnd(checkboxSpan)), StrikethroughSpan.class);
                    for (StrikethroughSpan span :
                            strikethroughSpans) {
                        modifyStrikeThrough = true;
                        spannable.removeSpan(span);
                    }
                }
            }
        }
        // The clip is set again only if strikethrough was removed.
        if (modifyStrikeThrough) {
            if (clipDataCopy != null) {
                clipboardManager.setPrimaryClip(clipDataCopy);
            } else {
                clipboardManager.setPrimaryClip(clipData);
            }
        }

    }

    /**
     * Builds an image content URI item for the span's file, or null when the file is absent.
     */
    protected ClipData.Item createImageClipDataItem(BaseImageSpan span) {
        String path = AttachmentUtils.getAttachmentPath(getContext(), span.getSrcFileId());
        File originalFile = new File(path);
        if (!originalFile.exists()) {
            return null;
        }
        Uri uri = ImageUtils.getImageContentUri(getContext(), originalFile);
        return new ClipData.Item(uri);

    }

    /**
     * Applies normal alignment and notifies on change, then drops focus, clicks and reflows.
     */
    protected void normalWithPosition(final int finalStart, final int finalEnd) {
        if (setAlignNormal(finalStart, finalEnd)) {
            refreshExternalTextWatcher();
        }
        clearFocus();
        performClick();
        invalidate();
        forceUpdateLayout();
    }

    /**
     * Applies right alignment and notifies on change, then clicks and reflows.
     */
    protected void rightWithPosition(final int finalStart, final int finalEnd) {
        if (setAlignRight(finalStart, finalEnd)) {
            refreshExternalTextWatcher();
        }
        performClick();

        invalidate();
        forceUpdateLayout();
    }

    protected void centerWithPosition(final int finalStart, final int finalEnd) {
        if (setAlignCenter(finalStart, finalEnd)) {
            refreshExternalTextWatcher();
        }
        performClick();

        invalidate();
        forceUpdateLayout();
    }

    /**
     * Removes centered alignment spans overlapping the selection.
     */
    protected void cancelCenter() {
        int start0 = Math.min(getSelectionStart(), getSelectionEnd());
        int end0 = Math.max(getSelectionStart(), getSelectionEnd());

        AlignmentSpan spans[] = getText().getSpans(start0, end0, AlignmentSpan.class);
        for (AlignmentSpan span : spans) {
            if (span.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                getText().removeSpan(span);
            }
        }
    }
    /**
     * Whether a style is applied again even when the range already carries it
     */

    protected void cancelRight() {
        // Removes right alignment spans overlapping the selection.
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        for (Object o : getText().getSpans(start, end, AlignmentSpan.class)) {
            if (((AlignmentSpan) o).getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                getText().removeSpan(o);
            }
        }
    }

    /**
     * True when any checkbox span overlaps the range.
     */
    protected boolean hasCheckbox(int start, int end) {
        return !(getText().getSpans(start, end, CheckboxSpan.class).length <= 0);
    }

    private boolean hasEditorBullet(int start, int end) {
        return !(getText().getSpans(start, end, EditorBulletSpan.class).length <= 0);
    }

    /**
     * Reads a span's position, flags and the current text size into a SpanInfo.
     */
    public SpanInfo getSpanInfo(Object span) {
        return getSpanInfo(getText(), span);
    }

    public SpanInfo getSpanInfo(Spannable text, Object span) {
        SpanInfo spanInfo = new SpanInfo(span, text.getSpanStart(span),
                text.getSpanEnd(span), text.getSpanFlags(span), getTextSize());
        return spanInfo;
    }

    /**
     * Splits the text around start..end into paragraphs, each ending at its newline or at the last
     * character.
     */
    public ArrayList<ParagraphInfo> getParagraphs(String text, int start, int end) {

        // find start and end of paragraph
        ArrayList<ParagraphInfo> paragraphs = new ArrayList<ParagraphInfo>();

        // Empty text has no paragraphs.
        if (text.length() == 0) {
            // Empty text;
            return paragraphs;
        }

        if (start == end) {

            // A caret at the end after a newline has no paragraph; otherwise it steps back one
            // character.
            if (start == text.length()) {
                // EOF selection
                if (text.charAt(start - 1) == '\n') {
                    return paragraphs;
                } else {
                    // step the cursor back by one character
                    return getParagraphs(start - 1, end - 1);
                }
            }

            int prevBreak = text.lastIndexOf('\n', start - 1);
            int nextBreak = text.indexOf('\n', end);

            // For "ab\ncd" with the caret at 4 the paragraph is (3, 4).
            paragraphs.add(new ParagraphInfo(prevBreak + 1, nextBreak != -1 ? nextBreak : text.length() - 1));

        } else {

            // multiline selection, get the line areas first.
            int paragraphStart = text.lastIndexOf('\n', start - 1) + 1;

            // A range is widened to whole paragraphs, then cut at each newline.
            int paragraphEnd = text.indexOf('\n', end);
            if (paragraphEnd == -1) {
                paragraphEnd = text.length() - 1;
            }

            // Each paragraph ends at its newline or at the last index, and the next starts after
            // it.
            while (paragraphStart < paragraphEnd) {
                int br = text.indexOf('\n', paragraphStart);
                int ep = (br != -1) ? br : text.length() - 1;
                paragraphs.add(new ParagraphInfo(paragraphStart, ep));
                paragraphStart = ep + 1;
            }

        }
        return paragraphs;
    }

    private ArrayList<ParagraphInfo> getParagraphs(int start, int end) {
        return getParagraphs(getText().toString(), start, end);
    }

    /**
     * Sorts spans by their start in the given text; the input array is reused when large enough.
     */
    protected <T> T[] sortSpans(T[] spans, final Spannable text) {
        if (spans.length < 2) {
            return spans;
        }
        List<T> spanList = new ArrayList<T>(spans.length);
        Collections.addAll(spanList, spans);
        Collections.sort(spanList, new Comparator<T>() {
            public int compare(T t1, T t2) {
                return text.getSpanStart(t1) - text.getSpanStart(t2);
            }
        });
        return spanList.toArray(spans);
    }

    /**
     * Sets a style span over start..end, merging with same-style spans that cover, lie inside or
     * touch the range.
     */
    protected void styleValid(Object span, int start, int end) {
        if (start >= end || start < 0 || end < 0) {
            return;
        }
        // Alignment spans are set directly without merging.
        if (span.getClass() != AlignmentSpan.Standard.class) {
            // alignspan 不带合并功能，直接覆盖，其他的处理合并
            Object[] spans = getText().getSpans(start, end, span.getClass());
            // Existing spans of the same class, and the same style for StyleSpan, are checked
            // against the range.
            for (Object s : spans) {
                SpanInfo spanInfo = getSpanInfo(s);
                // same style, not change.
                if (span instanceof StyleSpan) {
                    if (((StyleSpan) span).getStyle() != ((StyleSpan) s).getStyle()) {
                        continue;
                    }
                }
                if (!spanInfo.isValid()) {
                    continue;
                }
                // A span that already covers the range means nothing changes, but a one-newline
                // range still reflows.
                if (spanInfo.getStart() <= start && spanInfo.getEnd() >= end) {
                    if (((end - start) == 1) && (getText().charAt(start) == '\n')) {
                        forceUpdateLayout();
                    }
                    return;
                } else if (spanInfo.getStart() > start && spanInfo.getEnd() < end) {
                    removeSpan(s);
                }
            }

            // A span ending at start is absorbed; bold on 0..3 plus a new 3..6 becomes one bold
            // span on 0..6.
            SpanInfo adjacentSpanBefore = getBeforeAdjacentSpan(span, start);
            if (adjacentSpanBefore != null && adjacentSpanBefore.isValid()) {
                start = adjacentSpanBefore.getStart();
                removeSpan(adjacentSpanBefore.getSpan());
            }

            // A span starting at end is absorbed the same way.
            SpanInfo adjacentSpanAfter = getAfterAdjacentSpan(span, end);
            if (adjacentSpanAfter != null && adjacentSpanAfter.isValid()) {
                end = adjacentSpanAfter.getEnd();
                removeSpan(adjacentSpanAfter.getSpan());
            }
        }

        // The merged span is EXCLUSIVE_EXCLUSIVE, so it does not grow at its edges.
        getText().setSpan(span, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Finds a valid same-style span ending exactly at the position; positions 0 and the text
     * length never match.
     */
    protected SpanInfo getBeforeAdjacentSpan(Object span, int position) {
        if (position > 0 && position < getText().length()) {
            Object[] spans = getText().getSpans(0, position,
                    span.getClass());
            for (Object s : spans) {
                // same style, not change.
                if (span.getClass() == StyleSpan.class) {
                    if (((StyleSpan) s).getStyle() != ((StyleSpan) span)
                            .getStyle()) {
                        continue;
                    }
                }
                SpanInfo spanInfo = getSpanInfo(s);
                if (spanInfo.isValid() && spanInfo.getEnd() == position) {
                    return spanInfo;
                }
            }

        }
        return null;
    }

    /**
     * Finds a valid same-style span starting exactly at the position.
     */
    protected SpanInfo getAfterAdjacentSpan(Object span, int position) {
        if (position > 0 && position < getText().length()) {
            Object[] spans = getText().getSpans(position,
                    getText().length(), span.getClass());
            for (Object s : spans) {
                // same style, not change.
                if (span.getClass() == StyleSpan.class) {
                    if (((StyleSpan) s).getStyle() != ((StyleSpan) span)
                            .getStyle()) {
                        continue;
                    }
                }
                SpanInfo spanInfo = getSpanInfo(s);
                if (spanInfo.isValid() && spanInfo.getStart() == position) {
                    return spanInfo;
                }
            }
        }
        return null;
    }

    /**
     * Applies a style to a range
     *
     * @param type  Style id
     * @param start Start position
     * @param end   End position
     */
    protected void styleValid(final int type, int start, int end) {
        // Maps a style id to an action: 3, 10 and 12 set size levels 2, 1 and 0; BOLD and ITALIC
        // set styles; 4 and 6 set center and right alignment; 7 keyword, 5 underline and 11
        // highlight spans.
        switch (type) {
            case 3: {
                removeStyleSizeInRange(getText(), start, end);
                getStyleFactory().setFontSizeSpan(getText(), start, end,
                        2);
                break;
            }
            case 10: {
                removeStyleSizeInRange(getText(), start, end);
                getStyleFactory().setFontSizeSpan(getText(), start, end,
                        1);
                break;
            }
            case 12: {
                removeStyleSizeInRange(getText(), start, end);
                getStyleFactory().setFontSizeSpan(getText(), start, end,
                        0);
                break;
            }
            case Typeface.BOLD: {
                styleValid(new StyleSpan(Typeface.BOLD), start, end);
                break;
            }
            case Typeface.ITALIC: {
                styleValid(new StyleSpan(Typeface.ITALIC), start, end);
                break;
            }
            case 4: {
                setAlignCenter(start, end);
                break;
            }
            case 7: {
                styleValid(getStyleFactory().createKeywordsSpan(), start, end);
                break;
            }
            case 5: {
                styleValid(new UnderlineSpan(), start, end);
                break;
            }
            case 11: {
                styleValid(new BgHighLightSpan(this), start, end);
                break;
            }
            case 6: {
                setAlignRight(start, end);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Removes a style from a range, keeping it on the parts of the spans outside the range
     *
     * @param clazz style span class
     * @param type  style type
     * @param start Start position
     * @param end   End position
     */
    protected <T> void styleInValid(Class<T> clazz, int type, int start, int end) {
        // Removes a style from start..end, keeping it on the parts of affected spans outside the
        // range.
        if (start >= end) {
            return;
        }

        // Every span of the class overlapping the range is examined.
        Object[] objects = getEditableText().getSpans(start, end, clazz);
        List<SpanInfo> resultList = new ArrayList<SpanInfo>();
        List<SpanInfo> textAppearanceSpanLargeList = new ArrayList<SpanInfo>();
        List<SpanInfo> textAppearanceSpanMidList = new ArrayList<SpanInfo>();
        List<SpanInfo> boldList = new ArrayList<SpanInfo>();
        List<SpanInfo> italicList = new ArrayList<SpanInfo>();
        List<SpanInfo> underLineList = new ArrayList<SpanInfo>();
        List<SpanInfo> hightLightList = new ArrayList<SpanInfo>();
        for (Object o : objects) {
            SpanInfo info = getSpanInfo(o);
            if (!info.isValid()) {
                continue;
            }
            // Style spans are removed only when their style equals type.
            if (o instanceof StyleSpan && ((StyleSpan) o).getStyle() == type) {
                if (type == Typeface.BOLD) {
                    if (!boldList.contains(info)) {
                        boldList.add(info);
                    }
                } else if (type == Typeface.ITALIC) {
                    if (!italicList.contains(info)) {
                        italicList.add(info);
                    }
                }
                removeSpan(o);
            } else if (o instanceof AbsoluteSizeSpan || o instanceof RelativeSizeSpan) {
                // Size spans are recorded as large for type 3 or mid for type 10, and their
                // typeface spans are removed with them.
                if (!textAppearanceSpanLargeList.contains(info) && type == 3) {
                    textAppearanceSpanLargeList.add(info);
                } else if (!textAppearanceSpanMidList.contains(info) && type == 10) {
                    textAppearanceSpanMidList.add(info);
                }

                TypefaceSpan[] typeObjects = getText().getSpans(info.getStart(), info.getEnd(), TypefaceSpan.class);
                for (TypefaceSpan typeO : typeObjects) {
                    removeSpan(typeO);
                }

                removeSpan(o);
            } else if (o instanceof AlignmentSpan
                    && (((AlignmentSpan) o).getAlignment() == Layout.Alignment.ALIGN_CENTER
                    || ((AlignmentSpan) o).getAlignment() == Layout.Alignment.ALIGN_OPPOSITE)) {
                removeSpan(o);
            } else if (o instanceof UnderlineSpan) {
                if (!underLineList.contains(info)) {
                    underLineList.add(info);
                }
                removeSpan(o);
            } else if (o instanceof BackgroundColorSpan) {
                if (!hightLightList.contains(info)) {
                    hightLightList.add(info);
                }
                removeSpan(o);
            }
        }
        // Make addition span continuous
        makeSpanContinuous(boldList, italicList, underLineList, hightLightList);
        // Ranges are merged before the outside parts are restored.
        makeFontSpanContinuous(textAppearanceSpanLargeList, textAppearanceSpanMidList);

        resultList.addAll(textAppearanceSpanLargeList);
        resultList.addAll(textAppearanceSpanMidList);
        resultList.addAll(boldList);
        resultList.addAll(italicList);
        resultList.addAll(underLineList);
        resultList.addAll(hightLightList);
        // Parts before start and after end are reapplied with type; bold 0..10 removed on 3..5
        // leaves 0..3 and 5..10.
        for (SpanInfo info : resultList) {
            if (info.getStart() < start) {
                styleValid(type, info.getStart(), start);
            }

            if (info.getEnd() > end) {
                styleValid(type, end, info.getEnd());
            }
        }
    }

    /**
     * Removes StyleSpans of the given style that start at start or end at end, and reapplies them
     * through styleValid so they merge with neighbours.
     */
    protected <T> void reSetSpan(Class<T> clazz, int type, int start, int end) {
        if (start >= end) {
            return;
        }
        Object[] objects = getEditableText().getSpans(start, end, clazz);
        List<RegionInfo> resultList = new ArrayList<RegionInfo>();
        for (Object o : objects) {
            SpanInfo info = getSpanInfo(o);
            if (info.getStart() == start || info.getEnd() == end) {
                if (o.getClass() == StyleSpan.class) {
                    if (((StyleSpan) o).getStyle() == type) {
                        resultList.add(info);
                        removeSpan(o);
                    }
                }
            }
        }
        // SpanInfo is used as a RegionInfo here, and only valid regions are reapplied.
        for (RegionInfo info : resultList) {
            if (info.isValid()) {
                styleValid(type, info.getStart(), info.getEnd());
            }
        }
    }

    /**
     * Returns the StyleSpans overlapping the range.
     */
    private StyleSpan[] getStyleSpans(Spannable text, int start, int end) {
        StyleSpan[] spans = text.getSpans(start, end, StyleSpan.class);
        if (spans == null) {
            return (StyleSpan[]) Array.newInstance(StyleSpan.class);
        }
        return spans;
    }

    private UnderlineSpan[] getUnderlineSpans(Spannable text, int start, int end) {
        UnderlineSpan[] spans = text.getSpans(start, end, UnderlineSpan.class);
        if (spans == null) {
            return (UnderlineSpan[]) Array.newInstance(UnderlineSpan.class);
        }
        return spans;
    }

    private BackgroundColorSpan[] getBgHighLightSpans(Spannable text, int start, int end) {
        BackgroundColorSpan[] spans = text.getSpans(start, end, BackgroundColorSpan.class);
        if (spans == null) {
            return (BackgroundColorSpan[]) Array.newInstance(BackgroundColorSpan.class);
        }
        return spans;
    }

    private KeywordsSpan[] getKeywordsSpans(Spannable text, int start, int end) {
        KeywordsSpan[] spans = text.getSpans(start, end, KeywordsSpan.class);
        if (spans == null) {
            return (KeywordsSpan[]) Array.newInstance(KeywordsSpan.class);
        }
        return spans;
    }

    protected CheckboxSpan[] getCheckboxSpans(
            Spannable text, int start, int end) {
        CheckboxSpan[] spans = text.getSpans(start, end, CheckboxSpan.class);
        if (spans == null) {
            return (CheckboxSpan[]) Array.newInstance(CheckboxSpan.class);
        }
        return spans;
    }

    protected EditorBulletSpan[] getEditorBulletSpans(Spannable text, int start, int end) {
        EditorBulletSpan[] spans = text.getSpans(start, end, EditorBulletSpan.class);
        if (spans == null) {
            return (EditorBulletSpan[]) Array.newInstance(EditorBulletSpan.class);
        }
        return spans;
    }

    private RelativeSizeSpan[] getRelativeSizeSpans(Spannable text, int start, int end) {
        RelativeSizeSpan[] spans = text.getSpans(start, end, RelativeSizeSpan.class);
        if (spans == null) {
            return (RelativeSizeSpan[]) Array.newInstance(RelativeSizeSpan.class);
        }
        return spans;
    }

    private AbsoluteSizeSpan[] getAbsoluteSizeSpans(Spannable text, int start, int end) {
        AbsoluteSizeSpan[] spans = text.getSpans(start, end, AbsoluteSizeSpan.class);
        if (spans == null) {
            return (AbsoluteSizeSpan[]) Array.newInstance(AbsoluteSizeSpan.class);
        }
        return spans;
    }

    private FontLargeSizeSpan[] getFontLargeSizeSpans(Spannable text, int start, int end) {
        FontLargeSizeSpan[] spans = text.getSpans(start, end, FontLargeSizeSpan.class);
        if (spans == null) {
            return (FontLargeSizeSpan[]) Array.newInstance(FontLargeSizeSpan.class);
        }
        return spans;
    }

    private FontMidSizeSpan[] getFontMidSizeSpans(Spannable text, int start, int end) {
        FontMidSizeSpan[] spans = text.getSpans(start, end, FontMidSizeSpan.class);
        if (spans == null) {
            return (FontMidSizeSpan[]) Array.newInstance(FontMidSizeSpan.class);
        }
        return spans;
    }

    /**
     * Reapplies the size level already present in the range: large, else mid, else normal.
     */
    protected void setSizeSpanInRange(int start, int end) {
        int type = 0;
        if (getText().getSpans(start, end, FontLargeSizeSpan.class).length > 0) {
            type = 2;
        } else if (getText().getSpans(start, end, FontMidSizeSpan.class).length > 0) {
            type = 1;
        }
        setSizeSpanInRange(type, start, end);
    }

    /**
     * Sets a size level on start..end after dropping size spans inside it; a covering span on a
     * one-newline range only reflows.
     */
    protected void setSizeSpanInRange(int type, int start, int end) {
        // Drop size spans lying inside the range; a span already covering it is kept.
        RelativeSizeSpan[] spans = getText().getSpans(start, end, RelativeSizeSpan.class);
        for (Object s : spans) {
            SpanInfo spanInfo = getSpanInfo(s);
            if (!spanInfo.isValid()) {
                continue;
            }
            if (spanInfo.getStart() <= start && spanInfo.getEnd() >= end) {
                if (((end - start) == 1) && (getText().charAt(start) == '\n')) {
                    forceUpdateLayout();
                    return;
                }
            } else if (spanInfo.getStart() > start && spanInfo.getEnd() < end) {
                removeSpan(s);
            }
        }

        // Absolute size spans count only when their size equals the current text size.
        AbsoluteSizeSpan[] absoluteSizeSpans = getText().getSpans(start, end, AbsoluteSizeSpan.class);
        for (Object span : absoluteSizeSpans) {
            SpanInfo spanInfo = getSpanInfo(span);
            // same style, not change.
            if (span instanceof AbsoluteSizeSpan) {
                if (((AbsoluteSizeSpan) span).getSize() != getTextSize()) {
                    continue;
                }
            }
            if (!spanInfo.isValid()) {
                continue;
            }
            if (spanInfo.getStart() <= start && spanInfo.getEnd() >= end) {
                if (((end - start) == 1) && (getText().charAt(start) == '\n')) {
                    forceUpdateLayout();
                    return;
                }
            } else if (spanInfo.getStart() > start && spanInfo.getEnd() < end) {
                removeSpan(span);
            }
        }

        // Levels 1 and 2 are always set.
        if (type == 2 || type == 1) {
            getStyleFactory().setFontSizeSpan(getText(), start, end, type);
        } else {
            //Do not change the font for pictures and audio.
            boolean styleEnable = true;
            // Level 0 is not set when an image or audio span sits at the range start.
            NormalImageSpan[] imgSpans = getText().getSpans(start, start, NormalImageSpan.class);
            AudioSpan[] audioSpans = getText().getSpans(start, start, AudioSpan.class);

            if (imgSpans.length >= 1 || audioSpans.length >= 1) {
                styleEnable = false;
            }
            if (styleEnable) {
                getStyleFactory().setFontSizeSpan(getText(), start, end, type);
            }
        }

    }

    /**
     * Removes relative size and typeface spans that cover the range, cover it except for its final
     * newline, or lie inside it.
     */
    protected boolean removeStyleSizeInRangeOnSetFontSize(Editable editable, int start, int end) {
        RelativeSizeSpan[] spans = editable.getSpans(start, end, RelativeSizeSpan.class);
        TypefaceSpan[] typefaceSpans = editable.getSpans(start, end, TypefaceSpan.class);

        for (RelativeSizeSpan span : spans) {
            int sizeSpanstart = editable.getSpanStart(span);
            int sizeSpanend = editable.getSpanEnd(span);

            // A span ending one before end counts as covering when the character at its end is the
            // paragraph's newline.
            if (sizeSpanstart <= start && sizeSpanend >= end) {
                editable.removeSpan(span);
            } else if (sizeSpanstart <= start && sizeSpanend == end - 1
                    && sizeSpanend < editable.length() && editable.charAt(sizeSpanend) == '\n') {
                //ending with \n
                editable.removeSpan(span);
            } else if (sizeSpanstart >= start && sizeSpanend <= end) {
                Log.d("RichEditTextView", "removeStyleSizeInRangeOnSetFontSize warining sizespan spanstart = "
                        + editable.getSpanStart(span) + " spanend = " + editable.getSpanEnd(span)
                        + " start = " + start + " end = " + end);
                editable.removeSpan(span);
            }
        }

        for (TypefaceSpan span : typefaceSpans) {
            int spanstart = editable.getSpanStart(span);
            int spanend = editable.getSpanEnd(span);

            if (spanstart <= start && spanend >= end) {
                editable.removeSpan(span);
            } else if (spanstart <= start && spanend == end - 1
                    && spanend < editable.length() && editable.charAt(spanend) == '\n') {
                //ending with \n
                editable.removeSpan(span);
            } else if (spanstart >= start && spanend <= end) {
                Log.d("RichEditTextView", "removeStyleSizeInRangeOnSetFontSize warining typespan spanstart = "
                        + editable.getSpanStart(span) + " spanend = " + editable.getSpanEnd(span)
                        + " start = " + start + " end = " + end);
                editable.removeSpan(span);
            }
        }

        // Returns true when any such spans overlapped the range, whether or not they were removed.
        return ((spans.length != 0) || (typefaceSpans.length != 0));
    }

    /**
     * Removes absolute size, relative size and typeface spans that fully cover the range; partial
     * overlaps stay.
     */
    protected boolean removeStyleSizeInRange(Editable editable, int start, int end) {
        AbsoluteSizeSpan[] absSpans = editable.getSpans(start, end, AbsoluteSizeSpan.class);
        RelativeSizeSpan[] relSpans = editable.getSpans(start, end, RelativeSizeSpan.class);
        TypefaceSpan[] typefaceSpans = editable.getSpans(start, end, TypefaceSpan.class);

        for (AbsoluteSizeSpan span : absSpans) {
            int spanstart = editable.getSpanStart(span);
            int spanend = editable.getSpanEnd(span);

            if (spanstart <= start && spanend >= end) {
                editable.removeSpan(span);
            }
        }
        for (RelativeSizeSpan span : relSpans) {
            int spanstart = editable.getSpanStart(span);
            int spanend = editable.getSpanEnd(span);

            if (spanstart <= start && spanend >= end) {
                editable.removeSpan(span);
            }
        }
        for (TypefaceSpan span : typefaceSpans) {
            int spanstart = editable.getSpanStart(span);
            int spanend = editable.getSpanEnd(span);

            if (spanstart <= start && spanend >= end) {
                editable.removeSpan(span);
            }
        }

        // True when any of the three kinds overlapped the range.
        return (absSpans.length != 0 || relSpans.length != 0 || typefaceSpans.length != 0);
    }

    /**
     * Set the style state
     *
     * @param type  Style id
     * @param state Status - Whether it is processed when checking for merging.
     */
    public void setStates(int type, boolean state) {
        // Ids follow styleValid: 5 underline, BOLD, ITALIC and 11 highlight; other ids are
        // ignored.
        switch (type) {
            case 5:
                mUnderLineState = state;
                break;
            case Typeface.BOLD:
                mBoldState = state;
                break;
            case Typeface.ITALIC:
                mItalicState = state;
                break;
            case 11:
                mHighLightState = state;
                break;
            default:
        }
    }

    /**
     * Set font Style. Bold or Italic
     *
     * @param styleSpan style span id
     * @param start     Starting position
     * @param end       end position
     */
    protected void setStyleSpan(int styleSpan, int start, int end) {
        // Toggles bold or italic over a non-empty range.
        if (end - start <= 0) {
            return;
        }

        boolean spanFind = false;
        // Matching spans have the range cut out of them; bold 0..10 toggled on 2..4 becomes 0..2
        // and 4..10.
        StyleSpan[] spans = getEditableText().getSpans(start, end, StyleSpan.class);
        for (StyleSpan span : spans) {
            if (span.getStyle() == styleSpan) {
                removeSpan(span, start, end);
                spanFind = true;
            }
        }

        // With no match, or a force flag set, the style is applied to the whole range, and both
        // flags are reset.
        if (!spanFind || (styleSpan == Typeface.BOLD && mBoldState) || (styleSpan == Typeface.ITALIC && mItalicState)) {
            styleValid(new StyleSpan(styleSpan), start, end);
            mBoldState = false;
            mItalicState = false;
        }
    }

    /**
     * set some style span
     * Alignspan,underlinespan,highlightspan
     *
     * @param clazz style span class
     * @param start Starting position
     * @param end   end position
     */
    protected <T> void setRichStyleSpan(Class<T> clazz, int start, int end) {
        // Toggles alignment, underline or highlight over a range using ids 4, 5 and 11.
        if (end - start <= 0) {
            return;
        }

        // The class must be one of these three exactly, or nothing happens.
        Class[] clazzs = new Class[]{AlignmentSpan.Standard.class, UnderlineSpan.class, BgHighLightSpan.class};
        int[] style = new int[]{4, 5, 11};
        for (int i = 0; i < 3; ++i) {
            if (clazz == clazzs[i]) {
                boolean spanFind = false;
                Object[] spans = getEditableText().getSpans(start, end, clazzs[i]);
                for (Object o : spans) {
                    // Every overlapping span of the class has the range cut out.
                    removeSpan(o, start, end);
                    spanFind = true;
                }

                // The style is applied when none was found, or when the highlight or underline
                // force flag is set.
                if (!spanFind || (style[i] == 11 && mHighLightState) || (style[i] == 5 && mUnderLineState)) {
                    styleValid(style[i], start, end);
                    mUnderLineState = false;
                    mHighLightState = false;
                }
                break;
            }
        }

    }


    /**
     * Returns the start of the selection's first line and the end of its last line, newline
     * excluded; in "ab\ncd" with 1..4 selected that is [0, 5].
     */
    public int[] getLinePos() {
        int[] pos = new int[2];
        String content = getText().toString();

        int startSelection = getSelectionStart();
        int endSelection = getSelectionEnd();

        Log.d("RichEditTextView", "toggleCheckableState: selectionStart=" + startSelection);
        Log.d("RichEditTextView", "toggleCheckableState: selectionEnd=" + endSelection);

        //Swap if selectionStart larger than selectionEnd
        if (startSelection > endSelection) {
            Log.d("RichEditTextView", "toggleCheckableState: swap selectionStart and selectionEnd");
            int tmp = startSelection;
            startSelection = endSelection;
            endSelection = tmp;
        }

        int start = getLineStart(content, startSelection);
        int end = getLineEnd(content, endSelection);
        Log.d("RichEditTextView", "toggleCheckableState: start=" + start);
        Log.d("RichEditTextView", "toggleCheckableState: end=" + end);
        pos[0] = start;
        pos[1] = end;
        return pos;
    }

    /**
     * Removes bullet spans in the range and every zero-width marker inside it, working backwards.
     */
    public boolean removeEditorBulletInRange(Editable editable, int start, int end) {
        boolean result = deleteSpans(editable, start, end, EditorBulletSpan.class);
        // An end at the text length is moved back one so the search starts inside the text.
        end = end == editable.length() ? end - 1 : end;
        // Deleting from the back keeps earlier indices valid; the loop stops when no marker lies
        // at or after start.
        for (int i = end; i >= start; i--) {
            i = editable.toString().lastIndexOf('\u200c', i);
            if (i >= start) {
                editable.delete(i, i + 1);
                result = true;
            } else {
                break;
            }
        }

        return result;
    }
    /**
     * Same as removeEditorBulletInRange, for checkboxes.
     */
    public boolean removeCheckboxInRange(Editable editable, int start, int end) {
        boolean result = deleteSpans(editable, start, end, CheckboxSpan.class);
        end = end == editable.length() ? end - 1 : end;
        for (int i = end; i >= start; i--) {
            i = editable.toString().lastIndexOf('\u200c', i);
            if (i >= start) {
                editable.delete(i, i + 1);
                result = true;
            } else {
                break;
            }
        }

        return result;
    }

    protected void updateCursorVisible() {
        isCursorVisible();
    }

    /**
     * Starts a platform drag of a link card with a 69% thumbnail and the card as local state.
     */
    protected void setupDraggableLinkCard(LinkCardSpan dragSpan, int[] location) {
        // The dragged span is recorded, so endDragMode and the drop line know what is moving.
        mDraggingImageSpan = dragSpan;
        // The touch point is made relative to the card and scaled to match the thumbnail.
        location[0] = (int) ((location[0] - dragSpan.getBounds().left) * 0.69F);
        location[1] = (int) ((location[1] - dragSpan.getBounds().top) * 0.69F);
        AppCompatImageView thumbnail = (AppCompatImageView) View.inflate(this.getContext(), R.layout.note_edit_image_drag_thumbnail, null);
        if (thumbnail == null) {
            throw new IllegalArgumentException("Unable to inflate text drag thumbnail");
        }

        //Set drawable to create drag shadow
        Drawable shadow = dragSpan.getDrawableForShadow();
        // The shadow drawable is set to alpha 76 of 255, about 30%.
        shadow.setAlpha(76); // .3
        thumbnail.setImageDrawable(shadow);
        // Manually tell each thumbnail view to measure itself
        int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The thumbnail is not in a window, so it is measured and laid out by hand.
        thumbnail.measure(size, size);
        thumbnail.layout(0, 0, (int) (thumbnail.getMeasuredWidth() * 0.69F), (int) (thumbnail.getMeasuredHeight() * 0.69F));
        thumbnail.invalidate();

        //Create shadow
        DragShadowBuilder shadowBuilder = new DragShadowBuilder(thumbnail, location);

        //Use notes as data
        ClipDescription description = new ClipDescription("Notes", new String[]{"linkcard/*"});
        ClipData clipData = new ClipData(description, new ClipData.Item(""));

        try {
            // A failure to start the drag is only logged.
            startDragAndDrop(clipData, shadowBuilder, dragSpan, View.DRAG_FLAG_OPAQUE);
        } catch (Exception ex) {
            Log.d("RichEditTextView", "startDragAndDrop error " + ex.getMessage());
        }
    }

    /**
     * Starts a platform drag of an image or audio span, carrying its file as a content URI.
     */
    protected void setupDraggableImage(BaseImageSpan dragSpan, int[] location) {
        mDraggingImageSpan = dragSpan;
        location[0] = (int) ((location[0] - dragSpan.getBounds().left) * 0.69F);
        // The vertical touch offset includes getY(), as in startDragSpanAnim.
        location[1] = (int) ((location[1] - dragSpan.getBounds().top + getY()) * 0.69F);
        AppCompatImageView thumbnail = (AppCompatImageView) View.inflate(this.getContext(), R.layout.note_edit_image_drag_thumbnail, null);
        if (thumbnail == null) {
            throw new IllegalArgumentException("Unable to inflate text drag thumbnail");
        }

        //Set drawable to create drag shadow
        Drawable shadow = dragSpan.getDrawableForShadow();
        shadow.setAlpha(76); // .3
        thumbnail.setImageDrawable(shadow);
        // Manually tell each thumbnail view to measure itself
        int size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        thumbnail.measure(size, size);
        // Normal images are further scaled by the renderer's preview size factor.
        if (dragSpan instanceof NormalImageSpan) {
            thumbnail.layout(0, 0, (int) Math.ceil(thumbnail.getMeasuredWidth() * 0.69F * getImageRender().getImagePreviewMaxSizeScale()), (int) Math.ceil(thumbnail.getMeasuredHeight() * 0.69F * getImageRender().getImagePreviewMaxSizeScale()));
        } else {
            thumbnail.layout(0, 0, (int) (thumbnail.getMeasuredWidth() * 0.69F), (int) (thumbnail.getMeasuredHeight() * 0.69F));
        }

        thumbnail.invalidate();

        //Create shadow
        DragShadowBuilder shadowBuilder = new DragShadowBuilder(thumbnail, location);
        String path = AttachmentUtils.getAttachmentPath(this.getContext(), dragSpan.getSrcFileId());
        File file = new File(path);
        // If the attachment file is absent, no drag starts, though mDraggingImageSpan stays set.
        if (!file.exists()) {
            return;
        }
        Uri originUri = ImageUtils.getImageContentUri(this.getContext(), file);


        //Use notes as data
        ClipDescription description;

        if (EditorUtils.isMp3Suffix(dragSpan.getSrcFileId())) {
            description = new ClipDescription("Notes", new String[]{"audio/*"});
        } else {
            description = new ClipDescription("Notes", new String[]{"image/*"});
        }
        ClipData clipData = new ClipData(description, new ClipData.Item(originUri));

        try {
            startDragAndDrop(clipData, shadowBuilder, dragSpan, View.DRAG_FLAG_OPAQUE);
        } catch (Exception ex) {
            Log.d("RichEditTextView", "startDragAndDrop error " + ex.getMessage());
        }
    }

    /**
     * Reports which styles apply to the selection to the style listener.
     */
    private void changeStyleStatus(int selectLeft, int selectRight) {
        String content = getText().toString();
        // Empty text reports every style as off and size level 0.
        if (content.length() == 0) {
            if (mTextStyleStateListener != null) {
                mTextStyleStateListener.onBold(false);
                mTextStyleStateListener.onItalic(false);
                mTextStyleStateListener.onCheckbox(false);
                mTextStyleStateListener.onFontSize(0);
                mTextStyleStateListener.onUnderline(false);
                mTextStyleStateListener.onBgHighLight(false);
                mTextStyleStateListener.onBullet(false);
            }
            return;
         }

        // A caret right after a zero-width marker and before a newline, or at the end after a
        // marker or newline, is read at the point itself.
        if (selectLeft == selectRight) {
           // 光标位于 零宽字符 与 换行 之间，或位于以 零宽字符/换行 结尾的文末
           boolean isValidStyleTagEditPosition = (selectLeft > 0 && content.charAt(selectLeft - 1) == '\u200c'
                   && selectLeft + 1 <= content.length() && content.charAt(selectLeft) == '\n')
                   || (selectLeft == content.length()
                   && (content.charAt(selectLeft - 1) == '\u200c' || content.charAt(selectLeft - 1) == '\n'));
           if (isValidStyleTagEditPosition) {
               changeStyleStatusOnPoint(selectLeft, false);
           } else if (selectLeft == content.length()) {
               // Other carets become a one-character range: at the end the previous character, at
               // 0 the next.
               changeStyleStatus(selectLeft - 1, selectRight);
            } else if (selectLeft == 0) {
               changeStyleStatus(selectLeft, selectRight + 1);
            } else {
               // After a newline or marker the next character is used, otherwise the previous; in
               // "abc" with the caret at 2 the range is 1..2.
               char left = content.charAt(selectLeft - 1);
               if (left == '\n' || "\u200c".equals(left + "")) {//'\n'
                  changeStyleStatus(selectLeft, selectRight + 1);
               } else {
                  changeStyleStatus(selectLeft - 1, selectRight);
               }
            }
         } else {
           // For a range, only spans covering the whole range count.
           List<Object> list = new ArrayList<>();
          Collections.addAll(list, getStyleSpans(getText(),selectLeft,selectRight));
          Collections.addAll(list, getRelativeSizeSpans(getText(),selectLeft,selectRight));
          Collections.addAll(list, getUnderlineSpans(getText(),selectLeft,selectRight));
           Collections.addAll(list, getKeywordsSpans(getText(),selectLeft,selectRight));
          Collections.addAll(list, getBgHighLightSpans(getText(),selectLeft,selectRight));
          Collections.addAll(list, getCheckboxSpans(getText(),selectLeft,selectRight));
          Collections.addAll(list, getEditorBulletSpans(getText(),selectLeft,selectRight));

           int bold = 0, italic = 0;
           int fontLarge = 0, fontMid = 0;
           int underline = 0;
           int bgHighLight = 0;
           int checkbox = 0;
           int bullet = 0;
          for (Object span : list) {
            SpanInfo info = getSpanInfo(span);
              // Each matching span also opens its style in the input helper, so typing continues
              // it.
              if (info.isValid() && info.getStart() <= selectLeft && info.getEnd() >= selectRight) {
                  if (span instanceof StyleSpan) {
                      StyleSpan styleSpan = (StyleSpan) span;
                    if (styleSpan.getStyle() == Typeface.BOLD) {
                       bold++;
                         getInputHelper().openRichStyleSpanByInfo(getText(), info);
                        } else if (styleSpan.getStyle() == Typeface.ITALIC) {
                            italic++;
                          getInputHelper().openRichStyleSpanByInfo(getText(),info);
                        }
                  }else if (span instanceof FontLargeSizeSpan) {
                       fontLarge++;
                       getInputHelper().openFontSizeSpanByInfo(getText(),info);
                  }else if (span instanceof FontMidSizeSpan) {
                       fontMid++;
                      getInputHelper().openFontSizeSpanByInfo(getText(),info);
                  }else if (span instanceof UnderlineSpan) {
                      // A SPAN_COMPOSING underline belongs to the input method's composing text,
                      // so it is not counted as the user's underline style.
                      if ((info.getFlag() & Spanned.SPAN_COMPOSING) == 0) {
                          underline++;
                          getInputHelper().openRichStyleSpanByInfo(getText(), info);
                      }
                  }else if (span instanceof BgHighLightSpan) {
                       bgHighLight++;
                    getInputHelper().openRichStyleSpanByInfo(getText(),info);
                  }else if (span instanceof KeywordsSpan) {
                      // 搜索关键字高亮不计入样式状态
                  } else if (span instanceof CheckboxSpan) {
                      checkbox++;
                  } else if (span instanceof EditorBulletSpan) {
                      bullet++;
                  }
              }

          }

           boolean isBold = bold>0;
           boolean isItalic = italic>0;
           boolean isFontLarge = fontLarge>0;
           boolean isFontMid = fontMid>0;
           boolean isUnderline = underline>0;
           boolean isBgHighLight = bgHighLight> 0;
           boolean isCheckbox = checkbox > 0;
           boolean isBullet = bullet > 0;

            //composing状态下 获取不到前一个checkboxSpan 手动判断一下
            if (!isCheckbox) {
                // While the input method composes, the checkbox just before the composing text is
                // looked up directly.
                int composingStart = BaseInputConnection.getComposingSpanStart(getText());
                int composingEnd = BaseInputConnection.getComposingSpanEnd(getText());
                if (composingStart>0 && composingEnd == selectRight) {
                    int preCharIndex = composingStart-1;
                    if (preCharIndex >= 0) {
                        CheckboxSpan[] spans = this.getCheckboxSpans(getText(), preCharIndex, composingEnd);
                        isCheckbox = spans.length > 0;
                    }

                }
            }

            // The size level is 2 for large, 1 for mid and 0 otherwise, reusing fontLarge.
            if (isFontLarge) {
                fontLarge = 2;
            } else if (isFontMid) {
                fontLarge = 1;
            } else {
                fontLarge = 0;
            }

           Log.d("SizeSpanTest","sizeLevel "+ fontLarge+" selStart "+selectLeft + " selEnd "+selectRight );

           if (mTextStyleStateListener != null) {
               mTextStyleStateListener.onBold(isBold);
               mTextStyleStateListener.onItalic(isItalic);
               mTextStyleStateListener.onCheckbox(isCheckbox);
               mTextStyleStateListener.onFontSize(fontLarge);
               mTextStyleStateListener.onUnderline(isUnderline);
               mTextStyleStateListener.onBgHighLight(isBgHighLight);
               mTextStyleStateListener.onBullet(isBullet);
           }
       }

     }

    /**
     * 根据 pointIndex 位置的 span 刷新样式状态，始终返回 false
     */
    private boolean changeStyleStatusOnPoint(int pointIndex, boolean hideInlineState) {

        // Reports styles at a single point and opens input modes for them; it always returns
        // false.
        List<Object> list = new ArrayList<>();
        Collections.addAll(list, getStyleSpans(getText(),pointIndex,pointIndex));
        Collections.addAll(list, getRelativeSizeSpans(getText(),pointIndex,pointIndex));
        Collections.addAll(list, getUnderlineSpans(getText(),pointIndex,pointIndex));
        Collections.addAll(list, getBgHighLightSpans(getText(),pointIndex,pointIndex));
        Collections.addAll(list, getCheckboxSpans(getText(),pointIndex,pointIndex));
        Collections.addAll(list, getEditorBulletSpans(getText(),pointIndex,pointIndex));

        int bold = 0, italic = 0;
        int fontLarge = 0, fontMid = 0;
        int underline = 0;
        int bgHighLight = 0;
        int checkbox = 0;
        int bullet = 0;

        for (Object span : list) {
            SpanInfo info = getSpanInfo(span);
            // A SPAN_EXCLUSIVE_EXCLUSIVE span does not grow over text typed at its edges, so it is
            // not reported as active at a bare point.
            if (info.getStart() <= pointIndex && info.getEnd() >= pointIndex  && info.getFlag() != Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
                if (span instanceof StyleSpan) {
                    StyleSpan styleSpan = (StyleSpan) span;
                    if (styleSpan.getStyle() == Typeface.BOLD) {
                        bold++;
                        // Opening an input mode edits spans, so the watcher and selection handling
                        // are paused around it.
                        clearTextWatcher();
                        setSkipSelectionChanged(true);
                        getInputHelper().updateInputModeIndex(pointIndex);
                        getInputHelper().openRichStyleSpanByInfoOnParaStart(getText(), info);
                        setSkipSelectionChanged(false);
                        restoreTextWatcher();
                    } else if (styleSpan.getStyle() == Typeface.ITALIC) {
                        italic++;
                        clearTextWatcher();
                        setSkipSelectionChanged(true);
                        getInputHelper().updateInputModeIndex(pointIndex);
                        getInputHelper().openRichStyleSpanByInfoOnParaStart(getText(), info);
                        setSkipSelectionChanged(false);
                        restoreTextWatcher();
                    }
                } else if (span instanceof FontLargeSizeSpan) {
                    fontLarge++;
                    getInputHelper().openFontSizeSpanByInfo(getText(),info);
                } else if (span instanceof FontMidSizeSpan) {
                    fontMid++;
                    getInputHelper().openFontSizeSpanByInfo(getText(),info);
                } else if (span instanceof UnderlineSpan) {
                    // The input method's SPAN_COMPOSING underline is not counted as a user
                    // underline.
                    if ((info.getFlag() & Spanned.SPAN_COMPOSING) == 0) {
                        underline++;
                        clearTextWatcher();
                        setSkipSelectionChanged(true);
                        getInputHelper().updateInputModeIndex(pointIndex);
                        getInputHelper().openRichStyleSpanByInfoOnParaStart(getText(), info);
                        setSkipSelectionChanged(false);
                    }
                    restoreTextWatcher();
                } else if (span instanceof BgHighLightSpan) {
                    bgHighLight++;
                    clearTextWatcher();
                    setSkipSelectionChanged(true);
                    getInputHelper().updateInputModeIndex(pointIndex);
                    getInputHelper().openRichStyleSpanByInfoOnParaStart(getText(), info);
                    setSkipSelectionChanged(false);
                    restoreTextWatcher();
                } else if (span instanceof KeywordsSpan) {
                    // 搜索关键字高亮不计入样式状态
                }  else if (span instanceof CheckboxSpan) {
                    checkbox++;
                } else if (span instanceof EditorBulletSpan) {
                    bullet++;
                }

            }

        }

        boolean isBold = bold > 0;
        boolean isItalic = italic > 0;
        boolean isFontLarge = fontLarge > 0;
        boolean isFontMid = fontMid > 0;
        boolean isUnderline = underline > 0;
        boolean isBgHighLight = bgHighLight > 0;
        boolean isCheckbox = checkbox > 0;
        boolean isBullet = bullet > 0;

        // Same size level mapping as changeStyleStatus.
        if (isFontLarge) {
            fontLarge = 2;
        } else if (isFontMid) {
            fontLarge = 1;
        } else {
            fontLarge = 0;
        }

        Log.d("SizeSpanTest","onPoint sizeLevel "+ fontLarge+" pointIndex "+pointIndex  );

        if (mTextStyleStateListener != null) {
            // With hideInlineState set, only checkbox and bullet state are reported.
            if (!hideInlineState) {
                mTextStyleStateListener.onBold(isBold);
                mTextStyleStateListener.onItalic(isItalic);
                mTextStyleStateListener.onFontSize(fontLarge);
                mTextStyleStateListener.onUnderline(isUnderline);
                mTextStyleStateListener.onBgHighLight(isBgHighLight);
            }
            mTextStyleStateListener.onCheckbox(isCheckbox);
            mTextStyleStateListener.onBullet(isBullet);

        }

        return false;
    }


    /**
     * Reports left, center or right alignment for the selection to the style listener.
     */
    private void changeAlignStatus(int selectLeft, int selectRight) {
        String content = this.getText().toString();
        boolean isCenter = false, isRight = false;
        // Empty text reports left alignment.
        if (content.length() == 0) {
            if (mTextStyleStateListener != null) {
                mTextStyleStateListener.onLeft(true);
                mTextStyleStateListener.onCenter(false);
                mTextStyleStateListener.onRight(false);
            }
            return;
        }

        if (selectLeft == selectRight) {
            if (selectLeft == content.length()) {
                // A caret at the end is read one character back, and when the text ends with a
                // newline the caret steps back too.
                if (content.charAt(selectLeft - 1) == '\n') {
                    changeAlignStatus(selectLeft - 1, selectRight - 1);
                } else {
                    changeAlignStatus(selectLeft - 1, selectRight);
                }
                return;
            } else {
                // The caret's paragraph runs from after the previous newline to the next one.
                int index = selectLeft - 1;
                int start = content.lastIndexOf('\n', index);
                start = start == -1 ? 0 : start + 1;
                int end = content.indexOf('\n', selectRight);
                end = end == -1 ? content.length() : end;
                // 段落 为 单字符 换行
                boolean isEmptyParagraph = start == end && content.charAt(end) == '\n';
                // An empty paragraph is reported as left aligned.
                isCenter = isEmptyParagraph ? false : isParagraphCentered(start, end);
                isRight = isEmptyParagraph ? false : isParagraphRighted(start, end);
            }
        } else {
            int index = selectLeft - 1;
            int start = content.lastIndexOf('\n', index) + 1;
            int end = content.indexOf('\n', selectRight);
            end = end == -1 ? content.length() : end;
            // For a range, every line is counted along with how many are centered, right aligned,
            // checkbox or bullet lines.
            int total = 0, centerCount = 0, rightCount = 0, checkboxCount = 0, bulletCount = 0;
            while (start < end) {
                index = content.indexOf('\n', start);
                int lineEnd = index == -1? content.length() : index;
                total++;
                if (isParagraphCentered(start, lineEnd)) {
                    centerCount++;
                }
                if (isParagraphRighted(start, lineEnd)) {
                    rightCount++;
                }
                if(hasCheckbox(start, lineEnd)) {
                    checkboxCount++;
                }
                if(hasEditorBullet(start, lineEnd)) {
                    bulletCount++;
                }
                start = lineEnd + 1;
            }

            if (total > 0) {
                // Checkbox and bullet lines are left out of the total since they cannot be
                // aligned.
                total -= checkboxCount + bulletCount;
                // Center shows when every remaining line is centered; 3 lines with 1 checkbox and
                // 2 centered count as centered.
                isCenter = centerCount >= total && centerCount != 0;
                isRight = rightCount >= total && rightCount != 0;
            }
        }

        if (mTextStyleStateListener != null) {
            if (!isCenter && !isRight) {
                mTextStyleStateListener.onLeft(true);
            } else {
                mTextStyleStateListener.onLeft(false);
            }
            mTextStyleStateListener.onCenter(isCenter);
            mTextStyleStateListener.onRight(isRight);
            if (isCenter && isRight) {
                // never go here
                Log.e("RichEditTextView", "paragraph is both centered and righted. impossible!");
            }
        }
    }

    /**是否是 居中
     * 范围内存在居中的 AlignmentSpan 时返回 true
     */
    public boolean isParagraphCentered(int start, int end) {
        AlignmentSpan[] spans = this.getText().getSpans(start, end, AlignmentSpan.class);
        for (AlignmentSpan span : spans) {
            if (span.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是 靠右
     * 范围内存在靠右的 AlignmentSpan 时返回 true
     */
    public boolean isParagraphRighted(int start, int end) {
        AlignmentSpan[] spans = this.getText().getSpans(start, end, AlignmentSpan.class);
        for (AlignmentSpan span : spans) {
            if (span.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every search keyword span.
     */
    public void clearQueryInContent() {
        Editable editable = getEditableText();
        int length = getEditableText().length();

        KeywordsSpan[] spans = editable.getSpans(0, length, KeywordsSpan.class);

        for (KeywordsSpan span : spans) {
            getEditableText().removeSpan(span);
        }

    }



    public void updateQueryInContent() {
        // Marks every match of the query, ignoring case, after clearing old marks.
        clearQueryInContent();
        //构建Span
        if (!TextUtils.isEmpty(getQueryContent())) {
            // Both the content copy and the query are lowercased, so the search ignores
            // case.
            String content = getEditableText().toString().toLowerCase();
            String query = getQueryContent().toLowerCase();
            int start = 0;
            int contentLength = content.length();
            int queryLength = getQueryContent().length();
            // Matches do not overlap, since the search resumes after each one; "Abcab" with "ab"
            // gives 0..2 and 3..5.
            while (start >= 0 && start < contentLength) {
                start = content.indexOf(query, start);
                if (start >= 0) {
                    KeywordsSpan span = getStyleFactory().createKeywordsSpan();
                    getEditableText().setSpan(span, start, start + queryLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start += queryLength;
                }
            }
        }
        // The scroll view is relaid out so the marks are drawn.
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

    /**
     * This view is its own editor view.
     */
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

    /**
     * The accessibility helper handles hover first so clickable spans are announced.
     */
    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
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
            // After a failure, true lets drawing proceed.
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

    /**
     * Closes the text action mode through TextView's hidden method, found by reflection once; any
     * failure is logged.
     */
    private void stopActionMode() {
        try {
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
        // Subclasses return false to leave context menu items to TextView.
        return true;
    }

    /**
     * Reacts to audio focus changes through a weak reference to the view.
     */
    static class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        private final WeakReference<RichEditTextView> viewWeakReference;

        public AudioFocusChangeListener(RichEditTextView view) {
            viewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            RichEditTextView view = viewWeakReference.get();
            if (view == null) return;
            switch (focusChange) {
                // Regaining focus resumes playback only if it was delayed or interrupted by a
                // transient loss.
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (view.mPlaybackDelayed || view.mResumeOnFocusGain) {
                        synchronized (view.mAudioFocusLock) {
                            view.mPlaybackDelayed = false;
                            view.mResumeOnFocusGain = false;
                        }
                        view.playAudioNow();
                    }
                    break;
                // A permanent loss clears both flags and pauses playback and its animation.
                case AudioManager.AUDIOFOCUS_LOSS:
                    synchronized (view.mAudioFocusLock) {
                        view.mResumeOnFocusGain = false;
                        view.mPlaybackDelayed = false;
                    }
                    view.pauseAudio();
                    view.pauseAudioAnim();
                    break;
                // A transient loss remembers whether the player was playing, so a later gain can
                // resume it.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    synchronized (view.mAudioFocusLock) {
                        if (view.mMediaPlayer != null) {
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

    /**
     * Draws a drag shadow 1.6 times the view's size, clipped to rounded corners, with the touch
     * point at the given offset.
     */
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
            // The corner radius is the image radius scaled by 0.685, matching the shrink
            // animation.
            mShadowRadius = mEditorImageRender.getImageRadius() * 0.685f;
        }

        @Override
        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
            // The size is scaled by 1.6 and kept at least 1 px.
            outShadowSize.set(Math.max(1, (int)(outShadowSize.x * BG_SCALE_SIZE)), Math.max(1, (int)(outShadowSize.y * BG_SCALE_SIZE)));
            // The touch point is the offset computed in setupDraggable*.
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
                // The canvas is shifted to center the scaled view; for width 200 and scale 0.5 the
                // shift is 100 - 50 + 0.5 = 50.5.
                if (actualScale.x != 1)
                    translateX = view.getWidth() / 2 - view.getWidth() * actualScale.x / 2 + 0.5f;
                if (actualScale.y != 1)
                    translateY = view.getHeight() / 2 - view.getHeight() * actualScale.y / 2 + 0.5f;
                canvas.translate(TRANSLATE_PX + translateX, TRANSLATE_PX + translateY);
                canvas.scale(actualScale.x,actualScale.y);
                RectF rect = new RectF(bounds);
                Path path = new Path();
                // The view is clipped to a rounded rect the size of its drawing bounds.
                path.addRoundRect(rect, mShadowRadius, mShadowRadius, Path.Direction.CW);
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


    /**
     * Exposes clickable spans to accessibility as virtual views, with positions and descriptions
     * from the span detector.
     */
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

        /**
         * Each virtual view gets a click action, a description and bounds; a failure is only
         * logged.
         */
        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
            try {
                RichEditSpanAccessibilityInfo info = mEditor.mSpanDetector.getAccessibilityInfoByVid(virtualViewId);
                node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
                node.setContentDescription(info.contentDescription);
                node.setBoundsInParent(info.bounds);
            } catch (Exception e) {
                Log.d("RichEditTextView", e.toString());
            }
        }

        /**
         * Actions on virtual views are not handled here.
         */
        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            return false;
        }
    }

}
