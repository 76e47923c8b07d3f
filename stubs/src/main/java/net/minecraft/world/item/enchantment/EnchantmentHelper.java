// Stand-in for the host API (not the real game): reads and writes a stack's enchantments.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        return new LinkedHashMap<>(stack.enchantmentMap());
    }

    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        Map<Enchantment, Integer> target = stack.enchantmentMap();
        target.clear();
        enchantments.forEach((e, lvl) -> { if (lvl > 0) target.put(e, lvl); });
    }
}
