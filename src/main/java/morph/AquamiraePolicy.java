package morph;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Signature policy for the Aquamirae morphs: which paths carry a signature ability, the ability
 * magnitudes, cooldowns, message keys and sounds. Uses no Minecraft classes.
 */
public final class AquamiraePolicy {

    /** The Aquamirae namespace; ids are {@code aquamirae:<path>}. */
    public static final String NS = "aquamirae";

    private AquamiraePolicy() {}

    // --- roster -----------------------------------------------------------------------------

    /** The nine signature creatures, by registry path. */
    public static final List<String> SIGNATURE_PATHS = List.of(
        "abyssal_scyphoid", "anglerfish", "captain_cornelia", "eel", "golden_moth",
        "maw", "maze_mother", "spinefish", "tortured_soul");

    // --- magnitudes -------------------------------------------------------------------------

    public static final float STING_DAMAGE = 4.0f;
    public static final double STING_RANGE = 4.0;
    public static final int STING_POISON_TICKS = 200;
    public static final double LURE_RADIUS = 9.0;
    public static final double LURE_PULL = 0.85;
    public static final int LURE_GLOW_TICKS = 100;
    public static final int BARRAGE_COUNT = 5;
    public static final double BARRAGE_DAMAGE = 3.0;
    public static final double BARRAGE_SPEED = 1.6;
    public static final float BARRAGE_SPREAD = 0.12f;
    public static final double SHOCK_RADIUS = 7.0;
    public static final float SHOCK_DAMAGE = 5.0f;
    public static final int SHOCK_SLOW_TICKS = 80;
    public static final int DUST_SPEED_TICKS = 200;
    public static final int DUST_REGEN_TICKS = 120;
    public static final double DUST_RADIUS = 8.0;
    public static final int DUST_GLOW_TICKS = 100;
    public static final float DEVOUR_DAMAGE = 10.0f;
    public static final float DEVOUR_HEAL = 4.0f;
    public static final double DEVOUR_RANGE = 3.5;
    public static final double BLOOM_RADIUS = 6.0;
    public static final float BLOOM_DAMAGE = 5.0f;
    public static final int BLOOM_POISON_TICKS = 160;
    public static final double BARB_RADIUS = 5.0;
    public static final float BARB_DAMAGE = 4.0f;
    public static final int BARB_WEAKNESS_TICKS = 120;
    public static final double HAUNT_RADIUS = 7.0;
    public static final float HAUNT_DAMAGE = 4.0f;
    public static final int HAUNT_DARKNESS_TICKS = 100;
    public static final int HAUNT_WEAKNESS_TICKS = 100;

    /** True for namespaces belonging to this plugin. */
    public static boolean isAquamirae(String namespace) {
        return NS.equals(namespace);
    }

    /** The path part of a {@code namespace:path} id, or {@code ""} when there is none. */
    public static String pathOf(String fullId) {
        if (fullId == null) return "";
        // Input is trimmed and lower-cased, so " Aquamirae:EEL " gives "eel".
        String id = fullId.trim().toLowerCase(Locale.ROOT);
        int colon = id.indexOf(':');
        // A leading colon or a trailing colon gives "", so ":eel" and "aquamirae:" both have no
        // path.
        if (colon > 0 && colon != id.length() - 1) return id.substring(colon + 1);
        return "";
    }

    /** True for an {@code aquamirae:<path>} id with a non-empty path. */
    public static boolean isAquamiraeId(String fullId) {
        if (fullId == null) return false;
        String id = fullId.trim().toLowerCase(Locale.ROOT);
        // The length test rejects the bare "aquamirae:" with nothing after the colon.
        return id.startsWith(NS + ":") && id.length() > NS.length() + 1;
    }

    // --- signatures ------------------------------------------------------------------------

    /** The powers, one per signature creature. */
    public enum Signature {
        /**
         * NONE is the result for any unknown or null path and carries no key, sound or cooldown.
         */
        NONE,
        /** Scyphoid &mdash; sting on the looked-at foe: poison + a burst of damage. */
        ABYSSAL_STING,
        /** Anglerfish &mdash; a lure: pull nearby foes toward you, lit up. */
        LURE,
        /** Cornelia &mdash; a fan of spectral arrows where she's aimed. */
        SPECTRAL_BARRAGE,
        /** Eel &mdash; shock burst around you: damage + slow. */
        ELECTRIC_SHOCK,
        /** Moth &mdash; swiftness + regeneration, and a glow outline on foes nearby. */
        GILDED_DUST,
        /** Maw &mdash; devour the looked-at foe: heavy damage, and heal yourself. */
        DEVOUR,
        /** Maze Mother &mdash; toxic bloom: damage + poison around you. */
        TOXIC_BLOOM,
        /** Spinefish &mdash; a burst of spines: damage + weakness on everything near. */
        BARB_BURST,
        /** Tortured Soul &mdash; a haunt: damage + darkness + weakness. */
        HAUNT
    }

    /** The signature of {@code path}. Unknown paths map to NONE. */
    public static Signature signature(String path) {
        if (path == null) return Signature.NONE;
        // Matching trims and lower-cases, so "Maw" and " maw " both map to DEVOUR.
        return switch (path.trim().toLowerCase(Locale.ROOT)) {
            case "abyssal_scyphoid" -> Signature.ABYSSAL_STING;
            case "anglerfish"       -> Signature.LURE;
            case "captain_cornelia" -> Signature.SPECTRAL_BARRAGE;
            case "eel"              -> Signature.ELECTRIC_SHOCK;
            case "golden_moth"      -> Signature.GILDED_DUST;
            case "maw"              -> Signature.DEVOUR;
            case "maze_mother"      -> Signature.TOXIC_BLOOM;
            case "spinefish"        -> Signature.BARB_BURST;
            case "tortured_soul"    -> Signature.HAUNT;
            default                 -> Signature.NONE;
        };
    }

    /** True for the signature paths. */
    public static boolean hasSignature(String path) {
        return signature(path) != Signature.NONE;
    }

    /** The plugin's bosses. */
    public static boolean boss(String path) {
        // A null path is treated as empty and so is never a boss.
        return switch (path == null ? "" : path.trim().toLowerCase(Locale.ROOT)) {
            case "maze_mother", "captain_cornelia", "maw" -> true;
            default -> false;
        };
    }

    /** The plugin's aquatic creatures. */
    public static boolean aquatic(String path) {
        return switch (path == null ? "" : path.trim().toLowerCase(Locale.ROOT)) {
            case "eel", "anglerfish", "spinefish", "abyssal_scyphoid", "tortured_soul" -> true;
            default -> false;
        };
    }

    // --- cooldowns ------------------------------------------------------------------------

    /** The ability cooldown in seconds. */
    public static int cooldownSeconds(Signature sig) {
        // Null and NONE both give a 0-second cooldown.
        if (sig == null) return 0;
        // The switch has no default, so adding a Signature constant fails to compile until it gets
        // a cooldown.
        return switch (sig) {
            case NONE              -> 0;
            case BARB_BURST        -> 8;
            case ABYSSAL_STING     -> 5;   // single-target poke
            case DEVOUR            -> 9;   // heavy single-target, self-heal
            case TOXIC_BLOOM       -> 12;
            case SPECTRAL_BARRAGE  -> 12;  // fan of arrows where aimed
            case LURE              -> 10;  // crowd reposition
            case ELECTRIC_SHOCK    -> 10;  // AOE damage + slow
            case HAUNT             -> 14;  // area dark/weak debuff
            case GILDED_DUST       -> 15;  // self-buff + AOE glow, longest
        };
    }

    // --- messaging -------------------------------------------------------------------------

    /** Per-signature message key. */
    public static String messageKey(Signature sig) {
        // An empty key means there is no message to show.
        if (sig == null) return "";
        return switch (sig) {
            case NONE              -> "";
            case ABYSSAL_STING     -> "morph.ability.aquamirae.scyphoid.sting";
            case LURE              -> "morph.ability.aquamirae.anglerfish.lure";
            case SPECTRAL_BARRAGE  -> "morph.ability.aquamirae.cornelia.barrage";
            case ELECTRIC_SHOCK    -> "morph.ability.aquamirae.eel.shock";
            case GILDED_DUST       -> "morph.ability.aquamirae.moth.dust";
            case DEVOUR            -> "morph.ability.aquamirae.maw.devour";
            case TOXIC_BLOOM       -> "morph.ability.aquamirae.maze_mother.bloom";
            case BARB_BURST        -> "morph.ability.aquamirae.spinefish.barb";
            case HAUNT             -> "morph.ability.aquamirae.tortured_soul.haunt";
        };
    }

    /**
     * Message key for a targeted signature that found no target in reach, or "" for signatures
     * that need no target.
     */
    public static String missKey(Signature sig) {
        if (sig == null) return "";
        return switch (sig) {
            case ABYSSAL_STING -> "morph.ability.aquamirae.scyphoid.no_target";
            case DEVOUR        -> "morph.ability.aquamirae.maw.no_target";
            // Only ABYSSAL_STING and DEVOUR can miss, as they alone use lookTarget.
            default            -> "";  // other signatures need no target
        };
    }

    /** The non-empty message and miss keys of a signature. */
    public static List<String> langKeys(Signature sig) {
        // Null or NONE gives an empty list; a targeted signature gives two keys, message first.
        List<String> out = new ArrayList<>(2);
        if (!messageKey(sig).isEmpty()) out.add(messageKey(sig));
        if (!missKey(sig).isEmpty()) out.add(missKey(sig));
        // The returned list cannot be modified.
        return List.copyOf(out);
    }

    // --- sounds ----------------------------------------------------------------------------

    /**
     * The Aquamirae sound path played for a signature, or {@code ""} when it uses the vanilla
     * fallback.
     */
    public static String soundPath(Signature sig) {
        if (sig == null) return "";
        return switch (sig) {
            // An empty path makes modSound return null, so the caller's vanilla fallback plays.
            case NONE, LURE, BARB_BURST, DEVOUR, TOXIC_BLOOM -> "";
            case SPECTRAL_BARRAGE  -> "entity.captain_cornelia.horn";
            case ELECTRIC_SHOCK    -> "entity.eel.roar";
            case GILDED_DUST       -> "entity.golden_moth.ambient";
            case ABYSSAL_STING     -> "entity.deep_hurt";
            case HAUNT             -> "entity.deep_death";
        };
    }
}
