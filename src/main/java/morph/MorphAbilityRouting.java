package morph;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Pure routing logic for the morph active-ability feature, kept free of game references.
 */
public final class MorphAbilityRouting {
    /** Pose hold settling time, in ticks, and the blend rates up and down. */
    public static final int POSE_HOLD_SETTLE_TICKS = 8;
    public static final float POSE_BLEND_UP = 0.25F;
    public static final float POSE_BLEND_DOWN = 0.34F;

    private MorphAbilityRouting() {
    }

    /** Which Frostmaw active attack fires. */
    public enum FrostmawAbility {
        ICE_BREATH,
        ICE_CRYSTAL
    }

    /**
     * Shift picks the crystal attack; otherwise the breath. The ability never depends on terrain.
     */
    public static FrostmawAbility frostmawAbility(boolean shift) {
        return shift ? FrostmawAbility.ICE_CRYSTAL : FrostmawAbility.ICE_BREATH;
    }

    /**
     * Animation clip names to play for the given Frostmaw ability. Both variants share the
     * attack and roar clips; only the first clip differs.
     */
    public static String[] frostmawClipNames(boolean shift) {
        return frostmawAbility(shift) == FrostmawAbility.ICE_CRYSTAL
                ? new String[]{"ICE_BALL_ANIMATION", "ATTACK_ANIMATION", "ROAR_ANIMATION"}
                : new String[]{"ICE_BREATH_ANIMATION", "ATTACK_ANIMATION", "ROAR_ANIMATION"};
    }

    /**
     * Animation keys for a random Frostmaw basic attack. Index 0 is the swipe, index 1 the
     * double swipe, index 2 the slam.
     */
    public static final String[] FROSTMAW_ATTACK_CLIPS = {
            "SWIPE_ANIMATION", "SWIPE_TWICE_ANIMATION", "SLAM_ANIMATION"};

    /**
     * Basic attack clip keys for the Frostmaw class, matched on the entity class name; any other
     * class returns an empty array.
     */
    public static String[] attackClipsFor(String className) {
        // Matching by name suffix lets the caller pass a fully qualified class name with any
        // package prefix.
        if (className != null && className.endsWith("frostmaw.EntityFrostmaw")) {
            // A clone is returned so callers cannot alter the shared array.
            return FROSTMAW_ATTACK_CLIPS.clone();
        }
        return new String[0];
    }

    /**
     * Animation keys for a Frostmaw ground quake. Index 0 is the landing, index 1 the slam.
     */
    public static final String[] FROSTMAW_GROUND_CLIPS = {"LAND_ANIMATION", "SLAM_ANIMATION"};

    /**
     * Input gate for the Frostmaw ground quake: fires only when shift is held, the hand is empty
     * and Frostmaw is on the ground.
     */
    public static boolean frostmawGroundQuakeAllowed(boolean shift, boolean emptyHand, boolean onGround) {
        // All three conditions must hold; a held item or being airborne blocks the quake even with
        // shift down.
        return shift && emptyHand && onGround;
    }

    /** Animation clip names to play for a Frostmaw ground quake. */
    public static String[] frostmawGroundClips() {
        // A clone is returned so callers cannot alter the shared array.
        return FROSTMAW_GROUND_CLIPS.clone();
    }

    /** Tuning for the Frostmaw ground quake. */
    public static final double FROSTMAW_QUAKE_IMPACT_OFFSET = 2.2;
    public static final double FROSTMAW_QUAKE_RADIUS = 3.0;
    public static final float FROSTMAW_QUAKE_DAMAGE = 4.0F;
    public static final float FROSTMAW_QUAKE_SHAKE_RADIUS = 30.0F;
    public static final float FROSTMAW_QUAKE_SHAKE_MAGNITUDE = 0.1F;
    /**
     * With zero duration the shake goes straight into its 20-tick fade.
     */
    public static final int FROSTMAW_QUAKE_SHAKE_DURATION = 0;
    public static final int FROSTMAW_QUAKE_SHAKE_FADE = 20;
    public static final int FROSTMAW_QUAKE_COOLDOWN_TICKS = 60;

    /** Frostmaw sleep delay, in ticks. */
    public static final int FROSTMAW_SLEEP_DELAY_TICKS = 60;

    /** Length of the Frostmaw breath, in ticks. */
    public static final int FROSTMAW_BREATH_TICKS = 100;

    /** Ticks between damage pulses while breathing. */
    public static final int FROSTMAW_BREATH_PULSE_INTERVAL = 10;

    /** Dragon stream: reach and the cone half-angle. */
    public static final double DRAGON_BREATH_RANGE = 26.0;
    public static final double DRAGON_BREATH_HALF_ANGLE = 22.0;

    /** Carried-target auto damage is on only for a positive configured shake damage. */
    public static boolean carriedAutoDamageEnabled(double shakeDamageConfig) {
        return shakeDamageConfig > 0.0;
    }

    /** Dragon stream length in ticks: 60 for a young dragon, up to 160 when fully grown. */
    public static int dragonStreamTicks(float ageFactor) {
        // Math.round of the scaled growth. Example: growth 0.5 gives 60 + 50 = 110 ticks.
        return 60 + Math.round(100.0F * dragonGrowth(ageFactor));
    }

    /** Growth fraction: 0 up to an age factor of 0.35, rising linearly to 1 at full age. */
    public static float dragonGrowth(float ageFactor) {
        // The input is clamped before the shift so ages below 0.35 give 0 instead of a negative
        // growth; the outer clamp keeps the result in 0..1. Example: age 0.675 gives (0.675 -
        // 0.35) / 0.65 = 0.5.
        return clamp01((clamp01(ageFactor) - 0.35F) / 0.65F);
    }

    /** Ticks between stream pulses: 8 for a young dragon, down to 6 when fully grown. */
    public static int dragonPulseInterval(float ageFactor) {
        // Growth 0.25 rounds 0.5 up to 1, so the interval drops to 7 already at a quarter grown.
        return 8 - Math.round(2.0F * dragonGrowth(ageFactor));
    }

    /** Shots per stream pulse: two once the dragon is at least half grown. */
    public static int dragonShotsPerPulse(float ageFactor) {
        // Half grown corresponds to an age factor of 0.675.
        return dragonGrowth(ageFactor) >= 0.5F ? 2 : 1;
    }

    /**
     * Whether the offset (dx, dy, dz) lies within {@code range} and inside the breath cone around
     * the look vector.
     */
    public static boolean inBreathCone(double lookX, double lookY, double lookZ,
                                       double dx, double dy, double dz,
                                       double range) {
        // A zero-length offset has no direction, so a target at the eye position is excluded
        // rather than dividing by zero; the range bound is inclusive.
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len <= 1.0E-6 || len > range) {
            return false;
        }
        double lookLen = Math.sqrt(lookX * lookX + lookY * lookY + lookZ * lookZ);
        if (lookLen <= 1.0E-6) {
            return false;
        }
        // Cosine of the angle between look and offset; neither vector needs to be normalised
        // beforehand since both lengths divide out.
        double dot = (lookX * dx + lookY * dy + lookZ * dz)
                / (lookLen * len);
        double cos = Math.cos(Math.toRadians(DRAGON_BREATH_HALF_ANGLE));
        // With a 22 degree half-angle the threshold is about 0.927, so anything more than 22
        // degrees off the look line misses.
        return dot >= cos;
    }

    /** Total shots in one stream: pulses over the stream length (at least one) times shots per pulse. */
    public static int dragonStreamShotBudget(float ageFactor) {
        // Integer division truncates. Example: age 1.0 gives 160 ticks / 6 = 26 pulses, times 2
        // shots = 52; age 0 gives 60 / 8 = 7 pulses, times 1 = 7.
        int pulses = Math.max(1, dragonStreamTicks(ageFactor) / dragonPulseInterval(ageFactor));
        return pulses * dragonShotsPerPulse(ageFactor);
    }

    /** Dragon mod namespaces; species in these have no active ability here. */
    public static final Set<String> DRAGON_NAMESPACES = Set.of("bookofdragons", "dragonsofberk");

    /**
     * Species keys that have an active ability. Only consulted for the minecraft namespace, so
     * vanilla species that are not listed have none.
     */
    public static final Set<String> ACTIVE_KEYS = Set.of(
            // Minecraft
            "allay", "axolotl", "bee", "blaze", "camel", "cat", "ocelot", "cave_spider",
            "chicken", "creeper", "drowned", "elder_guardian", "ender_dragon", "enderman",
            "endermite", "evoker", "fox", "frog", "ghast", "goat", "guardian", "hoglin",
            "zoglin", "husk", "illusioner", "iron_golem", "llama", "trader_llama", "panda",
            "parrot", "phantom", "pillager", "polar_bear", "rabbit", "ravager", "shulker",
            "silverfish", "skeleton", "slime", "magma_cube", "sniffer", "snow_golem", "squid",
            "glow_squid", "stray", "vex", "vindicator", "warden", "witch", "wither",
            "wither_skeleton", "wolf", "zombie",
            "mutant_zombie", "mutant_creeper", "mutant_skeleton", "mutant_enderman", "mutant_snow_golem",
            "spider_pig",
            "endersoul_clone",
            "fire_dragon", "ice_dragon", "lightning_dragon",
            "gorgon", "guster", "stymphalian_bird", "siren",
            "myrmex_queen", "myrmex_soldier", "myrmex_worker",
            "dread_lich", "dread_beast", "hydra", "cockatrice", "gammaroach",
            "vesper", "hullbreaker", "tremorsaurus", "tremorzilla", "luxtructosaurus", "vallumraptor",
            "magnetron", "corrodent", "subterranodon",
            "umvuthi", "frostmaw", "ferrous_wroughtnaut", "naga", "sculptor",
            "stalker", "shattered", "shriek_worm", "sludge", "sculk_leech", "angler_fish",
            "sculk_snapper",
            "bear", "lion", "alligator", "elephant", "rhino", "hippo", "giraffe", "moose", "boar",
            "snake", "coral_snake", "rattlesnake", "vulture",
            "abyssal_scyphoid", "anglerfish", "captain_cornelia",
            "eel", "golden_moth",
            "maw", "maze_mother", "spinefish", "tortured_soul",
            "pokemon");

    /** Namespace and key identifying the Cobblemon morph. */
    public static final String POKEMON_NAMESPACE = "cobblemon";
    public static final String POKEMON_KEY = "pokemon";

    /**
     * Whether the morph has an active ability: never for dragon namespaces, always for other
     * non-vanilla namespaces, and for vanilla only if listed in {@link #ACTIVE_KEYS}.
     */
    public static boolean hasActiveAbility(String namespace, String species) {
        // An empty species has no ability even in a non-vanilla namespace, which would otherwise
        // return true below.
        if (namespace == null || species == null || species.isEmpty()) {
            return false;
        }
        // Dragon namespaces are checked before the vanilla test, so they stay excluded even though
        // they are non-vanilla.
        if (DRAGON_NAMESPACES.contains(namespace)) {
            return false;
        }
        // Vanilla has an ability only if it is explicitly listed.
        if (!"minecraft".equals(namespace)) {
            return true;
        }
        return ACTIVE_KEYS.contains(species);
    }

    /** Whether this is the Cobblemon morph. */
    public static boolean isPokemon(String namespace, String species) {
        return POKEMON_NAMESPACE.equals(namespace) && POKEMON_KEY.equals(species);
    }

    /** The move cooldown key for a Pokémon species. */
    public static String pokemonCooldownKey(String speciesId) {
        return pokemonCooldownKey(speciesId, false);
    }

    /**
     * The cooldown key for a Pokémon species, using the path after any namespace. The skill gets
     * a distinct key so it runs on its own clock.
     */
    public static String pokemonCooldownKey(String speciesId, boolean skill) {
        String suffix = skill ? ":skill" : "";
        if (speciesId == null) {
            return POKEMON_KEY + suffix;
        }
        // Only the text after the first colon is kept, so "a:b:c" yields path "b:c".
        String path = speciesId.contains(":") ? speciesId.substring(speciesId.indexOf(':') + 1) : speciesId;
        path = path.trim().toLowerCase(java.util.Locale.ROOT);
        // A blank path falls back to the bare key, matching the null case. Example: " Pikachu "
        // with skill gives "pokemon:pikachu:skill".
        return path.isEmpty() ? POKEMON_KEY + suffix : POKEMON_KEY + ":" + path + suffix;
    }

    /**
     * How many rows the cooldown HUD must reserve for the held morph:
     * <ul>
     *   <li>Pokémon: the move plus the skill.</li>
     *   <li>Dragon: one row per breath / secondary / chargeable ability.</li>
     *   <li>any other morph with an active ability: a single row.</li>
     * </ul>
     */
    public static int hudRowCount(String namespace, String species, boolean dragon,
                                  boolean hasBreath, boolean hasSecondary, boolean chargeable) {
        // The Pokémon case is checked inside the non-dragon branch, so a morph flagged as dragon
        // never gets the two Pokémon rows.
        if (!dragon) {
            if (isPokemon(namespace, species)) {
                return 2; // the move + the skill
            }
            return hasActiveAbility(namespace, species) ? 1 : 0;
        }
        // Dragons count only their flagged abilities, so a dragon with none of them reserves zero
        // rows regardless of namespace.
        int rows = 0;
        if (hasBreath) {
            rows += 1;
        }
        if (hasSecondary) {
            rows += 1;
        }
        if (chargeable) {
            rows += 1;
        }
        return rows;
    }

    /**
     * The cooldown keys for a species, in HUD slot order. Frostmaw and Sculptor have two; other
     * species have a single key equal to their name.
     */
    public static List<String> cooldownKeys(String species) {
        if (species == null || species.isEmpty()) {
            return List.of();
        }
        // Keys for Frostmaw and Sculptor are listed in HUD slot order; every other species gets
        // one key equal to its name.
        switch (species) {
            case "frostmaw":
                return List.of("frostmaw", "frostmaw_breath");
            case "sculptor":
                return List.of("sculptor", "sculptor_guard");
            default:
                return List.of(species);
        }
    }

    /**
     * The carry size gate's tolerance multiplier: the config ratio (1.0 if not positive), with a
     * floor for dragons that grows with age.
     */
    public static double carrySizeRatio(boolean isDragon, float ageFactor, double configRatio) {
        // A zero or negative config value is treated as no scaling rather than blocking every
        // carry.
        double base = configRatio > 0 ? configRatio : 1.0;
        if (!isDragon) {
            return base;
        }
        // The floor only raises the ratio; a config ratio above the floor still wins.
        double dragonFloor = 1.6 + 1.4 * clamp01(ageFactor); // ~1.60 baby → ~3.00 full-grown
        return Math.max(base, dragonFloor);
    }

    /** Carry size score: the larger of width and height, floored at zero. */
    public static double carrySizeScore(double width, double height) {
        // Negative dimensions count as zero, so the score is never negative.
        return Math.max(Math.max(0.0, width), Math.max(0.0, height));
    }

    /**
     * Target size may be up to carrierScore times ratio, inclusive. Example: carrier 2.0 and ratio
     * 1.6 accept targets up to 3.2.
     */
    public static boolean canCarryBySize(double carrierScore, double targetScore, double ratio) {
        return targetScore <= carrierScore * ratio;
    }

    /**
     * Message suffix for a grab grip name ("mouth"/"talon"/"tail"/"hand"), case-insensitive;
     * empty for null or unknown.
     */
    public static String grabMessageSuffix(String gripName) {
        if (gripName == null) {
            return "";
        }
        // Trimming and Locale.ROOT upper-casing make " talon " and "Talon" match, independent of
        // the default locale.
        return switch (gripName.trim().toUpperCase(java.util.Locale.ROOT)) {
            case "MOUTH" -> ".mouth";
            case "TALON" -> ".talon";
            case "TAIL" -> ".tail";
            case "HAND" -> ".hand";
            default -> "";
        };
    }

    private static float clamp01(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }
}
