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
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Applies the Aquamirae signature abilities. Each signature acts on the looked-at target or on
 * the caster's surroundings; the magnitudes live in {@link AquamiraePolicy}.
 */
public final class AquamiraeAbilityHelper {

    private AquamiraeAbilityHelper() {}

    /**
     * Applies the signature for {@code path}. Returns the signature's message key on success,
     * {@link AquamiraePolicy#missKey} when a targeted signature found nothing in reach, or
     * {@code null} when the path has no signature. On the client only the message key is returned.
     */
    public static String apply(Player player, String path) {
        AquamiraePolicy.Signature sig = AquamiraePolicy.signature(path);
        // Paths without a signature return null so the caller can tell "no ability" apart from a
        // miss.
        if (sig == AquamiraePolicy.Signature.NONE) return null;
        // On the client the message key is returned at once, with no effect, damage or sound;
        // every effect below runs on the server side only.
        if (player.m_9236_().m_5776_()) return AquamiraePolicy.messageKey(sig);
        switch (sig) {
            // Sting and devour return their own key, because they may return the miss key when
            // nothing is in reach.
            case ABYSSAL_STING:     return sting(player);
            case LURE:              lure(player);        return AquamiraePolicy.messageKey(sig);
            case SPECTRAL_BARRAGE:  barrage(player);     return AquamiraePolicy.messageKey(sig);
            case ELECTRIC_SHOCK:    shock(player);       return AquamiraePolicy.messageKey(sig);
            case GILDED_DUST:       dust(player);        return AquamiraePolicy.messageKey(sig);
            case DEVOUR:            return devour(player);
            case TOXIC_BLOOM:       bloom(player);       return AquamiraePolicy.messageKey(sig);
            case BARB_BURST:        barbBurst(player);   return AquamiraePolicy.messageKey(sig);
            case HAUNT:             haunt(player);       return AquamiraePolicy.messageKey(sig);
            case NONE:              return null;
        }
        // Reached only if the enum gains a constant this switch does not handle.
        return null;
    }

    // --- the signatures ---

    /** Scyphoid: poison sting on the looked-at foe. Empty-target presses report no-target. */
    private static String sting(Player player) {
        AquamiraePolicy.Signature sig = AquamiraePolicy.Signature.ABYSSAL_STING;
        LivingEntity target = lookTarget(player, AquamiraePolicy.STING_RANGE);
        // With no target nothing is applied and no sound plays; only the miss key comes back.
        if (target == null) return AquamiraePolicy.missKey(sig);
        target.m_6469_(player.m_269291_().m_269333_(player), AquamiraePolicy.STING_DAMAGE);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, AquamiraePolicy.STING_POISON_TICKS, 0, false, true));
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123753_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 6, 0.2, 0.2, 0.2, 0.0);
        }
        playModSound(player, sig, SoundEvents.f_12295_, 1.0f, 1.0f);
        return AquamiraePolicy.messageKey(sig);
    }

    /** Anglerfish: lure pull. */
    private static void lure(Player player) {
        for (LivingEntity e : around(player, AquamiraePolicy.LURE_RADIUS)) {
            Vec3 toward = player.m_20182_().m_82546_(e.m_20182_());
            Vec3 horizontal = new Vec3(toward.f_82479_, 0, toward.f_82481_);
            // A target almost straight above or below the player has a near-zero horizontal
            // vector; it is skipped, because normalizing it would give no usable direction. It
            // still gets the glow.
            if (horizontal.m_82556_() > 1.0E-4) {
                horizontal = horizontal.m_82541_();
                // The fixed 0.12 vertical push lifts the target a little so the horizontal pull is
                // not lost to ground friction.
                e.m_5997_(horizontal.f_82479_ * AquamiraePolicy.LURE_PULL, 0.12,
                    horizontal.f_82481_ * AquamiraePolicy.LURE_PULL);
                // Marking velocity as changed makes the server send the new motion to clients.
                e.f_19864_ = true;
            }
            e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, AquamiraePolicy.LURE_GLOW_TICKS, 0, false, true));
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_175827_,
                player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(), 24, 3.6, 0.6, 3.6, 0.02);
        }
        playModSound(player, AquamiraePolicy.Signature.LURE, SoundEvents.f_11917_, 1.1f, 1.1f);
    }

    /** Cornelia: spectral-arrow fan aimed where the captain looks. */
    private static void barrage(Player player) {
        // Arrows are spawned only on a server level; elsewhere nothing happens, not even the
        // sound.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 look = player.m_20154_();
        for (int i = 0; i < AquamiraePolicy.BARRAGE_COUNT; i++) {
            SpectralArrow arrow = new SpectralArrow(level, player);
            // The arrow starts just below eye height, 0.1 under the eye.
            arrow.m_6034_(player.m_20185_(), player.m_20188_() - 0.1, player.m_20189_());
            // Each arrow gets the same aim with random spread, so the five arrows fan out around
            // the look direction.
            arrow.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, (float) AquamiraePolicy.BARRAGE_SPEED,
                AquamiraePolicy.BARRAGE_SPREAD);
            arrow.m_36781_(AquamiraePolicy.BARRAGE_DAMAGE);
            level.m_7967_(arrow);
        }
        playModSound(player, AquamiraePolicy.Signature.SPECTRAL_BARRAGE, SoundEvents.f_12382_, 1.2f, 0.7f);
    }

    /** Eel: shock burst &mdash; damage + slow in radius. */
    private static void shock(Player player) {
        for (LivingEntity e : around(player, AquamiraePolicy.SHOCK_RADIUS)) {
            e.m_6469_(player.m_269291_().m_269333_(player), AquamiraePolicy.SHOCK_DAMAGE);
            // Amplifier 2 is the third level of the effect.
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, AquamiraePolicy.SHOCK_SLOW_TICKS, 2, false, true));
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_175830_,
                player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 40,
                AquamiraePolicy.SHOCK_RADIUS * 0.4, 0.6, AquamiraePolicy.SHOCK_RADIUS * 0.4, 0.15);
        }
        playModSound(player, AquamiraePolicy.Signature.ELECTRIC_SHOCK, SoundEvents.f_12089_, 0.8f, 1.4f);
    }

    /** Moth: gilded dust &mdash; swiftness + regen for self, glow outline for nearby foes. */
    private static void dust(Player player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_,
            AquamiraePolicy.DUST_SPEED_TICKS, 1, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_,
            AquamiraePolicy.DUST_REGEN_TICKS, 0, false, true));
        for (LivingEntity e : around(player, AquamiraePolicy.DUST_RADIUS)) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, AquamiraePolicy.DUST_GLOW_TICKS, 0, false, true));
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_175827_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 30, 3.2, 0.6, 3.2, 0.02);
        }
        playModSound(player, AquamiraePolicy.Signature.GILDED_DUST, SoundEvents.f_215670_, 1.1f, 1.2f);
    }

    /**
     * The Maw: devour the looked-at foe and heal the caster. Empty-target presses report
     * no-target.
     */
    private static String devour(Player player) {
        AquamiraePolicy.Signature sig = AquamiraePolicy.Signature.DEVOUR;
        LivingEntity target = lookTarget(player, AquamiraePolicy.DEVOUR_RANGE);
        if (target == null) return AquamiraePolicy.missKey(sig);
        target.m_6469_(player.m_269291_().m_269333_(player), AquamiraePolicy.DEVOUR_DAMAGE);
        // The heal comes after the damage call and does not depend on whether the damage landed.
        player.m_5634_(AquamiraePolicy.DEVOUR_HEAL);
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123798_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 8, 0.2, 0.2, 0.2, 0.0);
            level.m_8767_(ParticleTypes.f_123750_,
                player.m_20185_(), player.m_20186_() + 1.6, player.m_20189_(), 2, 0.3, 0.2, 0.3, 0.0);
        }
        playModSound(player, sig, SoundEvents.f_11912_, 1.2f, 0.7f);
        return AquamiraePolicy.messageKey(sig);
    }

    /** The Maze Mother: toxic bloom &mdash; damage + poison in radius. */
    private static void bloom(Player player) {
        for (LivingEntity e : around(player, AquamiraePolicy.BLOOM_RADIUS)) {
            e.m_6469_(player.m_269291_().m_269333_(player), AquamiraePolicy.BLOOM_DAMAGE);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, AquamiraePolicy.BLOOM_POISON_TICKS, 1, false, true));
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123748_,
                player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 30,
                AquamiraePolicy.BLOOM_RADIUS * 0.4, 0.4, AquamiraePolicy.BLOOM_RADIUS * 0.4, 0.02);
        }
        playModSound(player, AquamiraePolicy.Signature.TOXIC_BLOOM, SoundEvents.f_215753_, 1.0f, 1.3f);
    }

    /** Spinefish: barb burst &mdash; damage + weakness in radius. */
    private static void barbBurst(Player player) {
        for (LivingEntity e : around(player, AquamiraePolicy.BARB_RADIUS)) {
            e.m_6469_(player.m_269291_().m_269333_(player), AquamiraePolicy.BARB_DAMAGE);
            e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, AquamiraePolicy.BARB_WEAKNESS_TICKS, 0, false, true));
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123797_,
                player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 24, 2.0, 0.4, 2.0, 0.1);
        }
        playModSound(player, AquamiraePolicy.Signature.BARB_BURST, SoundEvents.f_12274_, 1.0f, 1.0f);
    }

    /** Tortured Soul: haunt &mdash; damage + darkness + weakness in radius. */
    private static void haunt(Player player) {
        for (LivingEntity e : around(player, AquamiraePolicy.HAUNT_RADIUS)) {
            e.m_6469_(player.m_269291_().m_269333_(player), AquamiraePolicy.HAUNT_DAMAGE);
            e.m_7292_(new MobEffectInstance(MobEffects.f_216964_, AquamiraePolicy.HAUNT_DARKNESS_TICKS, 0, false, true));
            e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, AquamiraePolicy.HAUNT_WEAKNESS_TICKS, 0, false, true));
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123746_,
                player.m_20185_(), player.m_20186_() + 0.8, player.m_20189_(), 24,
                AquamiraePolicy.HAUNT_RADIUS * 0.4, 0.6, AquamiraePolicy.HAUNT_RADIUS * 0.4, 0.02);
        }
        playModSound(player, AquamiraePolicy.Signature.HAUNT, SoundEvents.f_11850_, 1.0f, 0.6f);
    }

    // --- helpers ---

    /** Living non-player entities within the player's bounding box inflated by {@code radius}. */
    private static List<LivingEntity> around(Player player, double radius) {
        return player.m_9236_().m_6443_(LivingEntity.class,
            player.m_20191_().m_82400_(radius),
            e -> e != player && e.m_6084_() && !e.m_5833_() && !(e instanceof Player));
    }

    /** The nearest non-player entity within {@code range} inside the player's look cone. */
    private static LivingEntity lookTarget(Player player, double range) {
        Vec3 eye = player.m_20299_(1.0f);
        Vec3 look = player.m_20154_();
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : around(player, range)) {
            // Distance is measured from the eye to the target's box centre, not its feet.
            Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            double dist = to.m_82553_();
            // Entities closer than 0.2 are skipped to avoid dividing by a near-zero length.
            if (dist < 0.2 || dist > range) continue;
            // Dividing by dist gives a unit vector, so the dot product is the cosine of the angle;
            // 0.85 allows about 32 degrees off the look direction.
            if (to.m_82490_(1.0 / dist).m_82526_(look) < 0.85) continue; // ~32 degree cone
            if (dist < bestDist) { bestDist = dist; best = e; }
        }
        return best;
    }

    /**
     * Plays the signature's Aquamirae sound at the player, or the vanilla {@code fallback} when
     * the signature has none or it is not registered.
     */
    private static void playModSound(Player player, AquamiraePolicy.Signature sig,
            SoundEvent fallback, float volume, float pitch) {
        SoundEvent mod = modSound(AquamiraePolicy.soundPath(sig));
        // Volume and pitch are the same whether the mod sound or the fallback plays.
        // Played through the level with no excluded player, so the caster hears it as well.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), mod != null ? mod : fallback,
                SoundSource.PLAYERS, volume, pitch);
    }

    /** The Aquamirae sound event for {@code path}, or null when empty or not registered. */
    private static SoundEvent modSound(String path) {
        if (path == null || path.isEmpty()) return null;
        try {
            ResourceLocation rl = ResourceLocation.fromNamespaceAndPath(AquamiraePolicy.NS, path);
            // Checking the key first keeps an unregistered id from returning some registry default
            // instead of null.
            if (!ForgeRegistries.SOUND_EVENTS.containsKey(rl)) return null;
            return ForgeRegistries.SOUND_EVENTS.getValue(rl);
        } catch (Throwable t) {
            return null;
        }
    }
}
