// Stand-in for the host API (not the real game): a packet channel as an in-process loopback between the server and the one client.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Messages never leave the process in this stub: each send encodes the message, decodes it and
 * runs its handler at once on the calling thread, whereas Forge writes packets to the network
 * connection and runs handlers on the receiving side's network thread.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, IndexedMessageCodec.MessageHandler<?>> byType = new HashMap<>();
    private final Map<Integer, IndexedMessageCodec.MessageHandler<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> IndexedMessageCodec.MessageHandler<M> registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                                                     Function<FriendlyByteBuf, M> decoder,
                                                                     BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        IndexedMessageCodec.MessageHandler<M> h = new IndexedMessageCodec.MessageHandler<>(index, encoder, decoder, handler);
        byType.put(type, h);
        byIndex.put(index, h);
        return h;
    }

    /** Client to server: the client's player on the server receives it. */
    public <M> void sendToServer(M message) {
        Minecraft mc = Minecraft.m_91087_();
        ClientPacketListener connection = mc == null ? null : mc.m_91403_();
        if (connection == null || connection.serverPlayer() == null) return;
        deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, connection.serverPlayer()));
    }

    /** Server to clients: each target player that has a client receives it. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            if (player.f_8906_ != null && player.f_8906_.client() != null) {
                deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
            }
        }
    }

    /** Writes the message to bytes and reads it back, as the wire would, then hands it to its handler. */
    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        IndexedMessageCodec.MessageHandler<M> h = (IndexedMessageCodec.MessageHandler<M>) byType.get(message.getClass());
        if (h == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(h.index);
        h.encoder.accept(message, buf);
        IndexedMessageCodec.MessageHandler<M> receiver = (IndexedMessageCodec.MessageHandler<M>) byIndex.get(buf.m_130242_());
        M decoded = receiver.decoder.apply(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Message " + message.getClass().getSimpleName() + " left " + buf.readableBytes() + " bytes unread");
        }
        receiver.handler.accept(decoded, () -> context);
    }
}
