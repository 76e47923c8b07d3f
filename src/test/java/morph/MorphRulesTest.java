/*
 * Exercises the server rules for a morphed player in live Sessions: what m_5448_() holds for
 * spawned mobs, what m_7720_ returns for a bed at the player's block and which action-bar message
 * follows, and whether a second player's m_36157_ on the morphed player succeeds.
 * Config.HOSTILE_MODE is a shared static, so the first test sets it false and its finally sets it
 * to true.
 */
package morph;

import static morph.JobKit.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import host.Session;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

/** Server rules for a morphed player: hostile mobs, sleep, riding. */
class MorphRulesTest {
    @Test
    void aZombieHuntsAPlayerButNotOneInZombieOrGolemForm() throws Exception {
        try (Session s = start()) {
            // Hostile mode off, so only the same-type and golem rules can spare the player.
            Config.HOSTILE_MODE.set(false);
            Mob zombie = (Mob) s.spawn("zombie");
            // Ten ticks are enough for the unmorphed player to end up in the zombie's m_5448_().
            s.tick(10);
            assertSame(s.player(), zombie.m_5448_());
            // m_146870_ is called on the first zombie before transforming, so only the fresh one
            // is checked.
            zombie.m_146870_();

            s.command("/morph me transform zombie");
            Mob other = (Mob) s.spawn("zombie");
            // Waits twenty ticks, double the ten that sufficed for the unmorphed player.
            s.tick(20);
            assertNull(other.m_5448_(), "a zombie leaves a zombie alone");

            s.command("/morph me transform iron_golem");
            Mob skeleton = (Mob) s.spawn("skeleton");
            s.tick(20);
            assertNull(skeleton.m_5448_(), "hostile mobs leave a golem alone");
        } finally {
            // Sets true, not the value seen before the test.
            Config.HOSTILE_MODE.set(true);
        }
    }

    @Test
    void otherMonstersAndSameGroupMobsKeepThePeace() throws Exception {
        // HOSTILE_MODE is not touched here; the skeleton check expects it on, as the other test's
        // finally leaves it.
        try (Session s = start()) {
            s.command("/morph me transform zombie");
            Mob skeleton = (Mob) s.spawn("skeleton");
            s.tick(20);
            assertNull(skeleton.m_5448_(), "hostile mode: a monster leaves a monster morph alone");
            skeleton.m_146870_();

            s.command("/morph me transform wolf");
            Mob bear = (Mob) s.spawn("polar_bear");
            // s.attack() must report a hit; the bear is checked at once, without a tick.
            assertTrue(s.attack());
            assertNull(bear.m_5448_(), "both neutral: no retaliation");
            bear.m_146870_();
            // The cow is also hit with no tick in between, so the two cases differ only in the mob
            // spawned.
            Mob cow = (Mob) s.spawn("cow");
            s.attack();
            assertSame(s.player(), cow.m_5448_(), "a hit mob of another group turns on the player");
        }
    }

    @Test
    void aZombieMayNotSleepAVillagerMay() throws Exception {
        try (Session s = start()) {
            // The player's own block position serves as the bed for both checks.
            BlockPos bed = s.player().m_20183_();
            s.command("/morph me transform zombie");
            assertEquals(Player.BedSleepingProblem.OTHER_PROBLEM, s.player().m_7720_(bed));
            assertEquals("[action bar] " + TestGame.tr("morph.message.sleep.generic"), TestGame.lastMessage(s));

            s.command("/morph me transform villager");
            // A villager form gets null from m_7720_, yet a villager-specific message is still
            // expected.
            assertNull(s.player().m_7720_(bed));
            assertEquals("[action bar] " + TestGame.tr("morph.message.sleep.villager"), TestGame.lastMessage(s));
        }
    }

    @Test
    void phantomAndFireMorphsGetTheirOwnSleepReason() throws Exception {
        try (Session s = start()) {
            BlockPos bed = s.player().m_20183_();
            s.command("/morph me transform phantom");
            // The return value is ignored; only the message chosen for the form is checked, with
            // blaze getting the fire key.
            s.player().m_7720_(bed);
            assertEquals("[action bar] " + TestGame.tr("morph.message.sleep.phantom"), TestGame.lastMessage(s));
            s.command("/morph me transform blaze");
            s.player().m_7720_(bed);
            assertEquals("[action bar] " + TestGame.tr("morph.message.sleep.fire"), TestGame.lastMessage(s));
        }
    }

    @Test
    void anotherPlayerRidesAHorseMorphButNotAZombieMorph() throws Exception {
        try (Session s = start()) {
            // Adds a second player named Rider, passing null as the second argument.
            ServerPlayer rider = s.server.m_6846_().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Rider"), null);
            s.command("/morph me transform zombie");
            // Against a zombie form the call must return false and m_20159_ must stay false.
            assertFalse(rider.m_36157_(s.player(), InteractionHand.MAIN_HAND));
            assertFalse(rider.m_20159_());

            s.command("/morph me transform horse");
            // Against a horse form the same call must return true and the rider's m_20202_ must be
            // the morphed player.
            assertTrue(rider.m_36157_(s.player(), InteractionHand.MAIN_HAND), "the click is consumed");
            assertSame(s.player(), rider.m_20202_());
        }
    }
}
