/*
 * A message with no fields: encode writes nothing, decode returns a new instance, and handle only
 * marks the packet handled without queuing any work.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * SecurityCraft block break by a morphed owner.
 */
public class ScBreakBlockPacket {

    public static void encode(ScBreakBlockPacket msg, FriendlyByteBuf buf) {
    }

    public static ScBreakBlockPacket decode(FriendlyByteBuf buf) {
        return new ScBreakBlockPacket();
    }

    public static void handle(ScBreakBlockPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
