package morph;

import net.minecraft.world.entity.player.Player;

/**
 * Whether a Mowzie's Mobs morph should play its walk cycle. Nothing in this tree names Mowzie's
 * walk-state API, so the answer is always no, as for a player who stands still.
 */
public final class MowzieWalkState {
    private MowzieWalkState() {}

    public static boolean shouldWalk(Player player) {
        return false;
    }
}
