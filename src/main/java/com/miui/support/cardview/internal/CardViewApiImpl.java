/*
 * Keeps a card's shadow colour and alpha in a CardViewDelegate and, after each setter, installs a
 * new outline provider on the delegate's view so the platform shadow uses the stored values.
 * Getters read straight from the delegate. Setters write to it first, because the provider's
 * callback reads the delegate only when the outline is computed.
 */
package com.miui.support.cardview.internal;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

public class CardViewApiImpl implements CardViewImpl {

   @Override
   public int getShadowColor(CardViewDelegate cardView) {
      return cardView.getShadowColor();
   }

   @Override
   public void setShadowColor(CardViewDelegate cardView, int shadowColor) {
      cardView.setShadowColor(shadowColor);
      this.updateOutline(cardView);
   }

   @Override
   public float getShadowAlpha(CardViewDelegate cardView) {
      return cardView.getShadowAlpha();
   }

   @Override
   public void setShadowAlpha(CardViewDelegate cardView, float shadowAlpha) {
      cardView.setShadowAlpha(shadowAlpha);
      this.updateOutline(cardView);
   }

   @TargetApi(21)
   private void updateOutline(final CardViewDelegate cardView) {
      // Outline providers exist only from API 21, so on older versions the setters just store the
      // values in the delegate.
      if (Build.VERSION.SDK_INT >= 21) {
         cardView.getCardView().setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
               // A view with zero width or height gets no outline filled in, so no shadow shape is
               // produced until layout gives it a size.
               if (view.getWidth() != 0 && view.getHeight() != 0) {
                  cardView.getCardView().getBackground().getOutline(outline);
                  outline.setAlpha(cardView.getShadowAlpha());
                  // Spot shadow colour can only be set from API 28, so below that only the alpha
                  // takes effect.
                  if (Build.VERSION.SDK_INT >= 28) {
                     cardView.getCardView().setOutlineSpotShadowColor(cardView.getShadowColor());
                  }
               }
            }
         });
      }
   }
}
