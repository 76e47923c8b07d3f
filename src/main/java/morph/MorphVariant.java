package morph;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A morph type together with the NBT that makes one variant of it (a baby, a coat, an MCA
 * villager...). Two variants are the same when their types and NBT are equal, because lookups
 * such as {@code hasUnlockedVariant} are made with freshly built instances.
 */
public class MorphVariant {
    /** Entity NBT keys that tell one variant of a mob from another. */
    private static final List<String> VARIANT_KEYS = List.of(
            "Variant", "variant", "Type", "Color", "RabbitType", "MainGene", "VillagerData", "McaUUID");
    /** Persistent-data key of a replica's DNA seed. */
    private static final String DNA_KEY = "morphosof:dna";

    private final EntityType<?> type;
    private final CompoundTag nbt;

    public MorphVariant(EntityType<?> type, CompoundTag nbt) {
        this.type = type;
        // A null tag stands for the plain variant. The field is never null after this, which
        // equals, hashCode and getDisplayName rely on.
        this.nbt = nbt == null ? new CompoundTag() : nbt.m_6426_();
    }

    public EntityType<?> getType() {
        return type;
    }

    /** A copy of the variant NBT, never null. */
    public CompoundTag getNbtData() {
        return nbt.m_6426_();
    }

    /** The mob's name with the variant's flags, e.g. "Zombie [Baby] [v=3]". */
    public String getDisplayName() {
        StringBuilder name = new StringBuilder(Component.m_237115_(type.m_20675_()).getString());
        for (String key : nbt.m_128431_()) {
            if (key.equals("IsBaby")) {
                // A false IsBaby adds no flag; only a true one shows.
                if (nbt.m_128471_(key)) name.append(" [Baby]");
            } else if (key.equals("Variant")) {
                name.append(" [v=").append(nbt.m_128423_(key).m_7916_()).append(']');
            } else {
                name.append(" [").append(key).append('=').append(nbt.m_128423_(key).m_7916_()).append(']');
            }
        }
        return name.toString();
    }

    /** Identifies the variant within its type (the NBT text; empty for a plain variant). */
    public String getVariantKey() {
        return nbt.m_128456_() ? "" : nbt.toString();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type)));
        tag.m_128365_("Nbt", nbt.m_6426_());
        return tag;
    }

    /** The saved variant, or null when its type is no longer registered. */
    public static MorphVariant load(CompoundTag tag) {
        // A missing or malformed Type gives no id, and the entry is dropped, as is one whose type
        // is no longer registered.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Type"));
        if (id == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id)) return null;
        return new MorphVariant(ForgeRegistries.ENTITY_TYPES.getValue(id), tag.m_128469_("Nbt"));
    }

    /** Technical copies of a mob (see {@link MorphTechnicalTypes#baseId}) collapse onto the base type. */
    public static EntityType<?> normalizeMorphType(EntityType<?> type) {
        if (type == null) return null;
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        String base = key == null ? null : MorphTechnicalTypes.baseId(key.toString());
        ResourceLocation baseId = base == null ? null : ResourceLocation.m_135820_(base);
        // The type stays as it is when it has no registry key, no base id, or a base that is not
        // registered.
        if (baseId == null || !ForgeRegistries.ENTITY_TYPES.containsKey(baseId)) return type;
        return ForgeRegistries.ENTITY_TYPES.getValue(baseId);
    }

    /** Every mob may come in variants; whether one does is read from its NBT. */
    public static boolean supportsVariants(EntityType<?> type) {
        return type != null && type != EntityType.f_20532_;
    }

    /** The NBT that makes this entity a variant: baby flag, variant keys and DNA; empty when plain. */
    public static CompoundTag extractVariantNBT(LivingEntity entity) {
        CompoundTag out = new CompoundTag();
        if (entity == null) return out;
        // The entity's saved NBT is the source, so a variant key the entity does not save is
        // skipped.
        CompoundTag saved = entity.m_20240_(new CompoundTag());
        if (entity.m_6162_()) out.m_128379_("IsBaby", true);
        for (String key : VARIANT_KEYS) {
            if (saved.m_128441_(key)) out.m_128365_(key, saved.m_128423_(key).m_6426_());
        }
        // The DNA seed lives in persistent data rather than the saved keys, so it is copied on its
        // own as an int.
        if (entity.getPersistentData().m_128441_(DNA_KEY)) {
            out.m_128405_(DNA_KEY, entity.getPersistentData().m_128451_(DNA_KEY));
        }
        return out;
    }

    /** The variants a type is known to have; none are listed. */
    public static Iterable<MorphVariant> allVariantsFor(EntityType<?> type) {
        // A new empty list on each call, so callers have no variants to offer.
        return new ArrayList<>();
    }

    public static boolean isDnaVariant(CompoundTag nbt) {
        return nbt != null && nbt.m_128441_(DNA_KEY);
    }

    public static int dnaOf(CompoundTag nbt) {
        // A null tag gives 0; use isDnaVariant to tell whether a seed is present at all.
        return nbt == null ? 0 : nbt.m_128451_(DNA_KEY);
    }

    /** Size factor of a variant beyond its baby data; no variant key changes size. */
    public static float variantSizeScale(MorphVariant variant) {
        return 1.0f;
    }

    /** Stats of a dragon at the age in its NBT; the dragon mods are absent, so there are none. */
    public static DragonData dragonDataAtAge(EntityType<?> type, CompoundTag nbt, Level level) {
        return null;
    }

    /** A dragon's stats and size at one age. */
    public static class DragonData {
        public float maxHealth;
        public double attackDamage;
        public double movementSpeed;
        public float width;
        public float height;
        public float eyeHeight;
        public float renderSize;
    }

    @Override
    public boolean equals(Object o) {
        // Types compare by identity, since registry entries are single instances. NBT compares by
        // content, so a freshly built variant matches a stored one.
        return o instanceof MorphVariant other && type == other.type && nbt.equals(other.nbt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, nbt);
    }

    @Override
    public String toString() {
        return "MorphVariant[" + ForgeRegistries.ENTITY_TYPES.getKey(type) + " " + nbt + "]";
    }
}
