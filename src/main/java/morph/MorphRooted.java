package morph;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/** Rooted-morph mechanic: morphs whose ids are listed in Config.ROOTED_MORPHS cannot
 *  move horizontally; vertical motion is kept and the morph model is left free.
 *
 *  Two sources of movement blocking (any match => player cannot travel horizontally):
 *  1. Current morph type is in the rooted list.
 *  2. Troll stone state active (see TrollStoneState).
 *  Everything is exception-isolated so it cannot break player movement. */
public final class MorphRooted {
    private static final Logger LOGGER = LogUtils.getLogger();


    private MorphRooted() {}

    /** Cheap snapshot of ROOTED_MORPHS as a string set, recomputed at most every 1000ms.
     *  Config exceptions yield an empty set. Fields are volatile; concurrent refreshes are
     *  harmless, the later one wins. */
    private static volatile Set<String> cachedIds = Set.of();
    private static volatile long cachedAt = -1L;
    private static volatile boolean warnedOnce = false;

    /**
     * The snapshot is rebuilt at most once per second, so config edits take effect within about
     * 1s; a cachedAt of -1 forces the first call to read the config.
     */
    private static Set<String> rootedIds() {
        long now = System.currentTimeMillis();
        // Entries are trimmed and blank or null ones are dropped, so " mod:x " matches "mod:x"; a
        // failed read caches the empty set for the next second too.
        if (cachedAt >= 0 && (now - cachedAt) <= 1000L) return cachedIds;
        Set<String> out = Set.of();
        try {
            List<? extends String> list = Config.ROOTED_MORPHS.get();
            if (list != null && !list.isEmpty()) {
                Set<String> trimmed = new HashSet<>(list.size());
                for (String s : list) {
                    if (s != null && !s.isBlank()) trimmed.add(s.trim());
                }
                out = Set.copyOf(trimmed);
            }
        } catch (Throwable t) {
            // Malformed config -> feature off (empty set).
        }
        // Write the set before the timestamp so a reader that sees a fresh cachedAt is not handed
        // an older set.
        cachedIds = out;
        cachedAt = now;
        return out;
    }

    /** True when `type`'s registry id (`modid:entity_name`) is in the rooted set. */
    public static boolean isRootedType(EntityType<?> type) {
        if (type == null) return false;
        try {
            // Ids are compared as "namespace:path" strings, exactly as they are listed in the
            // config.
            ResourceLocation id = EntityType.m_20613_(type);
            return id != null && rootedIds().contains(id.toString());
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Entity-type variant of isRootedType; any failure reads as not rooted.
     */
    public static boolean isRooted(LivingEntity entity) {
        if (entity == null) return false;
        try { return isRootedType(entity.m_6095_()); } catch (Throwable ignored) { return false; }
    }

    /** True when `player`'s current morph is in the rooted set. */
    public static boolean isRootedPlayer(Player player) {
        if (player == null) return false;
        try {
            // A missing capability or no current morph counts as not rooted.
            return player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                    .filter(m -> m != null && m.getCurrentMorph() != null)
                    .map(m -> isRootedType(m.getCurrentMorph()))
                    .orElse(false);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** True when movement input should be zeroed for `entity`. Two branches,
     *  any match wins:
     *  - troll-stone state active;
     *  - rooted morph (ROOTED_MORPHS config).
     *  Skips spectators and passengers; the rooted branch also skips water, lava and
     *  elytra flight. */
    private static boolean applies(LivingEntity entity) {
        if (!(entity instanceof Player player)) return false;
        try {
            // Spectators and riders are never blocked.
            if (player.m_5833_() || player.m_20159_()) return false;
            // Troll stone blocks walking regardless of ROOTED_MORPHS.
            if (TrollStoneState.isStone(player)) return true;
            // With no rooted ids configured, skip the capability lookup; the troll-stone check
            // above must come first because it works even with an empty list.
            if (rootedIds().isEmpty()) return false;
            // Swimming in water or lava and elytra flight stay free for rooted morphs.
            if (player.m_20069_() || player.m_20077_()) return false;
            if (player.m_21255_()) return false;
            return isRootedPlayer(player);
        } catch (Throwable ignored) { return false; }
    }

    /** Strip the movement-input vector to vertical only. */
    public static Vec3 blockMovementVector(LivingEntity entity, Vec3 travelVector) {
        if (travelVector == null) return travelVector;
        // Input with no X/Z part is returned unchanged, which avoids the capability lookup on
        // every idle tick.
        if (travelVector.f_82479_ == 0.0 && travelVector.f_82481_ == 0.0) return travelVector;
        if (!applies(entity)) return travelVector;
        // Only the vertical input survives, so jumping and falling still work.
        return new Vec3(0.0, travelVector.f_82480_, 0.0);
    }

    /** Physics backstop: zeros horizontal motion and movement input so the player cannot
     *  be carried sideways. Y motion is preserved (for troll stone only downward motion).
     *  Returns true when the block applies. */
    public static boolean blockMovement(LivingEntity entity) {
        if (!applies(entity)) return false;
        Player player = (Player) entity;
        try {
            // Stop the movement-intent fields too so input cannot re-add X/Z motion.
            player.m_6858_(false);
            player.m_6862_(false);
            player.f_20900_ = 0.0F; player.f_20902_ = 0.0F; player.f_20901_ = 0.0F;
            Vec3 motion = player.m_20184_();
            // Troll stone keeps gravity but no upward motion.
            double dy = TrollStoneState.isStone(player) ? Math.min(0.0, motion.f_82480_) : motion.f_82480_;
            // Velocity is only written when it actually changes, so unchanged motion is left
            // alone.
            if (motion.f_82479_ != 0.0 || motion.f_82481_ != 0.0 || dy != motion.f_82480_) {
                player.m_20334_(0.0, dy, 0.0);
            }
            // Logs once per game session, not once per player.
            if (!warnedOnce) {
                warnedOnce = true;
                LOGGER.info("[MorphRooted] '{}' köklenmiş morph: oyuncu yürüyemez (ayar: compat.rootedMorphs). Animasyon serbest bırakıldı.", morphIdForLog(player));
            }
            return true;
        } catch (Throwable ignored) { return false; }
    }

    /** Resource id of the player's current morph, or null. */
    public static String currentMorphId(Player player) {
        if (player == null) return null;
        try {
            return player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                    .map(m -> m == null || m.getCurrentMorph() == null ? null
                            : String.valueOf(EntityType.m_20613_(m.getCurrentMorph())))
                    .orElse(null);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns "?" instead of null so the log line always has a value.
     */
    private static String morphIdForLog(Player player) {
        try {
            return player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                    .map(m -> m.getCurrentMorph() == null ? "?" : String.valueOf(EntityType.m_20613_(m.getCurrentMorph())))
                    .orElse("?");
        } catch (Throwable ignored) { return "?"; }
    }
}
