// Stand-in for the host API (not the real game): the items the mod names; the stand-in does not know the vanilla ids behind the unnamed ones, so their ids are the field names.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_41852_ = register("air");
    public static final Item f_42248_ = register("f_42248_");
    public static final Item f_42312_ = register("f_42312_");
    public static final Item f_42313_ = register("f_42313_");
    public static final Item f_42314_ = register("f_42314_");
    public static final Item f_42584_ = register("ender_pearl");
    public static final Item f_42690_ = register("enchanted_book");

    static {
        // Known only by id: the mod looks them up in the item registry.
        register("poppy");
        register("splash_potion");
        register("trident");
    }

    private static Item register(String id) {
        Item item = new Item();
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
        return item;
    }
}
