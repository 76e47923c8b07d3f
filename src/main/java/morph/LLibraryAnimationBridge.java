package morph;

import net.minecraft.world.entity.LivingEntity;

/**
 * LLibrary animation state of a morph entity, for diagnostics (MorphSlideWatch); reports no
 * animation.
 */
public final class LLibraryAnimationBridge {
    private LLibraryAnimationBridge() {}

    /** "NO_ANIMATION" is LLibrary's name for "no clip playing". */
    public static String currentClipName(LivingEntity entity) {
        // Paired with a tick of 0 below, so every entity looks idle to the diagnostics.
        return "NO_ANIMATION";
    }

    /**
     * Always 0, whatever the entity.
     */
    public static int currentClipTick(LivingEntity entity) {
        return 0;
    }
}
