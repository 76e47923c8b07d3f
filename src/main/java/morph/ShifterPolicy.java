package morph;

/**
 * Pure Shifter race rules; {@link ShifterGate} wraps them with the config and the capability.
 */
public final class ShifterPolicy {
    private ShifterPolicy() {
    }

    /**
     * One roll: a dice in [0, 1) below the (clamped) chance makes a Shifter. A chance of 0 never
     * grants the race, a chance of 1 always does, and a NaN dice never does.
     */
    public static boolean roll(double dice, double chance) {
        // With a chance of 0.25, a dice of 0.1 grants the race and 0.25 does not; a chance of 1.5
        // clamps to 1, so every dice in [0, 1) grants it.
        return dice < clampChance(chance);
    }

    /**
     * With the mode off everyone may morph; with it on only Shifters may.
     */
    public static boolean canMorph(boolean modeOn, boolean isShifter) {
        return !modeOn || isShifter;
    }

    /**
     * Keeps a chance inside [0, 1]. NaN counts as 0 (no roll grants the race), so a broken value
     * never hands the race out.
     */
    public static double clampChance(double chance) {
        // Checked first because Math.min and Math.max return NaN if either argument is NaN.
        if (Double.isNaN(chance)) {
            return 0.0D;
        }
        // For example, -0.2 becomes 0 and 1.7 becomes 1.
        return Math.max(0.0D, Math.min(1.0D, chance));
    }
}
