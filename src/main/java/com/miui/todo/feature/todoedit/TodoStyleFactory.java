package com.miui.todo.feature.todoedit;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.miui.richeditor.IAudioEditorContext;
import com.miui.richeditor.VisualStyleFactory;
import com.miui.richeditor.style.lite.EditLineHeightLiteSpan;

public class TodoStyleFactory extends VisualStyleFactory {

    public TodoStyleFactory(Context context, IAudioEditorContext mPresenter) {
        super(context, mPresenter);
    }

    @Override
    protected Spannable converterLineHeightSpansToView(@NonNull SpannableStringBuilder spannable) throws InterruptedException {
        int textLen = spannable.length();
        EditLineHeightLiteSpan[] spans = spannable.getSpans(0, textLen, EditLineHeightLiteSpan.class);
        for (EditLineHeightLiteSpan span : spans) {
            if(Thread.currentThread().isInterrupted()){
                throw new InterruptedException();
            }
            spannable.removeSpan(span);
        }
        return spannable;
    }


}
