/*
 * Opens a TXT book and measures the gap between its first two lines. Through the reader menu it
 * opens the layout menu and presses the line-spacing button. It then checks that the label's value
 * rose by one and that the measured gap grew.
 */
package com.velvinor.iyd.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;
import com.velvinor.iyd.Books;
import com.velvinor.iyd.ReaderActivity;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.content.TextElement;
import host.Phone;
import java.util.TreeSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The reader's menu opens, its layout item opens the layout menu, whose line-spacing button widens the lines. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutMenuSpacingTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void layoutMenusLineSpacingButtonWidensTheLines() throws Exception {
        ReaderActivity reader = Books.open(Books.txt("lines.txt", "UTF-8", 300, 0, null), phone.running);
        // Gap measured before any menu is touched.
        float pitch = linePitch();

        reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        phone.until(1, () -> false);
        GridView grid = reader.findViewById(R.id.menu_bottom);
        assertNotNull("the reader menu is open", grid);
        // Position 3 is expected to be the layout item; the label lookup below depends on it.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        phone.until(1, () -> false);

        TextView label = reader.findViewById(R.id.line_spacing_label);
        // Strips the leading non-digits and the "/100" suffix: "行间距  12/100" gives 12.
        int before = Integer.parseInt(label.getText().toString().replaceAll("\\D*(\\d+)/100", "$1"));
        reader.findViewById(R.id.right_button1).performClick();
        // Waits until the page is laid out again with the new spacing.
        phone.until(1, () -> Books.page() != null);

        // The label keeps its two spaces and the "/100" form.
        assertEquals("行间距  " + (before + 1) + "/100", label.getText().toString());
        assertTrue("lines drawn further apart", linePitch() > pitch);
    }

    /** The distance between the first two lines of the page on screen. */
    private static float linePitch() {
        // A sorted set keeps one entry per line top, so glyphs on the same line collapse into one
        // value.
        TreeSet<Float> tops = new TreeSet<>();
        for (Object o : ReaderActivity.bookView.pageViews[1].getElements()) {
            tops.add(((TextElement) o).top);
        }
        // Second-lowest top minus lowest: tops 20, 20, 48, 48 give {20, 48} and a gap of 28. A
        // page with one line makes `higher` return null, and unboxing it throws.
        return tops.higher(tops.first()) - tops.first();
    }
}
