/*
 * Binds one note into a grid cell. The content part, call or plain, is picked once at creation. On
 * each bind the cell chooses between an image thumbnail, mind-map or outline previews, and a
 * themed background. Bind first lets the base class and mNoteBaseContent fill the text, then sets
 * visibility and padding. It then starts work that finishes later: a thumbnail load, a posted
 * LoadImageContentTask that paints onto mNoteContainer, or a posted runnable that sets the content
 * background. Each bind cancels what the previous bind posted, and onRecycled cancels the
 * thumbnail load and the posted task.
 */
package com.miui.notes.component;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.model.MindDataHelper;
import com.miui.notes.model.MindEntity;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.ColorTheme;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.thumbnail.Thumbnail;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.BitmapDecoder;
import com.miui.notes.tool.BitmapTask;
import com.miui.richeditor.theme.Theme;

public class GridItem extends BaseNoteMixedItem {
    private static final String TAG = "GridItem";
    private ImageView mVoice;
    private ImageView mMind;
    private ImageView mMindOverview;
    private PreviewImageView mImage;
    private ImageView mHandWrite;
    private BitmapTask mThumbnailLoadTask;
    /**
     * Theme id from the last bind; -1 until a bind sets it.
     */
    private long mLastThemeId = -1;
    private MindThumbnailView mMindThumbnail;
    private OverviewThumbnailView mOverviewThumbnail;
    private int mLastContentBgHeight = -1;
    /**
     * Posted by the AnimTheme path and kept so the next bind or a recycle can remove it from the
     * queue and null its references.
     */
    private LoadImageContentTask mLoadImageContentTask = null;
    /**
     * Posted by the rounded-outline theme path to set the background later; removed at the start
     * of the next bind.
     */
    private Runnable mPendingBgRunnable = null;
    /**
     * Top padding of mNoteContent captured on the first bind, before any bind changes it; -1 until
     * then. Image notes use half of it and other notes restore it, so 32px becomes 16px and then
     * back to 32px.
     */
    private int mBaseContentPaddingTop = -1;

    protected GridItem(View contentView) {
        super(contentView);
        // When the base class has created mItemViewFolme, it also handles touches on the content
        // view.
        if (mItemViewFolme != null) {
            mItemViewFolme.touch().handleTouchOf(contentView);
        }
    }

    /**
     * With call set to true the cell gets CallNoteGridContent, otherwise NoteGridContent; both are
     * inflated into the note content container.
     */
    public static GridItem newInstance(ViewGroup parent, boolean call) {
        GridItem item = new GridItem(UIUtils.inflateView(parent, R.layout.v12_item_grid));
        if (call) {

            item.setContent(CallNoteGridContent.newInstance(item.getNoteContentContainer()));
        } else {
            item.setContent(NoteGridContent.newInstance(item.getNoteContentContainer()));
        }
        return item;
    }

    @Override
    protected void initNoteGroup() {
        super.initNoteGroup();
        mImage = (PreviewImageView) mNoteContainer.findViewById(R.id.image);
        mOverviewThumbnail = (OverviewThumbnailView) mNoteContainer.findViewById(R.id.overview_thumbnail);
        mMindThumbnail = (MindThumbnailView) mNoteContainer.findViewById(R.id.mind_thumbnail);
        mVoice = (ImageView) mNoteContainer.findViewById(R.id.voice);
        mMind = (ImageView) mNoteContainer.findViewById(R.id.mind_map);
        mMindOverview = (ImageView) mNoteContainer.findViewById(R.id.mind_outline);
        mHandWrite = (ImageView) mNoteContainer.findViewById(R.id.hand_write_icon);
    }

    @Override
    public ViewGroup getNoteContentContainer() {
        return mNoteContent;
    }

    @Override
    protected ItemAnimHelper.AnchorInfo getAnchorInfoFromView(View view) {
        // The position is the sum of the view's x/y and those of its three nearest ancestors, so
        // it is relative to the fourth ancestor; at least three parents must exist. Size and
        // rotation come from the view alone.
        View parent = (View) view.getParent();
        View parentParent = (View) parent.getParent();
        View parentParentParent = (View) parentParent.getParent();
        float x = parent.getX() + parentParent.getX() + parentParentParent.getX() +
                view.getX();
        float y = parent.getY() + parentParent.getY() + parentParentParent.getY() +
                view.getY();
        return new ItemAnimHelper.AnchorInfo(x, y, view.getWidth(), view.getHeight(),
                view.getRotation());
    }

    @Override
    public void bind(ItemCache itemCache, BindContext bindContext, int pos) {
        super.bind(itemCache, bindContext, pos);
        // Any cache type other than 0 hides the three preview views and skips the note-specific
        // setup below.
        if (itemCache.getCacheType() != 0) {
            mImage.setVisibility(View.GONE);
            mOverviewThumbnail.setVisibility(View.GONE);
            mMindThumbnail.setVisibility(View.GONE);
            return;
        }

        int densityDpi = itemView.getContext().getResources().getDisplayMetrics().densityDpi;
        NoteCache cache = (NoteCache) itemCache.getCacheObject();
        Context context = itemView.getContext();
        int themeId = cache.getNote().getThemeId();
        // Unknown theme ids fall back to theme 0.
        Theme theme = ResourceManager.getTheme(themeId);
        if (theme == null) {
            theme = ResourceManager.getTheme(0);
        }
        Theme.GridStyle gridStyle = theme.getGridStyle(context);

        // The voice icon shows only for content type 3; the mind and hand-write icons are reset to
        // hidden here and shown again below according to the type.
        mVoice.setVisibility(cache.getNoteContentType() == 3 ? View.VISIBLE : View.GONE);

        mTime.setTextAppearance(mTime.getContext(), gridStyle.mTimeStyle);
        mAlarm.setImageDrawable(gridStyle.getAlertIcon());
        mStick.setImageDrawable(gridStyle.getStickIcon());
        mVoice.setImageDrawable(gridStyle.getVoiceIcon());
        mMind.setVisibility(View.GONE);
        mMindOverview.setVisibility(View.GONE);
        mHandWrite.setVisibility(View.GONE);

        boolean isMindMap = false;
        boolean isCorrectFormatContent = false;
        String mindContent = "";
        String thumbnailPath = cache.getFirstImage();
        // For type 5 the stored mind content is checked for format, then the text after its first
        // 15 characters is parsed as JSON into a MindEntity. isMap picks which of the two mind
        // icons shows, and mindContent becomes the entity's content for the thumbnails below.
        if (cache.getNoteContentType() == 5) {
            mindContent = cache.getNote().getMindContent();
            if (!TextUtils.isEmpty(mindContent)) {
                isCorrectFormatContent = MindDataHelper.isCorrectFormatContent(mindContent);
                MindEntity mindEntity = new Gson().fromJson(mindContent.substring(15), MindEntity.class);
                mindContent = mindEntity.getContent();
                isMindMap = mindEntity.isMap();
                mMind.setVisibility(isMindMap ? View.GONE : View.VISIBLE);
                mMindOverview.setVisibility(isMindMap ? View.VISIBLE : View.GONE);
            }
        } else if (cache.getNoteContentType() == 6) {
            mHandWrite.setVisibility(View.VISIBLE);
        }

        // An image preview needs both the style's mShowImage flag and a first image path;
        // otherwise the themed-background branch runs.
        boolean isImage = gridStyle.mShowImage &&
                !TextUtils.isEmpty(thumbnailPath);

        // Work posted by the previous bind is cancelled first; without this, a background meant
        // for an earlier note could land on this cell after reuse.
        if (mPendingBgRunnable != null) {
            mNoteContent.removeCallbacks(mPendingBgRunnable);
            mPendingBgRunnable = null;
        }
        if (mLoadImageContentTask != null) {
            mNoteContent.removeCallbacks(mLoadImageContentTask);
            mLoadImageContentTask.destroy();
            mLoadImageContentTask = null;
        }
        // Clipping is turned off on both views here and turned back on only by the rounded-outline
        // theme path.
        mNoteContent.setClipToOutline(false);
        itemView.setClipToOutline(false);
        if (mBaseContentPaddingTop < 0) {
            mBaseContentPaddingTop = mNoteContent.getPaddingTop();
        }
        if (isImage) {
            mNoteBaseContent.bind(cache, bindContext, true);
            mImage.setVisibility(View.VISIBLE);
            mOverviewThumbnail.setVisibility(View.GONE);
            mMindThumbnail.setVisibility(View.GONE);
            // The bitmap, padding and background are redone only when the path differs from the
            // last one bound, so rebinding the same image skips the reload. Non-image binds clear
            // mLastImageRes, so returning to an image forces a load.
            if (TextUtils.isEmpty(mLastImageRes) || !mLastImageRes.equals(thumbnailPath)) {
                mLastImageRes = thumbnailPath;
                mNoteContent.setPadding(mNoteContent.getPaddingLeft(), (int) (mBaseContentPaddingTop * 0.5),
                        mNoteContent.getPaddingRight(), mNoteContainer.getPaddingBottom());

                String path = thumbnailPath;
                // Doodle attachments load from their generated thumbnail path; other files load
                // from their attachment path.
                if (AttachmentUtils.isDoodleSuffix(path)) {
                    path = AttachmentUtils.getDoodleThumbnailPath(context, thumbnailPath);
                } else {
                    path = AttachmentUtils.getAttachmentPath(context, path);
                }

                BitmapDecoder decoder = new BitmapDecoder(context, path);
                mImage.setBitmapDecoder(decoder);
                mImage.setRadius(mContentRadius);
                mImage.setVisibility(View.VISIBLE);
                // The task is kept so onRecycled can cancel it while it is still running.
                mThumbnailLoadTask = Thumbnail.instance().load(cache.getNote())
                        .type("grid")
                        .into(mImage);

                mNoteContent.setMinimumHeight(0);

                mNoteContent.setBackground(itemView.getResources().getDrawable(R.drawable.v12_grid_item_bottom_radius_bg));

            }
            mNoteContainer.setBackground(null);

        } else {
            mNoteBaseContent.bind(cache, bindContext, false);
            mNoteContent.setPadding(mNoteContent.getPaddingLeft(), mBaseContentPaddingTop,
                    mNoteContent.getPaddingRight(), mNoteContent.getPaddingBottom());

            mLastImageRes = null;
            mImage.setVisibility(View.GONE);
            mOverviewThumbnail.setVisibility(View.GONE);
            mMindThumbnail.setVisibility(View.GONE);
            // AnimTheme puts a frame drawable on the content now. The theme background is painted
            // onto mNoteContainer later by the posted task, which reads the cell's size when it
            // runs.
            if (theme instanceof AnimTheme) {
                mNoteContent.setOutlineProvider(null);
                mNoteContent.setBackground(context.getResources().getDrawable(R.drawable.v12_theme_bg_frame));
                mLastThemeId = theme.getId();
                mLoadImageContentTask = new LoadImageContentTask(context, theme);
                mNoteContent.post(mLoadImageContentTask);
            } else {
                mLastThemeId = themeId;
                // ColorTheme sets the style background directly, with a minimum height. Other
                // themes clip both the content and the whole item to a rounded rect of
                // mContentRadius, and set the background in a posted runnable.
                if (theme instanceof ColorTheme) {
                    int minHeight = (int) context.getResources().getDimension(R.dimen.v12_default_theme_grid_bg_min_height);
                    mNoteContent.setMinimumHeight(minHeight);
                    mNoteContent.setOutlineProvider(null);
                    mNoteContent.setBackground(gridStyle.mBackground);
                }  else {
                    mNoteContent.setMinimumHeight((int) context.getResources().getDimension(R.dimen.v12_anim_theme_grid_bg_min_height));
                    mNoteContent.setClipToOutline(true);
                    mNoteContent.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), mContentRadius);
                        }
                    });
                    itemView.setClipToOutline(true);
                    itemView.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), mContentRadius);
                        }
                    });
                    mPendingBgRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mNoteContent.setBackground(gridStyle.mBackground);
                        }
                    };
                    mNoteContent.post(mPendingBgRunnable);
                }
                mNoteContainer.setBackground(null);
            }

            // Type 5 notes show the mind thumbnail when the entity is a map, otherwise the outline
            // thumbnail. Content in the wrong format is converted before it is passed on with the
            // search token.
            if (cache.getNoteContentType() == 5) {
                if (isMindMap) {
                    mLastImageRes = null;
                    mOverviewThumbnail.setVisibility(View.GONE);
                    mMindThumbnail.setVisibility(View.VISIBLE);
                    mMindThumbnail.setStyle(theme);
                    mMindThumbnail.removeAllViews();
                    mMindThumbnail.resetAllViews();
                    if (!TextUtils.isEmpty(mindContent)) {
                        if (!isCorrectFormatContent) {
                            mindContent = MindDataHelper.convertToCorrectFormatContent(mindContent);
                        }
                        mMindThumbnail.setContent(mindContent, bindContext.getSearchToken());
                    }
                } else {
                    mLastImageRes = null;
                    mOverviewThumbnail.setVisibility(View.VISIBLE);
                    mMindThumbnail.setVisibility(View.GONE);
                    mOverviewThumbnail.setStyle(theme);
                    mOverviewThumbnail.removeAllViews();
                    if (!TextUtils.isEmpty(mindContent)) {
                        if (!isCorrectFormatContent) {
                            mindContent = MindDataHelper.convertToCorrectFormatContent(mindContent);
                        }
                        mOverviewThumbnail.setContent(mindContent, bindContext.getSearchToken());
                    }
                }
            }
        }

        // In action mode the second argument is whether this note's id is checked; outside action
        // mode both arguments are false.
        if (bindContext.isInActionMode()) {
            onUpdateEditable(true, bindContext.isItemIdChecked(cache.getNote().getId()));
        } else {
            onUpdateEditable(false, false);
        }
        // The stick icon shows when getStickAt is positive.
        mStick.setVisibility(cache.getNote().getStickAt() > 0 ? View.VISIBLE : View.GONE);

        setTimeWidth();
    }

    private void setTimeWidth() {
    }

    @Override
    public boolean onUpdateEditable(boolean editable, boolean anim) {
        boolean changed = super.onUpdateEditable(editable, anim);
        return changed;
    }

    @Override
    public void onRecycled() {
        // Only a thumbnail load that is still running is cancelled.
        if (mThumbnailLoadTask != null && mThumbnailLoadTask.isRunning()) {
            mThumbnailLoadTask.cancel();
        }

        // The posted task is removed and destroyed, so a run that still happens finds a null
        // context and returns.
        if (mLoadImageContentTask != null && mNoteContent != null) {
            mNoteContent.removeCallbacks(mLoadImageContentTask);
            mLoadImageContentTask.destroy();
            mLoadImageContentTask = null;
        }

        super.onRecycled();
    }

    /**
     * Runnable that paints gridStyle's background onto mNoteContainer, rounded by mContentRadius
     * and drawn with the style's border, at the cell's current size. Height is clamped to the
     * min/max dimens and width to at least 1, so with a 120px minimum a content height of 0 draws
     * at 120px. After destroy the context is null and run does nothing.
     */
    private class LoadImageContentTask implements Runnable {

        private Theme theme;
        private Theme.GridStyle gridStyle;
        private Context context;

        public LoadImageContentTask(Context context, Theme theme) {
            this.context = context;
            this.theme = theme;
            this.gridStyle = theme.getGridStyle(context);
        }

        @Override
        public void run() {
            if (context == null) {
                return;
            }
            int width = itemView.getWidth();
            int height = mNoteContent.getHeight();
            int minHeight = (int) context.getResources().getDimension(R.dimen.v12_anim_theme_grid_bg_min_height);
            int maxHeight = (int) context.getResources().getDimension(R.dimen.v12_anim_theme_grid_bg_max_height);
            if (height < minHeight) {
                height = minHeight;
            }
            if (height > maxHeight) {
                height = maxHeight;
            }
            if (width <= 0) {
                width = 1;
            }
            Drawable bgDrawable = UIUtils.drawableToRound(context, gridStyle.mBackground, width,
                    height, mContentRadius, gridStyle.mBorderColor, gridStyle.mBorderWidth);
            mNoteContainer.setBackground(bgDrawable);
        }

        public void destroy() {
            this.context = null;
            this.gridStyle = null;
        }
    }


    @Override
    public int getFolderContainerLayoutRes() {
        return R.layout.item_grid_folder_group;
    }

    @Override
    public int getNoteContainerLayoutRes() {
        return R.layout.item_grid_note_group;
    }
}
