/*
 * Entry point that wires the mod into Forge at load time. The constructor adds setup listeners to
 * the mod bus, registers entity types, subscribes handler classes to the game event bus and
 * registers the common config. Client-only handlers and the key, renderer and client-setup
 * listeners are added only when the physical side is the client. commonSetup later registers
 * networking, loads hand data and traits, and starts optional integrations.
 */
package morph;

import com.mojang.logging.LogUtils;

import morph.trait.MorphTraitEventHandler;
import morph.trait.VanillaTraitRegistry;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * Morphosof mod giriş sınıfı.
 */
@Mod(MorphosofThePKGMod.MOD_ID)
public class MorphosofThePKGMod {
    public static final String MOD_ID = "morphosof";
    public static final String MODID = MOD_ID;
    private static final Logger LOGGER = LogUtils.getLogger();

    public MorphosofThePKGMod(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        modEventBus.addListener(this::commonSetup);

        // Entity registration
        MorphEntities.register(modEventBus);

        // Common event handlers
        MinecraftForge.EVENT_BUS.register(MorphAutoMorph.class);
        // Handlers registered by class get events on their static subscriber methods, and these
        // are registered on both sides.
        MinecraftForge.EVENT_BUS.register(MorphAbilityHandler.class);
        MinecraftForge.EVENT_BUS.register(MorphCommonEventHandler.class);
        MinecraftForge.EVENT_BUS.register(CapabilityEvents.class);
        MinecraftForge.EVENT_BUS.register(MorphAttributeHandler.class);
        // Trait olay işleyicileri her iki tarafta kaydedilir.
        MinecraftForge.EVENT_BUS.register(MorphTraitEventHandler.class);
        MinecraftForge.EVENT_BUS.register(ScOwnerHandler.class);

        // Checking the physical distribution keeps client-only handler classes and listeners off a
        // dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Client-side event handlers
            MinecraftForge.EVENT_BUS.register(ScOwnerClientHandler.class);
            MinecraftForge.EVENT_BUS.register(RenderHandler.class);
            MinecraftForge.EVENT_BUS.register(MorphEventHandler.class);
            MinecraftForge.EVENT_BUS.register(MorphHandRenderHandler.class);
            MinecraftForge.EVENT_BUS.register(MorphAnimationTickHandler.class);
            MinecraftForge.EVENT_BUS.register(MorphNameTagHandler.class);
            MinecraftForge.EVENT_BUS.register(AbilityCooldownOverlay.class);
            MinecraftForge.EVENT_BUS.register(DryingBubbleOverlay.class);
            MinecraftForge.EVENT_BUS.register(MorphAbilityFxHandler.class);
            MinecraftForge.EVENT_BUS.register(GlitchFxHandler.class);
            MinecraftForge.EVENT_BUS.register(MorphAbsorbFx.class);
            MinecraftForge.EVENT_BUS.register(AbsorbStyleSync.class);
            MinecraftForge.EVENT_BUS.register(KeybindHudHandler.class);
            MinecraftForge.EVENT_BUS.register(MorphAbilityHud.class);
            MinecraftForge.EVENT_BUS.register(ShowcaseMode.class);
            MinecraftForge.EVENT_BUS.register(SyncMorphPacket.class);
            // These listeners go on the mod bus, not the game bus, because client setup, key
            // mapping and renderer registration are mod lifecycle events.
            modEventBus.addListener(this::onClientSetup);
            modEventBus.addListener(this::onRegisterKeyMappings);
            modEventBus.addListener(this::onRegisterRenderers);
        }

        // Registers Config.SPEC as the COMMON config, and the Config values read elsewhere come
        // from this spec.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        NetworkHandler.register();
        HandInfoLoader.loadAll();
        // Called only for its side effect, since the returned value is discarded here.
        FirstAidSupport.isPresent();
        // Vanilya morph trait'lerini kaydet.
        VanillaTraitRegistry.register();
        CobblemonSupport.init();
        LOGGER.info("Morphosof mod loaded!");
    }

    private void onClientSetup(final FMLClientSetupEvent event) {
        // The keybinding map is populated in RegisterKeyMappingsEvent below.
        LOGGER.info("Morphosof client setup completed!");
    }

    private void onRegisterRenderers(final EntityRenderersEvent.RegisterRenderers event) {
        // The renderer is bound only when the MORPH_PART registry object is present, so an absent
        // entry is skipped instead of failing on get.
        if (MorphEntities.MORPH_PART.isPresent()) {
            event.registerEntityRenderer(MorphEntities.MORPH_PART.get(), MorphPartRenderer::new);
        }
    }

    private void onRegisterKeyMappings(final RegisterKeyMappingsEvent event) {
        KeyBindings.registerKeyMappings(event);
        LOGGER.info("Registered {} keybindings", 7);
    }
}
