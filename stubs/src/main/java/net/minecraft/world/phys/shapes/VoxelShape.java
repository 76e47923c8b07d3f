// Stand-in for the host API (not the real game): a block-space shape, kept as the height of its top.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    private final double maxY;

    public VoxelShape(double maxY) { this.maxY = maxY; }

    public double maxY() { return maxY; }
}
