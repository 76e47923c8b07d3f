package morph;

import static morph.MorphMenuLayout.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class MorphMenuScreenTest {
    private static MorphMenuScreen.Entry e(String name, String id) {
        return new MorphMenuScreen.Entry(name, name, id);
    }

    @Test
    void filterDropsHiddenTypesAndMatchesNameOrIdIgnoringCase() {
        List<MorphMenuScreen.Entry> all = List.of(e("Zombie", "minecraft:zombie"),
                e("Lizard Tail", "naturalist:lizard_tail"), e("Steve", ""), e("Husk", "minecraft:husk"));
        assertEquals(List.of("Zombie", "Steve", "Husk"), names(MorphMenuScreen.filter(all, "  ")));
        assertEquals(List.of("Zombie"), names(MorphMenuScreen.filter(all, "ZOM")));
        assertEquals(List.of("Zombie", "Husk"), names(MorphMenuScreen.filter(all, "minecraft:")));
        assertEquals(List.of(), names(MorphMenuScreen.filter(all, "lizard")));
    }

    private static List<Object> names(List<MorphMenuScreen.Entry> entries) {
        return entries.stream().map(x -> (Object) x.name()).toList();
    }

    @Test
    void hitTestFollowsTheGridAndSkipsGapsAndClippedBands() {
        int w = 340, h = 240; // 6 columns of 50 px, grid from x 23
        int cols = MorphMenuScreen.columns(w);
        int left = MorphMenuScreen.gridLeft(w, cols);
        assertEquals(6, cols);
        assertEquals(0, MorphMenuScreen.indexAt(left, GRID_TOP, w, h, 20, 0));
        assertEquals(7, MorphMenuScreen.indexAt(left + 50 + 10, GRID_TOP + 50 + 10, w, h, 20, 0));
        assertEquals(-1, MorphMenuScreen.indexAt(left + ITEM_SIZE + 2, GRID_TOP, w, h, 20, 0)); // gap
        assertEquals(-1, MorphMenuScreen.indexAt(left - 1, GRID_TOP, w, h, 20, 0));
        assertEquals(-1, MorphMenuScreen.indexAt(left + 50 * 3, GRID_TOP + 100, w, h, 14, 0)); // past the end
        assertEquals(-1, MorphMenuScreen.indexAt(left, SCISSOR_TOP - 1, w, h, 20, 0));
        assertEquals(-1, MorphMenuScreen.indexAt(left, contentBottom(h), w, h, 40, 0));
        // Scrolled one row down, the top band shows row 1.
        assertEquals(6, MorphMenuScreen.indexAt(left, GRID_TOP, w, h, 20, 50));
        assertEquals(1, MorphMenuScreen.columns(10));
    }
}
