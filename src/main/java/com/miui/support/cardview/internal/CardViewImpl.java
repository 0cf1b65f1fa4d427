/*
 * Contract for reading and writing a card's shadow colour and alpha, each call given the
 * CardViewDelegate to act on.
 */
package com.miui.support.cardview.internal;

public interface CardViewImpl {

   /**
    * 阴影颜色
    */
   void setShadowColor(CardViewDelegate cardView, int color);

   int getShadowColor(CardViewDelegate cardView);

   /**
    * 阴影透明度
    */
   void setShadowAlpha(CardViewDelegate cardView, float alpha);

   float getShadowAlpha(CardViewDelegate cardView);
}
