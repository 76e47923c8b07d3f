/*
 * Drives the ability key in a live Session. A creeper form's press must lower a spawned iron
 * golem's m_21223_ below 100 while the player stays at 20, start a cooldown, and make a second
 * press do nothing. A blaze form keeps m_21223_ at m_21233_ while burning, until cleared.
 */
package morph;

import static morph.JobKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import host.Session;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

/** Vanilla morphs' active abilities on the key and their fire immunity. */
class VanillaAbilityTest {
    /**
     * Holds the key for exactly one tick, then releases it, so each call is one press.
     */
    private static void press(Session s) {
        s.key("ability", true);
        s.tick(1);
        s.key("ability", false);
    }

    @Test
    void aCreeperExplodesOnTheKeyAndWaitsOutItsCooldown() throws Exception {
        try (Session s = start()) {
            // Kept because cooldowns are looked up by player UUID and ability name.
            UUID id = s.player().m_20148_();
            s.command("/morph me transform creeper");
            LivingEntity golem = (LivingEntity) s.spawn("iron_golem");
            press(s);
            float afterBlast = golem.m_21223_();
            assertTrue(afterBlast < 100f, "the blast hurts the mob: " + afterBlast);
            assertEquals(20f, s.player().m_21223_(), "the blast spares the player");
            // Checked straight after the press, when only one tick has passed.
            assertTrue(MorphManager.getAbilityCooldownRemaining(id, "creeper") > 14_000);
            // The second press comes one tick later, inside that cooldown.
            press(s);
            assertEquals(afterBlast, golem.m_21223_(), "no second blast while cooling down");
        }
    }

    @Test
    void aBlazeMorphTakesNoFireDamageAndAPlayerDoes() throws Exception {
        try (Session s = start()) {
            s.command("/morph me transform blaze");
            s.burn(s.player());
            s.tick(40);
            assertEquals(s.player().m_21233_(), s.player().m_21223_());
            s.command("/morph me clear");
            // No tick after the second burn: the drop is expected at once.
            s.burn(s.player());
            assertTrue(s.player().m_21223_() < s.player().m_21233_());
        }
    }
}
