package morph;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Drawing of morph forms: each morphed player's fake entity (the body drawn in its place), the
 * transform styles' frames, and the GUI and preview helpers the menus use. Entities are drawn
 * through the game's entity render dispatcher.
 */
@OnlyIn(Dist.CLIENT)
public final class RenderHandler {

    /** One fake entity per player, for the form it was made for: EntityType, MorphVariant or PlayerMorphData. */
    private record Fake(Object form, Entity entity) {}

    /** The body drawn in each morphed player's place. */
    private static final Map<UUID, Fake> FAKES = new ConcurrentHashMap<>();
    /** The form each player is leaving, drawn while its transition runs. */
    private static final Map<UUID, Fake> LEFT = new ConcurrentHashMap<>();
    /** Set while a player's frame is drawn here, so the player's own look drawn within it is kept. */
    private static boolean drawing;

    private RenderHandler() {}

    /**
     * The player's fake entity for the morph type (with the player's current variant when it is of
     * that type), created on first use and kept until the form changes or {@link #resetCache()}.
     * Null when the type can't be created.
     */
    public static Entity ensureFakeEntity(Player player, EntityType<?> type) {
        if (player == null || type == null) return null;
        MorphVariant v = player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(IMorphCapability::getCurrentVariant).orElse(null);
        // The variant is used only when it is of the asked type; otherwise the plain type is used,
        // so a variant of another type never dresses this body.
        return fake(FAKES, player, v != null && v.getType() == type ? v : type);
    }

    /** The body drawn in the player's place: its mob form or disguise; null in its own look. */
    static LivingEntity bodyOf(Player player) {
        IMorphCapability cap = player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        if (cap == null) return null;
        // A mob morph wins over a player morph when both are set.
        Entity body = cap.getCurrentMorph() != null ? ensureFakeEntity(player, cap.getCurrentMorph())
                : cap.getCurrentPlayerMorph() != null ? fake(FAKES, player, cap.getCurrentPlayerMorph()) : null;
        return body instanceof LivingEntity le ? le : null;
    }

    /** The body of the form the player is leaving; null with no transition running. */
    static LivingEntity leftBodyOf(Player player) {
        // The form being left uses its own LEFT cache so the old and new bodies can exist
        // together. Sharing FAKES would rebuild each of them on every call, as the forms
        // alternate.
        Object from = MorphTransition.getFrom(player.m_20148_());
        Entity left = from == null ? null : fake(LEFT, player, from);
        return left instanceof LivingEntity le ? le : null;
    }

    /** The player a fake entity is drawn for; null for any other entity. */
    static Player ownerOf(Entity entity) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return null;
        // Both caches are searched, so a body fading out is also traced back to its player. Null
        // when that player is not in the client level.
        for (Map<UUID, Fake> cache : List.of(FAKES, LEFT)) {
            for (Map.Entry<UUID, Fake> e : cache.entrySet()) {
                if (e.getValue().entity() == entity) return level.m_46003_(e.getKey());
            }
        }
        return null;
    }

    /** The cached body for the form, made anew when the form differs; the player's own look is the player. */
    private static Entity fake(Map<UUID, Fake> cache, Player player, Object form) {
        UUID id = player.m_20148_();
        // The player's own look is drawn as the player itself and is never cached.
        if (form instanceof PlayerMorphData data && id.equals(data.getPlayerUUID())) return player;
        Fake fake = cache.get(id);
        // Forms compare by equals: a variant rebuilt with the same type and NBT reuses the body,
        // and any other form replaces it.
        if (fake != null && fake.form().equals(form)) return fake.entity();
        Entity entity;
        if (form instanceof PlayerMorphData data) {
            // Without a known profile, the disguise is built from the UUID and name only.
            GameProfile profile = data.getGameProfile() != null ? data.getGameProfile()
                    : new GameProfile(data.getPlayerUUID(), data.getPlayerName());
            entity = new Disguise(Minecraft.m_91087_().f_91073_, profile);
        } else {
            // Any form that is neither a PlayerMorphData nor a MorphVariant must be an EntityType,
            // or the cast throws.
            EntityType<?> type = form instanceof MorphVariant v ? v.getType() : (EntityType<?>) form;
            entity = type.m_20615_(player.m_9236_());
            // Only living entities get variant NBT; others keep the type's defaults.
            if (form instanceof MorphVariant v && entity instanceof LivingEntity le) {
                MorphVariantHandler.applyVariantToEntity(le, type, v.getNbtData());
            }
        }
        // The stale entry goes too, so the old body is never drawn for a form that could not be
        // made.
        if (entity == null) {
            cache.remove(id);
            return null;
        }
        cache.put(id, new Fake(form, entity));
        return entity;
    }

    /** Forgets every fake entity, so the next draw builds them from the current morph state. */
    public static void resetCache() {
        FAKES.clear();
        LEFT.clear();
    }

    /**
     * A morphed player is not drawn as a player: its body is drawn in its place (with a parts
     * morph's segments), and while its transition runs, the transform style's frame from the form
     * being left to the new one.
     */
    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        // Drawing a Disguise, or the player in its own look, inside this frame fires the event
        // again. Returning here lets that inner draw run as a normal player instead of recursing.
        if (drawing) return;
        Player player = event.getEntity();
        UUID id = player.m_20148_();
        LivingEntity body = bodyOf(player);
        boolean changing = MorphTransition.isActive(id);
        // Neither morphed nor changing: the normal player draw goes ahead.
        if (body == null && !changing) return;
        event.setCanceled(true);
        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        PoseStack ps = event.getPoseStack();
        MultiBufferSource buffer = event.getMultiBufferSource();
        int light = event.getPackedLight();
        float partialTick = event.getPartialTick();
        drawing = true;
        try {
            if (changing) {
                // The target is the body, or the player itself when changing back to its own look.
                // Progress is read once per frame.
                renderTransformPhase(MorphTransformStyle.getEffective(id), player, leftBodyOf(player),
                        MorphTransition.getFrom(id) instanceof PlayerMorphData, body != null ? body : player,
                        MorphTransition.getProgress(id), dispatcher, ps, buffer, light, partialTick, 0f, 0f, 0f, 1f);
            } else {
                dispatcher.m_114384_(body, 0, 0, 0, body.m_146908_(), partialTick, ps, buffer, light);
                TwilightForestParts.render(player, body.m_6095_(), player.m_20182_(), partialTick, ps, buffer, light);
            }
        } finally {
            // Cleared in finally, so an exception mid-draw cannot make every later player frame
            // return early.
            drawing = false;
        }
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
            // Origin at the bottom centre of the box.
            ps.m_85837_(x + size / 2.0, y + size, 50.0);
            // The larger of width and height, floored at 0.15, so a tiny or zero-size entity
            // cannot push the scale out of bounds.
            float maxDim = Math.max(0.15f, Math.max(entity.m_20205_(), entity.m_20206_()));
            // Example: size 40 and a mob 2 tall give 40 * 0.55 / 2 = 11. The scale never goes
            // below 2.
            float scale = Math.max(2.0f, size * 0.55f / maxDim);
            // Y is negated because GUI y grows downward.
            ps.m_85841_(scale, -scale, scale);
            MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
            mc.m_91290_().m_114384_(entity, 0, 0, 0, 0f, 1f, ps, buffer, LightTexture.f_85889_);
            // Flushed here, while this pose is still pushed.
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
            // A fully shrunk or faded victim draws only the art; the finally still pops the pose.
            if (scale <= 0f || alpha <= 0f) return;
            float twist = m[MorphAbsorbArt.MOTION_TWIST];
            if (twist != 0f) ps.m_252781_(Axis.f_252436_.m_252977_(twist));
            float squash = m[MorphAbsorbArt.MOTION_SQUASH];
            // Flattening widens the body: squash 0.6 gives a bulge of 1 + 0.4 * 0.35 = 1.14 on x
            // and z.
            float bulge = 1f + (1f - squash) * 0.35f;
            ps.m_85841_(scale * bulge, scale * squash, scale * bulge);
            // Every open is paired with a close in finally, even if the draw throws.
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
     * One frame of a transform style at progress 0..1, drawn at (x, y, z): the form being left
     * fades out as the new one fades in, wrapped in the style's shape, which is strongest halfway
     * and hugs the form being left until then. The TransformStyleScreen preview passes no player
     * and the same entity for both forms.
     */
    public static void renderTransformPhase(int style, Player player, LivingEntity fromEntity, boolean fromPlayerForm,
                                            LivingEntity toEntity, float progress,
                                            EntityRenderDispatcher dispatcher, PoseStack ps,
                                            MultiBufferSource buffer, int light, float partialTick,
                                            float x, float y, float z, float alpha) {
        if (toEntity == null || dispatcher == null) return;
        ps.m_85836_();
        try {
            ps.m_85837_(x, y, z);
            // Cross-fade: at progress 0.25 the old form draws at 0.75 of alpha and the new one at
            // 0.25. At 0 the new form is skipped, and at 1 the old one is.
            drawFaded(fromEntity, alpha * (1f - progress), dispatcher, ps, buffer, light, partialTick);
            drawFaded(toEntity, alpha * progress, dispatcher, ps, buffer, light, partialTick);
            // The shape hugs the old form before halfway and the new one after; with no old form,
            // it always hugs the new.
            LivingEntity body = progress < 0.5f && fromEntity != null ? fromEntity : toEntity;
            // Sine is 0 at both ends and 1 halfway, so the shape vanishes at progress 0 and 1 and
            // the method returns before drawing it.
            float wave = (float) Math.sin(progress * Math.PI);
            float a = alpha * wave;
            if (a <= 0f) return;
            float mid = body.m_20206_() * 0.5f;
            // One full turn over the whole transition.
            float spin = progress * 360f;
            switch (style) {
                case MorphTransformStyle.MUTATION -> MorphTransformFx.shell(ps, buffer, body, mid, 1f + 0.2f * wave,
                        spin, 0.45f, 0.85f, 0.25f, a, progress * 4f, MorphTransformFx.TEX_ORGANIC);
                case MorphTransformStyle.SHADOW -> {
                    MorphTransformFx.shellLayer(ps, buffer, body, mid, 1.15f - 0.15f * wave, -spin,
                            0.2f, 0.05f, 0.3f, a, progress * 3f, MorphTransformFx.TEX_VOID);
                    MorphTransformFx.pool(ps, buffer, 0.02f, body.m_20205_() * (0.6f + wave),
                            0.15f, 0f, 0.25f, a, progress * 2f, MorphTransformFx.TEX_VOID);
                }
                case MorphTransformStyle.AURA -> {
                    // Each layer stands further out and fainter than the one inside it.
                    for (int i = 0, n = MorphTransformFx.layers(); i < n; i++) {
                        MorphTransformFx.shellLayer(ps, buffer, body, mid, 1f + 0.15f * (i + 1) * wave, spin + i * 40f,
                                1f, 0.85f, 0.35f, a / (i + 1), progress * 2f + i, MorphTransformFx.TEX_BEAM);
                    }
                }
                case MorphTransformStyle.OVERCHARGE -> {
                    MorphTransformFx.shell(ps, buffer, body, mid, 1f + 0.1f * wave, spin * 2f,
                            0.55f, 0.8f, 1f, a, progress * 6f, MorphTransformFx.TEX_ENERGY);
                    MorphTransformFx.ring(ps, buffer, mid, body.m_20205_() * (0.8f + wave), 0.08f, -spin * 2f,
                            0.8f, 0.95f, 1f, a, progress * 8f, MorphTransformFx.TEX_ENERGY);
                }
                // Glitch and any unknown style get slices, matching the fallback in getStyleTicks.
                default -> MorphTransformFx.slices(ps, buffer, body, mid, 0f, 1f, 4 + 2 * MorphTransformFx.layers(),
                        0.3f, 1f, 0.55f, a, body.m_217043_(), progress * 5f, MorphTransformFx.TEX_ENERGY);
            }
        } finally {
            ps.m_85849_();
        }
    }

    /** Draws the entity with its alpha scaled by the amount; nothing at 0. */
    private static void drawFaded(LivingEntity entity, float amount, EntityRenderDispatcher dispatcher, PoseStack ps,
                                  MultiBufferSource buffer, int light, float partialTick) {
        if (entity == null || amount <= 0f) return;
        MultiBufferSource sink = MorphAbsorbFade.open(buffer, amount);
        try {
            dispatcher.m_114384_(entity, 0, 0, 0, entity.m_146908_(), partialTick, ps, sink, light);
        } finally {
            // Closed in finally, so an exception thrown by the draw cannot leave the fade open.
            MorphAbsorbFade.close();
        }
    }

    /** A player body wearing a disguise's profile; its skin is loaded from the profile's textures. */
    private static final class Disguise extends RemotePlayer {
        Disguise(ClientLevel level, GameProfile profile) {
            super(level, profile);
        }

        @Override
        public ResourceLocation m_108560_() {
            // The skin comes from this body's own profile, so it shows the disguised player's
            // textures.
            return Minecraft.m_91087_().m_91109_().m_240306_(m_36316_());
        }
    }
}
