package com.miui.richeditor;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import com.miui.common.tool.ExternalAppUtils;
import com.miui.notes.R;
import com.miui.richeditor.base.LinkifyEditText;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.schema.RichEditorContentHandler;
import com.miui.richeditor.style.BaseAudioSpan;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.style.render.IEditorImageRender;
import com.miui.richeditor.theme.Theme;
import com.miui.richeditor.util.CommonUtils;
import java.util.ArrayList;

public class RichEditTextView extends LinkifyEditText implements IRichEditor, IAudioEditorContext, MenuItem.OnMenuItemClickListener {
    private static final String TAG = "RichEditTextView";

    
    private boolean mIsFirstLoad = true;
    private boolean mAttachedToWindow = false;

    protected OnClickListener mExternalClickListener = null;
    protected EditorActionListener mActionListener = null;
    protected TextStyleStateListener mTextStyleStateListener = null;
    
    protected CursorClickListener mCursorClickListener = null;
    
    protected Paint mSelectLinePaint = new Paint();
    
    protected float mLastTouchDownX = -1;
    protected float mLastTouchDownY = -1;

    protected Theme mEditorTheme = null;

    private BaseAudioSpan mPlayingAudioSpan;

    protected CharSequence mRichTextData = null;

    protected RichTextWatcher mRichTextWatcher = null;
    
    protected VisualStyleFactory mStyleFactory = null;
    
    protected IEditorImageRender mEditorImageRender = null;

    protected BaseImageSpan mSelectImageSpan = null;
    
    protected HtmlParser.IMediaHandler mMediaHandler = null;

    protected long mDataId = -1;
    protected String mTitle = null;
    protected String mQueryContent = null;

    /**
     * Image spans lying wholly inside the selection are removed and recycled before the paste
     * replaces that range. The start offset is taken beforehand for handleFormatCompat.
     */
    public boolean doPaste(Spannable text) {
        setSkipRichText(true);
        getRichTextWatcher().mDoParse = true;
        this.clearRichTextData();
        int selectionStart = getSelectionStart();
        if (getText() != null) {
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
                processCopiedText(text);
            }
            replaceSelection(getText(), text);
            refreshContainer();
        } else {
            updateContent(text, null);
            refreshContainer();
        }
        // The skip and parse flags hold only for the duration of the paste.
        setSkipRichText(false);
        getRichTextWatcher().mDoParse = false;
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
        if (editable == null || text == null) {
            return;
        }
        
        int selStart = Selection.getSelectionStart(editable);
        int selEnd = Selection.getSelectionEnd(editable);
        // The bounds are ordered and clamped to 0, so a reversed selection or one of -1 still
        // works. With no selection both are 0.
        int min = Math.max(0, Math.min(selStart, selEnd));
        int max = Math.max(0, Math.max(selStart, selEnd));
        
        // The cursor is parked at the end of the range, so after replace it ends up after the
        // inserted text.
        Selection.setSelection(editable, max);
        editable.replace(min, max, text);
    }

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

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Only menu_action_select is handled. Returning false for other items lets them fall
        // through to other handlers.
        if (item.getItemId() != R.id.menu_action_select) {
            return false;
        }
        int pos = calcTextOffset(mLastTouchDownX, mLastTouchDownY);
        if (pos >= 0) {
            URLSpan[] urls = getText().getSpans(pos, pos, URLSpan.class);
            if (urls.length > 0) {
                // Over a link, two down/up pairs are sent to the same point.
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
        // View coordinates are converted to layout coordinates by adding scroll and removing
        // padding. Example: x=100, scrollX=30, paddingStart=20 gives 110.
        float actualX = x - (getScrollX() * -1 + getPaddingStart());
        float actualY = y - (getScrollY() * -1 + getPaddingTop());

        // Returns -1 for points left of or above the text, when there is no layout, or outside the
        // hit line's bounds.
        if (actualX < 0 || actualY < 0) {
            return -1;
        }
        Layout layout = getLayout();

        if (layout == null) {
            return -1;
        }
        int line = layout.getLineForVertical((int) actualY);

        Rect lineBound = new Rect();
        layout.getLineBounds(line, lineBound);

        if (!lineBound.contains((int) actualX, (int) actualY)) {
            return -1;
        }
        int off = layout.getOffsetForHorizontal(line, actualX);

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
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                action, x, y, 0);
        try {
            // super.dispatchTouchEvent bypasses any override of it in this class. The pooled event
            // is recycled even if dispatch throws.
            super.dispatchTouchEvent(event);

        } finally {
            event.recycle();
        }
    }
    
    protected int getSelectLineWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.notes_edit_selectline_height);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        Log.d(TAG, "onSelectionChanged start " + selStart + " end " + selEnd);
        int min;
        int max;
        if (mTextStyleStateListener != null) {
            // The listener is told whether the selection is collapsed (start equals end).
            mTextStyleStateListener.isNeedLock(selStart == selEnd);
        }

        // The selection may arrive reversed. min and max always hold the ordered bounds.
        if (selStart > selEnd) {
            min = selEnd;
            max = selStart;
        } else {
            min = selStart;
            max = selEnd;
        }
        
        if (min >= 0 && isAttachedToWindow()) {
            int index = getInputHelper().getInputModeIndex();
            // The stored input mode index is reset to -1 once the cursor moves to any other
            // offset.
            if (index != min) {
                getInputHelper().updateInputModeIndex(-1);
            }
        }
        
        Editable text = getText();
        
        // Empty text skips all cursor adjustment but still refreshes style and align state.
        if (TextUtils.isEmpty(text)) {
            super.onSelectionChanged(selStart, selEnd);
            changeStyleStatus(min, max);
            changeAlignStatus(min, max);
            return;
        }

        // While the skip flag is set, the selection passes through unchanged and without style or
        // align updates.
        if (isSkipSelectionChanged()) {
            super.onSelectionChanged(selStart, selEnd);
            return;
        }

        if (selStart >= 0 && selEnd >= 0) {
            int min2 = min;
            int max2 = max;
            // A collapsed cursor sitting just before a U+200C is moved past it: cursor at 5 with
            // U+200C at index 5 becomes 6. For a range, only the end moves by one and the start is
            // kept.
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
                min2++;
            }
            // setSelection fires this method again with the adjusted range. Returning here means
            // super, style status and align status update only once, on the final selection.
            if (min != min2 || max != max2) {
                setSelection(min2, max2);
                return;
            }
            if (min == max) {
                // Where getSpanEndAt reports an image span ending at the collapsed cursor, the
                // cursor is moved forward. It goes to the start of the first following line that
                // does not end at such a span. When no newline follows, it goes to the start of
                // the last line.
                if (getSpanEndAt(getText(), BaseImageSpan.class, max) != null) {
                    // Before Android S, haptic feedback is off while this method moves the cursor
                    // itself, and is turned back on afterwards.
                    if (!CommonUtils.isAboveAndroidS()) {
                        this.setHapticFeedbackEnabled(false);
                    }
                    int end = max;
                    // Example: in "A\n[img]\nB", with the image spanning 2..3 and the cursor at 3,
                    // no newline follows index 4. So end becomes 5 and the cursor lands at 4, the
                    // start of "B".
                    do {
                        end = getText().toString().indexOf('\n', end + 1);
                    } while (getSpanEndAt(getText(), BaseImageSpan.class, end) != null);
                    
                    if (end < 0) {
                        end = getText().length();
                    }
                    int selection = getText().toString().lastIndexOf('\n', end - 1) + 1;
                    setSelection(selection);
                    if (!CommonUtils.isAboveAndroidS()) {
                        this.setHapticFeedbackEnabled(true);
                    }
                    return;
                } else if (!CommonUtils.isAboveAndroidS()) {
                    BaseImageSpan[] spans = getSpansAt(getText(), BaseImageSpan.class, min);
                    if (spans != null) {
                        this.setHapticFeedbackEnabled(false);

                    } else {
                        this.setHapticFeedbackEnabled(true);
                    }
                }
            }
            super.onSelectionChanged(min, max);
            changeStyleStatus(min, max);
            changeAlignStatus(min, max);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        mAttachedToWindow = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Background tasks are cancelled before the image spans are destroyed, so neither task is
        // left running after detach.
        cancelBackgroundTask();
        mAttachedToWindow = false;
        
        BaseImageSpan[] spans = getText().getSpans(0, getText().length(), BaseImageSpan.class);
        for (BaseImageSpan span : spans) {
            span.onDestroy();
        }
        
        super.onDetachedFromWindow();
    }


    @Override
    public Parcelable onSaveInstanceState() {
        // The result of super is discarded. While a parse task is pending, null is returned and
        // nothing is saved.
        super.onSaveInstanceState();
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
    
    protected RichSavedState mState = null;
    
    protected void restoreSavedState() {
        setScrollY(mState.scrollY);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Super gets an empty state so it does not restore its own text over content that has not
        // yet been parsed. The cast throws for any state that is not a RichSavedState.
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
        // A null title throws.
        if (!title.equals(mTitle)) {
            mTitle = title;
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        int[] audioSpanRange = new int[2];
        if (mPlayingAudioSpan != null) {
            audioSpanRange[0] = getText().getSpanStart(mPlayingAudioSpan);
            audioSpanRange[1] = getText().getSpanEnd(mPlayingAudioSpan);
            // Playback is stopped only after its range has been recorded.
            outState.putIntArray("playingAudioSpan_range", audioSpanRange);

            cancelPlayAnimIfNeed();
            stopMediaPlayerIfNeed();
        }
        if (mSelectImageSpan != null) {
            audioSpanRange[0] = getText().getSpanStart(mSelectImageSpan);
            audioSpanRange[1] = getText().getSpanEnd(mSelectImageSpan);
            outState.putIntArray("selectImageSpan_range", audioSpanRange);
        }
    }

    @Override
    public void restoreInstanceState(Bundle state) {
        if (state.containsKey("playingAudioSpan_range")) {
            int[] audioSpanRange = state.getIntArray("playingAudioSpan_range");
            // Only non-empty ranges are restored. If no audio span is found there, a span is
            // created with "temp_audio_file".
            if (audioSpanRange[1] > audioSpanRange[0]) {
                BaseAudioSpan[] playingAudioSpans = getText().getSpans(audioSpanRange[0], audioSpanRange[1],
                        BaseAudioSpan.class);
                if (playingAudioSpans.length > 0) {
                    mPlayingAudioSpan = playingAudioSpans[0];

                    // The pending saved audio file is handed over once and then cleared.
                    if (!TextUtils.isEmpty(pTempSaveAudioFile)) {
                        onAudioEndAndFileSaved(pTempSaveAudioFile);
                        pTempSaveAudioFile = null;
                    }

                    Log.d(TAG, "restore find playingAudioSpan");
                } else {
                    mPlayingAudioSpan = mStyleFactory.setAudioSpan(getText(),
                    		audioSpanRange[0], audioSpanRange[1], "temp_audio_file");
                }
            }
        }
        if (state.containsKey("selectImageSpan_range")) {
            int[] imageSpanRange = state.getIntArray("selectImageSpan_range");
            if (imageSpanRange[1] > imageSpanRange[0]) {
                NormalImageSpan[] imageSpans = getText().getSpans(imageSpanRange[0], imageSpanRange[1],
                        NormalImageSpan.class);
                if (imageSpans.length > 0) {
                    mSelectImageSpan = imageSpans[0];
                    Log.d(TAG, "find mSelectImageSpan");
                }
            }
        }
        if (state.containsKey("edit_cache_selection")) {
            int[] selection = state.getIntArray("edit_cache_selection");
            // The stored array must hold at least a start and an end.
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
        String oldQueryContent = mQueryContent;
        setQueryContent(queryContent);
        // Any transition between null and non-null counts as a change, while null to null does
        // not. Clearing the data forces parseRichTextData to parse again even for equal text.
        boolean changedQuery = (oldQueryContent == null && mQueryContent != null)
            || (oldQueryContent != null && !oldQueryContent.equalsIgnoreCase(mQueryContent));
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
        // Only a theme with a different id takes effect; a null theme throws.
        if (mEditorTheme == null || mEditorTheme.getId() != theme.getId()) {
            mEditorTheme = theme;
            mEditorImageRender.onThemeChanged();
            
            mSelectLinePaint.setStyle(Paint.Style.STROKE);
            mSelectLinePaint.setStrokeCap(Paint.Cap.ROUND);
            mSelectLinePaint.setStrokeWidth(getSelectLineWidth());
            try {
                int color = getContext().getColor(mEditorTheme.getEditorStyle(getContext(), System.currentTimeMillis()).mCursorColor);
                mSelectLinePaint.setColor(color);
            } catch (Exception e) {
                Log.e(TAG, "onThemeChanged " + e.toString());
            }
            mTheme = theme;
            isThemeChanged = true;

            // Playback is stopped before the audio span refresh is posted to run on a later pass
            // of the UI thread.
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
    
    @Override
    public void parseRichTextData(CharSequence richText) {
        // Equal data is not parsed again; only a relayout is requested and loading is reported as
        // stopped.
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

        // Spans are cleared and any running parse is cancelled before the new task is created, so
        // an older task's result cannot pass the identity check in doSetRichText.
        getText().clearSpans();
        mRichTextData = richText;

        if (mDataParseTask != null) {
            mDataParseTask.restoreAndCancel();
        }
        mDataParseTask = createDataParseTask();

        // With no measured width yet, the task is created but not started here.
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

    @Override
    public void onDataParseCancel(DataHtmlParseTask task) {
        Log.w(TAG, "onDataParseCancel ");
        // The loaded callback fires on cancel too, so a loading indicator is dismissed either way.
        if (getDataParseTask() == task) {
            clearDataParseTask();
        }


        if (mActionListener != null) {
            mActionListener.onRichTextLoaded();
        }
    }
    
    @Override
    public void onDataParseComplete(DataHtmlParseTask task, CharSequence[] result) {
        Log.w(TAG, "onDataParseComplete ");
        // Results from a task that is no longer current are ignored. On a null result the task
        // stays registered and only the loaded callback fires.
        if (getDataParseTask() == task) {
            if (result == null) {
                if (mActionListener != null) {
                    mActionListener.onRichTextLoaded();
                }
                return;
            }
            
            doSetRichText(result[0], (Spanned)result[1]);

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
        // Identity check, not equals. A result parsed for an earlier data object is dropped even
        // when its content is equal.
        if (richText != mRichTextData) {
            return;
        }

        // The skip flag is held for the whole method, so the selection changes that setText causes
        // bypass the adjustments in onSelectionChanged.
        setSkipSelectionChanged(true);
        
        this.clearTextWatcher();
        
        // URL span positions are captured before setText and the spans are re-applied afterwards
        // at the same offsets. Any URL span then present in those ranges is removed first, so each
        // link appears once.
        URLSpan[] spans = resultSpanned.getSpans(0, resultSpanned.length(), URLSpan.class);
        int[] start = new int[spans.length];
        int[] end = new int[spans.length];
        for (int i = 0; i < spans.length; i++) {
            start[i] = resultSpanned.getSpanStart(spans[i]);
            end[i] = resultSpanned.getSpanEnd(spans[i]);
        }
        mRichTextWatcher.setReplacing(true);
        this.clearText();
        int inputType = this.getInputType();
        // NO_SUGGESTIONS is added only for the duration of setText, then the original input type
        // is restored.
        setInputType(inputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setText(resultSpanned);
        setInputType(inputType);
        mRichTextWatcher.setReplacing(false);
        
        Editable editable = getText();
        for (int i = 0; i < spans.length; i++) {
            URLSpan[] stales = editable.getSpans(start[i], end[i], URLSpan.class);
            for(URLSpan span : stales) {
                editable.removeSpan(span);
            }
            // Spans reaching past getContentLengthMax are not re-applied.
            if (start[i] <= this.getContentLengthMax()
                && end[i] <= this.getContentLengthMax()) {
                editable.setSpan(spans[i], start[i], end[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        
        mRichTextData = richText;

        getEditorMode();

        // The undo history is cleared so the load itself cannot be undone.
        getUndoManager_2().clear();

        int selectionStart = 0;
        int selectionEnd = 0;
        // The saved selection is used only when it belongs to the same note id. The start is
        // clamped to [0, length] and the end only to length.
        if (mState != null && mState.noteId == getDataId()) {
            restoreSavedState();
            selectionStart = Math.min(Math.max(0, mState.selectionStart), getText().length());
            selectionEnd = Math.min(mState.selectionEnd, getText().length());
        }
        mState = null;

        // A query match overrides the saved selection: a collapsed cursor is placed at the first
        // match. indexOf is case-sensitive, while updateContent compares queries ignoring case.
        if (mQueryContent != null) {
            String baseText = getText().toString();
            int queryPos = baseText.indexOf(mQueryContent);
            if (queryPos >= 0) {
                selectionStart = queryPos;
                selectionEnd = selectionStart;
            }
        }

        setSelection(selectionStart, selectionEnd);

        // Pending tasks run only after the text and selection are in place, and each runs once
        // before the list is cleared.
        for (Runnable task : mPendingTask) {
            task.run();
        }
        clearPendingTask();

        mIsFirstLoad = false;

        updateFontSize();
        
        restoreTextWatcher();
        
        setSkipSelectionChanged(false);
    }

    private DataHtmlParseTask mDataParseTask;
    protected ImageInsertTask mImageInsertTask;

    public String pTempSaveAudioFile;
    private boolean isThemeChanged;
    private View mEditAreaContainer;
    private Theme mTheme;
    private ArrayList<Runnable> mPendingTask;
}
