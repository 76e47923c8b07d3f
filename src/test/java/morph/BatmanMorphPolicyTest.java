/*
 * Checks BatmanMorphPolicy's tables against its own counters, and its cooldowns, labels and clip
 * names against loosely formatted input.
 */
package morph;

import static morph.BatmanMorphPolicy.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BatmanMorphPolicyTest {
    @Test
    void handKeptCountsMatchTables() {
        int clips = 0, volleys = 0;
        for (String p : MORPHABLE_PATHS) {
            assertNotNull(dimensions(p), p);
            assertTrue(dimensions(p)[0] <= HITBOX_WIDTH_CAP, p);
            // A mob counts once for clips if it has either an attack clip or an ability clip.
            if (attackClip(p) != null || abilityClip(p) != null) clips++;
            if (projectileClass(p) != null) volleys++;
        }
        assertEquals(dimensionMorphCount(), morphableCount());
        assertEquals(clipMobCount(), clips);
        assertEquals(projectileMobCount(), volleys);
    }

    @Test
    void abilityCooldownAndLabel() {
        // Padding and mixed case in the name are accepted.
        assertEquals(2, abilityCooldownSeconds(" TankMobile "));
        assertEquals(1, abilityCooldownSeconds("ace"));
        assertEquals("Shuriken", abilityLabel("league_assassin"));
        assertEquals("Homing Missile", abilityLabel("batwing_mkii"));
        // The Entity suffix is dropped and camel case is split, so ThrowingStarProjEntity becomes
        // Throwing Star Proj.
        assertEquals("Throwing Star Proj", humanizeClip("ThrowingStarProjEntity"));
        // Underscores and hyphens become spaces, leading and trailing ones vanish, and each word
        // is capitalized.
        assertEquals("Battle Mode", humanizeClip("_battle-mode_"));
        assertTrue(isBatman("Batman_Mod") && !isBatman(null));
    }
}
