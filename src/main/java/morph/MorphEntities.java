/*
 * Declares the mod's entity types in a deferred register under the morphosof namespace. register
 * must be called with the mod event bus so the entries are created during registry setup.
 */
package morph;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's own entity types. */
public final class MorphEntities {

    /**
     * A RegistryObject such as MORPH_PART holds its value only after registration has run; calling
     * get() earlier fails.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "morphosof");

    /** Body part of a morphed player (not saved with the world). */
    public static final RegistryObject<EntityType<MorphPartEntity>> MORPH_PART = ENTITIES.register("morph_part",
            () -> EntityType.Builder.<MorphPartEntity>m_20704_(MorphPartEntity::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f)
                    .m_20698_()
                    .m_20712_("morph_part"));

    private MorphEntities() {}

    public static void register(IEventBus modEventBus) {
        ENTITIES.register(modEventBus);
    }
}
