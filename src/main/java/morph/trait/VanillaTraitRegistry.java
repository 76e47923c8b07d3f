package morph.trait;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import morph.MorphAbility;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;

/** Vanilya morph trait'lerinin kaydı (common setup): which morph abilities work as passive traits. */
public final class VanillaTraitRegistry {

    /** The effect a melee hit gives its target, and for how many ticks. */
    public record HitEffect(MobEffect effect, int ticks) {}

    /**
     * These are filled only by register; before it runs, isTrait is false for all and hitEffect is
     * null.
     */
    private static final Set<MorphAbility> TRAITS = EnumSet.noneOf(MorphAbility.class);
    private static final Map<MorphAbility, HitEffect> HIT_EFFECTS = new EnumMap<>(MorphAbility.class);

    private VanillaTraitRegistry() {}

    public static void register() {
        // Fire and lava do the form no harm.
        TRAITS.add(MorphAbility.FIRE_IMMUNE);
        // The cave spider poisons for 7 s and the wither skeleton withers for 10 s.
        HIT_EFFECTS.put(MorphAbility.POISON_ATTACK, new HitEffect(MobEffects.f_19614_, 140));
        HIT_EFFECTS.put(MorphAbility.WITHER_ATTACK, new HitEffect(MobEffects.f_19615_, 200));
        // Every hit effect also counts as a trait, so traitsOf keeps it. A second register changes
        // nothing, as the set ignores duplicates and put stores equal values.
        TRAITS.addAll(HIT_EFFECTS.keySet());
    }

    public static boolean isTrait(MorphAbility ability) {
        return TRAITS.contains(ability);
    }

    /** The effect a hit trait gives; null for any other ability. */
    public static HitEffect hitEffect(MorphAbility ability) {
        return HIT_EFFECTS.get(ability);
    }
}
