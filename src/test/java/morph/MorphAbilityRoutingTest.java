/*
 * Checks MorphAbilityRouting's pure rules: which namespace and path pairs have an active ability,
 * how many HUD rows show, the cooldown key names, dragon size scaling and the breath cone test.
 */
package morph;

import static morph.MorphAbilityRouting.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class MorphAbilityRoutingTest {
    @Test
    void hasActiveAbilityByNamespace() {
        assertTrue(hasActiveAbility("minecraft", "blaze"));
        assertFalse(hasActiveAbility("minecraft", "pig"));
        // An unknown namespace counts as having an ability, but the two dragon namespaces and an
        // empty path do not.
        assertTrue(hasActiveAbility("somemod", "anything"));
        assertFalse(hasActiveAbility("dragonsofberk", "fire_dragon"));
        assertFalse(hasActiveAbility("bookofdragons", "x"));
        assertFalse(hasActiveAbility("somemod", ""));
    }

    @Test
    void hudRowsAndCooldownKeys() {
        // The first flag hides both cobblemon rows, while dragonsofberk keeps two rows even with
        // flags set.
        assertEquals(2, hudRowCount("cobblemon", "pokemon", false, false, false, false));
        assertEquals(0, hudRowCount("cobblemon", "pokemon", true, false, false, false));
        assertEquals(0, hudRowCount("minecraft", "pig", false, true, true, true));
        assertEquals(2, hudRowCount("dragonsofberk", "x", true, true, false, true));
        assertEquals(List.of("frostmaw", "frostmaw_breath"), cooldownKeys("frostmaw"));
        // The species is trimmed and lower-cased and gains :skill when the flag is true; a blank
        // species gives plain pokemon.
        assertEquals("pokemon:pikachu:skill", pokemonCooldownKey("cobblemon: Pikachu ", true));
        assertEquals("pokemon", pokemonCooldownKey("cobblemon:  "));
    }

    @Test
    void dragonScalingAndBreathCone() {
        assertEquals(0.5f, dragonGrowth(0.675f), 1e-5);
        // The stream-shot budget grows with size: 7 at 0.2 and 52 at 2.
        assertEquals(7, dragonStreamShotBudget(0.2f));
        assertEquals(52, dragonStreamShotBudget(2f));
        // With the flag true, 1.2 is raised to 3.0 while 4.0 passes through; with it false the
        // ratio is 1.0 whatever the last value.
        assertEquals(3.0, carrySizeRatio(true, 1f, 1.2), 1e-9);
        assertEquals(4.0, carrySizeRatio(true, 1f, 4.0), 1e-9);
        assertEquals(1.0, carrySizeRatio(false, 1f, -1), 1e-9);
        // Aiming along x, a target 10 ahead is inside at 3.9 off-axis but outside at 4.2; the
        // non-unit aim (0,0,2) still hits a target 26 ahead, 27 ahead is beyond range 26, and a
        // target at the origin is out.
        assertTrue(inBreathCone(1, 0, 0, 10, 3.9, 0, 26));
        assertFalse(inBreathCone(1, 0, 0, 10, 4.2, 0, 26));
        assertTrue(inBreathCone(0, 0, 2, 0, 0, 26, 26));
        assertFalse(inBreathCone(1, 0, 0, 27, 0, 0, 26));
        assertFalse(inBreathCone(1, 0, 0, 0, 0, 0, 26));
    }
}
