/*
 * Checks TwilightForestPolicy: signature lookup by trimmed, case-insensitive path, the lang keys
 * each signature needs, and naga movement, block breaking, passive and maze slime split, which
 * apply for NS and not for the other namespaces tried.
 */
package morph;

import static morph.TwilightForestPolicy.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class TwilightForestPolicyTest {
    @Test
    void signaturesAndKeys() {
        SIGNATURE_PATHS.forEach(p -> assertTrue(hasSignature(p), p));
        assertEquals(Signature.SLAM, signature(" Minoshroom "));
        assertEquals(Signature.BOLT_BARRAGE, signature("knight_phantom"));
        // A namespaced id gives NONE, so signature expects a bare path.
        assertEquals(Signature.NONE, signature("twilightforest:naga"));
        // GRAB has a message key and a miss key, SLAM only one.
        assertEquals(List.of(messageKey(Signature.GRAB), missKey(Signature.GRAB)), langKeys(Signature.GRAB));
        assertEquals(1, langKeys(Signature.SLAM).size());
    }

    @Test
    void nagaMovementAndSplitNeedTheNamespace() {
        assertEquals(NAGA_SPEED_MULT, speedMultiplier(NS, " NAGA "));
        // Any other namespace gets 1.0, no change.
        assertEquals(1.0, speedMultiplier("other", "naga"));
        assertEquals(NAGA_WALK_CEILING, walkCeiling(NS, "naga"));
        assertTrue(nagaBreaksBlocks("naga") && nagaPassive(NS, "naga") && !nagaPassive("other", "naga"));
        assertEquals(SPLIT_ENTITY_ID, splitEntityId(NS, "Maze_Slime"));
        // The path is matched ignoring case (Maze_Slime works with NS), but the namespace
        // TwilightForest gets an empty id.
        assertEquals("", splitEntityId("TwilightForest", "maze_slime"));
    }
}
