// Stand-in for the host API (not the real game): makes an enchanted book carrying one enchantment.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack book = new ItemStack(Items.f_42690_);
        // These are plain enchantments here, unlike the game's stored ones.
        EnchantmentHelper.m_44865_(Map.of(instance.f_44947_, instance.f_44948_), book);
        return book;
    }
}
