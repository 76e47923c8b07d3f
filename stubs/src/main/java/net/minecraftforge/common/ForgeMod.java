// Stand-in for the host API (not the real game): Forge's own attributes.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    public static final RegistryObject<Attribute> SWIM_SPEED = attribute("swim_speed", 1.0, 0.0, 1024.0);
    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION = attribute("step_height_addition", 0.0, -512.0, 512.0);
    public static final RegistryObject<Attribute> ENTITY_REACH = attribute("entity_reach", 3.0, 0.0, 1024.0);
    public static final RegistryObject<Attribute> BLOCK_REACH = attribute("block_reach", 4.5, 0.0, 1024.0);

    private static RegistryObject<Attribute> attribute(String name, double defaultValue, double min, double max) {
        ResourceLocation id = new ResourceLocation("forge", name);
        // Runs when this class loads; real Forge registers these attributes through a deferred
        // register during its registry event.
        return RegistryObject.of(id, Attributes.register(id, "forge." + name, defaultValue, min, max));
    }
}
