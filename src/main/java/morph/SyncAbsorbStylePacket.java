package morph;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: pick the absorb animation style ({@link MorphAbsorptionStyle}
 * index). The server keeps the choice per player so it can be read back with
 * {@link #serverStyle(UUID)}.
 */
public class SyncAbsorbStylePacket {

    /**
     * Keyed by player UUID; entries stay until forget() is called for that player.
     */
    private static final Map<UUID, Integer> SERVER_STYLES = new ConcurrentHashMap<>();

    private final int index;

    public SyncAbsorbStylePacket(int index) {
        this.index = index;
    }

    public int index() {
        return index;
    }

    /** The stored style for a player, or the default if none was picked. */
    public static int serverStyle(UUID playerId) {
        if (playerId == null) {
            return MorphAbsorptionStyle.defaultIndex();
        }
        Integer i = SERVER_STYLES.get(playerId);
        // The stored value is checked again on read, so an entry that becomes invalid falls back
        // to the default.
        return i != null && MorphAbsorptionStyle.isValid(i) ? i : MorphAbsorptionStyle.defaultIndex();
    }

    /** Drop a player's stored style. */
    public static void forget(UUID playerId) {
        if (playerId != null) {
            SERVER_STYLES.remove(playerId);
        }
    }

    public static void encode(SyncAbsorbStylePacket msg, FriendlyByteBuf buf) {
        // The index is written as a VarInt, so decode must read it back as a VarInt.
        buf.m_130130_(msg.index);
    }

    public static SyncAbsorbStylePacket decode(FriendlyByteBuf buf) {
        return new SyncAbsorbStylePacket(buf.m_130242_());
    }

    public static void handle(SyncAbsorbStylePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Only the server stores styles; if this arrives on the client it is dropped.
            if (!ctx.get().getDirection().getReceptionSide().isServer()) {
                return;
            }
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) {
                return;
            }
            int index = msg.index();
            // An index the client sends that is out of range is ignored, and any earlier valid
            // choice stays in place.
            if (!MorphAbsorptionStyle.isValid(index)) {
                return;
            }
            SERVER_STYLES.put(sender.m_20148_(), index);
        });
        ctx.get().setPacketHandled(true);
    }
}
