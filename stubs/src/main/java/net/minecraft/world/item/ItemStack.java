// Stand-in for the host API (not the real game): a stack of an item with a count, enchantments and a tag.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    /**
     * These are kept apart from the tag here; the game keeps them in it under Enchantments.
     */
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.f_41852_ : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() { return this == f_41583_ || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public boolean m_41793_() { return !enchantments.isEmpty(); }
    /** The stack's enchantments, as EnchantmentHelper reads and writes them. */
    public Map<Enchantment, Integer> enchantmentMap() { return enchantments; }

    @Override
    public String toString() { return m_41613_() + " " + m_41720_(); }
}
