/*
 * Builds the pad layout for sharing handwritten notes as an image. Each ink image Uri becomes an
 * unrounded image element. Title and subtitle text elements are inserted ahead of the images, and
 * everything is handed to a CommonRender with a theme-dependent background and the configured
 * width. createConfig supplies PadRenderConfig in place of the base configuration. The two text
 * helpers override the base ones, and buildHandWrite calls them with the same horizontal padding
 * on both sides.
 */
package com.miui.pad.richeditor.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.miui.notes.R;
import com.miui.richeditor.share.RenderBuilder;
import com.miui.richeditor.share.RenderConfig;
import com.miui.richeditor.share.element.Element;
import com.miui.richeditor.share.element.ImageElement;
import com.miui.richeditor.share.element.TextElement;
import com.miui.richeditor.share.render.CommonRender;
import com.miui.richeditor.share.render.Render;

import java.util.ArrayList;
import java.util.List;

public class PadRenderBuilder extends RenderBuilder {
    public PadRenderBuilder(Context context) {
        super(context);
    }

    @Override
    protected RenderConfig createConfig(Context context) {
        return PadRenderConfig.getConfig(context);
    }

    /**
     * Images are added in list order, so an empty list yields a render holding only the text
     * elements, or nothing when the title and subtitle are both empty. Theme values other than 0
     * and 2 fall through to a plain white background.
     */
    @Override
    public Render buildHandWrite(List<Uri> inkImages, int theme, String subTitle) {
        List<Element> elements = new ArrayList<>();
        for (int i = 0; i < inkImages.size(); i++) {
            Uri inkImage = inkImages.get(i);
            Element element = new ImageElement.Builder()
                    .setRadius(0)
                    .setUri(inkImage)
                    .build();
            elements.add(element);
        }
        // theme 2 uses the dark palette, theme 0 the doodle canvas background
        int titleColor = ContextCompat.getColor(mContext, theme == 2 ? R.color.pad_hand_write_share_title_color_dark : R.color.pad_hand_write_share_title_color_normal);
        int subTitleColor = ContextCompat.getColor(mContext, theme == 2 ? R.color.pad_hand_write_share_time_color_dark : R.color.pad_hand_write_share_time_color_normal);
        // The same padding is used on the left and right of both text elements; getDimension
        // returns a float, which the cast truncates.
        int textHorizontalPadding = (int) mContext.getResources().getDimension(R.dimen.pad_hand_write_share_text_horizontal_padding);
        // Both helpers insert at index 0, and the time is added after the title, so the final
        // order is subtitle, title, then the ink images.
        addHandWriteTitleElements(elements, mTitle, titleColor, textHorizontalPadding, textHorizontalPadding);
        addHandWriteTimeElements(elements, subTitle, subTitleColor, textHorizontalPadding, textHorizontalPadding);
        Drawable background;
        if (theme == 2) {
            background = new ColorDrawable(ContextCompat.getColor(mContext, R.color.miui_penengine_black));
        } else if (theme == 0) {
            background = ContextCompat.getDrawable(mContext, R.drawable.miui_penengine_doodle_canvas_bg);
        } else {
            background = new ColorDrawable(ContextCompat.getColor(mContext, R.color.miui_penengine_white));
        }
        // The fields prefixed with m are not declared here, so they come from RenderBuilder; the
        // render width is taken from the config.
        CommonRender render = new CommonRender(mContext, elements, background, mConfig.getWidth(), mThemeId);
        render.setStrokeStyle(ContextCompat.getColor(mContext, R.color.phone_hand_write_share_stroke_color), mContext.getResources().getDimensionPixelSize(R.dimen.phone_hand_write_share_stroke_width));
        return render;
    }

    /**
     * Returns without adding anything for a null or empty title. Otherwise it builds a bold,
     * horizontally centred title at the maximum title font size with a bottom margin and places it
     * at the front of the list.
     */
    @Override
    protected void addHandWriteTitleElements(List<Element> elements, String title, int color, int paddingLeft, int paddingRight) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        Element titleElement = new TextElement.Builder()
                .setFontSize(mContext.getResources().getDimensionPixelOffset(R.dimen.sns_title_font_size_max))
                .setFontColor(color)
                .setBold(true)
                .setText(title)
                .setMarginLeft(paddingLeft)
                .setMarginRight(paddingRight)
                .setMarginBottom(mContext.getResources().getDimensionPixelOffset(R.dimen.pad_hand_write_share_title_margin_bottom))
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .build();
        elements.add(0, titleElement);
    }

    /**
     * Follows the same pattern as the title helper for the subtitle line: regular weight, content
     * font size, top and bottom margins, and nothing added when the text is null or empty.
     * Inserting at index 0 puts it ahead of anything already in the list.
     */
    @Override
    protected void addHandWriteTimeElements(List<Element> elements, String text, int color, int paddingLeft, int paddingRight) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Element timeElement = new TextElement.Builder()
                .setFontSize(mContext.getResources().getDimensionPixelOffset(R.dimen.sns_content_font_size))
                .setFontColor(color)
                .setBold(false)
                .setText(text)
                .setMarginLeft(paddingLeft)
                .setMarginRight(paddingRight)
                .setMarginTop(mContext.getResources().getDimensionPixelOffset(R.dimen.pad_hand_write_share_time_margin_top))
                .setMarginBottom(mContext.getResources().getDimensionPixelOffset(R.dimen.pad_hand_write_share_time_margin_bottom))
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .build();
        elements.add(0, timeElement);
    }
}
