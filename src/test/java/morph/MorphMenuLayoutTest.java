/*
 * Pins MorphMenuLayout's pixel arithmetic for scrolling the grid and the lower bounds on its sizes
 * when the screen height is small.
 */
package morph;

import static morph.MorphMenuLayout.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MorphMenuLayoutTest {
    @Test
    void scrollingStopsWithLastRowAtContentBottom() {
        // Height 240 with five rows allows a scroll of 124; two rows fit and allow none.
        assertEquals(124, maxScroll(240, 5));
        assertEquals(0, maxScroll(240, 2));
        for (int rows = 4; rows <= 20; rows++) {
            // For every row count from 4 to 20 at height 300, full scroll puts the last row's
            // bottom exactly on contentBottom.
            assertEquals(contentBottom(300), lastRowBottom(rows, maxScroll(300, rows)), "rows " + rows);
        }
        assertEquals(166, rowTop(2, 10));
        // With no rows the last-row bottom stays at GRID_TOP whatever the scroll.
        assertEquals(GRID_TOP, lastRowBottom(0, 50));
    }

    @Test
    void heightsHaveFloors() {
        assertEquals(202, clearButtonY(240));
        assertEquals(124, scrollbarHeight(240));
        assertEquals(120, viewportHeight(240));
        // At height 60 the floors take over: the clear button at GRID_TOP + 5, scrollbar 20,
        // viewport 1.
        assertEquals(GRID_TOP + 5, clearButtonY(60));
        assertEquals(20, scrollbarHeight(60));
        assertEquals(1, viewportHeight(60));
    }
}
