package morph;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

public class MorphAbilityHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final UUID STEP_UUID = UUID.fromString("3c1e9d4a-8b27-4f11-9c55-2a6d0e8b7412");
    private static final UUID SWIM_UUID = UUID.fromString("a91f0c33-6e44-4b8a-b107-5d2c9e1a8830");

    // Modifier UUID for Lava Walker speed adjustment.
    private static final UUID LAVA_WALKER_SPEED_UUID = UUID.fromString("9e362924-01de-4ddd-a2b2-d0f7a405a174");

    // Refreshed each tick from config. These defaults are used if the config
    // cannot be read yet.
    private static volatile double lavaLandMult = 0.5;
    /**
     * Default in-lava multiplier; with the default scale 0.8 it gives 1.25 * 0.8 = 1.0, which adds
     * no modifier.
     */
    private static volatile double lavaLavaMult = 1.25;
    private static volatile double lavaSpeedScale = 0.8;
    private static volatile boolean lavaSurfaceControl = true;
    private static volatile boolean lavaDebug = false;

    // Cached results of the lava-walker test (does the morph type grant MAGMA_WALK),
    // keyed by entity type id. The positive set caches "type IS a lava walker"; the
    // negative set caches "type is not one".
    private static final Set<ResourceLocation> LAVA_WALKER_TYPES = ConcurrentHashMap.newKeySet();
    private static final Set<ResourceLocation> NON_LAVA_WALKER_TYPES = ConcurrentHashMap.newKeySet();

    // Last lava-walker speed state printed per player, for de-duplicated debug logging.
    private static final Map<UUID, String> LAVA_DEBUG_LAST = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire twice per tick; acting only in END applies passives once, after
        // vanilla movement.
        if (event.phase != TickEvent.Phase.END) return;
        // Hot-reload the Lava Walker tunables from the live config each tick.
        refreshLavaWalkerConfig();

        apply(event.player);
    }

    /** Re-reads the Lava Walker config values into fields (cheap; no I/O). */
    private static void refreshLavaWalkerConfig() {
        try {
            // Any throw leaves the earlier fields as they were, so a partial read can mix new and
            // old values.
            lavaLandMult = Config.LAVA_WALKER_LAND_SPEED_MULT.get();
            lavaLavaMult = Config.LAVA_WALKER_LAVA_SPEED_MULT.get();
            lavaSpeedScale = Config.LAVA_WALKER_SPEED_SCALE.get();
            lavaSurfaceControl = Config.LAVA_WALKER_SURFACE_CONTROL.get();
            lavaDebug = Config.LAVA_WALKER_DEBUG.get();
        } catch (Throwable ignored) {
            // Config not loaded yet — keep the current values.
        }
    }

    /** Lava-walker land speed multiplier. */
    public static double lavaWalkerLandSpeedMultiplier() { return lavaLandMult; }
    /** Lava-walker in-lava speed multiplier. */
    public static double lavaWalkerLavaSpeedMultiplier() { return lavaLavaMult; }
    /** Global speed scale applied to all Lava Walker speed. */
    public static double lavaWalkerSpeedScaleValue() { return lavaSpeedScale; }
    /** Whether Lava Walker surface control is enabled. */
    public static boolean lavaWalkerSurfaceControl() { return lavaSurfaceControl; }

    /**
     * Applies passive abilities for the given player based on MorphMode.
     * Called from the player tick handler.
     */
    public static void apply(Player player) {
        // Mode is read every tick, so switching it clears passives on the next tick.
        MorphMode mode = Config.getCurrentMode();

        // Modes that don't transfer abilities give no passives at all.
        if (!mode.isTransferAbilities()) {
            clearPassives(player);
            return;
        }

        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            net.minecraft.world.entity.EntityType<?> morphType = cap.getCurrentMorph();
            if (morphType == null) {
                MorphAbilityHandler.clearPassives(player);
                return;
            }

            // A null level skips the whole apply without clearing, so earlier passives stay until
            // a later tick.
            net.minecraft.world.level.Level level = player.m_9236_();
            if (level == null) {
                LOGGER.warn("Player level is null during morph ability apply");
                return;
            }

            java.util.Set<MorphAbility> abilities = MorphDataCache.abilitiesOf(morphType, level);

            // Cobblemon: merge passive abilities of the morphed species (separate from ride abilities).
            // On the server also grab the species' flight speed (used by the FLY branch) and run its
            // passive tick.
            Float cobbleFlySpeed = null;
            MorphVariant v = cap.getCurrentVariant();
            if (v != null && CobblemonSupport.isCobblemonType(morphType)) {
                String species = CobblemonSupport.speciesIdFromEntityNbt(v.getNbtData());
                java.util.Set<MorphAbility> cob = CobblemonSupport.abilitiesForSpecies(species);
                if (!cob.isEmpty()) {
                    // Copies before adding because the cached set from MorphDataCache must not be
                    // changed.
                    abilities = new HashSet<>(abilities);
                    abilities.addAll(cob);
                }
                // Flight speed and species passive ticks are server side only; the client still
                // merges abilities.
                if (!player.m_9236_().f_46443_) {
                    if (cob.contains(MorphAbility.FLY)) {
                        cobbleFlySpeed = CobblemonSupport.flightSpeedValue(species);
                    }
                    CobblemonSupport.tickSpeciesPassives(player, species);
                }
            }

            applyPassives(player, abilities, cobbleFlySpeed, morphType);
        });
    }

    public static void clearPassives(Player player) {
        // Flight: don't stomp a creative/spectator player's flying state.
        if (!player.m_150110_().f_35937_ && !player.m_5833_()) {
            boolean changed = false;
            if (player.m_150110_().f_35936_) {
                player.m_150110_().f_35936_ = false;
                changed = true;
            }
            if (player.m_150110_().f_35935_) {
                player.m_150110_().f_35935_ = false;
                changed = true;
            }
            // Resync only when a flag actually changed, so a steady state sends nothing.
            if (changed) player.m_6885_();
        }

        removeModifier(player, ForgeMod.STEP_HEIGHT_ADDITION.get(), STEP_UUID);
        removeModifier(player, ForgeMod.SWIM_SPEED.get(), SWIM_UUID);

        // Revert ONLY effects we could have granted — never wipe vanilla/other mods' effects.
        // Night Vision.
        removeMorphEffect(player, MobEffects.f_19611_);
        // Water Breathing.
        removeMorphEffect(player, MobEffects.f_19608_);
        // Slow Falling.
        removeMorphEffect(player, MobEffects.f_19591_);
        // Levitation.
        removeMorphEffect(player, MobEffects.f_19620_);

        // Clear passive modifiers we could have added in this project.
        // (These UUIDs are our own; removing them is safe.)
        removeModifier(player, Attributes.f_22279_, UUID.nameUUIDFromBytes("morph_slow".getBytes()));
        // These UUIDs come from hashing the names, so they must match the names used in
        // removeSpeedModifier and applySwimModifier.
        removeModifier(player, Attributes.f_22279_, UUID.nameUUIDFromBytes("morph_fast".getBytes()));
        removeModifier(player, Attributes.f_22279_, UUID.nameUUIDFromBytes("morph_very_fast".getBytes()));
        removeModifier(player, Attributes.f_22279_, UUID.nameUUIDFromBytes("cobblemon_speed".getBytes()));
        removeModifier(player, Attributes.f_22279_, UUID.nameUUIDFromBytes("morph_carry_slow".getBytes())); // orphan cleanup only
        removeModifier(player, Attributes.f_22279_, LAVA_WALKER_SPEED_UUID);
        removeModifier(player, ForgeMod.SWIM_SPEED.get(), UUID.nameUUIDFromBytes("morph_swim_fast".getBytes()));
        removeModifier(player, ForgeMod.SWIM_SPEED.get(), UUID.nameUUIDFromBytes("morph_carry_swim_slow".getBytes()));

        // Restore the default flight speed.
        // Guard: only write + resync when the value actually needs restoring, so the player
        // does not receive a resync every tick.
        if (!player.m_9236_().f_46443_ && Math.abs(player.m_150110_().m_35942_() - 0.05F) > 0.001F) {
            // 0.05 is the default flight speed; the 0.001 tolerance avoids a resync from float
            // rounding.
            player.m_150110_().m_35943_(0.05F);
            player.m_6885_();
        }
    }

    /** Soft lantern hover: shapes vertical motion from jump/sneak input while airborne. */
    private static void applyHover(Player player) {
        if (!Config.LANTERN_HOVER.get()) return;
        // Runs on the client only, where the jump input is read.
        if (!player.m_9236_().f_46443_) return;
        // No hover for spectators, while flying, grounded or in water.
        if (player.m_5833_() || player.m_150110_().f_35935_ || player.m_20096_() || player.m_20069_()) return;
        // Velocity Y is clamped: sneaking can fall to 1.6 times the cap, so with cap 0.3 the floor
        // is -0.48.
        Vec3 v = player.m_20184_();
        double rise = Config.LANTERN_HOVER_RISE.get();
        double descend = Config.LANTERN_HOVER_DESCEND.get();
        double cap = Config.LANTERN_HOVER_CAP.get();
        double newY;
        if (player.m_6144_()) {
            // Sneak = descend.
            newY = Math.max(v.f_82480_ - descend, -cap * 1.6);
        } else if (MorphInputState.jumpHeld) {
            // Jump held: keep climbing toward the cap.
            newY = Math.min(v.f_82480_ + rise, cap);
        } else {
            // Neither held: damp falling hard (×0.35) and stop any rise at the current altitude.
            newY = v.f_82480_ < -0.03 ? v.f_82480_ * 0.35 : Math.min(v.f_82480_, 0.0);
        }
        player.m_20334_(v.f_82479_, newY, v.f_82481_);
        // Fall distance is reset each hover tick, so hovering never builds fall damage.
        player.m_183634_();
        // Marks velocity as changed so it is sent instead of being overwritten.
        player.f_19864_ = true;
    }

    /**
     * Lava Walker surface behaviour while in or directly over lava: above the lava's surface
     * shape (with no lava overhead) the player counts as on ground and fall distance is reset;
     * otherwise motion is halved and nudged upward.
     */
    private static void lavaWalkerLavaHover(Player player) {
        try {
            if (player.m_150110_().f_35935_ || player.m_5833_()) return;
            Level level = player.m_9236_();
            BlockPos pos = player.m_20183_();
            // Counts lava in the player, at the feet block or just below as "over lava".
            boolean overLava = player.m_20077_()
                    || level.m_6425_(pos).m_205070_(FluidTags.f_13132_)
                    || level.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13132_);
            if (!overLava) return;

            CollisionContext ctx = CollisionContext.m_82750_(player);
            // Standing on the lava's surface shape with no lava above counts as solid ground; when
            // submerged, motion is halved and pushed up 0.05 each tick instead.
            if (ctx.m_6513_(LiquidBlock.f_54690_, pos, true)
                    && !level.m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13132_)) {
                player.m_6853_(true);
                player.m_183634_();
            } else {
                player.m_20256_(player.m_20184_().m_82490_(0.5).m_82520_(0.0, 0.05, 0.0));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Whether the morph type grants MAGMA_WALK. Verdicts are cached permanently per type id;
     * a failed lookup counts as "not a lava walker".
     */
    public static boolean isLavaWalkerType(net.minecraft.world.entity.EntityType<?> type,
                                           net.minecraft.world.level.Level level) {
        // The magma cube type itself is never a lava walker, even though its data lists MAGMA_WALK.
        if (type == null || type == EntityType.f_20468_) return false;
        if (level == null) return false;
        final ResourceLocation key = EntityType.m_20613_(type);
        if (key == null) return false;
        // Fast path: cached verdict.
        if (LAVA_WALKER_TYPES.contains(key)) return true;
        if (NON_LAVA_WALKER_TYPES.contains(key)) return false;

        boolean isLava = false;
        try {
            // A thrown lookup falls through as false and is cached, so that type stays a
            // non-walker until restart.
            isLava = MorphDataCache.abilitiesOf(type, level).contains(MorphAbility.MAGMA_WALK);
        } catch (Throwable ignored) {
        }
        java.util.Set<ResourceLocation> bucket = isLava ? LAVA_WALKER_TYPES : NON_LAVA_WALKER_TYPES;
        bucket.add(key);
        return isLava;
    }

    /**
     * Convenience wrapper: resolves the player's morph type from the capability, then defers to
     * {@link #isLavaWalkerType(EntityType, Level)}.
     * Used where only the player is in scope.
     */
    public static boolean isLavaWalker(Player player) {
        if (player == null) return false;
        // Single-element array, so the lambda can hand back the morph; it stays null when there is
        // no capability and that yields false.
        final net.minecraft.world.entity.EntityType<?>[] holder = new net.minecraft.world.entity.EntityType<?>[1];
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            holder[0] = cap.getCurrentMorph();
        });
        return isLavaWalkerType(holder[0], player.m_9236_());
    }

    /**
     * Sets (or replaces) the Lava Walker speed modifier.
     *
     * The total multiplier is (lavaLavaMult when in contact with lava, else lavaLandMult) * lavaSpeedScale,
     * floored at 0.05 and applied as a MULTIPLY_TOTAL modifier of (multiplier - 1).
     */
    private static void applyLavaWalkerSpeed(Player player, boolean lavaContact) {
        try {
            AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
            if (speed == null) return;

            double mult = (lavaContact ? lavaLavaMult : lavaLandMult) * lavaSpeedScale;
            // Example: land 0.5 * scale 0.8 = 0.4 gives amount -0.6; the floor 0.05 keeps speed
            // from reaching zero or going negative.
            double wantAmount = Math.max(0.05, mult) - 1.0;

            AttributeModifier existing = speed.m_22111_(LAVA_WALKER_SPEED_UUID);
            if (existing != null) {
                // Skip the remove+re-add churn when the modifier is already at the desired state.
                if (existing.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL
                        && Math.abs(existing.m_22218_() - wantAmount) < 1e-4) {
                    debugLavaWalker(player, lavaContact, mult);
                    return;
                }
                // Re-add so the UUID carries the fresh amount (modifiers are immutable).
                speed.m_22130_(existing);
            }
            // A multiplier of about 1 leaves no modifier at all rather than a zero-amount one.
            if (Math.abs(wantAmount) > 1e-4) {
                speed.m_22118_(new AttributeModifier(
                        LAVA_WALKER_SPEED_UUID, "lava_walker_speed", wantAmount,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
            debugLavaWalker(player, lavaContact, mult);
        } catch (Throwable ignored) {
        }
    }

    /** Debug-logs the lava-walker state (regime + multiplier + live speed), de-duplicated per player. */
    private static void debugLavaWalker(Player player, boolean lavaContact, double mult) {
        if (!lavaDebug) return;
        try {
            AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
            double eff = speed != null ? speed.m_22135_() : -1;
            String state = (lavaContact ? "LAVA" : "LAND") + " x" + mult
                    + " inLava=" + player.m_20077_() + " onGround=" + player.m_20096_()
                    + " speed=" + String.format(Locale.ROOT, "%.4f", eff);
            // Stores the new state first and logs only when it differs from the previous one, so a
            // steady state logs once.
            String prev = LAVA_DEBUG_LAST.put(player.m_20148_(), state);
            if (!state.equals(prev)) {
                LOGGER.info("[lavaWalker] {} {}", player.m_7755_().getString(), state);
            }
        } catch (Throwable ignored) {
        }
    }

    /** Whether the player is in lava, or a tagged block or lava fluid is at their position or the block beneath. */
    public static boolean hasLavaContact(Player player) {
        try {
            Level level = player.m_9236_();
            if (player.m_20077_()) return true;
            BlockPos pos = player.m_20183_();
            // Order: in-lava flag, block tag at feet and below, then lava fluid at feet and below;
            // on any throw only the in-lava flag is used.
            if (level.m_8055_(pos).m_204336_(BlockTags.f_13086_)) return true;
            if (level.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_13086_)) return true;
            if (level.m_6425_(pos).m_205070_(FluidTags.f_13132_)) return true;
            return level.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13132_);
        } catch (Throwable t) {
            return player.m_20077_();
        }
    }

    /** Removes an effect only if it looks like one granted here: not ambient,
     *  without particles and without an icon. */
    private static void removeMorphEffect(Player player, MobEffect effect) {
        var inst = player.m_21124_(effect);
        if (inst == null) return;
        // Ambient, visible-particle or icon-showing effects came from elsewhere and are kept; the
        // ones granted here set all three to false.
        if (inst.m_19571_() || inst.m_19572_() || inst.m_19575_()) return; // not ours
        player.m_21195_(effect);
    }

    private static void applyPassives(Player player, java.util.Set<MorphAbility> abilities,
                                      Float cobbleFlySpeed, net.minecraft.world.entity.EntityType<?> morphType) {
        boolean wantFly = abilities.contains(MorphAbility.FLY);
        // Grant flight when the morph has it; otherwise revoke it, but never for creative/spectator players.
        if (wantFly) {
            // Only grants flight; it does not switch the player into flying.
            if (!player.m_150110_().f_35936_) {
                player.m_150110_().f_35936_ = true;
                player.m_6885_();
            }
        } else if (!player.m_150110_().f_35937_ && !player.m_5833_()) {
            boolean changed = false;
            if (player.m_150110_().f_35936_) {
                player.m_150110_().f_35936_ = false;
                changed = true;
            }
            if (player.m_150110_().f_35935_) {
                player.m_150110_().f_35935_ = false;
                changed = true;
            }
            if (changed) {
                player.m_6885_();
            }
        }

        // --- Night Vision ---
        if (abilities.contains(MorphAbility.NIGHT_VISION)) {
            // 260 ticks keeps a full duration, so it does not run short between refreshes.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 260, 0, false, false, false));
        } else {
            removeMorphEffect(player, MobEffects.f_19611_);
        }

        // --- Water Breathing ---
        if (abilities.contains(MorphAbility.WATER_BREATHING)) {
            if (player.m_20069_()) {
                // Keep the air supply full while in water.
                player.m_20301_(player.m_6062_());
            }
            var wbInst = player.m_21124_(MobEffects.f_19608_);
            // Any hidden Water Breathing is removed even when the ability is present, since
            // refilling the air supply takes its place.
            if (wbInst != null && !wbInst.m_19571_() && !wbInst.m_19572_() && !wbInst.m_19575_()) {
                player.m_21195_(MobEffects.f_19608_);
            }
        } else {
            // Remove only effects we provided.
            var inst = player.m_21124_(MobEffects.f_19608_);
            if (inst != null && !inst.m_19571_() && !inst.m_19572_() && !inst.m_19575_()) {
                player.m_21195_(MobEffects.f_19608_);
            }
        }

        // --- Slow Falling ---
        if (abilities.contains(MorphAbility.SLOW_FALL)
                && player.m_20184_().f_82480_ < 0
                && !player.m_20096_()
                && !player.m_6144_()
                && !player.m_150110_().f_35935_) {
            // Clamp downward Y speed to -0.08.
            Vec3 mot = player.m_20184_();
            // Only limits falling; faster upward or slower downward speeds pass through.
            player.m_20334_(mot.f_82479_, Math.max(mot.f_82480_, -0.08), mot.f_82481_);
            player.m_183634_();
            // Refresh a short SLOW_FALLING so the effect shows.
            if (player.m_21124_(MobEffects.f_19591_) == null) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 40, 0, false, false, false));
            }
        }

        // --- Fall damage resistance ---
        if (abilities.contains(MorphAbility.FALL_RESISTANCE)) {
            player.m_183634_();
        }

        // --- Climb (wall-scaling) ---
        // Against a wall: climb up, or hold position while sneaking.
        if (abilities.contains(MorphAbility.CLIMB) && player.f_19862_) {
            Vec3 mot = player.m_20184_();
            // Speed 0.2 up the wall each tick; sneaking holds Y at 0 so the player clings.
            double climb = player.m_6144_() ? 0.0 : 0.2;
            player.m_20334_(mot.f_82479_, climb, mot.f_82481_);
            player.m_183634_();
        }

        // --- Step Up ---
        if (abilities.contains(MorphAbility.STEP_UP)) {
            setModifier(player, ForgeMod.STEP_HEIGHT_ADDITION.get(), STEP_UUID,
                    "morph_step", 0.5, AttributeModifier.Operation.ADDITION);
        } else {
            removeModifier(player, ForgeMod.STEP_HEIGHT_ADDITION.get(), STEP_UUID);
        }

        // --- Swim --- (Forge Swim Speed, multiply).
        if (abilities.contains(MorphAbility.SWIM)) {
            setModifier(player, ForgeMod.SWIM_SPEED.get(), SWIM_UUID,
                    "morph_swim", 0.8, AttributeModifier.Operation.MULTIPLY_TOTAL);
        } else {
            removeModifier(player, ForgeMod.SWIM_SPEED.get(), SWIM_UUID);
        }

        // --- Levitation ---
        if (abilities.contains(MorphAbility.LEVITATION)
                && !player.m_20096_()
                && !player.m_6144_()) {
            // Short levitation, refreshed every tick while airborne.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 20, 0, false, false, false));
        } else {
            removeMorphEffect(player, MobEffects.f_19620_);
        }

        // --- Hover (soft lantern hover, applied client side). ---
        if (abilities.contains(MorphAbility.HOVER)) {
            applyHover(player);
        }

        // --- Lava Walker ---
        // Surface handling for every MAGMA_WALK morph; the speed modifier only for types that are lava walkers.
        if (abilities.contains(MorphAbility.MAGMA_WALK)) {
            // Surface handling runs even when the type check below says no, and then only the
            // speed modifier is removed.
            lavaWalkerLavaHover(player);

            if (isLavaWalkerType(morphType, player.m_9236_())) {
                applyLavaWalkerSpeed(player, hasLavaContact(player));
            } else {
                removeModifier(player, Attributes.f_22279_, LAVA_WALKER_SPEED_UUID);
            }
        } else { // No magma_walk — clear the Lava Walker speed modifier.
            removeModifier(player, Attributes.f_22279_, LAVA_WALKER_SPEED_UUID);
        }

        // --- Water Walk ---
        if (abilities.contains(MorphAbility.WATER_WALK)
                && player.m_20069_()
                && !player.m_6144_()) {
            player.m_20334_(player.m_20184_().f_82479_, 0.1, player.m_20184_().f_82481_);
        }

        // --- Speed modifiers ---
        // Remove every morph speed modifier we know about.
        removeSpeedModifier(player, "morph_slow");
        removeSpeedModifier(player, "morph_fast");
        removeSpeedModifier(player, "morph_very_fast");
        removeSpeedModifier(player, "cobblemon_speed");
        removeSpeedModifier(player, "morph_carry_slow"); // orphan cleanup only
        if (abilities.contains(MorphAbility.SWIM_FAST)) {
            // Amount 0.8 under MULTIPLY_TOTAL means swim speed times 1.8.
            applySwimModifier(player, "morph_swim_fast", 0.8);
        } else {
            // Clean up if the player swapped off SWIM_FAST.
            removeSwimModifier(player, "morph_swim_fast");
        }
        // Apply the carry slow-penalty to swim speed (MULTIPLY_TOTAL; movement speed itself is untouched).
        float carrySlow = MorphCommonEventHandler.carrySlowFactor(player.m_20148_());
        // Example: factor 0.6 gives -0.4, so swim speed times 0.6; 1 or more removes it.
        if (carrySlow < 1.0F) applySwimModifier(player, "morph_carry_swim_slow", carrySlow - 1.0);
        else removeSwimModifier(player, "morph_carry_swim_slow");

        // Flight speed: the Cobblemon species' speed when it grants flight, otherwise the default.
        // Only write when the value actually needs changing to avoid a per-tick resync.
        if (!player.m_9236_().f_46443_) {
            float wantFlySpeed = 0.05F;
            if (cobbleFlySpeed != null && wantFly) {
                wantFlySpeed = cobbleFlySpeed;
            }
            // Item Carry Slow: slow flight too while carrying heavy items.
            float carrySlowFly = MorphCommonEventHandler.carrySlowFactor(player.m_20148_());
            // Carry slowing multiplies the chosen speed, e.g. 0.05 * 0.6 = 0.03.
            if (carrySlowFly < 1.0F) wantFlySpeed *= carrySlowFly;
            if (Math.abs(player.m_150110_().m_35942_() - wantFlySpeed) > 0.001F) {
                player.m_150110_().m_35943_(wantFlySpeed);
                player.m_6885_();
            }
        }
    }

    // Apply a Swim-Speed (MULTIPLY_TOTAL) amount, skipping if unchanged so a stable value never resends a
    // modifier every tick.
    private static void applySwimModifier(Player player, String name, double amount) {
        AttributeInstance swim = player.m_21051_(ForgeMod.SWIM_SPEED.get());
        if (swim == null) return;
        UUID uuid = UUID.nameUUIDFromBytes(name.getBytes());
        AttributeModifier existing = swim.m_22111_(uuid);
        if (existing != null) {
            // Exact double compare is fine because the same computed value comes in each tick when
            // nothing changed.
            if (existing.m_22218_() == amount) return;
            swim.m_22130_(existing);
        }
        swim.m_22118_(new AttributeModifier(uuid, name, amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    private static void setModifier(Player player, Attribute attribute, UUID uuid,
                                    String name, double amount, AttributeModifier.Operation op) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier existing = instance.m_22111_(uuid);
        if (existing != null) {
            // Modifiers are immutable: skip if amount and operation are unchanged, otherwise replace.
            if (existing.m_22218_() == amount && existing.m_22217_() == op) return;
            instance.m_22130_(existing);
        }
        instance.m_22118_(new AttributeModifier(uuid, name, amount, op));
    }

    private static void removeModifier(Player player, Attribute attribute, UUID uuid) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier existing = instance.m_22111_(uuid);
        if (existing != null) {
            instance.m_22130_(existing);
        }
    }

    // Remove a named speed modifier (UUID derived from its name, matching cleanup + apply).
    private static void removeSpeedModifier(Player player, String name) {
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed == null) return;
        UUID uuid = UUID.nameUUIDFromBytes(name.getBytes());
        AttributeModifier existing = speed.m_22111_(uuid);
        if (existing != null) speed.m_22130_(existing);
    }

    // Remove a named swim-speed modifier (UUID derived from its name, matching cleanup + apply).
    private static void removeSwimModifier(Player player, String name) {
        AttributeInstance swim = player.m_21051_(ForgeMod.SWIM_SPEED.get());
        if (swim == null) return;
        UUID uuid = UUID.nameUUIDFromBytes(name.getBytes());
        AttributeModifier existing = swim.m_22111_(uuid);
        if (existing != null) swim.m_22130_(existing);
    }
}
