/*
 * Carries no fields: encode writes no bytes, decode builds an empty packet, and handle only marks
 * the packet handled, so receiving one changes no state.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * A morph's beam.
 */
public class AcBeamPacket {

    public static void encode(AcBeamPacket msg, FriendlyByteBuf buf) {
    }

    public static AcBeamPacket decode(FriendlyByteBuf buf) {
        return new AcBeamPacket();
    }

    public static void handle(AcBeamPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
