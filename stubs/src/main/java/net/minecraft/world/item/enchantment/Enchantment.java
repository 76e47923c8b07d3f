// Stand-in for the host API (not the real game): an enchantment kind.
package net.minecraft.world.item.enchantment;

public abstract class Enchantment {
    private final String descriptionId;

    protected Enchantment(String descriptionId) { this.descriptionId = descriptionId; }

    @Override
    public String toString() { return descriptionId; }
}
