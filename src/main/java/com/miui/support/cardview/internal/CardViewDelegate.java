package com.miui.support.cardview.internal;

import android.view.View;

/**
 * Gives access to the shadow properties of a CardView.
 *
 * **/
public interface CardViewDelegate {

   /**
    * Returns the shadow color
    *
    * @return the shadow color of the CardView.
    */
   int getShadowColor();

   /**
    * Set the shadow color of the view in ARGB.
    *
    * @param color The new shadow color of the card.
    */
   void setShadowColor(int color);

   /**
    * Returns the shadow alpha
    *
    * @return the opacity of the card.
    */
   float getShadowAlpha();

   /**
    * Set the opacity of the card.
    *
    * @param alpha The new opacity of the card.
    */
   void setShadowAlpha(float alpha);

   /**
    * @return returns the root card view.
    */
   View getCardView();

}
