package morph;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Keeps each morphed player's body (RenderHandler's fake entity) in step with the player on the
 * client tick: position, rotation, pose and walk cycle, a stone troll's statue pose, and the slide
 * watch. Forgets a player that leaves the client's level, and the parts rigs with the level.
 */
@OnlyIn(Dist.CLIENT)
public final class MorphAnimationTickHandler {
    private MorphAnimationTickHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // END, after this tick's movement, as the other client FX do; a paused game holds still.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // There are no players to follow without a level. While paused the bodies keep their last
        // pose.
        if (mc.f_91073_ == null || mc.m_91104_()) return;
        for (Player player : mc.f_91073_.m_6907_()) {
            LivingEntity body = RenderHandler.bodyOf(player);
            // A body that is the player itself needs no following.
            if (body != null && body != player) {
                follow(player, body);
                TrollStoneState.lockStatuePose(player, body);
                MorphSlideWatch.tick(player, body);
            }
            // The left body is only looked up and followed while MorphTransition is active for
            // this player.
            LivingEntity left = MorphTransition.isActive(player.m_20148_()) ? RenderHandler.leftBodyOf(player) : null;
            if (left != null && left != player) follow(player, left);
        }
    }

    /**
     * Puts the body where the player is, turned and posed as the player, with the player's tick
     * count for its idle animations. The walk cycle runs while the player walks, at the type's
     * speed (a turtle's paced slower on land), and stops as soon as the player stands.
     */
    private static void follow(Player player, LivingEntity body) {
        body.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        // The other position and rotation fields are copied as well, so the body is drawn between
        // ticks exactly as the player is.
        body.f_19854_ = player.f_19854_;
        body.f_19855_ = player.f_19855_;
        body.f_19856_ = player.f_19856_;
        body.m_146922_(player.m_146908_());
        body.f_19859_ = player.f_19859_;
        body.m_146926_(player.m_146909_());
        body.f_19860_ = player.f_19860_;
        // The same MorphFacing offset is added to all four angles, so they keep their relation to
        // each other.
        float offset = MorphFacing.worldOffset(body);
        body.f_20883_ = player.f_20883_ + offset;
        body.f_20884_ = player.f_20884_ + offset;
        body.f_20885_ = player.f_20885_ + offset;
        body.f_20886_ = player.f_20886_ + offset;
        body.m_20124_(player.m_20089_());
        body.f_19797_ = player.f_19797_;

        EntityType<?> type = body.m_6095_();
        if (!MowzieWalkState.shouldWalk(player) || !AnimationMasterFix.canWalkAnimate(type)) {
            // Zeroed rather than left alone, so the legs stop as soon as walking stops or the type
            // cannot walk-animate.
            body.f_267362_.m_267771_(0f);
            return;
        }
        double dx = player.m_20185_() - player.f_19854_;
        double dz = player.m_20189_() - player.f_19856_;
        // Horizontal distance since the last tick times 4, capped at 1, then scaled by the type's
        // multiplier. For example, 0.15 blocks gives 0.6, and 0.3 blocks caps at 1.
        float speed = Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4f, 1f) * AnimationMasterFix.getAnimSpeedMult(type);
        ResourceLocation id = EntityType.m_20613_(type);
        // Pacing applies on land only; in water the unscaled speed is kept.
        if (id != null && MorphWalkPacing.paced(id.toString()) && !player.m_20069_()) {
            speed *= (float) MorphWalkPacing.landWalkScale(id.toString());
        }
        body.f_267362_.m_267566_(speed, 0.4f);
    }

    /** A player leaving the client's level (logging out, dying) is forgotten by the slide watch. */
    @SubscribeEvent
    public static void onLeaveLevel(EntityLeaveLevelEvent event) {
        // Only the client's level counts. Leave events on the server's level are ignored.
        if (event.getLevel().m_5776_() && event.getEntity() instanceof Player player) {
            MorphSlideWatch.forget(player.m_20148_());
        }
    }

    /** Leaving the client's level drops the parts rigs and the bodies made in it. */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!event.getLevel().m_5776_()) return;
        // Cleared so rigs and bodies built for the old level are not reused in the next one.
        TwilightForestParts.clearAll();
        RenderHandler.resetCache();
    }
}
