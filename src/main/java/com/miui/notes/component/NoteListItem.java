/*
 * Binds one note as a row of a sectioned list. bind asks the PhoneListAdapter whether this row
 * ends its section; if so, the row shows a divider and rounds its bottom corners. That flag also
 * picks the tail background in getNoteBackground. Icons follow the theme as in the grid tile,
 * except star and dark themes, which get fixed icons. A colour indicator comes from the theme id,
 * and a fixed-size thumbnail loads when the note has an image. onUpdateEditable runs last in bind,
 * after mIsLastOne is known, and sets the row background for the checked state.
 */
package com.miui.notes.component;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.adapter.PhoneListAdapter;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.theme.AntiqueTheme;
import com.miui.notes.theme.DarkTheme;
import com.miui.notes.theme.SimpleTheme;
import com.miui.notes.theme.StarTheme;
import com.miui.notes.theme.Theme;
import com.miui.notes.thumbnail.Thumbnail;
import com.miui.notes.tool.util.ColorMatrixHelper;
import com.miui.notes.tool.util.ResourceManager;
import com.miui.notes.tool.util.UIUtil;
import com.miui.notes.ui.widget.RoundLayout;

public class NoteListItem extends NoteBaseItem {
    /**
     * Protected so NoteListSection can round its header. The static block gives indices 0 to 3 the
     * section radius here, and indices 4 to 7 in the bottom array; all other entries stay zero.
     */
    protected static final float[] TOP_START_TOP_END_RADII = new float[8];
    protected static final float[] BOTTOM_START_BOTTOM_END_RADII = new float[8];

    static {
        float radius = NoteApp.getInstance()
                .getResources().getDimension(R.dimen.list_section_radius);
        for (int i = 0; i < 8; i++) {
            if (i < 4) {
                TOP_START_TOP_END_RADII[i] = radius;
            } else {
                BOTTOM_START_BOTTOM_END_RADII[i] = radius;
            }
        }
    }

    private ImageView mImage;
    private ImageView mColor;
    private ImageView mVoice;

    private NoteBaseContent mNoteContent;
    /**
     * Set by bind and read by getNoteBackground, so a background built before the first bind uses
     * the non-tail drawables.
     */
    private boolean mIsLastOne;
    private View mSectionDivider;

    public static NoteListItem newInstance(ViewGroup parent, boolean isCallNote) {
        NoteListItem item = new NoteListItem(UIUtil.inflateView(parent, R.layout.v8_note_item));
        if (isCallNote) {
            item.setContent(CallNoteListContent.newInstance(item));
        } else {
            item.setContent(NoteListContent.newInstance(item));
        }
        return item;
    }

    protected NoteListItem(View itemView) {
        super(itemView);

        mColor = (ImageView) itemView.findViewById(R.id.color);
        mImage = (ImageView) itemView.findViewById(R.id.image);
        mVoice = (ImageView) itemView.findViewById(R.id.voice);
        mSectionDivider = itemView.findViewById(R.id.section_divider);
    }

    public ViewGroup getContentContainer() {
        return mContentContainer;
    }

    public void setContent(NoteBaseContent noteContent) {
        mNoteContent = noteContent;
        mContentContainer.addView(noteContent.getItemView(), 0);
    }

    public void bind(NoteCache note, BindContext bindContext, int position) {
        super.bind(note, bindContext, position);

        mIsLastOne = isLastItemOfSection(position, bindContext);
        if (mIsLastOne) {
            mSectionDivider.setVisibility(View.VISIBLE);
            if (mNote instanceof RoundLayout) {
                ((RoundLayout) mNote).setRoundRadius(BOTTOM_START_BOTTOM_END_RADII);
            }
        } else {
            mSectionDivider.setVisibility(View.GONE);
            // A reused row that used to end a section has its radii replaced with null.
            if (mNote instanceof RoundLayout) {
                ((RoundLayout) mNote).setRoundRadius(null);
            }
        }

        mVoice.setVisibility(note.getNoteContentType() == 3 ? View.VISIBLE : View.GONE);

        Context context = mNote.getContext();
        int themeId = note.getNote().getThemeId();
        Theme theme = ResourceManager.getTheme(themeId);
        if (theme == null) {
            theme = ResourceManager.getTheme(0);
        }
        Theme.GridStyle gridStyle = theme.getGridStyle(context);

        // Star and dark themes always use these fixed icons and ignore the grid style's icons.
        if (theme instanceof StarTheme || theme instanceof DarkTheme) {
            mAlarm.setImageResource(R.drawable.ic_clock);
            mVoice.setImageResource(R.drawable.ic_list_voice);
        } else if (theme instanceof SimpleTheme) {
            int iconColor = ((SimpleTheme) theme).getIconColor();
            if (iconColor == 0 || theme instanceof AntiqueTheme) {
                // default icon color
                mAlarm.setImageResource(gridStyle.mAlertTimeIcon);
                mVoice.setImageResource(gridStyle.mVoiceIcon);
            } else {
                // custom icon color
                int color = itemView.getResources().getColor(iconColor);
                ColorFilter colorFilter = new ColorMatrixColorFilter(ColorMatrixHelper.colorToMatrix(color));
                Drawable mDrawableAlarmTime = itemView.getResources().getDrawable(gridStyle.mAlertTimeIcon).mutate();
                mDrawableAlarmTime.setColorFilter(colorFilter);
                mAlarm.setImageDrawable(mDrawableAlarmTime);
                if (mVoice.getVisibility() == View.VISIBLE) {
                    Drawable mDrawableVoice = itemView.getResources().getDrawable(gridStyle.mVoiceIcon).mutate();
                    mDrawableVoice.setColorFilter(colorFilter);
                    mVoice.setImageDrawable(mDrawableVoice);
                }
            }
        } else {
            mAlarm.setImageResource(gridStyle.mAlertTimeIcon);
            mVoice.setImageResource(gridStyle.mVoiceIcon);
        }

        // A resource of 0 means this theme has no indicator, so the colour view is hidden.
        int colorRes = ResourceManager.getIndicatorResource(note.getNote().getThemeId());
        if (colorRes != 0) {
            mColor.setVisibility(View.VISIBLE);
            mColor.setImageResource(colorRes);
        } else {
            mColor.setVisibility(View.GONE);
        }

        String image = note.getFirstImage();
        boolean showImage = !TextUtils.isEmpty(image);

        if (showImage) {
            mImage.setVisibility(View.VISIBLE);
            // Clears the drawable left by a previous binding before the thumbnail is requested.
            mImage.setImageDrawable(null);
            // Thumbnails are resized to a square of LIST_THUMBNAIL_SIZE on each side.
            Thumbnail.instance().load(note.getNote())
                    .resize(NoteConfig.LIST_THUMBNAIL_SIZE,
                            NoteConfig.LIST_THUMBNAIL_SIZE)
                    .into(mImage);
        } else {
            mImage.setVisibility(View.GONE);
        }

        mNoteContent.bind(note, bindContext, showImage);

        if (bindContext.isInActionMode()) {
            onUpdateEditable(true, bindContext.isItemIdChecked(note.getNote().getId()));
        } else {
            onUpdateEditable(false, false);
        }

    }

    // The item is the last of its section if it is the last item or the next one starts a section.
    private boolean isLastItemOfSection(int position, BindContext bindContext) {
        PhoneListAdapter adapter = bindContext.getPhoneListAdapter();
        // For example, with 10 items, position 9 gives 10 >= 10 and ends its section. Position 3
        // ends its section when position 4 has view type 1 or 6.
        return (position + 1 >= adapter.getItemCount())
                || adapter.getItemViewType(position + 1) == 1
                || adapter.getItemViewType(position + 1) == 6;
    }

    @Override
    public boolean onUpdateEditable(boolean editable, boolean checked) {
        boolean changed = super.onUpdateEditable(editable, checked);
        // The row background depends on both the checked state and mIsLastOne.
        mNote.setBackground(getNoteBackground(checked));
        return changed;
    }

    protected Drawable getNoteBackground(boolean checked) {
        if (checked) {
            // Picks one of four drawables from checked and mIsLastOne, using the tail variants for
            // the last row of a section.
            return itemView.getContext().getResources().getDrawable(
                    mIsLastOne ? R.drawable.v8_ic_list_tail_item_p : R.drawable.v8_ic_list_item_p);
        } else {
            return itemView.getContext().getResources().getDrawable(
                    mIsLastOne ? R.drawable.v8_ic_list_tail_item_n : R.drawable.v8_ic_list_item_n);
        }
    }
}
