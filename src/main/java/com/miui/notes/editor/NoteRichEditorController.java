/*
 * Handles the note editor's rich-text events. One listener, created once, sends save, image-insert
 * and annotate callbacks to the owning edit fragment, and turns image, link-card and hint-span
 * clicks into floating action menus or a mind-map launch. Both menu builders follow the same
 * steps: they put a card-wrapped horizontal row of icon buttons in a non-focusable sub-panel
 * popup, measure it, place it from the span bounds and the editor's visible area, and clamp it to
 * the screen. The popup is kept in mImagePopMenu and shown on a later pass of the editor's message
 * queue; its dismiss listener clears that field, deselects the span and forces a relayout.
 */
package com.miui.notes.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.app.ActivityOptionsCompat;

import com.miui.common.base.NoteLoadDataEntity;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.doodle.DoodleApplication;
import com.miui.doodle.document.DocumentReader;
import com.miui.notes.R;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.StatHelper;
import com.miui.notes.basefeature.noteedit.BaseNativeNoteEditFragment;
import com.miui.notes.ui.activity.WebViewBrainActivity;
import com.miui.richeditor.EditorActionListener;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.EditorHintEntrySpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.util.ResourceParser;
import com.miui.support.cardview.CardView;

/**
 * mFragment is set only by the fragment constructor, after the base constructor has finished. The
 * save, insert, annotate and hint-span paths all reach through it.
 */
public class NoteRichEditorController extends BaseNoteRichEditorController {

    private static final String TAG = "NoteRichEditorController";

    /**
     * Cached so that createActionListener hands out the same listener object every time it is
     * called.
     */
    private EditorActionListener mActionListener;
    protected BaseNativeNoteEditFragment mFragment;

    /**
     * Delegates to the activity constructor with the fragment's host activity, then stores the
     * fragment once the base constructor has returned.
     */
    public NoteRichEditorController(BaseNativeNoteEditFragment fragment, NoteRichEditor richEditor, EditText editText) {
        this(fragment.getActivity(), richEditor, editText);
        mFragment = fragment;
    }

    public NoteRichEditorController(Activity activity, NoteRichEditor richEditor, EditText editText) {
        super(activity, richEditor, editText);
    }

    @Override
    protected EditorActionListener createActionListener() {
        // Built lazily on the first call; every later call returns that same instance.
        if (mActionListener == null) {
            mActionListener = new EditorActionListener() {
                @Override
                public void onSaveData() {
                    // Saving is handed to the fragment, which runs it asynchronously.
                    mFragment.asyncSaveNote();
                }

                @Override
                public void onInsertImages(Uri... uris) {
                    mFragment.insertImages(uris);
                }

                @Override
                public void onRichTextLoaded() {
                    // Finishing the rich-text load hides the loading view, and that in turn runs
                    // the data-loaded hooks.
                    onShowLoadingView(false);
                }

                @Override
                public void onPlayingRecord(boolean isPlaying) {
                }

                // The hooks run only when the view is hidden: first mDataLoadedCallback, then
                // mPendingTaskOnDataLoaded, and each one only if it is non-null.
                private void onShowLoadingView(boolean show) {
                    showLoadingView(show);

                    if (!show) {
                        if (mDataLoadedCallback != null) {
                            mDataLoadedCallback.run();
                        }
                        if (mPendingTaskOnDataLoaded != null) {
                            mPendingTaskOnDataLoaded.run();
                        }
                    }
                }

                @Override
                public void onTrackEvent(String event) {
                    // Every editor event is recorded under the same "func" category.
                    StatHelper.trackEvent("func", event);
                }

                @Override
                public void onImageSpanClick(BaseImageSpan imageSpan, int[] touchPoint) {
                    // Image clicks open the floating image menu, while annotation-badge clicks go
                    // straight to the fragment.
                    showImageSpanMenu(imageSpan, touchPoint);
                }

                @Override
                public void onImageSpanAnnotationClick(BaseImageSpan imageSpan, int[] touchPoint) {
                    mFragment.annotateImage(imageSpan);
                }

                @Override
                public void onLinkSpanClick(LinkCardSpan linkCardSpan, int[] touchPoint) {
                    // Link-card clicks open a smaller two-button menu built the same way as the
                    // image menu.
                    showLinkSpanMenu(linkCardSpan, touchPoint);
                }

                @Override
                public void onHintSpanClick(EditorHintEntrySpan hintEntrySpan, boolean isPositive, int[] touchPoint) {
                    // Both answers of a hint span reach createMind, which acts only on the
                    // positive one.
                    createMind(hintEntrySpan, isPositive);
                }
            };
        }
        return mActionListener;
    }

    /**
     * For a normal image whose attachment path is a doodle file, doodle data is preloaded first.
     * The method then moves the cursor past the span and builds a five-button row: annotate,
     * doodle, scale, browse and delete. It picks a vertical side, computes and clamps the
     * position, posts the popup and finally marks the span selected.
     */
    private void showImageSpanMenu(BaseImageSpan imageSpan, int[] touchPoint) {
        if (imageSpan instanceof NormalImageSpan) {
            NormalImageSpan normalImageSpan = (NormalImageSpan) imageSpan;
            // The path comes from the span's source file id, so the doodle check looks at the
            // stored attachment itself.
            String imageUrl = AttachmentUtils.getAttachmentPath(getContext(), normalImageSpan.getSrcFileId());
            if (DocumentReader.Companion.isDoodleFile(imageUrl)) {
                Log.d(TAG, "showImageSpanMenu imagePath " + imageUrl);
                DoodleApplication.preloadData(imageUrl, getContext());
            }
        }
        // 点击图片的时候不能使EditText获得焦点 更新下标
        if (mNoteRichEditor.getText() != null) {
            mNoteRichEditor.setSelection(mNoteRichEditor.getText().getSpanEnd(imageSpan) + 1);
        }

        final ImagePopMenu popupWindow;
        int[] location = new int[2];
        mNoteRichEditor.getLocationInWindow(location);
        Rect visibleRect = new Rect();
        mNoteRichEditor.getLocalVisibleRect(visibleRect);
        Rect imageSpanRect = new Rect(imageSpan.getBounds());
        // The span bounds are shifted up by the editor's Y position within its parent before they
        // are compared with the visible rect. The link-card menu does not apply this shift.
        imageSpanRect.offset(0, (int) -mNoteRichEditor.getY());
        // If the span's vertical centre lies below the visible area's centre, the menu goes to the
        // span's top; otherwise it goes near its bottom. Example: visible 0..1000 has centre 500,
        // and a span at 600..900 has centre 750, so the result is TOP.
        final int gravity = (visibleRect.bottom + visibleRect.top) / 2
                < (imageSpanRect.bottom + imageSpanRect.top) / 2 ? Gravity.TOP
                : Gravity.BOTTOM;

        FrameLayout rootView = new FrameLayout(getContext());
        CardView cardView = new CardView(getContext());
        cardView.setElevation(10);
        cardView.setRadius(36);
        cardView.setCardBackgroundColor(getContext().getColor(R.color.note_image_action_bg_color));

        // Turning clipping off lets the card draw outside the root frame, where its margins leave
        // space.
        rootView.setClipChildren(false);
        //操作栏
        FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //总容器
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The card's margins are uneven, with 10 at the start and 30 at the end. They feed
        // menuWidth and the horizontal correction worked out below.
        layoutParams.setMarginStart(10);
        layoutParams.setMarginEnd(30);
        layoutParams.topMargin = 20;
        layoutParams.bottomMargin = 40;
        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setClipChildren(false);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setGravity(Gravity.CENTER);
        contentView.setBackground(getContext().getDrawable(R.drawable.note_image_action_bg));

        cardView.addView(contentView, contentLp);
        rootView.addView(cardView, layoutParams);
        popupWindow = new ImagePopMenu(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The popup closes on outside touches and takes no focus, so the editor keeps its input.
        // The sub-panel type places it above the editor's window.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(false);
        popupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        popupWindow.setClippingEnabled(false);

        // Half of the content padding goes on each inner side of neighbouring buttons, so each gap
        // adds up to one full padding. The first button has no start padding and the last has no
        // end padding.
        int padding = mNoteRichEditor.getResources().getDimensionPixelSize(R.dimen
                .note_image_action_content_padding) / 2;
        //编辑
        ImageView editImage = createMenuImageView(getContext());
        // onImageMenuClick receives the clicked view, so the id set on each button is what
        // identifies the action to the listener.
        editImage.setId(R.id.annotate_image);
        editImage.setPaddingRelative(0, 0, padding, 0);
        editImage.setImageResource(R.drawable.ic_note_image_action_annotate);
        editImage.setContentDescription(getContext().getString(R.string.image_action_annotate));
        contentView.addView(editImage);
        // Each action logs its stat code, forwards the click to mPopMenuListener if one is set,
        // and then dismisses the popup.
        editImage.setOnClickListener(v -> {
            StatHelper.markImageEditEvent("0");
            if (mPopMenuListener != null) {
                mPopMenuListener.onImageMenuClick(v, imageSpan);
            }
            popupWindow.dismiss();
        });
        //手写
        ImageView doodleImage = createMenuImageView(getContext());
        doodleImage.setId(R.id.edit_image);
        doodleImage.setPaddingRelative(padding, 0, padding, 0);
        doodleImage.setImageResource(R.drawable.ic_note_image_action_doodle);
        doodleImage.setContentDescription(getContext().getString(R.string.doodle_feature));
        contentView.addView(doodleImage);
        doodleImage.setOnClickListener(v -> {
            StatHelper.markImageEditEvent("1");
            if (mPopMenuListener != null) {
                mPopMenuListener.onImageMenuClick(v, imageSpan);
            }
            popupWindow.dismiss();
        });
        //缩放
        ImageView scaleImage = createMenuImageView(getContext());
        scaleImage.setId(R.id.scale_image);
        scaleImage.setPaddingRelative(padding, 0, padding, 0);
        // An image already shown big offers zoom-out and is left unselected; otherwise it offers
        // zoom-in and is selected. The click handler reads isSelected to choose between two stat
        // codes.
        if (imageSpan.isShowBig()) {
            scaleImage.setImageResource(R.drawable.ic_note_image_action_zoom_out);
            scaleImage.setSelected(false);
            scaleImage.setContentDescription(getContext().getString(R.string.image_action_zoom_out));
        } else {
            scaleImage.setImageResource(R.drawable.ic_note_image_action_zoom_in);
            scaleImage.setSelected(true);
            scaleImage.setContentDescription(getContext().getString(R.string.image_action_zoom_in));
        }
        contentView.addView(scaleImage);
        scaleImage.setOnClickListener(v -> {
            if (v.isSelected()) {
                StatHelper.markImageEditEvent("2");
            } else {
                StatHelper.markImageEditEvent("3");
            }

            if (mPopMenuListener != null) {
                mPopMenuListener.onImageMenuClick(v, imageSpan);
            }
            popupWindow.dismiss();
        });
        //预览
        ImageView browseImage = createMenuImageView(getContext());
        browseImage.setPaddingRelative(padding, 0, padding, 0);
        browseImage.setImageResource(R.drawable.ic_note_image_action_browse);
        browseImage.setContentDescription(getContext().getString(R.string.image_action_browse));
        browseImage.setId(R.id.view_image);
        contentView.addView(browseImage);
        browseImage.setOnClickListener(v -> {
            StatHelper.markImageEditEvent("5");
            if (mPopMenuListener != null) {
                mPopMenuListener.onImageMenuClick(v, imageSpan);
            }
            popupWindow.dismiss();
        });

        ImageView deleteImage = createMenuImageView(getContext());
        deleteImage.setImageResource(R.drawable.ic_note_image_action_delete);
        deleteImage.setContentDescription(getContext().getString(R.string.image_action_delete));
        deleteImage.setPaddingRelative(padding, 0, 0, 0);
        contentView.addView(deleteImage);
        // Delete is handled here rather than forwarded: it removes the span from the editor
        // directly and closes the menu.
        deleteImage.setOnClickListener(v -> {
            StatHelper.markImageEditEvent("4");
            mNoteRichEditor.deleteImageSpan(imageSpan, true);
            popupWindow.dismiss();
        });

        // The row is measured with UNSPECIFIED specs so that it reports its natural size before it
        // is attached. Both the width and the height maths below depend on this.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The width includes both card margins. Example: a 400px row with margins 10 and 30 gives
        // 440.
        final int menuWidth = contentView.getMeasuredWidth() + layoutParams.getMarginStart() + layoutParams
                .getMarginEnd();
        // This centres the whole popup box on the span. Example: span left 100 and width 800 with
        // menuWidth 440 gives x = 100 + 180 = 280.
        int x = imageSpanRect.left + (imageSpanRect.width() - menuWidth) / 2;
        // Because the margins are uneven, the card sits off-centre inside its box. With (30 - 10)
        // / 2 = 10, x moves 10px toward the end side (right in LTR, left in RTL) so that the
        // visible card is centred on the span.
        int menuWidthDiff = (layoutParams.getMarginEnd() - layoutParams
                .getMarginStart()) / 2;
        x = mNoteRichEditor.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR
                ? x + menuWidthDiff : x - menuWidthDiff;

        // This margin is used only in the bottom clamp on popY.
        int margin = (int) mNoteRichEditor.getResources().getDimension(R.dimen
                .bubble_to_bottom);
        float marginTop = mNoteRichEditor.getResources().getDimension(R.dimen
                .bubble_to_top);

        // shadowMargin is subtracted from each vertical anchor computed below.
        int shadowMargin = (int) mNoteRichEditor.getResources().getDimension(R.dimen.text_action_popup_shadow_vertical_margin);
        int exceptShadowMargin = (int) mNoteRichEditor.getResources().getDimension(R.dimen.text_action_popup_vertical_margin_except_shadow);
        int y = 0;

        // Special case: the span's content (its bounds minus the annotation height) runs past the
        // visible bottom and also starts above the visible top. Then the anchor is the smaller of
        // the visible bottom and the point one menu-plus-shadow above the content bottom. Example:
        // visible 0..1000, content bottom 1500, height 100, shadow 10 gives min(1000, 1390) =
        // 1000.
        if (gravity == Gravity.BOTTOM) {
            if (imageSpanRect.bottom - imageSpan.getAnnotationHeight() > visibleRect.bottom && imageSpanRect.top < visibleRect.top) {
                int top = visibleRect.bottom;
                int imageSpanBottom = imageSpanRect.bottom - imageSpan.getAnnotationHeight();
                // 如果弹窗上沿比visibleRect.bottom低，就说明屏幕底部空间不够，需要放在ImageSpan内部
                if (visibleRect.bottom > imageSpanBottom - contentView.getMeasuredHeight() - shadowMargin) {
                    top = imageSpanBottom - contentView.getMeasuredHeight() - shadowMargin;
                }
                y = top - imageSpanRect.top + location[1];
            } else {
                // Otherwise the menu is placed one menu height plus the shadow margin above the
                // span's content bottom, converted to window coordinates through location[1].
                y = location[1] + imageSpanRect.bottom - imageSpan.getAnnotationHeight() - contentView.getMeasuredHeight() - shadowMargin;
            }

            // 显示在ImageSpan下方时，位置定位于 ImageSpan的下部
            y = y - (contentView.getMeasuredHeight() - 33);
        } else if (gravity == Gravity.TOP) {
            // TOP anchors at the span's top minus the shadow margin, in window coordinates.
            y = location[1] + imageSpanRect.top - shadowMargin;
            // When the span's top is scrolled above the visible area and y would sit within one
            // menu height of the visible top, the visible top is added to y. Example: visible top
            // 300, span top 200, location 100, shadow 10 gives y = 290, which is under 400, so y
            // becomes 590.
            if (visibleRect.top >= imageSpanRect.top && y < visibleRect.top + contentView.getMeasuredHeight()) {
                y = visibleRect.top + y;
            }
        }

        popupWindow.setAnimationStyle(R.style.ImageSpanToolAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing undoes the selection state set at the end of this method and clears
                // the stored popup reference.
                imageSpan.setSelected(false);
                mImagePopMenu = null;
                Log.i(TAG, "popupWindow.onDismiss");
                mNoteRichEditor.requestLayout();
                mNoteRichEditor.invalidateDeeply();
            }
        });
        // x is kept at least at the start margin. y is clamped between the minimum top margin and
        // the screen height minus the navigation bar, the menu height, the bubble margin and the
        // 40px card margin. Example: 2400 - 100 - 120 - 30 - 40 = 2110 at most.
        final int popX = Math.max(x, layoutParams.getMarginStart());
        final int popY = Math.min(
                Math.max(y, getContext().getResources().getDimensionPixelSize(R.dimen.image_menu_min_margin_top)),
                DisplayUtils.getRealHeight(getContext()) - UIUtils.getNavigationBarHeight(getContext()) - contentView.getMeasuredHeight() - margin - layoutParams.bottomMargin);

        // The popup is stored before it is shown, so other code can reach it while the posted show
        // is still pending.
        mImagePopMenu = popupWindow;
        // Posting delays the show until the click handling and the selection changes below have
        // completed.
        mNoteRichEditor.post(() -> {
            Log.i(TAG, "popupWindow.showAtLocation popX = " + popX + " popY = " + popY);
            popupWindow.showAtLocation(mNoteRichEditor, Gravity.NO_GRAVITY, popX,
                    popY);
        });

        int spanStart = mNoteRichEditor.getText().getSpanStart(imageSpan);
        int spanEnd = mNoteRichEditor.getText().getSpanEnd(imageSpan);
        // If the selection covers exactly the span, it collapses to the span's end so the image is
        // not left as a selected text range.
        if (mNoteRichEditor.getSelectionStart() == spanStart &&
                mNoteRichEditor.getSelectionEnd() == spanEnd) {
            mNoteRichEditor.setSelection(spanEnd);
        }
        // The editor loses focus and hides its cursor while the menu is open, matching the rule
        // that clicking an image must not focus the EditText.
        mNoteRichEditor.clearFocus();
        mNoteRichEditor.setCursorVisible(false);

        // The span is marked selected, then the container is refreshed so that it redraws; the
        // dismiss listener reverses both.
        imageSpan.setSelected(true);
        mNoteRichEditor.refreshContainer();
    }

    /**
     * Builds a two-button link-card menu: open link and delete. Unlike the image menu, it uses the
     * raw span bounds with no Y shift, makes no top/bottom choice, and also records the popup in
     * mShowingPopMenu.
     */
    private void showLinkSpanMenu(LinkCardSpan linkCardSpan, int[] touchPoint) {
        final ImagePopMenu popupWindow;
        int[] location = new int[2];
        mNoteRichEditor.getLocationInWindow(location);
        Rect visibleRect = new Rect();
        mNoteRichEditor.getLocalVisibleRect(visibleRect);
        Rect imageSpanRect = new Rect(linkCardSpan.getBounds());
        int visibleRectMiddle = (visibleRect.bottom + visibleRect.top) / 2;
        int imageSpanRectMiddle = (imageSpanRect.bottom + imageSpanRect.top) / 2;

        FrameLayout rootView = new FrameLayout(getContext());
        CardView cardView = new CardView(getContext());
        cardView.setElevation(10);
        cardView.setRadius(36);

        rootView.setClipChildren(false);
        //操作栏
        FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //总容器
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Here the margins are physical left and right values; the image menu uses start and end.
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 30;
        layoutParams.topMargin = 20;
        layoutParams.bottomMargin = 40;
        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setClipChildren(false);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setGravity(Gravity.CENTER);
        contentView.setBackground(getContext().getDrawable(R.drawable.note_image_action_bg));

        cardView.addView(contentView, contentLp);
        rootView.addView(cardView, layoutParams);
        popupWindow = new ImagePopMenu(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(false);
        popupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        popupWindow.setClippingEnabled(false);

        int padding = mNoteRichEditor.getResources().getDimensionPixelSize(R.dimen
                .note_image_action_content_padding) / 2;
        //跳转
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        ImageView linkImage = new ImageView(getContext());
        linkImage.setId(R.id.view_link);
        linkImage.setLayoutParams(imageLp);
        linkImage.setScaleType(ImageView.ScaleType.CENTER);
        linkImage.setImageResource(R.drawable.ic_action_link);
        linkImage.setContentDescription(getContext().getString(R.string.action_to_link));
        linkImage.setPaddingRelative(0, 0, padding, 0);
        contentView.addView(linkImage);
        linkImage.setOnClickListener(v -> {
            if (mPopMenuListener != null) {
                mPopMenuListener.onLinkCardMenuClick(v, linkCardSpan);
            }
            popupWindow.dismiss();
        });
        //删除
        ImageView deleteImage = new ImageView(getContext());
        deleteImage.setLayoutParams(imageLp);
        deleteImage.setScaleType(ImageView.ScaleType.CENTER);
        deleteImage.setImageResource(R.drawable.ic_note_image_action_delete);
        deleteImage.setContentDescription(getContext().getString(R.string.image_action_delete));
        deleteImage.setPaddingRelative(padding, 0, 0, 0);
        contentView.addView(deleteImage);
        deleteImage.setOnClickListener(v -> {
            // Link cards are removed through the same span deletion call that the image menu uses.
            mNoteRichEditor.deleteImageSpan(linkCardSpan, true);
            popupWindow.dismiss();
        });

        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // This centres the measured row on the span with no margin correction. Example: bounds
        // 100..900 and width 200 give x = 400.
        int x = (imageSpanRect.left + imageSpanRect.right - contentView.getMeasuredWidth()) / 2;

        int margin = (int) mNoteRichEditor.getResources().getDimension(R.dimen
                .bubble_to_bottom);
        float marginTop = mNoteRichEditor.getResources().getDimension(R.dimen
                .bubble_to_top);

        int shadowMargin = (int) mNoteRichEditor.getResources().getDimension(R.dimen.text_action_popup_shadow_vertical_margin);
        int exceptShadowMargin = (int) mNoteRichEditor.getResources().getDimension(R.dimen.text_action_popup_vertical_margin_except_shadow);
        int y = 0;

        // This repeats the image menu's bottom placement, but with no annotation height taken off
        // the span bounds.
        if (imageSpanRect.bottom > visibleRect.bottom && imageSpanRect.top < visibleRect.top) {
            int top = visibleRect.bottom;
            int imageSpanBottom = imageSpanRect.bottom;
            // 如果弹窗上沿比visibleRect.bottom低，就说明屏幕底部空间不够，需要放在ImageSpan内部
            if (visibleRect.bottom > imageSpanBottom - contentView.getMeasuredHeight() - shadowMargin) {
                top = imageSpanBottom - contentView.getHeight() - shadowMargin;
            }
            y = top - imageSpanRect.top + location[1];
        } else {
            y = location[1] + imageSpanRect.bottom - contentView.getMeasuredHeight() - shadowMargin;
        }

        // A 3.4dp lift, converted to pixels, is subtracted from y.
        int anchorHeight = UIUtils.dip2px(getContext(), 3.4f);

        // 显示在ImageSpan下方时，位置定位于 ImageSpan的下部
        y = y - anchorHeight;
        popupWindow.setAnimationStyle(R.style.ImageSpanToolAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                linkCardSpan.setSelected(false);
                // The comparison has to come before mImagePopMenu is nulled. mShowingPopMenu is
                // cleared only when both fields still point to the same popup.
                if (mShowingPopMenu == mImagePopMenu) {
                    mShowingPopMenu = null;
                }
                mImagePopMenu = null;
                mNoteRichEditor.requestLayout();
                mNoteRichEditor.invalidateDeeply();
            }
        });
        final int popX = Math.max(x, layoutParams.getMarginStart());
        final int popY = Math.min(
                Math.max(y, getContext().getResources().getDimensionPixelSize(R.dimen.image_menu_min_margin_top)),
                DisplayUtils.getRealHeight(getContext()) - UIUtils.getNavigationBarHeight(getContext()) - contentView.getMeasuredHeight() - margin - layoutParams.bottomMargin);

        mImagePopMenu = popupWindow;
        // Both fields point to this popup until it is dismissed.
        mShowingPopMenu = popupWindow;
        mNoteRichEditor.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(mNoteRichEditor, Gravity.NO_GRAVITY, popX,
                        popY);
            }
        });

        // If the selection covers exactly the link card, it collapses to the card's end, as in the
        // image menu.
        int spanStart = mNoteRichEditor.getText().getSpanStart(linkCardSpan);
        int spanEnd = mNoteRichEditor.getText().getSpanEnd(linkCardSpan);
        if (mNoteRichEditor.getSelectionStart() == spanStart &&
                mNoteRichEditor.getSelectionEnd() == spanEnd) {
            mNoteRichEditor.setSelection(spanEnd);
        }

        linkCardSpan.setSelected(true);
        mNoteRichEditor.clearFocus();
        mNoteRichEditor.setCursorVisible(false);
        mNoteRichEditor.refreshContainer();

    }

    /**
     * Returns without doing anything for a negative click, a missing activity or a read-only
     * fragment. Otherwise it cancels the pending save, deletes the current note, logs the entry,
     * opens the mind-map screen with the title, folder and widget data, and finishes this
     * activity.
     */
    protected void createMind(EditorHintEntrySpan hintEntrySpan, boolean isPositive) {
        if (!isPositive) {
            return;
        }

        if (mActivity == null)
            return;

        if (mFragment.isReadOnlyMode()) {
            return;
        }

        // The pending save is cancelled before the delete runs.
        mFragment.cancelSaveTask();
        // The delete is skipped when the id equals -2L; any other id is passed as a one-element
        // array.
        if (mFragment.getNoteId() != -2L) {
            NoteStore.delete(getContext(), new long[]{mFragment.getNoteId()});
        }

        StatHelper.trackEvent("func", "mind_note_entrance");
        StatHelper.markAddNote(42);

        Intent intent = new Intent(mActivity, WebViewBrainActivity.class);
        // The load entity carries the editor's title into the new screen.
        NoteLoadDataEntity loadDataEntity = new NoteLoadDataEntity(1, 0, 1,
                mNoteRichEditor.getTitle(), false);
        // A fake folder maps to folder id 0; any other folder id is passed through unchanged.
        if (FolderModel.isFakeFolder(mNoteRichEditor.getFolderId())) {
            loadDataEntity.setFolderId(0L);
        } else {
            loadDataEntity.setFolderId(mNoteRichEditor.getFolderId());
        }
        loadDataEntity.setWidgetId(mFragment.getWidgetId());
        loadDataEntity.setWidgetType(mFragment.getWidgetType());

        // The extras pass on the private flag, the load data bundle and the default background id,
        // and set the pending flag to false.
        intent.putExtra("is_from_private", mNoteRichEditor.isPrivate());
        intent.putExtra("extra_load_data", loadDataEntity.toBundle());
        intent.putExtra("com.miui.notes.background_color_id", ResourceParser.getDefaultBgId(getContext()));
        intent.putExtra("is_pending", false);
        intent.setAction("com.miui.notes.action.MIND");
        Bundle animBundle = ActivityOptionsCompat.makeCustomAnimation(mActivity,
                R.anim.activity_fade_in, R.anim.activity_fade_out).toBundle();
        // The activity is launched with fade-in and fade-out animations just before this screen
        // finishes.
        mActivity.startActivityForResult(intent, 16, animBundle);
        // 新建思维导图后，关闭笔记页面
        mActivity.finish();
    }

    /**
     * Creates the weight-1, wrap-content, centre-scaled ImageView used for each image-menu button,
     * so the buttons share the row width equally.
     */
    private ImageView createMenuImageView(Context context) {
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(imageLp);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        return iv;
    }
}
