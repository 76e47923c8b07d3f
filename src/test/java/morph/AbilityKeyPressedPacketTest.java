/*
 * Tests the ability key end to end in a test session. press holds the key for one tick and
 * releases it for one, so each call is a full down and up cycle that the server sees. The tests
 * cover a species without a signature, a second press during the cooldown, and the Sculptor trial
 * stack being removed on logout while a block that was already there stays.
 */
package morph;

import static morph.JobKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import host.Session;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The ability key on the server: a species without a signature, a press while cooling down, and the Sculptor trial. */
class AbilityKeyPressedPacketTest {
    private static void press(Session s) {
        s.key("ability", true);
        s.tick(1);
        s.key("ability", false);
        s.tick(1);
    }

    @Test
    void aPressWhileCoolingDownIsRefusedAndASpeciesWithoutASignatureGetsNothing() throws Exception {
        // Both ids are registered as plain mobs so that the morph command can transform into them.
        EntityType.registerPlainMob(new ResourceLocation("naturalist", "vulture"));
        EntityType.registerPlainMob(new ResourceLocation("naturalist", "butterfly"));
        try (Session s = start()) {
            UUID id = s.player().m_20148_();
            s.command("/morph me transform naturalist:butterfly");
            press(s);
            // A species without a signature starts no cooldown.
            assertFalse(MorphManager.isAbilityOnCooldown(id));

            s.command("/morph me transform naturalist:vulture");
            press(s);
            assertTrue(s.player().m_21023_(MobEffects.f_19605_), "carrion feast regenerates");
            // The cooldown is looked up by the path alone, "vulture", without its namespace.
            long left = MorphManager.getAbilityCooldownRemaining(id, "vulture");
            // Just after the press, more than 19 000 of the cooldown must remain.
            assertTrue(left > 19_000, "remaining " + left);

            s.player().m_21195_(MobEffects.f_19605_);
            press(s);
            assertFalse(s.player().m_21023_(MobEffects.f_19605_));
            // A press inside the cooldown must neither grant Regeneration again nor restart the
            // timer, so the remaining value can only have shrunk.
            assertTrue(MorphManager.getAbilityCooldownRemaining(id, "vulture") <= left, "not restarted");
        }
    }

    @Test
    void aSculptorTrialStackIsTakenDownWhenThePlayerLeavesButNotTheBlocksItFound() throws Exception {
        EntityType.registerPlainMob(new ResourceLocation("mowziesmobs", "sculptor"));
        try (Session s = start()) {
            ServerPlayer p = s.player();
            BlockPos first = BlockPos.m_274561_(p.m_20185_(), p.m_20186_(), p.m_20189_());
            // The pre-placed block sits two blocks above the first one, where the stack's third
            // level would go.
            BlockPos found = first.m_6630_(2);
            // The stack on grass is built of dirt; a dirt block stands where its third level goes.
            p.m_9236_().m_7731_(found, Blocks.f_50493_.m_49966_(), 3);
            s.command("/morph me transform mowziesmobs:sculptor");
            press(s);
            // Beside the stack, so its blocks are not held back by the player standing in them.
            p.m_6034_(p.m_20185_() + 1.5, p.m_20186_(), p.m_20189_());
            // Fourteen ticks give the stack time to rise.
            s.tick(14);
            assertFalse(p.m_9236_().m_8055_(first).m_60795_(), "the trial's stack rose");
            // The player leaves through the server's player list, and the stack must be gone at
            // once, with no further tick.
            s.server.m_6846_().m_11286_(p);
            assertTrue(p.m_9236_().m_8055_(first).m_60795_(), "the stack is gone");
            assertFalse(p.m_9236_().m_8055_(found).m_60795_(), "a block of the same kind that was there stays");
        }
    }
}
