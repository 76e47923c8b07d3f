package morph;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Drawing of morph forms: each morphed player's fake entity (the body drawn in its place) and the
 * GUI and preview helpers the menus use. Entities are drawn through the game's entity render
 * dispatcher.
 */
@OnlyIn(Dist.CLIENT)
public final class RenderHandler {

    /** One fake entity per player, for the type it was made for. */
    private record Fake(EntityType<?> type, Entity entity) {}

    private static final Map<UUID, Fake> FAKES = new ConcurrentHashMap<>();

    private RenderHandler() {}

    /**
     * The player's fake entity for the morph type, created in the player's level on first use and
     * kept until the type changes or {@link #resetCache()}. Null when the type can't be created.
     */
    public static Entity ensureFakeEntity(Player player, EntityType<?> type) {
        if (player == null || type == null) return null;
        UUID id = player.m_20148_();
        Fake fake = FAKES.get(id);
        if (fake != null && fake.type() == type) return fake.entity();
        Entity entity = type.m_20615_(player.m_9236_());
        if (entity == null) {
            FAKES.remove(id);
            return null;
        }
        FAKES.put(id, new Fake(type, entity));
        return entity;
    }

    /** Forgets every fake entity, so the next draw builds them from the current morph state. */
    public static void resetCache() {
        FAKES.clear();
    }

    /**
     * Draws the entity standing in the GUI box at (x, y) of the given size, filling about 55% of
     * it as the style previews do. The mouse position is not used.
     */
    public static void renderEntityInInventory(GuiGraphics g, int x, int y, int size, LivingEntity entity,
                                               int mouseX, int mouseY) {
        if (g == null || entity == null) return;
        Minecraft mc = Minecraft.m_91087_();
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        try {
            ps.m_85837_(x + size / 2.0, y + size, 50.0);
            float maxDim = Math.max(0.15f, Math.max(entity.m_20205_(), entity.m_20206_()));
            float scale = Math.max(2.0f, size * 0.55f / maxDim);
            ps.m_85841_(scale, -scale, scale);
            MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
            mc.m_91290_().m_114384_(entity, 0, 0, 0, 0f, 1f, ps, buffer, LightTexture.f_85889_);
            buffer.m_109911_();
        } finally {
            ps.m_85849_();
        }
    }

    /**
     * One frame of an absorb style's preview at progress animTime (0..1): the style's art around
     * the entity and the entity moved and faded as MorphAbsorbArt.motion says, the way
     * MorphAbsorbFx draws a victim (there is no absorber here, so the pull is not applied).
     */
    public static void renderAbsorbPreview(int absorbStyle, LivingEntity entity, PoseStack ps,
                                           MultiBufferSource.BufferSource buffer, float animTime,
                                           RandomSource rand) {
        if (entity == null) return;
        float[] m = MorphAbsorbArt.motion(absorbStyle, animTime, entity.m_20206_());
        float rise = m[MorphAbsorbArt.MOTION_RISE];
        ps.m_85836_();
        try {
            ps.m_85837_(0, rise, 0);
            MorphAbsorbArt.draw(absorbStyle, ps, buffer, entity.m_20206_(), entity.m_20205_(), animTime, -rise, rand);
            float scale = m[MorphAbsorbArt.MOTION_SCALE];
            float alpha = m[MorphAbsorbArt.MOTION_ALPHA];
            if (scale <= 0f || alpha <= 0f) return;
            float twist = m[MorphAbsorbArt.MOTION_TWIST];
            if (twist != 0f) ps.m_252781_(Axis.f_252436_.m_252977_(twist));
            float squash = m[MorphAbsorbArt.MOTION_SQUASH];
            float bulge = 1f + (1f - squash) * 0.35f;
            ps.m_85841_(scale * bulge, scale * squash, scale * bulge);
            MultiBufferSource sink = MorphAbsorbFade.open(buffer, alpha);
            try {
                Minecraft.m_91087_().m_91290_().m_114384_(entity, 0, 0, 0, 0f, 1f, ps, sink, LightTexture.f_85889_);
            } finally {
                MorphAbsorbFade.close();
            }
        } finally {
            ps.m_85849_();
        }
    }

    /**
     * One frame of a transform style at the given progress: the form {@code toEntity} drawn at
     * (x, y, z). The TransformStyleScreen preview passes no player and the same entity for both
     * forms. No line in this tree says which shapes each style draws, so the style itself adds
     * nothing to the frame.
     */
    public static void renderTransformPhase(int style, Player player, LivingEntity fromEntity, boolean fromPlayerForm,
                                            LivingEntity toEntity, float progress,
                                            EntityRenderDispatcher dispatcher, PoseStack ps,
                                            MultiBufferSource buffer, int light, float partialTick,
                                            float x, float y, float z, float alpha) {
        if (toEntity == null || dispatcher == null) return;
        dispatcher.m_114384_(toEntity, x, y, z, toEntity.m_146908_(), partialTick, ps, buffer, light);
    }
}
