/*
 * Image renderer for the PC editor. It fixes the image corner radius and selection border width,
 * caches the bullet and checkbox drawables on first use, and reports 0.7 as the preview max size
 * scale.
 */
package com.miui.pc.richeditor;

import android.graphics.drawable.Drawable;

import com.miui.notes.R;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.style.render.DefaultEditorImageRender;

public class PcEditorImageRender extends DefaultEditorImageRender {
    public PcEditorImageRender(IEditorContext editorContext, int themeId) {
        super(editorContext, themeId);
    }

    @Override
    protected void initImageParams() {
        mImageRadius = 8;
        mImageSelectBorderWidth = 2f;
    }

    @Override
    public Drawable getBulletDrawable() {
        // Loaded once from the theme in mLastEditorTheme. This method never refreshes the cache,
        // so later theme changes do not reach it through here.
        if (mBulletDrawableCache == null) {
            mBulletDrawableCache = mLastEditorTheme.getEditorStyle(mContext).getBulletsIcon();
        }
        return mBulletDrawableCache;
    }

    @Override
    public Drawable getCheckboxDrawable() {
        if (mCheckboxDrawableCache == null) {
            mCheckboxDrawableCache = mContext.getDrawable(R.drawable.pc_ic_richtext_check);
        }
        return mCheckboxDrawableCache;
    }

    @Override
    public float getImagePreviewMaxSizeScale() {
        return 0.7f;
    }
}
