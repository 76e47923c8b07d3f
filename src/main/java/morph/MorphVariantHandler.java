package morph;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Puts a morph variant's NBT on an entity, so a replica shows the variant (colour, type, genes)
 * instead of the type's default look.
 */
public final class MorphVariantHandler {
    private MorphVariantHandler() {}

    /**
     * Merges the variant NBT over the entity's own saved data and loads the result, so keys the
     * variant does not name (position, UUID, health) keep the entity's values.
     *
     * @param type the variant's type; the caller has already created the entity from it
     */
    public static void applyVariantToEntity(LivingEntity entity, EntityType<?> type, CompoundTag variantNbt) {
        // An empty variant returns before the save-and-load round trip, so the entity is left
        // untouched.
        if (entity == null || variantNbt == null || variantNbt.m_128456_()) return;
        CompoundTag merged = entity.m_20240_(new CompoundTag());
        // The variant is merged second, so where both name a key, the variant's value wins.
        merged.m_128391_(variantNbt.m_6426_());
        entity.m_20258_(merged);
    }
}
