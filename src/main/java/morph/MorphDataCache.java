package morph;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.logging.LogUtils;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Mob türü başına morph verisi: statlar o türden bir kez yaratılan bir entity'den okunur ve
 * saklanır. Yavrular ayrı saklanır. Canlı olmayan ya da yaratılamayan türlerin verisi yoktur (null).
 */
public final class MorphDataCache {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * ConcurrentHashMap with putIfAbsent in cached(): two callers building the same type at once
     * still end up sharing one stored object.
     */
    private static final Map<EntityType<?>, MorphData> ADULT = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, MorphData> BABY = new ConcurrentHashMap<>();

    private MorphDataCache() {}

    /** The cached data of an adult of the type, read on first use; null when the type has none. */
    public static MorphData getData(EntityType<?> type, Level level) {
        return cached(ADULT, type, level, false);
    }

    /** The cached data of a baby of the type, kept apart from the adult data. */
    public static MorphData getBabyData(EntityType<?> type, Level level) {
        return cached(BABY, type, level, true);
    }

    /** Builds the data again without reading or filling the cache. */
    public static MorphData getDataUncached(EntityType<?> type, Level level, boolean baby) {
        // No level means no entity to read, so the result is null and cached() leaves the slot
        // empty.
        if (type == null || level == null) return null;
        try {
            Entity entity = type.m_20615_(level);
            // Non-living types have no attributes to read, so they get no data.
            if (!(entity instanceof LivingEntity living)) return null;
            if (baby) makeBaby(living);
            return new MorphData(living);
        } catch (Throwable t) {
            // A modded entity that cannot be built outside its normal spawn has no data.
            LOGGER.debug("[MorphDataCache] {} okunamadi: {}", EntityType.m_20613_(type), t.toString());
            return null;
        }
    }

    /** The type's abilities; the set is shared and unmodifiable, and empty when there is no data. */
    public static Set<MorphAbility> abilitiesOf(EntityType<?> type, Level level) {
        MorphData data = getData(type, level);
        // The same set object the cached data holds; it is unmodifiable, so a caller that tries to
        // change it gets an exception.
        return data != null ? data.abilities : Collections.emptySet();
    }

    private static MorphData cached(Map<EntityType<?>, MorphData> cache, EntityType<?> type, Level level, boolean baby) {
        if (type == null) return null;
        MorphData data = cache.get(type);
        if (data != null) return data;
        data = getDataUncached(type, level, baby);
        // A missing result is not cached, so a later call (for example with a level) can still build it.
        if (data == null) return null;
        // If another caller stored the type first, its object is kept and this one is dropped.
        // Every caller therefore sees one MorphData per type.
        MorphData previous = cache.putIfAbsent(type, data);
        return previous != null ? previous : data;
    }

    private static void makeBaby(LivingEntity living) {
        if (living instanceof AgeableMob ageable) {
            ageable.m_6863_(true);
        } else {
            // Mobs with their own baby flag (zombies, piglins…) read it from "IsBaby".
            CompoundTag tag = living.m_20240_(new CompoundTag());
            // Only mobs whose own loading reads IsBaby are affected; any other mob stays an adult.
            tag.m_128379_("IsBaby", true);
            living.m_20258_(tag);
        }
        // Runs after either branch, so it sees the baby flag before MorphData reads the size.
        living.m_6210_();
    }

    /** A morph type's stats and size. A negative attribute value means the type has no such attribute. */
    public static final class MorphData {
        public final float maxHealth;
        public final double attackDamage;
        public final double armor;
        public final double armorToughness;
        public final double knockbackResistance;
        public final double followRange;
        public final double attackKnockback;
        public final double entityReach;
        public final double blockReach;
        public final double flyingSpeed;
        public final double swimSpeed;
        public final double movementSpeed;
        public final double attackSpeed;
        public final float width;
        public final float height;
        public final float eyeHeight;
        public final Set<MorphAbility> abilities;

        private MorphData(LivingEntity living) {
            // Narrowed to float; a missing attribute still reads -1.
            this.maxHealth = (float) attribute(living, Attributes.f_22276_);
            this.attackDamage = attribute(living, Attributes.f_22281_);
            this.armor = attribute(living, Attributes.f_22284_);
            this.armorToughness = attribute(living, Attributes.f_22285_);
            this.knockbackResistance = attribute(living, Attributes.f_22278_);
            this.followRange = attribute(living, Attributes.f_22277_);
            this.attackKnockback = attribute(living, Attributes.f_22282_);
            // Reach attributes are looked up by id and may not be registered; then the value is
            // -1, not an error.
            this.entityReach = attribute(living, attrById("forge:entity_reach"));
            this.blockReach = attribute(living, attrById("forge:block_reach"));
            this.flyingSpeed = attribute(living, Attributes.f_22280_);
            // If the Forge swim speed attribute cannot be fetched, the value is -1.
            this.swimSpeed = attribute(living, swimSpeedAttribute());
            this.movementSpeed = attribute(living, Attributes.f_22279_);
            this.attackSpeed = attribute(living, Attributes.f_22283_);
            this.width = living.m_20205_();
            this.height = living.m_20206_();
            this.eyeHeight = living.m_20192_();
            Set<MorphAbility> scanned;
            // A failing ability scan leaves an empty set instead of losing the whole MorphData.
            try {
                scanned = MorphAbility.scanFrom(living);
            } catch (Throwable t) {
                scanned = EnumSet.noneOf(MorphAbility.class);
            }
            // Wrapped so the cached set cannot be changed through abilitiesOf.
            this.abilities = Collections.unmodifiableSet(scanned);
        }

        private static double attribute(LivingEntity living, Attribute attribute) {
            // -1 rather than 0 keeps "no such attribute" apart from a real zero, such as a mob
            // with no armor.
            if (attribute == null) return -1.0;
            AttributeInstance instance = living.m_21051_(attribute);
            return instance != null ? instance.m_22135_() : -1.0;
        }

        private static Attribute swimSpeedAttribute() {
            try {
                return ForgeMod.SWIM_SPEED.get();
            } catch (Throwable t) {
                return null;
            }
        }

        private static Attribute attrById(String id) {
            try {
                // A malformed id or a registry failure gives null, which attribute() turns into
                // -1.
                ResourceLocation rl = ResourceLocation.m_135820_(id);
                return rl == null ? null : ForgeRegistries.ATTRIBUTES.getValue(rl);
            } catch (Throwable t) {
                return null;
            }
        }
    }
}
