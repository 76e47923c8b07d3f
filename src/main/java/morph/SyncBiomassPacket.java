/*
 * Carries two doubles, the biomass and its maximum, as a fixed-size payload; handle marks the
 * packet handled and queues no work.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the player's biomass and its current maximum, sent by {@link BiomassHandler}
 * on every change.
 */
public class SyncBiomassPacket {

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
        // Java evaluates arguments left to right, so the first double read becomes biomass and the
        // second becomes max, which matches the order encode writes them.
        return new SyncBiomassPacket(buf.readDouble(), buf.readDouble());
    }

    public static void handle(SyncBiomassPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
