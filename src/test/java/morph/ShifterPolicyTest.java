package morph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ShifterPolicyTest {
    @Test
    void rollCanMorphAndClamp() {
        // A dice below the chance grants the race; 0 never does, 1 always does (dice in [0, 1)).
        assertTrue(ShifterPolicy.roll(0.24, 0.25));
        assertFalse(ShifterPolicy.roll(0.25, 0.25));
        assertFalse(ShifterPolicy.roll(0.0, 0.0));
        assertTrue(ShifterPolicy.roll(0.999999, 1.0));
        assertFalse(ShifterPolicy.roll(0.1, Double.NaN));
        assertFalse(ShifterPolicy.roll(Double.NaN, 1.0));
        assertTrue(ShifterPolicy.roll(0.5, 7.0));

        assertTrue(ShifterPolicy.canMorph(false, false));
        assertTrue(ShifterPolicy.canMorph(false, true));
        assertFalse(ShifterPolicy.canMorph(true, false));
        assertTrue(ShifterPolicy.canMorph(true, true));

        assertEquals(0.0, ShifterPolicy.clampChance(Double.NaN));
        assertEquals(0.0, ShifterPolicy.clampChance(-0.5));
        assertEquals(1.0, ShifterPolicy.clampChance(1.5));
        assertEquals(1.0, ShifterPolicy.clampChance(Double.POSITIVE_INFINITY));
        assertEquals(0.4, ShifterPolicy.clampChance(0.4));
    }
}
