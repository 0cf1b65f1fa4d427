/*
 * Base for the content part of a note item, holding the inflated item view. Subclasses expose
 * their content view and bind a note into it, and they store the shown text in mContent for
 * getContent. It also supplies string helpers that strip leading blanks, collapse runs of newlines
 * and take the first line as a title.
 */
package com.miui.notes.feature.notelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;

public abstract class CommonNoteBaseContent {
    private View mItemView;
    /**
     * Set by subclasses in bind and null until the first bind.
     */
    protected String mContent;

    protected static View inflateView(ViewGroup parent, int layoutId) {
        return UIUtils.inflateView(parent, layoutId);
    }

    protected CommonNoteBaseContent(View itemView) {
        mItemView = itemView;

    }

    protected Context getContext() {
        return mItemView.getContext();
    }

    public View getItemView() {
        return mItemView;
    }

    public abstract View getContentView();

    public abstract void bind(NoteCache noteCache, BindContext bindContext, boolean isInActionMode);

    // 去掉开头的换行和空格（含全角空格），其余内容原样保留
    protected String extractCleanContent(String content) {
        // Only a leading '\n', ' ' or full-width space is skipped, so tabs and '\r' count as
        // content; for example "\n  ab\n c" becomes "ab\n c". A null content throws
        // NullPointerException.
        int length = content.length();
        StringBuffer buffer = new StringBuffer();
        boolean start = false;
        for (int i = 0; i < length; i++) {
            Character item = content.charAt(i);
            if (!start && (item == '\n'|| item == ' '|| item == '　')) {
                continue;
            }
            if (!start && item != '\n'&& item != ' ' && item != '　') {
                buffer.append(item);
                start = true;
                continue;
            }
            if (start) {
                buffer.append(item);
                continue;
            }
        }
        return buffer.toString();
    }

    protected String cleanExtraSpace(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Each run of consecutive newlines collapses to one, so "a\n\n\nb" becomes "a\nb",
            // while "a\n \nb" is unchanged because of the space. Null or empty input returns "".
            return content.replaceAll("(\n)+", "\n");
        }
        return "";
    }

    // 跳过开头的空白，取到第一个换行为止的内容
    protected String extractTitle(String content) {
        // For example, "  \nTitle\nbody" yields "Title". Input made only of blanks yields "", and
        // a null content throws NullPointerException.
        int length = content.length();
        StringBuffer buffer = new StringBuffer();
        boolean start = false;
        for (int i = 0; i < length; i++) {
            Character item = content.charAt(i);
            // A newline ends the title only after text has started, so leading newlines are
            // skipped instead of producing an empty title.
            if (start && item == '\n') {
                break;
            }
            if (!start && (item == '\n' || item == ' '|| item == '　')) {
                continue;
            }
            if (!start && item != '\n' && item != ' ' && item != '　') {
                buffer.append(item);
                start = true;
                continue;
            }
            if (start && item != '\n') {
                buffer.append(item);
                continue;
            }
        }
        return buffer.toString();
    }

    public String getContent() {
        return mContent;
    }
}
