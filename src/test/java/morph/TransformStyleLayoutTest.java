/*
 * Checks TransformStyleLayout's box grid. For three window sizes and 1 to 13 boxes, indexAt must
 * map each box's corners back to its index and give -1 in the gaps. The row-count, size, centring
 * and margin helpers must give fixed values.
 */
package morph;

import static morph.TransformStyleLayout.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TransformStyleLayoutTest {
    @Test
    void hitTestFindsEveryLaidOutBoxAndMissesGaps() {
        int[][] windows = {{1000, 600}, {400, 300}, {200, 150}};
        for (int[] win : windows) {
            for (int count = 1; count <= 13; count++) {
                int per = perRow(count), bw = boxWidth(win[0], per), bh = boxHeight(win[1], count);
                for (int i = 0; i < count; i++) {
                    int x = boxX(i, win[0], per, bw, count), y = boxY(i, per, bh);
                    String at = win[0] + "/" + count + "/" + i;
                    assertEquals(i, indexAt(x, y, win[0], win[1], count), at);
                    // Half a pixel inside the far corner still hits the box, while x + bw no
                    // longer does, so each box covers its left and top edges but not its right and
                    // bottom ones.
                    assertEquals(i, indexAt(x + bw - 0.5, y + bh - 0.5, win[0], win[1], count), at);
                    assertNotEquals(i, indexAt(x + bw, y, win[0], win[1], count), at);
                    // Half a GAP past the right edge lies between boxes or beyond the last one, so
                    // -1.
                    assertEquals(-1, indexAt(x + bw + GAP / 2.0, y, win[0], win[1], count), at);
                    // One pixel above the top edge is a miss for every row, so rows are separated
                    // vertically too.
                    assertEquals(-1, indexAt(x, y - 1, win[0], win[1], count), at);
                }
                // gridBottom must be the last box's bottom edge.
                assertEquals(boxY(count - 1, per, bh) + bh, gridBottom(count, bh));
            }
        }
    }

    @Test
    void spreadsAndCentresRows() {
        assertEquals(5, perRow(5));
        // Five boxes fit in one row, six split 3 per row, seven 4 per row.
        assertEquals(3, perRow(6));
        assertEquals(4, perRow(7));
        assertEquals(95, boxHeight(300, 6));
        assertEquals(MIN_BOX_W, boxWidth(100, 5));
        // Box 4 of 7 with 4 per row opens the second row of three, centred at (1000 -
        // rowTotalWidth(84, 3)) / 2.
        assertEquals((1000 - rowTotalWidth(84, 3)) / 2, boxX(4, 1000, 4, 84, 7));
        // In a 100-wide window a row of three 84-wide boxes starts at SIDE_MARGIN.
        assertEquals(SIDE_MARGIN, rowStartX(100, 84, 3));
    }
}
