/*
 * Copies a player's favourite mobs and players into a packet and writes each set as a count
 * followed by its entries. On the receiving client it replaces the local player's capability sets
 * with them. Handling is queued with enqueueWork and acts only on the client side, and the client
 * code sits in a nested class.
 */
package morph;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: the player's favourite mobs and players (the favourites wheel), which replace
 * the client's copy.
 */
public class SyncFavoritesPacket {

    private final Set<ResourceLocation> mobs;
    private final Set<UUID> players;

    /**
     * Both sets are copied into LinkedHashSets, so the packet keeps the caller's iteration order
     * and is unaffected by later changes to the sets passed in.
     */
    public SyncFavoritesPacket(Set<ResourceLocation> mobs, Set<UUID> players) {
        this.mobs = new LinkedHashSet<>(mobs);
        this.players = new LinkedHashSet<>(players);
    }

    /** A snapshot of the capability's favourites. */
    public static SyncFavoritesPacket fromCapability(IMorphCapability cap) {
        return new SyncFavoritesPacket(cap.getFavoriteMobs(), cap.getFavoritePlayers());
    }

    /**
     * The layout is mob count, mob ids, player count, player ids; for two mobs and one player that
     * is 2, id, id, 1, uuid. Decode must read in exactly this order.
     */
    public static void encode(SyncFavoritesPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.mobs.size());
        for (ResourceLocation id : msg.mobs) buf.m_130085_(id);
        buf.m_130130_(msg.players.size());
        for (UUID id : msg.players) buf.m_130077_(id);
    }

    public static SyncFavoritesPacket decode(FriendlyByteBuf buf) {
        Set<ResourceLocation> mobs = new LinkedHashSet<>();
        int n = buf.m_130242_();
        for (int i = 0; i < n; i++) mobs.add(buf.m_130281_());
        Set<UUID> players = new LinkedHashSet<>();
        int m = buf.m_130242_();
        for (int i = 0; i < m; i++) players.add(buf.m_130259_());
        return new SyncFavoritesPacket(mobs, players);
    }

    public static void handle(SyncFavoritesPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                Client.apply(msg);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /** Client-only code, kept apart so a server never loads the client classes. */
    private static final class Client {
        static void apply(SyncFavoritesPacket msg) {
            Minecraft mc = Minecraft.m_91087_();
            // Returns without change if either lookup is null, and a player without the capability
            // is also skipped by ifPresent.
            if (mc == null || mc.f_91074_ == null) return;
            mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // The capability hands out its live sets, so they are refilled in place.
                cap.getFavoriteMobs().clear();
                cap.getFavoriteMobs().addAll(msg.mobs);
                cap.getFavoritePlayers().clear();
                cap.getFavoritePlayers().addAll(msg.players);
            });
        }
    }
}
