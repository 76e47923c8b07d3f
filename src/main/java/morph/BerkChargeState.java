package morph;

import java.util.UUID;

/**
 * Client mirror of a Berk dragon's shot and charge state (shots in hand, regeneration, series
 * cooldown, key hold), read by {@link MorphAbilityHud}'s charge row.
 *
 * <p>No dragon ability sends its state yet, so the mirror is empty: no shots, nothing pending, no
 * hold, no cooldown.</p>
 */
public final class BerkChargeState {

    private BerkChargeState() {}

    /** Milliseconds until the next shot regenerates; 0 when none is pending. */
    public static long mirrorRegenRemaining(UUID player) {
        return 0L;
    }

    public static boolean mirrorOnSeriesCooldown(UUID player, String species) {
        // Always false, whatever the species.
        return false;
    }

    public static int mirrorRegenPending(UUID player, String species) {
        // 0 pending for every player and species.
        return 0;
    }

    /** Ticks the ability key has been held for a charge; 0 when not charging. */
    public static int holdTicks(UUID player, int nowTick) {
        return 0;
    }

    public static int mirrorShotsLeft(UUID player, String species) {
        // 0 shots left for every player and species.
        return 0;
    }

    /** Charge share 0..1 for a hold. */
    public static float chargeRatio(int hold) {
        // 0 for any hold, negative or large.
        return 0f;
    }

    /** Charge bar fill 0..1 (1 = full) for a hold. */
    public static float chargeFill(int hold) {
        // An empty bar for any hold.
        return 0f;
    }
}
