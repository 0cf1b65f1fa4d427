/*
 * Binds one folder entry of the notes list to a view holder and drives its selection visuals. bind
 * reads a FolderCache to fill in the name, the localized note count and the pinned icon, and shows
 * one to three stacked sample pages depending on the count. When action mode is on, it applies the
 * checked foreground through onUpdateEditable. onCovered fades in a cover frame, shrinks the
 * folder container and checkbox, and for folder content draws the sample pages together or lets
 * them settle back. refreshAnchorInfo must run before expandFolderSamples, because it creates the
 * top anchor that the expansion shifts; onCovered calls them in that order.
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

public abstract class BaseFolderItem extends BaseItem {
    protected IFolme mItemViewFolme = null;

    /**
     * Holds -1 until the first bind, then the cache type of the bound item.
     */
    private int mContentType = -1;
    private int mBindPosition = -1;
    /**
     * bind resets this to false, and nothing in this class sets it to true.
     */
    private boolean mDraggable = false;
    public String content;
    protected ItemCache mItemCache;
    protected ViewGroup mFolderContainer;
    protected BindContext mBindContext;

    protected String mLastImageRes = null;
    protected TextView mFolderName;
    protected TextView mFolderCount;
    protected ImageView mFolderStick;
    protected ViewGroup mNoteSampleGroup;
    protected View mSampleTop;
    protected View mSampleBottom;
    protected View mSampleMid;

    protected NoteCache mNoteDataCache;

    public BaseFolderItem(View itemView) {
        super(itemView);
        itemView.setLongClickable(false);

        mItemViewFolme = Folme.useAt(itemView);
        // Pressing the item applies a light tint through Folme's touch style.
        mItemViewFolme.touch().setTint(0.03f, 0f, 0f, 0f);
        mFolderContainer = itemView.findViewById(R.id.folder_group);
        // Must follow the container lookup. If folder_group is absent, every folder view field
        // stays null.
        initFolderGroup();
    }

    @Override
    public void bind(ItemCache cache, BindContext context, int position) {
        // Any earlier hiding of the item view is undone on each bind.
        if (itemView.getVisibility() != View.VISIBLE) {
            itemView.setVisibility(View.VISIBLE);
        }

        mItemCache = cache;
        mContentType = cache.getCacheType();
        mBindPosition = position;
        mBindContext = context;
        mDraggable = false;

        {
            // mContentType == ItemCache.CONTENT_TYPE_FOLDER
            mNoteDataCache = null;
            // The cast assumes the cache holds a FolderCache; any other cache object throws
            // ClassCastException here.
            FolderCache folderCache = (FolderCache) cache.getCacheObject();
            long targetItemId = folderCache.getFolder().getId();
            mFolderName.setText(folderCache.getFolder().getSubject());
            int count = folderCache.getFolder().getCount();
            mFolderCount.setText(Utils.obtainLocalInteger(count));
            // The top sample always shows, the bottom one from two notes and the middle one from
            // three. For example, a count of 1 shows only the top page, 2 shows top and bottom,
            // and 5 shows all three.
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
            mFolderContainer.setVisibility(View.VISIBLE);

            // The checked state is looked up by folder id rather than by adapter position.
            if (mBindContext.isInActionMode()) {
                onUpdateEditable(true, mBindContext.isItemIdChecked(targetItemId));
            } else {
                onUpdateEditable(false, false);
            }
        }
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

    /**
     * Container height recorded by refreshAnchorInfo. It is 0 if the container has not been laid
     * out yet.
     */
    public int mFolderHeight;
    public ItemAnimHelper.AnchorInfo mMAnchorInfo;
    public ItemAnimHelper.AnchorInfo mTopAnchorInfo;
    public ItemAnimHelper.AnchorInfo mBottomAnchorInfo;

    /**
     * Re-reads the height and the top and bottom sample anchors from the subclass. onCovered calls
     * this first, so expandFolderSamples shifts fresh anchor values rather than ones left from an
     * earlier cover.
     */
    public void refreshAnchorInfo() {
        mFolderHeight = mFolderContainer.getHeight();
        View t = mFolderContainer.findViewById(R.id.note_sample_top);
        View b = mFolderContainer.findViewById(R.id.note_sample_bottom);
        mTopAnchorInfo = getAnchorInfoFromView(t);
        mBottomAnchorInfo = getAnchorInfoFromView(b);
    }

    /**
     * Subclasses turn a sample view into the anchor used by the item animation helper.
     */
    protected abstract ItemAnimHelper.AnchorInfo getAnchorInfoFromView(View child);

    @Override
    public void onCovered(boolean state) {
        refreshAnchorInfo();
        ViewGroup currentContent = mFolderContainer;

        // cover_frame is looked up inside the folder container. If it is missing, the calls below
        // throw NullPointerException.
        View view = currentContent.findViewById(R.id.cover_frame);
        if (state) {
            HapticFeedbackTool.getInstance().performHold(view);
            view.setVisibility(View.VISIBLE);
            AnimState start = new AnimState("coverselect");
            start.add(ViewProperty.ALPHA, 1.0);
            // Each state target is preceded by cancel, so an animation still running on the same
            // view stops before the new target starts.
            Folme.useAt(view).state().cancel();
            Folme.useAt(view).state().to(start);

            start = new AnimState("contentSelect");
            // While covered, the container eases to 95% scale and the checkbox to 85%, as the
            // frame fades to full alpha.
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

    public abstract int getFolderContainerLayoutRes();

    /**
     * Expanding moves the top sample down 6 dp, the bottom sample up 6 dp and the middle one down
     * 2 dp; collapsing sends all three back to translation 0. The view targets are absolute, but
     * the top anchor's Y is shifted relative to its current value, so each expand needs a matching
     * collapse on the same anchor.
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
        // The pressed foreground is drawn only for a checked item while no merge animation is
        // running. Otherwise it is cleared, so a rebound view drops it.
        if (checked && !NoteListAnimHelper.mIsMerging) {
            Drawable picture = itemView.getContext().getDrawable(R.drawable.phone_item_press_fg);
            mFolderContainer.setForeground(picture);
        } else {
            mFolderContainer.setForeground(null);
        }
        // The result comes from the base class, after the foreground is set.
        return super.onUpdateEditable(isEditable, checked);
    }
}
