package morph;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Behavior data for DeeperDarker mobs: which paths carry a signature ability,
 * the tuning numbers for those abilities, and their message, lang and sound keys.
 */
public final class DeeperDarkerPolicy {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private DeeperDarkerPolicy() {}

    /** Root namespace of the optional mod. */
    public static final String NS = "deeperdarker";

    /** Mob paths that carry a signature ability. */
    public static final List<String> SIGNATURE_PATHS = List.of(
        "stalker",
        "shattered",
        "shriek_worm",
        "sludge",
        "sculk_leech",
        "angler_fish",
        "sculk_snapper"
    );
    /** Sculk-dwelling mob path that carries no signature ability. */
    public static final String NEUTRAL_PATH = "sculk_centipede";

    /** The entity id a slime-family mob splits into. */
    public static final String SPLIT_ENTITY_ID = "deeperdarker:sludge";

    // Ring attack (stalker)
    public static final double RING_RADIUS = 7.0;
    public static final float RING_DAMAGE = 6.0F;
    public static final double RING_KNOCKBACK = 1.1;
    public static final int RING_DARKNESS_TICKS = 100;
    // Vibration hunt (shattered)
    public static final double SENSE_RADIUS = 16.0;
    public static final int SENSE_GLOW_TICKS = 200;
    // Shriek (shriek_worm)
    public static final double SHRIEK_RADIUS = 8.0;
    public static final float SHRIEK_DAMAGE = 4.0F;
    public static final int SHRIEK_DARKNESS_TICKS = 140;
    // Leech drain (sculk_leech)
    public static final double LEECH_RANGE = 3.5;
    public static final float LEECH_DAMAGE = 5.0F;
    public static final float LEECH_HEAL = 3.0F;
    // Lure (angler_fish)
    public static final double LURE_RADIUS = 9.0;
    public static final double LURE_PULL = 0.85;
    public static final int LURE_GLOW_TICKS = 100;

    /**
     * Each constant except NONE pairs with one entry of SIGNATURE_PATHS through signature(); a new
     * path needs a case there and in cooldownSeconds, messageKey and soundPath.
     */
    public enum Signature {
        /** No signature ability. */
        NONE,
        RING_ATTACK,      //  stalker
        VIBRATION_HUNT,   //  shattered
        SHRIEK,           //  shriek_worm
        SLIME_SPLIT,      //  sludge
        LEECH_DRAIN,      //  sculk_leech
        LURE,             //  angler_fish
        ENCHANT_EXTRACT   //  sculk_snapper
    }

    /** Is the namespace part of DeeperDarker. */
    public static boolean isDeeper(String namespace) {
        return NS.equals(namespace);
    }

    /** Pull the entity path off a full id, or "" when the id is malformed. */
    public static String pathOf(String fullId) {
        // Null gives "" rather than throwing, the same as a malformed id.
        if (fullId == null) return "";
        String id = fullId.trim().toLowerCase(Locale.ROOT);
        int c = id.indexOf(':');
        // A colon at index 0 (no namespace), a trailing colon (no path) or no colon at all gives
        // "". Only the first colon splits, so " DeeperDarker:Stalker " gives "stalker" and "a:b:c"
        // gives "b:c".
        return (c <= 0 || c == id.length() - 1) ? "" : id.substring(c + 1);
    }

    /** True iff the full id is a DeeperDarker mob. */
    public static boolean isDeeperId(String fullId) {
        if (fullId == null) return false;
        String id = fullId.trim().toLowerCase(Locale.ROOT);
        // The length check rejects a bare "deeperdarker:" with an empty path. Any path under the
        // namespace counts, not just SIGNATURE_PATHS.
        return id.startsWith(NS + ":") && id.length() > NS.length() + 1;
    }

    /** The signature wired for a path, or Signature.NONE. */
    public static Signature signature(String path) {
        if (path == null) return Signature.NONE;
        // Trimmed and lowercased like pathOf, so " Stalker" still maps to RING_ATTACK.
        return switch (path.trim().toLowerCase(Locale.ROOT)) {
            case "stalker"      -> Signature.RING_ATTACK;
            case "shattered"    -> Signature.VIBRATION_HUNT;
            case "shriek_worm"  -> Signature.SHRIEK;
            case "sludge"       -> Signature.SLIME_SPLIT;
            case "sculk_leech"  -> Signature.LEECH_DRAIN;
            case "angler_fish"  -> Signature.LURE;
            case "sculk_snapper"-> Signature.ENCHANT_EXTRACT;
            default             -> Signature.NONE;
        };
    }

    /** True when the path carries a wired signature. */
    public static boolean hasSignature(String path) {
        return signature(path) != Signature.NONE;
    }

    /** True for the slime species sludge. */
    public static boolean slimeFamily(String path) {
        String p = normalize(path);
        return "sludge".equals(p);
    }

    /** The family split entity id, or "" for a non-slime path. */
    public static String splitEntityId(String namespace, String path) {
        // The namespace must equal NS exactly, with no trimming or lowercasing, while the path is
        // normalized.
        return (isDeeper(namespace) && slimeFamily(path)) ? SPLIT_ENTITY_ID : "";
    }

    /** True for the glowing mob (angler_fish). */
    public static boolean glows(String path) {
        String p = normalize(path);
        return "angler_fish".equals(p);
    }

    /** True for the sculk-dwelling mobs. */
    public static boolean sculkDweller(String path) {
        String p = normalize(path);
        return switch (p) {
            // This includes NEUTRAL_PATH and leaves out sludge and angler_fish.
            case "stalker", "shattered", "shriek_worm", "sculk_leech",
                 "sculk_centipede", "sculk_snapper" -> true;
            default -> false;
        };
    }

    private static String normalize(String path) {
        return path == null ? "" : path.trim().toLowerCase(Locale.ROOT);
    }

    /** Per-ability cooldown seconds; NONE has no cooldown. */
    public static int cooldownSeconds(Signature s) {
        if (s == null) return 0;
        // There is no default branch, so adding a Signature constant stops compilation until it
        // gets a cooldown here.
        return switch (s) {
            case RING_ATTACK    -> 8;
            case VIBRATION_HUNT -> 20;
            case SHRIEK         -> 10;
            case SLIME_SPLIT    -> 12;
            case LEECH_DRAIN    -> 6;
            case LURE           -> 10;
            case ENCHANT_EXTRACT-> 30;
            case NONE           -> 0;
        };
    }

    /** The owner-action-bar message key for a signature, or "" when NONE. */
    public static String messageKey(Signature s) {
        if (s == null) return "";
        // This is exhaustive like cooldownSeconds, so every constant needs a key or an explicit
        // "".
        return switch (s) {
            case RING_ATTACK    -> "morph.ability.deeperdarker.stalker.ring";
            case VIBRATION_HUNT -> "morph.ability.deeperdarker.shattered.sense";
            case SHRIEK         -> "morph.ability.deeperdarker.shriek_worm.shriek";
            case SLIME_SPLIT    -> "morph.ability.deeperdarker.sludge.split";
            case LEECH_DRAIN    -> "morph.ability.deeperdarker.sculk_leech.drain";
            case LURE           -> "morph.ability.deeperdarker.angler_fish.lure";
            case ENCHANT_EXTRACT-> "morph.ability.deeperdarker.sculk_snapper.extract";
            case NONE           -> "";
        };
    }

    /** The owner miss message key for a signature, or "" when it has none. */
    public static String missKey(Signature s) {
        if (s == null) return "";
        // Only these two abilities can miss; every other signature falls through to "".
        return switch (s) {
            case LEECH_DRAIN    -> "morph.ability.deeperdarker.sculk_leech.no_target";
            case ENCHANT_EXTRACT-> "morph.ability.deeperdarker.sculk_snapper.no_item";
            default             -> "";
        };
    }

    /** The lang keys a signature uses. */
    public static List<String> langKeys(Signature s) {
        // The order is always message key, then miss key; NONE or null yields an empty,
        // unmodifiable list.
        List<String> out = new ArrayList<>(2);
        if (!messageKey(s).isEmpty()) out.add(messageKey(s));
        if (!missKey(s).isEmpty()) out.add(missKey(s));
        return List.copyOf(out);
    }

    /** The sound path a signature plays, or "" when it has none. */
    public static String soundPath(Signature s) {
        if (s == null) return "";
        return switch (s) {
            case RING_ATTACK    -> "entity.stalker.notice";
            case VIBRATION_HUNT -> "entity.shattered.notice";
            case SHRIEK         -> "entity.shriek_worm.ambient";
            // The split plays no sound of its own.
            case SLIME_SPLIT    -> "";
            case LEECH_DRAIN    -> "entity.leech.hurt";
            case LURE           -> "entity.angler_fish.flop";
            case ENCHANT_EXTRACT-> "entity.snapper.sniff";
            // Unlike the switches above, this default means a new constant silently gets no sound.
            default             -> "";
        };
    }
}
