/*
 * Tracks per-entity standing eye heights and morph heights in concurrent maps keyed by UUID, and
 * writes a pose-adjusted eye height into the player through a mixin accessor. remember and
 * rememberIfAbsent fill the maps, and forget clears both maps and MorphEyePoint's state.
 * applyField reads the stored value, falling back to the "morph_eye_height" persistent value. It
 * lowers the height for crouching, caps it through MorphViewScale.eyeCap, and writes it only when
 * it differs by more than 0.0005.
 */
package morph;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import morph.mixin.EntityEyeHeightAccessor;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

public final class MorphEyeHeight {

    private static final float CROUCH_RATIO = 0.784f;
    private static final float CROUCH_FLAT_DROP = 0.35f;
    private static final float MIN_EYE = 0.25f;

    private static final Map<UUID, Float> STANDING_EYE = new ConcurrentHashMap<>();

    private static final Map<UUID, Float> MORPH_HEIGHT = new ConcurrentHashMap<>();

    private MorphEyeHeight() {}

    /**
     * Crouching takes the lower of base − 0.35 and base × 0.784, but never below 0.25. Example:
     * base 4.0 gives min(3.65, 3.136) = 3.136, and base 0.5 gives 0.15, which is raised to 0.25.
     */
    public static float poseEyeHeight(Pose pose, float base) {
        if (pose == Pose.CROUCHING) {
            return Math.max(MIN_EYE, Math.min(base - CROUCH_FLAT_DROP, base * CROUCH_RATIO));
        }
        return base;
    }

    public static void remember(Entity entity, float standingEyeHeight) {
        remember(entity, standingEyeHeight, 0f);
    }

    /**
     * A non-positive standing height ignores the whole call, including the morph height. A
     * non-positive morph height clears any stored one, so morphHeightFor returns 0.
     */
    public static void remember(Entity entity, float standingEyeHeight, float morphHeight) {
        if (entity == null || standingEyeHeight <= 0f) return;
        STANDING_EYE.put(entity.m_20148_(), standingEyeHeight);
        if (morphHeight > 0f) {
            MORPH_HEIGHT.put(entity.m_20148_(), morphHeight);
        } else {
            MORPH_HEIGHT.remove(entity.m_20148_());
        }
    }

    public static float morphHeightFor(Entity entity) {
        if (entity == null) return 0f;
        Float h = MORPH_HEIGHT.get(entity.m_20148_());
        return h != null ? h : 0f;
    }

    /**
     * Leaves an existing entry unchanged.
     */
    public static void rememberIfAbsent(Entity entity, float standingEyeHeight) {
        if (entity == null || standingEyeHeight <= 0f) return;
        STANDING_EYE.putIfAbsent(entity.m_20148_(), standingEyeHeight);
    }

    public static void forget(Entity entity) {
        if (entity == null) return;
        STANDING_EYE.remove(entity.m_20148_());
        MORPH_HEIGHT.remove(entity.m_20148_());

        MorphEyePoint.forget(entity);
    }

    /**
     * Returns -1 when no height is known, so callers can tell that apart from a real value.
     */
    public static float standingEyeFor(Entity entity) {
        if (entity == null) return -1f;
        Float standing = STANDING_EYE.get(entity.m_20148_());
        return standing != null ? standing : -1f;
    }

    public static void applyField(Player player) {
        if (player == null) return;

        // Runs syncConfig before anything else, even when no height is found and the method
        // returns early.
        MorphEyePoint.syncConfig(player);
        Float standing = STANDING_EYE.get(player.m_20148_());
        if (standing == null) {
            try {
                // The persistent fallback is used for this call only and is not stored in
                // STANDING_EYE.
                float stored = player.getPersistentData().m_128457_("morph_eye_height");
                if (stored > 0f) standing = stored;
            } catch (Throwable ignored) {}
        }
        if (standing == null) return;

        float desired = poseEyeHeight(player.m_20089_(), standing);
        float morphHeight = morphHeightFor(player);
        desired = (float) MorphViewScale.eyeCap(desired, morphHeight, player.m_20206_());
        try {
            EntityEyeHeightAccessor accessor = (EntityEyeHeightAccessor) player;
            // A ClassCastException from a player without the accessor is swallowed by the catch
            // below.
            if (Math.abs(accessor.morphosof$getEyeHeight() - desired) > 0.0005f) {
                accessor.morphosof$setEyeHeight(desired);
            }
        } catch (Throwable ignored) {
        }
    }
}
