/*
 * Scales the distance argument that getMaxZoom receives by MorphCameraDistance.scale() before
 * vanilla uses it.
 */
package morph.mixin;

import morph.MorphCameraDistance;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** The third-person camera stands off by the vanilla distance times MorphCameraDistance.scale(). */
@Mixin(Camera.class)
public abstract class CameraDistanceMixin {

    @ModifyVariable(method = "getMaxZoom", at = @At("HEAD"), argsOnly = true)
    private double morphosof$scaleDistance(double distance) {
        // A scale of 1 keeps the vanilla distance, and a scale of 2 turns 4 into 8.
        return distance * MorphCameraDistance.scale();
    }
}
