/*
 * Carries one favourites toggle from client to server. encode writes a flag and then either the
 * mob id or the player UUID, and decode reads the flag to know which one follows. On the server,
 * handle queues the work, flips that entry in the sender's capability set and replies with the
 * whole favourites set.
 */
package morph;

import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client → server: add a mob or a player to the sender's favourites, or remove it when it is
 * already there. The server answers with the full favourites ({@link SyncFavoritesPacket}).
 */
public class ToggleFavoritePacket {

    /** Exactly one of the two is set. */
    private final ResourceLocation mobId;
    /**
     * Null for a mob toggle, and mobId is null for a player toggle; encode takes the UUID branch
     * whenever mobId is null.
     */
    private final UUID playerId;

    public ToggleFavoritePacket(ResourceLocation mobId) {
        this.mobId = mobId;
        this.playerId = null;
    }

    public ToggleFavoritePacket(UUID playerId) {
        this.mobId = null;
        this.playerId = playerId;
    }

    public static void encode(ToggleFavoritePacket msg, FriendlyByteBuf buf) {
        // The leading boolean tells decode which payload comes next, so it must be written before
        // the id.
        buf.writeBoolean(msg.mobId != null);
        if (msg.mobId != null) {
            buf.m_130085_(msg.mobId);
        } else {
            buf.m_130077_(msg.playerId);
        }
    }

    public static ToggleFavoritePacket decode(FriendlyByteBuf buf) {
        // readBoolean runs before either constructor argument is read, so the flag is consumed
        // ahead of the payload it selects.
        return buf.readBoolean() ? new ToggleFavoritePacket(buf.m_130281_()) : new ToggleFavoritePacket(buf.m_130259_());
    }

    public static void handle(ToggleFavoritePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Work that arrives on the client side is dropped.
            if (!ctx.get().getDirection().getReceptionSide().isServer()) return;
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            sender.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                if (msg.mobId != null) {
                    toggle(cap.getFavoriteMobs(), msg.mobId);
                } else {
                    toggle(cap.getFavoritePlayers(), msg.playerId);
                }
                // The reply carries the whole set after the toggle, not just the one change, and
                // goes only to the sender.
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender),
                    SyncFavoritesPacket.fromCapability(cap));
            });
        });
        // The packet is marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }

    private static <T> void toggle(Set<T> set, T value) {
        // remove returns false only when the value was absent, and only then does add run. For
        // example, a set {cow} toggled with cow becomes empty, and toggled again it becomes {cow}.
        if (!set.remove(value)) set.add(value);
    }
}
