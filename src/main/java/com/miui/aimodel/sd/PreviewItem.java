/*
 * ViewHolder for one preview tile with a rounded, stroked image, a progress bar and a loading
 * text. bind chooses one of three states from the string it gets: "EMPTY" shows the loading
 * placeholder, "ERROR" shows the error image, and any other string is loaded as Base64 image data.
 * It also puts a highlight background on the root when the tile is selected.
 */
package com.miui.aimodel.sd;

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

import com.miui.aimodel.AiNoteApplication;
import com.miui.aimodel.R;

import miuix.androidbasewidget.widget.ProgressBar;

public class PreviewItem extends RecyclerView.ViewHolder {
    private PreviewImageView mPreviewImage;
    private ProgressBar load;
    private TextView textView;
    private FrameLayout layout;


    public PreviewItem(View itemView, Activity activity) {
        super(itemView);
        layout = itemView.findViewById(R.id.preview_item_root);
        load = itemView.findViewById(R.id.pb_load);
        mPreviewImage = itemView.findViewById(R.id.iv_ai_preview);
        textView = itemView.findViewById(R.id.tv_load);

        ViewGroup.LayoutParams oldParams = mPreviewImage.getLayoutParams();
        itemView.setLayoutParams(itemView.getLayoutParams());
        mPreviewImage.setLayoutParams(oldParams);
        // Radius, stroke width and stroke color come from application resources, so every tile
        // looks the same whichever activity created it.
        float previewRadius = AiNoteApplication.getApplication().getResources().getDimension(R.dimen.ai_preview_radius);
        mPreviewImage.setRoundRadius(previewRadius, previewRadius, previewRadius, previewRadius);
        mPreviewImage.useStroke(true, AiNoteApplication.getApplication().getResources().getDimension(R.dimen.ai_preview_small_stroke_size), AiNoteApplication.getApplication().getResources().getColor(R.color.creation_ai_preview_item_stroke));

    }


    public void bind(String url, boolean matchPattern) {
        // url must not be null, because equals is called on it directly.
        if (url.equals("EMPTY")) {
            mPreviewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            load.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            // Clearing the stored source means a later real image never matches it, and a tap on
            // this tile reports null.
            mPreviewImage.setImageDir(null);
            Drawable emptyDrawable = AiNoteApplication.getApplication().getDrawable(R.drawable.creation_ai_preview_empty);
            mPreviewImage.setImageDrawable(emptyDrawable);
        } else if (url.equals("ERROR")) {
            mPreviewImage.setScaleType(ImageView.ScaleType.CENTER);
            mPreviewImage.setImageDir(null);
            Drawable emptyDrawable = AiNoteApplication.getApplication().getDrawable(R.drawable.creation_ai_preview_error);
            mPreviewImage.setImageDrawable(emptyDrawable);
            load.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            mPreviewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Decoding is skipped when the same string is already shown, so the rebinds from
            // notifyDataSetChanged do not reload every tile. A new load uses the current time as
            // its signature, so it never reuses an earlier cached result.
            if (mPreviewImage.getImageDir() == null || !TextUtils.equals(mPreviewImage.getImageDir(), url)) {
                mPreviewImage.setBitmapWithBase64(url, System.currentTimeMillis());
            }
            load.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        Drawable drawable = null;
        // ERROR tiles can be highlighted but EMPTY tiles cannot.
        if (matchPattern && !TextUtils.equals(url, "EMPTY")) {
            drawable = AppCompatResources.getDrawable(AiNoteApplication.getApplication(), R.drawable.creation_ai_preview_bg);
        }
        // A null background is still set so a recycled holder loses any earlier highlight.
        layout.setBackground(drawable);
    }

    /**
     * Passing null removes click handling from the whole tile.
     */
    public void setOnClickListener(View.OnClickListener selectImage) {
        itemView.setOnClickListener(selectImage);
    }

    public String getImageDir() {
        return mPreviewImage.getImageDir();
    }
}
