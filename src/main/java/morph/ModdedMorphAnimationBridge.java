package morph;

import net.minecraft.world.entity.LivingEntity;

/**
 * The animation a modded morph entity is playing, for diagnostics (MorphSlideWatch); reports
 * none.
 */
public final class ModdedMorphAnimationBridge {
    private ModdedMorphAnimationBridge() {}

    /** The running clip's name; null means none. */
    public static String currentAnimation(LivingEntity entity) {
        // Null for every entity, so the slide watch never sees a running clip.
        return null;
    }
}
