/*
 * Captures an editor's note id, scroll offset, selection and cursor visibility, and carries them
 * through a Parcel. With a visible cursor the real selection is kept; otherwise the selection is
 * collapsed onto the start of a visible line so restoring lands in view. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.miui.richeditor;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;

import com.miui.richeditor.style.BaseImageSpan;

public class RichSavedState implements Parcelable {

    public long noteId;
    public int selectionStart;
    public int selectionEnd;
    public boolean isCursorVisible;
    public int scrollY;

    public RichSavedState(RichEditTextView richEdit) {
        noteId = richEdit.getDataId();
        isCursorVisible = richEdit.isCursorVisible();
        scrollY = richEdit.getScrollY();

        // With a hidden cursor the selection is replaced by a collapsed position inside the
        // visible area.
        if (isCursorVisible) {
            selectionStart = richEdit.getSelectionStart();
            selectionEnd = richEdit.getSelectionEnd();
        } else {
            Rect globalRect = new Rect();
            richEdit.getLocalVisibleRect(globalRect);

            Layout layout = richEdit.getLayout();

            // Without a layout no line can be mapped, so the selection falls back to 0.
            if(layout == null) {
                selectionStart = selectionEnd = 0;
                return;
            }

            // first visible line start that is not an image
            int start = layout.getLineForVertical(globalRect.top - richEdit.getPaddingTop());
            // Visible line numbers come from the view's visible rectangle shifted by the top
            // padding into layout coordinates.
            int end = layout.getLineForVertical(globalRect.bottom - richEdit.getPaddingTop());
            int i;
            // Only lines strictly between the first and last visible lines are checked; the first
            // whose start has no image span is chosen.
            for (i = start + 1; i < end; i++) {
                int startI = layout.getLineStart(i);
                BaseImageSpan[] imgSpans = richEdit.getSpansAt(richEdit.getText(),
                        BaseImageSpan.class, startI);
                // A null span result counts as not matching, so the search goes on.
                if (imgSpans != null && imgSpans.length == 0) {
                    selectionStart = selectionEnd = startI;
                    break;
                }
            }

            // Fallback when no line matched, including when the loop never ran: the start of the
            // first visible line.
            if (i >= end) {
                selectionStart = selectionEnd = layout.getLineStart(start);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor; the cursor flag is written as 1 or
        // 0.
        dest.writeLong(noteId);
        dest.writeInt(scrollY);
        dest.writeInt(selectionStart);
        dest.writeInt(selectionEnd);
        dest.writeInt(isCursorVisible ? 1 : 0);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; only 1 restores a visible cursor.
     */
    protected RichSavedState(Parcel in) {
        noteId = in.readLong();
        scrollY = in.readInt();
        selectionStart = in.readInt();
        selectionEnd = in.readInt();
        isCursorVisible = in.readInt() == 1;
    }

    public static final Parcelable.Creator<RichSavedState> CREATOR = new Parcelable.Creator<RichSavedState>() {
        public RichSavedState createFromParcel(Parcel in) {
            return new RichSavedState(in);
        }

        public RichSavedState[] newArray(int size) {
            return new RichSavedState[size];
        }
    };
}
