/*
 * Handles each non-player death on the Forge event bus at HIGH priority and credits it to the
 * player who caused it. After the killer is found and the mob is checked against the config,
 * CLASSIC mode runs processKillUnlock. That step records the normalised entity type and any new
 * variant in the player's morph capability, shows a chat message, sends the full unlock lists to
 * that player and adds biomass. The handler then starts MorphAbsorption only when the kill added
 * something new; otherwise it logs a debug skip. Outside CLASSIC mode the && short-circuit means
 * no unlock, sync or biomass happens.
 */
package morph.handler;

import com.mojang.logging.LogUtils;

import morph.BiomassHandler;
import morph.CobblemonSupport;
import morph.Config;
import morph.IMorphCapability;
import morph.MorphAbsorption;
import morph.MorphCapabilityProvider;
import morph.MorphMode;
import morph.MorphVariant;
import morph.NetworkHandler;
import morph.PlayerMorphData;
import morph.SyncUnlockedMorphsPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "morphosof")
public class MorphDeathHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof LivingEntity)) return;
        LivingEntity deadEntity = event.getEntity();
        EntityType<?> deadType = deadEntity.m_6095_();
        
        // Skip player deaths
        if (deadType == EntityType.f_20532_) return;
        
        Player player = resolveKiller(event, deadEntity);
        if (player == null) return;
        // Stops when the killer's m_9236_().f_46443_ is true; everything below, including the
        // ServerPlayer cast in syncMorphs, runs only when it is false.
        if (player.m_9236_().f_46443_) return;
        
        // Check if mob is disabled in config
        String entityId = ForgeRegistries.ENTITY_TYPES.getKey(deadType).toString();
        if (Config.isMobDisabled(entityId)) {
            return;
        }

        // Only CLASSIC mode unlocks new morphs on kill.
        boolean classicMode = Config.getCurrentMode() == MorphMode.CLASSIC;
        
        // Absorption starts only when the kill added a new morph to the menu.
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            // && skips processKillUnlock entirely when the mode is not CLASSIC, so no biomass is
            // added either.
            boolean addedToMenu = classicMode && processKillUnlock(player, cap, deadEntity, deadType);
            if (player instanceof ServerPlayer sp) {
                // Absorption gets the normalised type, the same key that was unlocked, not the raw
                // type of the corpse.
                if (addedToMenu) MorphAbsorption.tryStart(sp, deadEntity, MorphVariant.normalizeMorphType(deadType));
                else             MorphAbsorption.debugSkip(sp, "menuye yeni morph eklenmedi");
            }
        });
    }

    private static boolean processKillUnlock(Player player, IMorphCapability cap, LivingEntity deadEntity, EntityType<?> deadType) {
        // Normalising first means every entity whose type normalises to the same value shares one
        // unlock entry.
        deadType = MorphVariant.normalizeMorphType(deadType);
        boolean unlocked = false;
        boolean variantUnlocked = false;
        
        // Player-to-player unlock
        if (deadType == EntityType.f_20532_ && deadEntity instanceof Player deadPlayer) {
            PlayerMorphData morphData = new PlayerMorphData(
                deadPlayer.m_36316_().getId(), 
                deadPlayer.m_5446_().getString()
            );
            // Player morphs are keyed by UUID, so a second kill of the same player unlocks
            // nothing.
            if (!cap.hasUnlockedPlayer(morphData.getPlayerUUID())) {
                cap.unlockPlayer(morphData);
                unlocked = true;
                showUnlockMessage(player, deadPlayer.m_5446_().getString());
            }
        } else {
            // Regular entity unlock + variants
            if (!cap.hasUnlocked(deadType)) {
                cap.unlock(deadType);
                unlocked = true;
                
                // Log cobblemon unlocks differently
                if (CobblemonSupport.isCobblemonType(deadType)) {
                    LOGGER.info("Unlocking cobblemon type: {}", deadType);
                } else {
                    String name = Component
                        .m_237115_(deadType.m_20675_()).getString();
                    LOGGER.info("Unlocking morph: {}", name);
                    showUnlockMessage(player, name);
                }
            }
            syncMorphs(player, cap);
        }
        
        if (MorphVariant.supportsVariants(deadType)) {
            variantUnlocked = processVariantUnlock(player, cap, deadEntity, deadType);
        }
        
        // unlocked or variantUnlocked decides this sync and the return value that gates
        // absorption.
        if (variantUnlocked || unlocked) {
            syncMorphs(player, cap);
        }

        // Server-side biomass gain for the kill.
        if (player instanceof ServerPlayer serverPlayer) {
            // Added on every CLASSIC kill that reaches here, whether or not anything new was
            // unlocked.
            BiomassHandler.addBiomass(serverPlayer, deadEntity);
        }

        return variantUnlocked || unlocked;
    }

    /**
     * Ölümün katilini çözer: önce hasar kaynağının varlığı, sonra ölen canlının
     * kredilendirdiği son saldırgan. İkisi de oyuncu değilse null döner.
     */
    @Nullable
    private static Player resolveKiller(LivingDeathEvent event, LivingEntity deadEntity) {
        // The damage source's m_7639_() is tried first; m_21232_() on the dead entity is the
        // fallback when that is not a player.
        if (event.getSource().m_7639_() instanceof Player p) return p;
        // Kredilendirilmiş son saldırgan.
        if (deadEntity.m_21232_() instanceof Player p) return p;
        return null;
    }
    private static boolean processVariantUnlock(Player player, IMorphCapability cap, 
                                               LivingEntity entity, EntityType<?> type) {
        boolean unlocked = false;
        CompoundTag variantNbt = MorphVariant.extractVariantNBT(entity);
        
        // Only a tag for which m_128456_() is false builds a variant; otherwise the method returns
        // false with nothing unlocked.
        if (!variantNbt.m_128456_()) {
            MorphVariant variant = new MorphVariant(type, variantNbt);
            if (!cap.hasUnlockedVariant(variant)) {
                cap.unlockVariant(variant);
                unlocked = true;
                LOGGER.info("Unlocking variant: {}", variant.getDisplayName());
                showUnlockMessage(player, variant.getDisplayName());
            }
        }
        
        return unlocked;
    }
    
    private static void showUnlockMessage(Player player, String name) {
        // The name fills the argument of the "morph.message.morph_unlocked" translation, shown in
        // green with the flag true, followed by a sound at volume and pitch 1.0.
        player.m_5661_(
            Component.m_237110_("morph.message.morph_unlocked", name)
                .m_130940_(ChatFormatting.GREEN), 
            true
        );
        player.m_5496_(SoundEvents.f_12275_, 1.0f, 1.0f);
    }
    
    private static void syncMorphs(Player player, IMorphCapability cap) {
        // Sends all three unlocked collections, not just the new entry, and only to this player;
        // the cast means the caller must pass a ServerPlayer or it throws ClassCastException.
        NetworkHandler.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> (ServerPlayer) player),
            new SyncUnlockedMorphsPacket(
                cap.getUnlockedMorphs(), 
                cap.getUnlockedPlayerMorphs(), 
                cap.getUnlockedVariants()
            )
        );
    }
}
