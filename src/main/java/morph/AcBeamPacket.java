package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * A morph's beam (the name only says "Ac", probably Alex's Caves).
 */
public class AcBeamPacket {

    // Only registered in NetworkHandler; nothing in the tree shows what it carries, so the payload is empty.

    public static void encode(AcBeamPacket msg, FriendlyByteBuf buf) {
    }

    public static AcBeamPacket decode(FriendlyByteBuf buf) {
        return new AcBeamPacket();
    }

    public static void handle(AcBeamPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
