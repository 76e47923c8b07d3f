package morph;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Sculptor morph geomancy: with empty hands the morph drives Mowzie's Mobs geomancy abilities
 * (boulder / tunneling / rock sling / pillar), and a toggle starts the pillar-climb trial.
 */
public final class SculptorGeomancy {

    private static final Logger LOGGER = LogUtils.getLogger();
    private SculptorGeomancy() {}

    private static final String MORPH_PATH = "sculptor";
    private static final String MORPH_ID = "mowziesmobs:" + MORPH_PATH;
    private static final String ABILITY_KEY = "sculptor_guard"; // cooldown key of the trial

    // MM geomancy ability field names.
    private static final String AB_BOULDER = "SPAWN_BOULDER_ABILITY";
    private static final String AB_TUNNEL = "TUNNELING_ABILITY";
    private static final String AB_HIT_BOULDER = "HIT_BOULDER_ABILITY";
    private static final String AB_ROCK_SLING = "ROCK_SLING";
    private static final String AB_PILLAR = "SPAWN_PILLAR_ABILITY";

    // ── Held-slot bookkeeping ──
    // Which ability each player is holding. Activate on right-DOWN (startHold),
    // release on right-UP (releaseHold / auto-release).
    private static final Map<UUID, String> HOLD = new ConcurrentHashMap<>();
    // Last tick each player's slot was RELEASED. A new right-down within
    // repressGuardTicks of this is IGNORED.
    private static final Map<UUID, Integer> LAST_RELEASE = new ConcurrentHashMap<>();
    // Server tick each slot was activated (for the auto-release fallback).
    private static final Map<UUID, Integer> HOLD_TICK = new ConcurrentHashMap<>();

    // ── trial state ──
    private static final Map<UUID, TrialState> TRIALS = new ConcurrentHashMap<>();
    // Tick until which a player who just ended a trial keeps descent grace.
    private static final Map<UUID, Integer> DESCEND_GRACE = new ConcurrentHashMap<>();
    // Trial blocks watched for a short window after the trial ends.
    private static final Map<UUID, Watch> STUCK_WATCH = new ConcurrentHashMap<>();
    private static final int UNSTICK_WINDOW_TICKS = 100;

    // Server players whose use state we hold while a geomancy action or trial runs.
    private static final Set<UUID> USE_HELD = ConcurrentHashMap.newKeySet();

    // CLIENT-side: whether the use key was seen held, and on which tick.
    public static volatile boolean CLIENT_USE_HELD = false;
    public static volatile int CLIENT_USE_HELD_TICK = 0;
    public static final int CLIENT_USE_HELD_FRESH_TICKS = 3;
    // Last trial end reason per player (with height and player Y).
    private static final Map<UUID, String> LAST_END_REASON = new ConcurrentHashMap<>();
    public static final double TOP_TOLERANCE = 2.0;

    public static void markClientUseHeld(int tickCount) {
        // CLIENT_USE_HELD is never reset in this class. The freshness window alone lets it expire,
        // and it is shared by every player on the client.
        CLIENT_USE_HELD = true;
        CLIENT_USE_HELD_TICK = tickCount;
    }

    // ── helpers ──

    /** True if the given player currently has the Sculptor morph. */
    public static boolean isSculptor(Player player) {
        if (player == null) return false;
        try {
            EntityType<?> morph = player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                    .map(cap -> cap.getCurrentMorph()).orElse(null);
            if (morph == null) return false;
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(morph);
            // The registry key must equal exactly "mowziesmobs:sculptor". Any exception while
            // reading the capability reads as not Sculptor.
            return id != null && MORPH_ID.equals(id.toString());
        } catch (Throwable ignored) { return false; }
    }

    public static boolean handsEmpty(Player player) {
        return player.m_21205_().m_41619_() && player.m_21206_().m_41619_();
    }

    private static boolean enabled() {
        // If the config cannot be read, the feature counts as on. The other config getters here
        // likewise fall back to fixed defaults and clamp configured values to a minimum.
        try { return Config.SCULPTOR_GEOMANCY.get(); } catch (Throwable ignored) { return true; }
    }

    /**
     * Server-side gate for geomancy: feature toggle on, Sculptor morph worn, both hands empty.
     */
    public static boolean geomancyActive(Player player) {
        return player != null && !player.m_9236_().f_46443_ && enabled()
                && isSculptor(player) && handsEmpty(player);
    }

    private static boolean tunnelAbilityActive(Player player) {
        if (player == null) return false;
        try {
            String active = MowzieAbilityBridge.activeAbilityClassName(player);
            // Tunneling counts as active if the bridge reports a class name containing
            // "Tunneling", or if this class recorded a tunneling hold itself.
            if (active != null && active.contains("Tunneling")) return true;
            // …or we know we started it ourselves.
            return AB_TUNNEL.equals(HOLD.get(player.m_20148_()));
        } catch (Throwable ignored) { return false; }
    }

    /**
     * True while Sculptor has a held geomancy ability or a running trial, or (client side) the use key
     * was seen held within the last few ticks.
     */
    public static boolean keepsGauntletUseState(@Nullable LivingEntity entity) {
        if (!(entity instanceof Player player)) return false;
        try {
            UUID uuid = player.m_20148_();
            if (HOLD.containsKey(uuid) || TRIALS.containsKey(uuid)) return true;
            // On the client, the use key counts as held for 3 ticks after the last mark. For
            // example, marked at tick 100, it counts through tick 103.
            return player.m_9236_().f_46443_ && CLIENT_USE_HELD
                    && player.f_19797_ - CLIENT_USE_HELD_TICK <= CLIENT_USE_HELD_FRESH_TICKS;
        } catch (Throwable ignored) { return false; }
    }

    // ── trial ──

    /**
     * Toggle entry. Not running → start a trial (unless disabled, not Sculptor, or on cooldown).
     * Already running → end it manually (with cooldown).
     */
    public static void toggleGuard(Player player) {
        if (player == null || player.m_9236_().f_46443_) return;
        // A running trial is ended before the config and morph gates, so the toggle can still stop
        // it after the feature is disabled or the morph changes.
        if (TRIALS.containsKey(player.m_20148_())) {
            log("I: sinav zaten suruyor -> elle bitiriliyor");
            endTrial(player, "manual");
            return;
        }
        if (!enabled()) { log("I: kapi=CONFIG (sculptorGeomancy=false)"); message(player, "morph.ability.sculptor.disabled"); return; }
        if (!isSculptor(player)) { log("I: kapi=MORPH (su an Sculptor morph'u degil)"); return; }
        if (MorphManager.isAbilityOnCooldown(player.m_20148_(), ABILITY_KEY)) {
            // Remaining cooldown comes in milliseconds. It is shown in whole seconds but never
            // below 1. For example, 1500 ms shows 1, and 400 ms also shows 1.
            long secs = Math.max(1L, MorphManager.getAbilityCooldownRemaining(player.m_20148_(), ABILITY_KEY) / 1000L);
            log("I: kapi=COOLDOWN ({} sn kaldi)", secs);
            message(player, "morph.ability.sculptor.cooldown", String.valueOf(secs));
            return;
        }
        startTrial(player);
    }

    private static void startTrial(Player player) {
        startTrial(player, player);
    }

    // Swaps gravity blocks (sand, red sand, gravel, any other falling block) for solid
    // look-alikes so a pillar made of them does not fall; anything else is kept.
    public static BlockState solidMaterial(BlockState state) {
        // With no state, the default block is returned rather than null, so callers always get
        // something placeable.
        if (state == null) return Blocks.f_50069_.m_49966_();
        try {
            Block b = state.m_60734_();
            if (b == Blocks.f_49992_) return Blocks.f_50062_.m_49966_();
            if (b == Blocks.f_49993_) return Blocks.f_50394_.m_49966_();
            if (b == Blocks.f_49994_) return Blocks.f_50069_.m_49966_();
            // Any other falling block, not just the three listed, becomes the default solid block.
            if (b instanceof FallingBlock)
                return Blocks.f_50069_.m_49966_();
            return state;
        } catch (Throwable e) {
            return state;
        }
    }

    private static void startTrial(Player player, LivingEntity converter) {
        BlockHitResult ground = raycastGround(player, groundRange());
        if (ground == null) {
            log("I: zemin bulunamadi ({} blok asagi tarandi)", groundRange());
            message(player, "morph.ability.sculptor.trial_no_ground");
            return;
        }
        BlockPos base = ground.m_82425_();
        // The pillar's material is the ground block (air or unusable blocks fall back to a default).
        BlockState surface = player.m_9236_().m_8055_(base);
        // Air, or a block the bridge rejects, becomes the default block. That result then still
        // goes through solidMaterial.
        if (surface.m_60795_() || !MowzieAbilityBridge.isBlockUseable(surface)) surface = Blocks.f_50493_.m_49966_();
        surface = solidMaterial(surface);
        Entity pillar = MowzieAbilityBridge.spawnTrialPillarFor(converter, base, surface);
        // Platforms, steps and the gauntlet use state are set up only when a real pillar entity
        // exists. The fallback path gets none of them.
        if (pillar != null) {
            MorphUseItemAccess.beginGauntletUse(player);
            // The base is the top face of the ground block, centred in x/z. For example, a hit at
            // (10, 63, -4) gives (10.5, 64.0, -3.5).
            final TrialState trial = new TrialState(pillar, base.m_123341_() + 0.5, base.m_123342_() + 1.0, base.m_123343_() + 0.5, player.f_19797_);
            // Optional parkour: block steps plus the mod's own platforms spiralling around the pillar.
            if (trialPlatformsEnabled()) {
                trial.stepState = surface;
                trial.platforms.addAll(MowzieAbilityBridge.spawnTrialPlatforms(player,
                        new Vec3(trial.baseX, trial.baseY, trial.baseZ),
                        platformCount(), platformStep(), platformRadius()));
                buildTrialSteps(player, trial);
                log("I: parkur = {} blok basamak + {} modun kendi tasi", trial.steps.size(), trial.platforms.size());
            }
            // Stored so that removeTrialSteps can still reach the blocks when called without a
            // player, as in clear(UUID).
            trial.level = player.m_9236_();
            TRIALS.put(player.m_20148_(), trial);
            log("I: sinav BASLADI (gercek sutun {} @ {} blok={})", pillar.m_6095_(), base, surface.m_60734_());
            message(player, "morph.ability.sculptor.trial");
            return;
        }

        // No real pillar spawned: fall back to a tick-driven block stack at the captured position.
        TrialState fallback = new TrialState(null, base.m_123341_() + 0.5, base.m_123342_() + 1.0, base.m_123343_() + 0.5,
                player.f_19797_, true, surface, base);
        fallback.level = player.m_9236_();
        TRIALS.put(player.m_20148_(), fallback);
        log("I: sinav BASLADI (YEDEK sutun) — gercek sutun dogmadi (tur={} blok={})",
                MowzieAbilityBridge.trialPillarType(), surface.m_60734_());
        message(player, "morph.ability.sculptor.trial");
    }

    // ── small helpers ──

    /** Raycast straight down from the player's position to the first ground block. */
    @Nullable
    private static BlockHitResult raycastGround(Player player, int range) {
        try {
            Vec3 from = player.m_20182_();
            // The ray length is at least 1, although groundRange already clamps to 2 or more.
            Vec3 to = from.m_82492_(0.0, Math.max(1, range), 0.0);
            // Fluids are ignored, so the ray passes through water or lava to the solid block below
            // it.
            BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(
                    from, to, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player));
            return (hit != null && hit.m_6662_() == HitResult.Type.BLOCK) ? hit : null;
        } catch (Throwable ignored) { return null; }
    }

    /** True while a trial is running. */
    public static boolean isGuarded(Player player) {
        return player != null && TRIALS.containsKey(player.m_20148_());
    }

    /** True once the player has reached the top of the trial pillar. */
    public static boolean isTrialTopReached(Player player) {
        TrialState t = player == null ? null : TRIALS.get(player.m_20148_());
        return t != null && t.topReached;
    }

    /** During a trial, projectile and explosion damage is cancelled (if enabled in config). */
    public static boolean shouldCancelDamage(Player player, DamageSource src) {
        if (!isGuarded(player)) return false;
        if (src == null) return false;
        if (!projectileImmunity()) return false;
        try {
            // Only the two listed damage-type tags are cancelled. Other damage goes through to
            // onTrialDamaged.
            return src.m_269533_(DamageTypeTags.f_268524_)
                    || src.m_269533_(DamageTypeTags.f_268415_);
        } catch (Throwable ignored) { return false; }
    }

    /** A trial player was damaged → end the trial ("hurt", or "dead" if no longer alive). */
    public static void onTrialDamaged(Player player) {
        if (player == null) return;
        TrialState t = TRIALS.get(player.m_20148_());
        if (t == null) return;
        // A killing hit ends the trial as "dead", with no cooldown. A survivable hit ends it as
        // "hurt", with a cooldown.
        endTrial(player, player.m_6084_() ? "hurt" : "dead");
    }

    /** A left-click after the top was reached finishes the trial as a pass. */
    public static boolean finishTrialByLeftClick(Player player) {
        TrialState t = player == null ? null : TRIALS.get(player.m_20148_());
        if (t == null || !t.topReached) return false;
        endTrial(player, "pass");
        return true;
    }

    /** Using an Ender Pearl during a trial fails it. */
    public static boolean blockPearlDuringTrial(Player player, ItemStack item) {
        if (player == null || player.m_9236_().f_46443_ || !isGuarded(player)) return false;
        if (item == null || !item.m_150930_(Items.f_42584_)) return false;
        log("sinav: ender incisi denemesi -> BASARISIZ");
        endTrial(player, "pearl");
        return true;
    }

    /** An Ender Pearl teleport during a trial fails it. */
    public static boolean blockPearlTeleportDuringTrial(Player player) {
        // Any pearl teleport reported during a trial ends it with the "pearl" route reason and
        // returns true. Item use is handled separately above.
        if (player == null || player.m_9236_().f_46443_ || !isGuarded(player)) return false;
        log("sinav: ender incisi ışınlanması -> BASARISIZ");
        endTrial(player, "pearl");
        return true;
    }

    /** Placing a block during a trial fails it. */
    public static boolean blockPlaceDuringTrial(Player player) {
        if (player == null || player.m_9236_().f_46443_ || !isGuarded(player)) return false;
        log("sinav: blok koyma denemesi -> BASARISIZ");
        endTrial(player, "block");
        return true;
    }

    /** True for a short while after the player's trial ended. */
    public static boolean hasDescendGrace(Player player) {
        // Players with no entry read as tick 0, which is never greater than the counter, so they
        // have no grace. An entry more than the 80 grace ticks ahead was stored by an earlier
        // player object (before a respawn restarted the tick count) and gives none either.
        int until = player == null ? 0 : DESCEND_GRACE.getOrDefault(player.m_20148_(), 0);
        return player != null && until > player.f_19797_ && until - player.f_19797_ <= 80;
    }

    /** Current pillar height: the fallback's own counter, or the real pillar's height. */
    private static float trialHeightOf(TrialState t) {
        if (t == null) return 0f;
        if (t.fallback) return (float) t.fallbackHeight;
        return MowzieAbilityBridge.pillarHeight(t.pillar);
    }

    /** A fallback stand has no entity and is always alive; a real one needs its live pillar entity. */
    private static boolean trialAlive(TrialState t) {
        if (t == null) return false;
        if (t.fallback) return true;
        // A real trial is alive only while its pillar entity exists, is not removed and is alive.
        return t.pillar != null && !t.pillar.m_213877_() && t.pillar.m_6084_();
    }

    /** Stops a real pillar from rising; no-op for a fallback. */
    private static void trialStopRising(TrialState t) {
        if (t == null || t.fallback) return;
        MowzieAbilityBridge.pillarStopRising(t.pillar);
    }

    /** Releases the real pillar, or removes the fallback's placed blocks. */
    private static void trialRelease(Player player, TrialState t) {
        if (t == null) return;
        if (!t.fallback) {
            MowzieAbilityBridge.releaseTrialPillar(t.pillar);
            return;
        }
        try {
            BlockPos base = t.fallbackPos;
            BlockState want = t.fallbackState;
            // Without a player (a cleared trial) the level captured at the start is used.
            Level level = player != null ? player.m_9236_() : t.level;
            if (base == null || want == null || level == null) return;
            // Only cells the stack filled and that still hold its block are cleared. Anything that
            // replaced a cell since, or stood there before, is left alone.
            for (BlockPos p : t.fallbackCells) {
                if (level.m_8055_(p).m_60713_(want.m_60734_())) level.m_7471_(p, false);
            }
        } catch (Throwable ignored) {}
    }

    // ── STUCK-BLOCK fallback ──
    // Trial blocks (steps, fallback stack) that overlap a player are removed every tick; after a
    // trial ends they are watched for UNSTICK_WINDOW_TICKS and then all removed.
    private record Watch(List<BlockPos> positions, Block block, int until) {}

    private static void unstickTick(Player player, @Nullable TrialState t) {
        try {
            if (player == null || player.m_9236_().f_46443_) return;
            Level level = player.m_9236_();
            // Only our own step/stack blocks are touched.
            if (t != null) {
                if (t.stepState != null && !t.steps.isEmpty()) {
                    for (BlockPos p : t.steps)
                        if (level.m_8055_(p).m_60713_(t.stepState.m_60734_()) && overlapsPlayer(level, p))
                            level.m_7471_(p, false);
                }
                if (t.fallback && t.fallbackState != null && t.fallbackPos != null) {
                    for (BlockPos p : t.fallbackCells) {
                        if (level.m_8055_(p).m_60713_(t.fallbackState.m_60734_()) && overlapsPlayer(level, p))
                            level.m_7471_(p, false);
                    }
                }
            }
            Watch w = STUCK_WATCH.get(player.m_20148_());
            if (w == null) return;
            // When the window expires, every watched cell still holding the block is removed,
            // whether or not a player overlaps it. The entry is dropped first, so this runs once.
            if (player.f_19797_ > w.until()) { STUCK_WATCH.remove(player.m_20148_()); // window over: remove all
                for (BlockPos p : w.positions())
                    if (level.m_8055_(p).m_60713_(w.block())) level.m_7471_(p, false);
                return; }
            // Inside the window, only cells currently overlapping a live player are cleared.
            for (BlockPos p : w.positions()) {
                if (!level.m_8055_(p).m_60713_(w.block())) continue;
                if (!overlapsPlayer(level, p)) continue;
                level.m_7471_(p, false);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Without a trial or running geomancy ability, motionless trial platforms near the player are
     * discarded, except those another player's running trial holds.
     */
    private static void sweepStrandedPlatforms(Player player) {
        try {
            if (player == null || player.m_9236_().f_46443_) return;
            if (TRIALS.containsKey(player.m_20148_())) return;
            if (anyGeomancyAbility(player)) return;
            EntityType<?> platformType = MowzieAbilityBridge.trialPlatformType();
            if (platformType == null) return;
            Level level = player.m_9236_();
            // Only platforms within 8 blocks of the player's bounding box are considered.
            List<Entity> platforms = level.m_6443_(
                    Entity.class,
                    player.m_20191_().m_82400_(8.0),
                    e -> e.m_6095_() == platformType);
            for (Entity e : platforms) {
                if (e == null || e.m_213877_()) continue;
                if (TRIALS.values().stream().anyMatch(t -> t.platforms.contains(e))) continue;
                // A squared speed above 1.0E-4, meaning about 0.01 blocks per tick, counts as
                // moving, and that platform is kept.
                if (e.m_20184_().m_82556_() > 1.0E-4) continue; // still moving
                e.m_146870_();
            }
        } catch (Throwable ignored) {}
    }

    /** A block may be placed only where it does not overlap a live player. */
    private static boolean canPlaceHere(Level level, BlockPos pos) {
        return !overlapsPlayer(level, pos);
    }

    /** True if any live player's bounding box (inflated by 0.05) intersects the block cell. */
    private static boolean overlapsPlayer(Level level, BlockPos pos) {
        try {
            // This is the unit cube of the block cell, in world coordinates.
            AABB cell = new AABB(
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1.0, pos.m_123342_() + 1.0, pos.m_123343_() + 1.0);
            for (Player p : level.m_6907_()) {
                // Inflating the player's box by 0.05 also counts a player merely touching a face
                // of the cell. Dead players are ignored.
                if (p == null || !p.m_6084_() || !p.m_20191_().m_82400_(0.05).m_82381_(cell)) continue;
                return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Fallback-only rise: grows 0.25 blocks per tick up to the limit, placing blocks as whole levels
     * are reached, and carries a player standing on the old top up with it.
     */
    private static void fallbackTick(Player player, TrialState t, int limit) {
        if (player == null || t.fallbackPos == null || t.fallbackState == null) return;
        // A limit of 0 means the real pillar is never stopped, but the fallback stack still stops
        // at 60 blocks. At 0.25 per tick that takes 240 ticks.
        double cap = limit > 0 ? limit : 60.0;
        if (t.fallbackHeight >= cap) return;
        double oldTop = t.baseY + t.fallbackHeight;
        // The last step is trimmed so the height lands exactly on the cap. For example, at 59.9 of
        // 60 the rise is 0.1.
        double rise = Math.min(0.25, cap - t.fallbackHeight);
        t.fallbackHeight += rise;
        try {
            Level level = player.m_9236_();
            // A block is placed each time the height passes a whole number. For example, 0.75 →
            // 1.0 places level 1 at fallbackPos+1. Since a tick rises at most 0.25, this normally
            // places at most one block per tick.
            while (t.fallbackPlaced < (int) Math.floor(t.fallbackHeight)) {
                BlockPos p = t.fallbackPos.m_6630_(t.fallbackPlaced + 1);
                BlockState there = level.m_8055_(p);
                if ((there.m_60795_() || there.m_247087_()) && canPlaceHere(level, p)) {
                    level.m_7731_(p, t.fallbackState, 3);
                    t.fallbackCells.add(p);
                }
                // The counter advances even when the cell was occupied or overlapped a player, so
                // a skipped level is never retried. Release and unstick loops later touch only the
                // cells recorded in fallbackCells, so a block that was already there stays.
                t.fallbackPlaced++;
            }
        } catch (Throwable ignored) {}
        double dx = player.m_20185_() - t.baseX;
        double dz = player.m_20189_() - t.baseZ;
        // "On the old top" means within 1 block horizontally of the pillar centre (dx²+dz² ≤ 1),
        // with feet from 1.05 below to 0.75 above the top as it was before this tick's rise.
        boolean onOldTop = dx * dx + dz * dz <= 1.0
                && player.m_20186_() >= oldTop - 1.05
                && player.m_20186_() <= oldTop + 0.75;
        if (onOldTop) {
            // The player is carried by exactly the amount the stack rose this tick, so a player
            // standing on it stays level with the top.
            player.m_6478_(MoverType.PISTON, new Vec3(0.0, rise, 0.0));
            player.m_183634_();
        }
    }

    private static void endTrial(Player player, String reason) {
        // The trial is removed from TRIALS before any other step. A second endTrial for the same
        // player, for example a damage event during cleanup, then finds null and returns, so
        // cooldown, messages and cleanup run at most once per trial.
        TrialState t = TRIALS.remove(player.m_20148_());
        if (t == null) return;
        // The height is read before trialRelease, which releases the real pillar or removes the
        // fallback blocks that trialHeightOf depends on.
        LAST_END_REASON.put(player.m_20148_(), reason + " (yukseklik="
                + String.format(Locale.ROOT, "%.2f", trialHeightOf(t)) + " oyuncuY="
                + String.format(Locale.ROOT, "%.2f", player.m_20186_()) + ")");
        log("sinav bitti: sebep={} yukseklik={} oyuncuY={} yedek={}",
                reason, String.format(Locale.ROOT, "%.2f", trialHeightOf(t)),
                String.format(Locale.ROOT, "%.2f", player.m_20186_()), t.fallback);
        trialRelease(player, t);
        // This reads t.steps before removeTrialSteps runs. removeTrialSteps does not clear the
        // list, so the watch still receives every recorded step position.
        rememberStuckWindow(player, t);
        if (!t.steps.isEmpty()) {
            int removed = removeTrialSteps(player, t);
            log("sinav parkuru sok uldu: {}/{} blok", removed, t.steps.size());
        }
        if (!t.platforms.isEmpty()) {
            int cleaned = 0;
            for (Entity p : t.platforms)
                if (MowzieAbilityBridge.platformDescend(p)) cleaned++;
            log("sinav parkuru indirildi: {}/{} tas", cleaned, t.platforms.size());
        }
        MorphUseItemAccess.endUse(player);
        // Descent grace lasts 80 ticks from the end of the trial. For example, a trial ending at
        // tick 1000 gives grace while the counter is 1079 or lower.
        DESCEND_GRACE.put(player.m_20148_(), player.f_19797_ + 80);
        player.m_183634_();
        // The punish and route reasons set the same cooldown. "pass", "dead", "morph" and "gone"
        // set none. A timeout also arrives here as "left".
        final boolean punish = "hurt".equals(reason) || "left".equals(reason) || "manual".equals(reason);
        final boolean route = "pearl".equals(reason) || "elytra".equals(reason) || "block".equals(reason);
        final boolean pass = "pass".equals(reason);
        final boolean death = "dead".equals(reason);
        final int cd = cooldownSeconds();
        if (punish) MorphManager.setAbilityCooldown(player.m_20148_(), ABILITY_KEY, cd);
        if (route) MorphManager.setAbilityCooldown(player.m_20148_(), ABILITY_KEY, cd);
        // "dead" gets no message. "morph", "gone" and any other unlisted reason fall through to
        // guard_end.
        if (pass) message(player, "morph.ability.sculptor.trial_pass");
        else if ("hurt".equals(reason)) message(player, "morph.ability.sculptor.trial_fail_hurt", String.valueOf(cd));
        else if ("left".equals(reason)) message(player, "morph.ability.sculptor.trial_fail_left", String.valueOf(cd));
        else if ("manual".equals(reason)) message(player, "morph.ability.sculptor.guard_manual", String.valueOf(cd));
        else if ("pearl".equals(reason)) message(player, "morph.ability.sculptor.trial_fail_pearl", String.valueOf(cd));
        else if ("elytra".equals(reason)) message(player, "morph.ability.sculptor.trial_fail_elytra", String.valueOf(cd));
        else if ("block".equals(reason)) message(player, "morph.ability.sculptor.trial_fail_block", String.valueOf(cd));
        else if (!death) message(player, "morph.ability.sculptor.guard_end");
    }

    // ── STUCK-BLOCK fallback helpers ──

    private static void rememberStuckWindow(Player player, TrialState t) {
        try {
            if (player == null || t == null) return;
            ArrayList<BlockPos> positions = new ArrayList<>();
            Block b = null;
            // Steps exist only on real-pillar trials and the stack only on fallback trials, so one
            // block type covers all watched positions.
            if (t.stepState != null && !t.steps.isEmpty()) { positions.addAll(t.steps); b = t.stepState.m_60734_(); }
            if (t.fallback && t.fallbackState != null && t.fallbackPos != null) {
                positions.addAll(t.fallbackCells);
                if (b == null) b = t.fallbackState.m_60734_();
            }
            if (positions.isEmpty() || b == null) return;
            STUCK_WATCH.put(player.m_20148_(), new Watch(
                    List.copyOf(positions), b, player.f_19797_ + UNSTICK_WINDOW_TICKS));
        } catch (Throwable ignored) {}
    }

    private static int cooldownSeconds() {
        try { return Math.max(1, Config.SCULPTOR_GUARD_COOLDOWN_SECONDS.get()); }
        catch (Throwable ignored) { return 60; }
    }

    private static int groundRange() {
        try { return Math.max(2, Config.SCULPTOR_TRIAL_GROUND_RANGE.get()); }
        catch (Throwable ignored) { return 12; }
    }

    private static int trialHeightLimit() {
        try { return Math.max(0, Config.SCULPTOR_TRIAL_HEIGHT.get()); }
        catch (Throwable ignored) { return 60; }
    }

    /** {@code true} → spawn the parkour steps and platforms around the trial pillar. */
    private static boolean trialPlatformsEnabled() {
        try { return Config.SCULPTOR_TRIAL_PLATFORMS.get(); }
        catch (Throwable ignored) { return true; }
    }

    private static double dropTolerance() {
        try { return Math.max(1.0, Config.SCULPTOR_TRIAL_DROP_BLOCKS.get()); }
        catch (Throwable ignored) { return 4.0; }
    }

    private static double leaveRadius() {
        try { return Math.max(2.0, Config.SCULPTOR_TRIAL_LEAVE_RADIUS.get()); }
        catch (Throwable ignored) { return 12.0; }
    }

    private static boolean projectileImmunity() {
        try { return Config.SCULPTOR_TRIAL_PROJECTILE_IMMUNITY.get(); }
        catch (Throwable ignored) { return true; }
    }

    private static boolean finishOnLeftClick() {
        try { return Config.SCULPTOR_TRIAL_FINISH_ON_LEFT_CLICK.get(); }
        catch (Throwable ignored) { return true; }
    }

    /**
     * Keeps every live trial platform alive and pins it to its spiral slot around the pillar;
     * removed platforms are dropped from the list.
     */
    private static void pinTrialPlatforms(TrialState t) {
        if (t == null) return;
        double step = platformStep();
        double radius = platformRadius();
        int i = 0;
        for (Iterator<Entity> it = t.platforms.iterator(); it.hasNext(); ) {
            Entity p = it.next();
            // Removed platforms are dropped, and only survivors advance i. After a removal, every
            // later platform moves down one spiral slot.
            if (p == null || p.m_213877_()) { it.remove(); continue; }
            MowzieAbilityBridge.platformKeepAlive(p);
            double[] off = MowzieAbilityBridge.trialSpiralOffset(i, step, radius);
            MowzieAbilityBridge.moveTrialPlatform(p, t.baseX + off[0], t.baseY + off[1], t.baseZ + off[2]);
            i++;
        }
    }

    /**
     * Places {@code platformCount} step blocks of the trial material on the same spiral the platforms
     * use, wherever the cell is air/replaceable and does not overlap a player.
     */
    private static void buildTrialSteps(Player player, TrialState t) {
        if (player == null || t == null || t.stepState == null) return;
        try {
            Level level = player.m_9236_();
            if (level.f_46443_) return;
            int n = platformCount();
            double step = platformStep();
            double radius = platformRadius();
            for (int i = 0; i < n; i++) {
                // This uses the same spiral offsets as pinTrialPlatforms, so step i and platform i
                // share a slot.
                double[] off = MowzieAbilityBridge.trialSpiralOffset(i, step, radius);
                BlockPos pos = BlockPos.m_274561_(
                        t.baseX + off[0], t.baseY + off[1], t.baseZ + off[2]);
                BlockState there = level.m_8055_(pos);
                // Only cells that were actually filled are recorded in steps, so cleanup never
                // touches a block it did not place.
                if ((there.m_60795_() || there.m_247087_()) && canPlaceHere(level, pos)) {
                    level.m_7731_(pos, t.stepState, 3);
                    t.steps.add(pos);
                }
            }
            log("I: parkur basamagi={} blok (adim={} yaricap={})", t.steps.size(), step, radius);
        } catch (Throwable ignored) {}
    }

    /** Removes the step blocks that still hold the step material; returns the number of recorded steps. */
    private static int removeTrialSteps(Player player, TrialState t) {
        if (t == null || t.steps.isEmpty()) return 0;
        int removed = 0;
        try {
            Level level = t.level != null ? t.level
                    : (player != null ? player.m_9236_() : null);
            for (BlockPos p : t.steps) {
                if (level != null && t.stepState != null && level.m_8055_(p).m_60713_(t.stepState.m_60734_()))
                    level.m_7471_(p, false);
                // The count covers every recorded step, including cells that no longer held the
                // step block.
                removed++;
            }
        } catch (Throwable ignored) {}
        return removed;
    }

    private static int platformCount() {
        try { return Math.max(1, Config.SCULPTOR_TRIAL_PLATFORM_COUNT.get()); }
        catch (Throwable ignored) { return 60; }
    }

    // The platform spiral (step + radius).
    private static double platformStep() {
        try { return Math.max(0.5, Config.SCULPTOR_TRIAL_PLATFORM_STEP.get()); }
        catch (Throwable ignored) { return 1.0; }
    }
    private static double platformRadius() {
        try { return Math.max(1.0, Config.SCULPTOR_TRIAL_PLATFORM_RADIUS.get()); }
        catch (Throwable ignored) { return 2.2; }
    }

    /** Ticks after a release during which a new press is ignored. */
    private static int repressGuardTicks() {
        try { return Math.max(0, Config.SCULPTOR_REPRESS_GUARD_TICKS.get()); }
        catch (Throwable ignored) { return 5; }
    }

    /** True while any geomancy ability is running for the player. */
    private static boolean anyGeomancyAbility(Player player) {
        try {
            if (tunnelAbilityActive(player)) return true;
            String active = MowzieAbilityBridge.activeAbilityClassName(player);
            return active != null && MowzieAbilityBridge.isGeomancyAbilityClass(active);
        } catch (Throwable ignored) { return false; }
    }

    private static int autoReleaseTicks() {
        try { return Math.max(1, Config.SCULPTOR_BOULDER_RELEASE_TICKS.get()); }
        catch (Throwable ignored) { return 20; }
    }

    /** Hard cap on a trial's lifetime (seconds) from {@link Config#SCULPTOR_TRIAL_MAX_SECONDS};
     *  0 = no timer. */
    private static int maxTrialTicks() {
        // Seconds become ticks at 20 per second. For example, 90 becomes 1800, and 0 disables the
        // timer.
        try { return Math.max(0, Config.SCULPTOR_TRIAL_MAX_SECONDS.get()) * 20; }
        catch (Throwable ignored) { return 0; }
    }

    // ── server tick ──

    public static void tick(Player player) {
        if (player == null || player.m_9236_().f_46443_) return;

        UUID id = player.m_20148_();

        // Refresh the geomancy grant while the empty-handed Sculptor is active (longer during a trial).
        if (geomancyActive(player)) {
            // The grant is at least 20 ticks, 80 by default. A running trial adds 40 ticks and
            // passes 1 instead of 0 as the last argument.
            int grant = 80;
            try { grant = Math.max(20, Config.SCULPTOR_GEOMANCY_EFFECT_TICKS.get()); } catch (Throwable ignored) {}
            boolean trialRunning = TRIALS.containsKey(id);
            MowzieAbilityBridge.grantGeomancy(
                    player,
                    grant + (trialRunning ? 40 : 0),
                    trialRunning ? 1 : 0);
        }

        if (HOLD.containsKey(id) || TRIALS.containsKey(id)) {
            MorphUseItemAccess.refreshGauntletUse(player);
        }

        // The held ability already ended on its own → forget the hold.
        if (HOLD.containsKey(id) && MowzieAbilityBridge.activeAbilityClassName(player) == null) {
            HOLD.remove(id); HOLD_TICK.remove(id);
        }
        Integer heldAt = HOLD_TICK.get(id);
        String heldField = HOLD.get(id);

        // Without the release relay, a held slot is released automatically after autoReleaseTicks.
        if (!useReleaseRelay() && heldAt != null && heldField != null
                && player.f_19797_ - heldAt >= autoReleaseTicks()) {
            // For example, held at tick 200 with 20 release ticks, this fires at tick 220. HOLD is
            // cleared before the release call, so a failed release is not retried.
            HOLD_TICK.remove(id);
            HOLD.remove(id);
            boolean did = MowzieAbilityBridge.releaseHeldAbility(player, heldField);
            log("birakma(YEDEK {} tick): alan={} basladi={}", autoReleaseTicks(), heldField, did);
        }

        try { MorphTunnelHold.tick(player, anyGeomancyAbility(player)); } catch (Throwable ignored) {}

        // Hold the use state while a hold, trial or geomancy ability is running; end it once when none is.
        boolean useNeeded = HOLD.containsKey(id) || TRIALS.containsKey(id) || anyGeomancyAbility(player);
        // USE_HELD.remove returns true only on the transition from needed to not needed, so endUse
        // runs once, not every idle tick.
        if (useNeeded) {
            USE_HELD.add(id);
        } else if (USE_HELD.remove(id)) {
            MorphUseItemAccess.endUse(player);
        }

        TrialState t = TRIALS.get(id);
        // This runs even without a trial, so the post-trial stuck window is still processed.
        // Stranded platforms are swept only when no trial is running.
        unstickTick(player, t);
        if (t == null) sweepStrandedPlatforms(player);

        if (t == null) return;

        if (!isSculptor(player)) { endTrial(player, "morph"); return; }
        // A dead player's trial is dropped directly, bypassing endTrial. No cooldown, message,
        // stuck window or descent grace is set.
        if (!player.m_6084_()) { TRIALS.remove(id); trialRelease(player, t); return; }
        if (!trialAlive(t)) { endTrial(player, "gone"); return; }
        // Gliding fails the trial with the "elytra" route reason, which sets a cooldown.
        if (player.m_21255_()) { log("sinav: elytra süzülmesi -> BASARISIZ"); endTrial(player, "elytra"); return; }

        // Height: the fallback grows itself; a real pillar is kept alive and stopped at the limit.
        int limit = trialHeightLimit();
        if (t.fallback) fallbackTick(player, t, limit);
        else {
            MowzieAbilityBridge.pillarKeepAlive(t.pillar);
            if (!t.platforms.isEmpty()) pinTrialPlatforms(t);
            // The real pillar is only stopped when a positive limit is set and it is still rising.
            if (limit > 0 && trialHeightOf(t) >= limit && MowzieAbilityBridge.pillarIsRising(t.pillar))
                trialStopRising(t);
        }

        float height = trialHeightOf(t);
        // For example, baseY 64 and height 10 give a top at 74. The top counts as reached once the
        // player is at 72 or above. With the default drop of 4, being below 70 fails. As a pillar
        // rises, topY rises too, so a player who stays put eventually falls behind.
        double topY = t.baseY + height;
        double progress = player.m_20186_() - t.baseY;
        // Top reached (pillar at least 4 high, player within 2 blocks of it): pass now, or on left-click.
        if (!t.topReached && height >= 4.0f && player.m_20186_() >= topY - TOP_TOLERANCE) {
            t.topReached = true;
            if (!finishOnLeftClick()) {
                endTrial(player, "pass");
                return;
            }
            message(player, "morph.ability.sculptor.trial_top");
        }

        // Falling too far below the top, straying too far sideways or running out of time fails the trial.
        if (player.m_20186_() < topY - dropTolerance()) { endTrial(player, "left"); return; }
        double dx = player.m_20185_() - t.baseX, dz = player.m_20189_() - t.baseZ;
        double lr = leaveRadius();
        // The radius is compared squared to avoid a square root. The default 12 allows dx²+dz² up
        // to 144.
        if (dx * dx + dz * dz > lr * lr) {
            endTrial(player, "left");
            return;
        }

        int maxTicks = maxTrialTicks();
        // A timeout uses the "left" reason, so it gets that cooldown and message.
        if (maxTicks > 0 && player.f_19797_ - t.startedTick > maxTicks) { endTrial(player, "left"); return; }

        // Progress message every 100 ticks.
        if (player.f_19797_ - t.lastInfoTick > 100) {
            // lastInfoTick starts at 0, so the first report comes on the first trial tick once the
            // counter exceeds 100.
            t.lastInfoTick = player.f_19797_;
            // Progress is the player's height above base as a share of pillar height, clamped to
            // 0–100. For example, 5 of 10 gives 50. Heights below 1 divide by 1.
            int pct = (height >= 4.0f && player.m_20186_() >= topY - TOP_TOLERANCE) ? 100
                    : (int) Math.max(0, Math.min(100, (progress / Math.max(1.0, height)) * 100.0));
            message(player, "morph.ability.sculptor.trial_progress", String.valueOf(pct));
        }
    }

    // ── right-click events ──

    /** Right button pressed/released: starts or releases the held geomancy slot. */
    public static void onUseChanged(Player player, boolean held) {
        if (player == null || player.m_9236_().f_46443_) return;
        if (!geomancyActive(player)) { HOLD.remove(player.m_20148_()); HOLD_TICK.remove(player.m_20148_()); MorphTunnelHold.clear(player); return; }
        if (held) startHold(player); else releaseHold(player, "istemci");
    }

    private static void startHold(Player player) {
        UUID id = player.m_20148_();
        // Any earlier hold is forgotten before the repress guard, so an ignored press also clears
        // the previous slot.
        HOLD.remove(id); HOLD_TICK.remove(id);
        Integer lastRelease = LAST_RELEASE.get(id);
        // For example, released at tick 50 with a guard of 5: presses at ticks 51–54 are ignored,
        // and tick 55 is accepted.
        // A release stored by an earlier player object (before a respawn or relog restarted the
        // tick count) lies ahead of the counter and does not block.
        if (lastRelease != null && player.f_19797_ >= lastRelease && player.f_19797_ - lastRelease < repressGuardTicks()) {
            log("basış çok erken ({} tick once bırakıldı) — yoksayıldı", player.f_19797_ - lastRelease);
            return;
        }

        // Looking at a block → boulder, otherwise tunneling; if that fails and nothing is active,
        // try the other one, then the gauntlet.
        boolean onBlock = lookingAtGround(player);
        String field = onBlock ? AB_BOULDER : AB_TUNNEL;
        boolean ok = MowzieAbilityBridge.activate(player, field);
        boolean alreadyActive = MowzieAbilityBridge.activeAbilityClassName(player) != null;
        // The alternate ability and the gauntlet are tried only when the first activation failed
        // and no ability is already running.
        if (!ok && !alreadyActive) {
            String other = onBlock ? AB_TUNNEL : AB_BOULDER;
            if (MowzieAbilityBridge.activate(player, other)) {
                field = other;
                ok = true;
            } else if (MowzieAbilityBridge.useGauntlet(player)) {
                // A gauntlet start is recorded as the tunneling slot.
                field = AB_TUNNEL;
                ok = true;
            }
        }
        boolean using = false;
        // The hold is recorded only on success, so a failed press leaves HOLD empty and the next
        // release falls back to the boulder slot.
        if (ok) {
            using = MorphUseItemAccess.beginGauntletUse(player);
            HOLD.put(id, field);
            HOLD_TICK.put(id, player.f_19797_);
        }
        log("kullanimDurumu: {} ({})", using, MorphUseItemAccess.describe(player));
        log("basis: alan={} yereBakiyor={} basladi={} neden={} aktifYetenek={}", field, onBlock, ok,
                MowzieAbilityBridge.lastActivateReason(), MowzieAbilityBridge.activeAbilityClassName(player));
        if (ok) {
            message(player, AB_BOULDER.equals(field) ? "morph.ability.sculptor.boulder" : "morph.ability.sculptor.tunnel");
        }
    }

    private static void releaseHold(Player player, String why) {
        UUID id = player.m_20148_();
        String field = HOLD.remove(id);
        HOLD_TICK.remove(id);
        // The release tick is recorded even when nothing was held, so any release arms the repress
        // guard.
        LAST_RELEASE.put(id, player.f_19797_);
        if (field == null) field = AB_BOULDER; // nothing recorded: release the boulder slot
        boolean did = MowzieAbilityBridge.releaseHeldAbility(player, field);
        MorphUseItemAccess.endUse(player);
        log("birakma({}): alan={} modunBirakmaYolu={} aktifYetenek={}", why, field, did, MowzieAbilityBridge.activeAbilityClassName(player));
    }

    /** True when the player's crosshair hits a block within 4.5 blocks. */
    private static boolean lookingAtGround(Player player) {
        try {
            HitResult hit = player.m_19907_(4.5, 0f, false);
            return hit != null && hit.m_6662_() == HitResult.Type.BLOCK;
        } catch (Throwable ignored) { return false; }
    }

    /**
     * Right-click (only when the release relay is off): boulder on a block, tunneling in the air.
     * A repeat while a slot is held is ignored.
     */
    public static void onRightClick(Player player, boolean onBlock) {
        if (player == null || player.m_9236_().f_46443_) return;
        // With the release relay on, presses arrive through onUseChanged instead. This path
        // applies no repress guard.
        if (useReleaseRelay()) return;
        if (!geomancyActive(player)) return;
        UUID id = player.m_20148_();
        String held = HOLD.get(id);
        if (held != null) {
            log("bas\u0131\u015f tekrar\u0131 yoksay\u0131ld\u0131 (alan={}, {} tick)", held,
                    player.f_19797_ - HOLD_TICK.getOrDefault(id, player.f_19797_));
            return;
        }
        String field = onBlock ? AB_BOULDER : AB_TUNNEL;
        if (MowzieAbilityBridge.activate(player, field)) {
            HOLD.put(id, field);
            HOLD_TICK.put(id, player.f_19797_);
            message(player, onBlock ? "morph.ability.sculptor.boulder" : "morph.ability.sculptor.tunnel");
        }
    }

    /** Left-click: finishes a topped-out trial, otherwise rock sling (falling back to hit-boulder). */
    public static void onAttackEntity(Player player) {
        if (player == null || player.m_9236_().f_46443_) return;
        // This runs before the geomancy gate, so a topped-out trial can be finished even with
        // items in hand.
        if (finishTrialByLeftClick(player)) return;
        if (!geomancyActive(player)) return;
        if (MowzieAbilityBridge.activate(player, AB_ROCK_SLING)) {
            message(player, "morph.ability.sculptor.hit_boulder");
        } else if (MowzieAbilityBridge.activate(player, AB_HIT_BOULDER)) {
            message(player, "morph.ability.sculptor.hit_boulder");
        }
        log("sol tik: rockSling={} neden={}", AB_ROCK_SLING, MowzieAbilityBridge.lastActivateReason());
    }

    /** Jump while sneaking: the pillar slot. */
    public static void onJump(Player player) {
        if (player == null || player.m_9236_().f_46443_) return;
        if (!geomancyActive(player)) return;
        // The pillar slot needs sneaking as well as the empty-handed Sculptor gate.
        if (!player.m_6144_()) return;
        if (MowzieAbilityBridge.activate(player, AB_PILLAR)) {
            message(player, "morph.ability.sculptor.pillar");
        }
    }

    // ── cleanup ──

    public static void clear(Player player) {
        if (player == null) return;
        MorphUseItemAccess.endUse(player);
        MorphTunnelHold.clear(player);
        clear(player.m_20148_());
    }

    public static void clear(UUID id) {
        if (id == null) return;
        TrialState t = TRIALS.remove(id);
        if (t != null) {
            // Each step is wrapped on its own, so a failing pillar release does not stop the step
            // cleanup. A fallback trial's block stack is removed the same way.
            try { trialRelease(null, t); } catch (Throwable ignored) {}
            try { removeTrialSteps(null, t); } catch (Throwable ignored) {} // no player ⇒ sweep via the captured level
        }
        HOLD.remove(id); HOLD_TICK.remove(id);
        DESCEND_GRACE.remove(id);
        STUCK_WATCH.remove(id);
        USE_HELD.remove(id);
    }

    @Nullable
    public static String activeAbility(Player player) {
        return MowzieAbilityBridge.activeAbilityClassName(player);
    }

    /** Maps a short slot name to the MM ability field; anything unknown is the pillar. */
    public static String abilityField(String which) {
        // A null argument throws NullPointerException from the string switch. "hit" maps to rock
        // sling, not hit-boulder.
        switch (which) {
            case "boulder": return AB_BOULDER;
            case "tunnel": return AB_TUNNEL;
            case "hit": return AB_ROCK_SLING;
            default: return AB_PILLAR;
        }
    }

    // ── debug + chat plumbing ──

    private static void log(String fmt, Object... args) {
        // Output is produced only when the debug config is on. A config read failure silently
        // drops the line.
        try { if (Config.SCULPTOR_GEOMANCY_DEBUG.get()) LOGGER.info("[MorphTG] " + fmt, args); }
        catch (Throwable ignored) {}
    }

    private static boolean useReleaseRelay() {
        try { return Config.SCULPTOR_USE_RELEASE_RELAY.get(); }
        catch (Throwable ignored) { return true; }
    }

    static void message(Player player, String key) {
        player.m_5661_(Component.m_237115_(key), true); // actionbar
    }

    static void message(Player player, String key, String arg) {
        player.m_5661_(Component.m_237110_(key, arg), true); // actionbar
    }

    public static String morphId() { return MORPH_ID; }

    public static String morphPath() { return MORPH_PATH; }

    private static final class TrialState {
        @Nullable
        final Entity pillar;
        final double baseX;
        final double baseY;
        final double baseZ;
        final int startedTick;
        boolean topReached;
        int lastInfoTick;
        // Fallback trial: a block stack grown by fallbackTick instead of a real pillar entity.
        final boolean fallback;
        @Nullable
        final BlockState fallbackState;
        @Nullable
        final BlockPos fallbackPos;
        double fallbackHeight;
        int fallbackPlaced;
        // The cells the stack actually filled.
        final List<BlockPos> fallbackCells = new ArrayList<>();
        final List<Entity> platforms = new ArrayList<>();
        final List<BlockPos> steps = new ArrayList<>();
        @Nullable
        BlockState stepState;
        @Nullable
        Level level;

        TrialState(@Nullable Entity pillar, double x, double y, double z, int startedTick) {
            this(pillar, x, y, z, startedTick, false, null, null);
        }

        TrialState(@Nullable Entity pillar, double x, double y, double z, int startedTick, boolean fallback,
                @Nullable BlockState fallbackState, @Nullable BlockPos fallbackPos) {
            this.pillar = pillar;
            baseX = x;
            baseY = y;
            baseZ = z;
            this.startedTick = startedTick;
            this.fallback = fallback;
            this.fallbackState = fallbackState;
            this.fallbackPos = fallbackPos;
        }
    }

}
