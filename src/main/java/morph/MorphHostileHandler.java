/*
 * Makes mobs react to a morphed player by handling two Forge events. onLivingSetTarget cancels a
 * mob's switch to a player target when the mob is that player's ally, or when a rule about the
 * player's current morph matches. onLivingHurtDostDusman makes a mob hit by a player target that
 * player, unless one of the same morph rules excuses it. Both handlers read the morph from the
 * player's MORPH_CAP capability, share the immutable type sets, and use MorphHostilePolicy for the
 * hostile tests.
 */
package morph;

import java.util.Set;

import morph.handler.MutantMorphHandler;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Morph türüne göre mobların oyuncuyu hedef almasını düzenler; iron golem gibi özel durumları da dikkate alır.
 */
@Mod.EventBusSubscriber(modid = "morphosof", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MorphHostileHandler {

    // Hostile/enemy entity types
    private static final Set<EntityType<?>> HOSTILE_GROUP = Set.of(
            EntityType.f_20501_, EntityType.f_20530_, EntityType.f_20458_, EntityType.f_20562_,
            EntityType.f_20531_, EntityType.f_20524_, EntityType.f_20481_, EntityType.f_20497_,
            EntityType.f_20558_, EntityType.f_20566_, EntityType.f_20551_, EntityType.f_20479_,
            EntityType.f_20554_, EntityType.f_20495_, EntityType.f_20511_, EntityType.f_20512_,
            EntityType.f_20456_, EntityType.f_20568_, EntityType.f_20493_, EntityType.f_20513_,
            EntityType.f_20509_, EntityType.f_20491_, EntityType.f_217015_, EntityType.f_20521_,
            EntityType.f_20453_, EntityType.f_20468_, EntityType.f_20526_, EntityType.f_20459_,
            EntityType.f_20518_, EntityType.f_20563_, EntityType.f_20455_, EntityType.f_20496_,
            EntityType.f_20565_, EntityType.f_20500_, EntityType.f_20523_, EntityType.f_20567_
    );

    // Iron golem group
    private static final Set<EntityType<?>> IRON_GOLEM_GROUP = Set.of(
            EntityType.f_20460_, EntityType.f_20528_
    );

    /**
     * Set.of rejects a repeated element, so a type may appear only once within a set, or class
     * loading fails; different sets may share a type.
     */
    private static final Set<EntityType<?>> PASSIVE_ANIMALS = Set.of(
            EntityType.f_20557_, EntityType.f_20504_, EntityType.f_20520_, EntityType.f_20510_,
            EntityType.f_20555_, EntityType.f_20517_, EntityType.f_20452_, EntityType.f_20553_,
            EntityType.f_20505_, EntityType.f_20457_, EntityType.f_20560_, EntityType.f_20503_,
            EntityType.f_20525_, EntityType.f_20502_, EntityType.f_20466_, EntityType.f_20488_,
            EntityType.f_20550_, EntityType.f_20508_, EntityType.f_20549_, EntityType.f_20490_,
            EntityType.f_20559_, EntityType.f_147039_, EntityType.f_217012_, EntityType.f_20482_,
            EntityType.f_271264_, EntityType.f_243976_, EntityType.f_20492_, EntityType.f_20494_,
            EntityType.f_217014_
    );
    /**
     * f_20531_ is also in HOSTILE_GROUP, so for that morph the hostile-group rules are checked
     * before this neutral-pair rule.
     */
    private static final Set<EntityType<?>> NEUTRAL_ANIMALS = Set.of(
        EntityType.f_20499_, EntityType.f_20514_, EntityType.f_20507_, EntityType.f_147035_, EntityType.f_20531_
    );
    /**
     * Used only by the rule that a fish morph and a fish mob leave each other alone.
     */
    private static final Set<EntityType<?>> FISH_GROUP = Set.of(
        EntityType.f_20556_, EntityType.f_20519_, EntityType.f_20489_, EntityType.f_20516_, EntityType.f_20480_, EntityType.f_147034_
    );

    /**
     * Decides whether a morph type counts as hostile, either from its category or from
     * HOSTILE_GROUP.
     */
    private static boolean isHostileType(EntityType<?> type) {
        // A null type returns false before the category lookup or the policy call.
        if (type == null) return false;
        // If the category lookup throws, monster stays false and only HOSTILE_GROUP membership
        // decides the result.
        boolean monster = false;
        try {
            // MONSTER kategorisindeki türleri yakala
            monster = type.m_20674_() == MobCategory.MONSTER;
        } catch (Throwable ignored) {
        }

        // Returns the OR of both checks. For example, a type in HOSTILE_GROUP whose category is
        // not MONSTER still counts as hostile.
        return MorphHostilePolicy.isHostileType(monster, HOSTILE_GROUP.contains(type));
    }

    /**
     * Verilen LivingEntity nesnesi düşman/hostile sayılıyor mu kontrolü.
     */
    private static boolean isHostileEntity(LivingEntity e) {
        // For a live entity, the Enemy interface replaces the category test. Group membership is
        // checked on the entity's own type.
        if (e == null) return false;
        return MorphHostilePolicy.isHostileEntity(
            e instanceof Enemy,
            HOSTILE_GROUP.contains(e.m_6095_())
        );
    }

    /**
     * Runs every rule in a fixed order and stops at the first one that cancels. If no rule
     * cancels, the target change stands.
     */
    @SubscribeEvent
    public static void onLivingSetTarget(LivingChangeTargetEvent event) {
        LivingEntity possibleAlly = event.getEntity();
        // The ally check runs before the morph lookup, so an ally never targets its owner, even
        // when that owner has no morph.
        if (possibleAlly != null && event.getNewTarget() instanceof Player allyTarget) {
            Player allyOwner = MutantMorphHandler.allyOwnerOf(possibleAlly);
            // Cancels only when both players' identifiers are equal by equals. A null owner means
            // the mob is nobody's ally.
            if (allyOwner != null && allyOwner.m_20148_().equals(allyTarget.m_20148_())) {
                event.setCanceled(true);
                return;
            }
        }

        // Only player targets go through the morph rules. Every other new target takes the else
        // branch unchanged.
        if (event.getNewTarget() instanceof Player player) {
            LivingEntity attacker = event.getEntity();
            if (attacker == null) return;
            // If the player has no capability the lambda never runs, so the target change is kept.
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(capability -> {
                // Aktif morph tipini al
                EntityType<?> activeMorphType = capability.getCurrentMorph();

    // Oyuncu morph değilse çık
    if (activeMorphType == null) return;

    // Saldıran mob aynı türse saldırma
    if (attacker.m_6095_() == activeMorphType) {
        event.setCanceled(true);
        return;
    }
                // For example, with HOSTILE_MODE on, a MONSTER-category morph and an attacker that
                // implements Enemy, the change is cancelled. With the mode off, the group rules
                // below decide.
                if (MorphHostilePolicy.shouldNotTarget(
                    Config.HOSTILE_MODE.get(),
                    isHostileType(activeMorphType),
                    isHostileEntity(attacker)
                )) {
                event.setCanceled(true);
                return;
                }

    // Iron golem özel durumu
                // The rules below are order-dependent. Every branch returns, so the first matching
                // rule wins.
    
    if (IRON_GOLEM_GROUP.contains(activeMorphType)) {
        if (HOSTILE_GROUP.contains(attacker.m_6095_())) {
            event.setCanceled(true);
            return;
        }
    }

    // Hostil morph'a golem saldırabilir
                if (HOSTILE_GROUP.contains(activeMorphType)) {
        // Returns without cancelling, so a golem may target a hostile-group morph, and the pair
        // and player-morph rules below are skipped.
        if (IRON_GOLEM_GROUP.contains(attacker.m_6095_())) {
            return; // bypass
        }
    }
    // Aynı gruptaki moblar birbirine saldırmasın
    if (PASSIVE_ANIMALS.contains(activeMorphType) && PASSIVE_ANIMALS.contains(attacker.m_6095_())) {
        // Each pair rule needs the morph and the attacker to be in the same set. A passive morph
        // paired with a neutral attacker matches none of them.
        event.setCanceled(true);
        return;
    }
    if (NEUTRAL_ANIMALS.contains(activeMorphType) && NEUTRAL_ANIMALS.contains(attacker.m_6095_())) {
        event.setCanceled(true);
        return;
    }
    if (FISH_GROUP.contains(activeMorphType) && FISH_GROUP.contains(attacker.m_6095_())) {
        event.setCanceled(true);
        return;
    }
                // This is the last rule: while a player morph is set, only player attackers are
                // stopped, and mobs fall through unchanged.
                if (capability.getCurrentPlayerMorph() != null) {
                    if (attacker instanceof Player) {
                        event.setCanceled(true);
                    }
                }
            });
        } else {
            return;
        }
    }

    @SubscribeEvent
    public static void onLivingHurtDostDusman(LivingHurtEvent event) {
        // Only damage whose source resolves to a Player counts, and only a Mob victim can be
        // retargeted.
        if (event.getSource().m_7639_() instanceof Player player) {
            if (event.getEntity() instanceof Mob mob) {
                // Zero or negative damage never provokes a retarget.
                if (event.getAmount() <= 0) return;
                player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(capability -> {
                    EntityType<?> activeMorphType = capability.getCurrentMorph();

                    // Oyuncu morph değilse çık
                    if (activeMorphType == null) return;

                    // Aynı türdeki moblar birbirine saldırmasın
                    if (mob.m_6095_() == activeMorphType) return;

                    // Mob zaten oyuncuyu hedef alıyorsa dokunma
                    if (mob.m_5448_() == player) return;
                    // Uses the same hostile-mode test as onLivingSetTarget, so in hostile mode a
                    // hostile mob struck by a hostile morph stays as it is.
                    if (MorphHostilePolicy.shouldNotTarget(
                        Config.HOSTILE_MODE.get(),
                        isHostileType(activeMorphType),
                        isHostileEntity(mob)
                    )) return;

                    // Iron golem özel durumu

                    if (IRON_GOLEM_GROUP.contains(activeMorphType) && HOSTILE_GROUP.contains(mob.m_6095_())) {
                        return; // saldırı yapma
                    }

                    // Unlike onLivingSetTarget, a golem hit by a hostile-group morph is not turned
                    // toward the player here.
                    if (HOSTILE_GROUP.contains(activeMorphType) && IRON_GOLEM_GROUP.contains(mob.m_6095_())) {
                        return;
                    }

                    // Same-group pairs are skipped here, just as their target changes are
                    // cancelled in onLivingSetTarget.
                    if (PASSIVE_ANIMALS.contains(activeMorphType) && PASSIVE_ANIMALS.contains(mob.m_6095_())) {
                        return; // bypass
                    }

                    if (NEUTRAL_ANIMALS.contains(activeMorphType) && NEUTRAL_ANIMALS.contains(mob.m_6095_())) {
                        return;
                    }

                    if (FISH_GROUP.contains(activeMorphType) && FISH_GROUP.contains(mob.m_6095_())) {
                        return;
                    }

                    // Hedefi oyuncuya çevir
                    mob.m_6710_(player);
                });
            } else {
                // A victim that is not a Mob has no target to set, so it is left alone.
                return;
            }


        }
    }

}
