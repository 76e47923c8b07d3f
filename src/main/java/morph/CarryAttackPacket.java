/*
 * Holds no payload, so encode writes no bytes and decode returns a fresh, empty instance.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * An attack while carrying a grabbed mob.
 */
public class CarryAttackPacket {

    public static void encode(CarryAttackPacket msg, FriendlyByteBuf buf) {
    }

    public static CarryAttackPacket decode(FriendlyByteBuf buf) {
        return new CarryAttackPacket();
    }

    /**
     * Marks the packet handled without queueing any work, so a received packet has no effect on
     * either side.
     */
    public static void handle(CarryAttackPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
