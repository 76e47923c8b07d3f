package morph;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Siren's Song: a short "charm" that pulls the given non-player mobs toward the
 * singer without aggroing them.
 *
 * <p>Each tick the mob's look is aimed at the singer and its navigation is
 * nudged toward them; the mob's attack target is never set. When the charm
 * expires the entry is dropped and the mob is released.
 *
 * <p>Per-singer, bounded, server-side, no sounds, no particles.
 */
public final class SirenCharm {

    /** How long a song holds its charm (12s). */
    public static final int DURATION_TICKS = 240;
    /** Hard cap on simultaneous charmed mobs per singer. */
    public static final int MAX_CHARMED = 32;
    /** Stop closing in once this near the singer. */
    public static final double STOP_DISTANCE = 2.5D;
    /** Navigation speed toward the singer. */
    public static final double APPROACH_SPEED = 1.05D;

    /** singer UUID → the mobs they've charmed (with each one's own expiry). Server-side only. */
    private static final Map<UUID, List<Charmed>> CHARMS = new ConcurrentHashMap<>();

    private SirenCharm() {
    }

    /**
     * The expiry is an absolute value on the singer's tick counter, not a number of ticks left.
     */
    private record Charmed(UUID mob, int untilTick) {
    }

    /** Charm the given mobs for the singer, replacing any earlier charm of theirs. */
    public static void charm(Player singer, List<LivingEntity> targets) {
        // Runs only on the server, because the map is server state.
        if (singer == null || targets == null || targets.isEmpty() || singer.m_9236_().f_46443_) {
            return;
        }
        List<Charmed> list = new ArrayList<>(Math.min(targets.size(), MAX_CHARMED));
        // Every mob in one song shares one expiry. For example, a singer on tick 1000 charms until
        // tick 1240.
        int until = singer.f_19797_ + DURATION_TICKS;
        for (LivingEntity t : targets) {
            if (list.size() >= MAX_CHARMED) {
                break;
            }
            // Players, dead entities and entities in another level are skipped and don't use up a
            // slot toward MAX_CHARMED.
            if (t == null || !t.m_6084_() || t.m_9236_() != singer.m_9236_() || t instanceof Player) {
                continue;
            }
            list.add(new Charmed(t.m_20148_(), until));
        }
        if (list.isEmpty()) {
            return;
        }
        // A new charm replaces the old list completely; mobs from the earlier song are released at
        // once.
        CHARMS.put(singer.m_20148_(), list);
    }

    /** Server tick hook: steer each active charm toward its singer, prune expiries. */
    public static void tick(Player singer) {
        if (singer == null) {
            return;
        }
        List<Charmed> list = CHARMS.get(singer.m_20148_());
        if (list == null || list.isEmpty() || singer.m_9236_().f_46443_) {
            return;
        }
        if (!(singer.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // The expiry is checked against the singer's own tick count, the same counter charm()
        // used.
        int now = singer.f_19797_;
        List<Charmed> alive = new ArrayList<>(list.size());
        for (Charmed c : list) {
            if (now >= c.untilTick()) {
                continue; // expired — released, drop it
            }
            // Mobs are looked up by UUID each tick, so one that leaves the level is dropped
            // instead of keeping a stale reference.
            Entity entity = level.m_8791_(c.mob());
            if (!(entity instanceof Mob mob) || !mob.m_6084_()) {
                continue; // gone/despawned/killed — nothing left to steer
            }
            steer(mob, singer);
            alive.add(c);
        }
        // The map is only written when the list changes, which avoids a put on every tick.
        if (alive.isEmpty()) {
            CHARMS.remove(singer.m_20148_());
        } else if (alive.size() != list.size()) {
            CHARMS.put(singer.m_20148_(), alive);
        }
    }

    /** Drag one mob toward the singer: face them and walk the nav a step along. Never a target. */
    private static void steer(Mob mob, Player singer) {
        try {
            mob.m_21563_().m_24960_(singer, 30.0F, 30.0F);
            double distance = mob.m_20270_(singer);
            if (distance > STOP_DISTANCE) {
                // Re-issues the path each tick so it follows a moving singer.
                mob.m_21573_().m_5624_(singer, APPROACH_SPEED);
            } else {
                // Inside STOP_DISTANCE the path is cleared so the mob doesn't push into the
                // singer.
                mob.m_21573_().m_26573_();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Clears the singer's charms; any charmed mobs stop being steered on the next tick.
     */
    public static void forget(UUID singer) {
        if (singer != null) {
            CHARMS.remove(singer);
        }
    }
}
