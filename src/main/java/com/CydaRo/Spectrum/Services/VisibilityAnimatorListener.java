package com.CydaRo.Spectrum.Services;

import android.view.View;

/**
 * Keeps the label visible while it animates, and sets the end state when done.
 */
class VisibilityAnimatorListener extends b.a.a.b_2 {
    final FloatLabeledEditText owner;
    final boolean              show;

    VisibilityAnimatorListener(FloatLabeledEditText parent, boolean show) {
        owner = parent;
        this.show = show;
    }

    @Override
    public void b(b.a.a.a_2 animator) {
        super.b(animator);
        owner.label.setVisibility(View.VISIBLE);
    }

    @Override
    public void c(b.a.a.a_2 animator) {
        super.c(animator);
        // Hiding becomes INVISIBLE rather than GONE, so the layout does not shift.
        owner.label.setVisibility((show) ? View.VISIBLE : View.INVISIBLE);
    }
}
