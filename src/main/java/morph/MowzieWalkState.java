package morph;

import net.minecraft.world.entity.player.Player;

/**
 * Whether a morph should play its walk cycle: while the player moves over the ground since its
 * last tick began. Turning, standing, or only rising and falling is no walk (MorphSlideWatch takes
 * that as standing).
 */
public final class MowzieWalkState {
    /** Squared horizontal distance per tick under which the player counts as standing. */
    private static final double WALK_EPS = 1.0E-4;

    private MowzieWalkState() {}

    public static boolean shouldWalk(Player player) {
        // Measured against the position at the start of the tick. Y is left out, so jumping or
        // falling in place is not a walk.
        double dx = player.m_20185_() - player.f_19854_;
        double dz = player.m_20189_() - player.f_19856_;
        // Squared to avoid a root: the threshold of 1.0E-4 means 0.01 blocks per tick.
        return dx * dx + dz * dz > WALK_EPS;
    }
}
