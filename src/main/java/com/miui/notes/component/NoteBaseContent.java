/*
 * Base for note list item content holders: it keeps the item view, gives subclasses its Context
 * and a layout inflation helper, and offers two text helpers for previews, while subclasses fill
 * mContent and implement bind and getContentView.
 */
package com.miui.notes.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;

public abstract class NoteBaseContent {
    protected String mContent;
    private View mItemView;

    protected static View inflateView(ViewGroup parent, int layoutId) {
        return UIUtils.inflateView(parent, layoutId);
    }

    protected NoteBaseContent(View itemView) {
        this.mItemView = itemView;
    }

    protected Context getContext() {
        return mItemView.getContext();
    }

    public View getItemView() {
        return mItemView;
    }

    protected String extractCleanContent(String content) {
        int length = content.length();
        StringBuffer strBuffer = new StringBuffer();
        boolean append = false;
        for (int index = 0; index < length; index++) {
            Character ch = content.charAt(index);
            if (!append && (ch.charValue() == '\n' || ch.charValue() == ' ' || ch.charValue() == '　')) {
                continue;
            }
            if (!append && (ch.charValue() != '\n' && ch.charValue() != ' ' && ch.charValue() != '　')) {
                append = true;
                strBuffer.append(ch);
            } else if (append) {
                strBuffer.append(ch);
            }
        }
        return strBuffer.toString();
    }

    /**
     * Returns the first non-blank line: leading newlines and both kinds of space are skipped, then
     * characters are copied up to the next newline. For "\n  Title \nBody" the result is "Title "
     * with its trailing space kept.
     */
    protected String extractTitle(String content) {
        int length = content.length();
        StringBuffer strBuffer = new StringBuffer();
        boolean append = false;
        for (int index = 0; index < length; index++) {
            Character ch = content.charAt(index);
            if (!append && ch.charValue() == '\n') {
                continue;
            }
            if (!append && (ch.charValue() != '\n' && ch.charValue() != ' ' && ch.charValue() != '　')) {
                append = true;
                strBuffer.append(ch);
            } else if (append && (ch.charValue() != '\n')) {
                strBuffer.append(ch);
            } else if (append && ch.charValue() == '\n') {
                break;
            }
        }
        return strBuffer.toString();
    }

    public abstract void bind(NoteCache noteCache, BindContext bindContext, boolean isCurrentAccount);

    public abstract View getContentView();

    public String getContent() {
        return mContent;
    }
}
