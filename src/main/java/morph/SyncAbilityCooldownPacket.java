/*
 * Carries one player's cooldown for one ability key from server to client, where
 * MorphManager.applyCooldownSync applies it. Fields are written in a fixed order (UUID, key, then
 * two longs), and decode reads them back in that same order through the constructor.
 */
package morph;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: a per-ability cooldown was started (or cleared), carrying the
 * remaining and total times needed to render a countdown.
 *
 * <p>{@code totalMillis == 0} is the "no cooldown" state.
 */
public class SyncAbilityCooldownPacket {

    private final UUID playerId;
    private final String abilityKey;
    private final long remainingMillis;
    private final long totalMillis;

    public SyncAbilityCooldownPacket(UUID playerId, String abilityKey, long remainingMillis, long totalMillis) {
        this.playerId = playerId;
        this.abilityKey = abilityKey;
        this.remainingMillis = remainingMillis;
        this.totalMillis = totalMillis;
    }

    /**
     * A clear is encoded exactly like any other update, so the receiver handles it through the
     * same path.
     */
    public static SyncAbilityCooldownPacket clear(UUID playerId, String abilityKey) {
        return new SyncAbilityCooldownPacket(playerId, abilityKey, 0L, 0L);
    }

    public static void encode(SyncAbilityCooldownPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.playerId);
        buf.m_130070_(msg.abilityKey);
        buf.writeLong(msg.remainingMillis);
        buf.writeLong(msg.totalMillis);
    }

    public static SyncAbilityCooldownPacket decode(FriendlyByteBuf buf) {
        // The constructor's argument order fixes the read order, which must mirror encode;
        // swapping the two longs would swap remaining and total without any error.
        return new SyncAbilityCooldownPacket(buf.m_130259_(), buf.m_130277_(), buf.readLong(), buf.readLong());
    }

    public static void handle(SyncAbilityCooldownPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The work is queued and acts only when received on the client, but the packet is
            // marked handled on either side.
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                MorphManager.applyCooldownSync(msg.playerId, msg.abilityKey, msg.remainingMillis, msg.totalMillis);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
