/*
 * Turns a Born in Chaos morph's signature ability into effects on the caster and on nearby living
 * entities. dispatch checks the namespace and signature, calls apply, shows the returned message
 * key to the player and sets the per-ability cooldown through MorphManager. apply picks one
 * private effect method per BornInChaosPolicy.Signature. Each effect method picks its targets with
 * around, inCone or lookTarget, takes its strengths from BornInChaosPolicy constants and ends in
 * playModSound. On the client, apply only returns the message key, so damage, spawns and effects
 * happen only on the server side.
 */
package morph;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Born in Chaos ability dispatch + apply. The effects are plain vanilla
 * (velocity, mob effects, direct hurt, projectile spawn, sound, particles).
 */
public final class BornInChaosAbilityHelper {
    private BornInChaosAbilityHelper() {}

    public static boolean dispatch(Player player, ResourceLocation morphKey, String key, String abilityKey) {
        // A null player or morph key returns false with no message and no cooldown.
        if (player == null || morphKey == null) return false;
        // The namespace comes from morphKey, but the signature below is looked up from the
        // separate key string, so the two are expected to name the same morph.
        if (!BornInChaosPolicy.isBornInChaos(morphKey.m_135827_())) return false;
        BornInChaosPolicy.Signature sig = BornInChaosPolicy.signature(key);
        // Returning here for NONE keeps apply from running; apply repeats the same check for
        // direct callers.
        if (sig == BornInChaosPolicy.Signature.NONE) return false;
        String msg = apply(player, key);
        // apply returns null only for NONE or the default branch, so no message is shown and no
        // cooldown is set.
        if (msg == null) return false;
        player.m_5661_(Component.m_237115_(msg), true);
        // The cooldown is set only after apply succeeds. It is keyed by the player's id and
        // abilityKey, and its length comes from the signature.
        MorphManager.setAbilityCooldown(player.m_20148_(), abilityKey, BornInChaosPolicy.cooldownSeconds(sig));
        return true;
    }

    /** Run the effect for {@code path}. Returns the message key
     *  (for the chat line) or null if the key is unknown. */
    public static String apply(Player player, String path) {
        BornInChaosPolicy.Signature sig = BornInChaosPolicy.signature(path);
        if (sig == BornInChaosPolicy.Signature.NONE) return null;
        // On the client only the message key is returned; the server applies the effect.
        if (player.m_9236_().m_5776_()) {
            return BornInChaosPolicy.messageKey(sig);
        }
        switch (sig) {
            case HOUND_CHARGE -> houndCharge(player);
            case SLAM -> slam(player);
            case FIRE -> fire(player);
            case BOLT -> bolt(player);
            case SUMMON -> summon(player);
            case HAUNT -> haunt(player);
            case CURSE -> curse(player);
            case GRAB -> grab(player);
            case DRAIN -> drain(player);
            case BOMB -> bomb(player);
            case DECAY -> decay(player);
            case SHELL -> shell(player);
            // A signature with no branch here returns null, so dispatch reports failure and sets
            // no cooldown.
            default -> { return null; }
        }
        // The key is returned even when an effect found no target (curse, grab, drain), so the
        // cooldown still starts after a miss.
        return BornInChaosPolicy.messageKey(sig);
    }

    /** Dash forward and hit targets in a cone in front; knockback. */
    private static void houndCharge(Player player) {
        Vec3 look = player.m_20154_();
        // The dash is applied before the target scan, so the player lunges even when nothing is in
        // the cone.
        push(player, BornInChaosPolicy.HOUND_PUSH);
        for (LivingEntity t : around(player, BornInChaosPolicy.HOUND_RADIUS)) {
            // A dot threshold of 0.35 accepts targets within about 69.5 degrees of the look
            // direction.
            if (!inCone(player, t, look, 0.35)) continue;
            t.m_6469_(player.m_269291_().m_269333_(player), BornInChaosPolicy.HOUND_DAMAGE);
            double dx = t.m_20185_() - player.m_20185_();
            double dz = t.m_20189_() - player.m_20189_();
            // The 0.2 floor avoids dividing by zero when a target stands at the same x and z as
            // the player.
            double len = Math.max(0.2, Math.sqrt(dx * dx + dz * dz));
            // Knockback follows the look direction, not the offset to the target, and shrinks with
            // distance. Example: looking along +x, a target 2 blocks away gets x velocity 1.2 / 2
            // = 0.6.
            t.m_5997_(look.f_82479_ * 1.2 / len, 0.25, look.f_82481_ * 1.2 / len);
        }
        playModSound(player, BornInChaosPolicy.Signature.HOUND_CHARGE, SoundEvents.f_12363_, 1.0F, 1.2F);
    }

    /** Damage an AOE ring around the player; outward knockback. */
    private static void slam(Player player) {
        for (LivingEntity t : around(player, BornInChaosPolicy.SLAM_RADIUS)) {
            t.m_6469_(player.m_269291_().m_269333_(player), BornInChaosPolicy.SLAM_DAMAGE);
            double dx = t.m_20185_() - player.m_20185_();
            double dz = t.m_20189_() - player.m_20189_();
            double len = Math.max(0.2, Math.sqrt(dx * dx + dz * dz));
            // The offset divided by len is an outward unit vector. Example: a target 3 blocks due
            // east gets (SLAM_KNOCKBACK, 0.4, 0).
            t.m_5997_(dx / len * BornInChaosPolicy.SLAM_KNOCKBACK, 0.4, dz / len * BornInChaosPolicy.SLAM_KNOCKBACK);
        }
        // Particles need the ServerLevel type; the damage loop above does not depend on it.
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 0.2, player.m_20189_(),
                    24, 1.6, 0.2, 1.6, 0.02);
        }
        playModSound(player, BornInChaosPolicy.Signature.SLAM, SoundEvents.f_11913_, 0.6F, 0.7F);
    }

    /** Hit targets in a cone in front and set them on fire. */
    private static void fire(Player player) {
        Vec3 look = player.m_20154_();
        for (LivingEntity t : around(player, BornInChaosPolicy.FIRE_RANGE)) {
            // A threshold of 0.3 is about 72.5 degrees, slightly wider than the hound charge cone.
            if (!inCone(player, t, look, 0.3)) continue;
            t.m_6469_(player.m_269291_().m_269333_(player), BornInChaosPolicy.FIRE_DAMAGE);
            t.m_20254_(BornInChaosPolicy.FIRE_SECONDS);
        }
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20188_() - 0.3, player.m_20189_(),
                    20, 0.4, 0.4, 0.4, 0.03);
        }
        playModSound(player, BornInChaosPolicy.Signature.FIRE, SoundEvents.f_11705_, 1.0F, 1.0F);
    }

    /** Fire a short burst of spectral arrows. */
    private static void bolt(Player player) {
        // On a non-server level the method returns before any arrow or sound.
        if (!(player.m_9236_() instanceof ServerLevel sl)) return;
        Vec3 look = player.m_20154_();
        for (int i = 0; i < BornInChaosPolicy.BOLT_COUNT; i++) {
            SpectralArrow a = new SpectralArrow(player.m_9236_(), player);
            // Arrows start 0.2 below eye height.
            a.m_6034_(player.m_20185_(), player.m_20188_() - 0.2, player.m_20189_());
            // Horizontal spread is twice the vertical spread.
            a.m_6686_(look.f_82479_ + (player.m_217043_().m_188500_() - 0.5) * BornInChaosPolicy.BOLT_SPREAD * 2.0,
                    look.f_82480_ + (player.m_217043_().m_188500_() - 0.5) * BornInChaosPolicy.BOLT_SPREAD,
                    look.f_82481_ + (player.m_217043_().m_188500_() - 0.5) * BornInChaosPolicy.BOLT_SPREAD * 2.0,
                    1.6F, 0.0F);
            // The shoot call above passes an inaccuracy of 0, so the random offsets are the only
            // spread. random() - 0.5 spans -0.5 to 0.5, so with BOLT_SPREAD s the x and z
            // directions shift by up to ±s and y by up to ±s/2.
            a.m_36781_(BornInChaosPolicy.BOLT_DAMAGE);
            sl.m_7967_(a);
        }
        playModSound(player, BornInChaosPolicy.Signature.BOLT, SoundEvents.f_12382_, 1.0F, 1.0F);
    }

    /** Spawn two minions near the player, aimed at the looked-at target. */
    private static void summon(Player player) {
        if (!(player.m_9236_() instanceof ServerLevel sl)) return;
        EntityType<?> type = null;
        // Any failure while looking up the pack's entity falls back to a vanilla type instead of
        // aborting the ability. The key is checked first, since the entity registry answers an
        // unknown id with its default type.
        try {
            var rl = ResourceLocation.fromNamespaceAndPath(BornInChaosPolicy.NS, "baby_skeleton");
            // Without this check a missing pack entity would resolve to the registry's default
            // type rather than null.
            if (ForgeRegistries.ENTITY_TYPES.containsKey(rl)) type = ForgeRegistries.ENTITY_TYPES.getValue(rl);
        } catch (Throwable ignored) {}
        // If the pack's entity is absent or the lookup threw, a vanilla type is used instead.
        if (type == null) type = EntityType.f_20524_;
        // One target is chosen for all minions, searched up to 16 blocks rather than a policy
        // constant.
        LivingEntity target = lookTarget(player, 16.0);
        for (int i = 0; i < BornInChaosPolicy.SUMMON_COUNT; i++) {
            var ent = type.m_20615_(player.m_9236_());
            // If the entity cannot be created, that minion is skipped and the rest are still
            // spawned.
            if (ent == null) continue;
            // The first minion goes 1.6 blocks toward +x, and every later one 1.6 toward -x. z
            // gets a random shift of up to ±1.0.
            ent.m_6034_(player.m_20185_() + (i == 0 ? 1.6 : -1.6), player.m_20186_(),
                    player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 2.0);
            // Only Mob instances take the target; other entity kinds are spawned without one.
            if (ent instanceof Mob mob && target != null) mob.m_6710_(target);
            sl.m_7967_(ent);
        }
        sl.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                16, 0.6, 0.6, 0.6, 0.02);
        playModSound(player, BornInChaosPolicy.Signature.SUMMON, SoundEvents.f_12499_, 1.0F, 0.9F);
    }

    /** Damage and debuff everything around the player. */
    private static void haunt(Player player) {
        // Every entity from around is damaged and then gets two amplifier-0 effects; no cone or
        // line of sight is checked.
        for (LivingEntity t : around(player, BornInChaosPolicy.HAUNT_RADIUS)) {
            t.m_6469_(player.m_269291_().m_269333_(player), BornInChaosPolicy.HAUNT_DAMAGE);
            t.m_7292_(new MobEffectInstance(MobEffects.f_216964_, BornInChaosPolicy.HAUNT_DARKNESS_TICKS, 0, false, true));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, BornInChaosPolicy.HAUNT_WEAKNESS_TICKS, 0, false, true));
        }
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123746_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    30, 1.4, 0.8, 1.4, 0.01);
        }
        playModSound(player, BornInChaosPolicy.Signature.HAUNT, SoundEvents.f_11923_, 0.8F, 0.7F);
    }

    /** Curse one looked-at target (weakness + slowness). */
    private static void curse(Player player) {
        // With no target the effects and particles are skipped, but the sound below still plays.
        LivingEntity target = lookTarget(player, BornInChaosPolicy.CURSE_RANGE);
        if (target != null) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, BornInChaosPolicy.CURSE_WEAKNESS_TICKS, 0, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, BornInChaosPolicy.CURSE_SLOW_TICKS, 5, false, true));
            if (player.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123771_, target.m_20185_(),
                        target.m_20186_() + target.m_20206_() * 0.6, target.m_20189_(),
                        18, 0.3, 0.4, 0.3, 0.02);
            }
        }
        playModSound(player, BornInChaosPolicy.Signature.CURSE, SoundEvents.f_11983_, 0.7F, 0.8F);
    }

    /** Hit a target and reel it toward the player. */
    private static void grab(Player player) {
        LivingEntity target = lookTarget(player, BornInChaosPolicy.GRAB_RANGE);
        // A miss returns before the sound, unlike curse.
        if (target == null) return;
        target.m_6469_(player.m_269291_().m_269333_(player), BornInChaosPolicy.GRAB_DAMAGE);
        Vec3 pull = player.m_20182_().m_82546_(target.m_20182_());
        // The 0.3 floor avoids dividing by zero when the target overlaps the player.
        double len = Math.max(0.3, pull.m_82553_());
        // The vertical part is scaled by 0.3 plus a fixed 0.2 lift, so a target level with the
        // player still rises by 0.2.
        target.m_5997_(pull.f_82479_ / len * BornInChaosPolicy.GRAB_PULL, pull.f_82480_ / len * 0.3 + 0.2,
                pull.f_82481_ / len * BornInChaosPolicy.GRAB_PULL);
        playModSound(player, BornInChaosPolicy.Signature.GRAB, SoundEvents.f_12434_, 1.0F, 1.0F);
    }

    /** Bite one target; heal a little. */
    private static void drain(Player player) {
        LivingEntity target = lookTarget(player, BornInChaosPolicy.DRAIN_RANGE);
        if (target == null) return;
        target.m_6469_(player.m_269291_().m_269333_(player), BornInChaosPolicy.DRAIN_DAMAGE);
        // The heal happens only when a target was found and hit.
        player.m_5634_(BornInChaosPolicy.DRAIN_HEAL);
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123798_, target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    8, 0.2, 0.2, 0.2, 0.0);
        }
        playModSound(player, BornInChaosPolicy.Signature.DRAIN, SoundEvents.f_11912_, 1.0F, 1.3F);
    }

    /** Small block-safe explosion just in front of the player. */
    private static void bomb(Player player) {
        if (!(player.m_9236_() instanceof ServerLevel sl)) return;
        Vec3 look = player.m_20154_();
        // The blast centre is 1.2 blocks ahead along the horizontal look and 0.5 above the feet.
        // ExplosionInteraction.NONE leaves blocks intact, and the player is passed as the source.
        sl.m_255391_(player, player.m_20185_() + look.f_82479_ * 1.2, player.m_20186_() + 0.5,
                player.m_20189_() + look.f_82481_ * 1.2, BornInChaosPolicy.BOMB_POWER, false,
                Level.ExplosionInteraction.NONE);
        playModSound(player, BornInChaosPolicy.Signature.BOMB, SoundEvents.f_12512_, 1.0F, 1.0F);
    }

    /** Wither everything around the player; brief resistance for the player. */
    private static void decay(Player player) {
        for (LivingEntity t : around(player, BornInChaosPolicy.DECAY_RADIUS)) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19615_, BornInChaosPolicy.DECAY_WITHER_TICKS, 0, false, true));
        }
        // Resistance is applied even when no entity is in range.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, BornInChaosPolicy.DECAY_RESIST_TICKS, 0, false, true));
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123753_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    22, 1.0, 0.6, 1.0, 0.01);
        }
        playModSound(player, BornInChaosPolicy.Signature.DECAY, SoundEvents.f_12435_, 1.0F, 0.8F);
    }

    /** Brief toughness burst. */
    private static void shell(Player player) {
        // Amplifier 1 is Resistance II and amplifier 2 is Absorption III. Both go to the caster
        // only.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, BornInChaosPolicy.SHELL_RESISTANCE_TICKS, 1, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, BornInChaosPolicy.SHELL_ABSORPTION_TICKS, 2, false, true));
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123775_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    20, 0.5, 0.5, 0.5, 0.02);
        }
        playModSound(player, BornInChaosPolicy.Signature.SHELL, SoundEvents.f_12346_, 1.0F, 1.1F);
    }

    // =====================================================================
    //  HELPERS
    // =====================================================================

    private static List<LivingEntity> around(Player player, double radius) {
        // The box grows by radius on every side, so the search area is a cube whose corners reach
        // past radius. The filter drops the caster, every Player, and entities failing the m_6084_
        // or m_5833_ checks, so these abilities never hit players.
        return player.m_9236_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(radius),
                e -> e != player && e.m_6084_() && !e.m_5833_() && !(e instanceof Player));
    }

    private static boolean inCone(Player player, LivingEntity target, Vec3 look, double dotThreshold) {
        // Measured from the eye to the target's box center.
        Vec3 to = target.m_20191_().m_82399_().m_82546_(player.m_20299_(1.0F));
        double d = to.m_82553_();
        // A target centred within 0.2 of the eye is rejected, which also avoids dividing by zero.
        if (d < 0.2) return false;
        // The offset is normalised and its dot with the look vector is compared to the threshold,
        // which is the cosine of the cone's half angle.
        return to.m_82490_(1.0 / d).m_82526_(look) >= dotThreshold;
    }

    private static LivingEntity lookTarget(Player player, double max) {
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 look = player.m_20154_();
        LivingEntity best = null;
        // Starting at MAX_VALUE lets the first qualifying entity win, and then only nearer ones
        // replace it.
        double bestDistance = Double.MAX_VALUE;
        for (LivingEntity e : around(player, max)) {
            // Nearest entity whose box center lies close to the look direction.
            Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            double distance = to.m_82553_();
            // The distance > max test trims the cube corners that around lets through.
            if (distance < 0.2 || distance > max) continue;
            // A threshold of 0.85 keeps entities within about 31.8 degrees of the look direction,
            // a much narrower cone than the hound charge or fire.
            if (to.m_82490_(1.0 / distance).m_82526_(look) < 0.85) continue;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = e;
            }
        }
        return best;
    }

    private static void push(Player player, double strength) {
        Vec3 look = player.m_20154_();
        // The vertical velocity is a fixed 0.15. Horizontal speed is the look's x and z scaled by
        // strength, so looking steeply up or down gives a short dash.
        player.m_5997_(look.f_82479_ * strength, 0.15, look.f_82481_ * strength);
        player.f_19864_ = true;
    }

    /** Play the mod's sound for the signature if registered, else the vanilla fallback. */
    private static void playModSound(Player player, BornInChaosPolicy.Signature sig, SoundEvent fallback,
                                     float volume, float pitch) {
        // A null result, meaning no path or no registered sound, selects the vanilla fallback.
        SoundEvent mod = modSound(BornInChaosPolicy.soundPath(sig));
        // Played through the level with no excluded player, so the caster hears it as well.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), mod != null ? mod : fallback,
                SoundSource.PLAYERS, volume, pitch);
    }

    private static SoundEvent modSound(String path) {
        // A null or empty path returns null without building a ResourceLocation.
        if (path == null || path.isEmpty()) return null;
        try {
            var rl = ResourceLocation.fromNamespaceAndPath(
                    BornInChaosPolicy.NS, path);
            // An id that is not in the sound registry gives null, and the caller plays the
            // fallback.
            return ForgeRegistries.SOUND_EVENTS.containsKey(rl)
                    ? ForgeRegistries.SOUND_EVENTS.getValue(rl) : null;
        } catch (Throwable t) {
            // Any error, such as a path ResourceLocation rejects, also leads to the fallback
            // sound.
            return null;
        }
    }
}
