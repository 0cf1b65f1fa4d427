/*
 * Wraps an inflated list-row view and gives subclasses helpers that trim note text before display.
 * Subclasses implement bind to fill both the view and mContent from a NoteCache, and getContent
 * returns whatever the last bind stored.
 */
package com.miui.pc.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;

public abstract class PcNoteBaseContent {
    private View mItemView;
    protected String mContent;

    protected static View inflateView(ViewGroup parent, int layoutResId) {
        return UIUtils.inflateView(parent, layoutResId);
    }

    protected PcNoteBaseContent(View itemView) {
        mItemView = itemView;
    }


    protected Context getContext() {
        return mItemView.getContext();
    }

    protected View getItemView() {
        return mItemView;
    }

    /**
     * Drops leading newlines, ASCII spaces and ideographic spaces, then keeps every later
     * character unchanged, inner blanks included. For example, "\n  ab c\n" gives "ab c\n". Empty
     * or all-blank input gives "".
     */
    protected String extractCleanContent(String content) {
        int count = content.length();
        StringBuffer sb = new StringBuffer();
        boolean contentStart = false;
        for (int i = 0; i < count; i++) {
            Character c = content.charAt(i);
            if (!contentStart && c != '\n' && c != ' ' && c != '　') {
                contentStart = true;
            }

            if (contentStart) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first line that holds a non-blank character. Leading newlines and spaces are
     * skipped, and copying stops at the next newline, so trailing spaces on that line stay. For
     * example, "\n\n Hi \nthere" gives "Hi ".
     */
    protected String extractTitle(String content) {
        int count = content.length();
        StringBuffer sb = new StringBuffer();
        boolean contentStart = false;
        for (int i = 0; i < count; i++) {
            Character c = content.charAt(i);
            if (!contentStart && c == '\n') {
                continue;
            }
            if (!contentStart && c != '\n' && c != ' ' && c != '　') {
                contentStart = true;
            }

            if (contentStart && c != '\n') {
                sb.append(c);
            } else if (contentStart && c == '\n') {
                break;
            }
        }
        return sb.toString();
    }


    public String getContent() {
        return mContent;
    }

    protected abstract void bind(NoteCache cache, BindContext context, boolean hasImage);

}
