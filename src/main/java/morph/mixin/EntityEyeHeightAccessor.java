package morph.mixin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads and writes Entity's private eye-height field (MorphEyeHeight.applyField). The host's
 * Mixin applies it; the stand-in applies no mixins, so there the cast to this interface fails and
 * MorphEyeHeight catches it.
 */
@Mixin(Entity.class)
public interface EntityEyeHeightAccessor {
    @Accessor("eyeHeight")
    float morphosof$getEyeHeight();

    @Accessor("eyeHeight")
    void morphosof$setEyeHeight(float eyeHeight);
}
