/*
 * Binds one note as a grid tile styled from the note's theme. newInstance inflates the tile and
 * plugs in call-note or plain content, which setContent puts first in the content container. bind
 * resolves the theme and sets the border, time style and icons, tinting the icons when a
 * SimpleTheme has a custom colour. It then lays out either an image-topped tile or a plain rounded
 * one, and hands the note to the content view. Last, onUpdateEditable filters the content
 * background set earlier in bind for the checked state or night mode.
 */
package com.miui.notes.component;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.theme.AntiqueTheme;
import com.miui.notes.theme.DarkColorTheme;
import com.miui.notes.theme.DayNightColorTheme;
import com.miui.notes.theme.SimpleTheme;
import com.miui.notes.theme.Theme;
import com.miui.notes.thumbnail.Thumbnail;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.BitmapDecoder;
import com.miui.notes.tool.util.ColorMatrixHelper;
import com.miui.notes.tool.util.DisplayUtil;
import com.miui.notes.tool.util.ResourceManager;
import com.miui.notes.tool.util.UIUtil;
import com.miui.notes.ui.widget.RoundLayout;

public class NoteGridItem extends NoteBaseItem {
    /**
     * The static block sets all eight entries of this array to radius. In the next array only
     * entries 4 to 7 get radius, and entries 0 to 3 stay zero.
     */
    private static final float[] TOP_BOTTOM_RADII = new float[8];
    private static final float[] BOTTOM_START_BOTTOM_END_RADII = new float[8];
    /**
     * Read once at class load from the application's resources, so NoteApp must already exist when
     * the class first loads.
     */
    private static float radius = NoteApp.getInstance()
            .getResources().getDimension(R.dimen.grid_item_shape_radius);
    protected ImageView mStick;
    private NoteBaseContent mNoteContent;
    private ImageView mVoice;
    private PreviewImageView mImage;
    /**
     * Recomputed from the theme on every bind, then read by onUpdateEditable to decide on the
     * night-mode darkening.
     */
    private boolean mIsNeedDarkenTheme = true;
    /**
     * Starts at -1 so the layout's original top padding is captured on the first bind only.
     * Without this, image tiles would halve an already halved value on each rebind: 40, then 20,
     * then 10.
     */
    private int mContentPaddingTop = -1;

    static {
        for (int i = 0; i < 8; i++) {
            if (i >= 4) {
                BOTTOM_START_BOTTOM_END_RADII[i] = radius;
            }
            TOP_BOTTOM_RADII[i] = radius;
        }
    }

    public static NoteGridItem newInstance(ViewGroup parent, boolean isCallNote) {
        NoteGridItem item = new NoteGridItem(UIUtil.inflateView(parent, R.layout.v8_note_grid));
        if (isCallNote) {
            item.setContent(CallNoteGridContent.newInstance(item));
        } else {
            item.setContent(NoteGridContent.newInstance(item));
        }
        return item;
    }

    protected NoteGridItem(View itemView) {
        super(itemView);
        mVoice = (ImageView) itemView.findViewById(R.id.voice);
        mImage = (PreviewImageView) itemView.findViewById(R.id.image);
        mStick = (ImageView) itemView.findViewById(R.id.stick);
    }

    public ViewGroup getContentContainer() {
        return mContentContainer;
    }

    public void setContent(NoteBaseContent noteContent) {
        mNoteContent = noteContent;
        // Index 0 puts the content view ahead of the container's existing children.
        mContentContainer.addView(noteContent.getItemView(), 0);
    }

    public void bind(NoteCache note, BindContext bindContext, int position) {
        super.bind(note, bindContext, position);

        Context context = mNote.getContext();
        int themeId = note.getNote().getThemeId();
        Theme theme = ResourceManager.getTheme(themeId);
        if (theme == null) {
            // A theme id with no registered theme falls back to theme 0.
            theme = ResourceManager.getTheme(0);
        }
        mIsNeedDarkenTheme = isNeedDarkenTheme(theme);
        Theme.GridStyle gridStyle = theme.getGridStyle(context);
        // note background
        mNote.setBackground(gridStyle.mBorder);

        // voice.
        mVoice.setVisibility(note.getNoteContentType() == 3 ? View.VISIBLE : View.GONE);
        // Note time.
        mTime.setTextAppearance(mTime.getContext(), gridStyle.mTimeStyle);

        if (theme instanceof SimpleTheme) {
            int iconColor = ((SimpleTheme) theme).getIconColor();
            // AntiqueTheme always uses the style's default icons, even when an icon colour is set.
            if (iconColor == 0 || theme instanceof AntiqueTheme) {
                // default icon color
                mAlarm.setImageResource(gridStyle.mAlertTimeIcon);
                mStick.setImageResource(gridStyle.mStickIcon);
                mVoice.setImageResource(gridStyle.mVoiceIcon);
            } else {
                // custom icon color
                int color = itemView.getResources().getColor(iconColor);
                ColorFilter colorFilter = new ColorMatrixColorFilter(ColorMatrixHelper.colorToMatrix(color));
                // mutate() lets the colour filter change only this copy, not other users of the
                // same drawable resource.
                Drawable stick = itemView.getResources().getDrawable(gridStyle.mStickIcon).mutate();
                stick.setColorFilter(colorFilter);
                mStick.setImageDrawable(stick);
                Drawable mDrawableAlarmTime = itemView.getResources().getDrawable(gridStyle.mAlertTimeIcon).mutate();
                mDrawableAlarmTime.setColorFilter(colorFilter);
                mAlarm.setImageDrawable(mDrawableAlarmTime);
                // Only a visible voice icon is rebuilt and tinted.
                if (mVoice.getVisibility() == View.VISIBLE) {
                    Drawable mDrawableVoice = itemView.getResources().getDrawable(gridStyle.mVoiceIcon).mutate();
                    mDrawableVoice.setColorFilter(colorFilter);
                    mVoice.setImageDrawable(mDrawableVoice);
                }
            }
        } else {
            mAlarm.setImageResource(gridStyle.mAlertTimeIcon);
            mStick.setImageResource(gridStyle.mStickIcon);
            mVoice.setImageResource(gridStyle.mVoiceIcon);
        }

        // NoteContent.
        String image = note.getFirstImage();
        // An image is shown only when the grid style allows it and the note has a non-empty first
        // image.
        boolean showImage = gridStyle.mShowImage && !TextUtils.isEmpty(image);
        if (mContentPaddingTop < 0) {
            mContentPaddingTop = mContentContainer.getPaddingTop();
        }

        if (showImage) {
            // Uses half the cached original padding; for example, 40 becomes 20 on image tiles,
            // and the else branch restores 40.
            mContentContainer.setPadding(mContentContainer.getPaddingLeft(), (int) (mContentPaddingTop * 0.5), mContentContainer.getPaddingRight(), mContentContainer.getPaddingBottom());
            String thumbnailFile = AttachmentUtils.getAttachmentPath(context, image);
            BitmapDecoder bitmapDecoder = new BitmapDecoder(context, thumbnailFile);
            mImage.setBitmapDecoder(bitmapDecoder);
            mImage.setRoundRadius(radius, radius, 0, 0);
            mImage.setVisibility(View.VISIBLE);
            // The decoder is set before the "grid" thumbnail is loaded into the same view.
            Thumbnail.instance().load(note.getNote()).type("grid").into(mImage);
            if (mContentContainer instanceof RoundLayout) {
                ((RoundLayout) mContentContainer).setRoundRadius(BOTTOM_START_BOTTOM_END_RADII);
            }
            // Image tiles use the fixed bottom-radius background instead of the theme background.
            mContentContainer.setBackground(itemView.getResources().getDrawable(R.drawable.ic_grid_item_bottom_radius_bg));
        } else {
            mImage.setVisibility(View.GONE);
            mContentContainer.setPadding(mContentContainer.getPaddingLeft(), mContentPaddingTop, mContentContainer.getPaddingRight(), mContentContainer.getPaddingBottom());
            if (mContentContainer instanceof RoundLayout) {
                ((RoundLayout) mContentContainer).setRoundRadius(TOP_BOTTOM_RADII);
            }
            // Plain tiles take the theme's background.
            mContentContainer.setBackground(gridStyle.mBackground);
        }

        // The content is bound after padding and background are settled, and receives showImage so
        // it can adapt its layout.
        mNoteContent.bind(note, bindContext, showImage);

        // Editable status.
        if (bindContext.isInActionMode()) {
            // In action mode the checkbox state follows the adapter's checked ids; outside it, the
            // item is neither editable nor checked.
            onUpdateEditable(true, bindContext.isItemIdChecked(note.getNote().getId()));
        } else {
            onUpdateEditable(false, false);
        }

        mStick.setVisibility(note.getNote().getStickAt() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onUpdateEditable(boolean editable, boolean checked) {
        boolean changed = super.onUpdateEditable(editable, checked);
        // tint the background when checked, or darken it in night mode
        Drawable backGroundDrawable = mContentContainer.getBackground();
        // A checked tile's background is multiplied by the checked colour, using the dark variant
        // in night mode.
        if (checked) {
            int filer_color = DisplayUtil.isNightMode(NoteApp.getInstance().getApplicationContext()) ? itemView.getContext().getResources().getColor(R.color.note_item_checked_color_dark) : itemView.getContext().getResources().getColor(R.color.note_item_checked_color);
            backGroundDrawable.setColorFilter(filer_color, PorterDuff.Mode.MULTIPLY);
        } else {
            // In night mode, themes other than DayNightColorTheme and DarkColorTheme are darkened
            // with the checked colour. clearColorFilter runs first so filters from an earlier
            // state don't carry over.
            if (mIsNeedDarkenTheme && DisplayUtil.isNightMode(NoteApp.getInstance().getApplicationContext())) {
                backGroundDrawable.clearColorFilter();
                int filer_color = itemView.getContext().getResources().getColor(R.color.note_item_checked_color);
                backGroundDrawable.setColorFilter(filer_color, PorterDuff.Mode.MULTIPLY);
            } else {
                backGroundDrawable.clearColorFilter();
            }
        }
        // The filtered drawable is set back on the container.
        mContentContainer.setBackground(backGroundDrawable);
        return changed;
    }

    private boolean isNeedDarkenTheme(Theme theme) {
        if (theme instanceof DayNightColorTheme || theme instanceof DarkColorTheme) {
            return false;
        }
        return true;
    }
}
