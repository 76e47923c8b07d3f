// Stand-in for the host API (not the real game): the vanilla effects the mod uses.
package net.minecraft.world.effect;

/**
 * Each effect here holds only its description id, without the category and colour that vanilla
 * effects carry.
 */
public class MobEffects {
    public static final MobEffect f_19591_ = new MobEffect("effect.minecraft.slow_falling");
    public static final MobEffect f_19596_ = new MobEffect("effect.minecraft.speed");
    public static final MobEffect f_19597_ = new MobEffect("effect.minecraft.slowness");
    public static final MobEffect f_19600_ = new MobEffect("effect.minecraft.strength");
    public static final MobEffect f_19605_ = new MobEffect("effect.minecraft.regeneration");
    public static final MobEffect f_19606_ = new MobEffect("effect.minecraft.resistance");
    public static final MobEffect f_19608_ = new MobEffect("effect.minecraft.water_breathing");
    public static final MobEffect f_19609_ = new MobEffect("effect.minecraft.invisibility");
    public static final MobEffect f_19611_ = new MobEffect("effect.minecraft.night_vision");
    public static final MobEffect f_19612_ = new MobEffect("effect.minecraft.hunger");
    public static final MobEffect f_19613_ = new MobEffect("effect.minecraft.weakness");
    public static final MobEffect f_19614_ = new MobEffect("effect.minecraft.poison");
    public static final MobEffect f_19615_ = new MobEffect("effect.minecraft.wither");
    public static final MobEffect f_19617_ = new MobEffect("effect.minecraft.absorption");
    public static final MobEffect f_19619_ = new MobEffect("effect.minecraft.glowing");
    public static final MobEffect f_19620_ = new MobEffect("effect.minecraft.levitation");
    public static final MobEffect f_216964_ = new MobEffect("effect.minecraft.darkness");
}
