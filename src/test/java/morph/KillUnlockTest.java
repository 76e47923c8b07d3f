/*
 * Plays kills through JobKit sessions and checks the unlock, the biomass and the absorption scene
 * on both server and client copies. A first kill of a type unlocks it, posts an action-bar message
 * and adds 10 biomass. A repeat kill adds biomass without a message, and a mob in DISABLED_MOBS
 * adds neither. The scene is read through MorphAbsorbFx's camera shake, which rises one tick after
 * the kill and later falls back to zero.
 */
package morph;

import static morph.JobKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import host.Session;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

/** Unlocking a morph by a kill, and the absorption scene it starts. */
class KillUnlockTest {
    /**
     * Built with tr so it matches the translated action-bar text.
     */
    private static final String UNLOCKED = "[action bar] " + TestGame.tr("morph.message.morph_unlocked", "Pig");

    @Test
    void killingAPigAsAGolemUnlocksItOnBothSidesWithBiomass() throws Exception {
        try (Session s = start()) {
            s.command("/morph me transform iron_golem");
            s.spawn("pig");
            assertTrue(s.attack());
            // The golem needs a single attack, so the unlock comes from one hit.
            assertTrue(server(s).hasUnlocked(type("pig")), "one golem blow kills");
            assertTrue(client(s).hasUnlocked(type("pig")));
            assertEquals(UNLOCKED, TestGame.lastMessage(s));
            assertEquals(10.0, BiomassHandler.getBiomass(s.player()));
        }
    }

    @Test
    void aRepeatKillOrADisabledMobUnlocksNothing() throws Exception {
        try (Session s = start()) {
            kill(s, "pig");
            // Message count before the repeat kill; it must not grow.
            int seen = s.messages().size();
            kill(s, "pig");
            assertEquals(seen, s.messages().size(), "no second unlock message");
            assertEquals(20.0, BiomassHandler.getBiomass(s.player()), "biomass still grows");

            // DISABLED_MOBS is global config, so the old list is put back in finally even if the
            // kill assertion fails.
            List<? extends String> disabled = Config.DISABLED_MOBS.get();
            Config.DISABLED_MOBS.set(List.of("minecraft:cow"));
            try {
                // The cow still dies; only the unlock and the biomass are skipped, as the next two
                // asserts show.
                assertFalse(kill(s, "cow").m_6084_());
            } finally {
                Config.DISABLED_MOBS.set(disabled);
            }
            assertFalse(server(s).hasUnlocked(type("cow")));
            assertEquals(20.0, BiomassHandler.getBiomass(s.player()));
        }
    }

    @Test
    void anUnlockingKillHidesTheVictimAndShakesTheKillersCamera() throws Exception {
        try (Session s = start()) {
            assertEquals(0f, MorphAbsorbFx.shakeStrength());
            LivingEntity pig = kill(s, "pig");
            // m_20145_ reports the victim as invisible.
            assertTrue(pig.m_20145_(), "victim made invisible on the server");
            s.tick(1);
            assertTrue(MorphAbsorbFx.shakeStrength() > 0f, "the client plays the scene for its player");
            // 120 ticks are enough for the scene to finish and the shake to return to 0.
            s.tick(120);
            assertEquals(0f, MorphAbsorbFx.shakeStrength(), "the scene ends");
        }
    }
}
