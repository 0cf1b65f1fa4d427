/*
 * Measures and lays out an arrow card holding plain child views and checks where they land:
 * visible children stack inside the card's rectangle, a gone child takes no space, and positions
 * hold when the card sits away from its parent's corner.
 */
package com.miui.handwriting.common.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArrowCardViewTest {

    @Test
    public void visibleChildrenStackUnderEachOther() {
        ArrowCardView card = new ArrowCardView(ApplicationProvider.getApplicationContext(), null);
        View gone = new View(card.getContext());
        gone.setVisibility(View.GONE);
        View small = new View(card.getContext());
        View tall = new View(card.getContext());
        card.addView(gone, new ViewGroup.MarginLayoutParams(100, 50));
        card.addView(small, new ViewGroup.MarginLayoutParams(100, 40));
        card.addView(tall, new ViewGroup.MarginLayoutParams(100, 80));
        // With unspecified specs the card picks its own size, so positions are compared with its
        // padding and rectangle fields rather than with fixed numbers.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        card.measure(unspecified, unspecified);
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());

        // The gone child is skipped, so the first visible one starts at the top padding and the
        // last ends at the rectangle's bottom.
        assertEquals(card.verticalPadding, small.getTop());
        assertEquals(small.getBottom(), tall.getTop());
        assertEquals(card.rectBottom, tall.getBottom());
    }

    @Test
    public void childrenSitOnTheCardWhenTheViewIsNotAtItsParentsCorner() {
        ArrowCardView card = new ArrowCardView(ApplicationProvider.getApplicationContext(), null);
        View child = new View(card.getContext());
        card.addView(child, new ViewGroup.MarginLayoutParams(100, 40));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        card.measure(unspecified, unspecified);
        // Offsetting the card by 30 and 20 checks that children are placed relative to the card:
        // they still sit at the rectangle's left and top, and the content begins where the
        // rectangle ends.
        card.layout(30, 20, 30 + card.getMeasuredWidth(), 20 + card.getMeasuredHeight());

        assertEquals(card.rectLeft, child.getLeft());
        assertEquals(card.rectTop, child.getTop());
        assertEquals(card.rectBottom, card.contentTop);
    }
}
