package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.Session;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** Rules of the first-commit ability helpers that the ability key runs. */
class AbilityHelpersTest {

    @Test
    void targetedBiteReportsNoTargetThenHitsTheMobAhead() throws Exception {
        try (Session s = TestGame.start(2)) {
            ServerPlayer p = s.player();
            assertEquals("morph.ability.naturalist.alligator.no_target", NaturalistAbilityHelper.apply(p, "alligator"));
            LivingEntity cow = (LivingEntity) s.spawn("cow");
            assertEquals("morph.ability.naturalist.alligator.roll", NaturalistAbilityHelper.apply(p, "alligator"));
            assertTrue(cow.m_21223_() < cow.m_21233_());
            assertTrue(cow.m_21124_(MobEffects.f_19597_) != null, "the bite slows");
        }
    }

    @Test
    void sirenSongCharmsAtMost32MobsAndReleasesThemWhenItEnds() throws Exception {
        try (Session s = TestGame.start(2)) {
            ServerPlayer singer = s.player();
            List<LivingEntity> cows = new ArrayList<>();
            for (int i = 0; i < 40; i++) {
                LivingEntity cow = (LivingEntity) EntityType.f_20557_.m_20615_(singer.m_9236_());
                cow.m_6034_(-20 + i, singer.m_20186_(), 12);
                singer.m_9236_().m_7967_(cow);
                cows.add(cow);
            }
            SirenCharm.charm(singer, cows);
            s.tick(5);
            long pulled = cows.stream().filter(c -> c.m_20189_() < 12).count();
            assertEquals(SirenCharm.MAX_CHARMED, pulled);

            s.tick(SirenCharm.DURATION_TICKS);
            List<Double> at = cows.stream().map(LivingEntity::m_20189_).toList();
            s.tick(10);
            assertEquals(at, cows.stream().map(LivingEntity::m_20189_).toList(), "released mobs stay put");
        }
    }
}
