/*
 * Tests how RoundViewHelper turns rv_ attributes into a view's background and text colours.
 * helper() builds an attribute set, creates a TextView from it, sets black text and runs
 * updateBackground once. By default the background is expected to be a ripple with the shape as
 * its first layer. Gradient colours or rv_isRippleEnable=false give a StateListDrawable with the
 * pressed drawable second.
 */
package app.ui.round;

import static org.junit.Assert.*;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalnotec.qr.scanning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.HostRunner;

@RunWith(HostRunner.class)
@Config(qualifiers = "xhdpi")
public class RoundViewJobTest {
    /**
     * State sets for colour lookups: PRESSED picks the pressed colour, and the empty NORMAL set
     * the default.
     */
    static final int[] PRESSED = {android.R.attr.state_pressed}, NORMAL = {};

    RoundViewHelper helper(String... attrs) {
        Robolectric.AttributeSetBuilder b = Robolectric.buildAttributeSet();
        // Attributes arrive as name/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < attrs.length; i += 2) b.addAttribute(attr(attrs[i]), attrs[i + 1]);
        AttributeSet set = b.build();
        TextView view = new TextView(RuntimeEnvironment.getApplication(), set);
        // Black is set before the helper is built, so the text colour list it creates keeps black
        // as the normal colour.
        view.setTextColor(Color.BLACK);
        RoundViewHelper h = new RoundViewHelper(view, view.getContext(), set);
        h.updateBackground();
        return h;
    }

    static int attr(String name) {
        try {
            // Looks up the attr id by field name at run time, so a misspelled name fails with an
            // AssertionError that names it.
            return R.attr.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name);
        }
    }

    @Test
    public void solidBackgroundWithRippleAndPressedText() {
        RoundViewHelper h = helper("rv_backgroundColor", "#ff0000", "rv_backgroundPressColor", "#00ff00",
                "rv_cornerRadius", "6px", "rv_strokeWidth", "2px", "rv_strokeColor", "#0000ff", "rv_textPressColor", "#ffffff");
        // With ripple left on, the background is a RippleDrawable whose layer 0 is the shape.
        RippleDrawable ripple = (RippleDrawable) h.view.getBackground();
        GradientDrawable shape = (GradientDrawable) ripple.getDrawable(0);
        assertEquals(Color.RED, shape.getColor().getDefaultColor());
        // A px value is taken as raw pixels, so 6px stays 6 at any density.
        assertEquals(6f, shape.getCornerRadius(), 0f);
        ColorStateList text = ((TextView) h.view).getTextColors();
        assertEquals(Color.WHITE, text.getColorForState(PRESSED, 0));
        assertEquals(Color.BLACK, text.getColorForState(NORMAL, 0));
        // setCornerRadius takes dp: 10 at xhdpi (density 2) gives 20 px, and the background shows
        // the new radius.
        h.setCornerRadius(10);
        assertEquals(20f, ((GradientDrawable) ((RippleDrawable) h.view.getBackground()).getDrawable(0)).getCornerRadius(), 0f);
    }

    @Test
    public void gradientsAndRippleOffUseStateLists() {
        // Start/end colours build two-colour gradients, one for normal and one for pressed, and
        // the assertions check their colours in that order.
        StateListDrawable s = (StateListDrawable) helper("rv_backgroundStartColor", "#ff0000", "rv_backgroundEndColor", "#0000ff",
                "rv_backgroundPressStartColor", "#00ff00", "rv_backgroundPressEndColor", "#ffffff", "rv_cornerRadius_TL", "4px").view.getBackground();
        assertEquals(2, s.getStateCount());
        GradientDrawable normal = (GradientDrawable) s.getStateDrawable(0);
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, normal.getColors());
        // Only the top-left corner is set, so both of its floats (x and y radius) are 4 and the
        // other six are 0.
        assertArrayEquals(new float[]{4, 4, 0, 0, 0, 0, 0, 0}, normal.getCornerRadii(), 0f);
        // The pressed drawable sits at index 1.
        assertArrayEquals(PRESSED, s.getStateSet(1));
        assertArrayEquals(new int[]{Color.GREEN, Color.WHITE}, ((GradientDrawable) s.getStateDrawable(1)).getColors());

        // ripple off, solid: a pressed stroke colour alone adds a pressed state with the normal fill
        s = (StateListDrawable) helper("rv_isRippleEnable", "false", "rv_backgroundColor", "#ff0000", "rv_strokePressColor", "#00ff00").view.getBackground();
        assertEquals(2, s.getStateCount());
        assertEquals(Color.RED, ((GradientDrawable) s.getStateDrawable(1)).getColor().getDefaultColor());
        s = (StateListDrawable) helper("rv_isRippleEnable", "false", "rv_backgroundColor", "#ff0000").view.getBackground();
        // With no press colour of any kind, only the single normal state remains.
        assertEquals(1, s.getStateCount());
    }
}
