/*
 * Sets the floating label's visibility around a setShowHint animation. The label is made visible
 * at the start so a fade-in can be seen. At the end it is left visible or invisible according to
 * show, which the next setShowHint call reads to pick its direction.
 */
package com.CydaRo.Spectrum.Services;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    final FloatLabeledEditText owner;
    final boolean              show;

    VisibilityAnimatorListener(FloatLabeledEditText parent, boolean show) {
        owner = parent;
        this.show = show;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        owner.label.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        owner.label.setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
    }
}
