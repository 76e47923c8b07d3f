package morph;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the player's Shifter flag and whether it is decided, for the client's copy of
 * the capability (sent by {@link ShifterGate#syncTo}).
 */
public class SyncShifterPacket {

    private final boolean shifter;
    private final boolean decided;

    public SyncShifterPacket(boolean shifter, boolean decided) {
        this.shifter = shifter;
        this.decided = decided;
    }

    public static void encode(SyncShifterPacket msg, FriendlyByteBuf buf) {
        // Shifter then decided; both are booleans, so a swapped order on one side would go
        // unnoticed.
        buf.writeBoolean(msg.shifter);
        buf.writeBoolean(msg.decided);
    }

    public static SyncShifterPacket decode(FriendlyByteBuf buf) {
        return new SyncShifterPacket(buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(SyncShifterPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Only the client applies this; a copy reaching the server is ignored.
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                Client.apply(msg);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /** Client-only code, kept apart so a server never loads the client classes. */
    private static final class Client {
        static void apply(SyncShifterPacket msg) {
            Minecraft mc = Minecraft.m_91087_();
            // With no local player yet, the flags are dropped rather than kept for later.
            if (mc == null || mc.f_91074_ == null) return;
            mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                cap.setShifter(msg.shifter);
                cap.setShifterDecided(msg.decided);
            });
        }
    }
}
