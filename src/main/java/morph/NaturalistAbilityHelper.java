package morph;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Active signature abilities for Naturalist creature morphs. Each {@link NaturalistPolicy.Signature} maps to
 * one effect here; the effects only run on the server, with particle and sound feedback. The message key
 * returned for a call is resolved from the same signature that selected the effect.
 */
public final class NaturalistAbilityHelper {

    private NaturalistAbilityHelper() {
    }

    /**
     * Runs the active ability for {@code path}'s {@link NaturalistPolicy.Signature}. Returns the action's lang
     * key on success, the signature's no-target key when a targeted ability found nothing, or {@code null}
     * when the path has no signature. On the client side only the action key is returned, no effect runs.
     */
    public static String apply(Player player, String path) {
        NaturalistPolicy.Signature sig = NaturalistPolicy.signature(path);
        if (sig == NaturalistPolicy.Signature.NONE) {
            return null;
        }
        // Abilities change world state, so a client-side call only reports the key; the server
        // call performs the effect. Both sides resolve the same signature, so the key matches.
        if (player.m_9236_().m_5776_()) {
            // Client side: report the key only; the effects run on the server.
            return NaturalistPolicy.messageKey(sig);
        }
        // Area and self-buff signatures always report their action key; only the targeted ones
        // (bite, singleHit, venomBite) can return the no-target key instead.
        switch (sig) {
            case ROAR -> {
                roar(player);
                return NaturalistPolicy.messageKey(sig);
            }
            case POUNCE -> {
                pounce(player);
                return NaturalistPolicy.messageKey(sig);
            }
            case DEATH_ROLL -> { return bite(player, sig, NaturalistPolicy.ROLL_DAMAGE, NaturalistPolicy.ROLL_RANGE, NaturalistPolicy.ROLL_SLOW_TICKS); }
            case TRUNK_SLAM -> {
                trunkSlam(player);
                return NaturalistPolicy.messageKey(sig);
            }
            case CHARGE -> {
                charge(player);
                return NaturalistPolicy.messageKey(sig);
            }
            case JAW_CRUSH -> { return bite(player, sig, NaturalistPolicy.CRUSH_DAMAGE, NaturalistPolicy.CRUSH_RANGE, NaturalistPolicy.CRUSH_SLOW_TICKS); }
            case NECK_KICK -> { return singleHit(player, sig, NaturalistPolicy.KICK_DAMAGE, NaturalistPolicy.KICK_RANGE); }
            case ANTLER_RAM -> {
                antlerRam(player);
                return NaturalistPolicy.messageKey(sig);
            }
            case GORE -> {
                gore(player);
                return NaturalistPolicy.messageKey(sig);
            }
            case VENOM_BITE -> { return venomBite(player); }
            case CARRION_FEAST -> {
                carrionFeast(player);
                return NaturalistPolicy.messageKey(sig);
            }
            case NONE -> { return null; }
        }
        // Reached only if a new Signature constant is added without a case here; it then behaves
        // like NONE.
        return null;
    }

    // --- Multi-target self-centred signatures (hit every living non-player in radius) ---

    /** BEAR — ROAR: Weakness + a knockback burst on everything around. */
    private static void roar(Player player) {
        Level level = player.m_9236_();
        // Effects land on every entity in the radius at once; with nobody around only the
        // particles and sound play.
        for (LivingEntity t : around(player, NaturalistPolicy.ROAR_RADIUS)) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, NaturalistPolicy.ROAR_WEAKNESS_TICKS, 0, false, true));
            pushAway(player, t, NaturalistPolicy.ROAR_KNOCKBACK);
        }
        // Particles must be sent through ServerLevel so that clients receive them. Every branch in
        // this class is guarded the same way.
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 1.4, player.m_20189_(),
                    30, 3.2, 0.4, 3.2, 0.02);
        }
        playModSound(player, NaturalistPolicy.Signature.ROAR, SoundEvents.f_12363_, 1.2f, 0.9f);
    }

    /** LION — POUNCE: a leap forward along the look direction + damage to everything close by. */
    private static void pounce(Player player) {
        Vec3 look = player.m_20154_();
        // Only the horizontal look components are scaled; the vertical lift is fixed. Looking
        // straight down gives almost no forward leap.
        player.m_5997_(look.f_82479_ * NaturalistPolicy.POUNCE_PUSH, 0.35, look.f_82481_ * NaturalistPolicy.POUNCE_PUSH);
        // Marks velocity as changed so the new motion is sent to the client instead of being lost.
        player.f_19864_ = true;
        // Hits land at the start position in the same tick as the leap, not at the landing spot.
        for (LivingEntity t : around(player, NaturalistPolicy.POUNCE_RADIUS)) {
            t.m_6469_(player.m_269291_().m_269333_(player), NaturalistPolicy.POUNCE_DAMAGE);
        }
        Level level = player.m_9236_();
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123797_, player.m_20185_(), player.m_20186_() + 0.3, player.m_20189_(),
                    20, 0.6, 0.2, 0.6, 0.1);
        }
        playModSound(player, NaturalistPolicy.Signature.POUNCE, SoundEvents.f_12357_, 1.0f, 1.1f);
    }

    /** ELEPHANT — TRUNK-SLAM: damages, slows and shoves back everything nearby. */
    private static void trunkSlam(Player player) {
        for (LivingEntity t : around(player, NaturalistPolicy.SLAM_RADIUS)) {
            t.m_6469_(player.m_269291_().m_269333_(player), NaturalistPolicy.SLAM_DAMAGE);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, NaturalistPolicy.SLAM_SLOW_TICKS, 1, false, true));
            pushAway(player, t, NaturalistPolicy.SLAM_KNOCKBACK);
        }
        Level level = player.m_9236_();
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123813_, player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(),
                    3, 0.4, 0.1, 0.4, 0.0);
        }
        playModSound(player, NaturalistPolicy.Signature.TRUNK_SLAM, SoundEvents.f_12362_, 1.1f, 0.8f);
    }

    /** RHINO — CHARGE: a forward rush that damages and shoves foes close by. */
    private static void charge(Player player) {
        Vec3 look = player.m_20154_();
        player.m_5997_(look.f_82479_ * NaturalistPolicy.CHARGE_PUSH, 0.2, look.f_82481_ * NaturalistPolicy.CHARGE_PUSH);
        player.f_19864_ = true;
        for (LivingEntity t : around(player, NaturalistPolicy.CHARGE_RADIUS)) {
            t.m_6469_(player.m_269291_().m_269333_(player), NaturalistPolicy.CHARGE_DAMAGE);
            // The knockback strength is fixed here instead of being read from a policy constant.
            pushAway(player, t, 0.8);
        }
        Level level = player.m_9236_();
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.2, player.m_20189_(),
                    12, 0.4, 0.1, 0.4, 0.05);
        }
        playModSound(player, NaturalistPolicy.Signature.CHARGE, SoundEvents.f_12357_, 1.2f, 0.9f);
    }

    /** MOOSE — ANTLER-RAM: damages and shoves back everything nearby. */
    private static void antlerRam(Player player) {
        for (LivingEntity t : around(player, NaturalistPolicy.RAM_RADIUS)) {
            t.m_6469_(player.m_269291_().m_269333_(player), NaturalistPolicy.RAM_DAMAGE);
            pushAway(player, t, NaturalistPolicy.RAM_KNOCKBACK);
        }
        Level level = player.m_9236_();
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123797_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    16, 0.5, 0.4, 0.5, 0.1);
        }
        playModSound(player, NaturalistPolicy.Signature.ANTLER_RAM, SoundEvents.f_144170_, 1.0f, 1.0f);
    }

    // --- Single-target melee line signatures ---

    /** BOAR — GORE: a short rush forward + a hit on the looked-at foe, if any. */
    private static void gore(Player player) {
        Vec3 look = player.m_20154_();
        player.m_5997_(look.f_82479_ * NaturalistPolicy.GORE_PUSH, 0.15, look.f_82481_ * NaturalistPolicy.GORE_PUSH);
        player.f_19864_ = true;
        // The rush is applied before targeting, but the position has not moved yet, so the look
        // target is found from the starting point.
        LivingEntity target = lookTarget(player, NaturalistPolicy.GORE_RANGE);
        if (target != null) {
            target.m_6469_(player.m_269291_().m_269333_(player), NaturalistPolicy.GORE_DAMAGE);
        }
        // GORE plays its sound even on a miss, and apply never reports its no-target key.
        playModSound(player, NaturalistPolicy.Signature.GORE, SoundEvents.f_11958_, 1.0f, 1.1f);
    }

    private static String venomBite(Player player) {
        NaturalistPolicy.Signature sig = NaturalistPolicy.Signature.VENOM_BITE;
        LivingEntity target = lookTarget(player, NaturalistPolicy.VENOM_RANGE);
        // On a miss nothing plays; only the no-target key comes back.
        if (target == null) {
            return NaturalistPolicy.missKey(sig);
        }
        target.m_6469_(player.m_269291_().m_269333_(player), NaturalistPolicy.VENOM_DAMAGE);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, NaturalistPolicy.VENOM_POISON_TICKS, 0, false, true));
        Level level = player.m_9236_();
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123753_, target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 6, 0.2, 0.2, 0.2, 0.0);
        }
        playModSound(player, sig, SoundEvents.f_12434_, 1.0f, 1.3f);
        return NaturalistPolicy.messageKey(sig);
    }

    /** VULTURE — CARRION-FEAST: a self-buff — regeneration + food and saturation restore. */
    private static void carrionFeast(Player player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, NaturalistPolicy.FEAST_REGEN_TICKS, 1, false, true));
        // Adds 6 food points; the saturation modifier 0.5 gives 6 × 0.5 × 2 = 6 saturation, capped
        // by the food level.
        player.m_36324_().m_38707_(NaturalistPolicy.FEAST_SATURATION, 0.5f);
        Level level = player.m_9236_();
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123750_, player.m_20185_(), player.m_20186_() + 1.6, player.m_20189_(),
                    3, 0.3, 0.2, 0.3, 0.0);
        }
        playModSound(player, NaturalistPolicy.Signature.CARRION_FEAST, SoundEvents.f_11912_, 1.0f, 0.9f);
    }

    private static String bite(Player player, NaturalistPolicy.Signature sig, float damage, double range, int slowTicks) {
        LivingEntity target = lookTarget(player, range);
        if (target == null) {
            return NaturalistPolicy.missKey(sig);
        }
        target.m_6469_(player.m_269291_().m_269333_(player), damage);
        // Amplifier 1 means Slowness II; slowTicks is in game ticks (100 = 5 s).
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, slowTicks, 1, false, true));
        Level level = player.m_9236_();
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123798_, target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 8, 0.2, 0.2, 0.2, 0.0);
        }
        playModSound(player, sig, SoundEvents.f_12313_, 1.0f, 0.9f);
        return NaturalistPolicy.messageKey(sig);
    }

    /** Single-target hit (no debuff). Returns the action key, or the no-target key on a miss. */
    private static String singleHit(Player player, NaturalistPolicy.Signature sig, float damage, double range) {
        LivingEntity target = lookTarget(player, range);
        if (target == null) {
            return NaturalistPolicy.missKey(sig);
        }
        target.m_6469_(player.m_269291_().m_269333_(player), damage);
        Level level = player.m_9236_();
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123797_, target.m_20185_(),
                    target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 6, 0.2, 0.2, 0.2, 0.1);
        }
        playModSound(player, sig, SoundEvents.f_12316_, 1.0f, 1.0f);
        return NaturalistPolicy.messageKey(sig);
    }

    // --- Target finding: area around the player, or the nearest foe inside the look cone ---

    /** Every living, non-spectator, non-player entity within {@code radius} of the player's bounding box. */
    private static List<LivingEntity> around(Player player, double radius) {
        return player.m_9236_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(radius),
                e -> e != player && e.m_6084_() && !e.m_5833_() && !(e instanceof Player));
    }

    /**
     * The entity nearest the player's eyes that lies within {@code range} and within a tight cone around the
     * look direction. Returns null when nothing is aimed at.
     */
    private static LivingEntity lookTarget(Player player, double range) {
        Vec3 eye = player.m_20299_(1.0f);
        Vec3 look = player.m_20154_();
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : around(player, range)) {
            // Measured from the eyes to the centre of the target's box, so tall targets are aimed
            // at their middle.
            Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            double dist = to.m_82553_();
            // around() pads the bounding box, so corner entities can lie beyond range; the
            // distance check drops them. Anything nearer than 0.2 is skipped, since it has no
            // stable direction.
            if (dist < 0.2 || dist > range) {
                continue;
            }
            Vec3 dir = to.m_82490_(1.0 / dist);
            // A dot product of 0.85 between unit vectors is a cone of about 32° around the look
            // direction.
            if (dir.m_82526_(look) < 0.85) {
                continue;
            }
            // The nearest entity inside the cone wins; on an equal distance the first one found is
            // kept.
            if (dist < bestDist) {
                bestDist = dist;
                best = e;
            }
        }
        return best;
    }

    /** Knocks {@code t} back horizontally, away from the player. */
    private static void pushAway(Player player, LivingEntity t, double strength) {
        Vec3 dir = t.m_20182_().m_82546_(player.m_20182_());
        Vec3 h = new Vec3(dir.f_82479_, 0, dir.f_82481_);
        // A target directly above or below has no horizontal direction to push along, so it gets
        // no knockback.
        if (h.m_82556_() > 0.0001) {
            h = h.m_82541_();
            // knockback takes the direction toward the source, so the away vector is turned
            // around to push the target away from the player.
            t.m_147240_(strength, -h.f_82479_, -h.f_82481_);
            t.f_19864_ = true;
        }
    }

    /**
     * Plays the signature's Naturalist sound (path from {@link NaturalistPolicy#soundPath}) when it is
     * registered, otherwise the vanilla {@code fallback}.
     */
    private static void playModSound(Player player, NaturalistPolicy.Signature sig, SoundEvent fallback, float volume, float pitch) {
        SoundEvent mod = modSound(NaturalistPolicy.soundPath(sig));
        // Played through the level with no excluded player, so the caster hears it as well.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), mod != null ? mod : fallback,
                SoundSource.PLAYERS, volume, pitch);
    }

    /** The registered sound for {@code "naturalist:<path>"}, or {@code null} if absent/invalid. */
    private static SoundEvent modSound(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            ResourceLocation rl = ResourceLocation.fromNamespaceAndPath(NaturalistPolicy.NS, path);
            return ForgeRegistries.SOUND_EVENTS.containsKey(rl)
                    ? ForgeRegistries.SOUND_EVENTS.getValue(rl)
                    : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
