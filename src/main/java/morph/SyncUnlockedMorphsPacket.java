/*
 * Snapshots a player's unlocked mob types, player morphs and variants and sends them as three
 * counted runs. On the receiving client it clears the local player's three unlock lists, then
 * unlocks each received entry. Entries that can't be named or rebuilt are dropped on either side,
 * so the client copy may hold fewer entries than the sender had. Work is queued and runs only on
 * the client side.
 */
package morph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server → client: the player's unlocked mobs, player morphs and variants (the morph menu), which
 * replace the client's copy.
 */
public class SyncUnlockedMorphsPacket {

    /**
     * Insertion order is kept in the set and both lists, so entries go out, and are unlocked, in
     * the order the caller gave them.
     */
    private final Set<EntityType<?>> morphs;
    private final List<PlayerMorphData> players;
    private final List<MorphVariant> variants;

    /** The collections are copied, so later changes to the capability don't leak into the packet. */
    public SyncUnlockedMorphsPacket(Set<EntityType<?>> morphs, Collection<PlayerMorphData> players,
                                    Collection<MorphVariant> variants) {
        this.morphs = new LinkedHashSet<>(morphs);
        this.players = new ArrayList<>(players);
        this.variants = new ArrayList<>(variants);
    }

    public static void encode(SyncUnlockedMorphsPacket msg, FriendlyByteBuf buf) {
        // A type without a registry id can't be named on the wire and is left out.
        List<ResourceLocation> ids = new ArrayList<>();
        for (EntityType<?> type : msg.morphs) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (id != null) ids.add(id);
        }
        // The count written is ids.size(), not morphs.size(), so it matches the ids actually
        // written; with three types and one unnamed, 2 is written followed by two ids.
        buf.m_130130_(ids.size());
        for (ResourceLocation id : ids) buf.m_130085_(id);
        buf.m_130130_(msg.players.size());
        // Players and variants are written as their saved tags, each run preceded by its count;
        // neither list is filtered here.
        for (PlayerMorphData p : msg.players) buf.m_130079_(p.save());
        buf.m_130130_(msg.variants.size());
        for (MorphVariant v : msg.variants) buf.m_130079_(v.save());
    }

    public static SyncUnlockedMorphsPacket decode(FriendlyByteBuf buf) {
        // Ids or variant types this side doesn't know are dropped.
        Set<EntityType<?>> morphs = new LinkedHashSet<>();
        int n = buf.m_130242_();
        for (int i = 0; i < n; i++) {
            // Each id is read even when unknown, so the buffer stays aligned for the next entry
            // and for the later runs' counts.
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(buf.m_130281_());
            if (type != null) morphs.add(type);
        }
        List<PlayerMorphData> players = new ArrayList<>();
        int m = buf.m_130242_();
        for (int i = 0; i < m; i++) {
            CompoundTag tag = buf.m_130260_();
            // A null tag, or a load that returns null, skips the entry; the tag has already been
            // consumed, so reading stays aligned and the loop still runs m times.
            PlayerMorphData p = tag == null ? null : PlayerMorphData.load(tag);
            if (p != null) players.add(p);
        }
        List<MorphVariant> variants = new ArrayList<>();
        int k = buf.m_130242_();
        for (int i = 0; i < k; i++) {
            CompoundTag tag = buf.m_130260_();
            MorphVariant v = tag == null ? null : MorphVariant.load(tag);
            if (v != null) variants.add(v);
        }
        return new SyncUnlockedMorphsPacket(morphs, players, variants);
    }

    public static void handle(SyncUnlockedMorphsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                Client.apply(msg);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /** Client-only code, kept apart so a server never loads the client classes. */
    private static final class Client {
        static void apply(SyncUnlockedMorphsPacket msg) {
            Minecraft mc = Minecraft.m_91087_();
            // Returns if either lookup is null; without the capability, ifPresent leaves nothing
            // changed.
            if (mc == null || mc.f_91074_ == null) return;
            mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // All three lists are cleared before any unlock, so entries the server no longer
                // sends are removed rather than merged with the old copy.
                cap.clearUnlockedMorphs();
                cap.clearUnlockedPlayers();
                cap.clearUnlockedVariants();
                for (EntityType<?> type : msg.morphs) cap.unlock(type);
                for (PlayerMorphData p : msg.players) cap.unlockPlayer(p);
                for (MorphVariant v : msg.variants) cap.unlockVariant(v);
            });
        }
    }
}
