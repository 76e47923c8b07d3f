package morph;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/**
 * Menu preview scaling for morphs: preview scale, anchor correction, per-type scale factors and
 * measured model boxes.
 */
public final class MorphMenuScale {
    /**
     * Static holder only; every member is static and the constructor just blocks instantiation.
     */
    private MorphMenuScale() {}

    /**
     * Both caches swap a whole unmodifiable map in one volatile write, so readers see either the
     * old map or the new one, never a partial build.
     */
    private static volatile Map<String, Float> cached = Map.of();
    /**
     * -1 marks "never parsed"; the first call to factors() always reads the config.
     */
    private static volatile long cachedAt = -1L;
    private static volatile Map<String, float[]> cachedBoxes = Map.of();
    /**
     * The box cache is guarded by cachedBoxAt rather than by the map, because an empty parse
     * result is still a valid finished cache.
     */
    private static volatile long cachedBoxAt = -1L;

    /** Built-in menu scale multipliers; config entries take precedence over this table. */
    private static final Map<String, Float> BUILTIN = Map.of(
            "dragonsofberk:terrible_terror_egg", 0.6f,
            "dragonsofberk:stormcutter", 0.85f);

    /**
     * Measured model boxes as "id horizontal height middle".
     * Height drives the preview scale; middle is used for the anchor correction.
     */
    private static final String[] MODEL_BOX = {
            "bookofdragons:nightfury 18.0 3.1 0.5",
            "bookofdragons:deadlynadder 14.4 4.2 1.9",
            "bookofdragons:skrill 13.0 3.3 1.3",
            "bookofdragons:monstrousnightmare 23.2 3.7 1.7",
            "bookofdragons:gronckle 7.6 3.0 1.0",
            "bookofdragons:hiddeous_zippleback 19.2 2.5 1.0",
            "bookofdragons:whispering_death 19.0 5.7 0.8",
            "dragonsofberk:night_fury 11.0 2.8 0.9",
            "dragonsofberk:light_fury 9.4 2.9 0.9",
            "dragonsofberk:night_light 11.0 2.8 0.9",
            "dragonsofberk:skrill 13.2 5.3 2.3",
            "dragonsofberk:stormcutter 17.0 2.6 1.3",
            "dragonsofberk:monstrous_nightmare 22.0 14.5 7.7",
            "dragonsofberk:zippleback 9.9 13.4 6.2",
            "dragonsofberk:gronckle 5.8 2.5 1.1",
            "dragonsofberk:deadly_nadder 10.8 7.5 4.0",
            "dragonsofberk:triple_stryke 10.3 3.4 0.9",
            "dragonsofberk:terrible_terror 3.0 1.8 0.9",
            "dragonsofberk:speed_stinger 5.3 2.4 1.3",
            "dragonsofberk:speed_stinger_leader 5.3 2.4 1.3",
            "dragonsofberk:stinger 5.6 6.0 0.3"
    };

    /** Slot fill for measured bodies; body height is clamped to 1-5 blocks. */
    public static final float BODY_FILL = 0.62f;
    public static final float BODY_MIN_BLOCKS = 1.0f;
    public static final float BODY_MAX_BLOCKS = 5.0f;

    /** Anchor correction limits. */
    public static final float ANCHOR_MARGIN = 6.0f;
    public static final float ANCHOR_CLAMP = 1.0f;

    /** Clamps a measured body height to the displayable range. */
    public static float bodyHeight(float boxHeight) {
        // Example: a box 14.5 high clamps to 5.0 and one 0.3 high clamps to 1.0, so the slot scale
        // stays between slotSize*0.62/5 and slotSize*0.62.
        return Math.max(BODY_MIN_BLOCKS, Math.min(BODY_MAX_BLOCKS, boxHeight));
    }

    /**
     * Base preview scale for a menu slot. Measured boxes scale by body height; other models scale
     * by their largest dimension with a minimum preview size.
     */
    public static float previewScale(float slotSize,
                                     float modelMaxDim,
                                     float boxHeight,
                                     boolean measuredBox,
                                     boolean cobblemon) {
        if (measuredBox) {
            // Example: slot 40 with box height 2.5 gives 40*0.62/2.5 = 9.92.
            return slotSize * BODY_FILL / bodyHeight(boxHeight);
        }
        float fill = cobblemon ? 0.62f : 0.60f;
        // The 0.15 floor keeps a zero or tiny dimension from dividing toward infinity; slot 40
        // with dimension 0.1 gives 40*0.60/0.15 = 160.
        float base = slotSize * fill / Math.max(0.15f, modelMaxDim);
        // The result never drops below 2.5 for cobblemon models or 4.0 for others, even for very
        // large models.
        return Math.max(cobblemon ? 2.5f : 4.0f, base);
    }

    /**
     * Vertical correction from the box's lowest point, clamped to {@code ±ANCHOR_CLAMP}.
     */
    public static float anchorCorrection(float boxMiddle, float boxHeight) {
        // A zero or negative height means the box is absent, so no correction is applied.
        if (boxHeight <= 0.0f) return 0.0f;
        // Example: middle 7.7 and height 14.5 give lowest 0.45, inside the clamp; middle 0.5 and
        // height 3.1 give -1.05, clamped to -1.0.
        float lowest = boxMiddle - boxHeight * 0.5f;
        return Math.max(-ANCHOR_CLAMP, Math.min(ANCHOR_CLAMP, lowest));
    }

    /** Menu scale multiplier for the type; 1.0 when none is configured. */
    public static float factor(EntityType<?> type) {
        if (type == null) return 1.0f;
        try {
            ResourceLocation id = EntityType.m_20613_(type);
            if (id == null) return 1.0f;
            // Config values are checked before BUILTIN, so a configured entry overrides the
            // built-in multiplier for the same id.
            Float c = factors().get(id.toString());
            if (c == null) c = BUILTIN.get(id.toString());
            return c == null ? 1.0f : c;
        } catch (Throwable ignored) {
            return 1.0f;
        }
    }

    /** Measured box as {@code {horizontal, height, middle}}; {@code null} if unmeasured. */
    public static float[] modelBox(EntityType<?> type) {
        if (type == null) return null;
        try {
            ResourceLocation id = EntityType.m_20613_(type);
            if (id == null) return null;
            // The returned array is the cached instance shared by all callers; writing into it
            // changes every later lookup.
            float[] b = boxes().get(id.toString());
            if (b != null) return b;
            // Batman morphs supply their own bounds; everything else has none.
            if (!BatmanMorphPolicy.isBatman(id.m_135827_())) {
                return null;
            }
            return BatmanMorphPolicy.modelBox(id.m_135815_());
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Map<String, Float> factors() {
        // Reparse the config at most once per second.
        long now = System.currentTimeMillis();
        // A read within 1000 ms of the last parse returns the cached map, so config edits take up
        // to a second to show.
        if (cachedAt >= 0L && now - cachedAt <= 1_000L) return cached;
        Map<String, Float> m = new HashMap<>();
        try {
            List<? extends String> list = Config.MENU_SCALE.get();
            if (list != null) {
                for (String s : list) {
                    if (s == null) continue;
                    int eq = s.indexOf('=');
                    // eq <= 0 skips lines with no '=' and lines that start with '=' and so have no
                    // id.
                    if (eq <= 0) continue;
                    String id = s.substring(0, eq).trim();
                    try {
                        float c = Float.parseFloat(s.substring(eq + 1).trim());
                        // Zero, negative and NaN factors are dropped because NaN > 0 is false, so
                        // each listed id always maps to a positive multiplier.
                        if (!id.isEmpty() && c > 0.0f) m.put(id, c);
                    } catch (NumberFormatException ignored) {
                        // Skip malformed values.
                    }
                }
            }
        } catch (Throwable ignored) {
            // Unreadable config leaves the factor at its default.
        }
        Map<String, Float> frozen = Collections.unmodifiableMap(m);
        cached = frozen;
        cachedAt = now;
        return frozen;
    }

    private static Map<String, float[]> boxes() {
        // The table is static, so it is parsed only once.
        if (cachedBoxAt >= 0L) return cachedBoxes;
        Map<String, float[]> m = new HashMap<>();
        for (String row : MODEL_BOX) {
            if (row == null || row.isEmpty()) continue;
            String[] p = row.trim().split("\\s+");
            if (p.length != 4) continue; // row is "id horizontal height middle"
            try {
                float bx = Float.parseFloat(p[1]);
                float by = Float.parseFloat(p[2]);
                float bz = Float.parseFloat(p[3]);
                // Rows with zero or negative width or height are skipped; middle may be any value,
                // including zero.
                if (bx > 0.0f && by > 0.0f) m.put(p[0], new float[]{bx, by, bz});
            } catch (NumberFormatException ignored) {
                // Skip malformed model boxes.
            }
        }
        Map<String, float[]> frozen = Collections.unmodifiableMap(m);
        cachedBoxes = frozen;
        // Any non-negative value marks the cache as built; the number itself is never read as a
        // time.
        cachedBoxAt = 1L;
        return frozen;
    }
}
