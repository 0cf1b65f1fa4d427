/*
 * Renders one note as a rounded grid card. The static factory inflates the grid layout and
 * attaches call-note or regular content, and initNoteGroup caches the child views that bind later
 * toggles. bind shows one of three things: an image thumbnail, a mind-map or outline thumbnail, or
 * a themed text background. State such as mLastImageRes, mContentTopPadding and
 * mLoadImageContentTask carries over between binds of the reused holder, so the same image is not
 * reloaded and the original top padding can be restored. For animated themes a
 * LoadImageContentTask is posted to draw the rounded background after layout; each new bind and
 * onRecycled remove and destroy it, and onRecycled also cancels a running thumbnail load.
 */
package com.miui.pad.note.notelist;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.MindThumbnailView;
import com.miui.notes.component.OverviewThumbnailView;
import com.miui.notes.component.PreviewImageView;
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

public class PadGridItem extends PadBaseItem {
    private static final String TAG = "GridItem";
    private ImageView mMind;
    private ImageView mMindOverview;
    private ImageView mHandWrite;
    private PreviewImageView mImage;
    private MindThumbnailView mMindThumbnail;
    private OverviewThumbnailView mOverviewThumbnail;
    private BitmapTask mThumbnailLoadTask;
    private ImageView mVoice;
    /**
     * Corner radius in pixels, read once from a dimension resource. It is shared by the card
     * outline, the image thumbnail and the rounded animated-theme background.
     */
    protected float mContentRadius;

    /**
     * PadListAdapter passes true for its call-note grid view type, which selects the call-note
     * content instead of the regular note content.
     */
    public static PadGridItem newInstance(ViewGroup parent, boolean isCallNote) {
        PadGridItem item = new PadGridItem(UIUtils.inflateView(parent, R.layout.pad_item_grid));
        if (isCallNote) {
            item.setContent(PadCallNoteGridContent.newInstance(item));
        } else {
            item.setContent(PadNoteGridContent.newInstance(item));
        }
        return item;
    }

    protected PadGridItem(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        mContentRadius = context.getResources().getDimension(R.dimen.v12_grid_item_shape_radius);
        // Touch feedback is wired to the card only when the inherited mItemViewFolme handle is
        // present.
        if(mItemViewFolme != null){
            mItemViewFolme.touch().handleTouchOf(itemView);
        }
        // Clipping to the outline keeps the whole card, children included, inside a rounded
        // rectangle. The rectangle is rebuilt from the view's current width and height each time
        // the outline is queried.
        itemView.setClipToOutline(true);
        itemView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), mContentRadius);
            }
        });
    }

    @Override
    protected void initNoteGroup() {
        super.initNoteGroup();
        // The image view id comes from the miuix media resources, not from the app's own R class.
        mImage = mNoteContainer.findViewById(miuix.media.R.id.image);
        mOverviewThumbnail = mNoteContainer.findViewById(R.id.overview_thumbnail);
        mMindThumbnail = mNoteContainer.findViewById(R.id.mind_thumbnail);
        mVoice = mNoteContainer.findViewById(R.id.voice);
        mMind = mNoteContainer.findViewById(R.id.mind_map);
        mMindOverview = mNoteContainer.findViewById(R.id.mind_outline);
        mHandWrite = mNoteContainer.findViewById(R.id.hand_write_icon);
    }

    @Override
    public ViewGroup getNoteContentContainer() {
        return mNoteContent;
    }

    @Override
    protected ItemAnimHelper.AnchorInfo getAnchorInfoFromView(View view){
        // Adds the x and y offsets of three ancestor containers to the view's own position. For
        // example, a view at x=10 inside containers at 20, 0 and 5 gives an anchor x of 35. Each
        // of the three parents must be a View, or the casts throw.
        View itemContainer = (View) view.getParent();
        View gridContainer = (View) itemContainer.getParent();
        View staggerContainer = (View) gridContainer.getParent();
        float x = itemContainer.getX() + gridContainer.getX() + staggerContainer.getX() + view.getX();
        float y = itemContainer.getY() + gridContainer.getY() + staggerContainer.getY() + view.getY();

        ItemAnimHelper.AnchorInfo info = new ItemAnimHelper.AnchorInfo(
                x,
                y,
                view.getWidth(),
                view.getHeight(),
                view.getRotation()
        );
        return info;
    }

    @Override
    public void bind(ItemCache item, BindContext context, int position, boolean isSelected) {
        super.bind(item, context, position, isSelected);
        // Only cache type 0 (notes, as built by PadListAdapter) gets preview content. Other types
        // hide the three preview views and return, keeping whatever super.bind set.
        if (item.getCacheType() != 0) {
            mImage.setVisibility(View.GONE);
            mOverviewThumbnail.setVisibility(View.GONE);
            mMindThumbnail.setVisibility(View.GONE);
            return;
        }

        int curDpi = itemView.getContext().getResources().getDisplayMetrics().densityDpi;
        NoteCache noteCache = (NoteCache) item.getCacheObject();
        Context context1 = itemView.getContext();
        final int themeId = noteCache.getNote().getThemeId();
        Theme theme = ResourceManager.getTheme(themeId);
        // Falls back to theme 0 when the note's theme id does not resolve, so gridStyle is always
        // taken from a non-null theme.
        if (theme == null) {
            theme = ResourceManager.getTheme(0);
        }
        final Theme.GridStyle gridStyle = theme.getGridStyle(context1);

        mVoice.setVisibility(noteCache.getNoteContentType() == 3 ? View.VISIBLE : View.GONE);
        mTime.setTextAppearance(mTime.getContext(), gridStyle.mTimeStyle);
        mAlarm.setImageDrawable(gridStyle.getAlertIcon());
        mStick.setImageDrawable(gridStyle.getStickIcon());
        mVoice.setImageDrawable(gridStyle.getVoiceIcon());
        // All three type badges are hidden first because a reused holder may still show the
        // previous note's badge; only content types 5 and 6 turn one back on.
        mMind.setVisibility(View.GONE);
        mMindOverview.setVisibility(View.GONE);
        mHandWrite.setVisibility(View.GONE);
        String thumbnail = noteCache.getFirstImage();
        boolean isMind = false;
        boolean isMindMap = false;
        String mindContentString = "";
        if (noteCache.getNoteContentType() == 5) {
            String mindContent = noteCache.getNote().getMindContent();
            if (!TextUtils.isEmpty(mindContent)) {
                // isMind records whether the raw content is already in the expected format. If it
                // is not, the entity content is converted further down before it is handed to a
                // thumbnail view.
                isMind = MindDataHelper.isCorrectFormatContent(mindContent);
                Gson gson = new Gson();
                // skip the 15-character header before the JSON body
                MindEntity entity = gson.fromJson(mindContent.substring(15), MindEntity.class);
                // isMap chooses the mind-map thumbnail and the outline badge; otherwise the
                // overview thumbnail and the mind badge are used.
                isMindMap = entity.isMap();
                mMind.setVisibility(isMindMap ? View.GONE : View.VISIBLE);
                mMindOverview.setVisibility(isMindMap ? View.VISIBLE : View.GONE);
                mindContentString = entity.getContent();
            }
        } else if (noteCache.getNoteContentType() == 6) {
            mHandWrite.setVisibility(View.VISIBLE);
        }
        // 1 only when the theme's grid style allows images and the note has a first image. A note
        // with an image under a style that hides images takes the text branch.
        int showMode = (gridStyle.mShowImage && !TextUtils.isEmpty(thumbnail) ? 1 : 0);
        // A pending background task from an earlier bind is unposted and destroyed so it cannot
        // paint the previous theme's background onto this note.
        if (mLoadImageContentTask != null) {
            mNoteContent.removeCallbacks(mLoadImageContentTask);
            mLoadImageContentTask.destroy();
            mLoadImageContentTask = null;
        }
        // 显示缩略视图
        if (showMode != 0) {
            mNoteBaseContent.bind(noteCache, context, true);
            mImage.setVisibility(View.VISIBLE);
            mOverviewThumbnail.setVisibility(View.GONE);
            mMindThumbnail.setVisibility(View.GONE);
            // The image is reloaded only when the thumbnail differs from the one last bound to
            // this holder.
            if (TextUtils.isEmpty(mLastImageRes) || !mLastImageRes.equals(thumbnail)) {
                mLastImageRes = thumbnail;
                // The original top padding is captured once, using -1 as the unset marker, so
                // halving it never compounds. For example, 24 px becomes 12 px on every image bind
                // and is restored to 24 px by the text branch.
                if (mContentTopPadding < 0) {
                    mContentTopPadding = mNoteContent.getPaddingTop();
                }
                mNoteContent.setPadding(mNoteContent.getPaddingLeft(), (int) (mContentTopPadding * 0.5),
                        mNoteContent.getPaddingRight(), mNoteContainer.getPaddingBottom());
                // Doodle attachments read from their own thumbnail path, other attachments from
                // the attachment path.
                String path = AttachmentUtils.isDoodleSuffix(thumbnail) ? AttachmentUtils.getDoodleThumbnailPath(context1, thumbnail)
                        : AttachmentUtils.getAttachmentPath(context1, thumbnail);
                BitmapDecoder decoder = new BitmapDecoder(context1, path);
                mImage.setBitmapDecoder(decoder);
                mImage.setRadius(mContentRadius);
                mImage.setVisibility(View.VISIBLE);
                // load bitmap
                mThumbnailLoadTask = Thumbnail.instance().load(noteCache.getNote())
                        .type("grid").into((ImageView) mImage);

                mNoteContent.setMinimumHeight(0);
                mNoteContent.setBackground(ContextCompat.getDrawable(mImage.getContext(), R.drawable.v12_grid_item_bottom_radius_bg));
            }
            mNoteContainer.setBackground(null);
        } else {
            // 绑定文字内容
            mNoteBaseContent.bind(noteCache, context, false);
            // Clearing the last image makes a later image bind reload, even for the same file.
            mLastImageRes = null;
            // Padding is restored only if it was captured earlier; before any image bind the
            // layout padding is still the original.
            if (mContentTopPadding >= 0) {
                mNoteContent.setPadding(mNoteContent.getPaddingLeft(), mContentTopPadding,
                        mNoteContent.getPaddingRight(), mNoteContent.getPaddingBottom());
            }
            mImage.setVisibility(View.GONE);
            mOverviewThumbnail.setVisibility(View.GONE);
            mMindThumbnail.setVisibility(View.GONE);

            // set style background
            if (theme instanceof AnimTheme) {
                // Shows a frame placeholder at once. The posted task runs after layout, when sizes
                // are known, and paints the rounded themed background onto mNoteContainer.
                mNoteContent.setOutlineProvider(null);
                mNoteContent.setBackground(context1.getResources().getDrawable(R.drawable.v12_theme_bg_frame));
                mLastThemeId = theme.getId();
                mLoadImageContentTask = new LoadImageContentTask(context1, theme);
                mNoteContent.post(mLoadImageContentTask);
            } else {
                mLastThemeId = themeId;
                // Color themes set their background immediately with a minimum height. Other
                // themes post the background change to run after layout.
                if (theme instanceof ColorTheme) {
                    int minHeight = (int) context1.getResources().getDimension(R.dimen.v12_default_theme_grid_bg_min_height);
                    mNoteContent.setMinimumHeight(minHeight);

                    mNoteContent.setOutlineProvider(null);
                    mNoteContent.setBackground(gridStyle.mBackground);
                } else {
                    // 其他主题
                    mNoteContent.setMinimumHeight((int) context1.getResources().getDimension(R.dimen.v12_anim_theme_grid_bg_min_height));
                    mNoteContent.post(new Runnable() {
                        @Override
                        public void run() {
                            mNoteContent.setBackground(gridStyle.mBackground);
                        }
                    });
                }

                // Cleared here because only the animated-theme task draws on mNoteContainer.
                mNoteContainer.setBackground(null);
            }

            // Mind thumbnails are filled only in the text branch, so a mind note that has a first
            // image shown displays the image instead.
            if (noteCache.getNoteContentType() == 5) {
                if (isMindMap) {
                    mLastImageRes = null;
                    mOverviewThumbnail.setVisibility(View.GONE);
                    mMindThumbnail.setVisibility(View.VISIBLE);
                    mMindThumbnail.setStyle(theme);
                    // The reused thumbnail is cleared before new content is set. Empty mind
                    // content leaves it blank.
                    mMindThumbnail.removeAllViews();
                    mMindThumbnail.resetAllViews();
                    if (!TextUtils.isEmpty(mindContentString)) {
                        if (!isMind) {
                            mindContentString = MindDataHelper.convertToCorrectFormatContent(mindContentString);
                        }
                        mMindThumbnail.setContent(mindContentString, context.getSearchToken());
                    }
                } else {
                    mLastImageRes = null;
                    mOverviewThumbnail.setVisibility(View.VISIBLE);
                    mMindThumbnail.setVisibility(View.GONE);
                    mOverviewThumbnail.setStyle(theme);
                    mOverviewThumbnail.removeAllViews();
                    if (!TextUtils.isEmpty(mindContentString)) {
                        if (!isMind) {
                            mindContentString = MindDataHelper.convertToCorrectFormatContent(mindContentString);
                        }
                        mOverviewThumbnail.setContent(mindContentString, context.getSearchToken());
                    }
                }
            }
        }

        if (context.isInActionMode()) {
            // In action mode the checked state is looked up in the bind context by note id.
            onUpdateEditable(true, context.isItemIdChecked(noteCache.getNote().getId()));
        } else {
            onUpdateEditable(false, false);
        }
        // The stick icon appears only when the note's stick time is positive.
        mStick.setVisibility(noteCache.getNote().getStickAt() > 0 ? View.VISIBLE : View.GONE);
        setTimeWidth();
    }

    /**
     * Empty override, so the base implementation never runs for grid cards.
     */
    @Override
    protected void setItemBackground(int themeId) {
    }

    @Override
    public boolean onUpdateEditable(boolean editable, boolean checked) {
        return super.onUpdateEditable(editable, checked);
    }

    @Override
    public void onRecycled() {
        // Only a task that is still running is cancelled.
        if (mThumbnailLoadTask != null && mThumbnailLoadTask.isRunning()) {
            mThumbnailLoadTask.cancel();
        }

        if (mLoadImageContentTask != null && mNoteContent != null) {
            // Removing the callback before destroy stops a queued run from firing later.
            mNoteContent.removeCallbacks(mLoadImageContentTask);
            mLoadImageContentTask.destroy();
            mLoadImageContentTask = null;
        }

        // Base cleanup runs after this item's own tasks are stopped.
        super.onRecycled();
    }

    private void setTimeWidth() {
    }

    private int mLastContentBgHeight = -1;
    /**
     * -1 means the original top padding has not been captured yet.
     */
    private int mContentTopPadding = -1;
    /**
     * Holds the resolved theme's id in the animated branch and the requested theme id otherwise.
     */
    private long mLastThemeId = -1;
    private LoadImageContentTask mLoadImageContentTask = null;
    /**
     * Captures the context and grid style when created and runs after layout to size the rounded
     * background. Once destroy clears the context, run returns immediately.
     */
    private class LoadImageContentTask implements Runnable {
        private Context context;
        private Theme theme;
        private Theme.GridStyle gridStyle;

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
            // The content height is clamped to the animated-theme range. For example, with a
            // minimum of 100 px and a maximum of 300 px, a 40 px content is drawn at 100 px and a
            // 500 px content at 300 px.
            int height = mNoteContent.getHeight();
            int minHeight = (int) context.getResources().getDimension(R.dimen.v12_anim_theme_grid_bg_min_height);
            int maxHeight = (int) context.getResources().getDimension(R.dimen.v12_anim_theme_grid_bg_max_height);
            if (height < minHeight) {
                height = minHeight;
            }
            if (height > maxHeight) {
                height = maxHeight;
            }

            // Keeps the requested width positive when itemView is not yet laid out and reports 0.
            width = Math.max(1, width);
            Drawable drawable = UIUtils.drawableToRound(context, gridStyle.mBackground, width, height,
                    mContentRadius, gridStyle.mBorderColor, gridStyle.mBorderWidth);
            mNoteContainer.setBackground(drawable);
        }

        /**
         * destroy does not unpost the task, so callers call removeCallbacks first.
         */
        public void destroy() {
            this.context = null;
            this.gridStyle = null;
        }
    }
}
