/*
 * Provides per-entity-type tuning for walk animation and movement: whether a type may
 * walk-animate, a multiplier on its animation speed, and a base movement speed, plus a fixed
 * vertical sleep offset. Each method compares the given type by reference against constant entity
 * types and falls back to a default. The methods keep no state, so they can be called in any
 * order.
 */
package morph;

import net.minecraft.world.entity.EntityType;

/**
 * Per-entity-type walk animation and movement tuning.
 */
public class AnimationMasterFix {

    /**
     * Only the nine listed types return false. Null and every other type may walk-animate.
     */
    public static boolean canWalkAnimate(EntityType<?> type) {
        if (type == null) return true;

        if (type == EntityType.f_20509_) return false;
        if (type == EntityType.f_20549_) return false;
        if (type == EntityType.f_20550_) return false;
        if (type == EntityType.f_20508_) return false;

        if (type == EntityType.f_20480_) return false;
        if (type == EntityType.f_147034_) return false;
        if (type == EntityType.f_20556_) return false;
        if (type == EntityType.f_20519_) return false;
        if (type == EntityType.f_20559_) return false;

        return true;
    }

    /** Multiplier applied to the walk animation speed for this entity type. */
    public static float getAnimSpeedMult(EntityType<?> type) {
        // A null or unlisted type gets 1.0, which leaves the speed unchanged. Checks run top to
        // bottom and the first match wins. For example, f_20509_ skips the earlier groups and
        // returns 1.3.
        if (type == null) return 1.0f;

        if (type == EntityType.f_20480_ || type == EntityType.f_147034_)
            return 0.5f;

        if (type == EntityType.f_20526_ || type == EntityType.f_20468_)
            return 0.7f;

        if (type == EntityType.f_20492_ || type == EntityType.f_20494_
            || type == EntityType.f_20553_ || type == EntityType.f_20517_
            || type == EntityType.f_20510_ || type == EntityType.f_20557_
            || type == EntityType.f_20520_ || type == EntityType.f_20555_)
            return 1.0f;

        if (type == EntityType.f_20457_ || type == EntityType.f_20560_)
            return 1.2f;

        if (type == EntityType.f_20509_)
            return 1.3f;
        if (type == EntityType.f_20549_)
            return 1.2f;

        return 1.0f;
    }

    /**
     * Always returns 0.0, so adding it to a position shifts nothing.
     */
    public static float getSleepOffsetY() {
        return 0.0f;
    }

    public static double getMovementSpeed(EntityType<?> type) {
        // A null or unlisted type falls back to 0.1, the same value several listed groups return.
        // The slowest types, at 0.04, are f_20490_ and the pair on the line after it.
        if (type == null) return 0.1;
        if (type == EntityType.f_20490_)            return 0.04;
        if (type == EntityType.f_20480_ || type == EntityType.f_147034_)        return 0.04;
        if (type == EntityType.f_20526_ || type == EntityType.f_20468_)         return 0.08;
        if (type == EntityType.f_20492_ || type == EntityType.f_20494_)         return 0.1;
        if (type == EntityType.f_20553_)            return 0.1;
        if (type == EntityType.f_20517_)            return 0.1;
        if (type == EntityType.f_20557_ || type == EntityType.f_20510_
            || type == EntityType.f_20520_)         return 0.1;
        if (type == EntityType.f_20457_)            return 0.15;
        if (type == EntityType.f_20509_)            return 0.15;
        return 0.1;
    }
}
