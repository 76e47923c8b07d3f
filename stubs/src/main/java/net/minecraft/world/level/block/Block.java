// Stand-in for the host API (not the real game): a block kind with one state and a few properties.
package net.minecraft.world.level.block;

import net.minecraft.world.level.ItemLike;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public class Block implements ItemLike {
    private final BlockState defaultState;

    public Block(float destroySpeed, boolean replaceable) { this(destroySpeed, replaceable, Fluids.f_76191_); }

    protected Block(float destroySpeed, boolean replaceable, Fluid fluid) {
        this.defaultState = new BlockState(this, destroySpeed, replaceable, fluid.m_76145_());
    }

    public BlockState m_49966_() { return defaultState; }
    @Override public Item m_5456_() { return Items.f_41852_; }

    @Override
    public String toString() { return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}"; }
}
