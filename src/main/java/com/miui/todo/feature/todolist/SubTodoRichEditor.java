/*
 * Editor that turns pasted or dropped clip content into one filtered string and inserts it over
 * the current selection. On API 31 and above, onReceiveContent joins every clip item's text, which
 * is plain when the plain-text flag is set and styled otherwise. It then passes the joined text
 * through TextFilters.clean and writes the result into the editable text. Older APIs, a missing
 * clip or missing text, and any error during conversion fall back to the base class handling.
 */
package com.miui.todo.feature.todolist;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContentInfo;

import androidx.appfunctions.b_2;

import com.miui.richeditor.base.FloatingCompatEditText;

import diagnostics.LogUtil;

import logging.AppLog;

import output.LogWriter;

import support.TextFilters;

import utils.HandlerHolder;

public class SubTodoRichEditor extends FloatingCompatEditText {

    public SubTodoRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        Handler handler = HandlerHolder.handler;
        // b_2.h is called with this view only on API 35 and above.
        if (Build.VERSION.SDK_INT >= 35) {
            b_2.h(this);
        }
    }

    @Override
    public final ContentInfo onReceiveContent(ContentInfo contentInfo) {
        if (Build.VERSION.SDK_INT < 31) {
            return super.onReceiveContent(contentInfo);
        }
        ClipData clip = contentInfo.getClip();
        Editable editableText = getText();
        Context context = getContext();
        if (clip == null || editableText == null) {
            return super.onReceiveContent(contentInfo);
        }
        StringBuilder sb = new StringBuilder();
        try {
            int flags = contentInfo.getFlags();
            for (int i = 0; i < clip.getItemCount(); i++) {
                CharSequence sequence;
                // Flag bit 1 is ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT.
                if ((flags & 1) != 0) {
                    // Plain-text paste: drop any spans
                    sequence = clip.getItemAt(i).coerceToText(context);
                    if (sequence instanceof Spanned) {
                        sequence = sequence.toString();
                    }
                } else {
                    sequence = clip.getItemAt(i).coerceToStyledText(context);
                }
                // Empty items are skipped, and the remaining items are joined with no separator
                // between them.
                if (!TextUtils.isEmpty(sequence)) {
                    sb.append(sequence);
                }
            }
        } catch (Exception e) {
            LogWriter logWriter = AppLog.writer;
            LogUtil.logError(e, new StringBuilder("onReceiveContent error: "), "SubTodoRichEditor");
            // Any error while converting an item discards the partial text and hands the whole
            // content back to the base class.
            return super.onReceiveContent(contentInfo);
        }
        String result = TextFilters.clean(sb);
        if (TextUtils.isEmpty(result)) {
            // Returning null tells the framework that all content was consumed, so a result that
            // is empty after cleaning drops the paste without inserting anything.
            return null;
        }

        int start = Selection.getSelectionStart(editableText);
        int end = Selection.getSelectionEnd(editableText);
        // Start can exceed end after a backwards selection, and both are -1 when there is no
        // selection; ordering the two and clamping at 0 gives a valid range, so start 7 and end 3
        // become 3..7, and -1 and -1 become 0..0.
        int min = Math.max(0, Math.min(start, end));
        int max = Math.max(0, Math.max(start, end));
        // The selection is collapsed to its end before the replace, so it no longer spans the
        // range being replaced.
        Selection.setSelection(editableText, max);
        editableText.replace(min, max, result);
        return null;
    }
}
