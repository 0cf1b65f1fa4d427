/*
 * Binds one note row in a list and toggles its image, voice, pin and mind-preview widgets for each
 * note. newInstance inflates the row and attaches call-note, mind-list or plain note content. bind
 * lets the base class bind first and hides everything for caches that are not notes. For a mind
 * note it then picks a map image or a PadMindThumbnailView text preview, and it reloads the image
 * only when its source changes. Finally it posts the content bind to the row view's queue.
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
import com.miui.notes.theme.Theme;
import com.miui.notes.thumbnail.Thumbnail;
import com.miui.notes.tool.util.ResourceManager;

public class PcListItem extends PcBaseItem {

    private ImageView mImage;
    private ImageView mVoice;
    private ImageView mMind;
    private ImageView mMindOverview;
    private View mFakeImage;
    private PadMindThumbnailView mMindThumbnailView;

    /**
     * isCallNote takes priority over isMindList. When neither flag is set, the row gets plain note
     * content.
     */
    public static PcListItem newInstance(ViewGroup parent, boolean isCallNote, boolean isMindList) {
        PcListItem item = new PcListItem(UIUtils.inflateView(parent, R.layout.pc_note_item_list));
        if (isCallNote) {
            item.setContent(PcCallNoteListContent.newInstance(item));
        } else if (isMindList) {
            item.setContent(PcMindListContent.newInstance(item));
        } else {
            item.setContent(PcNoteListContent.newInstance(item));
        }
        return item;
    }

    protected PcListItem(View itemView) {
        super(itemView);
        // When mItemViewFolme exists, its touch handling is attached to the whole row view.
        if (mItemViewFolme != null) {
            mItemViewFolme.touch().handleTouchOf(itemView);
        }
    }

    @Override
    protected void initNoteGroup() {
        super.initNoteGroup();
        // The lookups run after the base init because they read from mNoteContainer.
        mFakeImage = mNoteContainer.findViewById(R.id.image_vh);
        mImage = mNoteContainer.findViewById(com.miui.maml.R.id.image);
        mVoice = mNoteContainer.findViewById(R.id.voice);
        mMind = mNoteContainer.findViewById(R.id.mind);
        mMindOverview = mNoteContainer.findViewById(R.id.mind_overview);
        mMindThumbnailView = mNoteContainer.findViewById(R.id.mind_thumbnail);
    }

    @Override
    public ViewGroup getNoteContentContainer() {
        return mNoteContent;
    }

    @Override
    public void bind(final ItemCache cache, final BindContext bindContext, int position, long id) {
        super.bind(cache, bindContext, position, id);

        // 0 为普通笔记类型
        if (cache.getCacheType() == 0) {
            mImage.setVisibility(View.VISIBLE);
        } else {
            mImage.setVisibility(View.GONE);
            mMindThumbnailView.setVisibility(View.GONE);
            mMind.setVisibility(View.GONE);
            mMindOverview.setVisibility(View.GONE);
            return;
        }
        final NoteCache note = (NoteCache) cache.getCacheObject();
        mBindContext = bindContext;
        // 3 为语音笔记
        mVoice.setVisibility(note.getNoteContentType() == 3 ? View.VISIBLE : View.GONE);
        final Theme theme = ResourceManager.getTheme(10);
        mAlarm.setImageResource(R.drawable.v12_ic_item_clock);
        mVoice.setImageResource(R.drawable.pc_ic_item_audio);
        mStick.setImageResource(R.drawable.pc_ic_item_stick);
        // Rows are reused, so all mind widgets start hidden on each bind and only a mind note
        // turns them back on.
        mMindThumbnailView.setVisibility(View.GONE);
        mMind.setVisibility(View.GONE);
        mMindOverview.setVisibility(View.GONE);
        String img = note.getFirstImage();
        // 5 为思维笔记
        if (note.getNoteContentType() == 5) {
            String content = note.getNote().getMindContent();
            boolean isMap = false;
            String mindContent = "";
            if (!TextUtils.isEmpty(content)){
                // Gson parses the stored mind content from the 16th character onward. A map entity
                // replaces img with its thumbnail and shows mMind instead of the preview.
                MindEntity mindEntity = new Gson().fromJson(content.substring(15), MindEntity.class);
                isMap = mindEntity.isMap();
                mindContent = mindEntity.getContent();
                if (isMap){
                    img = mindEntity.getThumbnail();
                }
                mMindOverview.setVisibility(isMap ? View.GONE : View.VISIBLE);
                mMind.setVisibility(isMap ? View.VISIBLE:View.GONE);
                mMindThumbnailView.setVisibility(isMap?View.GONE:View.VISIBLE);
            }
            // Non-map mind notes, including those with empty content where isMap stays false, show
            // the preview. removeAllViews clears old rows even when nothing is parsed, and
            // setStyle comes first because setContent needs the theme.
            if (!isMap){
                mMindThumbnailView.setVisibility(View.VISIBLE);
                mMindThumbnailView.setStyle(theme);
                mMindThumbnailView.removeAllViews();
                if (!TextUtils.isEmpty(mindContent)){
                    mMindThumbnailView. setContent(mindContent);
                }
            }

        }
        // A present image hides the mind preview, so a map thumbnail or first image takes the
        // preview's place.
        final boolean showImage = !TextUtils.isEmpty(img);
        if (showImage) {
            // The image is reloaded only when the source string differs from mLastImageRes. The
            // else branch clears it, so a later image always loads.
            if (TextUtils.isEmpty(mLastImageRes) || !mLastImageRes.equals(img)) {
                mLastImageRes = img;
                mImage.setVisibility(View.VISIBLE);
                Thumbnail.instance().load(note.getNote()).resize(
                        NoteConfig.LIST_THUMBNAIL_SIZE,
                        NoteConfig.LIST_THUMBNAIL_SIZE
                ).into(mImage);
            }

            mFakeImage.setVisibility(View.VISIBLE);
            mMindThumbnailView.setVisibility(View.GONE);
        } else {
            mLastImageRes = null;
            mImage.setImageDrawable(null);
            mImage.setVisibility(View.GONE);
            mFakeImage.setVisibility(View.GONE);

        }
        // Posting defers the content bind until the item view's message queue runs it, using the
        // final note and showImage captured here.
        mNoteBaseContent.getItemView().post(new Runnable() {
            @Override
            public void run() {
                mNoteBaseContent.bind(note, bindContext, showImage);
            }
        });
        mStick.setVisibility(note.getNote().getStickAt() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getNoteContainerLayoutRes() {
        return R.layout.item_list_note_group;
    }

}
