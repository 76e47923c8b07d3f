package morph.trait;

import morph.MorphAbility;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Trait olay işleyicisi: the damage a morphed player takes and the hits it lands. */
public final class MorphTraitEventHandler {

    private MorphTraitEventHandler() {}

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity hurt = event.getEntity();
        DamageSource source = event.getSource();
        // A fire-immune form takes no fire or lava damage, and its fire goes out.
        if (hurt instanceof Player player && source.m_269533_(DamageTypeTags.f_268745_)
                && MorphTraitHandler.hasTrait(player, MorphAbility.FIRE_IMMUNE)) {
            player.m_20095_();
            event.setCanceled(true);
            return;
        }
        // A melee hit (the attacker is also the direct source) gives the target the form's hit effects.
        if (source.m_7640_() instanceof Player attacker && source.m_7639_() == attacker) {
            // The form is read at hit time, so a change of morph changes the effects at once.
            for (MorphAbility trait : MorphTraitHandler.traitsOf(attacker)) {
                VanillaTraitRegistry.HitEffect hit = VanillaTraitRegistry.hitEffect(trait);
                // Each hit trait adds its own effect at level I; a form with both gives poison and
                // wither together.
                if (hit != null) hurt.m_7292_(new MobEffectInstance(hit.effect(), hit.ticks(), 0, false, true));
            }
        }
    }
}
