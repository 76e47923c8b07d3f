package morph;

import static morph.MorphAttackSpeed.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class MorphAttackSpeedTest {
    @Test
    void resolvesOverrideThenMeasuredThenPlayerBase() {
        List<String> o = List.of("x:*=2.0", "x:y=1.5");
        assertEquals(1.5, resolve("X:Y", 3.0, o), 1e-9);
        assertEquals(2.0, resolve("x:z", 3.0, o), 1e-9);
        assertEquals(3.0, resolve("q:z", 3.0, o), 1e-9);
        assertEquals(PLAYER_BASE, resolve("q:z", -1.0, o), 1e-9);
        assertEquals(PLAYER_BASE, resolve("q:z", Double.NaN, null), 1e-9);
        // Config entries come after the defaults, so a config entry for the same id wins.
        assertEquals(0.8, resolve("x:y", 3.0, mergedOverrides(List.of("x:y=0.8"))), 1e-9);
        assertEquals(defaultOverrides(), mergedOverrides(null));
    }

    @Test
    void clampsIntoBand() {
        assertEquals(PLAYER_BASE, clamp(Double.NaN), 1e-9);
        assertEquals(PLAYER_BASE, clamp(0.0), 1e-9);
        assertEquals(MIN_SPEED, clamp(0.1), 1e-9);
        assertEquals(MAX_SPEED, clamp(100.0), 1e-9);
        assertEquals(1.6, clamp(1.6), 1e-9);
    }

    @Test
    void baseIsSolvedSoTheHeldItemDoesNotStack() {
        double sword = itemSpeedDelta(1.6); // vanilla 4.0 with a -2.4 sword modifier
        assertEquals(-2.4, sword, 1e-9);
        double total = totalWithHeldItem(1.0, sword);
        assertEquals(1.0, total, 1e-9);
        assertEquals(3.4, baseForTotal(total, sword), 1e-9);
        // An item faster than the target: the base cannot go below 0.
        assertEquals(6.0, totalWithHeldItem(2.0, 6.0), 1e-9);
        assertEquals(0.0, baseForTotal(6.0, 6.0), 1e-9);
        assertEquals(0.0, itemSpeedDelta(Double.POSITIVE_INFINITY), 1e-9);
        assertEquals(2.0, baseForTotal(totalWithHeldItem(2.0, Double.NaN), Double.NaN), 1e-9);
    }
}
