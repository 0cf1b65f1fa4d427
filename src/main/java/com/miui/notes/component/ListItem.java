/*
 * Binds one note or folder row of the notes list. newInstance inflates a lite or full row layout
 * and attaches a call-note or plain-note text content. The text content goes into the row's
 * ConstraintLayout between the thumbnail and the label. bind chooses themed icons, the color
 * indicator, a thumbnail or a mind-map or handwriting icon, then posts the text binding and
 * applies the edit state. In edit mode, onUpdateEditable and the animation callbacks move the
 * thumbnail and folder count margins by a 0 to 1 fraction to make room for the checkbox, and
 * onRecycled cancels a thumbnail load that is still running.
 */
package com.miui.notes.component;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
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
import miuix.util.Log;

public class ListItem extends BaseNoteMixedItem {

    private static final String TAG = "ListItem";

    /**
     * The layout is chosen by LiteUtils.isLite() and the content by isCallNote. setContent runs
     * after construction because it needs the views that initNoteGroup looks up.
     */
    public static ListItem newInstance(ViewGroup parent, boolean isCallNote) {
        ListItem listItem;
        if (LiteUtils.isLite()) {
            listItem = new ListItem(UIUtils.inflateView(parent, R.layout.v12_item_list_lite));
        } else {
            listItem = new ListItem(UIUtils.inflateView(parent, R.layout.v12_item_list));
        }

        if (isCallNote) {
            listItem.setContent(CallNoteListContent.newInstance(listItem));
        } else {
            listItem.setContent(NoteListContent.newInstance(listItem));
        }
        return listItem;
    }

    // color,image,voice,handwrite
    private ImageView mColor;
    private ImageView mVoice;
    private ImageView mIcMindMap;
    private ImageView mIcMindOutline;
    private ImageView mHandWrite;
    private ImageView mImage;

    private View mLabel;
    /**
     * Kept so that onRecycled can cancel a load still running when the row is reused.
     */
    private BitmapTask mThumbnailLoadTask;
    /**
     * These three pixel sizes are read once in the constructor and drive the edit-mode margin
     * arithmetic in setImageMarginEnd and setCountMarginEnd.
     */
    private int mImageViewInitMarginEnd = 0;
    private int mCheckboxInitMarginEnd = 0;
    private int mCheckBoxWidth = 0;

    protected ListItem(View itemView) {
        super(itemView);
        if (mItemViewFolme != null) {
            // When the touch helper exists, the whole row scales to 0.93 while pressed.
            mItemViewFolme.touch().setScale(0.93f, ITouchStyle.TouchType.DOWN);
            mItemViewFolme.touch().handleTouchOf(itemView);
        }
        // Casting getDimension to int drops any fractional pixel.
        mImageViewInitMarginEnd = ((int) itemView.getContext().getResources().getDimension(R.dimen.list_item_image_margin_end));
        mCheckboxInitMarginEnd = ((int) itemView.getContext().getResources().getDimension(R.dimen.list_item_content_margin_start));
        mCheckBoxWidth = ((int) itemView.getContext().getResources().getDimension(R.dimen.multi_checkbox_size));
    }

    @Override
    protected void initNoteGroup() {
        super.initNoteGroup();

        // In the lite layout the container itself hosts the text content, and in the full layout
        // the child R.id.note does. setContent casts mNoteContent to ConstraintLayout, so both
        // must be one.
        if (LiteUtils.isLite()) {
            mNoteContent = mNoteContainer;
        } else {
            mNoteContent = mNoteContainer.findViewById(R.id.note);
        }

        mLabel = mNoteContainer.findViewById(R.id.label);

        mColor = mNoteContainer.findViewById(R.id.color);
        mImage = mNoteContainer.findViewById(R.id.image);
        mVoice = mNoteContainer.findViewById(R.id.voice);
        mIcMindMap = mNoteContainer.findViewById(R.id.mind_map);
        mIcMindOutline = mNoteContainer.findViewById(R.id.mind_outline);
        mHandWrite = mNoteContainer.findViewById(R.id.hand_write_icon);
    }

    /**
     * The content view is inserted at index 0 and placed between the parent start and the
     * thumbnail's start edge, and between the parent top and the label's top edge. MATCH_PARENT
     * width combined with constrainedWidth and constrainedHeight keeps it inside those anchors.
     * Both side margins use the content_margin_start dimension.
     */
    @Override
    public void setContent(NoteBaseContent noteBaseContent) {
        mNoteBaseContent = noteBaseContent;
        ConstraintLayout noteGroup = ((ConstraintLayout) mNoteContent);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.startToStart = mNoteContent.getId();
        layoutParams.endToStart = mImage.getId();
        layoutParams.topToTop = mNoteContent.getId();
        layoutParams.bottomToTop = mLabel.getId();
        layoutParams.topMargin = mNoteContent.getResources().getDimensionPixelSize(R.dimen.list_item_content_margin_top);
        layoutParams.constrainedHeight = true;
        layoutParams.constrainedWidth = true;
        layoutParams.setMarginStart(mNoteContent
                .getResources()
                .getDimensionPixelSize(R.dimen.list_item_content_margin_start));
        layoutParams.setMarginEnd(mNoteContent
                .getResources()
                .getDimensionPixelSize(R.dimen.list_item_content_margin_start));
        noteGroup.addView(noteBaseContent.getItemView(), 0, layoutParams);
        // The label's existing params are changed in place so that its top follows the content
        // view's bottom. Together with bottomToTop above, this stacks content and label
        // vertically.
        ConstraintLayout.LayoutParams lineLayout = (ConstraintLayout.LayoutParams) mLabel.getLayoutParams();
        lineLayout.topToBottom = mNoteBaseContent.getContentView().getId();
    }

    @Override
    public ViewGroup getNoteContentContainer() {
        return mNoteContainer;
    }


    /**
     * Position is the sum of the view's x and y plus those of its parent and grandparent. For
     * example, view x 10, parent x 20 and grandparent x 5 give an anchor x of 35. The local
     * mNoteContainer is the view's parent, not the field of that name.
     */
    @Override
    protected ItemAnimHelper.AnchorInfo getAnchorInfoFromView(View view) {
        View mNoteContainer = (View) (view.getParent());
        View mNoteRoot = (View) (mNoteContainer.getParent());
        float x = mNoteContainer.getX() + mNoteRoot.getX() + view.getX();
        float y = mNoteContainer.getY() + mNoteRoot.getY() + view.getY();
        return new ItemAnimHelper.AnchorInfo(x, y, view.getWidth(), view.getHeight(), view.getRotation());
    }


    @Override
    public void bind(ItemCache itemCache, BindContext context, int position) {
        super.bind(itemCache, context, position);

        // only note items (cache type 0) are bound below
        if (itemCache.getCacheType() != 0) {
            mImage.setVisibility(View.GONE);
            return;
        }
        mImage.setVisibility(View.VISIBLE);

        final NoteCache cache = (NoteCache) itemCache.getCacheObject();
        mBindContext = context;
        // content type 3: audio note
        mVoice.setVisibility(cache.getNoteContentType() == 3 ? View.VISIBLE : View.GONE);
        // Rows are reused, so the mind-map and handwriting icons are reset here and shown again
        // only by the branches further down.
        mIcMindMap.setVisibility(View.GONE);
        mIcMindOutline.setVisibility(View.GONE);
        mHandWrite.setVisibility(View.GONE);

        Context localContext = itemView.getContext();
        Theme theme = ResourceManager.getTheme(cache.getNote().getThemeId());
        if (theme == null) {
            theme = ResourceManager.getTheme(0); // fall back to the default theme
        }
        Theme.GridStyle gridStyle = theme.getGridStyle(localContext);
        // StarTheme, DarkTheme and any theme that is not a SimpleTheme get the stock data-item
        // icons. A SimpleTheme with icon color 0, or an AntiqueTheme, uses the grid style's icons.
        // An AnimTheme gets the stock icons. Any other theme gets the grid style's icons tinted
        // with a color matrix built from its icon color.
        if (theme instanceof StarTheme || theme instanceof DarkTheme) {
            mAlarm.setImageResource(R.drawable.ic_data_item_clock);
            mVoice.setImageResource(R.drawable.ic_data_item_audio);
            mStick.setImageResource(R.drawable.ic_data_item_stick);
        } else if (!(theme instanceof SimpleTheme)) {
            mAlarm.setImageResource(R.drawable.ic_data_item_clock);
            mVoice.setImageResource(R.drawable.ic_data_item_audio);
            mStick.setImageResource(R.drawable.ic_data_item_stick);
        } else {
            int iconResId = ((SimpleTheme) theme).getIconColor();
            if (iconResId == 0 || theme instanceof AntiqueTheme) {
                mAlarm.setImageResource(gridStyle.mAlertIconRes);
                mVoice.setImageResource(gridStyle.mVoiceIconRes);
                mStick.setImageResource(gridStyle.mStickIconRes);
            } else if (theme instanceof AnimTheme) {
                mAlarm.setImageResource(R.drawable.ic_data_item_clock);
                mVoice.setImageResource(R.drawable.ic_data_item_audio);
                mStick.setImageResource(R.drawable.ic_data_item_stick);
            } else {
                ColorMatrixColorFilter sIconFilter = new ColorMatrixColorFilter(ColorMatrixHelper.colorToMatrix(itemView.getResources().getColor(iconResId)));

                Drawable drawable;
                // mutate() gives this drawable its own state, so the color filter does not spread
                // to other drawables loaded from the same resource.
                drawable = itemView.getResources()
                        .getDrawable(gridStyle.mAlertIconRes).mutate();
                drawable.setColorFilter(sIconFilter);
                mAlarm.setImageDrawable(drawable);
                if (mVoice.getVisibility() == View.VISIBLE) {
                    drawable = itemView.getResources()
                            .getDrawable(gridStyle.mVoiceIconRes).mutate();
                    drawable.setColorFilter(sIconFilter);
                    mVoice.setImageDrawable(drawable);
                }
                drawable = itemView.getResources()
                        .getDrawable(gridStyle.mStickIconRes).mutate();
                drawable.setColorFilter(sIconFilter);
                mStick.setImageDrawable(drawable);
            }
        }

        int indicatorRes = ResourceManager.getIndicatorResource(cache.getNote().getThemeId());
        // An indicator resource of 0 means the theme has none, so the color view is hidden.
        if (indicatorRes != 0) {
            mColor.setVisibility(View.VISIBLE);
            mColor.setImageResource(indicatorRes);
        } else {
            mColor.setVisibility(View.GONE);
        }

        String imagePath = cache.getFirstImage();
        final boolean showImage = !TextUtils.isEmpty(imagePath); // show image
        if (showImage) {
            // The thumbnail is loaded only when the path differs from the last one bound.
            // Rebinding the same note with the same first image keeps the current bitmap and
            // starts no new task.
            if (TextUtils.isEmpty(mLastImageRes) || !mLastImageRes.equals(imagePath)) {
                mLastImageRes = imagePath;
                mImage.setVisibility(View.VISIBLE);
                mThumbnailLoadTask = Thumbnail.instance().load(cache.getNote())
                        .resize(NoteConfig.LIST_THUMBNAIL_SIZE,
                                NoteConfig.LIST_THUMBNAIL_SIZE).into(mImage);
            }
        } else {
            // Clearing the remembered path makes a later bind with an image load it again.
            mLastImageRes = null;
            mImage.setImageDrawable(null);
            mImage.setVisibility(View.GONE);
            // content type 5: mind map note
            if (cache.getNoteContentType() == 5) {
                String mindJson = cache.getNote().getMindContent();
                // Content of 15 characters or fewer is replaced with fresh content from
                // createNewMindContentByTitle(""), so that substring(15) below has text to parse.
                // A parse failure is only logged, and both mind icons stay hidden.
                if (mindJson.length() <= 15) {
                    mindJson = MindEntity.createNewMindContentByTitle("");
                }
                try {
                    Gson gson = new Gson();
                    MindEntity mindEntity = gson.fromJson(mindJson.substring(15), MindEntity.class);
                    boolean isMap = mindEntity.isMap();
                    mIcMindMap.setVisibility(isMap ? View.GONE : View.VISIBLE);
                    mIcMindOutline.setVisibility(isMap ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    Log.e(TAG, "mindEntity is " + mindJson);
                    Log.e(TAG, "error in bind " + e.toString());
                }
            } else if (cache.getNoteContentType() == 6) {
                // content type 6: hand writing note
                mHandWrite.setVisibility(View.VISIBLE);
            }
        }


        // The text binding is posted to the content view's message queue instead of running
        // inline. cache and showImage are captured for it, which is why they are final.
        mNoteBaseContent.getItemView().post(new Runnable() {
            @Override
            public void run() {
                mNoteBaseContent.bind(cache, context, showImage);
            }
        });
        // In action mode, the checked state is looked up by note id. Outside it, the row is forced
        // to unchecked and not editable.
        if (context.isInActionMode()) {
            onUpdateEditable(true, context.isItemIdChecked(cache.getNote().getId()));
        } else {
            onUpdateEditable(false, false);
        }
        // The stick icon shows only for a positive stickAt value.
        mStick.setVisibility(cache.getNote().getStickAt() > 0L ? View.VISIBLE : View.GONE);
    }

    /**
     * This sets the final layout without animation: editable maps to a fraction of 1, otherwise 0.
     * The thumbnail margin is adjusted only while the thumbnail is visible.
     */
    @Override
    public boolean onUpdateEditable(boolean isEditable, boolean isChecked) {
        boolean result = super.onUpdateEditable(isEditable, isChecked);
        float marK = 0f;
        if (isEditable) {
            marK = 1f;
        }
        if (mImage.getVisibility() == View.VISIBLE) {
            setImageMarginEnd(marK);
            setContentWithImageMarginEnd(marK);
        } else {
            setContentMarginEnd(marK);
        }
        setCountMarginEnd(marK);
        return result;
    }

    @Override
    public void onRecycled() {
        if (mThumbnailLoadTask != null && mThumbnailLoadTask.isRunning()) {
            mThumbnailLoadTask.cancel();
        }
        super.onRecycled();
    }

    @Override
    public void onAnimationStart(boolean isEditable) {
        super.onAnimationStart(isEditable);
        // When leaving edit mode without a thumbnail, the content margin is first set to its full
        // edit-mode value.
        if (!isEditable) {
            if (mImage.getVisibility() != View.VISIBLE) {
                setContentMarginEnd(1f);
            }
        }
    }

    @Override
    public void onAnimationUpdate(boolean isEditable, float progress) {
        super.onAnimationUpdate(isEditable, progress);
        // The progress is reversed when leaving edit mode, so the margins shrink from full to
        // zero. For example, progress 0.25 becomes 0.75.
        if (!isEditable) {
            progress = 1.0f - progress;
        }
        if (mImage.getVisibility() == View.VISIBLE) {
            setImageMarginEnd(progress);
            setContentWithImageMarginEnd(progress);
        } else {
            setContentMarginEnd(progress);
        }
        setCountMarginEnd(progress);
    }

    @Override
    public void onAnimationStop(boolean isEditable) {
        // The callback ends by pinning the end-state values so that no partial margin from the
        // last animation frame remains.
        super.onAnimationStop(isEditable);
        if (!isEditable) {
            if (mImage.getVisibility() != View.VISIBLE) {
                setContentMarginEnd(0f);
            }
        } else {
            if (mImage.getVisibility() == View.VISIBLE) {
                setImageMarginEnd(1f);
                setContentWithImageMarginEnd(1f);
            } else {
                setContentMarginEnd(1f);
            }
            setCountMarginEnd(1f);
        }
    }

    private void setContentWithImageMarginEnd(float progress) {

    }

    private void setContentMarginEnd(float progress) {
    }

    private void setImageMarginEnd(float progress) {
        ConstraintLayout.LayoutParams tempParams = (ConstraintLayout.LayoutParams) mImage.getLayoutParams();
        // End margin = initial + (checkbox + initial) × progress. With initial 10, checkbox 24 and
        // progress 0.5, this gives 10 + 17 = 27. At 1 it gives 44, and at 0 it is back to 10.
        tempParams.setMarginEnd(mImageViewInitMarginEnd + ((int) ((mCheckBoxWidth + mImageViewInitMarginEnd) * progress)));
        mImage.setLayoutParams(tempParams);
    }

    private void setCountMarginEnd(float progress) {
        // The check is on the folder container, but the margin is applied to mFolderCount. The
        // margin is (checkbox + 20) × progress pixels, so a 24-pixel checkbox at progress 1 gives
        // 44, and progress 0 gives 0.
        if (mFolderContainer != null) {
            LinearLayout.LayoutParams tempParams = (LinearLayout.LayoutParams) mFolderCount.getLayoutParams();
            tempParams.setMarginEnd((int) ((mCheckBoxWidth + 20) * progress));
            mFolderCount.setLayoutParams(tempParams);
        }

    }

    @Override
    public int getFolderContainerLayoutRes() {
        return R.layout.item_list_folder_group;
    }

    @Override
    public int getNoteContainerLayoutRes() {
        return R.layout.item_list_note_group;
    }

}
