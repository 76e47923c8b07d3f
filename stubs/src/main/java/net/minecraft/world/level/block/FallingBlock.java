// Stand-in for the host API (not the real game): a block that falls (sand, gravel).
package net.minecraft.world.level.block;

public class FallingBlock extends Block {
    public FallingBlock(float destroySpeed) { super(destroySpeed, false); }
}
