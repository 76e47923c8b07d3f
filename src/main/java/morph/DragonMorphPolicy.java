package morph;

/**
 * Dragon-morph rules read by {@link MorphAbilityHud}: which dragon family a namespace is, and the
 * breath, skill, charge and sustained-aura abilities it shows rows for.
 *
 * <p>No species has a breath, skill, charge or aura yet, so the HUD draws no dragon rows.</p>
 */
public final class DragonMorphPolicy {

    /** Dragon family of a morph namespace. */
    public enum Kind {
        /** Not a dragon. */
        NONE,
        /** Dragons of Berk. */
        BERK
    }

    private static final String BERK_NS = "dragonsofberk";

    private DragonMorphPolicy() {}

    /** BERK for the Dragons of Berk namespace; every other namespace (Book of Dragons too, which has no Kind) is NONE. */
    public static Kind kindOf(String namespace) {
        // Equals is called on the constant, so a null namespace gives NONE rather than throwing.
        // Matching is exact and case-sensitive.
        return BERK_NS.equals(namespace) ? Kind.BERK : Kind.NONE;
    }

    /**
     * False for every species; this is why the HUD draws no breath row.
     */
    public static boolean hasBreathAbility(String namespace, String path) {
        return false;
    }

    /**
     * False for every species, so no skill row is drawn either.
     */
    public static boolean hasSecondaryAbility(String namespace, String path) {
        return false;
    }

    /** Row label; only read for a species with a breath or skill, which none has yet. */
    public static String abilityLabel(String namespace, String species, boolean secondary) {
        return "";
    }

    /**
     * Cooldown key: the species for the breath; the skill runs on its own clock with ":skill",
     * as {@link MorphAbilityRouting#pokemonCooldownKey(String, boolean)} does.
     */
    public static String abilityCooldownKey(String species, boolean secondary) {
        // For example, species "foo" gives "foo" for the breath and "foo:skill" for the skill.
        return secondary ? species + ":skill" : species;
    }

    /**
     * Every kind gets 0 seconds, whichever Kind is passed.
     */
    public static int breathCooldownSeconds(Kind kind) {
        return 0;
    }

    public static int secondaryCooldownSeconds(Kind kind) {
        return 0;
    }

    public static boolean berkChargeable(String path) {
        return false;
    }

    /** Shots per charge series; the HUD floors it at 1. */
    public static int berkShotAllowance(String species) {
        return 0;
    }

    public static boolean berkSustainsAbility(String species) {
        // False for every species, so the sustained ticks and cooldown below are never read for a
        // row.
        return false;
    }

    public static int berkSustainedTicks(String species) {
        return 0;
    }

    public static int berkSustainedCooldownSeconds(String species) {
        return 0;
    }
}
