/*
 * Checks that TextAppearanceResources maps ids 0 to 3 onto four text colour styles, each resolving
 * to its own textColor, and that id 4 gives 0.
 */
package net.calrorex.notes.tool;

import static org.junit.Assert.assertEquals;

import android.content.res.TypedArray;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.calrorex.notes.R;
import net.calrorex.notes.tool.FontColorParser.TextAppearanceResources;

@RunWith(RobolectricTestRunner.class)
public class FontColorParserTest {

    @Test
    public void idsMapToTheFourTextColorStyles() {
        int[] styles = {R.style.TextColorDefault, R.style.TextColorBrightBlue, R.style.TextColorRed,
                R.style.TextColorGreen};
        HashSet<Integer> colors = new HashSet<>();
        for (int id = 0; id < styles.length; id++) {
            int style = TextAppearanceResources.getTexAppearanceResource(id);
            assertEquals(styles[id], style);
            TypedArray a = RuntimeEnvironment.getApplication()
                    .obtainStyledAttributes(style, new int[] {android.R.attr.textColor});
            // 0 is the fallback if a style sets no textColor; the set keeps only distinct values,
            // so any two styles that share a colour bring the size below 4.
            colors.add(a.getColor(0, 0));
            a.recycle();
        }
        assertEquals("each style has its own text colour", 4, colors.size());
        assertEquals(0, TextAppearanceResources.getTexAppearanceResource(4));
        assertEquals(4, TextAppearanceResources.getResourceSize());
        // A null argument to getDefaultTxtId must give the Default field.
        assertEquals(FontColorParser.Default, FontColorParser.getDefaultTxtId(null));
    }
}
