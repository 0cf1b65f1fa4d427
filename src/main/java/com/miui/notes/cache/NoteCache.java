/*
 * Holds one note model together with values derived from it for list display: a content type, the
 * first image, a formatted snippet and a formatted sort date. The type and first image are
 * computed lazily on first request, and the snippet result is memoized per search token. update()
 * swaps in a newer model and clears the derived values only when the snippet text changed, so
 * unchanged notes keep their cached results. The expired flag is set by CacheManager.invalidate
 * and cleared by update.
 */
package com.miui.notes.cache;

import android.text.TextUtils;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.model.NoteModel;
import com.miui.notes.tool.SnippetFormatter;
import com.miui.notes.tool.util.DateHelper;
import com.miui.richeditor.schema.NoteSchema;

import miuix.pickerwidget.date.DateUtils;

public class NoteCache {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_ONLY_TEXT = 1;
    public static final int TYPE_ONLY_PIC = 2;
    public static final int TYPE_HAS_AUDIO = 3;
    public static final int TYPE_HAS_PIC_AND_TEXT = 4;
    public static final int TYPE_MI_MIND = 5;
    public static final int TYPE_HAND_WRITE = 6;

    /**
     * Filled by parseContentType; getFirstImage is the accessor that makes sure parsing has run
     * first.
     */
    public String mFirstImage;
    private int mType = TYPE_UNKNOWN;

    private boolean mExpired;
    private NoteModel mNote;
    private String mSearchToken;
    private StringBuilder mFormattedSortDateSb;
    private CharSequence mFormattedSnippet;

    public NoteCache(NoteModel note) {
        mNote = note;
        mFormattedSortDateSb = new StringBuilder();
    }

    /**
     * An audio label takes precedence over images and text. Otherwise, the text left after
     * stripping image tags, checkbox tags, newlines, spaces and empty indent tags decides between
     * picture-only and picture-with-text. Example: a snippet holding one image and a blank line
     * yields TYPE_ONLY_PIC. A note type of "mind" or "handwrite" then overrides whatever was
     * chosen.
     */
    private void parseContentType() {
        // A hidden deleted note gets no first image, so it falls to TYPE_ONLY_TEXT unless it has
        // audio or a special note type.
        if (!mNote.isHiddenDeleted()) {
            mFirstImage = NoteSchema.retrieveFirstImage(mNote.getSnippet());
        }
        if (AudioUtils.hasAudioLabel(mNote.getSnippet())) {
            mType = TYPE_HAS_AUDIO;
        } else {
            String contentUtf8 = NoteSchema.removeImagesTag(mNote.getSnippet());
            String content = TextProcessUtils.removeCheckboxTag(contentUtf8).replaceAll("\n", "").replaceAll(" ", "");
            content = content.replaceAll("<textindent=\"1\"></text>", "");
            if (!TextUtils.isEmpty(mFirstImage)) {
                if (content.length() == 0) {
                    mType = TYPE_ONLY_PIC;
                } else {
                    mType = TYPE_HAS_PIC_AND_TEXT;
                }
            } else {
                mType = TYPE_ONLY_TEXT;
            }
        }
        if (mNote.getNoteType().equals("mind")) {
            mType = TYPE_MI_MIND;
        } else if (mNote.getNoteType().equals("handwrite")) {
            mType = TYPE_HAND_WRITE;
        }
    }

    public NoteModel getNote() {
        return mNote;
    }

    public boolean isExpired() {
        return mExpired;
    }

    public void setExpired(boolean expired) {
        this.mExpired = expired;
    }

    public void update(NoteModel noteModel) {
        // With the same object there is nothing to compare, and the expired flag is left as it is.
        if (mNote == noteModel) {
            return;
        }

        // Derived values are dropped only when the snippet changes; they are rebuilt lazily on the
        // next read.
        if (!mNote.getSnippet().equals(noteModel.getSnippet())) {
            mFormattedSnippet = null;
            mType = TYPE_UNKNOWN;
        }

        this.mNote = noteModel;
        this.mExpired = false;
    }

    public CharSequence getFormattedSortedDate() {
        // One builder is reused, so the returned sequence is overwritten by the next call; callers
        // must copy it to keep it.
        mFormattedSortDateSb.delete(0, mFormattedSortDateSb.length());

        long date = mNote.getSortDate();
        long now = System.currentTimeMillis();
        boolean sameYear = DateHelper.isSameYear(date, now);
        boolean sameWeek = DateHelper.isSameWeek(date, now);
        boolean isYestoday = DateHelper.isYesterday(date);
        // The checks run in order. This week or yesterday gives relative time, even across a year
        // boundary (a date of Dec 31 viewed on Jan 1 is relative). Otherwise a different year
        // gives year-month-day, and anything else gives month-day.
        if(sameWeek || isYestoday){
            mFormattedSortDateSb.append(DateUtils.formatRelativeTime(NoteApp.getInstance(), mNote.getSortDate(), true));
        }else if (!sameYear) {
            mFormattedSortDateSb.append(DateUtils.formatDateTime(NoteApp.getInstance(), mNote.getSortDate(),
                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_MONTH | DateUtils.FORMAT_SHOW_DAY));
        } else {
            mFormattedSortDateSb.append(DateUtils.formatDateTime(NoteApp.getInstance(), mNote.getSortDate(),
                    DateUtils.FORMAT_SHOW_MONTH | DateUtils.FORMAT_SHOW_DAY));
        }
        return mFormattedSortDateSb;
    }


    public CharSequence getFormattedSnippet(String searchToken) {
        return getFormattedSnippet(searchToken, mNote.getSnippet());
    }

    public CharSequence getFormattedSnippet(String searchToken, String content) {
        if (TextUtils.isEmpty(content)) {
            content = mNote.getSnippet();
        }

        if (mNote.isHiddenDeleted()) {
            return NoteApp.getInstance().getString(R.string.hint_cannot_view_hidden_note_content);
        }

        // The memo key is only the search token, with null and empty treated alike; a call with
        // different content but the same token returns the earlier result.
        if (mFormattedSnippet != null) {
            if (TextUtils.isEmpty(searchToken)) {
                if (TextUtils.isEmpty(mSearchToken)) {
                    return mFormattedSnippet;
                }
            } else if (searchToken.equals(mSearchToken)) {
                return mFormattedSnippet;
            }
        }

        mSearchToken = searchToken;
        mFormattedSnippet = SnippetFormatter.format(NoteApp.getInstance(), content, searchToken);
        return mFormattedSnippet;
    }

    public int getNoteContentType() {
        if (mType == TYPE_UNKNOWN) {
            parseContentType();
        }
        return mType;
    }

    public String getFirstImage() {
        // Called for its side effect of running parseContentType while the type is still unknown.
        getNoteContentType();
        return mFirstImage;
    }
}
