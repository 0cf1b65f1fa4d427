/*
 * A RecyclerView holder for one preview tile: an image view with rounded corners and a stroke,
 * plus a progress bar and a text view for the loading state. The constructor finds the views and
 * sets the tile's size and look once. bind then picks one of three states by comparing the url
 * with the EMPTY_PIC and ERROR_PIC markers. Any other url is decoded as base64 image data, but
 * only when it differs from what the image view already holds. A selected tile that is not the
 * empty placeholder gets a highlight background.
 */
package com.miui.handwriting.common.ai;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.creation.common.R;
import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.libhandwritingpage.utils.UIUtils;

import miuix.androidbasewidget.widget.ProgressBar;

public class PreviewItemForOS1 extends RecyclerView.ViewHolder {
    private FrameLayout layout;
    private ProgressBar load;
    private PreviewImageView mPreviewImage;
    private TextView textView;

    public PreviewItemForOS1(View view, Activity activity) {
        super(view);
        layout = view.findViewById(R.id.preview_item_root);
        load = view.findViewById(R.id.pb_load);
        mPreviewImage = view.findViewById(R.id.iv_ai_preview);
        textView = view.findViewById(R.id.tv_load);
        ViewGroup.LayoutParams layoutParams = mPreviewImage.getLayoutParams();
        ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
        // Only the root's height changes, and only in multi-window mode; the width keeps its
        // inflated value.
        if (UIUtils.isInMultiWindowMode(activity)) {
            layoutParams1.height = (int) HandWritingViewApplication.INSTANCE.getApplication().getResources().getDimension(R.dimen.creation_ai_small_preview_item_size_small_window);
        }
        // Writing the params back makes the root request a layout with the new height.
        view.setLayoutParams(layoutParams1);
        mPreviewImage.setLayoutParams(layoutParams);
        float roundDimension = HandWritingViewApplication.INSTANCE.getApplication().getResources().getDimension(R.dimen.creation_ai_preview_radius);
        mPreviewImage.setRoundRadius(roundDimension, roundDimension, roundDimension, roundDimension);
        mPreviewImage.useStroke(true, HandWritingViewApplication.INSTANCE.getApplication().getResources().getDimension(R.dimen.creation_ai_preview_small_stroke_size), HandWritingViewApplication.INSTANCE.getApplication().getResources().getColor(R.color.creation_ai_preview_item_stroke));
    }

    public void bind(String url, boolean selected) {
        // url must not be null, because equals is called on it.
        if (url.equals(CreationAiFragmentForOS1.EMPTY_PIC)) {
            mPreviewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            load.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            // Clearing the image dir makes the check in the default branch decode again when this
            // recycled holder is later bound to real image data.
            mPreviewImage.setImageDir(null);
            mPreviewImage.setImageDrawable(
                    HandWritingViewApplication.INSTANCE.getApplication().getDrawable(R.drawable.creation_ai_preview_empty));

        } else if (url.equals(CreationAiFragmentForOS1.ERROR_PIC)) {
            mPreviewImage.setScaleType(ImageView.ScaleType.CENTER);
            mPreviewImage.setImageDir(null);
            mPreviewImage.setImageDrawable(
                    HandWritingViewApplication.INSTANCE.getApplication().getDrawable(R.drawable.creation_ai_preview_error));
            load.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            mPreviewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The decode is skipped when the holder already shows this url, so rebinding for a
            // selection change keeps the current bitmap.
            if (mPreviewImage.getImageDir() == null || !TextUtils.equals(mPreviewImage.getImageDir(),url)) {
                mPreviewImage.setBitmapWithBase64(url, System.currentTimeMillis());
            }
            load.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        // For example, a selected tile bound to ERROR_PIC or to real data gets the highlight,
        // while a selected EMPTY_PIC tile gets none.
        layout.setBackground(selected && !TextUtils.equals(url, CreationAiFragmentForOS1.EMPTY_PIC) ?
                AppCompatResources.getDrawable(HandWritingViewApplication.INSTANCE.getApplication(), R.drawable.creation_ai_preview_bg) : null);
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        itemView.setOnClickListener(onClickListener);
    }

    /**
     * Returns the image view's dir, which is null after either placeholder state has been bound.
     */
    public String getImageDir() {
        return mPreviewImage.getImageDir();
    }
}
