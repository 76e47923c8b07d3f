package morph;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DragonMorphPolicyTest {
    @Test
    void onlyDragonsOfBerkIsTheBerkKindAndNoDragonGetsHudRows() {
        assertEquals(DragonMorphPolicy.Kind.BERK, DragonMorphPolicy.kindOf("dragonsofberk"));
        assertEquals(DragonMorphPolicy.Kind.NONE, DragonMorphPolicy.kindOf("bookofdragons"));
        assertEquals(DragonMorphPolicy.Kind.NONE, DragonMorphPolicy.kindOf("minecraft"));
        assertEquals(DragonMorphPolicy.Kind.NONE, DragonMorphPolicy.kindOf(null));
        // Without the dragon mod no species has a breath, skill or charge, so no rows are reserved.
        assertEquals(0, MorphAbilityRouting.hudRowCount("dragonsofberk", "night_fury", true,
                DragonMorphPolicy.hasBreathAbility("dragonsofberk", "night_fury"),
                DragonMorphPolicy.hasSecondaryAbility("dragonsofberk", "night_fury"),
                DragonMorphPolicy.berkChargeable("night_fury")));
        assertNotEquals(DragonMorphPolicy.abilityCooldownKey("skrill", false),
                DragonMorphPolicy.abilityCooldownKey("skrill", true));
    }
}
