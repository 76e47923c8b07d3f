package morph;

/** MorphMenuScreen düzeninin saf (Minecraft'sız) matematik kısmı.
 */
public final class MorphMenuLayout {
    private MorphMenuLayout() {}

    public static final int ITEM_SIZE = 44;
    public static final int ITEM_SPACING = 6;
    public static final int SEARCH_BOX_TOP = 48;
    public static final int SEARCH_BOX_HEIGHT = 20;
    public static final int SEARCH_BOX_BOTTOM = SEARCH_BOX_TOP + SEARCH_BOX_HEIGHT;
    public static final int SEARCH_GRID_GAP = 4;
    public static final int SCISSOR_TOP = SEARCH_BOX_BOTTOM + SEARCH_GRID_GAP; // 72
    public static final int GRID_TOP = SCISSOR_TOP + 4; // 76
    public static final int CLEAR_BUTTON_HEIGHT = 22;
    /** Temizle butonunun alttan boşluğu. */
    public static final int CLEAR_BUTTON_BOTTOM_MARGIN = 16;
    public static final int FOOTER_TEXT_TOP_OFFSET = 12;
    public static final int FOOTER_TEXT_GAP = 4;
    public static final int CONTENT_BUTTON_GAP = 6;
    public static final int MIN_GUI_HEIGHT = 240;

    /** Temizle butonunun Y konumu; ızgara üstünün en az 5 piksel altında. */
    public static int clearButtonY(int guiHeight) {
        // Keeps the button at least 5 px below GRID_TOP, e.g. guiHeight 240 gives max(81, 202) =
        // 202.
        return Math.max(GRID_TOP + 5, guiHeight - CLEAR_BUTTON_BOTTOM_MARGIN - CLEAR_BUTTON_HEIGHT);
    }

    /** GUI'nin altındaki alt bilgi yazısının üstü. */
    public static int footerTextTop(int guiHeight) {
        return guiHeight - FOOTER_TEXT_TOP_OFFSET;
    }

    /** Görülebilir içeriğin altı (temizleme butonundan hemen önce) hizalı. */
    public static int contentBottom(int guiHeight) {
        return clearButtonY(guiHeight) - CONTENT_BUTTON_GAP;
    }

    /** Kaydırma çubuğunun üstü; kırpma alanının üstüyle aynı. */
    public static int scrollbarTop() {
        return SCISSOR_TOP;
    }

    /** Kaydırma çubuğunun yüksekliği; en az 20. */
    public static int scrollbarHeight(int guiHeight) {
        // Height is at least 20. With guiHeight 240: 196 - 72 = 124.
        return Math.max(20, contentBottom(guiHeight) - scrollbarTop());
    }

    /** Görünür ızgara yüksekliği; en az 1. */
    public static int viewportHeight(int guiHeight) {
        // At least 1, so the viewport height is never 0 or negative. With guiHeight 240: 196 - 76
        // = 120.
        return Math.max(1, contentBottom(guiHeight) - GRID_TOP);
    }

    /** Satır sayısına göre en fazla kaydırma miktarı. */
    public static int maxScroll(int guiHeight, int rows) {
        int totalHeight = rows * (ITEM_SIZE + ITEM_SPACING);
        // The trailing spacing after the last row is not scrolled. With 5 rows and guiHeight 240:
        // 76 + 250 - 6 - 196 = 124.
        return Math.max(0, GRID_TOP + totalHeight - ITEM_SPACING - contentBottom(guiHeight));
    }

    public static int rowTop(int row, int scrollOffs) {
        // Row pitch is 50 (44 + 6), e.g. row 2 with scroll 10 starts at 76 + 100 - 10 = 166.
        return GRID_TOP + row * (ITEM_SIZE + ITEM_SPACING) - scrollOffs;
    }

    /** Son satırın alt kenarı; satır yoksa ızgara üstü. */
    public static int lastRowBottom(int rows, int scrollOffs) {
        if (rows <= 0) return GRID_TOP;
        return rowTop(rows - 1, scrollOffs) + ITEM_SIZE;
    }
}
