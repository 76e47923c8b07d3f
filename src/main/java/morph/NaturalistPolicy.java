package morph;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Naturalist-specific ability rules keyed on the {@code naturalist} namespace: which creature paths have a
 * signature ability, the ability tuning values, cooldowns, lang keys and sound paths.
 *
 * <p>No net.minecraft/Forge import here, so these are plain lookups.</p>
 */
public final class NaturalistPolicy {

    /** The only namespace every rule keys on. */
    public static final String NS = "naturalist";

    private NaturalistPolicy() {
    }

    /** Every creature path that has a signature ability. */
    public static final List<String> SIGNATURE_PATHS = List.of(
            "bear", "lion", "alligator", "elephant", "rhino", "hippo",
            "giraffe", "moose", "boar",
            "snake", "coral_snake", "rattlesnake", "vulture");

    // Ability tuning values used by NaturalistAbilityHelper.
    public static final double ROAR_RADIUS = 8.0;
    /**
     * Radii and ranges are in blocks, *_TICKS in game ticks (20 per second), damage in
     * half-hearts.
     */
    public static final double ROAR_KNOCKBACK = 1.2;
    public static final int ROAR_WEAKNESS_TICKS = 120;
    public static final float POUNCE_DAMAGE = 6.0F;
    public static final double POUNCE_RADIUS = 4.0;
    public static final double POUNCE_PUSH = 0.9;
    public static final float ROLL_DAMAGE = 9.0F;
    public static final double ROLL_RANGE = 3.5;
    public static final int ROLL_SLOW_TICKS = 100;
    public static final double SLAM_RADIUS = 6.0;
    public static final float SLAM_DAMAGE = 5.0F;
    public static final double SLAM_KNOCKBACK = 1.3;
    public static final int SLAM_SLOW_TICKS = 60;
    public static final double CHARGE_PUSH = 1.1;
    public static final float CHARGE_DAMAGE = 7.0F;
    public static final double CHARGE_RADIUS = 3.0;
    public static final float CRUSH_DAMAGE = 8.0F;
    public static final double CRUSH_RANGE = 3.5;
    public static final int CRUSH_SLOW_TICKS = 120;
    public static final float KICK_DAMAGE = 7.0F;
    public static final double KICK_RANGE = 6.0;
    public static final double RAM_RADIUS = 5.0;
    public static final float RAM_DAMAGE = 6.0F;
    public static final double RAM_KNOCKBACK = 1.1;
    public static final float GORE_DAMAGE = 6.0F;
    public static final double GORE_RANGE = 3.5;
    public static final double GORE_PUSH = 1.0;
    public static final float VENOM_DAMAGE = 4.0F;
    public static final double VENOM_RANGE = 4.0;
    public static final int VENOM_POISON_TICKS = 200;
    public static final int FEAST_REGEN_TICKS = 100;
    /**
     * Food points handed to FoodData together with a fixed 0.5 saturation modifier.
     */
    public static final int FEAST_SATURATION = 6;

    // ── namespace and id helpers ──

    public static boolean isNaturalist(String namespace) {
        return NS.equals(namespace);
    }

    /** The path part of a {@code "namespace:<path>"} id (trimmed, lowercased), or empty if there is none. */
    public static String pathOf(String fullId) {
        // Lowercases with Locale.ROOT so ids parse the same under any default locale, e.g.
        // Turkish.
        if (fullId == null) {
            return "";
        }
        String id = fullId.trim().toLowerCase(Locale.ROOT);
        int colon = id.indexOf(':');
        // Rejects a leading colon and a trailing colon: ":bear" and "bear:" both yield "". The
        // namespace is not checked. "a:b:c" gives "b:c".
        if (colon <= 0 || colon == id.length() - 1) {
            return "";
        }
        return id.substring(colon + 1);
    }

    /** True only for a {@code naturalist:<path>} id with a non-empty path. */
    public static boolean isNaturalistId(String fullId) {
        if (fullId == null) {
            return false;
        }
        String id = fullId.trim().toLowerCase(Locale.ROOT);
        // Requires at least one character after "naturalist:"; the path itself is not validated.
        return id.startsWith(NS + ":") && id.length() > NS.length() + 1;
    }

    // ── signatures ───────────────────────────────────────────────────────────────────────────

    /** The signature ability a creature path maps to. */
    public enum Signature {
        /** No special signature. */
        NONE,
        /** Bear - ROAR. */
        ROAR,
        /** Lion - POUNCE. */
        POUNCE,
        /** Alligator - DEATH-ROLL. */
        DEATH_ROLL,
        /** Elephant - TRUNK-SLAM. */
        TRUNK_SLAM,
        /** Rhino - CHARGE. */
        CHARGE,
        /** Hippo - JAW-CRUSH. */
        JAW_CRUSH,
        /** Giraffe - NECK-KICK. */
        NECK_KICK,
        /** Moose - ANTLER-RAM. */
        ANTLER_RAM,
        /** Boar - GORE. */
        GORE,
        /** Snake/coral_snake/rattlesnake - VENOM-BITE (poison). */
        VENOM_BITE,
        /** Vulture - CARRION-FEAST (regen + saturation). */
        CARRION_FEAST
    }

    /** The signature for the given bound morph path. */
    public static Signature signature(String path) {
        // Matching ignores case and surrounding whitespace, but it must be the bare path, not
        // "naturalist:bear".
        if (path == null) {
            return Signature.NONE;
        }
        // Keep this switch in step with SIGNATURE_PATHS and with the cases in
        // NaturalistAbilityHelper.apply.
        return switch (path.trim().toLowerCase(Locale.ROOT)) {
            case "bear" -> Signature.ROAR;
            case "lion" -> Signature.POUNCE;
            case "alligator" -> Signature.DEATH_ROLL;
            case "elephant" -> Signature.TRUNK_SLAM;
            case "rhino" -> Signature.CHARGE;
            case "hippo" -> Signature.JAW_CRUSH;
            case "giraffe" -> Signature.NECK_KICK;
            case "moose" -> Signature.ANTLER_RAM;
            case "boar" -> Signature.GORE;
            // The whole snake family shares one signature.
            case "snake", "coral_snake", "rattlesnake" -> Signature.VENOM_BITE;
            case "vulture" -> Signature.CARRION_FEAST;
            default -> Signature.NONE;
        };
    }

    /** True when the path routes to a signature, i.e. not {@link Signature#NONE}. */
    public static boolean hasSignature(String path) {
        return signature(path) != Signature.NONE;
    }

    /** The snake family that shares the single VENOM-BITE signature. */
    public static boolean snakeFamily(String path) {
        return switch (normalize(path)) {
            case "snake", "coral_snake", "rattlesnake" -> true;
            default -> false;
        };
    }

    /**
     * Predator paths: bear, lion, alligator, rhino, hippo, giraffe, moose, boar. Elephant, the snake family and
     * vulture are not included.
     */
    public static boolean predator(String path) {
        // Unlike signature(), null is turned into "" here rather than handled separately.
        return switch (normalize(path)) {
            case "bear", "lion", "alligator", "rhino", "hippo", "giraffe", "moose", "boar" -> true;
            default -> false;
        };
    }

    private static String normalize(String path) {
        return path == null ? "" : path.trim().toLowerCase(Locale.ROOT);
    }

    /** Per-signature active cooldown in seconds; 0 for {@link Signature#NONE} or null. */
    public static int cooldownSeconds(Signature sig) {
        if (sig == null) {
            return 0;
        }
        // An exhaustive switch with no default, so a new constant fails to compile until it is
        // given a cooldown.
        return switch (sig) {
            case ROAR -> 8;
            case POUNCE -> 6;
            case DEATH_ROLL -> 7;
            case TRUNK_SLAM -> 8;
            case CHARGE -> 10;
            case JAW_CRUSH -> 8;
            case NECK_KICK -> 7;
            case ANTLER_RAM -> 8;
            case GORE -> 6;
            case VENOM_BITE -> 5;
            case CARRION_FEAST -> 20;
            case NONE -> 0;
        };
    }

    /** The lang key shown after a signature fires. Empty for {@link Signature#NONE}. */
    public static String messageKey(Signature sig) {
        if (sig == null) {
            return "";
        }
        return switch (sig) {
            case ROAR -> "morph.ability.naturalist.bear.roar";
            case POUNCE -> "morph.ability.naturalist.lion.pounce";
            case DEATH_ROLL -> "morph.ability.naturalist.alligator.roll";
            case TRUNK_SLAM -> "morph.ability.naturalist.elephant.slam";
            case CHARGE -> "morph.ability.naturalist.rhino.charge";
            case JAW_CRUSH -> "morph.ability.naturalist.hippo.crush";
            case NECK_KICK -> "morph.ability.naturalist.giraffe.kick";
            case ANTLER_RAM -> "morph.ability.naturalist.moose.ram";
            case GORE -> "morph.ability.naturalist.boar.gore";
            case VENOM_BITE -> "morph.ability.naturalist.snake.venom";
            case CARRION_FEAST -> "morph.ability.naturalist.vulture.feast";
            case NONE -> "";
        };
    }

    /**
     * The lang key shown when a targeted signature found no target. Empty for every signature that does not
     * pick a single target.
     */
    public static String missKey(Signature sig) {
        // Only signatures that pick a single target have a key here. GORE has one although its
        // ability never returns it.
        if (sig == null) {
            return "";
        }
        return switch (sig) {
            case DEATH_ROLL -> "morph.ability.naturalist.alligator.no_target";
            case JAW_CRUSH -> "morph.ability.naturalist.hippo.no_target";
            case NECK_KICK -> "morph.ability.naturalist.giraffe.no_target";
            case GORE -> "morph.ability.naturalist.boar.no_target";
            case VENOM_BITE -> "morph.ability.naturalist.snake.no_target";
            default -> "";
        };
    }

    /**
     * Every non-empty lang key {@code sig} can produce (the action key and, where one exists, the no-target
     * key). {@link Signature#NONE} maps to none.
     */
    public static List<String> langKeys(Signature sig) {
        ArrayList<String> out = new ArrayList<>(2);
        if (!messageKey(sig).isEmpty()) {
            out.add(messageKey(sig));
        }
        if (!missKey(sig).isEmpty()) {
            out.add(missKey(sig));
        }
        // The result is immutable. It is empty for NONE and null, and holds one key for area
        // signatures.
        return List.copyOf(out);
    }

    /**
     * The Naturalist sound path played for each signature by {@link NaturalistAbilityHelper}. ANTLER_RAM and
     * NONE have none ({@code ""}), so the helper's vanilla fallback sound plays instead.
     */
    public static String soundPath(Signature sig) {
        if (sig == null) {
            return "";
        }
        return switch (sig) {
            case ROAR -> "entity.bear.ambient";
            case POUNCE -> "entity.lion.roar";
            case DEATH_ROLL -> "entity.alligator.ambient";
            case TRUNK_SLAM -> "entity.elephant.ambient";
            case CHARGE -> "entity.rhino.scrape";
            case JAW_CRUSH -> "entity.hippo.ambient";
            case NECK_KICK -> "entity.giraffe.ambient";
            // No mod sound, so the fallback always plays; modSound returns null for an empty path.
            case ANTLER_RAM -> "";
            case GORE -> "entity.boar.ambient";
            case VENOM_BITE -> "entity.snake.hiss";
            case CARRION_FEAST -> "entity.vulture.ambient";
            case NONE -> "";
        };
    }

}
