package morph;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import morph.handler.VanillaAbilityHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Bespoke abilities for Twilight Forest morphs, chosen by {@link TwilightForestPolicy} signature.
 *
 * <p>Effects run on the server. Action sounds fall back to vanilla equivalents when the Twilight
 * Forest sound is not registered.</p>
 */
public final class TwilightForestAbilityHelper {

    private TwilightForestAbilityHelper() {}

    public static boolean dispatch(Player player, ResourceLocation morphKey, String key, String abilityKey) {
        // Only namespaces the policy treats as Twilight Forest get here; anything else returns
        // false so the caller can try other handlers.
        if (player == null || morphKey == null || !TwilightForestPolicy.isTwilightForest(morphKey.m_135827_())) return false;
        TwilightForestPolicy.Signature sig = TwilightForestPolicy.signature(key);
        if (sig == TwilightForestPolicy.Signature.NONE) return false;
        String msg = apply(player, key);
        if (msg != null) {
            player.m_5661_(Component.m_237115_(msg), true);
            // The cooldown is set whenever apply returns a message, and that includes the miss key
            // from grab and drain, so a cast that finds no target still costs the full cooldown.
            // Clients also get a non-null message, so this line runs on both sides.
            MorphManager.setAbilityCooldown(player.m_20148_(), abilityKey, TwilightForestPolicy.cooldownSeconds(sig));
            return true;
        }
        return false;
    }

    /**
     * Run the held cast. Returns the action-bar message key (or the miss key when a targeted cast
     * finds nothing), or {@code null} when the path has no known signature.
     */
    public static String apply(Player player, String path) {
        TwilightForestPolicy.Signature sig = TwilightForestPolicy.signature(path);
        if (sig == TwilightForestPolicy.Signature.NONE) return null;

        // SPLIT only runs on the server; clients just return the message.
        if (sig == TwilightForestPolicy.Signature.SPLIT) {
            if (player.m_9236_().m_5776_()) return TwilightForestPolicy.messageKey(sig);
            // The split entity id is resolved under the "twilightforest" namespace from the path,
            // so the spawned pieces follow the morph's own id.
            VanillaAbilityHandler.slimeSplit(player, TwilightForestPolicy.splitEntityId(TwilightForestPolicy.NS, path));
            return TwilightForestPolicy.messageKey(sig);
        }

        // All other effects (damage / knockback / particles / block break) are authoritative on the
        // server; clients return the message so the action bar shows once.
        if (player.m_9236_().m_5776_()) return TwilightForestPolicy.messageKey(sig);
        switch (sig) {
            case CHARGE -> { charge(player, path); return TwilightForestPolicy.messageKey(sig); }
            case SLAM -> { slam(player); return TwilightForestPolicy.messageKey(sig); }
            case FIRE_BREATH -> { fireBreath(player); return TwilightForestPolicy.messageKey(sig); }
            case BOLT_BARRAGE -> { barrage(player); return TwilightForestPolicy.messageKey(sig); }
            case ICE_BEAM -> { iceBeam(player); return TwilightForestPolicy.messageKey(sig); }
            // Grab and drain return their own key, which is the miss key when lookTarget finds
            // nothing, so the caller can tell a miss from a hit.
            case GRAB -> { return grab(player); }
            case HAUNT -> { haunt(player); return TwilightForestPolicy.messageKey(sig); }
            case BOMB -> { bomb(player); return TwilightForestPolicy.messageKey(sig); }
            case GHOST_FIRE -> { ghostFire(player); return TwilightForestPolicy.messageKey(sig); }
            case DRAIN -> { return drain(player); }
            case SHELL -> { shell(player); return TwilightForestPolicy.messageKey(sig); }
            default -> { return null; }
        }
    }

    /** Forward charge: optional block break, cone hit with knockback, and a surge for the player. */
    private static void charge(Player player, String path) {
        Vec3 look = player.m_20154_();
        boolean breakBlocks = TwilightForestPolicy.nagaBreaksBlocks(path);
        if (breakBlocks) breakBlocksAhead(player, look, TwilightForestPolicy.NAGA_BREAK_RANGE);

        for (LivingEntity target : around(player, TwilightForestPolicy.CHARGE_RADIUS)) {
            if (!inCone(player, target, look, 0.35D)) continue;
            target.m_6469_(player.m_269291_().m_269333_(player), TwilightForestPolicy.CHARGE_DAMAGE);
            target.m_5997_(look.f_82479_ * 0.6D, 0.3D, look.f_82481_ * 0.6D);
            target.f_19864_ = true;
        }
        // A short surge in the look direction.
        player.m_5997_(look.f_82479_ * TwilightForestPolicy.CHARGE_PUSH, 0.25D, look.f_82481_ * TwilightForestPolicy.CHARGE_PUSH);
        player.f_19864_ = true;
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.4D,
                player.m_20189_(), 16, 0.4D, 0.3D, 0.4D, 0.05D);
        }
        playModSound(player, TwilightForestPolicy.Signature.CHARGE, SoundEvents.f_12363_, 1.0F, 1.2F);
    }

    /**
     * Break breakable blocks in a lane ahead of the player, {@code range} cells forward and up to five
     * wide. Air, fluids and block entities are skipped. Any failure is swallowed so the caller keeps running.
     */
    private static void breakBlocksAhead(Player player, Vec3 look, int range) {
        try {
            if (!(player.m_9236_() instanceof ServerLevel sl)) return;
            Vec3 eye = player.m_20299_(1.0F);
            double feetY = player.m_20186_();
            double hLen = Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_);
            // When looking nearly straight up or down the horizontal length is under 1.0E-4. The
            // raw components are then kept unnormalised and are near zero, so the lane collapses
            // onto the player's own column instead of dividing by almost nothing. Every step then
            // digs from feet level, like step 0, so the block being stood on is kept.
            double fx = hLen > 1.0E-4D ? look.f_82479_ / hLen : look.f_82479_;
            double fz = hLen > 1.0E-4D ? look.f_82481_ / hLen : look.f_82481_;
            // (sx, sz) is the forward direction turned 90 degrees in the horizontal plane.
            // Stepping along it widens the lane sideways.
            double sx = -fz;
            double sz = fx;
            // headY takes the larger of the two heights with a floor of 1, then adds one block of
            // clearance. For example, a height of 1.8 gives 2.8, and ceil makes that top = 3.
            double headY = Math.max(player.m_20206_(), Math.max(player.m_20192_(), 1.0F)) + TwilightForestPolicy.NAGA_SWEEP_ABOVE_HEAD;
            // Height is clamped to 2..8 blocks so tall morphs don't dig a vertical tunnel.
            int top = Math.max(2, Math.min(8, (int) Math.ceil(headY)));
            int bottom = -TwilightForestPolicy.NAGA_SWEEP_BELOW_FEET;
            // Half-width in columns comes from the bounding width, clamped to 0..2, so the lane is
            // 1 to 5 columns wide. Width 0.6 gives ceil(-0.2) = 0, which is a single column. Width
            // 3 gives 1, so three columns. Width 6 gives ceil(2.5) = 3, clamped to 2, so five
            // columns.
            int half = Math.min(2, Math.max(0, (int) Math.ceil((player.m_20205_() - 1.0D) / 2.0D)));
            for (int step = 0; step <= Math.max(0, range); step++) {
                // At step 0, which is the player's own position, digging starts at feet level.
                // This keeps the block being stood on. Further steps also clear one block below
                // the feet.
                int low = step == 0 || hLen <= 1.0E-4D ? 0 : bottom;
                for (int off = -half; off <= half; off++) {
                    BlockPos column = BlockPos.m_274561_(eye.f_82479_ + fx * step + sx * off, feetY,
                            eye.f_82481_ + fz * step + sz * off);
                    for (int dy = low; dy <= top; dy++) {
                        BlockPos p = column.m_6630_(dy);
                        BlockState st = sl.m_8055_(p);
                        // Air, anything holding a fluid and blocks with a block entity are never
                        // touched. That keeps containers and liquids intact.
                        if (st.m_60795_() || !st.m_60819_().m_76178_() || st.m_155947_()) continue;
                        // The hardness test is left to the policy, so unbreakable blocks and
                        // negative hardness are filtered there.
                        if (TwilightForestPolicy.breakable(st.m_60800_(sl, p)))
                            sl.m_46961_(p, false); // destroy without drops
                    }
                }
            }
        } catch (Throwable ignored) { /* best-effort, never abort the caller */ }
    }

    // Last position and last head-hit tick per Naga-morphed player, for the passive block break and head bump.
    private static final Map<UUID, Vec3> NAGA_LAST_POS = new ConcurrentHashMap<>();
    /**
     * Both maps are keyed by player UUID and may be touched from more than one thread, hence the
     * concurrent maps.
     */
    private static final Map<UUID, Integer> NAGA_LAST_HIT =
        new ConcurrentHashMap<>();

    /**
     * Per-tick passive for Naga morphs: breaks blocks ahead while walking (not sneaking) and bumps a
     * target in front of the head at most once every 20 ticks.
     */
    public static void passiveTick(Player player, EntityType<?> type) {
        if (player == null) return;
        UUID id = player.m_20148_();
        if (!isNaga(type)) {
            // Entries are dropped as soon as the morph is no longer a Naga. A later Naga morph
            // then starts with no stale position and no hit cooldown.
            NAGA_LAST_POS.remove(id);
            NAGA_LAST_HIT.remove(id);
            return;
        }
        // The maps are cleared before this check so both sides forget the state. Only the server
        // tracks movement and applies hits.
        if (player.m_9236_().m_5776_()) return;
        try {
            Vec3 now = player.m_20182_();
            // put returns the previous tick's position. On the first tick it returns null, so
            // moved is 0 and nothing is broken until the next tick.
            Vec3 last = NAGA_LAST_POS.put(id, now);
            double moved = last == null ? 0.0D
                : Math.sqrt(sq(now.f_82479_ - last.f_82479_) + sq(now.f_82481_ - last.f_82481_));
            // Walking means at least 0.02 blocks of horizontal movement since the previous tick.
            // Vertical motion is ignored, so falling or jumping in place does not dig.
            boolean walking = moved >= TwilightForestPolicy.NAGA_MOVE_EPSILON && !player.m_6144_();
            Vec3 look = player.m_20154_();
            // Breaking runs only on every fourth tick, with a shorter reach of 3 than the active
            // charge.
            if (walking && player.f_19797_ % TwilightForestPolicy.NAGA_SWEEP_PERIOD_TICKS == 0) breakBlocksAhead(player, look, TwilightForestPolicy.NAGA_SWEEP_RANGE);
            // The default of -20 lets the very first hit through: at tick 0, 0 - (-20) = 20, which
            // is not under 20.
            int lastHit = NAGA_LAST_HIT.getOrDefault(id, -TwilightForestPolicy.NAGA_CONTACT_COOLDOWN_TICKS);
            // A hit stored by an earlier player object (before a respawn restarted the tick
            // count) lies ahead of the counter and does not block.
            if (player.f_19797_ >= lastHit && player.f_19797_ - lastHit < TwilightForestPolicy.NAGA_CONTACT_COOLDOWN_TICKS) return;
            LivingEntity target = headTarget(player, look);
            if (target == null) return;
            target.m_6469_(player.m_269291_().m_269333_(player), TwilightForestPolicy.NAGA_CONTACT_DAMAGE);
            target.m_5997_(look.f_82479_ * TwilightForestPolicy.NAGA_CONTACT_PUSH, 0.25D, look.f_82481_ * TwilightForestPolicy.NAGA_CONTACT_PUSH);
            target.f_19864_ = true;
            // The hit tick is recorded only when a target was actually struck. A tick with no
            // target leaves the next tick free to try again.
            NAGA_LAST_HIT.put(id, player.f_19797_);
            playModSound(player, TwilightForestPolicy.Signature.CHARGE, SoundEvents.f_12357_, 0.8F, 1.4F);
        } catch (Throwable ignored) { /* must not destabilize the tick */ }
    }

    /** Whether the morph type counts as a Naga for the passive. */
    private static boolean isNaga(@Nullable EntityType<?> type) {
        if (type == null) return false;
        try {
            // A failed registry lookup counts as "not a Naga" rather than breaking the tick.
            ResourceLocation key = EntityType.m_20613_(type);
            return key != null && TwilightForestPolicy.nagaPassive(key.m_135827_(), key.m_135815_());
        } catch (Throwable ignored) { return false; }
    }

    /** Nearest living thing in front of and within reach of a point one block ahead of the eyes. */
    @Nullable
    private static LivingEntity headTarget(Player player, Vec3 look) {
        // Distances are measured from a point one block ahead of the eyes, not from the eyes
        // themselves.
        Vec3 head = player.m_20299_(1.0F).m_82549_(look.m_82490_(1.0D));
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // The search box of 3.6 is wider than the 2.6 cut below because box corners reach beyond
        // the radius and the origin is shifted forward.
        for (LivingEntity e : around(player, 3.6D)) {
            Vec3 to = e.m_20191_().m_82399_().m_82546_(head);
            double dist = to.m_82553_();
            if (dist > TwilightForestPolicy.NAGA_CONTACT_RANGE) continue;
            // Targets closer than 0.2 skip the direction test, since their direction vector is
            // unreliable. Otherwise the cosine must be at least 0.25, which is roughly a 75 degree
            // half-angle.
            if (dist > 0.2D && to.m_82490_(1.0D / dist).m_82526_(look) < 0.25D) continue;
            if (dist < bestDist) {
                bestDist = dist;
                best = e;
            }
        }
        return best;
    }

    private static double sq(double v) { return v * v; }

    /** Outward ground shockwave from the player — big, close radius. */
    private static void slam(Player player) {
        for (LivingEntity target : around(player, TwilightForestPolicy.SLAM_RADIUS)) {
            target.m_6469_(player.m_269291_().m_269333_(player), TwilightForestPolicy.SLAM_DAMAGE);
            Vec3 out = target.m_20182_().m_82546_(player.m_20182_());
            Vec3 h = new Vec3(out.f_82479_, 0.0D, out.f_82481_);
            // A target standing right on the player's horizontal position has no outward
            // direction. It still takes damage but gets no knockback, which avoids normalising a
            // zero vector.
            if (h.m_82556_() > 1.0E-4D) {
                h = h.m_82541_();
                target.m_5997_(h.f_82479_ * TwilightForestPolicy.SLAM_KNOCKBACK, 0.45D, h.f_82481_ * TwilightForestPolicy.SLAM_KNOCKBACK);
                target.f_19864_ = true;
            }
        }
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123813_, player.m_20185_(), player.m_20186_() + 0.3D, player.m_20189_(), 6, 0.4D, 0.1D, 0.4D, 0.0D);
            sl.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.5D, player.m_20189_(),
                24, TwilightForestPolicy.SLAM_RADIUS * 0.35D, 0.3D, TwilightForestPolicy.SLAM_RADIUS * 0.35D, 0.06D);
        }
        playModSound(player, TwilightForestPolicy.Signature.SLAM, SoundEvents.f_11913_, 1.0F, 0.8F);
    }

    /** Cone of ignition + flame. */
    private static void fireBreath(Player player) {
        Vec3 look = player.m_20154_();
        for (LivingEntity target : around(player, TwilightForestPolicy.BREATH_RANGE)) {
            // A cosine of 0.72 is about a 44 degree half-angle, narrower than the charge cone of
            // 0.35, which is about 70 degrees.
            if (!inCone(player, target, look, 0.72D)) continue;
            target.m_6469_(player.m_269291_().m_269333_(player), TwilightForestPolicy.BREATH_DAMAGE);
            target.m_20254_(TwilightForestPolicy.BREATH_FIRE_SECONDS);
        }
        if (player.m_9236_() instanceof ServerLevel sl) {
            Vec3 eye = player.m_20299_(1.0F);
            // Ten particle puffs are spaced evenly along the 6 block reach, at 0.6, 1.2 ... 6.0
            // blocks from the eye.
            for (int i = 1; i <= 10; i++) {
                double fraction = i / 10.0D;
                double x = eye.f_82479_ + look.f_82479_ * TwilightForestPolicy.BREATH_RANGE * fraction;
                double y = eye.f_82480_ + look.f_82480_ * TwilightForestPolicy.BREATH_RANGE * fraction;
                double z = eye.f_82481_ + look.f_82481_ * TwilightForestPolicy.BREATH_RANGE * fraction;
                sl.m_8767_(ParticleTypes.f_123744_, x, y, z, 6, 0.25D, 0.25D, 0.25D, 0.02D);
                sl.m_8767_(ParticleTypes.f_123756_, x, y, z, 1, 0.2D, 0.2D, 0.2D, 0.0D);
            }
        }
        playModSound(player, TwilightForestPolicy.Signature.FIRE_BREATH, SoundEvents.f_11705_, 1.2F, 0.8F);
    }

    /** Volley of five spectral arrows along the look direction. */
    private static void barrage(Player player) {
        if (!(player.m_9236_() instanceof ServerLevel sl)) return;
        Vec3 look = player.m_20154_();
        // All five arrows share one position and direction. They separate only through the 0.12
        // inaccuracy passed below.
        for (int i = 0; i < TwilightForestPolicy.BARRAGE_COUNT; i++) {
            SpectralArrow bolt = new SpectralArrow(sl, player);
            bolt.m_6034_(player.m_20185_(), player.m_20188_() - 0.1D, player.m_20189_());
            bolt.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 1.6F, TwilightForestPolicy.BARRAGE_SPREAD);
            bolt.m_36781_(TwilightForestPolicy.BARRAGE_DAMAGE);
            sl.m_7967_(bolt);
        }
        playModSound(player, TwilightForestPolicy.Signature.BOLT_BARRAGE, SoundEvents.f_12382_, 1.2F, 0.8F);
    }

    /** Cone frost: freeze + slow. */
    private static void iceBeam(Player player) {
        Vec3 look = player.m_20154_();
        for (LivingEntity target : around(player, TwilightForestPolicy.ICE_RANGE)) {
            // A cosine of 0.6 is about a 53 degree half-angle over a 7 block reach.
            if (!inCone(player, target, look, 0.6D)) continue;
            target.m_6469_(player.m_269291_().m_269333_(player), TwilightForestPolicy.ICE_DAMAGE);
            // Freeze ticks are added to the current value, so repeated casts stack rather than
            // reset.
            target.m_146917_(target.m_146888_() + TwilightForestPolicy.ICE_FREEZE_TICKS);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, TwilightForestPolicy.ICE_SLOW_TICKS, 2, false, true));
        }
        if (player.m_9236_() instanceof ServerLevel sl) {
            Vec3 eye = player.m_20299_(1.0F);
            for (int i = 1; i <= 10; i++) {
                double fraction = i / 10.0D;
                double x = eye.f_82479_ + look.f_82479_ * TwilightForestPolicy.ICE_RANGE * fraction;
                double y = eye.f_82480_ + look.f_82480_ * TwilightForestPolicy.ICE_RANGE * fraction;
                double z = eye.f_82481_ + look.f_82481_ * TwilightForestPolicy.ICE_RANGE * fraction;
                sl.m_8767_(ParticleTypes.f_175821_, x, y, z, 6, 0.25D, 0.25D, 0.25D, 0.01D);
            }
        }
        playModSound(player, TwilightForestPolicy.Signature.ICE_BEAM, SoundEvents.f_11983_, 1.1F, 1.4F);
    }

    /** Grapple-zap: damage + pull toward the player. */
    private static String grab(Player player) {
        TwilightForestPolicy.Signature sig = TwilightForestPolicy.Signature.GRAB;
        LivingEntity target = lookTarget(player, TwilightForestPolicy.GRAB_RANGE);
        if (target == null) return TwilightForestPolicy.missKey(sig);
        target.m_6469_(player.m_269291_().m_269333_(player), TwilightForestPolicy.GRAB_DAMAGE);
        Vec3 to = player.m_20182_().m_82546_(target.m_20182_());
        Vec3 h = new Vec3(to.f_82479_, 0.0D, to.f_82481_);
        // A target exactly above or below the player has no horizontal pull direction. It is
        // damaged but not moved.
        if (h.m_82556_() > 1.0E-4D) {
            h = h.m_82541_();
            target.m_5997_(h.f_82479_ * TwilightForestPolicy.GRAB_PULL, 0.2D, h.f_82481_ * TwilightForestPolicy.GRAB_PULL);
            target.f_19864_ = true;
        }
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(), 10, 0.2D, 0.2D, 0.2D, 0.0D);
        }
        playModSound(player, sig, SoundEvents.f_12432_, 1.1F, 0.9F);
        return TwilightForestPolicy.messageKey(sig);
    }

    /** AoE: darkness + weakness. */
    private static void haunt(Player player) {
        for (LivingEntity target : around(player, TwilightForestPolicy.HAUNT_RADIUS)) {
            target.m_6469_(player.m_269291_().m_269333_(player), TwilightForestPolicy.HAUNT_DAMAGE);
            target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, TwilightForestPolicy.HAUNT_DARKNESS_TICKS, 0, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, TwilightForestPolicy.HAUNT_WEAKNESS_TICKS, 0, false, true));
        }
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 0.8D, player.m_20189_(), 28, TwilightForestPolicy.HAUNT_RADIUS * 0.4D, 0.6D, TwilightForestPolicy.HAUNT_RADIUS * 0.4D, 0.02D);
        }
        playModSound(player, TwilightForestPolicy.Signature.HAUNT, SoundEvents.f_12499_, 1.0F, 0.7F);
    }

    /** Place a primed TNT ahead with a 60-tick fuse. */
    private static void bomb(Player player) {
        if (!(player.m_9236_() instanceof ServerLevel sl)) return;
        Vec3 look = player.m_20154_();
        PrimedTnt bomb = new PrimedTnt(sl, player.m_20185_() + look.f_82479_ * 1.2D,
            player.m_20186_() + 0.5D, player.m_20189_() + look.f_82481_ * 1.2D, player);
        // 60 ticks is three seconds at the normal 20 ticks per second.
        bomb.m_32085_(TwilightForestPolicy.BOMB_FUSE);
        sl.m_7967_(bomb);
        playModSound(player, TwilightForestPolicy.Signature.BOMB, SoundEvents.f_12512_, 1.0F, 1.0F);
    }

    /**
     * Fire three Ur-Ghast fireballs built via reflection. If none can be spawned, falls back to
     * three {@link SmallFireball}s; never throws.
     */
    private static void ghostFire(Player player) {
        if (!(player.m_9236_() instanceof ServerLevel sl)) return;
        Vec3 look = player.m_20154_();
        int fired = spawnUrGhastFireballs(player, sl, look);
        // The fallback fires only when all three Ur-Ghast fireballs failed. One or two successes
        // count as done.
        if (fired == 0) fired = spawnFallbackFireballs(player, sl, look);
        playModSound(player, TwilightForestPolicy.Signature.GHOST_FIRE, SoundEvents.f_11923_, 1.1F, 0.9F);
    }

    /** Build the UrGhast shooter + 3 UrGhastFireballs via reflection ({@code level.m_7967_} = addFreshEntity). */
    private static int spawnUrGhastFireballs(Player player, ServerLevel sl, Vec3 look) {
        try {
            // Returns 0 when the Twilight Forest entity type is absent. The fallback fireballs
            // then take over.
            EntityType<?> ghastType = EntityType.m_20632_("twilightforest:ur_ghast").orElse(null);
            if (ghastType == null) return 0;
            Class<?> projCls = Class.forName("twilightforest.entity.projectile.UrGhastFireball");

            // Shooter class from the entity type, or else from the fireball constructor's second parameter.
            Class<?> ghastCls = EntityClassResolver.classOf(ghastType, sl);
            // If the shooter class cannot be resolved from the entity type, it is taken from the
            // first public six-argument fireball constructor whose second parameter is a living
            // entity.
            if (ghastCls == null) ghastCls = projParamsShooter(projCls);
            if (ghastCls == null) return 0;

            // Shooter instance only; it is never added to the level.
            Object shooter = newEntity(ghastCls, ghastType, sl);
            // The carrier exists only to own the fireballs. It is moved to the player so that
            // position reads match the caster.
            if (!(shooter instanceof LivingEntity carrier)) return 0;
            carrier.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());

            Constructor<?> projCtor = fireballCtor(projCls, ghastCls);
            if (projCtor == null) return 0;

            // Aim at the looked-at target, or 16 blocks along the look direction.
            LivingEntity target = lookTarget(player, 30.0D);
            double tx, ty, tz;
            if (target != null) {
                tx = target.m_20185_();
                ty = target.m_20191_().f_82289_ + target.m_20206_() / 2.0D;
                tz = target.m_20189_();
            } else {
                Vec3 aim = player.m_20299_(1.0F).m_82549_(look.m_82490_(16.0D));
                tx = aim.f_82479_; ty = aim.f_82480_; tz = aim.f_82481_;
            }
            double dx = tx - player.m_20185_();
            // The direction runs from the player's mid-height to the target. It is not measured
            // from the spawn point 8.5 blocks ahead, so the balls travel parallel to that line.
            double dy = ty - (player.m_20186_() + player.m_20206_() / 2.0D);
            double dz = tz - player.m_20189_();
            // Spawn 8.5 blocks ahead at mid-height; the two extra balls get random horizontal spread.
            double sx = player.m_20185_() + look.f_82479_ * TwilightForestPolicy.GHOST_FIRE_DISTANCE;
            double sy = player.m_20186_() + player.m_20206_() / 2.0D + look.f_82480_ * TwilightForestPolicy.GHOST_FIRE_DISTANCE;
            double sz = player.m_20189_() + look.f_82481_ * TwilightForestPolicy.GHOST_FIRE_DISTANCE;
            RandomSource rnd = sl.m_213780_();
            float spread = 8F;

            int fired = spawnFireball(projCtor, sl, carrier, sx, sy, sz, dx, dy, dz);
            for (int i = 0; i < 2; i++) {
                // (a - b) of two random floats lies in (-1, 1), so each extra ball's direction is
                // offset by up to plus or minus 8 blocks in x and z. The first ball flies
                // straight.
                double sdx = dx + (rnd.m_188501_() - rnd.m_188501_()) * spread;
                double sdz = dz + (rnd.m_188501_() - rnd.m_188501_()) * spread;
                fired += spawnFireball(projCtor, sl, carrier, sx, sy, sz, sdx, dy, sdz);
            }
            return fired;
        } catch (Throwable ignored) { /* reflection hiccup -> fallback */ }
        return 0;
    }

    /** One UrGhastFireball ({@code (level, shooter, dx, dy, dz, 1)}) -> world. */
    private static int spawnFireball(Constructor<?> ctor, ServerLevel sl, Object shooter,
                                     double x, double y, double z, double dx, double dy, double dz) {
        try {
            // The trailing 1 fills the int parameter that fireballCtor requires. Any construction
            // or spawn failure counts as 0 for that ball only.
            Object proj = ctor.newInstance(sl, shooter, dx, dy, dz, TwilightForestPolicy.GHOST_FIRE_EXPLOSION);
            if (!(proj instanceof Entity ball)) return 0;
            ball.m_6034_(x, y, z);
            sl.m_7967_(ball);
            return 1;
        } catch (Throwable ignored) { return 0; }
    }

    /** Shooter node class from the projectile's {@code (ServerLevel, T, x,y,z, int)} ctor. */
    @Nullable
    private static Class<?> projParamsShooter(Class<?> projCls) {
        for (Constructor<?> c : projCls.getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            if (p.length == 6 && LivingEntity.class.isAssignableFrom(p[1])) return p[1];
        }
        return null;
    }

    /** The ctor to instantiate a projectile: {@code (ServerLevel level, <shooter>, x,y,z, int)}. */
    @Nullable
    private static Constructor<?> fireballCtor(Class<?> projCls, Class<?> shooterCls) {
        for (Constructor<?> c : projCls.getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            // Assignability is checked from the parameter side, so a constructor declared with a
            // supertype of ServerLevel or of the shooter class still matches.
            if (p.length == 6 && p[0].isAssignableFrom(ServerLevel.class)
                && p[1].isAssignableFrom(shooterCls)
                && p[2] == double.class && p[3] == double.class && p[4] == double.class && p[5] == int.class) return c;
        }
        return null;
    }

    /** Instantiate {@code cls} from its {@code (EntityType, Level)} ctor. */
    @Nullable
    private static Object newEntity(Class<?> cls, EntityType<?> type, Level level) {
        for (Constructor<?> c : cls.getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            // The first parameter may be the exact class of the type object or declared as
            // EntityType. If one constructor throws, the next candidate is tried.
            if (p.length == 2 && (p[0].isAssignableFrom(type.getClass()) || p[0] == EntityType.class)
                && p[1].isAssignableFrom(level.getClass())) {
                try { return c.newInstance(type, level); } catch (Throwable ignored) { /* next ctor */ }
            }
        }
        return null;
    }

    /** Three small fireballs along the look direction, used when no Ur-Ghast fireball could be spawned. */
    private static int spawnFallbackFireballs(Player player, ServerLevel sl, Vec3 look) {
        RandomSource rnd = sl.m_213780_();
        int fired = 0;
        for (int i = 0; i < TwilightForestPolicy.GHOST_FIRE_COUNT; i++) {
            double dx = look.f_82479_;
            double dy = look.f_82480_;
            double dz = look.f_82481_;
            if (i > 0) {
                // The two extra balls get a jitter of up to plus or minus 0.18 in x and z. It is
                // much smaller than the Ur-Ghast spread because these are unit look components,
                // not block offsets.
                dx += (rnd.m_188501_() - rnd.m_188501_()) * 0.18F;
                dz += (rnd.m_188501_() - rnd.m_188501_()) * 0.18F;
            }
            SmallFireball ball = new SmallFireball(sl, player, dx * TwilightForestPolicy.GHOST_FIRE_SPEED, dy * TwilightForestPolicy.GHOST_FIRE_SPEED, dz * TwilightForestPolicy.GHOST_FIRE_SPEED);
            ball.m_6034_(player.m_20185_() + look.f_82479_, player.m_20188_() - 0.2D, player.m_20189_() + look.f_82481_);
            sl.m_7967_(ball);
            fired++;
        }
        return fired;
    }

    /** Drain a little health into the user. */
    private static String drain(Player player) {
        TwilightForestPolicy.Signature sig = TwilightForestPolicy.Signature.DRAIN;
        LivingEntity target = lookTarget(player, TwilightForestPolicy.DRAIN_RANGE);
        if (target == null) return TwilightForestPolicy.missKey(sig);
        target.m_6469_(player.m_269291_().m_269333_(player), TwilightForestPolicy.DRAIN_DAMAGE);
        // Healing is a fixed 3, regardless of how much damage the target actually took.
        player.m_5634_(TwilightForestPolicy.DRAIN_HEAL);
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123798_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(), 8, 0.2D, 0.2D, 0.2D, 0.0D);
        }
        playModSound(player, sig, SoundEvents.f_11912_, 1.0F, 1.3F);
        return TwilightForestPolicy.messageKey(sig);
    }

    /** Brief damage shell buff. */
    private static void shell(Player player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, TwilightForestPolicy.SHELL_RESISTANCE_TICKS, 1, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, TwilightForestPolicy.SHELL_ABSORPTION_TICKS, 2, false, true));
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123775_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 20, 0.5D, 0.5D, 0.5D, 0.02D);
        }
        playModSound(player, TwilightForestPolicy.Signature.SHELL, SoundEvents.f_12346_, 1.0F, 1.1F);
    }

    // ---------------------------------------------------------------- targeting helpers

    private static List<LivingEntity> around(Player player, double radius) {
        // Other players, spectators and dead entities are never targeted. The box grows by radius
        // on every side, so corner hits can be up to radius times root 3 away. Only lookTarget
        // rechecks the distance.
        return player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius),
            e -> e != player && e.m_6084_() && !e.m_5833_() && !(e instanceof Player));
    }

    private static boolean inCone(Player player, LivingEntity target, Vec3 look, double cosMin) {
        Vec3 to = target.m_20191_().m_82399_().m_82546_(player.m_20299_(1.0F));
        double dist = to.m_82553_();
        // Entities whose centre is within 0.2 of the eyes are excluded, since their direction
        // cannot be normalised reliably.
        if (dist < 0.2D) return false;
        return to.m_82490_(1.0D / dist).m_82526_(look) >= cosMin;
    }

    /** Nearest living thing roughly in front, within {@code range}. */
    private static LivingEntity lookTarget(Player player, double range) {
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 look = player.m_20154_();
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : around(player, range)) {
            Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            double dist = to.m_82553_();
            if (dist < 0.2D || dist > range) continue;
            // A cosine of 0.85 allows roughly a 32 degree half-angle. Among those, the nearest
            // target wins.
            if (to.m_82490_(1.0D / dist).m_82526_(look) < 0.85D) continue;
            if (dist < bestDist) {
                bestDist = dist;
                best = e;
            }
        }
        return best;
    }

    private static void playModSound(Player player, TwilightForestPolicy.Signature sig,
                                     SoundEvent fallback, float volume, float pitch) {
        SoundEvent mod = modSound(TwilightForestPolicy.soundPath(sig));
        // The Twilight Forest sound is used when it is registered. Otherwise the vanilla fallback
        // plays, so a cast is never silent.
        // Played through the level with no excluded player, so the caster hears it as well.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), mod != null ? mod : fallback,
                SoundSource.PLAYERS, volume, pitch);
    }

    @Nullable
    private static SoundEvent modSound(String path) {
        // A null or empty path means "no mod sound" and goes straight to the fallback.
        if (path == null || path.isEmpty()) return null;
        try {
            ResourceLocation id =
                ResourceLocation.fromNamespaceAndPath(TwilightForestPolicy.NS, path);
            return ForgeRegistries.SOUND_EVENTS.containsKey(id)
                ? ForgeRegistries.SOUND_EVENTS.getValue(id) : null;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
