package com.CydaRo.Spectrum.Services;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the label once the field holds text, and hides it again when the text is cleared.
 */
class LabelTextWatcher implements TextWatcher {
    final FloatLabeledEditText owner;

    LabelTextWatcher(FloatLabeledEditText parent) {
        owner = parent;
    }

    /**
     * Only the finished text matters, so the two earlier callbacks stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, including setText, so a field filled in code shows its label
        // without typing.
        owner.setShowHint(s.length() > 0);
    }
}
