/*
 * Supplies the rich-text parser's audio handling for the to-do editor: each parsed sound element
 * becomes a BaseAudioSpan bound to the editor given at construction.
 */
package com.miui.todo.feature.todoedit;

import android.text.SpannableStringBuilder;

import com.miui.richeditor.RichEditTextView;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.schema.RichEditorContentHandler;
import com.miui.richeditor.style.BaseAudioSpan;

class TodoEditorContentHandler extends RichEditorContentHandler {
    public TodoEditorContentHandler(RichEditTextView editor) {
        super(editor);
    }

    @Override
    public HtmlParser.IElementSpan handleAudio(SpannableStringBuilder builder, HtmlParser.SoundElement sound) {
        return new BaseAudioSpan(mEditor, sound);
    }
}
