// Stand-in for the host API (not the real game): an entity's view of block shapes.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    boolean m_6513_(VoxelShape shape, BlockPos pos, boolean canAscend);

    /** Above means the entity's feet are over the shape's top in that block space. */
    static CollisionContext m_82750_(Entity entity) {
        return (shape, pos, canAscend) -> entity.m_20186_() > pos.m_123342_() + shape.maxY() - (canAscend ? 1.0E-5 : 0.0);
    }
}
