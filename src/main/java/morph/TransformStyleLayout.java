package morph;

/**
 * Pure geometry for the transform style picker grid — plain integer math with
 * no Minecraft dependency, so the drawn slots and the click hit-test agree:
 * both ask this one class where a box is. The grid auto-fits the window: more
 * boxes → smaller boxes.
 */
public final class TransformStyleLayout {

    public static final int BOX_W = 84;
    public static final int BOX_H = 118;
    public static final int GAP = 8;
    /** Vertical space between rows. */
    public static final int ROW_GAP = 6;
    /** Height reserved above each row for its header. */
    public static final int GROUP_HEADER_H = 12;
    /** Y of the first row's header; rows grow downward from here. */
    public static final int FIRST_Y = 40;
    /** Vertical space inside a box not used by the preview. */
    public static final int LABEL_H = 34;
    public static final int MIN_BOX_W = 40;
    public static final int MIN_BOX_H = 64;
    /** Vertical space reserved below the grid. */
    public static final int BOTTOM_RESERVE = 40;
    /** Side margin kept clear so a row never touches the screen edge. */
    public static final int SIDE_MARGIN = 8;
    /** Hard cap on boxes per row. */
    public static final int MAX_PER_ROW = 5;

    private TransformStyleLayout() {
    }

    /** Boxes per row for {@code count}, spreading them evenly over as few rows as {@link #MAX_PER_ROW} allows. */
    public static int perRow(int count) {
        if (count <= 0) {
            return 1;
        }
        int rows = Math.max(1, (count + MAX_PER_ROW - 1) / MAX_PER_ROW);
        // The boxes are spread evenly across the rows. For example, 6 boxes need 2 rows, giving 3
        // per row rather than 5 and 1.
        return Math.max(1, (count + rows - 1) / rows); // ceil(count / rows)
    }

    /** Rows the grid needs to hold {@code count} boxes at {@code perRow} per row. */
    public static int rowCount(int count, int perRow) {
        if (count <= 0 || perRow <= 0) {
            return 1;
        }
        return (count + perRow - 1) / perRow; // ceil
    }

    public static int boxWidth(int windowWidth, int perRow) {
        // The extra 24 is more width kept free on top of the two side margins.
        int avail = windowWidth - SIDE_MARGIN * 2 - 24;
        // Dividing by perRow assumes perRow is 1 or more, which perRow() always returns.
        return Math.max(MIN_BOX_W, Math.min(BOX_W, (avail - GAP * (perRow - 1)) / perRow));
    }

    public static int boxHeight(int windowHeight, int count) {
        int rows = rowCount(count, perRow(count));
        int avail = windowHeight - FIRST_Y - BOTTOM_RESERVE;
        // For example, a 300-high window with 6 boxes has 220 usable and 2 rows, so (220-24-6)/2 =
        // 95.
        int h = (avail - rows * GROUP_HEADER_H - ROW_GAP * (rows - 1)) / rows;
        return Math.max(MIN_BOX_H, Math.min(BOX_H, h));
    }

    /** Width of one row holding {@code inThisRow} boxes. Rows may differ, so centre each on its own count. */
    public static int rowTotalWidth(int boxWidth, int inThisRow) {
        return inThisRow * boxWidth + GAP * Math.max(0, inThisRow - 1);
    }

    public static int rowStartX(int windowWidth, int boxWidth, int inThisRow) {
        // Clamped to SIDE_MARGIN, so a row that is too wide runs off the right edge rather than
        // the left.
        return Math.max(SIDE_MARGIN, (windowWidth - rowTotalWidth(boxWidth, inThisRow)) / 2);
    }

    /** Y of the header of the row holding box {@code index} — row 0 sits at {@link #FIRST_Y}; later rows grow downward. */
    public static int headerY(int index, int perRow, int boxHeight) {
        return FIRST_Y + (index / perRow) * (GROUP_HEADER_H + boxHeight + ROW_GAP);
    }

    /** Top of the box {@code index} — tucked under its row's header. */
    public static int boxY(int index, int perRow, int boxHeight) {
        return headerY(index, perRow, boxHeight) + GROUP_HEADER_H;
    }

    /** Preview height within a box. */
    public static int previewHeight(int boxHeight) {
        return Math.max(28, boxHeight - LABEL_H);
    }

    /** Preview square size within a box, kept square and inside both width and height. */
    public static int previewSize(int boxWidth, int boxHeight) {
        return Math.max(20, Math.min(boxWidth - 4, previewHeight(boxHeight) - 2));
    }

    /**
     * X of box {@code index}, for an explicit grid: {@code per} boxes per row. Each
     * row is centred on how many boxes THAT row holds — only the last row may be short.
     */
    public static int boxX(int index, int windowWidth, int per, int bw, int total) {
        int col = index % per;
        // Counts the boxes from this row's first index to the end, capped at per. For example,
        // with total 7, per 4 and index 5, the row holds 3.
        int inThisRow = Math.min(per, Math.max(1, total - (index - col)));
        return rowStartX(windowWidth, bw, inThisRow) + col * (bw + GAP);
    }

    /** Bottom edge of the grid for {@code count} boxes at {@code boxHeight}. */
    public static int gridBottom(int count, int boxHeight) {
        int rows = rowCount(count, perRow(count));
        // This must match headerY/boxY spacing, or the space reserved below the grid drifts from
        // where the boxes are drawn.
        return FIRST_Y + rows * (GROUP_HEADER_H + boxHeight) + ROW_GAP * Math.max(0, rows - 1);
    }

    /**
     * Which box sits under the window-space point, or {@code -1}, using the same
     * centred-rows geometry the boxes are drawn with.
     */
    public static int indexAt(double mouseX, double mouseY, int windowWidth, int windowHeight, int count) {
        // Uses the same calls as drawing, so a click on a box always finds the same box that was
        // drawn.
        int per = perRow(count);
        int bw = boxWidth(windowWidth, per);
        int bh = boxHeight(windowHeight, count);
        for (int i = 0; i < count; i++) {
            int x = boxX(i, windowWidth, per, bw, count);
            int y = boxY(i, per, bh);
            // The left and top edges are inclusive and the right and bottom edges exclusive, so
            // boxes next to each other never both match.
            if (mouseX >= x && mouseX < x + bw && mouseY >= y && mouseY < y + bh) {
                return i;
            }
        }
        return -1;
    }
}
