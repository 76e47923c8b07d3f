/*
 * A message with no fields, built the same way: nothing is written or read, decode builds a new
 * instance, and handle marks the packet handled without enqueuing work.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * SecurityCraft door opened by a morphed owner.
 */
public class ScOpenDoorPacket {

    public static void encode(ScOpenDoorPacket msg, FriendlyByteBuf buf) {
    }

    public static ScOpenDoorPacket decode(FriendlyByteBuf buf) {
        return new ScOpenDoorPacket();
    }

    public static void handle(ScOpenDoorPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
