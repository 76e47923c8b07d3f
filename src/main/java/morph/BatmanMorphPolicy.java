package morph;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Morph balance data for the Batman morph pack: attack and ability clips,
 * projectile volleys, dimensions, model boxes and movement speeds.
 */
public final class BatmanMorphPolicy {

    /** Namespace of the Batman supplemental morph pack. */
    public static final String NS = "batman_mod";
    /**
     * Cooldown value for morphs whose ability only plays a pose clip.
     */
    public static final int POSE_ONLY_COOLDOWN = 1;

    private BatmanMorphPolicy() {}

    /** Namespace test (case-insensitive). */
    public static boolean isBatman(String namespace) {
        // Lower-casing uses ROOT so the match does not depend on the default locale; a null
        // namespace compares against null and yields false.
        return NS.equals(namespace == null ? null : namespace.toLowerCase(Locale.ROOT));
    }

    /** Normalized registry path: trimmed, lower case, "" for null. */
    public static String pathOf(String registryPath) {
        // Every lookup below goes through this, so " Joker " and "JOKER" hit the same entry; null
        // maps to "", which matches no case and falls to the defaults.
        return registryPath == null ? "" : registryPath.trim().toLowerCase(Locale.ROOT);
    }

    // ===== Identity: clip played on the attack swing (null => none) =====
    public static String attackClip(String registryPath) {
        return switch (pathOf(registryPath)) {
            case "league_assassin" -> "kick1";
            case "ras_al_ghul"     -> "kick1";
            case "fear_zombie"     -> "attack1";
            case "fear_crow"       -> "attack";
            case "ace"             -> "attack";
            case "bat_cow"         -> "attack";
            default                -> null;
        };
    }

    // ===== Identity: signature ability clips (null => none) =====
    public static String abilityClip(String registryPath) {
        return switch (pathOf(registryPath)) {
            case "league_assassin" -> "shuriken";
            case "ras_al_ghul"     -> "reinforce";
            case "fear_zombie"     -> "spawn";
            case "ace"             -> "agro";
            // Vehicles:
            case "the_bat_pod"     -> "cannonfire";
            case "tankmobile"      -> "battlemode";
            case "the_tumbler"     -> "boost";
            case "robin_cycle"     -> "launch";
            default                -> null;
        };
    }

    // ===== Identity: signature ranged volleys =====
    // Value = fully-qualified batmanmod entity class, or null for none.
    public static String projectileClass(String registryPath) {
        return switch (pathOf(registryPath)) {
            case "league_assassin"  -> "net.mcreator.batmanmod.entity.ThrowingStarProjEntity";
            // Ground vehicle weapons:
            case "tankmobile"       -> "net.mcreator.batmanmod.entity.RubberBulletEntity";
            case "the_tumbler"      -> "net.mcreator.batmanmod.entity.RubberBulletEntity";
            case "the_bat_pod"      -> "net.mcreator.batmanmod.entity.RubberBulletEntity";
            // Missile launchers:
            case "batwing_mkii"     -> "net.mcreator.batmanmod.entity.HomingMissileEntity";
            case "batmobile_beyond" -> "net.mcreator.batmanmod.entity.HomingMissileEntity";
            default                 -> null;
        };
    }

    /** Per-morph ability cooldown in seconds: 2 for a projectile volley, else 1. */
    public static int abilityCooldownSeconds(String registryPath) {
        // Only the projectile table decides: a morph with a clip but no volley, or with neither,
        // gets 1 second.
        return projectileClass(registryPath) != null ? 2 : POSE_ONLY_COOLDOWN;
    }

    /** {hitbox width, height, camera eye height} for a morph, or null. */
    public static float[] dimensions(String registryPath) {
        // Returns the stored array itself, so a caller writing into it changes the shared table
        // for every later lookup.
        return DIMENSIONS.get(pathOf(registryPath));
    }

    // ===== Dimensions: {hitbox width, height, camera eye height} =====
    // Units = blocks (1.0 = normal).
    public static final float HITBOX_WIDTH_CAP = 8.0F;

    /**
     * Declared after HITBOX_WIDTH_CAP; the cap is a compile-time constant, so it is already set
     * when this initializer runs.
     */
    private static final Map<String, float[]> DIMENSIONS = buildDimensions();

    /**
     * Insertion order is kept, but a repeated path would silently replace the earlier entry and
     * leave the count unchanged.
     */
    private static Map<String, float[]> buildDimensions() {
        Map<String, float[]> m = new LinkedHashMap<>();
        // Humans: close to the player body.
        put(m, "joker",          0.6f, 1.95f, 1.75f);
        put(m, "joker_thug",     0.6f, 1.95f, 1.75f);
        put(m, "robber",         0.6f, 1.95f, 1.75f);
        put(m, "scarecrow",      0.6f, 2.0f,  1.80f);
        put(m, "mr_freeze",      0.65f, 2.0f, 1.80f);
        put(m, "bane",           0.7f, 2.1f,  1.85f);
        put(m, "alfred_entity",  0.6f, 1.9f,  1.70f);
        put(m, "league_assassin",0.6f, 2.0f,  1.75f);
        put(m, "ras_al_ghul",    0.6f, 2.0f,  1.75f);
        put(m, "fear_zombie",    0.6f, 2.0f,  1.75f);
        put(m, "fear_clone",     0.6f, 2.0f,  1.75f);
        put(m, "fear_creeper",   0.6f, 1.7f,  1.50f);
        // Beasts
        put(m, "killer_croc",    0.9f, 2.0f,  1.70f);
        put(m, "ace",            0.6f, 1.1f,  0.90f);
        put(m, "bat_cow",        0.75f, 1.5f, 1.30f);
        // Fauna
        put(m, "fear_crow",      0.9f,  2.0f, 1.70f);
        put(m, "crry",           0.4f,  1.0f, 0.85f);
        // Vehicles (width capped by HITBOX_WIDTH_CAP).
        vehicle(m, "the_bat_pod",  1.59f, 2.13f, 0.80f);
        vehicle(m, "robin_cycle",  1.25f, 1.57f, 0.80f);
        vehicle(m, "tankmobile",   3.19f, 2.83f, 1.40f);
        // Model width 7.02 is under the 8.0 cap, so this hitbox stays 7.02 wide even though its
        // model box below spans 8.22.
        vehicle(m, "the_tumbler",  7.02f, 3.12f, 1.40f);
        vehicle(m, "batmobile_beyond", 3.75f, 2.18f, 1.20f);
        vehicle(m, "batwing_mkii", 5.21f, 2.23f, 1.00f);
        // Display vehicles, supply-drop capsules and the chair.
        put(m, "batmobile",    2.60f, 1.90f, 1.10f);
        put(m, "batwing",      2.50f, 1.60f, 0.90f);
        put(m, "batwing_supply_drop", 2.0f, 1.5f, 0.8f);
        put(m, "batwing_mkii_supply_drop", 2.0f, 1.5f, 0.8f);
        put(m, "bat_chair",    0.9f, 1.4f, 0.9f);
        return m;
    }

    /**
     * Applies the cap only to width; height and eye pass through unchanged, so tall vehicles keep
     * their full hitbox height.
     */
    private static void vehicle(Map<String, float[]> m, String path,
                                float modelWidth, float modelHeight, float eye) {
        // Hitbox width never exceeds HITBOX_WIDTH_CAP.
        put(m, path, Math.min(modelWidth, HITBOX_WIDTH_CAP), modelHeight, eye);
    }

    /** Model-space boxes {horizontal extent, height, middle} in blocks for the vehicle morphs. */
    private static final Map<String, float[]> MODEL_BOXES = buildModelBoxes();

    /**
     * These extents can exceed HITBOX_WIDTH_CAP (batwing_mkii is 11.98) because they describe the
     * model, not the collision box.
     */
    private static Map<String, float[]> buildModelBoxes() {
        Map<String, float[]> b = new LinkedHashMap<>();
        box(b, "the_tumbler", 8.22f, 3.12f, 1.39f);
        box(b, "batmobile_beyond", 9.21f, 2.18f, 0.98f);
        box(b, "tankmobile", 8.08f, 2.83f, 1.19f);
        box(b, "the_bat_pod", 6.79f, 2.13f, 0.69f);
        box(b, "robin_cycle", 2.52f, 1.57f, 0.76f);
        box(b, "batwing_mkii", 11.98f, 2.23f, 0.33f);
        return b;
    }

    private static void box(Map<String, float[]> b, String path, float horizontal, float height, float middle) {
        b.put(path, new float[] { horizontal, height, middle });
    }

    /** Model box {horizontal extent, height, middle} in blocks for a
     *  morph resource path, or null if it has none. */
    public static float[] modelBox(String registryPath) {
        return MODEL_BOXES.get(pathOf(registryPath));
    }

    /** Number of morphs with a model box. */
    public static int modelBoxCount() {
        return MODEL_BOXES.size();
    }

    private static void put(Map<String, float[]> m, String path, float w, float h, float eye) {
        m.put(path, new float[] { w, h, eye });
    }

    /** Number of morphs with explicit dimensions. */
    public static int dimensionMorphCount() {
        return DIMENSIONS.size();
    }

    // ===== Balanced movement speed per morph; negative when the morph has none =====
    public static double balancedSpeed(String registryPath) {
        // Paths with no entry get -1, so callers must test for a positive value rather than
        // non-zero.
        return switch (pathOf(registryPath)) {
            case "batmobile", "batmobile_beyond", "tankmobile", "the_tumbler",
                 "the_bat_pod", "robin_cycle"   -> 0.50;
            case "batwing", "batwing_mkii", "batwing_supply_drop",
                 "batwing_mkii_supply_drop"     -> 0.42;
            case "killer_croc"                   -> 0.30;
            case "fear_clone"                    -> 0.15;
            default                              -> -1;
        };
    }

    public static int balancedSpeedCount() {
        int n = 0;
        // Only morphable paths are counted; a speed entry for a path outside MORPHABLE_PATHS would
        // not show up here.
        for (String p : MORPHABLE_PATHS) if (balancedSpeed(p) > 0) n++;
        return n;
    }

    // ===== Abilities =====

    /** True when the morph has a signature ability clip or a projectile volley. */
    public static boolean hasAbility(String registryPath) {
        return abilityClip(registryPath) != null
                || projectileClass(registryPath) != null;
    }

    /** Human-readable ability name: the humanized ability clip, else the
     *  projectile class simple name humanized, else a generic label. */
    public static String abilityLabel(String registryPath) {
        // The clip wins over the projectile, so league_assassin is labelled "Shuriken", not by its
        // throwing-star class.
        String clip = abilityClip(registryPath);
        if (clip != null) return humanizeClip(clip);
        String proj = projectileClass(registryPath);
        if (proj != null) {
            int dot = proj.lastIndexOf('.');
            // Only the simple class name is used, e.g. "...entity.HomingMissileEntity" becomes
            // "Homing Missile".
            return humanizeClip(dot >= 0 ? proj.substring(dot + 1) : proj);
        }
        return "Yetenek";
    }

    /** "ThrowingStarProjEntity" -> "Throwing Star Proj"; "cannonfire" -> "Cannonfire".
     *  Strips a trailing "Entity", splits on camelCase boundaries, underscores
     *  and hyphens, and capitalizes each underscore/hyphen-separated word. */
    public static String humanizeClip(String raw) {
        // Null and "" are returned as they are rather than turned into a label.
        if (raw == null || raw.isEmpty()) return raw;
        // The suffix is stripped only when it is the exact case-sensitive ending "Entity".
        String s = raw.endsWith("Entity")
                ? raw.substring(0, raw.length() - "Entity".length()) : raw;
        StringBuilder out = new StringBuilder();
        boolean up = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '_' || c == '-') {
                out.append(' ');
                up = true;
                continue;
            }
            if (up) {
                out.append(Character.toUpperCase(c));
                up = false;
            } else if (Character.isUpperCase(c) && i > 0
                    && !Character.isUpperCase(s.charAt(i - 1))) {
                out.append(' ').append(c);
            } else {
                out.append(c);
            }
        }
        // Trims the space a leading or trailing underscore or hyphen would leave behind.
        return out.toString().trim();
    }

    // ===== Morphable set =====
    // The morphs with explicit DIMENSIONS.
    public static final List<String> MORPHABLE_PATHS = List.of(
            "ace", "alfred_entity", "bane", "bat_chair", "bat_cow",
            "batmobile", "batmobile_beyond",
            "batwing", "batwing_mkii", "batwing_mkii_supply_drop",
            "batwing_supply_drop", "crry", "fear_clone", "fear_creeper",
            "fear_crow", "fear_zombie", "joker", "joker_thug",
            "killer_croc", "league_assassin", "mr_freeze", "ras_al_ghul",
            "robber", "robin_cycle", "scarecrow", "tankmobile", "the_bat_pod",
            "the_tumbler");

    public static int morphableCount() {
        return MORPHABLE_PATHS.size();
    }

    public static boolean isMorphable(String registryPath) {
        return MORPHABLE_PATHS.contains(pathOf(registryPath));
    }

    public static int clipMobCount() {
        // Fixed counts that are not derived from the switch tables and must be kept in step with
        // them by hand.
        return 10;
    }

    public static int projectileMobCount() {
        return 6;
    }

}
