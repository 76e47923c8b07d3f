/*
 * Fixed reach limit for using blocks, and a rule that aiming at a usable block takes priority.
 */
package morph;

public final class MorphBlockUsePolicy {

    public static final double BLOCK_USE_REACH = 4.5;

    private MorphBlockUsePolicy() {
    }

    public static boolean isWithinUseReach(double blockDistance) {
        return blockDistance <= BLOCK_USE_REACH;
    }

    public static boolean blockWins(boolean aimingAtUsableBlock) {
        return aimingAtUsableBlock;
    }
}
