package morph.mixin;

import morph.MorphRooted;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** A rooted morph or a troll in stone form keeps only the vertical part of its travel input. */
@Mixin(LivingEntity.class)
public abstract class LivingEntityTravelMixin {

    /**
     * This replaces the argument at the head, so all of travel uses the vector MorphRooted returns
     * instead of the input.
     */
    @ModifyVariable(method = "travel", at = @At("HEAD"), argsOnly = true)
    private Vec3 morphosof$rootTravel(Vec3 travelVector) {
        return MorphRooted.blockMovementVector((LivingEntity) (Object) this, travelVector);
    }
}
