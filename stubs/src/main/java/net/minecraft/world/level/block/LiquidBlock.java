// Stand-in for the host API (not the real game): a block of fluid; its stable shape is the lower half.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    public static final VoxelShape f_54690_ = new VoxelShape(0.5);

    public LiquidBlock(Fluid fluid) { super(100.0f, true, fluid); }
}
