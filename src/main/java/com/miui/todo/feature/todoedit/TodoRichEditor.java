package com.miui.todo.feature.todoedit;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContentInfo;

import androidx.annotation.Nullable;

import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.RichEditTextView;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.schema.NoteSchema;

public class TodoRichEditor extends RichEditTextView {

    public TodoRichEditor(Context context) {
        super(context);
    }

    public TodoRichEditor(Context context, @Nullable AttributeSet attrs) {
        // Supplies the platform edit-text style attribute, so the view is styled like a standard
        // EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TodoRichEditor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one-argument constructor does not pass through here, so only views built with
        // attributes get this theme.
        mEditorTheme = ResourceManager.getTheme(0);
    }

    @Override
    public HtmlParser.IMediaHandler createMediaHandler() {
        return new TodoEditorContentHandler(this);
    }


    @Override
    public boolean isNeedEditorLineHeight() {
        return false;
    }

    @Override
    public void parseRichTextData(CharSequence richText) {
        // Data equal to what was last parsed is not parsed again. When both values are null,
        // parsing still runs because the first check fails.
        if (this.mRichTextData != null && this.mRichTextData.equals(richText)) {
            //内容没有变化
            return;
        }

        this.mRichTextData = richText;
        syncHtmlParse(this.mRichTextData);
    }

    @Override
    public ContentInfo onReceiveContent(ContentInfo payload) {
        // ContentInfo handling below API 31 is left to the base class.
        if (Build.VERSION.SDK_INT < 31) {
            return super.onReceiveContent(payload);
        }
        ClipData clip = payload.getClip();
        Editable content = getText();
        Context context = getContext();
        StringBuilder builder = new StringBuilder();
        try {
            int flags = payload.getFlags();
            for (int i = 0; i < clip.getItemCount(); i++) {
                ClipData.Item item = clip.getItemAt(i);
                CharSequence text;
                // For plain-text requests any Spanned result is flattened to a String; otherwise
                // the styled text is used. Empty items are then skipped.
                if ((flags & ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
                    text = item.coerceToText(context);
                    if (text instanceof Spanned) {
                        text = text.toString();
                    }
                } else {
                    text = item.coerceToStyledText(context);
                }
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                builder.append(text);
            }
        } catch (Exception e) {
            Log.e("TodoRichEditor", "onReceiveContent error: " + e.getMessage());
            return super.onReceiveContent(payload);
        }
        // Items are joined with no separator, and toString drops all spans, so the selection is
        // replaced with plain text in both branches.
        replaceSelection(content, builder.toString());
        // Returning null tells the framework that all the content was consumed.
        return null;
    }

    /**
     * 同步转换富文本数据
     */
    private void syncHtmlParse(CharSequence richText) {
        Spannable dataSpan = null;
        // Null or empty data gives an empty spannable without running the parser.
        if (richText == null || richText.length() == 0) {
            dataSpan = SpannableString.valueOf("");
        } else {
            final String htmlText = richText.toString();
            dataSpan = NoteSchema.parseAncient(htmlText, getMediaHandler(), getContext());
        }

        SpannableStringBuilder editable = null;
        // A parser result that is already a SpannableStringBuilder is reused; anything else is
        // copied into a new one.
        if (dataSpan instanceof SpannableStringBuilder) {
            editable = (SpannableStringBuilder) dataSpan;
        } else {
            editable = new SpannableStringBuilder(dataSpan);
        }

        try {
            // If conversion is interrupted, the exception is swallowed and the editable is still
            // applied below.
            getStyleFactory().converterDataToView(editable);
        } catch (InterruptedException ex) {
        }

        doSetRichText(richText, editable);
    }

    @Override
    protected boolean needHandleEditMenuItem() {
        return false;
    }

    @Override
    public String getAudioFileDir() {
        // Audio files for to-do content are kept under this directory name.
        return "todo_mp3";
    }
}
