/*
 * Checks that the shadow alpha set on a CardView reaches the Outline that its outline provider
 * fills in after measure and layout.
 */
package com.miui.support.cardview.internal;

import static org.junit.Assert.assertEquals;

import android.graphics.Outline;
import android.view.View;

import com.miui.support.cardview.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardViewApiImplTest {

    @Test
    public void shadowAlphaSurvivesTheBackgroundOutline() {
        CardView card = new CardView(RuntimeEnvironment.getApplication());
        card.setShadowAlpha(0.3f);
        // Measuring and laying out at 200×100 gives the card real bounds before the outline is
        // requested.
        card.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 200, 100);

        Outline outline = new Outline();
        card.getOutlineProvider().getOutline(card, outline);

        // The alpha set on the card must come through on the outline, within 0.001.
        assertEquals(0.3f, outline.getAlpha(), 0.001f);
    }
}
