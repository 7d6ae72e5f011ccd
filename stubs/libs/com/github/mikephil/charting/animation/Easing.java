// Stand-in for MPAndroidChart (com.github.mikephil.charting): no registry here serves it; only what this project calls.
package com.github.mikephil.charting.animation;

/** Easing curves for the chart animations. */
public enum Easing {
    EaseInOutQuad;

    public float getInterpolation(float input) {
        input *= 2f;
        if (input < 1f) {
            return 0.5f * input * input;
        }
        input -= 1f;
        return -0.5f * (input * (input - 2f) - 1f);
    }
}
