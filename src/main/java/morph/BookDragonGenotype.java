package morph;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

/**
 * Book of Dragons genotype support for dragon replicas. Both calls leave the entity and its NBT
 * as they are, as for a replica of any other mob.
 */
public final class BookDragonGenotype {
    private BookDragonGenotype() {}

    /** Gives a dragon replica a genotype; a no-op (see the class comment). */
    public static void ensure(LivingEntity entity) {
    }

    /** The NBT to load into the replica; returned unchanged (see the class comment). */
    public static CompoundTag seedVersionKeys(LivingEntity entity, CompoundTag tag) {
        // The same tag object comes back, so callers load exactly what they passed in.
        return tag;
    }
}
