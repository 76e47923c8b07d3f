/*
 * Runs the server side of the absorption animation. tryStart records a Seq in ACTIVE under the
 * player's UUID and sends a start packet to the player and its trackers; testScene sends a start
 * without recording anything. At the end of each server tick every recorded sequence is checked:
 * it is aborted when the player lookup fails, m_21224_ is true or the dimension key changed, and
 * dropped through finish once its tick count has passed. Logout and dimension-change events abort
 * early, and abort sends an abort packet to all clients; finish only logs.
 */
package morph;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "morphosof", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MorphAbsorption {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * One running sequence per player UUID; ConcurrentHashMap lets the tick loop remove entries
     * while walking keySet without a ConcurrentModificationException.
     */
    private static final Map<UUID, Seq> ACTIVE = new ConcurrentHashMap<>();

    /**
     * Snapshot of one sequence: whose it is, the style index and its duration, the player's tick
     * counter at start and the dimension key it must stay in.
     */
    private static final class Seq {
        final UUID playerId;
        final int playerEntityId;
        final String typeId;
        final int absorptionIndex;
        final int ticks;
        final int startTick;
        final ResourceKey<Level> dimension;

        Seq(UUID playerId, int playerEntityId, String typeId, int absorptionIndex,
            int ticks, int startTick, ResourceKey<Level> dimension) {
            this.playerId = playerId;
            this.playerEntityId = playerEntityId;
            this.typeId = typeId;
            this.absorptionIndex = absorptionIndex;
            this.ticks = ticks;
            this.startTick = startTick;
            this.dimension = dimension;
        }

        /**
         * Ticks since start by the player's own counter; e.g. started at 1000 with 70 ticks, it is
         * due once the counter reaches 1070.
         */
        int elapsed(int nowTick) { return nowTick - startTick; }
    }

    private MorphAbsorption() {}

    /**
     * The style index comes from SyncAbsorbStylePacket.serverStyle for the player's UUID, not from
     * MorphAbsorptionStyle.get.
     */
    public static int resolveIndex(ServerPlayer player) {
        return SyncAbsorbStylePacket.serverStyle(player.m_20148_());
    }

    /**
     * Returns true once a sequence is recorded and the start sent; false when an argument is null,
     * absorption is off, the type is EntityType.f_20532_, the type id is disabled in Config, or
     * anything throws. An empty type id skips the disabled check and still starts.
     */
    public static boolean tryStart(ServerPlayer player, LivingEntity victim, EntityType<?> deadType) {
        try {
            if (player == null || victim == null || deadType == null) return false;
            if (!Config.ABSORPTION_ENABLED.get()) return false;
            if (deadType == EntityType.f_20532_) return false;
            String typeId = typeIdOf(deadType);
            if (!typeId.isEmpty() && Config.isMobDisabled(typeId)) return false;

            double maxDist = Config.ABSORPTION_MAX_DISTANCE.get();
            // A maximum of zero or below turns the check off, so every victim counts as near; e.g.
            // a maximum of 8 and a gap of 10 gives remote true.
            boolean remote = maxDist > 0 && player.m_20270_(victim) > maxDist;

            int index = resolveIndex(player);
            int ticks = MorphAbsorptionStyle.durationTicks(index);

            // A failure on the victim is swallowed so the animation still starts.
            try { victim.m_6842_(true); } catch (Throwable ignored) {
            }

            // A new kill replaces a running sequence: the old one is aborted first, which also
            // sends its abort packet, before the new Seq is stored.
            if (ACTIVE.containsKey(player.m_20148_())) {
                abort(player.m_20148_(), "yeni oldurme devraldi");
            }

            // startTick is the player's counter f_19797_ and the dimension key is the current one;
            // onServerTick compares against both later.
            Seq seq = new Seq(player.m_20148_(), player.m_19879_(), typeId, index, ticks,
                    player.f_19797_, player.m_9236_().m_46472_());
            ACTIVE.put(player.m_20148_(), seq);

            // Variant data is optional; a failure while reading it leaves it null instead of
            // cancelling the start.
            CompoundTag variantNbt = null;
            try {
                if (MorphVariant.supportsVariants(victim.m_6095_())) {
                    variantNbt = MorphVariant.extractVariantNBT(victim);
                }
            } catch (Throwable ignored) {
            }

            // Sent after the Seq is stored, so if sending throws, the outer catch returns false
            // while the Seq stays in ACTIVE until the tick loop expires it.
            sendStart(player, typeId,
                    victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                    victim.m_146908_(), victim.f_20883_,
                    victim.m_20205_(), victim.m_20206_(),
                    ticks, index, remote, variantNbt);

            if (debugEnabled()) {
                LOGGER.info("[MorphAbsorb] basladi: oyuncu={} kurban={} animasyon={}#{} sure={}t ({} sn) mesafe={}",
                        player.m_7755_().getString(), typeId,
                        MorphAbsorptionStyle.nameKey(index), index, ticks,
                        MorphAbsorptionStyle.durationSeconds(index),
                        remote ? "uzak (yerinde dagilir)" : "yakin (gogse cekilir)");
            }
            return true;
        } catch (Throwable t) {
            LOGGER.warn("[MorphAbsorb] baslatilamadi: {}", t.toString());
            return false;
        }
    }

    private static void sendStart(ServerPlayer player, String typeId,
                                  double x, double y, double z,
                                  float yaw, float bodyYaw,
                                  float width, float height,
                                  int ticks, int index, boolean remote, CompoundTag variantNbt) {
        // TRACKING_ENTITY_AND_SELF delivers the start to the player and to clients tracking that
        // player.
        NetworkHandler.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                MorphAbsorbPacket.start(player.m_19879_(), typeId, x, y, z,
                        yaw, bodyYaw, width, height, ticks, index, remote, variantNbt));
    }

    /**
     * Sends a preview start without recording a Seq, so no tick check, abort or finish follows. An
     * invalid index falls back to defaultIndex; the scene sits 2.5 blocks ahead along the x and z
     * of m_20154_ at the player's y, sized from the type's m_20680_ dimensions.
     */
    public static boolean testScene(ServerPlayer player, EntityType<?> type, int index, CompoundTag variantNbt) {
        try {
            if (player == null || type == null || type == EntityType.f_20532_) return false;
            int style = MorphAbsorptionStyle.isValid(index) ? index : MorphAbsorptionStyle.defaultIndex();
            int ticks = MorphAbsorptionStyle.durationTicks(style);
            double distance = 2.5;
            double x = player.m_20185_() + player.m_20154_().f_82479_ * distance;
            double y = player.m_20186_();
            double z = player.m_20189_() + player.m_20154_().f_82481_ * distance;
            EntityDimensions dims = type.m_20680_();
            sendStart(player, typeIdOf(type), x, y, z, player.m_146908_(), player.f_20883_,
                    dims.f_20377_, dims.f_20378_, ticks, style, false, variantNbt);
            if (debugEnabled()) {
                LOGGER.info("[MorphAbsorb] TEST sahnesi: oyuncu={} tip={} animasyon={}#{} sure={}t",
                        player.m_7755_().getString(), typeIdOf(type),
                        MorphAbsorptionStyle.nameKey(style), style, ticks);
            }
            return true;
        } catch (Throwable t) {
            LOGGER.warn("[MorphAbsorb] test sahnesi kurulamadi: {}", t.toString());
            return false;
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick in the END phase and returns at once when nothing is active.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        if (event.getServer() == null) return;
        // Each entry has its own try, so a failure on one player removes only that entry and the
        // loop goes on.
        for (UUID id : ACTIVE.keySet()) {
            try {
                Seq seq = ACTIVE.get(id);
                if (seq == null) continue;
                ServerPlayer player = event.getServer().m_6846_().m_11259_(id);
                // The abort cases send an abort packet; the elapsed case below removes the entry
                // and calls finish without any packet.
                if (player == null) { abort(id, "oyuncu yok (cikis)"); continue; }
                if (player.m_21224_()) { abort(id, "oyuncu oldu"); continue; }
                if (player.m_9236_().m_46472_() != seq.dimension) {
                    abort(id, "boyut degisti"); continue;
                }
                // Removed before finish, so a throw inside finish cannot leave the entry to be
                // finished again.
                if (seq.elapsed(player.f_19797_) >= seq.ticks) {
                    ACTIVE.remove(id);
                    finish(player, seq);
                }
            } catch (Throwable t) {
                ACTIVE.remove(id);
                LOGGER.warn("[MorphAbsorb] sira takildi ve temizlendi: oyuncu={} sebep={}", id, t.toString());
            }
        }
    }

    /**
     * Only writes a debug log; the sequence is already out of ACTIVE.
     */
    private static void finish(ServerPlayer player, Seq seq) {
        if (debugEnabled()) {
            LOGGER.info("[MorphAbsorb] bitti (donusum YOK, yalnizca animasyon): oyuncu={} kurban={} animasyon={}",
                    player.m_7755_().getString(), seq.typeId,
                    MorphAbsorptionStyle.nameKey(seq.absorptionIndex));
        }
    }

    /**
     * Does nothing when no sequence exists for the UUID, so repeated aborts send no packet.
     * Otherwise the entry is removed first, and the abort packet with the stored int id goes to
     * every client; a send failure is ignored.
     */
    public static void abort(UUID playerId, String reason) {
        if (playerId == null) return;
        Seq seq = ACTIVE.remove(playerId);
        if (seq == null) return;
        try {
            NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    MorphAbsorbPacket.abort(seq.playerEntityId));
        } catch (Throwable ignored) {
        }
        if (debugEnabled()) {
            LOGGER.info("[MorphAbsorb] iptal: oyuncu={} kurban={} sebep={}",
                    seq.playerId, seq.typeId, reason);
        }
    }

    /**
     * Aborts any running sequence, then has SyncAbsorbStylePacket forget the player's stored
     * style.
     */
    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() == null) return;
        UUID id = event.getEntity().m_20148_();
        abort(id, "oyuncu cikti");
        SyncAbsorbStylePacket.forget(id);
    }

    /**
     * The registry key as a string, or empty when the type has no key or the lookup throws.
     */
    private static String typeIdOf(EntityType<?> type) {
        try {
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
            return key == null ? "" : key.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Catches dimension changes at once; the dimension check in the tick loop also catches them.
     */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() != null) abort(event.getEntity().m_20148_(), "boyut degisti");
    }

    /**
     * Lets other code log why an absorption was skipped; nothing is logged while debugging is off.
     */
    public static void debugSkip(ServerPlayer player, String reason) {
        if (!debugEnabled()) return;
        debug(player, "{}", reason);
    }

    /**
     * On when the morphosof.absorbDebug system property is true or the config flag is; if reading
     * the config throws, only the property counts.
     */
    private static boolean debugEnabled() {
        try {
            return Boolean.getBoolean("morphosof.absorbDebug")
                    || Config.ABSORPTION_DEBUG.get();
        } catch (Throwable ignored) {
            return Boolean.getBoolean("morphosof.absorbDebug");
        }
    }

    private static void debug(ServerPlayer player, String fmt, Object... args) {
        if (!debugEnabled()) return;
        // The player name fills the first placeholder, so fmt's placeholders line up with args
        // after it.
        LOGGER.info("[MorphAbsorb] atlandi: oyuncu={} " + fmt, simpleArgs(player, args));
    }

    private static Object[] simpleArgs(ServerPlayer player, Object[] args) {
        // Shifts args one slot right; e.g. a single reason yields [name, reason], and a null
        // player gives "?" as the name.
        Object[] out = new Object[args.length + 1];
        out[0] = player != null ? player.m_7755_().getString() : "?";
        System.arraycopy(args, 0, out, 1, args.length);
        return out;
    }
}
