package com.miui.notes.editor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.INoteRichEditor;
import com.miui.notes.richeditor.style.MindEntrySpan;
import com.miui.richeditor.MindDrawable;
import com.miui.richeditor.OnKeyDownAndShortCutListener;
import com.miui.richeditor.RichEditTextView;

/**
 * The rich text editor of the note edit screens: the note's folder, privacy and title, the
 * mind-note entry shown as the hint of an empty note, contacts picked into the text, and the keys
 * that the screen wants first.
 */
public class NoteRichEditor extends RichEditTextView implements INoteRichEditor {
    protected long mFolderId;
    protected boolean mEnableToggleAlignment;
    protected OnKeyDownAndShortCutListener mOutKeyListener;

    public NoteRichEditor(Context context) {
        super(context);
    }

    public NoteRichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public NoteRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFolderId(long folderId) {
        mFolderId = folderId;
    }

    public long getFolderId() {
        return mFolderId;
    }

    public void setIsPrivate(boolean isPrivate) {
        mIsPrivate = isPrivate;
    }

    public boolean isPrivate() {
        return mIsPrivate;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setmIsRemoveFocus(boolean isRemoveFocus) {
        mIsRemoveFocus = isRemoveFocus;
    }

    public boolean ismIsRemoveFocus() {
        return mIsRemoveFocus;
    }

    public void setEnableEdit(boolean enable) {
        setReadOnly(!enable);
    }

    public void setEnableToggleAlignment(boolean enable) {
        mEnableToggleAlignment = enable;
    }

    /**
     * Loads a note: its title, the query to highlight and its body, which is parsed off the main
     * thread. repairContent concerns only the web editor.
     */
    @Override
    public void setData(String content, String title, String query, Boolean repairContent) {
        setTitle(title == null ? "" : title);
        setQueryContent(query);
        parseRichTextData(content);
    }

    /**
     * The web editor's count of its content; this editor measures its own text.
     */
    @Override
    public void setCount(long count) {
    }

    @Override
    public void done() {
        clearFocus();
    }

    @Override
    public boolean canAddNewElement(int estimatedStringLength) {
        return length() + estimatedStringLength <= getContentLengthMax();
    }

    @Override
    public void setListBullet() {
    }

    @Override
    public boolean requestViewFocus() {
        return requestFocus();
    }

    @Override
    public boolean requestViewFocus(int direction) {
        return requestFocus(direction);
    }

    @Override
    public void setSelectionToEnd() {
        setSelection(length());
    }

    @Override
    public void setViewShowSoftInputOnFocus(boolean show) {
        setShowSoftInputOnFocus(show);
    }

    public void setOutKeyListener(OnKeyDownAndShortCutListener listener) {
        mOutKeyListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mOutKeyListener != null && mOutKeyListener.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        if (mOutKeyListener != null && mOutKeyListener.onKeyShortcut(keyCode, event)) {
            return true;
        }
        return super.onKeyShortcut(keyCode, event);
    }

    protected MindDrawable createMindEntryDrawable(int themeId, int bubbleWidth) {
        return new MindDrawable(getContext(), themeId, bubbleWidth);
    }

    private MindDrawable createMindEntryDrawable() {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.mind_entrance_text_size));
        float textWidth = textPaint.measureText(getResources().getString(R.string.note_mindnote_entrance_icon_text_newversion));
        return createMindEntryDrawable(mEditorTheme == null ? 0 : mEditorTheme.getId(), (int) textWidth);
    }

    public int getHintEntryHeight() {
        return createMindEntryDrawable().getIntrinsicHeight();
    }

    public int getHintEntryWidth() {
        return createMindEntryDrawable().getIntrinsicWidth();
    }

    /**
     * The hint of an empty note, ending in the mind-note entry. The entry follows the hint text on
     * its line, or starts the next line when the line has no room for it.
     */
    @Override
    public SpannableString createHintEntrySpanText() {
        String hint = getResources().getString(R.string.note_mindnote_entrance_hint_newversion);
        // The trailing space carries the entry span.
        SpannableString spannableString = new SpannableString(hint + " ");
        MindDrawable mindDrawable = createMindEntryDrawable();
        mindDrawable.setBounds(0, 0, mindDrawable.getIntrinsicWidth(), mindDrawable.getIntrinsicHeight());
        int marginStart = getHintSpanMarginStartByTheme(mEditorTheme);
        int layoutMargin = (int) getPaint().measureText(hint) + marginStart;
        mIsHintSpanTwoLines = layoutMargin + mindDrawable.getIntrinsicWidth() > getWindowWidth();
        MindEntrySpan entrySpan = mIsHintSpanTwoLines
                ? new MindEntrySpan(this, mindDrawable, 0, marginStart, getLineHeight())
                : new MindEntrySpan(this, mindDrawable, 0, layoutMargin, 0);
        spannableString.setSpan(entrySpan, spannableString.length() - 1, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Puts one contact span per picked contact at the cursor; the cursor ends after the last one.
     */
    public void insertContact(Uri[] uris) {
        Editable editable = getText();
        int start = Math.max(getSelectionEnd(), 0);
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        for (Uri uri : uris) {
            try (Cursor cursor = getContext().getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor == null || !cursor.moveToFirst()) {
                    continue;
                }
                String replacement = String.valueOf('\ufffc');
                editable.insert(start, replacement);
                getStyleFactory().setContactSpan(editable, cursor.getString(0), cursor.getString(1),
                        start, start + replacement.length());
                start += replacement.length();
            }
        }
        setSelection(start);
    }
}
