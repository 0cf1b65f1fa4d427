/*
 * Binds one entry of the notes list that may be a note (cache type 0) or a folder (cache type 1).
 * The holder carries a note container and an optional folder container and shows only the one that
 * matches. Notes get their time, alarm icon, snippet and drag permission, and their alpha is
 * adjusted while NoteListAnimHelper runs a merge; folders get name, count, pin icon and stacked
 * sample pages. After either branch, onUpdateEditable applies the action-mode checked foreground.
 * onCovered animates the cover frame of the shown container and, for folders, draws the sample
 * pages together, using anchors that refreshAnchorInfo recreates first.
 */
package com.miui.notes.component;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.tool.NoteListAnimHelper;

import miuix.animation.Folme;
import miuix.animation.IFolme;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public abstract class BaseNoteMixedItem extends BaseItem {
    protected IFolme mItemViewFolme = null;

    /**
     * Holds -1 before the first bind, then 0 for a note or 1 for a folder.
     */
    private int mContentType = -1;
    private int mBindPosition = -1;
    /**
     * Becomes true only when a note is bound.
     */
    private boolean mDraggable = false;
    /**
     * Holds the bound note's snippet; folder binds leave it unchanged.
     */
    public String content;
    protected ItemCache mItemCache;
    protected ViewGroup mFolderContainer;
    protected ViewGroup mNoteContainer;
    protected BindContext mBindContext;

    protected String mLastImageRes = null;
    protected TextView mTime;
    protected ImageView mAlarm;

    protected ImageView mStick;
    protected ViewGroup mNoteContent;
    protected TextView mFolderName;
    protected TextView mFolderCount;
    protected ImageView mFolderStick;
    protected ViewGroup mNoteSampleGroup;
    protected View mSampleTop;
    protected View mSampleBottom;
    protected View mSampleMid;
    protected NoteBaseContent mNoteBaseContent;
    protected float mContentRadius;

    /**
     * Set by note binds and cleared by folder binds. A note that is the target of a running merge
     * returns before it is set.
     */
    protected NoteCache mNoteDataCache;

    public BaseNoteMixedItem(View itemView) {
        super(itemView);
        mContentRadius = itemView.getContext().getResources().getDimension(R.dimen.v12_grid_item_shape_radius);
        itemView.setLongClickable(false);

        mItemViewFolme = Folme.useAt(itemView);
        mItemViewFolme.touch().setTint(0.03f, 0f, 0f, 0f);
        // note_group is used without a null check here and in initNoteGroup, while folder_group
        // may be missing and is checked before most uses.
        mNoteContainer = itemView.findViewById(R.id.note_group);
        initNoteGroup();
        mFolderContainer = itemView.findViewById(R.id.folder_group);
        initFolderGroup();

    }

    @Override
    public void bind(ItemCache cache, BindContext context, int position) {
        mItemCache = cache;
        mContentType = cache.getCacheType();
        mBindPosition = position;
        mBindContext = context;
        mDraggable = false;

        if (itemView.getVisibility() != View.VISIBLE) {
            itemView.setVisibility(View.VISIBLE);
        }


        // Stays 0 for a cache type other than 0 or 1, and that 0 is then used for the checked
        // lookup below.
        long targetItemId = 0L;
        // content type 0: note, 1: folder
        if (mItemCache.getCacheType() == 0) {
            itemView.setLongClickable(false);
            // Only note entries are reported as draggable.
            mDraggable = true;
            // mContentType == ItemCache.CONTENT_TYPE_NOTE
            NoteCache noteCache = (NoteCache) mItemCache.getCacheObject();
            targetItemId = noteCache.getNote().getId();
            content = noteCache.getNote().getSnippet();
            // handle date:
            mTime.setText(noteCache.getFormattedSortedDate());
            // The alarm shows only when the reminder time is strictly later than the current
            // clock; a past or zero reminder hides it.
            mAlarm.setVisibility(noteCache.getNote().getRemindAt() > System.currentTimeMillis() ? View.VISIBLE : View.GONE);

            // handle alpha
            if (NoteListAnimHelper.mIsMerging) {
                // The note that a running merge targets returns here, so its alpha, stored note
                // cache and checked foreground keep whatever they held before.
                if (NoteListAnimHelper.getMergedNoteViewCache() != null
                        && NoteListAnimHelper.getMergedNoteViewCache().targetViewId == noteCache.getNote().getId()) {
                    return;
                }
                // For merge type 4, notes being moved are hidden with alpha 0 and the others are
                // made opaque. Alpha is written only when it would change.
                if (NoteListAnimHelper.mMergeType == 4) {

                    if (mBindContext.getWrapper().isItemIdMoving(targetItemId)) {
                        if (mNoteContainer.getAlpha() == 1) mNoteContainer.setAlpha(0f);
                    } else {
                        if (mNoteContainer.getAlpha() < 1) mNoteContainer.setAlpha(1f);
                    }
                }
            } else {
                // Outside a merge, any alpha below 1 is reset to fully opaque.
                if (mNoteContainer.getAlpha() < 1) mNoteContainer.setAlpha(1f);
            }

            // handle data:

            mNoteDataCache = noteCache;

            if (mNoteContainer.getVisibility() != View.VISIBLE) {
                mNoteContainer.setVisibility(View.VISIBLE);
            }
            if (null != mFolderContainer) {
                // The folder container becomes INVISIBLE, keeping its layout space, and its sample
                // pages are faded out. The folder branch below instead sets the note container to
                // GONE.
                mFolderContainer.setVisibility(View.INVISIBLE);
                mNoteSampleGroup.findViewById(R.id.note_sample_top).setAlpha(0);
                mNoteSampleGroup.findViewById(R.id.note_sample_bottom).setAlpha(0);
                mNoteSampleGroup.findViewById(R.id.note_sample_mid).setAlpha(0);
            }
        } else if (mItemCache.getCacheType() == 1) {
            mNoteDataCache = null;
            // The cast assumes the cache holds a FolderCache once the type is 1.
            FolderCache folderCache = (FolderCache) mItemCache.getCacheObject();
            targetItemId = folderCache.getFolder().getId();
            mFolderName.setText(folderCache.getFolder().getSubject());
            int count = folderCache.getFolder().getCount();
            mFolderCount.setText(Utils.obtainLocalInteger(count));
            // The top sample always shows, the bottom one from two notes and the middle one from
            // three. For example, a count of 2 shows top and bottom, and 4 shows all three.
            mNoteSampleGroup.findViewById(R.id.note_sample_top).setAlpha(1);
            mNoteSampleGroup.findViewById(R.id.note_sample_bottom).setAlpha(0);
            mNoteSampleGroup.findViewById(R.id.note_sample_mid).setAlpha(0);
            if (count > 1) {
                mNoteSampleGroup.findViewById(R.id.note_sample_bottom).setAlpha(1);
            }
            if (count > 2) {
                mNoteSampleGroup.findViewById(R.id.note_sample_mid).setAlpha(1);
            }
            mFolderCount.setText(Utils.obtainLocalInteger(count));
            // The pinned icon appears only when stickAt is positive.
            mFolderStick.setVisibility(folderCache.getFolder().getStickAt() > 0 ? View.VISIBLE : View.GONE);
            mNoteContainer.setVisibility(View.GONE);
            mFolderContainer.setVisibility(View.VISIBLE);
        }

        // 所有条目 , 在开启多选 时，需要进行checked 的更新! 。
        if (context.isInActionMode()) {
            onUpdateEditable(true, context.isItemIdChecked(targetItemId));
        } else {
            onUpdateEditable(false, false);
        }
    }

    /**
     * Requires note_group to be present, since mNoteContainer is used without a check.
     */
    protected void initNoteGroup() {

        mTime = mNoteContainer.findViewById(R.id.time);
        mAlarm = mNoteContainer.findViewById(R.id.alarm);
        mStick = mNoteContainer.findViewById(R.id.stick);
        mNoteContent = mNoteContainer.findViewById(R.id.content);

    }

    protected void initFolderGroup() {
        if (null != mFolderContainer) {
            mFolderName = mFolderContainer.findViewById(R.id.name);
            mFolderCount = mFolderContainer.findViewById(R.id.count);
            mFolderStick = mFolderContainer.findViewById(R.id.folder_stick);
            mNoteSampleGroup = mFolderContainer.findViewById(R.id.note_sample_group);
            mSampleTop = mFolderContainer.findViewById(R.id.note_sample_top);
            mSampleBottom = mFolderContainer.findViewById(R.id.note_sample_bottom);
            mSampleMid = mFolderContainer.findViewById(R.id.note_sample_mid);
        }
    }

    abstract public ViewGroup getNoteContentContainer();

    /**
     * Inserts the view at index 0, so it draws beneath the other children of the content group.
     * Each call adds another child; earlier ones are not removed.
     */
    public void setContent(NoteBaseContent contentView) {
        mNoteBaseContent = contentView;
        mNoteContent.addView(contentView.getItemView(), 0);
    }


    @Override
    public int getContentType() {
        return mContentType;
    }

    @Override
    public int getBindPosition() {
        return mBindPosition;
    }

    @Override
    public ItemCache getItemCache() {
        return mItemCache;
    }

    public NoteCache getNoteCache() {
        return mNoteDataCache;
    }

    @Override
    public boolean isDraggable() {
        return mDraggable;
    }

    public int mFolderHeight;
    public ItemAnimHelper.AnchorInfo mMAnchorInfo;
    public ItemAnimHelper.AnchorInfo mTopAnchorInfo;
    public ItemAnimHelper.AnchorInfo mBottomAnchorInfo;

    public void refreshAnchorInfo() {
        // Without a folder container, the height and anchors keep their earlier values.
        if (null == mFolderContainer) {
            return;
        }
        mFolderHeight = mFolderContainer.getHeight();
        View t = mFolderContainer.findViewById(R.id.note_sample_top);
        View b = mFolderContainer.findViewById(R.id.note_sample_bottom);
        mTopAnchorInfo = getAnchorInfoFromView(t);
        mBottomAnchorInfo = getAnchorInfoFromView(b);
    }

    protected abstract ItemAnimHelper.AnchorInfo getAnchorInfoFromView(View child);

    @Override
    public void onCovered(boolean state) {
        refreshAnchorInfo();
        ViewGroup currentContent;
        // content type 0: note
        if (mContentType == 0) {
            currentContent = mNoteContainer;
        } else {
            currentContent = mFolderContainer;
        }

        View view = currentContent.findViewById(R.id.cover_frame);
        if (state) {
            HapticFeedbackTool.getInstance().performHold(view);
            view.setVisibility(View.VISIBLE);
            AnimState start = new AnimState("coverselect");
            start.add(ViewProperty.ALPHA, 1.0);
            // Each state target is preceded by cancel, so a running animation on the same view
            // stops before the new target starts.
            Folme.useAt(view).state().cancel();
            Folme.useAt(view).state().to(start);

            start = new AnimState("contentSelect");
            // While covered, the chosen container eases to 95% scale and the checkbox to 85%, as
            // the frame fades to full alpha.
            start.add(ViewProperty.SCALE_X, (float) 0.95);
            start.add(ViewProperty.SCALE_Y, (float) 0.95);
            Folme.useAt(currentContent).state().cancel();
            Folme.useAt(currentContent).state().to(start);

            start = new AnimState("checkboxSelect");
            start.add(ViewProperty.SCALE_X, (float) 0.85);
            start.add(ViewProperty.SCALE_Y, (float) 0.85);
            Folme.useAt(mCheck).state().cancel();
            Folme.useAt(mCheck).state().to(start);

        } else {
            AnimState start = new AnimState("coverunselect");
            start.add(ViewProperty.ALPHA, 0.0);
            Folme.useAt(view).state().cancel();
            Folme.useAt(view).state().to(start);

            start = new AnimState("contentUnselect");
            start.add(ViewProperty.SCALE_X, (float) 1.0);
            start.add(ViewProperty.SCALE_Y, (float) 1.0);
            Folme.useAt(currentContent).state().cancel();
            Folme.useAt(currentContent).state().to(start);

            // The checkbox reuses the contentUnselect state, so it also returns to full scale.
            Folme.useAt(mCheck).state().cancel();
            Folme.useAt(mCheck).state().to(start);
        }

        // content type 1: folder
        if (mContentType == 1) {
            expandFolderSamples(state);
        }
    }

    public abstract int getNoteContainerLayoutRes();

    public abstract int getFolderContainerLayoutRes();

    /**
     * Expanding moves the top sample down 6 dp, the bottom sample up 6 dp and the middle one down
     * 2 dp; collapsing sends all three back to 0. The view targets are absolute, but the top
     * anchor's Y shifts relative to its current value, so each expand needs a matching collapse.
     */
    public void expandFolderSamples(boolean target) {
        EaseManager.SpringInterpolator style = new EaseManager.SpringInterpolator();
        if (target) {
            mSampleTop.animate().
                    translationY(UIUtils.dip2px(itemView.getContext(), 6))
                    .setInterpolator(style)
                    .start();
            // Keeps the top anchor in step with the moved top sample. mTopAnchorInfo must already
            // exist, which refreshAnchorInfo ensures.
            mTopAnchorInfo.setY(mTopAnchorInfo.getY() + UIUtils.dip2px(mSampleTop.getContext(), 6));
            mSampleBottom.animate()
                    .translationY(UIUtils.dip2px(itemView.getContext(), -6))
                    .setInterpolator(style)
                    .start();
            mSampleMid
                    .animate()
                    .translationY(UIUtils.dip2px(itemView.getContext(), 2))
                    .setInterpolator(style)
                    .start();
        } else {
            mSampleTop.animate().
                    translationY(0)
                    .setInterpolator(style)
                    .start();
            mTopAnchorInfo.setY(mTopAnchorInfo.getY() - UIUtils.dip2px(mSampleTop.getContext(), 6));
            mSampleBottom.animate()
                    .translationY(0)
                    .setInterpolator(style)
                    .start();
            mSampleMid
                    .animate()
                    .translationY(0)
                    .setInterpolator(style)
                    .start();
        }
    }

    @Override
    public boolean onUpdateEditable(boolean isEditable, boolean checked) {
        // Both containers get the pressed foreground when the item is checked and no merge is
        // running; otherwise both are cleared. Only one of the two is visible at a time.
        if (checked && !NoteListAnimHelper.mIsMerging) {
            Drawable picture = itemView.getContext().getDrawable(R.drawable.phone_item_press_fg);
            mNoteContainer.setForeground(picture);
            if (null != mFolderContainer) {
                mFolderContainer.setForeground(itemView.getContext().getDrawable(R.drawable.phone_item_press_fg));
            }
        } else {
            mNoteContainer.setForeground(null);
            if (null != mFolderContainer) {
                mFolderContainer.setForeground(null);
            }
        }
        // The result comes from the base class, after the foregrounds are set.
        return super.onUpdateEditable(isEditable, checked);
    }
}
