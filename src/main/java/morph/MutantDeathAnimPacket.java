/*
 * Empty network message: decode returns a fresh instance without reading, matching encode, which
 * writes nothing to the buffer.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Death animation of a mutant morph.
 */
public class MutantDeathAnimPacket {

    public static void encode(MutantDeathAnimPacket msg, FriendlyByteBuf buf) {
    }

    public static MutantDeathAnimPacket decode(FriendlyByteBuf buf) {
        return new MutantDeathAnimPacket();
    }

    public static void handle(MutantDeathAnimPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Handling sets the handled flag on the context and has no other effect.
        ctx.get().setPacketHandled(true);
    }
}
