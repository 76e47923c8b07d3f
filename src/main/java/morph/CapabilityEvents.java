package morph;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Gives every player the morph capability, carries it over when the player object is replaced
 * (respawn, return from the End), and on login rolls the Shifter race and sends the player its
 * state.
 */
public final class CapabilityEvents {
    private CapabilityEvents() {
    }

    /** Both sides: the client's players get their own copy, which the sync packets fill. */
    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the capability; no other entity carries it.
        if (event.getObject() instanceof Player) {
            event.addCapability(MorphCapabilityProvider.ID, new MorphCapabilityProvider());
        }
    }

    /** The new player object gets the whole state of the old one, on death as well. */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The old player's capabilities are invalidated when it is removed; revive them to read.
        event.getOriginal().reviveCaps();
        // Copied as a round trip through NBT, and only when both sides are MorphCapability;
        // otherwise the new player keeps its fresh state.
        event.getOriginal().getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(oldCap ->
            event.getEntity().getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(newCap -> {
                if (oldCap instanceof MorphCapability from && newCap instanceof MorphCapability to) {
                    to.deserializeNBT(from.serializeNBT());
                }
            }));
        // Invalidated again after the copy, undoing the reviveCaps above.
        event.getOriginal().invalidateCaps();
    }

    /**
     * Rolls the race once for an undecided player (when the roll on join is on), then sends the
     * race, the current form, the unlocked morphs and the favourites to that player.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        sp.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            if (ShifterGate.randomOnJoin()) {
                // The roll gets a fresh double in [0, 1) from the player's random source.
                ShifterGate.rollIfUndecided(cap, sp.m_217043_().m_188500_());
            }
            // Called before the connection check below, unlike the three packets after it.
            ShifterGate.syncTo(sp, cap);
            // Without a connection the three state packets are not sent.
            if (sp.f_8906_ == null) return;
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                SyncMorphPacket.currentStatePacket(sp, cap));
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(),
                    cap.getUnlockedVariants()));
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                SyncFavoritesPacket.fromCapability(cap));
        });
    }
}
