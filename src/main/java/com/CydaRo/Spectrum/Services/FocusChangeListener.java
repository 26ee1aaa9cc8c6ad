/*
 * Forwards each focus change of the wrapped EditText to its FloatLabeledEditText so a shown label
 * dims or brightens.
 */
package com.CydaRo.Spectrum.Services;

import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
    final FloatLabeledEditText owner;

    FocusChangeListener(FloatLabeledEditText parent) {
        owner = parent;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        owner.animateLabel(hasFocus);
    }
}
