/*
 * Carries no data: encode writes no bytes, decode builds a new instance from nothing, and handle
 * only marks the packet handled without running any action.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * A dragon morph drops what it grabbed.
 */
public class DragonGrabDropPacket {

    public static void encode(DragonGrabDropPacket msg, FriendlyByteBuf buf) {
    }

    public static DragonGrabDropPacket decode(FriendlyByteBuf buf) {
        return new DragonGrabDropPacket();
    }

    public static void handle(DragonGrabDropPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
