/*
 * A list row that also carries a section header above the note. The header's top corners take
 * TOP_START_TOP_END_RADII. Its title shows the stick label for pinned notes, and otherwise the
 * note's sort date without the day of the month. In custom folders the title is coloured with that
 * folder's theme colour, using the folder id fixed at construction.
 */
package com.miui.notes.component;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.tool.ResourceParser;
import com.miui.notes.tool.util.UIUtil;
import com.miui.notes.ui.fragment.SubNotesListFragment;
import com.miui.notes.ui.widget.RoundLayout;

public class NoteListSection extends NoteListItem {
    private RoundLayout mSectionHead;
    private TextView mSectionTitle;
    private View mStick;

    private long mFolderId;

    public static NoteListSection newInstance(ViewGroup parent, boolean isCallNote, long currFolderId) {
        NoteListSection item = new NoteListSection(UIUtil.inflateView(parent, R.layout.v8_note_section), currFolderId);
        if (isCallNote) {
            item.setContent(CallNoteListContent.newInstance(item));
        } else {
            item.setContent(NoteListContent.newInstance(item));
        }
        return item;
    }

    protected NoteListSection(View itemView,long currFolderId) {
        super(itemView);
        // The note view takes its drawable state, such as pressed, from its parent.
        mNote.setDuplicateParentStateEnabled(true);
        mSectionHead = (RoundLayout) itemView.findViewById(R.id.section_head);
        mSectionHead.setRoundRadius(TOP_START_TOP_END_RADII);
        mSectionTitle = (TextView) itemView.findViewById(R.id.section_title);
        mStick = itemView.findViewById(R.id.stick);
        mFolderId = currFolderId;
    }

    public void bind(NoteCache note, BindContext bindContext, int position) {
        super.bind(note, bindContext, position);
        if (note.getNote().getStickAt() > 0) {
            mSectionTitle.setText(R.string.menu_stick);
        }else {
            // FORMAT_NO_MONTH_DAY drops the day from the date, so the title shows a coarser date
            // such as month and year.
            String date = DateUtils.formatDateTime(itemView.getContext(), note.getNote().getSortDate(), DateUtils.FORMAT_SHOW_DATE |DateUtils.FORMAT_NO_MONTH_DAY);
            mSectionTitle.setText(date);
        }
        // Only custom folders recolour the title; other folders keep the layout's colour.
        if (SubNotesListFragment.isCustomFolder(mFolderId)) {
           int colorId = ResourceParser.SubFolderResources.getThemeColor(mFolderId);
           mSectionTitle.setTextColor(NoteApp.getInstance().getResources().getColor(colorId));
        }

        mStick.setVisibility(note.getNote().getStickAt() > 0 ? View.VISIBLE : View.GONE);
    }

}
