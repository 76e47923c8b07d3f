/*
 * Checks MorphTechnicalTypes: isHidden after trimming and lowering case, and how baseId maps ids
 * in the BORN_IN_CHAOS_NS namespace to a base id.
 */
package morph;

import static morph.MorphTechnicalTypes.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MorphTechnicalTypesTest {
    @Test
    void hiddenIsNormalised() {
        assertTrue(isHidden(" Born_In_Chaos_V1:Dark_Vortex "));
        assertTrue(isHidden("naturalist:lizard_tail"));
        // lizard_tail is hidden but lizard is not, so the whole id is matched.
        assertFalse(isHidden("naturalist:lizard"));
    }

    @Test
    void baseIdOfTechnicalCopies() {
        String ns = BORN_IN_CHAOS_NS + ":";
        // A _2 suffix is stripped; the bare id has no base and gives null.
        assertEquals(ns + "siamese_skeletons", baseId(ns + "siamese_skeletons_2"));
        assertNull(baseId(ns + "siamese_skeletons"));
        // The other mapped shapes are a _not_despawn suffix, a _copy suffix and a riding_ prefix.
        assertEquals(ns + "dread_hound", baseId(" Born_In_Chaos_V1:Dread_Hound_Not_Despawn"));
        assertEquals(ns + "controlled_x", baseId(ns + "controlled_x_copy"));
        assertEquals(ns + "krampus", baseId(ns + "riding_krampus"));
        // An empty remainder, an id of no known shape, another namespace or a bare namespace give
        // null.
        assertNull(baseId(ns + "_copy"));
        assertNull(baseId(ns + "maggot"));
        assertNull(baseId("other:zombie_copy"));
        assertNull(baseId(ns));
    }
}
