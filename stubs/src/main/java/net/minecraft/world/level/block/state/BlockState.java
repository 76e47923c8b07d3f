// Stand-in for the host API (not the real game): a block's state (one per block here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final float destroySpeed;
    private final boolean replaceable;
    private final FluidState fluid;

    public BlockState(Block block, float destroySpeed, boolean replaceable, FluidState fluid) {
        this.block = block;
        this.destroySpeed = destroySpeed;
        this.replaceable = replaceable;
        this.fluid = fluid;
    }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block other) { return block == other; }
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); }
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    public boolean m_155947_() { return false; }
    public boolean m_247087_() { return replaceable; }
    public float m_60800_(BlockGetter level, BlockPos pos) { return destroySpeed; }
    public FluidState m_60819_() { return fluid; }
    /** Whether entities stand on it (the stand-in's only collision rule). */
    public boolean isSolid() { return !replaceable; }

    @Override
    public String toString() { return block.toString(); }
}
