package morph;

/** Büyük morf = büyük menzil: a morph bigger than a human gets reach in proportion to its size. */
public final class MorphReach {

    /** The vanilla player's reach, used when the morph has no reach attribute of its own. */
    public static final double PLAYER_ENTITY_REACH = 3.0;
    /**
     * Used when the morph has no block reach of its own.
     */
    public static final double PLAYER_BLOCK_REACH = 4.5;

    /** Upper limit of a scaled reach (the same cap the attribute handler writes with). */
    public static final double MAX_REACH = 12.0;

    private MorphReach() {}

    /** Effective size of the morph body: height, or the weighted width when that is larger. */
    public static double morphSize(float width, float height) {
        // Delegates so that reach and view scaling agree on one size for each body.
        return MorphViewScale.effectiveSize(width, height);
    }

    /** Entity reach: the morph's own value (or the player's 3.0) times size over human height. */
    public static double entityReach(double own, double size, boolean bySize) {
        return scaled(own, PLAYER_ENTITY_REACH, size, bySize);
    }

    /** Block reach: the morph's own value (or the player's 4.5) times size over human height. */
    public static double blockReach(double own, double size, boolean bySize) {
        return scaled(own, PLAYER_BLOCK_REACH, size, bySize);
    }

    private static double scaled(double own, double playerReach, double size, boolean bySize) {
        // Without size scaling the morph keeps its own value (negative = none).
        if (!bySize) return own;
        // An own value at or below zero means none, so the player's default becomes the base.
        double base = own > 0.0 ? own : playerReach;
        // Sizes at or below human height never shrink the reach. Example: size 3.6 doubles it.
        double factor = size > MorphViewScale.BASE_HEIGHT ? size / MorphViewScale.BASE_HEIGHT : 1.0;
        // Capped: block reach 4.5 at size 5.4 triples to 13.5, which is cut to 12.
        return Math.min(MAX_REACH, base * factor);
    }
}
