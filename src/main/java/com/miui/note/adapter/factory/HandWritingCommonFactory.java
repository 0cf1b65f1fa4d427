/*
 * Creates the handwriting views and attaches them to a host layout. Each builder constructs its
 * view with the layout's context and inserts it at child index 0, so it is drawn first and
 * existing children draw above it. The builders return the view, the single-page one typed as its
 * interface.
 */
package com.miui.note.adapter.factory;

import android.widget.FrameLayout;

import com.miui.handwritecommon.api.singlepage.ISinglePageHandView;
import com.miui.note.adapter.page.MultiPageHandWritingView;
import com.miui.note.adapter.page.SinglePageHandWritingView;

public class HandWritingCommonFactory {

    public static MultiPageHandWritingView buildMultiPage(FrameLayout frameLayout) {
        MultiPageHandWritingView handWritingView = new MultiPageHandWritingView(frameLayout.getContext());
        frameLayout.addView(handWritingView, 0);
        return handWritingView;
    }

    /**
     * Unlike buildMultiPage, this returns the view through the single-page interface rather than
     * its concrete class.
     */
    public static ISinglePageHandView buildSinglePage(FrameLayout frameLayout) {
        SinglePageHandWritingView handWritingView = new SinglePageHandWritingView(frameLayout.getContext());
        frameLayout.addView(handWritingView, 0);
        return handWritingView;
    }
}
