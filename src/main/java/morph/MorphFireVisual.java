package morph;

import net.minecraft.world.entity.LivingEntity;

/** Fire shown on morph replicas. */
public final class MorphFireVisual {
    private MorphFireVisual() {}

    /** Puts the fire out, so a replica copied from a burning mob is not drawn burning. */
    public static void clear(LivingEntity entity) {
        // Null is ignored, so callers need not check a replica first.
        if (entity != null) entity.m_20095_();
    }
}
