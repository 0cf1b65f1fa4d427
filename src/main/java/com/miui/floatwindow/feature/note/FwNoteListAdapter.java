/*
 * Feeds a RecyclerView with rows taken from three sources: an optional excerpt row at
 * mExcerptNotePos, notes saved from excerpts held in mSavedNoteList starting at mSavedNotePos, and
 * rows of a note Cursor taken from an INoteSource. getItemViewType, getItem and getItemId share
 * one position mapping. Saved-note positions are answered from the list, later positions are
 * shifted back by the list size and by one past the excerpt row, and the result indexes the
 * cursor. When an excerpt is saved, notifyNoteSaving marks it as saving. notifyExcerptItemChange
 * then queries the stored note on an IO scheduler and, on the UI scheduler, puts it into the saved
 * list in place of the excerpt.
 */
package com.miui.floatwindow.feature.note;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.excerpt.ExcerptDataUtils;
import com.miui.notes.excerpt.ExcerptInfo;
import com.miui.notes.excerpt.LinkUtils;
import com.miui.notes.model.NoteModel;
import com.miui.notes.provider.NoteProviderAccessUtils;
import com.miui.notes.store.ItemStore;
import com.miui.notes.store.NoteStore;
import com.miui.todo.utils.SchedulerProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FwNoteListAdapter extends RecyclerView.Adapter<FloatBaseItem> {

    private static final String TAG = "FwNoteListAdapter";

    /**
     * View types returned by getItemViewType and built in onCreateViewHolder; any value not
     * handled there, such as VIEW_TYPE_INVALID, gets no holder.
     */
    public static final int VIEW_TYPE_SINGLE_EXCERPT_ITEM = 0;

    public static final int VIEW_TYPE_CONTINUOUS_EXCERPT_ITEM = 1;

    public static final int VIEW_TYPE_ITEM = 2;

    public static final int VIEW_TYPE_SHOW_ALL = 3;

    public static final int VIEW_TYPE_INVALID = -1;

    private Context mContext;

    /**
     * Sizes handed to each holder factory in onCreateViewHolder.
     */
    private int mItemHeight;
    private int mContentHeight;

    /**
     * Note rows from the bound INoteSource; getItem and getItemId move it to the requested row, so
     * its position is shared state between calls.
     */
    private Cursor mCursor;

    /**
     * Data of the excerpt row; while non-null, an excerpt row exists at getExcerptItemPosition and
     * getItemCount adds one.
     */
    private ExcerptInfo mExcerptInfo;

    // notes saved from excerpts, shown in place of cursor rows starting at mSavedNotePos
    private List<ItemCache> mSavedNoteList = new ArrayList<>();

    private View.OnClickListener mOnClickListener;

    // position of the first saved note item in the list, -1 if there is none
    private int mSavedNotePos = -1;

    // position of the excerpt item while an excerpt is shown
    private int mExcerptNotePos = 0;

    /**
     * Number of rows kept visible by onBindViewHolder; -1 or 0 means no limit, and rows past it
     * stay in the list but turn INVISIBLE.
     */
    private int mDisplayLimit = -1;

    private BindContext mBindContext;
    private INoteSource mDataSource;

    /**
     * Chooses the continuous or single excerpt view type and bind mode, and decides in
     * dealQueryResult whether the excerpt row stays.
     */
    private boolean mIsContinuousExcerpt = false;

    /**
     * Set by notifyNoteSaving for the current excerpt and cleared in notifyExcerptItemChange; it
     * is passed to the excerpt row's bind call.
     */
    private boolean mIsExcerptSaving = false;

    public FwNoteListAdapter(Context context, int itemHeight, int itemContentHeight) {
        mContext = context;
        mItemHeight = itemHeight;
        mContentHeight = itemContentHeight;
        // Stable ids let RecyclerView match rows across notifyDataSetChanged; getItemId supplies
        // them, including hashed ids for the excerpt and show-all rows.
        setHasStableIds(true);
    }

    public void setCursor(Cursor cursor) {
        // Only swaps the reference; no change notification is sent here.
        if (mCursor != cursor) {
            mCursor = cursor;
        }
    }

    @Override
    public FloatBaseItem onCreateViewHolder(ViewGroup parent, int viewType) {
        FloatBaseItem holder = null;
        switch (viewType) {
            case VIEW_TYPE_SINGLE_EXCERPT_ITEM:
                holder = FloatNoteItem.newInstance(parent, mItemHeight, mContentHeight);
                ((FloatNoteItem)holder).setOnSaveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mExcerptInfo == null) {
                            return;
                        }
                        FloatWindowManagerService.saveSingleExcerpt(mExcerptInfo.getUUID(), true);
                    }
                });
                break;
            case VIEW_TYPE_CONTINUOUS_EXCERPT_ITEM:
            case VIEW_TYPE_ITEM:
                holder = FloatNoteItem.newInstance(parent, mItemHeight, mContentHeight);
                break;
            case VIEW_TYPE_SHOW_ALL:
                holder = ShowAllItem.newInstance(parent, mItemHeight, mContentHeight);
                break;
            default:
                Log.w(TAG, "Unknown view type: " + viewType);
                break;
        }

        // holder is null for unhandled types, so the click listener is only set on holders that
        // were created.
        if (holder != null) {
            holder.setOnClickListener(mOnClickListener);
        }

        return holder;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void clearExcerptInfo() {
        mExcerptInfo = null;
        mIsContinuousExcerpt = false;
        notifyDataSetChanged();
    }

    public void showSingleExcerptInfo(ExcerptInfo excerptInfo) {
        // if original excerpt not exist, then pos should move one
        if (mExcerptInfo == null && mSavedNotePos != -1) {
            mSavedNotePos++;
        }
        mExcerptInfo = excerptInfo;
        mIsContinuousExcerpt = false;
        notifyDataSetChanged();
    }

    public void startContinuousExcerpt() {
        // This placeholder excerpt has no saved note behind it. As in showSingleExcerptInfo, saved
        // notes move one on if no excerpt was shown before.
        if (mExcerptInfo == null && mSavedNotePos != -1) {
            mSavedNotePos++;
        }
        // The placeholder's content is the localized hint, which also feeds getItemId's hash for
        // the excerpt row.
        mExcerptInfo = new ExcerptInfo(0, mContext.getString(R.string.continuous_default_hint), 0L);
        mIsContinuousExcerpt = true;
        notifyDataSetChanged();
    }

    public void saveContinuousExcerptInfo(ExcerptInfo excerptInfo) {
        // Unlike startContinuousExcerpt, mSavedNotePos is left as it is here.
        mExcerptInfo = excerptInfo;
        mIsContinuousExcerpt = true;
        notifyDataSetChanged();
    }

    public void notifyNoteSaving(UUID noteUUID, boolean needNotifyView) {
        // Ignores other excerpts' UUIDs and repeated calls while a save is already marked, so the
        // excerpt row is refreshed at most once per save.
        if (mExcerptInfo == null || !noteUUID.equals(mExcerptInfo.getUUID()) || mIsExcerptSaving) {
            return;
        }
        mIsExcerptSaving = true;
        if (needNotifyView) {
            notifyItemChanged(getExcerptItemPosition());
        }
    }

    public boolean isExcerptSaving() {
        return mIsExcerptSaving;
    }

    @Override
    public void onBindViewHolder(FloatBaseItem holder, int pos) {
        if (pos == getExcerptItemPosition()) {
            // Mode argument: 2 for a continuous excerpt, 1 for a single one, and 0 for the note
            // rows below.
            holder.bind(mIsContinuousExcerpt ? 2 : 1, mIsExcerptSaving, mExcerptInfo);
        } else if (pos == mSavedNotePos) {
            // set saved note model to holder to show updated data(like time, description...)
            if (mSavedNoteList != null && mSavedNoteList.get(0) != null) {
                holder.bind(0, mSavedNoteList.get(0));
            } else {
                holder.bind(0, getItem(pos));
            }
        } else {
            holder.bind(0, getItem(pos));
        }

        // hide items beyond the display limit, counted from the excerpt item when it is shown
        if (mDisplayLimit > 0 && ((mExcerptInfo != null && pos >= getExcerptItemPosition() + mDisplayLimit) ||
                (mExcerptInfo == null && pos >= mDisplayLimit))) {
            // Example: with limit 3 and the excerpt row at 0, positions 0, 1 and 2 stay visible
            // and 3 onward turn INVISIBLE; without an excerpt the count also starts at 0.
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Cursor rows plus saved notes plus one for the excerpt; 5 cursor rows, 1 saved note and
        // an excerpt give 7. A closed cursor counts as zero.
        int count = 0;
        if (mCursor != null && !mCursor.isClosed()) {
            count = mCursor.getCount();
        }
        if (mSavedNoteList != null && mSavedNoteList.size() > 0) {
            count = count + mSavedNoteList.size();
        }
        if (mExcerptInfo != null) {
            // append excerpt item
            return ++count;
        }
        return count;
    }

    public void setDisplayLimit(int count) {
        mDisplayLimit = count;
        notifyDataSetChanged();
    }

    public void clearDisplayLimit() {
        mDisplayLimit = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getExcerptItemPosition()) {
            return mIsContinuousExcerpt ? VIEW_TYPE_CONTINUOUS_EXCERPT_ITEM : VIEW_TYPE_SINGLE_EXCERPT_ITEM;
        }

        // Example: excerpt at 0, mSavedNotePos 1 and one saved note. Position 1 is the saved note,
        // while position 3 drops to 2 past the saved note and then to 1 past the excerpt, which is
        // cursor row 1.
        if (mSavedNotePos != -1 && position >= mSavedNotePos) {
            if (position <= mSavedNotePos + mSavedNoteList.size() - 1) {
                return VIEW_TYPE_ITEM;
            }
            position -= mSavedNoteList.size();
        }
        // skip the excerpt item
        if (mExcerptInfo != null && position > getExcerptItemPosition()) {
            position--;
        }

        // Any mapped index of 10 or more is typed as the show-all row, and getItemId gives all
        // such rows the same id.
        if (position >= 10) {
            return VIEW_TYPE_SHOW_ALL;
        }

        if (getItem(position) == null) {
            Log.e(TAG, "ItemCache is null");
            return VIEW_TYPE_INVALID;
        }
        return VIEW_TYPE_ITEM;
    }

    public ExcerptInfo getExcerptInfo() {
        return mExcerptInfo;
    }

    /**
     * Resolves a list position to an ItemCache, using the same shifts as getItemViewType; returns
     * null when the cursor is missing, the index is out of range or the row is not type 0.
     */
    public ItemCache getItem(int position) {
        if (mSavedNotePos != -1 && position >= mSavedNotePos) {
            if (position <= mSavedNotePos + mSavedNoteList.size() - 1) {
                // get item from saved note list
                return mSavedNoteList.get(position - mSavedNotePos);
            }
            position -= mSavedNoteList.size();
        }
        // skip the excerpt item
        if (mExcerptInfo != null && position > getExcerptItemPosition()) {
            position--;
        }

        // Reads the field once so the null check and the move use the same cursor.
        final Cursor cursor = mCursor;
        if (cursor == null) {
            Log.e(TAG, "mCursor is null");
            return null;
        }

        if (!cursor.moveToPosition(position)) {
            Log.e(TAG, "moveToPosition fail! pos:"+position+"cursor count:"+cursor.getCount());
            return null;
        }
        return getItemCacheFromCursor(cursor, position);
    }

    private ItemCache getItemCacheFromCursor(Cursor cursor, int position) {
        if (position >= cursor.getCount()) {
            Log.e(TAG, "position bigger than cursor count ! pos:"+position+"cursor count:"+cursor.getCount());
            return null;
        }
        final int type = ItemStore.getType(cursor);
        final long localId = ItemStore.getId(cursor);

        // Only type 0 rows become an ItemCache; other types give null.
        if (type == 0) {
            // Reuses the shared NoteCache for this id and refreshes it from the row, so holders
            // see current data; without a cached entry, one is made from the parsed model.
            NoteCache noteCache = CacheManager.getDefault().getNote(localId);
            NoteModel model = ItemStore.parseNote(cursor);
            if (noteCache == null) {
                noteCache = CacheManager.getDefault().getNote(model);
            } else {
                noteCache.update(model);
            }

            return new ItemCache(0, noteCache);
        }
        Log.e(TAG, "note type error");
        return null;
    }

    /**
     * Position of the excerpt row, or -1 when none is shown, so comparisons against it match no
     * row; mExcerptNotePos is not reassigned here, so it is 0 whenever an excerpt exists.
     */
    public int getExcerptItemPosition() {
        if (mExcerptInfo == null) {
            return -1;
        }

        return mExcerptNotePos;
    }

    public void setBindContext(BindContext bindContext) {
        mBindContext = bindContext;
    }

    @Override
    public long getItemId(int position) {
        if (mExcerptInfo != null && position == getExcerptItemPosition()) {
            // The id is the hash of the excerpt content, so replacing the placeholder with saved
            // content gives the row a new id.
            return mExcerptInfo.getExcerptContent().hashCode();
        }
        if (mSavedNotePos != -1 && position >= mSavedNotePos) {
            if (position <= mSavedNotePos + mSavedNoteList.size() - 1) {
                // get item id from saved model
                return mSavedNoteList.get(position - mSavedNotePos).getCacheId();
            }
            position -= mSavedNoteList.size();
        }
        // skip the excerpt item
        if (mExcerptInfo != null && position > getExcerptItemPosition()) {
            position--;
        }
        long id;
        // Cursor rows below 10 use their note id, or -1 if the cursor cannot move there; higher
        // rows share the show-all id, matching getItemViewType.
        if (position < 10) {
            id = -1;
            if (mCursor != null && mCursor.moveToPosition(position)) {
                id = NoteStore.getId(mCursor);
            }
        } else {
            id = mContext.getString(R.string.view_all_notes).hashCode();
        }

        return id;
    }

    public void bindDataSource(INoteSource dataSource) {
        // Saved-note positions refer to the previous data, so they are reset before the new cursor
        // is taken; no change notification is sent here.
        clearSavedCache();
        mDataSource = dataSource;
        setCursor(mDataSource.getData());
    }

    public void clearSavedCache() {
        mSavedNotePos = -1;
        mSavedNoteList.clear();
    }

    public void saveLinkExcerpt() {
        if (mExcerptInfo == null) {
            Log.e(TAG, "mExcerptInfo is null");
            return;
        }
        String excerptContent = mExcerptInfo.getExcerptContent();
        // Saves only when the content passes LinkUtils' URL check, keyed by the excerpt's UUID.
        if (LinkUtils.isAccurateValidUrl(excerptContent)) {
            ExcerptDataUtils.saveLinkExcerpt(excerptContent, "", mExcerptInfo.getUUID());
        } else {
            Log.e(TAG, "content is not url");
        }
    }

    /**
     * Clears the saving flag, then loads the note with localId off the UI thread; the list itself
     * changes only later, in dealQueryResult.
     */
    public void notifyExcerptItemChange(UUID excerptUUID, final long localId) {
        Log.e(TAG, "notifyExcerptItemChange");
        mIsExcerptSaving = false;

        QueryNoteCallBack callBack = new QueryNoteCallBack(localId);
        asyncQueryNote(SchedulerProvider.getInstance(), localId, callBack);
    }

    /**
     * query note item in background and deal callback in front-ground
     * @param schedulerProvider scheduler provided
     * @param localId local id of note
     * @param callBack handle callback
     */
    private void asyncQueryNote(SchedulerProvider schedulerProvider, final long localId,
                                final QueryNoteCallBack callBack) {
        // The cursor travels through callBack rather than the emitted value, and emitting true
        // only tells the UI side to read it. onError is empty, so a failed query leaves the list
        // unchanged.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Cursor cursor = NoteProviderAccessUtils.queryNote(NoteApp.getInstance(), localId);
                callBack.setCursor(cursor);
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean success) {
                        if (success) {
                            callBack.dealQueryResult();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Carries the queried cursor from the IO thread to the UI thread; as an inner class, it writes
     * the adapter's fields directly.
     */
    private class QueryNoteCallBack {

        private Cursor mCursor;

        private long mNoteId;

        public QueryNoteCallBack(long noteId) {
            mNoteId = noteId;
        }

        public void setCursor(Cursor cursor) {
            mCursor = cursor;
        }

        public Cursor getCursor() {
            return mCursor;
        }

        /**
         * deal query result, save note for display and notify view to change
         */
        public void dealQueryResult() {
            // No matching note: the excerpt row is dropped and the whole list is refreshed.
            if (mCursor == null || mCursor.getCount() == 0) {
                Log.e(TAG, "can not find note");
                mExcerptInfo = null;
                notifyDataSetChanged();
                return;
            }
            // parseNote reads the row the cursor is on, so it is moved to the first one.
            mCursor.moveToPosition(0);
            // cache saved note for show updated data(title,description...) in holder when bind holder
            NoteCache noteCache = CacheManager.getDefault().getNote(mNoteId);
            NoteModel model = ItemStore.parseNote(mCursor);
            if (noteCache == null) {
                noteCache = CacheManager.getDefault().getNote(model);
            } else {
                noteCache.update(model);
            }
            // The newest saved note goes first, which is the entry onBindViewHolder shows at
            // mSavedNotePos.
            mSavedNoteList.add(0, new ItemCache(0, noteCache));
            // The saved note takes the excerpt's slot, or the one after it while a continuous
            // excerpt stays there. This must run before a single excerpt is cleared, since
            // afterwards the position would be -1.
            mSavedNotePos = getExcerptItemPosition() + (mIsContinuousExcerpt ? 1 : 0);

            // Replacing a single excerpt keeps getItemCount unchanged, as the excerpt row goes and
            // one saved note comes; a continuous excerpt stays, so the count grows by one.
            if (!mIsContinuousExcerpt) {
                mExcerptInfo = null;
            }
            // refresh the saved note item
            notifyItemChanged(mSavedNotePos);
        }
    }
}
