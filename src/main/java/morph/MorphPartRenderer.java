package morph;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Renderer bound to {@link MorphEntities#MORPH_PART}. Morph parts are invisible hitboxes, so the
 * inherited render draws nothing.
 */
@OnlyIn(Dist.CLIENT)
public class MorphPartRenderer extends EntityRenderer<MorphPartEntity> {
    /** Never bound for drawing; the block atlas is what renderers without a texture report. */
    private static final ResourceLocation NO_TEXTURE = new ResourceLocation("textures/atlas/blocks.png");

    /**
     * Holds no model, since parts are never drawn.
     */
    public MorphPartRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Returns one shared constant, so no location is built on each call, and the texture is never
     * sampled.
     */
    @Override
    public ResourceLocation m_5478_(MorphPartEntity entity) {
        return NO_TEXTURE;
    }
}
