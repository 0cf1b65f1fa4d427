/*
 * Spring-style Interpolator that follows a damped oscillation starting at 0 and settling at 1,
 * shaped by damping and response. Each setter recomputes the derived coefficients, so the next
 * getInterpolation call uses the new values.
 */
package com.miui.todo.view.swipemenulayout;

import android.view.animation.Interpolator;

public class FolmeScrollInterpolator implements Interpolator {
   private float damping = 0.95f;
   private float response = 0.6f;

   private float stiffness;
   private float dampingCoefficient;
   private float initial = -1f;
   private float cosineCoefficient = -1f;
   private float mass = 1.0f;
   private float decayRate;
   private float angularFrequency;
   private float sineCoefficient;

   public FolmeScrollInterpolator() {
      updateParameters();
   }

   @Override
   public float getInterpolation(float t) {
      // With the defaults (damping 0.95, response 0.6) the decay rate is about -9.95, the
      // frequency about 3.27 and the sine coefficient about -3.04; at t = 0 this gives 1 + 1·(-1)
      // = 0.
      return (float) (1.0 + Math.pow(Math.E, decayRate * t) * (cosineCoefficient * Math.cos(angularFrequency * t) + sineCoefficient * Math.sin(angularFrequency * t)));
   }

   public float getDamping() {
      return damping;
   }

   public float getResponse() {
      return response;
   }

   public FolmeScrollInterpolator setDamping(float damping) {
      this.damping = damping;
      updateParameters();
      return this;
   }

   public FolmeScrollInterpolator setResponse(float response) {
      this.response = response;
      updateParameters();
      return this;
   }

   private void updateParameters() {
      stiffness = (float) (mass * Math.pow(2 * Math.PI / response, 2));
      dampingCoefficient = (float) (damping * 12.566370614359172 * mass / response);
      // Damping must stay below 1, or the square root's argument is zero or negative and the
      // frequency or sine coefficient stops being finite.
      angularFrequency = (float) Math.sqrt(mass * 4.0f * stiffness - dampingCoefficient * dampingCoefficient) / (mass * 2.0f);
      decayRate = -(dampingCoefficient / 2 * mass);
      sineCoefficient = (0 - (decayRate * initial)) / angularFrequency;
   }
}
