/*
 * Maps an entity id to a land walking scale. Ids are trimmed and lowercased first, so "
 * Minecraft:Turtle " gets the turtle scale. Null or any other id gets 1.0.
 */
package morph;

/**
 * Karada yürüme ritmi için morph'a özgü ölçek; şimdilik yalnız kaplumbağa için
 * 1.0'dan farklıdır.
 */
public final class MorphWalkPacing {
    private MorphWalkPacing() {}

    public static final double PLAYER_WALK_DISTANCE = 0.21585;
    public static final double TURTLE_LAND_DISTANCE = 0.08375;
    /**
     * Equals TURTLE_LAND_DISTANCE / PLAYER_WALK_DISTANCE, that is 0.08375 / 0.21585 ≈ 0.3880.
     */
    public static final double TURTLE_LAND_WALK_SCALE = 0.3880009265693769;
    public static final String TURTLE_ID = "minecraft:turtle";

    public static double landWalkScale(String entityId) {
        if (entityId == null) return 1.0;
        String id = entityId.trim().toLowerCase(java.util.Locale.ROOT);
        if (TURTLE_ID.equals(id)) return TURTLE_LAND_WALK_SCALE;
        return 1.0;
    }

    public static boolean paced(String entityId) {
        return landWalkScale(entityId) != 1.0;
    }
}
