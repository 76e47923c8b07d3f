/*
 * Ties MorphRigBounds to TwilightForestModelParts: the hydra radius must reach at least HEAD_PAD
 * past each of the three heads, and cameraFloor adds CAMERA_MARGIN to that radius.
 */
package morph;

import static morph.MorphRigBounds.*;
import static org.junit.jupiter.api.Assertions.*;

import morph.TwilightForestModelParts.Point;
import org.junit.jupiter.api.Test;

class MorphRigBoundsTest {
    @Test
    void hydraRadiusCoversItsHeadsAndFloorAddsMargin() {
        Point o = new Point(0, 0, 0);
        // Spaces and mixed case in the id still resolve to the hydra.
        double r = radius(" TwilightForest:Hydra ");
        for (int h = 0; h < 3; h++) {
            Point head = TwilightForestModelParts.hydraHead(o, 0, 0, h);
            assertTrue(r >= head.distance(o) + HEAD_PAD, "head " + h);
        }
        assertTrue(isPartsMorph("twilightforest:HYDRA"));
        assertEquals(r + CAMERA_MARGIN, cameraFloor("twilightforest:hydra"), 1e-12);
        // naga gets radius 0.0 and a null id a floor of 0.0.
        assertEquals(0.0, radius("twilightforest:naga"));
        assertEquals(0.0, cameraFloor(null));
    }
}
