package morph;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Pure policy: the real walking speed of a morph.
 *
 *  Resolution: a user override (if given) wins; then the MEASURED table; then an unset
 *  attribute (~0.7) maps to CRAWL_SPEED; otherwise attribute² × AI walk factor.
 *  All results are clamped into [MIN_SPEED, MAX_SPEED]. */
public final class MorphSpeedPolicy {

    /** The player's own default walking speed. */
    public static final double PLAYER_SPEED = 0.1;

    /** Attribute value treated as "unset"; such morphs are corrected to {@link #CRAWL_SPEED}. */
    public static final double VANILLA_UNSET_SPEED = 0.7;

    /**
     * Not used by the resolution; turtle speed comes from TURTLE_REAL_SPEED in the measured
     * table.
     */
    public static final double TURTLE_LAND_SPEED = 0.08375;

    /** Absolute clamp band. */
    public static final double MIN_SPEED = 0.02;
    public static final double MAX_SPEED = 0.25;

    /** Legacy multiplier clamp. */
    public static final double MAX_MULT = 2.0;
    /**
     * Upper clamp for finalWalkSpeed; it is lower than MAX_SPEED.
     */
    public static final double MAX_WALK_SPEED = 0.2;

    /** Per-entity AI walk multiplier. */
    private static final Map<String, Double> AI_WALK_FACTOR;
    private static final Map<String, Double> MODDED_WALK_FACTOR;

    /** Last layer: measured real speed — wins over the formula. */
    private static final Map<String, Double> MEASURED;

    static {
        Map<String, Double> ai = new LinkedHashMap<>();
        ai.put("minecraft:cow", 2.0);
        ai.put("minecraft:trader_llama", 2.0);
        ai.put("minecraft:panda", 2.0);
        ai.put("minecraft:strider", 1.65);
        ai.put("minecraft:cat", 1.5);
        ai.put("minecraft:chicken", 1.4);
        ai.put("minecraft:ocelot", 1.33);
        ai.put("minecraft:pig", 1.25);
        ai.put("minecraft:sheep", 1.25);
        ai.put("minecraft:parrot", 1.25);
        ai.put("minecraft:fox", 1.25);
        ai.put("minecraft:polar_bear", 1.25);
        ai.put("minecraft:llama", 1.25);
        ai.put("minecraft:bee", 1.25);
        ai.put("minecraft:horse", 1.25);
        ai.put("minecraft:donkey", 1.25);
        ai.put("minecraft:mule", 1.25);
        ai.put("minecraft:skeleton_horse", 1.25);
        ai.put("minecraft:zombie_horse", 1.25);
        ai.put("minecraft:camel", 1.25);
        ai.put("minecraft:skeleton", 1.2);
        ai.put("minecraft:stray", 1.2);
        ai.put("minecraft:wither_skeleton", 1.2);
        AI_WALK_FACTOR = Collections.unmodifiableMap(ai);

        Map<String, Double> modded = new LinkedHashMap<>();
        // A namespace wildcard: it applies to any id in that namespace that has no exact entry.
        modded.put("dragonsofberk:*", 1.1);
        modded.put("dragonsofberk:speed_stinger", 1.40);
        modded.put("dragonsofberk:speed_stinger_leader", 1.40);
        MODDED_WALK_FACTOR = Collections.unmodifiableMap(modded);

        Map<String, Double> measured = new LinkedHashMap<>();
        // CRAWL_SPEED and TURTLE_REAL_SPEED are declared after this static block, but as
        // compile-time constants they are inlined, so the values are already set here.
        measured.put("minecraft:turtle", MorphSpeedPolicy.TURTLE_REAL_SPEED);
        // Aquatic, flying and stationary mobs all get the crawl speed.
        for (String id : new String[] {"minecraft:squid", "minecraft:glow_squid", "minecraft:cod", "minecraft:salmon", "minecraft:tropical_fish", "minecraft:pufferfish", "minecraft:dolphin", "minecraft:axolotl", "minecraft:tadpole", "minecraft:frog", "minecraft:bat", "minecraft:ghast", "minecraft:shulker", "minecraft:vex", "minecraft:guardian", "minecraft:elder_guardian", "minecraft:ender_dragon"}) {
            measured.put(id, MorphSpeedPolicy.CRAWL_SPEED);
        }
        MEASURED = Collections.unmodifiableMap(measured);
    }

    /** Speed used for unset attributes and the crawl-speed entries of the measured table. */
    public static final double CRAWL_SPEED = 0.05;

    /** Measured speed of minecraft:turtle. */
    public static final double TURTLE_REAL_SPEED = 0.0209375;

    /**
     * Not read by the resolution.
     */
    public static final double G_MAX = 3.0;

    /** AI walk speed multiplier; 1.0 unless listed above. */
    public static double aiWalkFactor(String morphId) {
        if (morphId == null) return 1.0;
        String id = morphId.trim().toLowerCase(Locale.ROOT);
        if (id.isEmpty()) return 1.0;
        Double exact = AI_WALK_FACTOR.get(id);
        if (exact != null) return exact;
        exact = MODDED_WALK_FACTOR.get(id);
        if (exact != null) return exact;
        int colon = id.indexOf(':');
        if (colon > 0) {
            // Example: "dragonsofberk:foo" has no exact entry, so the "dragonsofberk:*" factor of
            // 1.1 applies.
            Double wildcard = MODDED_WALK_FACTOR.get(id.substring(0, colon) + ":*");
            if (wildcard != null) return wildcard;
        }
        return 1.0;
    }

    /** Read-only view of the modded walk factors (exact ids and `namespace:*` wildcards). */
    public static Map<String, Double> moddedWalkFactors() {
        return MODDED_WALK_FACTOR;
    }

    /** Real land speed: attribute² × AI walk factor. NaN/<=0 attribute → PLAYER_SPEED;
     *  NaN/<=0 factor → 1.0. */
    public static double realLandSpeed(double rawAttribute, double aiFactor) {
        if (Double.isNaN(rawAttribute) || rawAttribute <= 0) return PLAYER_SPEED;
        double factor = (Double.isNaN(aiFactor) || aiFactor <= 0) ? 1.0 : aiFactor;
        // Example: an attribute of 0.25 with a cow factor of 2.0 gives 0.0625 × 2 = 0.125.
        return rawAttribute * rawAttribute * factor;
    }

    private MorphSpeedPolicy() {}

    /** Real walk speed for a morph from its raw movement attribute: the measured table
     *  first, then the unset fallback (attr≈0.7 → CRAWL_SPEED), otherwise
     *  attr²·aiFactor. Always clamped. */
    public static double effectiveWalkSpeed(String morphId, double rawAttribute) {
        String id = morphId == null ? "" : morphId.trim().toLowerCase(Locale.ROOT);
        Double measured = MEASURED.get(id);
        if (measured != null) return clampSpeed(measured); // measured case: source of truth
        // Only an attribute within 1e-9 of 0.7 counts as unset, so small float error still
        // matches; a faster real attribute keeps its computed speed.
        if (Math.abs(rawAttribute - VANILLA_UNSET_SPEED) < 1.0E-9) return clampSpeed(CRAWL_SPEED); // unset fallback
        return clampSpeed(realLandSpeed(rawAttribute, aiWalkFactor(id)));
    }

    /** The measured-only override for a minecraft: morph, or null if it has no measured entry. */
    public static Double overrideFor(String morphId) {
        if (morphId == null) return null;
        String id = morphId.trim().toLowerCase(Locale.ROOT);
        // Only vanilla ids get an override here, even though the table is keyed by full id.
        if (!id.startsWith("minecraft:")) return null;
        return MEASURED.get(id);
    }

    /** The vanilla-morph AI-walk table. Turtle is NOT in it (measured). */
    public static Map<String, Double> aiWalkFactors() {
        return AI_WALK_FACTOR;
    }

    /** Clamp an absolute speed into [MIN_SPEED, MAX_SPEED]; NaN/<=0 -> PLAYER_SPEED. */
    public static double clampSpeed(double value) {
        if (Double.isNaN(value) || value <= 0) return PLAYER_SPEED;
        // Example: 0.0209375 (turtle) is above MIN_SPEED 0.02 and stays; 0.01 would become 0.02,
        // and 0.3 would become 0.25.
        return Math.max(MIN_SPEED, Math.min(MAX_SPEED, value));
    }

    /** Convert a speed to the legacy multiplier (relative to PLAYER_SPEED). */
    public static double multiplier(double speed) {
        return speed / PLAYER_SPEED;
    }

    /** A read-only view of the measured table (e.g. for diagnostics). */
    public static Map<String, Double> overrides() {
        return MEASURED;
    }

    /** Speed-ability multiplier; the first set flag wins in the order slow, fast,
     *  very fast (no stacking). */
    public static double speedAbilityMultiplier(boolean slow, boolean fast, boolean veryFast) {
        if (slow) return 0.7;
        if (fast) return 1.4;
        if (veryFast) return 1.8;
        return 1.0;
    }

    /** Morph base × ability multiplier × cobble multiplier × carry factor, clamped into
     *  [MIN_SPEED, MAX_WALK_SPEED]. Every operand NaN/<=0 → its neutral value. */
    public static double finalWalkSpeed(double morphBase, double abilityMult, double cobbleMult, double carryFactor) {
        double base = sane(morphBase, PLAYER_SPEED);
        double product = base * sane(abilityMult, 1.0) * sane(cobbleMult, 1.0) * sane(carryFactor, 1.0);
        // Guards against a product that is NaN or not positive even after the operands are
        // sanitised.
        if (Double.isNaN(product) || product <= 0) return PLAYER_SPEED;
        return Math.max(MIN_SPEED, Math.min(MAX_WALK_SPEED, product));
    }

    private static double sane(double value, double fallback) {
        return (Double.isNaN(value) || value <= 0) ? fallback : value;
    }

    /** Parses a user override list and resolves `morphId` to its override, or null when
     *  none applies. Entry format "<morph id>=<value>"; lines starting with '#' are skipped.
     *  Matching is case-insensitive on the trimmed morph id; a `<namespace>:*` wildcard
     *  entry matches any morph in that namespace and is overridden by an exact `<id>` entry.
     *  Malformed entries are skipped; the parser never throws. */
    public static Double userOverride(String morphId, List<? extends String> overrides) {
        if (overrides == null || overrides.isEmpty()) return null;
        String id = morphId == null ? "" : morphId.trim().toLowerCase(Locale.ROOT);
        if (id.isEmpty()) return null;
        int colon = id.indexOf(':');
        String nsKey = colon > 0 ? id.substring(0, colon) + ":*" : null; // <namespace>:* wildcard
        Double exact = null;   // exact-id entry — most specific, wins
        Double wildcard = null; // namespace-wide entry — fallback
        for (String raw : overrides) {
            if (raw == null) continue;
            String entry = raw.trim();
            if (entry.isEmpty() || entry.startsWith("#")) continue;
            int eq = entry.indexOf('=');
            // Skips entries like "=x" or "id=", which have no key or no value.
            if (eq <= 0 || eq == entry.length() - 1) continue; // need "<id>=<value>"
            String key = entry.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            double value;
            try { value = Double.parseDouble(entry.substring(eq + 1).trim()); }
            catch (NumberFormatException malformed) { continue; }
            if (Double.isNaN(value)) continue;
            // If a key repeats, the later entry wins.
            if (key.equals(id)) exact = value;
            else if (nsKey != null && key.equals(nsKey)) wildcard = value;
        }
        // The override can be any number, including negative; the caller's clampSpeed maps a
        // non-positive value to PLAYER_SPEED.
        return exact != null ? exact : wildcard; // exact beats wildcard, else null (not overridden)
    }

    /** Resolution chain with the user override as the top layer: an override present →
     *  clampSpeed(override); absent → the normal effectiveWalkSpeed. */
    public static double effectiveWalkSpeed(String morphId, double rawAttribute, List<? extends String> userOverrides) {
        Double user = userOverride(morphId, userOverrides);
        if (user != null) return clampSpeed(user);
        return effectiveWalkSpeed(morphId, rawAttribute);
    }

    /** Speed as a rounded percentage of PLAYER_SPEED (0.1 = 100%). NaN/<=0 → 100. */
    public static int speedPercent(double speed) {
        if (Double.isNaN(speed) || speed <= 0) return 100;
        // Example: 0.0625 gives 62.5, which rounds to 63.
        return (int) Math.round(speed / PLAYER_SPEED * 100.0);
    }
}
