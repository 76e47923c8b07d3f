package morph;

import static morph.JobKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import host.Session;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

/** #31 the ability key on the server: a species without a signature, and a press while cooling down. */
class AbilityKeyPressedPacketTest {
    private static void press(Session s) {
        s.key("ability", true);
        s.tick(1);
        s.key("ability", false);
        s.tick(1);
    }

    @Test
    void aPressWhileCoolingDownIsRefusedAndASpeciesWithoutASignatureGetsNothing() throws Exception {
        EntityType.registerPlainMob(new ResourceLocation("naturalist", "vulture"));
        EntityType.registerPlainMob(new ResourceLocation("naturalist", "butterfly"));
        try (Session s = start()) {
            UUID id = s.player().m_20148_();
            s.command("/morph me transform naturalist:butterfly");
            press(s);
            assertFalse(MorphManager.isAbilityOnCooldown(id));

            s.command("/morph me transform naturalist:vulture");
            press(s);
            assertTrue(s.player().m_21023_(MobEffects.f_19605_), "carrion feast regenerates");
            long left = MorphManager.getAbilityCooldownRemaining(id, "vulture");
            assertTrue(left > 19_000, "remaining " + left);

            s.player().m_21195_(MobEffects.f_19605_);
            press(s);
            assertFalse(s.player().m_21023_(MobEffects.f_19605_));
            assertTrue(MorphManager.getAbilityCooldownRemaining(id, "vulture") <= left, "not restarted");
        }
    }
}
