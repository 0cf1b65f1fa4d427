/*
 * Builds and binds one row of the widget note list. newInstance inflates the row layout, picks a
 * call-note or ordinary content block, and hands that block to setContent, which splices it into
 * the row's ConstraintLayout between the thumbnail and the label. bind sets the status icons,
 * color marker, thumbnail and mind-note icons from the NoteCache, then posts the content block's
 * own bind to the item view. Last, it picks the background, mask and select icon from whether the
 * row is selected and whether the note's app widget still exists.
 */
package com.miui.notes.widget.notelist;

import android.appwidget.AppWidgetManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.feature.notelist.CommonCallNoteListContent;
import com.miui.notes.feature.notelist.CommonNoteBaseContent;
import com.miui.notes.feature.notelist.CommonNoteBaseItem;
import com.miui.notes.feature.notelist.CommonNoteListContent;
import com.miui.notes.model.MindEntity;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.thumbnail.Thumbnail;

public class WidgetNoteListItem extends CommonNoteBaseItem {
    private View mLabel;
    private ImageView mImage;
    private ImageView mColor;
    private ImageView mVoice;
    private ImageView mIcMindMap;
    private ImageView mIcMindOutline;
    private View mask;
    private View selectIcon;
    protected int mImageViewInitMarginEnd = 0;

    /**
     * showCallItem only decides which content block fills the row; both branches end in
     * setContent, so the returned item always has content attached.
     */
    public static WidgetNoteListItem newInstance(ViewGroup parent, boolean showCallItem) {
        WidgetNoteListItem item = new WidgetNoteListItem(
            UIUtils.inflateView(parent, R.layout.widget_note_list_item));

        if(showCallItem){
            CommonCallNoteListContent content = CommonCallNoteListContent.newInstance(item);
            item.setContent(content);
        } else {
            CommonNoteListContent content = CommonNoteListContent.newInstance(item);
            item.setContent(content);
        }
        return item;
    }

    protected WidgetNoteListItem(View itemView) {
        super(itemView);
    }

    /**
     * Finds the extra views this row adds under mNoteContainer after the base class has found its
     * own; setContent and bind read these fields, so they stay null until this has run.
     */
    @Override
    protected void initNoteGroup() {
        super.initNoteGroup();
        mLabel = mNoteContainer.findViewById(R.id.label);
        mColor = mNoteContainer.findViewById(R.id.color);
        mImage = mNoteContainer.findViewById(R.id.image);
        mVoice = mNoteContainer.findViewById(R.id.voice);
        mIcMindMap = mNoteContainer.findViewById(R.id.mind_map);
        mIcMindOutline = mNoteContainer.findViewById(R.id.mind_outline);
        mask = mNoteContainer.findViewById(R.id.widget_list_item_masking);
        selectIcon = mNoteContainer.findViewById(R.id.widget_item_select_icon);
    }

    @Override
    public ViewGroup getNoteContentContainer(){
        return mNoteContainer;
    }

    /**
     * Adds up the x and y offsets of the view, its parent and its grandparent, so the anchor is
     * relative to the grandparent's own parent. For example, view x 10, parent x 20 and
     * grandparent x 5 give x 35. Both casts need the view to have at least two View ancestors.
     */
    @Override
    protected ItemAnimHelper.AnchorInfo getAnchorInfoFromView(
            View view) {
        View parent = (View) view.getParent();
        View superParent = (View) parent.getParent();
        float x = parent.getX() + superParent.getX() + view.getX();
        float y = parent.getY() + superParent.getY() + view.getY();
        return new ItemAnimHelper.AnchorInfo(x, y, view.getWidth(), view.getHeight(),view.getRotation());
    }

    /**
     * Reads mNoteContent, mImage and mLabel, so initNoteGroup must already have found them. The
     * content is inserted at index 0 and stretched from the container's start to the image's start
     * and from the container's top to the label's top, with the start-margin dimension used on
     * both ends; the label is then pinned below it.
     */
    @Override
    public void setContent(CommonNoteBaseContent content) {
        mNoteBaseContent = content;

        ConstraintLayout group = (ConstraintLayout) mNoteContent;
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.startToStart = mNoteContent.getId();
        layoutParams.endToStart = mImage.getId();
        layoutParams.topToTop = mNoteContent.getId();
        layoutParams.bottomToTop = mLabel.getId();
        layoutParams.topMargin = mNoteContent.getResources().getDimensionPixelSize(R.dimen.list_item_content_margin_top);
        layoutParams.constrainedHeight = true;
        layoutParams.constrainedWidth = true;
        layoutParams.setMarginStart(mNoteContent.getResources().getDimensionPixelSize(R.dimen.list_item_content_margin_start));
        layoutParams.setMarginEnd(mNoteContent.getResources().getDimensionPixelSize(R.dimen.list_item_content_margin_start));
        group.addView(mNoteBaseContent.getItemView(), 0, layoutParams);

        ConstraintLayout.LayoutParams labelParams = (ConstraintLayout.LayoutParams) mLabel.getLayoutParams();
        labelParams.topToBottom = mNoteBaseContent.getContentView().getId();
    }

    /**
     * Any cache type other than 0 hides the thumbnail and returns right after the base bind, so
     * every other view in the row keeps whatever the previous bind left.
     */
    @Override
    public void bind(ItemCache itemCache, BindContext bindContext, int position, boolean select) {
        super.bind(itemCache, bindContext, position);
        if (itemCache.getCacheType() != 0) {
            mImage.setVisibility(View.GONE);
            return;
        } else {
            // Made visible up front, so a rebind with the same image, which skips the reload
            // below, still shows the thumbnail.
            mImage.setVisibility(View.VISIBLE);
        }
        final NoteCache noteCache = (NoteCache) itemCache.getCacheObject();
        mBindContext = bindContext;
        // Only content type 3 shows the voice icon. Both mind icons start hidden and one is turned
        // back on below, only for content type 5 with no image.
        mVoice.setVisibility(noteCache.getNoteContentType() == 3 ? View.VISIBLE : View.GONE);
        mIcMindMap.setVisibility(View.GONE);
        mIcMindOutline.setVisibility(View.GONE);
        mAlarm.setImageResource(R.drawable.ic_data_item_clock);
        mVoice.setImageResource(R.drawable.ic_data_item_audio);
        mStick.setImageResource(R.drawable.ic_data_item_stick);

        int colorId = ResourceManager.getIndicatorResource(noteCache.getNote().getThemeId());
        if (colorId != 0) {
            mColor.setVisibility(View.VISIBLE);
            mColor.setImageResource(colorId);
        } else {
            mColor.setVisibility(View.GONE);
        }

        String image = noteCache.getFirstImage();
        boolean showImage = !TextUtils.isEmpty(image);
        if (showImage) {
            // The thumbnail is reloaded only when the image path differs from the last one loaded
            // into this row; clearing mLastImageRes in the else branch makes the next image always
            // load.
            if (TextUtils.isEmpty(mLastImageRes) || !mLastImageRes.equals(image)) {
                mLastImageRes = image;
                mImage.setVisibility(View.VISIBLE);
                Thumbnail.instance().load(noteCache.getNote())
                        .resize(NoteConfig.LIST_THUMBNAIL_SIZE, NoteConfig.LIST_THUMBNAIL_SIZE).into(mImage);
            }
        } else {
            mLastImageRes = null;
            mImage.setImageDrawable(null);
            mImage.setVisibility(View.GONE);
            if (noteCache.getNoteContentType() == 5) {
                String content = noteCache.getNote().getMindContent();
                boolean isMap = false;
                if (!TextUtils.isEmpty(content)) {
                    // The first 15 characters of the mind content are skipped and the rest is
                    // parsed as JSON. Empty content leaves isMap false, so the mind_map icon is
                    // shown.
                    MindEntity mindEntity = new Gson().fromJson(content.substring(15), MindEntity.class);
                    isMap = mindEntity.isMap();
                }
                mIcMindMap.setVisibility(isMap ? View.GONE : View.VISIBLE);
                mIcMindOutline.setVisibility(isMap ? View.VISIBLE : View.GONE);
            }
        }

        // The content block is bound on a later pass of the item view's message queue, not inline;
        // noteCache, bindContext and showImage are captured with their current values.
        mNoteBaseContent.getItemView().post(new Runnable() {
            @Override
            public void run() {
                mNoteBaseContent.bind(noteCache, bindContext, showImage);
            }
        });



        mStick.setVisibility(noteCache.getNote().getStickAt() > 0 ? View.VISIBLE : View.GONE);
        // Both are reset first, so a recycled row drops them unless the checks below turn them
        // back on.
        mask.setVisibility(View.GONE);
        selectIcon.setVisibility(View.GONE);
        // The note counts as linked only if its widget is still installed
        boolean widgetExits = noteCache.getNote().getWidgetId() != 0 && AppWidgetManager.getInstance(itemView.getContext()).getAppWidgetInfo(noteCache.getNote().getWidgetId()) != null;
        // A selected row with a live widget gets the select background and icon. An unselected row
        // with a live widget gets the mask over the plain background. Anything else, including a
        // selected row whose widget is gone, gets only the plain background.
        if (select && widgetExits) {
            setItemBackground(R.drawable.widget_list_item_select_bg);
            selectIcon.setVisibility(View.VISIBLE);
        } else if (widgetExits) {
            mask.setVisibility(View.VISIBLE);
            setItemBackground(R.drawable.widget_list_item_bg);
        } else {
            setItemBackground(R.drawable.widget_list_item_bg);
        }
   }
}
