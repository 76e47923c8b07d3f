package morph;

import net.minecraft.world.entity.player.Player;

/**
 * Forces the player's use-item state while {@link SculptorGeomancy} drives Mowzie's gauntlet.
 *
 * <p>Without Mowzie's Mobs there is no gauntlet to use: nothing begins, and ending or refreshing
 * a use that never began does nothing.</p>
 */
public final class MorphUseItemAccess {

    private MorphUseItemAccess() {}

    /** Starts the forced gauntlet use; false, as there is no gauntlet without the mod. */
    public static boolean beginGauntletUse(Player player) {
        // Callers must treat false as no use begun; endUse and refreshGauntletUse are then no-ops.
        return false;
    }

    public static void endUse(Player player) {
    }

    public static void refreshGauntletUse(Player player) {
    }

    /** The use state, for the debug log. */
    public static String describe(Player player) {
        // Fixed text, as there is never a use state to report.
        return "no gauntlet use (mowziesmobs not loaded)";
    }
}
