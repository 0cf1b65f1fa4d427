/*
 * View holder for one AI preview tile with an image, a progress spinner and a loading label. The
 * constructor shrinks the item height in multi-window mode and gives the image rounded corners and
 * a stroke. bind has three cases: the EMPTY_PIC marker shows a placeholder with spinner and label,
 * and the ERROR_PIC marker shows an error image. Any other value is fetched over HTTP on a new
 * thread and shown on the main looper. mLoadingUrl records the URL the holder currently wants, so
 * a fetch that finishes after the holder was rebound is dropped.
 */
package com.miui.handwriting.common.ai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.miui.creation.common.R;
import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.handwriting.common.tools.constants.Constants;
import com.miui.libhandwritingpage.utils.UIUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import miuix.androidbasewidget.widget.ProgressBar;

public class PreviewItem extends RecyclerView.ViewHolder {
    private PreviewImageView mPreviewImage;
    private ProgressBar load;
    private TextView textView;
    private FrameLayout layout;
    /**
     * URL of the fetch whose result may still be shown; null while a marker image is bound.
     */
    private String mLoadingUrl;

    public PreviewItem(View it, Activity activity) {
        super(it);
        layout = it.findViewById(R.id.preview_item_root);
        load = it.findViewById(R.id.pb_load);
        mPreviewImage = it.findViewById(R.id.iv_ai_preview);
        textView = it.findViewById(R.id.tv_load);

        ViewGroup.LayoutParams ivLayout = mPreviewImage.getLayoutParams();
        // This local shadows the layout field and holds the item root's params.
        ViewGroup.LayoutParams layout = it.getLayoutParams();

        // Only the height changes in multi-window mode; otherwise the params are set back
        // unchanged.
        if (UIUtils.isInMultiWindowMode(activity)) {
            layout.height = (int) HandWritingViewApplication.INSTANCE.getApplication().getResources().getDimension(R.dimen.creation_ai_small_preview_item_size_small_window);
        }
        it.setLayoutParams(layout);
        mPreviewImage.setLayoutParams(ivLayout);

        float radius = HandWritingViewApplication.INSTANCE.getApplication().getResources().getDimension(R.dimen.creation_ai_preview_radius);
        mPreviewImage.setRoundRadius(radius, radius, radius, radius);
        mPreviewImage.useStroke(true, HandWritingViewApplication.INSTANCE.getApplication().getResources().getDimension(R.dimen.creation_ai_preview_small_stroke_size),
                HandWritingViewApplication.INSTANCE.getApplication().getResources().getColor(R.color.creation_ai_preview_item_stroke));
    }

    public void bind(String imageUrl, boolean isSelected) {
        if (imageUrl.equals(Constants.EMPTY_PIC)) {
            mPreviewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            load.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            // Clearing mLoadingUrl makes any pending fetch for this holder discard its result.
            mLoadingUrl = null;
            mPreviewImage.setImageDir(null);
            mPreviewImage.setImageDrawable(HandWritingViewApplication.INSTANCE.getApplication().getDrawable(R.drawable.creation_ai_preview_empty));
        } else if (imageUrl.equals(Constants.ERROR_PIC)) {
            mPreviewImage.setScaleType(ImageView.ScaleType.CENTER);
            mLoadingUrl = null;
            mPreviewImage.setImageDir(null);
            mPreviewImage.setImageDrawable(HandWritingViewApplication.INSTANCE.getApplication().getDrawable(R.drawable.creation_ai_preview_error));
            load.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else if (mPreviewImage.getImageDir() == null || !TextUtils.equals(mPreviewImage.getImageDir(), imageUrl)) {
            mPreviewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The connection and decoding run off the main thread. The bitmap is then shown on the
            // main looper.
            mLoadingUrl = imageUrl;
            new Thread(() -> {
                HttpURLConnection connection = null;
                URL url = null;
                try {
                    url = new URL(imageUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    try (InputStream inputStream = connection.getInputStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // Views may only be touched on the main thread, and the URL check skips
                        // the result if the holder was rebound meanwhile.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (TextUtils.equals(mLoadingUrl, imageUrl)) {
                                Glide.with(mPreviewImage).load(bitmap).into(mPreviewImage);
                            }
                        });
                    }
                } catch (IOException e) {
                    // A failed connection or read shows the same error image as ERROR_PIC, under
                    // the same rebind check.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (TextUtils.equals(mLoadingUrl, imageUrl)) {
                            mPreviewImage.setScaleType(ImageView.ScaleType.CENTER);
                            mPreviewImage.setImageDrawable(HandWritingViewApplication.INSTANCE.getApplication().getDrawable(R.drawable.creation_ai_preview_error));
                        }
                    });
                } finally {
                    // Disconnect runs after success or failure; the input stream is already closed
                    // by try-with-resources.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }).start();
            // Spinner and label are hidden at once, before the image arrives.
            load.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        // The selection highlight is never drawn on the empty placeholder.
        layout.setBackground((isSelected && !TextUtils.equals(imageUrl, Constants.EMPTY_PIC)) ?
                AppCompatResources.getDrawable(HandWritingViewApplication.INSTANCE.getApplication(), R.drawable.creation_ai_preview_bg) : null);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }

    /**
     * Returns the directory value stored on the image view; the marker cases set it to null.
     */
    public String getImageDir() {
        return mPreviewImage.getImageDir();
    }
}
