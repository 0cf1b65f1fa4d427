/*
 * Lays elements out in one column: each element gets an ElementRender placed at a running top
 * offset, link card renders receive the shared draw helper, and image renders are also collected
 * into their own list. The summed height plus the background padding becomes the render height and
 * the background bounds.
 */
package com.miui.richeditor.share.render;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.miui.richeditor.share.element.Element;
import com.miui.richeditor.share.render.common.ElementRender;
import com.miui.richeditor.share.render.common.ImageElementRender;
import com.miui.richeditor.share.render.common.LinkCardElementRender;

import java.util.List;

public class CommonRender extends Render {
    private static final String TAG = "CommonRender";

    static {
        // Loads the native duokantext library once, when the class is first initialized.
        System.loadLibrary("duokantext");
    }

    public CommonRender(Context context, List<Element> elements, Drawable background,
            int width, long themeId) {
        super(context, elements, background, width, themeId);

        // Padding has to be read before layout(), because layout starts at mPadding.top and adds
        // mPadding.bottom.
        background.getPadding(mPadding);
        layout();
    }

    private void layout() {
        int top = mPadding.top;
        for (Element element : mElements) {
            ElementRender render = ElementRender.create(
                    mContext, element, top, mWidth, mThemeId);
            // 5: link card element
            if (element.getType() == 5) {
                ((LinkCardElementRender) render).setDrawHelper(getLinkCardDrawHelper());
            }
            mRenders.add(render);
            // 1: image element
            if (element.getType() == 1) {
                mImageRenders.add((ImageElementRender) render);
            }
            // E.g. top padding 40 and renders of heights 100 and 60 give tops 40 and 140; with
            // bottom padding 40, mHeight becomes 240.
            top += render.getHeight();
        }
        mHeight = top + mPadding.bottom;
        mBackground.setBounds(0, 0, mWidth, mHeight);
    }
}
