package morph;

import java.util.UUID;

/**
 * Client mirror of a Berk dragon's sustained ability (aura), read by {@link MorphAbilityHud}.
 *
 * <p>No dragon ability sends its state yet, so the mirror is empty: no live aura and no aura
 * cooldown.</p>
 */
public final class BerkAbilityState {

    private BerkAbilityState() {}

    /** Ticks the aura stays live; 0 when none is. */
    public static int mirrorRemainingTicks(UUID player, int nowTick) {
        // 0 for every player and tick.
        return 0;
    }

    /** Ticks left on the species' aura cooldown; 0 when ready. */
    public static int mirrorCooldownRemainingTicks(UUID player, String species, int nowTick) {
        // 0 for every species, so the aura always reads as ready.
        return 0;
    }
}
