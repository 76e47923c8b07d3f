/*
 * Computes the third-person camera distance multiplier for the local client player's current
 * morph. Each new player.f_19797_ value gets one fresh result, and calls with the same value reuse
 * it. scale() reads the morph from the capability and gets a target from target(): the configured
 * master scale times MorphCameraProfile.multiplier, raised to a floor from
 * MorphRigBounds.cameraFloor. It then eases upward toward that target but drops to it at once.
 * Static fields hold state shared by scale() and describeCurrent(), so the status line can report
 * an ease in progress. A Throwable yields 1.0 or an error string.
 */
package morph;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OnlyIn(Dist.CLIENT)
public final class MorphCameraDistance {
    private static final Logger LOGGER = LoggerFactory.getLogger("Morphosof");

    /**
     * Reference distance in blocks. rigFloorScale divides a floor in blocks by it to get a
     * multiplier, and describeCurrent prints it as the vanilla distance.
     */
    public static final double VANILLA_DISTANCE = 4.0;

    /**
     * Integer.MIN_VALUE makes the first scale() call miss the per-tick cache.
     */
    private static int cachedTick = Integer.MIN_VALUE;
    private static double cachedScale = 1.0;

    /**
     * lastTarget and settling are only read by describeCurrent, to show the current and target
     * scale while easing.
     */
    private static double lastTarget = 1.0;
    private static boolean settling = false;

    /**
     * Starts as null, so the first resolved id, including "-" for no morph, counts as a morph
     * change and snaps to its target.
     */
    private static String lastMorphId = null;

    private MorphCameraDistance() {}

    public static double scale() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            Player player = mc != null ? mc.f_91074_ : null;
            if (player == null || mc.f_91073_ == null) {
                return 1.0;
            }
            // Resets every piece of easing state but leaves lastMorphId alone. When this branch
            // stops applying with the same morph, easing restarts from 1.0 rather than snapping.
            if (player.m_5833_()) {
                cachedTick = player.f_19797_;
                cachedScale = 1.0;
                lastTarget = 1.0;
                settling = false;
                return 1.0;
            }
            // Repeated calls with the same f_19797_ value return the stored scale, so easing
            // advances once per value rather than once per call.
            if (cachedTick == player.f_19797_) {
                return cachedScale;
            }
            cachedTick = player.f_19797_;

            EntityType<?> morph = currentMorph(player);
            String id = morph == null ? "-" : morphId(morph);

            // A changed morph id skips easing and jumps straight to the new target.
            if (!id.equals(lastMorphId)) {
                lastMorphId = id;
                logMorphChange();
                cachedScale = target(player, morph);
                lastTarget = cachedScale;
                settling = false;
                return cachedScale;
            }

            double target = target(player, morph);
            lastTarget = target;
            double diff = target - cachedScale;
            // Shrinking applies at once, while growth closes 35% of the gap per tick. Example from
            // 1.0 toward 2.0: 1.35, 1.5775, and so on. The gap is 0.65^n, which is 0.0088 after 11
            // steps, so the 12th tick snaps to 2.0.
            if (Math.abs(diff) < 0.01 || diff < 0.0) {
                cachedScale = target;
                settling = false;
            } else {
                cachedScale += diff * 0.35;
                settling = true;
            }
            return cachedScale;
        } catch (Throwable t) {
            return 1.0;
        }
    }

    /**
     * Builds a status line with Minecraft § colour codes. It uses the same morph and dimension
     * logic as scale(), plus the easing fields left by the last scale() call.
     */
    public static String describeCurrent() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            Player player = mc != null ? mc.f_91074_ : null;
            if (player == null) {
                return "§7[MorphCam] istemcide oyuncu yok.";
            }
            if (player.m_5833_()) {
                return "§7[§bMorphCam§7] §fseyirci modu → kamera vanilya: §a" + fmt(VANILLA_DISTANCE) + " blok §7(büyük morph yok sayılır)";
            }
            EntityType<?> morph = currentMorph(player);
            if (morph == null) {
                return "§7[§bMorphCam§7] §fmorph yok (morph clear) → kamera vanilya: §a" + fmt(VANILLA_DISTANCE) + " blok";
            }
            float[] dims = dimensions(player, morph);
            String line = MorphCameraProfile.describe(morphId(morph), dims[0], dims[1],
                    Config.THIRD_PERSON_DISTANCE_SCALE.get(),
                    Config.THIRD_PERSON_MAX_SCALE.get(),
                    overrides(),
                    VANILLA_DISTANCE,
                    MorphRigBounds.cameraFloor(morphId(morph)));
            // The profile numbers are still shown here, but target() returns only the master scale
            // in this mode.
            if (!Config.THIRD_PERSON_AUTO_SCALE.get()) {
                return "§7[§bMorphCam§7] §c" + line + " §c(kamera otomatik ölçek KAPALI)";
            }
            if (settling) {
                return "§7[§bMorphCam§7] §f" + line + " §7(kayıyor: şu an ×" + fmt(cachedScale) + " → hedef ×" + fmt(lastTarget) + ")";
            }
            return "§7[§bMorphCam§7] §a" + line;
        } catch (Throwable t) {
            return "§c[MorphCam] ölçüm başarısız: " + t;
        }
    }

    /**
     * Only called from scale() when the morph id changes. It logs describeCurrent's text with each
     * § plus the following character removed.
     */
    private static void logMorphChange() {
        if (!debugEnabled()) return;
        try {
            String line = describeCurrent();
            LOGGER.info("[MorphCam] {}", line.replaceAll("§.", ""));
        } catch (Throwable ignored) {
        }
    }

    /**
     * The system property is checked first. If reading Config throws, the property alone decides.
     */
    private static boolean debugEnabled() {
        try {
            return Boolean.getBoolean("morphosof.cameraDebug")
                    || Config.THIRD_PERSON_DEBUG.get();
        } catch (Throwable ignored) {
            return Boolean.getBoolean("morphosof.cameraDebug");
        }
    }

    /**
     * With auto scale off or no morph, the result is just the master scale. Otherwise it is master
     * × curve, but at least the rig floor. Example: master 1.0, curve 1.5, floor 8 blocks gives
     * max(1.5, 8/4) = 2.0.
     */
    private static double target(Player player, EntityType<?> morph) {
        double master = Config.THIRD_PERSON_DISTANCE_SCALE.get();
        if (!Config.THIRD_PERSON_AUTO_SCALE.get()) {
            return master;
        }
        if (morph == null) {
            return master;
        }
        float[] dims = dimensions(player, morph);
        double scale = master * MorphCameraProfile.multiplier(
                dims[0], dims[1],
                Config.THIRD_PERSON_MAX_SCALE.get(),
                morphId(morph),
                overrides());
        return Math.max(scale, rigFloorScale(morph, master));
    }

    /**
     * Converts a floor in blocks into a multiplier relative to VANILLA_DISTANCE. Example: master
     * 1.2 and floor 10 gives 1.2 × 10 / 4 = 3.0. A non-positive floor or a Throwable returns 0.0,
     * so the max in target() keeps the curve value.
     */
    private static double rigFloorScale(EntityType<?> morph, double master) {
        double floorBlocks;
        try {
            floorBlocks = MorphRigBounds.cameraFloor(morphId(morph));
            if (floorBlocks <= 0.0) return 0.0;
        } catch (Throwable ignored) {
            return 0.0;
        }
        return master * floorBlocks / VANILLA_DISTANCE;
    }

    /**
     * Returns null when the capability is absent or the lookup throws, which callers treat as no
     * morph.
     */
    private static EntityType<?> currentMorph(Player player) {
        try {
            IMorphCapability cap = player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
            return cap != null ? cap.getCurrentMorph() : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static float[] dimensions(Player player, EntityType<?> morph) {
        // Önce morph'un model kutusunu dene; geçerliyse boyu gövde boyutuna çevir.
        float[] box = null;
        try {
            box = MorphMenuScale.modelBox(morph);
        } catch (Throwable ignored) {}
        // The box is used only if both of its first two entries are positive. Both returned values
        // are then derived from box[1] alone, so width equals height.
        if (box != null && box.length >= 2 && box[0] > 0f && box[1] > 0f) {
            double body = MorphViewScale.bodySize(box[1]);
            return new float[] { (float) body, (float) body };
        }
        // Model kutusu yoksa: persistent genişlik/yükseklik, o da yoksa EntityType boyutları.
        float width = player.getPersistentData().m_128457_("morph_width");
        float height = player.getPersistentData().m_128457_("morph_height");
        // Each dimension falls back on its own, so a stored width can be paired with a height from
        // the entity type.
        if (width <= 0f || height <= 0f) {
            try {
                EntityDimensions dimensions = morph.m_20680_();
                if (width <= 0f) width = dimensions.f_20377_;
                if (height <= 0f) height = dimensions.f_20378_;
            } catch (Throwable t) {
                // Defaults used when reading the entity type's dimensions throws.
                if (width <= 0f) width = 0.6f;
                if (height <= 0f) height = 1.8f;
            }
        }
        return new float[] { width, height };
    }

    /**
     * Uses the registry key text, or String.valueOf(morph) when no key is found.
     */
    private static String morphId(EntityType<?> morph) {
        ResourceLocation key = EntityType.m_20613_(morph);
        return key != null ? key.toString() : String.valueOf(morph);
    }

    /**
     * Copies the config list without null entries, or returns an empty list on any Throwable.
     * Because MorphCameraProfile compares joined text, a fresh list with equal contents does not
     * force a table rebuild.
     */
    private static List<String> overrides() {
        try {
            List<String> out = new ArrayList<>();
            for (String entry : Config.THIRD_PERSON_DISTANCE_OVERRIDES.get()) {
                if (entry != null) out.add(entry);
            }
            return out;
        } catch (Throwable ignored) {
            return List.of();
        }
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator regardless of the system locale.
     */
    private static String fmt(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }
}
