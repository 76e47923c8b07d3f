// Stand-in for the host API (not the real game): an item kind.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    @Override public Item m_5456_() { return this; }

    /**
     * This gives the namespace too, unlike the game's bare path.
     */
    @Override
    public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }
}
