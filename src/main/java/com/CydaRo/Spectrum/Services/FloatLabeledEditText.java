/*
 * Wraps a single EditText in a FrameLayout and shows its hint as a small label above the input.
 * The label TextView is built in the constructor, hidden at alpha 0 and added as the first child.
 * When an EditText child arrives through addView, it is pushed to the bottom, given a top margin
 * for the label, and fitted with a LabelTextWatcher and a FocusChangeListener. setShowHint slides
 * and fades the label in or out, and animateLabel dims or brightens a shown label on focus change.
 */
package com.CydaRo.Spectrum.Services;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.CydaRo.Spectrum.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

public class FloatLabeledEditText extends FrameLayout {

    /**
     * Package-private so VisibilityAnimatorListener can change its visibility.
     */
    TextView        label;
    private Context context;
    private EditText editText;

    public FloatLabeledEditText(Context context) {
        super(context);
        this.context = context;
        // Built in code, the label takes the default padding and text appearance.
        setAttributes(null);
    }

    public FloatLabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FloatLabeledEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAttributes(attrs);
    }

    private void setAttributes(AttributeSet attrs) {
        label = new TextView(context);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FloatLabeledEditText);

        // A nonzero padding attribute sets all four sides. Otherwise left padding defaults to 2
        // dp, which is 4 px at a density of 2.0, and the other sides default to 0.
        final int padding = arr.getDimensionPixelSize(R.styleable.FloatLabeledEditText_padding, 0);
        final int paddingLeft = arr.getDimensionPixelSize(R.styleable.FloatLabeledEditText_paddingLeft, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics()));
        final int paddingTop = arr.getDimensionPixelSize(R.styleable.FloatLabeledEditText_paddingTop, 0);
        final int paddingRight = arr.getDimensionPixelSize(R.styleable.FloatLabeledEditText_paddingRight, 0);
        final int paddingBottom = arr.getDimensionPixelSize(R.styleable.FloatLabeledEditText_paddingBottom, 0);
        if (padding != 0) {
            label.setPadding(padding, padding, padding, padding);
        } else {
            label.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        label.setTextAppearance(context, arr.getResourceId(R.styleable.FloatLabeledEditText_textAppearance, android.R.style.TextAppearance_Small));
        label.setVisibility(INVISIBLE);

        AnimatorProxy.wrap(label).setAlpha(0.0f);

        // The label must exist before any EditText is added, since addView reads its text size and
        // padding to place the input.
        this.addView(label, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        arr.recycle();
    }

    private void setEditText(EditText editText) {
        this.editText = editText;

        this.editText.addTextChangedListener(new LabelTextWatcher(this));
        this.editText.setOnFocusChangeListener(new FocusChangeListener(this));

        label.setText(this.editText.getHint());

    }

    final void setShowHint(boolean isShow) {
        final AnimatorSet labelAnimatorSet;
        // Animates only when the requested state differs from the current visibility. Hiding moves
        // the label down by an eighth of its height while fading it out, for example 5 px for a 40
        // px label with integer division. Showing reverses the move and fades to full opacity when
        // the input has focus, or to 0.33 when it does not.
        if (label.getVisibility() == View.VISIBLE && !isShow) {
            labelAnimatorSet = new AnimatorSet();

            labelAnimatorSet.playTogether(ObjectAnimator.ofFloat(label, "translationY", 0, (label.getHeight() / 8)),
                    ObjectAnimator.ofFloat(label, "alpha", 1, 0));

        } else if (label.getVisibility() != View.VISIBLE && isShow) {
            labelAnimatorSet = new AnimatorSet();

            labelAnimatorSet.playTogether(ObjectAnimator.ofFloat(label, "translationY", (label.getHeight() / 8), 0),
                    (this.editText.isFocused() ? ObjectAnimator.ofFloat(label, "alpha", 0, 1) : ObjectAnimator.ofFloat(label, "alpha", 0, 0.33f)));
        } else {
            labelAnimatorSet = null;
        }

        if (labelAnimatorSet != null) {
            labelAnimatorSet.addListener(new VisibilityAnimatorListener(this, isShow));
            labelAnimatorSet.start();
        }
    }

    @Override
    public final void addView(View child, int index,
                              ViewGroup.LayoutParams params) {
        // Only EditText children are repositioned; the label and any other view keep the layout
        // params they were given.
        if (child instanceof EditText) {
            if (this.editText != null) {
                throw new IllegalArgumentException("Can only have one Edittext subview");
            }

            LayoutParams param = new LayoutParams(params);
            param.gravity = Gravity.BOTTOM;
            // The top margin equals the label's text size plus its vertical padding, so 28 px text
            // with no padding gives 28.
            param.topMargin = (int) (label.getTextSize() + label.getPaddingBottom() + label.getPaddingTop());

            setEditText((EditText) child);

            params = param;
        }
        super.addView(child, index, params);
    }

    public EditText getEditText() {
        return editText;
    }

    public CharSequence getHint() {
        return label.getText();
    }

    /**
     * Requires an EditText child. Both hints are set so that getHint, which reads the label, stays
     * equal to the input's hint.
     */
    public void setHint(String hintStr) {
        editText.setHint(hintStr);
        label.setText(hintStr);
    }

    final void animateLabel(boolean hasFocus) {
        // Only a visible label reacts. Gaining focus raises alpha from 0.33 to 1; losing it resets
        // alpha to 1 and fades to 0.33.
        if (hasFocus && label.getVisibility() == View.VISIBLE) {
            ObjectAnimator.ofFloat(label, "alpha", 0.33f, 1).start();
        } else if (label.getVisibility() == View.VISIBLE) {
            AnimatorProxy.wrap(label).setAlpha(1.0f);
            ObjectAnimator.ofFloat(label, "alpha", 1.0f, 0.33f).start();
        }
    }
}
