/*
 * Checks MorphWalkPacing: turtle, even with spaces and capitals, is paced with scale
 * TURTLE_LAND_DISTANCE / PLAYER_WALK_DISTANCE, while cow and null are not paced.
 */
package morph;

import static morph.MorphWalkPacing.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MorphWalkPacingTest {
    @Test
    void onlyTurtleIsPacedByDistanceRatio() {
        assertEquals(TURTLE_LAND_DISTANCE / PLAYER_WALK_DISTANCE, landWalkScale(" Minecraft:Turtle "), 1e-12);
        assertTrue(paced("minecraft:turtle"));
        assertFalse(paced("minecraft:cow"));
        assertFalse(paced(null));
    }
}
