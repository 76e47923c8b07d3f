/*
 * Checks HybridAquaticPolicy's sorting of ids into those that dry out on land, shore dwellers,
 * living mobs and gliders.
 */
package morph;

import static morph.HybridAquaticPolicy.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HybridAquaticPolicyTest {
    @Test
    void classifiesLivingShoreAndGliders() {
        assertTrue(driesOnLand(" Hybrid_Aquatic:Shark "));
        assertFalse(driesOnLand("hybrid_aquatic:lobster"));
        assertFalse(driesOnLand("hybrid_aquatic:fiddler_crab"));
        assertTrue(shoreDweller("hybrid_aquatic:fiddler_crab"));
        assertFalse(living("hybrid_aquatic:depth_charge"));
        assertFalse(driesOnLand("hybrid_aquatic:depth_charge"));
        // Only ids in the hybrid_aquatic namespace qualify; the same paths under minecraft are
        // rejected, while padded, capitalised ids are accepted.
        assertFalse(living("minecraft:cod"));
        assertFalse(shoreDweller("minecraft:lobster"));
        assertTrue(glides("hybrid_aquatic:flying_fish"));
        assertFalse(glides("minecraft:flying_fish"));
    }
}
