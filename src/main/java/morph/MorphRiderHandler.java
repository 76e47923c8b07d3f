package morph;

import com.mojang.logging.LogUtils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Server-side handling for riding morphed players: tracks owner movement, mounts riders on
 * right-click and blocks attacks and item/block use by restricted riders.
 */
@Mod.EventBusSubscriber(modid = "morphosof", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MorphRiderHandler {

    private static final Logger LOG = LogUtils.getLogger();

    private MorphRiderHandler() {}

    /** Updates the owner's movement state at the end of each server-side player tick. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        try {
            if (e.phase != TickEvent.Phase.END) return;
            Player player = e.player;
            // Only the server updates owner movement; client-side ticks return early.
            if (player == null || player.m_9236_().f_46443_) return;
            MorphRiderState.updateOwnerMovement(player);
        } catch (Throwable t) {
            logOnce("tick", t);
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent e) {
        try {
            MorphRiderState.forget(e.getEntity().m_20148_());
        } catch (Throwable t) {
            logOnce("logout", t);
        }
    }

    /**
     * Right-clicking a morphed player (or one of its morph parts) mounts the rider on that player.
     */
    @SubscribeEvent
    public static void onInteractMorph(PlayerInteractEvent.EntityInteract e) {
        try {
            handleInteractMorph(e);
        } catch (Throwable t) {
            // Log once and leave the event untouched.
            logOnce("interact", t);
        }
    }

    private static void handleInteractMorph(PlayerInteractEvent.EntityInteract e) {
        // Client-side and already cancelled interactions are ignored, so mounting is decided once,
        // on the server.
        if (e.isCanceled() || e.getLevel().f_46443_) return;
        Player rider = e.getEntity();
        if (rider == null || !rider.m_6084_() || rider.m_5833_()) return;
        // A restricted rider cannot interact with entities; this applies even when mount morph
        // is disabled.
        if (riderRestricted(rider)) {
            e.setCanceled(true);
            return;
        }
        Player mount = resolveMount(e.getTarget(), rider);
        if (mount == null || mount == rider) return;
        // When mount morph is off the event is left untouched.
        if (!mountMorphEnabled()) return;
        // Already riding something.
        if (rider.m_20159_()) return;
        // Sneaking skips mounting.
        if (rider.m_6144_()) return;
        // Protected held items keep their normal use.
        ResourceLocation held = net.minecraftforge.registries.ForgeRegistries.ITEMS
                .getKey(rider.m_21205_().m_41720_());
        // An item with no registry key is passed as null to the policy.
        if (MorphMountPolicy.protectedItem(
                held == null ? null : held.toString())) return;
        // This repeats the riding check from above.
        if (rider.m_20159_()) return;

        if (!MorphRiderState.isRideableMorphOwner(mount)) {
            // Shown in the action bar.
            if (MorphRiderState.currentMorph(mount) != null) {
                rider.m_5661_(net.minecraft.network.chat.Component.m_237110_(
                        "morph.mount.not_rideable", mount.m_7755_()), true);
            }
            return;
        }
        // The event is only cancelled after mounting succeeds, so a rejected or non-rideable click
        // keeps its normal interaction.
        if (!rider.m_20329_(mount)) {
            // Mounting was rejected.
            rider.m_5661_(net.minecraft.network.chat.Component.m_237110_(
                    "morph.mount.full", mount.m_7755_()), true);
            return;
        }

        e.setCanceled(true);
        rider.m_5661_(net.minecraft.network.chat.Component.m_237110_(
                "morph.mount.riding", mount.m_7755_()), true);
        // Send the passenger list explicitly; a failure here leaves the ride in place.
        try {
            // The passenger list is sent to the rider, to the mount and to everyone tracking the
            // mount, so all clients see the new passenger.
            var packet =
                    new ClientboundSetPassengersPacket(mount); // vasitanin pasajer listesini verir
            if (rider instanceof ServerPlayer sp) sp.f_8906_.m_9829_(packet);
            if (mount instanceof ServerPlayer ms) ms.f_8906_.m_9829_(packet);
            if (mount.m_9236_() instanceof ServerLevel sw) sw.m_7726_().m_8394_(mount, packet);
            // Mark the mount for a motion update.
            mount.f_19864_ = true;
        } catch (Throwable t) {
            logOnce("passenger_sync", t);
        }
    }

    /**
     * Resolves the player to mount: a player target, or the player owning a targeted
     * {@link MorphPartEntity}. Returns null for other entities.
     */
    private static Player resolveMount(net.minecraft.world.entity.Entity target, Player rider) {
        if (target instanceof Player p) return p;
        if (target
                instanceof
                MorphPartEntity mp) {
            // Never the rider itself.
            Entity owner = mp.owner();
            // A part owned by the rider resolves to null, so a player cannot mount their own morph
            // parts.
            if (owner instanceof Player p && p != rider) return p;
        }
        return null;
    }

    /** Blocks attacks by a restricted rider. */
    @SubscribeEvent
    public static void onRiderAttack(AttackEntityEvent e) {
        try {
            if (e.isCanceled()) return;
            Player attacker = e.getEntity();
            if (attacker == null || attacker.m_9236_().f_46443_) return;
            if (riderRestricted(attacker)) e.setCanceled(true);
        } catch (Throwable t) {
            logOnce("attack", t);
        }
    }

    /** Blocks right-clicking blocks by a restricted rider. */
    @SubscribeEvent
    public static void onRiderRightClickBlock(PlayerInteractEvent.RightClickBlock e) {
        try {
            if (e.isCanceled() || e.getLevel().f_46443_) return;
            Player player = e.getEntity();
            if (player == null) return;
            if (riderRestricted(player)) e.setCanceled(true);
        } catch (Throwable t) {
            logOnce("rightclick_block", t);
        }
    }

    /** Blocks item use by a restricted rider. */
    @SubscribeEvent
    public static void onRiderRightClickItem(PlayerInteractEvent.RightClickItem e) {
        try {
            if (e.isCanceled() || e.getLevel().f_46443_) return;
            Player player = e.getEntity();
            if (player != null && riderRestricted(player)) e.setCanceled(true);
        } catch (Throwable t) {
            logOnce("rightclick_item", t);
        }
    }

    /**
     * A player riding another player is restricted according to the policy for the owner's
     * current movement.
     */
    private static boolean riderRestricted(Player rider) {
        if (rider == null || !rider.m_20159_()) return false;
        net.minecraft.world.entity.Entity vehicle = rider.m_20202_();
        // Only a vehicle that is a Player can restrict; riding any other entity never restricts.
        return vehicle instanceof Player owner
                && MorphRiderPolicy.restrictsRider(
                        MorphRiderState.ownerMoving(owner));
    }

    /** Config switch for mounting morphs; enabled when the config cannot be read. */
    private static boolean mountMorphEnabled() {
        try {
            return Config.MOUNT_MORPH.get();
        } catch (Throwable ignored) {
            return true;
        }
    }

    /** Logs only the first failure for each handler key. */
    private static void logOnce(String key, Throwable t) {
        // add returns false for a key already logged, so each handler key is warned about at most
        // once per run, even across threads.
        if (LOGGED.add(key)) {
            LOG.warn(
                    "[MorphRider] '{}' isleyicisi hata verdi; ozellik devre disi, oyun akisi korundu.",
                    key,
                    t);
        }
    }

    /**
     * Concurrent set because events from different threads may log at the same time.
     */
    private static final java.util.Set<String> LOGGED =
            java.util.concurrent.ConcurrentHashMap.newKeySet();
}
