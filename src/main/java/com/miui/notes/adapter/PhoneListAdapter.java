/*
 * Backs the phone note list's RecyclerView by turning each cursor row into an ItemCache (note or
 * folder, reused through CacheManager) and choosing a list, grid, call-note or Lite folder view
 * for it. In grid mode with animated loading on, items are revealed a few at a time as views
 * attach. A drag merge or move goes through onMergedAnimStart, which snapshots the current items
 * into mTempDataForMerge and sets static flags on NoteListAnimHelper; while mIsMerging is set,
 * getItem, getItemId and getItemCount serve that snapshot instead of the cursor. When the
 * animation callback runs, onMergeAnimEnd reorders the snapshot to the expected post-merge layout,
 * and the next distinct cursor passed to setCursor ends the merge through onMergedEnd, which
 * reports the new folder to the ActionListener and resets the shared flags.
 */
package com.miui.notes.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.LiteUtils;
import com.miui.common.view.NoteItemTouchHelper;
import com.miui.notes.basefeature.notelist.BaseNoteListAdapter;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.BaseItem;
import com.miui.notes.component.BaseNoteMixedItem;
import com.miui.notes.component.FolderListItem;
import com.miui.notes.component.GridItem;
import com.miui.notes.component.ListItem;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.NoteModel;
import com.miui.notes.store.ItemStore;
import com.miui.notes.tool.NoteListAnimHelper;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.StatHelper;
import com.miui.notes.ui.OnDragItemListener;

import java.util.ArrayList;
import java.util.List;

public class PhoneListAdapter extends BaseNoteListAdapter implements OnDragItemListener {
    /**
     * Returned by getItemViewType only for folder rows in list mode on Lite builds; the other view
     * types are the literals 2 to 5.
     */
    public static final int VIEW_TYPE_FOLDER_LIST = 6;

    /**
     * Merge kinds held in mMergeType and copied to NoteListAnimHelper.mMergeType; -1 in both means
     * no merge is pending.
     */
    public static final int MERGE_TWO_NOTES = 1;
    public static final int MERGE_SOME_NOTES = 2;
    public static final int MERGE_TO_FOLDER = 3;
    public static final int MOVE_TO_FOLDER = 4;

    private final static String TAG = "PhoneListAdapter";
    private final int DRAG_FLAG = 1 << 9;
    /**
     * Upper bound on mAnimCounter while items are revealed one at a time in grid animated loading.
     */
    private final static int MAX_ANIM_LOAD_COUNTER = 6;
    
    /**
     * Number of items exposed during grid animated loading; getItemCount returns min(row count,
     * mAnimCounter) while mIsAnimLoad is set.
     */
    private int mAnimCounter = 1;
    private boolean mIsAnimLoad;
    private Handler mHandler;
    // For merge animation
    private Context mContext;
    private ActionListener mActionListener;
    private int mMergeType;
    /**
     * Snapshot of items shown while a merge animation runs; built before the animation, trimmed of
     * vanishing items, then reordered when the animation ends.
     */
    private List<ItemCache> mTempDataForMerge;
    /**
     * Index where processTempDataAfterAnim placed the merged folder; onMergedEnd checks this
     * position first when looking for the folder.
     */
    private int mNewFolderIndex = 0;
    /**
     * While true, a new cursor is stored by setCursor without any data-set notification.
     */
    private boolean mFrozeData = false;
    /**
     * Holder currently showing the drop cover during a drag; at most one holder is covered at a
     * time.
     */
    private RecyclerView.ViewHolder lastOnMoveVh = null;


    public PhoneListAdapter(Context context, boolean isGrid) {
        super(context, isGrid);
        mMergeType = -1;
        mTempDataForMerge = new ArrayList<ItemCache>();
        // Created on the constructing thread, so the runnables posted in onViewAttachedToWindow
        // run on that thread's looper.
        mHandler = new Handler();
        this.mContext = context;
    }


    @Override
    public void setCursor(Cursor cursor) {
        // Only a different cursor object does any work; passing the same cursor again is ignored.
        if(mCursor != cursor){
            mCursor = cursor;
            // A new cursor arriving during a merge is taken as the post-merge data: mDataChanged
            // and clearing mIsMerging make getItem and getItemCount read the cursor again.
            if(NoteListAnimHelper.mIsMerging) {
                //合并动画开始
                NoteListAnimHelper.mDataChanged = true;
                NoteListAnimHelper.mIsMerging = false;
                mBindContext.getWrapper().registerAdapterDataObserverTemp(true);

                // 真正的合并动画需要去除选择框
                if(mMergeType  == MERGE_TWO_NOTES || mMergeType == MERGE_SOME_NOTES) {
                    mBindContext.getWrapper().mRecyclerView.postDelayed(
                            new Runnable() {
                                public void run() {
                                    // 取消选中
                                    mBindContext.getWrapper().setAllItemsChecked(false);
                                    onMergedEnd(mMergeType);
                                }
                            }, 200);
                } else {
                    // Folder moves have no checkboxes to clear, so the merge is finished at once
                    // instead of after the 200 ms delay.
                    onMergedEnd(mMergeType);
                }
            } else {
                //有过滤的情况下，每次重新绑定数据都会刷新界面，drag 过程中 会造成界面刷新，进入界面不断刷新
                if (!mFrozeData) {
                    Log.w("Merged", " setCursor() mIsMerging false mFrozeData false");
                    // Outside a merge, the list is refreshed for every new cursor unless
                    // frozeData(true) was called.
                    notifyDataSetChangedWithLock(true);
                }
            }
        }
    }

    @Override
    public void frozeData(boolean frozeData) {
        mFrozeData = frozeData;
    }

    @Override
    public void setIsAnimLoad(boolean isAnimLoad) {
        mIsAnimLoad = isAnimLoad;

    }

    @Override
    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public int getItemViewType(int position) {
        ItemCache item = getItem(position);

        // Cache type 0 is a note; the mapping is grid note 3, grid call note 5, list note 2, list
        // call note 4, grid folder 3, list folder 6 on Lite and 2 otherwise.
        if(item.getCacheType() == 0) {
            NoteCache note = (NoteCache)item.getCacheObject();
            if (mGridMode) {
                if (note.getNote().isCallNote())
                    return 5;
                else
                    return 3;
            } else {
                if (note.getNote().isCallNote())
                    return 4;
                else
                    return 2;
            }
        } else {
            if (mGridMode) {
                return 3;
            } else {
                // 如果是Lite版本，使用特殊的FolderListItem显示文件夹列表
                if (LiteUtils.isLite()) {
                    return PhoneListAdapter.VIEW_TYPE_FOLDER_LIST;
                } else {
                    return 2;
                }
            }
        }
    }

    @Override
    public ItemCache getItem(int position) {
        // While merging, the snapshot is served as long as the animation runs, no new data has
        // arrived, or the cursor is closed; otherwise the cursor is read at that position.
        if(NoteListAnimHelper.mIsMerging) {
            // merge animation is running, data may not actually uploaded
            if(NoteListAnimHelper.mIsMergeAnimRunning || !NoteListAnimHelper.mDataChanged || mCursor.isClosed())
                return getFakeItemCache(position);
            
            mCursor.moveToPosition(position);
            return getItemCacheFromCursor(mCursor, position);
        }

        // The private-search cursor adapter replaces mCursor when isPrivateSearch is set; null
        // comes back if the cursor is closed or the position cannot be reached.
        if ((!isPrivateSearch && !mCursor.isClosed() && mCursor.moveToPosition(position))
                || (isPrivateSearch && mSearchCursorAdapter.moveToPosition(position))) {
            return getItemCacheFromCursor(isPrivateSearch ? mSearchCursorAdapter.getCursor() : mCursor, position);
        }
        return null;

    }

    @Override
    public long getItemId(int position) {
        // Mirrors getItem: snapshot ids while the animation runs or before new data, cursor ids
        // afterwards.
        if(NoteListAnimHelper.mIsMerging) {
            if(NoteListAnimHelper.mIsMergeAnimRunning || !NoteListAnimHelper.mDataChanged)
                return getFakeItemId(position);
            if (mCursor != null) {
                mCursor.moveToPosition(position);
                return ItemStore.getId(mCursor);
            }
        }
        // A position of -1 (for example an unbound holder's position) maps straight to id -1.
        if (position == -1) {
            return -1;
        }
        if (!isPrivateSearch && mCursor != null && !mCursor.isClosed() && mCursor.moveToPosition(position)) {
            long id = -1;
            // A failure reading the id is logged and reported as -1 instead of being thrown.
            try {
                id = ItemStore.getId(mCursor);
            } catch (Exception e) {
                Log.e(TAG, "error in getItemId " + e.toString());
            }
            return id;
        }else if (isPrivateSearch && mSearchCursorAdapter.moveToPosition(position)) {
            return ItemStore.getId(mSearchCursorAdapter.getCursor());
        }
        return -1;
    }




    @Override
    public BaseItem onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItem item = null;

        // The boolean given to newInstance is true only for the call-note types 4 and 5.
        switch (viewType) {
            case 2:
                item = ListItem.newInstance(parent, false);
                break;
            case 3:
                item = GridItem.newInstance(parent, false);
                break;
            case 5:
                item = GridItem.newInstance(parent, true);
                break;
            case 4:
                item = ListItem.newInstance(parent, true);
                break;
            case PhoneListAdapter.VIEW_TYPE_FOLDER_LIST:
                item = FolderListItem.newInstance(parent);
                break;
            // An unknown view type leaves item null, which is returned without click listeners.
            default:
                Log.w(TAG, "Unknown view type: " + viewType);
                break;
        }
        if(item != null){
            // Every created holder shares the adapter's click and long-click listeners.
            item.setOnClickListener(mOnClickListener);
            item.setOnLongClickListener(mOnLongClickListener);
        }

        return item;
    }

    @Override
    public void onViewAttachedToWindow(BaseItem holder) {
        super.onViewAttachedToWindow(holder);
        // Each attach in grid animated loading posts one step that widens the visible range; for a
        // 10-row cursor the counter climbs from 1 to 6, then loading stops and positions 6 to 9
        // are notified as one range of 4.
        if(mIsAnimLoad && mGridMode) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int positionStart = mAnimCounter;
                    int itemCount;
                    // Growing mAnimCounter also grows getItemCount, so each step exposes one more
                    // item.
                    if (mAnimCounter < Math.min(mCursor.getCount(), MAX_ANIM_LOAD_COUNTER)) {
                        mAnimCounter++;
                        itemCount = 1;
                    } else {
                        mIsAnimLoad = false;
                        int count = isPrivateSearch ? mSearchCursorAdapter.getCount() : mCursor.getCount();
                        // If the counter already covers every row, a single item is still notified
                        // so the final step refreshes something.
                        itemCount = mAnimCounter < count ? (count - mAnimCounter) : 1;
                    }
                    // If list mode was entered before the post ran, the range starts one earlier
                    // and is one longer.
                    if (!mGridMode) {
                        positionStart--;
                        itemCount++;
                    }
                    notifyItemRangeChanged(positionStart, itemCount);
                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseItem holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // Merge counts take priority over animated loading and the normal count.
        if(NoteListAnimHelper.mIsMerging)
            return getFakeItemCount();
        if(mIsAnimLoad && mGridMode) {
            // A missing or closed cursor shows an empty list during animated loading.
            if(mCursor == null || mCursor.isClosed())
                return 0;
            int count = isPrivateSearch ? mSearchCursorAdapter.getCount() : mCursor.getCount();
            return Math.min(count, mAnimCounter);
        }
        return getRealItemCount();
    }

    /**
     * The cursor must already be positioned on the row; ItemStore types 1 and 2 both become folder
     * entries (ItemCache type 1), type 0 becomes a note entry, and any other type yields null.
     */
    private ItemCache getItemCacheFromCursor(Cursor cursor, int position) {
        if(position >= cursor.getCount() || cursor.isClosed())
            return null;
        int type = ItemStore.getType(cursor);
        long id = ItemStore.getId(cursor);
        if (type == 1 || type == 2) {
            FolderCache cache = CacheManager.getDefault().getFolder(id);
            FolderModel folder = ItemStore.parseFolder(cursor);
            // An existing cache entry for the id is updated in place from the parsed row, so
            // holders of that cache object see the fresh values; otherwise CacheManager creates
            // one from the model.
            if (cache == null) {
                cache = CacheManager.getDefault().getFolder(folder);
            } else {
                cache.update(folder);
            }
            return new ItemCache(1, cache);
        } else if (type == 0) {
            NoteCache cache = CacheManager.getDefault().getNote(id);
            NoteModel note = ItemStore.parseNote(cursor);
            if (cache == null) {
                cache = CacheManager.getDefault().getNote(note);
            } else {
                cache.update(note);
            }
            return new ItemCache(0, cache);
        }
        return null;
    }

    //Region Merge Animation

    private ItemCache getFakeItemCache(int position) {
        // some items will be invisible during merge animation
        // so calculate in advance the real data index after animation finished
        if(position >= mTempDataForMerge.size()) {
            return null;
        }
        return mTempDataForMerge.get(position);
    }
    
    /**
     * Same bounds rule as getFakeItemCache, with -1 for positions past the snapshot.
     */
    private long getFakeItemId(int position) {
        // some items will be invisible during merge animation
        // so calculate in advance the real data index after animation finished
        if(position >= mTempDataForMerge.size()) {
            return -1;
        }
        return mTempDataForMerge.get(position).getCacheId();
    }
    
    /**
     * During the animation the snapshot size is used; afterwards it switches to the cursor's row
     * count once new data has arrived, for every merge type.
     */
    private int getFakeItemCount() {
        if(NoteListAnimHelper.mIsMergeAnimRunning)
            return mTempDataForMerge.size();
        else {
            if(mMergeType  != MERGE_TO_FOLDER) {    
                return NoteListAnimHelper.mDataChanged ? mCursor.getCount() : mTempDataForMerge.size();
            } else {
                return NoteListAnimHelper.mDataChanged ? mCursor.getCount() : mTempDataForMerge.size();
            }
        }
    }

    /**
     * Must run before mIsMerging is set, because getItemCount and getItem then still return real
     * data; onMergedAnimStart and moveNotesToFolder keep that order. The snapshot holds only as
     * many items as getItemCount returns, so an unfinished animated load is snapshotted partially.
     */
    private void buildTempData(int mergeType) {
        if (mTempDataForMerge != null) {
            mTempDataForMerge.clear();
        } else {
            mTempDataForMerge = new ArrayList<ItemCache>();
        }
        if (mCursor != null) {
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                mTempDataForMerge.add(getItem(i));
            }
        }
        processTempDataBeforeAnim(mergeType);
    }

    private void processTempDataBeforeAnim(int mergeType) {
        if(mTempDataForMerge != null && mTempDataForMerge.size() > 0) {
            // For a two-note merge or a move into a folder, the dragged item at
            // selectPositionCache drops out of the snapshot.
            if (mergeType == MERGE_TWO_NOTES || mergeType == MERGE_TO_FOLDER) {
                // remove the left one from the data (the left one will be merged, just
                // a folder will be showed)
                ItemCache removeCache = mTempDataForMerge
                        .get(NoteListAnimHelper.getMergedNoteViewCache().selectPositionCache);
                mTempDataForMerge.remove(removeCache);
            } else if (mergeType == MERGE_SOME_NOTES) {
                // Removals are collected first and applied with removeAll so that each position
                // taken from the checked-items map still refers to the unmodified snapshot;
                // removing one at a time would shift later indices.
                List<ItemCache> removeCaches = new ArrayList<ItemCache>();

                RecyclerView.ViewHolder targetHolder = NoteListAnimHelper.getMergedNoteViewCache().mTargetVh;
                for (int i = 0; i < NoteListAnimHelper.mMergedNoteIds.length; i++) {
                    // Every merged note except the drop target disappears; the target's slot
                    // becomes the folder.
                    if (targetHolder.getItemId() != NoteListAnimHelper.mMergedNoteIds[i]) {
                        int position = (Integer) mBindContext.getWrapper().getCheckedItems().get(
                                NoteListAnimHelper.mMergedNoteIds[i]);
                        removeCaches.add(mTempDataForMerge.get(position));
                    }
                }
                mTempDataForMerge.removeAll(removeCaches);
            }
        }
    }

    private void processTempDataAfterAnim(int mergeType) {
        if(mTempDataForMerge != null && mTempDataForMerge.size() > 0) {
            // Runs after processTempDataBeforeAnim removed the dragged item, so a target that lay
            // after it has moved up one: select 2, target 5 gives folder position 4, while select
            // 5, target 2 keeps 2.
            if (mergeType == MERGE_TWO_NOTES || mergeType == MERGE_TO_FOLDER) {
                // calculate new position of the merged folder
                int selectPosition = NoteListAnimHelper.getMergedNoteViewCache().selectPositionCache;
                int targetPosition = NoteListAnimHelper.getMergedNoteViewCache().targetPositionCache;
                int folderPosition = selectPosition < targetPosition ? targetPosition - 1 : targetPosition;
                ItemCache cache = mTempDataForMerge.get(folderPosition);
                boolean isCreateTimeSort = PreferenceUtils.getNoteSortWay(mContext,
                        1)==0 ? true : false;
                //时间降序需要重新排序
                if(mergeType == MERGE_TWO_NOTES || !isCreateTimeSort) {
                    mTempDataForMerge.remove(cache);
                    mNewFolderIndex = getNewFolderIndex(mTempDataForMerge, cache);
                    mTempDataForMerge.add(mNewFolderIndex, cache);
                }

                // just return mTargetVh position if order time ascending
            } else if (mergeType == MERGE_SOME_NOTES) {
                // With no folder given, the index is that of the first unpinned item older than
                // now.
                mNewFolderIndex = getNewFolderIndex(mTempDataForMerge, null);

                // just return mTargetVh position if order time ascending
                int folderPosition = NoteListAnimHelper.getMergedNoteViewCache().targetPositionCache;
                if(folderPosition < mTempDataForMerge.size()) {
                    ItemCache cache = mTempDataForMerge.get(folderPosition);
                    mTempDataForMerge.remove(cache);
                    // The index is clamped because removing the target can leave the snapshot
                    // shorter than the computed index.
                    if (mTempDataForMerge.size() < mNewFolderIndex) {
                        mNewFolderIndex = mTempDataForMerge.size();
                    }
                    mTempDataForMerge.add(mNewFolderIndex, cache);
                }
            } 
        }
    }

    /**
     * 根据排序规则寻找 folder 位置
     * @param folderCache  folderCache 就是 null 的情况下，只能看做删除笔记位置的查找逻辑
     */
    private int getNewFolderIndex(List<ItemCache> tempList, ItemCache folderCache) {
        // Sort preference 0 compares creation times, any other value compares modification times.
        int sortBy = PreferenceUtils.getNoteSortWay(mContext,
                1);
        boolean isSortByCreateTime = sortBy == 0 ? true : false;

        long startTime;
        // An empty list leaves the result at 0 because the loop never runs.
        int resultIndex = 0;
        if (folderCache == null) {
            // Without a folder, the new item is treated as created now: it goes before the first
            // unpinned item with an earlier time, e.g. [pinned, pinned, older note] gives 2.
            startTime = System.currentTimeMillis();
            for (int i = 0; i < tempList.size(); i++) {
                ItemCache itemCache = tempList.get(i);
                long modifiedDate = isSortByCreateTime ? itemCache.getCreateTime() : itemCache.getModifiedTime();
                //非置顶文件夹的时间晚于当前时间插入到这个位置前
                if (!itemCache.isStick() && startTime > modifiedDate) {
                    resultIndex = i;
                    break;
                }
                // On the last element i is bumped so that no match yields tempList.size(), i.e.
                // appending at the end.
                if (i == tempList.size() - 1) {
                    i++;
                }
                resultIndex = i;
            }
        } else {
            boolean isStickFolder = folderCache.isStick();
            //置顶文件夹需要获取到 stick time 时间
            startTime = isStickFolder ? folderCache.getStickTime() : System.currentTimeMillis();
            for (int i = 0; i < tempList.size(); i++) {
                ItemCache itemCache = tempList.get(i);
                long modifiedDate = isSortByCreateTime ? itemCache.getCreateTime() : itemCache.getModifiedTime();
                boolean stickItemCache = itemCache.isStick();

                // 虚拟出来的文件夹插入到非置顶笔记的位置
                boolean condition1 = !itemCache.isStick() && !isStickFolder;
                // An unpinned folder lands before the first unpinned item older than now, skipping
                // all pinned items.
                if (condition1 && startTime > modifiedDate) {
                    resultIndex = i;
                    break;
                }
                // 置顶文件夹插入到第一个非置顶项的位置
                boolean condition2 = !stickItemCache && isStickFolder;
                // 置顶文件夹 置顶时间大于 当前项的置顶时间
                boolean condition4 = stickItemCache && isStickFolder && startTime > itemCache.getStickTime();
                // A pinned folder lands before the first unpinned item, or before a pinned item
                // stuck earlier than itself.
                if(condition2 || condition4) {
                    resultIndex = i;
                    break;
                }
                //移动到最后的位置
                if (i == tempList.size() - 1) {
                    i++;
                }
                resultIndex = i;
            }
        }
        return resultIndex;
    }

    /**
     * Only forwards to the listener; drag-move start calls it with -1 before any merge kind is
     * known.
     */
    private void onMergedStart(int mergeType) {
        if(mActionListener != null) {
            mActionListener.onMergeStart(mergeType);
        }
    }

    private void onMergedAnimStart(int mergeType) {
        // Order matters: the observer change and snapshot come first while real data is still
        // read, then the flags switch getItem and friends to the snapshot, and the refresh shows
        // it.
        mBindContext.getWrapper().registerAdapterDataObserverTemp(false);
        buildTempData(mergeType);
        mMergeType = mergeType;
        NoteListAnimHelper.mMergeType = mMergeType;
        NoteListAnimHelper.mIsMerging = true;
        NoteListAnimHelper.mIsMergeAnimRunning = true;
        NoteListAnimHelper.mDataChanged = false;
        if(mActionListener != null) {
            mActionListener.onMergeAnimStart(mergeType);
        }
        notifyDataSetChangedWithLock(false);
    }

    private void onMergeAnimEnd(int mergeType) {
        // Reorders the snapshot to the expected post-merge layout and refreshes, so the folder
        // appears in its final slot until the real cursor arrives through setCursor.
        processTempDataAfterAnim(mergeType);
        notifyDataSetChangedWithLock(false);
        if(mActionListener != null) {
            mActionListener.onMergeAnimEnd(mergeType);
        }
    }

    private void onMergedEnd(int mergeType) {
        if(mActionListener != null) {
            FolderCache cache = null;
            // getItem here reads the new cursor because setCursor cleared mIsMerging; the item at
            // the predicted index counts only if it is a folder whose id equals mMergingFolderId.
            ItemCache itemCache = getItem(mNewFolderIndex);
            if (itemCache != null) {
                if(itemCache.getCacheObject() instanceof FolderCache) {
                    cache = (FolderCache) itemCache.getCacheObject();
                    if(NoteListAnimHelper.mMergingFolderId == null
                            || cache.getFolder().getId()!= NoteListAnimHelper.mMergingFolderId) {
                        cache = null;
                    }
                }
                
            }
            // If the predicted index misses, all items are scanned for the folder id before giving
            // up.
            if(cache == null && NoteListAnimHelper.mMergingFolderId != null ) {
                Log.w("Merged", "数据异常 mNewFolderIndex 和 刷新后data数据不匹配，开始遍历查询");
                itemCache = getNewFolderCacheById(NoteListAnimHelper.mMergingFolderId);
                if(itemCache != null
                        && itemCache.getCacheObject() instanceof FolderCache) {
                    cache = (FolderCache) itemCache.getCacheObject();
                }
            }
            if (cache != null) {
                MergeFolderInfo mergeFolderInfo = new MergeFolderInfo(cache,
                        NoteListAnimHelper.mMergedNoteIds);
                mActionListener.onMergeEnd(mergeType, mergeFolderInfo);
            } else {
                Log.w("Merged", "数据异常");
                // Failure to find the folder is reported as merge type -1 with no info.
                mActionListener.onMergeEnd(-1, null);
            }
        }

        // clear mergeNoteIds
        NoteListAnimHelper.mMergingFolderId = -1L;
        NoteListAnimHelper.mMergedNoteIds = null;
        mMergeType = -1;
        NoteListAnimHelper.mMergeType = -1;
    }

    private ItemCache getNewFolderCacheById(long folderId) {
        int count = getItemCount();
        // Linear search over the current items; rows for which getItem returns null are not
        // guarded here.
        for(int i = 0; i < count; i++) {
            ItemCache itemCache = getItem(i);
            if (itemCache.getCacheObject() instanceof FolderCache 
                    && ((FolderCache)itemCache.getCacheObject()).getFolder().getId() == folderId) {
                return itemCache;
            }
        }
        return null;
    }
    
    /**
     * Pairs the resulting folder with the ids of the notes merged into it, as passed to
     * ActionListener.onMergeEnd.
     */
    public class MergeFolderInfo {
        public FolderCache folderCache;
        public long[] mergedNoteIds;

        public MergeFolderInfo(FolderCache folderCache, long[] mergedNoteIds) {
            this.folderCache = folderCache;
            this.mergedNoteIds = mergedNoteIds;
        }
    }

    @Override
    public void moveNotesToFolder(boolean isAnimAdd) {
        // true starts a move with the same snapshot-then-flags order as onMergedAnimStart but
        // without refreshing the list; false clears every merge flag, reports MOVE_TO_FOLDER with
        // null info and restores the observer.
        if(isAnimAdd) {
            mBindContext.getWrapper().registerAdapterDataObserverTemp(false);
            buildTempData(MOVE_TO_FOLDER);
            mMergeType = MOVE_TO_FOLDER;
            NoteListAnimHelper.mMergeType = mMergeType;
            NoteListAnimHelper.mIsMerging = true;
            NoteListAnimHelper.mIsMergeAnimRunning = true;
            NoteListAnimHelper.mDataChanged = false;
            if(mActionListener != null) {
                mActionListener.onMergeAnimStart(MOVE_TO_FOLDER);
            }
        } else {
            NoteListAnimHelper.mIsMerging = false;
            NoteListAnimHelper.mIsMergeAnimRunning = false;
            NoteListAnimHelper.mDataChanged = false;
            NoteListAnimHelper.mMergingFolderId = -1L;
            NoteListAnimHelper.mMergedNoteIds = null;
            if(mActionListener != null) {
                mActionListener.onMergeEnd(MOVE_TO_FOLDER, null);
            }
            mBindContext.getWrapper().registerAdapterDataObserverTemp(true);
            mMergeType = -1;
            NoteListAnimHelper.mMergeType = mMergeType;
        }
    }

    //Region Merge Animation
    @Override
    public void mergeNotesToFolder(NoteItemTouchHelper itemTouchHelper) {
        List<RecyclerView.ViewHolder> viewHolders = mBindContext.getWrapper().getCheckedViewHolders();

        // Does nothing unless at least one checked holder exists.
        if(viewHolders == null || viewHolders.size() == 0)
            return;
        long mergedNoteIds[] = mBindContext.getWrapper().getCheckedItemIds();
        // preMergeNotesToFolder runs before onMergedAnimStart, whose snapshot trimming reads
        // NoteListAnimHelper.mMergedNoteIds and the merged view cache's target holder.
        NoteListAnimHelper.preMergeNotesToFolder(mergedNoteIds, viewHolders);
        onMergedAnimStart(MERGE_SOME_NOTES);
        NoteListAnimHelper.changeDataForMergeNotesToFolder(mergedNoteIds, viewHolders);
        NoteListAnimHelper.mergeNotesToFolder(mBindContext.getWrapper().mRecyclerView, mergedNoteIds, viewHolders, 
                new Runnable() {

                    @Override
                    public void run() {
                        // The running flag is cleared before onMergeAnimEnd so later adapter reads
                        // no longer count the animation as running.
                        NoteListAnimHelper.mIsMergeAnimRunning = false;
                        onMergeAnimEnd(MERGE_SOME_NOTES);
                        StatHelper.recordNoteMergeEvent(MERGE_SOME_NOTES);
                    }
                });
    }
    //Region OnDragItemListener
    @Override
    public void onDragMerge(RecyclerView.ViewHolder selectedVh, RecyclerView.ViewHolder targetVh) {
        // Add animation to merge note to folder
        int contentType = ((BaseItem) targetVh).getContentType();
        // Content type 0 (a note target) creates a new folder from two notes and unchecks both
        // positions; type 1 (a folder target) moves the dragged note in and unchecks only it;
        // other types do nothing.
        if (contentType == 0) {
            NoteListAnimHelper.preMergeTwoNotesToFolder((BaseNoteMixedItem) targetVh,
                    (BaseNoteMixedItem) selectedVh);
            mBindContext.getWrapper().setItemChecked(
                    NoteListAnimHelper.getMergedNoteViewCache().selectPositionCache, false);
            mBindContext.getWrapper().setItemChecked(
                    NoteListAnimHelper.getMergedNoteViewCache().targetPositionCache, false);
            // Let onMergeStart be prepared for the animation start
            // Let item in recycler view to be unvisible and swap it with fake data
            onMergedAnimStart(MERGE_TWO_NOTES);
            // Change cursor data with new Merged folder
            NoteListAnimHelper.changeDataForMergeTwoNotesToFolder((BaseNoteMixedItem) targetVh);
            NoteListAnimHelper.mergeTwoNotesToFolder(mBindContext.getWrapper().mRecyclerView, 
                    (BaseNoteMixedItem)targetVh, (BaseNoteMixedItem)selectedVh, new Runnable() {

                @Override
                public void run() {
                    NoteListAnimHelper.mIsMergeAnimRunning = false;
                    onMergeAnimEnd(MERGE_TWO_NOTES);
                    StatHelper.recordNoteMergeEvent(MERGE_TWO_NOTES);
                }
            }); 
        } else if (contentType == 1) {
            BaseNoteMixedItem targetItem = (BaseNoteMixedItem) targetVh;
            BaseNoteMixedItem selectedItem = (BaseNoteMixedItem) selectedVh;
            NoteListAnimHelper.preMoveNoteIntoFolder(targetItem, selectedItem);
            mBindContext.getWrapper().setItemChecked(
                    NoteListAnimHelper.getMergedNoteViewCache().selectPositionCache, false);

            onMergedAnimStart(MERGE_TO_FOLDER);
            NoteListAnimHelper.changeDataForMoveNoteIntoFolder(targetItem);
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    NoteListAnimHelper.mIsMergeAnimRunning = false;
                    onMergeAnimEnd(MERGE_TO_FOLDER);
                    StatHelper.recordNoteMergeEvent(MERGE_TO_FOLDER);
                }
            };
            NoteListAnimHelper.moveNoteIntoFolder(
                    mBindContext.getWrapper().mRecyclerView, 
                    targetItem, selectedItem, runnable);
        }
    }

    @Override
    public boolean onDragMove(RecyclerView.ViewHolder srcVh, RecyclerView.ViewHolder destVh) {
        /*限制只能针对一般文件夹和置顶虚拟文件夹有拖拽操作*/
        if(destVh instanceof BaseItem) {
            BaseItem item = (BaseItem) destVh;
            if(item.getContentType()== 1){
                FolderCache cacheObject = (FolderCache) item.getItemCache().getCacheObject();
                long folderId = cacheObject.getFolder().getId();
                // Folder targets with ids at or below -1 are refused, except -6, -7 and -8.
                if (folderId <= -1L && folderId != -6L
                        && folderId != -7L
                        && folderId != -8L) {
                    return false;
                }
            }
        }
        if (lastOnMoveVh != null) {
            /*只拖拽到最后一个笔记的时候会回调）*/
            if (destVh == null) {
                showBaseItemCover(lastOnMoveVh, false);
                lastOnMoveVh = null;
                return false;
            } else if (lastOnMoveVh.getLayoutPosition() != destVh.getLayoutPosition()) {
                showBaseItemCover(lastOnMoveVh, false);
                lastOnMoveVh = destVh;
                showBaseItemCover(lastOnMoveVh, true);
                return true;
            }
        } else {
            // The first valid destination gets the cover; with no previous holder and a null
            // destination the move is still accepted.
            if (destVh != null) {
                lastOnMoveVh = destVh;
                showBaseItemCover(lastOnMoveVh, true);
            }
        }
        return true;
    }

    @Override
    public boolean onDragStart(RecyclerView.ViewHolder vh, int dragFlag) {
        if (vh instanceof BaseItem){
            BaseItem baseItem = (BaseItem) vh;
            // The listener hears about the drag start only for draggable items, and the return
            // value lets the touch helper refuse the others.
            if(baseItem.isDraggable()) {
                if (mActionListener != null) {
                    mActionListener.onDragStart();
                }
            }
            return baseItem.isDraggable();
        } else {
            return false;
        }
    }

    @Override
    public void onDragMoveStart(RecyclerView.ViewHolder srcVh, int dragFlag) {
        onMergedStart(-1);
    }

    @Override
    public void onDragEnd(RecyclerView.ViewHolder destVh, int actionState, boolean isCurrentlyActive) {

        // Forgets the covered holder so the next drag starts with no cover tracked.
        lastOnMoveVh = null;
        if (mActionListener != null) {
            mActionListener.onDragEnd();
        }
    }


//Region OnDragItemListener
    private void showBaseItemCover(RecyclerView.ViewHolder holder, boolean isShowCover) {
        // Holders that are not BaseItem are ignored.
        if (holder instanceof BaseItem) {
            BaseItem item = (BaseItem) holder;
            item.onCovered(isShowCover);
        }
    }

    /**
     * Callbacks arrive in this order during a drag merge: onMergeStart(-1) when the drag starts
     * moving, onMergeAnimStart, onMergeAnimEnd, then onMergeEnd with the folder info or (-1, null)
     * when the folder was not found.
     */
    public interface ActionListener {
        void onMergeStart(int mergeType);

        void onMergeAnimStart(int mergeType);

        void onMergeAnimEnd(int megeType);

        void onMergeEnd(int mergeType, MergeFolderInfo mergeFolderInfo);

        void onDragStart();

        void onDragEnd();
    }
}
