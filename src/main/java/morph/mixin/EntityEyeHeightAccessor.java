package morph.mixin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads and writes Entity's private eye-height field, so MorphEyeHeight.applyField can set a
 * morphed player's eye.
 */
@Mixin(Entity.class)
public interface EntityEyeHeightAccessor {
    /**
     * The name must match Entity's field, or the accessor fails when the mixin applies.
     */
    @Accessor("eyeHeight")
    float morphosof$getEyeHeight();

    @Accessor("eyeHeight")
    void morphosof$setEyeHeight(float eyeHeight);
}
