/*
 * Maps entity ids in the born_in_chaos_v1 namespace to one of the Signature attack kits and
 * supplies fixed per-kit data. The usual path is: a full id passes isBornInChaosId, pathOf strips
 * the namespace, and signature picks the kit. The lookups then read the kit's cooldown, message
 * key, sound path or summon target, alongside the tuning constants. The class holds no mutable
 * state, and null input yields NONE, "" or 0 rather than an exception.
 */
package morph;

import java.util.List;
import java.util.Locale;

/**
 * BornInChaos faction policy: per-mob active attack signatures.
 *
 * <p>This is the single pattern-matcher / ruleset for the whole faction:
 * entity path to {@link Signature}, plus the cooldown, message key, sound
 * and tuning numbers of each signature.</p>
 */
public final class BornInChaosPolicy {

    /**
     * The private constructor means the class is never instantiated; every member is static.
     */
    private BornInChaosPolicy() {}

    /**
     * Used as the exact prefix in isBornInChaosId and to build the full id returned by
     * summonEntityId.
     */
    public static final String NS = "born_in_chaos_v1";

    /** Every entity path that has a signature in {@link #signature(String)}. */
    public static final List<String> SIGNATURE_PATHS = List.of(
        "dire_hound_leader", "dread_hound", "nightmare_stalker",
        "felsteed", "lords_felsteed",
        "zombie_bruiser", "skeleton_thrasher", "pumpkin_bruiser",
        "fallen_chaos_knight",
        "lord_the_headless", "sir_the_headless",
        "krampus_henchman", "door_knight",
        "firelight", "infernal_spirit", "seared_spirit", "decrepit_skeleton",
        "baby_skeleton", "missionary_raider", "missioner", "spirit_guide",
        "spirit_guide_assistant", "siamese_skeletons",
        "mr_pumpkin", "mrs_pumpkin", "senor_pumpkin", "pumpkinhead",
        "bonescaller", "supreme_bonescaller", "krampus",
        "lord_pumpkinhead", "sir_pumpkinhead",
        "restless_spirit", "spiritof_chaos", "corpse_fly", "bloody_gadfly",
        "maggot", "swarmer", "diamond_termite", "bone_imp", "corpse_fish",
        "scarlet_persecutor", "pumpkin_spirit", "phantom_creeper",
        "mother_spider",
        "glutton_fish", "thornshell_crab", "lifestealer",
        "skeleton_demoman", "zombie_clown", "pumpkin_dunce",
        "decaying_zombie", "barrel_zombie", "zombie_fisherman",
        "zombie_lumberjack", "baby_spider");

    /** One kit per mob class. */
    public enum Signature {
        /**
         * Returned for null or unrecognised paths; it maps to a cooldown of 0, an empty message
         * key, no lang keys and an empty sound path.
         */
        NONE,
        HOUND_CHARGE,   // hounds, stalker, felsteeds
        SLAM,           // bruisers, thrasher, headless, knights, henchman
        FIRE,           // firelight / fire spirits
        BOLT,           // skeletons, missionaries, spirit guides, pumpkins
        SUMMON,         // bonescallers / krampus / pumpkinhead lords
        HAUNT,          // spirits + vermin
        CURSE,          // scarlet persecutor / pumpkin spirit / phantom creeper
        GRAB,           // mother spider / glutton fish
        DRAIN,          // lifestealer
        BOMB,           // skeleton_demoman / zombie_clown / pumpkin_dunce
        DECAY,          // decaying/barrel/fisherman/lumberjack zombies, baby_spider
        SHELL           // thornshell_crab
    }

    /** Is this namespace the BornInChaos namespace? */
    public static boolean isBornInChaos(String namespace) {
        // Comparison is exact and case-sensitive, unlike the id methods below, which lowercase
        // first; a null namespace gives false.
        return NS.equals(namespace);
    }

    /** Lower-case path of a full id ("born_in_chaos_v1:x" → "x"); "" if none. */
    public static String pathOf(String fullId) {
        if (fullId == null) return "";
        // Trimming and lowercasing happen before the colon search, so " born_in_chaos_v1:Krampus "
        // yields "krampus".
        String id = fullId.trim().toLowerCase(Locale.ROOT);
        int c = id.indexOf(':');
        // The namespace itself is not checked, so "minecraft:zombie" gives "zombie". Only the
        // first colon splits, so "a:b:c" gives "b:c". With no colon (-1), a leading colon (0) or a
        // trailing colon, the result is "".
        return (c <= 0 || c == id.length() - 1) ? "" : id.substring(c + 1);
    }

    /** True when {@code fullId} is a specific {@code born_in_chaos_v1:<id>}. */
    public static boolean isBornInChaosId(String fullId) {
        if (fullId == null) return false;
        String id = fullId.trim().toLowerCase(Locale.ROOT);
        // The length test rejects the bare prefix: "born_in_chaos_v1:" has length NS.length() + 1
        // and returns false, while "born_in_chaos_v1:x" returns true.
        return id.startsWith(NS + ":") && id.length() > NS.length() + 1;
    }

    /** The specific attack signature for an entity path; {@link Signature#NONE}
     *  for unknown paths. */
    public static Signature signature(String path) {
        if (path == null) return Signature.NONE;
        // Input is normalised the same way as in pathOf, so "  Lifestealer" maps to DRAIN. These
        // cases and SIGNATURE_PATHS hold exactly the same paths, and a new path must be added to
        // both.
        return switch (path.trim().toLowerCase(Locale.ROOT)) {
            case "dire_hound_leader", "dread_hound", "nightmare_stalker",
                 "felsteed", "lords_felsteed"       -> Signature.HOUND_CHARGE;
            case "zombie_bruiser", "skeleton_thrasher", "pumpkin_bruiser",
                 "fallen_chaos_knight", "lord_the_headless", "sir_the_headless",
                 "krampus_henchman", "door_knight"  -> Signature.SLAM;
            case "firelight", "infernal_spirit", "seared_spirit" -> Signature.FIRE;
            case "decrepit_skeleton", "baby_skeleton", "missionary_raider",
                 "missioner", "spirit_guide", "spirit_guide_assistant",
                 "siamese_skeletons", "mr_pumpkin", "mrs_pumpkin", "senor_pumpkin",
                 "pumpkinhead"                      -> Signature.BOLT;
            case "bonescaller", "supreme_bonescaller", "krampus",
                 "lord_pumpkinhead", "sir_pumpkinhead" -> Signature.SUMMON;
            case "restless_spirit", "spiritof_chaos", "corpse_fly", "bloody_gadfly",
                 "maggot", "swarmer", "diamond_termite", "bone_imp", "corpse_fish"
                                                    -> Signature.HAUNT;
            case "scarlet_persecutor", "pumpkin_spirit", "phantom_creeper"
                                                    -> Signature.CURSE;
            case "mother_spider", "glutton_fish"     -> Signature.GRAB;
            case "lifestealer"                      -> Signature.DRAIN;
            case "skeleton_demoman", "zombie_clown", "pumpkin_dunce"
                                                    -> Signature.BOMB;
            case "decaying_zombie", "barrel_zombie", "zombie_fisherman",
                 "zombie_lumberjack", "baby_spider" -> Signature.DECAY;
            case "thornshell_crab"                   -> Signature.SHELL;
            // Any path not listed above, including "" from a failed pathOf, lands here.
            default                                  -> Signature.NONE;
        };
    }

    /** True when {@code path} has an active technique. */
    public static boolean hasSignature(String path) { return signature(path) != Signature.NONE; }

    /** True when {@code path} has no active technique. */
    public static boolean unsigned(String path) { return signature(path) == Signature.NONE; }

    /** Full entity id a SUMMON technique spawns; "" for other signatures. */
    public static String summonEntityId(Signature sig) {
        if (sig == null) return "";
        // This switch has a default branch, unlike the three switches below, so it keeps compiling
        // when a constant is added.
        return switch (sig) {
            // SUMMON is the only signature with a spawn target, and every SUMMON mob spawns the
            // same baby_skeleton id.
            case SUMMON -> NS + ":baby_skeleton";
            default -> "";
        };
    }

    /** Gameplay cooldown, seconds. */
    public static int cooldownSeconds(Signature sig) {
        if (sig == null) return 0;
        // No default branch is given, so the switch expression must name every Signature constant.
        // Adding a constant without a case here fails to compile, and the same holds for
        // messageKey and soundPath.
        return switch (sig) {
            case NONE        -> 0;
            case HOUND_CHARGE -> 8;
            case SUMMON      -> 18;
            case SLAM        -> 10;
            case FIRE        -> 12;
            case BOLT        -> 12;
            case HAUNT       -> 14;
            case CURSE       -> 12;
            case GRAB        -> 8;
            case DRAIN       -> 6;
            case BOMB        -> 15;
            case DECAY       -> 8;
            case SHELL       -> 20;
        };
    }

    /** Engagement key, per Signature. */
    public static String messageKey(Signature sig) {
        // A null signature gives "", the same as NONE, so callers get an empty key rather than an
        // exception.
        if (sig == null) return "";
        return switch (sig) {
            case NONE        -> "";
            case HOUND_CHARGE -> "morph.ability.borninchaos.hound_charge";
            case SUMMON      -> "morph.ability.borninchaos.summon";
            case SLAM        -> "morph.ability.borninchaos.slam";
            case FIRE        -> "morph.ability.borninchaos.fire";
            case BOLT        -> "morph.ability.borninchaos.bolt";
            case HAUNT       -> "morph.ability.borninchaos.haunt";
            case CURSE       -> "morph.ability.borninchaos.curse";
            case GRAB        -> "morph.ability.borninchaos.grab";
            case DRAIN       -> "morph.ability.borninchaos.drain";
            case BOMB        -> "morph.ability.borninchaos.bomb";
            case DECAY       -> "morph.ability.borninchaos.decay";
            case SHELL       -> "morph.ability.borninchaos.shell";
        };
    }

    /** Lang keys needed for this signature; empty for NONE. */
    public static List<String> langKeys(Signature sig) {
        String key = messageKey(sig);
        // An empty key (NONE or null) becomes an empty list. Any other signature gives a
        // one-element list, for example [morph.ability.borninchaos.slam] for SLAM.
        return key.isEmpty() ? List.of() : List.of(key);
    }

    // ---- sound paths per signature ----------------------------------------
    public static String soundPath(Signature sig) {
        // Returns a bare path with no namespace; null and NONE both give "". Each non-empty value
        // also appears in KNOWN_SOUNDS.
        if (sig == null) return "";
        return switch (sig) {
            case NONE         -> "";
            case SUMMON       -> "missionary_spawn_mobs";
            case HOUND_CHARGE -> "hound_attack";
            case SLAM         -> "brute_zombie_attack";
            case FIRE         -> "magic_staff_shoot";
            case BOLT         -> "missionary_shoot";
            case HAUNT        -> "chaos_spirit_haunt";
            case CURSE        -> "fallen_curse_mark";
            case GRAB         -> "spider_splash";
            case DRAIN        -> "lifestealer_scream";
            case BOMB         -> "pumpkinhead_bomb_curse";
            case DECAY        -> "zombie_brute_idle";
            case SHELL        -> "crab_idle";
        };
    }

    /**
     * Holds the twelve non-empty soundPath results, one per signature other than NONE, in a
     * different order.
     */
    public static final List<String> KNOWN_SOUNDS = List.of("hound_attack", "brute_zombie_attack",
            "magic_staff_shoot", "missionary_shoot", "missionary_spawn_mobs", "chaos_spirit_haunt",
            "fallen_curse_mark", "spider_splash", "lifestealer_scream",
            "pumpkinhead_bomb_curse", "zombie_brute_idle", "crab_idle");

    // Tuning numbers per signature.
    public static final double HOUND_RADIUS      = 5.0;
    /**
     * Damage values are floats while radii and push strengths are doubles. BOLT_DAMAGE below is a
     * double.
     */
    public static final float  HOUND_DAMAGE      = 6.0f;
    public static final double HOUND_PUSH       = 1.2;

    public static final double SLAM_RADIUS      = 5.5;
    public static final float  SLAM_DAMAGE      = 9.0f;
    public static final double SLAM_KNOCKBACK    = 1.3;

    public static final double FIRE_RANGE       = 6.0;
    public static final float  FIRE_DAMAGE       = 6.0f;
    public static final int    FIRE_SECONDS      = 4;

    /**
     * A BOLT volley is five projectiles.
     */
    public static final int    BOLT_COUNT        = 5;
    public static final double BOLT_DAMAGE      = 3.0;
    public static final double BOLT_SPEED       = 1.6;
    /**
     * BOLT_SPREAD is a float, unlike the double speed and damage beside it.
     */
    public static final float  BOLT_SPREAD      = 0.12f;

    /**
     * Together with summonEntityId, each SUMMON use accounts for two baby_skeleton entities.
     */
    public static final int    SUMMON_COUNT      = 2;          // summons a pair
    /**
     * 20 * 60 = 1200 ticks, one minute at the game's 20 ticks per second.
     */
    public static final int    SUMMON_LIFETIME_TICKS = 20 * 60;

    public static final double HAUNT_RADIUS      = 7.0;
    public static final float  HAUNT_DAMAGE      = 5.0f;
    /**
     * 120 ticks is 6 s. Darkness and weakness run for the same length.
     */
    public static final int    HAUNT_DARKNESS_TICKS = 120;
    public static final int    HAUNT_WEAKNESS_TICKS = 120;

    public static final double CURSE_RANGE       = 8.0;
    /**
     * Weakness at 160 ticks (8 s) outlasts the 120-tick (6 s) slow.
     */
    public static final int    CURSE_WEAKNESS_TICKS = 160;
    public static final int    CURSE_SLOW_TICKS  = 120;

    /**
     * GRAB and DRAIN share a 4.0 range, the shortest reach among the ranged kits.
     */
    public static final double GRAB_RANGE        = 4.0;
    public static final float  GRAB_DAMAGE        = 6.0f;
    public static final double GRAB_PULL          = 1.0;

    public static final double DRAIN_RANGE       = 4.0;
    public static final float  DRAIN_DAMAGE       = 5.0f;
    /**
     * DRAIN_HEAL is 3.0 against 5.0 damage, so a drain heals less than it deals.
     */
    public static final float  DRAIN_HEAL          = 3.0f;

    /**
     * No unit is given alongside BOMB_FUSE, unlike the fields ending in _TICKS.
     */
    public static final int  BOMB_FUSE          = 60;
    public static final float BOMB_POWER         = 2.0f;

    /**
     * DECAY_RADIUS matches GRAB_RANGE and DRAIN_RANGE at 4.0.
     */
    public static final double DECAY_RADIUS      = 4.0;
    /**
     * Wither lasts 160 ticks (8 s) and resistance 120 ticks (6 s).
     */
    public static final int    DECAY_WITHER_TICKS = 160;
    public static final int    DECAY_RESIST_TICKS = 120;

    /**
     * SHELL_RESISTANCE_TICKS and SHELL_ABSORPTION_TICKS each last 200 ticks, 10 s. SHELL also has
     * the longest cooldown, 20 s.
     */
    public static final int    SHELL_RESISTANCE_TICKS = 200;
    public static final int    SHELL_ABSORPTION_TICKS = 200;
}
