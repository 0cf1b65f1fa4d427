/*
 * Binds one card of the note grid: its icons, background, preview text and optional image or
 * mind-map thumbnail. newInstance inflates the card and attaches either a call or a regular
 * content part, which bind later fills through mNoteBaseContent. bind resolves the note's theme,
 * sets the type indicators, cancels work posted by the previous bind, then takes either an image
 * path that loads a thumbnail and halves the top padding, or a text path that sets a
 * theme-dependent background and fills mind thumbnails. The bar's end margin follows edit mode so
 * it makes room for the checkbox, and onRecycled cancels pending thumbnail and theme loads.
 */
package com.miui.notes.feature.notelist;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.miui.common.tool.RomUtils;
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

import java.io.File;
import java.lang.ref.WeakReference;

public class CommonNoteGridItem extends CommonNoteBaseItem {
    /**
     * Shows the thumbnail of the note's first image; only visible on the image path when the file
     * exists.
     */
    private PreviewImageView mImage;
    private ImageView mVoice;
    private ImageView mMind;
    private ImageView mMindOverview;
    private OverviewThumbnailView mOverviewThumbnail;
    private MindThumbnailView mMindThumbnail;
    private ImageView mHandWrite;
    /**
     * Handle for the running thumbnail load, kept so onRecycled can cancel it.
     */
    private BitmapTask mThumbnailLoadTask;
    /**
     * Task posted to mNoteContent for animated themes; removed and destroyed at the next bind and
     * on recycle so it does not run against a rebound card.
     */
    private LoadImageContentTask mLoadImageContentTask = null;
    /**
     * Posted background change for themes that are neither animated nor color themes; removed at
     * the next bind if it has not run yet.
     */
    private Runnable mSetBackgroundTask;
    /**
     * -1 means not yet captured; the first bind records the layout's top padding so the text path
     * can restore it after the image path halves it, for example 24 to 12 and back.
     */
    private int mContentPaddingTop = -1;
    /**
     * Corner radius shared by the item outline and the preview image.
     */
    protected float mContentRadius;
    private View bar;
    /**
     * Together with mCheckBoxWidth this gives the bar's full end margin in edit mode.
     */
    private final int mCheckboxInitMarginEnd;
    private final int mCheckBoxWidth;

    /**
     * isCall chooses CommonCallNoteGridContent over CommonNoteGridContent; either is inflated into
     * mNoteContent through getNoteContentContainer.
     */
    public static CommonNoteGridItem newInstance(ViewGroup parent,boolean isCall) {
        CommonNoteGridItem noteGridItem = new CommonNoteGridItem(UIUtils.inflateView(parent, R.layout.common_note_item_grid));
        if(isCall){
            noteGridItem.setContent(CommonCallNoteGridContent.newInstance(noteGridItem.getNoteContentContainer()));
        }else{
            noteGridItem.setContent(CommonNoteGridContent.newInstance(noteGridItem.getNoteContentContainer()));
        }
        return noteGridItem;
    }

    protected CommonNoteGridItem(View itemView) {
        super(itemView);
        mContentRadius = itemView.getContext().getResources().getDimension(R.dimen.v12_grid_item_shape_radius);
        // Touch feedback is attached only when the base class has created mItemViewFolme.
        if (mItemViewFolme != null) {
            mItemViewFolme.touch().handleTouchOf(itemView);
        }
        // Rounds the whole card to mContentRadius and turns on clipping, so children such as the
        // image are cut to the rounded corners.
        itemView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), mContentRadius);
                view.setClipToOutline(true);
            }
        });
        mCheckboxInitMarginEnd = (int)itemView.getContext().getResources().getDimension(R.dimen.grid_checkbox_margin_end);
        mCheckBoxWidth = (int)itemView.getContext().getResources().getDimension(R.dimen.multi_checkbox_size);
    }

    @Override
    protected void initNoteGroup() {
        super.initNoteGroup();
        // Views found here are used by bind without null checks, so the grid layout must contain
        // all of them.
        mImage = mNoteContainer.findViewById(R.id.image);
        mOverviewThumbnail = mNoteContainer.findViewById(R.id.overview_thumbnail);
        mMindThumbnail = mNoteContainer.findViewById(R.id.mind_thumbnail);
        mVoice = mNoteContainer.findViewById(R.id.voice);
        mMind = mNoteContainer.findViewById(R.id.mind_map);
        mMindOverview = mNoteContainer.findViewById(R.id.mind_outline);
        mHandWrite = mNoteContainer.findViewById(R.id.hand_write_icon);
        bar = mNoteContainer.findViewById(R.id.bar);
    }

    @Override
    public ViewGroup getNoteContentContainer() {
        return mNoteContent;
    }

    @Override
    protected ItemAnimHelper.AnchorInfo getAnchorInfoFromView(View view) {
        // Each getX is relative to the view's own parent, so adding the view and its three nearest
        // ancestors gives its position inside the fourth ancestor; the casts need three View
        // ancestors.
        float objectX = ((View) view.getParent()).getX() + ((View) view.getParent().getParent()).getX() + ((View) view.getParent().getParent().getParent()).getX() + view.getX();
        float objectY = ((View) view.getParent()).getY() + ((View) view.getParent().getParent()).getY() + ((View) view.getParent().getParent().getParent()).getY() + view.getY();
        return new ItemAnimHelper.AnchorInfo(objectX, objectY, view.getWidth(), view.getHeight(), view.getRotation());
    }

    @Override
    public void bind(ItemCache itemCache, BindContext bindContext, int position) {
        bind(itemCache,bindContext,position,false);
    }

    @Override
    public void bind(ItemCache itemCache, BindContext bindContext, int position, boolean isCall) {
        // The base bind runs first; a cache type other than 0 is not a note, so the media views
        // are hidden and nothing else is bound.
        super.bind(itemCache, bindContext, position);
        if (itemCache.getCacheType() != 0) {
            mImage.setVisibility(View.GONE);
            mOverviewThumbnail.setVisibility(View.GONE);
            mMindThumbnail.setVisibility(View.GONE);
            return;
        }
        NoteCache noteCache = (NoteCache) itemCache.getCacheObject();

        Context context = itemView.getContext();
        Theme theme;
        int themeId = noteCache.getNote().getThemeId();
        // Same theme resolution as in CommonNoteGridContent: theme 0 in pad mode, else the note's
        // theme with theme 0 as fallback.
        if(RomUtils.isPadMode()){
            theme = ResourceManager.getTheme(0);
        }else{
            theme = ResourceManager.getTheme(themeId);
            if(theme == null){
                theme = ResourceManager.getTheme(0);
            }
        }

        Theme.GridStyle gridStyle = theme.getGridStyle(context);

        mVoice.setVisibility(noteCache.getNoteContentType() == 3 ? View.VISIBLE : View.GONE);
        mTime.setTextAppearance(mTime.getContext(), gridStyle.mTimeStyle);
        mAlarm.setImageDrawable(gridStyle.getAlertIcon());
        mStick.setImageDrawable(gridStyle.getStickIcon());
        mVoice.setImageDrawable(gridStyle.getVoiceIcon());

        // All indicators are hidden first so only the one matching this note's type ends up
        // visible.
        mMind.setVisibility(View.GONE);
        mMindOverview.setVisibility(View.GONE);
        mHandWrite.setVisibility(View.GONE);
        boolean isMap = false;
        boolean correctFormatContent = false;
        String mindContent = "";
        String firstImage = noteCache.getFirstImage();
        // For type 5 the mind JSON is parsed after its first 15 characters; isMap chooses between
        // the mind-map and outline icons, and mindContent becomes the entity's content for the
        // thumbnail below.
        if (noteCache.getNoteContentType() == 5) {
            mindContent = noteCache.getNote().getMindContent();
            if(!TextUtils.isEmpty(mindContent)){
                correctFormatContent = MindDataHelper.isCorrectFormatContent(mindContent);
                Gson gson = new Gson();
                MindEntity mindContent2 = gson.fromJson(mindContent.substring(15), MindEntity.class);
                isMap = mindContent2.isMap();
                mMind.setVisibility(!isMap ? View.VISIBLE : View.GONE);
                mMindOverview.setVisibility(isMap ? View.VISIBLE : View.GONE);
                mindContent = mindContent2.getContent();
            }
        }else if(noteCache.getNoteContentType() == 6){
            mHandWrite.setVisibility(View.VISIBLE);
        }

        // An image is shown only when the theme's grid style allows images and the note has a
        // first image.
        boolean showImage = gridStyle.mShowImage && !TextUtils.isEmpty(firstImage);

        // Pending tasks from the previous bind are removed before new ones are posted, so an old
        // task cannot change this card after it is rebound.
        if (mLoadImageContentTask != null) {
            mNoteContent.removeCallbacks(mLoadImageContentTask);
            mLoadImageContentTask.destroy();
            mLoadImageContentTask = null;
        }
        if (mSetBackgroundTask != null) {
            mNoteContent.removeCallbacks(mSetBackgroundTask);
            mSetBackgroundTask = null;
        }
        if (mContentPaddingTop < 0) {
            mContentPaddingTop = mNoteContent.getPaddingTop();
        }

        if (showImage) {
            // Binding with inOverlay true limits the preview text to 3 lines to leave room for the
            // image.
            mNoteBaseContent.bind(noteCache, bindContext, true);
            mOverviewThumbnail.setVisibility(View.GONE);
            mMindThumbnail.setVisibility(View.GONE);
            // Layout and loading are skipped when the same image was already set up by the last
            // bind.
            if (TextUtils.isEmpty(mLastImageRes) || !mLastImageRes.equals(firstImage)) {
                mLastImageRes = firstImage;
                final String thumbnailPath;
                // The top padding is halved from the captured value, so 24 becomes 12 while an
                // image is shown.
                mNoteContent.setPadding(mNoteContent.getPaddingLeft(), (int) (mContentPaddingTop * 0.5),
                        mNoteContent.getPaddingRight(), mNoteContainer.getPaddingBottom());
                if (AttachmentUtils.isDoodleSuffix(firstImage)) {
                    thumbnailPath = AttachmentUtils.getDoodleThumbnailPath(context, firstImage);
                } else {
                    thumbnailPath = AttachmentUtils.getAttachmentPath(context, firstImage);
                }

                // An empty path counts as a missing file, so the image is hidden.
                boolean isExits = !TextUtils.isEmpty(thumbnailPath) ? new File(thumbnailPath).exists() : false;

                if (isExits) {
                    mImage.setVisibility(View.VISIBLE);
                    BitmapDecoder decoder = new BitmapDecoder(context, thumbnailPath);
                    mImage.setBitmapDecoder(decoder);
                    mImage.setRadius(mContentRadius);
                    // The load handle is kept so onRecycled can cancel it while it runs.
                    mThumbnailLoadTask = Thumbnail.instance().load(noteCache.getNote()).type("grid")
                            .into(mImage);
                } else {
                    // Clearing the last image makes the next bind try again instead of skipping.
                    mLastImageRes = null;
                    mImage.setVisibility(View.GONE);
                }
                mNoteContent.setMinimumHeight(0);
                mNoteContent.setBackground(ContextCompat.getDrawable(mImage.getContext(), R.drawable.v12_grid_item_bottom_radius_bg));
            }
            mNoteContainer.setBackground(null);
        } else {
            mNoteBaseContent.bind(noteCache, bindContext, false);
            // Cleared so that switching back to an image note always reloads it.
            mLastImageRes = null;
            mNoteContent.setPadding(mNoteContent.getPaddingLeft(), mContentPaddingTop,
                    mNoteContent.getPaddingRight(), mNoteContent.getPaddingBottom());
            mImage.setVisibility(View.GONE);
            mOverviewThumbnail.setVisibility(View.GONE);
            mMindThumbnail.setVisibility(View.GONE);
            // Animated themes get a frame background now and load their image content in a posted
            // task; color themes set their background at once; other themes set it through a
            // posted runnable.
            if (theme instanceof AnimTheme) {
                mNoteContent.setOutlineProvider(null);
                mNoteContent.setBackground(context.getResources().getDrawable(R.drawable.v12_theme_bg_frame));
                mLoadImageContentTask = new LoadImageContentTask(mNoteContainer, theme);
                mNoteContent.post(mLoadImageContentTask);
            } else {
                if(theme instanceof ColorTheme){
                    int grid_content_default_height = (int) context.getResources().getDimension(R.dimen.v12_default_theme_grid_bg_min_height);
                    mNoteContent.setMinimumHeight(grid_content_default_height);
                    mNoteContent.setOutlineProvider(null);
                    mNoteContent.setBackground(gridStyle.mBackground);
                }else{
                    mNoteContent.setMinimumHeight((int) context.getResources().getDimension(R.dimen.v12_anim_theme_grid_bg_min_height));
                    mSetBackgroundTask = () -> mNoteContent.setBackground(gridStyle.mBackground);
                    mNoteContent.post(mSetBackgroundTask);
                }
                mNoteContainer.setBackground(null);
            }
            bar.setPadding(0,context.getResources().getDimensionPixelOffset(R.dimen.v12_item_grid_label_margin_top),0,0);
            // Mind notes use the same search token fallback as the text content and show an
            // overview thumbnail for non-map content or a mind thumbnail for map content.
            if (noteCache.getNoteContentType() == 5) {
                String searchToken;
                if (TextUtils.isEmpty(bindContext.getSearchToken())) {
                    searchToken = bindContext.getSearchTokenBackUp();
                } else {
                    searchToken = bindContext.getSearchToken();
                }
                bar.setPadding(0,context.getResources().getDimensionPixelOffset(R.dimen.common_mind_grid_label_padding_top),0,0);
                if (!isMap) {
                    mLastImageRes = null;
                    mOverviewThumbnail.setVisibility(View.VISIBLE);
                    mMindThumbnail.setVisibility(View.GONE);
                    mOverviewThumbnail.setStyle(theme);
                    mOverviewThumbnail.removeAllViews();
                    if (!TextUtils.isEmpty(mindContent)) {
                        // Content not already in the expected format is converted before it is
                        // given to the thumbnail.
                        if(!correctFormatContent){
                            mindContent = MindDataHelper.convertToCorrectFormatContent(mindContent);
                        }
                        mOverviewThumbnail.setContent(mindContent,searchToken);
                    }
                } else {
                    mLastImageRes = null;
                    mOverviewThumbnail.setVisibility(View.GONE);
                    mMindThumbnail.setVisibility(View.VISIBLE);
                    mMindThumbnail.setStyle(theme);
                    mMindThumbnail.removeAllViews();
                    mMindThumbnail.resetAllViews();
                    if (!TextUtils.isEmpty(mindContent)) {
                        if(!correctFormatContent){
                            mindContent = MindDataHelper.convertToCorrectFormatContent(mindContent);
                        }
                        mMindThumbnail.setContent(mindContent,searchToken);
                    }
                }
            }
        }
        // In action mode the checkbox state comes from whether this note's id is checked.
        if (bindContext.isInActionMode()) {
            onUpdateEditable(true, bindContext.isItemIdChecked(noteCache.getNote().getId()));
        } else {
            onUpdateEditable(false, false);
        }
        mStick.setVisibility(noteCache.getNote().getStickAt() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onUpdateEditable(boolean editable, boolean selected) {
        // Jumps straight to full margin or zero without animation.
        setBarMargin(editable ? 1.f : 0.f);
        return super.onUpdateEditable(editable, selected);
    }

    @Override
    public void onAnimationUpdate(boolean startEditMode, float fraction) {
        super.onAnimationUpdate(startEditMode, fraction);
        // fraction runs from 0 to 1: entering edit mode the margin grows with it, leaving it
        // shrinks, so fraction 0.25 while leaving gives 0.75 of the full margin.
        setBarMargin(!startEditMode ? 1.0f - fraction : fraction);
    }

    @Override
    public void onAnimationStop(boolean isEdit) {
        // Snaps to the final margin so a partly finished animation does not leave the bar in
        // between.
        if (!isEdit) {
            setBarMargin(0.f);
        }else{
            setBarMargin(1.f);
        }
        super.onAnimationStop(isEdit);
    }

    /**
     * @param percent 0-1f
     */
    private void setBarMargin(float percent) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bar.getLayoutParams();
        // The end margin is the checkbox margin plus width, scaled and truncated, for example (16
        // + 48) * 0.5 = 32; the cast needs the bar to sit in a LinearLayout.
        layoutParams.setMarginEnd((int) ((mCheckboxInitMarginEnd + mCheckBoxWidth) * percent));
        bar.setLayoutParams(layoutParams);
    }

    @Override
    public void onRecycled() {
        // Only a load that is still running is cancelled.
        if (mThumbnailLoadTask != null && mThumbnailLoadTask.isRunning()) {
            mThumbnailLoadTask.cancel();
        }
        if (mLoadImageContentTask != null && mNoteContent != null) {
            mNoteContent.removeCallbacks(mLoadImageContentTask);
            mLoadImageContentTask.destroy();
            mLoadImageContentTask = null;
        }
        super.onRecycled();
    }

    /**
     * Runs on the view's message queue and starts an AsyncLoadTheme for the container, which is
     * held only weakly.
     */
    private static class LoadImageContentTask implements Runnable {
        private AsyncLoadTheme asyncLoadTheme;
        private final WeakReference<ViewGroup> viewGroupWeakReference;
        private Theme theme;

        public LoadImageContentTask(ViewGroup viewGroup, Theme theme) {
            viewGroupWeakReference = new WeakReference<>(viewGroup);
            this.theme = theme;
        }

        @Override
        public void run() {
            asyncLoadTheme = new AsyncLoadTheme(viewGroupWeakReference);
            asyncLoadTheme.load(theme);
        }

        /**
         * Before run, only the theme reference is cleared, since no AsyncLoadTheme exists yet.
         */
        public void destroy() {
            if (asyncLoadTheme != null)
                asyncLoadTheme.destroy();
            this.theme = null;
        }
    }
}
