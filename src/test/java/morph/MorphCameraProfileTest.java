/*
 * Checks how MorphCameraProfile turns config lines into a per-mob camera strength and a final
 * multiplier.
 */
package morph;

import static morph.MorphCameraProfile.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class MorphCameraProfileTest {
    @Test
    void strengthLookupOrderClampingAndRebuild() {
        // The list mixes namespace keys, full-id keys, a blank key, a comment, a zero, an
        // unparsable value and a padded upper-case line, so each parsing rule is hit.
        List<String> cfg = List.of("cobblemon=0.5", "iceandfire:fire_dragon=5", "a:b=0.1",
                "a:c=0", "a:d=x", "=1", "# a:e=2", " A:F = 1.5 ");
        assertEquals(0.5, overrideStrength("Cobblemon:Pikachu", cfg));
        // The full-id entry wins over any namespace value, and its 5 is clamped to 2.0; likewise
        // 0.1 is raised to 0.25.
        assertEquals(2.0, overrideStrength("iceandfire:fire_dragon", cfg));
        // With no line of its own, ice_dragon gets 0.85, as cobblemon gets 0.9 with no config at
        // all.
        assertEquals(0.85, overrideStrength("iceandfire:ice_dragon", cfg));
        assertEquals(0.25, overrideStrength("a:b", cfg));
        assertEquals(1.5, overrideStrength("a:f", cfg));
        for (String id : List.of("a:c", "a:d", "a:e")) assertEquals(1.0, overrideStrength(id, cfg));
        assertEquals(0.9, overrideStrength("cobblemon:pikachu", null));
        assertEquals(1.0, overrideStrength("a:f", List.of()));
        // Expected 1 + 0.55 × 0.85 × ln 2 ≈ 1.324, where 0.85 is the ice_dragon strength found
        // above.
        assertEquals(1 + 0.55 * 0.85 * Math.log(2),
                multiplier(1, 3.6, 3, "iceandfire:ice_dragon", null), 1e-9);
    }
}
