package morph;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import morph.trait.MorphTraitHandler;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

/**
 * Cooldown + HP + morph apply merkezi yönetici
 */
public class MorphManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Cooldowns are keyed by player UUID and ability key. Each value is an absolute end time in
     * System.currentTimeMillis().
     */
    private static final ConcurrentHashMap<UUID, Map<String, Long>> abilityCooldowns = new ConcurrentHashMap<>();
    // Oyuncunun ability tuşunu basılı tutup tutmadığını takip eder.
    private static final ConcurrentHashMap<UUID, Boolean> abilityKeyPressed = new ConcurrentHashMap<>();
    /** Toplam bekleme (ms) — yetenek anahtarı bazında. */
    private static final ConcurrentHashMap<UUID, Map<String, Long>> abilityCooldownTotals = new ConcurrentHashMap<>();
    /**
     * Volatile so a toggle made on one thread is seen by the readers below.
     */
    private static volatile boolean cooldownsEnabled = true;

    /**
     * Builds a throwaway entity only to read its max health, then discards it. A null or
     * non-living type gives 20.
     */
    public static float getMorphMaxHealth(EntityType<?> type, Player player) {
        if (type == null) return 20f;
        Entity morphEntity = type.m_20615_(player.m_9236_());
        if (morphEntity instanceof LivingEntity living) {
            float maxHealth = living.m_21233_();
            // The temporary entity is discarded whether or not it was living, so none is left
            // behind.
            morphEntity.m_146870_(); // temizlik
            return maxHealth;
        }
        // Entity morph olamadıysa default 20
        if (morphEntity != null) morphEntity.m_146870_();
        return 20f;
    }

    public static boolean cooldownsEnabled() { return cooldownsEnabled; }

    /** Tüm yetenek bekleme sürelerini açıp kapatır. Kapatınca mevcut beklemeler
     *  temizlenir. */
    public static void setCooldownsEnabled(boolean enabled) {
        // Disabling also wipes all stored ends and totals, so re-enabling does not bring back old
        // cooldowns. No packets are sent for the cleared entries.
        cooldownsEnabled = enabled;
        if (!enabled) {
            abilityCooldowns.clear();
            abilityCooldownTotals.clear();
        }
    }

    /** Yetenek bekleme süresinde mi
     *
     * @return true eğer cooldown aktifse
     */
    public static boolean isAbilityOnCooldown(UUID playerUUID, String abilityKey) {
        if (!cooldownsEnabled) return false;
        Map<String, Long> playerCooldowns = abilityCooldowns.get(playerUUID);
        if (playerCooldowns == null) return false;
        Long cooldownEnd = playerCooldowns.get(abilityKey);
        // The end time is exclusive: at exactly the end millisecond the cooldown is over.
        return cooldownEnd != null && System.currentTimeMillis() < cooldownEnd;
    }

    /**
     * Belirli bir yetenek için kalan cooldown süresini (milisaniye)
     *
     * @return cooldown süresi bitmemişse kalan süre (ms), aksi halde 0
     */
    public static long getAbilityCooldownRemaining(UUID playerUUID, String abilityKey) {
        if (!cooldownsEnabled) return 0;
        Map<String, Long> playerCooldowns = abilityCooldowns.get(playerUUID);
        if (playerCooldowns == null) return 0;
        Long cooldownEnd = playerCooldowns.get(abilityKey);
        if (cooldownEnd == null) return 0;
        // Clamped at 0 so an expired entry reads 0, not a negative value.
        return Math.max(0, cooldownEnd - System.currentTimeMillis());
    }

    /**
     * Belirli bir yetenek için cooldown süresi ayarla
     */
    public static void setAbilityCooldown(UUID playerUUID, String abilityKey, int seconds) {
        // Seconds are widened to long before multiplying, e.g. 30 gives 30000 ms with no int
        // overflow.
        setAbilityCooldownMillis(playerUUID, abilityKey, seconds * 1000L);
    }

    /** Toplam bekleme süresi (ms); yoksa 0. */
    public static long getAbilityCooldownTotalMillis(UUID playerUUID, String abilityKey) {
        if (!cooldownsEnabled) return 0L;
        Map<String, Long> totals = abilityCooldownTotals.get(playerUUID);
        if (totals == null) return 0L;
        Long total = totals.get(abilityKey);
        if (total == null) return 0L;
        // Yalnızca hâlâ aktif cooldown varsa toplamı göster.
        return isAbilityOnCooldown(playerUUID, abilityKey) ? total : 0L;
    }

    /** Belirli bir yetenek tuşu için bekleme süresini milisaniye olarak ayarla.
     *  Ayrıca istemciye senkronizasyon paketi yollar. */
    public static void setAbilityCooldownMillis(UUID playerUUID, String abilityKey, long millis) {
        // Nothing is stored or sent while cooldowns are disabled, or for a zero or negative
        // duration.
        if (!cooldownsEnabled) return; // Yetenek beklemesi devre dışıyken hiçbir şey başlatma
        if (millis <= 0) return;
        // A new call overwrites the previous end and total for the key. Cooldowns are not added
        // together.
        abilityCooldowns.computeIfAbsent(playerUUID, k -> new ConcurrentHashMap<>())
                .put(abilityKey, System.currentTimeMillis() + millis);
        abilityCooldownTotals.computeIfAbsent(playerUUID, k -> new ConcurrentHashMap<>())
                .put(abilityKey, millis);
        // Sent after both maps are updated so the packet carries the new remaining time and total.
        sendCooldownPacket(playerUUID, abilityKey);
    }

    /**
     * Sunucudan gelen senkronizasyon verisini uygular: kalan ve toplam süre pozitifse kaydeder,
     * değilse kaydı siler.
     */
    public static void applyCooldownSync(UUID playerUUID, String abilityKey,
                                         long remainingMillis, long totalMillis) {
        // A null player or a null or empty key is ignored without error.
        if (playerUUID == null || abilityKey == null || abilityKey.isEmpty()) return;
        // The remaining time is rebased on the local clock, e.g. 1500 ms remaining at local time T
        // ends at T+1500.
        if (remainingMillis > 0 && totalMillis > 0) {
            abilityCooldowns.computeIfAbsent(playerUUID, k -> new ConcurrentHashMap<>())
                    .put(abilityKey, System.currentTimeMillis() + remainingMillis);
            abilityCooldownTotals.computeIfAbsent(playerUUID, k -> new ConcurrentHashMap<>())
                    .put(abilityKey, totalMillis);
        } else { // sunucu bunun 0 olduğunu bildirdi
            Map<String, Long> ends = abilityCooldowns.get(playerUUID);
            if (ends != null) ends.remove(abilityKey);
            Map<String, Long> totals = abilityCooldownTotals.get(playerUUID);
            if (totals != null) totals.remove(abilityKey);
        }
    }

    /** Geçerli oyuncu cooldown durumunu bulup SyncAbilityCooldownPacket olarak gönderir */
    private static void sendCooldownPacket(UUID playerUUID, String abilityKey) {
        // The same null and empty guards as applyCooldownSync keep packets symmetric.
        if (playerUUID == null || abilityKey == null || abilityKey.isEmpty()) return;
        try {
            MinecraftServer server =
                    ServerLifecycleHooks.getCurrentServer();
            // With no server or no online player, nothing is sent; the stored state is kept.
            if (server == null) return;
            ServerPlayer sp = server.m_6846_().m_11259_(playerUUID);
            if (sp == null) return;

            Map<String, Long> ends = abilityCooldowns.get(playerUUID);
            Long end = ends != null ? ends.get(abilityKey) : null;
            Map<String, Long> totals = abilityCooldownTotals.get(playerUUID);
            Long total = totals != null ? totals.get(abilityKey) : null;
            // Entries that are missing, such as after clearPlayer, go out as remaining 0 and total
            // 0, which tells the receiver to delete them.
            long remaining = end != null ? Math.max(0, end - System.currentTimeMillis()) : 0L;
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    new SyncAbilityCooldownPacket(playerUUID, abilityKey,
                            remaining, total != null ? total : 0L)
            );
        } catch (Throwable t) {
            // Failures are logged, not thrown, so setting a cooldown never fails because of
            // syncing.
            LOGGER.warn("[Morph] Bekleme senkronu gonderilemedi ({}): {}", abilityKey, t.toString());
        }
    }

    /**
     * Herhangi bir yetenek bekleme süresinde mi
     */
    public static boolean isAbilityOnCooldown(UUID playerUUID) {
        if (!cooldownsEnabled) return false;
        Map<String, Long> playerCooldowns = abilityCooldowns.get(playerUUID);
        if (playerCooldowns == null) return false;
        // The current time is read once per entry, so there is no single snapshot across all keys.
        return playerCooldowns.values().stream()
                .anyMatch(end -> System.currentTimeMillis() < end);
    }

    /**
     * Herhangi bir yetenekten kalan en yüksek cooldown süresi
     */
    public static long getAbilityCooldownRemaining(UUID playerUUID) {
        if (!cooldownsEnabled) return 0;
        Map<String, Long> playerCooldowns = abilityCooldowns.get(playerUUID);
        if (playerCooldowns == null) return 0;
        // Returns the largest remaining time across keys, e.g. ends 2 s and 5 s ahead give about
        // 5000.
        return playerCooldowns.values().stream()
                .mapToLong(end -> Math.max(0, end - System.currentTimeMillis()))
                .max().orElse(0);
    }

    /**
     * "default" anahtarı için cooldown ayarla
     */
    public static void setAbilityCooldown(UUID playerUUID, int seconds) {
        setAbilityCooldown(playerUUID, "default", seconds);
    }

    /**
     * Oyuncunun ability tuşu şu anda basılı mı?
     */
    public static boolean isAbilityKeyPressed(UUID playerUUID) {
        // A player with no recorded state counts as not pressed.
        return abilityKeyPressed.getOrDefault(playerUUID, false);
    }

    /** Ability tuşunun basılı durumunu güncelle. */
    public static void setAbilityKeyPressed(UUID playerUUID, boolean pressed) {
        abilityKeyPressed.put(playerUUID, pressed);
    }

    /** Oyuncunun tüm bekleme ve tuş durumunu temizler; temizlenen her anahtar için istemciye senkron gönderir. */
    public static void clearPlayer(UUID uuid) {
        // Keys from both maps are collected before removal so each gets exactly one clearing
        // packet.
        Set<String> keys = new HashSet<>();
        Map<String, Long> ends = abilityCooldowns.remove(uuid);
        if (ends != null) keys.addAll(ends.keySet());
        Map<String, Long> totals = abilityCooldownTotals.remove(uuid);
        if (totals != null) keys.addAll(totals.keySet());
        abilityKeyPressed.remove(uuid);
        // Packets are sent after removal, so each reports 0/0 and the client drops that key.
        for (String k : keys) sendCooldownPacket(uuid, k);
    }

    /**
     * Yeni yetenek ve HP uygulaması
     */
    public static void applyMorph(Player player, EntityType<?> morphType) {
        // Capability'yi al
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(capability -> {
            EntityType<?> oldMorph = capability.getCurrentMorph();

            // Eski traitleri kaldır
            if (oldMorph != null) {
                // Old traits are removed before the new ones are applied, so traits from both
                // morphs do not stack.
                MorphTraitHandler.removeTraits(player, oldMorph);
            }
        });

        // Yeni traitleri uygula - sadece morphType null değilse
        if (morphType != null) {
            // A null morph type only removes the old traits; health is not changed.
            MorphTraitHandler.applyTraits(player, morphType);

            float newMaxHealth = getMorphMaxHealth(morphType, player);
            // Max health never drops below 1, even if the morph entity reports 0.
            newMaxHealth = Math.max(1f, newMaxHealth);
            player.m_21153_(newMaxHealth);
            LOGGER.debug("Applied morph {}: HP {}/{}", morphType, player.m_21223_(), newMaxHealth);
        }
    }

    /**
     * Morph kaldırma
     */
    public static void removeMorph(Player player) {
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(capability -> {
            EntityType<?> oldMorph = capability.getCurrentMorph();
            if (oldMorph != null) {
                MorphTraitHandler.removeTraits(player, oldMorph);
                LOGGER.debug("Removed traits for morph: {}", oldMorph);
            }
        });
    }
}
