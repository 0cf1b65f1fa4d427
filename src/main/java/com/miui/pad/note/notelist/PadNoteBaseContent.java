/*
 * Base class for the text part of a pad list or grid row. It holds the inflated content view and
 * exposes its context, and it keeps the plain text from the last bind in mContent for getContent.
 * It also offers two helpers that strip leading blanks. Subclasses inflate their layout through
 * inflateView and implement bind.
 */
package com.miui.pad.note.notelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;

public abstract class PadNoteBaseContent {
    private View mItemView;
    protected String mContent;

    static protected View inflateView(ViewGroup parent, int resId) {
        return UIUtils.inflateView(parent, resId);
    }

    protected PadNoteBaseContent(View view) {
        this.mItemView = view;
    }

    protected Context getContext() {
        return this.mItemView.getContext();
    }

    protected View getItemView() {
        return mItemView;
    }

    // Drops leading line breaks and spaces, keeps everything after the first visible character
    protected String extractCleanContent(String contentText) {
        // The blanks are newline, ASCII space and the ideographic full-width space; tabs are kept.
        // For example, "\n  ab\n c" gives "ab\n c", and input that is all blank gives "".
        // contentText must not be null.
        int length = contentText.length();
        StringBuffer sb = new StringBuffer();
        boolean flag = false;
        for (int i = 0; i < length; i++) {
            Character c = contentText.charAt(i);
            // Once the first visible character is found, every later character is copied,
            // including newlines and spaces.
            if (flag) {
                sb.append(c);
            } else if ((c == '\n') || (c == ' ') || (c == '　')) {
                continue;
            } else {
                flag = true;
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // Returns the first non-blank line, skipping leading line breaks and spaces
    protected String extractTitle(String contentText) {
        // For example, "\n  ab c\ncd" gives "ab c": inner spaces are kept, and copying stops at
        // the first newline after the start. Input that is all blank gives "".
        int len = contentText.length();
        StringBuffer buffer = new StringBuffer();
        boolean isStart = false;
        for (int i = 0; i < len; i++) {
            Character c = contentText.charAt(i);
            if (isStart) {
                if (c != '\n') {
                    buffer.append(c);
                } else if (c == '\n') {
                    break;
                }
                continue;
            } else if ((c == '\n') || (c == ' ') || (c == '　')) {
                continue;
            } else {
                isStart = true;
                buffer.append(c);
            }
            
        }
        return buffer.toString();
    }

    /**
     * Returns null until bind has set mContent.
     */
    public String getContent() {
        return mContent;
    }

    abstract protected void bind(NoteCache cache, BindContext context, boolean showImage);
}
