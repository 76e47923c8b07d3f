/*
 * Checks DeeperDarkerPolicy's static tables: signature paths, per-signature lang key counts,
 * cooldowns, the split entity lookup and which paths count as sculk dwellers.
 */
package morph;

import static morph.DeeperDarkerPolicy.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DeeperDarkerPolicyTest {
    @Test
    void signaturesKeysSplitAndDwellers() {
        SIGNATURE_PATHS.forEach(p -> assertTrue(hasSignature(p), p));
        assertFalse(hasSignature(NEUTRAL_PATH));
        assertEquals(2, langKeys(Signature.ENCHANT_EXTRACT).size());
        assertEquals(1, langKeys(Signature.RING_ATTACK).size());
        assertEquals(0, langKeys(Signature.NONE).size());
        assertEquals(30, cooldownSeconds(signature(pathOf(" DeeperDarker:Sculk_Snapper "))));
        assertEquals(SPLIT_ENTITY_ID, splitEntityId(NS, " Sludge "));
        // splitEntityId needs the namespace NS itself, so any other namespace string gives empty,
        // while the padded, capitalised path is accepted.
        assertEquals("", splitEntityId("DeeperDarker", "sludge"));
        assertEquals("", splitEntityId(NS, "stalker"));
        assertTrue(sculkDweller(NEUTRAL_PATH) && !sculkDweller("sludge") && !sculkDweller("angler_fish"));
    }
}
