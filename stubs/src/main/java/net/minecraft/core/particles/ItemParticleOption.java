// Stand-in for the host API (not the real game): an item-shaped particle.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    private final ItemStack stack;

    /**
     * Type dropped; the game keeps it.
     */
    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) { this.stack = stack; }
}
