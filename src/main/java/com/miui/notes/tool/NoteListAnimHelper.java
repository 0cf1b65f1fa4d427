/*
 * Runs the animated drag-to-merge flows of the note list: two notes into a new default-named
 * folder, several selected notes into one folder, and one note into an existing folder. Each flow
 * has three static steps. A pre step records note ids, the destination folder id and a
 * NoteViewCache in static fields. A changeData step writes through FolderStore and NoteStore. An
 * animation step fades masks and previews, slides the selected groups onto the target item, then
 * removes them from the layout manager and runs the caller's end action. The pre step must run
 * before the other two, because both read the static state it sets, and each new pre call
 * overwrites that state for every flow.
 */
package com.miui.notes.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.Utils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.R;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.BaseNoteMixedItem;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;

import java.util.List;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class NoteListAnimHelper {

    private static final String TAG = "Merged";
    /**
     * Guards against two completion callbacks both running cleanup. Each animation resets it to
     * false, and the first callback to see false sets it and schedules the end action.
     */
    public static boolean mIsAnimCompleteCallback;
    public static boolean mDataChanged;

    public static int mMergeType = -1;
    /**
     * Destination folder id: -1 after preMergeTwoNotesToFolder until its changeData step stores
     * the real id, and the existing folder's id in the move flow.
     */
    public static Long mMergingFolderId;
    /**
     * Ids of the notes being moved, read later by changeDataForMergeTwoNotesToFolder and
     * changeDataForMoveNoteIntoFolder.
     */
    public static long[] mMergedNoteIds;
    public static NoteViewCache mMergedNoteViewCache;

    //设置未合并之前笔记和它原始的位置
    public static void preMergeTwoNotesToFolder(BaseNoteMixedItem targetVh, BaseNoteMixedItem selectVh) {

        View selectView = selectVh.itemView;
        // The selected note comes first and the target note second; both end up in the new folder.
        long[] mergeIds = new long[]{selectVh.getNoteCache().getNote().getId(),
                targetVh.getNoteCache().getNote().getId()};
        mMergingFolderId = -1L;
        mMergedNoteIds = mergeIds;

        // The target holder becomes the cached target view, while the selected note's id and the
        // default folder name are stored for the animation step.
        mMergedNoteViewCache = new NoteViewCache(targetVh, selectView, targetVh.getBindPosition(), selectVh.getBindPosition(), selectVh.getNoteCache().getNote().getId(), FolderStore.pDefaultFolderName);
        // Records the target's content container size as it is now, before the animation changes
        // the item's layout.
        mMergedNoteViewCache.setNoteContainerSize(targetVh.getNoteContentContainer().getWidth(), targetVh.getNoteContentContainer().getHeight());
    }

    public static void changeDataForMergeTwoNotesToFolder(BaseNoteMixedItem target) {
        Context mContext = target.itemView.getContext();

        //数据层更新
        long ret = FolderStore.add(mContext, FolderStore.pDefaultFolderName,
                target.getNoteCache().getNote().getUpdatedAt());
        // A non-positive id from add counts as failure. Only if restoring a folder with the
        // default name also succeeds is the id looked up again; otherwise ret keeps the value add
        // returned.
        if (ret <= 0 && DataUtils.restoreNoteFolder(mContext, FolderStore.pDefaultFolderName)) {
            //已存在，并且在回收站，恢复自动创建的文件夹并获取
            ret = DataUtils.getVisibleFolderIdBySubject(mContext, FolderStore.pDefaultFolderName);
        }

        // The id is stored whether or not it is positive, and the same value is then used as the
        // move destination.
        mMergingFolderId = ret;

        NoteStore.move(mContext, mMergedNoteIds, ret);
    }

    public static void mergeTwoNotesToFolder(final RecyclerView recyclerView, final BaseNoteMixedItem targetVh, final BaseNoteMixedItem selectVh, final Runnable endAction) {

        final View targetView = targetVh.itemView;
        // Anchor info must be refreshed here because mBottomAnchorInfo and mTopAnchorInfo are read
        // further down to place the moving groups.
        targetVh.refreshAnchorInfo();
        View selectView = selectVh.itemView;


        final View selectNote = selectView.findViewById(R.id.note);
        final View targetGroup = targetView.findViewById(R.id.note_group);
        final View targetNote = targetView.findViewById(R.id.note);
        final View targetNoteTop = targetView.findViewById(R.id.note_sample_top);
        final View targetNoteBottom = targetView.findViewById(R.id.note_sample_bottom);
        final View targetCoverFrameMask = targetView.findViewById(R.id.cover_frame_mask);
        final View previewFolderGroup = targetView.findViewById(R.id.folder_group);

        final TextView targetNameText = targetView.findViewById(R.id.name);
        final TextView targetCountText = targetView.findViewById(R.id.count);

        // Both holders are kept out of recycling so RecyclerView cannot rebind their views while
        // they are animating.
        selectVh.setIsRecyclable(false);
        targetVh.setIsRecyclable(false);
        Log.i(TAG, " mergeTwoNotesToFolder targetVh.setIsRecyclable");


        // Reads the name stored by the pre step, so a missing pre call leaves mMergedNoteViewCache
        // null here.
        targetNameText.setText(mMergedNoteViewCache.newFolderName);
        targetView.findViewById(android.R.id.checkbox).setVisibility(View.GONE);

        selectView.setTranslationZ(0);
        selectView.setBackground(null);
        selectView.findViewById(android.R.id.checkbox).setVisibility(View.GONE);
        // The count is always 2 in this flow, because exactly two notes merge.
        targetCountText.setText(Utils.obtainLocalInteger(2));

        // Alpha is set to 0 before the mask is made visible, so the fade to toAlpha1Anim starts
        // from fully transparent.
        targetCoverFrameMask.setAlpha(0f);
        targetCoverFrameMask.setVisibility(View.VISIBLE);

        previewFolderGroup.setAlpha(0f);
        previewFolderGroup.setVisibility(View.VISIBLE);

        AnimState checkedAnim = new AnimState("checkUnselect");
        checkedAnim.add(ViewProperty.SCALE_X, 1.0);
        checkedAnim.add(ViewProperty.SCALE_Y, 1.0);
        View checkbox = targetView.findViewById(android.R.id.checkbox);
        // Animates the target checkbox's scale back to 1.0 on both axes, after the line above has
        // hidden it.
        Folme.useAt(checkbox).state().to(checkedAnim);

        //任务列表3:m定义两个变量到两个状态动画
        AnimState toAlpha0Anim = new AnimState("toAlpha0Anim");
        toAlpha0Anim.add(ViewProperty.ALPHA, 0.0);
        // Fades out the bodies of both notes, leaving only the masks and folder preview in view.
        Folme.useAt(selectNote, targetNote).state().to(toAlpha0Anim);

        // One alpha-1 state is reused for the target mask, the folder preview and the selected
        // item's mask.
        final AnimState toAlpha1Anim = new AnimState("toAlpha1Anim");
        toAlpha1Anim.add(ViewProperty.ALPHA, 1.0);


        //任务列表4: 提前定义任务列表2和任务列表1执行完毕后需要执行的动作
        mIsAnimCompleteCallback = false;
        // Cleanup after both animations: detaches the selected item view, makes the target's top
        // and bottom samples opaque, hides the sliding target group, then runs the caller's action
        // if given.
        Runnable endAnimAction = new Runnable() {
            @Override
            public void run() {
                recyclerView.getLayoutManager().removeView(selectVh.itemView);
                targetNoteBottom.setAlpha(1);
                targetNoteTop.setAlpha(1);
                targetGroup.setVisibility(View.INVISIBLE);
                if (endAction != null) {
                    endAction.run();
                }
            }
        };

        //任务列表5:执行蒙层渐现动画并定义动画执行完毕之后调用上面提前定义的动作
        Folme.useAt(targetCoverFrameMask).state().to(toAlpha1Anim);
        // Attached only to the preview-folder fade. It races with the move callback below, and
        // whichever finishes first schedules the cleanup.
        TransitionListener mListenerMask = new TransitionListener() {
            @Override
            public void onComplete(Object toTag) {
                super.onComplete(toTag);
                Log.i(TAG, " mergeTwoNotesToFolder folme end");
                if (!mIsAnimCompleteCallback) {
                    //等待选中的笔记进入目标位置的动画结束之后补充一次endAnimAction, 保证渐显动画结束
                    mIsAnimCompleteCallback = true;
                    // The delay is 30 * 2 + 50 = 110 ms, so the other animation can end before
                    // views are removed.
                    targetCoverFrameMask.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endAnimAction.run();
                        }
                    }, 30 * 2 + 50);
                }
            }
        };
        // This config goes only on the preview-folder fade, so the mask fade carries no listener.
        AnimConfig mConfigMask = new AnimConfig().addListeners(mListenerMask);

        //任务列表6:执行目标view的previewFolder渐现动画
        Folme.useAt(previewFolderGroup).state().to(toAlpha1Anim, mConfigMask);


        // Slides the target note group toward the target's bottom anchor without scaling.
        ItemAnimHelper.transformToTargetViewNoScale(targetGroup, targetVh.mBottomAnchorInfo, null, 0.4f);

        //任务列表7:选中的选中的列表单独设置蒙层并执行蒙层渐显动画
        final View selectMask = selectView.findViewById(R.id.cover_frame_mask);

        selectMask.setAlpha(0f);
        selectMask.setVisibility(View.VISIBLE);
        // The selected item gets its own mask with the sample-top background, faded in the same
        // way as the target's.
        selectMask.setBackgroundResource(R.drawable.note_sample_top_bg);

        Folme.useAt(selectMask).state().to(toAlpha1Anim);


        //任务列表8:执行选中的view进入目标位置的动画
        ItemAnimHelper.moveIntoAnotherItemWithCallBack(selectView.findViewById(R.id.note_group), new Point((int) selectView.getX(), (int) selectView.getY()), targetView, targetVh.mTopAnchorInfo, new Runnable() {
            // Runs when the selected note group, starting at the item's current x and y cast to
            // int, reaches the target's top anchor. It schedules the same 110 ms cleanup if the
            // preview listener has not already done so.
            @Override
            public void run() {
                //进入目标位置的动画猜测和定义的蒙层渐显动画同时结束，进入该函数处理
                if (!mIsAnimCompleteCallback) {
                    Log.i(TAG, " mergeTwoNotesToFolder moveIntoAnotherItemWithCallBack folme比预期完成的早");
                    mIsAnimCompleteCallback = true;
                    targetCoverFrameMask.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endAnimAction.run();
                        }
                    }, 30 * 2 + 50);
                }
            }
        }, 0.4f);

    }

    //多篇纸笔记合并为一个文件夹
    public static void preMergeNotesToFolder(long[] mergeIds, List<RecyclerView.ViewHolder> selectVh) {
        // The first holder is the dragged item that visually becomes the folder, so the list must
        // not be empty. No select view or selected id is cached here, and -1 stands in for both.
        BaseNoteMixedItem dragItem = (BaseNoteMixedItem) selectVh.get(0);
        mMergedNoteIds = mergeIds;
        mMergedNoteViewCache = new NoteViewCache(dragItem, null, dragItem.getBindPosition(), -1, -1, FolderStore.pDefaultFolderName);
    }

    public static void changeDataForMergeNotesToFolder(long[] mergeIds, List<RecyclerView.ViewHolder> selectVh) {
        Context mContext = selectVh.get(0).itemView.getContext();

        //数据层更新
        long ret = FolderStore.add(mContext, FolderStore.pDefaultFolderName,
                ((BaseNoteMixedItem) selectVh.get(0)).getNoteCache().getNote().getUpdatedAt());
        if (ret <= 0 && DataUtils.restoreNoteFolder(mContext, FolderStore.pDefaultFolderName)) {
            //已存在，并且在回收站，恢复自动创建的文件夹并获取
            ret = DataUtils.getVisibleFolderIdBySubject(mContext, FolderStore.pDefaultFolderName);
        }

        // Unlike the two-note flow, this path moves the ids passed in, not the ones stored in
        // mMergedNoteIds.
        mMergingFolderId = ret;
        NoteStore.move(mContext, mergeIds, ret);
    }

    public static void mergeNotesToFolder(final RecyclerView recyclerView, long[] mergeIds, final List<RecyclerView.ViewHolder> selectVh, final Runnable endAction) {

        // The shared item animation duration is used below for the folder preview fade.
        long duringTime = ItemAnimHelper.getAnimDuration();

        BaseNoteMixedItem dragItem = (BaseNoteMixedItem) selectVh.get(0);
        // Refreshed before the loop and the group slide read the drag item's anchors.
        dragItem.refreshAnchorInfo();
        final View dragView = dragItem.itemView;
        ((CheckBox) dragView.findViewById(android.R.id.checkbox)).setChecked(false);

        final View dragGroup = dragView.findViewById(R.id.note_group);
        // Foregrounds are cleared on the dragged group and the preview, so no highlight stays on
        // them during the fade.
        dragGroup.setForeground(null);

        final View dragNote = dragView.findViewById(R.id.note);
        final View dragTop = dragView.findViewById(R.id.note_sample_top);
        final View dragMid = dragView.findViewById(R.id.note_sample_mid);
        final View dragBottom = dragView.findViewById(R.id.note_sample_bottom);

        final View targetMask = dragView.findViewById(R.id.cover_frame_mask);
        final View previewFolderGroup = dragView.findViewById(R.id.folder_group);

        previewFolderGroup.setForeground(null);

        final TextView targetNameText = dragView.findViewById(R.id.name);
        final TextView targetCountText = dragView.findViewById(R.id.count);

        targetNameText.setText(mMergedNoteViewCache.newFolderName);

        // The count comes from the id array, not from the number of view holders, so it can differ
        // from selectVh.size().
        final int checkedCount = mergeIds.length;

        AnimState toAlpha0Anim = new AnimState("toAlpha0Anim");
        toAlpha0Anim.add(ViewProperty.ALPHA, 0.0);

        final AnimState toAlpha1Anim = new AnimState("toAlpha1Anim");
        toAlpha1Anim.add(ViewProperty.ALPHA, 1.0);

        targetCountText.setText(Utils.obtainLocalInteger(checkedCount));

        targetMask.setAlpha(0f);
        targetMask.setVisibility(View.VISIBLE);

        // The preview group is made visible without resetting its alpha; its fade to 1 starts
        // further down.
        previewFolderGroup.setVisibility(View.VISIBLE);

        // Every selected holder, the dragged one included, is kept out of recycling for the whole
        // animation.
        for (RecyclerView.ViewHolder vhdrag : selectVh) {
            vhdrag.setIsRecyclable(false);
        }


        Folme.useAt(dragNote).state().to(toAlpha0Anim);
        Folme.useAt(targetMask).state().to(toAlpha1Anim);


        // Only the dragged item's group slides to its own bottom anchor; the other items move into
        // the dragged view below.
        ItemAnimHelper.transformToTargetViewNoScale(dragGroup, dragItem.mBottomAnchorInfo, null, 0.45f);

        // Index 0 is skipped because it is the dragged item that receives the others. Each
        // remaining item loses its checkbox, fades its body out and its mask in, then slides into
        // the dragged view's top anchor.
        for (int i = 1; i < selectVh.size(); i++) {

            View moveView = selectVh.get(i).itemView;

            View selectNote = moveView.findViewById(R.id.note);
            moveView.findViewById(android.R.id.checkbox).setVisibility(View.GONE);

            Folme.useAt(selectNote).state().to(toAlpha0Anim);

            final View selectMask = moveView.findViewById(R.id.cover_frame_mask);

            selectMask.setAlpha(0f);
            selectMask.setVisibility(View.VISIBLE);
            selectMask.setBackgroundResource(R.drawable.note_sample_top_bg);

            Folme.useAt(selectMask).state().to(toAlpha1Anim);

            View dragModelView = moveView.findViewById(R.id.note_group);
            dragModelView.setForeground(null);
            ItemAnimHelper.moveIntoAnotherItem(dragModelView,
                    new Point((int) moveView.getX(), (int) moveView.getY()),
                    dragView, dragItem.mTopAnchorInfo, 0.45f);
        }
        // Cleanup here hangs off the end action of this property animation, not off a Folme
        // listener, so no completion flag is needed.
        previewFolderGroup.animate().
                alpha(1).
                setDuration(duringTime).
                setInterpolator(new EaseManager.SpringInterpolator()).
                withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Detaches every merged item view except the dragged one, which stays as
                        // the folder.
                        for (int i = 1; i < selectVh.size(); i++) {
                            recyclerView.getLayoutManager().removeView(selectVh.get(i).itemView);
                        }
                        // The middle sample fades in only when more than two notes merge: 3 ids
                        // show it, 2 ids leave it untouched.
                        if (checkedCount > 2) {
                            dragMid.animate().alpha(1f).start();
                        }
                        dragBottom.setAlpha(1);
                        dragTop.setAlpha(1);
                        // The sliding group is hidden after the top and bottom samples are made
                        // opaque, so the folder look remains.
                        dragGroup.setVisibility(View.INVISIBLE);
                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                }).start();
    }

    //移动笔记（笔记移动到文件夹）
    public static void preMoveNoteIntoFolder(BaseNoteMixedItem targetVh, BaseNoteMixedItem selectVh) {

        View selectView = selectVh.itemView;
        long[] mergeIds = new long[]{selectVh.getNoteCache().getNote().getId()};
        // The target holder's cache must hold a FolderCache, or this cast throws; its folder id
        // becomes the destination.
        mMergingFolderId = ((FolderCache) targetVh.getItemCache().getCacheObject()).getFolder().getId();
        mMergedNoteIds = mergeIds;
        // The default folder name is stored here too, though this flow moves into an existing
        // folder.
        mMergedNoteViewCache = new NoteViewCache(targetVh, selectView, targetVh.getBindPosition(), selectVh.getBindPosition(), selectVh.getNoteCache().getNote().getId(), FolderStore.pDefaultFolderName);
    }

    public static void changeDataForMoveNoteIntoFolder(BaseNoteMixedItem target) {
        Context mContext = target.itemView.getContext();

        //数据层更新
        NoteStore.move(mContext, mMergedNoteIds, mMergingFolderId);
    }

    public static void moveNoteIntoFolder(final RecyclerView recyclerView, final BaseNoteMixedItem targetVh, final BaseNoteMixedItem selectVh, final Runnable endAction) {

        mIsAnimCompleteCallback = false;
        final View targetView = targetVh.itemView;
        targetVh.refreshAnchorInfo();
        View selectView = selectVh.itemView;

        // Clears the target folder's covered state before the note slides in.
        targetVh.onCovered(false);

        final View selectMask = selectView.findViewById(R.id.cover_frame_mask);
        selectMask.setAlpha(0f);
        selectMask.setVisibility(View.VISIBLE);
        selectMask.setBackgroundResource(R.drawable.note_sample_top_bg);
        // The selected item's mask fades in through the view property animator rather than Folme.
        selectMask.animate().alpha(1).start();

        selectVh.setIsRecyclable(false);

        selectView.setTranslationZ(0);
        selectView.setBackground(null);
        selectView.findViewById(android.R.id.checkbox).setVisibility(View.GONE);

        final View selectNoteGroup = selectView.findViewById(R.id.note_group);

        // Despite its name, this holds the selected item's position, not its size; it is the start
        // point of the slide.
        final Point selectSize = new Point((int) selectView.getX(), (int) selectView.getY());

        // Cleanup: detaches the selected item view, removes its note group from the target's view,
        // bumps the folder count, shows the checkbox again and reveals one more sample sheet.
        final Runnable endAnimAction = new Runnable() {
            @Override
            public void run() {
                recyclerView.getLayoutManager().removeView(selectVh.itemView);
                ((ViewGroup) targetVh.itemView).removeView(selectNoteGroup);

                TextView countText = targetVh.itemView.findViewById(R.id.count);
                // The new count comes from parsing the count text on screen. For example, "1"
                // becomes 2, and it is written back to the view and to both cached folder objects.
                int oldCount = Integer.parseInt(countText.getText().toString());
                int count = oldCount + 1;
                countText.setText(Utils.obtainLocalInteger(count));
                ((FolderCache) targetVh.getItemCache().getCacheObject()).getFolder().setCount(count);
                ((FolderCache) NoteListAnimHelper.getMergedNoteViewCache().getItemCache().getCacheObject()).getFolder().setCount(count);

                targetVh.itemView.findViewById(android.R.id.checkbox).setVisibility(View.VISIBLE);
                // Old count 1: the bottom sample turns from 20 to 10 degrees while fading in over
                // 600 ms. Old count 2: the middle sample turns from 10 to -1 degrees in the same
                // way.
                if (oldCount == 1) {
                    View sample = targetVh.itemView.findViewById(R.id.note_sample_bottom);
                    sample.setRotation(20);
                    sample.animate().rotation(10).alpha(1).setDuration(600).start();
                }
                if (oldCount == 2) {
                    View sample = targetVh.itemView.findViewById(R.id.note_sample_mid);
                    sample.setRotation(10);
                    sample.animate().rotation(-1).alpha(1).setDuration(600).start();
                }

                // Folder samples are collapsed after the counts and samples are updated.
                targetVh.expandFolderSamples(false);

                if (endAction != null) {
                    endAction.run();
                }
            }
        };
        // No second listener races with this callback here; the flag only stops a repeated
        // callback from scheduling cleanup twice, and the 110 ms delay is posted on the
        // RecyclerView.
        ItemAnimHelper.moveIntoAnotherItemWithCallBack(selectNoteGroup, selectSize, targetView, targetVh.mTopAnchorInfo, new Runnable() {
            @Override
            public void run() {
                //进入目标文件夹位置的动画猜测和定义的蒙层渐显动画同时结束，进入该函数处理
                if (!mIsAnimCompleteCallback) {
                    Log.i(TAG, "moveNoteIntoFolder  moveIntoAnotherItemWithCallBack folme end");
                    mIsAnimCompleteCallback = true;
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endAnimAction.run();
                        }
                    }, 30 * 2 + 50);
                }
            }
        }, 0.35f);
    }

    /**
     * Returns null for a null view. Otherwise it draws the view into an ARGB_8888 bitmap of the
     * view's current size, and Bitmap.createBitmap throws if either dimension is zero.
     */
    public static Bitmap getViewSnapshot(Context mContext, View v) {
        if (v == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the negative scroll offsets puts the visible scrolled content at the
        // bitmap's origin.
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        return bitmap;
    }


    /**
     * Removes the cached target item view from the layout manager at most once for each
     * NoteViewCache. Calls with no view or no layout manager do nothing, but a null cache fails on
     * the first flag check.
     */
    public static void clearTargetView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager recyclerLayoutMgr = recyclerView.getLayoutManager();
        if (recyclerLayoutMgr == null) {
            return;
        }
        //避免重复清除
        if (!NoteListAnimHelper.getMergedNoteViewCache().mHasClearTarget) {
            NoteListAnimHelper.getMergedNoteViewCache().mHasClearTarget = true;
            Log.d(TAG, " clearTargetView" + "  viewholder = " + NoteListAnimHelper.getMergedNoteViewCache().mTargetVh.toString() + " \n itemView = " + NoteListAnimHelper.getMergedNoteViewCache().mTargetVh.itemView.toString());
            // The holder is made non-recyclable before its view is removed, so RecyclerView does
            // not reuse it.
            NoteListAnimHelper.getMergedNoteViewCache().mTargetVh.setIsRecyclable(false);
            recyclerLayoutMgr.removeView(NoteListAnimHelper.getMergedNoteViewCache().mTargetVh.itemView);
        }
    }

    /**
     * Snapshot of one merge taken by a pre step: the target holder and its item cache, the
     * selected view, both adapter positions, both ids and the folder name to show.
     */
    public static class NoteViewCache {
        public RecyclerView.ViewHolder mTargetVh;
        private ItemCache mItemCache;
        private View mSelectView;
        public int targetPositionCache;
        public int selectPositionCache;
        public long targetViewId;
        public long selectViewId;
        /**
         * Set by clearTargetView so a second call with the same cache does not remove the target
         * view again.
         */
        public boolean mHasClearTarget = false;
        public String newFolderName;

        /**
         * Stays null unless setNoteContainerSize is called, which only the two-note merge does.
         */
        private Size mNoteContainerSize = null;

        public NoteViewCache(BaseNoteMixedItem targetViewCache, View selectView, int lastPosition, int selectPositionCache, long selectViewId, String newFolderName) {
            mTargetVh = targetViewCache;
            mItemCache = targetViewCache.getItemCache();
            mSelectView = selectView;
            targetPositionCache = lastPosition;
            this.selectPositionCache = selectPositionCache;
            // The target id comes from the item cache's id, while the selected id is passed in and
            // is -1 in the multi-note flow.
            this.targetViewId = targetViewCache.getItemCache().getCacheId();
            this.selectViewId = selectViewId;
            this.newFolderName = newFolderName;

        }

        public ItemCache getItemCache() {
            return mItemCache;
        }

        /**
         * Valid only when the target's cache holds a NoteCache; in the move-into-folder flow it
         * holds a FolderCache, and this cast would throw.
         */
        public NoteCache getDataCache() {
            return (NoteCache) mItemCache.getCacheObject();
        }

        public View getSelectView() {
            return mSelectView;
        }

        public void setNoteContainerSize(int width, int height) {
            mNoteContainerSize = new Size(width, height);
        }

        public Size getNoteContainerSize() {
            return mNoteContainerSize;
        }
    }

    public static NoteViewCache getMergedNoteViewCache() {
        return mMergedNoteViewCache;
    }

    public static boolean mIsMerging;
    public static boolean mIsMergeAnimRunning;
}
