package com.miui.handwriting.common.view.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.miui.creation.common.R;
import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.handwriting.common.provider.HandWritingInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreActionPopupWindowTest {

    @Test
    public void backgroundColourPicksTheTitleColourAndThePaperIndexIsHighlighted() {
        Context context = RuntimeEnvironment.getApplication();
        // The handwriting library is set up by its init provider and, in the ":calc" process where
        // this popup runs, by the notes app.
        Robolectric.setupContentProvider(HandWritingInitProvider.class);
        HandWritingViewApplication.INSTANCE.init(RuntimeEnvironment.getApplication());
        MoreActionPopupWindow popup = new MoreActionPopupWindow(context);
        int[] titleColour = {-1};
        popup.setTitleColorChangeListener(index -> titleColour[0] = index);

        popup.setBackgroundIndex(ContextCompat.getColor(context, R.color.paper_black), 2);

        assertEquals(2, titleColour[0]);
        ViewGroup papers = popup.getContentView().findViewById(R.id.ll_papers);
        for (int i = 0; i < papers.getChildCount(); i++) {
            if (i == 2) {
                assertNotNull(papers.getChildAt(i).getForeground());
            } else {
                assertNull(papers.getChildAt(i).getForeground());
            }
        }
        // A colour that is none of the three papers falls back to the first.
        popup.setBackgroundIndex(0x12345678, 0);
        assertEquals(0, titleColour[0]);
    }
}
