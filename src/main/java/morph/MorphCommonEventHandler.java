package morph;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Common joins: the command tree, the morph's size and the per-tick hooks of the morph abilities
 * and body, the Sculptor trial guards, and the per-player cleanup on logout.
 */
public class MorphCommonEventHandler {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        MorphCommand.register(event.getDispatcher());
    }

    /**
     * Server tick of every player. The hooks also run when the player is not (or no longer)
     * morphed: each clears its own state once the morph is gone (a Sculptor trial ends, the Naga
     * passive forgets its last position, a troll is no longer stone).
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // END, as MorphAbilityHandler does, so the hooks see this tick's movement once.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player == null || player.m_9236_().f_46443_) return;
        // Null when the player has no capability or no morph; every hook below still runs with it,
        // which is how each one clears its own state.
        EntityType<?> morph = player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(IMorphCapability::getCurrentMorph).orElse(null);
        // Recomputed and applied every tick, morphed or not, so the stone state drops as soon as
        // its condition no longer holds.
        TrollStoneState.update(player, TrollStoneState.compute(player));
        TwilightForestAbilityHelper.passiveTick(player, morph);
        SirenCharm.tick(player);
        SculptorGeomancy.tick(player);
        BiomassHandler.tick(player);
    }

    /**
     * Every player tick on both sides, after MorphAttributeHandler: a rooted morph loses its
     * motion and movement input before it travels, and the eye sits where the morph's eye is.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onPlayerBodyTick(TickEvent.PlayerTickEvent event) {
        // The LOW priority keeps both branches after MorphAttributeHandler's handlers on the same
        // event. START runs before the player travels, so a rooted morph is stopped in time. END
        // runs after this tick's movement.
        if (event.phase == TickEvent.Phase.START) MorphRooted.blockMovement(event.player);
        else MorphEyeHeight.applyField(event.player);
    }

    /** A morphed player takes the width, height and eye height MorphAttributeHandler stored for it. */
    @SubscribeEvent
    public static void onEntitySize(EntityEvent.Size event) {
        if (!(event.getEntity() instanceof Player player)) return;
        CompoundTag data = player.getPersistentData();
        // morph_width alone marks a morphed player; height and eye height are read without their
        // own check.
        if (!data.m_128441_("morph_width")) return;
        event.setNewSize(EntityDimensions.m_20395_(data.m_128457_("morph_width"), data.m_128457_("morph_height")));
        // The stored eye height is adjusted for the event's pose rather than applied as it is.
        event.setNewEyeHeight(MorphEyeHeight.poseEyeHeight(event.getPose(), data.m_128457_("morph_eye_height")));
    }

    /** During a Sculptor trial projectiles and explosions do nothing; any other hit ends the trial. */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Exactly one branch runs per hit, so a cancelled hit never counts as damage that ends the
        // trial.
        if (SculptorGeomancy.shouldCancelDamage(player, event.getSource())) event.setCanceled(true);
        else SculptorGeomancy.onTrialDamaged(player);
    }

    /** A player coming down from a Sculptor trial takes no fall damage. */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (event.getEntity() instanceof Player player && SculptorGeomancy.hasDescendGrace(player)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Pearls are also checked at the teleport below. That catches a pearl whose click this
        // check let through.
        if (SculptorGeomancy.blockPearlDuringTrial(event.getEntity(), event.getItemStack())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEnderPearl(EntityTeleportEvent.EnderPearl event) {
        if (SculptorGeomancy.blockPearlTeleportDuringTrial(event.getPlayer())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof Player player && SculptorGeomancy.blockPlaceDuringTrial(player)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        if (player == null || player.m_9236_().f_46443_) return;
        // Drops every per-player entry on logout so none of it outlives the session.
        SirenCharm.forget(player.m_20148_());
        TrollStoneState.forget(player);
        SculptorGeomancy.clear(player);
        MorphManager.clearPlayer(player.m_20148_());
    }

    /**
     * Speed factor (1 = none, below 1 slows) while the player carries a grabbed mob; a player
     * never carries one yet, so it is always 1.
     */
    public static float carrySlowFactor(UUID playerId) {
        return 1.0f;
    }
}
