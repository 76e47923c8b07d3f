/*
 * Tabulates MorphHostilePolicy's pure boolean rules: isHostileType and isHostileEntity are true
 * when either flag is set and false when neither is, while shouldNotTarget is true with all three
 * flags set and false when any single one is cleared.
 */
package morph;

import static morph.MorphHostilePolicy.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MorphHostilePolicyTest {
    @Test
    void peaceRules() {
        assertTrue(isHostileType(true, false) && isHostileType(false, true) && !isHostileType(false, false));
        assertTrue(isHostileEntity(true, false) && isHostileEntity(false, true) && !isHostileEntity(false, false));
        assertTrue(shouldNotTarget(true, true, true));
        assertFalse(shouldNotTarget(false, true, true));
        assertFalse(shouldNotTarget(true, false, true));
        assertFalse(shouldNotTarget(true, true, false));
    }
}
