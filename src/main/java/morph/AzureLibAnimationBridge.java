package morph;

import net.minecraft.world.entity.LivingEntity;

/**
 * AzureLib animation state of a morph entity, for diagnostics (MorphSlideWatch); reports no
 * animation.
 */
public final class AzureLibAnimationBridge {
    private AzureLibAnimationBridge() {}

    /** A short description of the running animation; null means none. */
    public static String describeShort(LivingEntity entity) {
        // Returned for every entity, so callers must accept null.
        return null;
    }
}
