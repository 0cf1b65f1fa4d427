/*
 * Binds one note row of the list. newInstance inflates a lite or full row layout and attaches
 * either call-note content or plain list content, which setContent places in the ConstraintLayout
 * between the container start and the thumbnail, with the label chained below. bind chooses the
 * background, theme-tinted icons, colour indicator, thumbnail or mind/handwriting badge, then
 * posts the text binding to the content. Entering or leaving action mode, and its animation
 * callbacks, widen the thumbnail's end margin or the content and label padding to make room for
 * the checkbox.
 */
package com.miui.notes.feature.notelist;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.PreviewTextView;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.model.MindEntity;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.AntiqueTheme;
import com.miui.notes.theme.DarkTheme;
import com.miui.notes.theme.SimpleTheme;
import com.miui.notes.theme.StarTheme;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.thumbnail.Thumbnail;
import com.miui.notes.tool.BitmapTask;
import com.miui.notes.tool.util.ColorMatrixHelper;
import com.miui.richeditor.theme.Theme;

import miuix.animation.ITouchStyle;

public class CommonNoteListItem extends CommonNoteBaseItem {
    private static String TAG = "Notes:CommonNoteListItem";
    private static final int itemBgResId = R.drawable.common_note_list_item_bg;
    private static final int itemSelectBgResId = R.drawable.common_note_list_item_select_bg;
    private static final int itemTrashBgResId = R.drawable.trash_list_item_bg;
    /**
     * Set through setTrash and read only when bind picks the background.
     */
    private boolean isTrash;
    /**
     * Loaded once from the application context and shared by every row; tinted themes use their
     * own mutated copies, so these shared drawables stay untinted.
     */
    private static final Drawable clockResId = ContextCompat.getDrawable(NoteApp.getInstance(), R.drawable.ic_data_item_clock);
    private static final Drawable audioResId = ContextCompat.getDrawable(NoteApp.getInstance(), R.drawable.ic_data_item_audio);
    private static final Drawable stickResId = ContextCompat.getDrawable(NoteApp.getInstance(), R.drawable.ic_data_item_stick);

    /**
     * The item is created before its content because the content view is inflated into the item's
     * own container; isCall picks call-note content over plain list content.
     */
    public static CommonNoteListItem newInstance(ViewGroup group, boolean isCall) {
        CommonNoteListItem item;
        if (LiteUtils.isLiteOrMiddle()) {
            item = new CommonNoteListItem(UIUtils.inflateView(group, R.layout.common_note_item_list_lite));
        } else {
            item = new CommonNoteListItem(UIUtils.inflateView(group, R.layout.common_note_item_list));

        }
        if (isCall) {
            item.setContent(CommonCallNoteListContent.newInstance(item));
        } else {
            item.setContent(CommonNoteListContent.newInstance(item));
        }
        return item;

    }

    /**
     * Looked up from mNoteContainer in initNoteGroup; bind switches their visibility per note.
     */
    private ImageView mImage;
    private ImageView mColor;
    private ImageView mVoice;
    private ImageView mIcMindMap;
    private ImageView mIcMindOutline;
    private ImageView mHandWrite;

    private View mLabel;
    /**
     * Kept so onRecycled can cancel a thumbnail load still running when the row is reused.
     */
    private BitmapTask mThumbnailLoadTask;

    /**
     * Pixel sizes read once from dimension resources; setImageMarginEnd scales its margin from the
     * first two.
     */
    private final int mImageViewInitMarginEnd;
    private final int mCheckBoxWidth;
    private final int mContentInitMarginEnd;
    /**
     * Layout direction captured once; it decides on which edge setContentMarginEnd puts the
     * checkbox space.
     */
    private boolean mIsRtl;


    protected CommonNoteListItem(View view) {
        super(view);

        // The 93% touch-down scale is wired only when the base class supplied mItemViewFolme.
        if (null != mItemViewFolme) {
            mItemViewFolme.touch().setScale(0.93f, ITouchStyle.TouchType.DOWN);
            mItemViewFolme.touch().handleTouchOf(view);
        }

        mImageViewInitMarginEnd = (int) view.getContext().getResources().getDimension(R.dimen.list_item_image_margin_end);
        mCheckBoxWidth = (int) view.getContext().getResources().getDimension(R.dimen.multi_checkbox_size);
        mContentInitMarginEnd = (int) view.getContext().getResources().getDimension(R.dimen.list_item_content_margin_start);
        mIsRtl = Utils.isRTL();

    }

    @Override
    protected void initNoteGroup() {
        super.initNoteGroup();

        // In the full layout the container itself becomes mNoteContent, which setContent casts to
        // ConstraintLayout; lite layouts keep the base class's value.
        if (!LiteUtils.isLiteOrMiddle()) {
            mNoteContent = mNoteContainer;
        }

        mLabel = mNoteContainer.findViewById(R.id.label);
        mColor = mNoteContainer.findViewById(R.id.color);
        mImage = mNoteContainer.findViewById(R.id.image);
        mVoice = mNoteContainer.findViewById(R.id.voice);
        mIcMindMap = mNoteContainer.findViewById(R.id.mind_map);
        mIcMindOutline = mNoteContainer.findViewById(R.id.mind_outline);
        mHandWrite = mNoteContainer.findViewById(R.id.hand_write_icon);

    }

    @Override
    public void setContent(CommonNoteBaseContent content) {
        if (LiteUtils.isLiteOrMiddle()) {
            super.setContent(content);
        } else {
            // Full layout: the content is stored directly, and its view is constrained from the
            // container's start to the thumbnail's start and from the top to the label's top, with
            // width and height constrained so long text stays inside those bounds.
            mNoteBaseContent = content;

            ConstraintLayout constraintLayout = (ConstraintLayout) mNoteContent;
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.startToStart = mNoteContent.getId();
            layoutParams.endToStart = mImage.getId();
            layoutParams.topToTop = mNoteContent.getId();
            layoutParams.bottomToTop = mLabel.getId();
            layoutParams.topMargin = (int) mNoteContent.getResources().getDimensionPixelSize(R.dimen.list_item_content_margin_top);
            layoutParams.constrainedHeight = true;
            layoutParams.constrainedWidth = true;
            layoutParams.setMarginStart(mNoteContent.getResources()
                    .getDimensionPixelSize(R.dimen.list_item_content_margin_start));
            layoutParams.setMarginEnd(mNoteContent.getResources()
                    .getDimensionPixelSize(R.dimen.list_item_content_margin_start));

            // Index 0 puts the content first in drawing order, beneath the siblings already in the
            // layout.
            constraintLayout.addView(content.getItemView(), 0, layoutParams);

            // Must follow addView: the label is chained below the content's inner view by that
            // view's id.
            ConstraintLayout.LayoutParams lbp = (ConstraintLayout.LayoutParams) mLabel.getLayoutParams();
            lbp.topToBottom = mNoteBaseContent.getContentView().getId();
        }

    }


    @Override
    public ViewGroup getNoteContentContainer() {
        return mNoteContainer;
    }

    @Override
    protected ItemAnimHelper.AnchorInfo getAnchorInfoFromView(View view) {
        View itemView = (View) view.getParent();
        View listView = (View) itemView.getParent();
        // Sums the offsets of the view, its parent and its grandparent, so the anchor is relative
        // to the grandparent's own parent; a view at x 10 in an item at x 20 inside a list at x 5
        // gives x 35.
        float x = itemView.getX() + listView.getX() + view.getX();
        float y = itemView.getY() + listView.getY() + view.getY();
        return new ItemAnimHelper.AnchorInfo(x, y, view.getWidth(), view.getHeight(), view.getRotation());
    }

    @Override
    public void bind(ItemCache cache, BindContext bindContext, int position) {
        // Without an isCurrent flag the selected background is never used.
        bind(cache, bindContext, position, false);
    }

    @Override
    public void bind(ItemCache cache, BindContext bindContext, int position, boolean isCurrent) {
        super.bind(cache, bindContext, position);

        // The selected background marks the current note only outside action mode; otherwise the
        // trash or normal background applies.
        if (isCurrent && !bindContext.isInActionMode()) {
            setItemBackground(itemSelectBgResId);
        } else {
            setItemBackground(isTrash ? itemTrashBgResId : itemBgResId);
        }
        // Only cache type 0 is handled as a note; any other type just hides the thumbnail.
        switch (cache.getCacheType()) {
            case 0:
                NoteCache noteCache = (NoteCache) cache.getCacheObject();
                // Stored in the field because the posted content bind reads mBindContext when it
                // runs, not at this point.
                this.mBindContext = bindContext;
                mVoice.setVisibility(noteCache.getNoteContentType() == 3
                        ? View.VISIBLE : View.GONE);
                // Mind and handwriting badges are reset here and shown again below only for rows
                // without a thumbnail.
                mIcMindMap.setVisibility(View.GONE);
                mIcMindOutline.setVisibility(View.GONE);
                mHandWrite.setVisibility(View.GONE);
                Theme theme;
                // Pad mode always uses theme 0; elsewhere the note's theme is used, falling back
                // to theme 0 when none is found.
                if (RomUtils.isPadMode()) {
                    theme = ResourceManager.getTheme(0);
                } else {
                    theme = ResourceManager.getTheme(noteCache.getNote().getThemeId());
                    if (null == theme) {
                        theme = ResourceManager.getTheme(0);
                    }
                }
                if (theme instanceof StarTheme || theme instanceof DarkTheme) {
                    mAlarm.setImageDrawable(clockResId);
                    mVoice.setImageDrawable(audioResId);
                    mStick.setImageDrawable(stickResId);
                } else if (theme instanceof SimpleTheme) {
                    int color = ((SimpleTheme) theme).getIconColor();

                    // A SimpleTheme with icon colour 0, or an Antique or Anim theme, keeps the
                    // shared untinted icons; other SimpleThemes get tinted copies.
                    if (color == 0 || theme instanceof AntiqueTheme || theme instanceof AnimTheme) {
                        mAlarm.setImageDrawable(clockResId);
                        mVoice.setImageDrawable(audioResId);
                        mStick.setImageDrawable(stickResId);
                    } else {
                        // getIconColor yields a colour resource id, resolved here and turned into
                        // a colour-matrix filter.
                        int resColor = itemView.getResources().getColor(color);
                        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(ColorMatrixHelper.colorToMatrix(resColor));
                        // mutate gives each copy its own drawable state, so the colour filter does
                        // not spread to other drawables loaded from the same resource.
                        Drawable clockDrawable = itemView.getResources().getDrawable(R.drawable.ic_data_item_clock).mutate();
                        clockDrawable.setColorFilter(colorFilter);
                        mAlarm.setImageDrawable(clockDrawable);
                        // The audio icon is tinted only when visible; a hidden one keeps its
                        // previous drawable until a later bind.
                        if (mVoice.getVisibility() == View.VISIBLE) {
                            Drawable audioDrawable = itemView.getResources().getDrawable(R.drawable.ic_data_item_audio).mutate();
                            audioDrawable.setColorFilter(colorFilter);
                            mVoice.setImageDrawable(audioDrawable);
                        }
                        Drawable stickDrawable = itemView.getResources().getDrawable(R.drawable.ic_data_item_stick).mutate();
                        stickDrawable.setColorFilter(colorFilter);
                        mStick.setImageDrawable(stickDrawable);
                    }
                } else {
                    mAlarm.setImageDrawable(clockResId);
                    mVoice.setImageDrawable(audioResId);
                    mStick.setImageDrawable(stickResId);
                }
                int indicatorRes = ResourceManager.getIndicatorResource(noteCache.getNote().getThemeId());
                // A nonzero indicator resource shows the colour mark, except in pad mode where it
                // is always hidden.
                if (indicatorRes != 0 && !RomUtils.isPadMode()) {
                    mColor.setVisibility(View.VISIBLE);
                    mColor.setImageResource(indicatorRes);
                } else {
                    mColor.setVisibility(View.GONE);
                }

                String image = noteCache.getFirstImage();
                boolean hasImage = !TextUtils.isEmpty(image);
                if (hasImage) {
                    mImage.setVisibility(View.VISIBLE);
                    // The thumbnail reloads only when the first image differs from the one last
                    // bound to this row, so rebinding the same note keeps its picture; the view is
                    // cleared first so a reused row does not show the old image while loading.
                    if (TextUtils.isEmpty(mLastImageRes) || !mLastImageRes.equals(image)) {
                        mLastImageRes = image;
                        mImage.setImageDrawable(null);
                        mThumbnailLoadTask = Thumbnail.instance()
                                .load(noteCache.getNote())
                                .resize(NoteConfig.LIST_THUMBNAIL_SIZE, NoteConfig.LIST_THUMBNAIL_SIZE)
                                .into(mImage);
                    }
                } else {
                    // Clearing mLastImageRes forces a reload if this row later binds a note with
                    // an image.
                    mLastImageRes = null;
                    mImage.setImageDrawable(null);
                    mImage.setVisibility(View.GONE);

                    if (noteCache.getNoteContentType() == 5) {
                        String mindContent = noteCache.getNote().getMindContent();
                        // the JSON body of mind content follows a 15-character prefix
                        if (mindContent.length() <= 15) {
                            // Too short to hold a body, so a new mind content with an empty title
                            // replaces it and the substring below has data to parse.
                            mindContent = MindEntity.createNewMindContentByTitle("");
                        }
                        boolean isMap = false;
                        // A parse failure is logged and leaves isMap false.
                        try {
                            isMap = new Gson().fromJson(mindContent.substring(15),
                                    MindEntity.class).isMap();
                        } catch (Exception e) {
                            Log.e(TAG, "bind,fromJson error: " + e.getMessage());
                        }

                        mIcMindMap.setVisibility(isMap ? View.GONE : View.VISIBLE);
                        mIcMindOutline.setVisibility(isMap ? View.VISIBLE : View.GONE);
                    } else if (noteCache.getNoteContentType() == 6) {
                        // Type 6 rows without a thumbnail show the handwriting icon.
                        mHandWrite.setVisibility(View.VISIBLE);
                    }
                }

                // The text binding is queued on the content view and runs after bind returns;
                // noteCache is captured now, but mBindContext is read only when the runnable runs.
                mNoteBaseContent.getItemView().post(() -> {
                    mNoteBaseContent.bind(noteCache, mBindContext, hasImage);
                });

                // In action mode the checkbox state comes from the context by note id; either call
                // also resets the margin or padding for the checkbox.
                if (bindContext.isInActionMode()) {
                    onUpdateEditable(true, bindContext.isItemIdChecked(noteCache.getNote().getId()));
                } else {
                    onUpdateEditable(false, false);
                }

                // A positive getStickAt shows the stick icon.
                mStick.setVisibility(noteCache.getNote().getStickAt() > 0 ? View.VISIBLE : View.GONE);
                break;
            default:
                mImage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onUpdateEditable(boolean editable, boolean checked) {
        boolean res = super.onUpdateEditable(editable, checked);

        // The edit state maps to the animation end points, 1 when editable and 0 otherwise; rows
        // with a visible thumbnail move the image, others pad the content and label.
        float progress = editable ? 1f : 0f;
        if (mImage.getVisibility() == View.VISIBLE) {
            setImageMarginEnd(progress);
        } else {
            setContentMarginEnd(progress);
        }

        return res;
    }

    @Override
    public void onRecycled() {
        // A running thumbnail load is cancelled so it cannot fill the image view after the row is
        // reused; the preview's pending text layout is cancelled as well, before the base class
        // recycles.
        if (mThumbnailLoadTask != null && mThumbnailLoadTask.isRunning()) {
            mThumbnailLoadTask.cancel();
        }

        if (null != mNoteBaseContent) {
            View rawView = mNoteBaseContent.getContentView();
            if (rawView instanceof PreviewTextView) {
                ((PreviewTextView) rawView).cancelLayoutText();
            }
        }

        super.onRecycled();
    }

    @Override
    public void onAnimationUpdate(boolean add, float progress) {
        super.onAnimationUpdate(add, progress);
        if (!add) {
            // On removal the progress is mirrored, so the checkbox space shrinks from full to none
            // as the animation advances.
            progress = 1f - progress;
        }
        if (mImage.getVisibility() == View.VISIBLE) {
            setImageMarginEnd(progress);
        } else {
            setContentMarginEnd(progress);
        }
    }

    @Override
    public void onAnimationStop(boolean add) {
        super.onAnimationStop(add);
        // A finished add pins the space to full width; a finished removal keeps the last value set
        // by onAnimationUpdate.
        if (add) {
            if (mImage.getVisibility() == View.VISIBLE) {
                setImageMarginEnd(1f);
            } else {
                setContentMarginEnd(1f);
            }
        }
    }

    private void setImageMarginEnd(float progress) {
        if (!LiteUtils.isLiteOrMiddle()) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mImage.getLayoutParams();
            int initMarginEnd = mImageViewInitMarginEnd + mCheckBoxWidth;
            // The margin grows from the initial margin by progress times the initial margin plus
            // the checkbox width; with 16 and 40, progress 0 gives 16, 0.5 gives 44 and 1 gives
            // 72. Lite layouts are left unchanged.
            lp.setMarginEnd(mImageViewInitMarginEnd + (int) (progress * initMarginEnd));
            mImage.setLayoutParams(lp);
        }

    }

    private void setContentMarginEnd(float progress) {
        if (!LiteUtils.isLiteOrMiddle()) {
            // Left-to-right layouts apply only the end values 0 and 1, while right-to-left layouts
            // apply every animation frame.
            if (progress == 0f || progress == 1f || mIsRtl) {
                // Padding is checkbox width times progress plus a fixed 30 pixels; with a 40 px
                // checkbox, progress 1 gives 70 and progress 0 gives 30.
                int padding = (int) (mCheckBoxWidth * progress);

                padding += 30;

                // Goes on the left edge in right-to-left layouts and on the right edge otherwise,
                // so the end side in both directions, for both the label and the content view.
                mLabel.setPadding(mIsRtl ? padding : 0, 0, mIsRtl ? 0 : padding, 0);
                mNoteBaseContent.getItemView()
                        .setPadding(mIsRtl ? padding : 0, 0, mIsRtl ? 0 : padding, 0);
            }

        }
    }

    @Override
    public void setTrash(boolean trash) {
        // Takes effect on the next bind, which picks the background from it.
        isTrash = trash;
    }
}
