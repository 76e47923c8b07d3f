package morph;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;

/**
 * The Dragons of Berk species whose shots regenerate, for {@link MorphAbilityHud}'s charge row.
 */
public final class BerkChargeSpecies {

    private BerkChargeSpecies() {}

    /** The regenerating species of the type, or null; the dragon mod is absent, so always null. */
    @Nullable
    public static String of(EntityType<?> type) {
        // The type is never read; every call gives null.
        return null;
    }
}
