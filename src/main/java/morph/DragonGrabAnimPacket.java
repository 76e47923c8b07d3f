/*
 * Carries no data: encode writes no bytes, decode returns a fresh instance, and handle only marks
 * the packet handled, queueing no work for the receiving side.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Grab animation of a dragon morph.
 */
public class DragonGrabAnimPacket {

    public static void encode(DragonGrabAnimPacket msg, FriendlyByteBuf buf) {
    }

    public static DragonGrabAnimPacket decode(FriendlyByteBuf buf) {
        return new DragonGrabAnimPacket();
    }

    public static void handle(DragonGrabAnimPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
