/*
 * Covers MorphTrollStone: petrifies needs both flags true and a value above 0.5, and nextProgress
 * moves progress up or down within bounds.
 */
package morph;

import static morph.MorphTrollStone.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MorphTrollStoneTest {
    @Test
    void petrifiesOnlyInBrightOpenDaylight() {
        assertTrue(petrifies(true, true, 0.51f));
        assertFalse(petrifies(true, true, 0.5f));
        assertFalse(petrifies(false, true, 1f));
        assertFalse(petrifies(true, false, 1f));
    }

    @Test
    void progressStepsAndClamps() {
        float p = 0;
        // Nine steps from 0 are not enough; the tenth makes it fully stone, and further steps stay
        // at STONE_PROGRESS_MAX.
        for (int i = 0; i < 9; i++) p = nextProgress(p, true);
        assertFalse(fullyStone(p));
        p = nextProgress(p, true);
        assertTrue(fullyStone(p));
        assertEquals(STONE_PROGRESS_MAX, nextProgress(p, true));
        // A false step from 50 gives 18, and from 1 it stops at 0.
        assertEquals(18f, nextProgress(50f, false));
        // A true step from -7 gives 2.
        assertEquals(2f, nextProgress(-7f, true));
        assertEquals(0f, nextProgress(1f, false));
    }
}
