/*
 * Works out which MorphAbility flags an entity grants by inspecting a live LivingEntity. scanFrom
 * adds flags to one EnumSet in a fixed order, drawing on several kinds of check: instanceof tests,
 * a reflective search for a FLYING data accessor, the mob's movement controllers, a step-height
 * attribute, identity checks against EntityType constants, the namespace of the registry key, and
 * exact matches on the "namespace:path" id string. getAbilities and scanEntityAbilities do not
 * scan anything; they read stored results through MorphDataCache. The only shared state is a
 * concurrent per-class cache of the reflective FLYING lookup.
 */
package morph;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The constants are ability flags gathered into EnumSets. An EnumSet iterates in declaration
 * order, so reordering or inserting constants changes the order callers see when they iterate a
 * result.
 */
public enum MorphAbility {
    FLY, SWIM, FIRE_IMMUNE, CLIMB, POISON_ATTACK, WITHER_ATTACK, EXPLODE, SHOOT_FIREBALL,
    TELEPORT, LASER, THROW_POTION,
    SLOW_FALL, NIGHT_VISION, WATER_BREATHING, STEP_UP, FALL_RESISTANCE, MAGMA_WALK,
    SONIC_BOOM, LEVITATION, HOVER, WATER_WALK, WITHER_SKULL, ENDER_PEARL, SNOWBALL,
    ARROW_SHOOT, FANGS_SUMMON, SLOW, FAST, VERY_FAST, SWIM_FAST,

    POISON_STING,
    TONGUE_ATTACK,
    RAM_ATTACK,
    SNEEZE_ATTACK,
    LIGHT_EMITTER,
    ROSE_GIVING,
    HEAL_AURA,
    TRIDENT_THROW,
    HUNGER_ATTACK,
    WOLF_HOWL,
    CAT_HISS,
    POLAR_CLAW,
    PHANTOM_DIVE,
    RAVAGER_ROAR,
    ILLUSIONER_CLONE,
    SLIME_SPLIT,
    ALLAY_COLLECT,
    ENDER_DRAGON_FIREBALL,
    WITHER_SHIELD;

    // Per entity class: whether its hierarchy declares a FLYING data accessor
    private static final Map<Class<?>, Boolean> FLYING_ACCESSOR_CACHE = new ConcurrentHashMap<>();

    /**
     * Treats a type as an egg when a string read from its registry key contains the lowercase
     * substring "egg"; the match is case-sensitive. This reads a different part of the key from
     * the one isDragonMorphNamespace compares. An unregistered type or any thrown error gives
     * false, so in scanFrom a failed lookup leaves a dragon counted as a non-egg flyer.
     */
    private static boolean dragonEgg(EntityType<?> type) {
        try {
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
            return key != null && key.m_135815_().contains("egg");
        } catch (Throwable ignored) { return false; }
    }

    /**
     * The walk starts at the entity's own runtime class and climbs the superclasses, stopping
     * before Object.
     */
    private static boolean hasFlyingAccessor(LivingEntity living) {
        // computeIfAbsent on the concurrent map runs the walk once per runtime class and stores
        // false results as well, so every entity of one class gets the same answer without
        // repeating the reflection, even when scans run on several threads.
        return FLYING_ACCESSOR_CACHE.computeIfAbsent(living.getClass(), c -> {
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                try {
                    // getDeclaredField sees only fields declared on k itself, not inherited ones,
                    // which is why each superclass is tried in turn. A missing field throws, and
                    // the catch moves on to the next superclass.
                    Field f = k.getDeclaredField("FLYING");
                    // A field named FLYING of any other type does not count, and the loop keeps
                    // climbing, so a matching accessor on an ancestor can still give true.
                    if (f.getType() == EntityDataAccessor.class) return true;
                } catch (Throwable ignored) {}
            }
            // Reached when no class below Object declares a matching field.
            return false;
        });
    }

    /**
     * Only Mob instances have these controllers, so any other LivingEntity, such as a Player,
     * gives false. Either a FlyingMoveControl or a FlyingPathNavigation is enough, and an
     * exception from either getter counts as not flying.
     */
    private static boolean flyingMovement(LivingEntity living) {
        if (!(living instanceof Mob mob)) return false;
        try {
            if (mob.m_21566_() instanceof FlyingMoveControl) return true;
            return mob.m_21573_() instanceof FlyingPathNavigation;
        } catch (Throwable ignored) { return false; }
    }

    /** Whether the entity type is registered under the Book of Dragons or Dragons of Berk namespace. */
    public static boolean isDragonMorphNamespace(EntityType<?> type) {
        // Both namespace strings are matched exactly and case-sensitively. A null type, an
        // unregistered type (null key) or any thrown error returns false instead of propagating.
        if (type == null) return false;
        try {
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (key == null) return false;
            String ns = key.m_135827_();
            return "bookofdragons".equals(ns) || "dragonsofberk".equals(ns);
        } catch (Throwable ignored) { return false; }
    }

    /**
     * No scanning happens here; the result comes from MorphDataCache for this type and level. When
     * the cache gives null, a new, empty, mutable EnumSet is returned, unlike the unmodifiable
     * view scanFrom returns, so callers cannot rely on one mutability for every result.
     */
    public static Set<MorphAbility> getAbilities(EntityType<?> type, Level level) {
        MorphDataCache.MorphData data = MorphDataCache.getData(type, level);
        return data != null ? data.abilities : EnumSet.noneOf(MorphAbility.class);
    }

    public static Set<MorphAbility> scanEntityAbilities(EntityType<?> type, Player player) {
        // Takes the level from the player and defers to getAbilities; a null player throws
        // NullPointerException before any lookup.
        return getAbilities(type, player.m_9236_());
    }

    /**
     * Needs a live instance rather than just a type, because the instanceof tests, the reflected
     * accessor, the movement controllers, the step attribute and the entity's own boolean hooks
     * all read the object. Flags are only ever added, never removed, so a later rule cannot cancel
     * an earlier one and repeated additions are harmless.
     */
    static Set<MorphAbility> scanFrom(LivingEntity living) {
        Set<MorphAbility> s = EnumSet.noneOf(MorphAbility.class);
        EntityType<?> type = living.m_6095_();
        // The type's id rendered as a string; it is computed once here and reused for every
        // startsWith and equals test against "namespace:path" literals below.
        String mobId = EntityType.m_20613_(type).toString();

        // Flying: FlyingMob/FlyingAnimal, a FLYING accessor, flying movement, or a known vanilla flyer
        if (living instanceof FlyingMob || living instanceof FlyingAnimal || hasFlyingAccessor(living) || flyingMovement(living) ||
                type == EntityType.f_20549_ || type == EntityType.f_20550_ || type == EntityType.f_20508_ ||
                type == EntityType.f_20509_ || type == EntityType.f_20551_ || type == EntityType.f_20453_ || type == EntityType.f_20491_ ||
                type == EntityType.f_217014_ || type == EntityType.f_20496_ || type == EntityType.f_20565_) {
            // Any one runtime test or a match in the fixed list of EntityType constants is enough.
            // A FLY set here feeds the SLOW_FALL rule further down.
            s.add(FLY);
        }
        // Fire immunity
        if (living.m_5825_() || type == EntityType.f_20551_ || type == EntityType.f_20453_ ||
                type == EntityType.f_20468_ || type == EntityType.f_20482_ || type == EntityType.f_20496_ ||
                type == EntityType.f_20497_ || type == EntityType.f_20500_ || type == EntityType.f_20531_) {
            // The first test asks the entity's own boolean hook; the listed types get FIRE_IMMUNE
            // even when that hook returns false.
            s.add(FIRE_IMMUNE);
        }
        // Water breathing
        if (living.m_6040_() || type == EntityType.f_20490_ || type == EntityType.f_147039_ ||
                type == EntityType.f_20562_ || type == EntityType.f_20455_ ||
                type == EntityType.f_20563_ || type == EntityType.f_20480_ ||
                type == EntityType.f_147034_ || type == EntityType.f_20556_ ||
                type == EntityType.f_20519_ || type == EntityType.f_20489_ ||
                type == EntityType.f_20516_ || type == EntityType.f_20559_) {
            s.add(WATER_BREATHING);
        }

        // ── BOOK OF DRAGONS / DRAGONS OF BERK (bookofdragons:, dragonsofberk:) ─
        // All get fire immunity and water breathing; everything except eggs also flies.
        boolean dragonMorph = isDragonMorphNamespace(type);
        // Namespace alone decides this, whatever the entity's class, so a dragon with no flying
        // controller or FLYING accessor still gets FLY unless it is an egg.
        if (dragonMorph) {
            s.add(FIRE_IMMUNE);
            s.add(WATER_BREATHING);
            // Eggs keep fire immunity and water breathing but get neither FLY nor SLOW_FALL; a key
            // string containing "egg" skips both adds.
            if (!dragonEgg(type)) {
                s.add(FLY);
                s.add(SLOW_FALL);
            }
        }

        // Hybrid aquatic mobs: water breathing + swim, gliders also slow fall
        if (HybridAquaticPolicy.living(mobId)) {
            s.add(WATER_BREATHING);
            s.add(SWIM);
            if (HybridAquaticPolicy.glides(mobId)) s.add(SLOW_FALL);
        }

        // Climbing
        if (type == EntityType.f_20479_ || type == EntityType.f_20554_) s.add(CLIMB);

        // Slow fall: flying + mobs which float down
        if (s.contains(FLY) || type == EntityType.f_20555_ || type == EntityType.f_20508_) s.add(SLOW_FALL);

        // Night vision
        if (type == EntityType.f_20549_ || type == EntityType.f_20479_ || type == EntityType.f_20554_ || type == EntityType.f_20566_) s.add(NIGHT_VISION);

        // Poison attack
        if (type == EntityType.f_20554_) s.add(POISON_ATTACK);

        // Wither attack
        if (type == EntityType.f_20497_) s.add(WITHER_ATTACK);

        // Explode
        if (type == EntityType.f_20558_) s.add(EXPLODE);

        // Fireball
        if (type == EntityType.f_20551_ || type == EntityType.f_20453_ || type == EntityType.f_20496_) s.add(SHOOT_FIREBALL);

        // Teleport
        if (type == EntityType.f_20566_) {
            s.add(TELEPORT);
            s.add(ENDER_PEARL);
        }

        // Laser (guardian/elder-guardian zap)
        if (type == EntityType.f_20455_ || type == EntityType.f_20563_) s.add(LASER);

        // Throw potion (witch)
        if (type == EntityType.f_20495_) s.add(THROW_POTION);

        // Fish/aquatic entities gain water breathing + swim
        if (living instanceof WaterAnimal) {
            s.add(WATER_BREATHING);
            s.add(SWIM);
        }
        // Adds only SWIM; the water-breathing list above is separate, so a type that appears in
        // only one of the two lists gets only that flag.
        if (type == EntityType.f_20559_ || type == EntityType.f_20480_ ||
                type == EntityType.f_147034_ || type == EntityType.f_20556_ ||
                type == EntityType.f_20519_ || type == EntityType.f_20489_ ||
                type == EntityType.f_20516_ || type == EntityType.f_147039_ ||
                type == EntityType.f_20490_ || type == EntityType.f_20455_ ||
                type == EntityType.f_20563_) {
            s.add(SWIM);
        }

        // Step height bonus
        AttributeInstance stepAttr = living.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get());
        // A step-height value above 0.5 qualifies: 0.5 exactly does not, 0.6 does. An entity
        // without the attribute gives null and falls through to the fixed type list.
        if ((stepAttr != null && stepAttr.m_22115_() > 0.5) ||
                type == EntityType.f_20457_ || type == EntityType.f_20560_ ||
                type == EntityType.f_20503_ || type == EntityType.f_243976_ ||
                type == EntityType.f_20518_) {
            s.add(STEP_UP);
        }

        // Fall resistance
        if (type == EntityType.f_20553_ || type == EntityType.f_20505_ ||
                type == EntityType.f_20452_ || type == EntityType.f_20517_ ||
                type == EntityType.f_20555_ || type == EntityType.f_20508_ ||
                type == EntityType.f_20549_ || type == EntityType.f_20460_ ||
                type == EntityType.f_20490_) {
            s.add(FALL_RESISTANCE);
        }

        if (type == EntityType.f_20482_ || type == EntityType.f_20468_) s.add(MAGMA_WALK);
        if (type == EntityType.f_20521_) s.add(LEVITATION);
        if (type == EntityType.f_20528_) s.add(SNOWBALL);
        if (type == EntityType.f_20568_) s.add(FANGS_SUMMON);
        // A type can collect many flags from separate rules. The type given WITHER_SKULL and
        // WITHER_SHIELD here was already given FLY, FIRE_IMMUNE and SHOOT_FIREBALL by the earlier
        // lists, and SLOW_FALL through its FLY.
        if (type == EntityType.f_20496_) {
            s.add(WITHER_SKULL);
            s.add(WITHER_SHIELD);
        }
        if (type == EntityType.f_20524_ || type == EntityType.f_20481_ || type == EntityType.f_20513_) s.add(ARROW_SHOOT);
        if (type == EntityType.f_217015_) s.add(SONIC_BOOM);
        if (type == EntityType.f_147039_) s.add(HEAL_AURA);
        if (type == EntityType.f_20550_) s.add(POISON_STING);
        if (type == EntityType.f_217012_) s.add(TONGUE_ATTACK);
        if (type == EntityType.f_147035_) s.add(RAM_ATTACK);
        if (type == EntityType.f_20507_) s.add(SNEEZE_ATTACK);
        if (type == EntityType.f_217014_) {
            s.add(LIGHT_EMITTER);
            s.add(ALLAY_COLLECT);
        }
        // FALL_RESISTANCE was already added for this type by the fall-resistance list; adding it
        // again leaves the set unchanged.
        if (type == EntityType.f_20460_) {
            s.add(ROSE_GIVING);
            s.add(FALL_RESISTANCE);
        }
        if (type == EntityType.f_20458_) s.add(HUNGER_ATTACK);
        if (type == EntityType.f_20562_) s.add(TRIDENT_THROW);
        // Repeats flags this type already received from the water-breathing, swim and
        // fall-resistance lists above; only the set's contents matter, not how many rules hit.
        if (type == EntityType.f_20490_) {
            s.add(FALL_RESISTANCE);
            s.add(WATER_BREATHING);
            s.add(SWIM);
        }
        if (type == EntityType.f_20499_) s.add(WOLF_HOWL);
        if (type == EntityType.f_20553_ || type == EntityType.f_20505_) s.add(CAT_HISS);
        if (type == EntityType.f_20514_) s.add(POLAR_CLAW);
        if (type == EntityType.f_20509_) s.add(PHANTOM_DIVE);
        if (type == EntityType.f_20518_) s.add(RAVAGER_ROAR);
        if (type == EntityType.f_20459_) s.add(ILLUSIONER_CLONE);
        if (type == EntityType.f_20526_ || type == EntityType.f_20468_) s.add(SLIME_SPLIT);
        if (type == EntityType.f_20565_) s.add(ENDER_DRAGON_FIREBALL);

        // Movement speed
        if (type == EntityType.f_20553_ || type == EntityType.f_20505_) s.add(FAST);
        // Speed flags come from independent rules, so one type could carry both FAST and SLOW. In
        // the EntityType rules here, no type matches both.
        if (type == EntityType.f_20517_) s.add(VERY_FAST);
        // The same two types also got SLIME_SPLIT above, so these flags always arrive together for
        // them.
        if (type == EntityType.f_20526_ || type == EntityType.f_20468_) s.add(SLOW);
        if (type == EntityType.f_20457_ || type == EntityType.f_20560_ || type == EntityType.f_20503_) s.add(FAST);
        if (type == EntityType.f_20479_ || type == EntityType.f_20554_) s.add(FAST);
        if (type == EntityType.f_20559_) s.add(SWIM_FAST);
        if (type == EntityType.f_20555_ || type == EntityType.f_20528_) s.add(SLOW);

        // ── PER-MOD ENTITY-ID FILTER ──────────────────────────────────
        // Each mod section uses startsWith prefix for namespace, then exact type ID for per-mob gates.

        // Alex's Mobs
        if (mobId.startsWith("alexsmobs:")) {
            // flying
            if (mobId.equals("alexsmobs:hummingbird") || mobId.equals("alexsmobs:sunbird") ||
                    mobId.equals("alexsmobs:bald_eagle") || mobId.equals("alexsmobs:seagull") ||
                    mobId.equals("alexsmobs:frigatebird") || mobId.equals("alexsmobs:potoo") ||
                    mobId.equals("alexsmobs:crow") || mobId.equals("alexsmobs:blue_jay") ||
                    mobId.equals("alexsmobs:toucan") || mobId.equals("alexsmobs:roadrunner") ||
                    mobId.equals("alexsmobs:cosmaw") || mobId.equals("alexsmobs:void_worm") ||
                    mobId.equals("alexsmobs:endergrade") || mobId.equals("alexsmobs:straddler") ||
                    mobId.equals("alexsmobs:soul_vulture") || mobId.equals("alexsmobs:dropbear")) {
                // The enclosing startsWith guard keeps every equals test in this block from
                // running for ids in other namespaces.
                s.add(FLY);
            }
            // water breathing
            if (mobId.equals("alexsmobs:platypus") || mobId.equals("alexsmobs:alligator") ||
                    mobId.equals("alexsmobs:crocodile") || mobId.equals("alexsmobs:sand_owl") ||
                    mobId.equals("alexsmobs:giant_squid") || mobId.equals("alexsmobs:cachalot_whale") ||
                    mobId.equals("alexsmobs:orca") || mobId.equals("alexsmobs:hammerhead_shark") ||
                    mobId.equals("alexsmobs:flying_fish") || mobId.equals("alexsmobs:mudskipper") ||
                    mobId.equals("alexsmobs:terrapin") || mobId.equals("alexsmobs:catfish") ||
                    mobId.equals("alexsmobs:devils_hole_pupfish") || mobId.equals("alexsmobs:lobster") ||
                    mobId.equals("alexsmobs:blobfish") || mobId.equals("alexsmobs:mantis_shrimp") ||
                    mobId.equals("alexsmobs:mimic_octopus") || mobId.equals("alexsmobs:jellyfish") ||
                    mobId.equals("alexsmobs:comb_jelly") || mobId.equals("alexsmobs:anaconda") ||
                    mobId.equals("alexsmobs:rattlesnake") || mobId.equals("alexsmobs:seal") ||
                    mobId.equals("alexsmobs:capybara")) {
                s.add(WATER_BREATHING);
            }
            // fire immune
            if (mobId.equals("alexsmobs:riverwolf") || mobId.equals("alexsmobs:toucan") ||
                    mobId.equals("alexsmobs:guster") || mobId.equals("alexsmobs:laviathan") ||
                    mobId.equals("alexsmobs:cosmaw") || mobId.equals("alexsmobs:void_worm") ||
                    mobId.equals("alexsmobs:endergrade") || mobId.equals("alexsmobs:warped_mosco") ||
                    mobId.equals("alexsmobs:straddler") || mobId.equals("alexsmobs:tusklin") ||
                    mobId.equals("alexsmobs:underminer") || mobId.equals("alexsmobs:warped_toad")) {
                s.add(FIRE_IMMUNE);
            }
            // swim
            if (mobId.equals("alexsmobs:orca") || mobId.equals("alexsmobs:hammerhead_shark") ||
                    mobId.equals("alexsmobs:cachalot_whale") || mobId.equals("alexsmobs:giant_squid") ||
                    mobId.equals("alexsmobs:seal") || mobId.equals("alexsmobs:platypus") ||
                    mobId.equals("alexsmobs:alligator") || mobId.equals("alexsmobs:crocodile") ||
                    mobId.equals("alexsmobs:lobster") || mobId.equals("alexsmobs:mantis_shrimp") ||
                    mobId.equals("alexsmobs:mimic_octopus") || mobId.equals("alexsmobs:jellyfish") ||
                    mobId.equals("alexsmobs:comb_jelly") || mobId.equals("alexsmobs:catfish") ||
                    mobId.equals("alexsmobs:devils_hole_pupfish") || mobId.equals("alexsmobs:flying_fish") ||
                    mobId.equals("alexsmobs:mudskipper") || mobId.equals("alexsmobs:terrapin") ||
                    mobId.equals("alexsmobs:blobfish")) {
                s.add(SWIM);
            }
            // flying + fire immune
            if (mobId.equals("alexsmobs:cosmaw") || mobId.equals("alexsmobs:void_worm") || mobId.equals("alexsmobs:endergrade") || mobId.equals("alexsmobs:straddler")) {
                s.add(FLY);
                s.add(FIRE_IMMUNE);
            }
            // flying + water breathing
            if (mobId.equals("alexsmobs:flying_fish") || mobId.equals("alexsmobs:seagull") || mobId.equals("alexsmobs:frigatebird") || mobId.equals("alexsmobs:sand_owl")) {
                s.add(FLY);
                s.add(WATER_BREATHING);
            }
            // climb
            if (mobId.equals("alexsmobs:raccoon") || mobId.equals("alexsmobs:capuchin_monkey") || mobId.equals("alexsmobs:marmoset") ||
                    mobId.equals("alexsmobs:sugar_glider") || mobId.equals("alexsmobs:dropbear") || mobId.equals("alexsmobs:leafcutter_ant")) {
                s.add(CLIMB);
            }
            // night vision
            if (mobId.equals("alexsmobs:snow_leopard") || mobId.equals("alexsmobs:tasmanian_devil") || mobId.equals("alexsmobs:raccoon") || mobId.equals("alexsmobs:soul_vulture") || mobId.equals("alexsmobs:dropbear") ||
                    mobId.equals("alexsmobs:endergrade") || mobId.equals("alexsmobs:straddler")) {
                s.add(NIGHT_VISION);
            }
            // fall resistance
            if (mobId.equals("alexsmobs:raccoon") || mobId.equals("alexsmobs:capuchin_monkey") || mobId.equals("alexsmobs:marmoset") || mobId.equals("alexsmobs:sugar_glider") || mobId.equals("alexsmobs:dropbear") ||
                    mobId.equals("alexsmobs:seagull") || mobId.equals("alexsmobs:frigatebird") || mobId.equals("alexsmobs:potoo") || mobId.equals("alexsmobs:soul_vulture")) {
                s.add(FALL_RESISTANCE);
            }
            // poison/stinger
            if (mobId.equals("alexsmobs:tarantula_hawk") || mobId.equals("alexsmobs:rattlesnake") || mobId.equals("alexsmobs:crimson_mosquito") || mobId.equals("alexsmobs:warped_mosco") ||
                    mobId.equals("alexsmobs:anaconda") || mobId.equals("alexsmobs:scorpion") || mobId.equals("alexsmobs:cockroach")) {
                s.add(POISON_ATTACK);
            }
            // slow fall
            if (s.contains(FLY) || mobId.equals("alexsmobs:sugar_glider") || mobId.equals("alexsmobs:dropbear") || mobId.equals("alexsmobs:flying_fish") ||
                    mobId.equals("alexsmobs:seagull") || mobId.equals("alexsmobs:frigatebird") || mobId.equals("alexsmobs:potoo")) {
                // The s.contains(FLY) test sees FLY from the EntityType checks and from the two
                // FLY lists above, but not FLY added by the combined blocks further down. For
                // example, tarantula_hawk is given FLY later, so it reaches SLOW_FALL here only if
                // an earlier runtime check had already flagged it.
                s.add(SLOW_FALL);
            }
            // explode
            if (mobId.equals("alexsmobs:laviathan") || mobId.equals("alexsmobs:crimson_mosquito")) {
                s.add(EXPLODE);
            }
            // step height bonus (tall animals can step up)
            if (mobId.equals("alexsmobs:elephant") || mobId.equals("alexsmobs:grizzly_bear") ||
                    mobId.equals("alexsmobs:moose") || mobId.equals("alexsmobs:bison") ||
                    mobId.equals("alexsmobs:rhinoceros") || mobId.equals("alexsmobs:crocodile") ||
                    mobId.equals("alexsmobs:alligator") || mobId.equals("alexsmobs:komodo_dragon") ||
                    mobId.equals("alexsmobs:anaconda") || mobId.equals("alexsmobs:tiger") ||
                    mobId.equals("alexsmobs:kangaroo")) {
                s.add(STEP_UP);
            }
            // magma walk
            if (mobId.equals("alexsmobs:laviathan") || mobId.equals("alexsmobs:straddler") ||
                    mobId.equals("alexsmobs:warped_toad") || mobId.equals("alexsmobs:tusklin") ||
                    mobId.equals("alexsmobs:underminer")) {
                s.add(MAGMA_WALK);
            }
            // teleport
            if (mobId.equals("alexsmobs:endergrade") || mobId.equals("alexsmobs:void_worm") ||
                    mobId.equals("alexsmobs:straddler")) {
                s.add(TELEPORT);
            }
            // laser
            if (mobId.equals("alexsmobs:comb_jelly") || mobId.equals("alexsmobs:void_worm")) {
                s.add(LASER);
            }
            // throw potion analogs
            if (mobId.equals("alexsmobs:skunk") || mobId.equals("alexsmobs:banana_slug")) {
                s.add(THROW_POTION);
            }
            // combined multi-ability mobs
            if (mobId.equals("alexsmobs:void_worm") || mobId.equals("alexsmobs:endergrade") ||
                    mobId.equals("alexsmobs:straddler")) {
                // These combined blocks mostly repeat flags already granted by the single-ability
                // lists above; adding to an EnumSet again changes nothing, so only flags missing
                // so far take effect.
                s.add(FLY);
                s.add(FIRE_IMMUNE);
                s.add(TELEPORT);
            }
            if (mobId.equals("alexsmobs:jellyfish") || mobId.equals("alexsmobs:comb_jelly")) {
                s.add(SWIM);
                s.add(WATER_BREATHING);
                s.add(POISON_ATTACK);
            }
            if (mobId.equals("alexsmobs:flying_fish") || mobId.equals("alexsmobs:seagull") ||
                    mobId.equals("alexsmobs:frigatebird")) {
                s.add(FLY);
                s.add(WATER_BREATHING);
                s.add(SWIM);
            }
            if (mobId.equals("alexsmobs:raccoon") || mobId.equals("alexsmobs:capuchin_monkey") ||
                    mobId.equals("alexsmobs:marmoset") || mobId.equals("alexsmobs:sugar_glider")) {
                s.add(CLIMB);
                s.add(NIGHT_VISION);
                s.add(FALL_RESISTANCE);
            }
            if (mobId.equals("alexsmobs:tarantula_hawk")) {
                s.add(POISON_ATTACK);
                s.add(FLY);
            }
            if (mobId.equals("alexsmobs:skunk")) {
                s.add(THROW_POTION);
            }
            if (mobId.equals("alexsmobs:banana_slug")) {
                s.add(THROW_POTION);
                // banana_slug gets SLOW_FALL directly here, not through the FLY-based rule above,
                // because nothing in this section gives it FLY.
                s.add(SLOW_FALL);
            }
            if (mobId.equals("alexsmobs:crimson_mosquito") || mobId.equals("alexsmobs:warped_mosco")) {
                s.add(FLY);
                s.add(POISON_ATTACK);
                s.add(EXPLODE);
            }
        }

        // Alex's Caves
        if (mobId.startsWith("alexscaves:")) {
            // Deep One family → water breathing + swim (mer-folk)
            if (mobId.equals("alexscaves:deep_one") ||
                    mobId.equals("alexscaves:deep_one_knight") ||
                    mobId.equals("alexscaves:deep_one_mage")) {
                s.add(WATER_BREATHING);
                s.add(SWIM);
            }
        }

        // Mowzie's Mobs
        if (mobId.equals("mowziesmobs:lantern")) {
            // HOVER is granted only here in scanFrom, and only for this exact id; the test sits
            // outside any prefix guard, so it is checked for every entity.
            s.add(HOVER);
            s.add(SLOW_FALL);
        }

        // ── ALEX'S CAVES ──────────────────────────────────
        if (mobId.equals("alexscaves:gammaroach")) {
            // Runs apart from the prefix-guarded block above; for ids with that prefix both are
            // evaluated, and this one matches only its exact id.
            s.add(LIGHT_EMITTER);
        }

        // ── MUTANT MONSTERS ───────────────────────────────
        if (mobId.equals("mutantmonsters:creeper_minion")) {
            s.add(EXPLODE);
        }
        if (mobId.equals("mutantmonsters:endersoul_clone")) {
            s.add(TELEPORT);
        }

        // ── ICE AND FIRE ──────────────────────────────────
        if (mobId.startsWith("iceandfire:")) {
            if (mobId.equals("iceandfire:stymphalian_bird") || mobId.equals("iceandfire:fire_dragon") ||
                    mobId.equals("iceandfire:ice_dragon") || mobId.equals("iceandfire:lightning_dragon") ||
                    mobId.equals("iceandfire:hippogryph") || mobId.equals("iceandfire:amphithere") ||
                    mobId.equals("iceandfire:pixie")) s.add(FLY);
            // The explicit SLOW_FALL grants are needed because the FLY-based SLOW_FALL rule ran
            // earlier and cannot see FLY granted in this block. For example,
            // iceandfire:fire_dragon gets FLY here but SLOW_FALL only if an earlier check had
            // already set FLY.
            if (mobId.equals("iceandfire:stymphalian_bird") || mobId.equals("iceandfire:amphithere") ||
                    mobId.equals("iceandfire:pixie") || mobId.equals("iceandfire:ghost")) s.add(SLOW_FALL);
            if (mobId.equals("iceandfire:ghost")) s.add(FLY);
            if (mobId.equals("iceandfire:sea_serpent") || mobId.equals("iceandfire:siren") ||
                    mobId.equals("iceandfire:hippocampus")) {
                s.add(WATER_BREATHING);
                s.add(SWIM);
            }
        }

        // ── DEEPER AND DARKER ─────────────────────────────
        if (DeeperDarkerPolicy.isDeeperId(mobId)) {
            // The path is extracted once and passed to three independent predicates, so one id can
            // receive flags from all three.
            String ddPath = DeeperDarkerPolicy.pathOf(mobId);
            if (DeeperDarkerPolicy.slimeFamily(ddPath)) {
                s.add(SLIME_SPLIT);
                s.add(SLOW);
            }
            if (DeeperDarkerPolicy.glows(ddPath)) {
                s.add(LIGHT_EMITTER);
            }
            if (DeeperDarkerPolicy.sculkDweller(ddPath)) {
                s.add(NIGHT_VISION);
            }
        }

        // Wraps s in a read-only view, so callers cannot add or remove flags through the returned
        // set.
        return Collections.unmodifiableSet(s);
    }

    /**
     * Discards the given entity, if any.
     */
    static void discardQuietly(Entity entity) {
        // A null entity is a no-op. Otherwise the call goes straight to the entity with no
        // try/catch, so anything it throws reaches the caller.
        if (entity != null) entity.m_146870_();
    }
}
