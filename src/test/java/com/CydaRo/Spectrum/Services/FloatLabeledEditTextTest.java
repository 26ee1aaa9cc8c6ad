/*
 * Checks that FloatLabeledEditText takes its label text and its own hint from the single EditText
 * it wraps, and passes its padding attributes to the label. The label's visibility and alpha
 * animate as the wrapped text gains or loses content and focus. The fixture places the field
 * beside a second EditText that takes focus, so the wrapped field starts unfocused.
 */
package com.CydaRo.Spectrum.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.CydaRo.Spectrum.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatLabeledEditTextTest {
    Activity activity;
    FloatLabeledEditText field;
    EditText text;
    EditText other;

    @Before
    public void build() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Padding of 6px left and 3px top passes to the label, read back as 6 and 3.
        field = new FloatLabeledEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.paddingLeft, "6px").addAttribute(R.attr.paddingTop, "3px").build());
        text = new EditText(activity);
        text.setHint("Amount");
        field.addView(text);
        other = new EditText(activity);
        LinearLayout form = new LinearLayout(activity);
        form.addView(field);
        form.addView(other);
        activity.setContentView(form);
        // Focus goes to the other field, so text starts unfocused.
        other.requestFocus();
    }

    static void animate() {
        // Moves the main looper clock 2 seconds so running label animations reach their end
        // values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void theLabelComesFromTheHintAndFadesInAndOutWithTheText() {
        assertEquals("Amount", field.label.getText().toString());
        assertEquals("Amount", field.getHint().toString());
        assertEquals(6, field.label.getPaddingLeft());
        assertEquals(3, field.label.getPaddingTop());
        assertEquals(View.INVISIBLE, field.label.getVisibility());

        text.setText("250");
        animate();
        assertEquals(View.VISIBLE, field.label.getVisibility());
        // With text but no focus, the label is visible at alpha 0.33. Focus raises it to 1, and
        // losing focus lowers it back.
        assertEquals(0.33f, field.label.getAlpha(), 0.001f);

        text.requestFocus();
        animate();
        assertEquals(1f, field.label.getAlpha(), 0.001f);
        other.requestFocus();
        animate();
        assertEquals(0.33f, field.label.getAlpha(), 0.001f);

        text.setText("");
        animate();
        assertEquals(View.INVISIBLE, field.label.getVisibility());
        // Emptying the text hides the label and fades it to alpha 0.
        assertEquals(0f, field.label.getAlpha(), 0.001f);
    }

    @Test
    public void aFieldBuiltInCodeTakesItsLabelFromTheHint() {
        FloatLabeledEditText plain = new FloatLabeledEditText(activity);
        EditText rate = new EditText(activity);
        rate.setHint("Rate");
        plain.addView(rate);
        assertEquals("Rate", plain.getHint().toString());
    }

    @Test
    public void aSecondEditTextIsRefused() {
        // The field holds one EditText, and a second one is refused.
        assertThrows(IllegalArgumentException.class, () -> field.addView(new EditText(activity)));
    }
}
