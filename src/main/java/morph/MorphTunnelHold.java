package morph;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Sculptor tünel kazarken, kazı noktasının yakınındaki block-swapper'ların blokları
 * geri koymasını kısa bir süre için durdurur (tünel ağzı açık kalır).
 */
public final class MorphTunnelHold {
    private MorphTunnelHold() {}

    private static final org.slf4j.Logger LOGGER =
            org.slf4j.LoggerFactory.getLogger("Morphosof");
    private static final java.util.concurrent.atomic.AtomicBoolean MIXIN_LOGGED =
            new java.util.concurrent.atomic.AtomicBoolean(false);

    /** Tutma mixin'i ilk kez çalıştığında bir kez log yazar. */
    public static void markMixinApplied() {
        if (MIXIN_LOGGED.compareAndSet(false, true)) {
            LOGGER.info("[Morph] block-swapper tutma mixin'i yuklendi (tunel agzi acik kalacak)");
        }
    }

    private record Dig(long gameTime, double x, double y, double z) {}

    private static final Map<UUID, Dig> DIGGING = new ConcurrentHashMap<>();
    /**
     * Fallback hold window, used only when the config value cannot be read.
     */
    private static final int GRACE_TICKS = 60;

    /**
     * Son kazı kaydından sonra tutmanın sürdüğü tick sayısı
     * (SCULPTOR_TUNNEL_HOLD_TICKS, en az 1).
     */
    private static int graceTicks() {
        // Values under 1 are raised to 1, so a hold lasts at least one tick after the last dig
        // record.
        try {
            return Math.max(1, Config.SCULPTOR_TUNNEL_HOLD_TICKS.get());
        } catch (Throwable ignored) {
            return GRACE_TICKS;
        }
    }

    /** Swapper kutusunun bir oyuncuyla çakıştığı için tutulabileceği en uzun süre (tick). */
    private static final Map<UUID, Long> BOX_HOLD_SINCE = new ConcurrentHashMap<>();
    /**
     * Caps how long player overlap alone can hold a swapper: 100 ticks, measured from the first
     * overlapping check.
     */
    private static final int MAX_BOX_HOLD_TICKS = 100;

    /** Kazı noktasının kutu etrafında sayıldığı yatay ve dikey mesafe. */
    private static final double RADIUS = 5.0;

    private static final double VERTICAL = 6.0;

    public static boolean enabled() {
        try {
            return Config.SCULPTOR_TUNNEL_HOLD.get();
        } catch (Throwable ignored) {
            // If the config is unreadable, holding defaults to on.
            return true;
        }
    }

    /** Kazan sculptor'ın konumunu ve zamanını kaydeder; sculptor değilse kaydı siler. */
    public static void tick(Player player, boolean tunnelActive) {
        if (player == null) return;
        UUID id = player.m_20148_();
        // A player who is no longer a sculptor, or who has the feature off, loses the record
        // immediately. Without this, a stale dig could hold swappers for the full window.
        if (!enabled() || !SculptorGeomancy.isSculptor(player)) {
            DIGGING.remove(id);
            return;
        }
        // When the tunnel is not active, the existing record is kept and left to expire through
        // the grace window.
        if (!tunnelActive) return;
        Vec3 p = player.m_20182_();
        long now = 0L;
        // If the game time cannot be read, 0 is stored. Against a normal level clock such a record
        // is stale, and it gets pruned.
        try { now = player.m_9236_().m_46467_(); } catch (Throwable ignored) {}
        DIGGING.put(id, new Dig(now, p.f_82479_, p.f_82480_, p.f_82481_));
    }

    /** Oyuncunun kazı kaydını siler. */
    public static void clear(Player player) {
        if (player != null) DIGGING.remove(player.m_20148_());
    }

    /** Verilen blok konumu tutuluyor mu? */
    public static boolean holds(@Nullable Level level, @Nullable BlockPos pos) {
        if (pos == null) return false;
        // Expands the block position into its unit cube, for example (3,4,5) to (3,4,5)-(4,5,6).
        return holds(level, new AABB(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1));
    }

    /** Kutu bir oyuncuyla çakışıyorsa ya da yakınında yeni bir kazı varsa tutulur (yalnız sunucu). */
    public static boolean holds(@Nullable Level level, @Nullable AABB box) {
        // Only the server holds; on client levels the answer is always false.
        if (box == null || level == null || level.f_46443_) return false;
        if (!enabled()) return false;
        if (holderOverlaps(level, box)) return true;
        return holdsByDig(level, box);
    }

    /** Süresi dolan kazı kayıtlarını temizler; kutu yakınında geçerli bir kazı varsa true. */
    private static boolean holdsByDig(Level level, AABB box) {
        if (DIGGING.isEmpty()) return false;
        long now = level.m_46467_();
        int window = graceTicks();
        boolean holds = false;
        // Removing entries while iterating is allowed because ConcurrentHashMap iterators are
        // weakly consistent. The loop keeps going after a match so it can prune every expired
        // record.
        for (Map.Entry<UUID, Dig> e : DIGGING.entrySet()) {
            Dig d = e.getValue();
            if (now - d.gameTime > window) {
                DIGGING.remove(e.getKey());
                continue;
            }
            Player p = level.m_46003_(e.getKey());
            // Falls back to a server-wide lookup by UUID when the player is not found through this
            // level.
            if (p == null && level instanceof ServerLevel serverLevel) {
                Entity owner = serverLevel.m_8791_(e.getKey());
                if (owner instanceof Player pe) p = pe;
            }
            // Başka boyuttaki oyuncunun kazısı sayılmaz.
            if (p != null && p.m_9236_() != level) continue;
            // The box is grown by 5 horizontally and 6 vertically, and the dig position must lie
            // inside it. A 1×1×1 block therefore covers an 11×13×11 region.
            AABB reach = box.m_82377_(RADIUS, VERTICAL, RADIUS);
            if (reach.m_82393_(d.x, d.y, d.z)) holds = true;
        }
        return holds;
    }

    /** Swapper entity'si şu an tutuluyor mu? */
    public static boolean holdsForSwapper(Entity swapper) {
        if (swapper == null || !enabled()) return false;
        try {
            if (holdsLinkedTunneler(swapper)) return true;
            return holdsBoxBounded(swapper);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Sınıf başına yansımayla bulunan getTunneler() metodu (yoksa null). */
    private static final Map<Class<?>, Method> TUNNELER_OF = new ConcurrentHashMap<>();

    /** Oyuncu kutusunun çakışma denetiminde yatayda daraltıldığı pay. */
    private static final double PLAYER_BOX_INSET = 0.15;

    /** Swapper'ın bağlı tünelcisi yakın zamanda kazdıysa tutar. */
    private static boolean holdsLinkedTunneler(Entity swapper) {
        try {
            // The lookup result is cached per class. A null result from the mapper is not stored,
            // so a class without getTunneler is reflected again on every call.
            Method m = TUNNELER_OF.computeIfAbsent(
                    swapper.getClass(), c -> {
                        try {
                            Method found = c.getMethod("getTunneler");
                            found.setAccessible(true);
                            return found;
                        } catch (Throwable t) {
                            return null;
                        }
                    });
            if (m == null) return false;
            Object tunneler = m.invoke(swapper);
            if (!(tunneler instanceof Player p)) return false;
            Level level = swapper.m_9236_();
            if (level == null || level.f_46443_) return false;
            Dig d = DIGGING.get(p.m_20148_());
            if (d == null) return false;
            // A linked tunneler's fresh dig holds regardless of distance. An expired record is
            // dropped here as well.
            if (level.m_46467_() - d.gameTime <= graceTicks()) return true;
            DIGGING.remove(p.m_20148_());
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Swapper kutusuna göre tutma: yakında kazı varsa tutar; yalnız oyuncu çakışması
     * varsa en fazla MAX_BOX_HOLD_TICKS tick tutar.
     */
    private static boolean holdsBoxBounded(Entity swapper) {
        Level level = swapper.m_9236_();
        if (level == null || level.f_46443_) return false;
        AABB box = swapper.m_20191_();
        if (box == null) return false;
        // A dig-based hold resets the overlap timer, so the 100-tick cap counts only the time held
        // by overlap alone.
        if (holdsByDig(level, box)) { BOX_HOLD_SINCE.remove(swapper.m_20148_()); return true; }
        UUID id = swapper.m_20148_();
        if (!holderOverlaps(level, box)) { BOX_HOLD_SINCE.remove(id); return false; }
        long now = level.m_46467_();
        // putIfAbsent keeps the first overlap tick. After more than 100 ticks, the entry is
        // cleared and the hold ends; a later call starts a new window.
        Long since = BOX_HOLD_SINCE.putIfAbsent(id, now);
        if (since == null) since = now;
        if (now - since > MAX_BOX_HOLD_TICKS) {
            BOX_HOLD_SINCE.remove(id);
            return false;
        }
        return true;
    }

    /** Boyuttaki herhangi bir oyuncunun (daraltılmış) kutusu verilen kutuyla çakışıyor mu? */
    private static boolean holderOverlaps(Level level, AABB box) {
        try {
            for (Player p : level.m_6907_()) {
                if (p == null) continue;
                // The player box is shrunk by 0.15 on each horizontal side before the test. A
                // swapper that only grazes the player's edge does not count.
                if (p.m_20191_().m_165897_(PLAYER_BOX_INSET, 0.0, PLAYER_BOX_INSET).m_82381_(box)) return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Oyuncunun kazı durumunu okunur metin olarak döndürür. */
    public static String describe(Player player, boolean withWindow) {
        if (!enabled()) return "kapali";
        if (player == null) return "--";
        Dig d = DIGGING.get(player.m_20148_());
        if (d == null) return "yok";
        long now = 0L;
        try { now = player.m_9236_().m_46467_(); } catch (Throwable ignored) {}
        // With no readable level time, now is 0, and the displayed age can be negative.
        String base = String.format(java.util.Locale.ROOT, "%d tick once (%.1f %.1f %.1f)", now - d.gameTime, d.x, d.y, d.z);
        if (withWindow) base += "/" + graceTicks() + " tick pencere";
        return base;
    }
}
