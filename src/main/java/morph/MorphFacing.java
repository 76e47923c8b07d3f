package morph;

import net.minecraft.world.entity.LivingEntity;

/**
 * Yaw offset, in degrees, between a morph model's facing and the world's. Every model faces the
 * way its body yaw says.
 */
public final class MorphFacing {
    private MorphFacing() {}

    public static float worldOffset(LivingEntity entity) {
        // Always 0, so callers that add it leave the body yaw unchanged.
        return 0f;
    }
}
