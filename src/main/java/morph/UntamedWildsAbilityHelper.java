/*
 * Turns an Untamed Wilds ability key into a gameplay action for a morphed player. dispatch checks
 * the player and the morph namespace, maps the key to a UntamedWildsPolicy.Signature and calls
 * apply. It then shows the returned message key and sets the ability's cooldown from that
 * signature. apply runs the per-signature routine only when m_5776_ on the player's level is
 * false; otherwise it just returns the message key. The routines share the targeting helpers
 * around, inCone and lookTarget, and each ends in playModSound, which prefers a sound registered
 * under UntamedWildsPolicy.NS over a built-in fallback.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Dispatcher for Untamed Wilds animal abilities.
 *
 * Ability keys are mapped to server-side gameplay signatures built from vanilla effects,
 * using the mod's sounds when they are registered.
 */
public final class UntamedWildsAbilityHelper {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private UntamedWildsAbilityHelper() {}

    /**
     * Returns true only when apply produced a message. It returns false for a null player or morph
     * key, a namespace outside Untamed Wilds, a key mapping to NONE, or a null message. key picks
     * the signature, while abilityKey names the cooldown slot.
     */
    public static boolean dispatch(Player player, ResourceLocation morphKey, String key, String abilityKey) {
        if (player == null || morphKey == null) return false;
        // The namespace test comes before any signature lookup, so keys from other namespaces
        // never reach apply.
        if (!UntamedWildsPolicy.isUntamedWilds(morphKey.m_135827_())) return false;

        UntamedWildsPolicy.Signature sig = UntamedWildsPolicy.signature(key);
        if (sig == UntamedWildsPolicy.Signature.NONE) return false;

        String msgKey = apply(player, key);
        if (msgKey == null) return false;

        player.m_5661_(Component.m_237115_(msgKey), true);
        // This runs only after a non-null message, so a rejected key costs no cooldown. spit, grab
        // and jaw still return a message with no target found, so they still start the cooldown.
        MorphManager.setAbilityCooldown(player.m_20148_(), abilityKey, UntamedWildsPolicy.cooldownSeconds(sig));
        return true;
    }

    /**
     * Returns the signature's message translation key, or null for NONE. Called directly, it skips
     * dispatch's namespace check and cooldown.
     */
    public static String apply(Player player, String path) {
        UntamedWildsPolicy.Signature sig = UntamedWildsPolicy.signature(path);
        if (sig == UntamedWildsPolicy.Signature.NONE) return null;
        // The client only reports the message; effects run on the server.
        if (player.m_9236_().m_5776_()) return UntamedWildsPolicy.messageKey(sig);

        // The default branch returns null for any signature without a case, which dispatch treats
        // as failure.
        switch (sig) {
            case ROAR -> roar(player);
            case POUNCE -> pounce(player);
            case GORE -> gore(player);
            case CHARGE -> charge(player);
            case SPIT -> spit(player);
            case HISS -> hiss(player);
            case VENOM -> venom(player);
            case GRAB -> grab(player);
            case BITE -> bite(player);
            case SHELL -> shell(player);
            case THREAT -> threat(player);
            case JAW -> jaw(player);
            case LAUGH -> laugh(player);
            case DIG -> dig(player);
            default -> { return null; }
        }

        return UntamedWildsPolicy.messageKey(sig);
    }

    /**
     * Each entity from around gets a horizontal push away from the player scaled by
     * ROAR_KNOCKBACK, with a fixed 0.3 vertical part. It also gets an effect at amplifier 0 for
     * ROAR_WEAKNESS_TICKS.
     */
    private static void roar(Player player) {
        for (LivingEntity t : around(player, UntamedWildsPolicy.ROAR_RADIUS)) {
            double dx = t.m_20185_() - player.m_20185_();
            double dz = t.m_20189_() - player.m_20189_();
            // The 0.2 floor keeps the divisor nonzero for a target straight above the player. For
            // example, dx=0.1 and dz=0 give len 0.2, so the push is half of ROAR_KNOCKBACK instead
            // of the full unit direction.
            double len = Math.max(0.2, Math.sqrt(dx * dx + dz * dz));
            t.m_5997_(dx / len * UntamedWildsPolicy.ROAR_KNOCKBACK, 0.3, dz / len * UntamedWildsPolicy.ROAR_KNOCKBACK);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, UntamedWildsPolicy.ROAR_WEAKNESS_TICKS, 0, false, true));
        }
        if (player.m_9236_() instanceof ServerLevel sl) {
            // Particles are sent only on a ServerLevel: 20 of them, spread 1.2 horizontally and
            // 0.6 vertically, around a point 1.4 above the player.
            sl.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.4, player.m_20189_(), 20, 1.2, 0.6, 1.2, 0.02);
        }
        playModSound(player, UntamedWildsPolicy.Signature.ROAR, SoundEvents.f_12363_, 1.0f, 0.8f);
    }

    /**
     * Launches the caster along the horizontal parts of the look vector, with a vertical value of
     * 0.25. It then damages entities within POUNCE_RADIUS that fall inside the cone.
     */
    private static void pounce(Player player) {
        Vec3 look = player.m_20154_();
        player.m_5997_(look.f_82479_ * UntamedWildsPolicy.POUNCE_PUSH, 0.25, look.f_82481_ * UntamedWildsPolicy.POUNCE_PUSH);
        player.f_19864_ = true;
        for (LivingEntity t : around(player, UntamedWildsPolicy.POUNCE_RADIUS)) {
            // A minimum cosine of 0.30 accepts targets up to about 72.5 degrees off the look
            // direction.
            if (!inCone(player, t, look, 0.30)) continue;
            t.m_6469_(player.m_269291_().m_269333_(player), UntamedWildsPolicy.POUNCE_DAMAGE);
        }
        playModSound(player, UntamedWildsPolicy.Signature.POUNCE, SoundEvents.f_12363_, 0.7f, 1.4f);
    }

    /**
     * Same launch and cone as pounce, but each hit target is also pushed outward with a fixed
     * horizontal scale of 1.1 and 0.35 upward.
     */
    private static void gore(Player player) {
        Vec3 look = player.m_20154_();
        player.m_5997_(look.f_82479_ * UntamedWildsPolicy.GORE_PUSH, 0.10, look.f_82481_ * UntamedWildsPolicy.GORE_PUSH);
        player.f_19864_ = true;
        for (LivingEntity t : around(player, UntamedWildsPolicy.GORE_RADIUS)) {
            if (!inCone(player, t, look, 0.30)) continue;
            t.m_6469_(player.m_269291_().m_269333_(player), UntamedWildsPolicy.GORE_DAMAGE);
            double dx = t.m_20185_() - player.m_20185_();
            double dz = t.m_20189_() - player.m_20189_();
            double len = Math.max(0.2, Math.sqrt(dx * dx + dz * dz));
            t.m_5997_(dx / len * 1.1, 0.35, dz / len * 1.1);
        }
        playModSound(player, UntamedWildsPolicy.Signature.GORE, SoundEvents.f_12363_, 0.8f, 1.1f);
    }

    /**
     * The cone here is 0.35, about 69.5 degrees, slightly narrower than pounce and gore.
     */
    private static void charge(Player player) {
        Vec3 look = player.m_20154_();
        player.m_5997_(look.f_82479_ * UntamedWildsPolicy.CHARGE_PUSH, 0.15, look.f_82481_ * UntamedWildsPolicy.CHARGE_PUSH);
        player.f_19864_ = true;
        for (LivingEntity t : around(player, UntamedWildsPolicy.CHARGE_RADIUS)) {
            if (!inCone(player, t, look, 0.35)) continue;
            t.m_6469_(player.m_269291_().m_269333_(player), UntamedWildsPolicy.CHARGE_DAMAGE);
            double dx = t.m_20185_() - player.m_20185_();
            double dz = t.m_20189_() - player.m_20189_();
            double len = Math.max(0.2, Math.sqrt(dx * dx + dz * dz));
            t.m_5997_(dx / len * 1.1, 0.30, dz / len * 1.1);
        }
        playModSound(player, UntamedWildsPolicy.Signature.CHARGE, SoundEvents.f_12363_, 0.7f, 1.0f);
    }

    /**
     * Acts on the single entity returned by lookTarget. With no such entity it returns quietly,
     * playing neither particles nor sound.
     */
    private static void spit(Player player) {
        LivingEntity target = lookTarget(player, UntamedWildsPolicy.SPIT_RANGE);
        if (target == null) return;
        target.m_6469_(player.m_269291_().m_269333_(player), UntamedWildsPolicy.SPIT_DAMAGE);
        // Amplifier 1 is the effect's second level.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, UntamedWildsPolicy.SPIT_SLOW_TICKS, 1, false, true));
        if (player.m_9236_() instanceof ServerLevel sl) {
            // The burst sits 0.7 of the target's m_20206_ value above its base.
            sl.m_8767_(ParticleTypes.f_123753_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.7, target.m_20189_(),
                    10, 0.2, 0.2, 0.2, 0.02);
        }
        playModSound(player, UntamedWildsPolicy.Signature.SPIT, SoundEvents.f_12098_, 1.0f, 1.0f);
    }

    private static void hiss(Player player) {
        // Gives the caster an effect at amplifier 1 and gives every entity from around another; no
        // damage and no cone test.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, UntamedWildsPolicy.HISS_RESIST_TICKS, 1, false, true));
        for (LivingEntity t : around(player, UntamedWildsPolicy.HISS_RADIUS)) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, UntamedWildsPolicy.HISS_SLOW_TICKS, 1, false, true));
        }
        playModSound(player, UntamedWildsPolicy.Signature.HISS, SoundEvents.f_11789_, 1.0f, 1.0f);
    }

    private static void venom(Player player) {
        Vec3 look = player.m_20154_();
        // VENOM_RANGE serves as the search radius, and the 0.40 cone (about 66 degrees) limits
        // hits to the front.
        for (LivingEntity t : around(player, UntamedWildsPolicy.VENOM_RANGE)) {
            if (!inCone(player, t, look, 0.40)) continue;
            t.m_6469_(player.m_269291_().m_269333_(player), UntamedWildsPolicy.VENOM_DAMAGE);
            t.m_7292_(new MobEffectInstance(MobEffects.f_19614_, UntamedWildsPolicy.VENOM_POISON_TICKS, 0, false, true));
        }
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123753_, player.m_20185_(), player.m_20186_() + 0.4, player.m_20189_(),
                    14, 0.5, 0.2, 0.5, 0.01);
        }
        playModSound(player, UntamedWildsPolicy.Signature.VENOM, SoundEvents.f_12434_, 1.0f, 0.8f);
    }

    /**
     * Damages the looked-at target, then pulls it toward the caster.
     */
    private static void grab(Player player) {
        LivingEntity target = lookTarget(player, UntamedWildsPolicy.GRAB_RANGE);
        if (target == null) return;
        target.m_6469_(player.m_269291_().m_269333_(player), UntamedWildsPolicy.GRAB_DAMAGE);
        // The pull vector points from the target to the caster, so the push below moves the target
        // closer.
        Vec3 pull = player.m_20182_().m_82546_(target.m_20182_());
        // The 0.3 floor caps the pull for targets almost inside the caster. The vertical part is
        // 0.2 plus 0.3 times the normalized height gap. For example, a target 2 blocks straight
        // below gives pull (0,2,0), len 2 and vertical 0.5, while one 2 blocks above gets -0.1.
        double len = Math.max(0.3, pull.m_82553_());
        target.m_5997_(pull.f_82479_ / len * UntamedWildsPolicy.GRAB_PULL, 0.2 + pull.f_82480_ / len * 0.3, pull.f_82481_ / len * UntamedWildsPolicy.GRAB_PULL);
        playModSound(player, UntamedWildsPolicy.Signature.GRAB, SoundEvents.f_12432_, 1.0f, 1.0f);
    }

    private static void bite(Player player) {
        Vec3 look = player.m_20154_();
        // Cone 0.35 with outward push scaled by BITE_PUSH and 0.2 upward, like gore but with
        // policy-set strength.
        for (LivingEntity t : around(player, UntamedWildsPolicy.BITE_RANGE)) {
            if (!inCone(player, t, look, 0.35)) continue;
            t.m_6469_(player.m_269291_().m_269333_(player), UntamedWildsPolicy.BITE_DAMAGE);
            double dx = t.m_20185_() - player.m_20185_();
            double dz = t.m_20189_() - player.m_20189_();
            double len = Math.max(0.2, Math.sqrt(dx * dx + dz * dz));
            t.m_5997_(dx / len * UntamedWildsPolicy.BITE_PUSH, 0.2, dz / len * UntamedWildsPolicy.BITE_PUSH);
        }
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123798_, player.m_20185_(), player.m_20186_() + 0.6, player.m_20189_(),
                    6, 0.4, 0.2, 0.4, 0.0);
        }
        playModSound(player, UntamedWildsPolicy.Signature.BITE, SoundEvents.f_11912_, 1.0f, 0.9f);
    }

    /**
     * Only the caster is affected: two effects at amplifiers 1 and 2, plus particles and sound.
     */
    private static void shell(Player player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, UntamedWildsPolicy.SHELL_RESISTANCE_TICKS, 1, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, UntamedWildsPolicy.SHELL_ABSORPTION_TICKS, 2, false, true));
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123775_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    20, 0.5, 0.5, 0.5, 0.02);
        }
        playModSound(player, UntamedWildsPolicy.Signature.SHELL, SoundEvents.f_12346_, 1.0f, 1.1f);
    }

    private static void threat(Player player) {
        // Applies two effects to every entity in THREAT_RADIUS, without damage or knockback.
        for (LivingEntity t : around(player, UntamedWildsPolicy.THREAT_RADIUS)) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, UntamedWildsPolicy.THREAT_SLOW_TICKS, 1, false, true));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, UntamedWildsPolicy.THREAT_WEAKNESS_TICKS, 0, false, true));
        }
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(),
                    16, 1.0, 0.5, 1.0, 0.02);
        }
        playModSound(player, UntamedWildsPolicy.Signature.THREAT, SoundEvents.f_12363_, 1.0f, 1.3f);
    }

    /**
     * Healing with JAW_HEAL through m_5634_ happens only when a target was found, since the early
     * return skips it.
     */
    private static void jaw(Player player) {
        LivingEntity target = lookTarget(player, UntamedWildsPolicy.JAW_RANGE);
        if (target == null) return;
        target.m_6469_(player.m_269291_().m_269333_(player), UntamedWildsPolicy.JAW_DAMAGE);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, UntamedWildsPolicy.JAW_SLOW_TICKS, 2, false, true));
        player.m_5634_(UntamedWildsPolicy.JAW_HEAL);
        playModSound(player, UntamedWildsPolicy.Signature.JAW, SoundEvents.f_11912_, 1.0f, 0.7f);
    }

    private static void laugh(Player player) {
        // Like threat, but both effects use amplifier 0 and the LAUGH durations.
        for (LivingEntity t : around(player, UntamedWildsPolicy.LAUGH_RADIUS)) {
            t.m_7292_(new MobEffectInstance(MobEffects.f_19613_, UntamedWildsPolicy.LAUGH_WEAKNESS_TICKS, 0, false, true));
            t.m_7292_(new MobEffectInstance(MobEffects.f_19597_, UntamedWildsPolicy.LAUGH_SLOW_TICKS, 0, false, true));
        }
        playModSound(player, UntamedWildsPolicy.Signature.LAUGH, SoundEvents.f_12499_, 1.0f, 0.9f);
    }

    private static void dig(Player player) {
        // Unlike the cone abilities, this damages and pushes every entity in DIG_RADIUS, in any
        // direction.
        for (LivingEntity t : around(player, UntamedWildsPolicy.DIG_RADIUS)) {
            t.m_6469_(player.m_269291_().m_269333_(player), UntamedWildsPolicy.DIG_DAMAGE);
            double dx = t.m_20185_() - player.m_20185_();
            double dz = t.m_20189_() - player.m_20189_();
            double len = Math.max(0.2, Math.sqrt(dx * dx + dz * dz));
            t.m_5997_(dx / len * UntamedWildsPolicy.DIG_KNOCKBACK, 0.35, dz / len * UntamedWildsPolicy.DIG_KNOCKBACK);
        }
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123797_, player.m_20185_(), player.m_20186_() + 0.3, player.m_20189_(), 18, 1.2, 0.2, 1.2, 0.05);
        }
        playModSound(player, UntamedWildsPolicy.Signature.DIG, SoundEvents.f_11913_, 0.4f, 1.4f);
    }

    /** Living, non-spectator, non-player entities within the given radius of the player. */
    private static List<LivingEntity> around(Player player, double radius) {
        // The search area is the caster's bounding box grown by radius on each axis, so it is a
        // box rather than a sphere. With radius 4, a horizontal corner reaches about 5.7 blocks
        // away. Any Player is excluded, so none of these abilities hit other players.
        return player.m_9236_().m_6443_(
            LivingEntity.class,
            player.m_20191_().m_82400_(radius),
            e -> e != player && e.m_6084_() && !e.m_5833_() && !(e instanceof Player)
        );
    }

    /** Whether the target's center lies within the view cone given by the minimum cosine. */
    private static boolean inCone(Player player, LivingEntity target, Vec3 look, double cosMin) {
        // The vector runs from the point m_20299_(1.0f) gives to the target box's center. Targets
        // closer than 0.2 are rejected, which also avoids dividing by a near-zero length.
        Vec3 to = target.m_20191_().m_82399_().m_82546_(player.m_20299_(1.0f));
        double dist = to.m_82553_();
        if (dist < 0.2) return false;
        // The dot product of the unit direction and look is the cosine only when look has unit
        // length. A target straight ahead yields 1.0.
        return (to.m_82490_(1.0 / dist)).m_82526_(look) >= cosMin;
    }

    /** Nearest entity within range that the player is looking almost directly at. */
    private static LivingEntity lookTarget(Player player, double range) {
        // Picks the nearest qualifying entity and returns null when none qualify.
        Vec3 eye = player.m_20299_(1.0f);
        Vec3 look = player.m_20154_();
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : around(player, range)) {
            Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            double dist = to.m_82553_();
            // around returns whatever intersects a box, so this enforces the true distance from
            // the eye and drops corner hits beyond range.
            if (dist < 0.2 || dist > range) continue;
            // A cosine of 0.85 allows about 32 degrees off the look direction, much tighter than
            // the cones used by inCone.
            if ((to.m_82490_(1.0 / dist)).m_82526_(look) < 0.85) continue;
            if (dist < bestDist) {
                bestDist = dist;
                best = e;
            }
        }
        return best;
    }

    private static void playModSound(Player player, UntamedWildsPolicy.Signature sig, SoundEvent fallback, float volume, float pitch) {
        // modSound returns null when the policy gives no path or nothing is registered there,
        // which selects the fallback.
        SoundEvent mod = modSound(UntamedWildsPolicy.soundPath(sig));
        // Played through the level with no excluded player, so the caster hears it as well.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), mod != null ? mod : fallback,
                SoundSource.PLAYERS, volume, pitch);
    }

    private static SoundEvent modSound(String path) {
        // A null or empty path skips the registry entirely.
        if (path == null || path.isEmpty()) return null;
        // Any Throwable from building the location or querying the registry becomes null, so a bad
        // path only causes the fallback sound.
        try {
            ResourceLocation rl = ResourceLocation.fromNamespaceAndPath(UntamedWildsPolicy.NS, path);
            if (!ForgeRegistries.SOUND_EVENTS.containsKey(rl)) return null;
            return ForgeRegistries.SOUND_EVENTS.getValue(rl);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
