/*
 * Builds the web editor's floating menus over an image or link card as a row of icon buttons in a
 * PopupWindow. Each public factory creates the row and the window, adds its buttons in display
 * order, then measures the row to work out where to show it. The result is a RichTextFloatMenuInfo
 * that the caller shows; clicks go to the caller's listener, keyed by each button's view id, and
 * then close the menu.
 */
package com.miui.notes.basefeature.noteedit;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.miui.notes.R;

/**
 * Builds the floating action menus that the web editor shows over an embedded element (an image or
 * a link card), the same actions as the native editor's menus. Each button carries the id that the
 * listener switches on, and a click closes the menu. The menu is centred over the element, above
 * it when there is room in the container and inside its top edge otherwise.
 */
public class RichTextFloatMenuHelper {

    /**
     * The phone image menu: annotate, doodle, zoom, browse and delete. When isBig is true the zoom
     * button offers zoom out, otherwise zoom in, with icon and description switched together.
     */
    public static RichTextFloatMenuInfo createImageActionMenu(Context context, Rect elementRect,
            Rect containerPos, boolean isBig, View.OnClickListener listener) {
        LinearLayout content = createContent(context);
        PopupWindow menu = createMenu(content);
        addItem(context, content, menu, R.id.annotate_image, R.drawable.ic_note_image_action_annotate,
                R.string.image_action_annotate, listener);
        addItem(context, content, menu, R.id.edit_image, R.drawable.ic_note_image_action_doodle,
                R.string.doodle_feature, listener);
        addItem(context, content, menu, R.id.scale_image,
                isBig ? R.drawable.ic_note_image_action_zoom_out : R.drawable.ic_note_image_action_zoom_in,
                isBig ? R.string.image_action_zoom_out : R.string.image_action_zoom_in, listener);
        addItem(context, content, menu, R.id.view_image, R.drawable.ic_note_image_action_browse,
                R.string.image_action_browse, listener);
        addItem(context, content, menu, R.id.delete_image, R.drawable.ic_note_image_action_delete,
                R.string.image_action_delete, listener);
        return place(content, menu, elementRect, containerPos);
    }

    /**
     * The image menu of the desktop editor: cut, copy, delete, doodle, save to the paired computer,
     * annotate and zoom.
     */
    public static RichTextFloatMenuInfo createPcImageActionMenu(Context context, Rect elementRect,
            Rect containerPos, boolean isBig, View.OnClickListener listener) {
        LinearLayout content = createContent(context);
        PopupWindow menu = createMenu(content);
        addItem(context, content, menu, android.R.id.cut, R.drawable.ic_pc_image_action_cut,
                android.R.string.cut, listener);
        addItem(context, content, menu, android.R.id.copy, R.drawable.ic_pc_image_action_copy,
                android.R.string.copy, listener);
        addItem(context, content, menu, miuix.search.R.id.delete, R.drawable.ic_note_image_action_delete,
                R.string.image_action_delete, listener);
        addItem(context, content, menu, R.id.edit_image, R.drawable.ic_note_image_action_doodle,
                R.string.doodle_feature, listener);
        addItem(context, content, menu, R.id.save_as, R.drawable.ic_pc_image_action_save_as,
                R.string.pc_image_action_save_as, listener);
        addItem(context, content, menu, R.id.annotate_image, R.drawable.ic_note_image_action_annotate,
                R.string.image_action_annotate, listener);
        addItem(context, content, menu, R.id.scale_image,
                isBig ? R.drawable.ic_note_image_action_zoom_out : R.drawable.ic_note_image_action_zoom_in,
                isBig ? R.string.image_action_zoom_out : R.string.image_action_zoom_in, listener);
        return place(content, menu, elementRect, containerPos);
    }

    /**
     * The link card menu reuses the image delete id, so a listener that already handles image
     * deletion handles the card's delete as well.
     */
    public static RichTextFloatMenuInfo createLinkCardMenu(Context context, Rect elementRect,
            Rect containerPos, View.OnClickListener listener) {
        LinearLayout content = createContent(context);
        PopupWindow menu = createMenu(content);
        addItem(context, content, menu, R.id.view_link, R.drawable.ic_action_link,
                R.string.action_to_link, listener);
        addItem(context, content, menu, R.id.delete_image, R.drawable.ic_note_image_action_delete,
                R.string.image_action_delete, listener);
        return place(content, menu, elementRect, containerPos);
    }

    /**
     * The horizontal row that holds the buttons, centred and drawn on the shared menu background.
     */
    private static LinearLayout createContent(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setBackground(context.getDrawable(R.drawable.note_image_action_bg));
        return content;
    }

    /**
     * The window sizes itself to the row. Because it is not focusable, the editor beneath keeps
     * focus, and a touch outside closes the menu. With clipping off it may extend past the screen
     * edges. As a sub-panel it is layered above the window it is attached to.
     */
    private static PopupWindow createMenu(LinearLayout content) {
        PopupWindow menu = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.setOutsideTouchable(true);
        menu.setFocusable(false);
        menu.setClippingEnabled(false);
        menu.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        return menu;
    }

    /**
     * Each button gets half the content padding on both sides, so neighbouring icons end up one
     * full padding apart.
     */
    private static void addItem(Context context, LinearLayout content, PopupWindow menu, int id,
            int iconId, int descriptionId, View.OnClickListener listener) {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.note_image_action_content_padding) / 2;
        ImageView item = new ImageView(context);
        item.setId(id);
        item.setScaleType(ImageView.ScaleType.CENTER);
        item.setImageResource(iconId);
        item.setContentDescription(context.getString(descriptionId));
        item.setPaddingRelative(padding, 0, padding, 0);
        // The listener runs before dismiss, so it still sees the clicked view, whose id tells the
        // actions apart.
        item.setOnClickListener(v -> {
            listener.onClick(v);
            menu.dismiss();
        });
        content.addView(item);
    }

    private static RichTextFloatMenuInfo place(LinearLayout content, PopupWindow menu, Rect elementRect,
            Rect containerPos) {
        // The row is measured with unspecified specs because it has not been laid out yet; this
        // gives its natural width and height for placement.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        RichTextFloatMenuInfo info = new RichTextFloatMenuInfo();
        info.menu = menu;
        info.gravity = Gravity.NO_GRAVITY;
        // Centres the menu on the element, but never left of the container. With an element centre
        // of 100 and a width of 300, the value is -50, which is clamped to a container left of 0.
        info.showX = Math.max(containerPos.left, elementRect.centerX() - width / 2);
        // An element scrolled above the container is treated as starting at the container top.
        int top = Math.max(elementRect.top, containerPos.top);
        // Above the element if the menu fits there, otherwise over its top edge. With a container
        // top of 200 and a menu height of 120, an element top of 400 gives 280, while 250 gives
        // 130, below 200, so the menu is shown at 250.
        info.showY = top - height >= containerPos.top ? top - height : top;
        return info;
    }
}
