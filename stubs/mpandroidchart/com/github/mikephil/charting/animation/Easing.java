/*
 * Stand-in for MPAndroidChart's animation.Easing: the easing function passed to animateY. The
 * stand-in charts do not animate.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input < 0.5f ? 2f * input * input : 1f - (-2f * input + 2f) * (-2f * input + 2f) / 2f;
        }
    };
}
