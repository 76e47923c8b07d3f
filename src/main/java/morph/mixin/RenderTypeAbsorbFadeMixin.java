/*
 * Hooks the RenderType factory methods for solid, cutout, no-cull, z-offset and smooth-cutout
 * entity types. While MorphAbsorbFade.swapping() reports true, each of them instead returns the
 * type built by RenderType.m_110454_ for the same texture. Every injector runs at its target's
 * return and passes the texture and an outline flag to one shared helper, which reads the swapping
 * flag at call time and keeps no state.
 */
package morph.mixin;

import morph.MorphAbsorbFade;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RenderType.class)
public abstract class RenderTypeAbsorbFadeMixin {

    /**
     * require = 0 lets loading continue if a target is absent, leaving that hook unapplied.
     * cancellable is what permits setReturnValue in the helper.
     */
    @Inject(method = "entitySolid", at = @At("RETURN"), cancellable = true, require = 0)
    private static void morphosof$fadeEntitySolid(ResourceLocation texture, CallbackInfoReturnable<RenderType> cir) {
        // The one-argument factory has no outline parameter, so true is passed.
        morphosof$fade(cir, texture, true);
    }

    @Inject(method = "entityCutout", at = @At("RETURN"), cancellable = true, require = 0)
    private static void morphosof$fadeEntityCutout(ResourceLocation texture, CallbackInfoReturnable<RenderType> cir) {
        morphosof$fade(cir, texture, true);
    }

    /**
     * The full descriptor selects the two-argument overload, whose outline flag is forwarded
     * unchanged.
     */
    @Inject(method = "entityCutoutNoCull(Lnet/minecraft/resources/ResourceLocation;Z)Lnet/minecraft/client/renderer/RenderType;", at = @At("RETURN"), cancellable = true, require = 0)
    private static void morphosof$fadeEntityCutoutNoCull(ResourceLocation texture, boolean outline, CallbackInfoReturnable<RenderType> cir) {
        morphosof$fade(cir, texture, outline);
    }

    @Inject(method = "entityCutoutNoCullZOffset(Lnet/minecraft/resources/ResourceLocation;Z)Lnet/minecraft/client/renderer/RenderType;", at = @At("RETURN"), cancellable = true, require = 0)
    private static void morphosof$fadeEntityCutoutNoCullZOffset(ResourceLocation texture, boolean outline, CallbackInfoReturnable<RenderType> cir) {
        morphosof$fade(cir, texture, outline);
    }

    @Inject(method = "entitySmoothCutout", at = @At("RETURN"), cancellable = true, require = 0)
    private static void morphosof$fadeEntitySmoothCutout(ResourceLocation texture, CallbackInfoReturnable<RenderType> cir) {
        morphosof$fade(cir, texture, true);
    }

    // While an absorb fade is swapping, replace the opaque entity render type with the translucent one.
    private static void morphosof$fade(CallbackInfoReturnable<RenderType> cir, ResourceLocation texture, boolean outline) {
        // A null texture keeps the original result rather than building a replacement type from
        // it.
        if (texture == null) {
            return;
        }
        if (MorphAbsorbFade.swapping()) {
            // At RETURN the original type is already built and is simply discarded when this
            // overwrites it.
            cir.setReturnValue(RenderType.m_110454_(texture, outline));
        }
    }
}
