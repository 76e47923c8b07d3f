package morph;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

/**
 * Book of Dragons genotype support for dragon replicas. Nothing in this tree names that mod's
 * genotype keys or API, so both calls leave the entity and its NBT as they are, which is also
 * how a replica of any other mob is treated.
 */
public final class BookDragonGenotype {
    private BookDragonGenotype() {}

    /** Gives a dragon replica a genotype; a no-op (see the class comment). */
    public static void ensure(LivingEntity entity) {
    }

    /** The NBT to load into the replica; returned unchanged (see the class comment). */
    public static CompoundTag seedVersionKeys(LivingEntity entity, CompoundTag tag) {
        return tag;
    }
}
