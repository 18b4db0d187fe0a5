/*
 * Maps animation progress to a damped cosine curve that is 0 at the start and then swings around
 * 1.
 */
package com.seltavex.friendsearchtool.free;

import android.view.animation.Interpolator;

public class ElasticEaseOutInterpolator implements Interpolator {

    double decayFactor = 1.0f, frequency = 10.0f;

    public ElasticEaseOutInterpolator(double decayFactor, double frequency) {
        this.decayFactor = decayFactor;
        this.frequency = frequency;
    }


    @Override
    public float getInterpolation(float input) {
        // Returns 1 - e^(-t/decayFactor)·cos(frequency·t); with 1 and 10, input 1 gives about
        // 1.31.
        return (float)(1 + -1 * (Math.pow(Math.E, -input / decayFactor) * Math.cos(frequency * input)));
    }


}
