/*
 * Checks that a morph gives the player the mob's size on both server and client until cleared, and
 * that a morph listed in ROOTED_MORPHS does not move under the forward key while others do.
 */
package morph;

import static morph.JobKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import host.Session;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The morph's size on the player, and rooted morphs that cannot walk. */
class MorphBodyTest {
    @Test
    void theMorphsSizeIsThePlayersUntilCleared() throws Exception {
        try (Session s = start()) {
            s.command("/morph me transform cow");
            // A cow's 0.9 by 1.4 replaces the player's size, and clearing restores 0.6 by 1.8.
            assertEquals(0.9f, s.player().m_20205_());
            assertEquals(1.4f, s.player().m_20206_());
            s.tick(1);
            // The client copy is checked one tick later.
            assertEquals(0.9f, s.minecraft.f_91074_.m_20205_(), "the client's copy of the player as well");
            s.command("/morph me clear");
            assertEquals(0.6f, s.player().m_20205_());
            assertEquals(1.8f, s.player().m_20206_());
        }
    }

    @Test
    void aRootedMorphStaysWhileAnotherWalks() throws Exception {
        // The rooted list is global config, so it is saved here and put back in finally.
        List<? extends String> rooted = Config.ROOTED_MORPHS.get();
        try (Session s = start()) {
            Config.ROOTED_MORPHS.set(List.of("minecraft:sheep"));
            // MorphRooted reads the list again at most once a second.
            for (int i = 0; i < 30 && !MorphRooted.isRootedType(type("sheep")); i++) Thread.sleep(50);
            s.command("/morph me transform sheep");
            // The forward key stays held for both morphs; the sheep's position must not change at
            // all in 20 ticks, while the pig moves more than a block.
            s.key("forward", true);
            Vec3 start = s.player().m_20182_();
            s.tick(20);
            assertEquals(start, s.player().m_20182_());
            s.command("/morph me transform pig");
            s.tick(20);
            assertTrue(s.player().m_20182_().m_82554_(start) > 1.0, "a pig walks");
        } finally {
            Config.ROOTED_MORPHS.set(rooted);
        }
    }
}
