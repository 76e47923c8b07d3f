/*
 * Network message with no fields: encode writes no bytes and decode reads none, so both sides stay
 * in step with an empty body.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * An action of a mutant morph.
 */
public class MutantActionPacket {

    public static void encode(MutantActionPacket msg, FriendlyByteBuf buf) {
    }

    public static MutantActionPacket decode(FriendlyByteBuf buf) {
        return new MutantActionPacket();
    }

    public static void handle(MutantActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Only marks the message handled; it triggers nothing.
        ctx.get().setPacketHandled(true);
    }
}
