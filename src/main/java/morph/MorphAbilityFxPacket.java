/*
 * Carries no data: encode writes no bytes, decode returns a fresh instance, and handle only marks
 * the packet handled, with no effect scheduled on either side.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Visual effect of a morph ability.
 */
public class MorphAbilityFxPacket {

    public static void encode(MorphAbilityFxPacket msg, FriendlyByteBuf buf) {
    }

    public static MorphAbilityFxPacket decode(FriendlyByteBuf buf) {
        return new MorphAbilityFxPacket();
    }

    public static void handle(MorphAbilityFxPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
