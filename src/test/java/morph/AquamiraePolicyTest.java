/*
 * Checks AquamiraePolicy's tables: every listed signature path resolves, a padded upper-case id
 * still maps to DEVOUR, and cooldowns and lang keys depend on the signature.
 */
package morph;

import static morph.AquamiraePolicy.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class AquamiraePolicyTest {
    @Test
    void signaturesCooldownsAndTargetedKeys() {
        SIGNATURE_PATHS.forEach(p -> assertTrue(hasSignature(p), p));
        // pathOf turns the padded, upper-case full id into the form that signature accepts.
        assertEquals(Signature.DEVOUR, signature(pathOf(" Aquamirae:MAW ")));
        assertEquals(9, cooldownSeconds(Signature.DEVOUR));
        // DEVOUR has a miss key besides its message key, while LURE has only its message key.
        assertEquals(List.of(messageKey(Signature.DEVOUR), missKey(Signature.DEVOUR)), langKeys(Signature.DEVOUR));
        assertEquals(List.of(messageKey(Signature.LURE)), langKeys(Signature.LURE));
        // A full id with its namespace is not a path, so it gives NONE.
        assertEquals(Signature.NONE, signature("aquamirae:maw"));
        assertEquals(0, cooldownSeconds(Signature.NONE));
        // A null signature yields an empty list, not an error.
        assertEquals(List.of(), langKeys(null));
        assertFalse(isAquamiraeId("aquamirae:"));
    }
}
