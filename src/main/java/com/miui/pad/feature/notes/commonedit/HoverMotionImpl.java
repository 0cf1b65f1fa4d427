/*
 * Shows a guide popup when the pointer hovers over editor toolbar buttons. onHover gives every
 * view a Folme hover effect with corner 18; a selected audio button also gets Folme touch handling
 * and no popup, while other views queue showPopWindow 200 ms after hover enter and dismiss it on
 * hover exit. Every delayed show goes through one main-looper handler, and dismissPopupWindow and
 * onDetach clear its whole queue, so a queued show is dropped if the pointer leaves first. The
 * single popup is built lazily; its text comes from the view's content description or from a
 * string that setText picks by view id.
 */
package com.miui.pad.feature.notes.commonedit;

import android.content.Context;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import miuix.popupwidget.widget.GuidePopupWindow;

/**
 * 鼠标移动回调实现
 */
public class HoverMotionImpl implements View.OnHoverListener {
    public static final String TAG = "HoverMotionImpl";
    private GuidePopupWindow popupWindow = null;
    /**
     * Bound to the application's main looper, so the delayed Runnables run on the UI thread
     * whatever thread posts them.
     */
    private final Handler handler= new Handler(NoteApp.getInstance().getMainLooper());
    /**
     * One instance can serve many views; they then share one popup and one handler queue.
     */
    public void setOnHoverListener(View view){
        view.setOnHoverListener(this);
    }
    @Override
    public boolean onHover(final View view, MotionEvent event) {
        // The selected audio button returns true and so consumes the hover event; the other path
        // returns false.
        if(view.getId()==R.id.audio&&view.isSelected()){
            Folme.useAt(view).touch().handleTouchOf(view);
            Folme.useAt(view).hover().setEffect(IHoverStyle.HoverEffect.NORMAL).setCorner(18f).onMotionEvent(event);
            return true;
        }else {
            Folme.useAt(view).hover().setEffect(IHoverStyle.HoverEffect.NORMAL).setCorner(18f).onMotionEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    // The 200 ms delay means that a quick pass over a button, with its exit event
                    // clearing the queue, never shows a popup.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPopWindow(view);
                        }
                    }, 200);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    dismissPopupWindow();
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    private void showPopWindow(View view) {
        if(view == null || view.getContext() == null) return;
        // Built once and reused. The theme is applied to a wrapper around the view's context, and
        // the popup is created from that wrapper.
        if (popupWindow == null) {
            Context context = new ContextThemeWrapper(view.getContext(), R.style.NavigatorSecondaryContentTheme);
            popupWindow = new GuidePopupWindow(context);
            popupWindow.setTouchable(false);
            popupWindow.setInputMethodMode(2);
            popupWindow.setArrowMode(16);
            popupWindow.setFocusable(false);
        }
        // For this view type the window x decides the arrow mode or skips the popup: in RTL, x
        // from 1 to 49 uses mode 17 and x at or below 0 skips; then endX is display width minus x,
        // where 51 to 124 uses 17 and 50 or less skips. Example: width 1600, x 1500 gives endX 100
        // and mode 17; x 1560 gives 40 and no popup.
        if(view instanceof PadRichTextCheckedTextView){
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int startX = location[0];
            // Reset on each call because the reused popup may still hold mode 17 from an earlier
            // view.
            popupWindow.setArrowMode(16);
            if(Utils.isRTL()) {
                if(startX < 50 && startX>0){
                    popupWindow.setArrowMode(17);
                }else if(startX<=0){
                    return;
                }
            }
            int endX = DisplayUtils.getRealWidth(view.getContext()) -startX;
            if(endX<125&&endX>50){
                popupWindow.setArrowMode(17);
            }else if(endX<=50){
                return;
            }
        }
        View contentView = popupWindow.getContentView();
        // Text is set and the popup shown only when its content view is a LinearLayout, whose
        // child views are removed first.
        if (contentView instanceof LinearLayout) {
            LinearLayout tipsLayout = (LinearLayout) contentView;
            tipsLayout.removeAllViews();
            // The rich-text switch takes its guide text from its content description instead of a
            // per-id string.
            if (view.getId() == R.id.rich_text_switch) {
                popupWindow.setGuideText((String) view.getContentDescription());
            } else {
                setText(view);
            }
            // Anchored to the hovered view with a vertical offset of -20.
            popupWindow.show(view,0,-20);
        }
    }

    /**
     * Picks the guide text by view id; an unmatched id leaves the text from the previous call. For
     * several ids a description string is set and then a hover string is set right after it.
     */
    private void setText(View view) {
        if (view == null || popupWindow == null) return;
        switch (view.getId()) {
            case R.id.bg_highlight:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_hightlight_description));
                break;
            case R.id.bold:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_bold_description));
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.hover_bold));
                break;
            case miuix.log.R.id.italic:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_italic_description));
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.hover_italic));
                break;
            case R.id.underline:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_underline_description));
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.hover_underline));
                break;
            case R.id.strikethrough:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_strikethrough_description));
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.hover_strikethrough));
                break;
            case R.id.check:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_tasklist_description));
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.hover_tasklist));
                break;
            case R.id.bullet:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_unorderlist_description));
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.hover_unorderlist));
                break;
            case R.id.listbullet:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_orderlist_description));
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.hover_orderlist));
                break;
            case R.id.quote:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_quote_description));
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.hover_quote));
                break;
            case R.id.indentleft:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_indent_left_description));
                break;
            case R.id.indentright:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_indent_right_description));
                break;
            case miuix.media.R.id.left:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_left_description));
                break;
            case miuix.media.R.id.center:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_center_description));
                break;
            case miuix.media.R.id.right:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_right_description));
                break;
            case R.id.thrid_level:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_font_third_level_description));
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.hover_font_third_level));
                break;
            case R.id.second_level:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_font_second_level_description));
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.hover_font_second_level));
                break;
            case R.id.first_level:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_font_first_level_description));
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.hover_font_first_level));
                break;
            case R.id.audio:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.toolbar_voice_description));
                break;
            case R.id.edit_image:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.doodle_feature));
                break;
            case R.id.gallery:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.hover_gallery));
                break;
            case R.id.split_line:
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.rich_text_split_description));
                popupWindow.setGuideText(NoteApp.getInstance().getString(R.string.hover_split_line));
                break;
            default:
                break;
        }
    }

    /**
     * Drops any queued delayed show so none runs after detach; a popup that is already showing is
     * not dismissed here.
     */
    public void onDetach() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Re-shows the popup for the given view after a short delay if one is currently showing.
     */
    public void resetPopupWindowDes(View view) {
        // Does nothing unless a popup is showing; the dismiss clears the queue first, so
        // afterwards the queue holds only the new delayed show for this view.
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissPopupWindow();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopWindow(view);
                }
            }, 200);
        }
    }

    public void dismissPopupWindow() {
        // Clearing the whole queue also cancels a delayed show queued by onHover or
        // resetPopupWindowDes, not only the current one.
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
