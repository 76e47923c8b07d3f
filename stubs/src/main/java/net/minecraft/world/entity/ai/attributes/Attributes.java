// Stand-in for the host API (not the real game): the vanilla attributes the mod reads and sets.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Attributes {
    /**
     * Only ten of the game's attributes are defined here; others, such as generic.luck, are
     * absent.
     */
    public static final Attribute f_22276_ = register("generic.max_health", 20.0, 1.0, 1024.0);
    public static final Attribute f_22277_ = register("generic.follow_range", 32.0, 0.0, 2048.0);
    public static final Attribute f_22278_ = register("generic.knockback_resistance", 0.0, 0.0, 1.0);
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute f_22280_ = register("generic.flying_speed", 0.4, 0.0, 1024.0);
    public static final Attribute f_22281_ = register("generic.attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute f_22282_ = register("generic.attack_knockback", 0.0, 0.0, 5.0);
    public static final Attribute f_22283_ = register("generic.attack_speed", 4.0, 0.0, 1024.0);
    public static final Attribute f_22284_ = register("generic.armor", 0.0, 0.0, 30.0);
    public static final Attribute f_22285_ = register("generic.armor_toughness", 0.0, 0.0, 20.0);

    private static Attribute register(String name, double defaultValue, double min, double max) {
        return register(new ResourceLocation("minecraft", name), "attribute.name." + name, defaultValue, min, max);
    }

    public static Attribute register(ResourceLocation id, String descriptionId, double defaultValue, double min, double max) {
        Attribute attribute = new Attribute(descriptionId, defaultValue, min, max);
        ForgeRegistries.ATTRIBUTES.register(id, attribute);
        return attribute;
    }
}
