/*
 * Sets the pad corner radius and selection border width for editor images, and supplies the bullet
 * icon drawn before list items. The bullet comes from the editor theme and is cached; without a
 * theme it falls back to theme 0.
 */
package com.miui.pad.richeditor;

import android.graphics.drawable.Drawable;

import com.miui.notes.R;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.style.render.DefaultEditorImageRender;
import com.miui.richeditor.theme.Theme;

public class PadEditorImageRender extends DefaultEditorImageRender {

    public PadEditorImageRender(IEditorContext editorContext, int contentWidth) {
        super(editorContext, contentWidth);
    }

    @Override
    protected void initImageParams() {
        // Both values come from pad dimension resources.
        mImageRadius = mContext.getResources().getDimensionPixelSize(R.dimen.pad_note_edit_image_shape_radius);
        mImageSelectBorderWidth = mContext.getResources().getDimensionPixelSize(R.dimen.pad_note_edit_image_select_border_width);
    }

    @Override
    public Drawable getBulletDrawable() {
        Drawable bulletDrawable;
        if (mBulletDrawableCache == null) {
            Theme theme = mEditorContext.getEditorTheme();
            // With no editor theme the fallback icon is not cached, so every call fetches it again
            // until a theme exists.
            if (theme == null) {
                bulletDrawable = ResourceManager.getTheme(0).getEditorStyle(mContext).getBulletsIcon();
                bulletDrawable.setAlpha(255);
                return bulletDrawable;
            }
            bulletDrawable = theme.getEditorStyle(mContext).getBulletsIcon();
            mBulletDrawableCache = bulletDrawable;
            // Alpha 255 makes the cached bullet fully opaque.
            mBulletDrawableCache.setAlpha(255);
        }
        return mBulletDrawableCache;
    }

}
