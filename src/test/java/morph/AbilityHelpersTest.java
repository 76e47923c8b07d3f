/*
 * Runs the mod-specific ability helpers inside a live session from TestGame.start(2) and checks
 * their results on real mobs. The tests cover bite targeting and its message keys, area pushes and
 * wither, the naga charge looking straight down, and SirenCharm's cap and release. Each test
 * spawns mobs near the session player and then inspects their health, motion, effects or
 * positions.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Session;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Rules of the ability helpers that the ability key runs. */
class AbilityHelpersTest {

    @Test
    void targetedBiteReportsNoTargetThenHitsTheMobAhead() throws Exception {
        try (Session s = TestGame.start(2)) {
            ServerPlayer p = s.player();
            // With nothing spawned yet there is nothing to bite, so apply returns the no-target
            // key.
            assertEquals("morph.ability.naturalist.alligator.no_target", NaturalistAbilityHelper.apply(p, "alligator"));
            LivingEntity cow = (LivingEntity) s.spawn("cow");
            // Once a cow is present, the same call returns the roll key, and the cow loses health
            // and gets the effect the message calls slowing.
            assertEquals("morph.ability.naturalist.alligator.roll", NaturalistAbilityHelper.apply(p, "alligator"));
            assertTrue(cow.m_21223_() < cow.m_21233_());
            assertTrue(cow.m_21124_(MobEffects.f_19597_) != null, "the bite slows");
        }
    }

    @Test
    void areaAbilitiesPushTheMobsAroundAwayAndDecayWithersThem() throws Exception {
        try (Session s = TestGame.start(2)) {
            ServerPlayer p = s.player();
            LivingEntity cow = (LivingEntity) s.spawn("cow");
            DeeperDarkerAbilityHelper.apply(p, "stalker");
            // Only the z part of the motion is checked for the push.
            assertTrue(cow.m_20184_().f_82481_ > 0, "the ring pushes away: " + cow.m_20184_());
            // Motion is zeroed so that the bear's roar is judged on its own push and not on the
            // ring's leftover.
            cow.m_20256_(Vec3.f_82478_);
            NaturalistAbilityHelper.apply(p, "bear");
            assertTrue(cow.m_20184_().f_82481_ > 0, "the roar pushes away: " + cow.m_20184_());
            BornInChaosAbilityHelper.apply(p, "decaying_zombie");
            assertNotNull(cow.m_21124_(MobEffects.f_19615_), "decay withers");
        }
    }

    @Test
    void nagaChargeLookingStraightDownKeepsTheGroundUnderThePlayer() throws Exception {
        try (Session s = TestGame.start(2)) {
            ServerPlayer p = s.player();
            BlockPos under = BlockPos.m_274561_(p.m_20185_(), p.m_20186_() - 1, p.m_20189_());
            // A pitch of 90 degrees looks straight down, the case where a charge along the look
            // could carve into the block underfoot.
            p.m_146926_(90f);
            assertEquals("morph.ability.twilightforest.charge", TwilightForestAbilityHelper.apply(p, "naga"));
            assertFalse(p.m_9236_().m_8055_(under).m_60795_(), "the block stood on stays");
        }
    }

    @Test
    void sirenSongCharmsAtMost32MobsAndReleasesThemWhenItEnds() throws Exception {
        try (Session s = TestGame.start(2)) {
            ServerPlayer singer = s.player();
            List<LivingEntity> cows = new ArrayList<>();
            // Forty cows stand in a row at z 12 with x from -20 to 19, more than the cap of 32 in
            // the test name, so the cap has to limit them.
            for (int i = 0; i < 40; i++) {
                LivingEntity cow = (LivingEntity) EntityType.f_20557_.m_20615_(singer.m_9236_());
                cow.m_6034_(-20 + i, singer.m_20186_(), 12);
                singer.m_9236_().m_7967_(cow);
                cows.add(cow);
            }
            SirenCharm.charm(singer, cows);
            s.tick(5);
            // A cow counts as pulled when its z has fallen below its starting 12 after five ticks.
            long pulled = cows.stream().filter(c -> c.m_20189_() < 12).count();
            assertEquals(SirenCharm.MAX_CHARMED, pulled);

            // Positions are recorded after the charm's full duration, and ten more ticks must
            // leave every z unchanged.
            s.tick(SirenCharm.DURATION_TICKS);
            List<Double> at = cows.stream().map(LivingEntity::m_20189_).toList();
            s.tick(10);
            assertEquals(at, cows.stream().map(LivingEntity::m_20189_).toList(), "released mobs stay put");
        }
    }
}
