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
import com.miui.richeditor.util.SmoothDrawHelper;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class RichEditTextView extends LinkifyEditText implements IRichEditor, IAudioEditorContext,
        MenuItem.OnMenuItemClickListener {
    private static final String TAG = "RichEditTextView";
    public String pTempSaveAudioFile;
    private boolean mIsFirstLoad = true;
    private boolean mAttachedToWindow = false;
    private boolean mSkipSelectionChanged = false;
    private boolean mSkipRichText = false;
    private boolean mIsInDragMode = false;
    private boolean mHasUnknownTag = false;
    private boolean mReadOnly = false;
    protected boolean mIsHintSpanTwoLines = false;
    protected float[] mFontLevelSize = new float[3];
    protected int mWindowWidth;
    protected int mContentWidth = 0;
    /**
     * Both values stay at -1 until a selection is cached.
     */
    protected int[] mCacheEditSelection = new int[]{-1, -1};

    private Rect mVisibleRect;
    private Rect mLocalVisibleRect = new Rect();
    protected SelectableSpanListener mSelectableSpanListener = new MySelectableSpanListener(this);
    protected View.OnClickListener mExternalClickListener = null;
    protected SpanClickListener mSpanClickListener = null;
    private MediaPlayer mMediaPlayer;

    protected IEditorPopMenu mImagePopMenu = null;
    protected IEditorPopMenu mShowingPopMenu = null;
    private ArrayList<Runnable> mPendingTask;
    private ViewConfiguration mViewConfiguration;
    private Runnable showLoadingViewTask = null;
    protected boolean mIsRemoveFocus = false;

    private RichEditScrollView mScrollView;
    protected EditorActionListener mActionListener = null;
    protected TextStyleStateListener mTextStyleStateListener = null;
    private DataHtmlParseTask mDataParseTask;
    private View mEditAreaContainer;
    private View mLoadingContainer;
    protected RichSavedState mState;

    protected IRichEditor.CursorClickListener mCursorClickListener = null;
    protected ImageInsertTask mImageInsertTask;
    protected IRichEditor.DataLoadingLocker mLoadingLocker = null;

    // for bottom select line
    private ValueAnimator mSelectLineDrawAnim = null;
    protected Paint mSelectLinePaint = new Paint();
    protected int mSelectLine = 0;
    protected int mSelectLineTop = 0;
    private int mSelectLineLengthHalf = 0;
    private int mSelectLineAlpha = 0;
    private float mSelectLineAnimFraction = 0.0F;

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
    protected long mDataId = -1L;
    protected String mTitle = null;
    protected String mQueryContent = null;
    private boolean mItalicState;
    private boolean mBoldState;
    private boolean mUnderLineState;
    private boolean mHighLightState;
    protected float mFontScale;
    protected float mFontInnerScale;
    protected int mFontSizeId;

    private AudioManager mAudioManager;
    private MediaPlayerCallback mMediaPlayerCallback;
    private BaseAudioSpan mPlayingAudioSpan;
    private AudioFocusChangeListener mAudioFocusChangeListener = new AudioFocusChangeListener(this);
    private AudioFocusRequest mAudioFocusRequest;
    private boolean mPlaybackDelayed = false;
    private boolean mResumeOnFocusGain = false;
    private final Object mAudioFocusLock = new Object();
    protected int mAudioInputStart;
    protected int mAudioInputEnd;
    private boolean mIsRecording = false;
    private boolean mAudioGestureMoveInWave = false;
    private String mLastPlayedAudioFile = "";
    private int mAudioDuration;
    protected int mAudioSpanEnd;
    private RichEditTextViewAccessHelper mExploreByTouchHelper = null;
    private Theme mTheme;
    private Method mMethodStopTextActionMode;
    private boolean isThemeChanged;
    private WeakReference<Activity> mActivityWeakRef;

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

    public RichEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The editable factory is set first, so every Editable the view creates afterwards comes
        // from it.
        setEditableFactory(EditableFactory.getInstance());
        initEditorConfig();
        initStyleFactory();
        initFontSettings();
        initImageRender();
        mMediaHandler = createMediaHandler();
        mSpanDetector = new ClickableSpanDetectorManager(this);
        mPendingTask = new ArrayList<>(1);
        mWindowWidth = CommonUtils.getWindowWidth(getContext());
        mSmoothDrawHelper = new SmoothDrawHelper();
        mViewConfiguration = ViewConfiguration.get(context);
        mUndoManager = createUndoManager();
        mRichTextWatcher = new RichTextWatcher(this);
        // The rich text watcher is attached in the constructor, so it sees every later text
        // change, including the initial load.
        addTextChangedListener(mRichTextWatcher);
        mInputModeInfo = new InputModeRichStyleHelper(this);
        initAccessibility();
    }

    protected void initAccessibility() {
        mExploreByTouchHelper = new RichEditTextViewAccessHelper(this);
        ViewCompat.setAccessibilityDelegate(this, mExploreByTouchHelper);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getDataParseTask() != null
                && AsyncTask.Status.PENDING == getDataParseTask().getStatus()
                && getMeasuredWidth() > 0) {
            // The parse task starts only after a real width is measured and only while it is still
            // PENDING. An AsyncTask cannot be executed twice, and later measure passes must not
            // start it again.
            getDataParseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CharSequence[]{getRichTextData()});
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInDragMode()) {
            // The drag indicator line is skipped when mSelectLine is -2.
            if (mSelectLine != -2) {
                int centerX = getWidth() / 2;
                canvas.save();
                // The line is inset by 3 px at each end around the horizontal centre. Example:
                // width 1080 and half length 300 draw from x 243 to x 837 at mSelectLineTop.
                canvas.drawLine(centerX - mSelectLineLengthHalf + 3,
                        mSelectLineTop,
                        centerX + mSelectLineLengthHalf - 3,
                        mSelectLineTop, mSelectLinePaint);
                canvas.restore();
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events claimed by the span detector never reach the EditText, so a tap on a clickable
        // span does not also move the cursor.
        if (mSpanDetector.hasHandleMotionEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setActivity(Activity activity) {
        this.mActivityWeakRef = new WeakReference<Activity>(activity);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A right mouse click on a tablet is consumed without any action.
        if (RomUtils.isPadDevice() && event.getButtonState() == MotionEvent.BUTTON_SECONDARY && event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {

            // 平板上鼠标右键点击时不处理
            return true;
        }
        try {
            // Touch-down coordinates are recorded only for events the EditText accepted.
            if (!super.onTouchEvent(event)) {
                return false;
            }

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
            Log.w(TAG, "onTouchEvent error: " + e.toString());
            return false;
        }
    }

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



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (getSelectionStart() == getSelectionEnd()
                    && getSelectionEnd() > 1) {
                int curSelIndex = getSelectionEnd();
                // The cursor is moved back one place only when a newline sits just before it, an
                // image span starts at the cursor, none ends just before, and the character before
                // that newline is not another newline. The delete then removes that earlier
                // character and keeps the newline before the image. Example: in "ab\n" followed by
                // an image, with the cursor at 3, it moves to 2 and 'b' is deleted.
                if (getText().charAt(curSelIndex - 1) == '\n'
                        && getSpanStartAt(getText(), NormalImageSpan.class, curSelIndex) != null
                        && getSpanEndAt(getText(), NormalImageSpan.class, curSelIndex - 1) == null
                        && !(getText().charAt(curSelIndex - 2) == '\n')) {
                    setSelection(curSelIndex - 1);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // A read-only editor reports that it is not a text editor, so no input method connects to
        // it.
        if (isReadOnlyMode())
            return false;
        return super.onCheckIsTextEditor();
    }

    @Override
    public boolean hasSelection() {
        // 只选中一个换行符时不视为有选中内容
        boolean result = super.hasSelection();
        // A selection made of a single newline alone is not treated as a selection. A selected
        // image span counts as a selection even when no text is selected.
        if (result && "\n".equals(getSelectedRichText())) {
            return false;
        }

        if (null != mSelectImageSpan) {
            return true;
        }

        return result;
    }

    String getSelectedRichText() {
        Editable text = getText();
        if (text == null) {
            return "";
        }
        int sStart = getSelectionStart();
        int sEnd = getSelectionEnd();

        // This also handles a selection made backwards, where start is greater than end.
        CharSequence charSequence = sStart > sEnd ? text.subSequence(sEnd, sStart)
                : text.subSequence(sStart, sEnd);
        return String.valueOf(charSequence);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (!needHandleEditMenuItem()) {
            return super.onTextContextMenuItem(id);
        }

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
            case android.R.id.cut:
                // In read-only mode, undo, redo, cut and paste are swallowed as handled, while
                // copy stays available.
                if (isReadOnlyMode()) {
                    return true;
                }
                // 剪切与复制共用下面的处理
            case android.R.id.copy:

                Log.i(TAG, "onTextContextMenuItem COPY");
                // The copy is taken before a cut deletes anything, so the clipped content still
                // holds the selected range and its spans.
                SpannableStringBuilder ssb = new SafeSpannableStringBuilder(getText());

                int start = Math.min(sStart, sEnd);
                int end = Math.max(sStart, sEnd);
                // A selected image span overrides the text selection, so copy or cut takes exactly
                // that span's range even when the cursor is collapsed.
                if (mSelectImageSpan != null) {
                    start = getText().getSpanStart(mSelectImageSpan);
                    end = getText().getSpanEnd(mSelectImageSpan);
                }

                // 当没有选中文字时，直接返回
                Log.i(TAG, start + " " + end);
                // An empty, reversed or detached range still returns true, so the menu item counts
                // as handled.
                if (start < 0 || end < 0 || end <= start) {
                    return true;
                }

                // This cast relies on subSequence of a SpannableStringBuilder returning another
                // SpannableStringBuilder.
                Editable newEditable = (Editable) ssb.subSequence(start, end);
                boolean copyItemResult = true;
                if (getText() != null) {
                    NoteClipManager.INSTANCE.clipContent(newEditable);
                }
                if (!"\uFFFC".equals(newEditable.toString())) {
                    if (!Utils.isSupportSuperClipboard()) {
                        copyItemResult = super.onTextContextMenuItem(id);
                    } else {
                        // On this path super is never called, so a cut has to delete the range
                        // itself.
                        if (id == android.R.id.cut) {
                            getText().delete(start, end);
                        }
                        stopActionMode();
                        copyItemResult = NoteClipManager.INSTANCE.startCopy(getContext(), newEditable, this);
                    }
                }
                // The primary clip's timestamp is recorded after the copy attempt, whichever
                // clipboard path ran.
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
                mIsRemoveFocus = true;
                NoteClipManager.INSTANCE.getClipData(getContext(), false);
                // There are three outcomes. If CTA is not accepted and the clip needs syncing over
                // the network, the hosting activity prompts instead of pasting. If CTA is
                // accepted, images are downloaded and then pasted. Otherwise the spans are built
                // locally and pasted.
                if (!PreferenceUtils.isCTAAccepted() && (NoteClipManager.INSTANCE.isNeedSynchronize(getContext()) && NoteClipManager.INSTANCE.checkNeedNetwork())) {
                    // The activity is held weakly. If it has been collected or is of another type,
                    // no prompt is shown, but the paste still counts as handled.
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
                    NoteClipManager.INSTANCE.imageDownloadAndPaste(getContext(), null, this, false);
                    return true;
                } else {
                    NoteClipManager.INSTANCE.buildSpanStringAndPaste(getContext(), this);
                }
                return true;
            default:
                return super.onTextContextMenuItem(id);
        }
    }

    private void handleFormatCompat(int start) {
        if (getText() != null) {
            String editableText = getText().toString();
            // Each pass removes the '\r' of the first "\r\n" and re-reads the text. The loop ends
            // once no CRLF remains.
            while (editableText.contains("\r\n")) {
                int end1 = editableText.indexOf("\r\n");
                getText().replace(end1, end1 + 1, "");
                editableText = getText().toString();
            }
            Editable text = getText();
            // Spans are collected after the removal, so start is compared against the shortened
            // offsets. Only background spans starting exactly there are removed.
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
     * Each span is replaced by a new instance over the same range, so the copied text never shares
     * span objects with the editor it came from. A span whose start reads -1 is no longer attached
     * and is skipped.
     */
    protected void processCopiedText(Spannable newEditable) {
        // 图片处理
        NormalImageSpan[] textSpans = newEditable.getSpans(0,
                newEditable.length(), NormalImageSpan.class);
        for (int i = 0; i < textSpans.length; i++) {
            NormalImageSpan span = textSpans[i];
            if (newEditable.getSpanStart(span) == -1) {
                continue;
            }

            int start = newEditable.getSpanStart(span);
            int end = newEditable.getSpanEnd(span);

            newEditable.removeSpan(span);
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
            // The checkbox span is rebuilt with this view as its owner and its checked state kept.
            // It is inclusive at the start, unlike the other copied spans.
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
            // The second argument, false, means the size is in pixels rather than dip, matching
            // the stored getSize() value.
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
            // Alignment is rebuilt as a point-mark span from the original alignment only.
            newEditable.setSpan(new AlignmentSpan.Standard(alignSpan.getAlignment()),
                    start, end, Spanned.SPAN_POINT_MARK);
        }

    }

    /**
     * Holds the view weakly so that a span listener does not keep the view alive. At most one
     * image span is selected at a time.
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

            if (select) {
                // Selecting a new span first deselects the previous one.
                if (editTextView.mSelectImageSpan != span) {
                    if (null != editTextView.mSelectImageSpan) {
                        editTextView.mSelectImageSpan.onSelected(false);
                    }
                    editTextView.mSelectImageSpan = span;
                }
            } else {
                // A deselect from any span other than the current one is ignored.
                if (editTextView.mSelectImageSpan == span) {
                    editTextView.mSelectImageSpan.onSelected(false);
                    editTextView.mSelectImageSpan = null;
                }
            }
        }


    }
}
