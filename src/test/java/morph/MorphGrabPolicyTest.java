package morph;

import static morph.MorphGrabPolicy.isUngrabbable;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MorphGrabPolicyTest {
    @Test
    void villagersAndMcaAreUngrabbable() {
        assertTrue(isUngrabbable(true, "minecraft", "Cow"));
        assertTrue(isUngrabbable(false, "mca", null));
        assertTrue(isUngrabbable(false, null, "forge.VillagerEntityMCA"));
        assertTrue(isUngrabbable(false, "x", "net.MCA.entity.Foo"));
        assertFalse(isUngrabbable(false, "MCA", "net.mcarthur.Foo"));
        assertFalse(isUngrabbable(false, null, null));
    }
}
