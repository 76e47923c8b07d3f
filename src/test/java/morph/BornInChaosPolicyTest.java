/*
 * Checks BornInChaosPolicy's static lookups: every listed path has a signature, the sounds of all
 * non-NONE signatures equal KNOWN_SOUNDS, and unknown or oddly written paths fall back to empty
 * results.
 */
package morph;

import static morph.BornInChaosPolicy.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class BornInChaosPolicyTest {
    @Test
    void listedPathsHaveSignaturesAndSoundsMatchKnownList() {
        SIGNATURE_PATHS.forEach(p -> assertTrue(hasSignature(p), p));
        Set<String> sounds = new HashSet<>();
        // Set comparison ignores order and duplicates, so two signatures sharing one sound count
        // once.
        for (Signature s : Signature.values()) if (s != Signature.NONE) sounds.add(soundPath(s));
        assertEquals(new HashSet<>(KNOWN_SOUNDS), sounds);
    }

    @Test
    void unknownPathHasNothing() {
        assertTrue(unsigned(pathOf("born_in_chaos_v1:pig")));
        assertEquals(0, cooldownSeconds(signature("pig")));
        assertEquals(List.of(), langKeys(null));
        // The padded, mixed-case id must still give HAUNT, so pathOf is expected to trim and
        // ignore case.
        assertEquals(Signature.HAUNT, signature(pathOf(" Born_In_Chaos_V1:Maggot ")));
        assertEquals(NS + ":baby_skeleton", summonEntityId(signature("krampus")));
        assertEquals("", summonEntityId(Signature.SLAM));
    }
}
