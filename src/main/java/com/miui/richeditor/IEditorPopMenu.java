/*
 * Pop-up menu handle offering dismiss and isShowing, plus a listener that receives the tapped view
 * together with the link card or image span.
 */
package com.miui.richeditor;

import android.view.View;

import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.LinkCardSpan;

public interface IEditorPopMenu {
    void dismiss();

    boolean isShowing();

    interface PopMenuListener {
        void onLinkCardMenuClick(View view, LinkCardSpan span);

        void onImageMenuClick(View view, BaseImageSpan span);
    }
}
