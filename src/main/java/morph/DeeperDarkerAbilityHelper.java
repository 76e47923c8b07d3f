package morph;

import java.util.List;
import java.util.Map;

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
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-side implementations for Deeper Darker morph ability signatures.
 *
 * <p>All abilities target only living non-Player entities and always
 * exclude the caster.</p>
 */
public final class DeeperDarkerAbilityHelper {

    private DeeperDarkerAbilityHelper() {}

    /** Apply a DD signature. Returns the engagement key, or null for NONE / unknown. */
    public static String apply(Player player, String path) {
        DeeperDarkerPolicy.Signature sig = DeeperDarkerPolicy.signature(path);
        // An unknown path and NONE both return null here, before any side checks.
        if (sig == DeeperDarkerPolicy.Signature.NONE) return null;
        // On the client, this only returns the key and runs no effects. The abilities below run
        // only on the server side of the level.
        if (player.m_9236_().m_5776_()) return DeeperDarkerPolicy.messageKey(sig);
        return switch (sig) {
            case RING_ATTACK    -> { ringAttack(player);    yield DeeperDarkerPolicy.messageKey(sig); }
            case VIBRATION_HUNT -> { vibrationHunt(player); yield DeeperDarkerPolicy.messageKey(sig); }
            case SHRIEK         -> { shriek(player);         yield DeeperDarkerPolicy.messageKey(sig); }
            // LEECH_DRAIN and ENCHANT_EXTRACT can fail. They return the miss key instead of the
            // engagement key, and in that case no effect, particles or sound happen.
            case LEECH_DRAIN    ->   leechDrain(player)
                                        ? DeeperDarkerPolicy.messageKey(sig)
                                        : DeeperDarkerPolicy.missKey(sig);
            case LURE           -> { lure(player);           yield DeeperDarkerPolicy.messageKey(sig); }
            case ENCHANT_EXTRACT ->  extractEnchantment(player)
                                        ? DeeperDarkerPolicy.messageKey(sig)
                                        : DeeperDarkerPolicy.missKey(sig);
            // SLIME_SPLIT has a signature but returns null, like NONE, so callers cannot tell it
            // apart from an unknown path.
            case SLIME_SPLIT    -> null;  // no server action
            default             -> null;
        };
    }

    // ---- ability implementations ------------------------------------------

    /** Pulse attack: damage + darkness on nearby entities and shove on the XZ plane. */
    private static void ringAttack(Player p) {
        Level level = p.m_9236_();
        final double RADIUS = DeeperDarkerPolicy.RING_RADIUS;
        List<LivingEntity> nearby = around(p, RADIUS);
        for (LivingEntity e : nearby) {
            e.m_6469_(p.m_269291_().m_269333_(p), DeeperDarkerPolicy.RING_DAMAGE);
            e.m_7292_(new MobEffectInstance(MobEffects.f_216964_, DeeperDarkerPolicy.RING_DARKNESS_TICKS, 0, false, true));
            // Horizontal knockback only — never launch entities vertically.
            Vec3 dir = e.m_20182_().m_82546_(p.m_20182_());
            Vec3 flat = new Vec3(dir.f_82479_, 0.0, dir.f_82481_);
            // If the target stands almost exactly above or below the caster, its flat offset is
            // near zero and normalising would be undefined. Such an entity still takes damage and
            // darkness but gets no shove.
            if (flat.m_82556_() > 1.0E-4) {
                flat = flat.m_82541_();
                // knockback takes the direction toward the source, so the caster-to-target
                // vector is turned around to push the target away.
                e.m_147240_(DeeperDarkerPolicy.RING_KNOCKBACK, -flat.f_82479_, -flat.f_82481_);
                // The velocity changed here is flagged so it is sent to clients.
                e.f_19864_ = true;
            }
        }
        if (level instanceof ServerLevel sl) {
            int points = 48;
            for (int i = 0; i < points; i++) {
                double a = Math.PI * 2.0 * i / points;
                // The ring is drawn at 85% of the hit radius (about 5.95 blocks) with 48 points,
                // so the points are spaced 7.5 degrees apart.
                double px = p.m_20185_() + Math.cos(a) * RADIUS * 0.85;
                double pz = p.m_20189_() + Math.sin(a) * RADIUS * 0.85;
                sl.m_8767_(ParticleTypes.f_235898_,
                           px, p.m_20186_() + 0.2, pz, 1, 0.05, 0.1, 0.05, 0.0);
            }
            sl.m_8767_(ParticleTypes.f_235902_,
                       p.m_20185_(), p.m_20186_() + 0.5, p.m_20189_(),
                       1, 0.0, 0.0, 0.0, 0.0);
        }
        playModSound(p, DeeperDarkerPolicy.Signature.RING_ATTACK, SoundEvents.f_215771_, 1.3f, 0.85f);
    }

    /** Hunt pulse: mark every entity within 16 blocks with a glowing effect. */
    private static void vibrationHunt(Player p) {
        Level level = p.m_9236_();
        // around() uses an axis-aligned box, so entities up to 16 blocks along each axis, corners
        // included, are marked, not just those inside a 16-block sphere.
        List<LivingEntity> nearby = around(p, DeeperDarkerPolicy.SENSE_RADIUS);
        for (LivingEntity e : nearby) {
            e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, DeeperDarkerPolicy.SENSE_GLOW_TICKS, 0, false, true));
        }
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_235898_,
                       p.m_20185_(), p.m_20186_() + 0.4, p.m_20189_(),
                       40, 8.0, 1.0, 8.0, 0.02);
        }
        playModSound(p, DeeperDarkerPolicy.Signature.VIBRATION_HUNT, SoundEvents.f_215770_, 1.2f, 1.0f);
    }

    /** Shriek: damage + darkness on every entity within range, with a particle ring. */
    private static void shriek(Player p) {
        Level level = p.m_9236_();
        final double RADIUS = DeeperDarkerPolicy.SHRIEK_RADIUS;
        List<LivingEntity> targets = around(p, RADIUS);
        for (LivingEntity e : targets) {
            e.m_6469_(p.m_269291_().m_269333_(p), DeeperDarkerPolicy.SHRIEK_DAMAGE);
            e.m_7292_(new MobEffectInstance(MobEffects.f_216964_, DeeperDarkerPolicy.SHRIEK_DARKNESS_TICKS, 0, false, true));
        }
        if (level instanceof ServerLevel sl) {
            int points = 32;
            for (int i = 0; i < points; i++) {
                double a = Math.PI * 2.0 * i / points;
                double px = p.m_20185_() + Math.cos(a) * RADIUS * 0.8;
                double pz = p.m_20189_() + Math.sin(a) * RADIUS * 0.8;
                sl.m_8767_(ParticleTypes.f_235898_,
                           px, p.m_20186_() + 0.3, pz, 1, 0.05, 0.1, 0.05, 0.0);
            }
        }
        playModSound(p, DeeperDarkerPolicy.Signature.SHRIEK, SoundEvents.f_215750_, 1.4f, 1.0f);
    }

    /**
     * Life drain: hit the nearest non-player entity in the caster's view, then
     * heal the caster. Returns false when nothing is in view.
     */
    private static boolean leechDrain(Player p) {
        LivingEntity target = lookTarget(p, DeeperDarkerPolicy.LEECH_RANGE);
        if (target == null) return false;
        target.m_6469_(p.m_269291_().m_269333_(p), DeeperDarkerPolicy.LEECH_DAMAGE);
        // The caster is healed only after a target was found, so a miss costs nothing.
        p.m_5634_(DeeperDarkerPolicy.LEECH_HEAL);
        Level level = p.m_9236_();
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123798_,
                       target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                       6, 0.2, 0.2, 0.2, 0.0);
            sl.m_8767_(ParticleTypes.f_123750_,
                       p.m_20185_(), p.m_20186_() + 1.6, p.m_20189_(),
                       2, 0.3, 0.2, 0.3, 0.0);
        }
        playModSound(p, DeeperDarkerPolicy.Signature.LEECH_DRAIN, SoundEvents.f_11911_, 1.0f, 0.8f);
        return true;
    }

    /**
     * Lure pulse: draw nearby entities toward the caster on the XZ plane and
     * mark them glowing; players are never pulled.
     */
    private static void lure(Player p) {
        Level level = p.m_9236_();
        List<LivingEntity> nearby = around(p, DeeperDarkerPolicy.LURE_RADIUS);
        for (LivingEntity e : nearby) {
            // Pull toward the player on the XZ plane.
            Vec3 d = p.m_20182_().m_82546_(e.m_20182_());
            Vec3 flat = new Vec3(d.f_82479_, 0.0, d.f_82481_);
            // The same near-zero guard as in ringAttack applies. An entity directly above or below
            // is not pulled but still gets glowing.
            if (flat.m_82556_() > 1.0E-4) {
                flat = flat.m_82541_();
                // The 0.12 upward component is added to the existing motion, not set.
                e.m_5997_(flat.f_82479_ * DeeperDarkerPolicy.LURE_PULL, 0.12, flat.f_82481_ * DeeperDarkerPolicy.LURE_PULL);
                e.f_19864_ = true;
            }
            e.m_7292_(new MobEffectInstance(MobEffects.f_19619_, DeeperDarkerPolicy.LURE_GLOW_TICKS, 0, false, true));
        }
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_175827_,
                       p.m_20185_(), p.m_20186_() + 1.2, p.m_20189_(),
                       24, 3.6, 0.6, 3.6, 0.02);
        }
        playModSound(p, DeeperDarkerPolicy.Signature.LURE, SoundEvents.f_11917_, 1.1f, 1.1f);
    }

    /**
     * Extract one enchantment from the held item into an enchanted book.
     * The held item loses the picked enchantment; the book goes to the
     * player's inventory.
     */
    private static boolean extractEnchantment(Player p) {
        ItemStack held = p.m_21205_();
        // An empty hand, or an item with no enchantment, returns false before anything is changed.
        if (held.m_41619_() || !held.m_41793_()) return false;
        Map<Enchantment, Integer> map = EnchantmentHelper.m_44831_(held);
        // Pick the first enchantment in the map.
        Enchantment picked = null;
        int level = 1;
        for (Map.Entry<Enchantment, Integer> e : map.entrySet()) {
            picked = e.getKey();
            level = e.getValue();
            // Only the first entry is taken. Which one comes first depends on the map's iteration
            // order.
            break;
        }
        if (picked == null) return false;
        // Build the enchanted book.
        ItemStack book = EnchantedBookItem.m_41161_(new EnchantmentInstance(picked, level));
        // Strip the enchantment from the held item.
        map.remove(picked);
        // The reduced map is written back to the stack, replacing its enchantments, so only the
        // picked one is lost.
        EnchantmentHelper.m_44865_(map, held);
        // Give the book (drop it if the inventory is full).
        if (!p.m_36356_(book)) p.m_36176_(book, false);
        Level lvl = p.m_9236_();
        if (lvl instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123809_,
                       p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(),
                       20, 0.5, 0.5, 0.5, 0.4);
        }
        playModSound(p, DeeperDarkerPolicy.Signature.ENCHANT_EXTRACT, SoundEvents.f_11887_, 1.0f, 1.0f);
        return true;
    }

    // ---- helpers ----------------------------------------------------------

    /** Living entities within {@code radius} of the player (no players, no self, no spectators). */
    private static List<LivingEntity> around(Player p, double radius) {
        Level level = p.m_9236_();
        // The box is the player's own bounding box grown by radius on every side. The distance is
        // therefore measured from the box edges, not the player's centre.
        AABB box = p.m_20191_().m_82400_(radius);
        // Players, the caster, dead entities and spectators are excluded, so no ability here ever
        // touches another player.
        return level.m_6443_(LivingEntity.class, box, e ->
            e != p
            && e.m_6084_()
            && !e.m_5833_()
            && !(e instanceof Player)
        );
    }

    /** Nearest non-player living entity within a forward cone of {@code range}. */
    private static LivingEntity lookTarget(Player p, double range) {
        Vec3 eye = p.m_20299_(1.0f);
        Vec3 look = p.m_20154_();
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (LivingEntity e : around(p, range)) {
            Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            double d = to.m_82553_();
            // Entities closer than 0.2 to the eye are skipped, which avoids dividing by a
            // near-zero length. Box corners beyond range are dropped too.
            if (d < 0.2 || d > range) continue;
            double dot = to.m_82490_(1.0 / d).m_82526_(look);
            // 0.85 is the cosine of about 31.8 degrees between the look direction and the
            // direction to the target.
            if (dot < 0.85) continue;     // cone half-angle ~31 deg
            if (d < bestD) { bestD = d; best = e; }
        }
        return best;
    }

    // ---- sound playback (registry SoundEvent + vanilla fallback) ----
    private static void playModSound(Player p, DeeperDarkerPolicy.Signature sig, SoundEvent fallback, float volume, float pitch) {
        SoundEvent sound = modSound(DeeperDarkerPolicy.soundPath(sig));
        // Played through the level with no excluded player, so the caster hears it as well.
        p.m_9236_().m_6263_(null, p.m_20185_(), p.m_20186_(), p.m_20189_(), sound != null ? sound : fallback,
                SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * This returns null for an empty path, an unregistered id or any exception. playModSound then
     * uses the vanilla fallback sound, so a missing sound never stops an ability.
     */
    private static SoundEvent modSound(String path) {
        if (path == null || path.isEmpty()) return null;
        try {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(DeeperDarkerPolicy.NS, path);
            if (!ForgeRegistries.SOUND_EVENTS.containsKey(id)) return null;
            return ForgeRegistries.SOUND_EVENTS.getValue(id);
        } catch (Throwable t) { return null; }
    }
}
