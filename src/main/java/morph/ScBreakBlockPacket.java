package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * SecurityCraft block break by a morphed owner.
 */
public class ScBreakBlockPacket {

    // Only registered in NetworkHandler; nothing in the tree shows what it carries, so the payload is empty.

    public static void encode(ScBreakBlockPacket msg, FriendlyByteBuf buf) {
    }

    public static ScBreakBlockPacket decode(FriendlyByteBuf buf) {
        return new ScBreakBlockPacket();
    }

    public static void handle(ScBreakBlockPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
