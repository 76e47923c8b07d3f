/*
 * Checks UntamedWildsPolicy: families are matched by a prefix ending at an underscore; each
 * signature but NONE has a known sound or none, a positive cooldown and one lang key, and NONE has
 * no cooldown and no keys.
 */
package morph;

import static morph.UntamedWildsPolicy.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UntamedWildsPolicyTest {
    @Test
    void familiesMatchOnUnderscoreBoundary() {
        SIGNATURE_PREFIXES.forEach(p -> assertTrue(hasSignature(p + "_x"), p));
        assertEquals(Signature.ROAR, signature(" Bear_Black "));
        // bearded starts with bear but has no underscore after it, so NONE.
        assertEquals(Signature.NONE, signature("bearded"));
        assertEquals(Signature.VENOM, signature("large_snake_anaconda"));
        assertEquals(Signature.BITE, signature("whale_shark"));
        assertTrue(unsigned(null));
    }

    @Test
    void soundsAreKnownAndNoneIsSilent() {
        for (Signature s : Signature.values()) {
            String p = soundPath(s);
            assertTrue(p.isEmpty() || KNOWN_SOUNDS.contains(p), s.name());
            assertEquals(s != Signature.NONE, cooldownSeconds(s) > 0);
            assertEquals(s == Signature.NONE ? 0 : 1, langKeys(s).size());
        }
    }
}
