/*
 * Builds and binds one row of the pad note list. The factory inflates the row layout and attaches
 * either a call-note content view or a plain note content view. bind fills in the theme indicator,
 * the thumbnail and the type icons, then hands text rendering to that content view. Entering and
 * leaving multi-select is shown by shifting end margins: onUpdateEditable jumps straight to the
 * final state, while onAnimationStart, onAnimationUpdate and onAnimationStop drive the same margin
 * setters with a progress from 0 to 1. Which setters run depends on mImage visibility, so bind
 * must settle that visibility before it calls onUpdateEditable.
 */
package com.miui.pad.note.notelist;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.ItemAnimHelper;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.model.MindEntity;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.thumbnail.Thumbnail;

import miuix.animation.ITouchStyle;

public class PadListItem extends PadBaseItem {
    private ImageView mColor;
    private ImageView mImage;
    private ImageView mVoice;
    private ImageView mIcMindMap;
    private ImageView mIcMindOutline;
    private ImageView mIcHandWrite;

    /**
     * Placeholder views inside the text column's LinearLayout. Their end margins are animated so
     * the text makes room for the thumbnail and for the checkbox.
     */
    private View mFakeImage;
    private View mFakeCheckbox;

    /**
     * Pixel sizes read once from dimension resources in the constructor; the margin setters scale
     * them by the animation progress.
     */
    protected int mImageViewInitMarginEnd = 0;

    protected int mImageViewMarginEndWithCheckBox = 0;
    private int mCheckboxInitMarginEnd = 0;
    private int mCheckBoxWidth = 0;

    /**
     * forCallNote picks the content view, and the content view inflates itself into this item's
     * note content container.
     */
    public static PadListItem newInstance(ViewGroup viewGroup, boolean forCallNote) {
        PadListItem item = new PadListItem(UIUtils.inflateView(viewGroup, R.layout.pad_home_item));
        if (forCallNote) {
            item.setContent(PadCallNoteListContent.newInstance(item));
        } else {
            item.setContent(PadNoteListContent.newInstance(item));
        }
        return item;
    }

    protected PadListItem(View view) {
        super(view);
        // mItemViewFolme may be null, in which case the row gets no press feedback; otherwise a
        // press scales the row to 93%.
        if (mItemViewFolme != null) {
            mItemViewFolme.touch().setScale(0.93f, ITouchStyle.TouchType.DOWN);
            mItemViewFolme.touch().handleTouchOf(view);
        }
        // getDimension returns a float, and the int cast truncates it, so 16.7 becomes 16.
        mImageViewInitMarginEnd = (int) view.getContext().getResources()
            .getDimension(R.dimen.list_item_image_margin_end);
        mImageViewMarginEndWithCheckBox = (int) view.getContext().getResources()
                .getDimension(R.dimen.list_item_image_margin_end_with_checkbox);
        mCheckboxInitMarginEnd = (int) view.getContext().getResources()
                .getDimension(R.dimen.pad_list_item_image_margin_end);
        mCheckBoxWidth = (int) view.getContext().getResources().getDimension(R.dimen.multi_checkbox_size);
    }

    @Override
    protected void initNoteGroup() {
        super.initNoteGroup();
        mColor = mNoteContainer.findViewById(R.id.color);
        mFakeImage = mNoteContainer.findViewById(R.id.image_vh);
        mFakeCheckbox = mNoteContainer.findViewById(R.id.checkbox_vh);
        mImage = mNoteContainer.findViewById(miuix.media.R.id.image);
        mVoice = mNoteContainer.findViewById(R.id.voice);
        mIcMindMap = mNoteContainer.findViewById(R.id.mind_map);
        mIcMindOutline = mNoteContainer.findViewById(R.id.mind_outline);
        mIcHandWrite = mNoteContainer.findViewById(R.id.hand_write_icon);
    }

    @Override
    public ViewGroup getNoteContentContainer() {
        return mNoteContent;
    }

    @Override
    protected ItemAnimHelper.AnchorInfo getAnchorInfoFromView(View view) {
        // Expects the view to sit exactly two levels below the frame used for the anchor. The x
        // and y offsets of the view, its parent and its grandparent are added up: 5 + 10 + 20
        // gives 35.
        View lp = (View) view.getParent();
        View ap = (View) lp.getParent();
        float x = lp.getX() + ap.getX() + view.getX();
        float y = lp.getY() + ap.getY() + view.getY();
        return new ItemAnimHelper.AnchorInfo(x, y, view.getWidth(), view.getHeight(), view.getRotation());
    }

    @Override
    public void bind(final ItemCache cache, final BindContext bindContext, int pos, boolean highLight) {
        super.bind(cache, bindContext, pos, highLight);
        // A non-zero cache type is not a note. Only the thumbnail is hidden and the method returns
        // early, so icons, text and edit state are left unchanged for such rows.
        if (cache.getCacheType() != 0) {
            mImage.setVisibility(View.GONE);
            return;
        }
        mImage.setVisibility(View.VISIBLE);
        final NoteCache note = (NoteCache) cache.getCacheObject();
        this.mBindContext = bindContext;
        mVoice.setVisibility(note.getNoteContentType() == 3 ?
                View.VISIBLE : View.GONE);
        // Rows are recycled, so every type icon is reset first. The later branches then turn on
        // only the icon that applies.
        mIcMindMap.setVisibility(View.GONE);
        mIcMindOutline.setVisibility(View.GONE);
        mIcHandWrite.setVisibility(View.GONE);
        mAlarm.setImageResource(R.drawable.ic_data_item_clock);
        mVoice.setImageResource(R.drawable.ic_data_item_audio);
        mStick.setImageResource(R.drawable.ic_data_item_stick);
        int indicatorRes = ResourceManager.getIndicatorResource(note.getNote().getThemeId());
        // An indicator resource of 0 means the note's theme has no colour indicator.
        if (indicatorRes != 0) {
            mColor.setVisibility(View.VISIBLE);
            mColor.setImageResource(indicatorRes);
        } else {
            mColor.setVisibility(View.GONE);
        }

        final boolean showImage;
        String path = note.getFirstImage();
        if (!TextUtils.isEmpty(path)) {
            // The thumbnail is reloaded only when the first-image path differs from the last one
            // loaded, so rebinding the same note skips the load.
            if (TextUtils.isEmpty(mLastImageRes) || !mLastImageRes.equals(path)) {
                mLastImageRes = path;
                mImage.setVisibility(View.VISIBLE);
                Thumbnail.instance().load(note.getNote())
                        .resize(NoteConfig.LIST_THUMBNAIL_SIZE, NoteConfig.LIST_THUMBNAIL_SIZE).into(mImage);
            }
            mFakeImage.setVisibility(View.VISIBLE);
            showImage = true;
        } else {
            showImage = false;
            // Clearing the remembered path here makes sure the next note that has an image always
            // triggers a load.
            mLastImageRes = null;
            mImage.setImageDrawable(null);
            mImage.setVisibility(View.GONE);
            mFakeImage.setVisibility(View.GONE);
            // Type 5 notes show one of two mind icons, chosen by isMap() of the parsed mind
            // content. When the content is empty, the default of true is kept.
            if (note.getNoteContentType() == 5) {
                boolean isMindMap = true;
                String mindContent = note.getNote().getMindContent();
                if (!TextUtils.isEmpty(mindContent)) {
                    // the JSON starts after a fixed 15-character prefix
                    isMindMap = new Gson().fromJson(mindContent.substring(15),
                            MindEntity.class).isMap();
                }
                mIcMindMap.setVisibility(isMindMap ? View.GONE : View.VISIBLE);
                mIcMindOutline.setVisibility(isMindMap ? View.VISIBLE : View.GONE);
            } else if (note.getNoteContentType() == 6) {
                mIcHandWrite.setVisibility(View.VISIBLE);
            }
        }

        // Text binding is posted to the item view's queue, so it runs after this bind returns,
        // using the captured note, context and showImage.
        mNoteBaseContent.getItemView().post(new Runnable() {
            @Override
            public void run() {
                mNoteBaseContent.bind(note, bindContext, showImage);
            }
        });

        // In action mode the checked state comes from bindContext. Otherwise the row is reset to
        // non-editable, so a recycled row does not keep the widened margins.
        if (bindContext.isInActionMode()) {
            onUpdateEditable(true, bindContext.isItemIdChecked(note.getNote().getId()));
        } else {
            onUpdateEditable(false, false);
        }

        // The stick icon shows for any positive stickAt.
        mStick.setVisibility(note.getNote().getStickAt() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onUpdateEditable(boolean canMultiSelect, boolean checked) {
        boolean result = super.onUpdateEditable(canMultiSelect, checked);
        // Progress is only 0 or 1 here, which jumps straight to the end state with no animation.
        float progress = 0; // 默认为不可编辑状态
        if (canMultiSelect) { // 进入可编辑状态, 全部设为进入状态
            progress = 1.0f;
            // With a thumbnail, mFakeImage's margin already holds the checkbox space, so the
            // checkbox placeholder is only needed for rows with no image.
            if (mImage.getVisibility() == View.VISIBLE) {
                mFakeCheckbox.setVisibility(View.GONE);
            } else {
                mFakeCheckbox.setVisibility(View.VISIBLE);
            }
        }

        if (mImage.getVisibility() == View.VISIBLE) {
            setImageMarginEnd(progress);
            setContentWithImageMarginEnd(progress);
        } else {
            setContentMarginEnd(progress);
        }
        return result;
    }

    @Override
    public void onAnimationStart(boolean enter) {
        super.onAnimationStart(enter);
        if (enter) {
            // On enter, the placeholder must be visible before its margin starts to grow. On exit,
            // the margin starts fully open at progress 1 and shrinks from there.
            if (mImage.getVisibility() != View.VISIBLE) {
                mFakeCheckbox.setVisibility(View.VISIBLE); // 确保checkbox初始值可见
            }
        } else {
            if (mImage.getVisibility() != View.VISIBLE) {
                setContentMarginEnd(1);
            }
        }
    }

    @Override
    public void onAnimationUpdate(boolean enter, float value) {
        super.onAnimationUpdate(enter, value);
        // On exit the progress is reversed, so a value of 0.25 gives a progress of 0.75 and the
        // margins shrink as the animation runs.
        if (!enter) {
            value = 1.0f - value;
        }
        if (mImage.getVisibility() == View.VISIBLE) {
            setImageMarginEnd(value);
            setContentWithImageMarginEnd(value);
        } else {
            setContentMarginEnd(value);
        }
    }

    @Override
    public void onAnimationStop(boolean enter) {
        super.onAnimationStop(enter);
        // On exit, rows without an image hide the placeholder and zero its margin. On enter,
        // progress 1 is applied so the row lands exactly on its final margins.
        if (!enter) {
            if (mImage.getVisibility() != View.VISIBLE) {
                // 退出多选状态占位的checkbox不显示
                mFakeCheckbox.setVisibility(View.GONE);
                setContentMarginEnd(0);
            }
        } else {
            if (mImage.getVisibility() == View.VISIBLE) {
                // 进入多选状态显示checkbox
                setImageMarginEnd(1);
                setContentWithImageMarginEnd(1);
            } else {
                // 进入多选状态显示checkbox
                setContentMarginEnd(1);
            }
        }
    }

    /**
     * margin = init + (withCheckbox + checkboxWidth) × progress, truncated to an int. For example,
     * with 16, 8 and 24 at progress 0.5 this gives 16 + 16 = 32, and 48 at progress 1.
     */
    private void setImageMarginEnd(float progress) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mImage.getLayoutParams();
        int start = (int) ((mImageViewMarginEndWithCheckBox + mCheckBoxWidth) * progress);
        lp.setMarginEnd(mImageViewInitMarginEnd + start);
        mImage.setLayoutParams(lp);
    }

    /**
     * There is no base margin, so progress 0 gives 0. With 12 and 24 it gives 36 at progress 1 and
     * 18 at progress 0.5.
     */
    private void setContentMarginEnd(float progress) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFakeCheckbox.getLayoutParams();
        int start = (int) ((mCheckboxInitMarginEnd + mCheckBoxWidth) * progress);
        lp.setMarginEnd(start);
        mFakeCheckbox.setLayoutParams(lp);
    }

    /**
     * Uses the same formula as setImageMarginEnd, so the placeholder beside the text moves in step
     * with the thumbnail.
     */
    private void setContentWithImageMarginEnd(float progress) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFakeImage.getLayoutParams();
        int start = (int) ((mImageViewMarginEndWithCheckBox + mCheckBoxWidth) * progress);
        lp.setMarginEnd(mImageViewInitMarginEnd + start);
        mFakeImage.setLayoutParams(lp);
    }
}
