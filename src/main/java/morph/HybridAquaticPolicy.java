package morph;

import java.util.Locale;

/**
 * Classifies Hybrid Aquatic mob ids: which entries are living animals, which of
 * those live on the shore, and which dry out on land or glide.
 */
public final class HybridAquaticPolicy {
    /**
     * Namespace of Hybrid Aquatic ids; PREFIX adds the colon, so "hybrid_aquatic:lobster" has path
     * "lobster".
     */
    public static final String NS = "hybrid_aquatic";
    private static final String PREFIX = NS + ":";

    /**
     * Matched against the exact lower-cased path, so entries must be lower case with no namespace.
     */
    private static final String[] NON_LIVING = {
            "depth_charge", "small_tnt",
            "cavitation_bubble", "starfish_projectile"
    };

    private static final String[] SHORE_DWELLERS = {
            "lobster", "shrimp", "crayfish", "giant_isopod",
            "otter", "dugong", "manatee", "orca",
            "sea_slug", "scalyfoot_snail", "sea_cucumber", "sea_urchin", "starfish",
            "karkinos", "karcinogen", "karcinoma", "shell_beast", "beakling", "argonaut"
    };

    /**
     * Any path ending in this counts as a shore dweller, without having to be listed.
     */
    private static final String CRAB_SUFFIX = "_crab";
    private static final String GLIDER = "flying_fish";

    private HybridAquaticPolicy() {}

    /** Path portion of a {@code hybrid_aquatic:*} id, or empty if it isn't one. */
    public static String pathOf(String mobId) {
        if (mobId == null) return "";
        // Trims and lower-cases before matching, so " Hybrid_Aquatic:Lobster " yields "lobster".
        String id = mobId.trim().toLowerCase(Locale.ROOT);
        if (!id.startsWith(PREFIX)) return "";
        return id.substring(PREFIX.length());
    }

    public static boolean isHybridAquatic(String mobId) {
        return mobId != null && mobId.trim().toLowerCase(Locale.ROOT).startsWith(PREFIX);
    }

    /** False for non-hybrid ids and the mod's non-living entries (explosives, projectiles, bubbles). */
    public static boolean living(String mobId) {
        String path = pathOf(mobId);
        if (path.isEmpty()) return false;
        // Linear scan; the list is small enough that no set is needed.
        for (String dead : NON_LIVING) if (dead.equals(path)) return false;
        return true;
    }

    public static boolean shoreDweller(String mobId) {
        String path = pathOf(mobId);
        if (path.isEmpty()) return false;
        if (path.endsWith(CRAB_SUFFIX)) return true; // "<biome>_crab" family
        for (String shore : SHORE_DWELLERS) if (shore.equals(path)) return true;
        return false;
    }

    /** A living, purely-aquatic hybrid – the animals that dry out
     *  whenever they step out of water. */
    public static boolean driesOnLand(String mobId) {
        // Non-hybrid ids fail living(), so this is false for them.
        return living(mobId) && !shoreDweller(mobId);
    }

    public static boolean glides(String mobId) {
        return GLIDER.equals(pathOf(mobId));
    }
}
