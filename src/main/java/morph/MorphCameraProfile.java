/*
 * Turns a morph's width and height plus a per-id strength into a camera distance multiplier,
 * leaving the curve math to MorphViewScale. Strength comes from a static table built from BUILT_IN
 * and config strings of the form "id=value". An exact id beats a "namespace:*" wildcard. The table
 * is rebuilt only when the joined text of both lists changes, so callers may pass a new list each
 * time. describe() recomputes the same values and formats them, with an optional rig floor in
 * blocks, into one report line.
 */
package morph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MorphCameraProfile {
    private static final Logger LOGGER = LoggerFactory.getLogger("Morphosof");

    public static final double VANILLA_DISTANCE = 4.0;

    public static final double BASE_HEIGHT = 1.8;

    public static final double WIDTH_WEIGHT = 1.35;

    public static final double CURVE_K = 0.55;

    /**
     * Parsed by putEntry exactly like config lines, but a config entry for the same id always
     * replaces these values.
     */
    private static final List<String> BUILT_IN = List.of(
            "iceandfire:fire_dragon=0.85",
            "iceandfire:ice_dragon=0.85",
            "iceandfire:lightning_dragon=0.85",
            "iceandfire:sea_serpent=0.90",
            "alexscaves:tremorzilla=0.85",
            "alexscaves:hullbreaker=0.88",
            "alexscaves:luxtructosaurus=0.85",
            "alexscaves:atlatitan=0.88",
            "mowziesmobs:ferrous_wroughtnaut=0.90",
            "mowziesmobs:foliaath=0.92",
            "mowziesmobs:naga=0.92",
            "mowziesmobs:umvuthi=0.88",
            "mowziesmobs:frostmaw=0.88",
            "cobblemon:*=0.90"
    );

    /**
     * Parsed strengths are clamped into this range; for example, 5 becomes 2.0 and 0.1 becomes
     * 0.25.
     */
    private static final double MIN_STRENGTH = 0.25;
    private static final double MAX_STRENGTH = 2.0;

    /**
     * Insertion-ordered table shared by every lookup and cleared and refilled in place by table().
     */
    private static final Map<String, Double> TABLE = new LinkedHashMap<>();
    /**
     * Starts as null so the first table() call always builds.
     */
    private static String tableSignature = null;

    private MorphCameraProfile() {}

    public static double effectiveSize(double width, double height) {
        return MorphViewScale.effectiveSize(width, height);
    }

    /**
     * Uses the same strength lookup as multiplier, but passes the box height straight to
     * MorphViewScale.bodyFactor, with strength before maxScale.
     */
    public static double bodyMultiplier(double boxHeight, double maxScale, String morphId,
                                        List<String> configOverrides) {
        return MorphViewScale.bodyFactor(boxHeight, overrideStrength(morphId, configOverrides), maxScale);
    }

    /**
     * With a null id the lookup key is "", which no parsed entry can have, so strength is always
     * 1.0 here.
     */
    public static double factor(double width, double height, double maxScale) {
        return multiplier(width, height, maxScale, null, null);
    }

    /**
     * Lowercases the id, then tries an exact match, then its namespace wildcard. Example:
     * "cobblemon:pikachu" has no exact entry, so "cobblemon:*" gives 0.90. An id with no colon or
     * a leading colon skips the wildcard check and gets 1.0.
     */
    public static double overrideStrength(String morphId, List<String> configOverrides) {
        Map<String, Double> table = table(configOverrides);
        if (table.isEmpty()) return 1.0;
        String id = morphId == null ? "" : morphId.toLowerCase(Locale.ROOT);
        Double exact = table.get(id);
        if (exact != null) return exact;
        int colon = id.indexOf(':');
        if (colon > 0) {
            Double ns = table.get(id.substring(0, colon) + ":*");
            if (ns != null) return ns;
        }
        return 1.0;
    }

    public static double multiplier(double width, double height, double maxScale,
                                    String morphId, List<String> configOverrides) {
        double size = effectiveSize(width, height);
        double strength = overrideStrength(morphId, configOverrides);
        return MorphViewScale.multiplier(size, strength, maxScale);
    }

    public static String describe(String morphId, double width, double height,
                                  double master, double maxScale,
                                  List<String> configOverrides, double vanillaDistance) {
        return describe(morphId, width, height, master, maxScale, configOverrides, vanillaDistance, 0.0);
    }

    /**
     * Compares in blocks: the curve gives vanillaDistance × master × curve and the floor gives
     * master × rigFloorBlocks. This matches the max() in MorphCameraDistance.target. Example: 4 ×
     * 1.0 × 1.5 = 6 blocks against a floor of 8 means the floor applies. The 1e-6 margin stops
     * equal values from being reported as floored.
     */
    public static String describe(String morphId, double width, double height,
                                  double master, double maxScale,
                                  List<String> configOverrides, double vanillaDistance,
                                  double rigFloorBlocks) {
        double size = effectiveSize(width, height);
        double strength = overrideStrength(morphId, configOverrides);
        double curve = multiplier(width, height, maxScale, morphId, configOverrides);
        // Same multiplier without id or overrides, so strength is 1.0. The maxScale note is
        // appended when it differs from curve by more than 0.005.
        double plain = multiplier(width, height, maxScale, null, null);
        double curveBlocks = vanillaDistance * master * curve;
        double floorBlocks = master * rigFloorBlocks;
        boolean floorApplied = rigFloorBlocks > 0.0 && floorBlocks > curveBlocks + 1.0e-6;
        double result = floorApplied ? floorBlocks : curveBlocks;
        return String.format(Locale.ROOT,
                "%s | %.2fx%.2f | boyut=%.2f | eğri=%.2f%s | şiddet=%.2f%s | master=%.2f → %.1f blok (ayarsız %.1f, vanilya %.1f)",
                morphId, width, height, size, curve,
                Math.abs(curve - plain) > 0.005 ? String.format(Locale.ROOT, " (tavan %.2f)", maxScale) : "",
                strength, strength == 1.0 ? "" : " (tablo/config)",
                master, result, vanillaDistance * master * plain, vanillaDistance)
                + (rigFloorBlocks <= 0.0 ? "" :
                        String.format(Locale.ROOT, " | rig=%.1f blok%s",
                                rigFloorBlocks, floorApplied ? " (TABAN: kamera rig'in dışında)" : ""));
    }

    private static Map<String, Double> table(List<String> configOverrides) {
        String signature = String.join(",", BUILT_IN) + "||" +
                (configOverrides == null ? "" : String.join(",", configOverrides));
        // Identical built-in and config text means the existing table is returned untouched.
        if (signature.equals(tableSignature)) return TABLE;
        // Built-ins are loaded before config entries so that config lines can overwrite them in
        // putEntry.
        TABLE.clear();
        for (String entry : BUILT_IN) putEntry(entry, false);
        if (configOverrides != null) {
            for (String entry : configOverrides) putEntry(entry, true);
        }
        tableSignature = signature;
        return TABLE;
    }

    /**
     * Skips null, blank and '#'-prefixed lines. It also rejects entries where '=' is missing,
     * first or last, where the value is not a number, or where the value is not above zero. Each
     * rejection except null or blank logs a warning.
     */
    private static void putEntry(String raw, boolean fromConfig) {
        if (raw == null) return;
        String entry = raw.trim();
        if (entry.isEmpty() || entry.startsWith("#")) return;
        int eq = entry.indexOf('=');
        if (eq <= 0 || eq == entry.length() - 1) {
            LOGGER.warn("[MorphCam] geçersiz kamera ayarı atlandı (biçim 'id=çarpan'): {}", entry);
            return;
        }
        String id = entry.substring(0, eq).trim().toLowerCase(Locale.ROOT);
        double value;
        try {
            value = Double.parseDouble(entry.substring(eq + 1).trim());
        } catch (NumberFormatException e) {
            LOGGER.warn("[MorphCam] geçersiz kamera çarpanı atlandı (sayı değil): {}", entry);
            return;
        }
        if (value <= 0.0) {
            LOGGER.warn("[MorphCam] kamera çarpanı sıfırdan büyük olmalı, atlandı: {}", entry);
            return;
        }
        boolean wildcard = id.endsWith(":*");
        // An id with no colon becomes a namespace wildcard, so "mca=1.2" is stored as "mca:*".
        if (!wildcard && !id.contains(":")) {
            id = id + ":*";
            wildcard = true;
        }
        value = Math.max(MIN_STRENGTH, Math.min(MAX_STRENGTH, value));
        // Among built-ins the first value for an id wins. Config entries always overwrite, so the
        // last config line for an id wins.
        if (fromConfig || !TABLE.containsKey(id)) {
            TABLE.put(id, value);
        }
    }

    /**
     * Also rebuilds the table when the signature has changed.
     */
    public static int tableSize(List<String> configOverrides) {
        return table(configOverrides).size();
    }

    /**
     * Returns a new list, so callers cannot alter BUILT_IN.
     */
    public static List<String> builtInOverrides() {
        return new ArrayList<>(BUILT_IN);
    }
}
