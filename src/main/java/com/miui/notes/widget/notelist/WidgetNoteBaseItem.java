/*
 * Base view holder for rows in the widget note list. The constructor adds a light touch tint and
 * finds the shared child views through initNoteGroup. On each bind, the mask and select icon are
 * reset and the item's cache, type and position are recorded. For note items, bind also fills in
 * the time and alarm, and chooses the background by whether AppWidgetManager still returns info
 * for the note's widget id. Subclasses attach their content view through setContent and supply the
 * content container and the anchor lookup.
 */
package com.miui.notes.widget.notelist;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.NoteBaseContent;
import com.miui.notes.tool.NoteListAnimHelper;

import miuix.animation.Folme;
import miuix.animation.IFolme;

abstract class WidgetNoteBaseItem extends RecyclerView.ViewHolder {

    protected TextView mTime;
    protected ImageView mAlarm;
    protected ImageView mStick;
    protected ViewGroup mNoteContent;
    protected NoteBaseContent mNoteBaseContent;
    private View mask;
    private View selectIcon;

    protected IFolme mItemViewFolme = null;
    /**
     * Both stay at -1 until the first bind, and getContentType and getBindPosition return them as
     * they are.
     */
    private int mContentType = -1;
    private int mBindPosition = -1;
    private boolean mDraggable = false;
    protected ItemCache mItemCache;
    protected BindContext mBindContext;
    protected ViewGroup mNoteContainer;

    protected String mLastImageRes = null;

    protected NoteCache mNoteDataCache;

    public String content;

    public WidgetNoteBaseItem(View itemView) {
        super(itemView);
        itemView.setLongClickable(false);
        mItemViewFolme = Folme.useAt(itemView);
        mItemViewFolme.touch().setTint(0.03f, 0, 0, 0);
        mNoteContainer = itemView.findViewById(R.id.note_group);
        // initNoteGroup is called from this constructor, so a subclass override runs before that
        // subclass's own field initializers and constructor body.
        initNoteGroup();
    }

    public void bind(ItemCache itemCache, BindContext bindContext, int position, boolean isSelectMode) {
        if (itemView.getVisibility() != View.VISIBLE) {
            itemView.setVisibility(View.VISIBLE);
        }
        // Holders are recycled, so the mask and select icon are hidden on every bind; only the
        // note branch below can show them again.
        mask.setVisibility(View.GONE);
        selectIcon.setVisibility(View.GONE);
        mItemCache = itemCache;
        mContentType = itemCache.getCacheType();
        mBindPosition = position;
        mBindContext = bindContext;
        mDraggable = false;

        // cache type 0 is a note
        if (itemCache.getCacheType() == 0) {
            itemView.setLongClickable(false);
            mDraggable = true;
            NoteCache noteDataCache = (NoteCache) itemCache.getCacheObject();
            long noteId = noteDataCache.getNote().getId();
            content = noteDataCache.getNote().getSnippet();
            mTime.setText(noteDataCache.getFormattedSortedDate());
            long alarmTime = noteDataCache.getNote().getRemindAt();
            // The alarm icon shows only for a reminder still in the future; a remindAt of 0 or any
            // past time hides it.
            mAlarm.setVisibility(alarmTime > System.currentTimeMillis() ? View.VISIBLE : View.GONE);

            // While a merge animation targets this note, bind returns here. Time and alarm are
            // already updated, but mNoteDataCache, container visibility and background keep
            // whatever the previous bind left.
            if (NoteListAnimHelper.mIsMerging && NoteListAnimHelper.getMergedNoteViewCache() != null && NoteListAnimHelper.getMergedNoteViewCache().targetViewId == noteDataCache.getNote().getId()) {
                return;
            }

            mNoteDataCache = noteDataCache;
            mNoteContainer.setVisibility(View.VISIBLE);

            // A note counts as bound only if its widget id is not INVALID_APPWIDGET_ID and
            // AppWidgetManager returns provider info for that id.
            boolean isBound = noteDataCache.getNote().getWidgetId() != AppWidgetManager.INVALID_APPWIDGET_ID
                    && AppWidgetManager.getInstance(itemView.getContext()).getAppWidgetInfo(noteDataCache.getNote().getWidgetId()) != null;
            // A bound note in select mode gets the select background and icon; a bound note
            // outside select mode gets the mask over the row; an unbound note gets only the plain
            // background.
            if (isSelectMode && isBound) {
                setItemBackground(R.drawable.widget_list_item_select_bg);
                selectIcon.setVisibility(View.VISIBLE);
            } else if (isBound) {
                mask.setVisibility(View.VISIBLE);
                setItemBackground(R.drawable.widget_list_item_bg);
            } else {
                setItemBackground(R.drawable.widget_list_item_bg);
            }
        }
    }

    abstract protected ItemAnimHelper.AnchorInfo getAnchorInfoFromView(View targetView);

    abstract public ViewGroup getNoteContentContainer();

    protected void setItemBackground(int id) {
        mNoteContainer.setBackgroundResource(id);
    }

    protected void initNoteGroup() {
        mTime = mNoteContainer.findViewById(R.id.time);
        DisplayUtils.setMiuiRegularTypeFace(mTime);
        mAlarm = mNoteContainer.findViewById(R.id.alarm);
        mStick = mNoteContainer.findViewById(R.id.stick);
        mNoteContent = mNoteContainer.findViewById(R.id.note);
        mask = mNoteContainer.findViewById(R.id.widget_list_item_masking);
        selectIcon = mNoteContainer.findViewById(R.id.widget_item_select_icon);
    }

    public void setContent(NoteBaseContent noteContent) {
        mNoteBaseContent = noteContent;
        // Index 0 inserts the content view before any children the note container already has.
        mNoteContent.addView(noteContent.getItemView(), 0);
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

    public boolean isDraggable() {
        return mDraggable;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
    }
}
