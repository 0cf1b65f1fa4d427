/*
 * Base view holder for a pad note row. The constructor sets a touch tint on the item view and
 * looks up the shared note group views; bind then fills the time, alarm and background from an
 * ItemCache. The note body comes from a separate PadNoteBaseContent attached through setContent,
 * while subclasses supply the content container and anchor lookup. The checked foreground set in
 * onUpdateEditable is layered on the same container whose background bind chooses, so selection
 * and action-mode checking can show together.
 */
package com.miui.pad.note.notelist;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.tool.NoteListAnimHelper;
import com.miui.notes.ui.widget.CheckBoxEditableViewHolder;

import miuix.animation.Folme;
import miuix.animation.IFolme;

public abstract class PadBaseItem extends CheckBoxEditableViewHolder {

    protected TextView mTime;
    protected ImageView mAlarm;
    protected ImageView mStick;
    protected ViewGroup mNoteContent;
    protected PadNoteBaseContent mNoteBaseContent;
    protected ItemCache mItemCache;
    protected NoteCache mNoteDataCache;
    protected BindContext mBindContext;
    /**
     * Both stay -1 until the first bind call.
     */
    private int mContentType = -1;
    private int mBindPosition = -1;
    /**
     * Set true by bind only for cache type 0 items.
     */
    private boolean mDraggable = false;
    protected ViewGroup mNoteContainer;
    public String content;
    protected IFolme mItemViewFolme = null;
    protected String mLastImageRes = null;

    public PadBaseItem(View view) {
        super(view);
        view.setLongClickable(false);
        mItemViewFolme = Folme.useAt(view);
        mItemViewFolme.touch().setTint(0.03f, 0.0f, 0.0f, 0.0f);
        mNoteContainer = view.findViewById(R.id.note_group);
        // Called from the constructor, so an override runs before the subclass's own constructor
        // body and field initializers.
        initNoteGroup();
    }

    public void bind(ItemCache item, BindContext context, int position, boolean isSelected) {
        if (itemView.getVisibility() != View.VISIBLE) {
            itemView.setVisibility(View.VISIBLE);
        }
        mItemCache = item;
        mContentType = item.getCacheType();
        mBindPosition = position;
        mBindContext = context;
        // Reset on every bind because a holder can be rebound to rows of different cache types.
        mDraggable = false;
        // Stays 0 for non-note items, so in action mode the checked lookup below is made for id 0.
        long noteId = 0;
        if (item.getCacheType() == 0) {
            itemView.setLongClickable(false);
            mDraggable = true;
            NoteCache noteCache = (NoteCache) item.getCacheObject();
            noteId = noteCache.getNote().getId();
            content = noteCache.getNote().getSnippet();
            mTime.setText(noteCache.getFormattedSortedDate());
            // The alarm shows only for a reminder time later than now; a past or zero reminder
            // hides it.
            mAlarm.setVisibility(noteCache.getNote().getRemindAt() > System.currentTimeMillis() ? View.VISIBLE : View.GONE);
            if (NoteListAnimHelper.mIsMerging && NoteListAnimHelper.getMergedNoteViewCache() != null) {
                if (NoteListAnimHelper.getMergedNoteViewCache().targetViewId == noteCache.getNote().getId()) {
                    // Returning here while this note is the merge target leaves mNoteDataCache,
                    // the container visibility, the editable state and the background as they
                    // were.
                    return;
                }
            }
            mNoteDataCache = noteCache;
            mNoteContainer.setVisibility(View.VISIBLE);
        }
        if (context.isInActionMode()) {
            onUpdateEditable(true, context.isItemIdChecked(noteId));
        } else {
            onUpdateEditable(false, false);
        }
        if (isSelected) {
            setItemBackground(R.drawable.common_note_list_item_select_bg);
        } else {
            setItemBackground(R.drawable.common_note_list_item_bg);
        }
    }

    protected void setItemBackground(int resId) {
        mNoteContainer.setBackgroundResource(resId);
    }

    protected void initNoteGroup() {
        mTime = mNoteContainer.findViewById(miuix.log.R.id.time);
        DisplayUtils.setMiuiRegularTypeFace(mTime);
        mAlarm = mNoteContainer.findViewById(R.id.alarm);
        mStick = mNoteContainer.findViewById(R.id.stick);
        mNoteContent = mNoteContainer.findViewById(miuix.media.R.id.content);
    }

    public void setContent(PadNoteBaseContent content) {
        mNoteBaseContent = content;
        // Inserted at index 0, ahead of any views already in the content group.
        mNoteContent.addView(content.getItemView(), 0);
    }

    public int getContentType() {
        return mContentType;
    }

    public int getBindPosition() {
        return mBindPosition;
    }

    public ItemCache getItemCache() {
        return mItemCache;
    }

    public NoteCache getNoteCache() {
        return mNoteDataCache;
    }

    public abstract ViewGroup getNoteContentContainer();

    protected abstract ItemAnimHelper.AnchorInfo getAnchorInfoFromView(View view);

    public boolean isDraggable() {
        return mDraggable;
    }

    @Override
    public boolean onUpdateEditable(boolean isEditable, boolean isChecked) {
        // draw foreground
        if (isChecked) {
            // A checked item gets the press foreground over its background; unchecking clears it,
            // and both paths then let the base class handle the editable state.
            Drawable drawable = mNoteContainer.getContext().getDrawable(R.drawable.common_note_list_item_press_fg);
            mNoteContainer.setForeground(drawable);
        } else {
            mNoteContainer.setForeground(null);
        }
        return super.onUpdateEditable(isEditable, isChecked);
    }

    public void setOnClickListener(View.OnClickListener l) {
        itemView.setOnClickListener(l);
    }

    public void setOnLongClickListener(View.OnLongClickListener l) {
        itemView.setOnLongClickListener(l);
    }
}
