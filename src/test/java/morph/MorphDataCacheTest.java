package morph;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MorphDataCacheTest {
    static Level level;

    @BeforeAll
    static void boot() {
        Bootstrap.m_135870_();
        level = new MinecraftServer().m_129783_();
    }

    @Test
    void zombieDataComesFromTheEntityAndIsCached() {
        MorphDataCache.MorphData d = MorphDataCache.getData(EntityType.f_20501_, level);
        assertEquals(20f, d.maxHealth);
        assertEquals(3.0, d.attackDamage, 1e-9);
        assertEquals(2.0, d.armor, 1e-9);
        assertEquals(0.23, d.movementSpeed, 1e-9);
        assertEquals(0.6f, d.width);
        assertEquals(1.95f, d.height);
        assertEquals(1.95f * 0.85f, d.eyeHeight, 1e-6);
        // Attributes a zombie does not have are negative ("no value").
        assertTrue(d.attackSpeed < 0 && d.entityReach < 0 && d.blockReach < 0 && d.flyingSpeed < 0);
        assertEquals(1.0, d.swimSpeed, 1e-9);
        assertSame(d, MorphDataCache.getData(EntityType.f_20501_, level));
        assertNotSame(d, MorphDataCache.getDataUncached(EntityType.f_20501_, level, false));
        assertThrows(UnsupportedOperationException.class,
                () -> MorphDataCache.abilitiesOf(EntityType.f_20501_, level).add(MorphAbility.FLY));
        assertTrue(MorphDataCache.abilitiesOf(EntityType.f_20453_, level).contains(MorphAbility.FLY));
    }

    @Test
    void babyDataIsCachedApart() {
        MorphDataCache.MorphData adult = MorphDataCache.getData(EntityType.f_20492_, level);
        MorphDataCache.MorphData baby = MorphDataCache.getBabyData(EntityType.f_20492_, level);
        assertNotNull(baby);
        assertNotSame(adult, baby);
        assertSame(baby, MorphDataCache.getBabyData(EntityType.f_20492_, level));
    }

    @Test
    void nonLivingOrNullTypesHaveNoData() {
        assertNull(MorphDataCache.getData(EntityType.ITEM, level));
        assertNull(MorphDataCache.getDataUncached(EntityType.ITEM, level, true));
        assertNull(MorphDataCache.getData(null, level));
        assertNull(MorphDataCache.getDataUncached(EntityType.f_20501_, null, false));
        assertTrue(MorphDataCache.abilitiesOf(EntityType.ITEM, level).isEmpty());
    }
}
