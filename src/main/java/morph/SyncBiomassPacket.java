package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the player's biomass and its current maximum, sent by {@link BiomassHandler}
 * on every change.
 */
public class SyncBiomassPacket {

    // Client mirror of the last values received; nothing in the tree reads it yet.
    static volatile double clientBiomass = 0.0D;
    static volatile double clientMax = 0.0D;

    private final double biomass;
    private final double max;

    public SyncBiomassPacket(double biomass, double max) {
        this.biomass = biomass;
        this.max = max;
    }

    public static void encode(SyncBiomassPacket msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.biomass);
        buf.writeDouble(msg.max);
    }

    public static SyncBiomassPacket decode(FriendlyByteBuf buf) {
        return new SyncBiomassPacket(buf.readDouble(), buf.readDouble());
    }

    public static void handle(SyncBiomassPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Only the client keeps the mirror; a copy arriving on the server is ignored.
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                clientBiomass = msg.biomass;
                clientMax = msg.max;
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
