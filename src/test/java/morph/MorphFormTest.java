/*
 * Runs form checks against a started Session, reading server state through server(s) and client
 * state through client(s). The checks cover the Attributes.f_22276_ value during and after an
 * iron_golem morph, keeping the morph across m_11236_ on the player list, and f_35936_ under
 * m_150110_() for bee, pig and creative mode. They also cover the join-time shifter roll under two
 * Config settings.
 */
package morph;

import static morph.JobKit.*;
import static org.junit.jupiter.api.Assertions.*;

import host.Session;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** The player's form: stats, respawn, passive abilities, the race roll on join. */
class MorphFormTest {
    @Test
    void aGolemMorphTakesTheGolemsHealthUntilCleared() throws Exception {
        try (Session s = start()) {
            s.command("/morph me transform iron_golem");
            // Read straight after the command with no tick, so the value must change during
            // command handling: 100.0 as iron_golem, 20.0 after clear.
            assertEquals(100.0, s.player().m_21133_(Attributes.f_22276_));
            s.command("/morph me clear");
            assertEquals(20.0, s.player().m_21133_(Attributes.f_22276_));
        }
    }

    @Test
    void theMorphOutlivesARespawn() throws Exception {
        try (Session s = start()) {
            s.command("/morph me transform zombie");
            // m_11236_ hands back a new ServerPlayer, and the assertSame below shows s.player()
            // now returns it, so the morph checks run against the replacement.
            ServerPlayer fresh = s.server.m_6846_().m_11236_(s.player(), false);
            assertSame(fresh, s.player());
            assertEquals(type("zombie"), server(s).getCurrentMorph());
            assertEquals(type("zombie"), client(s).getCurrentMorph(), "the new client player got it again");
        }
    }

    @Test
    void aBeeMorphMayFlyUntilCleared() throws Exception {
        try (Session s = start()) {
            s.command("/morph me transform bee");
            // One server tick is needed before the flag is read on the server copy.
            s.tick(1);
            assertTrue(s.player().m_150110_().f_35936_);
            // The client's copy resets for its new form on this tick and takes the passives again on the next.
            s.tick(1);
            assertTrue(s.minecraft.f_91074_.m_150110_().f_35936_);
            s.command("/morph me clear");
            // Clearing also needs a tick before the flag is expected false again.
            s.tick(1);
            assertFalse(s.player().m_150110_().f_35936_);
        }
    }

    @Test
    void aCreativePlayerKeepsFlightInAFormWithoutIt() throws Exception {
        try (Session s = start()) {
            // Creative mode is set before transforming, so the pig form must leave the flag true.
            s.player().m_143403_(GameType.CREATIVE);
            s.command("/morph me transform pig");
            s.tick(1);
            assertTrue(s.player().m_150110_().f_35936_);
        }
    }

    @Test
    void theRaceRollOnJoinFollowsItsSettings() throws Exception {
        // Both Config values are shared statics, so they are saved here and put back in the
        // finally block whatever the outcome.
        boolean auto = Config.SHIFTER_RANDOM_ON_JOIN.get();
        double chance = Config.SHIFTER_RANDOM_CHANCE.get();
        try {
            Config.SHIFTER_RANDOM_ON_JOIN.set(true);
            // A chance of 1.0 makes the roll succeed, so both server and client copies must be
            // decided and shifter.
            Config.SHIFTER_RANDOM_CHANCE.set(1.0);
            // Each TestGame.start makes a new player name from the counter, so every session joins
            // as a player not seen before.
            try (Session s = TestGame.start(2)) {
                assertTrue(server(s).isShifterDecided() && server(s).isShifter());
                assertTrue(client(s).isShifterDecided() && client(s).isShifter());
            }
            // A chance of 0.0 makes the roll fail: the player is still decided but not a shifter.
            Config.SHIFTER_RANDOM_CHANCE.set(0.0);
            try (Session s = TestGame.start(2)) {
                assertTrue(client(s).isShifterDecided());
                assertFalse(client(s).isShifter());
            }
            // With the roll off on join, the server copy is left undecided.
            Config.SHIFTER_RANDOM_ON_JOIN.set(false);
            try (Session s = TestGame.start(2)) {
                assertFalse(server(s).isShifterDecided());
            }
        } finally {
            Config.SHIFTER_RANDOM_ON_JOIN.set(auto);
            Config.SHIFTER_RANDOM_CHANCE.set(chance);
        }
    }
}
