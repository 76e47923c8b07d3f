package morph.handler;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import morph.MorphAbility;
import morph.MorphDataCache;
import morph.MorphManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Active abilities of vanilla-style morphs that the mod runs itself: each does what the mob does,
 * with the game's own projectiles, effects and damage.
 */
public class VanillaAbilityHandler {

    /** How many pieces one split throws off. */
    private static final int SPLIT_PIECES = 2;

    /** Cooldown in seconds of each active ability; a press waits out the longest of those it ran. */
    private static final Map<MorphAbility, Integer> COOLDOWN_SECONDS = new EnumMap<>(Map.ofEntries(
            Map.entry(MorphAbility.EXPLODE, 15),
            Map.entry(MorphAbility.SHOOT_FIREBALL, 3),
            Map.entry(MorphAbility.TELEPORT, 5),
            Map.entry(MorphAbility.ENDER_PEARL, 5),
            Map.entry(MorphAbility.LASER, 5),
            Map.entry(MorphAbility.THROW_POTION, 3),
            Map.entry(MorphAbility.SNOWBALL, 1),
            Map.entry(MorphAbility.FANGS_SUMMON, 5),
            Map.entry(MorphAbility.WITHER_SKULL, 3),
            Map.entry(MorphAbility.WITHER_SHIELD, 20),
            Map.entry(MorphAbility.ARROW_SHOOT, 2),
            Map.entry(MorphAbility.SONIC_BOOM, 10),
            Map.entry(MorphAbility.HEAL_AURA, 30),
            Map.entry(MorphAbility.POISON_STING, 5),
            Map.entry(MorphAbility.TONGUE_ATTACK, 5),
            Map.entry(MorphAbility.RAM_ATTACK, 5),
            Map.entry(MorphAbility.SNEEZE_ATTACK, 5),
            Map.entry(MorphAbility.ALLAY_COLLECT, 5),
            Map.entry(MorphAbility.ROSE_GIVING, 10),
            Map.entry(MorphAbility.HUNGER_ATTACK, 3),
            Map.entry(MorphAbility.TRIDENT_THROW, 3),
            Map.entry(MorphAbility.WOLF_HOWL, 20),
            Map.entry(MorphAbility.CAT_HISS, 5),
            Map.entry(MorphAbility.POLAR_CLAW, 2),
            Map.entry(MorphAbility.PHANTOM_DIVE, 4),
            Map.entry(MorphAbility.RAVAGER_ROAR, 10),
            Map.entry(MorphAbility.ILLUSIONER_CLONE, 60),
            Map.entry(MorphAbility.ENDER_DRAGON_FIREBALL, 5),
            Map.entry(MorphAbility.SLIME_SPLIT, 12)));

    private VanillaAbilityHandler() {}

    /**
     * Runs every active ability of the morph's type, then starts the cooldown under
     * {@code cooldownKey}. A type with none of them does nothing and gets no cooldown. Server only.
     */
    public static void use(Player player, EntityType<?> morph, String cooldownKey) {
        // This starts at 0, so a morph with no listed ability keeps 0 and gets no cooldown.
        int seconds = 0;
        for (MorphAbility ability : MorphDataCache.abilitiesOf(morph, player.m_9236_())) {
            Integer cooldown = COOLDOWN_SECONDS.get(ability);
            // Abilities with no cooldown entry are never run here, so traits such as FIRE_IMMUNE
            // pass through.
            if (cooldown == null) continue;
            run(player, ability, morph);
            // The longest wins: a morph with EXPLODE (15) and SNOWBALL (1) waits 15 s.
            seconds = Math.max(seconds, cooldown);
        }
        // The cooldown is keyed by the player and cooldownKey, and it is set only after at least
        // one ability ran.
        if (seconds > 0) MorphManager.setAbilityCooldown(player.m_20148_(), cooldownKey, seconds);
    }

    private static void run(Player player, MorphAbility ability, EntityType<?> morph) {
        Level level = player.m_9236_();
        Vec3 look = player.m_20154_();
        // The look components are passed as-is as the flight direction of the fireballs and skulls
        // below.
        double dx = look.f_82479_, dy = look.f_82480_, dz = look.f_82481_;
        switch (ability) {
            // The creeper's blast (power 3); it spares the one who sets it off.
            case EXPLODE -> level.m_255391_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    3.0F, false, Level.ExplosionInteraction.MOB);
            // The ghast throws a large fireball, the others a small one.
            case SHOOT_FIREBALL -> level.m_7967_(morph == EntityType.f_20453_
                    ? new LargeFireball(level, player, dx, dy, dz, 1)
                    : new SmallFireball(level, player, dx, dy, dz));
            case TELEPORT -> teleport(player);
            case ENDER_PEARL -> shoot(player, new ThrownEnderpearl(level, player), 1.5F);
            // The guardian's beam.
            case LASER -> strike(player, 15.0, 6.0F);
            case THROW_POTION -> shoot(player, harmingPotion(player), 0.75F);
            case SNOWBALL -> shoot(player, new Snowball(level, player), 1.5F);
            case FANGS_SUMMON -> fangs(player);
            case WITHER_SKULL -> level.m_7967_(new WitherSkull(level, player, dx, dy, dz));
            // The wither's armour: Resistance II for 10 s.
            case WITHER_SHIELD -> player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 1, false, true));
            case ARROW_SHOOT -> shoot(player, new Arrow(level, player), 1.6F);
            // The warden's sonic boom reaches 15 blocks and throws the target back.
            case SONIC_BOOM -> knockBack(player, strike(player, 15.0, 10.0F), 2.5);
            // The axolotl's support: Regeneration for 5 s to the players around.
            case HEAL_AURA -> level.m_6443_(Player.class, player.m_20191_().m_82400_(8.0), p -> true)
                    .forEach(p -> p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 0, false, true)));
            // The bee's sting poisons for 10 s.
            case POISON_STING -> afflict(strike(player, 3.0, 2.0F), MobEffects.f_19614_, 200);
            // The frog's tongue reaches 8 blocks.
            case TONGUE_ATTACK -> strike(player, 8.0, 10.0F);
            case RAM_ATTACK -> knockBack(player, strike(player, 4.0, 2.0F), 2.5);
            // The panda's sneeze makes those around it jump.
            case SNEEZE_ATTACK -> around(player, 5.0).forEach(e -> e.m_5997_(0.0, 0.5, 0.0));
            // The allay brings the items lying around to the player.
            case ALLAY_COLLECT -> level.m_6443_(ItemEntity.class, player.m_20191_().m_82400_(16.0), e -> true)
                    .forEach(e -> e.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_()));
            // The iron golem's poppy, dropped in front of the player.
            case ROSE_GIVING -> level.m_7967_(new ItemEntity(level, player.m_20185_() + dx, player.m_20186_(),
                    player.m_20189_() + dz, new ItemStack(item("poppy"))));
            // The husk's hit leaves Hunger for 7 s.
            case HUNGER_ATTACK -> afflict(strike(player, 3.0, 3.0F), MobEffects.f_19612_, 140);
            case TRIDENT_THROW -> shoot(player, new ThrownTrident(level, player, new ItemStack(item("trident"))), 2.5F);
            // The pack call: Strength for 10 s to the player and the wolves around.
            case WOLF_HOWL -> level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(16.0),
                    e -> e == player || e.m_6095_() == EntityType.f_20499_)
                    .forEach(e -> e.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 0, false, true)));
            // Creepers and phantoms shy away from cats.
            case CAT_HISS -> around(player, 16.0).stream()
                    .filter(e -> e.m_6095_() == EntityType.f_20558_ || e.m_6095_() == EntityType.f_20509_)
                    .forEach(e -> knockBack(player, e, 1.0));
            case POLAR_CLAW -> strike(player, 3.0, 6.0F);
            case PHANTOM_DIVE -> dive(player);
            // The ravager's roar hurts and throws back everything within 4 blocks.
            case RAVAGER_ROAR -> around(player, 4.0).forEach(e -> knockBack(player, hit(player, e, 6.0F), 1.5));
            // The illusioner's mirror spell hides it for a minute.
            case ILLUSIONER_CLONE -> player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 1200, 0, false, true));
            case ENDER_DRAGON_FIREBALL -> level.m_7967_(new DragonFireball(level, player, dx, dy, dz));
            // This passes the morph's own id, so the pieces are the same kind as the form.
            case SLIME_SPLIT -> slimeSplit(player, EntityType.m_20613_(morph).toString());
            // Every key of COOLDOWN_SECONDS has a case above; a new key without one would start
            // its cooldown and do nothing.
            default -> { }
        }
    }

    /**
     * Slime split: spawns pieces of {@code entityId} (the morph's own id, e.g.
     * "twilightforest:maze_slime") beside the player. Server only; an empty or unknown id spawns
     * nothing.
     */
    public static void slimeSplit(Player player, String entityId) {
        // A null player or a null or empty id spawns nothing.
        if (player == null || entityId == null || entityId.isEmpty()) return;
        Level level = player.m_9236_();
        if (level.m_5776_()) return;
        // byString, not the registry's getValue, which falls back to the default type for an unknown id.
        EntityType<?> type = EntityType.m_20632_(entityId).orElse(null);
        if (type == null) return;
        for (int i = 0; i < SPLIT_PIECES; i++) {
            Entity piece = type.m_20615_(level);
            // A null piece ends the split, and no piece is spawned after it.
            if (piece == null) return;
            // One piece on each side of the player, a block apart.
            double side = i == 0 ? -1.0 : 1.0;
            piece.m_7678_(player.m_20185_() + side, player.m_20186_(), player.m_20189_(),
                    player.m_146908_(), 0.0F);
            level.m_7967_(piece);
        }
    }

    /** The enderman's teleport: a random spot up to 32 blocks away that has ground under it (16 tries). */
    private static void teleport(Player player) {
        RandomSource random = player.m_217043_();
        for (int i = 0; i < 16; i++) {
            // For a draw r from 0 to 1, (r - 0.5) * 64 gives an offset from -32 to +32.
            double x = player.m_20185_() + (random.m_188500_() - 0.5) * 64.0;
            // For a draw from 0 to 63, the height offset runs from -32 to 31.
            double y = player.m_20186_() + (random.m_188503_(64) - 32);
            double z = player.m_20189_() + (random.m_188500_() - 0.5) * 64.0;
            // This stops at the first try that returns true; after 16 misses the player stays
            // where it is.
            if (player.m_20984_(x, y, z, true)) return;
        }
    }

    /** The evoker's fangs: sixteen in a line the way the player faces, each a tick after the last. */
    private static void fangs(Player player) {
        Level level = player.m_9236_();
        Vec3 look = player.m_20154_();
        // The angle uses only the look's x and z, so looking up or down still lays the fangs at
        // the player's height.
        float angle = (float) Math.atan2(look.f_82481_, look.f_82479_);
        for (int i = 0; i < 16; i++) {
            // The fangs are 1.25 blocks apart, from 1.25 to 20 blocks out.
            double d = 1.25 * (i + 1);
            level.m_7967_(new EvokerFangs(level, player.m_20185_() + Math.cos(angle) * d, player.m_20186_(),
                    player.m_20189_() + Math.sin(angle) * d, angle, i, player));
        }
    }

    /** The witch's splash potion of Harming. */
    private static ThrownPotion harmingPotion(Player player) {
        ItemStack stack = new ItemStack(item("splash_potion"));
        // The potion kind is set on the stack before the stack is handed to the thrown potion.
        stack.m_41784_().m_128359_("Potion", "minecraft:harming");
        ThrownPotion potion = new ThrownPotion(player.m_9236_(), player);
        potion.m_37446_(stack);
        return potion;
    }

    /** The phantom's swoop: the player dives along its look and strikes what is ahead. */
    private static void dive(Player player) {
        // This replaces the current motion with the look scaled by 1.5.
        player.m_20256_(player.m_20154_().m_82490_(1.5));
        player.f_19864_ = true;
        // The strike runs at once, from where the player stands before the dive moves it.
        strike(player, 4.0, 6.0F);
    }

    /** Throws the projectile the way the player looks. */
    private static void shoot(Player player, Projectile projectile, float speed) {
        Vec3 look = player.m_20154_();
        // The projectile is aimed before it is added to the level.
        projectile.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, speed, 1.0F);
        player.m_9236_().m_7967_(projectile);
    }

    /** Hurts what the player looks at within range, as the mob's attack; the target, or null when none. */
    private static LivingEntity strike(Player player, double range, float damage) {
        return hit(player, lookTarget(player, range), damage);
    }

    private static LivingEntity hit(Player player, LivingEntity target, float damage) {
        // A null target passes through untouched, so strike, afflict and knockBack can be chained
        // on a miss.
        if (target != null) target.m_6469_(player.m_269291_().m_269333_(player), damage);
        return target;
    }

    private static void afflict(LivingEntity target, MobEffect effect, int ticks) {
        if (target != null) target.m_7292_(new MobEffectInstance(effect, ticks, 0, false, true));
    }

    /** Pushes the target away from the player. */
    private static void knockBack(Player player, LivingEntity target, double strength) {
        if (target != null) {
            // The direction runs from the target to the player: a target 3 blocks east gives (-3,
            // 0).
            target.m_147240_(strength, player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());
        }
    }

    /** The living things within the radius, the player aside. */
    private static List<LivingEntity> around(Player player, double radius) {
        return player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(radius),
                e -> e != player && e.m_6084_());
    }

    /** The nearest living thing within range and within 60 degrees of the player's look. */
    private static LivingEntity lookTarget(Player player, double range) {
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 look = player.m_20154_();
        LivingEntity best = null;
        // This starts at range, so nothing farther counts, and each thing at or within the best
        // distance so far replaces it; on a tie the later one wins.
        double bestDist = range;
        for (LivingEntity e : around(player, range)) {
            // The distance is measured from the eye to the centre of the target's box.
            Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            double dist = to.m_82553_();
            // Anything within 0.2 blocks of the eye is skipped, so the distance being divided by
            // is never near zero. A dot product of at least 0.5 with the unit direction means
            // within 60 degrees, since cos 60° = 0.5.
            if (dist < 0.2 || dist > bestDist || to.m_82490_(1.0 / dist).m_82526_(look) < 0.5) continue;
            bestDist = dist;
            best = e;
        }
        return best;
    }

    private static Item item(String path) {
        // A path with no namespace resolves under "minecraft".
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(path));
    }
}
