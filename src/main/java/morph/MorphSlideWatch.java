package morph;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/** Watches morphed players standing still to catch two slide flavours at once:
 *  (a) position desync — the morph entity is away from the player's position;
 *  (b) step slide — the morph entity moves by itself while the player stands.
 *  Detects only and imposes no correction. Logs a compact line ONLY on anomalies:
 *  position error too large, self-displacement, yaw mismatch, unexpectedly active
 *  walk/delta motion, or a live animation clip. */
public final class MorphSlideWatch {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Measured in player ticks: at most one anomaly line every 20 ticks per player.
     */
    private static final int PERIOD = 20;            // one line every ~second at most / player
    private static final double POS_EPS = 0.05;      // tolerance before position error flags
    private static final double STEP_EPS = 0.02;     // self-displacement/tick tolerance
    private static final float YAW_EPS = 25f;        // body-yaw deviation that flags a mismatch

    /**
     * Holds the baseline for each player: the tick it was taken, the fake's X/Z, the morph id and
     * the tick of the last log.
     */
    private record State(int tick, double x, double z, String type, long lastLog) {}
    private static final Map<UUID, State> STATE = new ConcurrentHashMap<>();

    private MorphSlideWatch() {}

    public static void tick(Player player, LivingEntity fake) {
        try {
            if (player == null || fake == null) return;
            // The player's tick count is the clock, so a second call within the same tick returns
            // early.
            int now = player.f_19797_;
            UUID id = player.m_20148_();
            State st = STATE.get(id);
            if (st != null && st.tick == now) return; // already measured this tick
            String type;
            try { type = String.valueOf(EntityType.m_20613_(fake.m_6095_())); }
            catch (Throwable t) { type = "?"; }
            // A new player, a morph change, or a gap of more than 5 ticks resets the baseline,
            // because a step measured over a gap would be meaningless.
            if (st == null || !type.equals(st.type) || now - st.tick > 5) {
                STATE.put(id, new State(now, fake.m_20185_(), fake.m_20189_(), type,
                        st == null ? 0L : st.lastLog()));
                if (st != null && type.equals(st.type)) return; // same morph after a gap — re-baseline silently
                LOGGER.info("[MorphSlide] izleme: {} (yalnizca anormallik varsa satir basar)", type);
                return;
            }
            double dx = fake.m_20185_() - player.m_20185_();
            double dz = fake.m_20189_() - player.m_20189_();
            double err = Math.sqrt(dx * dx + dz * dz);
            // (b) self-displacement since last tick: >0 while standing = slipping
            double step = Math.sqrt((fake.m_20185_() - st.x) * (fake.m_20185_() - st.x)
                    + (fake.m_20189_() - st.z) * (fake.m_20189_() - st.z));
            boolean standing = !MowzieWalkState.shouldWalk(player);
            // While walking only the baseline is updated, so the next standing tick measures a
            // single tick's step.
            if (!standing) { STATE.put(id, new State(now, fake.m_20185_(), fake.m_20189_(), type, st.lastLog)); return; }
            // Only surface a line when something is actually wrong, and no more than once a
            // second per player, so a healthy afk morph stays silent.
            if (now - st.lastLog < PERIOD) { STATE.put(id, new State(now, fake.m_20185_(), fake.m_20189_(), type, st.lastLog)); return; }

            List<String> bad = new ArrayList<>();
            if (err > POS_EPS) bad.add(String.format(Locale.ROOT, "konum hatasi=%.3f blok", err));
            if (step > STEP_EPS) bad.add(String.format(Locale.ROOT, "kendiHareketi=%.3f/tick", step));
            Vec3 motion = fake.m_20184_();
            double dmH = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
            if (dmH > 0.01) bad.add(String.format(Locale.ROOT, "delta=%.3f", dmH));
            float walkSpeed = fake.f_267362_.m_267731_();
            if (walkSpeed > 1.0e-4f) bad.add(String.format(Locale.ROOT, "yurumeDongusu=%.3f", walkSpeed));
            // A live animation clip while the player stands counts as a slide sign.
            try {
                String clip = LLibraryAnimationBridge.currentClipName(fake);
                if (clip != null && !clip.isEmpty() && !"NO_ANIMATION".equals(clip)) {
                    bad.add("llib=" + clip + " tick=" + LLibraryAnimationBridge.currentClipTick(fake));
                }
            } catch (Throwable ignored) {}
            // The AzureLib description takes precedence; the modded-clip bridge is asked only when
            // it returns null.
            String azure = null;
            try { azure = AzureLibAnimationBridge.describeShort(fake); } catch (Throwable ignored) {}
            if (azure != null) bad.add(azure);
            else {
                try {
                    String modClip = ModdedMorphAnimationBridge.currentAnimation(fake);
                    if (modClip != null && !modClip.isEmpty()) bad.add("klib=" + modClip);
                } catch (Throwable ignored) {}
            }
            // Body facing of the morph versus the player's yaw.
            float yawDiff = Mth.m_14177_(fake.f_20883_ - MorphFacing.worldOffset(fake) - player.m_146908_());
            if (Math.abs(yawDiff) > YAW_EPS) bad.add(String.format(Locale.ROOT, "govdeYaw farki=%.0f", yawDiff));

            if (!bad.isEmpty()) {
                String detail = String.join(", ", bad);
                String line = String.format(Locale.ROOT,
                        "%s: %s | hata=%.3f step=%.3f yaw: fake=%.1f oyuncu=%.1f | yurume=%.3f delta=%.3f",
                        type, detail, err, step, fake.f_20883_, player.m_146908_(), walkSpeed, dmH);
                LOGGER.info("[MorphSlide] {}", line);
            }
            // lastLog is set to now only after a check has run, whether or not anything was
            // logged.
            STATE.put(id, new State(now, fake.m_20185_(), fake.m_20189_(), type, now));
        } catch (Throwable t) {
            // diagnostic only — never break the morph tick
        }
    }

    /**
     * Drops the state for this player; a null id is ignored.
     */
    public static void forget(UUID id) { if (id != null) STATE.remove(id); }
}
