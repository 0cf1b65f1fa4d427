/*
 * Renders one note row on the PC layout. The content helper is picked once, at creation, from the
 * folder and mind flags. bind runs the base bind first. For note caches it then sets the status
 * icons and picks an image: the note's first image, or a mind-map thumbnail. It reloads the
 * thumbnail only when that image path differs from mLastImageRes. Finally it posts the content
 * helper's bind onto the content view's queue, passing noteCache, the saved mBindContext and
 * whether an image is shown.
 */
package com.miui.pc.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.model.MindEntity;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.thumbnail.Thumbnail;
import com.miui.richeditor.theme.Theme;

public class PcNoteListItem extends PcBaseItem {
    private ImageView mImage;
    private View mFakeImage;
    private ImageView mMind;
    private ImageView mMindOverview;
    private PcMindThumbnailView mMindThumbnailView;
    private ImageView mVoice;
    private ImageView mHandWrite;

    /**
     * Folder rows get the call-note content, and other rows get mind-map or plain note content.
     */
    public static PcNoteListItem newInstance(ViewGroup parent, boolean isFolder, boolean isMind) {
        PcNoteListItem item = new PcNoteListItem(UIUtils.inflateView(parent, R.layout.pc_note_item_list));
        if (isFolder) {
            item.setContent(PcCallNoteListContent.newInstance(item));
        } else {
            if (isMind) {
                item.setContent(PcMindListContent.newInstance(item));
            } else {
                item.setContent(PcNoteListContent.newInstance(item));
            }
        }
        return item;
    }

    protected PcNoteListItem(View view) {
        super(view);
        // Touch feedback is attached only when the base class has created mItemViewFolme.
        if (mItemViewFolme != null) {
            mItemViewFolme.touch().handleTouchOf(view);
        }
    }

    @Override
    protected void initNoteGroup() {
        super.initNoteGroup();
        // bind reads every view found here without null checks, so the layout must contain all of
        // them.
        mFakeImage = mNoteContainer.findViewById(R.id.image_vh);
        mImage = mNoteContainer.findViewById(miuix.media.R.id.image);
        mVoice = mNoteContainer.findViewById(R.id.voice);
        mMind = mNoteContainer.findViewById(R.id.mind_map);
        mMindOverview = mNoteContainer.findViewById(R.id.mind_outline);
        mMindThumbnailView = mNoteContainer.findViewById(R.id.mind_thumbnail);
        mHandWrite = mNoteContainer.findViewById(R.id.hand_write_icon);
    }

    @Override
    public ViewGroup getNoteContentContainer() {
        return mNoteContent;
    }

    @Override
    public void bind(ItemCache cache, BindContext bindContext, int position, long itemId) {
        super.bind(cache, bindContext, position, itemId);

        // Only cache type 0 holds a NoteCache. Other types just hide the image and mind views and
        // leave the remaining icons as they were.
        if (cache.getCacheType() != 0) {
            mImage.setVisibility(View.GONE);
            mMindThumbnailView.setVisibility(View.GONE);
            mMind.setVisibility(View.GONE);
            mMindOverview.setVisibility(View.GONE);
        } else {
            mImage.setVisibility(View.VISIBLE);
            NoteCache noteCache = (NoteCache) cache.getCacheObject();
            this.mBindContext = bindContext;

            mVoice.setVisibility(noteCache.getNoteContentType() == 3 ?
                    View.VISIBLE : View.GONE);

            Theme theme = ResourceManager.getTheme(10);

            mAlarm.setImageResource(R.drawable.ic_data_item_clock);

            mVoice.setImageResource(R.drawable.ic_data_item_audio);

            mStick.setImageResource(R.drawable.ic_data_item_stick);

            // Resets the mind and hand-write views before the type checks, so a recycled row does
            // not keep the previous note's state.
            mMindThumbnailView.setVisibility(View.GONE);
            mMind.setVisibility(View.GONE);
            mMindOverview.setVisibility(View.GONE);

            mHandWrite.setVisibility(View.GONE);
            String noteImage = noteCache.getFirstImage();
            // Type 5 parses the mind entity as JSON. A map swaps the row image for its own
            // thumbnail and shows the map icon. An outline shows the outline icon and the
            // thumbnail view with its text.
            if (noteCache.getNoteContentType() == 5) {
                String mindContent = noteCache.getNote().getMindContent();
                boolean isMap = false;
                String showThumbnail = "";
                if (!TextUtils.isEmpty(mindContent)) {
                    // Skip the 15-character prefix before the JSON body
                    String content = mindContent.substring(15);
                    MindEntity mindEntity = new Gson().fromJson(content, MindEntity.class);
                    isMap = mindEntity.isMap();
                    showThumbnail = mindEntity.getContent();
                    if (isMap) {
                        noteImage = mindEntity.getThumbnail();
                    }

                    mMindOverview.setVisibility(!isMap ? View.VISIBLE : View.GONE);
                    mMind.setVisibility(isMap ? View.VISIBLE : View.GONE);
                    mMindThumbnailView.setVisibility(!isMap ? View.VISIBLE : View.GONE);
                }
                // When the mind content is empty, isMap stays false, so the thumbnail view is
                // still shown and cleared, but gets no content.
                if (!isMap) {
                    mMindThumbnailView.setVisibility(View.VISIBLE);
                    mMindThumbnailView.setStyle(theme);
                    mMindThumbnailView.removeAllViews();
                    if (!TextUtils.isEmpty(showThumbnail)) {
                        mMindThumbnailView.setContent(showThumbnail, mBindContext.getSearchToken());
                    }
                }
            } else if (noteCache.getNoteContentType() == 6) {
                mHandWrite.setVisibility(View.VISIBLE);
            }

            boolean hasImage = !TextUtils.isEmpty(noteImage);
            if (hasImage) {
                // Skips the load when the path equals the last one loaded, keeping the bitmap
                // already shown. The request is twice LIST_THUMBNAIL_SIZE per side.
                if (TextUtils.isEmpty(mLastImageRes) || !mLastImageRes.equals(noteImage)) {
                    this.mLastImageRes = noteImage;
                    mImage.setVisibility(View.VISIBLE);
                    Thumbnail.instance().load(noteCache.getNote()).
                            resize(NoteConfig.LIST_THUMBNAIL_SIZE * 2, NoteConfig.LIST_THUMBNAIL_SIZE * 2)
                            .into(mImage);
                }
                mFakeImage.setVisibility(View.VISIBLE);
                // A real image takes the place of the outline thumbnail.
                mMindThumbnailView.setVisibility(View.GONE);
            } else {
                // Clearing the last path makes the next image for this row load even if it matches
                // an earlier one.
                this.mLastImageRes = null;
                mImage.setImageDrawable(null);
                mImage.setVisibility(View.GONE);
                mFakeImage.setVisibility(View.GONE);
            }
            // Posting defers the content bind until the content view's queue runs it. The lambda
            // captures noteCache and hasImage from this call.
            mNoteBaseContent.getItemView().post(() -> mNoteBaseContent.bind(noteCache, mBindContext, hasImage));

            // The pin icon shows only when stickAt is positive.
            mStick.setVisibility(noteCache.getNote().getStickAt() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
