/*
 * Message with an empty body: encode leaves the buffer untouched, and decode builds a new instance
 * without reading bytes.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Blocks held by a mutant morph.
 */
public class MutantHeldBlocksPacket {

    public static void encode(MutantHeldBlocksPacket msg, FriendlyByteBuf buf) {
    }

    public static MutantHeldBlocksPacket decode(FriendlyByteBuf buf) {
        return new MutantHeldBlocksPacket();
    }

    public static void handle(MutantHeldBlocksPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Marks the message handled on its context and does nothing more.
        ctx.get().setPacketHandled(true);
    }
}
