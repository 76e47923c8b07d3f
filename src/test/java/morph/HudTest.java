/*
 * Checks that HUD panels appear only while morphed and are drawn once per frame, and that pressing
 * the ability key starts a cooldown which the HUD shows as a seconds timer.
 */
package morph;

import static morph.JobKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import host.Session;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

/** The ability key and the HUD panels. */
class HudTest {
    @Test
    void aBeeMorphShowsItsPassivesOnTheHud() throws Exception {
        try (Session s = start()) {
            assertTrue(s.minecraft.renderHud(1f).isEmpty(), "no panel while unmorphed");
            s.command("/morph me transform bee");
            List<String> hud = s.minecraft.renderHud(1f);
            // Counting with Collections.frequency catches a panel drawn twice in one render.
            assertEquals(1, Collections.frequency(hud, TestGame.tr("morph.ability.passive.fly")), "drawn once a frame: " + hud);
        }
    }

    @Test
    void theAbilityKeyStartsTheCooldownThatTheHudCountsDown() throws Exception {
        // The vulture type is registered as a plain mob before the session starts, so the
        // transform command can find it.
        EntityType.registerPlainMob(new ResourceLocation("naturalist", "vulture"));
        try (Session s = start()) {
            UUID id = s.player().m_20148_();
            s.command("/morph me transform naturalist:vulture");
            // Before any use the HUD has no timer text of the form 12.3s.
            assertFalse(s.minecraft.renderHud(1f).stream().anyMatch(t -> t.matches("\\d+\\.\\ds")), "ready: no timer");
            s.key("ability", true);
            s.tick(1);
            s.key("ability", false);
            // The HUD shows 19.x or 20.x seconds for this value, so remaining time is in
            // milliseconds and over 19,000 means the timer was just started.
            assertTrue(MorphManager.getAbilityCooldownRemaining(id, "vulture") > 19_000);
            List<String> hud = s.minecraft.renderHud(1f);
            assertEquals(1, hud.stream().filter(t -> t.matches("(19|20)\\.\\ds")).count(), "drawn once a frame: " + hud);
        }
    }
}
