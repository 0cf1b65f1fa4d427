package xc.richtext.view.img;

import android.graphics.Bitmap;

/**
 * 图片加载完毕后回调
 */
public interface ImageLoadCallback {
    /**
     * 图片加载完毕回调
     * @param bitmap 加载的Bitmap对象
     * @param isBlankImage 是否为空白图
     */
    void onLoadFinish(Bitmap bitmap, boolean isBlankImage);
}
