/*
 * Checks NaturalistPolicy's tables: every entry of SIGNATURE_PATHS has a signature, lookups trim
 * and ignore case, and GORE has two lang keys, ROAR one and ANTLER_RAM no sound.
 */
package morph;

import static morph.NaturalistPolicy.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NaturalistPolicyTest {
    @Test
    void signaturesFamiliesAndKeys() {
        SIGNATURE_PATHS.forEach(p -> assertTrue(hasSignature(p), p));
        assertEquals(Signature.VENOM_BITE, signature(" Rattlesnake "));
        assertTrue(snakeFamily("coral_snake") && !snakeFamily("lizard"));
        assertTrue(predator("boar") && !predator("elephant") && !predator(null));
        assertEquals(2, langKeys(Signature.GORE).size());
        assertEquals(1, langKeys(Signature.ROAR).size());
        assertEquals("", soundPath(Signature.ANTLER_RAM));
        // The namespaced naturalist:bear gives a signature whose cooldown is 0.
        assertEquals(0, cooldownSeconds(signature("naturalist:bear")));
    }
}
